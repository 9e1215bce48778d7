/*
 * Shows the current user's card applications and their progress, and lets the user cancel one or
 * phone its assistant. The list comes from a request keyed by the uid stored in "sp_user". The
 * adapter reports a row's way code through onShowBackWay. Code "0" asks for confirmation and then
 * posts a cancel, which reloads the list on "success" or "robbed". Codes "1" and "2" fetch the
 * assistant's name and phone, fill the reusable dialog, dim the window and show the dialog. phone
 * and lp are shared between that response, the dialog's call button and onDismiss, which restores
 * the window. The underlined online entry opens SelectApplyProcessOnlineActyivity.
 */
package cn.elrefen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.adapder.ApplyBanKaAdapter;
import cn.elrefen.eneity.YuYue;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.interfaces.OnApplyItemClickListener;
import com.cysaro.ui.DynamicListView;
import com.cysaro.ui.MyDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此activity包含 工作人员提醒功能
 *
 */
public class SelectJinDuActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener {

    private DynamicListView dlv_yuyue;
    /**
     * Backs the adapter. getBanCardInfo clears and refills it in place rather than replacing it.
     */
    private List<YuYue> yys;
    private TextView tv_back, tv_title, tv_enter_select;
    private ApplyBanKaAdapter adapter;

    private SharedPreferences sp_user;
    private Intent intent;

    /**
     * Built once in initView and reused for every assistant. Only its name and phone texts change
     * between shows.
     */
    private MyDialog dialog_;
    /**
     * The window's own attribute object, read once. Changing alpha has no visible effect until it
     * is passed back through setAttributes.
     */
    private WindowManager.LayoutParams lp;

