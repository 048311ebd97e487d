/*
 * Shows the usable rate-increase coupons passed in the "increaseList" extra and lets the user pick
 * one or opt out of using any. The opt-out choice is stored as a boolean in shared preferences
 * under cancel_select_roll_key, so it carries over to later launches. When that flag is set, the
 * coupon passed in is not pre-selected. OK broadcasts the adapter's current choice and closes.
 */
package com.obbelix.android.investment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.adapter.IncreaseRollAdapter;
import com.obbelix.android.base.model.IncreaseModel;
import com.obbelix.android.more.IncreaseRollUserHelpActivity;

import java.util.ArrayList;

//投资选择加息券
public class InvestmentSelectRollActivity extends BaseActivity {
	/**
	 * Key of the persisted opt-out flag; true means no coupon is applied.
	 */
	public final static String cancel_select_roll_key = "cancel_select_roll_key";//是否取消选择加息券
	private ImageView cancel_select_img;
	private TextView cancel_select_tv;
	private IncreaseRollAdapter rollAdapter;
	private ListView roll_listview;
	private IncreaseModel selectModel;
	private TextView percent_tv;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        find(View.class, R.id.return_btn).setOnClickListener(this);
        find(View.class, R.id.button_ok).setOnClickListener(this);
        find(View.class, R.id.cancel_select_layout).setOnClickListener(this);
        find(View.class, R.id.user_help).setOnClickListener(this);
        
        cancel_select_img = find(ImageView.class, R.id.cancel_select_img);
        cancel_select_tv = find(TextView.class, R.id.cancel_select_tv);
        percent_tv = find(TextView.class, R.id.percent);
        roll_listview = find(ListView.class, R.id.roll_listview);
        ArrayList<IncreaseModel> increaseList =  (ArrayList<IncreaseModel>)getIntent().getSerializableExtra("increaseList");
        // This local shadows the field, which is assigned only through initSelectLayout.
        IncreaseModel selectModel = (IncreaseModel)getIntent().getSerializableExtra("selectModel");//传递过来的选择加息券
        ArrayList<IncreaseModel> usableList = new ArrayList<IncreaseModel>();
        // Keeps only coupons whose isUsable() is true, so the adapter and the scroll index below
        // see the filtered list.
        for (IncreaseModel model:increaseList) {
            if (model.isUsable()) {
                usableList.add(model);
            }
        }
        rollAdapter = new IncreaseRollAdapter(this, 0, usableList,true);
        boolean isCancelled = getSharedPreferences().getBoolean(cancel_select_roll_key, false);
        if (!isCancelled) {
            // Pre-selects the passed coupon only when the user has not opted out.
            rollAdapter.setSelectModel(selectModel);
        }
        roll_listview.setAdapter(rollAdapter);
        roll_listview.setOnItemClickListener(rollAdapter);
        rollAdapter.notifyDataSetChanged();
        if (selectModel!=null&&usableList!=null&&!usableList.isEmpty()) {
            // Finds the position of the passed coupon by itemId in the filtered list. For example,
            // if it matches the third usable coupon, i is 2 and the list scrolls there.
            int i = 0;
            for (IncreaseModel increaseModel:usableList) {
                if (selectModel.getItemId() == increaseModel.getItemId()) {
                    break;
                }
                i++;
            }
            roll_listview.setSelection(i);
        }
        initSelectLayout(selectModel);
    }
	
	/**
	 * Syncs the opt-out control and the rate label with the stored flag and the given coupon.
	 */
	public void initSelectLayout(IncreaseModel selectModel){
		this.selectModel = selectModel;
		boolean isCancelled = getSharedPreferences().getBoolean(cancel_select_roll_key, false);
		if(isCancelled){
			cancel_select_img.setImageResource(R.drawable.increase_roll_select_no);
			cancel_select_tv.setTextColor(getResources().getColor(R.color.red));
			// When the flag is set, both the field and the parameter are nulled, so the label
			// below always shows the not-used text.
			this.selectModel = selectModel = null;
		}else{
			cancel_select_img.setImageResource(R.drawable.increase_roll_select_uses);
			cancel_select_tv.setTextColor(getResources().getColor(R.color.black_light));
		}
		
		if(selectModel!=null){
			percent_tv.setTextColor(getResources().getColor(R.color.red));
			// For example, an increase of 1.5 gives "使用加息券+1.5%".
			percent_tv.setText("使用加息券+"+selectModel.getIncrease()+"%");
		}else{
			percent_tv.setTextColor(getResources().getColor(R.color.black_light));
			percent_tv.setText("未使用");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_investment_select_roll;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			finish();
			break;
		case R.id.user_help:
			Intent i = new Intent(this,IncreaseRollUserHelpActivity.class);
			startActivity(i);
			break;
		case R.id.cancel_select_layout:
			// Reads the flag before flipping it; commit writes it synchronously, so
			// initSelectLayout below reads the new value.
			boolean isCancelled = getSharedPreferences().getBoolean(cancel_select_roll_key, false);
			SharedPreferences preferences = getSharedPreferences();
			SharedPreferences.Editor e = preferences.edit();
			e.putBoolean(cancel_select_roll_key, !isCancelled);
			e.commit();
			// Turning the opt-out on clears both the field and the adapter's selection. Turning it
			// off restores nothing, and the label stays "未使用" until selectModel changes.
			if(!isCancelled){
				selectModel = null;
				rollAdapter.setSelectModel(null);
				rollAdapter.notifyDataSetChanged();
			}
			initSelectLayout(selectModel);
			
			break;
		case R.id.button_ok:
			Intent intent = new Intent();
			intent.setAction("com.obbelix.android.INCREASE_SELECT.receiver");
			// Sends the adapter's selection, which is what the list shows, rather than the
			// selectModel field; receivers listen on this action string.
			intent.putExtra("selectModel",rollAdapter.getSelectModel());
			sendBroadcast(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
