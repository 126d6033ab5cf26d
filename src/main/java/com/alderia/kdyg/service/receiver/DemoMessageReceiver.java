/*
 * Handles push callbacks. A successful register command stores its first argument as regId, both
 * in Contants and in ACache under "regId". Pass-through messages and arrived notifications both
 * send their content string, as msg.obj, to the application's handler. DemoHandler then toasts the
 * text, plays a beep and vibrates, each only if its KdygConfig flag is on, and always finishes by
 * calling Contants.noticSysmsg().
 */
package com.alderia.kdyg.service.receiver;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.alderia.kdyg.service.KdygApplication;
import com.alderia.kdyg.service.KdygConfig;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.T;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 小米推送的接收器:保存注册的regId,把推送的消息交给KdygApplication的DemoHandler
 */
public class DemoMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        sendToHandler(message.getContent());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        sendToHandler(message.getContent());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        List<String> arguments = message.getCommandArguments();
        // All four conditions must hold: it must be a register command, the result code must be 0,
        // and there must be at least one argument to read.
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())
                && message.getResultCode() == 0 && arguments != null && arguments.size() > 0) {
            // regId 就是请求的token
            Contants.regId = arguments.get(0);
            // Written to ACache as well as the static field, so the value is kept on disk and
            // outlives the process.
            ACache.get(context).put("regId", Contants.regId);
        }
    }

    private void sendToHandler(String text) {
        // Takes a pooled Message; what is left at its default 0, and only obj carries the content.
        Message msg = Message.obtain();
        msg.obj = text;
        KdygApplication.getHandler().sendMessage(msg);
    }

    public static class DemoHandler extends Handler {

        /**
         * Kept for the toast, the MediaPlayer and the vibrator service used in handleMessage.
         */
        private Context context;

        public DemoHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            // 消息推送
            if (KdygConfig.IS_MSG) {
                // T.showShort skips null or empty text, so content-less pushes show no toast.
                T.showShort(context, (String) msg.obj);
            }
            // 语音提示
            if (KdygConfig.IS_VOICE) {
                // MediaPlayer.create returns null when the player cannot be created, so the null
                // check skips the sound; each message creates its own player.
                MediaPlayer mp = MediaPlayer.create(context, R.raw.beep);
                if (mp != null) {
                    // Releases the player as soon as the beep finishes, so repeated pushes do not
                    // keep finished players holding resources.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mp.start();
                }
            }
            // 震动
            if (KdygConfig.IS_SHAPE) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates for 300 milliseconds per message.
                vibrator.vibrate(300);
            }
            // 通知有推送红点的页面
            Contants.noticSysmsg();
        }
    }
}
