/*
 * Loads a paged list of the user's machine records, lets the user tick rows, and transfers the
 * ticked rows to another merchant found by phone number in a bottom popup. getProductList posts
 * page, limit, userId and status, then parses the "obj" array into ClmUserSn rows held in listData
 * and in the recycler adapter. A row's checkbox flips its chosen flag. zhuanrang gathers the
 * chosen rows into choseListData and ids and opens the popup. There, tv_search looks up the
 * receiver and tv_sure posts the transfer, which triggers a reload from page one.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.adapder.JIQIManageAdapter;
import cn.elrefen.eneity.ClmUserSn;
import cn.elrefen.push.ExampleUtil;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for pull-to-refresh and load-more, item clicks, popup button
 * clicks and popup dismissal, so every callback works on the shared fields below.
 */
public class JIQIManageFragment extends Fragment implements XRecyclerView.LoadingListener, BaseRecyclerViewAdapter.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener {
    private XRecyclerView mRecyclerView;
    private JIQIManageAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private View view;
    /**
     * Every row loaded so far, across pages, with each row's chosen flag; the checkbox toggles and
     * zhuanrang both read it.
     */
    private List<ClmUserSn> listData = new ArrayList<>();
    /**
     * startSize is the 1-based page number sent as "page"; endSize is the page size sent as
     * "limit" and stays 10.
     */
    private int startSize = 1;
    private int endSize = 10;
    private int chosePayType = 0;
    private Intent intent;
    private PopupWindow pop;
    private WindowManager.LayoutParams lp;
    private View parent, child;
    private PopWindowUtil popUtil;
    private EditText et_reciverPhone;
    private TextView tv_search, tv_cancel, tv_sure, tv_merId, tv_name, tv_phone;
    private CommonAdapter<ClmUserSn> adapter;
    /**
     * Rows picked for transfer, rebuilt by zhuanrang and shown in the popup's ListView through
     * adapter.
     */
    private List<ClmUserSn> choseListData = new ArrayList<>();
    private ListView ll_jiqi_list;
    private SharedPreferences sp;
    private String merId;
    private String statusId;
    private String loginId;
    /**
     * Comma-joined ids of the chosen rows, sent with the transfer request; emptied before each
     * rebuild and after a successful transfer.
     */
    String ids = "";
    /**
     * recvierphone is the number last searched; recviermerId is set only by a successful lookup,
     * and tv_sure refuses to go on while it is empty.
     */
    private String recvierphone, recviermerId;
    private String orderNo, totalPrice;
    private int chosePosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData creates the layout manager, adapters and popup, initView finds the views, and
        // setting wires them together, so setting must run last.
        view = inflater.inflate(R.layout.fragment_owner_goods1, container, false);
        initData();
        initView();
        setting();
        return view;
    }

    private void setting() {
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListAll(listData);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnJQCheckedChangeListener(new JIQIManageAdapter.OnJQCheckedChangeListener() {
            @Override
            public void onCheckChangeJQ(int position) {
                // position indexes listData, which lines up with the adapter rows because a
                // refresh clears both and a load-more appends the same page to both.
                listData.get(position).setIsChosed(!listData.get(position).getIsChosed());
            }
        });
        // The dismiss listener set next restores the window alpha that zhuanrang dims when it
        // opens this popup.
        popUtil = new PopWindowUtil(getActivity(), pop, child, WindowManager.LayoutParams.MATCH_PARENT);
        pop.setOnDismissListener(this);
        ll_jiqi_list.setAdapter(adapter);

        tv_search.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    private void initView() {
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerView);
        // parent is inflated without a container and never attached; it only serves as the anchor
        // passed to showAtLocation.
        parent = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_owner_goods, null);
        child = LayoutInflater.from(getActivity()).inflate(R.layout.pop_zhuanrangjiqi, null);
        et_reciverPhone = (EditText) child.findViewById(R.id.et_reciverPhone);
        tv_search = (TextView) child.findViewById(R.id.tv_search);
        tv_merId = (TextView) child.findViewById(R.id.tv_merId);
        tv_name = (TextView) child.findViewById(R.id.tv_name);
        tv_phone = (TextView) child.findViewById(R.id.tv_phone);
        tv_cancel = (TextView) child.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) child.findViewById(R.id.tv_sure);
        ll_jiqi_list = (ListView) child.findViewById(R.id.ll_jiqi_list);
    }

    private void initData() {
        // merId and loginId default to "" when absent from the "akypos" preferences; loginId is
        // later compared with the receiver phone.
        sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        layoutManager = new LinearLayoutManager(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            // statusId stays null when no arguments are given, and it is sent as "status" in every
            // list request.
            statusId = bundle.getString("statusId");
        }
        mAdapter = new JIQIManageAdapter(getActivity());
        // lp is the activity window's attribute object; zhuanrang and onDismiss change its alpha
        // and apply it again to dim and undim the screen.
        lp = getActivity().getWindow().getAttributes();
        pop = new PopupWindow(getActivity());
        adapter = new CommonAdapter<ClmUserSn>(getActivity(), choseListData, R.layout.item_jiqi_info) {
            @Override
            public void convert(ViewHolder holder, ClmUserSn clmUserSn) {
                holder.setText(R.id.tv_jiqibrand, clmUserSn.getBrandName());
                holder.setText(R.id.tv_sn_no, clmUserSn.getSN());
                String status = clmUserSn.getStatus();
                // Status codes "2" and "1" are replaced by display labels; any other value is
                // shown as received.
                if ("2".equals(status)) {
                    status = "待激活";
                } else if ("1".equals(status)) {
                    status = "已激活";
                }
                holder.setText(R.id.tv_status, status);

            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mRecyclerView != null) {
            // Each start puts the list into its refreshing state, so the list is refreshed
            // whenever the fragment starts again.
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A global one-shot flag: it is reset to 0 before refreshing, so one setting causes one
        // refresh.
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
        Log.e("test", "=======isRefreshing=======" + mRecyclerView.isRefreshing());
        // A refresh restarts paging at page 1; onLoadMore below uses startSize as it stands.
        startSize = 1;
        getProductList("onRefresh");
    }

    @Override
    public void onLoadMore() {
        Log.e("test", "=======onLoadMore=======" + mRecyclerView.isLoadingMore());
        getProductList("onLoadMore");
    }

    private void getProductList(final String status) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // Example: a refresh sends page=1&limit=10, and a non-empty reply sets startSize to 2; the
        // next load-more sends page=2 and raises it to 3. An empty page does not advance it, so
        // the following load-more asks for the same page.
        param.put("page", startSize + "");
        param.put("limit", endSize + "");
        param.put("userId", sp.getString("merId", ""));
        param.put("status", statusId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "queryClmUserSn.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();
                        // status here is the mode tag "onRefresh" or "onLoadMore", not a machine
                        // status; it picks which completion call stops the spinner.
                        if (status.equals("onRefresh")) {
                            mRecyclerView.refreshComplete();
                        } else if (status.equals("onLoadMore")) {
                            mRecyclerView.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object;
                            // An empty body is treated as "no more data" rather than being parsed.
                            if ("".equals(response)) {
                                ToastUtils.getToastShowCenter(getActivity(), "暂无更多商品！").show();
                                if (status.equals("onRefresh")) {
                                    mRecyclerView.refreshComplete();
                                } else if (status.equals("onLoadMore")) {
                                    mRecyclerView.loadMoreComplete();
                                }
                            } else {
                                object = new JSONObject(response);
                                // Only code "000" counts as success; optString gives "" for a
                                // missing code, so such replies fall to the else branch.
                                if (object.optString("code").equals("000")) {
                                    JSONArray jsonArray = object.getJSONArray("obj");
                                    List<ClmUserSn> list = new ArrayList<>();
                                    // With an empty array, a refresh clears both listData and the
                                    // adapter so old rows disappear, while a load-more leaves them
                                    // unchanged.
                                    if (jsonArray.length() > 0) {
                                        String json = object.getString("obj");
                                        list.addAll(JSON.parseArray(json, ClmUserSn.class));
                                        // a refresh replaces the list, so drop the old entries
                                        if (status.equals("onRefresh")) {
                                            listData.clear();
                                        }
                                        listData.addAll(JSON.parseArray(json, ClmUserSn.class));
                                        if (status.equals("onRefresh")) {
                                            mAdapter.setListAll(list);
                                            mRecyclerView.refreshComplete();
                                            startSize = 2;
                                        } else if (status.equals("onLoadMore")) {
                                            mAdapter.addItemsToLast(list);
                                            mRecyclerView.refreshComplete();
                                            mRecyclerView.setLoadingMoreEnabled(true);
                                            startSize++;
                                        }
                                    } else {
                                        if (status.equals("onRefresh")) {
                                            listData.clear();
                                            mAdapter.setListAll(list);
                                        }
                                        ToastUtils.getToastShowCenter(getActivity(), "暂无更多数据").show();
                                    }
                                } else {
                                    ToastUtils.getToastShowCenter(getActivity(), "数据获取失败").show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.getToastShowCenter(getActivity(), "系统错误！").show();
                        } finally {
                            // finally runs after every branch, including a JSONException, so the
                            // matching completion call is always made.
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
     * 根据手机查找机器接收人
     */
    private void queryhatchetMerchantPhone(String phone) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("phone", phone);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "queryhatchetMerchantPhone.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object;
                            object = new JSONObject(response);
                            if (object.optString("code").equals("000")) {
                                // recviermerId set here is what lets tv_sure proceed; fields
                                // missing from "obj" come back as "" through optString.
                                String name = object.getJSONObject("obj").optString("merchant_cn_name");
                                String phone = object.getJSONObject("obj").optString("phone");
                                recviermerId = object.getJSONObject("obj").optString("merchant_no");
                                tv_merId.setText(recviermerId);
                                tv_name.setText(name);
                                tv_phone.setText(phone);
                            } else {
                                ToastUtils.getToastShowCenter(getActivity(), "数据获取失败").show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.getToastShowCenter(getActivity(), "系统错误！").show();
                        }

                    }
                }, param.getParams());
    }


    /**
     * 转让机器
     */
    private void zrClmUserSn(String phone) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("phone", phone);
        // ids is the field built by zhuanrang, not a parameter, so zhuanrang must run before this
        // request.
        param.put("ids", ids);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "zrClmUserSn.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object;
                            object = new JSONObject(response);
                            if (object.optString("code").equals("000")) {
                                ToastUtils.getToastShowCenter(getActivity(), "转让成功").show();
                                // After a successful transfer, paging restarts and the list
                                // reloads from page 1, and the chosen state is cleared.
                                startSize = 1;
                                getProductList("onRefresh");
                                ids = "";
                                choseListData.clear();
                            } else {
                                ToastUtils.getToastShowCenter(getActivity(), "数据获取失败").show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.getToastShowCenter(getActivity(), "系统错误！").show();
                        }

                    }
                }, param.getParams());
    }

    @Override
    public void onItemClick(View view, Object object, int position) {

    }


    @Override
    public void onClick(View v) {
        // Expected order: zhuanrang opens the popup, tv_search finds the receiver, then tv_sure
        // sends the transfer; tv_cancel just closes the popup.
        switch (v.getId()) {
            case R.id.tv_search:
                recvierphone = et_reciverPhone.getText().toString().trim();
                // Clearing the receiver first means a new search that fails validation or lookup
                // blocks tv_sure until a lookup succeeds.
                recviermerId = null;
                // Only the length is checked: exactly 11 characters after trimming.
                if (ExampleUtil.isEmpty(recvierphone) || recvierphone.length() != 11) {
                    ToastUtils.getToastShowCenter(getActivity(), "请输入11位数的手机号").show();
                    return;
                }
                // Blocks a transfer to the number stored as the logged-in loginId.
                if (loginId.equals(recvierphone)) {
                    ToastUtils.getToastShowCenter(getActivity(), "不能转让给自己").show();
                    return;
                }
                queryhatchetMerchantPhone(recvierphone);
                break;
            case R.id.tv_cancel:
                pop.dismiss();
                break;
            case R.id.tv_sure:
                if (ExampleUtil.isEmpty(recviermerId)) {
                    ToastUtils.getToastShowCenter(getActivity(), "请先查找机器接收人").show();
                    return;
                }
                if (choseListData.size() == 0) {
                    ToastUtils.getToastShowCenter(getActivity(), "请先选择要转让的机器").show();
                    return;
                }
                // The popup closes right away, before the server answers; the outcome is reported
                // only by a toast.
                zrClmUserSn(recvierphone);
                pop.dismiss();
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Restores the full opacity that zhuanrang lowered to 0.4 when it showed the popup.
        lp.alpha = 1.0f;
        getActivity().getWindow().setAttributes(lp);
    }

    public void zhuanrang() {

        // Cleared so the selection is rebuilt only from the current chosen flags.
        ids = "";
        choseListData.clear();
        if (listData == null || listData.size() == 0) {
            ToastUtils.getToastShowCenter(getActivity(), "无机器可转让").show();
        } else {
            int i = 0;
            for (int j = 0; j < listData.size(); j++) {
                if (listData.get(j).getIsChosed()) {
                    i++;
                    // Example: chosen rows with ids 5 and 9 leave ids as "5,9," after the loop.
                    ids += listData.get(j).getId() + ",";
                    choseListData.add(listData.get(j));
                }
            }
            // i counts the chosen rows; with none chosen, the popup is not opened and ids stays
            // empty.
            if (i == 0) {//说明没有选中
                ToastUtils.getToastShowCenter(getActivity(), "请先勾选要转让的机器").show();
                return;
            }
            // Drops the trailing comma, turning "5,9," into "5,9"; i > 0 ensures there is at least
            // one comma to drop.
            ids = ids.substring(0, ids.length() - 1);
            lp.alpha = 0.4f;
            getActivity().getWindow().setAttributes(lp);
            // Shown at the bottom of the screen and raised by the navigation bar height reported
            // by AndroidToolBox.
            pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(getActivity()));
            // choseListData was refilled in place, so the popup list is told to redraw from it.
            adapter.notifyDataSetChanged();
        }
    }
}
