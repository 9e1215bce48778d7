/*
 * Shows a paged list of ScoreManage records for the merchant id stored under "merId" in the
 * "akypos" preferences, fetched from getScoreManageByMerId.jhtml. onCreateView wires the list and
 * adapter and starts a first load, and pull-to-refresh and load-more arrive through
 * onRefreshOrMore. Each path sets the static status flag and then calls getApplyList. The response
 * callback clears the rows on a refresh, appends the parsed records to the shared ams list, and
 * posts a message that the handler turns into finishing the list and redrawing it.
 */
package cn.elrefen.fragment;

import android.content.Context;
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
import cn.elrefen.eneity.ScoreManage;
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

public class JiFenincomeRecordFragment extends Fragment implements View.OnClickListener,
        DynamicListView.DynamicListViewListener {
    private static final int REFUSH = 0;
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD1 = 2;
    private static final int DOWNLOAD2 = 3;
    private static final int FIRST = -1;
    /**
     * Static, so every instance of this class shares it: -1 for first load, 0 for refresh, 1 for
     * load-more. It is read again inside the callback, so a new refresh or load-more started
     * before a reply arrives changes how that reply is handled.
     */
    private static int status = -1;
    /**
     * Last page loaded; a load-more sends the page after it as pageNumber. It is reset to 1 on
     * refresh and first load, and raised only on the handler after a load-more page returns rows.
     */
    private int applyPage = 1;
    private DynamicListView dlv_applylist;
    /**
     * Adapter's backing list. The callback appends to it, and rows appear only after a handler
     * message calls notifyDataSetChanged.
     */
    private List<ScoreManage> ams;
    private CommonAdapter<ScoreManage> adapter;
    private SharedPreferences sp;
    private View view;
    private String merId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sxy_jifen_income, container, false);
        // The adapter from initData and the list from initView must both exist before setting
        // links them.
        initData();
        initView();
        setting();
        status = FIRST;
        getApplyList();
        return view;
    }


    private void setting() {
        dlv_applylist.setAdapter(adapter);
        dlv_applylist.setDoMoreWhenBottom(false);
        dlv_applylist.setOnRefreshListener(this);
        dlv_applylist.setOnMoreListener(this);
    }

    private void initData() {
        sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merId = sp.getString("merId", "");
        ams = new ArrayList<ScoreManage>();
        // Each row shows the create time formatted as a date, then merchant name, remark and
        // score. The tv_phone listener has an empty body.
        adapter = new CommonAdapter<ScoreManage>(getActivity(), ams, R.layout.item_sxy_jifen_income) {

            @Override
            public void convert(ViewHolder holder, final ScoreManage item) {
                holder.setText(R.id.tv_name, AndroidToolBox.getStringDate(item.getCraeteTime(), "yyyy-MM-dd HH:mm:ss"));
                holder.setText(R.id.tv_phone, item.getMerName());
                holder.setOncliclisten(R.id.tv_phone, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
                holder.setText(R.id.tv_time, item.getRemark());
                holder.setText(R.id.tv_status, item.getScore());
            }
        };

    }


    private void getApplyList() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // With applyPage 3, a load-more sends 4 and a refresh or first load sends 3.
        // onRefreshOrMore resets applyPage to 1 for a refresh, so a refresh actually sends 1.
        param.put("pageNumber", (status == 1 ? applyPage + 1 : applyPage) + "");
        param.put("merId", merId + "");
        String url = ServerAddress.getDzswServerAddress() + "getScoreManageByMerId.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray arr = new JSONArray(response);
                    // A refresh clears the old rows before parsing, so a malformed reply can leave
                    // the list empty.
                    if (status == 0) {
                        applyPage = 1;
                        ams.clear();
                        adapter.notifyDataSetChanged();
                    } else if (status == -1) {
                        applyPage = 1;
                    }

                    // A malformed element throws JSONException, which drops the rest of the
                    // response and only ends the refresh or load-more.
                    for (int i = 0; i < arr.length(); i++) {
                        ScoreManage user = JSON.parseObject(arr.getString(i), ScoreManage.class);
                        ams.add(user);
                    }

                    if (status == 0) {
                        handler.sendEmptyMessage(REFUSH);
                    } else if (status == 1) {
                        // Only a non-empty page raises applyPage, through DOWNLOAD1. An empty page
                        // shows a toast and keeps the page number.
                        if (arr.length() > 0) {
                            handler.sendEmptyMessage(DOWNLOAD1);
                        } else {
                            handler.sendEmptyMessage(DOWNLOAD2);
                        }

                    } else if (status == -1) {
                        handler.sendEmptyMessage(FIRST);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendDone();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                sendDone();
            }
        }, param.getParams());
    }

    /**
     * Posts nothing when status is -1, so a failed first load leaves the list as it was.
     */
    private void sendDone() {
        if (status == 0) {
            handler.sendEmptyMessage(REFUSH);
        } else if (status == 1) {
            handler.sendEmptyMessage(DOWNLOAD);
        }
    }

    /**
     * applyPage is raised only in this handler, after a load-more page has been appended.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFUSH:
                    dlv_applylist.doneRefresh();
                    adapter.notifyDataSetChanged();
                    break;
                case DOWNLOAD:
                    dlv_applylist.doneMore();
                    break;
                case DOWNLOAD1:
                    dlv_applylist.doneMore();
                    applyPage++;
                    adapter.notifyDataSetChanged();
                    break;
                case DOWNLOAD2:
                    dlv_applylist.doneMore();
                    Toast.makeText(getActivity(), "已经没有更多了", Toast.LENGTH_SHORT).show();
                    break;
                case FIRST:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void initView() {
        dlv_applylist = (DynamicListView) view.findViewById(R.id.dlv_applylist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView view, boolean isRefresh) {
        // Refresh resets applyPage before the request so that it asks for page 1. Load-more leaves
        // applyPage, and getApplyList adds one to it.
        if (isRefresh) {
            status = 0;
            applyPage = 1;
        } else {
            status = 1;
        }
        getApplyList();
        return false;
    }

}
