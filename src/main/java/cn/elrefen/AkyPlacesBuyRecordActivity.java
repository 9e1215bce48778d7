/*
 * Shows the current merchant's purchase records in a pull-to-refresh list that can be filtered by
 * order number and status. Every load, refresh, more and search goes through
 * getAkyBuyRecordListForApp, which posts the filters and paging offset and fills the shared list.
 * The flag field records which action started the request, and the response callback uses it to
 * decide whether to replace or append rows and which message code to send. The handler then closes
 * the list's refresh or more indicator, shows a toast and redraws the adapter.
 */
package cn.elrefen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.AkyPlacesBuyRecord;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.ui.DynamicListView.DynamicListViewListener;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AkyPlacesBuyRecordActivity extends BaseActivity implements
		OnClickListener, OnItemSelectedListener, DynamicListViewListener  {
	private EditText et_orderNo;
	private Spinner sp_orderStatus;
	private TextView back,tv_search,title;
	private DynamicListView dyl_list;
	private CommonAdapter<AkyPlacesBuyRecord> dynAdapter;
	private ArrayAdapter<String> adapter;
	/**
	 * Spinner labels; onItemSelected compares the chosen label against these exact strings to pick
	 * the status code sent to the server.
	 */
	private String[] status = {"全部交易","交易成功","交易失败"};
	/**
	 * orderNo and orderStatus are sent with every request, including refresh and more, so a filter
	 * stays in force until a new search or selection changes it; an empty string is posted as is.
	 */
	private String orderNo = "",orderStatus = "",merId;
	// flag: 0 initial load, 1 pull refresh, 2 load more, 3 search
	private int pageStart = 0,pageNum = 1,flag = 0;
	/**
	 * Backs dynAdapter, so it must only be changed together with a notifyDataSetChanged call.
	 */
	private List<AkyPlacesBuyRecord> list = new ArrayList<AkyPlacesBuyRecord>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_akyplaces_record);
		// initData and initView must run before setting, which attaches the adapters and listeners
		// they create.
		initData();
		initView();
		setting();
		getAkyBuyRecordListForApp();
	}
	
	private void setting() {
		title.setText("购买记录");
		sp_orderStatus.setAdapter(adapter);
		back.setOnClickListener(this);
		sp_orderStatus.setOnItemSelectedListener(this);
		tv_search.setOnClickListener(this);
		dyl_list.setDoMoreWhenBottom(false);
		dyl_list.setOnRefreshListener(this);
		dyl_list.setOnMoreListener(this);
		dyl_list.setAdapter(dynAdapter);
	}

	private void initView() {
		et_orderNo = (EditText) findViewById(R.id.et_orderNo);
		sp_orderStatus = (Spinner) findViewById(R.id.sp_orderStatus);
		tv_search = (TextView) findViewById(R.id.tv_search);
		title = (TextView) findViewById(R.id.tv_title);
		back = (TextView) findViewById(R.id.tv_back);
		dyl_list = (DynamicListView) findViewById(R.id.dyl_list);
	}

	private void initData() {
		 adapter = new ArrayAdapter<String>(AkyPlacesBuyRecordActivity.this, R.layout.item_textview_c,R.id.tv_p, status);
		 // Read under the key "merId" with an empty default; it is sent only when the permission
		 // check in getAkyBuyRecordListForApp allows it.
		 merId =sp.getString("merId", "");
		 dynAdapter = new CommonAdapter<AkyPlacesBuyRecord>(AkyPlacesBuyRecordActivity.this,list, R.layout.item_zfb_buy_record) {
			 
			 @Override
			 public void convert(ViewHolder holder, AkyPlacesBuyRecord item) {
				 holder.setText(R.id.tv_time, item.getCreate_time());
				 holder.setText(R.id.tv_orderNo, item.getOrder_no());
				 // Only "10B" and "10A" get a status label; any other code leaves tv_orderStatus
				 // unchanged for this row.
				 if(item.getStatus().equals("10B")){
					 holder.setText(R.id.tv_orderStatus, "支付成功");
				 }else if(item.getStatus().equals("10A")){
					 holder.setText(R.id.tv_orderStatus, "订单未支付");
				 }
				 holder.setText(R.id.tv_name, item.getMerchant_cn_name());
				 holder.setText(R.id.tv_amt, item.getTrx_amt());
    			   // The memo joins the two quota counts and skips either one when it is null or
    			   // "0", so track2 "3" with track3 "0" shows only the channel part, and both at
    			   // "0" give an empty memo.
    			   String s = "";
    		   	 if(item.getTrack2() != null&&!item.getTrack2().equals("0")){
    		   		 s += "本次购买名额：渠道商【"+item.getTrack2()+"】个;";
    		   	 }
    		   	 if(item.getTrack3() != null && !item.getTrack3().equals("0")){
    		   		 s += "代理商【"+item.getTrack3()+"】个;";
    		   	 }
				 holder.setText(R.id.tv_mome, s);
			 }
		 };
		
	}
	/**
	 * Message codes: 0 plain redraw, 1/2 refresh or more finished with rows, 3/4 the same with no
	 * rows, 5/6 search with or without rows, 7 request failed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dynAdapter.notifyDataSetChanged();
				break;
			case 1:
				dyl_list.doneRefresh();
        		Toast.makeText(getApplication(), "刷新成功", Toast.LENGTH_SHORT).show();
        		dynAdapter.notifyDataSetChanged();
				break;
			case 2:
				dyl_list.doneMore();
        		Toast.makeText(getApplication(), "加载成功", Toast.LENGTH_SHORT).show();
        		dynAdapter.notifyDataSetChanged();
				break;
			case 3:
				dyl_list.doneRefresh();
				Toast.makeText(getApplication(), "当前没有变购买录o(╥﹏╥)o", Toast.LENGTH_SHORT).show();
        		dynAdapter.notifyDataSetChanged();
				break;
			case 4:
				dyl_list.doneMore();
				Toast.makeText(getApplication(), "已没有更多购买录o(╥﹏╥)o", Toast.LENGTH_SHORT).show();
        		dynAdapter.notifyDataSetChanged();
				break;
			case 5:
				Toast.makeText(getApplication(), "成功查找到"+list.size()+"调数据。O(∩_∩)O！", Toast.LENGTH_SHORT).show();
        		dynAdapter.notifyDataSetChanged();
				break;
			case 6:
				Toast.makeText(getApplication(), "未查找到任何记录o(╥﹏╥)o", Toast.LENGTH_SHORT).show();
        		dynAdapter.notifyDataSetChanged();
				break;
			case 7:
				// Only a refresh or more request left a list indicator open, so only those flags
				// close one here.
				if(flag == 1){
					dyl_list.doneRefresh();
				}else if(flag == 2){
					dyl_list.doneMore();
				}
				Toast.makeText(getApplication(), "加载失败o(╥﹏╥)o", Toast.LENGTH_SHORT).show();
        		dynAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};
	private void getAkyBuyRecordListForApp(){
		  Param param = new Param();
		  // When the permission value is "2", merId is left out and the query is not limited to
		  // this merchant.
		  if(!ExampleApplication.jurisdiction.getSearchMerPlacesUpdateRecord().equals("2")){
			  param.put("merId", merId);
		  }
		  param.put("buyStatus", orderStatus);
		  param.put("orderNo", orderNo);
		  param.put("pageStart", pageStart+"");
		  param.put("pageNum", pageNum+"");
		  OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getAkyBuyRecordListForApp.jhtml?", new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				handler.sendEmptyMessage(7);
			}
			@Override
			public void onResponse(String response) {
				try {
					JSONArray jArray= new JSONObject(response).getJSONArray("result");
					// Initial load, refresh and search replace the rows; load more (flag 2) keeps
					// them and appends.
					if(flag == 0||flag == 1||flag ==3){
						list.clear();
						dynAdapter.notifyDataSetChanged();
					}
					if(jArray.length()>0){
						AkyPlacesBuyRecord akyBuy = null;
						for (int i = 0; i < jArray.length(); i++) {
							akyBuy = JSON.parseObject(jArray.getString(i), AkyPlacesBuyRecord.class);
							list.add(akyBuy);
						}
						// The next offset is the row count, so after two single-row pages
						// pageStart becomes 2 and load more asks for the third row.
						pageStart = list.size();
						if(flag == 0){
							handler.sendEmptyMessage(0);
						}else if(flag == 1){
							handler.sendEmptyMessage(1);
						}else if(flag == 2){
							handler.sendEmptyMessage(2);
						}else if(flag == 3){
							handler.sendEmptyMessage(5);
						}
					}else{
						
						// An empty initial load (flag 0) sends no status message, only the redraw
						// below.
						if(flag == 1){
							handler.sendEmptyMessage(3);
						}else if(flag == 2){
							handler.sendEmptyMessage(4);
						}else if(flag == 3){
							handler.sendEmptyMessage(6);
						}
					}
					// Sent after every parsed response, so the list is redrawn even when a code
					// above already did so.
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(7);
				}
			}
		}, param.getParams());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_search:
			// A search starts again from offset 0; the status filter was already stored by the
			// spinner callback.
			pageStart = 0;
			flag = 3;
			orderNo = et_orderNo.getText().toString().toString();
			getAkyBuyRecordListForApp();
			break;
		}
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Maps the label to the code the server expects: "全部交易" becomes an empty filter, "交易成功"
		// becomes "10B" and "交易失败" becomes "10A".
		orderStatus = status[position];
		if(orderStatus.equals("全部交易")){
			orderStatus = "";
		}else if(orderStatus.equals("交易成功")){
			orderStatus = "10B";
		}else if(orderStatus.equals("交易失败")){
			orderStatus = "10A";
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	@Override
	public boolean onRefreshOrMore(DynamicListView dv, boolean flag) {
        // true means pull refresh, which restarts from offset 0; false means load more, which
        // keeps the offset set by the last response.
        if (flag) {
        	pageStart = 0;
        	this.flag = 1;
        }else{
        	this.flag =2;
        }
        getAkyBuyRecordListForApp();
		return false;
	}
	
}
