/*
 * Shows the user's paid orders that wait for the seller to ship, with refund status "0", in a list
 * that supports pull-to-refresh and load-more, fetched page by page from the getOrders endpoint.
 * currentStatue is shared between the request starters, the response callback and the handler: 0
 * marks a refresh, 1 a load-more and -1 no user request. The callback reads it to decide whether
 * to replace rows and which message to post. The handler then advances goodPage and closes the
 * list indicator. Request offsets are goodPage * goodNum, so goodPage counts pages already shown.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.elrefen.R;
import cn.elrefen.adapder.MyOrderAdapter;
import cn.elrefen.eneity.OrderDetail;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitReciverOrderListFragmen extends Fragment implements DynamicListView.DynamicListViewListener {
    private View view;
    private DynamicListView dynamicListView;
    private MyOrderAdapter adapter;
    private List<OrderDetail> orderDetails = new ArrayList<OrderDetail>();
    private SharedPreferences sp_user;
    private long uid;
    /**
     * 0 while a refresh is in flight, 1 during load-more, -1 otherwise; finishLoading and handler
     * messages 2 and 99 set it back to -1.
     */
    private int currentStatue = -1;
    private int goodPage;
    /**
     * Rows per page; it sets both the offset step and the count of each request.
     */
    private int goodNum = 20;
    private String orderStatus;
    private String refundStatus = "0";
    private String payStatue;
    private Intent intent;
    private ExampleApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later refresh and load-more requests read these fields rather than constants.
        orderStatus = "wait_seller_send_goods";
        payStatue = "paid";
        // Starts the first fetch while currentStatue is still -1, so a non-empty reply goes
        // through handler message 2.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater, container);
        viewSetting();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending messages 0 and 1 are dropped, so their goodPage updates do not run; messages 2
        // and 99 stay queued.
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        // The indicator is closed here because the dropped message would have closed it;
        // currentStatue itself is not reset.
        if (currentStatue == 0) {
            dynamicListView.doneRefresh();
        } else if (currentStatue == 1) {
            dynamicListView.doneMore();
        }
    }

    private void viewSetting() {
        dynamicListView.setAdapter(adapter);
        dynamicListView.setDoMoreWhenBottom(false);
        // The same callback serves both gestures; onRefreshOrMore tells them apart by isRefresh.
        dynamicListView.setOnMoreListener(this);
        dynamicListView.setOnRefreshListener(this);
    }

    private void initData() {
        sp_user = getActivity().getSharedPreferences("sp_user", Context.MODE_PRIVATE);
        uid = sp_user.getLong("uid", -1);
        app = new ExampleApplication();
        orderStatus = "wait_seller_send_goods";
        payStatue = "paid";
        // goodPage is 0 on first use, so this requests offset "0" and count "20".
        getOrderList(uid, "wait_seller_send_goods", "paid", refundStatus, "" + goodPage * goodNum, "" + goodNum);
        // The adapter is built on orderDetails itself, so adding to that list and notifying
        // updates the rows.
        adapter = new MyOrderAdapter(getActivity(), orderDetails);
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_order_list, container, false);
        dynamicListView = (DynamicListView) view.findViewById(R.id.lv_order_p);
    }

    /**
     * A refresh re-fetches everything loaded so far in one request, from offset 0 with count
     * goodPage * goodNum, and at least one page. After two pages that is "0", "40". Load-more
     * asks for the next goodNum rows after that.
     */
    @Override
    public boolean onRefreshOrMore(DynamicListView dv, boolean isRefresh) {
        if (isRefresh) {
            currentStatue = 0;
            getOrderList(uid, orderStatus, payStatue, refundStatus, "0", "" + Math.max(goodPage, 1) * goodNum);
        } else {
            currentStatue = 1;
            getOrderList(uid, orderStatus, payStatue, refundStatus, "" + goodPage * goodNum, "" + goodNum);
        }
        return false;
    }

    /**
     * The goodPage and goodNum parameters here are the offset and count strings and shadow the
     * fields. A null orderStatus or payStatus is left out of the request.
     */
    private void getOrderList(long userId, String orderStatus, String payStatus, String refundStatus, String goodPage, String goodNum) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("userId", "" + userId);
        if (orderStatus != null) {
            param.put("orderStatus", "" + orderStatus);
        }
        if (payStatus != null) {
            param.put("payStatue", "" + payStatus);
        }
        param.put("refundStatus", "" + refundStatus);
        param.put("goodPage", "" + goodPage);
        param.put("goodNum", "" + goodNum);
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "getOrders.html?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // finishLoading closes any open indicator and resets currentStatue; the toast
                // shows only while an activity is attached.
                finishLoading();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject status = obj.getJSONObject("status");
                    // The code is compared with the string "1", so only a string value matches;
                    // any other status shows the server's msg as a toast.
                    if (status.opt("code").equals("1")) {
                        JSONArray data = obj.getJSONArray("data");
                        // An empty page means there is nothing more to load. Message 99 stops the
                        // indicator; after a refresh it also clears the rows.
                        if (data.length() > 0) {
                            if (currentStatue == 0) {
                                // A refresh replaces the rows only when the reply has data; an
                                // empty reply is handled by message 99.
                                orderDetails.clear();
                                adapter.notifyDataSetChanged();
                            }
                            for (int i = 0; i < data.length(); i++) {
                                OrderDetail orderDetail = JSON.parseObject(data.getString(i), OrderDetail.class);
                                orderDetails.add(orderDetail);
                            }
                            adapter.notifyDataSetChanged();
                            // With currentStatue -1, which is the initial load, message 2 is sent
                            // instead.
                            if (currentStatue == 1 || currentStatue == 0) {
                                handler.sendEmptyMessage(currentStatue);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            handler.sendEmptyMessage(99);
                        }
                    } else {
                        String msg = status.optString("msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON still closes the indicator and resets currentStatue.
                    adapter.notifyDataSetChanged();
                    finishLoading();
                }
            }
        }, param.getParams());

    }

    /**
     * Closes whichever indicator the current request opened, then marks no request as in flight.
     */
    private void finishLoading() {
        if (currentStatue == 0) {
            dynamicListView.doneRefresh();
        } else if (currentStatue == 1) {
            dynamicListView.doneMore();
        }
        currentStatue = -1;
    }

    /**
     * Messages 1 and 2 advance goodPage. A refresh re-reads pages already counted; it counts one
     * page when none was counted yet, and an empty refresh sets goodPage back to 0. Messages 2 and
     * 99 reset currentStatue to -1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Example: a refresh before any page is counted requests Math.max(0, 1) * 20 = 20
                // rows, so goodPage becomes 1 to match.
                if (goodPage == 0) {
                    goodPage = 1;
                }
                // Indicator and toast are skipped while the fragment is not resumed.
                if (isResumed()) {
                    dynamicListView.doneRefresh();
                    Toast.makeText(getActivity(), "已完成刷新", Toast.LENGTH_LONG).show();
                }
            } else if (msg.what == 1) {
                goodPage += 1;
                if (isResumed()) {
                    dynamicListView.doneMore();
                    Toast.makeText(getActivity(), "已完成加载", Toast.LENGTH_LONG).show();
                }
            } else if (msg.what == 2) {
                // Rebinds the adapter and restores the list position reported by getPosition after
                // the first load.
                dynamicListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                dynamicListView.setSelection(dynamicListView.getPosition());
                currentStatue = -1;
                goodPage += 1;
            } else if (msg.what == 99) {
                // An empty refresh empties the list and restarts paging from offset 0.
                if (currentStatue == 0) {
                    orderDetails.clear();
                    adapter.notifyDataSetChanged();
                    goodPage = 0;
                    dynamicListView.doneRefresh();
                } else {
                    dynamicListView.doneMore();
                }
                currentStatue = -1;
                Toast.makeText(getActivity(), "已经没有更多了", Toast.LENGTH_LONG).show();
            } else {
                super.handleMessage(msg);
            }
        }
    };
}
