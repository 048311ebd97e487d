/*
 * Builds the account home screen and keeps it in sync with the server. initialViews binds the
 * entry views and sends every click to onClick; when a token key and a gesture value exist, it
 * greets the user and starts getMyInfo. loadData runs the same check again: users whose isSync is
 * not "1" get the profile request with zeroed sums, and the others get balance, bank card and
 * (when not cached) today's income requests. Each request is posted through HttpRestClient with
 * the same four base parameters, and a handler writes the result into the TextViews,
 * SharedPreferences or MainApplication.cardList. Because onClick sends a user whose isSync is not
 * "1" to the account-opening state screen, the same value controls both what is loaded and where
 * the user is taken.
 */
package com.obbelix.android.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbelix.android.MainApplication;
import com.obbelix.android.R;
import com.obbelix.android.base.BaseMainView;
import com.obbelix.android.base.model.CardListModel;
import com.obbelix.android.base.model.MessageModel;
import com.obbelix.android.base.model.NewMsgModel;
import com.obbelix.android.base.model.UserInfoModel;
import com.obbelix.android.base.model.UserMoneyInfoModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.obbelix.android.base.util.StringFormat;
import com.obbelix.android.base.view.HfopenAccountDialog;
import com.obbelix.android.collection.model.Repay;
import com.obbelix.android.main.MainActivity;
import com.obbelix.android.more.MoreActivity;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 我的-控制类 */
public class MyAccountFragment extends BaseMainView {

	/**
	 * Entry views, each bound in initialViews and sent to onClick through this fragment as the
	 * listener.
	 */
	private View account_my_info_next,Assetaccount,Assetaccount_Money;
	private View DealDetail_Money,DealDetail,Investment,MyRedenvelop,invest,recharge,withdrawals,MoreOp ;
	private Button MyRedenvelop_hava;
    /**
     * realName shows the greeting, user_name the login name, usableSum2 the available balance and
     * usableSum1 today's income.
     */
    private TextView realName,user_name,usableSum1,usableSum2;
    /**
     * Created on first use and then reused, so repeated checks show the same dialog and do not
     * stack new ones.
     */
    private HfopenAccountDialog hfDialog;
    public static boolean isShow = false;
    /**
     * These three fields remember the last successful income load; loadData compares them with the
     * current date and user to decide whether getTodayIncome must run again.
     */
    private boolean todayLoaded;
    private String lastLoadDate,lastUserName;
    private View share_invite_ll,increase_roll_ll;
    
    public MyAccountFragment(MainActivity activity) {
        super(activity);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_account;
    }
    
