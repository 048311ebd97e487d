/*
 * Shows the repayment schedule of one borrow or investment. onCreate reads the ids, the name and a
 * type code from the intent and fills the header. It also posts a detail request when the network
 * is available. The response handler's onStart shows a loading view. onSuccess passes the first
 * object of a JSON array reply to handleRepayments, which builds RepaymentModel items and either
 * binds them to the list through the inner adapter or shows the empty layout.
 */
package com.obbelix.android.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.RepaymentModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class RepaymentActivity extends BaseActivity {

	private TextView repayment_back, repayment_name, repayment_name_image;
	private ListView repayment_list;
	private RepaymentAdapter adapter;
	private ArrayList<RepaymentModel> list;
	private RelativeLayout no_layout;
	/**
	 * borrowId, investId and investType come from intent extras, default to 0 when absent, and are
	 * sent unchanged as request parameters.
	 */
	private int borrowId;
	private int investId;
	private int investType;
	private String name;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		repayment_back = find(TextView.class, R.id.repayment_back);
		repayment_name = find(TextView.class, R.id.repayment_name);
		repayment_name_image = find(TextView.class, R.id.repayment_name_image);
		repayment_list = find(ListView.class, R.id.repayment_list);
		no_layout = find(RelativeLayout.class, R.id.no_layout);
		repayment_back.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			borrowId = intent.getIntExtra("borrowId", 0);
			// The extra key is lowercase "investid", and the same lowercase key is used for the
			// request parameter.
			investId = intent.getIntExtra("investid", 0);
			investType = intent.getIntExtra("investType", 0);
			type = intent.getStringExtra("protype");
			name = intent.getStringExtra("name");
			// Without a network only the dialog appears and no request is made, but the header
			// text and tag below are still set.
			if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
				DisplayUtil.showCustomDialog(this);
			} else {
				getRepaymnetInfo();
			}
			repayment_name.setText(name);

			// Maps the protype code to a tag label, for example "25" gives item_tag_shu; any code
			// not listed hides the tag view.
			if (type.equals("2")) {
				repayment_name_image.setText(R.string.item_tag_fang);
			} else if (type.equals("1")) {
				repayment_name_image.setText(R.string.item_tag_qi);
			} else if (type.equals("3")) {
				repayment_name_image.setText(R.string.item_tag_che);
			} else if (type.equals("25")) {
				repayment_name_image.setText(R.string.item_tag_shu);
			} else if (type.equals("5")) {
				repayment_name_image.setText(R.string.item_tag_xin);
			} else {
				repayment_name_image.setVisibility(View.GONE);
			}
		}
	}

	private void getRepaymnetInfo() {
		RequestParamsBuilder builder = new RequestParamsBuilder();
		// call_id is the current time in milliseconds, so every request carries a different value.
		builder.put("token_key", getToken().getTokenKey());
		builder.put("call_id", String.valueOf(System.currentTimeMillis()));
		builder.put("format", "json");
		builder.put("ie", "UTF-8");
		builder.put("borrowId", borrowId);
		builder.put("investid", investId);
		builder.put("investType", investType);
		// The reply arrives asynchronously in mResponseHandler, whose onStart shows the loading
		// view before the request runs.
		HttpRestClient.post(this, "https://www.lendsite.example/appFindRepaymentDetail.do",
				builder.build(), mResponseHandler);

	}

	/**
	 * Success needs resp_code 0 and resp_msg exactly "Success", both read from the nested
	 * responseInfo object; dataInfo is a string that holds a JSON array and is parsed a second
	 * time.
	 */
	private void handleRepayments(JSONObject json) {
		int responseCode = json.optJSONObject("responseInfo").optInt(
				"resp_code");
		String respMsg = json.optJSONObject("responseInfo").optString(
				"resp_msg", "");
		if (responseCode == 0 && respMsg.equals("Success")) {
			try {
				// A new list is built on every success; if parsing stops partway, the items added
				// before the exception are still shown.
				list = new ArrayList<RepaymentModel>();
				JSONArray jsonArray = new JSONArray(json
						.optString("dataInfo"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject temp = (JSONObject) jsonArray.get(i);
					RepaymentModel repaymentModel = new RepaymentModel(temp);
					list.add(repaymentModel);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// An empty dataInfo array hides the list and shows no_layout instead.
			if (list.size() > 0) {
				adapter = new RepaymentAdapter(list, this);
				repayment_list.setAdapter(adapter);
			} else {
				no_layout.setVisibility(View.VISIBLE);
				repayment_list.setVisibility(View.GONE);
			}
			dismissLoading();
		} else if (responseCode == 101 ||responseCode== 12105) {
			showBaseDialog();
		}
	}

	/**
	 * Wraps the list passed to it at construction; item ids are simply the positions.
	 */
	class RepaymentAdapter extends BaseAdapter {

		public RepaymentAdapter(ArrayList<RepaymentModel> list, Context context) {
			this.list = list;
			this.context = context;
		}

		private Context context;
		private ArrayList<RepaymentModel> list;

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates the layout once and caches its three text views in the tag; a
			// recycled row takes them back from the tag.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.item_repayment, null);
				holder = new ViewHolder();
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.status = (TextView) convertView
						.findViewById(R.id.status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// All three views are set on every call, because a recycled row still holds the
			// previous row's text.
			holder.time.setText(list.get(position).getRepayPeriod());
			holder.money.setText(list.get(position).getRepayDate());
			holder.status.setText(list.get(position).getForpayPrincipal());
			return convertView;
		}

		public final class ViewHolder {
			public TextView money;
			public TextView time;
			public TextView status;
		}

	}

	/**
	 * Only the JSONArray overload of onSuccess is overridden, so a reply that is a bare JSON
	 * object goes to the library's default overload, not to handleRepayments.
	 */
	private JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onStart() {
			showLoading("正在加载中");
		}

		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			if (statusCode == 200 && response != null && response.length() > 0) {
				JSONObject json = response.optJSONObject(0);
				if (json != null) {
					handleRepayments(json);
				}
			}
		}

		// Both the failure and finish callbacks dismiss the loading view; onFinish runs after
		// either outcome.
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			dismissLoading();
		}

		@Override
		public void onFinish() {
			dismissLoading();
		}

	};

	@Override
	protected int getContentViewId() {
		return R.layout.activity_repayment_detail;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repayment_back:
			finish();
		default:
			break;
		}
	}

}
