// Stand-in for daimajia AndroidSwipeLayout (com.daimajia.swipe.SwipeLayout): a FrameLayout whose last child is the
// front of the row; a horizontal drag (or open()/close()) slides it left to uncover the child beneath.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

	public interface SwipeListener {
		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	private final int touchSlop;
	private SwipeListener listener;
	private float downX;
	private float downY;
	private float startX;
	private boolean dragging;
	private boolean open;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListener(SwipeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		showBottom(false);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (open) {
			getFront().setTranslationX(-getDragDistance());
		}
	}

	public void open() {
		View front = getFront();
		if (front == null) {
			return;
		}
		showBottom(true);
		front.setTranslationX(-getDragDistance());
		if (!open) {
			open = true;
			if (listener != null) {
				listener.onOpen(this);
			}
		}
	}

	public void close() {
		View front = getFront();
		if (front == null) {
			return;
		}
		front.setTranslationX(0);
		showBottom(false);
		if (open) {
			open = false;
			if (listener != null) {
				listener.onClose(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() < 2) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			checkDragStart(ev);
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 下面没有可露出的 View 时不拦手势
		if (getChildCount() < 2) {
			return super.onTouchEvent(ev);
		}
		View front = getFront();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			checkDragStart(ev);
			if (dragging) {
				float x = startX + ev.getX() - downX;
				front.setTranslationX(Math.max(-getDragDistance(), Math.min(0, x)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				settle(front);
			} else if (open) {
				close();
			} else {
				performRowClick();
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				settle(front);
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		View front = getFront();
		startX = front != null ? front.getTranslationX() : 0;
		dragging = false;
	}

	private void checkDragStart(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			dragging = true;
			showBottom(true);
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	/** 松手时拖过一半就打开，否则合上 */
	private void settle(View front) {
		if (-front.getTranslationX() > getDragDistance() / 2f) {
			open();
		} else {
			close();
		}
	}

	/** 前面的行吃掉了点击，把它交给所在的列表，使列表的 OnItemClickListener 照常响应 */
	private void performRowClick() {
		View row = this;
		ViewParent parent = getParent();
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
		}
	}

	private View getFront() {
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	private int getDragDistance() {
		int distance = 0;
		for (int i = 0; i < getChildCount() - 1; i++) {
			distance = Math.max(distance, getChildAt(i).getWidth());
		}
		return distance;
	}

	private void showBottom(boolean show) {
		for (int i = 0; i < getChildCount() - 1; i++) {
			getChildAt(i).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
