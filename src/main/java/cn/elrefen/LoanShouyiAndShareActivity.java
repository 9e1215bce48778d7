/*
 * Presents three loan referral statistics tabs, each with a header counter, and shows the selected
 * tab's fragment below them. onCreate reads the starting tab from the intent's "page" extra,
 * builds three indicator dots, selects that tab, and requests the three counts from the server.
 * Selecting a tab goes through setTabSelection, which turns off the dot at cur, recolors the
 * headers, sets cur to the new zero-based index, turns on that dot and puts a freshly created
 * fragment in the container. cur links the dot to be turned off with the one last turned on.
 */
package cn.elrefen;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.fragment.LoanCreditCarProfitFragment;
import cn.elrefen.fragment.LoanShareTotalPeopleFragment;
import cn.elrefen.fragment.LoanXiaKaPeopleFragment;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanShouyiAndShareActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Zero-based index of the tab whose dot is enabled; setTabSelection takes one-based tab
     * numbers, so tab 3 sets cur to 2.
     */
    private int cur = 0;
    //页面资源提示点
    private LinearLayout ll_points;
    //页面标题
    private LinearLayout ll_tj;
    private LinearLayout ll_xk;
    private LinearLayout ll_fr;

    private TextView tv_share_all;
    private TextView tv_success_all;
    private TextView tv_total_profit;

    private TextView tv_share_all_t;
    private TextView tv_success_all_t;
    private TextView tv_total_profit_t;

    //Tab切换的几个Fragment
    private LoanShareTotalPeopleFragment shareTotalPeopleFragment;
    private LoanXiaKaPeopleFragment xiaKaPeopleFragment;
    private LoanCreditCarProfitFragment creditCarProfitFragment;

    private FragmentManager fragmentManager;
    private String merId;

    /**
     * One-based tab to open first; initData overwrites it from the intent.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouyi_loan_fenxiang);
        initData();
        initView();
        setting();
        getCreditCardPersonList();
    }

    private void initData() {
        fragmentManager = getSupportFragmentManager();
        // getExtras() must be non-null here, so the starting intent has to carry extras; a missing
        // "page" key yields 0.
        page = getIntent().getExtras().getInt("page",0);
        // Seeds cur before the first setTabSelection, because hideFragments reads cur to disable a
        // dot before the switch assigns it; page 2 gives cur 1, so the dot that is disabled is the
        // one about to be re-enabled.
        cur = page-1;
        // merId comes from the inherited sp preferences and defaults to an empty string; it is the
        // merchant key sent in getCreditCardPersonList.
        merId = sp.getString("merId","");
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

    private void setting() {
        // initRound has to run before setTabSelection, since both hideFragments and the switch
        // call getChildAt on the dots it adds.
        initRound();
        ll_tj.setOnClickListener(this);
        ll_xk.setOnClickListener(this);
        ll_fr.setOnClickListener(this);
        setTabSelection(page);
    }

    private void initRound(){
        // Adds one 30x30 pixel dot per tab, with a 30 pixel left margin on every dot but the
        // first; each dot starts disabled, and the enabled state marks the current tab through the
        // point_background_select drawable.
        for (int i=0;i<3;i++){
            View view = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(30, 30);
            if (i != 0)
                layoutParams.leftMargin = 30;
            view.setLayoutParams(layoutParams);
            view.setEnabled(false);
            view.setBackgroundResource(R.drawable.point_background_select);
            ll_points.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tj:
                // 选中第1个tab
                setTabSelection(1);
                break;
            case R.id.ll_xk:
                // 选中第2个tab
                setTabSelection(2);
                break;
            case R.id.ll_fr:
                // 选中第3个tab
                setTabSelection(3);
                break;
            default:
                break;
        }
    }

    public void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // Recoloring runs for every index, but only 1 to 3 change anything; any other index leaves
        // the colors, cur and the container as they are and commits a transaction that holds only
        // the hide operations.
        setChoseStatus(index);
        switch (index) {
            case 1:
                cur = 0;
                ll_points.getChildAt(cur).setEnabled(true);
                // 每次都创建新的Fragment并替换到界面上
                shareTotalPeopleFragment = new LoanShareTotalPeopleFragment();
                // replace removes whatever fragments are already in ll_fragment, so the previous
                // tab's fragment is dropped rather than kept hidden.
                transaction.replace(R.id.ll_fragment, shareTotalPeopleFragment);
                break;
            case 2:
                cur = 1;
                ll_points.getChildAt(cur).setEnabled(true);
                xiaKaPeopleFragment = new LoanXiaKaPeopleFragment();
                transaction.replace(R.id.ll_fragment, xiaKaPeopleFragment);
                break;
            case 3:
                cur = 2;
                ll_points.getChildAt(cur).setEnabled(true);
                creditCarProfitFragment = new LoanCreditCarProfitFragment();
                transaction.replace(R.id.ll_fragment, creditCarProfitFragment);
                break;
        }
        transaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction
     *            用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Disables the dot of the previously selected tab; this has to happen before
        // setTabSelection assigns the new cur.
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

    private void getCreditCardPersonList() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("profitType", "1");
        // Requests the three header counts once per activity creation; onError changes nothing, so
        // on failure the headers keep their layout text.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getLoanCountMsg.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // optString returns an empty string for a missing key, so a missing count
                    // shows only its unit suffix, such as "(人)"; only an unparseable response
                    // reaches the catch.
                    String withdraw = object.optString("withdraw");
                    String loanApplyCount = object.optString("loanApplyCount");
                    String loanDownCount = object.optString("loanDownCount");
                    tv_share_all.setText(loanApplyCount+"(人)");
                    tv_success_all.setText(loanDownCount+"(人)");
                    tv_total_profit.setText(withdraw+"(分)");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * Paints the selected tab's box blue_xyk with its count and label text white, and every other
     * box white with blue_xyk text, so the three cases differ only in which position is inverted;
     * index 2, for example, inverts ll_xk, tv_success_all and tv_success_all_t.
     */
    public void setChoseStatus(int index){
        switch (index) {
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
