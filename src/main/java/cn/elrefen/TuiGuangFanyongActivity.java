/*
 * Shows a paged list of profit records fetched from the server, with pull-to-refresh, load-more
 * and a popup for switching the profit type. onCreate builds the adapter and the type list, wires
 * the views, then sends the first request. getRebateListForApp posts the shop id, page, page size,
 * profit type and channel name. Its callback appends parsed rows to the shared ams list and posts
 * a message so handler can end the list's loading state. status says which kind of request is
 * wanted, and applyPage is the next page to ask for; refresh and type changes reset it to 1, and
 * replies advance it.
 */
package cn.elrefen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.elrefen.adapder.PayFeiLvAdapter;
import cn.elrefen.eneity.FeiLvList;
import cn.elrefen.eneity.LoanApplyMsg;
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

public class TuiGuangFanyongActivity extends BaseActivity implements View.OnClickListener, DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener {
    private DynamicListView dlv_applylist;
    private ImageView img_change;
    private ImageView mBack;
    private CommonAdapter<LoanApplyMsg> adapter;
    private Intent intent;
    private String merId;
    private List<LoanApplyMsg> ams;
    /**
     * These codes serve as both status values and handler message codes. DOWNLOAD is only a
     * status: its reply is answered with DOWNLOAD1 when the page had rows or DOWNLOAD2 when it was
     * empty.
     */
    private final static int FIRST = -1;
    private final static int REFUSH = 0;
    private final static int DOWNLOAD = 1;
    private final static int DOWNLOAD1 = 2;
    private final static int DOWNLOAD2 = 3;
    private PopupWindow pop_feilv;
    private ListView feiLvListView;
    /**
     * The popup shows these entries, and the chosen entry's gate id becomes profitType, so the
     * default "3" matches the first entry added in initData.
     */
    private List<FeiLvList> list_feilv = new ArrayList<FeiLvList>();
    private String channlName = "";//按渠道名称查询
    private String profitType = "3";//默认淘宝客
    /**
     * Per instance, so every new activity starts with FIRST.
     */
    private int status = FIRST;//初次
    /**
     * One-based page number sent as pageNum. After any first-page reply it is 2, and each
     * non-empty load-more raises it by one. So after page 2 returns 10 rows it is 3, while an
     * empty page leaves it unchanged.
     */
    private int applyPage = 1;
    private int pageSize = 10;
    /**
     * Created without an explicit looper, so messages are handled on the thread that built the
     * activity. List and adapter updates therefore run there whichever thread the network reply
     * arrives on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FIRST:
                    adapter.notifyDataSetChanged();
                    break;
                case REFUSH:
                    dlv_applylist.doneRefresh();
                    adapter.notifyDataSetChanged();
                    break;
                case DOWNLOAD1:
                    dlv_applylist.doneMore();
                    applyPage++;
                    adapter.notifyDataSetChanged();
                    break;
                case DOWNLOAD2:
                    dlv_applylist.doneMore();
                    Toast.makeText(TuiGuangFanyongActivity.this, "已经没有更多了", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuiguang_fanyong_order);
        initData();
        initView();
        setting();
        getRebateListForApp();
    }

    private void setting() {
        dlv_applylist.setAdapter(adapter);
        mBack.setOnClickListener(this);
        img_change.setOnClickListener(this);
        dlv_applylist.setDoMoreWhenBottom(false);
        dlv_applylist.setOnRefreshListener(this);
        dlv_applylist.setOnMoreListener(this);
        dlv_applylist.setOnItemClickListener(this);
    }

    private void initData() {
        merId = sp.getString("merId", "");
        ams = new ArrayList<LoanApplyMsg>();
        adapter = new CommonAdapter<LoanApplyMsg>(this, ams, R.layout.item_tuiguang_fanyong_mingxi) {
            @Override
            public void convert(ViewHolder holder, final LoanApplyMsg item) {
                holder.setText(R.id.tv_name, item.getProductInformation());
                // Rows with no settlement time show their creation time in the same view instead.
                if (item.getSettlementTime() == null || "".equals(item.getSettlementTime())) {
                    holder.setText(R.id.tv_phone, item.getCreateTime());
                } else {
                    holder.setText(R.id.tv_phone, item.getSettlementTime());
                }
                holder.setTextLine(R.id.tv_name);
                // Tapping the product name opens the goods search screen with the product text as
                // the search query.
                holder.setOncliclisten(R.id.tv_name, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String productInformation = item.getProductInformation();
                        intent = new Intent(TuiGuangFanyongActivity.this, TaoBaoGoodsActivity.class);
                        intent.putExtra("searchContainer", productInformation);
                        startActivity(intent);
                    }
                });
                holder.setText(R.id.tv_time, item.getPaymentAmount());
                holder.setText(R.id.tv_status, item.getProfit());
            }
        };

        list_feilv.add(new FeiLvList("3", "淘宝客", null, null, null, null));
        list_feilv.add(new FeiLvList("4", "爱客盈", null, null, null, null));


    }

    /**
     * Reached only from the error and parse-failure paths. It redraws whatever ams already holds
     * and stops the refresh or load-more indicator; a FIRST request has no indicator to stop.
     * applyPage is left alone, so the next attempt asks for the same page again.
     */
    private void doneLoading(int reqStatus) {
        adapter.notifyDataSetChanged();
        if (reqStatus == REFUSH) {
            dlv_applylist.doneRefresh();
        } else if (reqStatus == DOWNLOAD) {
            dlv_applylist.doneMore();
        }
    }

