/*
 * Shows a screen with five tabs, each backed by a list fragment filtered by its own statusId
 * value, plus a popup menu opened from the finish button. The onCreate steps run in a fixed order:
 * initData obtains the fragment manager and window attributes, ininView binds the views and builds
 * the popup, and setting opens tab 1 and registers the click listeners. setTabSelection is the one
 * path for switching tabs, and currentPage records which tab is showing. Showing the popup dims
 * the window, and onDismiss restores it; each popup button dismisses the popup, so the dim is
 * always undone.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.fragment.JIQIManageFragment;
import cn.elrefen.util.PopupOrderPriceDetail;

/**
 * Handles clicks for the tabs, the back and finish buttons and the three popup items, and restores
 * the window alpha when the popup closes.
 */
public class JIQIManageActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener{

    private TextView tv_all, tv_dfh, tv_dfk, tv_dsh, tv_ywc, tv_back, tv_finish;
    private TextView tv_all_bg, tv_dfh_bg, tv_dfk_bg, tv_dsh_bg, tv_ywc_bg;
    private LinearLayout ll_all, ll_dfh, ll_dfk, ll_dsh, ll_ywc;
    private TextView tv_dfh_num, tv_dfk_num, tv_dsh_num, tv_ywc_num;
    /**
     * One field per tab (1 to 5), each holding the last fragment built for that tab; they stay
     * null until that tab is first selected.
     */
    private JIQIManageFragment goodsListFragment1;
    private JIQIManageFragment goodsListFragment2;
    private JIQIManageFragment goodsListFragment3;
    private JIQIManageFragment goodsListFragment4;
    private JIQIManageFragment goodsListFragment5;
    private FragmentManager fragmentManager;
    private PopupOrderPriceDetail popupOrderPriceDetail_sxy;
    private android.view.View choseView_sxy;
    private TextView tv_zrjq, tv_zrjl, tv_qx;
    /**
     * Window attributes read once in initData and reused, so the alpha written when the popup
     * opens is the same object that onDismiss resets.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Holds 0 until setting() selects tab 1; onClick compares it with the clicked tab, and the
     * popup's first item uses it to pick a fragment.
     */
    private int currentPage = 0;
    private Bundle bundle;
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiqi_manage);
        // Must run before setting(), because setTabSelection(1) uses fragmentManager to begin a
        // transaction.
        initData();
        ininView();
        setting();
    }

    public void initData() {
        fragmentManager = getSupportFragmentManager();
        lp = getWindow().getAttributes();
    }

    public void ininView() {
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_dfh = (TextView) findViewById(R.id.tv_dfh);
        tv_dfk = (TextView) findViewById(R.id.tv_dfk);
        tv_dsh = (TextView) findViewById(R.id.tv_dsh);
        tv_ywc = (TextView) findViewById(R.id.tv_ywc);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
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
        // The popup layout is inflated without a parent, so its buttons are found on this view
        // rather than through the activity's findViewById.
        choseView_sxy = LayoutInflater.from(this).inflate(R.layout.pop_menu, null);
        tv_zrjq = (TextView) choseView_sxy.findViewById(R.id.tv_zrjq);
        tv_zrjl = (TextView) choseView_sxy.findViewById(R.id.tv_zrjl);
        tv_qx = (TextView) choseView_sxy.findViewById(R.id.tv_qx);
        // The popup wraps the inflated menu view; the 0 and true arguments are passed through to
        // PopupOrderPriceDetail as they stand.
        popupOrderPriceDetail_sxy = new PopupOrderPriceDetail(this, choseView_sxy, 0, true);
    }

    public void setting() {
        // Selects tab 1 before any listener is registered, so the screen opens on the unfiltered
        // list (statusId "").
        setTabSelection(1);
        ll_all.setOnClickListener(this);
        ll_dfh.setOnClickListener(this);
        ll_dfk.setOnClickListener(this);
        ll_dsh.setOnClickListener(this);
        ll_ywc.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        popupOrderPriceDetail_sxy.setOnDismissListener(this);
        tv_zrjq.setOnClickListener(this);
        tv_zrjl.setOnClickListener(this);
        tv_qx.setOnClickListener(this);
    }

    /**
     * Resets all five tabs to black text and an R.color.whilte underline, so the tab selected next
     * is the only one highlighted.
     */
    private void clearSelection() {
        tv_all.setTextColor(getResources().getColor(R.color.black));
        tv_dfh.setTextColor(getResources().getColor(R.color.black));
        tv_dfk.setTextColor(getResources().getColor(R.color.black));
        tv_dsh.setTextColor(getResources().getColor(R.color.black));
        tv_ywc.setTextColor(getResources().getColor(R.color.black));
        tv_all_bg.setBackgroundColor(getResources().getColor(R.color.whilte));
        tv_dfh_bg.setBackgroundColor(getResources().getColor(R.color.whilte));
        tv_dfk_bg.setBackgroundColor(getResources().getColor(R.color.whilte));
        tv_dsh_bg.setBackgroundColor(getResources().getColor(R.color.whilte));
        tv_ywc_bg.setBackgroundColor(getResources().getColor(R.color.whilte));
    }

    /**
     * Hides each tab fragment created so far; the null checks skip tabs that have never been
     * opened.
     */
    private void hideFragments(FragmentTransaction transaction) {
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
     * Each call builds a new fragment for the chosen tab and replaces the container's content, so
     * returning to a tab reloads its list. Tab to statusId: 1→"", 2→"2", 3→"1", 4→"3", 5→"4".
     */
    private void setTabSelection(int topPosition) {
        // Set first so that onClick's same-tab guard and the popup's fragment choice see the new
        // tab even before the transaction commits.
        currentPage = topPosition;
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (topPosition) {
            case 1:
                tv_all_bg.setBackgroundColor(getResources().getColor(R.color.all_page_bg));
                tv_all.setTextColor(getResources().getColor(R.color.all_page_bg));
                goodsListFragment1 = new JIQIManageFragment();
                bundle = new Bundle();
                bundle.putString("statusId", "");
                goodsListFragment1.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment1);
                break;
            case 2:
                tv_dfh_bg.setBackgroundColor(getResources().getColor(R.color.all_page_bg));
                tv_dfh.setTextColor(getResources().getColor(R.color.all_page_bg));
                goodsListFragment2 = new JIQIManageFragment();
                bundle = new Bundle();
                bundle.putString("statusId", "2");
                goodsListFragment2.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment2);
                break;
            case 3:
                tv_dfk_bg.setBackgroundColor(getResources().getColor(R.color.all_page_bg));
                tv_dfk.setTextColor(getResources().getColor(R.color.all_page_bg));
                goodsListFragment3 = new JIQIManageFragment();
                bundle = new Bundle();
                bundle.putString("statusId", "1");
                goodsListFragment3.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment3);
                break;
            case 4:
                tv_dsh_bg.setBackgroundColor(getResources().getColor(R.color.all_page_bg));
                tv_dsh.setTextColor(getResources().getColor(R.color.all_page_bg));
                goodsListFragment4 = new JIQIManageFragment();
                bundle = new Bundle();
                bundle.putString("statusId", "3");
                goodsListFragment4.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment4);
                break;
            case 5:
                tv_ywc_bg.setBackgroundColor(getResources().getColor(R.color.all_page_bg));
                tv_ywc.setTextColor(getResources().getColor(R.color.all_page_bg));
                goodsListFragment5 = new JIQIManageFragment();
                bundle = new Bundle();
                bundle.putString("statusId", "4");
                goodsListFragment5.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment5);
                break;
        }
        // Numbers outside 1 to 5 match no case, so the commit then only hides fragments and clears
        // the highlight.
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_all:
                // Clicking the tab that is already showing returns early, which avoids rebuilding
                // its fragment and reloading its list.
                if (currentPage == 1) {
                    return;
                }
                setTabSelection(1);
                break;
            case R.id.ll_dfh:
                if (currentPage == 2) {
                    return;
                }

                setTabSelection(2);
                break;
            case R.id.ll_dfk:
                if (currentPage == 3) {
                    return;
                }
                setTabSelection(3);
                break;
            case R.id.ll_dsh:
                if (currentPage == 4) {
                    return;
                }
                setTabSelection(4);
                break;
            case R.id.ll_ywc:
                if (currentPage == 5) {
                    return;
                }
                setTabSelection(5);
                break;
            case R.id.tv_finish:
                // Dims the activity to 40% opacity behind the popup; onDismiss sets it back to 1.
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);

                popupOrderPriceDetail_sxy.showUp(tv_finish);
                break;
            case R.id.tv_back:
                finish();
                break;
            // Calls zhuanrang on the fragment for tab 1, 2 or 3 only when that tab is current; on
            // tab 4 or 5 no fragment method runs and the popup is just dismissed.
            case R.id.tv_zrjq:
                if (goodsListFragment1 != null && currentPage == 1) {
                    goodsListFragment1.zhuanrang();
                }
                if (goodsListFragment2 != null && currentPage == 2) {
                    goodsListFragment2.zhuanrang();
                }
                if (goodsListFragment3 != null && currentPage == 3) {
                    goodsListFragment3.zhuanrang();
                }
                popupOrderPriceDetail_sxy.dismiss();
                break;
            case R.id.tv_zrjl:
                // Opens InvestmentReportListActivity while this screen stays on the back stack,
                // then closes the popup.
                intent = new Intent(JIQIManageActivity.this, InvestmentReportListActivity.class);
                startActivity(intent);
                popupOrderPriceDetail_sxy.dismiss();
                break;
            case R.id.tv_qx:
                popupOrderPriceDetail_sxy.dismiss();
                break;
        }
    }

    @Override
    public void onDismiss() {
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }
}
