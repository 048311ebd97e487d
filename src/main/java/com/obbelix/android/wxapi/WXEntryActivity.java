/*
 * Shows a waiting screen for a WeChat share and reports its outcome. onCreate registers with the
 * WeChat SDK and passes the launching intent to handleIntent with this activity as the event
 * handler, so the share result arrives in onResp. While waiting, an icon spins and a
 * self-reposting handler cycles one to three dots. onResp maps the SDK error code to a toast and a
 * shareError report, broadcasts the code and finishes; the cancel button sends a "cancel"
 * broadcast on the same action instead. When ApiConfig.SHAREING is false, onCreate and onResp both
 * finish at once.
 */
package com.obbelix.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelix.android.ApiConfig;
import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.NewMsgModel;
import com.obbelix.android.base.model.WXEntryModel;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final int MAX_SUFFIX_NUMBER = 3;
    private static final int CHANGE_TITLE_WHAT = 1;
    private static final int CHNAGE_TITLE_DELAYMILLIS = 300;
    private static final char SUFFIX = '.';

    private ImageView iv_route;
    private TextView tv_point;
    private IWXAPI api;
    private RotateAnimation mAnim;
    // Cycles the "..." suffix of the waiting text
    private Handler handler = new Handler(){

        // Dots shown on the last tick; starts at 0, so the first tick shows one dot.
        private int num = 0;
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHANGE_TITLE_WHAT){
                StringBuilder sb = new StringBuilder();
                // Counts run 0→1 ".", 1→2 "..", 2→3 "...", then 3 resets to 0 and becomes 1, so
                // the text cycles through one to three dots.
                if (num >= MAX_SUFFIX_NUMBER){
                    num = 0;
                }
                num ++;
                for (int i = 0; i < num; i++){
                    sb.append(SUFFIX);
                }
                tv_point.setText(sb.toString());
                // Re-posts itself every 300 ms, so the loop runs until onDestroy removes the
                // pending message.
                handler.sendEmptyMessageDelayed(CHANGE_TITLE_WHAT, CHNAGE_TITLE_DELAYMILLIS);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ApiConfig.SHAREING){
            finish();
            // Returning skips SDK registration and the view lookups.
            return;
        }
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if(api != null) {

                api.registerApp("YOUR_WECHAT_APP_ID");
                api.handleIntent(getIntent(), this);

        }
        iv_route = (ImageView) findViewById(R.id.iv_route);
        tv_point = (TextView) findViewById(R.id.tv_point);
        initAnim();
        iv_route.startAnimation(mAnim);
        // The first tick is posted with no delay; later ticks come from handleMessage.
        handler.sendEmptyMessage(CHANGE_TITLE_WHAT);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    private void initAnim() {
        // Turns from 360 to 0 degrees about the view's centre, so it spins counter-clockwise, one
        // turn per second, restarting forever.
        mAnim = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setDuration(1000L);
        mAnim.setRepeatCount(RotateAnimation.INFINITE);
        mAnim.setRepeatMode(RotateAnimation.RESTART);
        mAnim.setStartTime(RotateAnimation.START_ON_FIRST_FRAME);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.cancel:
                Intent intent = new Intent();
                // Uses the same action as the result broadcast in onResp; receivers tell them
                // apart by the "cancel" or "SHAREED" extra.
                intent.setAction("com.obbelix.android.wxapi.successReceiver");
                intent.putExtra("cancel", "cancel");
                sendBroadcast(intent);
                finish();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            // Returning true consumes Back, so the screen closes only through cancel or a share
            // result.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every report below passes this model's taId.
        WXEntryModel wx = ApiConfig.WX_ENTRY_MODEL;
        if (!ApiConfig.SHAREING){
            finish();
            return;
        }
        // ERR_OK maps to 10001, ERR_USER_CANCEL to 10002, ERR_AUTH_DENIED to 10003, and
        // ERR_SENT_FAILED or any other code to 10004. Each report text is openId, ">>>", then the
        // error code.
        switch(resp.errCode) {

            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                NewMsgModel.getInstance().getMActivity().shareError(10001, resp.openId+">>>" + resp.errCode, wx.taId);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                toast("已取消分享");
                NewMsgModel.getInstance().getMActivity().shareError(10002, resp.openId+">>>" + resp.errCode, wx.taId);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                toast("已拒绝分享，请确定是否已经打开了分享朋友圈功能~~");
                NewMsgModel.getInstance().getMActivity().shareError(10003, resp.openId+">>>" + resp.errCode, wx.taId);
                // break leaves only the switch, so the broadcast and the finish below still run in
                // this case.
                finish();
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            default:
                toast("未能成功分享");
                NewMsgModel.getInstance().getMActivity().shareError(10004, resp.openId+">>>" + resp.errCode, wx.taId);
        }
        Intent intent = new Intent();
        intent.setAction("com.obbelix.android.wxapi.successReceiver");
        // The raw SDK error code lets receivers tell the outcome apart.
        intent.putExtra("SHAREED", resp.errCode);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending message ends the self-reposting dot loop, which would otherwise
        // keep setting tv_point after the activity is destroyed.
        handler.removeMessages(CHANGE_TITLE_WHAT);
    }

    @Override
    protected int getContentViewId() {
        // This layout must hold the iv_route, tv_point and cancel views looked up in onCreate.
        return R.layout.activity_wx_share_redpackage;
    }
}