    /**
     * Every listener is registered before the login check, so the entries respond to clicks even
     * when no data is loaded.
     */
    @Override
    public void initialViews() {
        this.removeStatusBar();
        
        /** 安全中心 */
        account_my_info_next = find(View.class, R.id.account_my_info_next);
        
        realName = find(TextView.class, R.id.realName);
        user_name = find(TextView.class, R.id.user_name);
        usableSum1 = find(TextView.class, R.id.usableSum1);
        usableSum2 = find(TextView.class, R.id.usableSum2);
        account_my_info_next.setOnClickListener(this);
        
        /** 资产账户*/
        Assetaccount = find(View.class, R.id.Assetaccount);
        Assetaccount.setOnClickListener(this);
        Assetaccount_Money = find(View.class, R.id.Assetaccount_Money);
        DealDetail_Money = find(View.class, R.id.DealDetail_Money);
        
        /** 交易详情 */
        DealDetail_Money.setOnClickListener(this);
        /** 资产账户 */
        Assetaccount_Money.setOnClickListener(this);
        /** 充值 */
        recharge = find(View.class, R.id.recharge);
        recharge.setOnClickListener(this);
        
        /** 提现 */
        withdrawals = find(View.class, R.id.withdrawals);
        withdrawals.setOnClickListener(this);
        
        /** 投资 */
        invest = find(View.class, R.id.invest);
        invest.setOnClickListener(this);
        
        /** 投资记录*/
        Investment = find(View.class, R.id.Investment);
        Investment.setOnClickListener(this);
        
        /** 我的红包*/
        MyRedenvelop = find(View.class, R.id.MyRedenvelop);
        MyRedenvelop.setOnClickListener(this);
        
        MyRedenvelop_hava = find(Button.class, R.id.MyRedenvelop_hava);
        
        MyRedenvelop.setVisibility(View.VISIBLE);
        
        /** 交易详情*/
        DealDetail = find(View.class, R.id.DealDetail);
        DealDetail.setOnClickListener(this);
        
        MoreOp = find(View.class, R.id.more);
        MoreOp.setOnClickListener(this);
        
        /** 分享好友*/
        share_invite_ll = find(View.class, R.id.share_invite_ll);
        share_invite_ll.setOnClickListener(this);
        
        increase_roll_ll = find(View.class, R.id.increase_roll_ll);
        increase_roll_ll.setOnClickListener(this);

        // This view is wired to onClick but not kept in a field, because nothing else changes it.
        find(View.class, R.id.Make_income).setOnClickListener(this);
        
        // An empty token key or an empty gesture value counts as not logged in: the views stay
        // bound, but no greeting is shown and no request is made.
        if (activity.getToken().getTokenKey().equals("")||activity.getGesturen().getGesturen().equals("")) {
			return;
		} else {
			if (!DisplayUtil.isNetworkAvailable(activity)) {
				DisplayUtil.showCustomDialog(activity);

			} else {
				UserInfoModel infoModel=activity.getUserInfo();
				// An empty real name falls back to the login name; otherwise the full real name is
				// used, with 先生 for 男, 女士 for 女, and no title for any other sex value.
				if(infoModel.getRealName().equals("")){
						realName.setText("欢迎您，"+infoModel.getUserName());
				}else{
					if(infoModel.getSex().equals("男")){
						realName.setText("欢迎您，"+infoModel.getRealName()+"先生");
					}else if(infoModel.getSex().equals("女")){
						realName.setText("欢迎您，"+infoModel.getRealName()+"女士");
					}else{
						realName.setText("欢迎您，"+infoModel.getRealName());
					}
				}
				// The dialog appears only when isSync is non-empty and not "1"; an empty isSync
				// shows nothing here and is left to the server response in handleResponse.
				if (!activity.getToken().getTokenKey().equals("")&&!activity.getGesturen().getGesturen().equals("")&&!TextUtils.isEmpty(infoModel.getIsSync())&&!infoModel.getIsSync().equals("1")) {
	        		if (hfDialog == null) {
	        			hfDialog = new HfopenAccountDialog(this);
	    			}
	    			hfDialog.show();
				} 
				user_name.setText(infoModel.getUserName());
				// The loading indicator started here is dismissed in onFinish of
				// mGetMyInfoHandler, whether the request succeeds or fails.
				activity.showLoading("正在加载中...");
				getMyInfo();
			} 
		}
    }

	/**
	 * Rebuilds the greeting from the stored user info and returns that same model, so loadData can
	 * read isSync without fetching it again.
	 */
	public UserInfoModel refreshUserName() {
		// 姓名 用户名
		UserInfoModel userInfo = activity.getUserInfo();
		if(userInfo.getRealName().equals("")){
			realName.setText("欢迎您，"+userInfo.getUserName());
		}else{
			// Unlike initialViews, a titled greeting here uses only the first character of the
			// real name; for example, a real name starting with X and sex 男 gives 欢迎您，X先生.
			String name = userInfo.getRealName().substring(0, 1);
			if(userInfo.getSex().equals("男")){
				realName.setText("欢迎您，"+name+"先生");
			}else if(userInfo.getSex().equals("女")){
				realName.setText("欢迎您，"+name+"女士");
			}else{
				realName.setText("欢迎您，"+userInfo.getRealName());
			}
		}
		user_name.setText(userInfo.getUserName());
		return userInfo;
	}
	
