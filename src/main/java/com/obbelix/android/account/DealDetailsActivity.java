/*
 * Shows a paged list of account transaction records fetched from the server, with a popup for
 * filtering by fund type. onCreate wires the views, the popup and the pull-to-refresh list, then
 * calls freshListView, which posts page_no and the chosen type and date to the server.
 * ResponseHandler parses each reply into dataInfoList, which DealDetailsAdapter shares, and
 * rebuilds the type choices in keyList and valuesList for TypeAdapter. Pull-down and picking a
 * type reset to page 1 and ask for the list to be replaced, while pull-up appends the next page.
 * Opening the popup dims the list to half alpha, and closing it restores full alpha and the down
 * icon.
 */
package com.obbelix.android.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.DataInfoModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易记录
 */
public class DealDetailsActivity extends BaseActivity {
	private TextView dealdetail_back;
	private LinearLayout dealdetail_type;
	private ImageView dealdetail_type_image;
	private PullToRefreshListView dealdetail_list;
	private LayoutInflater inflater;
	private DealDetailsAdapter adapter;
	/**
	 * Owned by the activity and handed by reference to DealDetailsAdapter, so adding to or
	 * clearing this list changes what the list view shows after notifyDataSetChanged.
	 */
	private ArrayList<DataInfoModel> dataInfoList = new ArrayList<DataInfoModel>();
	private View typeView;
	private PopupWindow typeViewWindow;
	private ListView listview_type;
	/**
	 * One-based page to request. Pull-up raises it, pull-down and type selection reset it to 1,
	 * and a failed request lowers it again.
	 */
	private int page_no = 1;
	private String date;
	/**
	 * Fund type code chosen in the popup. Both null (before any choice) and "-1" (all types) leave
	 * the type filter out of the request.
	 */
	private String type;
	private LinearLayout listView_layout;
	/**
	 * Parallel lists: keyList holds the codes sent to the server and valuesList the labels shown,
	 * index for index. Each successful reply rebuilds them with the all-types entry first.
	 */
	private List<String> keyList = new ArrayList<String>();
	private List<String> valuesList = new ArrayList<String>();
	private LinearLayout no_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dealdetail_back = find(TextView.class, R.id.dealdetail_back);
		dealdetail_type = find(LinearLayout.class, R.id.dealdetail_type);
		dealdetail_type_image = find(ImageView.class,
				R.id.dealdetail_type_image);
		dealdetail_list = find(PullToRefreshListView.class,
				R.id.dealdetail_list);
		listView_layout = find(LinearLayout.class, R.id.listview_layout);
		no_layout = find(LinearLayout.class, R.id.no_layout);

		dealdetail_back.setOnClickListener(this);
		dealdetail_type.setOnClickListener(this);

		 //获取要填充的布局
		 inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		 typeView = inflater.inflate(R.layout.pop_dealdetails_type,  null);
		 // 创建一个PopuWindow对象
		 typeViewWindow = new PopupWindow(typeView, ViewGroup.LayoutParams.MATCH_PARENT,
		 ViewGroup.LayoutParams.WRAP_CONTENT);
		 // Every dismiss of the popup, including the explicit dismiss calls below, runs
		 // poponDismissListener to restore the list alpha and the icon.
		 typeViewWindow.setOnDismissListener(new poponDismissListener());

		 listview_type = (ListView) typeView.findViewById(R.id.listview_type);
		 // Back pressed while the popup view has key focus resets the icon and alpha and consumes
		 // the event. It does not dismiss the popup itself.
		 typeView.setOnKeyListener(new View.OnKeyListener() {  
		        public boolean onKey(View v, int keyCode, KeyEvent event) {  
		            if(keyCode == KeyEvent.KEYCODE_BACK)  {  
	                	dealdetail_type_image.setImageResource(R.mipmap.dealdetails);
	                	listVewAlpha(1);
	    				return true;
		            }  
		            return false;  
		        }  
		    });
		 
