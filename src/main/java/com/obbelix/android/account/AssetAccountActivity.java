/*
 * Shows the user's asset balances and routes to recharge, to withdrawal or back to the main
 * screen. initView binds the views and listeners and fills them once from getUserMoney(); nothing
 * here refreshes them afterwards. Recharge and withdrawal both depend on the user info's IsSync
 * flag, and both back paths return to MainActivity in the same way.
 */
package com.obbelix.android.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.UserMoneyInfoModel;
import com.obbelix.android.base.util.StringFormat;
import com.obbelix.android.main.MainActivity;

//用户资产账户
public class AssetAccountActivity extends BaseActivity {
    private TextView asset_back;
    private TextView hasPayInterest;
    private TextView forPayInterest;
    private TextView forPayPrincipal;
    private TextView usableSum;
    private TextView accumulativeWithdrawal;
    private TextView freezeAmount;
    private TextView accumulativeRecharge;
    private TextView totalSum;

    private Button asset_Recharge;
    private Button asset_Withdrawals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(getIntent());
    }

    private void initView(Intent intent) {
        asset_Withdrawals = find(Button.class, R.id.asset_Withdrawals);
        asset_Recharge = find(Button.class, R.id.asset_Recharge);
        hasPayInterest = find(TextView.class, R.id.hasPayInterest);
        forPayInterest = find(TextView.class, R.id.forPayInterest);
        forPayPrincipal = find(TextView.class, R.id.forPayPrincipal);
        usableSum = find(TextView.class, R.id.usableSum);
        accumulativeWithdrawal = find(TextView.class, R.id.accumulativeWithdrawal);
        freezeAmount = find(TextView.class, R.id.freezeAmount);
        accumulativeRecharge = find(TextView.class, R.id.accumulativeRecharge);
        totalSum = find(TextView.class, R.id.totalSum);
        asset_back = find(TextView.class, R.id.asset_back);

        asset_back.setOnClickListener(this);
        asset_Recharge.setOnClickListener(this);
        asset_Withdrawals.setOnClickListener(this);

        changeView(getUserMoney());

    }

    /**
     * Each of the eight amounts follows the same rule: an empty string shows "0.00", and anything
     * else is parsed with Double.valueOf and formatted with StringFormat.DECI_DF_6. Example:
     * "1234.5" becomes the double 1234.5 before formatting. Only "" is checked, so a null value or
     * non-numeric text throws here instead of falling back to "0.00".
     */
    private void changeView(UserMoneyInfoModel moneyInfoModel) {
        if (moneyInfoModel.getHasPayInterest().equals("")) {
            hasPayInterest.setText("0.00");
        } else {
            hasPayInterest.setText(StringFormat.DECI_DF_6.format(Double
                    .valueOf(moneyInfoModel.getHasPayInterest())));
        }

        if (moneyInfoModel.getForPayInterest().equals("")) {
            forPayInterest.setText("0.00");
        } else {
            forPayInterest.setText(StringFormat.DECI_DF_6.format(Double
                    .valueOf(moneyInfoModel.getForPayInterest())));
        }

        if (moneyInfoModel.getForPayPrincipal().equals("")) {
            forPayPrincipal.setText("0.00");
        } else {
            forPayPrincipal.setText(StringFormat.DECI_DF_6.format(Double
                    .valueOf(moneyInfoModel.getForPayPrincipal())));
        }

        if (moneyInfoModel.getUsableSum().equals("")) {
            usableSum.setText("0.00");
        } else {
            usableSum.setText(StringFormat.DECI_DF_6.format(Double
                    .valueOf(moneyInfoModel.getUsableSum())));
        }

        if (moneyInfoModel.getAccumulativeWithdrawal().equals("")) {
            accumulativeWithdrawal.setText("0.00");
        } else {
            accumulativeWithdrawal.setText(StringFormat.DECI_DF_6.format(Double
                    .valueOf(moneyInfoModel.getAccumulativeWithdrawal())));
        }

        if (moneyInfoModel.getFreezeAmount().equals("")) {
            freezeAmount.setText("0.00");
        } else {
            freezeAmount.setText(StringFormat.DECI_DF_6.format(Double
                    .valueOf(moneyInfoModel.getFreezeAmount())));
        }

        if (moneyInfoModel.getAccumulativeRecharge().equals("")) {
            accumulativeRecharge.setText("0.00");
        } else {
            accumulativeRecharge.setText(StringFormat.DECI_DF_6.format(Double
                    .valueOf(moneyInfoModel.getAccumulativeRecharge())));
        }

        if (moneyInfoModel.getTotalSum().equals("")) {
            totalSum.setText("0.00");
        } else {
            totalSum.setText(StringFormat.DECI_DF_6.format(Double
                    .valueOf(moneyInfoModel.getTotalSum())));
        }
    }

    /**
     * Back is recognised by the event's key code. It opens MainActivity with CLEAR_TOP and the
     * extra "dib66" set to 2, then finishes this screen. Any other key returns false without
     * calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(AssetAccountActivity.this, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity in the task to the top and removes the
            // activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("dib66", 2);
            startActivity(intent);
            finish();
            handled = true;
        }
        return handled;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_assetaccount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Follows the same steps as the back key, so both exits reach MainActivity with the
            // same extra.
            case R.id.asset_back:
                Intent intent = new Intent(AssetAccountActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("dib66", 2);
                startActivity(intent);
                finish();
                break;
            case R.id.asset_Withdrawals:
                Intent Withdrawalsintent;
                // Only IsSync equal to "1" opens the withdrawal screen. "0", "" or any other value
                // opens OpenThirdPartPaymentStateActivity with state "未开通", and a null IsSync
                // throws here.
                if (getUserInfo().getIsSync().equals("1")) {
                    Withdrawalsintent = new Intent(AssetAccountActivity.this,
                            WithdrawalsActivity.class);
                } else {
                    Withdrawalsintent = new Intent(AssetAccountActivity.this,
                            OpenThirdPartPaymentStateActivity.class);
                    Withdrawalsintent.putExtra("state", "未开通");
                }

                startActivity(Withdrawalsintent);
                break;

            case R.id.asset_Recharge:
                Intent Rechargeintent;
                // Recharge applies the same IsSync check as withdrawal.
                if (getUserInfo().getIsSync().equals("1")) {
                    Rechargeintent = new Intent(AssetAccountActivity.this,
                            RechargeActivity.class);
                } else {
                    Rechargeintent = new Intent(AssetAccountActivity.this,
                            OpenThirdPartPaymentStateActivity.class);
                    Rechargeintent.putExtra("state", "未开通");
                }

                startActivity(Rechargeintent);
                break;
        }
    }
}
