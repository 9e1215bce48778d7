/*
 * Shows the details of one loan platform that the caller passes as the serializable extra
 * "daiKuanPlatform": three rate values, an icon, two description lines and an apply button.
 * onCreate reads the extra, looks up the views and then fills them, and that order is required
 * because setting reads both the object and the views. The apply button sends the same object to
 * ShareLoanActivity with type "only".
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.eneity.DaiKuanPlatform;
import cn.elrefen.util.SetBankIcon;

public class DaiKuanDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_dk;
    private TextView tv_pt;
    private TextView tv_qd;
    private TextView tv_dl;
    private TextView tv_to_apply, tv_js1, tv_js2;
    private LinearLayout ll_parent;
    private ImageView img_headIcon;


    private DaiKuanPlatform daiKuanPlatform;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__dk_jieshao);
        initData();
        initView();
        setting();
    }

    /**
     *初始化数据
     */
    private void initData() {
        // Callers must supply this extra, because setting dereferences it without a null check.
        daiKuanPlatform = (DaiKuanPlatform) getIntent().getSerializableExtra("daiKuanPlatform");
    }

    /**
     * 初始化ui组件
     */
    private void initView() {
        img_dk = (ImageView) findViewById(R.id.img_dk);
        tv_pt = (TextView) findViewById(R.id.tv_pt);
        tv_qd = (TextView) findViewById(R.id.tv_qd);
        tv_dl = (TextView) findViewById(R.id.tv_dl);
        tv_to_apply = (TextView) findViewById(R.id.tv_to_apply);
        tv_js1 = (TextView) findViewById(R.id.tv_js1);
        tv_js2 = (TextView) findViewById(R.id.tv_js2);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        img_headIcon = (ImageView) findViewById(R.id.img_headIcon);

    }

    /**
     * 设置ui值
     */
    private void setting() {
        // The type value picks how the three rates are shown: 2 adds a fixed character after each
        // value, 1 adds "%", and any other type shows "0". A null or empty value shows "0.0" with
        // the suffix. For example, type 1 with ordinary "0.5" shows "0.5%".
        if (daiKuanPlatform.getType() == 2) {
            tv_pt.setText(daiKuanPlatform.getOrdinary() == null || daiKuanPlatform.getOrdinary().equals("") ? "0.0\u052a" : daiKuanPlatform.getOrdinary() + "\u052a");
            tv_qd.setText(daiKuanPlatform.getChannel() == null || daiKuanPlatform.getChannel().equals("") ? "0.0\u052a" : daiKuanPlatform.getChannel() + "\u052a");
            tv_dl.setText(daiKuanPlatform.getAgent() == null || daiKuanPlatform.getAgent().equals("") ? "0.0\u052a" : daiKuanPlatform.getAgent() + "\u052a");
        } else if (daiKuanPlatform.getType() == 1) {//百分比
            tv_pt.setText(daiKuanPlatform.getOrdinary() == null || daiKuanPlatform.getOrdinary().equals("") ? "0.0%" : daiKuanPlatform.getOrdinary() + "%");
            tv_qd.setText(daiKuanPlatform.getChannel() == null || daiKuanPlatform.getChannel().equals("") ? "0.0%" : daiKuanPlatform.getChannel() + "%");
            tv_dl.setText(daiKuanPlatform.getAgent() == null || daiKuanPlatform.getAgent().equals("") ? "0.0%" : daiKuanPlatform.getAgent() + "%");
        } else {
            tv_pt.setText("0");
            tv_qd.setText("0");
            tv_dl.setText("0");
        }

        // The icons and background are chosen from the platform name, not from an image URL.
        SetBankIcon.setLoanIcon(img_dk, img_headIcon, ll_parent, daiKuanPlatform.getName());
        tv_to_apply.setOnClickListener(this);
        // Attention must be non-null. It is split on a separator character: part 0 goes to tv_js1,
        // part 1 goes to tv_js2, and any further parts are dropped. Text without the separator
        // fills only tv_js1.
        String[] tv_text = daiKuanPlatform.getAttention().split("\u00fb");
        for (int i = 0; i < tv_text.length; i++) {
            // The array returned by split never holds null elements, so only the index decides
            // which view is set.
            if (i == 0 && tv_text[0] != null) {
                tv_js1.setText(tv_text[i]);
            } else if (i == 1 && tv_text[0] != null) {
                tv_js2.setText(tv_text[i]);
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Only the apply button registers this listener.
        if (v.getId() == R.id.tv_to_apply) {
            //跳转到申请页面
            intent = new Intent(DaiKuanDetailActivity.this, ShareLoanActivity.class);
            intent.putExtra("daiKuanPlatform", daiKuanPlatform);
            intent.putExtra("type", "only");
            startActivity(intent);
        }
    }
}