    //对话框控件
    private TextView tv_name, tv_phone, tv_sure, tv_cancel;
    private View del_view;
    /**
     * Written by the assistant response and read when tv_sure is clicked, so a call always goes to
     * the most recently fetched assistant.
     */
    private String phone;
    private LinearLayout select_online;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_yuyue);
        // initData must come first, because setting needs the adapter and initView's dialog, and
        // the dialog's buttons come from del_view.
        initData();
        initView();
        setting();
        getBanCardInfo();

    }

    private void setting() {
        dlv_yuyue.setAdapter(adapter);
        tv_title.setText("进度查询");
        tv_back.setOnClickListener(this);
        // tv_sure and tv_cancel belong to the inflated dialog layout, not to the activity's
        // content view.
        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_enter_select.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_enter_select.getPaint().setAntiAlias(true);//抗锯齿

        // Every dismissal, whether from a button or by other means, passes through onDismiss,
        // which removes the dimming.
        dialog_.setOnDismissListener(this);

        select_online.setOnClickListener(this);
    }

    private void initView() {
        dlv_yuyue = (DynamicListView) findViewById(R.id.dlv_yuyue);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_enter_select = (TextView) findViewById(R.id.tv_enter_select);
        select_online = (LinearLayout) findViewById(R.id.select_online);

        //对话框
        del_view = LayoutInflater.from(this).inflate(R.layout.dialog_lianxi_assisa, null);

        tv_name = (TextView) del_view.findViewById(R.id.tv_name);
        tv_phone = (TextView) del_view.findViewById(R.id.tv_phone);

        tv_cancel = (TextView) del_view.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) del_view.findViewById(R.id.tv_sure);

        // The dialog is 4/5 of the screen width and 1/3 of its height. A 1080x1920 screen gives
        // 864x640. Multiplying before dividing keeps integer division from losing more than one
        // pixel.
        dialog_ = new MyDialog(this, 0, (AndroidToolBox.getScreenWidth(this) * 4) / 5, AndroidToolBox.getScreenHeight(this) / 3, del_view, R.style.dialog_style);
    }

    private void initData() {
        lp = getWindow().getAttributes();
        sp_user = getSharedPreferences("sp_user", MODE_PRIVATE);
        yys = new ArrayList<YuYue>();
        adapter = new ApplyBanKaAdapter(this, yys);
        adapter.setListener(new OnApplyItemClickListener() {
            @Override
            public void onShowBackWay(int position, String wayNo) {
                // Any way code other than "0", "1" or "2" is ignored.
                if (wayNo.equals("0")) {
                    dialog1_1(position);
                } else if (wayNo.equals("1") || wayNo.equals("2")) {
                    // Only the assistant id is sent. The dialog opens later, when the assistant
                    // reply arrives.
                    getAssistantInfo(yys.get(position).getAssistantId());
                }
            }
        });
    }

    private void dialog1_1(final int position) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button acts. The negative button does nothing here, because
                // AlertDialog closes itself after a button click.
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:

                        // position is captured when the dialog is built, and the application id is
                        // looked up in yys when the user confirms.
                        cancelApplyCard(yys.get(position).getId());

                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否确认取消申请?");
        builder.setIcon(R.drawable.ic_launcher);
        builder.setPositiveButton("确认", onClickListener);
        builder.setNegativeButton("取消", onClickListener);
        builder.create().show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_sure:
                // ACTION_CALL places the call directly, without the dialer, and needs the
                // CALL_PHONE permission.
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(intent);
                dialog_.dismiss();
                break;
            case R.id.tv_cancel:
                dialog_.dismiss();
                break;
            case R.id.select_online:
                intent = new Intent(this, SelectApplyProcessOnlineActyivity.class);
                startActivity(intent);
                break;
        }
    }

    private void cancelApplyCard(String applyId) {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("applyId", applyId);
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "cancelApply.html?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(SelectJinDuActivity.this, "网络错误，申请取消失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // "success" and "robbed" both reload the list so the row shows its new state.
                    // Any other result only shows a toast.
                    String flag = jo.optString("result");
                    if (flag.equals("success")) {
                        Toast.makeText(SelectJinDuActivity.this, "申请取消成功", Toast.LENGTH_SHORT).show();
                        getBanCardInfo();
                    } else if (flag.equals("robbed")) {
                        Toast.makeText(SelectJinDuActivity.this, "已有业务员受理，不能取消", Toast.LENGTH_SHORT).show();
                        getBanCardInfo();
                    } else {
                        Toast.makeText(SelectJinDuActivity.this, "申请取消失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    private void getBanCardInfo() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        // A missing uid is sent as "-1".
        params.put("cardInfo.userId", "" + sp_user.getLong("uid", -1));
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "showCardInfoOnUid.html?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(SelectJinDuActivity.this, "网络错误，获取进度失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    // getJSONArray throws before the clear below when "result" is missing, so a
                    // bad reply leaves the old rows in place.
                    JSONArray ja = new JSONObject(response).getJSONArray("result");
                    //防止重复刷新
                    yys.clear();
                    adapter.notifyDataSetChanged();
                    for (int i = 0; i < ja.length(); i++) {
                        YuYue yy = JSON.parseObject(ja.getString(i), YuYue.class);
                        yys.add(yy);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    private void getAssistantInfo(String assistantId) {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("id", assistantId);
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "showAssistant.html?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Log.i("TEST", response);
                try {
                    JSONObject jo = new JSONObject(response);
                    // The name and phone are read from the nested "assistant" object, and phone is
                    // kept in the field for the call button.
                    String name = jo.getJSONObject("assistant").optString("name");
                    phone = jo.getJSONObject("assistant").optString("phone");
                    tv_name.setText("是否确定联系 " + name + " 业务员");
                    tv_phone.setText("联系号码：" + phone);
                    // Dims the activity window to 40% while the dialog is up. onDismiss sets it
                    // back to full opacity.
                    lp.alpha = 0.4f;
                    getWindow().setAttributes(lp);
                    dialog_.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The alpha is restored only when the shared dialog is no longer showing.
        if (!dialog_.isShowing()) {
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }
}
