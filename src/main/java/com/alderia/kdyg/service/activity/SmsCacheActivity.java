/*
 * Lists the SMS texts that NewMessageActivity cached in ACache under its key as a JSON array of
 * strings. Tapping an entry returns that text in the "sms" extra with RESULT_OK and finishes the
 * activity, so a caller that started it for a result gets the chosen text.
 */
package com.alderia.kdyg.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alderia.kdyg.service.AppManager;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.utils.ACache;

import java.util.ArrayList;
import java.util.List;

public class SmsCacheActivity extends BaseActivity {

	List<String> smsList;

	@Override
	protected String getPageTitle() {
		return "发过的短信";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_list;
	}

	@Override
	protected void initChild(Bundle savedInstanceState) {
		ListView listView = (ListView) findViewById(R.id.listView1);
		String js = ACache.get(mContext).getAsString(NewMessageActivity.ACACHE_KEY_OF_SMS);
		// The cache returns null when nothing has been saved, and the list then starts empty.
		if (js != null) {
			smsList = JSON.parseArray(js, String.class);
		} else {
			smsList = new ArrayList<String>();
		}
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.item_sms_content,
				smsList);
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The adapter is backed by this same list, so the clicked position indexes it
				// directly.
				data.putExtra("sms", smsList.get(position));
				setResult(Activity.RESULT_OK, data);
				AppManager.getInstance().finishActivity((Activity) mContext);
			}
		});
	}
}
