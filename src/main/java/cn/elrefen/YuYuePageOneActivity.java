/*
 * Loads the banks offered in a given city, shows them in a list the user can pick one from, and
 * then opens the second appointment step. onCreate runs initData, which reads the "cityName"
 * extra, builds the adapter over applyCards and sends an asynchronous POST. It then runs initView
 * and viewSetting. The response refills applyCards and posts a view update through the handler.
 * Each row click toggles that bank's selection, tracked in chosePt, and saves its name and code to
 * the "yuyue" preferences. The next button only proceeds while a bank is selected.
 */
package cn.elrefen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.adapder.ChoseBankAdapter;
import cn.elrefen.eneity.ApplyCard;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuYuePageOneActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, View.OnClickListener {
    private ListView lv_bank;
    private ChoseBankAdapter adapter;
    /**
     * First visible row, recorded when scrolling stops; restored after each click so the refresh
     * does not jump the list.
     */
    private int currPt;
    /**
     * Index of the selected row in applyCards, or -1 when nothing is selected.
     */
    private int chosePt = -1;
    private TextView tv_next1;
    private TextView tv_curr_chosename;
    private TextView tv_finish;
    private TextView tv_title;
    private TextView tv_back;
    private String cityName;
    private ImageView imag_tishi;
    /**
     * Shared with the adapter and changed in place, so the adapter only shows changes after
     * notifyDataSetChanged.
     */
    private List<ApplyCard> applyCards = new ArrayList<ApplyCard>();
    private SharedPreferences sp;
    private SharedPreferences.Editor edt;
    /**
     * Created with the activity on the main thread, so posted runnables update views there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuyue1);
        ExampleApplication.activities.add(this);
        // Runs before initView, so the request is already in flight when the views are looked up;
        // the response touches views only through handler posts.
        initData();
        initView();
        viewSetting();
    }

    private void viewSetting() {
        lv_bank.setAdapter(adapter); // 设置适配器
        lv_bank.setOnScrollListener(this); // 滚动监听
        lv_bank.setOnItemClickListener(this); // 项目监听
        tv_next1.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_finish.setVisibility(View.VISIBLE);
        tv_finish.setText("我的预约");
        tv_title.setText("预约办卡");
    }

    private void initView() {
        lv_bank = (ListView) findViewById(R.id.lv_bank); // 列表控件
        tv_next1 = (TextView) findViewById(R.id.tv_next1);
        tv_curr_chosename = (TextView) findViewById(R.id.tv_curr_chosename);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        imag_tishi = (ImageView) findViewById(R.id.imag_tishi);
    }

    private void initData() {
        sp = getSharedPreferences("yuyue", MODE_PRIVATE);
        edt = sp.edit();
        // The launching intent must carry extras with "cityName", or getExtras returns null and
        // this throws.
        cityName = getIntent().getExtras().getString("cityName");
        adapter = new ChoseBankAdapter(this, applyCards); // 适配器实例化

        getCityList(cityName);
    }

    private void getCityList(String cityName) {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        // Removes every "市" character before trimming, e.g. "上海市" is sent as "上海".
        params.put("cityName", cityName.replace("市", "").trim());
        params.put("isOnLine", "1");
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "homePage.html?", new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject result = new JSONObject(response);

                    JSONObject localBank = result.getJSONObject("localBank");
                    // The list is rebuilt only when localBank.msg is "OK"; any other reply leaves
                    // it unchanged.
                    if (localBank.optString("msg").equals("OK")) {
                        final JSONArray array = localBank.getJSONArray("data");
                        // Emptied and notified before refilling, so the list is briefly empty
                        // until the posted update below.
                        applyCards.clear();
                        adapter.notifyDataSetChanged();
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                ApplyCard applyCard = JSON.parseObject(array.getString(i),
                                        ApplyCard.class);
                                // Each loaded bank starts unselected; the flag is the string "0"
                                // or "1".
                                applyCard.setIsSeclect("0");
                                applyCards.add(applyCard);
                            }
                        }

                        handler.post(new Runnable() {
                            public void run() {
                                // An empty data array shows the hint image and hides the list
                                // instead.
                                if (array.length() > 0) {
                                    imag_tishi.setVisibility(View.INVISIBLE);
                                    lv_bank.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    imag_tishi.setVisibility(View.VISIBLE);
                                    lv_bank.setVisibility(View.INVISIBLE);
                                }
                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored, leaving the list as it was.
            @Override
            public void onError(Request request, Exception e) {

            }
        }, params.getParams());

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Clearing the previous row's flag keeps at most one row marked "1".
        if (chosePt != -1 && chosePt != position) {
            applyCards.get(chosePt).setIsSeclect("0");
        }
        chosePt = position;
        // Clicking an unselected row selects it and sets the bg_apply_4 background. Clicking the
        // selected row again clears it, sets bg_apply_5 and resets chosePt to -1.
        if (applyCards.get(position).getIsSeclect().equals("0")) {
            applyCards.get(position).setIsSeclect("1");
            tv_next1.setBackgroundResource(R.drawable.bg_apply_4);
            tv_curr_chosename.setText("您预约了" + applyCards.get(position).getBankName());
        } else if (applyCards.get(position).getIsSeclect().equals("1")) {
            applyCards.get(position).setIsSeclect("0");
            tv_next1.setBackgroundResource(R.drawable.bg_apply_5);
            tv_curr_chosename.setText("您预约了还没有预约的银行");
            chosePt = -1;
        }
        // Saved on every click, including a deselecting one, using the clicked row's bank.
        edt.putString("bankName", applyCards.get(position).getBankName());
        edt.putString("bankCode", applyCards.get(position).getBankCode());
        edt.commit();

        handler.post(new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
                // Moves the list back to the row saved in currPt after the data refresh.
                lv_bank.setSelection(currPt);
            }
        });

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is the idle state, so currPt changes only once scrolling has stopped.
        if (scrollState == 0) {
            currPt = lv_bank.getFirstVisiblePosition();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_finish:
                Intent finish = new Intent(this, MyYuYueActivity.class);
                startActivity(finish);
                break;
            case R.id.tv_next1:
                // With no bank selected, the next step is refused with a toast.
                if (chosePt == -1) {
                    Toast.makeText(this, "请先选择要预约的银行", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent_next = new Intent(this, YuYuePageTwoActivity.class);
                    startActivity(intent_next);
                }
                break;
        }

    }

}
