/*
 * Shows a paged list of agent applications fetched from the server, with pull-to-refresh and
 * load-more on a DynamicListView. onCreate builds the adapter over the ams list, wires the views,
 * then calls getApplyList once while status still holds FIRST. Each later refresh or load-more
 * goes through onRefreshOrMore, which sets status and applyPage and reissues the same POST.
 * onResponse appends the parsed ApplyMessage rows to ams and posts a handler message whose code
 * says which loading state to end and whether to advance applyPage. status and applyPage are
 * shared by the listener, the callback and the handler, and each reply is read against whatever
 * status holds when it arrives.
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

import cn.elrefen.eneity.ApplyMessage;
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

/*
 * 代理消息列表
 */
public class ApplyListActivity extends BaseActivity implements View.OnClickListener,
        DynamicListView.DynamicListViewListener {

    private TextView mBack;
    private TextView mTitle;
    private DynamicListView dlv_applylist;
    private CommonAdapter<ApplyMessage> adapter;
    private List<ApplyMessage> ams;
    /**
     * REFUSH and DOWNLOAD are values of status, while DOWNLOAD1 and DOWNLOAD2 are only handler
     * message codes for a load-more that did or did not return rows. FIRST serves both as a status
     * and as a message code.
     */
    private static final int REFUSH = 0;
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD1 = 2;
    private static final int DOWNLOAD2 = 3;
    /**
     * Page number sent as ApplyPage. The first load sends 0 and sets it to 1, and the next
     * load-more sends 1 and moves it to 2 if rows come back.
     */
    private int applyPage = 0;
    /**
     * Starts as FIRST so that the request from onCreate takes the first-load branches.
     * onRefreshOrMore overwrites it, and nothing sets it back to FIRST.
     */
    private int status = -1;
    private final static int FIRST = -1;

    /**
     * Order matters here: initData must create adapter before setting hands it to the list, and
     * initView must find the views before setting touches them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_message);
        initData();
        initView();
        setting();
        getApplyList();
    }

    private void setting() {
        dlv_applylist.setAdapter(adapter);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mTitle.setText("代理申请");
        dlv_applylist.setDoMoreWhenBottom(false);
        dlv_applylist.setOnRefreshListener(this);
        dlv_applylist.setOnMoreListener(this);
    }

    private void initData() {
        ams = new ArrayList<ApplyMessage>();
        // Each row binds one ApplyMessage to its name, phone, time, content and status label
        // views.
        adapter = new CommonAdapter<ApplyMessage>(this, ams,
                R.layout.item_apply_message) {
            @Override
            public void convert(ViewHolder holder, final ApplyMessage item) {
                holder.setText(R.id.tv_name, item.getUserName());
                holder.setText(R.id.tv_phone, item.getMobilePhone());
                holder.setTextLine(R.id.tv_phone);
                // Tapping the phone number asks for confirmation before any call is placed.
                holder.setOncliclisten(R.id.tv_phone, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(
                                ApplyListActivity.this);
                        builder.setMessage("是否进行电话联系？");
                        builder.setPositiveButton("取消",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton("拨打",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        // ACTION_CALL places the call directly instead of opening
                                        // the dialer, and on Android it needs the CALL_PHONE
                                        // permission.
                                        Uri uri = Uri.parse("tel:" + item.getMobilePhone());
                                        Intent it = new Intent(Intent.ACTION_CALL, uri);
                                        startActivity(it);
                                    }
                                });
                        builder.create().show();
                    }
                });
                holder.setText(R.id.tv_time, item.getCreateDate());
                holder.setText(R.id.tv_applyContext, item.getApplyContext());
                holder.setText(R.id.tv_status, "测试状态");
                holder.setOncliclisten(R.id.tv_status, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(
                                ApplyListActivity.this);
                        builder.setMessage("是否标记为已读");
                        builder.setPositiveButton("标记已读",
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton("标记未读",
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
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
     * Posts the current applyPage and hands the reply to onResponse or onError. Both callbacks
     * branch on status as it stands when the reply arrives.
     */
    private void getApplyList() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("ApplyPage", applyPage + "");
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "showApplyMsg.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onResponse(String response) {
                        JSONArray jsonArray;
                        try {
                            // A body without a "page" array throws JSONException. That exception
                            // ends the refresh or load-more and leaves the list as it was.
                            jsonArray = new JSONObject(response).getJSONArray("page");
                            // A refresh empties the list before the new rows are added, so the
                            // list then holds page 0 alone. applyPage becomes 1 so that the next
                            // load-more asks for page 1.
                            if (status == REFUSH) {
                                applyPage = 1;
								/*
								 * 清空已加载的数据
								 */
                                ams.clear();
                                adapter.notifyDataSetChanged();
                            } else if (status == FIRST) {
                                applyPage = 1;
                            }
                            // Each array element is turned back into its JSON text and bound to
                            // ApplyMessage by fastjson.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ApplyMessage am = JSON.parseObject(
                                        jsonArray.getString(i),
                                        ApplyMessage.class);
                                ams.add(am);
                            }
                            // The rows are already in ams at this point. The handler message ends
                            // the matching loading indicator and refreshes the adapter on the main
                            // thread.
                            if (status == REFUSH) {
                                handler.sendEmptyMessage(REFUSH);
                            } else if (status == DOWNLOAD) {
                                // An empty page means the server has no more rows, and the handler
                                // then shows a toast instead of advancing the page.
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
                            doneLoading();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure leaves ams and applyPage as they were.
                        doneLoading();
                        Toast.makeText(ApplyListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                }, param.getParams());

    }

    /** Ends the refresh or load-more that the list request was answering. */
    private void doneLoading() {
        // With status FIRST neither branch runs, because the first load starts no indicator.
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
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        // A refresh resets applyPage to 0 so the request asks for the first page again. A
        // load-more keeps the current value.
        if (isRefresh) {
            status = REFUSH;
            applyPage = 0;
        } else {
            status = DOWNLOAD;
        }
        getApplyList();
        return false;
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * the main thread's looper and runs each case there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFUSH:
                    dlv_applylist.doneRefresh();
                    adapter.notifyDataSetChanged();
                    break;
                case DOWNLOAD1:
                    dlv_applylist.doneMore();
                    // applyPage advances only here, after a load-more that returned rows. A
                    // load-more that fails or comes back empty leaves it alone, so the next
                    // request asks for the same page.
                    applyPage++;
                    adapter.notifyDataSetChanged();
                    break;
                case DOWNLOAD2:
                    dlv_applylist.doneMore();
                    Toast.makeText(ApplyListActivity.this, "已经没有更多了",
                            Toast.LENGTH_SHORT).show();
                    break;
                // On the first load the rows are already in ams, and only the adapter needs
                // refreshing.
                case FIRST:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;

            }
        }

    };

}
