/*
 * Shows seven video-site entries and a back button. Clicking an entry opens
 * WatchTvFirstWebActivity with a fixed site name and page address as its title and url extras.
 * initView must run before setting, because setting registers this activity as the click listener
 * on every view that initView found.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class WatchTVWithOutVipActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private LinearLayout ll_aiqiyi, ll_youku, ll_tengxun, ll_manguo, ll_souhu, ll_bibi,ll_leshi;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_watch_tv);
        initData();
        initView();
        setting();
    }

    private void initData() {

    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        ll_aiqiyi = (LinearLayout) findViewById(R.id.ll_aiqiyi);
        ll_youku = (LinearLayout) findViewById(R.id.ll_youku);
        ll_tengxun = (LinearLayout) findViewById(R.id.ll_tengxun);
        ll_manguo = (LinearLayout) findViewById(R.id.ll_manguo);
        ll_souhu = (LinearLayout) findViewById(R.id.ll_souhu);
        ll_bibi = (LinearLayout) findViewById(R.id.ll_bibi);
        ll_leshi = (LinearLayout) findViewById(R.id.ll_leshi);
    }

    private void setting() {
        img_back.setOnClickListener(this);
        ll_aiqiyi.setOnClickListener(this);
        ll_youku.setOnClickListener(this);
        ll_tengxun.setOnClickListener(this);
        ll_manguo.setOnClickListener(this);
        ll_souhu.setOnClickListener(this);
        ll_bibi.setOnClickListener(this);
        ll_leshi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back button only closes this screen; the other seven cases each launch the web
        // screen with a different fixed name and address.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            // Each case passes the site name for the target screen's title and the mobile page to
            // load there.
            case R.id.ll_aiqiyi:
                //爱奇艺
                startTVActivity("爱奇艺", "https://m.iqiyi.com/");
                break;
            case R.id.ll_youku:
                //优酷视频
                startTVActivity("优酷视频", "https://www.youku.com/");
                break;
            case R.id.ll_tengxun:
                //腾讯视频
                startTVActivity("腾讯视频", "https://m.v.qq.com/");
                break;
            case R.id.ll_manguo:
                //芒果视频
                startTVActivity("芒果视频", "https://m.mgtv.com/channel/home");
                break;
            case R.id.ll_souhu:
                //搜狐视频
                startTVActivity("搜狐视频", "https://m.tv.sohu.com/");
                break;
            case R.id.ll_bibi:
                //哔哩哔哩
                startTVActivity("哔哩哔哩", "https://m.bilibili.com/");
                break;
            case R.id.ll_leshi:
                //乐视视频
                startTVActivity("乐视视频", "http://m.le.com/");
                break;
        }
    }

    /**
     * Reuses the single intent field for each launch, putting the title and url extras under these
     * exact keys before starting the web screen.
     */
    public void startTVActivity(String title, String url) {
        intent = new Intent(this, WatchTvFirstWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

}
