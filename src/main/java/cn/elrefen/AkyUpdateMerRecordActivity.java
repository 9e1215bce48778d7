/*
 * Lists merchant update records for the current agent in a pull-to-refresh list that can be
 * searched by merchant name. Initial load, refresh, more and search all call
 * getAkyBuyRecordListForApp, which posts the name filter and paging offset and fills the shared
 * list. The flag field tells the response callback whether to replace or append rows and which
 * message code to send. The handler then closes the refresh or more indicator, shows a toast and
 * redraws the adapter.
 */
package cn.elrefen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.VipMerUpdateRecord;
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

public class AkyUpdateMerRecordActivity extends BaseActivity implements
		OnClickListener, DynamicListViewListener  {
	private EditText et_merName;
	private TextView back,tv_search,title;
	private DynamicListView dyl_list;
	private CommonAdapter<VipMerUpdateRecord> dynAdapter;
	/**
	 * merName is only updated by a search, so refresh and more keep using the last searched name;
	 * empty means it is posted as an empty string.
	 */
	private String merId,merName = "";
	// flag: 0 initial load, 1 pull refresh, 2 load more, 3 search
	private int pageStart = 0,pageNum = 10,flag = 0;
	/**
	 * Backs dynAdapter; every change is followed by a notifyDataSetChanged call.
	 */
	private List<VipMerUpdateRecord> list = new ArrayList<VipMerUpdateRecord>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_merrecord);
		// initData and initView must run before setting, which attaches the adapter and listeners
		// they create.
		initData();
		initView();
		setting();
		getAkyBuyRecordListForApp();
	}
	
	private void setting() {
		title.setText("购买记录");
		back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		dyl_list.setDoMoreWhenBottom(false);
		dyl_list.setOnRefreshListener(this);
		dyl_list.setOnMoreListener(this);
		dyl_list.setAdapter(dynAdapter);
	}

	private void initView() {
		et_merName = (EditText) findViewById(R.id.et_merName);
		tv_search = (TextView) findViewById(R.id.tv_search);
		title = (TextView) findViewById(R.id.tv_title);
		back = (TextView) findViewById(R.id.tv_back);
		dyl_list = (DynamicListView) findViewById(R.id.dyl_list);
	}

	private void initData() {
		 // Read under the key "merId" and sent as agentMerId unless the permission value is "2".
		 merId =sp.getString("merId", "");
		 dynAdapter = new CommonAdapter<VipMerUpdateRecord>(AkyUpdateMerRecordActivity.this,list, R.layout.item_update_mer_record) {
			 
			 @Override
			 public void convert(ViewHolder holder, VipMerUpdateRecord item) {
				 // Each row shows the operation time, agent, platform, merchant, operator and
				 // content of one record.
				 holder.setText(R.id.tv_time, item.getOprateTime());
				 holder.setText(R.id.tv_chnll, item.getAgentName());
				 holder.setText(R.id.tv_plaft, item.getPlatform());
				 holder.setText(R.id.tv_userName, item.getMerName());
				 holder.setText(R.id.tv_opration, item.getOprateUser());
				 holder.setText(R.id.tv_content, item.getOprateContent());
			 }
		 };
		
	}
	/**
	 * Message codes: 0 plain redraw, 1/2 refresh or more with rows, 3/4 the same with no rows, 5/6
	 * search with or without rows, 7 request failed.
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
				// Only refresh and more open a list indicator, so only those flags close one on
				// failure.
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
		  // A permission value of "2" omits agentMerId, so the query is not limited to this
		  // agent's merchants.
		  if(!ExampleApplication.jurisdiction.getSearchUpdateMerRecord().equals("2")){
			  param.put("agentMerId", merId);
		  }
		  param.put("merName", merName);
		  param.put("pageStart", pageStart+"");
		  param.put("pageNum", pageNum+"");
		  OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getVipMerUpdateRecordForApp.jhtml?", new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				handler.sendEmptyMessage(7);
			}
			@Override
			public void onResponse(String response) {
				try {
					JSONArray jArray= new JSONObject(response).getJSONArray("result");
					// Initial load, refresh and search replace the rows; load more (flag 2)
					// appends to them.
					if(flag == 0||flag == 1||flag ==3){
						list.clear();
						dynAdapter.notifyDataSetChanged();
					}
					if(jArray.length()>0){
						VipMerUpdateRecord akyBuy = null;
						for (int i = 0; i < jArray.length(); i++) {
							akyBuy = JSON.parseObject(jArray.getString(i), VipMerUpdateRecord.class);
							list.add(akyBuy);
						}
						// With ten-row pages, two full responses leave twenty rows, so the next
						// load more sends pageStart 20.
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
						
						// An empty initial load sends no status message, only the redraw below.
						if(flag == 1){
							handler.sendEmptyMessage(3);
						}else if(flag == 2){
							handler.sendEmptyMessage(4);
						}else if(flag == 3){
							handler.sendEmptyMessage(6);
						}
					}
					// Sent after every parsed response, even when a code above already triggered a
					// redraw.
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
			// A search restarts at offset 0 and stores the typed name for later refresh and more
			// requests.
			pageStart = 0;
			flag = 3;
			merName = et_merName.getText().toString().toString();
			getAkyBuyRecordListForApp();
			break;
		}
		
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView dv, boolean flag) {
        // true is a pull refresh and restarts at offset 0; false is load more and keeps the
        // current offset.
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
