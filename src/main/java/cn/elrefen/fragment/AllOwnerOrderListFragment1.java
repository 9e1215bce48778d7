/*
 * Shows a pull-to-refresh, paged list of orders for the merchant id stored in preferences,
 * filtered by the status and type passed in the fragment arguments, and lets the user delete an
 * order, confirm receipt or pay for it. onCreateView runs initData, initView and setting in that
 * order, because setting wires up the layout manager, adapter, popup and views that the first two
 * create. Refresh and load-more both go through getProductList, which keeps the next page number
 * in startSize. Paying opens a bottom popup of options: choice 3 (the default) asks for a
 * password, checks it on the server and then calls zfOrder, while choice 2 fetches order info and
 * runs the Alipay SDK's PayTask on a worker thread, whose result comes back to the main thread
 * through mHandler. Several server callbacks set the shared static Constants.isRefushOrderList
 * flag, which onResume reads and clears to force one reload.
 */
package cn.elrefen.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.BaseActivity;
import cn.elrefen.FindTransPwd1Activity;
import cn.elrefen.OwnerShopGoodsOrderActivity1;
import cn.elrefen.R;
import cn.elrefen.adapder.OwnerOrderAdapter1;
import cn.elrefen.eneity.PayResult;
import cn.elrefen.eneity.XqOrderManage;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.MD5Hash;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.DialogWidget;
import cn.elrefen.view.OnPasswordInputFinish;
import cn.elrefen.view.PasswordView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOwnerOrderListFragment1 extends Fragment implements XRecyclerView.LoadingListener,
        BaseRecyclerViewAdapter.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener {

    private View view;
    /**
     * Read from the "rememdType" argument (0 when there are no arguments) and sent as
     * "isFirstOrder" in every list request.
     */
    private int rememdType;
    /**
     * Read from the "statusId" argument and sent as "state"; it stays null when the fragment was
     * created without arguments.
     */
    private String statusId;

    private XRecyclerView mRecyclerView;
    private OwnerOrderAdapter1 mAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Handed to the adapter in setting, and each non-empty page fetched by getProductList is
     * appended to it.
     */
    private List<XqOrderManage> listData = new ArrayList<XqOrderManage>();
    private String merId;
    private String loginId;
    /**
     * Page number for the next list request. onRefresh resets it to 1, a non-empty refresh sets it
     * to 2, and each non-empty load-more adds 1. For example: refresh asks for page 1 and leaves
     * 2; load-more asks for page 2 and leaves 3. An empty or failed load-more leaves it unchanged,
     * so the next pull asks for the same page again.
     */
    private int startSize = 1;
    /**
     * Page size, sent as "limtNum"; nothing in this class changes it.
     */
    private int endSize = 10;
    private SharedPreferences sp;

    /**
     * Set by onOrderToPay when a pay button in the list is tapped, then read by zfOrder and
     * createZFBOrderInfo, so payment always acts on the last order whose pay button was tapped.
     */
    private String orderNo;
    private String totalPrice;
    private PopWindowUtil popUtil;
    private View child;
    private View parent;
    private PopupWindow pop;

    private LinearLayout ll_dis_pay;
    private ImageView img_dis_pay;//关闭按钮

    private TextView tv_pay_momeny;//支付金额

    private TextView tv_sure_order;//确定按钮

    private LinearLayout ll_zfb;
    private LinearLayout ll_wx;
    private ImageView img_zfb;
    private ImageView img_wx;

    /**
     * Payment choice set by the option rows in onClick: 1 only shows a notice, 2 goes through
     * createZFBOrderInfo, and 3 goes through the password dialog. It starts at 3, and setting
     * draws img_jf as selected to match.
     */
    private int chosePayType = 3;

    private int chosePosition;
    private LinearLayout ll_jf;
    private ImageView img_jf;

    /**
     * The host activity's window attributes, shared between opening and closing the popup: alpha
     * goes down to 0.4 when the popup is shown and back to 1.0 in onDismiss.
     */
    private WindowManager.LayoutParams lp; //半透明

    /**
     * Created anew by each submitRebateOut call; the password view's listeners dismiss whichever
     * instance is current.
     */
    private DialogWidget mDialogWidget;
    private Intent intent;

    /**
     * The message code the pay thread posts to mHandler; handleMessage acts only on this code.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_owner_goods1, container, false);
        initData();
        initView();
        setting();
        return view;
    }

    /**
     * Wires the list, adapter, popup and option rows together; it must run after initData and
     * initView, which create every object used here.
     */
    private void setting() {
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter starts out holding listData; later refreshes swap in each fresh page through
        // setListAll.
        mAdapter.setListAll(listData);
        mAdapter.setOnItemClickListener(this);
        // The adapter reports row actions through this listener, and the listener turns them into
        // server requests or the pay popup.
        mAdapter.setOnOrderChangedListen(new OwnerOrderAdapter1.OnOrderChangedListen() {
            @Override
            public void onOrderChangeStatus(int operationType, String oNo) {
                //操作类型  删除订单 -1  确认收货 4
                if (operationType == -1) {
                    delOrderManage(oNo);
                } else if (operationType == 4) {
                    confirmReceipt(oNo);
                } else {
                    // Any operation type other than -1 or 4 only shows an error toast, and no
                    // request is sent.
                    ToastUtils.getToastShowCenter(getActivity(), "操作类型错误！").show();
                }
            }

            @Override
            public void onOrderToPay(int operationType, String oNo, int position, String price) {
                // Keeps the order number and price so that the later confirm tap in the popup
                // knows which order to pay; the price string is shown as it is, without
                // formatting.
                orderNo = oNo;
                chosePosition = position;
                totalPrice = price;
                tv_pay_momeny.setText(totalPrice);

                //设置背景透明度
                lp.alpha = 0.4f;
                getActivity().getWindow().setAttributes(lp);
                // The popup is anchored to the bottom and raised by the navigation bar height so
                // that it sits above that bar.
                pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(getActivity()));
            }
        });
        popUtil = new PopWindowUtil(getActivity(), pop, child, ViewGroup.LayoutParams.MATCH_PARENT);
        // Every way of closing the popup ends in onDismiss, so the window dimming is always
        // undone, whether the user closes it or a pay step dismisses it.
        pop.setOnDismissListener(this);

        tv_sure_order.setOnClickListener(this);
        ll_dis_pay.setOnClickListener(this);

        ll_zfb.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        img_dis_pay.setOnClickListener(this);

        ll_jf.setOnClickListener(this);
        // Shows the default choice (chosePayType 3) as selected before the user touches any row.
        img_jf.setImageResource(R.drawable.open_rule_select);
    }

    private void initView() {
        // Only the list comes from the fragment's own layout; every other view here belongs to the
        // popup content.
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerView);

        parent = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_owner_goods, null);

        // child is the popup's content view; setting passes it with pop to PopWindowUtil, and all
        // pay controls are looked up inside it.
        child = LayoutInflater.from(getActivity()).inflate(R.layout.pop_pay_order, null);
        ll_dis_pay = (LinearLayout) child.findViewById(R.id.ll_dis_pay);

        img_dis_pay = (ImageView) child.findViewById(R.id.img_dis_pay);
        tv_sure_order = (TextView) child.findViewById(R.id.tv_sure_order);

        tv_pay_momeny = (TextView) child.findViewById(R.id.tv_pay_momeny);

        ll_zfb = (LinearLayout) child.findViewById(R.id.ll_zfb);
        ll_wx = (LinearLayout) child.findViewById(R.id.ll_wx);
        img_zfb = (ImageView) child.findViewById(R.id.img_zfb);
        img_wx = (ImageView) child.findViewById(R.id.img_wx);
        ll_jf = (LinearLayout) child.findViewById(R.id.ll_jf);
        img_jf = (ImageView) child.findViewById(R.id.img_jf);
    }

    private void initData() {
        // merId and loginId come from the "akypos" preferences and default to an empty string if
        // missing; merId is also read again from sp before each request.
        sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");

        layoutManager = new LinearLayoutManager(getActivity());
        Bundle bundle = getArguments();
        // Without arguments statusId stays null and rememdType stays 0, and both are still sent in
        // list requests.
        if (bundle != null) {
            statusId = bundle.getString("statusId");
            rememdType = bundle.getInt("rememdType");
        }
        mAdapter = new OwnerOrderAdapter1(getActivity(), merId, loginId);
        // Keeps the activity window's attribute object so that onOrderToPay and onDismiss can
        // change its alpha and write it back.
        lp = getActivity().getWindow().getAttributes();
        pop = new PopupWindow(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Every visit to the fragment starts a reload. setRefreshing(true) is how each reload in
        // this class begins; onRefresh, registered as the loading listener, is where page 1 is
        // actually fetched. The null check covers a start before onCreateView has set the field.
        if (mRecyclerView != null) {
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared flag is cleared before the refresh so that one change triggers one reload,
        // even if the fragment resumes again.
        if (Constants.isRefushOrderList == 1) {
            Constants.isRefushOrderList = 0;
            if (mRecyclerView != null) {
                mRecyclerView.setRefreshing(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Starts a fresh load from page 1; the adapter's contents are replaced only when the
        // response arrives.
        Log.e("test", "=======isRefreshing=======" + mRecyclerView.isRefreshing());
        startSize = 1;
        getProductList("onRefresh");
    }

    @Override
    public void onLoadMore() {
        // Asks for the page in startSize without advancing it; getProductList advances it only
        // when a non-empty page arrives.
        Log.e("test", "=======onLoadMore=======" + mRecyclerView.isLoadingMore());
        getProductList("onLoadMore");
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
    }

    /**
     * 删除订单
     *
     * @param orderNo
     */
    private void delOrderManage(String orderNo) {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("orderNo", orderNo);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "delOrderManage.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.optString("status");
                            // The flag is set before the code is checked, so even a rejected
                            // delete makes the next onResume reload the list.
                            Constants.isRefushOrderList = 1;
                            if (code.equals("000")) {
                                ToastUtils.getToastShowCenter(getActivity(), "删除成功").show();
                                mRecyclerView.setRefreshing(true);
                            } else {
                                String message = json.optString("content");
                                ToastUtils.getToastShowCenter(getActivity(), message).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.getToastShowCenter(getActivity(), "系统错误！").show();
                        }
                    }
                }, params.getParams());
    }

    /**
     * 确认收货
     *
     * @param orderNo
     */
    private void confirmReceipt(String orderNo) {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("orderNo", orderNo);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "confirmReceipt.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.optString("status");
                            Constants.isRefushOrderList = 1;
                            if (code.equals("000")) {
                                ToastUtils.getToastShowCenter(getActivity(), "收货成功").show();
                                mRecyclerView.setRefreshing(true);
                            } else {
                                String message = json.optString("content");
                                ToastUtils.getToastShowCenter(getActivity(), message).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.getToastShowCenter(getActivity(), "系统错误！").show();
                        }
                    }
                }, params.getParams());
    }

    /**
     * 修改订单状态
     *
     * @param orderStatus
     * @param orderId
     */
    private void updateOrderStatus(int orderStatus, final int orderId) {

        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("memberId", sp.getString("merId", ""));
        params.put("id", "" + orderId);
        params.put("statusId", "" + orderStatus);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "updateOrderStatus.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.optString("code");
                            String message = json.optString("message");
                            Constants.isRefushOrderList = 1;
                            if (code.equals("000")) {
                                mRecyclerView.setRefreshing(true);
                            } else if (code.equals("222")) {
                                mRecyclerView.setRefreshing(true);
                            } else if (code.equals("333")) {
                                mRecyclerView.setRefreshing(true);
                            }
                            ToastUtils.getToastShowCenter(getActivity(), message).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.getToastShowCenter(getActivity(), "系统错误！").show();
                        }
                    }
                }, params.getParams());
    }

    /**
     * 网络请求获取订单
     */
    private void getProductList(final String statusStr) {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("page", "" + startSize);
        params.put("limtNum", "" + endSize);
        params.put("userId", sp.getString("merId", ""));
        params.put("state", statusId);
        params.put("isFirstOrder", "" + rememdType);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "xqOrderManageList.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();
                        if (statusStr.equals("onRefresh")) {
                            mRecyclerView.refreshComplete();
                        } else if (statusStr.equals("onLoadMore")) {
                            mRecyclerView.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // An empty response body is treated as having no more data and ends
                            // before any JSON parsing.
                            if ("".equals(response)) {
                                ToastUtils.getToastShowCenter(getActivity(), "暂无更多商品！").show();
                                if (statusStr.equals("onRefresh")) {
                                    mRecyclerView.refreshComplete();
                                } else if (statusStr.equals("onLoadMore")) {
                                    mRecyclerView.loadMoreComplete();
                                }
                                return;
                            }
                            JSONObject jsonObj = new JSONObject(response);
                            String code = jsonObj.optString("code");
                            if (!code.equals("000")) {
                                ToastUtils.getToastShowCenter(getActivity(), jsonObj.optString("message")).show();
                                if (statusStr.equals("onRefresh")) {
                                    mRecyclerView.refreshComplete();
                                } else if (statusStr.equals("onLoadMore")) {
                                    mRecyclerView.loadMoreComplete();
                                }
                                return;
                            }
                            // getJSONArray throws when "list" is missing or is not an array, which
                            // sends control to the catch block below.
                            JSONArray jsonlists = jsonObj.getJSONArray("list");
                            List<XqOrderManage> listAll = new ArrayList<>();
                            if (jsonlists.length() > 0) {
                                // The array is parsed again from its string form with fastjson so
                                // that the items become XqOrderManage objects.
                                String strcontent = jsonObj.getString("list");
                                listAll.addAll(JSON.parseArray(strcontent, XqOrderManage.class));
                                listData.addAll(JSON.parseArray(strcontent, XqOrderManage.class));
                                // A refresh replaces the adapter's rows with this page and moves
                                // the next page to 2; a load-more appends the page and advances
                                // startSize by one.
                                if (statusStr.equals("onRefresh")) {
                                    mAdapter.setListAll(listAll);
                                    mRecyclerView.refreshComplete();
                                    startSize = 2;
                                } else if (statusStr.equals("onLoadMore")) {
                                    mAdapter.addItemsToLast(listAll);
                                    mRecyclerView.loadMoreComplete();
                                    mRecyclerView.setLoadingMoreEnabled(true);
                                    startSize = startSize + 1;
                                }
                            } else {//如果没有获取到数据
                                // An empty page on refresh clears the adapter's rows. An empty
                                // page on load-more only stops the spinner and keeps startSize.
                                if (statusStr.equals("onRefresh")) {
                                    mAdapter.setListAll(listAll);
                                    mRecyclerView.refreshComplete();
                                } else if (statusStr.equals("onLoadMore")) {
                                    mRecyclerView.loadMoreComplete();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.getToastShowCenter(getActivity(), "系统错误！").show();
                            if (statusStr.equals("onRefresh")) {
                                mRecyclerView.refreshComplete();
                            } else if (statusStr.equals("onLoadMore")) {
                                mRecyclerView.loadMoreComplete();
                            }
                        }
                    }
                }, params.getParams());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_dis_pay:
            case R.id.img_dis_pay:
                pop.dismiss();
                break;
            case R.id.tv_sure_order:
                if (chosePayType == 0) {
                    ToastUtils.getToastShowCenter(getActivity(), "请先选择支付方式").show();
                } else if (chosePayType == 1) {
                    ToastUtils.getToastShowCenter(getActivity(), "微信支付功能尚未开放，敬请期待！").show();
                } else if (chosePayType == 2) {
                    // The confirm button is disabled and relabelled so it can't be tapped twice;
                    // each later path re-enables it, either in a request callback or when the
                    // password dialog is cancelled.
                    tv_sure_order.setEnabled(false);
                    tv_sure_order.setText("支付请求中...");
                    createZFBOrderInfo();
                } else if (chosePayType == 3) {
                    tv_sure_order.setEnabled(false);
                    tv_sure_order.setText("支付请求中...");
                    submitRebateOut();
                }
                break;
            case R.id.ll_zfb:
                // Selecting a row changes only chosePayType and the option icons; nothing is sent
                // until the confirm button is tapped.
                chosePayType = 2;
                img_jf.setImageResource(R.drawable.open_rule_unselect);
                img_zfb.setBackgroundResource(R.drawable.open_rule_select);
                img_wx.setBackgroundResource(R.drawable.open_rule_unselect);
                break;
            case R.id.ll_wx:
                chosePayType = 1;
                img_wx.setBackgroundResource(R.drawable.open_rule_select);
                img_zfb.setBackgroundResource(R.drawable.open_rule_unselect);
                break;
            case R.id.ll_jf:
                chosePayType = 3;
                img_jf.setImageResource(R.drawable.open_rule_select);
                img_zfb.setImageResource(R.drawable.open_rule_unselect);
                img_wx.setImageResource(R.drawable.open_rule_unselect);
                break;
        }
    }

    /**
     * 弹出支付密码输入框
     */
    private void submitRebateOut() {
        //创建密码输入对话框
        mDialogWidget = new DialogWidget(getActivity(), getDecorViewDialog());
        // The dialog window is placed at the bottom-left, and the width set below stretches it
        // across the screen.
        Window window = mDialogWidget.getWindow();
        // 显示在左下方
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        // 以下这两句是为了保证按钮可以水平满屏
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = 0;
        lp.y = 0;
        // 设置显示位置
        window.setAttributes(lp);
        mDialogWidget.show();
    }

    /**
     * Builds the password entry view. When input is finished, the MD5 hash of the entered password
     * is sent to checkPassWord and the dialog is closed at once, while the confirm button stays
     * disabled until that request returns.
     */
    protected View getDecorViewDialog() {
        final PasswordView pwdView = new PasswordView(getActivity());
        // 监听确认键
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                MD5Hash MD5 = new MD5Hash();
                checkPassWord(MD5.getMD5ofStr(pwdView.getStrPassword()));
                mDialogWidget.dismiss();
            }
        });
        // 设置取消按钮的点击事件
        pwdView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling is the only dialog path that re-enables the confirm button without
                // waiting for a server reply.
                mDialogWidget.dismiss();
                tv_sure_order.setEnabled(true);
                tv_sure_order.setText("确  定");
            }
        });
        pwdView.getForgetTextView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the screen for a forgotten pay password with flag "111". The dialog stays
                // open behind it.
                intent = new Intent(getActivity(), FindTransPwd1Activity.class);
                intent.putExtra("flag", "111");
                startActivity(intent);
            }
        });
        return pwdView;
    }

    /**
     * 验证支付密码
     *
     * @param password
     */
    private void checkPassWord(String password) {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", sp.getString("merId", ""));
        params.put("password", password);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "password.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        tv_sure_order.setEnabled(true);
                        tv_sure_order.setText("确  定");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.optString("status");

                            if ("000".equals(code)) {
                                zfOrder();
                            } else {
                                tv_sure_order.setEnabled(true);
                                tv_sure_order.setText("确  定");
                                String message = json.optString("content");
                                ToastUtils.getToastShowCenter(getActivity(), message).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            tv_sure_order.setEnabled(true);
                            tv_sure_order.setText("确  定");
                        }
                    }
                }, params.getParams());
    }

    /**
     * 后台直接支付
     */
    private void zfOrder() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("orderNo", orderNo);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "zfOrder.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tv_sure_order.setEnabled(true);
                        tv_sure_order.setText("确  定");
                    }

                    @Override
                    public void onResponse(String response) {
                        tv_sure_order.setEnabled(true);
                        tv_sure_order.setText("确  定");
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.optString("status");
                            if ("0".equals(code)) {
                                ToastUtils.getToastShowCenter(getActivity(), "支付成功！").show();
                                // On success the shop cart refresh flag is set and the order
                                // screen is opened with an empty search term; then the host
                                // activity finishes.
                                Constants.isRefushShopCart = 1;
                                intent = new Intent(getActivity(), OwnerShopGoodsOrderActivity1.class);
                                intent.putExtra("searchContainer", "");
                                startActivity(intent);
                                getActivity().finish();

                                //关闭商品详情页面
                                for (Object obj : BaseActivity.allActivity) {
                                    if (obj != null) {
                                        String className = ((Activity) obj).getComponentName().getClassName();
                                        if ("cn.elrefen.OwnerGoodsDetailsActivity1".equals(((Activity) obj).getComponentName().getClassName())) {
                                            ((Activity) obj).finish();
                                            break;
                                        }
                                    }
                                }

                            } else {
                                String message = json.optString("message");
                                ToastUtils.getToastShowCenter(getActivity(), message).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params.getParams());
    }

    /**
     * 生成支付宝支付订单信息
     */
    private void createZFBOrderInfo() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("orderNo", "" + orderNo);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "zfbpayProduct.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();
                        tv_sure_order.setEnabled(true);
                        // On a network error the button is re-enabled but labelled with a timeout
                        // text rather than the usual confirm label.
                        tv_sure_order.setText("网络请求超时");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.optString("code");
                            final String orderInfo = json.optString("obj");
                            tv_sure_order.setEnabled(true);
                            tv_sure_order.setText("确      定");
                            if (code.equals("000")) {
                                //成功获得支付宝订单信息之后，即关闭PopupWindow,然后跳转到支付宝页面
                                pop.dismiss();

                                //单独的线程开启支付任务
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(getActivity());
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Log.i("msp", result.toString());

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                // 异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();

                            } else if (code.equals("222")) {//刷新本页面
                                ToastUtils.getToastShowCenter(getActivity(), orderInfo).show();
                                pop.dismiss();
                                if (mRecyclerView != null) {
                                    mRecyclerView.setRefreshing(true);
                                }
                            } else {
                                ToastUtils.getToastShowCenter(getActivity(), orderInfo).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.getToastShowCenter(getActivity(), "系统错误！").show();
                        }
                    }
                }, params.getParams());
    }

    /**
     * 同步通知支付结果
     *
     * @param response
     */
    private void callBackPayInfoSameNoty(String response) {
        JSONObject json = null;
        try {
            JSONObject temp_json = new JSONObject(response);
            json = temp_json.getJSONObject("alipay_trade_app_pay_response");
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.getToastShowCenter(getActivity(), "系统错误！").show();
            return;
        }
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("app_id", json.optString("app_id"));
        params.put("auth_app_id", json.optString("auth_app_id"));
        params.put("charset", json.optString("charset"));
        params.put("timestamp", json.optString("timestamp"));
        params.put("out_trade_no", json.optString("out_trade_no"));
        params.put("total_amount", json.optString("total_amount"));
        params.put("trade_no", json.optString("trade_no"));
        params.put("seller_id", json.optString("seller_id"));

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "callBackPayInfoSameNoty.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.optString("code");
                            String message = json.optString("message");

                            // Only a "000" reply sets the refresh flag and reloads the list; other
                            // codes show the server's message.
                            if (code.equals("000")) {
                                Constants.isRefushOrderList = 1;
                                ToastUtils.getToastShowCenter(getActivity(), "支付成功").show();
                                if (mRecyclerView != null) {
                                    mRecyclerView.setRefreshing(true);
                                }
                            } else {
                                ToastUtils.getToastShowCenter(getActivity(), message).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.getToastShowCenter(getActivity(), "系统错误！").show();
                        }
                    }
                }, params.getParams());
    }

    @Override
    public void onDismiss() {
        lp.alpha = 1.0f;
        getActivity().getWindow().setAttributes(lp);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    pop.dismiss();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Constants.isRefushOrderList = 1;
                        ToastUtils.getToastShowCenter(getActivity(), "支付成功").show();
                        if (mRecyclerView != null) {
                            mRecyclerView.setRefreshing(true);
                        }
                    } else {
                        ToastUtils.getToastShowCenter(getActivity(), "支付失败").show();
                    }
                    break;
                }
            }
        }
    };

}
