/*
 * Lists increase coupons from a list the caller owns and, when selection is enabled, tracks one
 * chosen coupon. getView picks the layout and badge from fragmentType and draws the selected row
 * highlighted. onItemClick toggles the selection, reports it to InvestmentSelectRollActivity and
 * redraws the list. getSelectModel and setSelectModel let the host read or preset the choice.
 */
package com.obbelix.android.base.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.IncreaseModel;
import com.obbelix.android.investment.InvestmentSelectRollActivity;

import java.util.List;

public class IncreaseRollAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private List<IncreaseModel> increaseList;
	private BaseActivity context;
	private int fragmentType;
	/**
	 * Flag values for items; only INCREASEROLL_USED is compared in this adapter, against each
	 * item's flag.
	 */
	public static final byte INCREASEROLL_NORMAL = 0;
	public static final byte INCREASEROLL_HISTORY = 1;
	public static final byte INCREASEROLL_USED = 2;
	public static final byte INCREASEROLL_EXPIRY = 3;
	private boolean isNeedSelect;	//是否需要选择
	
	/**
	 * Current choice, or null for none; it is matched to items by getItemId, not by reference.
	 */
	private IncreaseModel selectModel;
	public IncreaseRollAdapter(BaseActivity context, int fragmentType, List<IncreaseModel> increaseList, boolean isNeedSelect ) {
		this.context = context;
		this.fragmentType = fragmentType;
		// The list is held, not copied, so changes the caller makes show up after
		// notifyDataSetChanged.
		this.increaseList = increaseList;
		this.isNeedSelect = isNeedSelect;
	}
	
	public IncreaseModel getSelectModel() {
		return selectModel;
	}
	
	public void setSelectModel(IncreaseModel selectModel) {
		this.selectModel = selectModel;
	}

	@Override
	public int getCount() {
		return increaseList.size();
	}

	@Override
	public IncreaseModel getItem(int position) {
		return increaseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		IncreaseModel item = getItem(position);
				
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			
			// Type 0 gets the normal layout; every other type uses the history layout.
			convertView = inflater.inflate( fragmentType == 0 ? R.layout.item_increase_roll_normal : R.layout.item_increase_roll_history, null);

			holder = new ViewHolder();
			holder.increase= (TextView) convertView.findViewById(R.id.increase);
			holder.title = (TextView) convertView
					.findViewById(R.id.title);
			holder.describe = (TextView) convertView
					.findViewById(R.id.describe);
			holder.validityTime = (TextView) convertView
					.findViewById(R.id.validityTime);
			holder.select_img = (ImageView) convertView
					.findViewById(R.id.select_img);
			holder.select_bg_layout = convertView.findViewById(R.id.select_bg_layout);
			holder.select_layout= convertView.findViewById(R.id.select_layout);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		
		holder.title.setText(item.getTitle());
		// A start of A and an end of B render as "•A至B可用".
		holder.describe.setText("•" + item.getDescribe());
		holder.increase.setText(item.getIncrease() + "");
		holder.validityTime.setText("•" + item.getStartTime() + "至"
				+ item.getValidityTime() + "可用");
		
		// Type 1 rows only show a status badge: used when the flag equals INCREASEROLL_USED,
		// expired for any other flag.
		if (fragmentType == 1) {
			if (item.getFlag() == INCREASEROLL_USED) {
				holder.select_img.setImageResource(R.mipmap.increase_roll_use);	//已使用
			} else {
				holder.select_img.setImageResource(R.mipmap.increase_roll_lose);	//已失效
			}
		} else {
			if (isNeedSelect) {
				holder.select_layout.setVisibility(View.VISIBLE);
				// Both branches set the image and the background, so a recycled row never keeps
				// the highlight of the item it showed last.
				if (selectModel != null && item.getItemId() == selectModel.getItemId() ) {
					holder.select_img.setImageResource(R.drawable.increase_roll_select);
					holder.select_bg_layout.setBackgroundColor(context.getResources().getColor(R.color.orange_light));
				} else {
					holder.select_img.setImageResource(R.drawable.increase_roll_cancel);
					holder.select_bg_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
			} else {
				holder.select_layout.setVisibility(View.GONE);
				
			}
		
		
		}
		
		return convertView;
	}

	private class ViewHolder {
		private TextView increase;
		private TextView title;
		private TextView describe;
		private TextView validityTime;
		private ImageView select_img;
		private View select_layout;
		private View select_bg_layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IncreaseModel increaseModel = getItem(position);
		// Clicking the selected coupon clears the choice, and clicking any other coupon replaces
		// it. For example, with A selected, clicking A gives null, and then clicking B gives B.
		if(selectModel!=null && selectModel.getItemId()==increaseModel.getItemId()){
			selectModel=null;
		}else {
			selectModel=increaseModel;
		}

		// 同步选中记录
		if (context instanceof InvestmentSelectRollActivity) {
			InvestmentSelectRollActivity chooseRollActivity = (InvestmentSelectRollActivity)context;
			SharedPreferences prefs = context.getSharedPreferences();
			SharedPreferences.Editor editor = prefs.edit();
			// Resets the cancel flag before the activity rebuilds its selection bar with the new
			// choice, which may be null.
			editor.putBoolean("cancel_select_roll_key", false);
			editor.commit();
			chooseRollActivity.initSelectLayout(selectModel);
		}
		
		// Needed so that every visible row redraws its select icon, not only the row that was
		// clicked.
		notifyDataSetChanged();
		
	}

}
