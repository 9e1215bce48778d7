/*
 * Shows the user's assistant profile: name, photo, verification state, bank name and customer
 * count. initData reads status from the "sp_user" preferences before initView and setting wire the
 * views, and each onResume reads it again; when it is not -1 the fragment requests the assistant
 * record for the stored uid. A "200" reply fills the views through handler and chains a second
 * request for the customer count. The loaded assistant is what lets the customers area open
 * MyCustomerActivity.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.MyCustomerActivity;
import cn.elrefen.R;
import cn.elrefen.eneity.Assistant;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GeRenFragment extends Fragment implements View.OnClickListener {
    private ImageView back;
    private View view;
    private SharedPreferences sp_user;
    /**
     * -1 means no assistant and skips the profile fetch. onResume overwrites it from preferences
     * on every resume, so a value set from a server reply lasts only until then.
     */
    private int status = -1;
    /**
     * Null until a "200" reply and reset to null by a "400" reply; onClick uses it to gate the
     * customers screen.
     */
    private Assistant assistant;
    /**
     * Bound to the thread that constructs the fragment, normally the main thread; view updates
     * from the profile reply are posted through it.
     */
    private Handler handler = new Handler();
    private ImageView img_head;
    private TextView tv_name, tv_customer_num, tv_status;
    private TextView tv_bankName;
    private Intent intent;
    private LinearLayout ll_message, jifen, kehu, tuijian;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_geren, container, false);
        initData();
        initView();
        setting();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume so a status saved elsewhere while this screen was hidden
        // triggers a fresh fetch.
        status = sp_user.getInt("status", -1);
        if (status != -1) {
            getAssistantByUid();
        }
    }

    private void setting() {
        ll_message.setOnClickListener(this);
        jifen.setOnClickListener(this);
        kehu.setOnClickListener(this);
        tuijian.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private void initData() {
        // Must run before onResume reads sp_user; onCreateView always precedes onResume, so
        // calling it from there meets that.
        sp_user = getActivity().getSharedPreferences("sp_user", Context.MODE_PRIVATE);
        status = sp_user.getInt("status", -1);
    }

    private void initView() {
        ll_message = (LinearLayout) view.findViewById(R.id.ll_message);
        jifen = (LinearLayout) view.findViewById(R.id.jifen);
        kehu = (LinearLayout) view.findViewById(R.id.kehu);
        tuijian = (LinearLayout) view.findViewById(R.id.tuijian);
        img_head = (ImageView) view.findViewById(R.id.img_head);
        back = (ImageView) view.findViewById(R.id.img_back);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_customer_num = (TextView) view.findViewById(R.id.tv_customer_num);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_bankName = (TextView) view.findViewById(R.id.tv_bankName);
    }

    private void getAssistantByUid() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        // A missing uid is sent as the string "-1".
        params.put("userId", sp_user.getLong("uid", -1) + "");
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "getAssistantByUid.html?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // getJSONObject throws if "assistant" is absent; the catch below then only
                    // logs, leaving the fields and views unchanged.
                    JSONObject assistantObj = object.getJSONObject("assistant");
                    // This local shadows the status field, hence the qualified
                    // GeRenFragment.this.status below.
                    String status = assistantObj.optString("status");
                    // "200" replaces assistant. "400" resets status to -1 and drops any assistant
                    // already loaded, so its profile is cleared and the customers screen is no
                    // longer offered. Other codes change nothing, yet the views are still redrawn.
                    if (status.equals("200")) {
                        String data = assistantObj.optString("data");
                        assistant = JSON.parseObject(data, Assistant.class);
                        GeRenFragment.this.status = assistant.getStatus();

                    } else if (status.equals("400")) {
                        GeRenFragment.this.status = -1;
                        assistant = null;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clears every profile view, including a customer count left from an
                            // earlier load.
                            if (assistant == null) {
                                img_head.setImageDrawable(null);
                                tv_name.setText("");
                                tv_status.setText("");
                                tv_bankName.setText("");
                                tv_customer_num.setText("");
                                return;
                            }
                            OkHttpClientManager.displayImage(img_head, "https://files.example/ing/upload/" + assistant.getPic1());
                            tv_name.setText(assistant.getName());
                            // Status codes other than 0, 1 or 2 leave tv_status showing its
                            // previous text.
                            if (assistant.getStatus() == 0)
                                tv_status.setText("认证中");
                            else if (assistant.getStatus() == 1)
                                tv_status.setText("已认证");
                            else if (assistant.getStatus() == 2)
                                tv_status.setText("认证失败");
                            tv_bankName.setText(assistant.getBankName());
                            // The customer count is fetched only once a profile is shown, keyed by
                            // the assistant's id.
                            getCustomerNum(assistant.getId());
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    /**
     * Writes the reply's "result" string, or "" if it is missing, into tv_customer_num; a failed
     * request leaves the old count.
     */
    private void getCustomerNum(String id) {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("id", id);
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "countCustomer.html?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    tv_customer_num.setText(object.optString("result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Closes the host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.jifen:
                Toast.makeText(getActivity(), "功能开发中，敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.kehu:
                // Needs a profile loaded by a "200" reply; before that, or after a "400", the user
                // is told to apply first.
                if (assistant != null) {
                    String assistantId = assistant.getId();
                    intent = new Intent(getActivity(), MyCustomerActivity.class);
                    intent.putExtra("assistantId", assistantId);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "请先前往申请专员", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tuijian:
                Toast.makeText(getActivity(), "功能开发中，敬请期待", Toast.LENGTH_SHORT).show();
                break;
        }
    }


}
