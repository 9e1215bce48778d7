/*
 * Shows the user's orders under five tabs, each tab a new AllOwnerOrderListFragment that gets its
 * statusId through its arguments. setting opens tab 1 and registers the clicks. setTabSelection
 * resets every tab's text and underline colors, highlights the chosen tab and swaps its fragment
 * into fragment_container in one transaction. currentPage remembers the open tab, so tapping that
 * tab again does nothing.
 */
package cn.elrefen;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.fragment.AllOwnerOrderListFragment;

/**
 * @功能简介:我的订单
 **/
public class OwnerShopGoodsOrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_back;

    private LinearLayout ll_all;
    private LinearLayout ll_dfh;
    private LinearLayout ll_dfk;
    private LinearLayout ll_dsh;
    private LinearLayout ll_ywc;

    private TextView tv_all;//全部
    private TextView tv_dfh;//待发货
    private TextView tv_dfk;//待付款
    private TextView tv_dsh;//待收货
    private TextView tv_ywc;//已完成

    /**
     * Underline bars below each tab label; their background color marks the selected tab.
     */
    private TextView tv_all_bg;
    private TextView tv_dfh_bg;
    private TextView tv_dfk_bg;
    private TextView tv_dsh_bg;
    private TextView tv_ywc_bg;

    private TextView tv_dfh_num;
    private TextView tv_dfk_num;
    private TextView tv_dsh_num;
    private TextView tv_ywc_num;

    private FragmentManager fragmentManager;//声明一个Fragment管理器
    private Bundle bundle;
    /**
     * Index 1 to 5 of the open tab; it stays 0 until setting selects tab 1.
     */
    private int currentPage = 0;//记录当前页面位置
    private AllOwnerOrderListFragment goodsListFragment1;
    private AllOwnerOrderListFragment goodsListFragment2;
    private AllOwnerOrderListFragment goodsListFragment3;
    private AllOwnerOrderListFragment goodsListFragment4;
    private AllOwnerOrderListFragment goodsListFragment5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_shop_goods);
        // initData must run before setting, because setTabSelection needs fragmentManager.
        initData();
        ininView();
        setting();
    }

    public void initData() {
        fragmentManager = getSupportFragmentManager();
    }

    public void ininView() {
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_dfh = (TextView) findViewById(R.id.tv_dfh);
        tv_dfk = (TextView) findViewById(R.id.tv_dfk);
        tv_dsh = (TextView) findViewById(R.id.tv_dsh);
        tv_ywc = (TextView) findViewById(R.id.tv_ywc);
        tv_back = (TextView) findViewById(R.id.tv_back);

        tv_all_bg = (TextView) findViewById(R.id.tv_all_bg);
        tv_dfh_bg = (TextView) findViewById(R.id.tv_dfh_bg);
        tv_dfk_bg = (TextView) findViewById(R.id.tv_dfk_bg);
        tv_dsh_bg = (TextView) findViewById(R.id.tv_dsh_bg);
        tv_ywc_bg = (TextView) findViewById(R.id.tv_ywc_bg);

        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_dfh = (LinearLayout) findViewById(R.id.ll_dfh);
        ll_dfk = (LinearLayout) findViewById(R.id.ll_dfk);
        ll_dsh = (LinearLayout) findViewById(R.id.ll_dsh);
        ll_ywc = (LinearLayout) findViewById(R.id.ll_ywc);

        tv_dfh_num = (TextView) findViewById(R.id.tv_dfh_num);
        tv_dfk_num = (TextView) findViewById(R.id.tv_dfk_num);
        tv_dsh_num = (TextView) findViewById(R.id.tv_dsh_num);
        tv_ywc_num = (TextView) findViewById(R.id.tv_ywc_num);
    }

    public void setting() {
        // Opens the all-orders tab on entry, which builds its fragment with an empty statusId.
        setTabSelection(1);

        ll_all.setOnClickListener(this);
        ll_dfh.setOnClickListener(this);
        ll_dfk.setOnClickListener(this);
        ll_dsh.setOnClickListener(this);
        ll_ywc.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    //初始化全部tab
    private void clearSelection() {
        tv_all.setTextColor(getResources().getColor(R.color.black));
        tv_dfh.setTextColor(getResources().getColor(R.color.black));
        tv_dfk.setTextColor(getResources().getColor(R.color.black));
        tv_dsh.setTextColor(getResources().getColor(R.color.black));
        tv_ywc.setTextColor(getResources().getColor(R.color.black));

        // Every bar is painted white here, and setTabSelection then recolors only the selected
        // one.
        tv_all_bg.setBackgroundColor(getResources().getColor(R.color.whilte));
        tv_dfh_bg.setBackgroundColor(getResources().getColor(R.color.whilte));
        tv_dfk_bg.setBackgroundColor(getResources().getColor(R.color.whilte));
        tv_dsh_bg.setBackgroundColor(getResources().getColor(R.color.whilte));
        tv_ywc_bg.setBackgroundColor(getResources().getColor(R.color.whilte));
    }

    //全部隐藏fragment
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments created so far are hidden; the slots of tabs never opened are still null.
        if (goodsListFragment1 != null) {
            transaction.hide(goodsListFragment1);
        }
        if (goodsListFragment2 != null) {
            transaction.hide(goodsListFragment2);
        }
        if (goodsListFragment3 != null) {
            transaction.hide(goodsListFragment3);
        }
        if (goodsListFragment4 != null) {
            transaction.hide(goodsListFragment4);
        }
        if (goodsListFragment5 != null) {
            transaction.hide(goodsListFragment5);
        }
    }

    /**
     * An index outside 1 to 5 still clears the highlight, records currentPage and hides the
     * current fragment, but adds none.
     */
    private void setTabSelection(int index) {
        currentPage = index;
        clearSelection();//设置背景
        FragmentTransaction transaction = fragmentManager.beginTransaction();//开启事务
        hideFragments(transaction);//隐藏所有fragment
        Bundle bundle;
        switch (index) {
            case 1:
                //设置tab状态为选中状态
                tv_all_bg.setBackgroundColor(getResources().getColor(R.color.all_page_bg));
                tv_all.setTextColor(getResources().getColor(R.color.all_page_bg));
                // Each selection builds a new fragment instead of reusing the stored one, so
                // switching back to a tab gives a new fragment rather than the earlier one with
                // its state.
                goodsListFragment1 = new AllOwnerOrderListFragment();
                bundle = new Bundle();
                // statusId per tab: "全部" sends "", 待发货 "3", 待付款 "1", 待收货 "4" and 已完成 "6".
                bundle.putString("statusId","");
                goodsListFragment1.setArguments(bundle);
                // replace removes the fragments currently in fragment_container and adds this one,
                // so only the new tab's list stays in the container.
                transaction.replace(R.id.fragment_container, goodsListFragment1);
                break;
            case 2:
                //设置tab状态为选中状态
                tv_dfh_bg.setBackgroundColor(getResources().getColor(R.color.all_page_bg));
                tv_dfh.setTextColor(getResources().getColor(R.color.all_page_bg));
                goodsListFragment2 = new AllOwnerOrderListFragment();
                bundle = new Bundle();
                bundle.putString("statusId","3");
                goodsListFragment2.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment2);
                break;
            case 3:
                //设置tab状态为选中状态
                tv_dfk_bg.setBackgroundColor(getResources().getColor(R.color.all_page_bg));
                tv_dfk.setTextColor(getResources().getColor(R.color.all_page_bg));
                goodsListFragment3 = new AllOwnerOrderListFragment();
                bundle = new Bundle();
                bundle.putString("statusId","1");
                goodsListFragment3.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment3);
                break;
            case 4:
                //设置tab状态为选中状态
                tv_dsh_bg.setBackgroundColor(getResources().getColor(R.color.all_page_bg));
                tv_dsh.setTextColor(getResources().getColor(R.color.all_page_bg));
                goodsListFragment4 = new AllOwnerOrderListFragment();
                bundle = new Bundle();
                bundle.putString("statusId","4");
                goodsListFragment4.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment4);
                break;
            case 5:
                //设置tab状态为选中状态
                tv_ywc_bg.setBackgroundColor(getResources().getColor(R.color.all_page_bg));
                tv_ywc.setTextColor(getResources().getColor(R.color.all_page_bg));
                goodsListFragment5 = new AllOwnerOrderListFragment();
                bundle = new Bundle();
                bundle.putString("statusId","6");
                goodsListFragment5.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment5);
                break;
        }
        // Nothing changes on screen until commit, and the transaction runs after this call
        // returns.
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        int ids = v.getId();
        switch (ids) {
            case R.id.ll_all:
                // Skips reselecting the open tab, which would otherwise rebuild its fragment.
                if (currentPage == 1) {//设置重复点击无效
                    return;
                }
                setTabSelection(1);
                break;
            case R.id.ll_dfh://待发货
                if (currentPage == 2) {
                    return;
                }
                setTabSelection(2);
                break;
            case R.id.ll_dfk://待付款
                if (currentPage == 3) {
                    return;
                }
                setTabSelection(3);
                break;
            case R.id.ll_dsh://待收货
                if (currentPage == 4) {
                    return;
                }
                setTabSelection(4);
                break;
            case R.id.ll_ywc://已完成
                if (currentPage == 5) {
                    return;
                }
                setTabSelection(5);
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
