/*
 * Lists the courier's delivery ranges, lets the user tick rows and delete them, and opens add and
 * edit pages for single ranges. On start it enters the loading state and fetches the ranges for
 * the courier id of Contants.user, filling the inner adapter. The adapter's mInfos list is the
 * shared state that row selection, the delete-id builder and post-delete pruning all read.
 * Deleting goes from a confirm dialog to deletList, which posts the selected ids; on success
 * updaeList drops the selected rows locally. Successful results from the add or edit pages trigger
 * a fresh fetch.
 */
package com.alderia.kdyg.service.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.interfaces.CallBack;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.model.SendAddress;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.DialogUtils;
import com.alderia.kdyg.service.utils.StartActivityUtils;
import com.alderia.kdyg.service.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendPeopleListActivity extends BaseActivity implements
		View.OnClickListener {
	ListView listView;
	Adapter adapter;
	TextView tvCommit1;
	TextView tvCommit2;
	private boolean isSend;

	@Override
	protected String getPageTitle() {
		return "派送范围";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_send_people_list;
	}

	@Override
	protected void initChild(Bundle savedInstanceState) {
		this.isSend = this.getIntent().getBooleanExtra("isSend", false);
		this.listView = (ListView) this.findViewById(R.id.listView1);
		// Inflated with a null parent, then added as a footer before setAdapter, the order that
		// older ListView versions require for footer views.
		View foot = LayoutInflater.from(this.mContext).inflate(
				R.layout.bottom_list_send_people, null);
		this.tvCommit1 = (TextView) foot.findViewById(R.id.view_text_commit);
		this.tvCommit2 = (TextView) foot.findViewById(R.id.view_text_commit_2);
		this.adapter = new Adapter();
		this.listView.addFooterView(foot);
		this.listView.setAdapter(this.adapter);
		this.tvCommit1.setOnClickListener(this);
		this.tvCommit2.setOnClickListener(this);
		this.tvCommit1.setText("新增派件范围");
		this.tvCommit2.setText("删除派件范围");
		// Puts the page into its loading state; getInfoFromServer leaves it through onLoaded or
		// onLoadFailed.
		this.onLoading();
		this.getInfoFromServer();
	}

	private void getInfoFromServer() {
		MyHttpUtils util = new MyHttpUtils(this.mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("baseId", "getSendByCourierId");
		params.put("paramenter1", Contants.user.getCourierId());
		String url = "http://203.0.113.10:8088/expressage_api/rbac/sys/sysBase/testBase";
		util.doPost(url, params, new MyHttpUtils.HttpCallback() {

			@Override
			public void over(ResponseModel model) {
				if (model.isOk()) {
					// The response is parsed as a JSON array of SendAddress; a null result leaves
					// the current rows unchanged, while an empty array clears them and shows a
					// hint.
					List<SendAddress> infos = JSON.parseArray(model
							.getResponse().toString(), SendAddress.class);
					if (infos != null) {
						SendPeopleListActivity.this.adapter
								.setAndNotice(infos);
						if (infos.size() == 0) {
							T.showShort(
									SendPeopleListActivity.this.mContext,
									"亲,派送范围为零哦,添加一个吧~");
						}
					}
					// onLoaded runs on every ok reply, even when parsing returned null.
					SendPeopleListActivity.this.onLoaded();
				} else {
					// The retry listener repeats this same request.
					SendPeopleListActivity.this.onLoadFailed(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									SendPeopleListActivity.this
											.getInfoFromServer();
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
			StartActivityUtils.startSaveSendRange(this.mContext);
			break;
		case R.id.view_text_commit_2:
			this.noticeDel();
			break;
		}
	}

	private void noticeDel() {
		DialogUtils.getTvWithIsSure(this.mContext, new CallBack() {

			@Override
			public Object callBack(Object o) {
				SendPeopleListActivity.this.deletList();
				return null;
			}

		}, null, "确定删除？");
	}

	private void deletList() {
		MyHttpUtils util = new MyHttpUtils(this.mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Contants.getRegId(this.mContext));
		// Built before the request is sent, so the ids reflect the selection at the moment the
		// user confirmed.
		String ids = this.getAllDelete();
		params.put("sendIds", ids);
		String url = "http://203.0.113.10:8088/expressage_api/rbac/sys/expressageCourier/deleteAddressByid";
		util.doPost(url, params, new MyHttpUtils.HttpCallback() {

			@Override
			public void over(ResponseModel model) {
				if (model.isOk()) {
					// Prunes the rows locally from the same selection flags that produced the ids,
					// without a new fetch.
					SendPeopleListActivity.this.updaeList();
					T.showShort(SendPeopleListActivity.this.mContext,
							"删除");
				}

			}
		}, true, true);

	}

	protected void updaeList() {
		// Collects the indices of rows to keep; e.g. five rows with rows 1 and 3 selected give [0,
		// 2, 4], and updateView(List) rebuilds mInfos from them.
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < this.adapter.mInfos.size(); i++) {
			if (!this.adapter.mInfos.get(i).isSelect()) {
				list.add(i);
			}
		}
		this.adapter.updateView(list);
	}

	private String getAllDelete() {
		// Joins the sendIds of selected rows, each followed by a comma; rows with ids 7 and 9
		// selected give "7,9,", and no selection gives an empty string.
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < this.adapter.mInfos.size(); i++) {
			if (this.adapter.mInfos.get(i).isSelect()) {
				sb.append(this.adapter.mInfos.get(i).getSendId() + ",");
			}
		}
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful add and a successful edit both lead to a full reload instead of patching
		// the list locally.
		if (requestCode == StartActivityUtils.REQUEST_ADD_SEND_ADDRESS && resultCode == StartActivityUtils.SUCCESS) {
			this.getInfoFromServer();
		}
		if (requestCode == StartActivityUtils.REQUEST_UPDATE_SEND_ADDRESS && resultCode == StartActivityUtils.SUCCESS) {
			this.getInfoFromServer();
		}
	}

	class ViewHolder {
		ImageView iv1;
		ImageView iv2;
		TextView tv1;
		View rl;
	}

	class Adapter extends BaseAdapter {
		/**
		 * One holder field shared across getView calls; it is only meaningful for the row
		 * currently being bound.
		 */
		ViewHolder holder;
		/**
		 * Owned by the adapter: setAndNotice copies the given elements into this list, so later
		 * changes here do not touch the caller's list. Null until the first load, which getCount
		 * reports as zero rows.
		 */
		protected List<SendAddress> mInfos;

		public void setAndNotice(List<SendAddress> infos) {
			if (this.mInfos == null) {
				this.mInfos = new ArrayList<SendAddress>();
			} else {
				this.mInfos.clear();
			}
			this.mInfos.addAll(infos);
			this.notifyDataSetChanged();
		}

		public void addAndNotice(SendAddress info) {
			if (this.mInfos == null) {
				this.mInfos = new ArrayList<SendAddress>();
			}
			this.mInfos.add(info);
			this.notifyDataSetChanged();
		}

		public void replaceOne(SendAddress info, int pos) {
			if (this.mInfos == null) {
				this.mInfos = new ArrayList<SendAddress>();
			}
			// An out-of-range pos leaves the list unchanged but still notifies.
			if (pos >= 0 && pos < this.mInfos.size()) {
				this.mInfos.set(pos, info);
			}
			this.notifyDataSetChanged();
		}

		public void updateView(int pos) {
			if (this.mInfos != null) {
				if (pos >= 0 && pos < this.mInfos.size()) {
					this.mInfos.remove(pos);
					this.notifyDataSetChanged();
				}
			}
		}

		public void updateView(List<Integer> list) {
			if (this.mInfos != null) {
				List<SendAddress> temp = new ArrayList<SendAddress>();
				for (Integer pos : list) {
					// Each index must be a valid position in the current list; the rebuilt list
					// keeps the rows in the order the indices are given.
					SendAddress info = this.mInfos.get(pos);
					temp.add(info);
				}
				this.mInfos.clear();
				this.mInfos.addAll(temp);
				// Clears the selection on every kept row, so nothing stays ticked after a delete.
				for (SendAddress info : this.mInfos) {
					info.setSelect(false);
				}
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return this.mInfos != null ? this.mInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(
						SendPeopleListActivity.this.mContext).inflate(
						R.layout.item_send_people_list, null);
				this.holder = new ViewHolder();
				this.holder.iv1 = (ImageView) convertView
						.findViewById(R.id.view_image_1);
				this.holder.iv2 = (ImageView) convertView
						.findViewById(R.id.view_image_2);
				this.holder.tv1 = (TextView) convertView
						.findViewById(R.id.view_text_title_1);
				this.holder.rl = convertView.findViewById(R.id.fl);
				convertView.setTag(this.holder);
			} else {
				this.holder = (ViewHolder) convertView.getTag();
			}
			// Captured by the rl and iv2 click handlers, which tie them to the row object bound at
			// this time.
			final SendAddress sendAddress = this.mInfos.get(position);
			this.setView(position, this.holder);
			this.holder.tv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the other handlers, this looks up the row by position at click time
					// and shows its full address in a dialog.
					DialogUtils.getTextDl(
							SendPeopleListActivity.this.mContext,
							SendPeopleListActivity.this.adapter.mInfos.get(
									position).getAddress(), true);
				}
			});
			this.holder.rl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggling the flag and notifying makes setView redraw the circle icon; this
					// flag is what getAllDelete and updaeList read.
					boolean select = sendAddress.isSelect();
					sendAddress.setSelect(!select);
					SendPeopleListActivity.this.adapter.notifyDataSetChanged();
				}
			});

			this.holder.iv2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the edit page with this row's address and its position.
					StartActivityUtils.startUpdateSendRange(
							SendPeopleListActivity.this.mContext, sendAddress,
							position);
				}

			});
			return convertView;
		}

		private void setView(int pos, ViewHolder holder) {
			// Reads through the outer activity's adapter field, which holds this same adapter
			// instance.
			SendAddress s = SendPeopleListActivity.this.adapter.mInfos.get(pos);
			if (s.isSelect()) {
				holder.iv1.setImageResource(R.drawable.pic_cicle_press);
			} else {
				holder.iv1.setImageResource(R.drawable.pic_cicle_no_press);
			}
			holder.tv1.setText(s.getAddress());
		}

	}
}
