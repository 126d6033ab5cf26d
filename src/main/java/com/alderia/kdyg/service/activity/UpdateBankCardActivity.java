/*
 * Shows the courier's bank cards, fetched with a query keyed on Contants.user's courier id, in a
 * list whose footer holds add and delete buttons. Tapping a row's left image toggles that card's
 * select flag. Delete asks for confirmation, sends the comma-joined codeIds of the selected cards,
 * and on success keeps only the unselected rows locally through updaeList and Adapter.updateView.
 * Add and edit both open the add-card screen, and onActivityResult reloads the list when either
 * returns SUCCESS. finish stores the final row count on the user and writes the user to ACache.
 */
package com.alderia.kdyg.service.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.interfaces.CallBack;
import com.alderia.kdyg.service.model.BankCard;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.DialogUtils;
import com.alderia.kdyg.service.utils.StartActivityUtils;
import com.alderia.kdyg.service.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateBankCardActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected String getPageTitle() {
		return "银行卡";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_send_people_list;
	}

	ListView listView;
	TextView tvCommit1;
	TextView tvCommit2;

	Adapter adapter;

	@Override
	protected void initChild(Bundle savedInstanceState) {

		{
			listView = (ListView) findViewById(R.id.listView1);
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.bottom_list_send_people, null);
			tvCommit1 = (TextView) v.findViewById(R.id.view_text_commit);
			tvCommit2 = (TextView) v.findViewById(R.id.view_text_commit_2);
			adapter = new Adapter();
			// The footer is added before setAdapter, since older platform versions reject
			// addFooterView once an adapter is set.
			listView.addFooterView(v);
			listView.setAdapter(adapter);
			{
				tvCommit1.setOnClickListener(this);
				tvCommit2.setOnClickListener(this);
				tvCommit1.setText("添加银行卡");
				tvCommit2.setText("删除银行卡");
			}

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

				}
			});
		}
		// 加载数据
		{
			// The loading state lasts until the callback calls onLoaded or onLoadFailed.
			onLoading();
			getInfoFromServer();
		}
	}

	private void getInfoFromServer() {
		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		Map<String, String> param = new HashMap<String, String>();
		
		// The generic query endpoint takes the query name in baseId and its argument in
		// paramenter1.
		param.put("baseId", "getBanksByCourierId");
		param.put("paramenter1", Contants.user.getCourierId());
		
		httpUtils
				.doPost(
						"http://203.0.113.10:8088/expressage_api/rbac/sys/sysBase/testBase",
						param, new MyHttpUtils.HttpCallback() {
							@Override
							public void over(ResponseModel response) {
								if (response.isOk()) {
									
									// The body is parsed as a BankCard array. setAndNotice
									// replaces the rows, so reloading after an add or edit does
									// not duplicate cards. If parsing yields null, the old rows
									// stay but loading still ends.
									List<BankCard> cards = JSON.parseArray(
											response.getResponse().toString(),
											BankCard.class);
									if (cards != null) {
										adapter.setAndNotice(cards);
										if (cards.size() == 0) {
											T.showShort(mContext,
													"银行卡数为零");
										}
									}
									onLoaded();
								} else {
									// On failure, the retry action simply repeats this request.
									onLoadFailed(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											getInfoFromServer();
										}
									}, null);
								}
							}
						}, true, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_text_commit:
			StartActivityUtils.startAddBankCard(mContext, null);
			break;
		case R.id.view_text_commit_2:
			noticeDel();
			break;
		default:
			break;
		}
	}

	private void noticeDel() {

		// Only a confirm action is supplied, and it starts the delete request.
		DialogUtils.getTvWithIsSure(mContext, new CallBack() {

			@Override
			public Object callBack(Object t) {
				deletList();
				return null;
			}
		}, null, "确定删除？");

	}

	private void deletList() {
		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		Map<String, String> params = new HashMap<String, String>();

		params.put("token", Contants.getRegId(mContext));
		// For example, selected cards with codeIds 3 and 7 give "3,7," with the trailing comma
		// kept. With nothing selected, the string is empty.
		String bankIds = getAllDelete();
		params.put("bankIds", bankIds);
		httpUtils.doPost("http://203.0.113.10:8088/expressage_api/rbac/sys/expressageCourier/deleteBankByid",
				params,
				new MyHttpUtils.HttpCallback() {
					@Override
					public void over(ResponseModel response) {
						if (response.isOk()) {
							// After a successful delete the rows are dropped locally instead of
							// being fetched again.
							updaeList();
						}
					}
				}, true, true);

	}

	protected void updaeList() {
		// Collects the positions to keep. For example, with four rows where rows 1 and 2 are
		// selected, the result is [0,3].
		List<Integer> notSelected = new ArrayList<Integer>();
		for (int i = 0; i < adapter.mInfos.size(); i++) {
			if (!adapter.mInfos.get(i).isSelect()) {
				notSelected.add(i);
			}
		}
		adapter.updateView(notSelected);
	}

	private String getAllDelete() {
		StringBuffer ids = new StringBuffer("");
		for (int i = 0; i < adapter.mInfos.size(); i++) {
			if (adapter.mInfos.get(i).isSelect()) {
				ids.append(adapter.mInfos.get(i).getCodeId() + ",");
			}
		}

		return ids.toString();
	}

	class Adapter extends BaseAdapter {

		protected List<BankCard> mInfos;

		/**
		 * The list is created on first use, so getCount returns 0 until data arrives.
		 */
		public void setAndNotice(List<BankCard> infos) {
			if (mInfos == null) {
				mInfos = new ArrayList<BankCard>();
			} else {
				mInfos.clear();
			}
			mInfos.addAll(infos);
			notifyDataSetChanged();
		}

		public void addAndNotice(BankCard s) {
			if (mInfos == null) {
				mInfos = new ArrayList<BankCard>();
			}
			mInfos.add(s);
			notifyDataSetChanged();
		}

		/**
		 * Positions outside 0..size-1 are ignored.
		 */
		public void updateView(int position) {
			if (mInfos != null) {
				if (position >= 0 && position < mInfos.size()) {
					mInfos.remove(position);
					notifyDataSetChanged();
				}
			}
		}

		/**
		 * Rebuilds the list from the given indexes in order; each index must be valid for the
		 * current list. Select flags are then cleared, so the kept rows redraw unselected.
		 */
		public void updateView(List<Integer> indexes) {
			if (mInfos != null) {
				List<BankCard> kept = new ArrayList<BankCard>();
				for (Integer index : indexes) {
					kept.add(mInfos.get(index));
				}
				mInfos.clear();
				mInfos.addAll(kept);
				for (BankCard bankCard : mInfos) {
					bankCard.setSelect(false);
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {

			return mInfos == null ? 0 : mInfos.size();
		}

		/**
		 * A single holder field is shared by all rows and is reassigned on each getView call.
		 */
		ViewHolder holder;

		@Override
		public Object getItem(int position) {
			// Callers read mInfos directly, so getItem and getItemId carry no data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_update_bank_card, null);
				holder = new ViewHolder();
				holder.iv1 = (ImageView) convertView
						.findViewById(R.id.view_image_1);
				holder.iv2 = (ImageView) convertView
						.findViewById(R.id.view_image_2);
				holder.tv1 = (TextView) convertView
						.findViewById(R.id.view_text_title_1);
				holder.tv2 = (TextView) convertView
						.findViewById(R.id.view_text_title_2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The card is captured as final so that both listeners act on this row's card. They
			// are reattached on every bind because recycled views come back for other positions.
			final BankCard bankCard = mInfos.get(position);
			setView(position, holder);
			holder.iv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag and the image are changed directly, without notifyDataSetChanged.
					// setView redraws the image from the flag whenever the row is bound again.
					ImageView iv = (ImageView) v;
					boolean isSel = !bankCard.isSelect();
					bankCard.setSelect(isSel);
					if (isSel) {
						iv.setImageResource(R.drawable.pic_cicle_press);
					} else {
						iv.setImageResource(R.drawable.pic_cicle_no_press);
					}
				}
			});

			holder.iv2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StartActivityUtils.startAddBankCard(mContext, bankCard);
				}
			});

			return convertView;
		}

		private void setView(int position, ViewHolder h) {
			BankCard bankCard = adapter.mInfos.get(position);
			if (bankCard.isSelect()) {
				h.iv1.setImageResource(R.drawable.pic_cicle_press);
			} else {
				h.iv1.setImageResource(R.drawable.pic_cicle_no_press);
			}
			h.tv1.setText(bankCard.getBankName());
			h.tv2.setText(bankCard.getCodeNumber());
		}

	}

	class ViewHolder {
		ImageView iv1;
		ImageView iv2;

		TextView tv1;
		TextView tv2;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both adding and editing a card reload the whole list from the server.
		if (requestCode == StartActivityUtils.REQUEST_ADD_BANK_CARD && resultCode == StartActivityUtils.SUCCESS) {
			getInfoFromServer();
		}
		if (requestCode == StartActivityUtils.REQUEST_CHANGE_BANK_CARD && resultCode == StartActivityUtils.SUCCESS) {
			getInfoFromServer();
		}

	}

	@Override
	public void finish() {
		super.finish();
		// The count comes from the adapter, so it is "0" if the list never loaded.
		Contants.user.setBankNum(adapter.getCount() + "");
		ACache.get(mContext).put("user", Contants.user);
	}

}
