/*
 * Shows six order tabs and puts a list fragment into R.id.fragment_container for the selected tab.
 * onCreateView inflates the layout and then runs initData, ininView and setting in that order. The
 * starting tab comes from the hosting activity's intent extra "page" and defaults to 1.
 * setTabSelection turns all tabs black on white, colours the chosen tab blue and commits a replace
 * with a new AllOwnerOrderListFragment1 whose arguments carry a statusId and rememdType.
 * currentPage is shared by setTabSelection and onClick, so tapping the tab that is already
 * selected does nothing.
 */
package cn.elrefen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.R;

public class MainT16Fragment extends Fragment implements View.OnClickListener {
    private View t16Layout;
    private TextView    tv_all,      tv_dfh,        tv_dfk,         tv_dsh,           tv_ywc, tv_tksh;
    /**
     * The background colour of these views is blue for the selected tab and white for every other
     * tab.
     */
    private TextView    tv_all_bg,   tv_dfh_bg,     tv_dfk_bg,      tv_dsh_bg,        tv_ywc_bg,    tv_tksh_bg;
    /**
     * Count views exist for five tabs only; the first tab has none.
     */
    private TextView    tv_dfh_num,  tv_dfk_num,    tv_dsh_num,     tv_ywc_num,       tv_tksh_num;
    private LinearLayout ll_all,     ll_dfh,        ll_dfk,         ll_dsh,           ll_ywc,        ll_tksh,ll_back;
    /**
     * Each field holds the fragment most recently created for tabs 1 to 6 and stays null until
     * that tab is first selected.
     */
    private AllOwnerOrderListFragment1 goodsListFragment1;
    private AllOwnerOrderListFragment1 goodsListFragment2;
    private AllOwnerOrderListFragment1 goodsListFragment3;
    private AllOwnerOrderListFragment1 goodsListFragment4;
    private AllOwnerOrderListFragment1 goodsListFragment5;
    private AllOwnerOrderListFragment1 goodsListFragment6;
    private TextView tv_title;
    private FragmentManager fragmentManager;
    /**
     * Reassigned on every tab selection, so it only ever holds the arguments of the last fragment
     * created.
     */
    private Bundle bundle;
    /**
     * Index of the selected tab, from 1 to 6, matching the cases in setTabSelection and onClick.
     */
    private int currentPage   = 1;
    /**
     * Copied into every list fragment's arguments; nothing in this class changes it from 1.
     */
    private int rememdType  = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        t16Layout = inflater.inflate(R.layout.main_t16_layout, container, false);
        // The order matters: setting calls setTabSelection, which needs fragmentManager from
        // initData and the views from ininView, or it would throw a NullPointerException.
        initData();
        ininView();
        setting();
        return t16Layout;
    }


    public void initData(){
        // The activity's manager, not a child manager, runs the transactions, so the list goes
        // into whichever view with id fragment_container is in the activity's hierarchy when the
        // commit executes.
        fragmentManager = getActivity().getSupportFragmentManager();
        // This local shadows the bundle field. With no extras, currentPage keeps its default of 1.
        // A "page" value outside 1 to 6 matches no case later, so no tab is highlighted and no
        // list is shown.
        Bundle bundle = getActivity().getIntent().getExtras();
        if(bundle!=null){
            currentPage= bundle.getInt("page",1);
        }
    }

    /**
     * Must run after onCreateView has inflated t16Layout, since every lookup reads from that view.
     */
    public void ininView(){
        tv_title    =   (TextView) t16Layout.findViewById(R.id.tv_title);
        tv_all      =   (TextView) t16Layout.findViewById(R.id.tv_all);
        tv_dfh      =   (TextView) t16Layout.findViewById(R.id.tv_dfh);
        tv_dfk      =   (TextView) t16Layout.findViewById(R.id.tv_dfk);
        tv_dsh      =   (TextView) t16Layout.findViewById(R.id.tv_dsh);
        tv_ywc      =   (TextView) t16Layout.findViewById(R.id.tv_ywc);
        tv_tksh     =   (TextView) t16Layout.findViewById(R.id.tv_tksh);
        ll_back     = (LinearLayout) t16Layout.findViewById(R.id.ll_back);

        tv_all_bg   =   (TextView) t16Layout.findViewById(R.id.tv_all_bg);
        tv_dfh_bg   =   (TextView) t16Layout.findViewById(R.id.tv_dfh_bg);
        tv_dfk_bg   =   (TextView) t16Layout.findViewById(R.id.tv_dfk_bg);
        tv_dsh_bg   =   (TextView) t16Layout.findViewById(R.id.tv_dsh_bg);
        tv_ywc_bg   =   (TextView) t16Layout.findViewById(R.id.tv_ywc_bg);
        tv_tksh_bg  =   (TextView) t16Layout.findViewById(R.id.tv_tksh_bg);

        ll_all      =   (LinearLayout) t16Layout.findViewById(R.id.ll_all);
        ll_dfh      =   (LinearLayout) t16Layout.findViewById(R.id.ll_dfh);
        ll_dfk      =   (LinearLayout) t16Layout.findViewById(R.id.ll_dfk);
        ll_dsh      =   (LinearLayout) t16Layout.findViewById(R.id.ll_dsh);
        ll_ywc      =   (LinearLayout) t16Layout.findViewById(R.id.ll_ywc);
        ll_tksh     =   (LinearLayout) t16Layout.findViewById(R.id.ll_tksh);

        tv_dfh_num   =   (TextView) t16Layout.findViewById(R.id.tv_dfh_num);
        tv_dfk_num   =   (TextView) t16Layout.findViewById(R.id.tv_dfk_num);
        tv_dsh_num   =   (TextView) t16Layout.findViewById(R.id.tv_dsh_num);
        tv_ywc_num   =   (TextView) t16Layout.findViewById(R.id.tv_ywc_num);
        tv_tksh_num  =   (TextView) t16Layout.findViewById(R.id.tv_tksh_num);
    }


    public void setting(){
        // The first tab is selected before the click listeners are attached.
        setTabSelection(currentPage);
        tv_title.setText("我的订单");
        ll_all.setOnClickListener(this);
        ll_dfh.setOnClickListener(this);
        ll_dfk.setOnClickListener(this);
        ll_dsh.setOnClickListener(this);
        ll_ywc.setOnClickListener(this);
        ll_tksh.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }
    /**
     * Resets all six tabs so that only the tab chosen afterwards is highlighted.
     */
    private void clearSelection() {
        tv_all.setTextColor(getResources().getColor(R.color.black));
        tv_dfh.setTextColor(getResources().getColor(R.color.black));
        tv_dfk.setTextColor(getResources().getColor(R.color.black));
        tv_dsh.setTextColor(getResources().getColor(R.color.black));
        tv_ywc.setTextColor(getResources().getColor(R.color.black));
        tv_tksh.setTextColor(getResources().getColor(R.color.black));


        tv_all_bg.setBackgroundColor(getResources().getColor(R.color.whilte));
        tv_dfh_bg.setBackgroundColor(getResources().getColor(R.color.whilte));
        tv_dfk_bg.setBackgroundColor(getResources().getColor(R.color.whilte));
        tv_dsh_bg.setBackgroundColor(getResources().getColor(R.color.whilte));
        tv_ywc_bg.setBackgroundColor(getResources().getColor(R.color.whilte));
        tv_tksh_bg.setBackgroundColor(getResources().getColor(R.color.whilte));
    }


    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction
     *            用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // The null checks skip tabs that have never been opened. The hide operations go into the
        // caller's transaction ahead of its replace, so everything applies in one commit.
        if (goodsListFragment1 != null) {
            transaction.hide(goodsListFragment1);
        }
        if (goodsListFragment2 != null) {
            transaction.hide(goodsListFragment2);
        }if (goodsListFragment3 != null) {
            transaction.hide(goodsListFragment3);
        }if (goodsListFragment4 != null) {
            transaction.hide(goodsListFragment4);
        }if (goodsListFragment5!= null) {
            transaction.hide(goodsListFragment5);
        }if (goodsListFragment6 != null) {
            transaction.hide(goodsListFragment6);
        }

    }

    /**
     * Example: index 4 resets all tabs, turns tv_dsh and tv_dsh_bg blue, builds a fragment with
     * statusId "2" and rememdType 1, and replaces the container contents with it.
     */
    private void setTabSelection(int index) {
        // Updated first so that the guard in onClick compares against the new tab.
        currentPage = index;
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // statusId does not follow tab order. Tabs 1 to 6 pass "", "1", "0", "2", "4" and "3".
        switch (index) {
            case 1:
                tv_all_bg.setBackgroundColor(getResources().getColor(R.color.blue));
                tv_all.setTextColor(getResources().getColor(R.color.blue));
                // A new instance is made on every selection, so the tab's earlier list is not
                // reused. replace removes whatever fragments the container held before.
                goodsListFragment1 = new AllOwnerOrderListFragment1();
                bundle = new Bundle();
                bundle.putString("statusId", "");
                bundle.putInt("rememdType", rememdType);
                goodsListFragment1.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment1);
                break;
            case 2:
                tv_dfh_bg.setBackgroundColor(getResources().getColor(R.color.blue));
                tv_dfh.setTextColor(getResources().getColor(R.color.blue));
                goodsListFragment2 = new AllOwnerOrderListFragment1();
                bundle = new Bundle();
                bundle.putString("statusId", "1");
                bundle.putInt("rememdType", rememdType);
                goodsListFragment2.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment2);
                break;
            case 3:
                tv_dfk_bg.setBackgroundColor(getResources().getColor(R.color.blue));
                tv_dfk.setTextColor(getResources().getColor(R.color.blue));
                goodsListFragment3 = new AllOwnerOrderListFragment1();
                bundle = new Bundle();
                bundle.putString("statusId", "0");
                bundle.putInt("rememdType", rememdType);
                goodsListFragment3.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment3);
                break;
            case 4:
                tv_dsh_bg.setBackgroundColor(getResources().getColor(R.color.blue));
                tv_dsh.setTextColor(getResources().getColor(R.color.blue));
                goodsListFragment4 = new AllOwnerOrderListFragment1();
                bundle = new Bundle();
                bundle.putString("statusId", "2");
                bundle.putInt("rememdType", rememdType);
                goodsListFragment4.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment4);
                break;
            case 5:
                tv_ywc_bg.setBackgroundColor(getResources().getColor(R.color.blue));
                tv_ywc.setTextColor(getResources().getColor(R.color.blue));
                goodsListFragment5 = new AllOwnerOrderListFragment1();
                bundle = new Bundle();
                bundle.putString("statusId", "4");
                bundle.putInt("rememdType", rememdType);
                goodsListFragment5.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment5);
                break;
            case 6:
                tv_tksh_bg.setBackgroundColor(getResources().getColor(R.color.blue));
                tv_tksh.setTextColor(getResources().getColor(R.color.blue));
                goodsListFragment6 = new AllOwnerOrderListFragment1();

                bundle = new Bundle();
                bundle.putString("statusId","3");
                bundle.putInt("rememdType", rememdType);
                goodsListFragment6.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment6);
                break;



        }
        // commit only schedules the transaction on the main thread. Committing after the activity
        // has saved its state throws IllegalStateException.
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Each tab row maps to one index. The back row is handled separately.
        switch (v.getId()){

            case R.id.ll_all:
                // Returns early so that tapping the current tab does not rebuild and reload its
                // list.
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

            case R.id.ll_tksh:
                if (currentPage == 6) {
                    return;
                }
                setTabSelection(6);
                break;

            case R.id.ll_back:
                // Finishes the whole hosting activity instead of popping a fragment.
                getActivity().finish();
                break;

        }
    }
}
