// Stand-in for daimajia AndroidSwipeLayout (com.daimajia.swipe.adapters.BaseSwipeAdapter): a BaseAdapter whose rows
// hold a SwipeLayout; it makes each row once (generateView), fills it on every bind (fillValues) and tracks open rows.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class BaseSwipeAdapter extends BaseAdapter {

	private Attributes.Mode mode = Attributes.Mode.Multiple;
	private final Map<SwipeLayout, Integer> positions = new WeakHashMap<SwipeLayout, Integer>();
	private final Set<Integer> openPositions = new HashSet<Integer>();
	private boolean binding;

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		}
		View found = v.findViewById(getSwipeLayoutResourceId(position));
		if (!(found instanceof SwipeLayout)) {
			throw new IllegalStateException("can not find SwipeLayout in target view");
		}
		SwipeLayout swipeLayout = (SwipeLayout) found;
		if (!positions.containsKey(swipeLayout)) {
			swipeLayout.setSwipeListener(new SwipeLayout.SwipeListener() {

				@Override
				public void onOpen(SwipeLayout layout) {
					if (binding) {
						return;
					}
					if (mode == Attributes.Mode.Single) {
						for (SwipeLayout other : new ArrayList<SwipeLayout>(positions.keySet())) {
							if (other != layout) {
								other.close();
							}
						}
						openPositions.clear();
					}
					openPositions.add(positions.get(layout));
				}

				@Override
				public void onClose(SwipeLayout layout) {
					if (binding) {
						return;
					}
					openPositions.remove(positions.get(layout));
				}
			});
		}
		// 复用的行按新位置的状态开合
		binding = true;
		if (openPositions.contains(position)) {
			swipeLayout.open();
		} else {
			swipeLayout.close();
		}
		binding = false;
		positions.put(swipeLayout, position);
		fillValues(position, v);
		return v;
	}

	public void setMode(Attributes.Mode mode) {
		this.mode = mode;
	}

	public void closeAllItems() {
		for (SwipeLayout layout : new ArrayList<SwipeLayout>(positions.keySet())) {
			layout.close();
		}
		openPositions.clear();
	}
}
