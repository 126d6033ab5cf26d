/*
 * Draws the image clipped to the largest circle that fits the view, centred, by clipping the
 * canvas before the normal ImageView drawing.
 */
package com.alderia.kdyg.service.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: 把图片裁成内切圆
 */
public class RoundImageView extends ImageView {

	/**
	 * One Path is reused and reset on every draw instead of being allocated each frame.
	 */
	private final Path clip = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		clip.reset();
		// The radius is half of the shorter side: a 100x60 view gets a circle of radius 30 centred
		// at (50, 30).
		clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// save and restore wrap the clip, so it applies only to this view's image and not to later
		// drawing on the same canvas.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
