/*
 * Lists SendItemModel entries as item_send_manager rows, showing the stage name, the address and a
 * distance text in metres or kilometres. setData copies a new list into the adapter and refreshes
 * it. Each row's button opens a selection dialog whose two callbacks start either the scan-and-pay
 * screen or the confirm-send screen for that row's model.
 */
package com.alderia.kdyg.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.model.SendItemModel;
import com.alderia.kdyg.service.interfaces.CallBack;
import com.alderia.kdyg.service.utils.DialogUtils;
import com.alderia.kdyg.service.utils.MyMethods;
import com.alderia.kdyg.service.utils.StartActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class SendManagerAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List<SendItemModel> models;
	ViewHolder holder;
	Context mContext;

	public SendManagerAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null argument leaves the current rows unchanged; otherwise the contents are replaced
	 * inside the adapter's own ArrayList instead of keeping the caller's list.
	 */
	public void setData(List<SendItemModel> newModels) {

		if (null != newModels) {
			if (models == null) {
				models = new ArrayList<SendItemModel>();
			} else {
				models.clear();
			}
			models.addAll(newModels);

			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		// Zero rows until setData has received a non-null list.
		return models == null?0:models.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_send_manager, null);
			holder = new ViewHolder();
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv_1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv_2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv_3);
			holder.bt = (Button) convertView.findViewById(R.id.bt_1);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// setView writes through the holder field, not its viewHolder parameter; both are the same
		// object here because the field was set just above.
		setView(holder, position);

		return convertView;
	}

	private void setView(ViewHolder viewHolder, final int position) {
		final SendItemModel model = models.get(position);
		holder.tv1.setText(model.getStage_name());
		holder.tv3.setText(model.getStage_address());
		// getJuli below 1 takes the metre branch formatted by save2Double, and anything else takes
		// the kilometre branch formatted by save2Double2; e.g. 0.35 is labelled 米 and 2.5 is
		// labelled 千米.
		String juli;
		// 按距离大小选择米或千米显示；
		if (model.getJuli() < 1) {
			juli = "距离您"
					+ MyMethods.save2Double(model.getJuli()) + "米左右";
		} else {
			juli = "距离您"
					+ MyMethods.save2Double2(model.getJuli()) + "千米左右";
		}
		holder.tv2.setText(juli);

		holder.bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The first callback starts the scan-and-pay screen and the second the
				// confirm-send screen with null as its second argument; getSelectGetType decides
				// which dialog button fires each.
				DialogUtils.getSelectGetType(mContext, "确认存件需要进行的操作", new CallBack() {

					@Override
					public Object callBack(Object arg0) {
						StartActivityUtils.startScanPayForSend(mContext, model);
						return null;
					}
				}, new CallBack() {

					@Override
					public Object callBack(Object arg0) {
						StartActivityUtils.startSureSend(mContext, null,model);
						return null;
					}
				});
			}
		});
	}

	class ViewHolder {

		TextView tv1;
		TextView tv2;
		TextView tv3;
		Button bt;
	}

}
