/*
 * Shows one loan's investment screen and submits an investment for it. onCreate starts two
 * requests at once: one for the loan's investment details and one for the user's interest coupons.
 * updateView fills the labels once the details arrive, and a text watcher recomputes coupon
 * availability and expected income on every edit. Submitting runs isInvestNumOk, then sendInvest
 * posts a normal or fast investment, and mInvestBorrowResHandler routes the reply to a result
 * screen. A receiver registered in onCreate and unregistered in onDestroy brings back the coupon
 * chosen on the selection screen.
 */
package com.obbelix.android.investment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.account.FailureActivity;
import com.obbelix.android.account.OpenThirdPartPaymentStateActivity;
import com.obbelix.android.account.RechargeActivity;
import com.obbelix.android.account.SuccessActivity;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.IncreaseModel;
import com.obbelix.android.base.model.UserInfoModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.obbelix.android.base.util.StringFormat;
import com.obbelix.android.base.view.AlertDialog;
import com.obbelix.android.base.view.ClearableEditText;
import com.obbelix.android.investment.model.InvestBorrowDetail;
import com.obbelix.android.investment.model.InvestInitDetail;
import com.obbelix.android.login.LoginActivity;
import com.obbelix.android.more.AboutHasteInvestActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class InvestmentActivity extends BaseActivity {

	private TextView tvReturn;
	private TextView tvTitle;
	private TextView investing_title_img;
	private TextView tvRate;
	private TextView tvIncome;
	private TextView tvTimeLimit;
	private TextView tvAbleNum;
	private TextView tvTotleNum;
	private TextView tvReCharge;
	private Button btnInvestAll;
	private Button btnInvestNow;
	/**
	 * Loan details parsed from the init response; stays null until a successful reply, and
	 * updateView and isInvestNumOk do nothing useful while it is null.
	 */
	private InvestInitDetail iid;
	private LinearLayout no_hava_layout;
	private LinearLayout hava_layout;
	/**
	 * Insufficient-balance dialog built once by showDialog in onCreate; only isInvestNumOk shows
	 * it, when the amount exceeds the usable balance.
	 */
	private AlertDialog dialog;
	/**
	 * Loan id read from the launching intent, 0 when absent; both startup requests send it
	 * encrypted as borrowId.
	 */
	private int loanId = 0;
	/**
	 * Loan category code from the intent; updateView maps "1", "2", "3", "25" and "5" to tag
	 * strings and hides the tag for any other value.
	 */
	private String type;
	private ClearableEditText editTextInput;
	private TextView increase_num_tv;
	/**
	 * Chosen coupon, set by IncreaseReceiver and cleared by the text watcher when the amount falls
	 * below its minimum. Its increase is added to the annual rate for income, and its item id is
	 * sent as couponsId.
	 */
	private IncreaseModel increaseModel;
	/**
	 * Number of coupons whose minimum the current amount meets. The coupon handler first sets it
	 * to the full list size, and every text change recounts it.
	 */
	private int usable = 0;
	private TextView investing_one_limit, investing_limit_rate;
	private View investing_one_limit_layout, investing_limit_layout, invest_new_people;
	/**
	 * Coupons from the last coupon response, cleared and refilled each time. The text watcher
	 * marks each usable or not before the list is passed to the selection screen.
	 */
	private ArrayList<IncreaseModel> increaseList = new ArrayList<IncreaseModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		investing_limit_layout = findViewById(R.id.investing_limit_layout);
		investing_one_limit_layout = findViewById(R.id.investing_one_limit_layout);
		invest_new_people = findViewById(R.id.invest_new_people);
		increase_num_tv = find(TextView.class, R.id.increase_num_tv);
		increase_num_tv.setOnClickListener(this);
		investing_limit_rate = find(TextView.class, R.id.investing_limit_rate);
		investing_one_limit = find(TextView.class, R.id.investing_one_limit);
		tvTitle = (TextView) findViewById(R.id.investing_title);
		investing_title_img = find(TextView.class,
				R.id.investing_title_img);
		tvRate = (TextView) findViewById(R.id.investing_annual_rate);
		tvTimeLimit = (TextView) findViewById(R.id.investing_timeLimit);
		tvAbleNum = (TextView) findViewById(R.id.investing_ablenum);
		tvTotleNum = (TextView) findViewById(R.id.investing_totalnum);
		hava_layout = find(LinearLayout.class, R.id.hava_layout);
		no_hava_layout = find(LinearLayout.class,
				R.id.no_hava_layout);
		// Keeps the placeholder layout visible until updateView swaps in the real content.
		hava_layout.setVisibility(View.GONE);
		no_hava_layout.setVisibility(View.VISIBLE);
		showLoading("投资正在加载中...");
		initEvents();
		Intent intent = getIntent();
		loanId = intent.getIntExtra("main_investment_loan_id", 0);
		type = intent.getStringExtra("type");
		// When offline, neither request is sent, so loading is forced true; a tap on the coupon
		// label then reports no coupons instead of waiting for a load that never starts.
		if (!DisplayUtil.isNetworkAvailable(this)) {
			dismissLoading();
			increase_num_tv.setText("无可用加息券");
			loading = true;
			DisplayUtil.showCustomDialog(InvestmentActivity.this);
		} else {
			RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
			paramsBuilder.put("token_key", getToken().getTokenKey())
					.put("call_id", System.currentTimeMillis())
					.put("format", "json")
					.put("ie", "UTF-8");
			// The id is joined to an empty string so it can be encrypted as text, e.g. 1234
			// becomes "1234".
			paramsBuilder.put("borrowId", HttpRestClient.encrypt(""
					+ loanId));
			HttpRestClient.post(this, "https://www.lender.example/appInvestInit.do",
					paramsBuilder.build(), mAppInvestResponseHandler);
			// Only builds the insufficient-balance dialog here; it is not displayed until
			// isInvestNumOk needs it.
			showDialog();
			// 加息卷接口
			RequestParamsBuilder rpb = new RequestParamsBuilder();
			rpb.put("token_key", getToken().getTokenKey()).put(
					"call_id", System.currentTimeMillis());
			rpb.put("format", "json").put(
					"ie", "UTF-8");
			rpb.put("borrowId", HttpRestClient.encrypt(""
					+ loanId));
			// Coupons are requested for a zero amount, up to 200 in one page, so the text watcher
			// does all filtering by amount locally.
			rpb.put("amount", HttpRestClient
					.encrypt("0"));
			rpb.put("page_no", 1);
			rpb.put("page_size", 200);
			rpb.put("flag", 0);
			HttpRestClient
					.post(this, "https://www.lender.example/appGetUneffectiveCoupons.do",
							rpb.build(), mIncreaseHandler);
		}
		// 注册接收广播
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.obbelix.android.INCREASE_SELECT.receiver");
		// Registered on every path so that the unconditional unregister in onDestroy always has a
		// matching registration.
		registerReceiver(IncreaseReceiver, intentfilter);
	}

	private void initEvents() {
		tvReturn = (TextView) find(View.class, R.id.return_btn);
		tvReturn.setOnClickListener(this);
		tvReCharge = (TextView) find(View.class, R.id.recharge);
		tvReCharge.setOnClickListener(this);
		btnInvestAll = (Button) find(View.class, R.id.investingall_btn);
		btnInvestAll.setOnClickListener(this);
		btnInvestNow = (Button) find(View.class, R.id.investingnow_btn);
		UserInfoModel info = getUserInfo();
		// Users with the haste flag get the fast-invest layout, and the normal button is hidden.
		// Which layout is visible later decides both the Done-key action and how a successful
		// reply is routed.
		if (info.isHaste()) {
			findViewById(R.id.investing_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.about_haste).setOnClickListener(this);
			findViewById(R.id.investinghaste_btn).setOnClickListener(this);
			btnInvestNow.setVisibility(View.GONE);
		} else {
			findViewById(R.id.investing_layout).setVisibility(View.GONE);
			btnInvestNow.setVisibility(View.VISIBLE);
			btnInvestNow.setOnClickListener(this);
		}
		tvIncome = find(TextView.class, R.id.income);
		editTextInput = (ClearableEditText) find(View.class,
				R.id.invest_all_input);

		editTextInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trims input to two decimals: "12.345" has its dot at index 2, and 6-1-2 = 3 > 2,
				// so it is cut to "12.34". setText re-enters this watcher with the shorter text.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						editTextInput.setText(s);
						editTextInput.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor placed after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					editTextInput.setText(s);
					editTextInput.setSelection(2);
				}

				// A leading zero followed by anything but a dot, e.g. "05", is cut back to "0";
				// "0.5" is left unchanged.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						editTextInput.setText(s.subSequence(0, 1));
						editTextInput.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty or unparseable text throws in Double.valueOf and lands in the catch. The
				// income then shows ￥0.0, and the coupon flags and count are left as they were.
				String text = s.toString();
				try {
					double amount = Double.valueOf(text);
					// 判断金额可用的加息卷数量
					int usable_ = 0;
					// A coupon is usable when its minimum is at most the amount. With minimums 100
					// and 500 and an amount of 300, only the first is usable, so usable_ is 1.
					for (IncreaseModel im : increaseList) {
						if (im.getLeastMoney() <= amount) {
							usable_++;
							im.setUsable(true);
						} else {
							im.setUsable(false);
						}
					}
					usable = usable_;
					if (usable_ <= 0) {
						increase_num_tv.setText("无可用加息券");
					} else if (increaseModel != null) {// 判断是否小于已选加息卷的最低投资金额
						// Typing below the chosen coupon's minimum drops the choice and shows the
						// usable count again; otherwise the label keeps the chosen increase.
						if (amount < increaseModel.getLeastMoney()) {
							increase_num_tv.setText(Html
									.fromHtml("可用加息券<font color='#F00B0E'>"
											+ usable_ + "</font>张"));
							// 清空已选加息卷
							increaseModel = null;
						} else {
							increase_num_tv.setText(Html
									.fromHtml("<font color='#F00B0E'>已选加息券+"
											+ increaseModel.getIncrease()
											+ "%</font>"));
						}
					} else {
						increase_num_tv.setText(Html
								.fromHtml("可用加息券<font color='#F00B0E'>" + usable_
										+ "</font>张"));
					}
					// Income is computed on the base annual rate plus any chosen coupon increase,
					// e.g. 8 + 0.5 = 8.5. If the details have not arrived, the exception from iid
					// also ends in the catch and shows ￥0.0.
					double dincome = getIncome(
							amount,
							iid.getAnnualRate()
									+ (increaseModel != null ? increaseModel
											.getIncrease() : 0),
							iid.getDeadline());
					tvIncome.setText("￥"
							+ StringFormat.DECI_DF_2.format(dincome));
				} catch (Exception e) {
					tvIncome.setText("￥0.0");
				}
			}

		});
		editTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The Done key hides the keyboard and submits through whichever invest button's
				// layout is visible, just like tapping it.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					if (findViewById(R.id.investing_layout).getVisibility() == View.VISIBLE)
						sendInvest(R.id.investinghaste_btn);
					else
						sendInvest(R.id.investingnow_btn);
					return true;
				}
				return false;
			}

		});

	}

	/**
	 * 金额不足显示对话框
	 */
	private void showDialog() {
		// The positive button's listener adds no action of its own; the negative one opens the
		// recharge flow through goRecharge.
		dialog = new AlertDialog(InvestmentActivity.this);
		dialog.builder().setTitle("提示").setMsg("您的账户余额不足，请先充值\n")
				.setPositiveButton("我知道了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setNegativeButton("去充值", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goRecharge();
					}
				});

	}

	private void updateView() {
		// Every init reply calls this method, including the error branches, so a null iid simply
		// leaves the placeholder in place.
		if (iid != null) {
			if (type.equals("1"))
				investing_title_img.setText(R.string.item_tag_qi);
			else if (type.equals("2"))
				investing_title_img.setText(R.string.item_tag_fang);
			else if (type.equals("3"))
				investing_title_img.setText(R.string.item_tag_che);
			else if (type.equals("25"))
				investing_title_img.setText(R.string.item_tag_shu);
			else if (type.equals("5"))
				investing_title_img.setText(R.string.item_tag_xin);
			else
				investing_title_img.setVisibility(View.GONE);

			tvTitle.setText(iid.getBorrowTitle());
			// The rate is shown with two decimals and a percent sign, e.g. 8.5 becomes "8.50%".
			tvRate.setText(String.format("%.2f%%", iid.getAnnualRate()));
			int limit = iid.getDeadline();
			String limitText = iid.getTimeLimitUnitText();
			tvTimeLimit.setText(String.format("%d%s", limit, limitText));
			tvAbleNum.setText(String.format("%s 元", iid.getInvestNum()));
			tvTotleNum.setText(String.format("%.2f 元", iid.getUsableSum()));
			// The loading indicator from onCreate is dismissed here once details are shown; the
			// coupon handler's onFinish dismisses it too.
			dismissLoading();
			hava_layout.setVisibility(View.VISIBLE);
			no_hava_layout.setVisibility(View.GONE);
			// A NaN maximum is detected through its string form ("NaN"). In that case the
			// single-investment limit shows the remaining investable amount instead.
			if ((iid.getMaxTenderedSum() + "").equals("NaN"))
				investing_one_limit.setText(String.format("%s 元",
						iid.getInvestNum()));
			else
				investing_one_limit.setText(String.format("%.2f 元",
						iid.getMaxTenderedSum()));
			investing_limit_rate.setText(String.format("%.2f 元",
					iid.getMinTenderedSum()));
			// Product type "2" shows the new-user limits and hides the coupon label; other types
			// hide both limit rows.
			if ("2".equals(iid.getProductTypeId())) {
				invest_new_people.setVisibility(View.VISIBLE);
				investing_limit_layout.setVisibility(View.VISIBLE);
				investing_one_limit_layout.setVisibility(View.VISIBLE);
				increase_num_tv.setVisibility(View.GONE);
			} else {
				invest_new_people.setVisibility(View.GONE);
				investing_limit_layout.setVisibility(View.GONE);
				investing_one_limit_layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Handles the init reply: it parses investMap into iid on "Success" and closes the screen on
	 * unknown codes or transport failure.
	 */
	private JsonHttpResponseHandler mAppInvestResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			if (statusCode == 200) {
				if (response != null) {
					// Only the first element of the response array is read.
					JSONObject refObj = response.optJSONObject(0);
					if (refObj != null
							&& "Success".equals(refObj
									.optString("resp_msg"))) {
						refObj = refObj.optJSONObject("investMap");
						iid = new InvestInitDetail(refObj);
					} else if (refObj.optInt("resp_code") == 101
							|| refObj.optInt("resp_code") == 12105) {
						// Codes 101 and 12105 show the base dialog and keep the screen open
						// instead of closing it.
						dismissLoading();
						showBaseDialog();
					} else {
						// Any other reply shows a generic error toast and closes the screen.
						dismissLoading();
						toast("程序开了小差，请稍后再试~");
						finish();
					}

					updateView();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// The string-body failure delegates to the JSON failure, so both failure kinds toast
			// and close.
			onFailure(statusCode, headers, throwable, (JSONObject) null);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			dismissLoading();
			toast("程序开了小差，请稍后再试~");
			finish();
		}
	};

	/**
	 * 加息卷返回处理
	 */
	private JsonHttpResponseHandler mIncreaseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			// Accepts both an array reply (first element) and an object reply, and both go through
			// handleAssetAccount.
			if (statusCode == 200 && response != null) {
				if (response.length() > 0) {
					JSONObject resJson = response.optJSONObject(0);
					if (resJson != null) {
						handleAssetAccount(resJson);
					}
				}
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			if (statusCode == 200 && response != null) {
				handleAssetAccount(response);
			}
		}

		private void handleAssetAccount(JSONObject response) {
			JSONArray listArray = response.optJSONArray("list");
			// The list is cleared before refilling, so a repeated reply never duplicates coupons.
			increaseList.clear();
			if (listArray == null || listArray.length() < 1) {
				increase_num_tv.setText("无可用加息券");
			} else {
				for (int i = 0; i < listArray.length(); i++) {
					IncreaseModel model = new IncreaseModel(
							listArray.optJSONObject(i));
					increaseList.add(model);
				}
				increase_num_tv.setText(Html
						.fromHtml("可用加息券<font color='#F00B0E'>"
								+ increaseList.size() + "</font>张"));
			}
			// usable starts as the full list size; the first text change recounts it against the
			// typed amount.
			usable = increaseList.size();
			// Marks the coupon load as finished, whether or not any coupons came back, so the
			// coupon label becomes active.
			loading = true;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			onFailure(statusCode, headers, throwable, (JSONObject) null);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// On failure the label reports no coupons, and loading turns true so later taps report
			// none too.
			increase_num_tv.setText("无可用加息券");
			loading = true;
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Dismisses the startup loading indicator whether the coupon request succeeded or
			// failed.
			dismissLoading();
		}
	};

	/**
	 * True once the coupon request has finished or failed, or when starting offline. onClick uses
	 * it to choose between waiting, reporting none and opening the selection screen.
	 */
	private boolean loading;

	/**
	 * Fills the smallest of the usable balance, the remaining amount and, when not NaN, the
	 * per-investment maximum. For example, balance 5000, remaining 3000 and max 2000 give 2000.
	 * Setting the text runs the watcher, which trims any decimals beyond two.
	 */
	private void fillInvestAll() {
		double useableNum = iid.getUsableSum();
		double dinvestNum = StringFormat.string2Double(iid.getInvestNum());
		double useable = Math.min(useableNum, dinvestNum);
		if(!(iid.getMaxTenderedSum()+"").equals("NaN"))
			useable = Math.min(useable, iid.getMaxTenderedSum());
		editTextInput.setText(StringFormat.DECI_DF_6.format(useable));
	}

	/**
	 * 判断金额是否可用
	 * 
	 * @return
	 */
	private boolean isInvestNumOk() {
		boolean isok = false;
		if (iid != null) {
			double useableNum = iid.getUsableSum();
			double dinvestNum = StringFormat.string2Double(iid.getInvestNum());
			// allInvest is what the user can actually invest: the smaller of the balance and the
			// remaining loan amount.
			double allInvest = Math.min(useableNum, dinvestNum);
			double minTenderedSum = iid.getMinTenderedSum();
			double maxTenderedSum = iid.getMaxTenderedSum();
			String amount = editTextInput.getText().toString();
			double damount = 0;
			if (amount.equals("")) {
				toast("请输入投资金额");
				return false;
			} else if (amount.length() > 1 && allInvest != dinvestNum
					&& amount.substring(0, 1).equals("0")) {
				toast("输入的首位数字不能为0");
				return false;
			}
			try {
				damount = Double.parseDouble(amount);
			} catch (Exception ex) {
				toast("您输入的金额有误");
				return false;
			}
			
			// The checks run in a fixed order, and only the first that fails reports. Exceeding
			// the balance shows the recharge dialog; the remaining, maximum, non-positive and
			// minimum checks only toast.
			if (damount > useableNum) {
				if (dialog != null) {
					dialog.show();
				}
				return false;
			} else if (damount > dinvestNum) {
				toast("您的投资金额超过了可投金额");
				return false;
			}else if (damount > maxTenderedSum) {
				if(iid!=null && "2".equals(iid.getProductTypeId()))
					toast("新手专享项目，每笔限额为" + maxTenderedSum + "元");
				else
					toast("您的投资金额超过了最大金额:" + maxTenderedSum + "元");
				
				return false;
			}else if (damount <= 0) {
				toast("您输入的金额有误");
				return false;
			} else if (damount > allInvest) {
				toast("您输入的金额有误");
				return false;
			} else if (damount < minTenderedSum && damount != allInvest) {
				if(iid!=null && "2".equals(iid.getProductTypeId()))
					toast("新手专享项目，起投金额为" + minTenderedSum + "元");
				else
					toast("最低投资金额为：" + minTenderedSum + "元");
				return false;
			}
			isok = true;
		}
		return isok;
	}

	/**
	 * 投资，极速投标，直接发标
	 */
	private void sendInvest(final int clickId) {
		// The amount is read before validation; validation does not change the text on success, so
		// the validated value is the one sent.
		final String amount = editTextInput.getText().toString();
		if (!isInvestNumOk()) {
			// A rejected amount clears the input, which also resets the income display through the
			// watcher.
			editTextInput.setText("");
			return;
		}
		if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
			dismissLoading();
			DisplayUtil.showCustomDialog(this);
		} else {
			// The normal button posts at once, while the fast button first asks for confirmation.
			// Both send investType 3 and share mInvestBorrowResHandler.
			if (clickId == R.id.investingnow_btn) {
				RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
				paramsBuilder
						.put("token_key", getToken().getTokenKey())
						.put("call_id", System.currentTimeMillis())
						.put("format", "json")
						.put("ie", "UTF-8");
				paramsBuilder.put("borrowId", HttpRestClient
						.encrypt("" + iid.getId()));
				paramsBuilder.put("amount", HttpRestClient
						.encrypt("" + amount));
				paramsBuilder.put("investType", HttpRestClient
						.encrypt("3"));
				// couponsId is sent only when a coupon is chosen; otherwise the request has no
				// coupon field.
				if (increaseModel != null)
					paramsBuilder.put("couponsId", HttpRestClient
							.encrypt("" + increaseModel.getItemId()));

				HttpRestClient.post(InvestmentActivity.this,
						"https://www.lender.example/appInvestBorrow.do", paramsBuilder.build(),
						mInvestBorrowResHandler);
			} else {
				AlertDialog dialog = new AlertDialog(InvestmentActivity.this);
				dialog.builder()
						.setTitle("提示")
						.setMsg(
								"您确定使用急速投标投资<font color='#F00B0E'>"
										+ editTextInput.getEditableText()
												.toString() + "</font>元吗？")
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
								paramsBuilder
										.put("token_key",
												getToken().getTokenKey())
										.put("call_id",
												System.currentTimeMillis())
										.put("format",
												"json")
										.put("ie",
												"UTF-8");
								paramsBuilder.put(
										"borrowId",
										HttpRestClient
												.encrypt("" + iid.getId()));
								paramsBuilder.put("amount",
										HttpRestClient.encrypt("" + amount));
								paramsBuilder.put("investType",
										HttpRestClient
												.encrypt("3"));
								if (increaseModel != null)
									paramsBuilder
											.put("couponsId",
													HttpRestClient
															.encrypt(""
																	+ increaseModel
																			.getItemId()));

								HttpRestClient.post(InvestmentActivity.this,
										"https://www.lender.example/appFastInvest.do",
										paramsBuilder.build(),
										mInvestBorrowResHandler);
							}
						})
						.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
				dialog.show();
			}

		}
	}

	/**
	 * Handles both normal and fast investment replies in either JSON shape, and closes the screen
	 * unless handlerSuccess returns false.
	 */
	private JsonHttpResponseHandler mInvestBorrowResHandler = new JsonHttpResponseHandler() {

		@Override
		public void onStart() {
			super.onStart();
			// The processing indicator shown here is dismissed in onFinish and also inside
			// handlerSuccess.
			showLoading("投资处理中...");
		}

		@Override
		public void onFinish() {
			super.onFinish();
			dismissLoading();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			boolean isClose = true;
			if (statusCode == 200 && response != null) {
				isClose = handlerSuccess(response);
			} else {
				// A non-200 status or an empty reply opens the failure screen with a generic
				// message, and the screen then closes.
				Intent intent = new Intent(InvestmentActivity.this,
						FailureActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("title", "投资失败");
				intent.putExtra("message", "投资处理失败");
				startActivity(intent);
			}
			if (isClose)
				finish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			boolean isClose = true;
			if (statusCode == 200 && response != null) {
				// In the array shape only the first element is handled.
				JSONObject refObj = response.optJSONObject(0);
				isClose = handlerSuccess(refObj);
			} else {
				Intent intent = new Intent(InvestmentActivity.this,
						FailureActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("title", "投资失败");
				intent.putExtra("message", "投资处理失败");
				startActivity(intent);
			}
			if (isClose)
				finish();
		}

		// Returns whether the screen should close. Success, codes 101 and 12105, and unknown codes
		// return true. The listed codes that only toast return false, so the user can correct the
		// amount and retry.
		private boolean handlerSuccess(JSONObject refObj) {
			boolean isClose = true;
			dismissLoading();
			if (refObj != null
					&& "Success".equals(refObj
							.optString("resp_msg"))) {
				// On success, fast mode opens SuccessActivity. Normal mode parses investMap
				// together with resp_counts and resp_switch into an InvestBorrowDetail and opens
				// HFWebViewActivity with it.
				if (findViewById(R.id.investing_layout).getVisibility() == View.VISIBLE) {// 急速投资
					Intent intent = new Intent(InvestmentActivity.this,
							SuccessActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("title", "投资成功");
					intent.putExtra("message", "恭喜您，投资成功!");
					startActivity(intent);
				} else {
					JSONObject detailJson = refObj.optJSONObject("investMap");
					InvestBorrowDetail ibd = new InvestBorrowDetail(detailJson);
					ibd.setRespCounts(refObj.optString(
							"resp_counts", ""));
					ibd.setRespSwitch(refObj.optString(
							"resp_switch", ""));

					Intent webIntent = new Intent(InvestmentActivity.this,
							HFWebViewActivity.class);
					webIntent.putExtra("borrowDetail", ibd);
					webIntent.putExtra("type", 1);
					startActivity(webIntent);
				}
			} else if (refObj.optInt("resp_code") == 101
					|| refObj.optInt("resp_code") == 12105) {
				showBaseDialog();
			} else if (refObj.optInt("resp_code") == 12219) {
				toast(refObj.optString("msg", "未开启极速投标!"));
				isClose = false;
			} else if (refObj.optInt("resp_code") == 12220) {
				toast(refObj.optString("msg", "您的投标金额超过本轮剩余投标金额!"));
				isClose = false;
			} else if (refObj.optInt("resp_code") == 12221) {
				toast(refObj.optString("msg", "最低投标金额非法!"));
				isClose = false;
			}else if (refObj.optInt("resp_code") == 12222) {
				toast(refObj.optString("msg", "投资金额超过最高投标金额!"));
				isClose = false;
			} else if (refObj.optInt("resp_code") == 12101) {
				toast(refObj.optString("msg", "您的余额不足，请及时充值!"));
				isClose = false;
			} else if (refObj.optInt("resp_code") == 12223) {
				toast(refObj.optString("msg", "开启极速投标验证不通过!"));
				isClose = false;
			} else if (refObj.optInt("resp_code") == 1) {
				// Code 1 shows the server's resp_value in fast mode and its msg in normal mode,
				// each with its own fallback text.
				if (findViewById(R.id.investing_layout).getVisibility() == View.VISIBLE)//急速投标
					toast(refObj.optString("resp_value", "投标失败，请联系客服!"));
				else //普通投标 
					toast(refObj.optString("msg",
							"您不是新手，把机会留给新人吧!"));
				isClose = false;
			} else {
				// Any unrecognised code opens the failure screen with the server's msg, or a
				// generic message when msg is absent.
				Intent intent = new Intent(InvestmentActivity.this,
						FailureActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("title", "投资失败");
				intent.putExtra("message",
						refObj.optString("msg", "投资处理失败"));
				startActivity(intent);
			}
			return isClose;
		}
	};

	/**
	 * With a token, an isSync of "1" opens recharge, and any other value opens the payment-account
	 * state screen marked "未开通"; without a token, login opens.
	 */
	private void goRecharge() {
		Intent intent;
		if (getToken().getTokenKey() != null) {
			if (getUserInfo().getIsSync().equals(
					"1")) {
				intent = new Intent(this, RechargeActivity.class);
			} else {
				intent = new Intent(this, OpenThirdPartPaymentStateActivity.class);
				intent.putExtra("state", "未开通");
			}
		} else {
			intent = new Intent(this, LoginActivity.class);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			finish();
			break;
		case R.id.recharge:
			goRecharge();
			break;
		case R.id.investingall_btn:
			fillInvestAll();
			break;
		case R.id.increase_num_tv:
			// Once coupons are loaded and none is usable, a toast says so. Before loading
			// finishes, only a loading indicator is shown. Otherwise the selection screen opens
			// with the list and the current choice, which comes back through IncreaseReceiver.
			if (loading && (increaseList == null || usable <= 0)) {
				toast("无可用的加息券");
			} else if (!loading) {
				showLoading("加息券加载中...");
			} else {
				Intent intent = new Intent(this,
						InvestmentSelectRollActivity.class);
				intent.putExtra("increaseList", increaseList);
				intent.putExtra("selectModel", increaseModel);
				startActivity(intent);
			}
			break;
		case R.id.investingnow_btn:
			sendInvest(v.getId());
			break;
		case R.id.investinghaste_btn:
			sendInvest(v.getId());
			break;
		case R.id.about_haste:
			Intent intent = new Intent(this, AboutHasteInvestActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	protected BroadcastReceiver IncreaseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null extra means the choice was reset, so the label falls back to the current
			// usable count.
			increaseModel = (IncreaseModel) intent
					.getSerializableExtra("selectModel");
			String text = editTextInput.getEditableText().toString();
			double money = 0;
			// An empty or unparseable amount leaves money at 0, so income shows ￥0.0 and iid is
			// not touched.
			try {
				money = Double.valueOf(text);// 投资金额
			} catch (Exception e) {
			}
			if (increaseModel != null) {// 已选加息券
				increase_num_tv.setText(Html.fromHtml("<font color='#F00B0E'>已选加息券+"
						+ increaseModel.getIncrease() + "%</font>"));
			} else {
				// 重置加息卷 显示可用加息卷数量
				increase_num_tv.setText(Html.fromHtml("可用加息券<font color='#F00B0E'>"
						+ usable + "</font>张"));
			}
			// Income is recomputed with the new coupon's increase added to the annual rate, the
			// same way as in the text watcher.
			if (money > 0) {
				double incomeValue = getIncome(money,
						iid.getAnnualRate()
								+ (increaseModel != null ? increaseModel
										.getIncrease() : 0),
						iid.getDeadline());
				tvIncome.setText("￥" + StringFormat.DECI_DF_2.format(incomeValue));
			} else {
				tvIncome.setText("￥0.0");
			}
		}
	};

	@Override
	protected int getContentViewId() {
		return R.layout.activity_investment;
	}

	@Override
	public void onDestroy() {
		// 注销接收广播
		unregisterReceiver(IncreaseReceiver);
		super.onDestroy();
	}

}
