/*
 * Loads the merchant's total profit and its split across channels, then shows the split as a ring
 * chart, a ranked list and totals, and lets the user transfer the available amount. The merchant
 * id from the "akypos" preferences drives both server calls. getCreditCardPersonList fills
 * bankProfits and its parallel color and name lists off the UI path, then sends a message to
 * handler. handleMessage computes each channel's percentage and refreshes the views. Tapping the
 * take-out text asks for confirmation before takeOutProfit posts the transfer, and tapping a row
 * opens the per-channel detail screen.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.LoanAndBankProfitActivity;
import cn.elrefen.R;
import cn.elrefen.eneity.LoanLowerCustomerRecord;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.RingView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态列表的分润详情
 */
public class LoanCreditCarProfitFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    private RingView rv_shouyi;
    private TextView tv_take_out;
    private TextView tv_total_profit;
    private TextView tv_surplus_profit;
    private ListView lv_profit;
    private TextView tv_all;
    private TextView tv_keyong;


    private String merId;
    private SharedPreferences sp;
    private List<Integer> colorList;
    /**
     * Resource ids for the ring chart's slices: the record at response index i takes colors[i], so
     * a slice's color follows its record's position in the list.
     */
    private int[] colors = {R.color.lvse, R.color.heise, R.color.hongse, R.color.red, R.color.white, R.color.bg_color,
            R.color.green, R.color.orange, R.color.blue, R.color.black, R.color.gray, R.color.lvse,
            R.color.lvse, R.color.lvse, R.color.lvse, R.color.text_black, R.color.mainBg, R.color.lvse,
            R.color.under_line, R.color.page_backgroud, R.color.all_page_bg, R.color.deep_bule, R.color.button_color, R.color.page_weixin,
            R.color.title_text, R.color.light_blue, R.color.line, R.color.jfunder_line,
            R.color.grary, R.color.lblue, R.color.sblue, R.color.blue_color, R.color.colorPrimary,
            R.color.colorPrimaryDark, R.color.colorAccent, R.color.colorRed, R.color.colorTransparent, R.color.msyhcolor,
            R.color.xyyhcolor, R.color.login_txt_hint_color, R.color.register_split_line_color};

    /**
     * nameList, colorList and rateList stay index-aligned with bankProfits, because
     * rv_shouyi.setShow matches slice color, label and percentage by position.
     */
    private List<String> nameList;
    private List<Float> rateList;
    private List<LoanLowerCustomerRecord> bankProfits;
    private CommonAdapter<LoanLowerCustomerRecord> adapter;
    /**
     * Sum of every record's profit after rounding to two decimals; it is reset to 0 only when a
     * non-empty list arrives.
     */
    private float totalProfit;
    private Intent intent;
    private View view;
    /**
     * Amount the server reports as transferable, or 0 when the field is absent or empty; it feeds
     * the surplus and available texts and the confirmation message.
     */
    private float withdraw;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_loan_profit, container, false);
        // The order matters: initData creates the adapter that setting attaches, initView finds
        // the list view that setting needs, and the request comes last so the views exist when the
        // handler fills them.
        initData();
        initView();
        setting();
        getCreditCardPersonList();

        return view;
    }

    private void initData() {
        sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merId = sp.getString("merId", "");

        colorList = new ArrayList<>();
        nameList = new ArrayList<>();
        rateList = new ArrayList<>();
        bankProfits = new ArrayList<>();
        // The adapter renders bankProfits itself, so rows appear once the response has appended to
        // that list and the handler calls notifyDataSetChanged.
        adapter = new CommonAdapter<LoanLowerCustomerRecord>(getActivity(), bankProfits, R.layout.item_bank_card_profit) {
            @Override
            public void convert(ViewHolder holder, LoanLowerCustomerRecord record) {
                holder.setText(R.id.tv_order, record.getOrder() + "");
                holder.setText(R.id.tv_name, record.getName());
                holder.setText(R.id.tv_num, record.getProfit());
            }
        };
    }

    private void initView() {
        rv_shouyi = (RingView) view.findViewById(R.id.rv_shouyi);
        tv_take_out = (TextView) view.findViewById(R.id.tv_take_out);
        tv_total_profit = (TextView) view.findViewById(R.id.tv_total_profit);
        tv_surplus_profit = (TextView) view.findViewById(R.id.tv_surplus_profit);
        lv_profit = (ListView) view.findViewById(R.id.lv_profit);
        tv_all = (TextView) view.findViewById(R.id.tv_all);
        tv_keyong = (TextView) view.findViewById(R.id.tv_keyong);
    }

    private void setting() {
        lv_profit.setAdapter(adapter);

        tv_take_out.setOnClickListener(this);
        lv_profit.setOnItemClickListener(this);
    }

    /*
     * 获取各个渠道的分润数据
     */
    private void getCreditCardPersonList() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("profitType", "1");
        String url = ServerAddress.getDzswServerAddress() + "getTotalProfit.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {}

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString yields an empty string for a missing key, so the else branch
                    // covers both an absent and an empty withdraw.
                    String withdraw = jsonObject.optString("withdraw");
                    if (withdraw != null && !withdraw.equals("")) {
                        LoanCreditCarProfitFragment.this.withdraw = Float.parseFloat(withdraw);
                    } else {
                        LoanCreditCarProfitFragment.this.withdraw = 0.00f;
                    }
                    // A missing "list" throws JSONException, which is caught below; no handler
                    // message is sent in that case, so the views keep their layout text.
                    JSONArray array = jsonObject.getJSONArray("list");
                    if (array.length() > 0) {
                        totalProfit = 0;
                        for (int i = 0; i < array.length(); i++) {
                            String cardStr = array.getString(i);
                            LoanLowerCustomerRecord customerRecord = JSON.parseObject(cardStr, LoanLowerCustomerRecord.class);
                            // The rank shown in the list is 1-based and follows the server's
                            // order.
                            customerRecord.setOrder(i + 1);
                            float profit = Float.parseFloat(customerRecord.getProfit());
                            // The pattern keeps at least one integer digit and exactly two
                            // decimals: "3.5" becomes "3.50" and "0.2" becomes "0.20".
                            DecimalFormat fnum = new DecimalFormat("######0.00");
                            String sumProfit = fnum.format(profit);
                            customerRecord.setProfit(sumProfit);

                            bankProfits.add(customerRecord);
                            colorList.add(colors[i]);
                            nameList.add(customerRecord.getName());

                            //获取总累计分润
                            totalProfit = totalProfit + Float.parseFloat(customerRecord.getProfit());
                        }
                        // Message 1 means records were loaded: the handler then computes
                        // percentages and draws the chart, and the views are touched only inside
                        // handleMessage.
                        handler.sendEmptyMessage(1);
                    } else{
                        // Message 0 means the list was empty: only the totals and the available
                        // amount are written, using the totalProfit left from before, which is 0
                        // on a fresh view.
                        handler.sendEmptyMessage(0);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, param.getParams());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_take_out:
                // This reads back the text that the handler or takeOutProfit last wrote, so after
                // a successful transfer it reads "0" and the toast branch is taken.
                float surplusProfit = Float.parseFloat(tv_surplus_profit.getText().toString().trim());
                if (surplusProfit > 0) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.setMessage("您本次可转出分润：" + withdraw + "分，是否确认转出？");
                    // The positive slot carries the cancel label and only dismisses. The negative
                    // slot below carries the confirm label and is the one that calls
                    // takeOutProfit.
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            takeOutProfit();
                        }
                    });
                    builder.create().show();
                } else {
                    Toast.makeText(getActivity(), "您目前暂无可提分润！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /*
     * 转出分润
     */
    private void takeOutProfit() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("profitType", "1");
        // The same merId and profitType as the load request, with the extra note parameter fixed
        // to "NEW".
        param.put("note", "NEW");
        String url = ServerAddress.getDzswServerAddress() + "takeOutProfit.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(getActivity(), "系统异常，请稍后再试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String respCode = jsonObject.optString("respCode");
                    // "001" means nothing could be transferred, "000" means success, and any other
                    // code gets the generic error toast.
                    if (respCode.equals("001")) {
                        Toast.makeText(getActivity(), "您目前暂无可以分润！", Toast.LENGTH_SHORT).show();
                    } else if (respCode.equals("000")) {
                        // Zeroing both texts locally makes the next take-out tap hit the no-profit
                        // toast without reloading from the server.
                        tv_surplus_profit.setText("0");
                        tv_keyong.setText("0");
                        Toast.makeText(getActivity(), "已成功转出到激励金！", Toast.LENGTH_SHORT).show();
                    } else{
                        Toast.makeText(getActivity(), "系统异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes bankProfits directly, because the adapter renders that same list in the
        // same order.
        String name = bankProfits.get(position).getName();
        intent = new Intent(getActivity(), LoanAndBankProfitActivity.class);
        intent.putExtra("channlName", name);
        // Passed as an int 1, the same profit type that the requests send as the string "1".
        intent.putExtra("profitType", 1);
        startActivity(intent);
    }

    /**
     * The Handler binds to the looper of the thread that constructs the fragment. The network
     * callback only posts what, and all view updates run here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tv_surplus_profit.setText(withdraw + "");
                    DecimalFormat fnum = new DecimalFormat("######0.00");
                    String sumProfit = fnum.format(totalProfit);
                    tv_total_profit.setText(sumProfit + "分");
                    tv_keyong.setText(withdraw + "");
                    tv_all.setText(sumProfit + "分");
                    break;
                case 1:

                    for(int i = 0; i < bankProfits.size(); i++) {
                        //计算每占比
                        float rate = totalProfit == 0 ? 0 : (Float.parseFloat(bankProfits.get(i).getProfit()) / totalProfit)*100;
                        BigDecimal b = new BigDecimal(rate);
                        // The value is rounded half-up to two decimals through BigDecimal, so
                        // three equal channels at 33.3333 each become 33.33.
                        rate = (float) b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
                        rateList.add(rate);
                    }
                    tv_surplus_profit.setText(withdraw + "");
                    DecimalFormat fnum2 = new DecimalFormat("######0.00");
                    String sumProfit2 = fnum2.format(totalProfit);
                    tv_total_profit.setText(sumProfit2 + "分");
                    tv_keyong.setText(withdraw + "");
                    tv_all.setText(sumProfit2 + "分");
                    // The chart gets the three index-aligned lists built from the same records, so
                    // their sizes match bankProfits.
                    rv_shouyi.setShow(colorList, rateList, nameList, true, false);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
