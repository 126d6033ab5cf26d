/*
 * Scans barcodes from the camera preview with the ZBar scanner and passes on the first one when
 * every code in the frame is all digits. initChild reads the intent extras, starts the scan-line
 * animation, opens the camera and sets up the scanner, preview view and autofocus loop. previewCb
 * scans each frame. On an accepted frame it stops the preview, beeps and vibrates, and routes the
 * number through useResult. onPause releases the camera and leaves mCamera null, which onResume
 * checks to reopen it. The autofocus loop runs as autoFocusCB, then doAutoFocus one second later,
 * and stops once previewing is false.
 */
package com.caltania.zbar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alderia.kdyg.service.AppManager;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.activity.BaseActivity;
import com.alderia.kdyg.service.http.model.Order;
import com.alderia.kdyg.service.http.model.SendItemModel;
import com.alderia.kdyg.service.utils.MyMethods;
import com.alderia.kdyg.service.utils.StartActivityUtils;
import com.alderia.kdyg.service.utils.T;

import java.io.IOException;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class CameraTestActivity extends BaseActivity {

    /**
     * Null while the activity is paused; onResume uses that null as its signal to open the camera
     * again.
     */
    private Camera mCamera;
    private CameraPreview mPreview;
    private Handler autoFocusHandler;
    /**
     * Defaults to -1 when the extra is absent; only forwarded to startPay2.
     */
    private int position;
    private boolean isSms;
    Order order;
    /**
     * Checked before isSms in useResult, so when both are true the send route wins.
     */
    boolean isSend;
    SendItemModel sendItemModel;
    ImageScanner scanner;

    /**
     * Shared flag read by doAutoFocus; clearing it ends the autofocus loop after a scan or a
     * release.
     */
    private boolean previewing = true;

    static {
        // Runs once when the class is initialised, so the native library is loaded before any
        // ImageScanner is built.
        System.loadLibrary("iconv");
    }

    @Override
    protected String getPageTitle() {
        return "扫一扫";
    }

    @Override
    protected int getContentRes() {
        return R.layout.zbar_capture;
    }

    @Override
    protected void initChild(Bundle savedInstanceState) {

        // All five extras are read up front; useResult picks its route from them later.
        position = getIntent().getIntExtra("position", -1);
        isSms = getIntent().getBooleanExtra("sms", false);
        order = (Order) getIntent().getSerializableExtra("order");
        isSend = getIntent().getBooleanExtra("isSend", false);
        sendItemModel = (SendItemModel) getIntent().getSerializableExtra("model");
        // 扫描动画初始化
        ImageView mQrLineView= (ImageView) findViewById(R.id.capture_scan_line);
        // Keeps X at full size and scales Y from 0 to 1 around the default top-left pivot, so the
        // line grows from the top edge down to full height.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
        // Repeats forever, restarting the sweep every 1200 ms.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1200);
        mQrLineView.startAnimation(animation);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        autoFocusHandler = new Handler();
        mCamera = getCameraInstance();
        // getCameraInstance returns null when Camera.open throws, for example without camera
        // permission; the early return skips all scanner and preview setup.
        if (mCamera == null) {
            T.showShort(mContext, "没有调用相机权限！");
            AppManager.getInstance().finishActivity((Activity) mContext);
            return;
        }

        scanner = new ImageScanner();
        // Symbol type 0 applies the setting to every symbology; densities of 3 make ZBar scan
        // every third column and row of each frame.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
        FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
        preview.addView(mPreview);

        // The callback is set and previewing raised before autoFocus, so the first focus result
        // already finds the loop enabled.
        mCamera.setPreviewCallback(previewCb);
        mCamera.startPreview();
        previewing = true;
        mCamera.autoFocus(autoFocusCB);

        //init音频
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // In silent or vibrate ringer mode the beep is turned off before initBeepSound, so no
        // player is created; vibration still happens.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing here lets other apps use the camera; mCamera becomes null for onResume.
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens again the camera that onPause released, under a new preview view.
        if (mCamera == null) {
            mCamera = getCameraInstance();
            if (mCamera == null) {
                T.showShort(mContext, "没有调用相机权限！");
                AppManager.getInstance().finishActivity((Activity) mContext);
                return;
            }
            FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
            // The old preview view still holds the released camera, so it is replaced instead of
            // reused.
            preview.removeView(mPreview);
            mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
            preview.addView(mPreview);

            mCamera.setPreviewCallback(previewCb);
            mCamera.startPreview();
            previewing = true;
            mCamera.autoFocus(autoFocusCB);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The beep player prepared in initBeepSound is freed with the screen.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Turns an open failure into a null return so callers can show a message instead of crashing.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // previewing drops first so an already posted doAutoFocus does nothing, and the
            // callback is cleared so no frame reaches previewCb after release.
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Posted by autoFocusCB; it re-arms focus only while previewing, otherwise the loop simply
     * stops.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing)
                mCamera.autoFocus(autoFocusCB);
        }
    };

    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            // "Y800" reads the buffer as 8-bit greyscale of preview size, which matches the
            // luminance plane at the start of the default NV21 preview frame.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // scanImage returns the number of symbols found, so 0 means nothing was decoded.
            int result = scanner.scanImage(barcode);

            // 只接受纯数字的识别结果
            if (result != 0) {
                SymbolSet syms = scanner.getResults();
                for (Symbol sym : syms) {

                    String s = sym.getData();
                    // One non-numeric symbol rejects the whole frame: a frame holding "12345" and
                    // "AB1" ends with result 0 and scanning goes on.
                    if (!MyMethods.isNumber(s)) {

                        result = 0;
                    }
                }
            }

            // Stopping the preview and clearing the callback before handling the result keeps
            // later frames from producing a second result.
            if (result != 0) {
                previewing = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                SymbolSet syms = scanner.getResults();
                playBeepSoundAndVibrate();
                for (Symbol sym : syms) {
                    useResult(sym.getData());
                    finish();
                    // Only the first code of the frame is used, so the next screen starts once.
                    break;
                }
            }
        }
    };

    /**
     * Three routes: isSend opens the send-confirm screen with sendItemModel; otherwise isSms
     * returns the number as extra "num" with RESULT_OK; otherwise the pay screen gets position,
     * order and the number.
     */
    protected void useResult(String num) {
        if (!isSend) {
            if (isSms) {

                Intent data = new Intent();
                data.putExtra("num", num);
                setResult(RESULT_OK, data);
                AppManager.getInstance().finishActivity((Activity) mContext);
            } else {
                StartActivityUtils.startPay2(mContext, true, position, order, num);
                AppManager.getInstance().finishActivity((Activity) mContext);
            }
        } else {
            StartActivityUtils.startSureSend(mContext, num, sendItemModel);
            AppManager.getInstance().finishActivity((Activity) mContext);
        }
    }

    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Re-arms focus one second after every attempt, whether or not it succeeded, giving a
            // continuous focus loop.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    // 以下是音频提示
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds; BEEP_VOLUME above is applied to both channels.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Can only go from true to false, in initChild before initBeepSound runs.
     */
    private boolean playBeep = true;
    private MediaPlayer mediaPlayer;

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds the finished beep so the next start plays it from the beginning.
            mediaPlayer.seekTo(0);
        }
    };
    private void initBeepSound() {
        // The null check keeps a second player from being created if this runs again.
        if (playBeep && mediaPlayer == null) {
            // Play the beep on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // The raw resource is read through a file descriptor; it is closed right after the
            // player has taken its data source.
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is dropped, so playBeepSoundAndVibrate skips the sound but
                // still vibrates.
                mediaPlayer = null;
            }
        }
    }
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates even when the beep is off.
        vibrator.vibrate(VIBRATE_DURATION);
    }

}