    private void getRebateListForApp() {
        // Copied into a final local so the reply is handled by the kind of request that was
        // actually sent, even if status changes before it returns.
        final int reqStatus = status;
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // The shop id is read from preferences on each request rather than from the merId field.
        param.put("merId", sp.getString("merId", ""));
        param.put("pageNum", applyPage + "");
        param.put("pageSize", pageSize + "");
        param.put("profitType", profitType + "");
        param.put("channlName", channlName + "");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getProfitList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                // 0 刷新 1 加载更多
                try {
                    JSONArray profitList = new JSONArray(response);
                    // The reply is handled by the status at request time. Old rows
                    // are cleared only once the first page of a refresh arrives, so they stay
                    // visible until then.
                    if (reqStatus == REFUSH) {
                        applyPage = 2;
                        ams.clear();
                        adapter.notifyDataSetChanged();
                    } else if (reqStatus == FIRST) {
                        applyPage = 2;
                    }
                    // Rows are appended in server order; on load-more they follow the rows already
                    // shown.
                    for (int i = 0; i < profitList.length(); i++) {
                        LoanApplyMsg loanapplymsg = JSON.parseObject(profitList.getString(i), LoanApplyMsg.class);
                        ams.add(loanapplymsg);
                    }
                    if (reqStatus == REFUSH) {
                        handler.sendEmptyMessage(REFUSH);
                    } else if (reqStatus == DOWNLOAD) {
                        // An empty page means there is nothing more. The toast message fires and
                        // applyPage stays put, so a later load-more requests the same page again.
                        if (profitList.length() > 0) {
                            handler.sendEmptyMessage(DOWNLOAD1);
                        } else {
                            handler.sendEmptyMessage(DOWNLOAD2);
                        }
                    } else if (reqStatus == FIRST) {
                        handler.sendEmptyMessage(FIRST);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    // A reply that is not a JSON array adds no rows and is treated like a network
                    // failure.
                    doneLoading(reqStatus);
                }

            }

            @Override
            public void onError(Request request, Exception e) {
                doneLoading(reqStatus);
            }
        }, param.getParams());

    }

    private void initView() {
        dlv_applylist = (DynamicListView) findViewById(R.id.dlv_applylist);
        mBack = (ImageView) findViewById(R.id.img_back);
        img_change = (ImageView) findViewById(R.id.img_change);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_change:
                showFeiLvPowWindow();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView view, boolean refresh) {
        if (refresh) {
            status = REFUSH;
            // Only the page resets here; the old rows remain on screen until the page-1 reply
            // clears them.
            applyPage = 1;
        } else {
            status = DOWNLOAD;
        }

        getRebateListForApp();
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on list rows are ignored; navigation happens only through the product-name listener
        // set in convert.
        switch (parent.getId()) {
            case R.id.dlv_applylist:
                break;
        }
    }

    private void showFeiLvPowWindow() {
        // 利用layoutInflater获得View
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.popwindow_layout, null);
        feiLvListView = (ListView) view.findViewById(R.id.pop_listview);
        feiLvListView.setAdapter(new PayFeiLvAdapter(this, list_feilv));

        // Width is a third of the screen, and height is one seventeenth of the screen per entry,
        // capped at five entries. With a 1080x1920 screen and two entries: 1080/3 = 360 wide and
        // 1920/17 = 112, times 2 = 224 high, using integer division. The last argument makes the
        // popup focusable.
        pop_feilv = new PopupWindow(view, getScreenWidth(this) / 3, getScreenHeight(this) / 17 * (list_feilv.size() <= 5 ? list_feilv.size() : 5), true);
        pop_feilv.setTouchable(true);

        pop_feilv.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        pop_feilv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tanchukuang));
        // 设置好参数之后再show
        pop_feilv.showAsDropDown(img_change, getScreenWidth(this) / 4, 26);

        // A new popup and list adapter are built on every tap of the type button, so this listener
        // belongs to the current popup only.
        feiLvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pop_feilv.dismiss();
                // Status is set to FIRST, so the reply follows the first-load path and moves
                // applyPage from 1 to 2.
                applyPage = 1;
                status = FIRST;
                // Rows are cleared at once and redrawn empty, unlike refresh, so rows of the old
                // type never mix with the new type.
                ams.clear();
                adapter.notifyDataSetChanged();
                // The list position indexes list_feilv directly, because the popup adapter is
                // built on that same list.
                profitType = list_feilv.get(position).getGateId();
                getRebateListForApp();
            }
        });
    }

    @SuppressWarnings("deprecation")
    private static int getScreenWidth(Context context) {
        // Uses the deprecated Display size calls, which the suppression annotations cover. The
        // reported size excludes some system decorations, so the popup's proportions depend on the
        // device.
        WindowManager manage = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        Display display = manage.getDefaultDisplay();
        return display.getWidth();// 获取屏幕分辨率宽度
    }

    @SuppressWarnings("deprecation")
    private static int getScreenHeight(Context context) {
        WindowManager manage = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        Display display = manage.getDefaultDisplay();
        return display.getHeight();
    }
}
