/*
 * Checks that NoScrollViewPager turns pages under a swipe only while setCanScroll(true) is in
 * force. A three-page adapter of plain views is attached. The pager is measured and laid out at
 * 480 by 800 so pages have a width to move by. The same leftward swipe is then sent once with
 * scrolling off and once with it on.
 */
package com.alderia.kdyg.service.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoScrollViewPagerTest {

	@Test
	public void swipePagesOnlyWhileAllowed() {
		NoScrollViewPager pager = new NoScrollViewPager(RuntimeEnvironment.getApplication());
		// Each page is a bare View added to the container and returned as its own key, which
		// isViewFromObject compares by identity.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = new View(container.getContext());
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 800);

		pager.setCanScroll(false);
		swipeLeft(pager);
		assertEquals(0, pager.getCurrentItem());

		pager.setCanScroll(true);
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
	}

	/**
	 * One gesture on a single timeline: down at x 400, moves every 20 ms to x 100, then up at 100
	 * ms, a 300 pixel drag to the left at a fixed y of 400.
	 */
	private static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		float[] xs = { 400, 380, 300, 200, 100 };
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], 400, 0));
		for (int i = 1; i < xs.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, xs[i], 400, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}
}
