/*
 * Shows a list of help categories fetched from the server and opens a detail screen for the one
 * tapped. onCreate attaches the adapter to the leftTypeList field and sends the request only when
 * the network is up. The response handler parses the "leftType" array, appends one LeftTypeModel
 * per entry to that same list and notifies the adapter. Each row's click listener passes the
 * entry's id and helpDescribe to HelpDetailsActivity as the "id" and "title" extras.
 */
package com.obbelix.android.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.LeftTypeModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助中心界面
 */

public class HelpActivity extends BaseActivity {

    private LinearLayout help_back;
    private ListView help_list;

    /**
     * The activity owns this list and shares it by reference with LeftTypeAdapter, so entries
     * added here appear once notifyDataSetChanged runs.
     */
    private ArrayList<LeftTypeModel> leftTypeList = new ArrayList<LeftTypeModel>();
    /**
     * Stays null when there is no network, because it is only created in the online branch of
     * onCreate.
     */
    private LeftTypeAdapter leftTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        help_back=find(LinearLayout.class,R.id.help_back);
        help_back.setOnClickListener(this);
        help_list=find(ListView.class,R.id.help_list);
        if(!DisplayUtil.isNetworkAvailable(getApplicationContext())){//无网络
            DisplayUtil.showCustomDialog(this);
        }else{
            // The adapter is attached before the request is sent, so the handler always has an
            // adapter to notify.
            leftTypeAdapter = new LeftTypeAdapter(this, leftTypeList);
            help_list.setAdapter(leftTypeAdapter);
            //设置参数
            RequestParamsBuilder builder = new RequestParamsBuilder();
            builder.put("token_key",getToken().getTokenKey());
            builder.put("call_id", String.valueOf(System.currentTimeMillis()));
            builder.put("format", "json");//数据格式
            builder.put("ie", "UTF-8");//数据采用编码方式
            builder.put("page_no",1);//页数，默认1
            // cid is fixed at 1 here, while the detail screen sends the chosen category id under
            // the same key.
            builder.put("cid",1);//帮助详细分类页值
            HttpRestClient.post(this,"https://www.service.example/appHelpIndex.do",builder.build(),mResponseHandler);
        }
    }

    private JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            if (statusCode == 200 && response != null) {
                handleHelpTypes(response);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            // Handled like the object reply, but only the first element of an array reply is used.
            if (statusCode == 200 && response != null && response.length() > 0) {
                JSONObject response_json = response.optJSONObject(0);
                if (response_json != null) {
                    handleHelpTypes(response_json);
                }
            }
        }
    };

    private void handleHelpTypes(JSONObject json){
        try {
            // leftType is read as text and parsed again into an array. If the key is absent or its
            // value is not array text, the constructor throws JSONException, which the catch logs.
            JSONArray jsonArray = new JSONArray(json.optString("leftType"));
            for (int i = 0; i<jsonArray.length();i++){
                JSONObject temp = (JSONObject) jsonArray.get(i);
                LeftTypeModel leftTypeModel = new LeftTypeModel();
                // The opt getters fall back to their defaults when id or helpDescribe is missing,
                // so a partial entry still becomes a row.
                leftTypeModel.setId(temp.optInt("id"));
                leftTypeModel.setHelpDescribe(temp.optString("helpDescribe"));
                // Entries are appended without clearing the list first.
                leftTypeList.add(leftTypeModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even after a parse error, so any entries added before the failure are still
        // shown.
        leftTypeAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_help;
    }

    @Override
    public void onClick(View myview) {
        switch (myview.getId()){
            case R.id.help_back:
                finish();
                break;
        }
    }

    /**
     * 左边类型列表适配器
     */
    class LeftTypeAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<LeftTypeModel> leftTypeList;

        public LeftTypeAdapter(Context context,
                               ArrayList<LeftTypeModel> leftTypeList) {
            this.context = context;
            this.leftTypeList = leftTypeList;
        }

        @Override
        public int getCount() {
            return leftTypeList.size();
        }

        @Override
        public Object getItem(int position) {
            return leftTypeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when none is being recycled. Otherwise the ViewHolder stored
            // in the view's tag is reused, so findViewById is not repeated.
            if (convertView == null) {
                convertView = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.list_help_item, null);
                holder = new ViewHolder();
                holder.help_type_title = (TextView) convertView.findViewById(R.id.help_type_title);
                holder.help_all = (LinearLayout) convertView.findViewById(R.id.help_all);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.help_type_title.setText(leftTypeList.get(position).getHelpDescribe());
            // A new listener is set on every bind, because a recycled row must open the entry at
            // its current position, not the one it was first created for.
            holder.help_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View myview) {
                    //进入详细分类界面
                    Intent intent = new Intent(getApplicationContext(),HelpDetailsActivity.class);
                    // The extras keys "id" and "title" must match the keys HelpDetailsActivity
                    // reads from its intent.
                    intent.putExtra("id",leftTypeList.get(position).getId());
                    intent.putExtra("title",leftTypeList.get(position).getHelpDescribe());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        public final class ViewHolder {
            public TextView help_type_title;//类型标题
            private LinearLayout help_all;//整个条目
        }
    }
}
