/*
 * Shows a sign-in calendar for the stored merId and lets the user check in for today. On start,
 * getSignDateRecordForList fetches the record: it sets the button state and the two count labels,
 * and rebuilds singList. It then sends message 1 to the handler, which passes the dates to the
 * calendar as marks. A successful check-in from saveSignDateRecord calls the same fetch again, so
 * the counts and marks refresh from the server.
 */
package cn.elrefen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.cysaro.ui.SignCalendar;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignCalenderActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_currentTime;
    private ImageView img_close;
    private TextView tv_sign;
    private SignCalendar sing_calendar;
    /**
     * Dates as strings in the yyyy-MM-dd pattern. The same list object is passed to the calendar
     * each time marks are added.
     */
    private List<String> singList = new ArrayList<>();
    private TextView tv_current_month_count;
    private TextView tv_current_longcount;

    /**
     * Message 1 re-applies singList to the calendar. It is sent only after the list has been fully
     * rebuilt from a response.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    sing_calendar.addMarks(singList, 0);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signcalender);
        initData();
        initView();
        setting();
        // Passing null sends no month parameter.
        getSignDateRecordForList(null);
    }

    private void initData() {
    }

    private void initView() {
        tv_currentTime = (TextView) findViewById(R.id.tv_currentTime);
        img_close = (ImageView) findViewById(R.id.img_close);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        sing_calendar = (SignCalendar) findViewById(R.id.sing_calendar);
        tv_current_month_count = (TextView) findViewById(R.id.tv_current_month_count);
        tv_current_longcount = (TextView) findViewById(R.id.tv_current_longcount);
    }

    private void setting() {
        sing_calendar.setBackground(getResources().getDrawable(R.drawable.main_home_back));
        img_close.setOnClickListener(this);
        tv_sign.setOnClickListener(this);

        // Heading shows the current year and month in the "yyyy年MM月" pattern.
        tv_currentTime.setText(AndroidToolBox.getStringDate(new Date(), "yyyy年MM月"));


        // Gives the calendar the list while it is still empty, before any response arrives.
        sing_calendar.addMarks(singList, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.tv_sign:
                // Check-in is sent with signType "1".
                saveSignDateRecord("1");
                break;
        }
    }

    /**
     * The month goes out under the key "mouth", and only when it is non-null and non-empty.
     */
    private void getSignDateRecordForList(String month) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", sp.getString("merId", ""));
        if (month != null && !"".equals(month)) {
            param.put("mouth", month);
        }

        String url = ServerAddress.getDzswServerAddress() + "getSignDateRecordForList.jhtml";
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(SignCalenderActivity.this, "签到记录加载失败，请检查网络").show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject response1 = new JSONObject(response);
                            String code = response1.optString("code");
                            response1.optString("message");
                            String isSign = response1.optString("isSign");
                            String currentMonthCount = response1.optString("currentMonthCount");
                            String currentLongCount = response1.optString("currentLongCount");
                            // Only code "000" updates the screen. Any other code leaves the
                            // button, labels and marks unchanged and shows no message.
                            if ("000".equals(code)) {
                                // isSign "Y" disables the button. Any other value, including a
                                // missing one, enables it.
                                if ("Y".equals(isSign)) {
                                    tv_sign.setText("今日已签");
                                    tv_sign.setEnabled(false);
                                } else {
                                    tv_sign.setText("开始签到");
                                    tv_sign.setEnabled(true);
                                }

                                tv_current_month_count.setText("当月累计签到次数：" + currentMonthCount);
                                tv_current_longcount.setText("当前连续签到次数：" + currentLongCount);
                                // getJSONArray throws when "signList" is missing. That exception
                                // is caught below, after the button and counts were already
                                // updated, so the marks stay as before.
                                JSONArray signList = response1.getJSONArray("signList");
                                // Cleared before refilling, so a reload replaces the marks instead
                                // of adding duplicates.
                                singList.clear();
                                if (signList.length() > 0) {
                                    for (int i = 0; i < signList.length(); i++) {
                                        JSONObject dataJson = signList.getJSONObject(i);
                                        // Each "signTime" is parsed and formatted again with the
                                        // same pattern, so every mark reaches the calendar in the
                                        // form singList expects.
                                        String data = AndroidToolBox.getStringDate(AndroidToolBox.strToDate(dataJson.optString("signTime"), "yyyy-MM-dd"), "yyyy-MM-dd");
                                        singList.add(data);
                                    }

                                }
                                handler.sendEmptyMessage(1);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, param.getParams());
    }

    private void saveSignDateRecord(String type) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", sp.getString("merId", ""));
        // When the stored merName is empty, the loginId is sent as the name. The loginId also goes
        // as the phone.
        param.put("merName", sp.getString("merName", "").equals("") ? sp.getString("loginId", "") : sp.getString("merName", ""));
        param.put("signType", type);
        param.put("phone", sp.getString("loginId", ""));

        String url = ServerAddress.getDzswServerAddress() + "saveSignDateRecord.jhtml";
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(SignCalenderActivity.this, "签到失败，请检查网络后重试").show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject response1 = new JSONObject(response);
                            String code = response1.optString("code");
                            String message = response1.optString("message");
                            // On success the list is fetched again to refresh counts and marks.
                            // The button is disabled at once rather than waiting for that
                            // response.
                            if ("000".equals(code)) {
                                getSignDateRecordForList(null);
                                ToastUtils.getToastShowCenter(SignCalenderActivity.this, "签到成功").show();
                                tv_sign.setText("今日已签");
                                tv_sign.setEnabled(false);

                            } else {
                                // On any other code the server's own message is shown.
                                ToastUtils.getToastShowCenter(SignCalenderActivity.this, message).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, param.getParams());
    }
}
