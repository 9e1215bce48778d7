/*
 * Builds a loan application screen with a banner carousel filled from one server call and a list
 * of loan platforms filled from another. onCreate reads merId, creates the lists and the adapter,
 * binds the adapter to the ListView, and then fires both asynchronous POST requests. getLoanList
 * appends parsed DaiKuanPlatform objects to the list the adapter already holds and then refreshes
 * it. getPlatforms fills urls, mImageUrl and mImageTitle in step from the "fuctions" array and
 * configures the banner through the handler. The banner click listener maps a clicked position
 * back onto those parallel lists by index.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import cn.elrefen.adapder.LoanAdapter;
import cn.elrefen.eneity.DaiKuanPlatform;
import cn.elrefen.eneity.Fuctions;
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

public class DaiKuanApplyActivity extends BaseActivity {
    private Banner banner;

    /**
     * Read from preferences in initData and appended to banner links whose isMark is "1".
     */
    private String merId;
    //banner的图片连接
    private ArrayList<String> mImageUrl = null;
    //banner的标题
    private ArrayList<String> mImageTitle = null;
    //banner的监听
    private OnBannerClickListener bannerListener;

    private ListView lv_daikuan;
    private LoanAdapter adapter;
    /**
     * The same list instance is handed to LoanAdapter, so adding to it and then notifying the
     * adapter updates the list view.
     */
    private List<DaiKuanPlatform> daiKuanPlatforms;

    /**
     * Created while the activity is constructed, so runnables posted to it run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Parallel to mImageUrl and mImageTitle: entry i of each list describes the same banner item.
     */
    private List<Fuctions> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daikuan_apply);
        // The order matters: initData creates the adapter that setting binds to the view found in
        // initView, and the requests start last so their callbacks find the lists and views ready.
        initData();
        initView();
        setting();
        getLoanList();
        getPlatforms();
    }

    private void initData() {
        // Defaults to an empty string, so a user without a stored merId gets "&merId=" with no
        // value.
        merId = sp.getString("merId","");
        mImageUrl = new ArrayList<>();
        mImageTitle = new ArrayList<>();
        daiKuanPlatforms = new ArrayList<>();
        urls = new ArrayList<>();

        bannerListener = new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // Banner positions are one ahead of the list indexes. For example, position 1 maps
                // to urls[0]; a position of 0 gives -1 and is ignored.
                int index = position - 1;
                if (index >= 0) {
                    //具体的跳转连接
                    String path = urls.get(index).getUrl();
                    // A null or empty link leaves the click without effect.
                    if (path != null && !path.equals("")) {
                        //判断该项目是否需要带上merId
                        if (urls.get(index).getIsMark().equals("1")) {
                            path += "&merId=" + merId;
                        }

                        Intent intent = new Intent(DaiKuanApplyActivity.this, WebViewActivity.class);
                        intent.putExtra("url", path);
                        // The title comes from the same index of mImageTitle, which relies on the
                        // lists being filled in step.
                        intent.putExtra("title", mImageTitle.get(index));
                        startActivity(intent);
                    }

                }
            }
        };

        adapter = new LoanAdapter(this, daiKuanPlatforms, 1);
    }

    private void initView() {
        banner = (Banner) findViewById(R.id.banner);
        lv_daikuan = (ListView) findViewById(R.id.lv_daikuan);
    }

    private void setting() {
        lv_daikuan.setAdapter(adapter);
    }

    private void getLoanList() {
        // No parameters are added, so the request carries an empty parameter set.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getLoanListMessage.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                try {
                    // The body must be a top-level JSON array. Any other shape throws a
                    // JSONException, which is printed, and the list stays unchanged.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is turned back into a string and parsed by fastjson
                            // into a DaiKuanPlatform.
                            DaiKuanPlatform daiKuanPlatform = JSON.parseObject(jsonArray.getString(i), DaiKuanPlatform.class);
                            daiKuanPlatforms.add(daiKuanPlatform);
                        }
                        // The adapter is refreshed only when at least one platform was added.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, param.getParams());
    }

    private void getPlatforms() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("fuctionPositon", "5");
        param.put("isTest", "1");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    // A missing "fuctions" key throws a JSONException, and the banner is left
                    // unconfigured.
                    JSONArray jsonArray = res.getJSONArray("fuctions");
                    // Only the image and title lists are cleared here; urls keeps growing with
                    // each parsed item.
                    mImageUrl.clear();
                    mImageTitle.clear();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Fuctions fuction = JSON.parseObject(jsonArray.getString(i), Fuctions.class);
                            urls.add(fuction);
                            mImageUrl.add(fuction.getFuctionIcon());
                            mImageTitle.add(fuction.getFuctionName());
                        }
                        // View setup is posted to the handler so the banner is touched from the
                        // thread that owns it.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //设置banner样式
                                banner.setBannerStyle(5);
                                //设置图片加载器
                                banner.setImageLoader(new GlideImageLoader());
                                //设置图片集合
                                banner.setImages(mImageUrl);
                                //设置banner动画效果
                                banner.setBannerAnimation(Transformer.ZoomOut);
                                //设置标题集合（当banner样式有显示title时）
                                banner.setBannerTitles(mImageTitle);
                                //设置自动轮播
                                banner.isAutoPlay(true);
                                //设置轮播时间
                                banner.setDelayTime(3000);
                                //设置指示器位置（当banner模式中有指示器时）
                                banner.setIndicatorGravity(6);
                                //设置点击事件，下标是从1开始
                                banner.setOnBannerClickListener(bannerListener);

                                // Called only after every option has been set, so the carousel
                                // starts with the images, titles and listener in place.
                                banner.start();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }
}
