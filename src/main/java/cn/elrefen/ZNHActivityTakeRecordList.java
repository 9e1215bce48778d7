/*
 * Paged list of records returned by the getZnhSettlementManageForList endpoint (orderType 3, ten
 * per page), with pull-to-refresh and load-more. onCreate loads the first page; onRefreshOrMore
 * either resets to page 1 or asks for pageNum, and the response callback clears or appends to
 * znhOrders, which the adapter renders. pageNum holds the next page to request and only advances
 * on a successful response.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.eneity.ZnhOrder;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ZNHActivityTakeRecordList extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private CommonAdapter<ZnhOrder> adapter;
    private TextView tv_back, tv_title, tv_finish;
    private List<ZnhOrder> znhOrders;
    private DynamicListView dyn_lsfa;
    private Intent intent, i;
    private String merId, loginId;
    /**
     * True when the latest request came from a pull-to-refresh; it is copied into each request so
     * a late response still knows its own kind.
     */
    private boolean isRefush = false;
    /**
     * Next page to fetch, starting at 1.
     */
    private int pageNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_znh_take_record);
        initData();
        initView();
        setting();
        getZnhCreditCardPlanForList("");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        znhOrders = new ArrayList<>();
        adapter = new CommonAdapter<ZnhOrder>(this, znhOrders, R.layout.item_take_recode) {
            @Override
            public void convert(ViewHolder viewHolder, ZnhOrder znhOrder) {
                ImageView img_state = viewHolder.getImage(R.id.img_state);
                // Status A, S and F map to waiting, success and failure icons; any other value
                // sets no image on the row.
                if ("A".equals(znhOrder.getPlanStatus())) {
                    img_state.setImageResource(R.drawable.repayment_wait);
                } else if ("S".equals(znhOrder.getPlanStatus())) {
                    img_state.setImageResource(R.drawable.repayment_chenggong);
                } else if ("F".equals(znhOrder.getPlanStatus())) {
                    img_state.setImageResource(R.drawable.repayment_shibai);
                }
                // Shows the bank name and the card's last four characters, e.g. a card number
                // ending in 5678 gives "(5678)"; the card number must be at least four characters
                // long or substring throws.
                viewHolder.setText(R.id.tv_cardNo, znhOrder.getBankName() + "(" + znhOrder.getCardNo().substring(znhOrder.getCardNo().length() - 4, znhOrder.getCardNo().length()) + ")");
                // The amount is shown as received, with the 分 unit appended.
                viewHolder.setText(R.id.tv_amt, znhOrder.getPayAmount() + "分");
                viewHolder.setText(R.id.tv_statue, znhOrder.getStatus());
                // createTime must parse as yyyy-MM-dd HH:mm:ss; it is redisplayed without seconds
                // as yyyy/MM/dd HH:mm.
                viewHolder.setText(R.id.tv_time, AndroidToolBox.getStringDate(AndroidToolBox.strToDate(znhOrder.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd HH:mm"));

            }
        };
    }

    /**
     * 初始化界面
     * */
    private void initView() {
        tv_back = findViewById(R.id.tv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_finish = findViewById(R.id.tv_finish);
        dyn_lsfa = findViewById(R.id.dyn_lsfa);
    }

    /**
     * 设置标题、监听和适配器
     */
    private void setting() {
        tv_title.setText("中转记录");
        tv_back.setOnClickListener(this);
        dyn_lsfa.setOnItemClickListener(this);
        dyn_lsfa.setOnRefreshListener(this);
        dyn_lsfa.setOnMoreListener(this);
        dyn_lsfa.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean b) {
        // The flag b is true for pull-to-refresh and false for load-more; a refresh restarts at
        // page 1.
        isRefush = b;
        if (isRefush) {
            pageNum = 1;
        }
        getZnhCreditCardPlanForList("");
        // The indicator is cleared as soon as the request is queued, not when its response
        // arrives.
        if (isRefush) {
            dyn_lsfa.doneRefresh(); //刷新完成 恢复
        } else {
            dyn_lsfa.doneMore();
        }
        return false;
    }

    /**
     * 获取列表
     **/
    private void getZnhCreditCardPlanForList(String status) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", sp.getString("merId", ""));
        param.put("status", status);
        param.put("orderType", "3");
        // The refresh flag and page are captured at call time, so the callback checks and advances
        // using the request it belongs to, not later changes to the fields.
        final boolean refresh = isRefush;
        final int requestPage = pageNum;
        param.put("pageNum", requestPage + "");
        param.put("pageSize", "10");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getZnhSettlementManageForList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Errors only toast; pageNum is unchanged, so the next load-more asks for the same
                // page again.
                ToastUtils.getToastShowCenter(ZNHActivityTakeRecordList.this, "网络请求失败，请稍后重试").show();
            }

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if ("000".equals(code)) {
                        // A load-more response for a page that is no longer the next one is dropped.
                        if (!refresh && requestPage != pageNum) {
                            return;
                        }
                        // A refresh empties the list before appending, so page 1 replaces the old
                        // rows instead of extending them.
                        if (refresh) {
                            znhOrders.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // On success message holds a JSON array of orders, which fastjson parses
                        // into ZnhOrder objects.
                        znhOrders.addAll(JSON.parseArray(message, ZnhOrder.class));
                        adapter.notifyDataSetChanged();
                        // E.g. after page 2 loads, pageNum becomes 3; if a refresh had reset it to
                        // 1 in the meantime, a page-2 load-more response would have been dropped
                        // above, since 2 differs from 1.
                        pageNum = requestPage + 1;
                    } else {
                        ToastUtils.getToastShowCenter(ZNHActivityTakeRecordList.this, message).show();
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the list and pageNum stay as they were.
                    e.printStackTrace();
                }

            }
        }, param.getParams());
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
