/*
 * Shows a history list whose adapter always reports 50 rows and binds no data to them. Each row
 * inflates item_send_history and caches its views in a ViewHolder: two top and bottom texts plus
 * two ViewPeople groups of three texts and two images each. Tapping any row opens the order detail
 * screen. newIntance stores the type value directly in a field.
 */
package com.alderia.kdyg.service.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.utils.StartActivityUtils;

import java.util.HashMap;
import java.util.Map;

public class HistorySendFragment extends BaseFragment
{
	ListView listView;
	/**
	 * Type values passed to newIntance.
	 */
	public static final int TYPE_1 = 1, TYPE_2 = 2;
	int type;

	/**
	 * The type is kept in a plain field, not in the arguments Bundle that SendFragment uses.
	 */
	public static HistorySendFragment newIntance(int type){
		HistorySendFragment f = new HistorySendFragment();
		f.type = type;
		return f;
	}
	
	@Override
	protected int getContentRes()
	{
		return R.layout.activity_send_people_list;
	}

	@Override
	protected void init(View v)
	{
		listView = (ListView) v.findViewById(R.id.listView1);
		// The adapter needs no data source, because getCount returns a fixed 50, getItem returns
		// null and getItemId returns 0.
		Adapter adapter = new Adapter();
		listView.setAdapter(adapter);
	}

	private void getInfoFromServer()
	{
		MyHttpUtils h = new MyHttpUtils(mContext);
		Map<String, String> m = new HashMap<String, String>();
		m.put("", "");
		h.doPost("http://203.0.113.1:8088/expressage_api/rbac/sys", m, new MyHttpUtils.HttpCallback()
		{
			@Override
			public void over(ResponseModel rm)
			{
				if(rm.isOk()){
					
				}
			}
		}, true, true);
	}

	@Override
	protected void reviewState(Bundle savedInstanceState)
	{

	}

	class Adapter extends BaseAdapter
	{
		/**
		 * Shared by every getView call and overwritten on each one; only the holder stored as a
		 * view's tag belongs to that row.
		 */
		ViewHolder holder;

		@Override
		public int getCount()
		{
			return 50;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row inflates the layout, looks up every child view once and stores the holder
			// as the tag. A recycled row reads the holder back from the tag instead of searching
			// again.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_send_history, null);
				holder = new ViewHolder();
				holder.tvTop = (TextView) convertView.findViewById(R.id.view_text_top);
				holder.tvBottom = (TextView) convertView.findViewById(R.id.view_text_bottom);

				holder.vp1.tv1 = (TextView) convertView.findViewById(R.id.view_text_top_1);
				holder.vp1.tv2 = (TextView) convertView.findViewById(R.id.view_text_time);
				holder.vp1.tv3 = (TextView) convertView.findViewById(R.id.view_text_1_1);
				holder.vp1.iv1 = (ImageView) convertView.findViewById(R.id.view_chat_1);
				holder.vp1.iv2 = (ImageView) convertView.findViewById(R.id.view_phone_1);

				holder.vp2.tv1 = (TextView) convertView.findViewById(R.id.view_text_2);
				holder.vp2.tv2 = (TextView) convertView.findViewById(R.id.view_text_3);
				holder.vp2.tv3 = (TextView) convertView.findViewById(R.id.view_text_2_1);
				holder.vp2.iv1 = (ImageView) convertView.findViewById(R.id.view_chat);
				holder.vp2.iv2 = (ImageView) convertView.findViewById(R.id.view_phone);
				
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// A new listener is set on every call, replacing any listener from a recycled row.
			// Every row opens the same screen without passing its position.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					StartActivityUtils.startOrderDetail(mContext);
				}
			});
			return convertView;
		}
		class ViewHolder{
			TextView tvTop;
			TextView tvBottom;
			
			/**
			 * vp1 is filled from the ids ending in _1 and the top or time views; vp2 is filled
			 * from the second set of ids.
			 */
			ViewPeople vp1 = new ViewPeople();
			ViewPeople vp2 = new ViewPeople();
		}
		
		class ViewPeople{
			TextView tv1, tv2,tv3;
			ImageView iv1,iv2;
		}
	}
}
