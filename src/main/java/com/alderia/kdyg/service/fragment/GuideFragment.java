/*
 * Shows one page of the intro ViewPager. setParameter must supply the image resource, page number
 * and pager before onCreateView, because initUI reads them when the view is built. The image is
 * decoded at full size and set as the page background. Page number 3 also shows an enter button
 * that opens SignInActivity and finishes the host activity. onDestroy recycles the decoded bitmap.
 */
package com.alderia.kdyg.service.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.activity.SignInActivity;

public class GuideFragment extends Fragment
{

	LinearLayout guidImg;
	private int guideImgRes;
	// 显示页码
	private int pageNum;
	// 跳过按钮
	private View enterBtn;
	// 顶级view
	protected View view;

	private ViewPager viewPager;
	Handler handler;

	// 初始化view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_guide, container,
				false);
		initUI();
		return view;
	}

	/**
	 * Must be called before the fragment's view is created, since initUI reads guideImgRes and
	 * pageNum at that point.
	 */
	public void setParameter(int guideImgRes, int pageNum, ViewPager viewPager)
	{
		this.guideImgRes = guideImgRes;
		this.pageNum = pageNum;
		this.viewPager = viewPager;
	}

	/**
	 * Logs and returns the pager's current page index; it needs the pager passed to setParameter.
	 */
	public int getCurItem()
	{
		Log.e("aa", viewPager.getCurrentItem() + "");
		return viewPager.getCurrentItem();
	}

	BitmapUtils bitmapUtils;
	Bitmap guideBitmap;

	// 初始化控件和内容
	@SuppressWarnings("deprecation")
	public void initUI()
	{
		bitmapUtils = new BitmapUtils(getActivity());
		enterBtn = view.findViewById(R.id.enterBtn);
		guidImg = (LinearLayout) view.findViewById(R.id.guidImg);
		
		BitmapFactory.Options options = new BitmapFactory.Options();

		// A sample size of 1 decodes the image at its full resolution with no downscaling.
		options.inSampleSize = 1;

		guideBitmap = BitmapFactory.decodeResource(getResources(),
				guideImgRes, options);
		Drawable drawable = new BitmapDrawable(guideBitmap);
		guidImg.setBackgroundDrawable(drawable);
		// Only the page numbered 3 gets the enter button; on other pages it keeps whatever
		// visibility the layout gives it.
		if (pageNum == 3)
		{
			enterBtn.setVisibility(View.VISIBLE);
			enterBtn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					startActivity(new Intent(getActivity(),
							SignInActivity.class));
					getActivity().finish();
				}

			});
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The null check covers a fragment destroyed before initUI decoded anything; recycle frees
		// the bitmap's pixel memory.
		if (guideBitmap != null)
		{
			guideBitmap.recycle();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
}
