/*
 * Shows a paged list of credit-card applications with pull-to-refresh and load-more. The status
 * field records which kind of request is in flight (FIRST at startup, REFUSH or DOWNLOAD from the
 * list), and getApplyList reads it both to build the request offset and to decide how to merge the
 * response. Parsed rows are added to ams, the adapter's backing list, and a Handler message then
 * ends the list's spinner and redraws it. applyPage counts the pages already loaded: for example,
 * the first load sends offset 0, and its response sets applyPage to 1; a load-more then sends
 * offset 20 and, if rows come back, raises applyPage to 2.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.BanKaOrder;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡申请列表页
 */
public class CriedtCarListActivity extends BaseActivity implements View.OnClickListener, DynamicListView.DynamicListViewListener{
    private DynamicListView dlv_applylist;
    private List<BanKaOrder> ams;
    private CommonAdapter<BanKaOrder> adapter;
    private TextView mBack;
    private TextView mTitle;
    /**
     * Status for a load-more request.
     */
    private static final int DOWNLOAD = 1;
    /**
     * Handler message codes for a load-more that returned rows (DOWNLOAD1) or none (DOWNLOAD2).
     */
    private static final int DOWNLOAD1 = 2;
    private static final int DOWNLOAD2 = 3;
    private static final int REFUSH = 0;
    /**
     * Status of the initial load started from onCreate, and also its handler message code.
     */
    private static final int FIRST = -1;
	private int applyPage=0;//请求数据分页页数
	private int pageSize=20;//每次请求数据大小
	/**
	 * Starts as FIRST so the request from onCreate is handled as the initial load.
	 */
	private int status = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_message);
		initData();
		initView();
		setting();
		getApplyList();

	}

	/**
	 * 设置
	 */
	private void setting() {
		dlv_applylist.setAdapter(adapter);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mTitle.setText("信用卡申请列表");
		dlv_applylist.setDoMoreWhenBottom(false);
		dlv_applylist.setOnRefreshListener(this);
		dlv_applylist.setOnMoreListener(this);
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		ams = new ArrayList<BanKaOrder>();
		adapter = new CommonAdapter<BanKaOrder>(this,ams,R.layout.item_apply_criedcard) {

			@Override
			public void convert(ViewHolder convertViewHolder, final BanKaOrder item) {

                convertViewHolder.setText(R.id.tv_name, item.getName());//姓名
                convertViewHolder.setText(R.id.tv_phone, item.getPhone());//电话
                // The phone number is underlined and opens a confirm dialog; choosing to call
                // starts ACTION_CALL with a tel: URI built from the row's number.
                convertViewHolder.setTextLine(R.id.tv_phone);//电话添加下划线（拨打电话功能提醒）
				convertViewHolder.setOncliclisten(R.id.tv_phone, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomDialog.Builder builder = new CustomDialog.Builder(CriedtCarListActivity.this);
						builder.setMessage("是否进行电话联系？");
						builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("拨打",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Uri telUri = Uri.parse("tel:" + item.getPhone());
										Intent phoneIntent = new Intent(
												Intent.ACTION_CALL,
												telUri);
										startActivity(phoneIntent);
									}
								});
						builder.create().show();
					}
				});
				convertViewHolder.setText(R.id.tv_time,item.getApplyDate());//时间
                convertViewHolder.setText(R.id.tv_applyContext, item.getLocation());//申请地址
                // Every row shows the same fixed status text; both buttons of its dialog only
                // dismiss it.
                convertViewHolder.setText(R.id.tv_status, "测试状态");
				convertViewHolder.setOncliclisten(R.id.tv_status, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomDialog.Builder builder = new CustomDialog.Builder(CriedtCarListActivity.this);
						builder.setMessage("是否标记为已读");
						builder.setPositiveButton("标记已读", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("标记未读",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				});
			}
		};
	}

	/**
	 * 获取服务器申请列表
	 */
	private void getApplyList(){
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// The offset is applyPage * pageSize and the second parameter is always pageSize, e.g.
		// applyPage 2 sends 40 and 20.
		param.put("cardInfo.pagestar", applyPage * pageSize + "");
		param.put("cardInfo.pageend", pageSize + "");
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"showAllCardInfo.jhtml?",new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				doneLoading();
				Toast.makeText(CriedtCarListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray jsonArray = jsonObject.getJSONArray("result");
					//刷新
					if (status == REFUSH) {
						applyPage = 1;
						ams.clear();
						adapter.notifyDataSetChanged();
					} else if (status == FIRST) {
						applyPage = 1;
					}

					for (int i = 0; i < jsonArray.length(); i++) {
						BanKaOrder banKaOrder = JSON.parseObject(jsonArray.getString(i), BanKaOrder.class);
						ams.add(banKaOrder);
					}
					if (status == REFUSH) {
						handler.sendEmptyMessage(REFUSH);
					} else if (status == DOWNLOAD) {
						// An empty page does not advance applyPage, so the next load-more asks for
						// the same offset again.
						if (jsonArray.length() > 0) {
							handler.sendEmptyMessage(DOWNLOAD1);
						} else {
							handler.sendEmptyMessage(DOWNLOAD2);
						}
					} else if (status == FIRST) {
						handler.sendEmptyMessage(FIRST);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A response without a "result" array still ends the spinner, the same way a
					// network error does.
					doneLoading();
				}
			}
		}, param.getParams());
	}
	/**
	 * Created on the main thread with the activity, so the list and adapter updates in
	 * handleMessage run on the UI thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFUSH:
					dlv_applylist.doneRefresh();
					adapter.notifyDataSetChanged();
					break;
				case DOWNLOAD1:
					dlv_applylist.doneMore();
					// applyPage is advanced only here, once a load-more has returned rows.
					applyPage++;
					adapter.notifyDataSetChanged();
					break;
				case DOWNLOAD2:
					dlv_applylist.doneMore();
					Toast.makeText(CriedtCarListActivity.this, "已经没有更多了", Toast.LENGTH_SHORT).show();
					break;
				case FIRST:
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};
	/** Ends the refresh or load-more that the list request was answering. */
	private void doneLoading() {
		// The initial load starts no spinner, so FIRST needs nothing here.
		if (status == REFUSH) {
			dlv_applylist.doneRefresh();
		} else if (status == DOWNLOAD) {
			dlv_applylist.doneMore();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		dlv_applylist = (DynamicListView) findViewById(R.id.dlv_applylist);
		mBack = (TextView) findViewById(R.id.tv_back);
		mTitle = (TextView) findViewById(R.id.tv_title);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView pll,boolean bRefresh) {
		if(bRefresh){//刷新
			status = REFUSH;
			// Resetting to 0 makes the refresh fetch from offset 0; the response then sets
			// applyPage to 1.
			applyPage=0;//清空分页页数
		}else{//加载更多
			status = DOWNLOAD;//下载数据
		}
		getApplyList();
		return false;
	}
}
