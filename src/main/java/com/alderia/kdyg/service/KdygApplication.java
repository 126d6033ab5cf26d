/*
 * Application start-up that runs once per process. It restores the three KdygConfig notification
 * flags from ACache, disables L logging and registers MiPush only in the main process. It routes
 * MiPush logging to Logcat, creates the shared message handler once and registers the crash
 * manager. RongIM is initialised in both the app process and the "io.rong.push" process. Only the
 * app process installs a Tencent-based location provider, which turns a single location fix into a
 * RongIM LocationMessage.
 */
package com.alderia.kdyg.service;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.pgyersdk.crash.PgyCrashManager;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.alderia.kdyg.service.receiver.DemoMessageReceiver;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.L;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

import java.util.List;

/**
 *
 * @Description: {应用初始化}
 */
public class KdygApplication extends Application {

    /**
     * Passed with APP_KEY to MiPushClient.registerPush when shouldInit reports the main process.
     */
    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";

    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
    public static final String TAG = "com.alderia.kdyg.service";

    /**
     * Static, so it is created only on the first onCreate in a process and is read elsewhere
     * through getHandler.
     */
    private static DemoMessageReceiver.DemoHandler handler = null;

    @Override
    public void onCreate() {
        // 初始化数据
        ACache aCache = ACache.get(this);
        // A flag is overwritten only when its key is cached. For example, a cached "0" for
        // "isVoice" sets IS_VOICE to false, and any other value sets it true.
        if (aCache != null) {
            if (aCache.getAsString("isMsg") != null) {
                KdygConfig.IS_MSG = string2Boolean(aCache.getAsString("isMsg"));
            }
            if (aCache.getAsString("isVoice") != null) {
                KdygConfig.IS_VOICE = string2Boolean(aCache.getAsString("isVoice"));
            }
            if (aCache.getAsString("isShape") != null) {
                KdygConfig.IS_SHAPE = string2Boolean(aCache.getAsString("isShape"));
            }
        }
        initKdg();
        // 注册push服务，只在主进程注册
        if (shouldInit()) {
            MiPushClient.registerPush(this, APP_ID, APP_KEY);
        }

        // 注册日志处理器
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(KdygApplication.TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(KdygApplication.TAG, content);
            }
        };
        // Sends MiPush SDK log lines to Log.d under TAG, with the throwable when one is given. The
        // tag the SDK supplies through setTag is ignored.
        Logger.setLogger(this, newLogger);

        if (handler == null) {
            handler = new DemoMessageReceiver.DemoHandler(getApplicationContext());
        }
        PgyCrashManager.register(this);

        // The process name is looked up again for each comparison. A process whose pid is missing
        // from the running list gets null and skips RongIM setup.
        if ("com.alderia.kdyg.service".equals(getCurProcessName(getApplicationContext()))
                || "io.rong.push".equals(getCurProcessName(getApplicationContext()))) {
            RongIM.init(this);
            if ("com.alderia.kdyg.service".equals(getCurProcessName(getApplicationContext()))) setLocation();
        }
    }

    private void initKdg() {
        L.isDebug = false;// 是否开启Log
    }

    private void setLocation() {
        RongIM.setLocationProvider(new RongIM.LocationProvider() {

            @Override
            public void onStartLocation(final Context context, final LocationCallback callback) {
                // RongIM calls this when it needs a location, and each call starts a fresh Tencent
                // request with its own listener.
                TencentLocationRequest request = TencentLocationRequest.create();

                TencentLocationListener listener = new TencentLocationListener() {

                    @Override
                    public void onLocationChanged(TencentLocation tencentLocation, int code, String reason) {

                        if (code == 0) {
                            // The listener is removed on its first callback in both branches, so
                            // each request yields exactly one success or failure.
                            TencentLocationManager.getInstance(context).removeUpdates(this);
                            Toast.makeText(context, "定位成功", Toast.LENGTH_SHORT).show();
                            // The center parameter is "latitude,longitude". For example, 31.2 and
                            // 121.5 give center=31.2,121.5 on a 150*100 map at zoom 14.
                            Uri imgUri =
                                    Uri.parse("http://apis.map.qq.com/ws/staticmap/v2").buildUpon()
                                            .appendQueryParameter("size", "150*100")
                                            .appendQueryParameter("key", "YOUR_TENCENT_MAP_KEY")
                                            .appendQueryParameter("zoom", "14")
                                            .appendQueryParameter("center", tencentLocation.getLatitude() + "," + tencentLocation.getLongitude())
                                            .build();
                            // The address joins province, city and street address with no
                            // separators.
                            LocationMessage mLocationMessage = LocationMessage.obtain(tencentLocation.getLatitude(), tencentLocation.getLongitude(), tencentLocation.getProvince() + tencentLocation.getCity() + tencentLocation.getAddress(), imgUri);
                            callback.onSuccess(mLocationMessage);

                        } else {
                            TencentLocationManager.getInstance(context).removeUpdates(this);
                            // Tencent's reason string goes to RongIM unchanged.
                            callback.onFailure(reason);
                            Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onStatusUpdate(String name, int status, String desc) {

                    }
                };
                TencentLocationManager.getInstance(context).requestLocationUpdates(request, listener);
            }
        });
    }

    /**
     * Only the exact string "0" maps to false. Null, "1", "" and any other text return true.
     */
    private boolean string2Boolean(String string) {
        if (string == null || !string.equals("0")) {
            return true;
        }
        return false;
    }

    /**
     * True only when a running process has this pid and a name equal to the package name. A
     * secondary process such as "io.rong.push" gets false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static DemoMessageReceiver.DemoHandler getHandler() {
        return handler;
    }

    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Returns the first process whose pid matches this one, or null when no entry matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;

    }

}
