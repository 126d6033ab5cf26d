/*
 * Draws a RoundImageView filled with red into a 100 by 100 bitmap and checks pixels inside and
 * outside its circle.
 */
package com.alderia.kdyg.service.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes draw produce real pixels that getPixel can read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundImageViewTest {

	@Test
	public void drawsItsImageCutToACircle() {
		RoundImageView v = new RoundImageView(RuntimeEnvironment.getApplication(), null);
		v.setImageDrawable(new ColorDrawable(Color.RED));
		v.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		v.layout(0, 0, 100, 100);
		Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));

		assertEquals(Color.RED, b.getPixel(50, 50));
		assertEquals(Color.RED, b.getPixel(50, 3));
		// The circle has radius 50 around (50, 50): (50, 3) lies 47 from the centre and stays red,
		// while the corner (2, 2) lies about 68 away, outside it, and must be fully transparent.
		for (int[] p : new int[][] { { 2, 2 }, { 97, 2 }, { 2, 97 }, { 97, 97 } }) {
			assertEquals(0, Color.alpha(b.getPixel(p[0], p[1])));
		}
	}
}
