/*
 * Shows a list of banks loaded from the server and returns the tapped bank to the calling
 * activity. getBankDataList posts to getBankData, converts each BankData entry into a Bank,
 * appends it to banks, and then posts message 0 to the handler, which refreshes the adapter. A row
 * tap puts bankName, bankCode and bankId into an intent, sets it as the result and finishes.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elrefen.eneity.Bank;
import cn.elrefen.eneity.BankData;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.SetBankIcon;

import com.alibaba.fastjson.JSON;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoseBankActivity extends BaseActivity implements View.OnClickListener, ListView.OnItemClickListener {

    private ListView bankList;

    /**
     * Shares the banks list, so the handler only has to call notifyDataSetChanged after rows are
     * added.
     */
    private CommonAdapter<Bank> adapter;
    private List<Bank> banks;

    private TextView back;
    private TextView title;

    private Intent intent;
    /**
     * The result code is 0, the same number as Activity.RESULT_CANCELED.
     */
    private static final int resultCode = 0;

    /**
     * The no-argument Handler is bound to the looper of the thread that builds the activity. A
     * message posted from a network callback therefore refreshes the adapter on that thread. Only
     * what == 0 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_chose_bank);

        // initData creates adapter before viewSetting attaches it, and the request starts only
        // after both are ready.
        initData();
        initView();
        viewSetting();

        getBankDataList();
    }

    private void viewSetting() {

        bankList.setAdapter(adapter);

        back.setOnClickListener(this);

        title.setText("选择银行");

        bankList.setOnItemClickListener(this);

    }

    private void initView() {

        bankList = (ListView) findViewById(R.id.lv_bank_lsit);

        back = (TextView) findViewById(R.id.tv_back);

        title = (TextView) findViewById(R.id.tv_title);
    }

    private void initData() {
        banks = new ArrayList<>();

        adapter = new CommonAdapter<Bank>(ChoseBankActivity.this, banks, R.layout.item_bank) {
            @Override
            public void convert(ViewHolder helper, Bank item) {

                helper.setText(R.id.tv_bank_name, item.getBankName());

                // The bank's icon is chosen from its display name, not from its code or id.
                SetBankIcon.setIcon(helper.getImage(R.id.img_bank_icon), item.getBankName());
            }
        };

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent();
        intent.putExtra("bankName", banks.get(position).getBankName());
        intent.putExtra("bankCode", banks.get(position).getBankCode());
        // The id is concatenated with an empty string so that it travels as a String extra.
        intent.putExtra("bankId", banks.get(position).getId() + "");
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Reads whole Bank objects from the "data" array of getCardList. The handler is signalled only
     * when that array has at least one entry.
     */
    private void getInitBank() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();


        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() +
                "getCardList.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    final JSONArray jsonArray = json.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Bank bank = JSON.parseObject(jsonArray.getString(i), Bank.class);
                            banks.add(bank);
                        }

                        handler.sendEmptyMessage(0);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, param.getParams());
    }

    /**
     * 获取银行列表
     */

    private void getBankDataList() {

        OkHttpClientManager.Param param = new OkHttpClientManager.Param();

        // The request has no parameters, so the server returns its full bank list.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getBankData.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {

                System.out.println(response);

                try {

                    JSONObject json = new JSONObject(response);
                    // getJSONArray throws if "result" is absent. The catch below then leaves banks
                    // as it was, and the handler is not signalled.
                    JSONArray resultArray = json.getJSONArray("result");

                    for (int i = 0; i < resultArray.length(); i++) {

                        // The server field names differ from Bank's. bank_name becomes bankName
                        // and bank_no becomes bankCode.
                        BankData bankData = JSON.parseObject(resultArray.getString(i), BankData.class);

                        Bank bank = new Bank();
                        bank.setId(bankData.getId());
                        bank.setBankName(bankData.getBank_name());
                        bank.setBankCode(bankData.getBank_no());

                        banks.add(bank);
                    }

                    handler.sendEmptyMessage(0);


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, param.getParams());

    }


}
