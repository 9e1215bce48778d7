/*
 * Shows the merchant's credit card profit share and lets the user transfer the withdrawable part.
 * onCreateView sets up the lists and views and then starts getCreditCardPersonList. Its response
 * fills bankProfits, nameList, colorList, totalProfit and withdraw, then messages handler, which
 * writes the totals, builds rateList and refreshes the ring chart and list. The transfer button
 * checks the displayed balance, asks for confirmation and calls takeOutProfit. Tapping a row opens
 * LoanAndBankProfitActivity for that channel. Both requests send the merId from the "akypos"
 * preferences and profitType "2".
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.LoanAndBankProfitActivity;
import cn.elrefen.R;
import cn.elrefen.eneity.BankProfit;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.RingView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCarProfitFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View view;
    private String merId;
    private RingView rv_shouyi;
    private TextView tv_take_out;
    private TextView tv_total_profit, tv_surplus_profit;
    private ListView lv_profit;
    /**
     * Backs the adapter; the response appends to this same instance, so notifyDataSetChanged is
     * enough to show the new rows.
     */
    private List<BankProfit> bankProfits;
    private CommonAdapter<BankProfit> adapter;
    private TextView tv_all;
    private TextView tv_keyong;
    /**
     * Withdrawable amount from the last response; it is shown as text and quoted in the
     * confirmation dialog.
     */
    private float withdraw=0;
    /**
     * colorList, nameList and rateList run parallel to bankProfits: entry i of each describes row
     * i, and the three are handed together to the ring view.
     */
    private List<Integer> colorList;
    private List<String> nameList;
    private List<Float> rateList;
    /**
     * Sum of every listed profit, built up in the response callback from 0; it is the divisor for
     * each row's share.
     */
    private float totalProfit;//总收益
    private SharedPreferences sp;
    private Intent intent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Setup order matters: the adapter and views must exist before setting wires them, and the
        // request comes last so its callback finds them in place.
        view = inflater.inflate(R.layout.fragment_creditcard_profit, container,
                false);
        initData();
        initView();
        setting();
        getCreditCardPersonList();
        return view;
    }

    private void initData() {
        sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merId = sp.getString("merId","");
        colorList = new ArrayList<>();
        nameList = new ArrayList<>();
        rateList = new ArrayList<>();
        bankProfits = new ArrayList<BankProfit>();
        // The adapter wraps bankProfits itself, so rows appear as soon as the list is filled and
        // the adapter is notified.
        adapter = new CommonAdapter<BankProfit>(getActivity(),bankProfits,R.layout.item_bank_card_profit) {
            @Override
            public void convert(ViewHolder holder, BankProfit t) {
                // order is the 1-based position assigned in the response loop; concatenating with
                // "" turns the int into text.
                holder.setText(R.id.tv_order,t.getOrder()+"");
                holder.setText(R.id.tv_name,t.getName());
                holder.setText(R.id.tv_num,t.getProfit());
            }
        };
    }

    private void initView() {
        rv_shouyi = (RingView) view.findViewById(R.id.rv_shouyi);
        tv_take_out = (TextView) view.findViewById(R.id.tv_take_out);
        tv_total_profit = (TextView) view.findViewById(R.id.tv_total_profit);
        tv_surplus_profit = (TextView) view.findViewById(R.id.tv_surplus_profit);
        lv_profit = (ListView) view.findViewById(R.id.lv_profit);
        tv_all= (TextView) view.findViewById(R.id.tv_all);
        tv_keyong= (TextView) view.findViewById(R.id.tv_keyong);
    }

    private void setting() {
        lv_profit.setAdapter(adapter);
        tv_take_out.setOnClickListener(this);
        lv_profit.setOnItemClickListener(this);
    }
    /**
     * Color resource ids handed out by list position: row i gets colors[i] in the ring chart.
     * Several entries repeat, so some rows can share a color.
     */
    private int[] colors=new int[]{R.color.lvse,R.color.heise,R.color.hongse,
            R.color.red,R.color.white,R.color.bg_color,R.color.green,R.color.orange,R.color.blue,R.color.black,
            R.color.gray,R.color.lvse,R.color.lvse,R.color.lvse,R.color.lvse,R.color.text_black,R.color.mainBg,
            R.color.lvse,R.color.under_line,R.color.page_backgroud,R.color.all_page_bg,R.color.deep_bule,
            R.color.button_color,R.color.page_weixin,R.color.title_text,R.color.light_blue,R.color.line,
            R.color.jfunder_line,R.color.grary,R.color.lblue,R.color.sblue,R.color.blue_color,
            R.color.colorPrimary,R.color.colorPrimaryDark,R.color.colorAccent,R.color.colorRed,R.color.colorTransparent,
            R.color.msyhcolor,R.color.xyyhcolor,R.color.login_txt_hint_color,R.color.register_split_line_color};

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. what 0 means the list had entries; 1 means it was empty.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    tv_surplus_profit.setText(""+withdraw);
                    tv_total_profit.setText(totalProfit+"分");
                    tv_keyong.setText(""+withdraw);
                    tv_all.setText(totalProfit+"分");
                    for (int i = 0; i < bankProfits.size(); i++) {
                        // Each row's share of the total in percent; a zero total gives 0 instead
                        // of dividing by zero. For profits 30 and 60 the total is 90, and the
                        // first share is 30/90*100 = 33.333..., rounded below to 33.33.
                        float rete=totalProfit==0?0:Float.parseFloat(bankProfits.get(i).getProfit())/totalProfit*100;
                        BigDecimal bigDecimal=new BigDecimal(rete);
                        //保留两位小数，并且四舍五入。
                        float rate2=(float)(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        rateList.add(rate2);
                    }
                    // Rates were appended in row order, so they line up with colorList and
                    // nameList when passed together.
                    rv_shouyi.setShow(colorList,rateList,nameList,true,false);
                    adapter.notifyDataSetChanged();
                    break;
                // Empty list: only the totals are written, and the ring and the list are left
                // untouched.
                case 1:
                    tv_surplus_profit.setText(""+withdraw);
                    tv_total_profit.setText(totalProfit+"分");
                    tv_keyong.setText(""+withdraw);
                    tv_all.setText(totalProfit+"分");

                    break;
            }
        }
    };
    /**
     * 获取信用卡分润界面信息
     */
    private void getCreditCardPersonList() {
        // profitType "2" matches the type passed as an extra in onItemClick.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId",merId);
        param.put("profitType","2");

        // onError does nothing, so when the request fails the screen keeps its layout texts and an
        // empty list.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getTotalProfit.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("TEST",response);
                try {
                    JSONObject job = new JSONObject(response);
                    // withdraw is read before the list, so both it and totalProfit are set when
                    // the handler runs.
                    withdraw = Float.parseFloat(job.optString("withdraw"));
                    JSONArray array = job.getJSONArray("list");
                    if (array.length() > 0){
                        for (int i = 0 ; i <array.length();i++){
                            // Each element is turned back into a string and mapped with fastjson.
                            // The row order is 1-based, so the first entry shows 1.
                            BankProfit bean= JSON.parseObject(array.getString(i),BankProfit.class);
                            bean.setOrder(i+1);
                            bankProfits.add(bean);
                            nameList.add(bean.getName());
                            // profit arrives as a string; it is parsed here for the sum and again
                            // in the handler for the share.
                            totalProfit = totalProfit+ Float.parseFloat(bean.getProfit());
                            colorList.add(colors[i]);
                        }
                        // The UI is updated only after the loop, so the ring and the list see
                        // complete, matching lists.
                        handler.sendEmptyMessage(0);
                    }else {
                        handler.sendEmptyMessage(1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        },param.getParams());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_take_out://转出
                // The check reads the displayed balance, not withdraw. After a successful transfer
                // the text is set to "0", so a second tap shows the no-profit message instead of
                // the dialog.
                if (Float.parseFloat(tv_surplus_profit.getText().toString().trim()) <= 0){
                    Toast.makeText(getActivity(),"您目前暂无可提分润！",Toast.LENGTH_SHORT).show();
                    return;
                }
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setMessage("您本次可转出分润：" + withdraw + "分，是否确认转出？");
                // The positive button is labelled 取消 and only dismisses; the negative one is
                // labelled 确定 and starts the transfer.
                builder.setPositiveButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // The dialog is closed first, then the transfer request starts;
                                // its result is reported by toast.
                                takeOutProfit();
                            }
                        });
                builder.create().show();
                break;
        }
    }

    /**
     * 激励金转出
     */
    private void takeOutProfit() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId",merId);
        param.put("profitType","2");
        // Besides merId and profitType "2", this request carries note "NEW".
        param.put("note","NEW");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"takeOutProfit.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(getActivity(),"系统异常，请稍后再试！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject job = new JSONObject(response);

                    // optString yields "" when respCode is absent, and that falls through to the
                    // generic error message.
                    String resCode = job.optString("respCode");
                    if (resCode.equals("001")){
                        Toast.makeText(getActivity(),"您目前暂无可以分润！",Toast.LENGTH_SHORT).show();
                    }else if (resCode.equals("000")){
                        // Only the two displayed balances are zeroed; the totals and the list stay
                        // as they were.
                        tv_surplus_profit.setText("0");
                        tv_keyong.setText("0");
                        Toast.makeText(getActivity(),"已成功转出到激励金！",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getActivity(),"系统异常，请稍后再试！",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        },param.getParams());

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes bankProfits directly, which holds because the list has no header rows.
        String bankName = bankProfits.get(position).getName();
        intent = new Intent(getActivity(), LoanAndBankProfitActivity.class);
        // The extra key is spelled "channlName", and profitType is sent as the int 2, not as the
        // string used in the requests.
        intent.putExtra("channlName",bankName);
        intent.putExtra("profitType",2);
        startActivity(intent);
    }
}
