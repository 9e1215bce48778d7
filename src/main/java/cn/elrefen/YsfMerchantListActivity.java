/*
 * Shows a paged list of the merchant registrations belonging to the stored merId, with
 * pull-to-refresh and load-more, and opens YunSanFuRegisterActivity for the row that is tapped.
 * The pagenum field is shared between calls: onRefreshOrMore resets it to 1 for a refresh, and
 * getYSFMerJinjianList advances it only when a page returns rows. Every outcome of a request,
 * whether success, parse failure or network error, finishes the indicator that matches the
 * isRefresh flag the request was sent with.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.elrefen.eneity.YSFMerJinjian;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的商户列表
 */

public class YsfMerchantListActivity extends BaseActivity implements View.OnClickListener,
        DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener{

    /**
     * 返回
     */
    private TextView tv_back;
    /**
     * 商户列表
     */
    private DynamicListView lv_merchant_list;
    /**
     * Read from sp once in initData and sent with every list request.
     */
    private String merId;
    /**
     * 商户适配器
     */
    private CommonAdapter<YSFMerJinjian> parentIndustrieAdapter;
    /**
     * 商户数据
     */
    private List<YSFMerJinjian> ysfMerJinjians;
    /**
     * 页数
     */
    private int pagenum = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysf_merchant_list);
        initData();
        intiView();
        setting();
        getYSFMerJinjianList(true);
    }

    private void initData() {
        merId = sp.getString("merId", "");
        ysfMerJinjians = new ArrayList<>();
        // For a missing name the text shows "null" because of the string concatenation. updateTime
        // is parsed as yyyy-MM-dd and formatted again, so only the date part is shown, and a parse
        // failure shows a fallback text. Status "I", "F" and "S" each map to a review label; null
        // or any other value gets a fallback label.
        parentIndustrieAdapter = new CommonAdapter<YSFMerJinjian>(this, ysfMerJinjians, R.layout.item_check_user_list) {
            @Override
            public void convert(ViewHolder holder, YSFMerJinjian ysfMerJinjian) {
                holder.setText(R.id.tv_name, ysfMerJinjian.getMerName() + "");

                if (ysfMerJinjian.getUpdateTime() != null && !ysfMerJinjian.getUpdateTime().equals("")) {

                    try {
                        holder.setText(R.id.tv_openTime, AndroidToolBox.getStringDate(AndroidToolBox.strToDate(ysfMerJinjian.getUpdateTime(), "yyyy-MM-dd"), "yyyy-MM-dd"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.setText(R.id.tv_openTime, "\u683c\u5f0f\u9519\u8bef");
                    }
                } else {
                    holder.setText(R.id.tv_openTime, "\u6682\u65e0");
                }
                if (ysfMerJinjian.getStatus() != null && ysfMerJinjian.getStatus().equals("I")) {

                    holder.setText(R.id.tv_checkStatu, "\u5f85\u5ba1\u6838");
                } else if (ysfMerJinjian.getStatus() != null && ysfMerJinjian.getStatus().equals("F")) {
                    holder.setText(R.id.tv_checkStatu, "\u5df2\u9a73\u56de");

                } else if (ysfMerJinjian.getStatus() != null && ysfMerJinjian.getStatus().equals("S")) {
                    holder.setText(R.id.tv_checkStatu, "\u5df2\u901a\u8fc7");

                } else {
                    holder.setText(R.id.tv_checkStatu, "\u672a\u77e5");
                }


            }
        };
    }

    private void intiView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        lv_merchant_list = (DynamicListView) findViewById(R.id.lv_merchant_list);

    }

    private void setting() {
        tv_back.setOnClickListener(this);
        lv_merchant_list.setOnItemClickListener(this);
        lv_merchant_list.setAdapter(parentIndustrieAdapter);
        lv_merchant_list.setDoMoreWhenBottom(false);//设置为false，则滑动到底部时，不执行doMore
        lv_merchant_list.setOnRefreshListener(this);
        lv_merchant_list.setOnMoreListener(this);
        lv_merchant_list.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The listener is only set on the merchant list, so only that id is handled.
        switch (parent.getId()) {

            case R.id.lv_merchant_list:
                // 列表带头部，位置减一
                YSFMerJinjian ysfMerJinjian = ysfMerJinjians.get(position-1);
                // The chosen row travels as a Serializable inside a Bundle stored under "bundle";
                // isAdd false tells the next screen it is an existing registration rather than a
                // new one.
                Intent intent2 = new Intent(YsfMerchantListActivity.this, YunSanFuRegisterActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("ysfMerJinjian", ysfMerJinjian);
                bundle2.putBoolean("isAdd", false);
                intent2.putExtra("bundle", bundle2);
                startActivity(intent2);
                break;

        }
    }

    /**
     * 获取商户列表
     */
    private void getYSFMerJinjianList(final boolean isRefresh) {
        OkHttpClientManager.Param p = new OkHttpClientManager.Param();
        p.put("merId", merId);
        // The current pagenum is sent as a string, so the page asked for is whatever the last
        // successful response left.
        p.put("pagenum", pagenum + "");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getYSFMerJinjianList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network error nothing is toasted; only the matching indicator is closed,
                // and pagenum is unchanged, so a retry asks for the same page.
                if (isRefresh) {
                    lv_merchant_list.doneRefresh();//通知执行完成
                } else {
                    lv_merchant_list.doneMore();//通知执行完成
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // An empty page leaves pagenum the same, so the next "load more" asks for that
                    // page again; an empty refresh clears the old rows.
                    if (jsonArray.length() > 0) {
                        // The old rows are cleared only once new rows have arrived, so they stay
                        // visible during the refresh.
                        if (isRefresh) {//刷新
                            ysfMerJinjians.clear();
                            parentIndustrieAdapter.notifyDataSetChanged();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            YSFMerJinjian jinjian = JSON.parseObject(jsonArray.getString(i), YSFMerJinjian.class);
                            ysfMerJinjians.add(jinjian);
                        }
                        // Example: a refresh resets pagenum to 1, a refresh with rows leaves it at
                        // 2, and the next load-more asks for page 2.
                        pagenum++;
                        parentIndustrieAdapter.notifyDataSetChanged();
                    } else {
                        if (isRefresh) {
                            ysfMerJinjians.clear();
                            parentIndustrieAdapter.notifyDataSetChanged();
                        }
                        ToastUtils.getToastShowCenter(YsfMerchantListActivity.this, "\u5df2\u65e0\u66f4\u591a").show();
                    }
                    // The loading indicator is finished here when the body parses as a JSON
                    // array; the catch and onError finish it too.
                    if (isRefresh) {
                        lv_merchant_list.doneRefresh();//通知执行完成
                    } else {
                        lv_merchant_list.doneMore();//通知执行完成
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isRefresh) {
                        lv_merchant_list.doneRefresh();//通知执行完成
                    } else {
                        lv_merchant_list.doneMore();//通知执行完成
                    }
                }

            }
        }, p.getParams());
    }


    /**
     * A refresh resets the page before the request; load-more uses the page left by the last
     * non-empty response.
     */
    @Override
    public boolean onRefreshOrMore(DynamicListView view, boolean isRefresh) {
        if (isRefresh) {// 刷新
            pagenum = 1;
        }
        getYSFMerJinjianList(isRefresh);
        return false;
    }
}
