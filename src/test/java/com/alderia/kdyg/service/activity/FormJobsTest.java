package com.alderia.kdyg.service.activity;

import static com.alderia.kdyg.service.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.Screens;
import com.alderia.kdyg.service.TestBackend;
import com.alderia.kdyg.service.model.AddressModel;
import com.alderia.kdyg.service.model.User;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.StartActivityUtils;

import expressage.server.ExpressageServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** What is entered in a form reaches its job: SMS numbers, the courier's branch, a date range, the pick-up person. */
@RunWith(RobolectricTestRunner.class)
public class FormJobsTest {

	@After
	public void answersLandInTheirTest() throws Exception {
		Screens.await(() -> true); // none is posted into the next test's start
	}

	// deleting the first of two number rows sends the SMS to the number still shown
	@Test
	public void aDeletedNumberRowIsNotTexted() throws Exception {
		ExpressageServer server = TestBackend.start();
		Screens.signIn("13800138000", "123456");
		NewMessageActivity a = Robolectric.buildActivity(NewMessageActivity.class).setup().get();
		for (String phone : new String[] { "13900000001", "13900000002" }) {
			((EditText) a.findViewById(R.id.view_text_2)).setText(phone);
			a.findViewById(R.id.imageView2).performClick();
		}
		((LinearLayout) a.findViewById(R.id.lin_phones)).getChildAt(0).findViewById(R.id.imageView3).performClick();
		((EditText) a.findViewById(R.id.view_text_3)).setText("您的快递到了");
		Map<String, String> before = server.lastParams("expressageCourier/smsByUserIds");
		a.findViewById(R.id.view_text_commit_2).performClick();
		await(() -> server.lastParams("expressageCourier/smsByUserIds") != before);
		assertEquals("13900000002,", server.lastParams("expressageCourier/smsByUserIds").get("phones"));
	}

	// edit name and branch: no branch is preselected for a courier without one;
	// the branch chosen is kept on the cached courier and preselected next time
	@Test
	public void editNameAndBranch() throws Exception {
		String phone = Screens.newCourier("abc123");
		MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		Spinner spinner = (Spinner) a.findViewById(R.id.view_spinner);
		await(() -> spinner.getAdapter() != null);
		assertEquals(4, spinner.getCount());
		assertEquals(0, spinner.getSelectedItemPosition());
		((EditText) a.findViewById(R.id.view_edit_1)).setText("李师傅");
		spinner.setSelection(2);
		a.findViewById(R.id.tv_title_right).performClick();
		await(a::isFinishing);
		JSONObject saved = TestBackend.start().courierByPhone(phone);
		assertEquals("李师傅", saved.getString("courierName"));
		assertEquals("12", saved.getString("branchId"));
		assertEquals("五道口网点", Contants.user.getBranchName());
		assertEquals("五道口网点", ((User) ACache.get(a).getAsObject("user")).getBranchName());
		Spinner again = (Spinner) Robolectric.buildActivity(MyInfoActivity.class).setup().get().findViewById(R.id.view_spinner);
		await(() -> again.getAdapter() != null);
		assertEquals(2, again.getSelectedItemPosition());
	}

	// a start date after the end date is refused with words that say so
	@Test
	public void aStartAfterTheEndIsRefusedInItsOwnWords() {
		GetAndSendManagerActivity a = Robolectric.buildActivity(GetAndSendManagerActivity.class).setup().get();
		((TextView) a.findViewById(R.id.view_text_1)).setText("2030-01-02");
		((TextView) a.findViewById(R.id.view_text_2)).setText("2030-01-01");
		a.findViewById(R.id.view_text_3).performClick();
		assertEquals("开始时间不能大于结束时间!", ShadowToast.getTextOfLatestToast());
	}

	// the pick-up person (为你取件) comes back as the pick-up person, not as the sender
	@Test
	public void aPickUpPersonComesBackAsThePickUpPerson() {
		SureOrderActivity a = Robolectric.buildActivity(SureOrderActivity.class).setup().get();
		a.findViewById(R.id.layout_rl_3).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(StartActivityUtils.REQUEST_GET_PEOPLE, asked.requestCode);
		shadowOf(a).receiveResult(asked.intent, 10, new Intent().putExtra("address", new AddressModel()));
		assertEquals(View.GONE, a.findViewById(R.id.view_text_3).getVisibility());
	}
}
