/*
 * Collects a recharge amount, a payment type and a bank, posts an encrypted recharge request, and
 * on success opens WebdrechargeActivity with the parameters the server returned. onCreate builds
 * the explanation popup first, restores a saved type, bank and agreement flag, lets ButtonState
 * pin the bank to a quick-pay card, and has changeView render the choice. For type 1 the
 * explanation must be accepted once: until isFirst is true, the submit button opens the popup, and
 * recharge_explain_ok sends the request instead. Both request paths report to rechargeHandler,
 * which feeds recharge(), and recharge() saves the current choice to shared preferences on
 * success.
 */
package com.obbelix.android.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbelix.android.MainApplication;
import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.ReTypeModel;
import com.obbelix.android.base.model.RechargeModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.obbelix.android.base.util.StringFormat;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值页面
 */
public class RechargeActivity extends BaseActivity {

	/**
	 * Used as the request code for both the type picker and the bank picker, and also as the
	 * result code that carries a new type back.
	 */
	public static int MY_INTENT_RECHARGE = 1995;
	/**
	 * Result code under which a picker returns both a type and a bank_type, as handled in
	 * onActivityResult.
	 */
	public static int MY_INTENT_BANKTYPE = 1996;
	// 账户中的金额
	private TextView recharge_my_money;
	// 充值方式
	private TextView recharge_type;
	// 充值金额
	private EditText recharge_num;

	private TextView recharge_two_name;

	private ImageView recharge_two_image;

	private TextView limit_remind;

	private LinearLayout recharge_back;

	private LinearLayout recharge_type_choose;

	// 充值方式的信息
	private int type = 1;

	/**
	 * One-based bank selector. For type 1 it indexes ChooseBankActivity's arrays at bank_type - 1.
	 * For type 2 only 1 (CMB) and 2 (CCB) are handled.
	 */
	private int bank_type = 1;

