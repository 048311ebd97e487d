/*
 * Holds the app's shared formatters and the small helpers that turn server text into numbers and
 * turn project or assignment states into button images, colours and labels. string2Double is the
 * one parser, and getDoubleValue builds on it. The invest-button helpers share canInvest, so a
 * drawable and its text colour always agree on which statuses are open. Helpers that read
 * resources need a Context, while the formatters are static and shared by every caller.
 */
package com.obbelix.android.base.util;

import android.content.Context;

import com.obbelix.android.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared date and number formats, number parsing, and the look of the invest and assignment
 * buttons for each project status.
 */
public class StringFormat {

    /** Sent to the server and compared with its dates. */
    public static final SimpleDateFormat DATE_DF_YYYY_MM_DD = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Year and month only; Locale.US keeps the digits ASCII whatever the device language.
     */
    public static final SimpleDateFormat DATE_DF_YYYY_MM = new SimpleDateFormat("yyyy-MM", Locale.US);
    /** Month title of the calendar. */
    public static final SimpleDateFormat DATE_DF_Y_M = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
    /** Day in a title. */
    public static final SimpleDateFormat DATE_DF_MMDD = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    /**
     * Two decimals, '.' and no grouping, so the text parses back as a double. DECI_DF_6 is used
     * for shown amounts and rates, DECI_DF_2 for computed ones; the format is the same.
     */
    public static final DecimalFormat DECI_DF_2 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Rounding follows DecimalFormat's default half-even mode, so 0.125 formats as "0.12" and
     * 0.375 as "0.38".
     */
    public static final DecimalFormat DECI_DF_6 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * The number in the text, or 0 when there is none.
     */
    public static double string2Double(String value) {
        try {
            // trim lets padded text such as " 12.5 " parse as 12.5.
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            // A null, empty or non-numeric text throws above, so each of them gives 0; e.g. "abc"
            // gives 0, and getDoubleValue then shows "0.00".
            return 0;
        }
    }

    /**
     * A numeric text with two decimals, e.g. "0.0" gives "0.00".
     */
    public static String getDoubleValue(String value) {
        // "3" comes out as "3.00", and any text that is not a number comes out as "0.00".
        return DECI_DF_2.format(string2Double(value));
    }

    /**
     * Drops the zeros at the end of the fraction and then a dot left last: "12.50" gives "12.5",
     * "12.00" gives "12". A text without a dot is returned as it is.
     */
    public static String subZeroAndDot(String value) {
        // The dot check keeps whole numbers intact: without it "100" would lose its zeros and
        // become "1". A text that starts with the dot has index 0 and is also returned unchanged.
        if (value.indexOf('.') > 0) {
            // Trailing zeros go first and the match stops at the dot, so "100.00" becomes "100."
            // and the zeros before the dot stay.
            value = value.replaceAll("0+$", "");
            // A dot left at the end, as in "100.", is removed, giving "100".
            value = value.replaceAll("\\.$", "");
        }
        return value;
    }

    /**
     * Statuses 0, 1, 2 and 6 are open for investment.
     */
    public static boolean canInvest(int status) {
        // Both detail-button helpers call this, so the background and the text colour switch
        // together.
        return status == 0 || status == 1 || status == 2 || status == 6;
    }

    /**
     * Image shown in a list row instead of the invest button: 3 under audit, 4 being repaid,
     * 5 repaid, any other closed status ended.
     */
    public static int getInvestBtnDrawable(int status, Context context) {
        switch (status) {
            case 3:
                return R.mipmap.invest_audit_ing;
            case 4:
                return R.mipmap.invest_repay_ing;
            case 5:
                return R.mipmap.invest_credited;
            default:
                // Open statuses 0, 1, 2 and 6 also land here, as does any unknown status.
                return R.mipmap.invest_over_ing;
        }
    }

    /**
     * Background of the loan detail's invest button: active while open, greyed otherwise.
     */
    public static int getInvestBtnDrawable_2(int status, Context context) {
        return canInvest(status) ? R.drawable.btn_invest_style_1 : R.drawable.btn_invest_style_2;
    }

    /**
     * Text colour that goes with getInvestBtnDrawable_2.
     */
    public static int getInvestBtnTxtColor_2(int status, Context context) {
        // The colour resource is resolved to an ARGB int, whereas the drawable helpers return
        // resource ids.
        return context.getResources().getColor(canInvest(status)
                ? R.color.btn_invest_style_1_txt : R.color.btn_invest_style_2_txt);
    }

    /**
     * Label of the assignment button: state 1 can be bought, 2 and 4 are finished, any other
     * state is not on sale.
     */
    public static String getAssignBtnLabel(int state, Context context) {
        if (state == 1) {
            return context.getString(R.string.investment_btnlabel_assignment);
        } else if (state == 2 || state == 4) {
            return context.getString(R.string.investment_btnlabel_assignment_1);
        }
        // States 0 and 3, and any negative or unknown state, get this not-on-sale label.
        return context.getString(R.string.investment_btnlabel_assignment_2);
    }

    /**
     * Background of the assignment button: active for state 1, greyed otherwise. style 1 is the
     * detail screen's button, the only style there is.
     */
    public static int getAssignmentBtnDrawable(int state, int style, Context context) {
        return state == 1 ? R.drawable.btn_assignment_style_1 : R.drawable.btn_assignment_style_2;
    }

    /**
     * Text colour that goes with getAssignmentBtnDrawable.
     */
    public static int getAssignmentTxtColor(int state, int style, Context context) {
        // Keyed on state 1 like the drawable, and it reuses the invest button's two colours.
        return context.getResources().getColor(state == 1
                ? R.color.btn_invest_style_1_txt : R.color.btn_invest_style_2_txt);
    }
}
