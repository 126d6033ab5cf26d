/*
 * Connects a camera that was opened elsewhere to this view's surface through SurfaceHolder
 * callbacks. surfaceCreated only attaches the display. surfaceChanged, which follows creation and
 * every size or format change, stops the preview, sets portrait rotation, reattaches the surface
 * and restarts the preview with the frame callback and then autofocus. surfaceDestroyed detaches
 * the frame callback and stops the preview. Exceptions from a camera that has already been
 * released are caught and logged or ignored.
 */
package com.caltania.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览: 把自己的 Surface 交给相机, Surface 就绪或改变时带着扫描和对焦回调重新开始预览。
 * 相机由 CameraTestActivity 打开和释放。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "CameraPreview";

	private final Camera mCamera;
	private final PreviewCallback previewCallback;
	private final AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera,
			PreviewCallback previewCb, AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;
		// Registering here is what makes surface events drive the camera; without it, none of the
		// three callbacks would run.
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.d(TAG, "Error setting camera preview: " + e.getMessage());
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Skips setup when the holder has no surface to draw into.
		if (holder.getSurface() == null) {
			return;
		}
		try {
			// The preview is stopped before it is reconfigured, because the orientation and
			// display can only be changed safely while the preview is not running.
			mCamera.stopPreview();
			// 界面固定竖屏, 相机画面是横的
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(previewCallback);
			// Frames now reach previewCallback; autofocus is started after this, because it only
			// works while the preview is running.
			mCamera.startPreview();
			mCamera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			// 相机已被 Activity 释放 (onPause)
			Log.d(TAG, "Error starting camera preview: " + e.getMessage());
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			// The frame callback is cleared before stopping, so no more frames are delivered for a
			// surface that is going away.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
		} catch (RuntimeException e) {
			// 相机已被 Activity 释放 (onPause)
		}
	}
}
