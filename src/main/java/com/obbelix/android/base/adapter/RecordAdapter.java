/*
 * Renders investment records for a tab chosen by fragmentType. Type 1 shows the invested amount
 * with a progress circle, types 2 and 3 show the real amount with a button to the repayment
 * screen, and a click on any row opens the loan detail screen. The list is held by reference, and
 * the click listeners are bound anew in each getView so they use the current position.
 */
package com.obbelix.android.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.account.RepaymentActivity;
import com.obbelix.android.base.model.InvestmentRecordModel;
import com.obbelix.android.base.view.CirclePercentView;
import com.obbelix.android.investment.LoanDetailActivity;

import java.util.ArrayList;

public class RecordAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<InvestmentRecordModel> list;
	/**
	 * The values 1, 2 and 3 select display modes; other values show only the shared fields.
	 */
	private int fragmentType;

	public RecordAdapter(Context context, ArrayList<InvestmentRecordModel> list, int fragmentType) {
		this.context = context;
		this.list = list;
		this.fragmentType = fragmentType;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			/*
			 * 声明并初始化ViewHolder，即ListView的item的UI布局 然后把所有控件和资源一一对应
			 */
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.investmentrecords_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.total = (TextView) convertView.findViewById(R.id.total);
			holder.company = (TextView) convertView.findViewById(R.id.company);
			holder.timeLimit = (TextView) convertView.findViewById(R.id.timeLimit);
			holder.timeLimitUnit = (TextView) convertView.findViewById(R.id.timeLimitUnit);
			holder.circlePercent_num = (CirclePercentView) convertView.findViewById(R.id.circlePercent_num);
			holder.record_investing = (Button) convertView.findViewById(R.id.record_investing);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(list.get(position).getBorrowTitle());
		holder.company.setText("元");
		// Unit by isDayThe: 1 means months and 2 means days; any other value leaves the unit text
		// untouched.
		if(list.get(position).getIsDayThe()==1){
			holder.timeLimitUnit.setText("个月");
		}else if (list.get(position).getIsDayThe()==2){
			holder.timeLimitUnit.setText("天");
		}
		holder.timeLimit.setText(list.get(position).getDeadline() + "");
		if (fragmentType == 1) {
			holder.total.setText(list.get(position).getInvestAmount());

			// Progress as a fraction: schedules of 45 gives 0.45f on the circle, since the cast
			// makes this a float division.
			float num=(float)list.get(position).getSchedules()/100;
			holder.circlePercent_num.setPercent(num);
		} else if (fragmentType == 2 || fragmentType==3) {
			holder.total.setText(list.get(position).getRealAmount());
			holder.circlePercent_num.setVisibility(View.GONE);
			holder.record_investing.setVisibility(View.VISIBLE);
			holder.record_investing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, RepaymentActivity.class);
					intent.putExtra("borrowId", list.get(position).getBorrowId());
					intent.putExtra("investid", list.get(position).getInvestid());
					// Passes the tab type on, so RepaymentActivity receives 2 or 3 along with the
					// borrow and invest ids, the title and the product type.
					intent.putExtra("investType", fragmentType);
					intent.putExtra("name", list.get(position).getBorrowTitle());
					intent.putExtra("protype", list.get(position).getProtype());
					context.startActivity(intent);
				}
			});
		}
		// Set for every type, replacing any listener from an earlier position when the view is
		// recycled.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LoanDetailActivity.class);
				intent.putExtra("main_investment_loan_id", list.get(position).getBorrowId());
				intent.putExtra("state", list.get(position).getBorrowStatus());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public CirclePercentView circlePercent_num;
		public TextView title;// 标题
		public TextView total;
		public TextView company;
		public TextView timeLimit;
		public TextView timeLimitUnit;
		public Button record_investing;
	}
}
