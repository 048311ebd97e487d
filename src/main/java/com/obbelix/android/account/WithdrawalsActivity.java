/*
 * Screen where the user enters an amount and withdraws part of their usable balance to a chosen
 * bank card. onCreate wires the views, picks which card to show (the saved card from
 * getWithdrawls(), otherwise a qualifying entry of MainApplication.cardList), then builds the
 * withdrawal-type popup. onClick checks the amount and posts it, and withdrawHandler passes the
 * JSON reply to withdraw(), which opens WebdrawalsActivity with the returned fields, shows the
 * base dialog, or opens FailureActivity. A card picked in MyCardActivity comes back through
 * onActivityResult, which updates the shown card and may stage it in withdrawlsModel, so that a
 * later successful withdrawal saves it to shared preferences.
 */
package com.obbelix.android.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbelix.android.MainApplication;
import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.WithDrawalModel;
import com.obbelix.android.base.model.WithdrawlsModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.obbelix.android.base.util.StringFormat;
import com.google.gson.Gson;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现
 */
public class WithdrawalsActivity extends BaseActivity {
    // 显示――1.普通提现 2.快速提现 3.即时提现
    private TextView withdrawals_type_value;
    private LinearLayout withDrawals_back, withDrawals_MyCard, withDrawals_type, have_bankcard;
    /**
     * These three views show the selected card's bank name, card number and logo, and are filled
     * from whichever source onCreate or onActivityResult chose.
     */
    public TextView have_bankcard_name = null;
    public TextView have_bankcard_number = null;
    public ImageView have_bankcard_logo = null;
    private TextView withDrawals_money;
    private EditText withDrawals_num;
    private Button withDrawals_money_ok;
    private View view;
    /**
     * isShow is true only while a card is shown, and submission refuses to post without it; isSave
     * is set only in onActivityResult, when there was no saved card, and tells withdraw() to
     * persist withdrawlsModel.
     */
    private Boolean isShow = false, isSave = false;
    /**
     * Holds the card picked in MyCardActivity until a withdrawal succeeds; withdraw() then marks
     * it and stores it as JSON under "withdrawls".
     */
    private WithdrawlsModel withdrawlsModel;
    private PopupWindow popupWindow;
    /**
     * This array and the next are parallel and indexed by withdrawals_type_index: keys go to the
     * server as withdrawal_type, values are shown to the user.
     */
    private final String[] withdrawals_type_keys = {"GENERAL", "FAST", "IMMEDIATE"};
    private final String[] withdrawals_type_values = {"普通提现", "快速提现", "即时提现"};
    /**
     * Starts at 0, the general type, which matches the prompt text onCreate sets before any choice
     * is made.
     */
    private int withdrawals_type_index = 0;
    private TextView Prompt_word;
    /**
     * Used both as the request code for MyCardActivity and as the result code onActivityResult
     * requires before it reads the chosen position.
     */
    public static int MY_INTENT_WITHDRAWALS = 1994;
    private View withdrawals_type_immediate, withdrawals_type_title, withdrawals_type_general, withdrawals_type_fast;
    private ImageView withdrawals_type_general_img, withdrawals_type_fast_img, withdrawals_type_immediate_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        have_bankcard_name = find(TextView.class, R.id.hava_bankcard_name);
        have_bankcard_number = find(TextView.class, R.id.hava_bankcard_number);
        have_bankcard_logo = find(ImageView.class, R.id.hava_bankcard_logo);
        withDrawals_back = find(LinearLayout.class, R.id.withDrawals_back);
        withDrawals_type = find(LinearLayout.class, R.id.withDrawals_type);
        Prompt_word = find(TextView.class, R.id.Prompt_word);
        withdrawals_type_value = find(TextView.class, R.id.withdrawals_type_value);
        withDrawals_MyCard = find(LinearLayout.class, R.id.withDrawals_MyCard);
        withDrawals_money = find(TextView.class, R.id.withDrawals_money);
        withDrawals_money_ok = find(Button.class, R.id.withDrawals_money_ok);
        withDrawals_num = find(EditText.class, R.id.withDrawals_num);
        // Applies amount formatting on every edit; each setText here fires this watcher again, and
        // the loop stops once the text already follows the rules.
        withDrawals_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().contains(".")) {
                    // Keeps at most two decimal places, e.g. "12.345" has 3 digits after the
                    // point, so it is cut to indexOf(".") + 3 = 5 chars, giving "12.34", and the
                    // cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        withDrawals_num.setText(s);
                        withDrawals_num.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    withDrawals_num.setText(s);
                    withDrawals_num.setSelection(2);
                }

                // A leading zero may only be followed by a point, so "05" is cut back to "0" while
                // "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        withDrawals_num.setText(s.subSequence(0, 1));
                        withDrawals_num.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        have_bankcard = find(LinearLayout.class, R.id.have_bankcard);
        have_bankcard.setOnClickListener(this);
        withDrawals_back.setOnClickListener(this);
        withDrawals_MyCard.setOnClickListener(this);
        withDrawals_type.setOnClickListener(this);
        // Shows the usable balance, which onClick later parses again as the upper limit for the
        // amount.
        withDrawals_money.setText(getUserMoney().getUsableSum());
        have_bankcard.setVisibility(View.GONE);
        // Fee and timing note for the general type, the default selection; withdrawals() swaps it
        // when the type changes.
        Prompt_word.setText(Html.fromHtml("说明：<br>1、普通提现手续费：<font color='#F00B0E'>2元/笔</font>；<br>2、预计1-2个工作日（节假日除外）内到账"));
        withDrawals_money_ok.setOnClickListener(this);
        withDrawals_MyCard.setVisibility(View.VISIBLE);
        withdrawlsModel = new WithdrawlsModel();
        // A card already saved by an earlier successful withdrawal takes priority over the
        // in-memory card list.
        if (getWithdrawls() != null && getWithdrawls().isWithdrawls()) {
            isShow = true;
            have_bankcard.setVisibility(View.VISIBLE);
            withDrawals_MyCard.setVisibility(View.GONE);
            have_bankcard_name.setText(getWithdrawls().getBankName());
            have_bankcard_number.setText(getWithdrawls().getCardNo());
            String path = "http://www.service.example/images/appbank/"
                    + getWithdrawls().getBankCode() + ".png";
            // Loads the bank logo by bank code; on failure the logo view stays as it was.
            HttpRestClient.get(path,
                    new RequestParamsBuilder().build(), new BinaryHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                            // decodeByteArray returns null for data it cannot decode, which leaves
                            // the logo view empty.
                            Bitmap bm = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                            have_bankcard_logo.setImageBitmap(bm);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                        }
                    });
        } else {
            // Picks a card whose card mode is "2": card 0 if it qualifies; otherwise, with two or
            // more cards, card 1 if it qualifies, else index stays 0; with a single card that does
            // not qualify, index is -1. E.g. modes ["1","2"] give 1, ["1"] gives -1, ["1","1"]
            // gives 0.
            if (MainApplication.cardList.size() > 0) {
                int index = 0;
                if (MainApplication.cardList.get(0).getCardMode().equals("2")) {
                    index = 0;
                } else {
                    if (MainApplication.cardList.get(0).getCardMode().equals("2")) {
                        index = 0;
                    } else {
                        if (MainApplication.cardList.size() > 1) {
                            if (MainApplication.cardList.get(1).getCardMode().equals("2")) {
                                index = 1;
                            }
                        } else {
                            index = -1;
                        }
                    }
                }
                // With no usable card the add-card entry is shown, and submission is blocked
                // through isShow = false.
                if (index < 0) {
                    isShow = false;
                    have_bankcard.setVisibility(View.GONE);
                    withDrawals_MyCard.setVisibility(View.VISIBLE);
                } else {
                    isShow = true;
                    have_bankcard.setVisibility(View.VISIBLE);
                    withDrawals_MyCard.setVisibility(View.GONE);
                    have_bankcard_name.setText(MainApplication.cardList.get(index).getBankName());
                    have_bankcard_number.setText(MainApplication.cardList.get(index).getCardNo());
                    String path = "http://www.service.example/images/appbank/"
                            + MainApplication.cardList.get(index).getBankCode() + ".png";
                    HttpRestClient.get(path,
                            new RequestParamsBuilder().build(), new BinaryHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                                    Bitmap bm = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                                    have_bankcard_logo.setImageBitmap(bm);
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                                }
                            });
                }

            } else {
                // An empty card list is handled like an unusable card: no card is shown, so
                // submission asks for one.
                isShow = false;
                have_bankcard.setVisibility(View.GONE);
                withDrawals_MyCard.setVisibility(View.VISIBLE);
            }
        }
        // Builds the popup and its option views; this has to run before show(), hide() or
        // withdrawals() can be reached, since they use those fields.
        isShowWindow();
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_withdrawals;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withDrawals_back:
                finish();
                break;
            // Checks run in order: a card must be set, the amount must be non-empty, at least 2,
            // and at most the usable balance, and the network must be available; only then is the
            // request posted.
            case R.id.withDrawals_money_ok:
                String withdrawalAmount = withDrawals_num.getText().toString().trim();
                if (!isShow) {
                    toast("请设置提现银行卡");
                } else {
                    if (TextUtils.isEmpty(withdrawalAmount)) {
                        toast("请输入提现金额");
                    } else {
                        // E.g. "1.99" is rejected as below 2, and "100" against a usable sum of
                        // "50" is rejected as too large.
                        double number = StringFormat.string2Double(withdrawalAmount);
                        double allnumber = Double.parseDouble(getUserMoney().getUsableSum());
                        if (number < 2) {
                            toast("提现金额不得少于2元");
                        } else if (number > allnumber) {
                            toast("您的提现金额大于可用金额");
                        } else {
                            if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
                                DisplayUtil.showCustomDialog(WithdrawalsActivity.this);
                            } else {
                                RequestParamsBuilder builder = new RequestParamsBuilder();
                                builder.put("token_key", getToken().getTokenKey());
                                // Current time in milliseconds, so each request carries a
                                // different call id.
                                builder.put("call_id", String.valueOf(System.currentTimeMillis()));
                                builder.put("format", "json");
                                builder.put("ie", "UTF-8");
                                // Sends the key for the selected type, e.g. index 1 sends "FAST".
                                builder.put("withdrawal_type", withdrawals_type_keys[withdrawals_type_index]);
                                // The amount is re-rendered from the parsed double before
                                // encryption, so an input of "12" is sent as "12.0".
                                builder.put("withdrawalAmount", HttpRestClient.encrypt(String.valueOf(number)));
                                // Paired with dismissLoading() in withdraw() or on failure.
                                showLoading("正在加载中...");
                                // The reply is handled by withdrawHandler, which funnels both
                                // success shapes into withdraw() and both failure shapes into one
                                // toast.
                                HttpRestClient.post(WithdrawalsActivity.this, "https://www.service.example/appPersonalAccountWithdrawals20.do", builder.build(), withdrawHandler);
                            }

                        }
                    }
                }
                break;
            // The shown card and the add-card entry both open MyCardActivity with the same request
            // code, so both return through the same branch of onActivityResult.
            case R.id.have_bankcard:
                Intent bankIntent = new Intent();
                bankIntent.setClass(WithdrawalsActivity.this, MyCardActivity.class);
                startActivityForResult(bankIntent, MY_INTENT_WITHDRAWALS);
                break;
            case R.id.withDrawals_MyCard:
                Intent intent = new Intent();
                intent.setClass(WithdrawalsActivity.this, MyCardActivity.class);
                startActivityForResult(intent, MY_INTENT_WITHDRAWALS);
                break;
            case R.id.withDrawals_type:
                show();
                break;
            // Tapping the popup's title row closes the popup without changing the type.
            case R.id.withdrawals_type_title:
                hide();
                break;
            // The three type rows only set the index; withdrawals() then updates the checkmarks,
            // label and prompt and closes the popup.
            case R.id.withdrawals_type_general:
                withdrawals_type_index = 0;
                withdrawals();
                break;
            case R.id.withdrawals_type_fast:
                withdrawals_type_index = 1;
                withdrawals();
                break;
            case R.id.withdrawals_type_immediate:
                withdrawals_type_index = 2;
                withdrawals();
                break;
            default:
                break;
        }
    }

    /**
     * Clears all three checkmarks first, so exactly one is shown after the branch below marks the
     * selected type; any index other than 1 or 2 is treated as general.
     */
    private void withdrawals() {
        withdrawals_type_general_img.setBackgroundResource(0);
        withdrawals_type_fast_img.setBackgroundResource(0);
        withdrawals_type_immediate_img.setBackgroundResource(0);
        if (withdrawals_type_index == 1) {
            withdrawals_type_fast_img.setBackgroundResource(R.mipmap.type_choose);
            withdrawals_type_value.setText(withdrawals_type_values[withdrawals_type_index]);
            Prompt_word.setText(Html.fromHtml("说明：<br>1、快速提现手续费：提现金额的<font color='#F00B0E'>0.5‰+2元/笔</font>，如在节假日前一个工作日使用，另按照提现费的0.5‰*（节假日天数+1）+2元/笔；<br>2、工作日14:30分前发起提现当日到账；工作日 14:30之后提交提现申请 ，下一个工作日到账，非工作日规定时间以及节假日提交提现申请，汇付将不处理"));
        } else if (withdrawals_type_index == 2) {
            withdrawals_type_immediate_img.setBackgroundResource(R.mipmap.type_choose);
            withdrawals_type_value.setText(withdrawals_type_values[withdrawals_type_index]);
            Prompt_word.setText(Html.fromHtml("说明：<br>1、即时提现手续费：" +
                    "提现金额的<font color='#F00B0E'>0.5‰+2元/笔</font>，如在节假日前一个工作日使用，另按照提现费的0.5‰*（节假日天数+1）+2元/笔；<br>" +
                    "2、单笔单日累计提现金额小于10 万元5*10小时（周一至周五8：00-18：00）实时到账，非工作日规定时间以及节假日提交提现申请，汇付将不处理 "));
        } else {
            withdrawals_type_general_img.setBackgroundResource(R.mipmap.type_choose);
            withdrawals_type_value.setText(withdrawals_type_values[withdrawals_type_index]);
            Prompt_word.setText(Html.fromHtml("说明：<br>1、普通提现手续费：<font color='#F00B0E'>2元/笔</font>；<br>2、预计1-2个工作日（节假日除外）内到账"));
        }
        hide();
    }

    /**
     * Shared handler for the withdrawal POST; it accepts the reply either as a JSON object or as
     * an array whose first object is used.
     */
    private JsonHttpResponseHandler withdrawHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            // Only a 200 status with a body reaches withdraw(), which dismisses the loading
            // dialog.
            if (statusCode == 200 && response != null) {
                withdraw(response);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONArray response) {
            if (statusCode == 200 && response != null
                    && response.length() > 0) {
                JSONObject json = response.optJSONObject(0);
                if (json != null) {
                    withdraw(json);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            dismissLoading();
            toast("提现失败");
        }

        // A JSON error body is handled like a plain-text failure, so both paths dismiss the
        // loading dialog and show the same message.
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            onFailure(statusCode, headers, (String) null, throwable);
        }
    };

    private void withdraw(JSONObject json) {
        // optInt gives 0 when resp_code is absent, so success also requires resp_msg to equal
        // exactly "Success".
        int responseCode = json.optInt("resp_code");
        String respMsg = json.optString("resp_msg", "");
        // Dismissed before any branch, so the loading dialog closes whatever the outcome.
        dismissLoading();
        if (responseCode == 0 && respMsg.equals("Success")) {
            // Only a card chosen in this session while no saved card existed is persisted, and
            // only after the server accepts the withdrawal.
            if (isSave) {
                withdrawlsModel.setWithdrawls(true);
                getSharedPreferences().edit()
                        .putString("withdrawls",
                                new Gson().toJson(withdrawlsModel))
                        .commit();
            }
            // Copies every field of the reply model into extras for WebdrawalsActivity, opened
            // with request code 101; this activity stays open underneath.
            WithDrawalModel withDrawalModel = new WithDrawalModel(json);
            Intent intent = new Intent(WithdrawalsActivity.this,
                    WebdrawalsActivity.class);
            intent.putExtra("Version", withDrawalModel.getVersion());
            intent.putExtra("CmdId", withDrawalModel.getCmdId());
            intent.putExtra("MerCustId", withDrawalModel.getMerCustId());
            intent.putExtra("TransAmt", withDrawalModel.getTransAmt());
            intent.putExtra("UsrCustId", withDrawalModel.getUsrCustId());
            intent.putExtra("OpenAcctId", withDrawalModel.getOpenAcctId());
            intent.putExtra("BgRetUrl", withDrawalModel.getBgRetUrl());
            intent.putExtra("ChkValue", withDrawalModel.getChkValue());
            intent.putExtra("Remark", withDrawalModel.getRemark());
            intent.putExtra("HFReqURL", withDrawalModel.getHFReqURL());
            intent.putExtra("OrdId", withDrawalModel.getOrdId());
            intent.putExtra("MerPriv", withDrawalModel.getMerPriv());
            intent.putExtra("RetUrl", withDrawalModel.getRetUrl());
            intent.putExtra("ServFee", withDrawalModel.getServFee());
            intent.putExtra("ServFeeAcctId", withDrawalModel.getServFeeAcctId());
            intent.putExtra("ReqExt", withDrawalModel.getReqExt());
            startActivityForResult(intent, 101);
        } else if (responseCode == 101 || responseCode == 12105) {
            showBaseDialog();
        } else {
            // Any other code opens a failure screen and closes this activity.
            Intent intent = new Intent(this, FailureActivity.class);
            intent.putExtra("title", "提现失败");
            intent.putExtra("message", "提现业务处理失败");
            startActivity(intent);
            finish();
        }
    }

    private void show() {
        View v = findViewById(R.id.background_bar);
        // Dims the background bar to alpha 125 of 255 while the popup is shown; hide() removes the
        // bar and restores the orange status bar.
        v.getBackground().setAlpha(125);
        v.setVisibility(View.VISIBLE);
        setStatusBarTintColor(getResources().getColor(
                R.color.popupWindow));
        // The button is only used to reach a window for the popup; the popup fills the screen from
        // the top.
        popupWindow.showAtLocation(withDrawals_money_ok, Gravity.TOP, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    private void hide() {
        setStatusBarTintColor(getResources().getColor(
                R.color.orange));
        findViewById(R.id.background_bar).setVisibility(View.GONE);
        popupWindow.dismiss();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; the picked list position defaults to 0 when the extra is missing.
        if (requestCode == MY_INTENT_WITHDRAWALS
                && resultCode == MY_INTENT_WITHDRAWALS) {
            isShow = true;
            have_bankcard.setVisibility(View.VISIBLE);
            withDrawals_MyCard.setVisibility(View.GONE);
            int position = data.getIntExtra("position", 0);
            // Stages the picked card only when no card has been saved yet; isSave then lets
            // withdraw() persist it after success.
            if (!getWithdrawls().isWithdrawls()) {
                isSave = true;
                withdrawlsModel.setBankName(MainApplication.cardList.get(position).getBankName());
                withdrawlsModel.setCardNo(MainApplication.cardList.get(position).getCardNo());
                withdrawlsModel.setBankCode(MainApplication.cardList.get(position).getBankCode());
            }
            // The display always follows the picked card, even when a saved card exists and is not
            // replaced.
            have_bankcard_name.setText(MainApplication.cardList.get(position).getBankName());
            have_bankcard_number.setText(MainApplication.cardList.get(position).getCardNo());
            String path = "http://www.service.example/images/appbank/"
                    + MainApplication.cardList.get(position).getBankCode() + ".png";
            HttpRestClient.get(path,
                    new RequestParamsBuilder().build(), new BinaryHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                            Bitmap bm = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                            have_bankcard_logo.setImageBitmap(bm);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open type popup first, and only leaves the screen when no popup is
        // showing.
        if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null
                && popupWindow.isShowing()) {
            hide();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void isShowWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.popwindow_activity_withdrawals_type, null);
        // The popup's own background is fully transparent; the dimming comes from the background
        // bar that show() makes visible.
        view.getBackground().setAlpha(0);
        withdrawals_type_immediate = view.findViewById(R.id.withdrawals_type_immediate);
        withdrawals_type_title = view.findViewById(R.id.withdrawals_type_title);
        withdrawals_type_general = view.findViewById(R.id.withdrawals_type_general);
        withdrawals_type_fast = view.findViewById(R.id.withdrawals_type_fast);
        withdrawals_type_general_img = (ImageView) view.findViewById(R.id.withdrawals_type_general_img);
        withdrawals_type_fast_img = (ImageView) view.findViewById(R.id.withdrawals_type_fast_img);
        withdrawals_type_immediate_img = (ImageView) view.findViewById(R.id.withdrawals_type_immediate_img);
        // The option rows use this activity as their click listener, so their taps are handled by
        // the matching cases in onClick.
        withdrawals_type_immediate.setOnClickListener(this);
        withdrawals_type_title.setOnClickListener(this);
        withdrawals_type_general.setOnClickListener(this);
        withdrawals_type_fast.setOnClickListener(this);
        // A full-screen popup, created once per onCreate and reused by every show() and hide().
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);// 使用自定义动画
    }
}
