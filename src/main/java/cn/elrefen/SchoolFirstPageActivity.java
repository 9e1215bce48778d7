/*
 * Builds a scrolling home screen from several asynchronous posts to the same server endpoint, and
 * lets the user browse, filter, page through and pay for articles. onCreate first creates the
 * popup, reads stored values and builds the adapters. It then binds views and wires listeners, and
 * only after that fires the requests, so each response finds its adapter and views in place.
 * Banner, shortcut and article data live in list fields that the click handlers index by position,
 * so each list must stay in step with what its view shows. Tapping an article asks the server
 * whether payment is needed; if so, a dimmed popup offers payment, whose result comes back through
 * mHandler and leads to the article detail screen.
 */
package cn.elrefen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.adapder.BussinesSchoolAdapter;
import cn.elrefen.adapder.SchoolHostMsgAdapter;
import cn.elrefen.eneity.Article;
import cn.elrefen.eneity.Fuctions;
import cn.elrefen.eneity.PayResult;
import cn.elrefen.eneity.ZfbResult;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.GlideImageLoader;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.cysaro.ui.HorizontalListView;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, item-click and popup-dismiss listener; onClick and onItemClick
 * pick the action by the id of the view that fired.
 */
public class SchoolFirstPageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    private Banner banner, banner_buttom;
    private TextView show_message, tv_banner_title, tv_getMore, tv_skjq, tv_tejq,tv_dkjq;
    private HorizontalListView hlv_schoolType, hlv_fuction;
    private ListView lv_articles;
    private BussinesSchoolAdapter bussinesSchoolAdapter;
    private OnBannerClickListener bannerListener, bannerListener_buttom;
    /**
     * Shared Intent field reused by most navigation branches; each branch overwrites it right
     * before startActivity, so no value carries over between taps.
     */
    private Intent i;
    private SharedPreferences sp_message;
    private SharedPreferences.Editor et_message;
    /**
     * A no-arg Handler is created with the instance, so it is tied to the looper of the thread
     * that constructs the activity; the network callbacks post view updates through it.
     */
    private Handler handler = new Handler();
    /**
     * urls, mImageUrl and mImageTitle are parallel: index n of each comes from the same parsed
     * entry, and the top banner click handler reads url and title at one shared index.
     */
    private List<Fuctions> urls = new ArrayList<>();
    private ArrayList<String> mImageUrl = new ArrayList<>();
    private ArrayList<String> mImageTitle = new ArrayList<>();
    /**
     * Parallel lists for the bottom banner, filled together in getBannerButtom and read at one
     * shared index by bannerListener_buttom and the page-change listener.
     */
    private List<Fuctions> urls_buttom = new ArrayList<>();
    private ArrayList<String> mImageUrl_buttom = new ArrayList<>();
    private ArrayList<String> mImageTitle_buttom = new ArrayList<>();
    private SchoolHostMsgAdapter schoolHostMsgAdapter;
    /**
     * The same list instance SchoolHostMsgAdapter was built with; getHostMsgs refills it in place
     * so the adapter sees the new entries.
     */
    private List<Fuctions> hostMsgs = new ArrayList<>();
    private ScrollView sv_view;
    //学习交流
    private List<Article> articles;
    private int pageNum = 1;
    private String pageSize = "10";
    /**
     * Current article category sent by getArticleList; it starts equal to the value the tv_skjq
     * tab selects.
     */
    private String type = "\u4fe1\u7528\u5361\u7533\u8bf7";
    /**
     * Next page to request for the current type; reset to 1 when a tab switches type and advanced
     * only after a page that returned rows.
     */
    private int pageNumAritcle = 1;
    /**
     * Type whose articles the list currently holds; starting empty makes the first response differ
     * from type, so that response clears the list and records type here.
     */
    private String changeType = "";

    private String merId;
    private String merType;
    /**
     * Id of the last tapped article; btn_sure builds the order note from it, and a successful
     * payment opens the detail screen with it.
     */
    private int id;

    private Button btn_sure, btn_cancel;
    private TextView tv_note, tvAmt;
    /**
     * Single popup reused for the purchase prompt; its content is child, attached through
     * PopWindowUtil in initView.
     */
    private PopupWindow pop;
    private View child;
    private View parent;
    /**
     * Window attributes whose alpha is lowered to 0.4 while the popup shows and set back to 1 in
     * onDismiss.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Last tapped article; the isOredyBuy callback reads its price, grade, title and id when the
     * response arrives.
     */
    private Article firstArticle;
    private String loginId;
    private String sessionId;
    // 第三方支付
    private PopWindowUtil popUtil;
    private LinearLayout ll_kt_huiyuan;
    private ImageView img_show_hind;
    private LinearLayout ll_show_btn;
    private LinearLayout ll_contain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_first_page);
        // Must run before initView, because initView hands pop to PopWindowUtil and pop is created
        // here.
        ininData();
        initView();
        // Attaches the adapters from ininData to the views from initView, so both earlier steps
        // must have run.
        setting();
        // The requests below are asynchronous and their responses may arrive in any order; each
        // one only touches its own lists and views.
        getBannerTop();
        getBannerButtom();
        getHostMsgs();
        getArticleList();
        CommUtil.getNextDate(CommUtil.getDate(), -60);
        getSchoolNoteMessage();

        getFuctions();
    }

    private void ininData() {
        pop = new PopupWindow(this);
        lp = getWindow().getAttributes();
        sp_message = getSharedPreferences("message", Context.MODE_PRIVATE);
        et_message = sp_message.edit();
        // Values are read with empty-string defaults, so later comparisons such as
        // merType.equals("10A") work on an empty string when a key is absent.
        merId = sp.getString("merId", "");
        merType = sp.getString("merType", "");
        loginId = sp.getString("loginId", "");
        sessionId = sp.getString("sessionId", "");

        // Adapters wrap the list fields themselves, so later in-place clear/add followed by
        // notifyDataSetChanged updates the views without building new adapters.
        schoolHostMsgAdapter = new SchoolHostMsgAdapter(SchoolFirstPageActivity.this, hostMsgs);
        articles = new ArrayList<>();

        bussinesSchoolAdapter = new BussinesSchoolAdapter(SchoolFirstPageActivity.this, articles);

        bannerListener = new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // The handler treats the reported position as one-based: a tap on the first image
                // arrives as 1 and reads index 0, while 0 or less returns without action.
                position = position - 1;
                if (position < 0) {
                    return;
                }
                String url = urls.get(position).getUrl();
                // Entries without a url ignore the tap.
                if (url == null || url.equals("")) {
                    return;
                } else {
                    // isMark 是否需要标注用户编号 1.是 0.否
                    if (urls.get(position).getIsMark().equals("1")) {
                        // The mark is appended with '&', so a marked url is expected to carry a
                        // query string already; for example "page?a=1" becomes "page?a=1&merId="
                        // followed by merId.
                        url = url + "&merId=" + merId;
                    }
                    Intent intent = new Intent(SchoolFirstPageActivity.this, WebViewActivity.class);
                    intent.putExtra("url", url);
                    // The title comes from mImageTitle at the same index as the url, which relies
                    // on the two lists being filled together.
                    intent.putExtra("title", mImageTitle.get(position));
                    startActivity(intent);
                }

            }
        };

        bannerListener_buttom = new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // Same one-based shift as the top banner: a reported 1 reads index 0.
                position = position - 1;
                if (position < 0) {
                    return;
                }

                // requestType 请求类型  0.本地 1.网络请求
                if (urls_buttom.get(position).getRequestType().equals("0")) {
                    if (urls_buttom.get(position).getFuctionName().equals("\u63a8\u5e7f\u6fc0\u52b1")) {
                        i = new Intent(SchoolFirstPageActivity.this, DaiKuanActivity.class);
                        startActivity(i);
                    }
                } else {
                    String url = urls_buttom.get(position).getUrl();
                    if (url == null || url.equals("")) {
                        return;
                    } else {
                        // isMark 是否需要标注用户编号 1.是 0.否
                        if (urls_buttom.get(position).getIsMark().equals("1")) {
                            // Same rule as the top banner: merId is appended with '&' only when
                            // isMark is "1".
                            url = url + "&merId=" + merId;
                        }
                        i = new Intent(SchoolFirstPageActivity.this, WebViewActivity.class);
                        i.putExtra("url", url);
                        i.putExtra("title", mImageTitle_buttom.get(position));
                        startActivity(i);
                    }
                }

            }
        };

        // urls1 is initialized with the instance, before onCreate runs, so this adapter binds the
        // same list that getFuctions later refills even though the field is declared near the end
        // of the class.
        adapter1 = new CommonAdapter<Fuctions>(this, urls1, R.layout.item_fuction_school) {
            @Override
            public void convert(ViewHolder holder, final Fuctions fuctions) {
                holder.setText(R.id.tv_fuction, fuctions.getFuctionName());
                holder.setNeworkImage_huancun(R.id.img_fuction, fuctions.getFuctionIcon());
                // Each cell is given a quarter of the screen width as its first size argument and
                // 0 as its second; on a 1080px-wide screen that is 270px, so four cells fit
                // across.
                holder.setLayoutWH(R.id.ll_p,AndroidToolBox.getScreenWidth(SchoolFirstPageActivity.this)/4,0);
            }
        };
    }

    private void initView() {
        banner = (Banner) findViewById(R.id.banner);
        banner_buttom = (Banner) findViewById(R.id.banner_buttom);
        show_message = (TextView) findViewById(R.id.show_message);
        tv_banner_title = (TextView) findViewById(R.id.tv_banner_title);

        hlv_schoolType = (HorizontalListView) findViewById(R.id.hlv_schoolType);
        hlv_fuction = (HorizontalListView) findViewById(R.id.hlv_fuction);

        lv_articles = (ListView) findViewById(R.id.lv_articles);
        tv_getMore = (TextView) findViewById(R.id.tv_getMore);
        tv_skjq = (TextView) findViewById(R.id.tv_skjq);
        tv_tejq = (TextView) findViewById(R.id.tv_tejq);
        tv_dkjq=(TextView)findViewById(R.id.tv_dkjq);
        sv_view = (ScrollView) findViewById(R.id.sv_view);
        ll_contain=(LinearLayout)findViewById(R.id.ll_contain);

        // This is a separate inflation of the activity layout, not the view on screen; it is only
        // used as the anchor passed to showAtLocation in isOredyBuy.
        parent = LayoutInflater.from(this).inflate(R.layout.activity_business_first_page, null);
        // Popup content; its buttons and text views are looked up from child, not from the
        // activity, because they live only inside the popup.
        child = LayoutInflater.from(this).inflate(R.layout.pop_buy_article, null);
        ll_show_btn = (LinearLayout) child.findViewById(R.id.ll_show_btn);
        ll_kt_huiyuan = (LinearLayout) child.findViewById(R.id.ll_kt_huiyuan);
        img_show_hind = (ImageView) child.findViewById(R.id.img_show_hind);

        tv_note = (TextView) child.findViewById(R.id.tv_note);
        tvAmt = (TextView) child.findViewById(R.id.tvAmt);
        btn_sure = (Button) child.findViewById(R.id.btn_sure);
        btn_cancel = (Button) child.findViewById(R.id.btn_cancel);
        // PopWindowUtil receives pop and child, so pop must already exist, which is why ininData
        // runs first.
        popUtil = new PopWindowUtil(this, pop, child, 0);
    }

    private void setting() {
        hlv_schoolType.setAdapter(schoolHostMsgAdapter);
        hlv_fuction.setAdapter(adapter1);
        lv_articles.setAdapter(bussinesSchoolAdapter);
        tv_skjq.setOnClickListener(this);
        tv_tejq.setOnClickListener(this);
        tv_dkjq.setOnClickListener(this);
        tv_getMore.setOnClickListener(this);
        lv_articles.setOnItemClickListener(this);
        // Any dismissal of pop, from btn_cancel, a successful payment or otherwise, calls
        // onDismiss, which restores the window alpha.
        pop.setOnDismissListener(this);
        ll_show_btn.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        show_message.setOnClickListener(this);
        hlv_schoolType.setOnItemClickListener(this);
        hlv_fuction.setOnItemClickListener(this);

        // Posting defers fullScroll until after the current layout pass, so the screen opens
        // scrolled to the top.
        sv_view.post(new Runnable() {

            @Override
            public void run() {
                sv_view.fullScroll(View.FOCUS_UP);
            }
        });
        ViewGroup.LayoutParams lp=ll_contain.getLayoutParams();
        // The row height equals the cell width set in adapter1, for example 270px on a 1080px-wide
        // screen, which makes the shortcut cells square.
        lp.height= AndroidToolBox.getScreenWidth(this) /4;
        ll_contain.setLayoutParams(lp);
    }

    /**
     * Requests the top banner entries by sending fuctionPositon "7", parses the "fuctions" array
     * into Fuctions objects and fills the three parallel lists.
     */
    private void getBannerTop() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("fuctionPositon", "7");
        params.put("isTest", "1");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String result) {
                        try {
                            // If the body is not JSON or has no "fuctions" array, the exception is
                            // thrown before the lists are cleared, so the previous entries stay.
                            JSONObject ob1 = new JSONObject(result);
                            JSONArray jsonArray = ob1.getJSONArray("fuctions");
                            // Cleared before refilling so that a repeated call replaces entries
                            // instead of appending duplicates.
                            urls.clear();
                            mImageUrl.clear();
                            mImageTitle.clear();

                            // With an empty array the lists stay empty and the banner is not
                            // re-initialized.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element is taken back as a JSON string and parsed by
                                    // fastjson into a Fuctions object.
                                    Fuctions fuctions = JSON.parseObject(jsonArray.getString(i), Fuctions.class);
                                    urls.add(fuctions);
                                    mImageUrl.add(fuctions.getFuctionIcon());
                                    mImageTitle.add(fuctions.getFuctionName());
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Top banner: ScaleInOut transition, switching images
                                        // every 3000 ms.
                                        initBanner(banner, bannerListener, mImageUrl, mImageTitle, Transformer.ScaleInOut, 3000);
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, params.getParams());
    }

    /**
     * Same request as getBannerTop with fuctionPositon "9", which fills the bottom banner and also
     * drives the separate title label tv_banner_title.
     */
    private void getBannerButtom() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("fuctionPositon", "9");
        params.put("isTest", "1");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject ob1 = new JSONObject(result);
                            JSONArray jsonArray = ob1.getJSONArray("fuctions");
                            urls_buttom.clear();
                            mImageUrl_buttom.clear();
                            mImageTitle_buttom.clear();

                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Fuctions fuctions = JSON.parseObject(jsonArray.getString(i), Fuctions.class);
                                    urls_buttom.add(fuctions);
                                    mImageUrl_buttom.add(fuctions.getFuctionIcon());
                                    mImageTitle_buttom.add(fuctions.getFuctionName());
                                }

                                // Index 0 is safe here because this runs only inside the non-empty
                                // check; the label shows the first title before any page change.
                                tv_banner_title.setText(mImageTitle_buttom.get(0));
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Bottom banner: DepthPage transition, switching images
                                        // every 10000 ms.
                                        initBanner(banner_buttom, bannerListener_buttom, mImageUrl_buttom, mImageTitle_buttom, Transformer.DepthPage, 10000);
                                        banner_buttom.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                            @Override
                                            public void onPageSelected(int position) {
                                                // Keeps the label in step with the banner by
                                                // indexing the title list with the selected page
                                                // position.
                                                tv_banner_title.setText(mImageTitle_buttom.get(position));
                                            }

                                            @Override
                                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                            }

                                            @Override
                                            public void onPageScrollStateChanged(int state) {

                                            }
                                        });
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, params.getParams());
    }

    /**
     * Fetches one page of articles for the current type and page counter, with grade empty and
     * status "0", then appends the results to articles.
     */
    private void getArticleList() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("grade", "");
        params.put("type", type);
        params.put("status", "0");
        params.put("pageNum", pageNumAritcle + "");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
                        + "getArticleListToApp.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject ob1 = new JSONObject(result);
                            JSONArray jsonArray = ob1.getJSONArray("articleList");

                            // A type different from the one the list holds means a tab switch, so
                            // the old rows are cleared before the new page is appended.
                            if (!changeType.equals(type)) {
                                articles.clear();
                                bussinesSchoolAdapter.notifyDataSetChanged();
                                changeType = type;
                            }
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Article article = JSON.parseObject(jsonArray.getString(i), Article.class);
                                    articles.add(article);
                                }
                                // Advanced only when rows came back, so an empty page leaves the
                                // counter as is and the next tap on tv_getMore asks for the same
                                // page again.
                                ++pageNumAritcle;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After new rows arrive, the list height is recomputed so
                                        // the full list shows inside the ScrollView.
                                        lv_articles.setAdapter(bussinesSchoolAdapter);
                                        bussinesSchoolAdapter.notifyDataSetChanged();
                                        setListViewHeightBasedOnChildren(lv_articles);
                                    }
                                });

                                // The label switches between two fixed texts, depending on whether
                                // this page returned any rows.
                                tv_getMore.setText("\u663e\u793a\u66f4\u591a");
                            } else {
                                tv_getMore.setText("\u6682\u65e0\u66f4\u591a");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, params.getParams());
    }

    /**
     * Fetches the category row with fuctionPositon "8"; there is no empty check, so an empty array
     * clears the row.
     */
    private void getHostMsgs() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("fuctionPositon", "8");
        params.put("isTest", "1");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject ob1 = new JSONObject(result);
                            JSONArray jsonArray = ob1.getJSONArray("fuctions");
                            int count = jsonArray.length();
                            hostMsgs.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Fuctions fuctions = JSON.parseObject(jsonArray.getString(i), Fuctions.class);
                                hostMsgs.add(fuctions);
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    schoolHostMsgAdapter.notifyDataSetChanged();
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, params.getParams());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Expands or collapses the extra section inside the popup and swaps the arrow icon to
            // match.
            case R.id.ll_show_btn:
                if (ll_kt_huiyuan.getVisibility() == View.VISIBLE) {
                    ll_kt_huiyuan.setVisibility(View.GONE);
                    img_show_hind.setImageResource(R.drawable.more);
                } else {
                    ll_kt_huiyuan.setVisibility(View.VISIBLE);
                    img_show_hind.setImageResource(R.drawable.hind);

                }
                break;
            // Each tab sets type first and then checks whether the list already holds that type.
            // For example, switching from the first tab to the second leaves changeType on the
            // first value, so the page resets to 1, the colours move and the fetch clears the
            // list. Tapping the active tab again only reassigns type.
            case R.id.tv_skjq:
                type = "\u4fe1\u7528\u5361\u7533\u8bf7";
                if (!changeType.equals("\u4fe1\u7528\u5361\u7533\u8bf7")) {
                    tv_getMore.setText("\u663e\u793a\u66f4\u591a");
                    pageNumAritcle = 1;
                    tv_skjq.setTextColor(getResources().getColor(R.color.black_text));
                    tv_tejq.setTextColor(getResources().getColor(R.color.gray));
                    tv_dkjq.setTextColor(getResources().getColor(R.color.gray));
                    getArticleList();
                }
                break;
            case R.id.tv_tejq:
                type = "\u4fe1\u7528\u5361\u63d0\u989d";
                if (!changeType.equals("\u4fe1\u7528\u5361\u63d0\u989d")) {
                    tv_getMore.setText("\u663e\u793a\u66f4\u591a");
                    pageNumAritcle = 1;
                    tv_skjq.setTextColor(getResources().getColor(R.color.gray));
                    tv_tejq.setTextColor(getResources().getColor(R.color.black_text));
                    tv_dkjq.setTextColor(getResources().getColor(R.color.gray));
                    getArticleList();
                }
                break;
            case R.id.tv_dkjq:
                type = "\u4fe1\u7528\u8d37\u6b3e";
                if (!changeType.equals("\u4fe1\u7528\u8d37\u6b3e")) {
                    tv_getMore.setText("\u663e\u793a\u66f4\u591a");
                    pageNumAritcle = 1;
                    tv_skjq.setTextColor(getResources().getColor(R.color.gray));
                    tv_tejq.setTextColor(getResources().getColor(R.color.gray));
                    tv_dkjq.setTextColor(getResources().getColor(R.color.black_text));
                    getArticleList();
                }
                break;
            // Loads the next page of the current type, appending to the rows already shown.
            case R.id.tv_getMore:
                getArticleList();
                break;
            case R.id.btn_sure:
                // The amount is the article price that isOredyBuy placed in tvAmt, and the note is
                // "1-" plus the selected article id; for id 42 the note is "1-42".
                getOrderInfo(tvAmt.getText().toString().trim(), "1-" + id);
                break;
            case R.id.btn_cancel:
                pop.dismiss();
                break;
            case R.id.show_message:
                i = new Intent(SchoolFirstPageActivity.this, SchoolNoteListActivity.class);
                startActivity(i);
                break;

            default:
                break;
        }

    }

    /**
     * what-code that tags payment results posted from the pay thread; mHandler acts only on this
     * value.
     */
    private static final int SDK_PAY_FLAG = 1;
    // 支付宝

    private void getOrderInfo(String amout, String body) {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", merId);
        params.put("amt", amout);
        params.put("note", body);
        params.put("response_msg", "NEW");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "createSxyOrder.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Shows a short failure toast when the order request fails.
                        Toast.makeText(SchoolFirstPageActivity.this, "下单失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            final String orderInfo = jsonObject.getString("result");
                            // A missing "result" key throws inside getString and is caught below,
                            // while an empty value returns without any message.
                            if (orderInfo == null || orderInfo.equals("")) {
                                return;
                            }
                            // payV2 blocks until the payment flow ends, so it runs on a new
                            // thread, and its result map is handed to mHandler to get back to the
                            // handler's thread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(SchoolFirstPageActivity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, params.getParams());
    }

    /**
     * Receives the payment result map from the pay thread; the cast relies on payRunnable always
     * putting the payV2 map into msg.obj.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        try {
                            // On success, the synchronous result string is parsed as JSON and its
                            // "alipay_trade_app_pay_response" part is mapped to ZfbResult;
                            // optString yields an empty string if that key is absent.
                            JSONObject jsonObject = new JSONObject(resultInfo);
                            String resultZfb = jsonObject.optString("alipay_trade_app_pay_response");
                            ZfbResult zfbResult = JSON.parseObject(resultZfb, ZfbResult.class);

                            // The server is told about the purchase, the popup closes (which
                            // restores the window alpha) and the detail screen opens with the id
                            // stored when the article was tapped.
                            zfbSyncNotePay(zfbResult);
                            pop.dismiss();

                            Toast.makeText(SchoolFirstPageActivity.this, "\u652f\u4ed8\u6210\u529f\uff0c\u6b63\u5728\u8df3\u8f6c\uff0c\u8bf7\u7a0d\u540e...", Toast.LENGTH_SHORT).show();
                            i = new Intent(SchoolFirstPageActivity.this, ArticleDetailActivity.class);
                            i.putExtra("id", id);
                            startActivity(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any status other than "9000" shows a toast and leaves the popup open, so
                        // the user can confirm again or cancel.
                        Toast.makeText(SchoolFirstPageActivity.this, "\u652f\u4ed8\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Forwards the merId and each field of the payment response to the server as a purchase
     * record; the response is parsed but changes nothing on screen.
     */
    private void zfbSyncNotePay(ZfbResult zfbResult) {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", merId);
        params.put("code", zfbResult.getCode());
        params.put("msg", zfbResult.getMsg());
        params.put("app_id", zfbResult.getApp_id());
        params.put("auth_app_id", zfbResult.getAuth_app_id());
        params.put("charset", zfbResult.getCharset());

        params.put("timestamp", zfbResult.getTimestamp());
        params.put("total_amount", zfbResult.getTotal_amount());
        params.put("trade_no", zfbResult.getTrade_no());
        params.put("seller_id", zfbResult.getSeller_id());
        params.put("out_trade_no", zfbResult.getOut_trade_no());

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
                        + "noteBuySuccess.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String info = jsonObject.optString("result");
                            if (info.equals("000")) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, params.getParams());
    }

    /**
     * Loads the notice line with no parameters; optInt gives 0 when "id" is missing, so both a
     * missing id and id 0 show the fixed placeholder text.
     */
    private void getSchoolNoteMessage() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getSchoolNoteMessage.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int id = jsonObject.optInt("id");
                            if (id != 0) {
                                String message = jsonObject.optString("message");
                                show_message.setText(message);
                            } else {
                                show_message.setText("\u6682\u65e0\u901a\u77e5");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params.getParams());
    }

    /**
     * Asks whether the article needs buying and then either prompts for payment or opens the
     * article detail directly.
     */
    private void isOredyBuy(final int id) {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("wId", id + "");
        params.put("merId", merId);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "queryArticleIsBuy.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject ob1 = new JSONObject(result);
                            // Only status "1" can lead to the popup, and only for merType "10A";
                            // every other merType opens the detail screen at once.
                            if (ob1.optString("status").equals("1")) {
                                if (merType.equals("10A")) {
                                    // A null or empty price becomes "0", which skips the popup.
                                    // For example, price "500" with grade 2 shows the popup with
                                    // 500 in tvAmt, while grade 1 opens the article directly.
                                    String price =(firstArticle.getPrice()!=null&&!"".equals(firstArticle.getPrice()))?firstArticle.getPrice():"0";
                                    double p =Double.parseDouble(price);
                                    if(p!=0 && firstArticle.getGrade() != 1) {
                                        tv_note.setText("\u300a" + firstArticle.getTitle() + "\u300b\u4e3a\u4ed8\u8d39\u6587\u7ae0\uff0c\u60a8\u9700\u652f\u4ed8" + firstArticle.getPrice() + "\u5206\uff0c\u624d\u53ef\u9605\u8bfb\uff01\u662f\u5426\u786e\u8ba4\u8d2d\u4e70\uff1f");
                                        tvAmt.setText(firstArticle.getPrice());

                                        // The window is dimmed before showing the popup; onDismiss
                                        // sets alpha back to 1.
                                        lp.alpha = 0.4f;
                                        getWindow().setAttributes(lp);
                                        // Centered, with a vertical offset equal to the navigation
                                        // bar height; return stops the detail screen from also
                                        // opening.
                                        pop.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(SchoolFirstPageActivity.this));
                                        return;
                                    }
                                }
                                Intent intent = new Intent(SchoolFirstPageActivity.this, ArticleDetailActivity.class);
                                intent.putExtra("id", firstArticle.getId());
                                startActivity(intent);
                            } else {
                                // Any status other than "1" opens the detail screen for the id
                                // that was queried.
                                i = new Intent(SchoolFirstPageActivity.this, ArticleDetailActivity.class);
                                i.putExtra("id", id);
                                startActivity(i);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, params.getParams());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.hlv_fuction:
                // urls1 holds the entries adapter1 displays, so the tapped position maps straight
                // to its Fuctions entry; names are compared against fixed escaped strings.
                Fuctions fuctions_i = urls1.get(position);
                if ("\u4fe1\u7528\u5361\u4ee3\u7406".equals(fuctions_i.getFuctionName())) {
                    i = new Intent(SchoolFirstPageActivity.this, ShareCodeActivity.class);
                    startActivity(i);
                } else if ("\u4fe1\u7528\u5361\u7533\u8bf7".equals(fuctions_i.getFuctionName())) {
                } else if ("\u4fe1\u7528\u5361\u8fd8\u6b3e".equals(fuctions_i.getFuctionName())) {
                    i = new Intent(SchoolFirstPageActivity.this, BillMainActivity.class);
                    startActivity(i);
                } else if ("\u4fe1\u7528\u8d37\u6b3e".equals(fuctions_i.getFuctionName())) {
                    i = new Intent(SchoolFirstPageActivity.this, DaiKuanActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.hlv_schoolType:

                // Each category name maps to a type extra using the same strings the tabs in
                // onClick assign to type.
                Fuctions fuctions = hostMsgs.get(position);
                if ("\u7533\u5361\u6280\u5de7".equals(fuctions.getFuctionName())) {
                    i = new Intent(SchoolFirstPageActivity.this, BusinessSchoolActivity.class);
                    i.putExtra("type", "\u4fe1\u7528\u5361\u7533\u8bf7");
                    startActivity(i);
                } else if ("\u63d0\u989d\u6280\u5de7".equals(fuctions.getFuctionName())) {
                    i = new Intent(SchoolFirstPageActivity.this, BusinessSchoolActivity.class);
                    i.putExtra("type", "\u4fe1\u7528\u5361\u63d0\u989d");
                    startActivity(i);
                } else if ("\u8d37\u6b3e\u6280\u5de7".equals(fuctions.getFuctionName())) {
                    i = new Intent(SchoolFirstPageActivity.this, BusinessSchoolActivity.class);
                    i.putExtra("type", "\u4fe1\u7528\u8d37\u6b3e");
                    startActivity(i);
                }
                break;
            case R.id.lv_articles:
                // The tapped article and its id are stored before the request, because the
                // isOredyBuy callback, btn_sure and the payment result all read them later.
                firstArticle = articles.get(position);
                // this.id is needed because the parameter named id shadows the field.
                this.id = firstArticle.getId();

                if (firstArticle != null) {
                    isOredyBuy(firstArticle.getId());
                } else {
                    Toast.makeText(SchoolFirstPageActivity.this, "\u6682\u65e0\u6700\u65b0\u6587\u7ae0", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onDismiss() {
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * Returns the display height in pixels taken from the context's resource metrics.
     */
    public int getScreenH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Shared by both banners: the caller supplies the banner, click listener, image and title
     * lists, transition class and delay in milliseconds, and the lists are passed by reference.
     */
    public void initBanner(Banner banner, OnBannerClickListener listener, List<String> listUrl, List<String> listTitle, Class<? extends ViewPager.PageTransformer> transformer, int time) {
        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(listUrl);
        //设置banner动画效果
        banner.setBannerAnimation(transformer);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(listTitle);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(time);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);
        //设置点击监听
        banner.setOnBannerClickListener(listener);
        // start is called only after every setting above, so the images, titles and listener are
        // in place when the banner begins.
        banner.start();
    }

    /**
     * 根据每一条目的高度 动态设置ListView
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // A null convertView makes the adapter build a fresh row for each position, so every
            // row is measured on its own.
            View listItem = listAdapter.getView(i, null, listView);
            // Both specs 0 encode MeasureSpec.UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus the gaps between them: three rows of 120px with a 2px divider give 360 + 2 × 2
        // = 364. With zero rows the sum is 0 and the divider term becomes minus one divider
        // height.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));//listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
        // The ListView itself then takes its full content height, so the outer ScrollView does all
        // the scrolling.
        listView.invalidate();
    }

    //显示banner下面的功能图标
    private CommonAdapter<Fuctions> adapter1;
    /**
     * Public list behind adapter1; getFuctions refills it and onItemClick indexes it by position.
     */
    public List<Fuctions> urls1 = new ArrayList<>();

    /**
     * Fetches the shortcut icons with fuctionPositon "10" and refills urls1. There is no empty
     * check, so an empty array leaves the row blank.
     */
    private void getFuctions() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("fuctionPositon", "10");
        params.put("isTest", "1");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(final String result) {
                        try {
                            JSONObject ob1 = new JSONObject(result);
                            JSONArray jsonArray = ob1.getJSONArray("fuctions");
                            urls1.clear();
                            // The adapter is told about the cleared list at once; a second notify
                            // is posted after the refill so the new entries appear.
                            adapter1.notifyDataSetChanged();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Fuctions fuctions = JSON.parseObject(jsonArray.getString(i), Fuctions.class);
                                urls1.add(fuctions);
                            }

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter1.notifyDataSetChanged();
                                }
                            });


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params.getParams());
    }


}
