/*
 * Shows an owner's orders under a row of status tabs, one list fragment at a time. onCreate reads
 * the starting tab index and a rememdType value from the intent extras, then binds the views, then
 * shows that tab and wires the click handlers. setTabSelection is the only path for switching
 * tabs. It resets every tab's colours, hides any earlier fragments, highlights one tab and builds
 * a new AllOwnerOrderListFragment1 whose arguments carry a statusId string and rememdType. It then
 * puts that fragment in the container in one transaction. onClick calls it only when the tapped
 * tab differs from currentPage.
 */
package cn.elrefen;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.fragment.AllOwnerOrderListFragment1;

import java.math.BigDecimal;

public class OwnerShopGoodsOrderActivity1 extends BaseActivity implements View.OnClickListener {

    /**
     * The label views get their text colour changed, and the views ending in _bg get their
     * background colour changed, when a tab is selected or cleared.
     */
    private TextView tv_title,tv_all,tv_dfh, tv_dfk, tv_dsh, tv_ywc, tv_tksh, tv_all_bg,tv_dfh_bg, tv_dfk_bg, tv_dsh_bg,tv_ywc_bg,tv_tksh_bg,tv_dfk_num,tv_dfh_num, tv_dsh_num,tv_ywc_num, tv_tksh_num;
    private LinearLayout ll_back,ll_all,ll_dfh, ll_dfk,ll_dsh,  ll_ywc,ll_tksh;
    private FragmentManager fragmentManager;
    /**
     * Each field keeps the fragment last built for its slot. Every selection builds a new
     * fragment, so these are only used for hiding. Cases 0 and 1 both store into
     * goodsListFragment1.
     */
    private AllOwnerOrderListFragment1 goodsListFragment1, goodsListFragment2,goodsListFragment3,goodsListFragment4,goodsListFragment5,goodsListFragment6;
    /**
     * Index of the tab on screen, from 0 to 6; onClick compares against it to skip rebuilding the
     * current tab. No click handler selects index 1, so that tab is reached only through the
     * "page" extra.
     */
    private int currentPage=0;
    private Bundle bundle;
    /**
     * Parsed once from the extras and copied into every fragment's arguments as an int.
     */
    private int rememdType=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_shop_goods);
        initData();
        ininView();
        setting();
    }


    /**
     * Must run before setting(), because setTabSelection needs fragmentManager, currentPage and
     * rememdType. Without extras both values stay 0, which selects the first tab.
     */
    public void initData() {
        fragmentManager = getSupportFragmentManager();
        Bundle bundle = this.getIntent().getExtras();
        if(bundle!=null){
            // A page value outside 0 to 6 reaches the switch's default case, where no tab is
            // highlighted and nothing is added to the container.
            currentPage = bundle.getInt("page", 0);
            String itemType = bundle.getString("rememdType","0");
            try{
                // Parsing through BigDecimal accepts decimal text and truncates it, so "2.7" gives
                // 2. Non-numeric text such as "x" throws NumberFormatException, which is caught
                // below and yields 0.
                rememdType= new BigDecimal(itemType).intValue();
            }
            catch (Exception e){
                e.printStackTrace();
                rememdType =0;
            }
        }

    }


    /**
     * Binds every view the other methods touch; setting() must come after it, since
     * setTabSelection colours these fields at once.
     */
    public void ininView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_dfh = (TextView) findViewById(R.id.tv_dfh);
        tv_dfk = (TextView) findViewById(R.id.tv_dfk);
        tv_dsh = (TextView) findViewById(R.id.tv_dsh);
        tv_ywc = (TextView) findViewById(R.id.tv_ywc);
        tv_tksh = (TextView) findViewById(R.id.tv_tksh);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        tv_all_bg = (TextView) findViewById(R.id.tv_all_bg);
        tv_dfh_bg = (TextView) findViewById(R.id.tv_dfh_bg);
        tv_dfk_bg = (TextView) findViewById(R.id.tv_dfk_bg);
        tv_dsh_bg = (TextView) findViewById(R.id.tv_dsh_bg);
        tv_ywc_bg = (TextView) findViewById(R.id.tv_ywc_bg);
        tv_tksh_bg = (TextView) findViewById(R.id.tv_tksh_bg);

        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_dfh = (LinearLayout) findViewById(R.id.ll_dfh);
        ll_dfk = (LinearLayout) findViewById(R.id.ll_dfk);
        ll_dsh = (LinearLayout) findViewById(R.id.ll_dsh);
        ll_ywc = (LinearLayout) findViewById(R.id.ll_ywc);
        ll_tksh = (LinearLayout) findViewById(R.id.ll_tksh);
        tv_dfh_num = (TextView) findViewById(R.id.tv_dfh_num);
        tv_dfk_num = (TextView) findViewById(R.id.tv_dfk_num);
        tv_dsh_num = (TextView) findViewById(R.id.tv_dsh_num);
        tv_ywc_num = (TextView) findViewById(R.id.tv_ywc_num);
        tv_tksh_num = (TextView) findViewById(R.id.tv_tksh_num);

    }

    public void setting() {
        // Shows the starting tab before any listener is attached. All six tab rows and the back
        // row share this activity's onClick.
        setTabSelection(currentPage);
        tv_title.setText("我的订单");
        ll_all.setOnClickListener(this);
        ll_dfh.setOnClickListener(this);
        ll_dfk.setOnClickListener(this);
        ll_dsh.setOnClickListener(this);
        ll_ywc.setOnClickListener(this);
        ll_tksh.setOnClickListener(this);

        ll_back.setOnClickListener(this);//点击退出

    }

    // 在点击的时候没用到的颜色改为原来的颜色

    private void clearSelection() {
        // setTabSelection calls this first, so after it colours one label and one bar blue, that
        // tab is the only one that looks selected.
        tv_all.setTextColor(getResources().getColor(
                R.color.black));
        tv_dfh.setTextColor(getResources().getColor(
                R.color.black));
        tv_dfk.setTextColor(getResources().getColor(
                R.color.black));
        tv_dsh.setTextColor(getResources().getColor(
                R.color.black));
        tv_ywc.setTextColor(getResources().getColor(
                R.color.black));
        tv_tksh.setTextColor(getResources().getColor(
                R.color.black));
        tv_all_bg.setBackgroundColor(getResources().getColor(
                R.color.whilte));
        tv_dfh_bg.setBackgroundColor(getResources().getColor(
                R.color.whilte));
        tv_dfk_bg.setBackgroundColor(getResources().getColor(
                R.color.whilte));
        tv_dsh_bg.setBackgroundColor(getResources().getColor(
                R.color.whilte));
        tv_ywc_bg.setBackgroundColor(getResources().getColor(
                R.color.whilte));
        tv_tksh_bg.setBackgroundColor(getResources().getColor(
                R.color.whilte));
    }

    private void hideFragments(FragmentTransaction transaction) {

        // A null slot means that tab has never been opened, so there is nothing to hide.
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
        if (goodsListFragment6 != null) {
            transaction.hide(goodsListFragment6);
        }

    }

    private void setTabSelection(int index) {
        // Stored before any view work, so the next onClick sees the new tab and ignores a repeat
        // tap on it.
        currentPage = index;
        clearSelection();
        // One transaction holds the hides and the replace, and it is committed once at the end of
        // the method.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            // 所有
            case 0:
                tv_all_bg.setBackgroundColor(getResources().getColor(
                        R.color.blue));
                tv_all.setTextColor(getResources().getColor(
                        R.color.blue));
                // An empty statusId is used for the all-orders tab. The other cases pass "0", "1",
                // "0", "2", "4" and "3" for indexes 1 to 6.
                goodsListFragment1 = new AllOwnerOrderListFragment1();
                // The shared bundle field is overwritten on each call; each fragment keeps the
                // Bundle it was given in setArguments.
                bundle = new Bundle();//传到fragment的状态
                bundle.putString("statusId", "");
                bundle.putInt("rememdType",rememdType);


                goodsListFragment1.setArguments(bundle);
                // replace removes every fragment currently in fragment_container and adds the new
                // one, so only the newest list stays attached.
                transaction.replace(R.id.fragment_container, goodsListFragment1);
                break;
            // 1待付款
            case 1:
                tv_dfk_bg.setBackgroundColor(getResources().getColor(
                        R.color.blue));
                tv_dfk.setTextColor(getResources().getColor(
                        R.color.blue));
                // Uses the same slot and the same tab highlight as case 3, and sends the same
                // statusId "0".
                goodsListFragment1 = new AllOwnerOrderListFragment1();
                bundle = new Bundle();//传到fragment的状态
                bundle.putString("statusId", "0");
                bundle.putInt("rememdType",rememdType);

                goodsListFragment1.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment1);
                break;
            //2已支付待发货
            case 2:
                tv_dfh_bg.setBackgroundColor(getResources().getColor(
                        R.color.blue));
                tv_dfh.setTextColor(getResources().getColor(
                        R.color.blue));
                // Example: tapping ll_dfh while on tab 0 calls setTabSelection(2), which turns
                // tv_dfh and its bar blue and shows a new list built with statusId "1".
                goodsListFragment2 = new AllOwnerOrderListFragment1();
                bundle = new Bundle();//传到fragment的状态
                bundle.putString("statusId", "1");
                bundle.putInt("rememdType",rememdType);

                goodsListFragment2.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment2);

                break;
            // 3待付款
            case 3:
                tv_dfk_bg.setBackgroundColor(getResources().getColor(
                        R.color.blue));
                tv_dfk.setTextColor(getResources().getColor(
                        R.color.blue));
                goodsListFragment3 = new AllOwnerOrderListFragment1();
                bundle = new Bundle();//传到fragment的状态
                bundle.putString("statusId", "0");
                bundle.putInt("rememdType",rememdType);

                goodsListFragment3.setArguments(bundle);
                transaction.replace(R.id.fragment_container,
                        goodsListFragment3);
                break;
            // 4待收货
            case 4:
                tv_dsh_bg.setBackgroundColor(getResources().getColor(
                        R.color.blue));
                tv_dsh.setTextColor(getResources().getColor(
                        R.color.blue));
                goodsListFragment4 = new AllOwnerOrderListFragment1();
                bundle = new Bundle();//传到fragment的状态
                bundle.putString("statusId", "2");
                bundle.putInt("rememdType",rememdType);

                goodsListFragment4.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment4);
                break;
            //5已完成
            case 5:
                tv_ywc_bg.setBackgroundColor(getResources().getColor(
                        R.color.blue));
                tv_ywc.setTextColor(getResources().getColor(
                        R.color.blue));
                goodsListFragment5 = new AllOwnerOrderListFragment1();
                bundle = new Bundle();//传到fragment的状态
                bundle.putString("statusId", "4");
                bundle.putInt("rememdType",rememdType);

                goodsListFragment5.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment5);
                break;
            case 6:
                tv_tksh_bg.setBackgroundColor(getResources().getColor(
                        R.color.blue));
                tv_tksh.setTextColor(getResources().getColor(
                        R.color.blue));
                goodsListFragment6 = new AllOwnerOrderListFragment1();
                bundle = new Bundle();//传到fragment的状态
                // Tab 6 sends statusId "3", while tab 5 above sends "4".
                bundle.putString("statusId", "3");
                bundle.putInt("rememdType",rememdType);
                goodsListFragment6.setArguments(bundle);
                transaction.replace(R.id.fragment_container, goodsListFragment6);
                break;
            // Nothing is shown for an unknown index, but the hides still commit, so the container
            // keeps no visible list.
            default:
                break;
        }
        // commit() only schedules the transaction; the fragment changes run afterwards on the main
        // thread.
        transaction.commit();
    }


    @Override
    public void onClick(View v) {

        // Each row maps to a fixed tab index: ll_all 0, ll_dfh 2, ll_dfk 3, ll_dsh 4, ll_ywc 5,
        // ll_tksh 6. A tap on the tab already shown does nothing, so its list is not rebuilt.
        switch (v.getId()) {

            case R.id.ll_all:
                if (currentPage == 0) {
                    break;
                } else {
                    setTabSelection(0);
                }
                break;
            case R.id.ll_dfh:
                if (currentPage==2) {
                    break;
                } else {
                    setTabSelection(2);
                }
                break;
            case R.id.ll_dfk:
                if (currentPage==3) {
                    break;
                } else {
                    setTabSelection(3);
                }
                break;
            case R.id.ll_dsh:
                if (currentPage==4) {
                    break;
                } else {
                    setTabSelection(4);
                }
                break;
            case R.id.ll_tksh:
                if (currentPage==6) {
                    break;
                } else {
                    setTabSelection(6);
                }
                break;
            case R.id.ll_ywc:
                if (currentPage==5) {
                    break;
                } else {
                    setTabSelection(5);
                }
                break;
            //返回
            case R.id.ll_back:
                // Closes the activity and returns to the previous screen.
                finish();
                break;
        }


    }

}
