/*
 * Shows a centered dialog that sums up principal and interest repaid for this month or next, and
 * fills it from a server query. builder must run first to inflate the views and create the Dialog.
 * init then sets the labels for the chosen month, shows loading placeholders and posts a request
 * covering that month from its first to its last day. The response handler remembers which dialog
 * id and month it was sent for, and writes the four amounts only if the dialog still shows that
 * same selection, so a late answer to an earlier choice is dropped.
 */
package com.obbelix.android.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.StringFormat;
import com.obbelix.android.collection.CollectionFragment;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONObject;

public class CollectionMonthDialog {

	/**
	 * Rows for amounts still pending; these are shown only for the current month.
	 */
	private View collection_income_ing;
	private View collection_money_ing;

	private TextView collection_money_title;
	private TextView collection_money_value;

	private TextView collection_income_title;
	private TextView collection_income_value;

	private TextView collection_money_ing_value;
	private TextView collection_income_ing_value;

	private TextView dialog_title;

	private Context context;
	private Dialog dialog;
	private CollectionFragment fragment;

	/**
	 * Month of the latest init call; the handler compares against it and dialogid to drop stale
	 * replies.
	 */
	private String recMonth;
	private int dialogid;

	public CollectionMonthDialog(Context context, CollectionFragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}

	public CollectionMonthDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_collection_month, null);
		collection_income_ing = view.findViewById(R.id.collection_income_ing);
		collection_money_ing = view.findViewById(R.id.collection_money_ing);

		collection_money_title = (TextView) view
				.findViewById(R.id.collection_money_title);
		collection_money_value = (TextView) view
				.findViewById(R.id.collection_money_value);
		collection_income_title = (TextView) view
				.findViewById(R.id.collection_income_title);
		collection_income_value = (TextView) view
				.findViewById(R.id.collection_income_value);
		collection_money_ing_value = (TextView) view
				.findViewById(R.id.collection_money_ing_value);
		collection_income_ing_value = (TextView) view
				.findViewById(R.id.collection_income_ing_value);
		dialog_title = (TextView) view.findViewById(R.id.dialog_title);

		// 获取自定义Dialog布局中的控件
		view.findViewById(R.id.no_network_button).setOnClickListener(fragment);
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.MoreDialogStyle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.CENTER;
		win.setAttributes(lp);
		return this;
	}

	public boolean isShow() {
		if (dialog != null && dialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * id must be one of the two menu item ids; any other value skips the switch, keeps the earlier
	 * labels and queries the month of the current clock time.
	 */
	public void init(int id) {
		recMonth = null;
		Calendar cal = Calendar.getInstance();
		dialogid = id;
		switch (id) {
		case R.id.currMonthCollection: {
			collection_income_ing.setVisibility(View.VISIBLE);
			collection_money_ing.setVisibility(View.VISIBLE);
			collection_money_title.setText("本月回款本金：");
			collection_income_title.setText("本月回款利息：");
			dialog_title.setText("本月回款汇总");
			cal.setTimeInMillis(fragment.getCurrMonth().getTimeInMillis());
			break;
		}
		case R.id.nextMonthCollection: {
			collection_income_ing.setVisibility(View.GONE);
			collection_money_ing.setVisibility(View.GONE);
			collection_money_title.setText("下月回款本金：");
			collection_income_title.setText("下月回款利息 ：");
			dialog_title.setText("下月回款汇总");
			cal.setTimeInMillis(fragment.getCurrMonth().getTimeInMillis());
			// Calendar.MONTH is zero-based, so adding 1 gives the next month's index; December is
			// 11, becomes 12, and rolls over to January of the following year.
			int currMonth = cal.get(Calendar.MONTH) + 1;
			if (currMonth >= 12) {
				cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 1);
				cal.set(Calendar.MONTH, Calendar.JANUARY);
			} else {
				cal.set(Calendar.MONTH, currMonth);
			}
			break;
		}
		}
		// Day 1 is the start of the query range.
		cal.set(Calendar.DATE, 1);
		recMonth = StringFormat.DATE_DF_YYYY_MM.format(cal.getTime());

		collection_money_value.setText("加载中...");
		collection_income_value.setText("加载中...");
		collection_money_ing_value.setText("加载中...");
		collection_income_ing_value.setText("加载中...");

		RequestParamsBuilder params = new RequestParamsBuilder();
		params.put("token_key", fragment.getActivity().getToken().getTokenKey());
		// The current time in milliseconds serves as the call id.
		params.put("call_id", String.valueOf(System.currentTimeMillis()));
		params.put("ie", "UTF-8");
		params.put("format", "json");

		params.put("sdate", StringFormat.DATE_DF_YYYY_MM_DD.format(cal.getTime()));
		// getActualMaximum gives the month's real length, so a 30-day month ends on the 30th.
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		params.put("edate", StringFormat.DATE_DF_YYYY_MM_DD.format(cal.getTime()));

		String url = "https://www.lending.example/appQueryCurrMonthData.do";
		HttpRestClient.post(context, url, params.build(),
				new CollectionMonthHandler(id, recMonth));
	}

	/**
	 * Carries the id and month captured when its request was sent.
	 */
	private class CollectionMonthHandler extends JsonHttpResponseHandler {

		private int dialogid;
		private String dateTime;

		public CollectionMonthHandler(int dialogid, String dateTime) {
			this.dialogid = dialogid;
			this.dateTime = dateTime;
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			// Both must still match the dialog's current selection; otherwise the reply belongs to
			// an earlier init and is ignored.
			if (dialogid == CollectionMonthDialog.this.dialogid
					&& dateTime.equals(CollectionMonthDialog.this.recMonth)) {
				// Missing fields fall back to 0.0 before formatting; any other status leaves the
				// loading text in place.
				if (statusCode == 200 && response != null) {

					collection_money_value.setText("￥"
							+ StringFormat.getDoubleValue(response.optString(
									"totalpayPrincipal", "0.0")));
					collection_income_value.setText("￥"
							+ StringFormat.getDoubleValue(response.optString(
									"totalearn", "0.0")));

					collection_money_ing_value.setText("￥"
							+ StringFormat.getDoubleValue(response.optString(
									"forpayPrincipal", "0.0")));
					collection_income_ing_value.setText("￥"
							+ StringFormat.getDoubleValue(response.optString(
									"forearn", "0.0")));

				} 
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
	}
}
