/*
 * Shows the settings screen: three on/off switches for messages, voice and vibration, links to
 * password and comment management, an app update check, and logout. Each switch flips a static
 * flag in KdygConfig, redraws its icon from that flag and stores "1" or "0" in ACache. The update
 * path runs in order: checkUpdate, then getInfoFromServer, then checkVersion, then noticeDownLoad,
 * then downloadApp. DownloadAppThread then reports progress, completion or failure only through
 * messages to handler on the UI thread. Handler installs the APK only when its signatures match
 * the running app's.
 */
package com.alderia.kdyg.service.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alderia.kdyg.service.AppManager;
import com.alderia.kdyg.service.KdygConfig;
import com.alderia.kdyg.service.MainActivity;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.DownloadProgress;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.StartActivityUtils;
import com.alderia.kdyg.service.utils.T;
import com.alderia.updateapp.Version;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout lin1, lin2, lin3, lin4, lin5, lin6;
	TextView tv, tvCommit;
	ImageView iv1, iv2, iv3;
	/**
	 * Stores the three switch states as "1"/"0" strings under the keys isMsg, isVoice and isShape.
	 */
	ACache mACache;

	@Override
	protected String getPageTitle() {
		return "设置";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initChild(Bundle savedInstanceState) {
		mACache = ACache.get(mContext);
		lin1 = (LinearLayout) findViewById(R.id.layout_lin_1);
		lin2 = (LinearLayout) findViewById(R.id.layout_lin_2);
		lin3 = (LinearLayout) findViewById(R.id.layout_lin_3);
		lin4 = (LinearLayout) findViewById(R.id.layout_lin_4);
		lin5 = (LinearLayout) findViewById(R.id.layout_lin_5);
		lin6 = (LinearLayout) findViewById(R.id.layout_lin_6);

		iv1 = (ImageView) findViewById(R.id.view_image_1);
		iv2 = (ImageView) findViewById(R.id.view_image_2);
		iv3 = (ImageView) findViewById(R.id.view_image_3);
		tv = (TextView) findViewById(R.id.view_text_top_1);
		tvCommit = (TextView) findViewById(R.id.view_text_commit);

		lin1.setOnClickListener(this);
		lin2.setOnClickListener(this);
		lin3.setOnClickListener(this);
		lin4.setOnClickListener(this);
		lin5.setOnClickListener(this);
		lin6.setOnClickListener(this);
		tvCommit.setOnClickListener(this);

		tv.setText("");
		initIvs();
	}

	/**
	 * Each icon is drawn from its KdygConfig flag, not from ACache, so the screen shows whatever
	 * the static flags hold when it opens.
	 */
	private void initIvs() {
		initMsgIcon();
		initVoiceIcon();
		initVibrateIcon();
	}

	private void initVibrateIcon() {
		if (KdygConfig.IS_SHAPE == true) {
			iv3.setImageResource(R.drawable.pic_open);
		} else {
			iv3.setImageResource(R.drawable.pic_close);
		}
	}

	private void initVoiceIcon() {
		if (KdygConfig.IS_VOICE == true) {
			iv2.setImageResource(R.drawable.pic_open);
		} else {
			iv2.setImageResource(R.drawable.pic_close);
		}
	}

	private void initMsgIcon() {
		if (KdygConfig.IS_MSG == true) {
			iv1.setImageResource(R.drawable.pic_open);
		} else {
			iv1.setImageResource(R.drawable.pic_close);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_lin_1:
			// 密码管理
			StartActivityUtils.startPswManage(mContext);
			break;

		case R.id.layout_lin_2:
			// 评论管理
			StartActivityUtils.startCommentQutionse(mContext);
			break;

		case R.id.layout_lin_3:
			// 消息推送
			KdygConfig.IS_MSG = !KdygConfig.IS_MSG;
			// The flag is flipped before initMsgIcon runs because that method reads the static
			// flag to pick the icon; the new state is then stored as "1" or "0".
			String v1;
			if (KdygConfig.IS_MSG == true) {
				v1 = "1";
			} else {
				v1 = "0";
			}
			initMsgIcon();
			mACache.put("isMsg", v1);
			break;

		case R.id.layout_lin_4:
			// 语音提示
			KdygConfig.IS_VOICE = !KdygConfig.IS_VOICE;
			// Same order as the message switch: flip, redraw from the flag, then store under
			// isVoice.
			String v2;
			if (KdygConfig.IS_VOICE == true) {
				v2 = "1";
			} else {
				v2 = "0";
			}
			initVoiceIcon();
			mACache.put("isVoice", v2);

			break;

		case R.id.layout_lin_5:
			// 震动
			KdygConfig.IS_SHAPE = !KdygConfig.IS_SHAPE;

			// Same order again: flip, redraw, then store under isShape.
			String v3;
			if (KdygConfig.IS_SHAPE == true) {
				v3 = "1";
			} else {
				v3 = "0";
			}
			initVibrateIcon();
			mACache.put("isShape", v3);

			break;

		case R.id.layout_lin_6:
			// 检测版本
			checkUpdate();
			break;

		case R.id.view_text_commit:
			// 退出登录
			logout();
			break;
		}
	}

	/**
	 * Sends the phone number, the registration id as token and type "2"; nothing local changes
	 * unless the server reports success.
	 */
	private void logout() {
		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", Contants.user.getPhone());
		params.put("token", Contants.getRegId(mContext));
		params.put("type", "2");

		httpUtils.doPost("http://203.0.113.10:8088/expressage_api/rbac/sys/expressageUser/logout", params,
				new MyHttpUtils.HttpCallback() {

			@Override
			public void over(ResponseModel rm) {
				// Removing the cached "user" stops SignInActivity from reading it back and
				// skipping the login form; every activity AppManager tracks is finished before the
				// sign-in screen is opened.
				if (rm.isOk()) {
					Contants.user = null;
					ACache.get(mContext).remove("user");
					Intent intent = new Intent(mContext, SignInActivity.class);
					AppManager.getInstance().finishActivities();
					SettingActivity.this.startActivity(intent);
				}
			}
		}, true, true);
	}

	/**
	 * Set by the getInfoFromServer callback and read later by checkVersion and by the dialog's
	 * confirm button, so it must be filled before either runs.
	 */
	Version version;

	/**
	 * Values of Message.what that DownloadAppThread sends to handler.
	 */
	public final static int DOWNLOAD_FAIL = 101;
	public final static int DOWNLOAD_FINISH = 102;
	public final static int DOWNLOADING = 103;
	/**
	 * Set in downloadApp and cleared by the fail and finish messages; the update dialog checks it
	 * so a second download is not started while one runs.
	 */
	protected boolean isDownloading = false;
	private Notification notification;
	private NotificationManager notificationManager;
	private static final int NOTIFY_ID = 12011;
	private File downAPKFile;
	/**
	 * Last percentage pushed to the notification, used to skip repeat updates; downloadApp resets
	 * it to 0 so a previous run's value does not hide the new progress.
	 */
	private int lastPercent = 0;

	/**
	 * Reads a channel value from the manifest meta-data and then asks the server for version info;
	 * a missing package lookup only prints the stack trace, and no request is made.
	 */
	private void checkUpdate() {

		ApplicationInfo appInfo;
		try {
			// 读取渠道号
			appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			String channel = appInfo.metaData.getString("UMENG_CHANNEL");
			getInfoFromServer(channel);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false if the archive cannot be parsed, has no signatures, declares another package
	 * name, or if the app's own package info cannot be read.
	 */
	private boolean isSignedAsThisApp(String filename) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(filename, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the arrays element by element in order, so both the number of
			// signatures and their order must match.
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the system installer for the file through a file Uri; FLAG_ACTIVITY_NEW_TASK is added
	 * to the intent before it starts.
	 */
	protected void installApk(String filename) {
		File file = new File(filename);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity; the
	 * download thread touches the UI and the notification only through it.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_FAIL:
				isDownloading = false;

				if (notificationManager != null) {
					notificationManager.cancel(NOTIFY_ID);
				}
				Toast.makeText(mContext, "更新失败", Toast.LENGTH_LONG)
						.show();
				break;
			case DOWNLOAD_FINISH:
				isDownloading = false;
				if (notificationManager != null) {
					notificationManager.cancel(NOTIFY_ID);
				}
				// msg.obj holds the absolute path that downloadFinish put there.
				String apkPath = msg.obj.toString();
				// A file that fails the signature check is deleted and the user sees the same
				// failure toast as a failed download.
				if (isSignedAsThisApp(apkPath)) {
					installApk(apkPath);
				} else {
					new File(apkPath).delete();
					Toast.makeText(mContext, "更新失败", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case DOWNLOADING:

				DownloadProgress progress = (DownloadProgress) msg.obj;
				int curPercent = progress.getPercent();
				// Redraws only when the percent has grown by at least one, or reaches 100.
				// Example: last 4, then 4 is skipped and 5 is drawn. A value below lastPercent is
				// skipped unless it is 100.
				if (curPercent > 0 && (curPercent - lastPercent >= 1 || curPercent == 100)) {
					lastPercent = curPercent;
					if (notificationManager != null
							&& notification != null) {
						Log.i("luohf", "curPercent=" + curPercent);
						notification.contentView.setProgressBar(
								R.id.downProgress, 100, curPercent,
								false);
						notificationManager.notify(NOTIFY_ID, notification);
					}
				}
				break;
			}
		};
	};

	/**
	 * Requests version info for type "3"; an empty parse result counts as already up to date, and
	 * a non-ok response shows a network error toast.
	 */
	private void getInfoFromServer(String channel) {
		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "3");

		httpUtils.doPost("http://203.0.113.10:8088/expressage_api/rbac/sys/expressageUser/getVersionByType", map,
				new MyHttpUtils.HttpCallback() {

			@Override
			public void over(ResponseModel rm) {
				if (rm.isOk()) {
					version = JSON.parseObject(rm.getResponse().toString(), Version.class);
					if (version != null) {
						checkVersion();
					} else {
						T.showShort(mContext, "已经是最新版本了");
					}
				} else {
					T.showShort(mContext, "网络异常");
				}
			}
		}, true, false);
	}

	protected void checkVersion() {
		int vCode;
		try {
			PackageInfo packInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			vCode = packInfo.versionCode;
			Log.e("vCode", vCode + "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}

		// If getVersionId is not a plain integer, for example "1.3", parsing throws and
		// serviceCode stays 0, so the installed build counts as current.
		double serviceCode = 0;
		try {
			serviceCode = Integer.parseInt(version.getVersionId());
			Log.e("serviceCode", serviceCode + "");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Example: installed versionCode 12 and server "13" opens the download dialog; server "12"
		// shows the up-to-date toast.
		if (vCode >= serviceCode) {

			T.showShort(this, "当前已是最新版本");
		} else {
			noticeDownLoad(version.getVersionIntroduction());
		}

	}

	/**
	 * The dialog cannot be dismissed by tapping outside it (setCancelable(false)); Cancel only
	 * closes it.
	 */
	private void noticeDownLoad(String content) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(content);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Taken when the user taps confirm, so a download started from an earlier dialog
				// is still blocked here.
				if (!isDownloading) {
					downloadApp(version.getUrl());
				} else {
					Toast.makeText(mContext, "正在更新中", Toast.LENGTH_SHORT).show();
				}
			}
		});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.show();
	}

	/**
	 * Shows a notification with a custom RemoteViews progress bar before the thread starts, so the
	 * progress messages have something to update.
	 */
	protected void downloadApp(String url) {
		isDownloading = true;
		lastPercent = 0;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		Intent intent = new Intent(this, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				R.string.app_name, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "开始更新";
		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.notify_version_update);
		notification.contentView.setTextViewText(R.id.downTipTxt,
				getResources().getString(R.string.app_name));
		notification.contentView.setProgressBar(R.id.downProgress, 100, 30,
				false);
		notification.contentIntent = contentIntent;

		notificationManager.notify(NOTIFY_ID, notification);

		// The file name is worked out on the new thread, so downAPKFile is only set once run has
		// begun.
		new DownloadAppThread(url).start();
	}

	/**
	 * Downloads the URL to external storage on a background thread and reports each step through
	 * handler.
	 */
	class DownloadAppThread extends Thread {
		private String url;

		public DownloadAppThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			FileOutputStream fos = null;
			BufferedInputStream bis = null;
			HttpURLConnection conn = null;

			try {
				String sdcard = Environment.getExternalStorageState();
				if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
				}
				// The APK is saved in a "dcg" folder under the external storage root, and the
				// folder is created if it does not exist.
				String sdCardDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath();

				File savePath = new File(sdCardDir, "dcg");
				Log.e("a", savePath.getPath());
				if (!savePath.exists()) {
					savePath.mkdirs();
				}

				Log.i("luohf", "version.getDownloadUrl()=" + url);
				URL url2 = new URL(url);
				// The file name is the last segment of the URL path. Example:
				// ".../apk/app-release.apk" gives "app-release.apk". An empty segment falls back
				// to a random UUID plus ".apk".
				String file = new File(url2.getFile()).getName();
				if (TextUtils.isEmpty(file))
					file = UUID.randomUUID().toString() + ".apk";
				downAPKFile = new File(savePath, file);
				Log.e("ddfile", downAPKFile.getAbsolutePath());

				// An old file with the same name is deleted first, so the write always starts from
				// an empty file.
				if (downAPKFile.exists()) {
					downAPKFile.delete();
				}
				downAPKFile = new File(savePath, file);
				conn = (HttpURLConnection) url2.openConnection();

				int fileSize = conn.getContentLength();
				int downSize = 0;

				if (fileSize != 0) { // -1: no length sent (chunked); it downloads without a percentage
					fos = new FileOutputStream(downAPKFile);
					bis = new BufferedInputStream(conn.getInputStream());

					byte[] buffer = new byte[1024];
					int size = 0;
					while ((size = bis.read(buffer)) > 0) {
						fos.write(buffer, 0, size);
						downSize += size;
						downloading(new DownloadProgress(fileSize, downSize));
					}
					// Reached only when the read loop ends without an exception. If the content
					// length is exactly 0, no file is written and neither a finish nor a fail
					// message is sent.
					downloadFinish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 下载失败时复位状态并取消通知
				handler.sendEmptyMessage(DOWNLOAD_FAIL);

			} finally {
				// Exceptions while closing are ignored, so they cannot trigger a second fail
				// message.
				try {
					if (conn != null) {
						conn.disconnect();
					}
					if (fos != null) {
						fos.flush();
						fos.close();
					}
					if (bis != null) {
						bis.close();
					}

				} catch (Exception e) {
				}

			}

		}

		/**
		 * Passes the path as a String rather than the File, because handler reads it with
		 * toString.
		 */
		public void downloadFinish() {

			Message msg = handler.obtainMessage();
			msg.what = DOWNLOAD_FINISH;
			msg.obj = downAPKFile.getAbsolutePath();
			Log.e("down file", downAPKFile.getAbsolutePath());
			handler.sendMessage(msg);

		}

		/**
		 * Called once per buffer read of up to 1024 bytes; handler drops the updates that do not
		 * raise the percentage.
		 */
		public void downloading(DownloadProgress progress) {
			Message msg = handler.obtainMessage();
			msg.what = DOWNLOADING;
			msg.obj = progress;
			handler.sendMessage(msg);
		}

	}
}
