/*
 * Shows a merchant's earnings records for one chosen day as a paged pull-to-refresh list, with a
 * summary amount in the header. onCreate builds the layout manager and adapter in initData, finds
 * the views in initView, wires them in setting, and then fetches the summary. The list loads
 * through the XRecyclerView refresh and load-more callbacks, and both call getRebateListForApp.
 * That method posts merId, page, page size and the selected day, then replaces or extends the
 * adapter's list and moves startSize forward. Picking a date in the bottom dialog stores it in
 * time, clears the list and reloads from page 1.
 */
package cn.elrefen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.adapder.HistoryScoreRecordAdapter;
import cn.elrefen.eneity.RebateMsg;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.squareup.okhttp.Request;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史积分记录
 */
public class HistoryScoreRecordActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener, BaseRecyclerViewAdapter.OnItemClickListener, AdapterView.OnItemClickListener {

    private List<RebateMsg> listData = new ArrayList<>();
    private HistoryScoreRecordAdapter mAdapter;
    /**
     * Merchant id, read from sp in initData with an empty-string default and sent with both the
     * list request and the summary request.
     */
    private String merId;
    private LinearLayoutManager layoutManager;
    private XRecyclerView mRecyclerView;
    /**
     * 1-based page number sent as pageNum on load-more; it always holds the next page to load more.
     */
    private int startSize = 1;
    /**
     * Page size, sent as pageSize on every list request; nothing in this class changes it from 10.
     */
    private int endSize = 10;
    private Intent intent;

