/*
 * Shows invited friends with their registration time and either a red-envelope amount or a
 * not-opened-account label. Rows come from the public friendList, which callers fill directly or
 * through getFriendList before calling notifyDataSetChanged.
 */
package com.obbelix.android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.InviteFriendListModel;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendListAdapter extends BaseAdapter {
	
	/**
	 * Starts empty, so the list shows no rows until it is filled.
	 */
	public List<InviteFriendListModel> friendList = new ArrayList<>();
	private BaseActivity context;
	
	public InviteFriendListAdapter(BaseActivity context) {
		this.context=context;
	}

	public List<InviteFriendListModel> getFriendList() {
		return friendList;
	}

	@Override
	public int getCount() {
		
		return friendList.size();
	}

	@Override
	public InviteFriendListModel getItem(int position) {
	
		return friendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		InviteFriendListModel model = getItem(position);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_friend_list, null);
			holder = new ViewHolder();

			holder.friend_name = (TextView) convertView.findViewById(R.id.friend_name);
			holder.registe_time = (TextView) convertView.findViewById(R.id.registe_time);
			holder.red_package_amount = (TextView) convertView.findViewById(R.id.red_package_amount);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.friend_name.setText("好友：" + model.getFriendName());
		holder.registe_time.setText(model.getRegisteTime() + " 注册");
		
		boolean hasAccountOpen = false;
		
		// A friend counts as opened if any amount was paid or the authorized flag is 1. For
		// example, amount 0.0 with authorized 1 shows "0.0元红包" in dark orange, while amount 0.0
		// with authorized 0 shows "未开户" in grey.
		if (model.getAmount() > 0.0 || model.getAuthorized() == 1) {
			hasAccountOpen = true;
		}
		
		if (hasAccountOpen) {
			holder.red_package_amount.setText(model.getAmount() + "元红包");
			// Each branch sets both text and color, so a recycled row does not keep the previous
			// row's color.
			holder.red_package_amount.setTextColor(context.getResources().getColor(R.color.orange_dark));
		} else {
			holder.red_package_amount.setText("未开户");
			holder.red_package_amount.setTextColor(context.getResources().getColor(R.color.black_light));
		}
		
		return convertView;
	}

	private class ViewHolder {

		private TextView friend_name;	//好友名称
		private TextView registe_time;	//注册时间
		private TextView red_package_amount;	//红包金额
	}


}
