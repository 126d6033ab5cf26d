package com.alderia.kdyg.service.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.Screens;
import com.alderia.kdyg.service.TestBackend;
import com.alderia.kdyg.service.adapter.GetBaseAdapter;
import com.alderia.kdyg.service.fragment.GetFragment;
import com.alderia.kdyg.service.utils.Contants;

import org.robolectric.shadows.ShadowToast;

import expressage.server.ExpressageServer;

/** Small helpers of the backend job tests: a fresh stand-in state, pages and tabs, typing, clicking, waiting for a toast. */
class Jobs {

	static ExpressageServer fresh() throws Exception {
		ExpressageServer server = TestBackend.start();
		Screens.await(() -> true); // requests of the test before reach the stand-in before its reset
		server.reset();
		Contants.clear();
		Contants.lat = 91;
		Contants.lng = 181;
		Contants.positionOfPaySuccess = -1;
		return server;
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Page i of a screen's view_view_pager. */
	static Fragment page(Activity a, int i) {
		return ((FragmentStatePagerAdapter) ((ViewPager) a.findViewById(R.id.view_view_pager)).getAdapter()).getItem(i);
	}

	/** The rows of the work screen's tab i (0 抢单 .. 3 已收件) once the stand-in's answer is shown. */
	static GetBaseAdapter tab(MainOneActivity main, int i) throws Exception {
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_view_pager);
		if (Math.abs(pager.getCurrentItem() - i) > 1)
			pager.setCurrentItem(i, false);
		GetFragment f = (GetFragment) page(main, i);
		Screens.await(() -> f.adapter != null && f.adapter.getmInfos() != null && !f.adapter.getmInfos().isEmpty());
		return f.adapter;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Waits until the latest toast says text. */
	static void toast(final String text) throws Exception {
		Screens.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}
}
