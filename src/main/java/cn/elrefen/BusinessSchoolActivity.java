/*
 * Shows a paged, category-filtered list of articles and sells paid articles through Alipay before
 * opening them in ArticleDetailActivity. getArticleList fills the shared articles list and moves
 * the first article of a fresh load into the header (firstArticle); statue and pageNum tell its
 * callback whether to replace or append and which list indicator to stop. Tapping an article calls
 * isOredyBuy, which either opens the detail screen or fills and shows the purchase popup.
 * Confirming the popup runs getOrderInfo, then PayTask on a worker thread, then mHandler, which
 * reports the result through zfbSyncNotePay and opens the article stored in the id field.
 */
package cn.elrefen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.adapder.BussinesSchoolAdapter;
import cn.elrefen.eneity.Article;
import cn.elrefen.eneity.PayResult;
import cn.elrefen.eneity.ZfbResult;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.cysaro.ui.DynamicListView;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商学院页面
 */
public class BusinessSchoolActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener {
    private ImageView img_first_cover;
    private TextView tv_first_title, tv_apply, tv_tier, tv_daikuan_cretied, tv_daikuan_network;
    private DynamicListView dyl_article;
    private BussinesSchoolAdapter bussinesSchoolAdapter;
    /**
     * Backing list shared with bussinesSchoolAdapter; it is mutated in place, so the adapter must
     * be notified after each change rather than given a new list.
     */
    private List<Article> articles;
    private LinearLayout ll_apply, ll_tier, ll_daikuan_cretied, ll_daikuan_network;
    /**
     * pageNum is the next page to request; it only advances after a non-empty response, so a
     * failed or empty load retries the same page.
     */
    private int statue = 0, pageNum = 1;//0默认状态 1刷新 2加载更多
    private int blue_color, whilte;
    /**
     * Newest article of the current category, shown in the header rather than the list; it is null
     * when the last fresh load came back empty, and the header click checks for that.
     */
    private Article firstArticle;
    private RelativeLayout rl_first;
    private Intent i;
    /**
     * Category name sent as the "type" parameter; it starts as the intent extra and is replaced by
     * setChoseStatus.
     */
    private String type = "";

    /**
     * The purchase popup; PopWindowUtil wraps it with the child layout, and its dismiss listener
     * is this activity so the dimming can be undone.
     */
    private PopupWindow pop;
    /**
     * The activity window's attributes, reused to dim the screen to 0.4 alpha while the popup is
     * up and back to 1.0 in onDismiss.
     */
    private WindowManager.LayoutParams lp;
    /**
     * parent is inflated on its own and is used only as the anchor view for showAtLocation; child
     * holds the popup's content and buttons.
     */
    private View parent, child;

    private PopWindowUtil popUtil;
    private LinearLayout ll_kt_huiyuan;

    private TextView tvAmt;
    private ImageView img_show_hind;
    private LinearLayout ll_show_btn;
    private Button btn_sure, btn_cancel;
    private TextView tv_note;
    /**
     * Both come from sp in initData; merId identifies the buyer in every server call, and merType
     * decides whether paid articles must be bought.
     */
    private String merId, merType;
    /**
     * Article picked last, set before isOredyBuy runs; mHandler reads it after payment to open the
     * article that was paid for.
     */
    private int id;

    /**
     * initData must run first because initView passes pop to PopWindowUtil, and setting registers
     * listeners on views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_school);
        initData();
        initView();
        setting();
    }

    /**
     * Also starts the first article request with statue 0 and pageNum 1, using the category from
     * the intent.
     */
    private void initData() {
        type = getIntent().getStringExtra("type");
        merType = sp.getString("merType", "");
        merId = sp.getString("merId", "");
        pop = new PopupWindow(this);
        lp = getWindow().getAttributes();
        blue_color = this.getResources().getColor(R.color.blue_color);
        whilte = this.getResources().getColor(R.color.whilte);
        articles = new ArrayList<Article>();
        bussinesSchoolAdapter = new BussinesSchoolAdapter(this, articles);
        // The request is asynchronous, so the views it fills in its callback are bound by initView
        // before any response is handled.
        getArticleList();
    }

