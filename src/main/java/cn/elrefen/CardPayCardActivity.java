/*
 * Shows the merchant's bound credit cards for repayment and the merchant account balance. onCreate
 * wires the views and adapter, then starts a chain of async requests. The merchant lookup either
 * closes the screen, opens a channel account first, or goes straight to the balance query.
 * onResume reloads the card list every time the screen comes back. The shared criedCards list and
 * the merchantMsg field are filled by network callbacks; the row buttons read them, and repayment
 * stays blocked until merchantMsg is set.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.CriedCard;
import cn.elrefen.eneity.MerchantMsg;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.SetBankIcon;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the title bar; card rows get their own listeners inside the
 * adapter.
 */
public class CardPayCardActivity  extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private TextView tv_back, tv_title,tv_finish;
    private ListView ll_cardListx;
    private TextView tv_balance;
    private CommonAdapter<CriedCard> adapter;
    /**
     * Created once in initData and only changed in place (clear, add, remove), so the adapter
     * built on it keeps seeing its contents after notifyDataSetChanged.
     */
    private List<CriedCard> criedCards;
    /**
     * Reused by every navigation click; each click overwrites it before startActivity.
     */
    private Intent intent;
    /**
     * Stays null until getMerchantMsg or SdkUserChannelAccountOpen parses a merchant from a
     * response; the repay button checks it for null.
     */
    private MerchantMsg merchantMsg;
    /**
     * Both come from sp with an empty-string default, so a missing merId is sent as "" and a
     * missing isAuthentication never equals "S".
     */
    private String merId,isAuthentication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initData builds the adapter that setting attaches, and initView finds the
        // views setting configures; the merchant lookup starts only after both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_pay_card);
        initData();
        initView();
        setting();
        getMerchantMsg();
    }
    @Override
    protected void onResume() {
        // Runs on the first start as well as on return from other screens, so a card added in
        // CreditCardAddActivity shows up when the user comes back.
        super.onResume();
        getPayWayList();
    }
    private void initData() {
        merId = sp.getString("merId", "");
        isAuthentication = sp.getString("isAuthentication","");
        criedCards = new ArrayList<CriedCard>();
        // Binds one card per row: icon and bank name from openBankName, a fixed credit-card label,
        // the card number, and four buttons.
        adapter = new CommonAdapter<CriedCard>(this,criedCards,R.layout.item_bank_card_list) {
            @Override
            public void convert(ViewHolder holder, final CriedCard item) {
                //设置logo图标
                SetBankIcon.setIcon(holder.getImage(R.id.img_bank_icon),item.getOpenBankName());
                holder.setText(R.id.tv_bankName,item.getOpenBankName());
                holder.setText(R.id.tv_cardType,"信用卡");
                holder.setText(R.id.tv_cardNo,item.getBank_card());
                // The button set through setPositiveButton is the one labeled cancel and only
                // dismisses; the confirm-labeled button on the negative slot runs deleteLiqCard
                // with this row's id.
                holder.setOncliclistenImage(R.id.img_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(
                                CardPayCardActivity.this);
                        builder.setMessage("是否确认删除该卡片？");
                        builder.setPositiveButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton("确认",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        deleteLiqCard(item.getId());
                                    }
                                });
                        builder.create().show();
                    }
                });
                holder.setOncliclisten(R.id.tv_pay_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // merchantMsg arrives asynchronously, so a tap before the merchant request
                        // finishes gets a wait message instead of opening repayment with no
                        // merchant code.
                        if (merchantMsg == null) {
                            Toast.makeText(CardPayCardActivity.this, "商户信息获取中，请稍后再试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The repayment screen gets the card id plus the merchant code taken from
                        // the loaded merchant.
                        intent = new Intent(CardPayCardActivity.this,SettingMonenyToPayActivity.class);
                        intent.putExtra("id",item.getId());
                        intent.putExtra("merchant_code",merchantMsg.getMerchant_code());
                        startActivity(intent);
                    }
                });
                holder.setOncliclisten(R.id.tv_pay_record, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both record screens open JnPayBackCardRecordActivity. The outflow view
                        // is keyed by the card's openCardId as outBindAgreeNo; the repayment view
                        // (below) is keyed by the card number.
                        intent = new Intent(CardPayCardActivity.this,JnPayBackCardRecordActivity.class);
                        intent.putExtra("title","出账记录");
                        intent.putExtra("outBindAgreeNo",item.getOpenCardId());
                        startActivity(intent);
                    }
                });
                holder.setOncliclisten(R.id.tv_back_record, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent = new Intent(CardPayCardActivity.this,JnPayBackCardRecordActivity.class);
                        intent.putExtra("title","还款记录");
                        intent.putExtra("cardNo",item.getBank_card());
                        startActivity(intent);
                    }
                });
            }
        };
    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        ll_cardListx = (ListView) findViewById(R.id.ll_cardListx);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
    }
    private void setting() {
        tv_finish.setVisibility(View.VISIBLE);
        tv_title.setText("信用卡还款");
        tv_finish.setText("添加卡片");

        tv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        ll_cardListx.setOnItemClickListener(this);
        ll_cardListx.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_finish:
                intent = new Intent(CardPayCardActivity.this,CreditCardAddActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {

        }
    }


    /**
     * Posts the card id to the delete endpoint. Only code "000" counts as success; onError does
     * nothing, so a network failure shows no message.
     */
    private void deleteLiqCard(final String id) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("id",id);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "deleteJfBindOrderById.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String result = jsonObject.optString("result");
                    if ("000".equals(code)) {
                        // Removes only the first card whose id matches. If none matches, the list
                        // stays as it is but message 3 still reports success.
                        for (int i = 0;i<criedCards.size();i++){
                            if (criedCards.get(i).getId().equals(id)){
                                criedCards.remove(i);
                                break;
                            }
                        }
                        // The list is already updated here, so message 3 only has to show the
                        // toast and redraw the rows.
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(4);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }
    /**
     * Created during activity construction, so it runs messages on that thread's looper; messages
     * 3 and 4 come from deleteLiqCard.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    Toast.makeText(CardPayCardActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                    Toast.makeText(CardPayCardActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void getMerchantMsg() {
        // The progress dialog is reused by every merchant request; each response or error hides
        // it, and the next request in the chain shows it again.
        dialog.setMessage("信息获取中...");
        dialog.show();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId",merId);
        // A fixed org_no is sent with every merchant lookup.
        param.put("org_no","1811220771322972X");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()  + "selectMerchantMsg.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.hide();
            }
            @Override
            public void onResponse(String response) {
                dialog.hide();
                System.out.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.optString("result");
                    // When result is "N", the flow depends on isAuthentication. Any value other
                    // than "S" closes the screen with a notice. "S" opens a channel account using
                    // the province and city held in ExampleApplication.
                    if(result.equals("N")){
                        if(!"S".equals(isAuthentication)) {
                            finish();
                            ToastUtils.getToastShowCenter(CardPayCardActivity.this, "商户未实名，暂无法使用该功能！").show();
                            return;
                        }else{

                            SdkUserChannelAccountOpen(ExampleApplication.province,ExampleApplication.city);
                        }
                    }else{
                        // Any other result is parsed as a merchant JSON object, and its
                        // merchant_code drives the balance query.
                        merchantMsg = JSON.parseObject(result, MerchantMsg.class);
                        SdkAccountBalance(merchantMsg.getMerchant_code());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    //商户签约
    private void SdkUserChannelAccountOpen(String provinceX,String cityX) {
        dialog.setMessage("信息获取中...");
        dialog.show();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId",merId);
        param.put("province",provinceX==null?"":provinceX);
        param.put("city",cityX==null?"":cityX);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "SdkUserChannelAccountOpen.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(CardPayCardActivity.this,"商户签约失败，暂无法使用该功能！").show();
                // A network failure here closes the screen, since no merchant can be loaded.
                finish();dialog.hide();
            }

            @Override
            public void onResponse(String response) {
                dialog.hide();
                System.out.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msgcode = jsonObject.optString("msgcode");
                    String message = jsonObject.optString("message");
                    // msgcode "111" shows the server's message and leaves merchantMsg null, so the
                    // screen stays open but repay taps keep getting the wait message.
                    if ("111".equals(msgcode)) {
                        ToastUtils.getToastShowCenter(CardPayCardActivity.this,message).show();
                    } else {
                        String result = jsonObject.optString("result");
                        // As in getMerchantMsg, a success returns the merchant under result, and
                        // the balance query follows.
                        merchantMsg = JSON.parseObject(result, MerchantMsg.class);
                        SdkAccountBalance(merchantMsg.getMerchant_code());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    private void getPayWayList() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId",merId);
        // The query is narrowed to gateId "jnxe" with bindStatus "1".
        param.put("gateId","jnxe");
        param.put("bindStatus","1");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getJfBankList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONArray throws when result is missing or not an array; the catch then
                    // leaves the current list untouched.
                    JSONArray result = jsonObject.getJSONArray("result");
                    // An empty array shows a no-cards notice but does not clear the list, so rows
                    // loaded earlier stay on screen.
                    if (result.length()>0){
                        // The list is cleared and redrawn before refilling, so the new response
                        // replaces the old cards instead of adding to them; e.g. 3 old cards and 2
                        // returned leave 2 rows.
                        criedCards.clear();
                        adapter.notifyDataSetChanged();
                        for(int i=0;i<result.length();i++){
                            CriedCard criedCard = JSON.parseObject(result.getString(i), CriedCard.class);
                            criedCards.add(criedCard);
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.getToastShowCenter(CardPayCardActivity.this,"暂无卡片信息").show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    //查询商户账户余额
    private void SdkAccountBalance(String accountCode) {
        dialog.setMessage("信息获取中...");
        dialog.show();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("accountCode",accountCode);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "SdkAccountBalance.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.hide();
            }

            @Override
            public void onResponse(String response) {
                dialog.hide();
                System.out.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if ("000".equals(code)) {
                        String balanceRd = jsonObject.optString("balanceRd");
                        tv_balance.setText(balanceRd);
                    } else {
                        tv_balance.setText("系统数据获取失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }
}
