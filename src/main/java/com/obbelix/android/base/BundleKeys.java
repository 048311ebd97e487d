/*
 * Holds constant key strings, named for a gesture password, a login token, a phone number, a
 * request code, a main fragment id, and a loan item's id, state, title, rate and term. Only the
 * string value ties a sender to a reader, so the two must match exactly.
 */
package com.obbelix.android.base;

public class BundleKeys {

    public static final String GESTURE_PASSWORD = "gesture_password";

    public static final String LOGIN_TOKEN_KEY = "login_token_key";// 自动登录token

    public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";

    public static final String MAIN_FRAGMENT_ID = "mainFragmentId";
	
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";

    public static final String MAIN_INVESTMENT_LOAN_ID = "main_investment_loan_id";

    public static final String MAIN_INVESTMENT_STATE = "state";

    /**
     * The value's spelling differs from the constant's name; the string, not the name, is what a
     * reader must use.
     */
    public static final String MAIN_INVESTMENT_TITLE = "main_inverstment_title";

    public static final String MAIN_INVESTMENT_ANNUALRATE = "main_inverstment_annualRate";

    public static final String MAIN_INVESTMENT_TIMELIMIT = "main_inverstment_timeLimit";

    public static final String MAIN_INVESTMENT_TIMELIMITUNITTEXT = "main_inverstment_timeLimitUnitText";

    public static final String MAIN_INVESTMENT_MORE_PROJECT = "main_investment_more_project";

    public static final String MAIN_CREDITOR_ITEM_ID = "main_creditor_item_id";

    public static final String PROTYPE = "protype";
	
}
