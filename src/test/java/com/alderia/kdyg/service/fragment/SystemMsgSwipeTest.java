package com.alderia.kdyg.service.fragment;

import static com.alderia.kdyg.service.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.Screens;
import com.alderia.kdyg.service.TestBackend;
import com.alderia.kdyg.service.activity.MyMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Swiping a system message away: drag its row open, tap 删除; the server deletes it and the row leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgSwipeTest {

	/** A finger on the list: down at the first point, moving through the others, up at the last. */
	static void touch(ListView list, float y, float... xs) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + 20 * i, action, xs[i], y, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void swipingAMessageAwayDeletesIt() throws Exception {
		TestBackend.start().reset();
		Screens.signIn("13800138000", "123456");
		MyMainActivity a = Robolectric.buildActivity(MyMainActivity.class).setup().get();
		a.findViewById(R.id.layout_base_content).findViewById(R.id.view_title_msg_right).performClick();
		ListView list = (ListView) ((FragmentStatePagerAdapter) ((ViewPager) a.findViewById(R.id.view_view_pager))
				.getAdapter()).getItem(1).getView().findViewById(R.id.listView1);
		JSONArray before = Screens.messages();
		await(() -> list.getAdapter().getCount() == before.size() && list.getChildCount() > 0);
		View row = list.getChildAt(0), delete = row.findViewById(R.id.layout_delet);
		float y = row.getTop() + row.getHeight() / 2f, w = row.getWidth();

		// a tap on the closed row reads the message; 删除 stays hidden under it
		touch(list, y, w - 20, w - 20);
		assertEquals(before.getJSONObject(0).getString("content"),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.view_text_title_1)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals(View.INVISIBLE, delete.getVisibility());

		// drag the row left, then tap 删除 where the row was
		touch(list, y, w - 60, w - 90, w - 140, w - 180);
		assertEquals(-delete.getWidth(), row.findViewById(R.id.layout_swipe).getTranslationX(), 0.5f);
		touch(list, y, w - 20, w - 20);
		await(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray after = Screens.messages();
		assertEquals(before.size() - 1, after.size());
		assertFalse(after.toString().contains(before.getJSONObject(0).getString("messageId")));
		assertEquals(after.size(), list.getAdapter().getCount());
	}
}
