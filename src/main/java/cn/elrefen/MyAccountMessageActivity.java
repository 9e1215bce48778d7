/*
 * Shows the account screen: a row of entry panels that open other screens, and an auto-playing
 * image banner filled from the server. onCreate reads merId, binds the views, wires the clicks,
 * then posts the banner request. The response fills three parallel lists and messages the handler,
 * which sizes and starts the banner on the activity's thread. Banner taps read back from the same
 * lists, so an entry's icon, title and link share one index.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import cn.elrefen.eneity.Fuctions;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.GlideImageLoader;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountMessageActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_sxyjifen, ll_yuer, ll_gulijin, ll_jilijin,ll_jifen;
    private Banner banner1;
    private OnBannerClickListener bannerListener1;
    /**
     * Fetched banner entries. Index i here, in mImageUrl1 and in mImageTitle1 all come from the
     * same server entry, and the click listener relies on that.
     */
    private List<Fuctions> urls1 = new ArrayList<>();
    //图片属性集合
    private List<String> mImageUrl1 = new ArrayList<>();
    private List<String> mImageTitle1 = new ArrayList<>();

    private Intent intent;
    private String merId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // initData must run first so bannerListener1 exists before the handler hands it to the
        // banner. initView must run before setting, which uses the bound panels.
        initData();
        initView();
        setting();
        // 获取轮播图片
        getBannerImages();
    }

    private void initData() {
        bannerListener1 = new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // The banner position is treated as one-based: a tap reported as 1 becomes index 0
                // in urls1, while 0 becomes -1 and is ignored.
                position = position - 1;
                if (position < 0) {
                    return;
                } else {
                    Fuctions fuctions = urls1.get(position);
                    fuctions.getFuctionName();

                    // A request type of "0" makes the entry open nothing.
                    if (fuctions.getRequestType().equals("0")) {
                        return;
                    } else {

                        String url = fuctions.getUrl();
                        if (url == null || "".equals(url)) {
                            return;
                        }

                        String nurl;
                        // When the mark flag is "1", merId is joined with '&', so a link "p?a=1"
                        // with merId M becomes "p?a=1&merId=M". That join fits links that already
                        // carry a query string.
                        if (fuctions.getIsMark().equals("1")) {
                            nurl = url + "&merId=" + merId;
                        } else {
                            nurl = url;
                        }

                        intent = new Intent(MyAccountMessageActivity.this, WebViewNoSessionActivity.class);
                        intent.putExtra("url", nurl);
                        intent.putExtra("title", fuctions.getFuctionName());
                        startActivity(intent);
                    }
                }
            }
        };

        // Read here but used only when a banner tap or the ll_jilijin panel fires, after onCreate
        // has finished; an unset key gives an empty string.
        merId = sp.getString("merId", "");
    }

    private void initView() {
        banner1 = (Banner) findViewById(R.id.banner1);
        ll_sxyjifen = (LinearLayout) findViewById(R.id.ll_sxyjifen);
        ll_yuer = (LinearLayout) findViewById(R.id.ll_yuer);
        ll_gulijin = (LinearLayout) findViewById(R.id.ll_gulijin);
        ll_jilijin = (LinearLayout) findViewById(R.id.ll_jilijin);
        ll_jifen = (LinearLayout) findViewById(R.id.ll_jifen);
    }

    private void setting() {
        ll_yuer.setOnClickListener(this);
        ll_gulijin.setOnClickListener(this);
        ll_jilijin.setOnClickListener(this);
        ll_jifen.setOnClickListener(this);

        // The ll_sxyjifen panel is made visible only when this preference is exactly "1"; any
        // other value leaves the layout's own visibility.
        String isSxy = sp.getString("is_sxy", "");
        if("1".equals(isSxy)){
            ll_sxyjifen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the banner query asynchronously. onError does nothing, so after a failed request the
     * banner is never started.
     */
    private void getBannerImages() {
        final OkHttpClientManager.Param p = new OkHttpClientManager.Param();
        p.put("fuctionPositon", "13");
        p.put("isTest", "1");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
                        + "getAppInfoListForPageToApp.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject j = new JSONObject(response);
                            JSONArray fuctions = j.getJSONArray("fuctions");

                            // The lists are cleared only after the reply parsed as an object with
                            // a "fuctions" array, so a malformed reply leaves them as they were.
                            urls1.clear();
                            mImageUrl1.clear();
                            mImageTitle1.clear();

                            // With an empty array the lists stay cleared but no message is sent,
                            // so the banner is not rebuilt.
                            if (fuctions.length() > 0) {
                                for (int i = 0; i < fuctions.length(); i++) {
                                    String s = fuctions.getString(i);
                                    Fuctions fuction = com.alibaba.fastjson.JSON.parseObject(s, Fuctions.class);

                                    urls1.add(fuction);
                                    mImageUrl1.add(fuction.getFuctionIcon());
                                    mImageTitle1.add(fuction.getFuctionName());
                                }
                                // The banner is touched only through the handler, which was
                                // created with the activity and so handles messages on that
                                // thread.
                                handler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, p.getParams());
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int height;
            if (msg.what == 0) {
                // Banner height is one fifth of the screen height; for example, 1920 px gives 384
                // px.
                height = AndroidToolBox.getScreenHeight(MyAccountMessageActivity.this) / 5;
                initBanner(banner1, bannerListener1, mImageUrl1, mImageTitle1, height);
            }
        }
    };

    private void initBanner(Banner banner, OnBannerClickListener bannerListener, List<String> mImageUrl, List<String> mImageTitle, int height) {
        // Width fills the parent; these params assume the banner sits inside a LinearLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        banner.setLayoutParams(lp);

        //设置banner样式
        banner.setBannerStyle(1);

        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());

        //设置图片集合
        banner.setImages(mImageUrl);

        //设置banner动画效果
        banner.setBannerAnimation(Transformer.CubeOut);

        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(mImageTitle);

        //设置自动轮播
        banner.isAutoPlay(true);

        //设置轮播时间
        banner.setDelayTime(3000);

        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);

        //设置监听事件
        banner.setOnBannerClickListener(bannerListener);

        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_yuer:
                intent = new Intent(this, Liq1Activity.class);
                startActivity(intent);
                break;

            case R.id.ll_gulijin:
                intent = new Intent(this, ShouYiActivityOld.class);
                startActivity(intent);
                break;

            case R.id.ll_jilijin:
                intent = new Intent(this, WebViewActivity.class);
                // merId is appended as the last parameter, so an empty merId leaves the link
                // ending in "merId=".
                String url = "https://ak.example/mobile/ss/extSysLogin.do?agentId=YOUR_AGENT_ID&extSysId=0040&merId=" + merId;
                intent.putExtra("url", url);
                intent.putExtra("title", "鼓励金");
                startActivity(intent);
                break;

            case R.id.ll_jifen:
                intent = new Intent(this, YanSchoolScoreManageActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

}
