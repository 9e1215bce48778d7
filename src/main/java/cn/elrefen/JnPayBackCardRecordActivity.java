/*
 * Shows a paged list of repayment records from the server: either the records of one outgoing
 * agreement or those paid into one card, chosen by the title passed in. onCreate reads the intent
 * extras, builds the adapter over the shared list ams, binds the views and then asks for page 1.
 * Pull-to-refresh and load-more call onRefreshOrMore, which sets status and sends the request
 * again. The response callback appends rows to ams and posts a message chosen by status; the
 * Handler then stops the list's spinner, advances applyPage after a load-more that returned rows,
 * and redraws. Tapping a row's status opens JnPayBackStatusRecordActivity for that record's id.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.RepayMentRecord;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 还款记录列表（按卡号或出账协议号分页查询）
 */
public class JnPayBackCardRecordActivity extends BaseActivity implements View.OnClickListener, DynamicListView.DynamicListViewListener {
    /**
     * Which request the pending response answers: FIRST for the load from onCreate, REFUSH or
     * DOWNLOAD as set by onRefreshOrMore. The callback reads it when the response arrives, not
     * when the request is sent.
     */
    private int status = -1;
    private static final int FIRST = -1;
    private static final int REFUSH = 0;
    private static final int DOWNLOAD = 1;
    /**
     * Handler codes sent after a load-more: DOWNLOAD1 when rows came back, DOWNLOAD2 when the page
     * was empty.
     */
    private static final int DOWNLOAD1 = 2;
    private static final int DOWNLOAD2 = 3;
    private DecimalFormat df;
    private CommonAdapter<RepayMentRecord> adapter;
    private List<RepayMentRecord> ams;
    /**
     * Page number sent as pagaNumber, counting from 1. It becomes 2 once the first load or a
     * refresh returns rows, and the Handler raises it by one after each load-more that returns
     * rows, so it points at the next page to fetch.
     */
    private int applyPage = 1;
    private DynamicListView dlv_applylist;
    private TextView mBack;
    private TextView mTitle;// 页面标题
    private TextView tv_finish;
    private Intent intent;
    /**
     * Filled from the intent extras in initData; title also decides which filter getApplyList
     * sends.
     */
    private String title = "";
    private String cardNo = "";
    private String outBindAgreeNo = "";

    /**
     * Order matters: setting needs both the adapter made in initData and the views found in
     * initView, and the first request runs last while status is still FIRST.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jn_pay_record);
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

    /**
     * The launching intent must carry extras, and title must be non-null because getApplyList
     * calls equals on it.
     */
    private void initData() {
        // Keeps at least one integer digit and exactly two decimals, so 5 / 100 shows as "0.05".
        df = new DecimalFormat("######0.00");
        title = getIntent().getExtras().getString("title");
        cardNo = getIntent().getExtras().getString("cardNo");
        outBindAgreeNo = getIntent().getExtras().getString("outBindAgreeNo");
        ams = new ArrayList<RepayMentRecord>();
        // ams is handed to the adapter; the response callback later adds to or clears ams and then
        // calls notifyDataSetChanged to redraw.
        adapter = new CommonAdapter<RepayMentRecord>(this, ams, R.layout.item_pay_back_card_record) {

            @SuppressWarnings("deprecation")
            @Override
            public void convert(ViewHolder viewHolder, final RepayMentRecord item) {
                viewHolder.setText(R.id.tv_time, item.getCreateTime());
                viewHolder.setText(R.id.tv_status, StringUtil.getStatusByNumTag(item.getBackStatus()));
                viewHolder.setTextLine(R.id.tv_status);
                // Amounts are divided by 100 for display: a value of 12345 shows as "123.45".
                viewHolder.setText(R.id.tv_trance_amt, df.format((double) item.getInSettleAmount() / 100.00));
                viewHolder.setText(R.id.tv_back_amt, "" + df.format((double) item.getBackAmt() / 100.00));

                viewHolder.setText(R.id.tv_yongtu, "用于卡号为：" + item.getInCardNo() + "的信用卡进行还款");


                viewHolder.setOncliclisten(R.id.tv_status, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The status screen reads "id" with getInt and sends it as orderId, and
                        // uses "title" as its heading.
                        intent = new Intent(JnPayBackCardRecordActivity.this, JnPayBackStatusRecordActivity.class);
                        intent.putExtra("title", "订单状态");
                        intent.putExtra("id", item.getId());
                        startActivity(intent);
                    }
                });

            }
        };
    }

    /**
     * Created while the activity is being constructed on the UI thread, so the messages below are
     * handled there. Each one ends the list's refresh or load-more spinner and/or redraws the
     * list.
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

                // applyPage only advances here, after a load-more's rows have been appended, so an
                // empty page does not move it.
                case DOWNLOAD1:

                    dlv_applylist.doneMore();
                    applyPage++;
                    adapter.notifyDataSetChanged();
                    break;

                // Empty load-more: the footer stops and applyPage stays put, so the next pull asks
                // for the same page again.
                case DOWNLOAD2:
                    dlv_applylist.doneMore();
                    Toast.makeText(JnPayBackCardRecordActivity.this, "已经没有更多了", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        }

        ;
    };

    private void getApplyList() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // merId comes from the preferences sp inherited from BaseActivity; an unset value is sent
        // as an empty string.
        param.put("merId", sp.getString("merId", ""));
        param.put("pagaNumber", applyPage + "");
        // The title set by the launching screen picks the filter: "出账记录" queries by outgoing
        // agreement number, and any other title queries by incoming card number.
        if (title.equals("出账记录")) {
            param.put("outBindAgreeNo", outBindAgreeNo);
        } else {
            param.put("inCardNo", cardNo);
        }

        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "getRepayMentRecordForPage.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {

                    // A failure ends the refresh or load-more; the list and applyPage stay as
                    // they were.
                    @Override
                    public void onError(com.squareup.okhttp.Request request, Exception e) {
                        doneLoading();
                        Toast.makeText(JnPayBackCardRecordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONArray jsonarray = new JSONArray(result);
                            // An empty array changes neither ams nor applyPage. For example, a
                            // refresh that returns nothing keeps the old rows and leaves applyPage
                            // at 1.
                            if (jsonarray.length() > 0) {
                                // A refresh that returns rows replaces the list. Page 1 has just
                                // been fetched, so the next load-more must ask for page 2.
                                if (status == REFUSH) {
                                    applyPage = 2;
                                    ams.clear();
                                    adapter.notifyDataSetChanged();
                                } else if (status == FIRST) {
                                    applyPage = 2;
                                }
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    RepayMentRecord re = JSON.parseObject(jsonarray.getString(i),
                                            RepayMentRecord.class);
                                    ams.add(re);
                                }
                            }

                            // The message follows the mode that started the request. For a
                            // load-more, whether rows came back decides between DOWNLOAD1 and
                            // DOWNLOAD2.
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
                            // A reply that is not a JSON array adds no rows and stops the spinner,
                            // the same as a network error.
                            doneLoading();
                        }
                    }
                }, param.getParams());
    }

    /** Ends the refresh or load-more that the list request was answering. */
    private void doneLoading() {
        // For the first load (status FIRST) the list shows no spinner, so nothing needs ending.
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
     * Refresh resets applyPage to 1 before asking. Load-more asks for the current applyPage
     * without changing it, leaving that step to the Handler. Returns false in both cases.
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