	@Override
	public void loadData() {
		UserInfoModel userInfo = refreshUserName();
		
		// A red-envelope id greater than zero marks something unseen and shows the badge button;
		// zero or less hides it.
		if(NewMsgModel.getInstance().getRedEnvelopesId() > 0){
    		MyRedenvelop_hava.setVisibility(View.VISIBLE);
    	}else{
    		MyRedenvelop_hava.setVisibility(View.GONE);
    	}
		
        if (!DisplayUtil.isNetworkAvailable(activity)) {
			DisplayUtil.showCustomDialog(activity);
		} else {
			if (activity.getToken().getTokenKey().equals("")||activity.getGesturen().getGesturen().equals("")) {
				return;
			}else{
				activity.showLoading("正在加载中...");
				// Any isSync other than "1", null included, re-fetches the profile; the sums are
				// reset to ￥0.00 because that account has no balance to show yet.
				if(!"1".equals(userInfo.getIsSync())) { 
					getMyInfo(); 
					usableSum2.setText("￥0.00");
					usableSum1.setText("￥0.00");
				} else {
					// Balance and bank cards are always refreshed; today's income is skipped when
					// it is already cached.
					getMoneyInfo(); 
					getBankState();
					String currDate = StringFormat.DATE_DF_YYYY_MM_DD.format(System.currentTimeMillis());
					// 查询当天未加载成功 或 加载未成功则重新加载 或 用户名不等于加载用户名 则重新加载
					if (!currDate.equals(lastLoadDate) || !todayLoaded || !userInfo.getUserName().equals(lastUserName)) {
						getTodayIncome();
					}
				}
			} 
		}
	}
	
	/**
	 * Requests today's income by sending flag "2" and today's date as yyyy-MM-dd; each call gets a
	 * new GetTodayIncomeHandler.
	 */
	private void getTodayIncome() {
		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.put("token_key", activity.getToken().getTokenKey());
		// call_id is the current time in milliseconds, so each request carries a different value.
		builder.put("call_id", String.valueOf(System.currentTimeMillis()));
		builder.put("format", "json");
		builder.put("ie", "UTF-8");
		builder.put("flag","2");//今日收益
		String dateTime = StringFormat.DATE_DF_YYYY_MM_DD.format(Calendar.getInstance().getTime());
		builder.put("dateTime",dateTime);//yyyy-MM-dd
		HttpRestClient.post(activity,"https://www.lending-app.example/appGetOtherPayDay.do", builder.build(),new GetTodayIncomeHandler());
	}
	
	private void getMyInfo(){
		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.put("token_key", activity.getToken().getTokenKey());
		builder.put("call_id", String.valueOf(System.currentTimeMillis()));
		builder.put("format", "json");
		builder.put("ie", "UTF-8");
		HttpRestClient.post(activity, "https://www.lending-app.example/appUserInfo.do", builder.build(),
				mGetMyInfoHandler);
	}
	
