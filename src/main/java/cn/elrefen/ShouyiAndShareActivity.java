/*
 * Shows a three-tab summary screen whose tab comes from the launching intent's "page" extra. It
 * also loads three totals for the stored merId from the server and shows them in the tab headers.
 * Each tab switch runs through setTabSelection, which recolors the headers, moves the enabled
 * indicator dot and puts a new fragment into R.id.ll_fragment. The field cur is shared state
 * between hideFragments and setTabSelection. It tracks which dot is enabled, so the dots in
 * ll_points must exist before the first tab selection.
 */
package cn.elrefen;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.fragment.CreditCarProfitFragment;
import cn.elrefen.fragment.ShareTotalPeopleFragment;
import cn.elrefen.fragment.XiaKaPeopleFragment;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouyiAndShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from shared preferences under "merId" in initData, and sent as the account key of the
     * summary request.
     */
    private String merId;
    private FragmentManager fragmentManager;

    private LinearLayout ll_tj;
    private LinearLayout ll_xk;
    private LinearLayout ll_fr;

    private TextView tv_share_all;
    private TextView tv_success_all;
    private TextView tv_total_profit;
    private TextView tv_share_all_t;
    private TextView tv_success_all_t;
    private TextView tv_total_profit_t;

    private ShareTotalPeopleFragment shareTotalPeopleFragment;
    private XiaKaPeopleFragment xiaKaPeopleFragment;
    private CreditCarProfitFragment creditCarProfitFragment;

    private LinearLayout ll_points;
    /**
     * Index (0 to 2) of the indicator dot that is enabled now. hideFragments disables this dot
     * first, then setTabSelection enables the new one and stores its index here.
     */
    private int cur = 0;
    /**
     * Tab number 1 to 3 taken from the "page" extra. initData sets cur to page - 1, so for page 2
     * the first setTabSelection(2) disables dot 1 and then enables dot 1 again.
     */
    private int page = 1;
    /**
     * Order matters: initData supplies fragmentManager and page, and initView finds the views,
     * before setting uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouyi_fenxiang);
        initData();
        initView();
        setting();
        getCreditCardPersonList();
    }


    private void initData() {
        fragmentManager = getSupportFragmentManager();
        Bundle bundle = getIntent().getExtras();
        // The extras Bundle is read without a null check, so the launching intent must carry
        // extras.
        page = bundle.getInt("page", 0);
        cur = page - 1;
        merId = sp.getString("merId", "");
    }

    private void initView() {
        ll_points = (LinearLayout) findViewById(R.id.ll_points);

        ll_tj = (LinearLayout) findViewById(R.id.ll_tj);
        ll_xk = (LinearLayout) findViewById(R.id.ll_xk);
        ll_fr = (LinearLayout) findViewById(R.id.ll_fr);

        tv_share_all = (TextView) findViewById(R.id.tv_share_all);
        tv_success_all = (TextView) findViewById(R.id.tv_success_all);
        tv_total_profit = (TextView) findViewById(R.id.tv_total_profit);

        tv_share_all_t = (TextView) findViewById(R.id.tv_share_all_t);
        tv_success_all_t = (TextView) findViewById(R.id.tv_success_all_t);
        tv_total_profit_t = (TextView) findViewById(R.id.tv_total_profit_t);
    }



    /**
     * initRound has to run before setTabSelection(page), because both hideFragments and the tab
     * cases index into the children of ll_points.
     */
    private void setting() {
        initRound();
        ll_tj.setOnClickListener(this);
        ll_xk.setOnClickListener(this);
        ll_fr.setOnClickListener(this);

        setTabSelection(page);
    }

    /**
     * Adds three 30x30 px dots to ll_points, with a 30 px left margin on every dot but the first.
     * All start disabled, and setTabSelection enables the one for the chosen tab.
     */
    private void initRound() {
        for (int i = 0; i < 3; i++) {
            View v = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(30, 30);
            if (i != 0) {
                layoutParams.leftMargin = 30;
            }
            v.setLayoutParams(layoutParams);
            v.setEnabled(false);
            v.setBackgroundResource(R.drawable.point_background_select);
            ll_points.addView(v);
        }
    }


    /**
     * Maps each header to its tab number: ll_tj to 1, ll_xk to 2, ll_fr to 3.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fr:
                setTabSelection(3);
                break;
            case R.id.ll_xk:
                setTabSelection(2);
                break;
            case R.id.ll_tj:
                setTabSelection(1);
                break;
        }
    }

    /**
     * 根据传入的tabState来设置选中的tab
     */
    public void setTabSelection(int tabState) {
        // 开始一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 隐藏所有Fragment
        hideFragments(transaction);
        // Header colors change in the same call as the content swap, so the highlighted header
        // always matches the fragment being shown.
        setChoseStatus(tabState);

        // Each case builds a new fragment and replaces whatever is in R.id.ll_fragment. The field
        // keeps a reference so that a later hideFragments can hide it. Example: on tab 2, tapping
        // ll_fr disables dot 1, enables dot 2 and sets cur to 2. A value outside 1 to 3 leaves the
        // container and cur as they were, with no dot enabled.
        switch (tabState) {
            case 1:
                cur = 0;
                ll_points.getChildAt(0).setEnabled(true);
                shareTotalPeopleFragment = new ShareTotalPeopleFragment();
                transaction.replace(R.id.ll_fragment, shareTotalPeopleFragment);
                break;
            case 2:
                cur = 1;
                ll_points.getChildAt(1).setEnabled(true);
                xiaKaPeopleFragment = new XiaKaPeopleFragment();
                transaction.replace(R.id.ll_fragment, xiaKaPeopleFragment);
                break;
            case 3:
                cur = 2;
                ll_points.getChildAt(2).setEnabled(true);
                creditCarProfitFragment = new CreditCarProfitFragment();
                transaction.replace(R.id.ll_fragment, creditCarProfitFragment);
                break;
        }
        transaction.commit();

    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Disables the dot for the tab being left. Fragment fields that have never been created
        // are still null and are skipped.
        ll_points.getChildAt(cur).setEnabled(false);
        if (shareTotalPeopleFragment != null) {
            transaction.hide(shareTotalPeopleFragment);
        }
        if (xiaKaPeopleFragment != null) {
            transaction.hide(xiaKaPeopleFragment);
        }
        if (creditCarProfitFragment != null) {
            transaction.hide(creditCarProfitFragment);
        }
    }


    /**
     * 信用卡 分享统计
     */
    private void getCreditCardPersonList() {
        // The request sends merId plus a fixed profitType of "2" to getTotalMsg.jhtml. It runs
        // once, from onCreate, and tab switches do not reload it.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("profitType", "2");
        String url = ServerAddress.getDzswServerAddress() + "getTotalMsg.jhtml";
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        // optString returns an empty string for any missing key, so a missing
                        // field shows only its suffix. A body that is not JSON leaves all three
                        // texts as they were.
                        try {
                            JSONObject response1 = new JSONObject(response);
                            String shareCount = response1.optString("shareCount");
                            String applyCount = response1.optString("applyCount");
                            String sum = response1.optString("sum");

                            // The values are shown as received, with no numeric parsing: both
                            // counts get the "(人)" suffix and the sum gets "(分)".
                            tv_share_all.setText(shareCount + "(人)" );
                            tv_success_all.setText(applyCount + "(人)");
                            tv_total_profit.setText(sum + "(分)" );

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, param.getParams());
    }

    /**
     * The selected header gets a blue_xyk background with its value and label text in white. The
     * other two get a white background with blue_xyk text. Example: tabState 2 turns ll_xk blue
     * with white tv_success_all and tv_success_all_t. Other values change nothing.
     */
    public void setChoseStatus(int tabState) {
        switch (tabState) {
            case 1:
                ll_tj.setBackgroundColor(getResources().getColor(R.color.blue_xyk));
                ll_xk.setBackgroundColor(getResources().getColor(R.color.white));
                ll_fr.setBackgroundColor(getResources().getColor(R.color.white));

                tv_share_all.setTextColor(getResources().getColor(R.color.white));
                tv_success_all.setTextColor(getResources().getColor(R.color.blue_xyk));
                tv_total_profit.setTextColor(getResources().getColor(R.color.blue_xyk));

                tv_share_all_t.setTextColor(getResources().getColor(R.color.white));
                tv_success_all_t.setTextColor(getResources().getColor(R.color.blue_xyk));
                tv_total_profit_t.setTextColor(getResources().getColor(R.color.blue_xyk));
                break;
            case 2:
                ll_tj.setBackgroundColor(getResources().getColor(R.color.white));
                ll_xk.setBackgroundColor(getResources().getColor(R.color.blue_xyk));
                ll_fr.setBackgroundColor(getResources().getColor(R.color.white));

                tv_share_all.setTextColor(getResources().getColor(R.color.blue_xyk));
                tv_success_all.setTextColor(getResources().getColor(R.color.white));
                tv_total_profit.setTextColor(getResources().getColor(R.color.blue_xyk));

                tv_share_all_t.setTextColor(getResources().getColor(R.color.blue_xyk));
                tv_success_all_t.setTextColor(getResources().getColor(R.color.white));
                tv_total_profit_t.setTextColor(getResources().getColor(R.color.blue_xyk));
                break;
            case 3:
                ll_tj.setBackgroundColor(getResources().getColor(R.color.white));
                ll_xk.setBackgroundColor(getResources().getColor(R.color.white));
                ll_fr.setBackgroundColor(getResources().getColor(R.color.blue_xyk));

                tv_share_all.setTextColor(getResources().getColor(R.color.blue_xyk));
                tv_success_all.setTextColor(getResources().getColor(R.color.blue_xyk));
                tv_total_profit.setTextColor(getResources().getColor(R.color.white));

                tv_share_all_t.setTextColor(getResources().getColor(R.color.blue_xyk));
                tv_success_all_t.setTextColor(getResources().getColor(R.color.blue_xyk));
                tv_total_profit_t.setTextColor(getResources().getColor(R.color.white));

                break;
        }

    }
}
