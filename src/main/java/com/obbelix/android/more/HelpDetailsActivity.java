/*
 * Shows the questions and answers of one help category as an expandable list. onCreate reads the
 * category id and title from the launching intent and shows the title. When online, it posts the
 * same help request as the category screen, but with cid set to that id. The handler parses
 * pageBean.page into question and answer pairs, appends them to the shared leftTypeList and
 * notifies the adapter. Each row starts collapsed, and a tap toggles its answer section, arrow
 * image and two divider lines.
 */
package com.obbelix.android.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class HelpDetailsActivity extends BaseActivity {

    private LinearLayout help_more_back;
    private ListView help_more_list;
    private TextView help_more_title;

    /**
     * Shared by reference with the adapter and filled only by handleHelpPage.
     */
    private ArrayList<LeftTypeModel> leftTypeList = new ArrayList<LeftTypeModel>();
    private LeftTypeAdapter leftTypeAdapter;

    /**
     * Holds the category id from the "id" extra. It stays 0 when the extra is missing, and 0 is
     * then sent as cid.
     */
    private int id;//id值
    private String title;//title值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        help_more_back=find(LinearLayout.class,R.id.help_more_back);
        help_more_back.setOnClickListener(this);
        help_more_list=find(ListView.class,R.id.help_more_list);
        help_more_title=find(TextView.class,R.id.help_more_title);
        Intent intent = getIntent();
        if(intent != null){
            //获取id值
            id = intent.getIntExtra("id",0);
            //获取title值
            title = intent.getStringExtra("title");
            // If the title extra is missing, the title view keeps whatever text the layout gives
            // it.
            if(title != null){
                help_more_title.setText(title);
            }
        }
        if(!DisplayUtil.isNetworkAvailable(getApplicationContext())){//无网络
            DisplayUtil.showCustomDialog(this);
        }else{
            // Created only in the online branch and before the request, so the handler always has
            // an adapter to notify.
            leftTypeAdapter = new LeftTypeAdapter(this, leftTypeList);
            help_more_list.setAdapter(leftTypeAdapter);
            //设置参数
            RequestParamsBuilder builder = new RequestParamsBuilder();
            builder.put("token_key",getToken().getTokenKey());
            builder.put("call_id", String.valueOf(System.currentTimeMillis()));
            builder.put("format", "json");//数据格式
            builder.put("ie", "UTF-8");//数据采用编码方式
            builder.put("page_no",1);//页数，默认1
            // cid carries the id from the intent, so each category screen asks for its own
            // entries. page_no is always 1, so only the first page is loaded.
            builder.put("cid",id);//帮助详细分类页值
            HttpRestClient.post(this,"https://www.service.example/appHelpIndex.do",builder.build(),mResponseHandler);
        }
    }

    private JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            if (statusCode == 200 && response != null) {
                handleHelpPage(response);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            // Only the first element of an array reply is parsed.
            if (statusCode == 200 && response != null && response.length() > 0) {
                JSONObject response_json = response.optJSONObject(0);
                if (response_json != null) {
                    handleHelpPage(response_json);
                }
            }
        }
    };

    private void handleHelpPage(JSONObject json){
        try {
            // The reply nests the list two levels deep: pageBean is parsed as an object, then its
            // page field as an array. For example,
            // {"pageBean":{"page":[{"question":"Q","anwer":"A"}]}} gives one entry with question Q
            // and answer A. If either level is missing, a constructor throws JSONException, which
            // the catch logs.
            JSONObject page = new JSONObject(json.optString("pageBean"));
            JSONArray jsonArray = new JSONArray(page.optString("page"));
            for (int i = 0; i<jsonArray.length();i++){
                JSONObject temp = (JSONObject) jsonArray.get(i);
                LeftTypeModel leftTypeModel = new LeftTypeModel();
                // The key is spelled anwer, the same spelling the model's setter and getter use.
                leftTypeModel.setAnwer(temp.optString("anwer"));
                leftTypeModel.setQuestion(temp.optString("question"));
                leftTypeList.add(leftTypeModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Notifies even after a parse error, so any entries added before the failure are shown.
        leftTypeAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_help_more;
    }

    @Override
    public void onClick(View myview) {
        switch (myview.getId()){
            case R.id.help_more_back:
                finish();
                break;
        }
    }

    /**
     * 类型列表适配器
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
            if (convertView == null) {
                // A row is inflated only when no view is being recycled. Otherwise the holder
                // saved in the tag is reused.
                convertView = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.list_help_more_item, null);
                holder = new ViewHolder();
                holder.help_more_type_title = (TextView) convertView.findViewById(R.id.help_more_type_title);
                holder.help_more_dealdetails_text = (TextView) convertView.findViewById(R.id.help_more_dealdetails_text);
                holder.help_more_layout=(LinearLayout)convertView.findViewById(R.id.help_more_layout);//处理条目
                holder.help_more_all=(LinearLayout)convertView.findViewById(R.id.help_more_all);//处理整个条目
                holder.help_more_type_show=(ImageView)convertView.findViewById(R.id.help_more_type_show);//箭头
                holder.help_line1=(TextView)convertView.findViewById(R.id.help_line1);//线
                holder.help_line2=(TextView)convertView.findViewById(R.id.help_line2);//线
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.help_more_type_title.setText(leftTypeList.get(position).getQuestion());
            // The answer goes through Html.fromHtml, so markup in the server text is shown
            // formatted rather than as raw tags.
            holder.help_more_dealdetails_text.setText(Html.fromHtml(leftTypeList.get(position).getAnwer()));
            // 复用的条目先收起
            holder.help_more_layout.setVisibility(View.GONE);
            // Every bind resets the row to collapsed, because a recycled view may still be
            // expanded from another position. Without the reset, an unrelated answer would appear
            // open. Expansion is not remembered per position, so an open row that scrolls away
            // comes back collapsed.
            holder.help_more_type_show.setImageResource(R.mipmap.more_down);//向下
            holder.help_line1.setVisibility(View.GONE);//隐藏
            holder.help_line2.setVisibility(View.GONE);//隐藏

            // The anonymous listener can only capture a final variable. This copy points to the
            // holder tied to this row view, which stays the same while the view is rebound.
            final ViewHolder holder1 = holder;

            holder.help_more_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The visibility of the answer section is the only toggle state. If it is
                    // visible, the tap collapses the row and points the arrow down. Otherwise it
                    // expands the row and points the arrow up, with the two lines shown or hidden
                    // to match.
                    if(holder1.help_more_layout.getVisibility() == View.VISIBLE){
                        holder1.help_more_layout.setVisibility(View.GONE);
                        holder1.help_more_type_show.setImageResource(R.mipmap.more_down);//向下
                        holder1.help_line1.setVisibility(View.GONE);//隐藏
                        holder1.help_line2.setVisibility(View.GONE);//隐藏
                    }else{
                        holder1.help_more_layout.setVisibility(View.VISIBLE);
                        holder1.help_more_type_show.setImageResource(R.mipmap.more_up);//向上
                        holder1.help_line1.setVisibility(View.VISIBLE);//显示
                        holder1.help_line2.setVisibility(View.VISIBLE);//显示
                    }
                }
            });

            return convertView;
        }

        public final class ViewHolder {
            public TextView help_more_type_title;//分类标题
            public TextView help_more_dealdetails_text;//介绍
            private LinearLayout help_more_layout;//处理条目
            private LinearLayout help_more_all;//处理整个条目
            public TextView help_line1;//线
            public TextView help_line2;//线
            public ImageView help_more_type_show;//箭头
        }
    }
}