    private TextView tv_title;
    private LinearLayout ll_back;
    private LinearLayout ll_show_time;
    private TextView tv_time;
    /**
     * Selected day in yyyy-MM-dd form, sent as the time parameter. setting fills it with today's
     * date and the picker replaces it, while tv_time shows the same day in yyyy.MM.dd form.
     */
    private String time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_score);
        // The order matters: setting uses the layout manager and adapter built in initData and the
        // views found in initView, and getTodayScoreSum writes into tv_amt, so calling any of
        // these earlier would hit null fields.
        initData();
        initView();
        setting();
        getTodayScoreSum();
    }

    private void setting() {
        tv_title.setText("收益明细");
        ll_back.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        ll_show_time.setOnClickListener(this);

        //设置垂直方向布局
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        // This activity receives both onRefresh and onLoadMore, and those two callbacks drive
        // every list request.
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListAll(listData);
        mAdapter.setOnItemClickListener(this);

        //时间控件初始化
        time = getTime(new Date(), "yyyy-MM-dd");
        tv_time.setText(getTime(new Date(), "yyyy.MM.dd"));


    }

    /**
     * 时间选择器
     *
     * @param time
     */
    private void initTimePicker(final View time) {//Dialog 模式下，在底部弹出
        // A new date-only picker is built on each call: setType shows the year, month and day
        // columns and hides hours, minutes and seconds. The parameter named time is the view the
        // picker reports back, and it hides the field of the same name.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // v is the view handed to show at the end of this method, so the cast to TextView
                // holds because onClick passes tv_time.
                String SelectTime = getTime(date, "yyyy.MM.dd");
                ((TextView) v).setText(SelectTime);
                // The qualified name is needed because the method parameter named time hides the
                // field here.
                HistoryScoreRecordActivity.this.time = getTime(date, "yyyy-MM-dd");
                // Clearing the adapter and resetting startSize before the request makes a date
                // change start a new page sequence. The request itself always asks for page 1.
                mAdapter.setListAll(new ArrayList<RebateMsg>());
                startSize = 1;
                getRebateListForApp("onRefresh");
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .build();

        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            // The picker container is stretched to full width with zero side margins and pinned to
            // the bottom. The dialog window then slides in from the bottom with only a light dim
            // behind it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);
            }
        }
        pvTime.show(time);
    }

    /**
     * @param date   传入要格式化的日期
     * @param format 将日期转化成要求的格式
     * @return
     */
    private String getTime(Date date, String format) {
        // A new SimpleDateFormat is built on each call with the default locale and time zone, so
        // the day shown and sent follows the device's zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    private TextView tv_amt;

    private void initView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        tv_amt = (TextView) findViewById(R.id.tv_amt);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_show_time = (LinearLayout) findViewById(R.id.ll_show_time);
    }

    private void initData() {
        // Setting the flag to 1 here arms the refresh that onResume starts when the activity is
        // first shown.
        Constants.isRefushOrderList = 1;
        layoutManager = new LinearLayoutManager(this);
        mAdapter = new HistoryScoreRecordAdapter(this);
        merId = sp.getString("merId", "");
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Because initData set the flag to 1, the first resume clears it and puts the list into
        // its refreshing state. Later resumes do this only if something sets the flag back to 1.
        if (Constants.isRefushOrderList == 1) {
            Constants.isRefushOrderList = 0;
            if (mRecyclerView != null)
                mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        Log.e("test", "=======isRefreshing=======" + mRecyclerView.isRefreshing());
        // A refresh always requests page 1; startSize moves only when it succeeds.
        getRebateListForApp("onRefresh");
    }

    @Override
    public void onLoadMore() {
        Log.e("test", "=======onLoadMore=======" + mRecyclerView.isLoadingMore());
        getRebateListForApp("onLoadMore");

    }

    /**
     * status must be exactly "onRefresh" or "onLoadMore". Any other value sends startSize as the
     * page, and the response then updates neither the list nor the loading indicators.
     */
    private void getRebateListForApp(final String status) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        // Example: after a refresh that returned items, startSize is 2, so the next load-more
        // sends pageNum 2 and, if items come back, leaves startSize at 3. A refresh still sends 1.
        param.put("pageNum", "" + (status.equals("onRefresh") ? 1 : startSize));
        param.put("pageSize", "" + endSize);
        param.put("time", time);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getRebateListForApp.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(HistoryScoreRecordActivity.this, "请求失败，请检查网络连接！").show();
                if (status.equals("onRefresh")) {
                    mRecyclerView.refreshComplete();
                } else if (status.equals("onLoadMore")) {
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code "000" is treated as success; every other path only closes the
                    // running indicator.
                    if ("000".equals(jsonObject.optString("code"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        List<RebateMsg> listVeg = new ArrayList<RebateMsg>();
                        if (jsonArray.length() > 0) {
                            // A non-empty page re-enables load-more, which an earlier empty page
                            // may have switched off.
                            mRecyclerView.setLoadingMoreEnabled(true);
                            listVeg.addAll(JSON.parseArray(jsonObject.getString("list"), RebateMsg.class));
                            if (status.equals("onRefresh")) {
                                mAdapter.setListAll(listVeg);
                                mRecyclerView.refreshComplete();
                                // Page 1 was just loaded, so the next load-more must ask for page
                                // 2.
                                startSize = 2;
                            } else if (status.equals("onLoadMore")) {
                                mAdapter.addItemsToLast(listVeg);
                                mRecyclerView.loadMoreComplete();
                                mRecyclerView.setLoadingMoreEnabled(true);
                                startSize = startSize + 1;
                            }

                        } else {
                            // An empty page turns load-more off. On a refresh the adapter is
                            // emptied, so a day with no records shows nothing; on a load-more the
                            // rows already shown are kept and startSize stays put.
                            mRecyclerView.setLoadingMoreEnabled(false);//是否显示加载更多的标志
                            if (status.equals("onRefresh")) {
                                mAdapter.setListAll(listVeg);
                                mRecyclerView.refreshComplete();
                            } else if (status.equals("onLoadMore")) {
                                mRecyclerView.loadMoreComplete();
                            }
                        }

                    } else {
                        // A server code other than "000" only stops the spinner; the list and
                        // startSize stay as they were.
                        if (status.equals("onRefresh")) {
                            mRecyclerView.refreshComplete();
                        } else if (status.equals("onLoadMore")) {
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing list array ends up here. The spinner is stopped
                    // the same way so the list does not stay in its loading state.
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(HistoryScoreRecordActivity.this, "系统错误！").show();
                    if (status.equals("onRefresh")) {
                        mRecyclerView.refreshComplete();
                    } else if (status.equals("onLoadMore")) {
                        mRecyclerView.loadMoreComplete();
                    }
                }
            }
        }, param.getParams());
    }

    /**
     * 获取今日收益总和
     */
    private void getTodayScoreSum() {
        // The summary request sends only merId, so it does not depend on the selected day or on
        // paging, and it runs once from onCreate.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getMonthScoreSum.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(HistoryScoreRecordActivity.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("000".equals(jsonObject.optString("code"))) {
                        // A missing todaySum shows 0.00, while a code other than "000" leaves
                        // tv_amt unchanged.
                        String todaySum = jsonObject.optString("todaySum", "0.00");
                        tv_amt.setText(todaySum);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(HistoryScoreRecordActivity.this, "系统错误！").show();
                }
            }
        }, param.getParams());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // Tapping either the date row or the date text opens the picker bound to tv_time,
            // whose text a selection then overwrites.
            case R.id.ll_show_time:
            case R.id.tv_time:
                initTimePicker(tv_time);
                break;
        }
    }

    /****************************************************
     * Method Name: onItemClick
     * Description:  listview的点击事件
     ******************************************************/
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        int id = adapterView.getId();
    }

    @Override
    public void onItemClick(View itemView, Object item, int position) {
    }
}
