/*
 * Shows the paged status history of one repayment order; the order id arrives as the int extra
 * "id", sent by JnPayBackCardRecordActivity. onCreate reads the extras, builds the adapter over
 * ams, binds the views and fetches page 1. Pull-to-refresh and load-more go through
 * onRefreshOrMore, which sets status and calls getApplyList again. The response callback appends
 * parsed JnBackStatus rows to ams and posts a message chosen by status. The Handler stops the
 * list's spinner, moves applyPage on after a load-more that returned rows, and redraws.
 */
package cn.elrefen;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.JnBackStatus;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 还款订单状态列表（按订单号分页查询）
 */
public class JnPayBackStatusRecordActivity extends BaseActivity implements View.OnClickListener, DynamicListView.DynamicListViewListener {
    /**
     * Mode of the pending request, read inside the callback. It starts as FIRST (-1) for the load
     * made from onCreate.
     */
    private int status = -1;
    private static final int FIRST = -1;
    private static final int REFUSH = 0;
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD1 = 2;
    private static final int DOWNLOAD2 = 3;
    private CommonAdapter<JnBackStatus> adapter;
    private List<JnBackStatus> ams;
    /**
     * Next page to request. Example: the first load of page 1 returns rows, so it becomes 2. A
     * load-more of page 2 that returns rows makes it 3 in the Handler, and a later empty load-more
     * leaves it at 3.
     */
    private int applyPage = 1;
    private DynamicListView dlv_applylist;
    private TextView mBack;
    private TextView mTitle;// 页面标题
    private TextView tv_finish;
    private String title = "";
    /**
     * Order id from the "id" extra. Bundle.getInt yields 0 when the extra is missing, and 0 is
     * then sent as orderId.
     */
    private int oid = 0;

    /**
     * setting uses the adapter from initData and the views from initView, so the request is sent
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jn_pay_status_record);
        initData();
        initView();
        setting();
        getApplyList();
    }

    private void setting() {
        dlv_applylist.setAdapter(adapter);
        mBack.setVisibility(View.VISIBLE);
        tv_finish.setVisibility(View.INVISIBLE);
        mBack.setOnClickListener(this);
        mTitle.setText(title);
        dlv_applylist.setDoMoreWhenBottom(false);
        dlv_applylist.setOnRefreshListener(this);
        dlv_applylist.setOnMoreListener(this);

    }

    private void initData() {
        title = getIntent().getExtras().getString("title");
        // Read as an int, so the sender has to put an int extra under "id" for the right order to
        // be queried.
        oid = getIntent().getExtras().getInt("id");
        ams = new ArrayList<JnBackStatus>();
        adapter = new CommonAdapter<JnBackStatus>(this, ams, R.layout.item_jn_pay_status_message) {

            @SuppressWarnings("deprecation")
            @Override
            public void convert(ViewHolder viewHolder, final JnBackStatus item) {
                // The operation time is shown with the pattern yyyy-MM-dd HH:mm:ss; the status
                // text and remark are shown as the server sent them.
                viewHolder.setText(R.id.tv_time,
                        AndroidToolBox.getStringDate(item.getOprationTime(), "yyyy-MM-dd HH:mm:ss"));
                viewHolder.setText(R.id.tv_status, item.getStatusMome());
                viewHolder.setText(R.id.tv_mome, item.getRemark());

            }
        };
    }

    /**
     * Runs on the UI thread that constructed the activity. It ends the refresh or load-more
     * spinner and redraws after the callback has changed ams.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case FIRST:
                    adapter.notifyDataSetChanged();
                    break;

                case REFUSH:
                    dlv_applylist.doneRefresh();
                    adapter.notifyDataSetChanged();
                    break;

                case DOWNLOAD:
                    break;

                // A load-more that returned rows: stop the footer, then step applyPage so the next
                // load-more fetches the following page.
                case DOWNLOAD1:

                    dlv_applylist.doneMore();
                    applyPage++;
                    adapter.notifyDataSetChanged();
                    break;

                // Nothing came back, so applyPage is unchanged and the same page is asked for
                // again next time.
                case DOWNLOAD2:
                    dlv_applylist.doneMore();
                    Toast.makeText(JnPayBackStatusRecordActivity.this, "已经没有更多了", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        }

        ;
    };

    private void getApplyList() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // Only the page number and order id are sent; no merchant id goes with this request.
        param.put("pagaNumber", applyPage + "");
        param.put("orderId", oid + "");

        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "getJnBackStatusInfoListForPage.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {

                    // On a network failure the pending spinner is stopped, and ams and applyPage
                    // are left untouched.
                    @Override
                    public void onError(com.squareup.okhttp.Request request, Exception e) {
                        doneLoading();
                        Toast.makeText(JnPayBackStatusRecordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONArray jsonarray = new JSONArray(result);
                            // Rows are cleared only when new ones arrived, so a refresh that
                            // returns an empty array keeps the old history on screen.
                            if (jsonarray.length() > 0) {
                                if (status == REFUSH) {
                                    applyPage = 2;
                                    ams.clear();
                                    adapter.notifyDataSetChanged();
                                } else if (status == FIRST) {
                                    applyPage = 2;
                                }
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JnBackStatus jn = JSON.parseObject(jsonarray.getString(i), JnBackStatus.class);
                                    ams.add(jn);
                                }
                            }

                            // The mode that started the request picks the message; an empty
                            // load-more gets DOWNLOAD2 so the user is told there is nothing more.
                            if (status == REFUSH) {
                                handler.sendEmptyMessage(REFUSH);
                            } else if (status == DOWNLOAD) {
                                if (jsonarray.length() > 0) {
                                    handler.sendEmptyMessage(DOWNLOAD1);
                                } else {
                                    handler.sendEmptyMessage(DOWNLOAD2);
                                }
                            } else if (status == FIRST) {
                                handler.sendEmptyMessage(FIRST);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparseable reply adds nothing and ends the spinner like a
                            // network error.
                            doneLoading();
                        }
                    }
                }, param.getParams());
    }

    /** Ends the refresh or load-more that the list request was answering. */
    private void doneLoading() {
        // The first load has no spinner of its own, so status FIRST needs no call here.
        if (status == REFUSH) {
            dlv_applylist.doneRefresh();
        } else if (status == DOWNLOAD) {
            dlv_applylist.doneMore();
        }
    }

    private void initView() {
        dlv_applylist = (DynamicListView) findViewById(R.id.dlv_applylist);
        mBack = (TextView) findViewById(R.id.tv_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.tv_back:// 返回
                finish();
                break;
        }
    }

    /**
     * A refresh goes back to page 1, and a load-more requests the current applyPage. The Handler,
     * not this method, moves the page on after rows arrive.
     */
    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        if (isRefresh) {
            status = REFUSH;
            applyPage = 1;
            getApplyList();
        } else {
            status = DOWNLOAD;
            getApplyList();
        }
        return false;
    }
}