	/**
	 * The server may answer with a single object or with an array; both forms are reduced to one
	 * JSONObject and passed to handleResponse.
	 */
	private JsonHttpResponseHandler mGetMyInfoHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			if (statusCode == 200 && response != null) {
				handleResponse(response);
			} 
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			if (statusCode == 200 && response != null && response.length() > 0) {
				JSONObject json = response.optJSONObject(0);
				if (json != null) {
					handleResponse(json);
				}
			}
		}

		@Override
		public void onFinish() {
			// Runs after success or failure, so the loading indicator from initialViews or
			// loadData always goes away.
			super.onFinish();
			activity.dismissLoading();
		}
	};
	
	
	/**
	 * Accepts only resp_code 0 together with resp_msg "Success". The user field is decrypted,
	 * parsed as a JSON array, and its first element becomes the new user model.
	 */
	private void handleResponse(JSONObject json) {
		int responseCode = json.optInt("resp_code");
		String respMsg = json.optString("resp_msg", "");
		if (responseCode == 0 && respMsg.equals("Success")) {
			String user;
			UserInfoModel model;
			JSONArray jsonArray;
			JSONObject userJson;
			user = HttpRestClient.decrypt(json.optString("user"));
			try {
				jsonArray = new JSONArray(user);
				if (jsonArray != null && jsonArray.length() > 0) {
					userJson = jsonArray.optJSONObject(0);
					if (userJson != null) {
						model = new UserInfoModel(userJson);
						// The model is saved as JSON under "userInfo" with commit, which writes
						// synchronously before the greeting is updated.
						getSharedPreferences().edit()
						.putString("userInfo", new Gson().toJson(model))
						.commit();
						
						if(model.getRealName().equals("")){ // 当姓名为空时
							realName.setText("欢迎您，"+model.getUserName());
						}else{ 
							String name = model.getRealName().substring(0, 1);
	    					if(model.getSex().equals("男")){
	    						realName.setText("欢迎您，"+name+"先生");
	    					}else if(model.getSex().equals("女")){
	    						realName.setText("欢迎您，"+name+"女士");
	    					}else{
	    						realName.setText("欢迎您，"+model.getRealName());
	    					}
						}
						user_name.setText(model.getUserName());
						// A synced account triggers three independent requests at once; their
						// handlers share no state, so the order of their responses does not
						// matter.
						if ("1".equals(model.getIsSync())) {
							getBankState();
							getMoneyInfo(); 
							getTodayIncome();
						}else{
							// The handler may run again while the dialog is still open, so it is
							// shown only when not already showing.
							if (hfDialog == null){
								hfDialog = new HfopenAccountDialog(this);
							}
							if(!hfDialog.isShow()){
								hfDialog.show();
							}
						}
						
					}
				}
			} catch (JSONException e) {
			}
		}else if(responseCode == 101 || responseCode == 12105){
            activity.dismissLoading();
            activity.showBaseDialog();
        }
	}
	
	/**
	 * Handles the balance response: on success it saves the model under "userMoney" and shows the
	 * available sum; on any failure it shows ￥0.00.
	 */
	private void handleAssetAccount(JSONObject json){
		int responseCode = json.optInt("resp_code");
		String respMsg = json.optString("resp_msg", "");

		if (responseCode == 0 && respMsg.equals("Success")) {
			UserMoneyInfoModel moneyInfoModel = new UserMoneyInfoModel(json);
			getSharedPreferences().edit()
					.putString("userMoney", new Gson().toJson(moneyInfoModel))
					.commit();

			if(!TextUtils.isEmpty(moneyInfoModel.getUsableSum())){
				usableSum2.setText("￥"+StringFormat.DECI_DF_6.format(Double.valueOf(moneyInfoModel.getUsableSum())));
			}else{
				usableSum2.setText("￥0.00");
			}
			// The login name is replaced with the name returned in the balance response.
			user_name.setText(moneyInfoModel.getUserName());
			activity.dismissLoading();
			
		} else if (responseCode == 101 || responseCode == 12105) {
			activity.showBaseDialog();  
			usableSum2.setText("￥0.00");
		}else {
			activity.dismissLoading();
			usableSum2.setText("￥0.00");
		}
	}
	
	private void getMoneyInfo() {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("token_key", activity.getToken().getTokenKey());
        builder.put("call_id", String.valueOf(System.currentTimeMillis()));
        builder.put("format","json");
        builder.put("ie","UTF-8");
        HttpRestClient.post(activity, "https://www.lending-app.example/appQueryUsrMoneyInfo.do", builder.build(),mResponseHandler);
	}
	
	/**
	 * onStart shows 加载中... in the balance field until handleAssetAccount replaces it.
	 */
	private JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler(){
		@Override
		public void onStart(){
			super.onStart();
			usableSum2.setText("加载中...");
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			if (statusCode == 200 && response != null) {
				handleAssetAccount(response);
			}
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			if (statusCode == 200 && response != null && response.length() > 0) {
				JSONObject json = response.optJSONObject(0);
				if (json != null) { 
					handleAssetAccount(json);
				} 
			}
		}
		// onFailure and onFinish both dismiss loading, so a failed request dismisses it twice.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			activity.dismissLoading();
		}

        @Override
        public void onFinish() {
            super.onFinish();
            activity.dismissLoading();
        }

	};
	
	/**
	 * Only array responses are handled here; on success the result is cached, so loadData does not
	 * ask again the same day for the same user.
	 */
	private class GetTodayIncomeHandler extends JsonHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			usableSum1.setText("加载中...");
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			if (statusCode == 200 && response != null) {
				JSONObject json = response.optJSONObject(0);
				if (json != null) {
					int resp_code = json.optInt("resp_code");
					String resp_msg = json.optString("resp_msg");
					if (resp_code == 0 && "Success".equals(resp_msg)) {
						JSONArray array = json.optJSONArray("otherpay"); 
						if (array != null && array.length() > 0) {
							// Only the first otherpay entry is read, and its earn value is shown
							// as today's income; an empty or missing array shows ￥0.00.
							Repay r = new Repay(array.optJSONObject(0)); 
							usableSum1.setText("￥"+StringFormat.DECI_DF_6.format(r.getEarn()));
						}else {
							usableSum1.setText("￥0.00");
						}
						
						// These fields are written only on success, so after a failure todayLoaded
						// keeps its old value and the date and user checks still decide the next
						// reload.
						lastLoadDate = StringFormat.DATE_DF_YYYY_MM_DD.format(System.currentTimeMillis());
						todayLoaded = true;
						lastUserName = activity.getUserInfo().getUserName();
					}
				}
			}
		}
	}
			
	/**
	 * Views that show account data or move money check isSync; unsynced users are sent to
	 * OpenThirdPartPaymentStateActivity with state 未开通. Navigation-only entries open their screens
	 * directly.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		/** 交易详情 */
		case R.id.DealDetail:
			Intent DealDetailintent;
			if (activity.getUserInfo().getIsSync().equals("1")) {
				DealDetailintent = new Intent(activity, DealDetailsActivity.class);
			}else {
				DealDetailintent = new Intent(activity, OpenThirdPartPaymentStateActivity.class);
				DealDetailintent.putExtra("state","未开通");
			}
				activity.startActivity(DealDetailintent);
			break;
			/** 充值、提现、投资 */
		case R.id.recharge:
		case R.id.withdrawals:
		case R.id.invest:
			if (activity.getUserInfo().getIsSync().equals("1")) {
				// Invest opens no screen of its own; the activity stored in NewMsgModel handles
				// it, and this break leaves the whole switch.
				if (v.getId()==R.id.invest) {
                    NewMsgModel.getInstance().getMActivity().retInvest();
                    break;
                }
				Class<?> c ;
				if (v.getId()==R.id.recharge) {
					c = RechargeActivity.class;	
				} else {
					c = WithdrawalsActivity.class;
				}
				Intent rechargeIntent = new Intent(activity, c);
				activity.startActivity(rechargeIntent);
			} else {
				intent = new Intent(activity, OpenThirdPartPaymentStateActivity.class);
				intent.putExtra("state","未开通");
				activity.startActivity(intent);
			}
			break;
		/** 交易详情 */
		case R.id.DealDetail_Money:
			Intent dealDetailMoneyIntent;
			if (activity.getUserInfo().getIsSync().equals("1")) {
				dealDetailMoneyIntent = new Intent(activity, DealDetailsActivity.class);
			} else {
				dealDetailMoneyIntent = new Intent(activity, OpenThirdPartPaymentStateActivity.class); 
				dealDetailMoneyIntent.putExtra("state","未开通");
			}
			activity.startActivity(dealDetailMoneyIntent);
			break;
		/** 投资记录*/
		case R.id.Investment:
			Intent Investmentintent;
			if (activity.getUserInfo().getIsSync().equals("1")) {
				Investmentintent = new Intent(activity, InvestmentRecordsActivity.class);
			} else {
				Investmentintent = new Intent(activity, OpenThirdPartPaymentStateActivity.class);
				Investmentintent.putExtra("state","未开通");
			}
			activity.startActivity(Investmentintent);
			break;
		/** 资产账户 */
		case R.id.Assetaccount_Money:
			activity.startActivity(new Intent(activity, AssetAccountActivity.class));
			break;
		/** 我的红包*/
		case R.id.MyRedenvelop:
			// Opening red envelopes saves a message with a count of 0, hides the badge, and tells
			// NewMsgModel, so the next loadData keeps the badge hidden.
			MessageModel messageModel = new MessageModel();
    		messageModel.setRedEnvelopesCount(0);
    		getSharedPreferences().edit()
    		.putString("message", new Gson().toJson(messageModel))
	        .commit();
    		MyRedenvelop_hava.setVisibility(View.GONE);
    		NewMsgModel.getInstance().clickRedEnvelopesId();
			activity.startActivity(new Intent(activity, MyRedEnvelopActivity.class));
			break;
		/** 资产账户*/
		case R.id.Assetaccount:
			activity.startActivity(new Intent(activity, AssetAccountActivity.class));
			break;
		/** 安全中心*/
		case R.id.account_my_info_next:
			Intent intent1 = new Intent(activity, SafetyCenterActivity.class);
			activity.startActivity(intent1);
			break;
		/** 赚取收益*/
		case R.id.Make_income:
			Intent income = new Intent(activity, MakeIncomeActivity.class);
			activity.startActivity(income);
			break;
		/** 更多操作*/		
		case R.id.more:
			Intent more = new Intent(activity, MoreActivity.class);
			activity.startActivity(more);
			break;
		/** 分享好友*/		
		case R.id.share_invite_ll:
			Intent friend = new Intent(activity, InviteFriendActivity.class);
			activity.startActivity(friend);
	        break;
		case R.id.increase_roll_ll:
			Intent increase = new Intent(activity, IncreaseRollActivity.class);
			activity.startActivity(increase);
	        break;
		}
	}

	/**查询用户银行卡*/
	private void getBankState(){
		// Loads the user's bank cards; mgetBankHandler passes the reply to handlebankAccount,
		// which rebuilds MainApplication.cardList.
		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.put("token_key", activity.getToken().getTokenKey());
		builder.put("call_id", String.valueOf(System.currentTimeMillis()));
		builder.put("format", "json");
		builder.put("ie", "UTF-8");
		HttpRestClient.post(activity, "https://www.lending-app.example/appQueryUsrBankCard.do", builder.build(),
				mgetBankHandler);
	}
	
	/**
	 * This handler has no onStart or onFinish, so it changes neither the loading indicator nor any
	 * visible text.
	 */
	private JsonHttpResponseHandler mgetBankHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			if (statusCode == 200 && response != null) {
				handlebankAccount(response);
			} 
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			if (statusCode == 200 && response != null && response.length() > 0) {
				JSONObject json = response.optJSONObject(0);
				if (json != null) { 
					handlebankAccount(json);
				} 
			}
		}
		
	};
	
	/**
	 * The cardList field is a JSON array sent as a string. Each card field is decrypted one by one
	 * into a CardListModel.
	 */
	private void handlebankAccount(JSONObject json){
		int responseCode = json.optInt("resp_code");
		String respMsg = json.optString("resp_msg", "");
		JSONArray jsonArray;
		JSONObject temp = null;
		CardListModel cardListModel = null;
		if (responseCode == 0 && respMsg.equals("Success")) {
			try {
				// When cardList cannot be parsed, the method returns before clearing, so the
				// shared list keeps its old cards.
				jsonArray=new JSONArray(json.optString("cardList"));
			} catch (JSONException e) {
				return;
			}
			try {
				// The list is cleared before it is rebuilt; a JSONException partway through leaves
				// only the cards added so far.
				MainApplication.cardList.clear();
				for(int i = 0;  i < jsonArray.length(); i++){
					// Each array element must be a JSONObject for this cast to succeed.
					temp = (JSONObject) jsonArray.get(i);
					cardListModel = new CardListModel();
					
					cardListModel.setBankCode(HttpRestClient.decrypt(temp.optString("bankCode")));
					cardListModel.setBankName(HttpRestClient.decrypt(temp.optString("bankName")));
					cardListModel.setCardNo(HttpRestClient.decrypt(temp.optString("cardNo")));
					cardListModel.setCardMode(HttpRestClient.decrypt(temp.optString("cardMode")));
					cardListModel.setCardStatus(HttpRestClient.decrypt(temp.optString("cardStatus")));
					cardListModel.setCardUserName(HttpRestClient.decrypt(temp.optString("cardUserName")));
					cardListModel.setCommitTime(HttpRestClient.decrypt(temp.optString("commitTime")));
					cardListModel.setUserId(HttpRestClient.decrypt(temp.optString("userId")));
					
					MainApplication.cardList.add(cardListModel);
				}
			} catch (JSONException e) {
			}
		}
	}

}
