/*
 * Hosts an article fragment under a collapsing app bar and fades colored masks over its title and
 * toolbars as the bar scrolls. onCreate sets the status bar color, registers the activity as the
 * bar's offset listener, reads the mask color, and places a HomePageYSFActicleFragment with main
 * category "-1" in ll_contain. Each offset change recomputes three alphas of that color and
 * switches between the search toolbar and the small toolbar at half the scroll range.
 */
package cn.elrefen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.elrefen.fragment.HomePageYSFActicleFragment;

import com.gyf.barlibrary.ImmersionBar;

public class MTestActivity extends FragmentActivity implements AppBarLayout.OnOffsetChangedListener {

    private AppBarLayout abl_bar;
    private View include_toolbar_search;
    private View include_toolbar_small;
    private View v_toolbar_search_mask;
    private View v_title_big_mask;
    private View v_toolbar_small_mask;
    //toolbar伸缩的渐变色（必须是RGB的值，去掉透明），目前是转成0~200间的透明度；可以自己改
    private int mMaskColor;
    private LinearLayout ll_contain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.blue_dark)
                .init();
        setContentView(R.layout.test_activity);
        abl_bar = (AppBarLayout) findViewById(R.id.abl_bar);
        abl_bar.addOnOffsetChangedListener(this);

        include_toolbar_search = findViewById(R.id.include_toolbar_search);
        include_toolbar_small = findViewById(R.id.include_toolbar_small);
        v_toolbar_search_mask = findViewById(R.id.v_toolbar_search_mask);
        v_title_big_mask = findViewById(R.id.v_title_big_mask);
        v_toolbar_small_mask = findViewById(R.id.v_toolbar_small_mask);

        mMaskColor = getResources().getColor(R.color.blue_dark);

        ll_contain = (LinearLayout) findViewById(R.id.ll_contain);

        HomePageYSFActicleFragment fragment = new HomePageYSFActicleFragment();
        fragment.setMainCategoryId("-1");

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.replace(R.id.ll_contain, fragment);
        transaction.commit();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        Log.d("aaa","verticalOffset="+verticalOffset);
        // verticalOffset is 0 when the bar is fully expanded and becomes negative as it collapses,
        // so its absolute value is the scrolled distance in pixels.
        int offset = Math.abs(verticalOffset);
        int maxOffset = appBarLayout.getTotalScrollRange();

        // The alpha is the offset in pixels, capped at 255 so it stays a valid 0..255 alpha.
        int bigMaskAlpha = Math.min(offset, 255);//0~255
        int bigMaskColor = Color.argb(bigMaskAlpha, Color.red(mMaskColor), Color.green(mMaskColor), Color.blue(mMaskColor));

        // Doubled so that the search-toolbar mask becomes opaque twice as fast: an offset of 100
        // gives 200, and 128 or more gives 255.
        int smallMaskAlpha = Math.min(offset*2, 255);
        int smallMaskColor = Color.argb(smallMaskAlpha, Color.red(mMaskColor), Color.green(mMaskColor), Color.blue(mMaskColor));

        // Clamped at 0, then doubled and capped at 255. The small-toolbar mask fades out as collapse continues:
        // offset 160 gives (200 - 160) * 2 = 80, and offset 200 or more gives 0.
        int itemMaskAlpha = 200-offset;//0~200
        if(itemMaskAlpha<0){//lite会<0
            itemMaskAlpha = 0;
        }
        itemMaskAlpha=Math.min(itemMaskAlpha*2, 255);
        int itemMaskColor = Color.argb(itemMaskAlpha, Color.red(mMaskColor), Color.green(mMaskColor), Color.blue(mMaskColor));


        // With a scroll range of 300, offsets up to 150 show the search toolbar and larger ones
        // show the small toolbar; only the visible toolbar's mask is recolored.
        if(offset<=maxOffset/2){//tollbar隐藏
            include_toolbar_search.setVisibility(View.VISIBLE);
            include_toolbar_small.setVisibility(View.GONE);
            v_toolbar_search_mask.setBackgroundColor(smallMaskColor);
        }else{
            include_toolbar_search.setVisibility(View.GONE);
            include_toolbar_small.setVisibility(View.VISIBLE);
            v_toolbar_small_mask.setBackgroundColor(itemMaskColor);
        }

        // The big title mask is updated on every offset change, whichever branch ran.
        v_title_big_mask.setBackgroundColor(bigMaskColor);
    }
}
