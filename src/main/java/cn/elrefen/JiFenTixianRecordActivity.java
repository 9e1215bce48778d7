/*
 * Fetches a paged list of YongJinMsg records for the stored merId and shows it in a
 * DynamicListView that supports pull-to-refresh and load-more. The status field records the kind
 * of request (first load, refresh or load more); getApplyList reads it at send time, and the
 * response parser uses it to decide whether to clear the list, how to set applyPage and which
 * handler message to send. The handler then finishes the list's refresh or load-more state and
 * redraws the rows. onRefreshOrMore is the only place that changes status once the first load has
 * been sent.
 */
package cn.elrefen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.YongJinMsg;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 积分提现记录列表
 */
public class JiFenTixianRecordActivity extends BaseActivity implements View.OnClickListener, DynamicListView.DynamicListViewListener {
    private CommonAdapter<YongJinMsg> adapter;
    private DynamicListView dlv_applylist;
    private List<YongJinMsg> ams;
    /**
     * The page number sent with the next request. The first load or a refresh that returns rows
     * sets it to 2, and each load-more that returns rows adds 1 in the handler.
     */
    private int applyPage = 1;
    private TextView img_back;
    //判断是刷新还是加载 0是刷新 1是加载 -1是首次加载
    private int status = -1;
    private String merId;

    /**
     * DOWNLOAD is the load-more request mode; DOWNLOAD1 and DOWNLOAD2 are handler messages for a
     * load-more that returned rows and one that returned none.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD1 = 2;
    private static final int DOWNLOAD2 = 3;
    private static final int REFUSH = 0;
    private static final int FIRST = -1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FIRST:
                    adapter.notifyDataSetChanged();
                    break;
                case REFUSH:
                    dlv_applylist.doneRefresh();
                    adapter.notifyDataSetChanged();
                    break;
                // Example: the first load returns rows, so applyPage becomes 2; a load-more on
                // page 2 returns rows, so this case makes it 3; an empty page 3 reaches DOWNLOAD2
                // and the page stays at 3.
                case DOWNLOAD1:
                    dlv_applylist.doneMore();
                    applyPage++;
                    adapter.notifyDataSetChanged();
                    break;
                case DOWNLOAD2:
                    dlv_applylist.doneMore();
                    Toast.makeText(JiFenTixianRecordActivity.this, "已经没有更多了", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sxy_jifen_export);
        initData();
        initView();
        setting();
        getApplyList();
    }

    private void setting() {
        dlv_applylist.setAdapter(adapter);
        dlv_applylist.setDoMoreWhenBottom(false);
        dlv_applylist.setOnRefreshListener(this);
        dlv_applylist.setOnMoreListener(this);
        img_back.setOnClickListener(this);
    }

    private void initData() {
        // The merchant id is read from sp under key "merId", with an empty string as the default;
        // it is sent with every page request.
        merId = sp.getString("merId", "");
        ams = new ArrayList<>();
        adapter = new CommonAdapter<YongJinMsg>(this, ams, R.layout.item_sxy_jifen_income) {
            @Override
            public void convert(ViewHolder holder, YongJinMsg yongjinMsg) {
                holder.setText(R.id.tv_name, AndroidToolBox.getStringDate(yongjinMsg.getTradeTime(), "yyyy-MM-dd HH:mm:ss"));
                holder.setText(R.id.tv_phone, yongjinMsg.getStatus());
                // The amount is shown with every "-" removed, so a negative amount appears without
                // its sign.
                holder.setText(R.id.tv_time, yongjinMsg.getFamt().replace("-", ""));
                holder.setText(R.id.tv_status, yongjinMsg.getRemark());
            }
        };
    }

    private void getApplyList() {
        // The mode is copied at send time, so a status change made by a later refresh or load-more
        // does not change how this response is handled.
        final int mode = status;
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("pageNumber", applyPage + "");
        params.put("merId", merId + "");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getYongJinMsgByMerId.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Stops the refresh or load-more indicator so the list is not left spinning after
                // a network error; the first load has no indicator to stop.
                finishLoading(mode);
                Toast.makeText(JiFenTixianRecordActivity.this, "请求失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    //判断如果是刷新 就避免重复数据
                    if (mode == REFUSH) {
                        // The refresh has reset applyPage to 1, so a non-empty reply makes page 2
                        // next; clearing before the rows are added keeps the old rows from being
                        // shown twice.
                        applyPage = array.length() > 0 ? 2 : 1;
                        ams.clear();
                        adapter.notifyDataSetChanged();
                    } else if (mode == FIRST) {
                        // The first load also starts at page 1, so a non-empty one makes page 2
                        // next. A load-more (DOWNLOAD) keeps applyPage and appends to the
                        // existing rows.
                        applyPage = array.length() > 0 ? 2 : 1;
                    }
                    for (int position = 0; position < array.length(); position++) {
                        YongJinMsg am = JSON.parseObject(array.getString(position), YongJinMsg.class);
                        ams.add(am);
                    }
                    if (mode == REFUSH) {
                        handler.sendEmptyMessage(REFUSH);
                    } else if (mode == DOWNLOAD) {
                        if (array.length() > 0) {
                            handler.sendEmptyMessage(DOWNLOAD1);
                        } else {
                            handler.sendEmptyMessage(DOWNLOAD2);
                        }
                    } else if (mode == FIRST) {
                        handler.sendEmptyMessage(FIRST);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the reply is not a JSON array, the list rows are left as they were and
                    // only the loading indicator is stopped.
                    finishLoading(mode);
                }
            }
        }, params.getParams());
    }

    private void finishLoading(int mode) {
        if (mode == REFUSH) {
            dlv_applylist.doneRefresh();
        } else if (mode == DOWNLOAD) {
            dlv_applylist.doneMore();
        }
    }

    private void initView() {
        dlv_applylist = (DynamicListView) findViewById(R.id.dlv_applylist);
        img_back = (TextView) findViewById(R.id.img_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listview, boolean refreshOrMore) {
        if (refreshOrMore) {
            status = REFUSH;
            applyPage = 1;
        } else {
            status = DOWNLOAD;
        }
        this.getApplyList();
        return false;
    }
}
