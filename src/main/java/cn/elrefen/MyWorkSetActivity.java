/*
 * Builds a workbench screen with two grids: one of fixed feature labels chosen from the permission
 * flags in ExampleApplication.jurisdiction, and one of function entries fetched from the server.
 * onCreate must run initData before initView and setting, because setting attaches the adapters
 * that initData creates to the views that initView looks up. getFuctions then fills list_test
 * asynchronously and posts message 0 to handler, which refreshes the second grid. Taps on the
 * first grid open a native screen chosen by the tapped label's text, while taps on the second open
 * WebViewAct1 with the entry's URL and name.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.elrefen.eneity.Fuctions;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.GridViewForScrollView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的工作台
 */
public class MyWorkSetActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Shows the permission-derived labels from list; its id selects the native-screen branch in
     * onItemClick.
     */
    private GridViewForScrollView gv_workset;
    /**
     * Shows the server-provided entries from list_test; its id selects the web-view branch in
     * onItemClick.
     */
    private GridViewForScrollView gv_workset_test;
    private TextView title, back;

    /**
     * Labels are added by initData in a fixed order, and onItemClick compares them as exact
     * strings, so a label changed in one place must be changed in the other.
     */
    private List<String> list = new ArrayList<>();
    private CommonAdapter<String> adapter;

    /**
     * Filled only by the getFuctions callback, which clears it before each refill so that a
     * repeated response does not duplicate entries.
     */
    private List<Fuctions> list_test = new ArrayList<>();
    private CommonAdapter<Fuctions> adapter_test;

    private Intent i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_workset);
        // Builds the adapters before the views exist; setting binds them afterwards.
        initData();
        initView();
        setting();
        // Runs last so that the adapter is already bound to gv_workset_test when the data arrives
        // and is refreshed.
        getFuctions();
    }

    private void setting() {
        gv_workset.setAdapter(adapter);
        gv_workset_test.setAdapter(adapter_test);
        gv_workset.setOnItemClickListener(this);
        gv_workset_test.setOnItemClickListener(this);

        title.setText("工作台");
        back.setOnClickListener(this);

    }

    /**
     * A null jurisdiction or a null flag omits that label instead of failing. Most flags grant
     * access only on "1", but the member-management, quota-purchase-record and
     * member-operation-record flags accept "1" or "2". For example, getUpdateVip() returning "2"
     * adds the member-management label, while "0" adds nothing.
     */
    private void initData() {

        //代理申请列表
        if (ExampleApplication.jurisdiction != null && ExampleApplication.jurisdiction.getSeeApplyList() != null) {
            if (ExampleApplication.jurisdiction.getSeeApplyList().equals("1")) {
                list.add("代理申请列表");
            }
        }
        //电销客户
        if (ExampleApplication.jurisdiction != null && ExampleApplication.jurisdiction.getIsStaff() != null) {
            if (ExampleApplication.jurisdiction.getIsStaff().equals("1")) {
                list.add("我的电销客户");
            }
        }
        //新时贷贷款
        if (ExampleApplication.jurisdiction != null && ExampleApplication.jurisdiction.getXinshidaiApply() != null) {
            if (ExampleApplication.jurisdiction.getXinshidaiApply().equals("1")) {
                list.add("新时贷贷款");
            }
        }

        //电销信用卡
        if (ExampleApplication.jurisdiction != null && ExampleApplication.jurisdiction.getApplyCriedCardList() != null) {
            if (ExampleApplication.jurisdiction.getApplyCriedCardList().equals("1")) {
                list.add("信用卡申请");
            }
        }

        //会员管理 UpdateVip    1和2有权限
        if (ExampleApplication.jurisdiction != null && ExampleApplication.jurisdiction.getUpdateVip() != null &&
                (ExampleApplication.jurisdiction.getUpdateVip().equals("1") || ExampleApplication.jurisdiction.getUpdateVip().equals("2"))) {
            list.add("会员管理");
        }

        //名额购买记录 SearchMerPlacesUpdateRecord 1和2有权限
        if (ExampleApplication.jurisdiction != null && ExampleApplication.jurisdiction.getSearchMerPlacesUpdateRecord() != null &&
                (ExampleApplication.jurisdiction.getSearchMerPlacesUpdateRecord().equals("1") || ExampleApplication.jurisdiction.getSearchMerPlacesUpdateRecord().equals("2"))) {
            list.add("名额购买记录");
        }

        //会员操作记录 SearchUpdateMerRecord  1和2有权限
        if (ExampleApplication.jurisdiction != null && ExampleApplication.jurisdiction.getSearchUpdateMerRecord() != null &&
                (ExampleApplication.jurisdiction.getSearchUpdateMerRecord().equals("1") || ExampleApplication.jurisdiction.getSearchUpdateMerRecord().equals("2"))) {
            list.add("会员操作记录");
        }

        //实名认证审核 CheckUserAuth
        if (ExampleApplication.jurisdiction != null && ExampleApplication.jurisdiction.getCheckUserAuth() != null) {
            if (ExampleApplication.jurisdiction.getCheckUserAuth().equals("1")) {
                list.add("实名认证审核");
            }
        }


        // Both adapters reuse the same single-text item layout, writing either the label or the
        // function name into tv_p.
        adapter = new CommonAdapter<String>(this, list, R.layout.item_textview) {
            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setText(R.id.tv_p, item);
            }
        };

        adapter_test = new CommonAdapter<Fuctions>(this, list_test, R.layout.item_textview) {
            @Override
            public void convert(ViewHolder helper, Fuctions item) {
                helper.setText(R.id.tv_p, item.getFuctionName());
            }
        };

    }

    private void initView() {
        gv_workset = (GridViewForScrollView) findViewById(R.id.gv_workset);
        gv_workset_test = (GridViewForScrollView) findViewById(R.id.gv_workset_test);
        title = (TextView) findViewById(R.id.tv_title);
        back = (TextView) findViewById(R.id.tv_back);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the id of the tapped grid, since both grids share this listener.
        switch (parent.getId()) {
            case R.id.gv_workset:
                // position indexes list directly because the adapter shows list in order; a label
                // with no matching branch does nothing.
                if (list.get(position).equals("代理申请列表")) {
                    i = new Intent(MyWorkSetActivity.this, ApplyListActivity.class);
                    startActivity(i);
                } else if (list.get(position).equals("我的电销客户")) {
                    i = new Intent(MyWorkSetActivity.this, DianXiaoActivity.class);
                    startActivity(i);
                } else if (list.get(position).equals("信用卡申请")) {
                    i = new Intent(MyWorkSetActivity.this, CriedtCarListActivity.class);
                    startActivity(i);
                } else if (list.get(position).equals("新时贷贷款")) {
                    i = new Intent(MyWorkSetActivity.this, XinsdListActivity.class);
                    startActivity(i);
                } else if (list.get(position).equals("会员管理")) {
                    i = new Intent(MyWorkSetActivity.this, UpdateMerLevelActivity.class);
                    startActivity(i);
                } else if (list.get(position).equals("名额购买记录")) {
                    i = new Intent(MyWorkSetActivity.this, AkyPlacesBuyRecordActivity.class);
                    startActivity(i);
                } else if (list.get(position).equals("会员操作记录")) {
                    i = new Intent(MyWorkSetActivity.this, AkyUpdateMerRecordActivity.class);
                    startActivity(i);
                } else if (list.get(position).equals("实名认证审核")) {
                    i = new Intent(MyWorkSetActivity.this, CheckUserAuthActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.gv_workset_test:
                i = new Intent(this, WebViewAct1.class);
                String url = list_test.get(position).getUrl();
                // An entry marked "1" gets the saved merId appended as an extra query parameter,
                // so its URL is expected to already carry a query string. For example, a URL
                // ending "?a=1" becomes "?a=1&merId=" followed by the saved id, or by an empty
                // value if none is saved.
                if (list_test.get(position).getIsMark().equals("1")) {
                    url += "&merId=" + sp.getString("merId", "");
                }
                i.putExtra("url", url);
                i.putExtra("title", list_test.get(position).getFuctionName());
                startActivity(i);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Requests the function list with fuctionPositon "3" and isTest "1". Errors are ignored, so
     * the second grid simply stays as it was.
     */
    private void getFuctions() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("fuctionPositon", "3");
        param.put("isTest", "1");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
                        + "getAppInfoListForPageToApp.jhtml?"
                , new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String string) {
                        Log.i("TEST", string);
                        try {
                            // The response must be an object holding a "fuctions" array; a body
                            // without it throws before list_test is cleared, so the earlier
                            // entries stay. Each array element is re-parsed by fastjson into a
                            // Fuctions bean.
                            JSONArray jsonArray = new JSONObject(string)
                                    .getJSONArray("fuctions");
                            list_test.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Fuctions fuctions = JSON.parseObject(jsonArray.getString(i), Fuctions.class);
                                list_test.add(fuctions);
                            }
                            // Routes the refresh through handler's message 0, so
                            // notifyDataSetChanged runs on the looper that handler was created
                            // with.
                            handler.sendEmptyMessage(0);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, param.getParams());
    }

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the activity. Only message 0 is handled; other what values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter_test.notifyDataSetChanged();
                    break;
            }
        }
    };

}
