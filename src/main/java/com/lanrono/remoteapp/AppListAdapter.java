/*
 * Feeds the manageApps list from its apps field: each row is inflated from app_item and shows one
 * entry's icon, label and class name. No copy of the data is kept, so count and items follow
 * whatever owner.apps holds at call time, and a null list reads as empty.
 */
package com.lanrono.remoteapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrono.remoteapp.app.AppInfo;

/**
 * 列表项数据适配器
 */
public final class AppListAdapter extends BaseAdapter {
	final manageApps owner;
	
	private int offset = 0;

	public AppListAdapter(manageApps activity) {
		super();
		owner = activity;
	}

	@Override
	public final int getCount() {
		return owner.apps != null ? owner.apps.size() : 0;
	}

	@Override
	public final Object getItem(int i) {
		return owner.apps != null ? owner.apps.get(i) : null;
	}

	@Override
	public final long getItemId(int i) {
		return 0L;
	}

	// 重写getView方法，该方法在控件显示前被调用
	@Override
	public final View getView(int position, View view, ViewGroup parent) {

		// A new row is inflated on every call; the view passed in is not reused.
		View row = owner.getLayoutInflater().inflate(R.layout.app_item, null);
		// 获取该对象中的控件对象
		ImageView iconView = row.findViewById(R.id.imageViewCommonImg);
		TextView titleView = row.findViewById(R.id.textViewCommonTitle);
		TextView pathView = row.findViewById(R.id.textViewCommonPath);

		int index = offset + position;
		// 判断列表存在数据且索引号存在时
		if (owner.apps != null && owner.apps.size() > 0 && index < owner.apps.size()) {

			// 获取对应索引号的行对象
			AppInfo appinfo = owner.apps.get(position);
			// 将数据显示在控件上
			iconView.setImageDrawable(appinfo.getIcon());
			titleView.setText(appinfo.getLabel());
			pathView.setText(appinfo.getClassName());

		}

		return row;
	}
}
