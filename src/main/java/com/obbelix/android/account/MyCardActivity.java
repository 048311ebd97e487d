/*
 * Shows the user's bank cards from the shared MainApplication.cardList, opens the add-card screen,
 * and returns the tapped row's position to the caller as a result. onCreate draws whatever
 * cardList already holds. onResume, when the static state is 1 and the network is up, posts a card
 * query. Its handler decrypts each returned card, rebuilds cardList and redraws. showBankList
 * decides how many rows the adapter exposes and whether the add button stays visible. cardAdapter
 * renders each row and looks up the bank logo through ChooseBankActivity's code and image arrays.
 */
package com.obbelix.android.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.android.MainApplication;
import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.CardListModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCardActivity extends BaseActivity {
	private LinearLayout add_bankcard, bankcard_back, bankcard_info,
			bankcard_message;
	private ListView my_bankcard_list;
	/**
	 * Public and static, so the value is shared by every instance and can be set from outside.
	 * onResume refreshes only when it is exactly 1; 0 and any other value skip the query.
	 */
	public static int state = 0;
	/**
	 * Passed to every cardAdapter; while false, each row's choose marker is hidden.
	 */
	private boolean is_choose = false;
	/**
	 * Number of rows the adapter exposes, set by showBankList; it can be smaller than cardList's
	 * size.
	 */
	private int number;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_bankcard;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		my_bankcard_list = find(ListView.class, R.id.my_bankcard_list);
		add_bankcard = find(LinearLayout.class, R.id.add_bankcard);
		bankcard_info = find(LinearLayout.class, R.id.bankcard_info);
		bankcard_back = find(LinearLayout.class, R.id.bankcard_back);
		bankcard_message = find(LinearLayout.class, R.id.bankcard_message);
		add_bankcard.setOnClickListener(this);
		bankcard_back.setOnClickListener(this);
		// The first draw uses the cached list only; no network request is made here.
		showBankList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (state != 0) {
			if (state == 1) {
				if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
					DisplayUtil.showCustomDialog(MyCardActivity.this);
				} else {
					RequestParamsBuilder builder = new RequestParamsBuilder();
					builder.put("token_key", getToken().getTokenKey());
					builder.put("call_id", String.valueOf(System
							.currentTimeMillis()));
					builder.put("format", "json");
					builder.put("ie", "UTF-8");
					HttpRestClient.post(MyCardActivity.this,
							"https://www.lender-portal.example/appQueryUsrBankCard.do",
							builder.build(), mgetBankHandler);
					// Redraws from the cache right after the request is queued, before any reply;
					// handlebankAccount redraws again once the response is parsed.
					showBankList();
				}
			}
		}
	}

	/**
	 * 展示银行卡列表
	 */
	private void showBankList() {
		// A null or empty cache hides both the info and message panels; the add button's
		// visibility is left as it was.
		if (MainApplication.cardList != null) {
			if (MainApplication.cardList.size() > 0) {
				bankcard_info.setVisibility(View.VISIBLE);
				// Row count rules: if the first card has mode "2", only that card is shown.
				// Otherwise at most two cards are shown, and the add button is hidden once two are
				// present. Example: three cards with the first in mode "1" gives number 2, so only
				// the first two entries appear.
				if (MainApplication.cardList.get(0).getCardMode().equals("2")) {
					number = 1;
					add_bankcard.setVisibility(View.GONE);
				} else if (MainApplication.cardList.size() >= 2) {
					number = 2;
					add_bankcard.setVisibility(View.GONE);
				} else {
					number = MainApplication.cardList.size();
				}

				// A new adapter is built on every redraw because the row count is fixed when the
				// adapter is constructed.
				cardAdapter adapter = new cardAdapter(this,
						MainApplication.cardList, number, is_choose);
				my_bankcard_list.setAdapter(adapter);
				my_bankcard_list
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								parent.getItemAtPosition(position);
								Intent intent = new Intent();
								// The position equals the card's index in cardList, because the
								// adapter shows the list's first entries in order.
								intent.putExtra("position", position);
								// Hands the position back under
								// WithdrawalsActivity.MY_INTENT_WITHDRAWALS and closes the screen.
								setResult(WithdrawalsActivity.MY_INTENT_WITHDRAWALS,
										intent);
								finish();
							}
						});
			} else {
				bankcard_info.setVisibility(View.GONE);
				bankcard_message.setVisibility(View.GONE);
			}
		} else {
			bankcard_info.setVisibility(View.GONE);
			bankcard_message.setVisibility(View.GONE);
		}
	}

	/**
	 * Both onSuccess overloads route a single JSON object to handlebankAccount; for an array reply
	 * only element 0 is used. The loading indicator is shown in onStart and cleared in onFinish.
	 */
	private JsonHttpResponseHandler mgetBankHandler = new JsonHttpResponseHandler() {
		@Override
		public void onStart() {
			showLoading("正在加载中...");
		};

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (statusCode == 200 && response != null) {
				handlebankAccount(response);
			}
		};

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			if (statusCode == 200 && response != null && response.length() > 0) {
				JSONObject json = response.optJSONObject(0);
				if (json != null) {
					handlebankAccount(json);
				}
			}
		};

		@Override
		public void onFinish() {
			dismissLoading();
		};

	};

	/**
	 * Changes the cache only when resp_code is 0 and resp_msg is exactly "Success"; optInt yields
	 * 0 when resp_code is absent. cardList arrives as a string and is parsed as a JSON array.
	 */
	private void handlebankAccount(JSONObject json) {
		int responseCode = json.optInt("resp_code");
		String respMsg = json.optString("resp_msg", "");
		// Loading is cleared here as well as in onFinish.
		dismissLoading();
		if (responseCode == 0) {
			if (respMsg.equals("Success")) {
				try {
					JSONArray jsonArray = new JSONArray(
							json.optString("cardList"));
					// The list is cleared only after the cardList string has parsed, so a
					// malformed string leaves the cache as it was.
					MainApplication.cardList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject temp = (JSONObject) jsonArray.get(i);
						CardListModel cardListModel = new CardListModel();
						// Every field is passed through HttpRestClient.decrypt; optString supplies
						// an empty string for a missing key.
						cardListModel.setBankCode(HttpRestClient.decrypt(temp
								.optString("bankCode")));
						cardListModel.setBankName(HttpRestClient.decrypt(temp
								.optString("bankName")));
						cardListModel.setCardNo(HttpRestClient.decrypt(temp
								.optString("cardNo")));
						cardListModel.setCardMode(HttpRestClient.decrypt(temp
								.optString("cardMode")));
						cardListModel.setCardStatus(HttpRestClient.decrypt(temp
								.optString("cardStatus")));
						cardListModel.setCardUserName(HttpRestClient
								.decrypt(temp.optString("cardUserName")));
						cardListModel.setCommitTime(HttpRestClient
								.decrypt(temp.optString("commitTime")));
						cardListModel.setUserId(HttpRestClient.decrypt(temp
								.optString("userId")));
						MainApplication.cardList.add(cardListModel);
					}
					showBankList();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen without setting a result. Add opens AddCardActivity; on return,
		// onResume refreshes only if state has been set to 1.
		switch (v.getId()) {
		case R.id.bankcard_back:
			this.finish();
			break;
		case R.id.add_bankcard:
			Intent intent = new Intent(MyCardActivity.this, AddCardActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Row count comes from number rather than the list's size, while getItem and getView index
	 * straight into the shared cardList.
	 */
	class cardAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<CardListModel> list;
		private int number;
		private boolean is_choose;

		public cardAdapter(Context context, ArrayList<CardListModel> list,
				int number, boolean is_choose) {
			this.context = context;
			this.list = list;
			this.number = number;
			this.is_choose = is_choose;
		}

		@Override
		public int getCount() {
			return number;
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
			ViewHolder holder;
			// Recycles row views: the holder is stored as the view's tag so the child lookups run
			// once per inflated view.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_my_bankcard, null);
				holder = new ViewHolder();

				holder.bankcard_name = (TextView) convertView
						.findViewById(R.id.bankcard_name);
				holder.bankcard_number = (TextView) convertView
						.findViewById(R.id.bankcard_number);
				holder.bankcard_logo = (ImageView) convertView
						.findViewById(R.id.bankcard_logo);
				holder.is_Quick = (ImageView) convertView
						.findViewById(R.id.is_Quick);
				holder.is_Choose_bank = (ImageView) convertView
						.findViewById(R.id.is_Choose_bank);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.bankcard_name.setText(list.get(position).getBankName());
			holder.bankcard_number.setText(list.get(position).getCardNo());

			// Bank codes are upper-cased before matching. The index found in
			// ChooseBankActivity.code selects the same index in ChooseBankActivity.image; for
			// example, a match at index 4 uses image[4]. A null or unknown code sets resource 0,
			// which clears any logo left from a recycled row.
			String bankCode = list.get(position).getBankCode();
			if (bankCode != null) {
				bankCode = bankCode.toUpperCase();
			}

			if (bankCode != null) {
				String[] code = ChooseBankActivity.code;
				List<String> codeList = Arrays.asList(code);
				int index = codeList.indexOf(bankCode);
				if (index != -1) {
					holder.bankcard_logo
							.setImageResource(ChooseBankActivity.image[index]);
				} else {
					holder.bankcard_logo.setImageResource(0);
				}
			} else {
				holder.bankcard_logo.setImageResource(0);
			}

			// Mode "2" shows icon3 and mode "3" shows icon4. Any other mode sets GONE explicitly,
			// so a recycled view does not keep the previous row's icon.
			if (list.get(position).getCardMode().equals("2")) {
				holder.is_Quick.setVisibility(View.VISIBLE);
				holder.is_Quick.setImageResource(R.mipmap.p18_icon3);
			} else if (list.get(position).getCardMode().equals("3")) {
				holder.is_Quick.setVisibility(View.VISIBLE);
				holder.is_Quick.setImageResource(R.mipmap.p18_icon4);
			} else {
				holder.is_Quick.setVisibility(View.GONE);
			}

			if (is_choose) {
				holder.is_Choose_bank.setVisibility(View.VISIBLE);
			} else {
				holder.is_Choose_bank.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Holds the row's child views so getView can reuse them without repeated findViewById
		 * calls.
		 */
		public final class ViewHolder {
			public TextView bankcard_name, bankcard_number;
			public ImageView bankcard_logo, is_Quick, is_Choose_bank;
		}
	}

}
