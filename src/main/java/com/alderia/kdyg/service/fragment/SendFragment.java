/*
 * Shows a pull-to-refresh list whose adapter depends on a type. newIntance puts the type into the
 * arguments Bundle, and init reads it back to choose sendType1Adapter or sendType2Adapter. Tapping
 * an item opens the server order detail screen. The group-message methods cast the adapter to
 * sendType2Adapter, so they only apply to instances created with TYPE_2.
 */
package com.alderia.kdyg.service.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.adapter.GetBaseAdapter;
import com.alderia.kdyg.service.adapter.sendType1Adapter;
import com.alderia.kdyg.service.adapter.sendType2Adapter;
import com.alderia.kdyg.service.utils.StartActivityUtils;

public class SendFragment extends BaseFragment
{

	PullToRefreshListView listView;
	public GetBaseAdapter adapter;

	public static final int TYPE_1 = 1, TYPE_2 = 2;
	private int mType;

	public static SendFragment newIntance(int type)
	{
		SendFragment f = new SendFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		f.setArguments(bundle);
		return f;
	}

	public SendFragment()
	{
		super();
	}

	@Override
	protected int getContentRes()
	{
		return R.layout.activity_pushrefresh_list;
	}

	@Override
	protected void init(View v)
	{
		// Requires the fragment to have been created through newIntance; without arguments
		// getArguments() is null and this call throws.
		mType = getArguments().getInt("type");
		listView = (PullToRefreshListView) v.findViewById(R.id.listView1);
		switch (mType)
		{
			case TYPE_1:
				adapter = new sendType1Adapter(mContext);
				break;
			case TYPE_2:
				adapter = new sendType2Adapter(mContext);
				break;
			// Any other type leaves adapter null, and the list is given a null adapter.
			default:
				break;
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				StartActivityUtils.startOrderDetailServer(mContext);
			}
		});
	}

	/**
	 * 显示群发消息按钮
	 * 
	 */
	public void setSendGroupMsgView()
	{
		// Valid only when this instance was created with TYPE_2, because only then is adapter a
		// sendType2Adapter.
		sendType2Adapter a = (sendType2Adapter) adapter;
		a.setSendGroupMsgView();
	}

	public void goneSendGroupMsgView()
	{
		sendType2Adapter a = (sendType2Adapter) adapter;
		a.goneSendGroupMsgView();
	}

	public void sendGroupMsg()
	{
		sendType2Adapter adapter = (sendType2Adapter) this.adapter;
		
	}

	@Override
	protected void reviewState(Bundle savedInstanceState)
	{

	}
}
