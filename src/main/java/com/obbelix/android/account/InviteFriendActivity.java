/*
 * Lists the friends the user invited and totals their rewards. onCreate checks the network and
 * posts one request, and the handler passes the reply to handleFriends. The rows live inside
 * InviteFriendListAdapter and are refilled there, while the count and sum labels are set from the
 * same pass. A loading indicator stays up from the request's onStart to its onFinish.
 */
package com.obbelix.android.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.adapter.InviteFriendListAdapter;
import com.obbelix.android.base.model.InviteFriendListModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.obbelix.android.base.util.StringFormat;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请好友：注册时填了本人邀请码的好友，人数和所得红包
 */
public class InviteFriendActivity extends BaseActivity {

	private TextView friend_num, red_package_number;
	private ListView record_list;
	private View no_info;
	private InviteFriendListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		find(View.class, R.id.return_btn).setOnClickListener(this);
		friend_num = find(TextView.class, R.id.friend_num);
		red_package_number = find(TextView.class, R.id.red_package_number);
		record_list = find(ListView.class, R.id.record_list);
		no_info = find(View.class, R.id.no_info);

		adapter = new InviteFriendListAdapter(this);
		record_list.setAdapter(adapter);

		// Offline, only the notice is shown and nothing is requested until the screen is opened
		// again.
		if (!DisplayUtil.isNetworkAvailable(this)) {
			DisplayUtil.showCustomDialog(this);
		} else {
			getFriendList();
		}
	}

	/** 查询邀请的好友 */
	private void getFriendList() {
		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.put("token_key", getToken().getTokenKey());
		builder.put("call_id", String.valueOf(System.currentTimeMillis()));
		builder.put("format", "json");
		builder.put("ie", "UTF-8");
		HttpRestClient.post(this, "https://www.lending-app.example/appFindInviteFriends.do", builder.build(),
				mResponseHandler);
	}

	private JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onStart() {
			// Shown when the request starts and removed in onFinish, which loopj calls after
			// success and after failure.
			showLoading("正在加载中...");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			// Object and array replies are handled alike; for an array, only its first item is
			// read.
			if (statusCode == 200 && response != null) {
				handleFriends(response);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			if (statusCode == 200 && response != null && response.length() > 0) {
				JSONObject json = response.optJSONObject(0);
				if (json != null) {
					handleFriends(json);
				}
			}
		}

		@Override
		public void onFinish() {
			dismissLoading();
		}
	};

	/** The count is the number of friends listed and the reward the sum of their red envelopes. */
	private void handleFriends(JSONObject json) {
		int responseCode = json.optInt("resp_code");
		String respMsg = json.optString("resp_msg", "");
		// Needs resp_code 0 and resp_msg exactly "Success"; any other code except 101 and 12105
		// changes nothing on screen.
		if (responseCode == 0 && respMsg.equals("Success")) {
			adapter.getFriendList().clear();
			// Starts at 0, so an empty list shows a zero reward formatted by DECI_DF_2.
			double amount = 0;
			JSONArray list = json.optJSONArray("list");
			for (int i = 0; list != null && i < list.length(); i++) {
				InviteFriendListModel model = new InviteFriendListModel(list.optJSONObject(i));
				adapter.getFriendList().add(model);
				amount += model.getAmount();
			}
			adapter.notifyDataSetChanged();
			friend_num.setText(String.valueOf(adapter.getCount()));
			red_package_number.setText(StringFormat.DECI_DF_2.format(amount));
			// An empty reply shows no_info in place of the list.
			no_info.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
			record_list.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		} else if (responseCode == 101 || responseCode == 12105) {
			showBaseDialog();
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_invite_friend;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			finish();
			break;
		}
	}
}
