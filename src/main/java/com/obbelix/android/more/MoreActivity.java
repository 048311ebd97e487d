/*
 * Runs the menu screen, where each row opens another screen, offers to call a support number or
 * checks for an app update. initialViews binds every row to this activity's onClick and fills the
 * version label from the package manager. The update check posts an empty request. mVersionHandler
 * shows a loading dialog when the request starts, and on a success reply passes either the
 * server's version and URL or the installed version to UpdateManager. The support row opens a
 * confirm dialog whose positive button starts ACTION_CALL with the number shown on screen.
 */
package com.obbelix.android.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.obbelix.android.base.util.UpdateManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity {

    //关于我们
    private LinearLayout more_about;
    //帮助中心
    private LinearLayout more_help;
    //关注我们
    private LinearLayout more_weixin;
    //联系客服
    private RelativeLayout more_kefu;
    //版本号
    private TextView VersionName;
    //意见反馈
    private LinearLayout more_feedback;
    //软件评价
    private LinearLayout more_pinjia;
    //检查更新
    private LinearLayout more_update;
    //返回
    private LinearLayout more_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialViews();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_more;
    }

    /**
    * 获取版本号
    */
    private String getVersionName(Context context) {
        // Stays null if the package lookup fails, and the caller then puts null on the version
        // label.
        String versionName=null;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo info;
        try {
            // Looks up a fixed package name, not the context's own package. Flags 0 ask for no
            // extra package details.
            info = packageManager.getPackageInfo("com.obbelix.android", 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void onClick(View myView) {
        switch (myView.getId()) {
            case R.id.more_back://返回
                finish();
                break;
            case R.id.more_about://关于我们
                Intent intent = new Intent(this,AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.more_help://帮助中心
                Intent intent_help = new Intent(this,HelpActivity.class);
                startActivity(intent_help);
                break;
            case R.id.more_weixin://关注我们
                Intent intent_weixin = new Intent(this,WeixininfoActivity.class);
                startActivity(intent_weixin);
                break;
            case R.id.more_kefu://联系客服
                //打电话
                TextView et_phonenumber = find(TextView.class,R.id.more_kefu_num);
                // The number is read from the more_kefu_num text on every tap, so whatever the
                // layout shows is what gets offered.
                String number=et_phonenumber.getText().toString();
                // The empty title makes showDialog skip setTitle. The number is padded with fixed
                // leading spaces inside the message.
                dialog("", "                  "+number,
                        "呼叫", "取消", makePhoneCall);
                break;
            case R.id.more_feedback://意见反馈
                Intent intent_feedback = new Intent(this,FeedbackActivity.class);
                startActivity(intent_feedback);
                break;
            case R.id.more_update:
                //检查更新
                if(!DisplayUtil.isNetworkAvailable(this)){//无网络
                    DisplayUtil.showCustomDialog(this);
                }else{//有网络
                    // No parameters are sent, not even the token the other requests in this
                    // package include.
                    HttpRestClient.post(this, "https://www.service.example/appVersionInfo.do",
                            new RequestParamsBuilder().build(),mVersionHandler);
                }
                break;
        }
    }

    private JsonHttpResponseHandler mVersionHandler = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            // onStart runs before the request goes out, so the loading dialog stays up for the
            // whole check, and every result path below must dismiss it.
            super.onStart();

            //弹出正在检查更新对话框
            showLoading("正在检查更新中...");
        }

        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            // Only array replies are handled here. The first element must carry resp_code 0 and
            // resp_msg "Success".
            if (statusCode == 200 && response != null && response.length() > 0) {
                JSONObject response_json = response.optJSONObject(0);

                int responseCode = response_json.optInt("resp_code");
                String respMsg = response_json.optString("resp_msg", "");

                if (responseCode == 0 && respMsg.equals("Success")) {

                    // The loading dialog is closed before UpdateManager is built, so it is gone
                    // before checkUpdate shows anything.
                    dismissLoading();

                    JSONObject versionMap = response_json.optJSONObject("versionMap");
                    //判断是否有服务器返回数据，没有就用本版本号
                    if(versionMap != null){
                        //进行更新
                        UpdateManager updata = new UpdateManager(MoreActivity.this,
                                versionMap.optString("newVersion"),versionMap.optString("newUrl"), true);
                        // In both branches the flag passed to UpdateManager is true. Only the
                        // version string and URL differ between them.
                        updata.checkUpdate();

                    }else{
                        //进行更新
                        UpdateManager updata = new UpdateManager(MoreActivity.this,
                                getVersionName(MoreActivity.this), "",true);
                        updata.checkUpdate();
                    }

                } else {
                    //关闭提示框
                    dismissLoading();
                    toast("出现错误，请重试");
                }

            } else {
                //关闭提示框
                dismissLoading();
                toast("出现错误，请重试");
            }
        }
        // A failed request closes the loading dialog without telling the user.
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            //关闭提示框
            dismissLoading();
        }
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            // The cast to String picks the other onFailure overload, so a JSON error body is
            // thrown away and both failure kinds just close the dialog.
            onFailure(statusCode, headers, (String) null, throwable);
        }
    };

    // 呼叫
    DialogInterface.OnClickListener makePhoneCall = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog is dismissed first. The number is then read from the screen again instead
            // of being passed in from onClick.
            dialog.dismiss();
            TextView et_phonenumber = find(TextView.class,R.id.more_kefu_num);
            String number=et_phonenumber.getText().toString();
            // ACTION_CALL dials straight away without another prompt, and it needs the CALL_PHONE
            // permission. Without that permission, startActivity throws SecurityException.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ number));
            startActivity(intent);
        }
    };

    protected void dialog(String title, String msg, String labelOk,
                          String lableCancel, DialogInterface.OnClickListener handler) {
        // The protected wrapper lets a subclass change how confirm dialogs are shown, while the
        // private showDialog builds them.
        showDialog(title, msg, labelOk, lableCancel, handler);
    }
    private void showDialog(String title, String msg, String labelOk,
                            String lableCancel, DialogInterface.OnClickListener handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);

        // A null or empty title leaves the dialog untitled, which the support prompt relies on
        // when it passes an empty title.
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }

        // Only the positive button runs the caller's handler. The negative button below just
        // dismisses the dialog.
        builder.setPositiveButton(labelOk, handler);

        builder.setNegativeButton(lableCancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog ad = builder.create();
        ad.show();
    }

    //click监听器初始化
    protected void initialViews() {
        //关于我们
        more_about = find(LinearLayout.class, R.id.more_about);
        more_about.setOnClickListener(this);
        //帮助中心
        more_help = find(LinearLayout.class, R.id.more_help);
        more_help.setOnClickListener(this);
        //关注我们
        more_weixin = find(LinearLayout.class, R.id.more_weixin);
        more_weixin.setOnClickListener(this);
        //联系客服
        more_kefu = find(RelativeLayout.class, R.id.more_kefu);
        more_kefu.setOnClickListener(this);
        //显示版本信息
        VersionName = find(TextView.class, R.id.VersionName);
        // The label shows whatever getVersionName returns, including null when the lookup fails.
        VersionName.setText(getVersionName(this));
        //意见反馈
        more_feedback = find(LinearLayout.class, R.id.more_feedback);
        more_feedback.setOnClickListener(this);
        //软件评价
        more_pinjia = find(LinearLayout.class, R.id.more_pinjia);
        more_pinjia.setOnClickListener(this);
        //检查更新
        more_update = find(LinearLayout.class, R.id.more_update);
        more_update.setOnClickListener(this);
        //返回
        more_back = find(LinearLayout.class, R.id.more_back);
        more_back.setOnClickListener(this);
    }
}
