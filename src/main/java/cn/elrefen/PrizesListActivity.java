/*
 * Lists the merchant's prize records in an XRecyclerView with pull-to-refresh and load-more, and
 * lets the user submit an order number or delivery address for a won prize through a popup. The
 * adapter reports which prize was tapped through ComiteOrderNumListener; the activity stores its
 * id and type, dims the window and shows the popup, whose confirm button posts the entered text to
 * the server. Paging state in pageNum moves between onRefresh, onLoadMore and the response
 * handler, and the prize fields set when the popup opens are read when its text is submitted or
 * pasted. onCreate sends no request itself; loading happens only through the refresh and load-more
 * callbacks.
 */
package cn.elrefen;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.elrefen.adapder.PrizesListAdapter;
import cn.elrefen.eneity.CjRecord;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrizesListActivity extends BaseActivity implements View.OnClickListener,
        XRecyclerView.LoadingListener, BaseRecyclerViewAdapter.OnItemClickListener, PopupWindow.OnDismissListener, View.OnLongClickListener {
    private XRecyclerView mRecyclerView;
    private ImageView img_back;

    private GridLayoutManager layoutManager;
    /**
     * The adapter receives this list in setting, but each non-empty response replaces this field
     * with a newly parsed list.
     */
    private List<CjRecord> listData = new ArrayList<>();
    private PrizesListAdapter prizesListAdapter;
    private WindowManager.LayoutParams lp;
    /**
     * Page index sent to the server: 0 on refresh, 2 after a successful refresh, and one more
     * after each non-empty load-more page.
     */
    private int pageNum = 0;
    private int first = -1;
    private View parent, child;
    private PopupWindow pop;
    private PopWindowUtil popUtil;
    private Button btn_cancel, btn_ok;
    private EditText tv_ordertime;

    private String merId;
    /**
     * Set by the adapter callback when the popup opens and read when it is submitted, so they
     * refer to the last prize whose popup was shown.
     */
    private int prizesId, prizesType;//奖品Id，类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prizes_list);
        initData();
        initView();
        setting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground, including the first one after onCreate, resets first to 0
        // and puts the list into its refreshing state.
        if (mRecyclerView != null) {
            first = 0;
            mRecyclerView.setRefreshing(true);
        }
    }

    private void initData() {
        pop = new PopupWindow(this);
        // lp is the window's attribute object; its alpha is lowered to dim the screen while the
        // popup is open and set back in onDismiss.
        lp = this.getWindow().getAttributes();
        merId = sp.getString("merId", "");
        layoutManager = new GridLayoutManager(this, 1);
        prizesListAdapter = new PrizesListAdapter(this, merId);
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        mRecyclerView = (com.zhouyou.recyclerview.XRecyclerView) findViewById(R.id.mRecyclerView);
        // This separate copy of the activity layout serves only as the anchor passed to
        // showAtLocation when the popup is centered.
        parent = LayoutInflater.from(this).inflate(R.layout.activity_prizes_list, null);
        child = LayoutInflater.from(this).inflate(R.layout.pop_add_orderoraddress, null);
        btn_ok = (Button) child.findViewById(R.id.btn_ok);
        btn_cancel = (Button) child.findViewById(R.id.btn_cancel);
        tv_ordertime = (EditText) child.findViewById(R.id.tv_ordertime);
        popUtil = new PopWindowUtil(this, pop, child, 0);
    }

    private void setting() {
        pop.setOnDismissListener(this);//消失监听事件
        img_back.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        tv_ordertime.setOnLongClickListener(this);
        // A one-column grid laid out vertically, so the records show as a single-column list.
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(true);//设置是否可以下拉刷新
        mRecyclerView.setLoadingMoreEnabled(true);//设置是否可以上拉加载
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setAdapter(prizesListAdapter);
        prizesListAdapter.setListAll(listData);
        prizesListAdapter.setOnItemClickListener(this);//条目点击
        prizesListAdapter.setComiteOrderNumListener(new PrizesListAdapter.ComiteOrderNumListener() {
            @Override
            public void onClickShowWindow(int prizesId, int prizesType) {
                PrizesListActivity.this.prizesId = prizesId;
                PrizesListActivity.this.prizesType = prizesType;
                // Dims the activity to 40% opacity behind the popup; onDismiss sets it back to 1.
                lp.alpha = 0.4f;
                PrizesListActivity.this.getWindow().setAttributes(lp);
                pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Empty input after trimming stops here with a toast and keeps the popup open;
                // otherwise the text is submitted for the stored prizesId.
                String trim = tv_ordertime.getText().toString().trim();
                if (trim == null || "".equals(trim)) {
                    ToastUtils.getToastShowCenter(this, "订单号地址不能为空").show();
                    return;
                }
                comiteOrderNumOrAddress(trim);
                break;
            case R.id.btn_cancel:
                pop.dismiss();
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        Log.e("test", "=======isRefreshing=======" + mRecyclerView.isRefreshing());
        pageNum = 0;
        getPrizesList("onRefresh");
    }

    @Override
    public void onLoadMore() {
        Log.e("test", "=======onLoadMore=======" + mRecyclerView.isLoadingMore());
        // Load-more sends the current pageNum unchanged; it moves forward only when that page
        // comes back non-empty.
        getPrizesList("onLoadMore");
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
    }

    /**
     * @param status 操作标示符
     */
    private void getPrizesList(final String status) {
        // status must be exactly onRefresh or onLoadMore; with any other value the page would be
        // fetched but the loading state would never end.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("pageNum", "" + pageNum);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getPrizesList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(PrizesListActivity.this, "请求失败，请检查网络连接！").show();
                if (status.equals("onRefresh")) {
                    mRecyclerView.refreshComplete();
                } else if (status.equals("onLoadMore")) {
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // A code of 000 marks success; the message field then holds the record array,
                    // read both as raw text for fastjson and as a JSONArray for the length check.
                    String code = json.optString("code");
                    String data = json.optString("message");
                    if ("000".equals(code)) {
                        // If message is not an array, getJSONArray throws and the catch block
                        // still ends the loading state.
                        JSONArray jsonArray = json.getJSONArray("message");
                        if (jsonArray.length() > 0) {
                            listData = JSON.parseArray(data, CjRecord.class);
                            if (status.equals("onRefresh")) {
                                prizesListAdapter.setListAll(listData);
                                mRecyclerView.refreshComplete();
                                // Example: a refresh requests index 0 and sets pageNum to 2; the
                                // next load-more requests 2 and sets 3, and the one after requests
                                // 3 and sets 4.
                                pageNum = 2;
                            } else if (status.equals("onLoadMore")) {
                                prizesListAdapter.addItemsToLast(listData);
                                mRecyclerView.loadMoreComplete();
                                // Loading more is turned back on after every appended page.
                                mRecyclerView.setLoadingMoreEnabled(true);
                                pageNum++;
                            }
                        } else {
                            // An empty array shows a no-records toast and only ends the current
                            // loading state; pageNum stays the same.
                            ToastUtils.getToastShowCenter(PrizesListActivity.this, "暂无中奖纪录！").show();
                            if (status.equals("onRefresh")) {
                                mRecyclerView.refreshComplete();
                            } else if (status.equals("onLoadMore")) {
                                mRecyclerView.loadMoreComplete();
                            }
                        }

                    } else {
                        // Non-success codes end the loading state without any toast.
                        if (status.equals("onRefresh")) {
                            mRecyclerView.refreshComplete();
                        } else if (status.equals("onLoadMore")) {
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (status.equals("onRefresh")) {
                        mRecyclerView.refreshComplete();
                    } else if (status.equals("onLoadMore")) {
                        mRecyclerView.loadMoreComplete();
                    }
                }
            }
        }, param.getParams());
    }

    @Override
    public void onDismiss() {
        // Restores full opacity whenever the popup closes, whether by cancel, by a successful
        // submit or otherwise.
        lp.alpha = 1f;
        PrizesListActivity.this.getWindow().setAttributes(lp);
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ordertime:
                ToastUtils.getToastShowCenter(PrizesListActivity.this, "111111").show();
                // Only for prize type 4 is the first clipboard item pasted into the field; type 1
                // and every other type leave the field unchanged.
                if (prizesType != 1) {
                    if (prizesType == 4) {
                        ClipboardManager systemService = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData primaryClip = systemService.getPrimaryClip();
                        // An empty clipboard, or a first item whose getText is null, leaves the
                        // field as it is.
                        if (primaryClip != null && primaryClip.getItemCount() > 0) {
                            CharSequence clipText = primaryClip.getItemAt(0).getText();
                            if (clipText != null) {
                                tv_ordertime.setText(clipText.toString());
                            }
                        }
                    }
                }
                break;
        }
        // Returning false leaves the long click unconsumed, so the view's default long-press
        // handling still runs.
        return false;
    }

    /**
     * 中奖后提交订单号或领取地址
     *
     * @param orderNumptAddress 订单号或收货地址
     */
    private void comiteOrderNumOrAddress(String orderNumptAddress) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // Sends the prizesId saved when the popup opened, together with the entered text.
        param.put("prizesId", "" + prizesId);
        param.put("orderIdOrAddress", orderNumptAddress);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "comiteOrderNumOrAddress.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(PrizesListActivity.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    String code = json.optString("code");
                    String data = json.optString("message");
                    if ("000".equals(code)) {
                        ToastUtils.getToastShowCenter(PrizesListActivity.this, "提交成功！").show();
                        // Dismissing triggers onDismiss, which restores the window alpha; the list
                        // is then set refreshing so it shows the updated record.
                        pop.dismiss();
                        if (mRecyclerView != null) {
                            mRecyclerView.setRefreshing(true);
                        }
                    } else {
                        // On failure the server's message text is shown as it is, and the popup
                        // stays open for another try.
                        ToastUtils.getToastShowCenter(PrizesListActivity.this, data).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(PrizesListActivity.this, "提交失败，请重试！").show();
                }
            }
        }, param.getParams());
    }
}
