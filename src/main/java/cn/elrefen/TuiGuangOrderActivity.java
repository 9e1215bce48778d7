/*
 * Shows a paged list of order and commission records from the server for the stored merId and a
 * chosen type, with pull-to-refresh, load-more and a popup to switch the type. onCreate builds the
 * adapter and the type entries, wires the list view, then sends the first request. getApplyList
 * posts pageNumber, merId and type, parses the reply's JSON array into TaoBaoOrder items appended
 * to ams, and posts a message to handler chosen by the status captured when the request was sent.
 * The handler ends the refresh or load-more animation, moves the page on and redraws. ams,
 * applyPage, status and type are shared by the callbacks, the handler and the popup.
 */
package cn.elrefen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.adapder.PayFeiLvAdapter;
import cn.elrefen.eneity.FeiLvList;
import cn.elrefen.eneity.TaoBaoOrder;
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

/**
 *     收益明细
 */
public class TuiGuangOrderActivity extends BaseActivity implements View.OnClickListener ,DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener {

    /**
     * Reused for each launch from a tapped record name.
     */
    private Intent intent;
    private DynamicListView dlv_applylist;
    /**
     * Backing list of the adapter; filled by the network callback and cleared on refresh or type
     * switch.
     */
    private List<TaoBaoOrder> ams;
    private CommonAdapter<TaoBaoOrder> adapter;
    /**
     * One per instance of this activity. It starts at FIRST and is set back to it when the type
     * changes; each answer is handled by the value it had when its request was sent.
     */
    private int status = FIRST;;
    /**
     * REFUSH, DOWNLOAD and FIRST serve both as status values and as handler message codes;
     * DOWNLOAD1 and DOWNLOAD2 are only message codes, for a load-more that returned items or
     * returned none.
     */
    private static final int REFUSH = 0;
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD1 = 2;
    private static final int DOWNLOAD2 = 3;
    private static final int FIRST = -1;
    private ImageView mBack;
    private TextView tv_title;
    private ImageView img_change;
    /**
     * The two type entries filled in initData and shown in the popup.
     */
    private List<FeiLvList> list_feilv=new ArrayList<FeiLvList>();
    private PopupWindow pop_feilv;private ListView feiLvListView;
    /**
     * Sent as the type parameter; the default "3" matches the first popup entry.
     */
    private String type="3";
    /**
     * Page sent with each request: 0 on the first load, a refresh or a type switch, set to 1 when
     * that reply arrives, and raised by one after each non-empty load-more. For example, the first
     * load sends 0 and sets 1; a load-more then sends 1 and, if items come back, the handler sets
     * 2.
     */
    private int applyPage = 0;
    private String merId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuiguang_order);
        // initData must run before setting, since it creates the adapter that setting attaches;
        // initView must also run first so the views exist.
        initData();
        initView();
        setting();
        getApplyList();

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
        // An empty string is used when no merId is stored, and the request is still sent with it.
        merId = sp.getString("merId", "");
        ams = new ArrayList<TaoBaoOrder>();
        adapter = new CommonAdapter<TaoBaoOrder>(this, ams,
                R.layout.item_tuiguang_mingxi) {
            @Override
            public void convert(ViewHolder holder,final TaoBaoOrder item) {
                holder.setText(R.id.tv_name, item.getProductInformation());
                holder.setTextLine(R.id.tv_name);
                holder.setText(R.id.tv_phone, item.getCreateTime());
                // Tapping a record's name opens TaoBaoGoodsActivity with the product information
                // as the searchContainer extra.
                holder.setOncliclisten(R.id.tv_name,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = item.getProductInformation();
                        intent = new Intent(TuiGuangOrderActivity.this,
                                TaoBaoGoodsActivity.class);
                        intent.putExtra("searchContainer", name);
                        startActivity(intent);
                    }
                });
                holder.setText(R.id.tv_time, item.getOrderStatus());// 这个地方需要将状态码翻译成中文
                holder.setText(R.id.tv_status, item.getUserCommission());
            }
        };
        // The first value passed here equals the default of type, so the list opens on this entry.
        list_feilv.add(new FeiLvList("3", "淘宝客", null, null, null, null));
        list_feilv.add(new FeiLvList("4", "爱客盈", null, null, null, null));
    }



    private void getApplyList() {
        // Copied now so the reply follows the branch for this request even if status changes
        // before the reply arrives.
        final int reqStatus = status;
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("pageNumber", "" + applyPage);
        param.put("merId", "" + merId);
        param.put("type", "" + type);
        String url = ServerAddress.getDzswServerAddress() + "findUserCommissionByMerId.jhtml";
        OkHttpClientManager.postAsyn(url,new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onResponse(String response) {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(response);
                            // A refresh reply empties the list and sets the page to 1 before
                            // appending, so the new first page replaces the old rows.
                            if (reqStatus == REFUSH) {
                                applyPage = 1;
                                ams.clear();
                                adapter.notifyDataSetChanged();
                            } else if (reqStatus == FIRST) {
                                applyPage = 1;
                            }

                            // Each element is parsed again by fastjson into a TaoBaoOrder; an
                            // empty array adds nothing.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TaoBaoOrder item = JSON.parseObject(jsonArray.getString(i),
                                        TaoBaoOrder.class);
                                ams.add(item);
                            }
                            if (reqStatus == REFUSH) {
                                handler.sendEmptyMessage(REFUSH);
                            } else if (reqStatus == DOWNLOAD) {
                                if (jsonArray.length() > 0) {
                                    handler.sendEmptyMessage(DOWNLOAD1);
                                } else {
                                    handler.sendEmptyMessage(DOWNLOAD2);
                                }
                            } else if (reqStatus == FIRST) {
                                handler.sendEmptyMessage(FIRST);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendDone(reqStatus);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        sendDone(reqStatus);
                    }
                }
                , param.getParams());
    }

    /**
     * Ends the pending animation without changing the page or the list; a FIRST request has no
     * animation and so gets nothing.
     */
    private void sendDone(int reqStatus) {
        if (reqStatus == REFUSH) {
            handler.sendEmptyMessage(REFUSH);
        } else if (reqStatus == DOWNLOAD) {
            handler.sendEmptyMessage(DOWNLOAD);
        }
    }

    /**
     * Created with no Looper argument, so it handles messages on the thread that builds the
     * activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FIRST:
                    adapter.notifyDataSetChanged();
                    break;
                case REFUSH:
                    // 刷新完成
                    dlv_applylist.doneRefresh();
                    adapter.notifyDataSetChanged();
                    break;
                case DOWNLOAD1:
                    // 加载更多完成
                    dlv_applylist.doneMore();
                    // applyPage is raised only here, so a failed or empty load-more asks for the
                    // same page number next time.
                    applyPage++;
                    adapter.notifyDataSetChanged();
                    break;
                // Sent by sendDone after a failure: stops the load-more animation without paging
                // or redrawing.
                case DOWNLOAD:
                    dlv_applylist.doneMore();
                    break;
                case DOWNLOAD2:
                    // 加载更多完成，没有新数据
                    dlv_applylist.doneMore();
                    Toast.makeText(TuiGuangOrderActivity.this, "已经没有更多了", Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        };
    };

    private void initView() {
        dlv_applylist = (DynamicListView) findViewById(R.id.dlv_applylist);
        mBack = (ImageView) findViewById(R.id.img_back);
        img_change = (ImageView) findViewById(R.id.img_change);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_change:
                showFeiLvPowWindow();
                break;
        }
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        if (isRefresh) {
            status = REFUSH;
            applyPage = 0;
        }else {
            status = DOWNLOAD;
        }
        getApplyList();
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.dlv_applylist:
                // The position is shifted by one before indexing ams, so list position 1 maps to
                // the first record.
                TaoBaoOrder item = ams.get(i - 1);
                break;
        }
    }
    private void showFeiLvPowWindow() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popwindow_layout, null);
        feiLvListView = (ListView) popupView.findViewById(R.id.pop_listview);
        feiLvListView.setAdapter(new PayFeiLvAdapter(TuiGuangOrderActivity.this, list_feilv));
        // Width is a third of the screen and height is screen height / 17 per entry, capped at
        // five entries; with a 1920-pixel height and two entries that is 112 * 2 = 224 pixels.
        pop_feilv = new PopupWindow(popupView, getScreenWidth(TuiGuangOrderActivity.this) / 3, getScreenHeight(this) / 17 * ((list_feilv.size() <= 5) ? list_feilv.size() : 5), true);
        pop_feilv.setTouchable(true);
        pop_feilv.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets touches go on to the popup's own handling.
                return false;
            } 
        });

        pop_feilv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tanchukuang));
        // Drops below img_change, shifted right by a quarter of the screen width and 26 pixels
        // down.
        pop_feilv.showAsDropDown(img_change, getScreenWidth(TuiGuangOrderActivity.this) / 4, +1 * 26);
        feiLvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pop_feilv.dismiss();
                // Switching type restarts paging and empties the list before the new request.
                // status is set to FIRST, so the response is handled as a first load.
                applyPage = 0;
                status = FIRST;
                ams.clear();
                adapter.notifyDataSetChanged();
                // The type comes from the tapped entry's gate id, so the next request fetches that
                // type from page 0.
                type = list_feilv.get(position).getGateId();
                getApplyList();
            }
        });
    }
    private static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Width of the default display in pixels, read each time the popup is built.
        return wm.getDefaultDisplay().getWidth();
    }

    @SuppressWarnings("deprecation")
    private static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }
}
