/*
 * Renders rows for a list of pending-send items and switches each row between two modes based on
 * the inherited isSendGroupMsg flag. In group-message mode a row shows a checkbox image bound to
 * its item's select flag in the inherited mInfos list, and tapping the row flips that flag.
 * Otherwise the row shows two action texts that open dialogs through DialogUtils and report the
 * result with short toasts. Views are inflated once and cached in a ViewHolder stored as the
 * view's tag, so every mode-dependent property must be reset on each getView call.
 */
package com.alderia.kdyg.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.interfaces.CallBack;
import com.alderia.kdyg.service.utils.DialogUtils;
import com.alderia.kdyg.service.utils.T;

public class sendType2Adapter extends GetBaseAdapter {
	
	ViewHolder holder;
	
	/**
	 * mContext is inherited from GetBaseAdapter; getView needs it for inflating and for the dialog
	 * and toast callbacks.
	 */
	public sendType2Adapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		return 0;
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
		if( convertView == null ){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_get_3, null);
			holder = new ViewHolder();
			holder.ivChat = (ImageView) convertView.findViewById(R.id.view_chat_1);
			holder.ivPhone = (ImageView) convertView.findViewById(R.id.view_phone_1);
			holder.ivType = (ImageView) convertView.findViewById(R.id.view_image_type);
			holder.ivSelect = (ImageView) convertView.findViewById(R.id.view_image_select);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.view_text_phone);
			holder.tvName = (TextView) convertView.findViewById(R.id.view_text_top_1);
    		holder.tvAddress = (TextView) convertView.findViewById(R.id.view_text_1_2);
    		holder.tvTitle = (TextView) convertView.findViewById(R.id.view_text_time);
    		holder.tvCommit1 = (TextView) convertView.findViewById(R.id.view_text_send_msg);
    		holder.tvCommit2 = (TextView) convertView.findViewById(R.id.view_text_get);
    		// The waiting-to-send icon is the same for every row, so it is set only when the view
    		// is first inflated, and recycled views keep it.
    		holder.ivType.setVisibility(View.VISIBLE);
    		holder.ivType.setImageResource(R.drawable.pic_wait_send);
    		convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the visibility of both action texts and of the checkbox, so a recycled
		// row never keeps the other mode's layout.
		if(isSendGroupMsg){
			setSendGroupMsgItemView(holder,position,convertView);
		}else{
			holder.tvCommit1.setVisibility(View.VISIBLE);
    		holder.tvCommit2.setVisibility(View.VISIBLE);
    		holder.ivSelect.setVisibility(View.GONE);
		}
		
		// Listeners are attached on every call, replacing those left from the position the
		// recycled view last showed.
		holder.tvCommit1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.getSendMsg(mContext,false,new CallBack() {
					@Override
					public Object callBack(Object arg) {
						return null;
					}
				}, new CallBack() {  
					// The second callback receives the dialog's result and shows its string form
					// as a short toast.
					@Override
					public Object callBack(Object arg) {
						String msg = arg.toString();
						T.showShort(mContext, msg);
						return null;
					}
				});
			}
		});
		
		holder.tvCommit2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DialogUtils.getSelectGetType(mContext,
						null, 
						new CallBack() {
							@Override
							public Object callBack(Object arg) {
								T.showShort(mContext, "left");
								return null;
							}
						},
						new CallBack() {
							@Override
							public Object callBack(Object arg) {
								T.showShort(mContext, "right");
								return null;
							}
						});
			}
		});
		
		return convertView;
	}
	
	private void setSendGroupMsgItemView(final ViewHolder holder,final int position,View convertView){
		holder.tvCommit1.setVisibility(View.GONE);
		holder.tvCommit2.setVisibility(View.GONE);
		holder.ivSelect.setVisibility(View.VISIBLE);
		// position must be within mInfos, and the stored flag rather than the view decides the
		// image, so recycled rows show the right state.
		if(mInfos.get(position).isSelect()){
			holder.ivSelect.setImageResource(R.drawable.pic_square_check);
		}else{
			holder.ivSelect.setImageResource(R.drawable.pic_square_no_check);
		}
		
		// Tapping the row toggles the item's selection
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the holder passed in, not the adapter's holder field, because each later
				// getView call overwrites that field.
				ImageView iv = holder.ivSelect;
				// The flag is written back to the item so it survives scrolling; for example, an
				// unselected item becomes selected and shows the checked image.
				boolean select = !mInfos.get(position).isSelect();
				mInfos.get(position).setSelect(select);
				if(select){
					iv.setImageResource(R.drawable.pic_square_check);
				}else{
					iv.setImageResource(R.drawable.pic_square_no_check);
				}
			}
		});
	}
	
    /**
     * Caches child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
    	ImageView ivChat;
    	ImageView ivPhone;
    	ImageView ivType;
    	ImageView ivSelect;
    	TextView tvName;
    	TextView tv1;
    	TextView tvAddress;
    	TextView tvTitle;
    	TextView tvPhone;
    	TextView tvCommit1;
    	TextView tvCommit2;
    }
}
