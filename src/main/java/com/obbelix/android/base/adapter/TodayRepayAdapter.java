/*
 * Backs a list of today's repayment entries. getView fills a recycled row from a TodayRepayModel
 * in the adapter's list, and onItemClick opens LoanDetailActivity for the tapped entry. Callers
 * fill the list through getReapyLis; the adapter never adds to it itself. Rows reuse their views
 * through a ViewHolder stored as the row tag, so every field is set again on each bind.
 */
package com.obbelix.android.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.TodayRepayModel;
import com.obbelix.android.investment.LoanDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日回款适配器
 */
public class TodayRepayAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private BaseActivity activity;
	/**
	 * Mutable backing list shared with callers through getReapyLis; after changing it they must
	 * call notifyDataSetChanged so the list view redraws.
	 */
	private List<TodayRepayModel> reapyLis = new ArrayList<TodayRepayModel>();

	/**
	 * 构造方法
	 * 
	 * @param activity
	 */
	public TodayRepayAdapter(BaseActivity activity) {

		this.activity = activity;
	}

	@Override
	public int getCount() {
		return reapyLis.size();
	}

	@Override
	public TodayRepayModel getItem(int position) {
		return reapyLis.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever entries are inserted or reordered.
		return position;
	}

	/**
	 * Caches the row's views so findViewById runs only once per inflated row.
	 */
	private class ViewHolder {
		private TextView title_img;
		private TextView title;
		private TextView repay_state;
		private TextView investAmounts;
		private TextView currStage;
		private TextView currIncome;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_today_repay_proj, null);
			holder = new ViewHolder();
			holder.title_img = (TextView) convertView.findViewById(R.id.title_img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.repay_state = (TextView) convertView.findViewById(R.id.repay_state);
			holder.investAmounts = (TextView) convertView.findViewById(R.id.investAmounts);
			holder.currStage = (TextView) convertView.findViewById(R.id.currStage);
			holder.currIncome = (TextView) convertView.findViewById(R.id.currIncome);

			// The tag carries the holder to the else branch when this row comes back as
			// convertView.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TodayRepayModel model = getItem(position);
		String type = model.getProtype();
		// recycled rows may have the tag hidden from a previous item
		holder.title_img.setVisibility(View.VISIBLE);
		// Type codes 1, 2, 3, 25 and 5 each pick a tag text; any other code hides the tag view
		// entirely.
		if (type.equals("1")) {
			holder.title_img.setText(R.string.item_tag_qi);
		} else if (type.equals("2")) {
			holder.title_img.setText(R.string.item_tag_fang);
		} else if (type.equals("3")) {
			holder.title_img.setText(R.string.item_tag_che);
		}else if (type.equals("25")) {
			holder.title_img.setText(R.string.item_tag_shu);
		} else if (type.equals("5")) {
			holder.title_img.setText(R.string.item_tag_xin);
		} else {
			holder.title_img.setVisibility(View.GONE);
		}
		holder.title.setText(model.getBorrowTitle());
		holder.investAmounts.setText(model.getInvestAmounts());
		holder.currIncome.setText(model.getCurrIncome());
		holder.currStage.setText(model.getRepayPeriod());
		// Only the exact string "0" counts as pending and is shown in black; any other value, null
		// included, shows the repaid text in green.
		if ("0".equals(model.getRepayState())) {
			holder.repay_state.setText("待回款");
			holder.repay_state.setTextColor(activity.getResources().getColor(R.color.black));
		} else {
			holder.repay_state.setText("已回款");
			holder.repay_state.setTextColor(activity.getResources().getColor(R.color.green));
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, LoanDetailActivity.class);
		// The click position indexes straight into the backing list.
		TodayRepayModel model = getItem(position);
		intent.putExtra("main_investment_loan_id", model.getLoanId());
		// The period is split as "current/total". A repaid entry whose two parts match, e.g.
		// "12/12", opens with state 5. "3/12", any pending entry, or a string without exactly one
		// slash gets state 4.
		String[] strs = model.getRepayPeriod().split("/");
		if(!"0".equals(model.getRepayState()) && strs.length == 2 && strs[0].equals(strs[1])) {
			intent.putExtra("state", 5);
		} else {
			intent.putExtra("state", 4);
		}
		activity.startActivity(intent);
	}

	public List<TodayRepayModel> getReapyLis() {
		return reapyLis;
	}
}