		 showLoading("正在加载中...");
		adapter = new DealDetailsAdapter(dataInfoList, DealDetailsActivity.this);
		dealdetail_list.setAdapter(adapter);
		dealdetail_list.setPullToRefreshOverScrollEnabled(true);
		dealdetail_list.setMode(PullToRefreshBase.Mode.BOTH);
		dealdetail_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Pull-down reloads from page 1 and sets the clear flag, so the next
						// successful reply replaces the rows instead of appending to them.
						page_no = 1;
						mResponseHandler.setClearOnSuccess();
						freshListView(type, date);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Pull-up asks for the next page. The reply is appended because the clear
						// flag is not set, and a failure undoes this increment.
						page_no = page_no + 1;
						freshListView(type, date);
					}
				});

		// The refresh listener reads this field only when a gesture fires, so creating the handler
		// after registering the listener works. One handler serves every request, so its clear
		// flag carries over from one request to the next.
		mResponseHandler = new ResponseHandler();
		// With no network, the first load is skipped and only the dialog is shown. The loading
		// indicator started above is dismissed here because no response will arrive to dismiss it.
		if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
			DisplayUtil.showCustomDialog(this);
			dismissLoading();
		} else {
			freshListView(type, date);
		}
	}

	/**
	 * 动态设置listview的高度
	 */
	private void setListViewHeight(ListView listView) {
		// Sums the measured heights of at most six rows, each measured unconstrained with
		// measure(0, 0), then adds one divider per gap across all adapter rows. For example, three
		// rows of 40 px with 1 px dividers give 120 + 2 = 122 px.
		TypeAdapter typeAdapter = (TypeAdapter) listView.getAdapter();
		int len = 6;
		if (typeAdapter != null) {
			if (typeAdapter.getCount() < 6) {
				len = typeAdapter.getCount();
			}
			int totalHeight = 0;
			for (int i = 0; i < len; i++) {
				View listItem = typeAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (typeAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		} else {
			return;
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_dealdetails;
	}

	/**
	 * Dims or restores the whole list container: 0.5 while the type popup is open, 1 otherwise.
	 */
	private void listVewAlpha(float f) {
		listView_layout.setAlpha(f);
	}

	private void freshListView(String type, String date) {
		// Builds one page request. call_id is the current time in milliseconds and page_size is
		// fixed at 15. fundTypeCode and date are sent only when set, so type "-1" sends no type
		// filter.
		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.put("token_key", getToken().getTokenKey());
		builder.put("call_id", String.valueOf(System.currentTimeMillis()));
		builder.put("format", "json");
		builder.put("ie", "UTF-8");
		builder.put("page_no", page_no);
		builder.put("page_size", 15);
		if (!TextUtils.isEmpty(type) && !"-1".equals(type)) {
			builder.put("fundTypeCode", type);
		}
		if (!TextUtils.isEmpty(date)) {
			builder.put("date", date);
		}
		// The post is asynchronous. Its result reaches the shared mResponseHandler, which updates
		// both the list and the popup.
		HttpRestClient.post(this, "https://www.app-server.example/appFindDealDetails.do", builder.build(),
				mResponseHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dealdetail_back:
			this.finish();
			break;
		case R.id.dealdetail_type:
			// Toggles the popup. Opening it shows the up arrow below the type bar and dims the
			// list; closing it dismisses the popup and restores both.
			if (!typeViewWindow.isShowing()) {
				dealdetail_type_image.setImageResource(R.mipmap.arrow_up);
				typeViewWindow.showAsDropDown(
						findViewById(R.id.dealdetail_type), 0, 0);
				listVewAlpha((float) 0.5);
			} else {
				typeViewWindow.dismiss();
				dealdetail_type_image.setImageResource(R.mipmap.dealdetails);
				listVewAlpha(1);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Binds each record in the activity's dataInfoList to a row showing fund mode, amount and
	 * record time.
	 */
	class DealDetailsAdapter extends BaseAdapter {
		private ArrayList<DataInfoModel> dealDetailsList;
		private Context context;

		public DealDetailsAdapter(ArrayList<DataInfoModel> dealDetailsList,
				Context context) {
			this.dealDetailsList = dealDetailsList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return this.dealDetailsList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.dealDetailsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.dealdetails_list_item,
						null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.number = (TextView) convertView
						.findViewById(R.id.number);
				holder.data = (TextView) convertView.findViewById(R.id.data);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DataInfoModel dataInfoModel = dealDetailsList.get(position);
			holder.title.setText(dataInfoModel.getFundMode());
			holder.number.setText(dataInfoModel.getHandleSum());
			holder.data.setText(dataInfoModel.getRecordTime());

			// Amounts are red by default and green when they parse as negative, so "-20.00" is
			// green and "35.5" is red. A value that does not parse as a double throws, is caught,
			// and stays red.
			try {
				holder.number
						.setTextColor(getResources().getColor(R.color.red));
				if (Double.valueOf(dataInfoModel.getHandleSum()) < 0) {
					holder.number.setTextColor(getResources().getColor(
							R.color.green));
				}
			} catch (Exception e) {
			}
			return convertView;
		}

		public final class ViewHolder {
			public TextView title;
			public TextView number;
			public TextView data;
		}
	}

	private ResponseHandler mResponseHandler;

	private class ResponseHandler extends JsonHttpResponseHandler {

		/**
		 * Set by setClearOnSuccess and consumed by the next reply that carries a data object. That
		 * reply clears dataInfoList before adding rows and resets the flag, so only that one reply
		 * replaces the list.
		 */
		private boolean isClear = false;

		public void setClearOnSuccess() {
			isClear = true;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {

			if (statusCode == 200 && response != null) {
				// The reply is a JSON array whose first object holds pageInfo (resp_code,
				// resp_msg), dataInfo (the rows) and fundType (codes to labels). A reply without
				// that object changes nothing.
				JSONObject json = response.optJSONObject(0);
				if (json != null) {
					if (isClear) {
						dataInfoList.clear();
						isClear = false;
					}
					try {
						JSONObject pageInfo = new JSONObject(
								json.optString("pageInfo"));
						int responseCode = pageInfo.optInt("resp_code");
						String respMsg = pageInfo.optString("resp_msg", "");

						// Rows are added only when resp_code is 0 and resp_msg is exactly
						// "Success". Codes 101 and 12105 show the base dialog instead, and any
						// other code leaves the rows as they were.
						if (responseCode == 0 && respMsg.equals("Success")) {

							int i;
							JSONArray jsonArray = new JSONArray(
									json.optString("dataInfo"));
							for (i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								DataInfoModel dataInfoModel = new DataInfoModel();
								dataInfoModel.setFundMode(temp
										.optString("fundMode"));
								dataInfoModel.setRecordTime(temp
										.optString("recordTime"));
								dataInfoModel.setHandleSum(temp
										.optString("handleSum"));
								dataInfoList.add(dataInfoModel);

							}

							keyList = new ArrayList<String>();
							keyList.add("-1");
							valuesList = new ArrayList<String>();
							valuesList.add("所有类型");
							JSONObject fundType = json
									.optJSONObject("fundType");
							if (fundType != null
									&& !fundType.toString().equals("{}")) {

								// Reads fundType by splitting its JSON text. The braces are
								// stripped, entries are split on commas and each entry on a colon,
								// then the surrounding quotes are cut off. For example,
								// {"A1":"Cash","B2":"Loan"} gives keys A1 and B2 with labels Cash
								// and Loan.
								String[] spStr = fundType
										.toString()
										.substring(
												1,
												fundType.toString().length() - 1)
										.split(",");
								for (i = 0; i < spStr.length; i++) {
									String[] num = spStr[i].split(":");
									keyList.add(num[0].substring(1,
											num[0].length() - 1));
									valuesList.add(num[1].substring(1,
											num[1].length() - 1));
								}
							}
						} else if (responseCode == 101
								|| responseCode == 12105) {
							showBaseDialog();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					// Runs whenever the first object is present, even if the code was not 0 or
					// parsing threw. The popup is rebuilt from whatever keyList and valuesList now
					// hold, then closed with full alpha restored.
					TypeAdapter typeAdapter = new TypeAdapter(
							DealDetailsActivity.this, keyList, valuesList);

					listview_type.setAdapter(typeAdapter);

					setListViewHeight(listview_type);
					typeViewWindow.dismiss();
					listVewAlpha(1);
					dismissLoading();
					// If the list is still empty after this reply, the empty-state layout is shown
					// in place of the list.
					if (dataInfoList.size() > 0) {
						adapter.notifyDataSetChanged();
						no_layout.setVisibility(View.GONE);
						listView_layout.setVisibility(View.VISIBLE);
					} else {
						no_layout.setVisibility(View.VISIBLE);
						listView_layout.setVisibility(View.GONE);
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// Steps page_no back so the next pull-up asks for the same page again.
			dismissLoading();
			page_no--;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			// This failure overload also steps the page back. The loading indicator is closed in
			// onFinish.
			page_no--;
		}

		@Override
		public void onFinish() {
			// onFinish follows both success and failure, so the pull-to-refresh spinner and the
			// loading indicator are closed here whatever the outcome.
			dealdetail_list.onRefreshComplete();
			dismissLoading();
			super.onFinish();
		}
	}

	/**
	 * One place that restores full alpha and the down icon, however the popup was dismissed.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			listVewAlpha(1);
			dealdetail_type_image.setImageResource(R.mipmap.dealdetails);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the popup open, back only closes it and returns false without passing the key on.
		// Otherwise the key goes to the base class.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && typeViewWindow.isShowing()) {
			typeViewWindow.dismiss();
			dealdetail_type_image.setImageResource(R.mipmap.dealdetails);
			listVewAlpha(1);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * Shows the labels from valuesList. Tapping a row selects the code at the same index in
	 * keyList.
	 */
	class TypeAdapter extends BaseAdapter {
		private Context context;
		private List<String> keyList;
		private List<String> valuesList;

		public TypeAdapter(Context context, List<String> keyList,
				List<String> valuesList) {
			this.context = context;
			this.keyList = keyList;
			this.valuesList = valuesList;
		}

		@Override
		public int getCount() {
			return keyList.size();
		}

		@Override
		public Object getItem(int position) {
			return keyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(LAYOUT_INFLATER_SERVICE);

				convertView = inflater.inflate(
						R.layout.dealdetails_type_list_item, null);

				holder = new ViewHolder();
				holder.type_title = (TextView) convertView
						.findViewById(R.id.type_title);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.type_title.setText(valuesList.get(position));
			// A new listener is set on each bind, so a recycled row acts on its current position.
			holder.type_title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Choosing a type reloads page 1 with that filter. The clear flag is read only
					// in onSuccess, so setting it after the post still makes the reply replace the
					// list.
					type = keyList.get(position);
					page_no = 1;
					freshListView(type, date);
					showLoading("正在加载中...");
					mResponseHandler.setClearOnSuccess();
					typeViewWindow.dismiss();
				}
			});
			return convertView;
		}

		public final class ViewHolder {
			public TextView type_title;
		}
	}

}