	// 银行选择项
	private LinearLayout recharge_type_two;
	// 充值说明窗口的视图
	private View view;
	private PopupWindow popupWindow;
	private Button recharge_ok;
	/**
	 * Kept as a field so recharge_explain_ok can send the amount that was validated in the
	 * recharge_ok case.
	 */
	private String rechargeNum;
	// 是否已同意过充值说明
	private boolean isFirst = false;
	private ImageView isAgree_recharge_image;
	// 我同意充值说明内容
	private LinearLayout isAgree_recharge;
	// 是否同意充值说明
	private boolean isAgree = false;
	// =====充值说明窗口中的控件========//
	private TextView recharge_explain_text;
	private Button recharge_explain_ok;
	private LinearLayout recharge_explain_back;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		recharge_my_money = find(TextView.class, R.id.recharge_my_money);
		recharge_type = find(TextView.class, R.id.recharge_type);
		limit_remind = find(TextView.class, R.id.limit_remind);
		recharge_num = find(EditText.class, R.id.recharge_num);
		recharge_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Limits input to two decimals: in "12.345" the dot is at index 2 and 6 - 1 - 2 =
				// 3 > 2, so the text is cut to index 2 + 3 = 5, giving "12.34". Calling setText
				// re-enters this watcher, but the trimmed text passes every check on the second
				// pass.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						recharge_num.setText(s);
						recharge_num.setSelection(s.length());
					}
				}
				// A lone "." becomes "0.", and the cursor goes to 2, after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					recharge_num.setText(s);
					recharge_num.setSelection(2);
				}

				// Blocks leading zeros: "05" is reset to "0" with the cursor at 1, while "0.5"
				// passes because its second character is the dot.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						recharge_num.setText(s.subSequence(0, 1));
						recharge_num.setSelection(1);
						return;
					}
				}
			}

			/** s:变化前内容 start：变化的下标开始 count:变化的大小 after:变化后的大小 **/
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		recharge_two_name = find(TextView.class, R.id.recharge_two_name);
		recharge_two_image = find(ImageView.class, R.id.recharge_two_image);
		recharge_type_choose = find(LinearLayout.class,
				R.id.recharge_type_choose);
		recharge_back = find(LinearLayout.class, R.id.recharge_back);
		recharge_type_two = find(LinearLayout.class, R.id.recharge_type_two);
		recharge_ok = find(Button.class, R.id.recharge_ok);

		recharge_my_money.setText(getUserMoney().getUsableSum());

		recharge_type_choose.setOnClickListener(this);
		recharge_back.setOnClickListener(this);
		recharge_type_two.setOnClickListener(this);
		recharge_ok.setOnClickListener(this);

		isShowWindow();
		if (getReType() != null) {
			type = getReType().getType();
			bank_type = getReType().getBank_type();
			isFirst = getReType().isFirst();
			if (type == 0) {
				type = 1;
			}

			if (bank_type == 0) {
				bank_type = 1;
			}

			ButtonState();

		}
		changeView();

	}

	/**
	 * Must run after type changes and before changeView, because it may overwrite bank_type.
	 */
	private void ButtonState() {
		if (type == 1) {
			/** 快捷卡时锁定银行选择，并按卡的银行代码定位银行 **/
			if (MainApplication.cardList.size() > 0
					&& MainApplication.cardList.get(0).getCardMode().equals("2")) {
				recharge_type_two.setClickable(false);
				bank_type = -1;
				// Linear search of ChooseBankActivity.code for the card's bank code, stored as a
				// one-based position. A match at index 3 gives bank_type 4, and if nothing matches
				// the check below falls back to 1.
				int i = 0;
				do {
					if (ChooseBankActivity.code[i]
							.equals(MainApplication.cardList.get(0)
									.getBankCode())) {
						bank_type = i + 1;
					} else {
						i++;
					}
				} while (bank_type == -1 && i < ChooseBankActivity.code.length);
				if (bank_type == -1) {
					bank_type = 1;
				}
			}
		} else if (type == 2) {
			// Switching to type 2 resets the bank to 1 (CMB) and re-enables the bank row that a
			// quick-pay card may have locked.
			bank_type = 1;
			recharge_type_two.setClickable(true);
		}
	}

	// 返回键：关闭弹窗或退出页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. It closes the popup if it is showing, and otherwise
		// finishes the page. Other keys return false without reaching the superclass.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				finish();
			}
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	// 加载页面
	@Override
	protected int getContentViewId() {
		return R.layout.activity_recharge;
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_back:
			finish();
			break;
		case R.id.recharge_type_choose:
			Intent intent = new Intent();
			intent.putExtra("type", type);
			intent.setClass(this, ChooseTypeActivity.class);
			startActivityForResult(intent, MY_INTENT_RECHARGE);
			break;
		case R.id.recharge_type_two:
			Intent bankIntent = new Intent();
			bankIntent.putExtra("type", type);
			bankIntent.putExtra("bank_type", bank_type);
			bankIntent.setClass(this, ChooseBankActivity.class);
			startActivityForResult(bankIntent, MY_INTENT_RECHARGE);
			break;
		case R.id.recharge_ok:
			// Checks run in order (empty, below 1, no network), and each one returns before any
			// request is built.
			rechargeNum = recharge_num.getText().toString().trim();
			if (TextUtils.isEmpty(rechargeNum)) {
				toast("请输入充值金额");
				return;
			}
			// The bound is inclusive: "0.99" is rejected and "1" is accepted.
			if (StringFormat.string2Double(rechargeNum) < 1) {
				toast("充值金额需大于等于1元");
				return;
			}
			if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
				DisplayUtil.showCustomDialog(this);
				return;
			}
			if (type == 1) {
				// The first quick-pay attempt only shows the explanation popup. The request is
				// sent later from recharge_explain_ok once the user agrees.
				if (!isFirst) {
					popupWindow.showAtLocation(recharge_back, Gravity.CENTER,
							0, 0);
					return;
				}

				RequestParamsBuilder builder = new RequestParamsBuilder();
				builder.put("token_key", getToken().getTokenKey());
				builder.put("call_id", String.valueOf(System.currentTimeMillis()));
				builder.put("format", "json");
				builder.put("ie", "UTF-8");
				builder.put("dcFlag", HttpRestClient.encrypt("FPAY"));
				// A quick-pay card with card mode "2" supplies its own bank code. Otherwise the
				// code comes from ChooseBankActivity.code at bank_type - 1, for example bank_type
				// 1 reads index 0.
				if (MainApplication.cardList.size() > 0
						&& MainApplication.cardList.get(0).getCardMode()
								.equals("2")) {
					builder.put("bankCode", HttpRestClient.encrypt(MainApplication.cardList
							.get(0).getBankCode()));
				} else {
					builder.put("bankCode",
							String.valueOf(HttpRestClient.encrypt(ChooseBankActivity.code[bank_type - 1])));
				}

				builder.put("rechargeAmount", HttpRestClient.encrypt(rechargeNum));
				builder.put("signtype", HttpRestClient.encrypt("3"));
				HttpRestClient.post(this, "https://www.lending-portal.example/appPersonalAccountRecharge.do",
						builder.build(), rechargeHandler);
				showLoading("正在加载中，请稍等...");

			} else if (type == 2) {
				// Type 2 sends dcFlag "D" and maps bank_type 1 to CMB and 2 to CCB. Any other
				// bank_type sends no bankCode.
				RequestParamsBuilder builder = new RequestParamsBuilder();
				builder.put("token_key", getToken().getTokenKey());
				builder.put("call_id", String.valueOf(System.currentTimeMillis()));
				builder.put("format", "json");
				builder.put("ie", "UTF-8");
				builder.put("dcFlag", HttpRestClient.encrypt("D"));
				if (bank_type == 1) {
					builder.put("bankCode", HttpRestClient.encrypt("CMB"));
				} else if (bank_type == 2) {
					builder.put("bankCode", HttpRestClient.encrypt("CCB"));
				}
				builder.put("signtype", HttpRestClient.encrypt("3"));
				builder.put("rechargeAmount", HttpRestClient.encrypt(rechargeNum));
				HttpRestClient.post(this, "https://www.lending-portal.example/appPersonalAccountRecharge.do",
						builder.build(), rechargeHandler);
				showLoading("正在加载中，请稍等...");
			}
			break;
		case R.id.recharge_explain_back:
			popupWindow.dismiss();
			break;
		case R.id.isAgree_recharge:
			if (isAgree) {
				isAgree_recharge_image
						.setImageResource(R.mipmap.recharge2_false);
				isAgree = false;
			} else {
				isAgree_recharge_image.setImageResource(R.mipmap.recharge_true);
				isAgree = true;
			}
			break;
		case R.id.recharge_explain_ok:
			// Sends the same quick-pay request as the type 1 branch, using the rechargeNum stored
			// when the submit button was pressed.
			if (isAgree) {
				if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
					DisplayUtil.showCustomDialog(this);
					return;
				}

				RequestParamsBuilder builder = new RequestParamsBuilder();
				builder.put("token_key", getToken().getTokenKey());
				builder.put("call_id", String.valueOf(System.currentTimeMillis()));
				builder.put("format", "json");
				builder.put("ie", "UTF-8");

				builder.put("dcFlag", HttpRestClient.encrypt("FPAY"));
				if (MainApplication.cardList.size() > 0
						&& MainApplication.cardList.get(0).getCardMode()
								.equals("2")) {
					builder.put("bankCode", HttpRestClient.encrypt(MainApplication.cardList
							.get(0).getBankCode()));
				} else {
					builder.put("bankCode",
							String.valueOf(HttpRestClient.encrypt(ChooseBankActivity.code[bank_type - 1])));
				}
				builder.put("rechargeAmount", HttpRestClient.encrypt(rechargeNum));
				builder.put("signtype", HttpRestClient.encrypt("3"));
				HttpRestClient.post(this, "https://www.lending-portal.example/appPersonalAccountRecharge.do",
						builder.build(), rechargeHandler);
				showLoading("正在加载中，请稍等...");
				// Setting isFirst here makes later submissions in this session skip the popup. It
				// is written to preferences only when recharge() sees success.
				isFirst = true;
			} else {
				toast("您未同意充值说明");
			}
			break;
		default:
			break;
		}

	}

	// 充值接口
	private JsonHttpResponseHandler rechargeHandler = new JsonHttpResponseHandler() {
		// 成功回调JsonObject
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			// Replies with a status other than 200, or a null body, are ignored here.
			if (statusCode == 200) {
				if (response != null) {
					recharge(response);
				}
			}
		}
		// 成功回调JsonArray

		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			if (statusCode == 200) {
				if (response != null) {
					// An array reply is handled through its first element, and only when that
					// element is a JSON object.
					if(response.length()>0){
						JSONObject json = response.optJSONObject(0);
						if(json != null){
							recharge(json);
						}
					}
				}
			}
		}

		// 失败回调
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// Both failure overloads end here, so the loading indicator is dismissed and the toast
			// appears once for either kind of failure.
			dismissLoading();
			toast("充值请求失败，请重试");
		}

		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			// The cast picks the String overload, so the call goes to the method above rather than
			// back into this one.
			onFailure(statusCode, headers, (String) null, throwable);
		}

		@Override
		public void onPostProcessResponse(ResponseHandlerInterface instance,
				HttpResponse response) {
		}
	};

	/** 充值处理 */
	private void recharge(JSONObject json) {
		// optInt gives 0 for a missing resp_code, but the message must also equal "Success", so a
		// reply without a message does not count as success.
		int responseCode = json.optInt("resp_code");
		String respMsg = json.optString("resp_msg", "");
		// The popup and loading indicator are closed before any outcome is handled, so no branch
		// below needs to close them.
		popupWindow.dismiss();
		dismissLoading();
		if (responseCode == 0 && respMsg.equals("Success")) {
			ReTypeModel reTypeModel = new ReTypeModel();
			reTypeModel.setBank_type(bank_type);
			reTypeModel.setType(type);
			reTypeModel.setFirst(isFirst);
			// commit writes synchronously, storing type, bank_type and isFirst as JSON under
			// "rechgetype".
			getSharedPreferences()
					.edit()
					.putString("rechgetype",
							new Gson().toJson(reTypeModel)).commit();
			/** 解析并跳转到充值界面 */
			RechargeModel rechargeModel = new RechargeModel(json);
			// Each field of RechargeModel is copied into its own extra. The request code 102 is
			// not handled in onActivityResult, which acts only on MY_INTENT_RECHARGE.
			Intent intent = new Intent(this, WebdrechargeActivity.class);
			intent.putExtra("Version", rechargeModel.getVersion());
			intent.putExtra("CmdId", rechargeModel.getCmdId());
			intent.putExtra("MerCustId", rechargeModel.getMerCustId());
			intent.putExtra("TransAmt", rechargeModel.getTransAmt());
			intent.putExtra("UsrCustId", rechargeModel.getUsrCustId());
			intent.putExtra("BgRetUrl", rechargeModel.getBgRetUrl());
			intent.putExtra("ChkValue", rechargeModel.getChkValue());
			intent.putExtra("Remark", rechargeModel.getRemark());
			intent.putExtra("HFReqURL", rechargeModel.getHFReqURL());
			intent.putExtra("OrdId", rechargeModel.getOrdId());
			intent.putExtra("MerPriv", rechargeModel.getMerPriv());
			intent.putExtra("RetUrl", rechargeModel.getRetUrl());
			intent.putExtra("GateBusiId", rechargeModel.getGateBusiId());
			intent.putExtra("OpenBankId", rechargeModel.getOpenBankId());
			intent.putExtra("DcFlag", rechargeModel.getDcFlag());
			intent.putExtra("OrdDate", rechargeModel.getOrdDate());
			startActivityForResult(intent, 102);
		} else if (responseCode == 101 || responseCode == 12105) {
			showBaseDialog();
		} else {
			toast("充值请求失败，请重试");
		}
	}

	private void changeView() {
		// Type 2 shows a fixed name and logo for bank_type 1 or 2 and blanks the limit text. Type
		// 1 delegates to ChooseBank with the zero-based position, for example bank_type 1 gives
		// position 0.
		if (type == 2) {
			recharge_type.setText("网银支付");
			/** 招商银行 */
			if (bank_type == 1) {
				recharge_two_name.setText("招商银行");
				recharge_two_image.setImageResource(R.mipmap.cmb);
			} else if (bank_type == 2) {
				recharge_two_name.setText("中国建设银行");
				recharge_two_image.setImageResource(R.mipmap.ccb);
			}
			limit_remind.setText(" ");
		} else if (type == 1) {
			recharge_type.setText("快捷支付");
			ChooseBank(bank_type-1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both pickers are launched with MY_INTENT_RECHARGE, so the resultCode tells their results
		// apart.
		if(requestCode == MY_INTENT_RECHARGE){
			// 充值方式
			if (resultCode == MY_INTENT_RECHARGE) {
				type = data.getIntExtra("type", 0);
				ButtonState();
				changeView();
			}
	
			// This path updates only the bank row and does not call ButtonState or changeView, so
			// the payment-type label is left as it was.
			if (resultCode == MY_INTENT_BANKTYPE) {
				type = data.getIntExtra("type", 1);
				bank_type = data.getIntExtra("bank_type", 0);
				if (type == 1) {
					ChooseBank(bank_type -1);
				} else if (type == 2) {
					/** 招商银行 */
					if (bank_type == 1) {
						recharge_two_name.setText("招商银行");
						recharge_two_image.setImageResource(R.mipmap.cmb);
					} else if (bank_type == 2) {
						recharge_two_name.setText("中国建设银行");
						recharge_two_image.setImageResource(R.mipmap.ccb);
					}
				}
			}
		}
		
	}

	private void ChooseBank(int postion ) {
		// postion is zero-based and indexes ChooseBankActivity's name, image, remind and code
		// arrays in parallel.
		recharge_two_name.setText(ChooseBankActivity.name[postion]);
		recharge_two_image.setImageResource(ChooseBankActivity.image[postion]);
		// A remind entry exists only for positions below remind's length. Past that, the limit
		// text is blanked.
		if (postion + 1 <= ChooseBankActivity.remind.length) {
			String titel = "<font color='#F00B0E'>*</font>该银行单笔限额<font color='#F00B0E'>{limitTime}</font>，单日限额<font color='#F00B0E'>{limitDay}</font>";
			// Each remind entry holds two parts split on "/": the single-payment limit and the
			// daily limit. For example "5000/20000" fills {limitTime} with 5000 and {limitDay}
			// with 20000.
			String[] reminds = ChooseBankActivity.remind[postion].split("/");
			titel = titel.replace("{limitTime}", reminds[0]);
			titel = titel.replace("{limitDay}", reminds[1]);
			limit_remind.setText(Html.fromHtml(titel));
			String code = ChooseBankActivity.code[postion];
			if(!("ICBC".equalsIgnoreCase(code))){
				
			}
		} else {
			limit_remind.setText(" ");
		}
	}

	// 我同意并充值说明弹出窗口
	@SuppressWarnings("deprecation")
	private void isShowWindow() {
		// Inflates the explanation layout into a full-screen PopupWindow. It must run before
		// onClick or onKeyDown touch popupWindow, which is why onCreate calls it before restoring
		// state.
		view = getLayoutInflater()
				.inflate(R.layout.activity_rechargeexplain, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		recharge_explain_text = (TextView) view
				.findViewById(R.id.recharge_explain_text);
		isAgree_recharge = (LinearLayout) view
				.findViewById(R.id.isAgree_recharge);
		recharge_explain_ok = (Button) view.findViewById(R.id.recharge_explain_ok);
		recharge_explain_back = (LinearLayout) view
				.findViewById(R.id.recharge_explain_back);
		isAgree_recharge_image = (ImageView) view
				.findViewById(R.id.isAgree_recharge_image);
		recharge_explain_text
		.setText(Html
				.fromHtml("3、绑定成功后，<font color='#F00B0E'>系统默认“快捷卡”为“唯一提现卡”</font>(原来绑定的提现卡将失效)，您的资金只能提现到此卡内，保障了资金进入安全。"));
		// The popup's controls share this activity's onClick, so their ids are handled in the same
		// switch as the page buttons.
		isAgree_recharge.setOnClickListener(this);
		recharge_explain_ok.setOnClickListener(this);
		recharge_explain_back.setOnClickListener(this);
	}
}
