/*
 * Lets the user pick one of two types and returns the pick to the caller under the result code
 * RechargeActivity.MY_INTENT_RECHARGE. The incoming "type" extra, 1 or 2, marks the current choice
 * when the screen opens. Tapping an option shows its check image, writes 1 or 2 into the result's
 * "type" and finishes the activity.
 */
package com.obbelix.android.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;

public class ChooseTypeActivity extends BaseActivity {
    private ImageView type_one_image;
    private ImageView type_two_image;
    private LinearLayout type_one;
    private LinearLayout type_two;
    private LinearLayout type_back;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_type_choose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type_one_image = find(ImageView.class, R.id.type_one_image);
        type_two_image = find(ImageView.class, R.id.type_two_image);
        type_back = find(LinearLayout.class, R.id.type_back);
        type_back.setOnClickListener(this);

        type_one = find(LinearLayout.class, R.id.type_one);
        type_two = find(LinearLayout.class, R.id.type_two);
        type_one.setOnClickListener(this);
        type_two.setOnClickListener(this);

        // 获取已选择项
        Intent intent = getIntent();
        // The "type" extra defaults to 0, and 0 marks neither option.
        if (intent != null) {
            int type = intent.getIntExtra("type", 0);
            if(type == 1){
                changeView(1);
            }else if(type == 2){
                changeView(2);
            }
        }
    }

    // 点击后选择界面显示
    private void changeView(int which){
        // Shows only the chosen option's check image; any other value changes nothing.
        if(which == 1){
            type_one_image.setVisibility(View.VISIBLE);
            type_two_image.setVisibility(View.GONE);
        }else if(which == 2){
            type_two_image.setVisibility(View.VISIBLE);
            type_one_image.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

        // This stays 0 unless one of the two option rows was the source of the click.
        int choose_type = 0;

        switch (view.getId()){
            case R.id.type_two:
                changeView(2);
                choose_type = 2;
                break;

            case R.id.type_one:
                changeView(1);
                choose_type = 1;
                break;

            case R.id.type_back:
                this.finish();
                break;
        }

        Intent intent = new Intent();
        intent.putExtra("type", choose_type);
        // The caller reads the choice by this result code rather than by RESULT_OK.
        setResult(RechargeActivity.MY_INTENT_RECHARGE, intent);

        this.finish();
    }
}