    /**
     * Formats a date with a new SimpleDateFormat per call, so callers on different threads never
     * share one formatter.
     */
    public static String date2Str(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * Popup views are found on child, not on the activity layout, since they live in the popup's
     * own inflated view.
     */
    private void initView() {
        dyl_article = (DynamicListView) findViewById(R.id.dyl_article);
        tv_first_title = (TextView) findViewById(R.id.tv_first_title);
        img_first_cover = (ImageView) findViewById(R.id.img_first_cover);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        tv_tier = (TextView) findViewById(R.id.tv_tier);
        tv_daikuan_cretied = (TextView) findViewById(R.id.tv_daikuan_cretied);
        tv_daikuan_network = (TextView) findViewById(R.id.tv_daikuan_network);
        ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
        ll_tier = (LinearLayout) findViewById(R.id.ll_tier);
        ll_daikuan_cretied = (LinearLayout) findViewById(R.id.ll_daikuan_cretied);
        ll_daikuan_network = (LinearLayout) findViewById(R.id.ll_daikuan_network);
        rl_first = (RelativeLayout) findViewById(R.id.rl_first);

        parent = LayoutInflater.from(this).inflate(R.layout.activity_business_school_first_page, null);
        child = LayoutInflater.from(this).inflate(R.layout.pop_buy_article, null);

        ll_show_btn = (LinearLayout) child.findViewById(R.id.ll_show_btn);
        ll_kt_huiyuan = (LinearLayout) child.findViewById(R.id.ll_kt_huiyuan);
        img_show_hind = (ImageView) child.findViewById(R.id.img_show_hind);
        tv_note = (TextView) child.findViewById(R.id.tv_note);
        tvAmt = (TextView) child.findViewById(R.id.tvAmt);
        btn_sure = (Button) child.findViewById(R.id.btn_sure);
        btn_cancel = (Button) child.findViewById(R.id.btn_cancel);

        popUtil = new PopWindowUtil(this, pop, child, 0);
    }

    /**
     * Wires the tabs, the list and the popup buttons to this activity, then chooses the starting
     * tab.
     */
    private void setting() {
        rl_first.setOnClickListener(this);

        ll_apply.setOnClickListener(this);
        ll_tier.setOnClickListener(this);
        ll_daikuan_cretied.setOnClickListener(this);
        ll_daikuan_network.setOnClickListener(this);

        // Loading more is not triggered by reaching the bottom; it only happens through the list's
        // more callback, onRefreshOrMore.
        dyl_article.setDoMoreWhenBottom(false);
        dyl_article.setOnRefreshListener(this);
        dyl_article.setOnMoreListener(this);
        dyl_article.setAdapter(bussinesSchoolAdapter);
        dyl_article.setOnItemClickListener(this);
        bussinesSchoolAdapter.notifyDataSetChanged();

        ll_show_btn.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        pop.setOnDismissListener(this);

        // Only three category names from the intent select a tab; each match calls setChoseStatus,
        // which highlights it and reloads in refresh mode. "网络贷款" or any other value leaves all
        // tabs unhighlighted and keeps the load already started by initData.
        if (type.equals("信用卡申请")) {
            setChoseStatus(1);
        } else if (type.equals("信用卡提额")) {
            setChoseStatus(2);
        } else if (type.equals("信用贷款")) {
            setChoseStatus(3);
        }
    }

    /**
     * Records whether the load replaces or appends so the response callback and handler can react
     * correctly; a load-more keeps the pageNum left by the last successful load.
     */
    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {

        if (isRefresh) {
            statue = 1;
            pageNum = 1;//刷新从第一页开始
        } else {
            statue = 2;
        }
        getArticleList();
        return false;
    }

    /**
     * List positions are one ahead of articles indexes, so position 1 opens articles.get(0).
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {//文章列表点击进入相应文章阅读界面
        Article article = articles.get(position - 1);
        if (article != null) {
            // Stored in the field as well because the payment flow, which finishes later in
            // mHandler, needs to know which article was bought.
            id = article.getId();
            isOredyBuy(id, article);
        } else {
            Toast.makeText(BusinessSchoolActivity.this, "暂无最新文章", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dispatches every click registered in setting, including the popup buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;

            // The header article goes through the same purchase check as list rows.
            case R.id.rl_first://第一篇文章，最新的一篇
                if (firstArticle != null) {
                    id = firstArticle.getId();
                    isOredyBuy(id, firstArticle);
                } else {
                    Toast.makeText(BusinessSchoolActivity.this, "暂无最新文章", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_apply:
                setChoseStatus(1);
                break;
            case R.id.ll_tier:
                setChoseStatus(2);
                break;
            case R.id.ll_daikuan_cretied:
                setChoseStatus(3);
                break;
            case R.id.ll_daikuan_network:
                setChoseStatus(4);
                break;
            // Toggles the membership section inside the popup and swaps the arrow icon to match.
            case R.id.ll_show_btn:
                if (ll_kt_huiyuan.getVisibility() == View.VISIBLE) {
                    ll_kt_huiyuan.setVisibility(View.GONE);
                    img_show_hind.setImageResource(R.drawable.more);
                } else {
                    ll_kt_huiyuan.setVisibility(View.VISIBLE);
                    img_show_hind.setImageResource(R.drawable.hind);
                }
                break;
            case R.id.btn_cancel:
                pop.dismiss();
                break;
            case R.id.btn_sure:
                // Pays the price shown in the popup; the note encodes the article, for example id
                // 42 gives "1-42".
                getOrderInfo(tvAmt.getText().toString().trim(), "1-" + id);
                break;
        }
    }

    /**
     * Tabs 1 to 4 each highlight one label in blue, whiten the other three and set type to that
     * tab's category. Any tab then reloads from page 1 in refresh mode, so the old list is cleared
     * when the response arrives.
     */
    private void setChoseStatus(int tab) {//选择商学院分类状态
        switch (tab) {
            case 1:
                tv_apply.setBackgroundColor(blue_color);
                tv_tier.setBackgroundColor(whilte);
                tv_daikuan_cretied.setBackgroundColor(whilte);
                tv_daikuan_network.setBackgroundColor(whilte);
                type = "信用卡申请";
                break;
            case 2:
                tv_apply.setBackgroundColor(whilte);
                tv_tier.setBackgroundColor(blue_color);
                tv_daikuan_cretied.setBackgroundColor(whilte);
                tv_daikuan_network.setBackgroundColor(whilte);
                type = "信用卡提额";
                break;
            case 3:
                tv_apply.setBackgroundColor(whilte);
                tv_tier.setBackgroundColor(whilte);
                tv_daikuan_cretied.setBackgroundColor(blue_color);
                tv_daikuan_network.setBackgroundColor(whilte);
                type = "信用贷款";
                break;
            case 4:
                tv_apply.setBackgroundColor(whilte);
                tv_tier.setBackgroundColor(whilte);
                tv_daikuan_cretied.setBackgroundColor(whilte);
                tv_daikuan_network.setBackgroundColor(blue_color);
                type = "网络贷款";
                break;
        }
        // Forces refresh mode so the callback clears the previous category's articles and takes a
        // new header article.
        statue = 1;
        pageNum = 1;//刷新从第一页开始
        getArticleList();
    }

    /**
     * Receives the load mode as msg.what: 0 and 1 are successful initial or refresh loads, 2 a
     * successful load-more, 3 an empty initial or refresh load and 4 an empty load-more.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    dyl_article.doneRefresh();
                    bussinesSchoolAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    Toast.makeText(BusinessSchoolActivity.this, "加载成功", Toast.LENGTH_SHORT).show();
                    dyl_article.doneMore();
                    bussinesSchoolAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    dyl_article.doneRefresh();
                    Toast.makeText(BusinessSchoolActivity.this, "抱歉！没有找到最新的记录o(╥﹏╥)o", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    dyl_article.doneMore();
                    Toast.makeText(BusinessSchoolActivity.this, "已没有更多记录", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    bussinesSchoolAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Requests one page for the current type with grade left empty and status "0", then merges the
     * "articleList" array into articles according to statue.
     */
    private void getArticleList() {//type,pageNum,grade
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("grade", "");
        param.put("type", type);
        param.put("status", "0");
        param.put("pageNum", "" + pageNum);
        // Captures the page being asked for so the callback sets pageNum from the request itself,
        // not from whatever pageNum holds when the reply comes back.
        final int requestPage = pageNum;
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getArticleListToApp.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request arg0, Exception arg1) {
                        // Stops whichever indicator the current mode started; a default-mode load
                        // has no indicator to stop.
                        if (statue == 1) {
                            dyl_article.doneRefresh();
                        } else if (statue == 2) {
                            dyl_article.doneMore();
                        }
                        Toast.makeText(BusinessSchoolActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            Article article;
                            JSONArray array = object.getJSONArray("articleList");

                            // A refresh replaces the list, so old articles are cleared before the
                            // new page is added.
                            if (statue == 1) {
                                articles.clear();
                                bussinesSchoolAdapter.notifyDataSetChanged();
                            }

                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    article = JSON.parseObject(array.getString(i), Article.class);
                                    articles.add(article);
                                }
                                // On a fresh load the first item becomes the header and leaves the
                                // list, for example 5 items give a header plus 4 list rows. A
                                // load-more appends all items.
                                if (statue == 0 || statue == 1) {
                                    firstArticle = articles.get(0);
                                    tv_first_title.setText(firstArticle.getTitle());
                                    OkHttpClientManager.displayImage(img_first_cover, firstArticle.getCover());
                                    articles.remove(0);
                                }
                                // After a successful load of page 1, pageNum becomes 2, so the
                                // next load-more asks for page 2.
                                pageNum = requestPage + 1;
                                handler.sendEmptyMessage(statue);
                            } else {
                                // An empty fresh load resets the header to a placeholder and
                                // clears firstArticle so tapping it shows a toast instead of
                                // opening anything.
                                if (statue == 0 || statue == 1) {
                                    handler.sendEmptyMessage(3);
                                    firstArticle = null;
                                    tv_first_title.setText("暂无最新文章，敬请期待！");
                                    Drawable drawable = getResources().getDrawable(R.drawable.cover);
                                    img_first_cover.setImageDrawable(drawable);
                                } else if (statue == 2) {
                                    handler.sendEmptyMessage(4);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

    /**
     * Used as msg.what for mHandler, which only handles SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Asks the server to create an order for amt and note; the "result" string it returns is
     * passed unchanged to Alipay as the order info.
     */
    private void getOrderInfo(String amt, String note) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("amt", amt);
        param.put("note", note);
        param.put("response_msg", "NEW");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "createSxyOrder.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request arg0, Exception arg1) {
                        Toast.makeText(BusinessSchoolActivity.this, "下单失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            final String orderInfo = object.getString("result");
                            // An empty or missing order string starts no payment, and the popup
                            // stays open.
                            if (orderInfo != null && !orderInfo.equals("")) {
                                // payV2 blocks until the Alipay flow ends, so it runs on its own
                                // thread and hands the result map to mHandler, which runs on the
                                // thread that created the activity.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(BusinessSchoolActivity.this);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

    /**
     * Handles the Alipay result on the UI thread; only a "9000" status leads to the server notice
     * and the article screen.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        try {
                            // resultInfo is JSON whose "alipay_trade_app_pay_response" object is
                            // mapped onto ZfbResult; if parsing throws, the popup stays open and
                            // no navigation happens.
                            JSONObject object = new JSONObject(resultInfo);

                            String alipay_response = object.optString("alipay_trade_app_pay_response");

                            ZfbResult zfbResult = JSON.parseObject(alipay_response, ZfbResult.class);
                            // The server notice is sent before navigating; it is asynchronous, so
                            // the article screen opens without waiting for its reply.
                            zfbSyncNotePay(zfbResult);
                            pop.dismiss();
                            Toast.makeText(BusinessSchoolActivity.this, "支付成功，正在跳转，请稍后...", Toast.LENGTH_SHORT).show();
                            // Opens the article whose id field was set when it was tapped.
                            i = new Intent(BusinessSchoolActivity.this, ArticleDetailActivity.class);
                            i.putExtra("id", id);
                            startActivity(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(BusinessSchoolActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Forwards the Alipay response fields, with merId, to the server's "noteBuySuccess" endpoint.
     */
    private void zfbSyncNotePay(ZfbResult zfbResult) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("code", zfbResult.getCode());
        param.put("msg", zfbResult.getMsg());
        param.put("app_id", zfbResult.getApp_id());
        param.put("auth_app_id", zfbResult.getAuth_app_id());
        param.put("charset", zfbResult.getCharset());
        param.put("timestamp", zfbResult.getTimestamp());
        param.put("total_amount", zfbResult.getTotal_amount());
        param.put("trade_no", zfbResult.getTrade_no());
        param.put("seller_id", zfbResult.getSeller_id());
        param.put("out_trade_no", zfbResult.getOut_trade_no());

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "noteBuySuccess.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request arg0, Exception arg1) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String result = object.optString("result");
                            if (result.equals("000")) {


                            } else {


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

    /**
     * Asks the server whether merId may already read article id. A status other than "1" opens the
     * article at once. With "1", merType "10A", a nonzero price and a grade other than 1 bring up
     * the purchase popup, and any other case opens the article.
     */
    private void isOredyBuy(final int id, final Article article) {//查询是否已购买
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("wId", id + "");
        param.put("merId", merId);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "queryArticleIsBuy.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request arg0, Exception arg1) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String status = object.optString("status");
                            if (status.equals("1")) {
                                // A null or empty price counts as "0", so such an article is
                                // treated as free and opens directly.
                                if (merType.equals("10A")
                                        && Double.parseDouble((article.getPrice() == null || "".equals(article.getPrice())) ? "0" : article.getPrice()) != 0d
                                        && article.getGrade() != 1) {

                                    String note = "《" + article.getTitle() + "》为付费文章，您需支付" + article.getPrice() + "分，才可阅读！是否确认购买？";
                                    tv_note.setText(note);
                                    // The price text is copied into tvAmt, and btn_sure sends that
                                    // text as the order amount.
                                    tvAmt.setText(article.getPrice());

                                    // Dims the activity while the popup is shown; onDismiss undoes
                                    // this however the popup closes.
                                    lp.alpha = 0.4f;
                                    getWindow().setAttributes(lp);
                                    // The vertical offset is the navigation bar height from
                                    // AndroidToolBox.
                                    pop.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(BusinessSchoolActivity.this));

                                } else {
                                    Intent intent = new Intent(BusinessSchoolActivity.this, ArticleDetailActivity.class);
                                    intent.putExtra("id", article.getId());
                                    startActivity(intent);
                                }
                            } else {
                                i = new Intent(BusinessSchoolActivity.this, ArticleDetailActivity.class);
                                i.putExtra("id", id);
                                startActivity(i);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

    /**
     * Runs on every dismiss, whether from cancel, a successful payment or a touch outside, so the
     * window is always restored to full opacity.
     */
    @Override
    public void onDismiss() {
        lp.alpha = 1.0f;
        this.getWindow().setAttributes(lp);
    }
}
