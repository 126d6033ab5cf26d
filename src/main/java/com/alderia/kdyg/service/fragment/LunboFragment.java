/*
 * Shows one carousel slide. init finds the image view, passes it to MyHttpUtils.showImage together
 * with R.color.black, and attaches a click listener with an empty body. newIntance and
 * setParameter only store values in fields, and init reads none of them.
 */
package com.alderia.kdyg.service.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.LunBo;

public class LunboFragment extends BaseFragment
{

	ImageView guidImg;
	private int guideImgRes;
	// 显示页码
	private int pageNum;
	// 跳过按钮
	private View enterBtn;
	private LunBo lunBo;
	LinearLayout lin;
	@Override
	protected int getContentRes()
	{
		return R.layout.fragment_lunbo;
	}

	@Override
	protected void init(View v) {
		guidImg = (ImageView) v.findViewById(R.id.guidImg);
		MyHttpUtils httpUtils = new MyHttpUtils(getActivity());
		httpUtils.showImage("",guidImg,R.color.black);
		guidImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}  

	/**
	 * Keeps the slide model in a plain field rather than in the arguments Bundle.
	 */
	public static LunboFragment newIntance(LunBo lunBo){
		LunboFragment f = new LunboFragment();
		f.lunBo = lunBo;
		return f;
	}
	/**
	 * Stores a resource id and page number; nothing shown reads them.
	 */
	public void setParameter(int guideImgRes, int pageNum){
		this.guideImgRes = guideImgRes;
		this.pageNum = pageNum;
	} 

	@Override
	protected void reviewState(Bundle savedInstanceState)
	{
	}
}
