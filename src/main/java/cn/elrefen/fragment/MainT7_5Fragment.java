/*
 * Builds a screen whose collapsing app bar swaps between a large and a small pseudo toolbar and
 * fades mask views while scrolling, and asks the server whether the stored channel already has a
 * merchant entry so a button can be labelled to match. onCreateView inflates the layout and opens
 * the "akypos" preferences. It then runs initView before setting, because setting registers
 * listeners on the views that initView looks up, and it sends the server request last.
 * onOffsetChanged turns each scroll offset into three alpha values, and every mask takes only the
 * RGB channels of mMaskColor. The response handler writes isEsixt and the button text.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.squareup.okhttp.Request;

import org.json.JSONObject;

public class MainT7_5Fragment extends Fragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    private View t7_5Layout;

    /**
     * Only its red, green and blue channels are used; its own alpha is ignored because each mask
     * gets an alpha computed from the scroll offset in onOffsetChanged.
     */
    private int mMaskColor;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private AppBarLayout abl_bar;
    private View include_toolbar_search;
    private View include_toolbar_small;
    private View v_toolbar_search_mask;
    private View v_title_big_mask;
    private View v_toolbar_small_mask;
    private TextView tv_create_mp;
    private TextView tv_tosearch;
    private TextView tv_search_big;
    private SharedPreferences sharedPreferences;
    private Intent intent;
    //是否已入驻
    private int isEsixt = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        t7_5Layout = inflater.inflate(R.layout.fragment_maint7_5_wmp, container, false);
        // channelId, which saveOrUpdateMember sends, is read from this preference file, so the
        // file must be opened before that call below.
        sharedPreferences = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        // initView must come first: setting calls methods on the views it assigns, and those
        // fields are still null before it runs.
        initView();
        setting();
        //检测用户是否有入驻商家
        saveOrUpdateMember();
        return t7_5Layout;
    }

    private void initView() {
        abl_bar = (AppBarLayout) t7_5Layout.findViewById(R.id.abl_bar);
        //uppbarLayout的子View 伪标题栏View
        // 以及标题栏遮罩View
        include_toolbar_search = t7_5Layout.findViewById(R.id.include_toolbar_search);
        include_toolbar_small = t7_5Layout.findViewById(R.id.include_toolbar_small);
        v_toolbar_search_mask = t7_5Layout.findViewById(R.id.v_toolbar_search_mask);
        v_title_big_mask = t7_5Layout.findViewById(R.id.v_title_big_mask);
        v_toolbar_small_mask = t7_5Layout.findViewById(R.id.v_toolbar_small_mask);

        // These two text views are searched inside their include containers rather than the whole
        // layout, so the containers must be found first.
        tv_create_mp = (TextView) include_toolbar_search.findViewById(R.id.tv_create_mp);
        tv_tosearch = (TextView) include_toolbar_small.findViewById(R.id.tv_tosearch);
        tv_search_big = (TextView) t7_5Layout.findViewById(R.id.tv_search_big);

    }

    private void setting() {
        abl_bar.addOnOffsetChangedListener(this);
        tv_create_mp.setOnClickListener(this);
        tv_tosearch.setOnClickListener(this);
        tv_search_big.setOnClickListener(this);
    }

    /**
     * 用于改变toobar和title mask透明度的方法
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        Log.d("aaa", "verticalOffset=" + verticalOffset);

        // AppBarLayout reports 0 when fully expanded and negative values as it collapses; the
        // absolute value makes every formula below grow with the distance scrolled.
        verticalOffset = Math.abs(verticalOffset);

        int totalScrollRange = appBarLayout.getTotalScrollRange();
        // Example at offset 60: alpha is 60, alphaSearch is 120, and alphaSmall becomes
        // 200-60=140, doubled to 280 and capped to 255; at offset 150 they are 150, 255 and 100.
        int alpha = Math.min(verticalOffset, 255);
        int alphaSearch = Math.min(2 * verticalOffset, 255);
        int alphaSmall = 200 - verticalOffset;
        if (alphaSmall < 0) {
            alphaSmall = 0;
        }
        // The small mask stays fully opaque up to offset 72 (2*128 capped to 255), then loses 2
        // per pixel and reaches 0 at offset 200; the clamp above keeps larger offsets at 0 instead
        // of negative.
        alphaSmall = Math.min(2 * alphaSmall, 255);

        //背景透明度
        int colorTitle = Color.argb(alpha, Color.red(mMaskColor), Color.green(mMaskColor), Color.blue(mMaskColor));
        int colorSearch = Color.argb(alphaSearch, Color.red(mMaskColor), Color.green(mMaskColor), Color.blue(mMaskColor));
        int colorSearchSmall = Color
                .argb(alphaSmall, Color.red(mMaskColor), Color.green(mMaskColor), Color.blue(mMaskColor));

        //伪标题切换
        if (verticalOffset <= totalScrollRange / 2) {
            // Up to half the scroll range (integer division, so a range of 301 switches after 150)
            // the large search bar and its mask are shown; past it the small bar replaces it and
            // only the small mask is updated.
            include_toolbar_search.setVisibility(View.VISIBLE);
            include_toolbar_small.setVisibility(View.GONE);
            v_toolbar_search_mask.setBackgroundColor(colorSearch);

        } else {
            include_toolbar_search.setVisibility(View.GONE);
            include_toolbar_small.setVisibility(View.VISIBLE);
            v_toolbar_small_mask.setBackgroundColor(colorSearchSmall);
        }
        //标题透明度变化
        v_title_big_mask.setBackgroundColor(colorTitle);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * 查询当前渠道是否已入驻商户，并据此设置按钮文字
     */

    private void saveOrUpdateMember() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        // A missing channelId is still sent, as an empty string.
        params.put("channelId", sharedPreferences.getString("channelId", ""));

        String savePriceUrl = ServerAddress.getDzswServerAddress() + "saveOrUpdateMember.jhtml";
        // Asynchronous post; onError ignores failures, so the button keeps the text it already
        // had.
        OkHttpClientManager.postAsyn(savePriceUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {

                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    String resultmsg = json.optString("message");
                    // isEsixt is stored before the code is checked, so a non-success reply also
                    // overwrites it, with 0 when the key is absent.
                    isEsixt = json.optInt("isEsixt");
                    // The label changes only on code "000"; any other code, or a body that is not
                    // JSON, leaves it untouched.
                    if ("000".equals(code)) {
                        //已入驻
                        if (isEsixt == 1) {
                            // isEsixt 1 means the channel already has a merchant, so the button
                            // reads 详情 (details); any other value gives 入驻 (register).
                            tv_create_mp.setText("详情");
                        } else {
                            tv_create_mp.setText("入驻");
                        }
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON lands here and is only printed.
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }


}
