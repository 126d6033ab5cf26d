/*
 * Robolectric tests of screens that use the IM client and the location service against the test
 * server. Each test starts from a server given by Jobs.fresh, with the same courier signed in and
 * location permissions granted. fixAt feeds a location through the shadow LocationManager. The
 * tests then check the parameters the app last sent to each server path and the views built from
 * the server's answers.
 */
package com.alderia.kdyg.service.activity;

import static com.alderia.kdyg.service.activity.Jobs.tab;
import static com.alderia.kdyg.service.activity.Jobs.text;
import static com.alderia.kdyg.service.activity.Jobs.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.Screens;
import com.alderia.kdyg.service.adapter.GetBaseAdapter;
import com.alderia.kdyg.service.utils.Contants;
import com.daimajia.swipe.SwipeLayout;

import io.rong.imkit.RongIM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import expressage.server.ExpressageServer;

/** The chat with an order's customer, the nearby map and the order lists that follow the location fixes. */
@RunWith(RobolectricTestRunner.class)
public class ChatAndLocationJobsTest {
	/**
	 * The application used for permissions, the location service and resolving intents.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set in setUp; its lastParams gives what the app last sent to a path, or null before any
	 * request to it.
	 */
	ExpressageServer server;

	@Before
	public void setUp() throws Exception {
		server = Jobs.fresh();
		Screens.signIn("13800138000", "123456");
		// Granted before any screen is created, so the screens may read the location.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** From now on the phone knows it is here (its last known location). */
	private void fixAt(double lat, double lng) {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		// A current time stamp keeps the fix from looking older than the test.
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	@Test
	public void chatWithAnOrdersCustomerThenSwipeItAway() throws Exception {
		MainOneActivity main = Robolectric.buildActivity(MainOneActivity.class).setup().get();
		GetBaseAdapter grab = tab(main, 0);
		// The first order of the first tab supplies the customer to chat with and to check the
		// chat against.
		String customer = grab.getmInfos().get(0).getUserId();
		// The row is built into a throwaway parent only to reach its chat button.
		grab.getView(0, null, new LinearLayout(main)).findViewById(R.id.view_chat_1).performClick();
		// RongIM's Intent reaches the app's chat screen through the manifest
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
		assertEquals(customer, chat.getData().getQueryParameter("targetId"));
		String name = Screens.post("sysBase/testBase", "baseId", "getUserDetails", "paramenter1", customer, "paramenter2", customer)
				.getJSONObject("response").getString("userName");
		// The customer's name arrives after the chat starts, so the test waits for it before
		// opening the chat screen whose title shows it.
		Screens.await(() -> name.equals(Contants.curTargetUser.getName()));
		ConversationActivity c = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
		assertEquals(name, text(c, R.id.tx_base_title));

		// the conversation is in the chat list; swiped open, 删除 removes it
		MyMainActivity home = Robolectric.buildActivity(MyMainActivity.class).setup().get();
		ViewPager pages = (ViewPager) home.findViewById(R.id.view_view_pager);
		// The first page of the home pager holds the chat list.
		ListView chats = (ListView) ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.listView1);
		assertEquals(1, chats.getAdapter().getCount());
		View row = chats.getAdapter().getView(0, null, chats);
		assertEquals(name, text(row, R.id.view_text_title_1));
		((SwipeLayout) row.findViewById(R.id.swipe)).open();
		row.findViewById(R.id.layout_delet).performClick();
		toast("已删除");
		assertEquals(0, chats.getAdapter().getCount());
		// The conversation is gone from the IM client as well as from the list.
		assertTrue(RongIM.getInstance().getRongIMClient().getConversationList().isEmpty());
	}

	@Test
	public void theNearbyMapCentresOnTheFixAndItsMarkerOpensTheCourier() throws Exception {
		fixAt(39.9087, 116.3975);
		NearKdgActivity a = Robolectric.buildActivity(NearKdgActivity.class).setup().get();
		// Creating the map screen uploads the fix; the latitude reaches the server as the same
		// decimal text.
		Screens.await(() -> server.lastParams("expressageCourier/updateLonLatByCourier") != null);
		assertEquals("39.9087", server.lastParams("expressageCourier/updateLonLatByCourier").get("latitude"));
		ViewGroup map = (ViewGroup) a.findViewById(R.id.mapview);
		assertEquals(1, map.getChildCount());
		View marker = map.getChildAt(0);
		// the fix is the map's centre, so its marker sits in the middle
		assertEquals(0, marker.getTranslationX(), 0.5);
		assertEquals(0, marker.getTranslationY(), 0.5);
		marker.performClick();
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(KdgInfoActivity.class.getName(), info.getComponent().getClassName());
		Robolectric.buildActivity(KdgInfoActivity.class, info).setup();
		// one fix only: later ones add no marker
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		Screens.await(() -> true);
		assertEquals(1, map.getChildCount());
	}

	@Test
	public void theOrderListsFollowTheFixesOncePerMinute() throws Exception {
		// no fix known: the lists still load, with no position and no upload
		MainOneActivity main = Robolectric.buildActivity(MainOneActivity.class).setup().get();
		tab(main, 0);
		// With no fix known, the position parameter is sent as 181.0.
		assertEquals("181.0", server.lastParams("testBase/getOrderByKK").get("paramenter3"));
		assertNull(server.lastParams("expressageCourier/updateLonLatByCourier"));
		// a minute later the phone knows where it is: the position is uploaded,
		// and the lists that this fix fetches already ask for orders around it, nearest first
		fixAt(39.999, 116.326);
		// Advancing the looper 60 seconds reaches the next once-a-minute check, which picks up the
		// fix set just before it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Screens.await(() -> server.lastParams("expressageCourier/updateLonLatByCourier") != null);
		Map<String, String> sent = server.lastParams("expressageCourier/updateLonLatByCourier");
		assertEquals("116.326", sent.get("longitude"));
		assertEquals("1001", sent.get("courierId"));
		// paramenter3 now carries the longitude, so the order request made after the fix uses the
		// position.
		assertEquals("116.326", server.lastParams("testBase/getOrderByKK").get("paramenter3"));
		// Reloading the tab puts order 9002 first, the order the server ranks first for this
		// position.
		assertEquals("9002", tab(main, 0).getmInfos().get(0).getOrderId());
	}
}
