package com.obbelix.android.base.model;

import com.obbelix.android.main.MainActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * 
 * 新消息数据实体类
 *
 */
public class NewMsgModel{
	
    /**
     * Epoch millis checked by isToday. At 0 it stands for the epoch start, not for "unset".
     */
    private long time = 0;
    private boolean isNew = false;

    private int curInvestId = 0;
    private int lastInvestId = 0;
    
    private int curPayNum = 0;
    private int lastPayNum = 0;
    
    private int redEnvelopesCount = 0;
    private int curRedEnvelopesId = 0;
    private int lastRedEnvelopesId = 0;

    /**
     * Without an activity the getters cannot read the stored seen values and report everything as
     * new.
     */
    private MainActivity mActivity = null;
    private static NewMsgModel instance = null;

    private NewMsgModel() {
    }

    /**
     * A process-wide singleton. The lock makes concurrent first calls share one instance.
     */
    public static synchronized NewMsgModel getInstance() {
        if (instance == null) {
            instance = new NewMsgModel();
        }
        return instance;
    }

    public void setMActivity(MainActivity _mActivity) {
        this.mActivity = _mActivity;
    }

    public MainActivity getMActivity() {
        return mActivity;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
    
    /**
     * Compares year, month and day in the default time zone. Hours and minutes are ignored.
     */
    public boolean isToday() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        Calendar today = Calendar.getInstance();
        return (c.get(Calendar.YEAR) == today.get(Calendar.YEAR) && c.get(Calendar.MONTH) == today
                .get(Calendar.MONTH) && c.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Returns 1 while the current id differs from the last one persisted as seen, and 0 once they
     * match. It also refreshes lastInvestId, which clickInvestId compares against.
     */
    public int getInvestId() {
        if (mActivity != null) {
            lastInvestId = mActivity.getSharedPreferences().getInt("new_msg_model_investid", 0);
            return curInvestId == lastInvestId ? 0 : 1;
        }
        return 1;
    }

    public void setInvestId(int id) {
        this.curInvestId = id;
    }

    /**
     * Persists the current id as seen, so later getInvestId calls return 0 until setInvestId
     * changes it. It writes only when the id differs from the value cached by the last getter
     * call.
     */
    public void clickInvestId() {
        if (mActivity != null && lastInvestId != curInvestId) {
            lastInvestId = curInvestId;
            mActivity.getSharedPreferences().edit().putInt("new_msg_model_investid", curInvestId).commit();
        }
    }
    
    /**
     * Returns how many are unseen. For example, current 5 and stored 3 gives 2. A current value
     * below the stored one gives 0, never a negative count.
     */
    public int getPayNum() {
        if (mActivity != null) {
            lastPayNum = mActivity.getSharedPreferences().getInt("new_msg_model_paynum", 0);
            return curPayNum < lastPayNum ? 0 : (curPayNum - lastPayNum);
        }
        return curPayNum;
    }

    public void setPayNum(int num) {
        this.curPayNum = num;
    }

    public void clickPayNum() {
        if (mActivity != null && lastPayNum != curPayNum) {
            lastPayNum = curPayNum;
            mActivity.getSharedPreferences().edit().putInt("new_msg_model_paynum", curPayNum).commit();
        }
    }

    public int getRedEnvelopesCount() {
        return redEnvelopesCount;
    }

    public void setRedEnvelopesCount(int count) {
        this.redEnvelopesCount = count;
    }
    
    
    /**
     * Same rule as getInvestId, using the "new_msg_model_redid" preference.
     */
    public int getRedEnvelopesId() {
        if (mActivity != null) {
            lastRedEnvelopesId = mActivity.getSharedPreferences().getInt("new_msg_model_redid", 0);
            return curRedEnvelopesId == lastRedEnvelopesId ? 0 : 1;
        }
        return 1;
    }

    public void setRedEnvelopesId(int id) {
        this.curRedEnvelopesId = id;
    }

    public void clickRedEnvelopesId() {
        if (mActivity != null && lastRedEnvelopesId != curRedEnvelopesId) {
            lastRedEnvelopesId = curRedEnvelopesId;
            mActivity.getSharedPreferences().edit().putInt("new_msg_model_redid", curRedEnvelopesId).commit();
        }
    }

}
