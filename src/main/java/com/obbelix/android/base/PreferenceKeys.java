/*
 * Names the app's single private preference file and the keys inside it. BaseActivity reads the
 * token, user info, gesture, money, message, reminder, recharge-type and withdrawal entries back
 * as JSON with Gson, and clears most of them when the session ends.
 */
package com.obbelix.android.base;

public class PreferenceKeys {

    public static final String PREFERENCES_NAME = "dib66";//全局文件名

    public static final String TOKEN = "token";//Token信息

    public static final String IS_FIRST_LAUNCH = "isFirstLaunch";

    public static final String USER_MONEY = "userMoney";//用户金额信息

    public static final String NEW_MSG_MODEL = "new_msg_model";//消息提醒

    public static final String GESTUREN= "gesturen";//是否开启手势保护

    public static final String USER_INFO = "userInfo";

    public static final String MESSAGE = "message";//有新消息

    public static final String NEW_MSG_MODEL_REDCOUNT = "new_msg_model_redcount";// 我有新的体验金

    public static final String NEW_MSG_MODEL_REDID = "new_msg_model_redid";// 体验金id

    public static final String NEW_MSG_MODEL_INVESTID = "new_msg_model_investid";// 投资消息id
    public static final String NEW_MSG_MODEL_PAYNUM = "new_msg_model_paynum";// 待收

    public static final String RECHANGE_TYPE = "rechgetype";//充值方式信息
	
	public static final String WITHDRAWLS = "withdrawls";//提现信息
	
}
