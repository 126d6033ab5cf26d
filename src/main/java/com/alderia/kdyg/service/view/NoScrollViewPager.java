/*
 * Adds a canScroll flag to a ViewPager, checked before both touch handlers, so touch paging can be
 * switched off while code-driven page changes keep working.
 */
package com.alderia.kdyg.service.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * setCanScroll(false) 后不能左右滑动翻页 (setCurrentItem 仍然可用)
 */
public class NoScrollViewPager extends ViewPager {

	/**
	 * Defaults to true, so the pager behaves like a normal ViewPager until setCanScroll(false) is
	 * called.
	 */
	private boolean canScroll = true;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param canScroll 是否允许滑动翻页
	 */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With canScroll false, the && short-circuits, so super is never called and the touch is
		// not consumed.
		return canScroll && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here means the pager does not intercept, so child views still receive
		// touches while paging is off.
		return canScroll && super.onInterceptTouchEvent(ev);
	}
}
