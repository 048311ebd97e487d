/*
 * Takes free-text feedback from an EditText and posts it to the server when the commit button is
 * tapped. Tapping the back layout closes the screen instead. onClick rejects blank input, checks
 * the network, then builds the request with the session token and a millisecond call id. Replies
 * arrive as a JSON object or as an array whose first element is an object, and both go to
 * handleResponse, which shows a toast and closes the screen only on success.
 */
package com.obbelix.android.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 反馈界面
 */

public class FeedbackActivity extends BaseActivity {

    private LinearLayout feed_back;
    private EditText question_edit;
    private Button more_feedback_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        feed_back=find(LinearLayout.class,R.id.feed_back);
        question_edit=find(EditText.class,R.id.question_edit);
        more_feedback_commit=find(Button.class,R.id.more_feedback_commit);
        // Both listeners point at this activity, so onClick tells the two taps apart by view id.
        more_feedback_commit.setOnClickListener(this);
        feed_back.setOnClickListener(this);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onClick(View myview) {
        switch (myview.getId()){
            case R.id.feed_back://返回
                finish();
                break;
            case R.id.more_feedback_commit://提交
                String question=question_edit.getText().toString();
                // The text is trimmed only for this test, so input of nothing but spaces never
                // reaches the network, while any text that does pass is sent untrimmed.
                if(TextUtils.isEmpty(question.trim())){
                    toast("不能提交空的信息");
                }else{
                    if(!DisplayUtil.isNetworkAvailable(getApplicationContext())){//无网络
                        DisplayUtil.showCustomDialog(this);
                    }else{//有网络
                        //设置参数
                        RequestParamsBuilder builder = new RequestParamsBuilder();
                        builder.put("token_key",getToken().getTokenKey());
                        // call_id is the current time in milliseconds, written as a decimal
                        // string.
                        builder.put("call_id", String.valueOf(System.currentTimeMillis()));
                        builder.put("format", "json");//数据格式
                        builder.put("ie", "UTF-8");//数据采用编码方式
                        builder.put("feedbackInfo", question);//反馈提交信息
                        HttpRestClient.post(this,"https://www.service.example/appAddFeedback.do",builder.build(),mResponseHandler);
                    }
                }
                break;
        }
    }

    private JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // A reply that is not 200, or is null, is dropped without a toast and the screen stays
            // open.
            if (statusCode == 200 && response != null) {
                handleResponse(response);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            if (statusCode == 200 && response != null && response.length() > 0) {
                JSONObject response_json = response.optJSONObject(0);
                if (response_json != null) {
                    handleResponse(response_json);
                }
            }
        }
    };

    private void handleResponse(JSONObject json) {
        int responseCode = json.optInt("resp_code");
        String respMsg = json.optString("resp_msg", "");
        // Success needs both resp_code 0 and resp_msg exactly "Success". optInt reads a missing
        // resp_code as 0, so the message check is what rejects such a reply.
        if (responseCode == 0 && respMsg.equals("Success")) {
            toast("反馈成功");
            finish();
        } else {
            toast("反馈失败");
        }
    }
}
