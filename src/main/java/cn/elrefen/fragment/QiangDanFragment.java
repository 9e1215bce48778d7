/*
 * Shows a paged list of BanKaOrder items for the user's city and lets the user take one through a
 * confirmation dialog. On creation, getAssistantByUid fetches the user's assistant record, which
 * sets status, assistantId, bankName and city, then posts RESULT2 so the handler loads the first
 * page through showApplyInfo. Pull-to-refresh and load-more go through onRefreshOrMore, which sets
 * refushStatus and currentPage and posts RESULT5 so that refushApplyInfo runs; its replies post
 * RESULT0 or RESULT1 to stop the list's indicator. Tapping an item opens the dialog with a message
 * chosen by status, and only status 1 lets the confirm button call addOrder, whose reply posts
 * RESULT3 or RESULT4.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.R;
import cn.elrefen.adapder.QiangDanAdapter;
import cn.elrefen.eneity.Assistant;
import cn.elrefen.eneity.BanKaOrder;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.interfaces.OnShowInputWindowListener;
import com.cysaro.ui.DynamicListView;
import com.cysaro.ui.MyDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiangDanFragment extends Fragment implements View.OnClickListener, DialogInterface.OnDismissListener,DynamicListView.DynamicListViewListener {
    private View view;

    private DynamicListView dlv_qd;
    private ImageView back;
    private TextView tv_city;
    private TextView tv_cancel;
    private TextView tv_sure;
    private TextView tv_carnum;
    private View del_view;
    private MyDialog dialog_;
    private WindowManager.LayoutParams lp;

    private QiangDanAdapter adapter;
    private List<BanKaOrder> banKaOrders = new ArrayList<>();
    /**
     * Assistant review state: it is -1 when there is no assistant record (the initial value, or a
     * server reply of "400"), and otherwise holds Assistant.getStatus(). The values 0, 1 and 2
     * each pick a dialog message, and only 1 allows taking an order.
     */
    private int status = -1;
    private SharedPreferences sp_user;
    private Assistant assistant;
    private String city;
    private String bankName;
    private String assistantId;
    /**
     * Index in banKaOrders of the row whose dialog is open; it is set in onShow and read both on
     * confirm and in RESULT3 to remove that row.
     */
    private int currentPosition;
    /**
     * Page number sent to showApplyInfo.html; it is 1 until a first page holds items, is then set
     * to 2, and goes up by one after each non-empty load-more.
     */
    private int currentPage=1;
    /**
     * Set to -1 when idle, 0 while a refresh is in flight and 1 while a load-more is in flight;
     * replies use it to decide whether to clear the list and which completion message to post.
     */
    private int refushStatus=-1;

    private SharedPreferences sp;

    private Intent intent;

    private static final int RESULT0 = 0;
    private static final int RESULT1 = 1;
    private static final int RESULT2 = 2;
    private static final int RESULT3 = 3;
    private static final int RESULT4 = 4;
    private static final int RESULT5 = 5;

    /**
     * Static, so it is shared by every instance; RESULT2 loads the first page only while it is -1,
     * which stops repeat loads until onDestroy resets it.
     */
    private static int start = -1;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESULT0:
                    // Marks that no request is in flight before the list's refresh indicator is
                    // stopped.
                    refushStatus = -1;
                    dlv_qd.doneRefresh();
                    break;
                case RESULT1:
                    refushStatus = -1;
                    dlv_qd.doneMore();
                    break;
                case RESULT2:
                    if (start == -1) {
                        start = 0;
                        showApplyInfo();
                    }
                    break;
                case RESULT3:
                    Toast.makeText(getActivity(), "抢单成功", Toast.LENGTH_SHORT).show();
                    // The taken item is removed locally by currentPosition instead of reloading
                    // the page.
                    banKaOrders.remove(currentPosition);
                    adapter.notifyDataSetChanged();
                    break;
                case RESULT4:
                    Toast.makeText(getActivity(), "抢单失败", Toast.LENGTH_SHORT).show();
                    break;
                case RESULT5:
                    refushApplyInfo();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_qiangdan, container, false);
        initData();
        initView();
        setting();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the static flag lets the next instance's RESULT2 load its first page.
        start = -1;
    }

    private void setting() {
        dlv_qd.setAdapter(adapter);
        back.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        dialog_.setOnDismissListener(this);
        dlv_qd.setDoMoreWhenBottom(false);
        dlv_qd.setOnRefreshListener(this);
        dlv_qd.setOnMoreListener(this);

    }

    private void initView() {
        dlv_qd = (DynamicListView) view.findViewById(R.id.dlv_qd);
        back = (ImageView) view.findViewById(R.id.img_back);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        // The dialog content is inflated without a parent because it goes into MyDialog, not into
        // the fragment's layout.
        del_view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_zhuanyuan_tishi, null);
        tv_cancel = (TextView) del_view.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) del_view.findViewById(R.id.tv_sure);
        tv_carnum = (TextView) del_view.findViewById(R.id.tv_carnum);
        // The dialog is four-fifths of the screen width and a third of its height; for example, a
        // 1080x1920 screen gives 864x640.
        dialog_ = new MyDialog(getActivity(), 0, AndroidToolBox.getScreenWidth(getActivity()) * 4 / 5, AndroidToolBox.getScreenHeight(getActivity()) / 3, del_view, R.style.dialog_style);
    }

    private void initData() {
        // These are the activity window's own attributes; they are reused to dim the window to 0.4
        // alpha while the dialog shows, and onDismiss restores them.
        lp = getActivity().getWindow().getAttributes();
        sp_user = getActivity().getSharedPreferences("sp_user", Context.MODE_PRIVATE);
        sp = getActivity().getSharedPreferences("yuyue", Context.MODE_PRIVATE);
        adapter = new QiangDanAdapter(getActivity(), banKaOrders);
        // The adapter calls onShow with the tapped row, and the text is picked from status at that
        // moment, so before the assistant reply arrives the -1 message is shown.
        adapter.setListener(new OnShowInputWindowListener() {
            @Override
            public void onShow(int position) {
                currentPosition = position;
                lp.alpha = 0.4f;
                getActivity().getWindow().setAttributes(lp);
                if (status == -1) {
                    tv_carnum.setText("您尚未申请专员，暂时无法抢单，是否前往申请");
                } else if (status == 0) {
                    tv_carnum.setText("您尚未通过审核，暂时无法抢单，请等待审核通过");
                } else if (status == 2) {
                    tv_carnum.setText("您的专员审核认证失败，暂时无法抢单，是否前往修改");
                } else if (status == 1) {
                    tv_carnum.setText("是否确认接单？");
                }
                dialog_.show();
            }
        });
        // The lookup's reply writes tv_city, which initView assigns right after initData returns.
        getAssistantByUid();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                getActivity().finish();
                break;
            case R.id.tv_cancel:
                dialog_.dismiss();
                break;
            case R.id.tv_sure:
                dialog_.dismiss();
                // With any status other than 1, confirming only closes the dialog and no order is
                // sent.
                if (status == 1) {
                    addOrder(banKaOrders.get(currentPosition).getId(), assistantId);
                }
                break;
        }
    }


    private void addOrder(String cardId, String assistantId) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("cardInfo.id", cardId);
        param.put("cardInfo.assistantId", assistantId);
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "addOrder.html?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        handler.sendEmptyMessage(RESULT4);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a result of "success" counts as taken; any other value,
                            // including a missing key, posts RESULT4.
                            if (jsonObject.optString("result").equals("success")) {
                                handler.sendEmptyMessage(RESULT3);
                            } else {
                                handler.sendEmptyMessage(RESULT4);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }


    private void getAssistantByUid() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // When no uid is stored the default -1 is sent as the text "-1".
        param.put("userId", "" + sp_user.getLong("uid", -1));
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "getAssistantByUid.html?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(getActivity(), "请求失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
                        // On a network failure the city falls back to the one saved in
                        // preferences, and RESULT2 is still posted so the list loads for that
                        // city.
                        city = sp.getString("city", "");
                        tv_city.setText(city);
                        handler.sendEmptyMessage(RESULT2);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply's status inside "assistant" is "200" when a record exists
                            // and "400" when there is none.
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("assistant");
                            String statu = jsonObject.optString("status");
                            if (statu.equals("200")) {
                                String data = jsonObject.optString("data");
                                assistant = JSON.parseObject(data, Assistant.class);
                                assistantId = assistant.getId();
                                status = assistant.getStatus();
                                bankName = assistant.getBankName();
                                city = assistant.getLocation();
                                tv_city.setText(city);
                            } else if (statu.equals("400")) {
                                status = -1;
                                city = sp.getString("city", "");
                                tv_city.setText(city);
                            }
                            // Posted for any status string, but not when parsing throws, in which
                            // case the first page is never requested.
                            handler.sendEmptyMessage(RESULT2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

    private void showApplyInfo() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // The city is always the filter; bankName is added only once an assistant record has
        // supplied one.
        param.put("cardPage.parm", city);
        if (bankName != null) {
            param.put("cardPage.bankName", bankName);
        }
        param.put("cardPage.currentPage",""+currentPage);
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "showApplyInfo.html?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("page");
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            // The list is cleared before rows are added, so this call always
                            // replaces the list rather than appending to it.
                            banKaOrders.clear();
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    BanKaOrder banKaOrder = JSON.parseObject(jsonArray.getString(i), BanKaOrder.class);
                                    banKaOrders.add(banKaOrder);
                                }
                                // The next page becomes 2 only if page 1 held items; otherwise it
                                // stays 1.
                                currentPage = 2;
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

    /**
     * Uses the same endpoint as showApplyInfo, but what it does with the reply depends on the
     * refushStatus set by onRefreshOrMore.
     */
    private void refushApplyInfo() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("cardPage.parm", city);
        if (bankName != null) {
            param.put("cardPage.bankName", bankName);
        }
        param.put("cardPage.currentPage",""+currentPage);
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "showApplyInfo.html?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // With refushStatus 0 this posts RESULT0 to end the refresh; any other
                        // value posts RESULT1 to end the load-more.
                        handler.sendEmptyMessage(refushStatus == 0 ? RESULT0 : RESULT1);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("page");
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            // A refresh clears the shown rows as soon as a well-formed reply
                            // arrives, so an empty refresh reply leaves the list empty.
                            if(refushStatus==0){
                                currentPage=2;
                                banKaOrders.clear();
                                adapter.notifyDataSetChanged();
                            }
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    BanKaOrder banKaOrder = JSON.parseObject(jsonArray.getString(i), BanKaOrder.class);
                                    banKaOrders.add(banKaOrder);
                                }
                                // Example: a refresh that returns items sets the page to 2; each
                                // later load-more that returns items moves 2 to 3, then 3 to 4. An
                                // empty load-more keeps the page and shows a toast instead.
                                if(refushStatus==0){
                                    currentPage=2;
                                    handler.sendEmptyMessage(RESULT0);
                                }else if(refushStatus==1){
                                    currentPage++;
                                    handler.sendEmptyMessage(RESULT1);
                                }
                            } else {
                                if(refushStatus==0){
                                    handler.sendEmptyMessage(RESULT0);
                                }else if(refushStatus==1){
                                    Toast.makeText(getActivity(),"已没有更多了",Toast.LENGTH_SHORT).show();
                                    handler.sendEmptyMessage(RESULT1);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(refushStatus == 0 ? RESULT0 : RESULT1);
                        }
                    }
                }, param.getParams());
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The alpha is restored only when the dialog is really closed, which undoes the 0.4
        // dimming set in onShow.
        if (!dialog_.isShowing()) {
            lp.alpha = 1f;
            getActivity().getWindow().setAttributes(lp);
        }
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        // A refresh resets the page to 1 so the first page is fetched again; a load-more keeps the
        // current page. The actual request then runs from the handler via RESULT5.
        if (isRefresh) {
            currentPage=1;
            refushStatus=0;
        } else {
            refushStatus=1;
        }
        handler.sendEmptyMessage(RESULT5);
        return false;
    }


}
