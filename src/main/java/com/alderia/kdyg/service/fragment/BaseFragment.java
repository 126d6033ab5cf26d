/*
 * Base for fragments that supply a layout id and an init step. onCreateView inflates the layout,
 * stores the host activity as mContext and then calls init; it calls reviewState only when there
 * is saved state to restore.
 */
package com.alderia.kdyg.service.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment{

	protected View mView;
	
	protected Context mContext;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(getContentRes(), null);
		// Set before init, so subclasses can already use mContext there.
		mContext = this.getActivity();
		init(mView);
		if(savedInstanceState != null){
			reviewState(savedInstanceState);
		}
		return mView;
	}
	
	protected abstract int getContentRes();

	protected abstract void init(View view);
	
	protected abstract void reviewState(Bundle savedInstanceState);
	
}
