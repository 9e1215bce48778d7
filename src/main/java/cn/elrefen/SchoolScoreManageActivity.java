/*
 * Shows a merchant's score totals with two tabs of history records, and lets the user request a
 * score withdrawal from a popup dialog. onCreate builds the data, looks up views, wires listeners
 * and then fetches the totals, in that order, because each step uses fields set by the one before
 * it. The tab host and the ViewPager mirror each other through onTabChanged and onPageSelected.
 * The withdraw popup dims the window when it opens, and onDismiss restores the brightness. A
 * successful withdrawal triggers a fresh totals request, so the labels reflect the new balance.
 */
package cn.elrefen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.adapder.MyViewPagerAdapter;
import cn.elrefen.fragment.Fragment1;
import cn.elrefen.fragment.JiFenexportRecordFragment;
import cn.elrefen.fragment.JiFenincomeRecordFragment;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.cysaro.animation.ViewPagerZoomOutPageTransformer;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the listener for page changes, tab changes, clicks and popup dismissal,
 * so every callback reads the same shared fields.
 */
public class SchoolScoreManageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener, View.OnClickListener, PopupWindow.OnDismissListener {
    private ImageView img_back;
    private ViewPager pager;
    private FragmentTabHost mTabHost;
    private String textViewArray[];
    private Class fragmentArray[];
    private List<Fragment> list;
    /**
     * Number of tabs, taken from the title array rather than from the fragment class array.
     */
    private int count;
    private PopupWindow pop;
    /**
     * parent is a separately inflated copy of the screen layout, passed only as the popup anchor;
     * child is the popup's content view.
     */
    private View parent, child;
    private TextView tv_out, tv_name, tv_mone, tv_total, tv_user;
    private Button btn_ok, btn_cancel;
    private PopWindowUtil popUtil;
    /**
     * The window's own attribute object, reused to change its alpha when the popup opens and
     * closes.
     */
    private WindowManager.LayoutParams lp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sxy_jifen);
        // initDta must run first because initView hands pop to PopWindowUtil, and viewSet
        // registers listeners on views that initView looks up.
        initDta();
        initView();
        viewSet();
        getScoreTotalAndAvailable();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initDta() {
        lp = getWindow().getAttributes();
        pop = new PopupWindow(this);
        textViewArray = new String[]{"积分记录", "提现记录"};
        // With two titles, the tab loop reads only fragmentArray[0] and fragmentArray[1].
        count = textViewArray.length;

        fragmentArray = new Class[]{Fragment1.class, JiFenincomeRecordFragment.class,
                JiFenexportRecordFragment.class};

        // These fragments fill the ViewPager, while the tab host is given only class objects for
        // its own content.
        list = new ArrayList();
        list.add(new JiFenincomeRecordFragment());
        list.add(new JiFenexportRecordFragment());
    }

    private void viewSet() {
        pop.setOnDismissListener(this);

        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        img_back.setOnClickListener(this);
        tv_out.setOnClickListener(this);
        //设置Tab切换监听并添加各个Tab
        mTabHost.setOnTabChangedListener(this);
        // setup must run before addTab, which needs the fragment manager and the content container
        // id.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        for (int i = 0; i < count; i++) {
            mTabHost.addTab(mTabHost.newTabSpec(textViewArray[i])
                    .setIndicator(getTabItemView(i)), fragmentArray[i], null);
        }
        mTabHost.getTabWidget().setDividerDrawable(null);
        //设置ViewPager页面监听、适配器和切换动画
        pager.setOnPageChangeListener(this);
        // The pager pages come from list, and the tab indexes are matched to page indexes by
        // position.
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), list);
        pager.setAdapter(adapter);
        pager.setPageTransformer(true, new ViewPagerZoomOutPageTransformer());
    }

    private void initView() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        pager = (ViewPager) findViewById(R.id.pager);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_user = (TextView) findViewById(R.id.tv_user);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_out = (TextView) findViewById(R.id.tv_out);

        parent = LayoutInflater.from(this).inflate(R.layout.activity_sxy_jifen, null);
        child = LayoutInflater.from(this).inflate(R.layout.pop_jifen_tiqu, null);
        // PopWindowUtil receives pop and child here, so the popup has its content before any click
        // can show it.
        popUtil = new PopWindowUtil(this, pop, child, 0);

        tv_name = (TextView) child.findViewById(R.id.tv_name);
        tv_mone = (TextView) child.findViewById(R.id.tv_mone);

        btn_ok = (Button) child.findViewById(R.id.btn_ok);
        btn_cancel = (Button) child.findViewById(R.id.btn_cancel);
    }

    private View getTabItemView(int index) {
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View view = layoutInflater.inflate(R.layout.tabwight_view_jifen, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_titlewight);
        textView.setText(textViewArray[index]);
        return view;
    }

    /**
     * Tab index is copied to the pager, so tapping the second tab shows page 1.
     */
    @Override
    public void onTabChanged(String tabId) {
        //点击Tab时，切换当前的页面
        pager.setCurrentItem(mTabHost.getCurrentTab());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }



    /**
     * Swiping the pager moves the tab highlight to the same index.
     */
    @Override
    public void onPageSelected(int position) {
        mTabHost.setCurrentTab(position);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //获取积分总额和可提积分
    private void getScoreTotalAndAvailable() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        // Falls back to an empty merId when none is stored in sp.
        params.put("merId", sp.getString("merId", ""));
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getScoreTotalAndAvailable.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            // Errors are ignored, so both labels keep whatever text they had before.
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // optString yields an empty string for a missing key, so an absent field
                    // blanks the label rather than throwing.
                    tv_total.setText(obj.optString("total_amount"));
                    tv_user.setText(obj.optString("balance"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    //提交积分提现
    private void withdRawalScore(String amount) {
        // Disabling the button blocks repeat submissions while the request is in flight.
        btn_ok.setEnabled(false);
        btn_ok.setText("提交中...");
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", sp.getString("merId", ""));
        params.put("amount", amount);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "withdRawalScore.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Re-enables the button so the user can retry, and leaves the popup open with the
                // failure text on the button.
                btn_ok.setEnabled(true);
                btn_ok.setText("提取失败");
            }

            @Override
            public void onResponse(String result) {
                btn_ok.setEnabled(true);
                btn_ok.setText("确认");
                // Dismissing also fires onDismiss, which restores the window alpha.
                pop.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    String status = json.optString("status");
                    String msg = json.optString("message");
                    // Only status "000" refreshes the totals, but the server message is shown
                    // whatever the status.
                    if (status.equals("000")) {
                        getScoreTotalAndAvailable();
                    }
                    Toast.makeText(SchoolScoreManageActivity.this, msg, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The request may have succeeded even though the reply could not be parsed, so
                    // the user is pointed to the withdrawal records.
                    Toast.makeText(SchoolScoreManageActivity.this, "提现结果未知，请查看提现记录", Toast.LENGTH_LONG).show();
                }
            }
        }, params.getParams());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_out:
                // Dims the screen behind the popup to 40% opacity until onDismiss resets it.
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                // Centred, offset downward by the navigation bar height.
                pop.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(this));
                // Shows the current withdrawable balance inside the popup.
                tv_name.setText(tv_user.getText().toString().trim());
                break;
            case R.id.btn_cancel:
                pop.dismiss();
                break;
            case R.id.btn_ok:
                String str = tv_mone.getText().toString().trim();
                String str_1 = tv_user.getText().toString().trim();
                // An empty amount is rejected before any parsing.
                if (str.equals("")) {
                    Toast.makeText(SchoolScoreManageActivity.this, "请输入提现积分", Toast.LENGTH_LONG).show();
                    return;
                }
                // Any non-integer amount or balance lands in the catch below, which shows a toast
                // instead of submitting.
                try {
                    // Compares the amount with the displayed balance as integers: 50 against a
                    // balance of 30 is rejected, while 20 goes on to withdRawalScore. A balance
                    // label that is still empty or holds a decimal such as "12.5" makes parseInt
                    // throw.
                    if (Integer.parseInt(str) > Integer.parseInt(str_1)) {
                        Toast.makeText(SchoolScoreManageActivity.this, "输入的积分不能比剩余可提积分大", Toast.LENGTH_LONG).show();
                        return;
                    }
                    withdRawalScore(str);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(SchoolScoreManageActivity.this, "提现出错了，请检查网络是否正常！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal (cancel, successful submit or otherwise), so the dimming never
        // persists after the popup closes.
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }
}
