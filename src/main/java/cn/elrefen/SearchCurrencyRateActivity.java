/*
 * Shows live foreign-exchange rates against the yuan in a list, from one server request made when
 * the screen opens. onCreate reads the "type" extra, builds the row adapter over the shared
 * currencies list, finds the views, wires them up, and then sends the request. The response
 * appends parsed Currency objects to that same list and refreshes the adapter. type decides
 * whether each row shows its check label, and only type 1 lets a tapped row open
 * CheckCurrencyActivity with that Currency. The call order in onCreate matters, because setting
 * needs both the adapter from initData and the views from initview.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elrefen.eneity.Currency;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchCurrencyRateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView tv_back, tv_title;
    private ListView lv_ratelist;
    private CommonAdapter<Currency> currencyCommonAdapter;
    /**
     * The adapter is given this exact list instance, and the response appends to it. Reassigning
     * the field would leave the adapter showing a different list.
     */
    private List<Currency> currencies = new ArrayList<Currency>();
    private Intent intent;
    /**
     * Taken from the launching intent. 0 hides each row's check label. Any other value shows it,
     * but item taps are enabled only for 1.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency_search_rate);
        initData();
        initview();
        setting();
        // Runs last so the adapter is already attached when the response calls
        // notifyDataSetChanged.
        judgePidIsExist();
    }

    private void initData() {
        // Bundle.getInt returns 0 when the key is absent, so a missing "type" behaves like 0.
        type = getIntent().getExtras().getInt("type");
        // The adapter reads rows straight from currencies, so a position in the list view is also
        // an index into currencies.
        currencyCommonAdapter = new CommonAdapter<Currency>(this, currencies, R.layout.item_search_currency_rate) {
            @Override
            public void convert(ViewHolder holder, final Currency currency) {
                String baseCurrencyCode = currency.getBaseCurrencyCode();
                holder.setText(R.id.tv_currency_name, "");
                holder.setText(R.id.tv_currency_detail, "");
                holder.setImageResource(R.id.img_currency, 0);
                // Views are cleared above, so rows with an empty code, or a code outside the five
                // below, show a blank name, rate and image.
                if (!StringUtil.isNullOrEmpty(baseCurrencyCode)) {
                    if (baseCurrencyCode.equals("JPY")) {
                        holder.setText(R.id.tv_currency_name, "日分JPY");
                        // The rate text concatenates getCnyAmount's string form. An amount of
                        // 0.065 makes the detail read "实时汇率：1日分=0.065人民币"; the other four codes
                        // follow the same pattern.
                        holder.setText(R.id.tv_currency_detail, "实时汇率：1日分=" + currency.getCnyAmount() + "人民币");
                        holder.setImageResource(R.id.img_currency, R.drawable.ribi);
                    } else if (baseCurrencyCode.equals("USD")) {
                        holder.setText(R.id.tv_currency_name, "美分USD");
                        holder.setText(R.id.tv_currency_detail, "实时汇率：1美分=" + currency.getCnyAmount() + "人民币");
                        holder.setImageResource(R.id.img_currency, R.drawable.meiyuan);
                    } else if (baseCurrencyCode.equals("HKD")) {
                        holder.setText(R.id.tv_currency_name, "港币HKD");
                        holder.setText(R.id.tv_currency_detail, "实时汇率：1港币=" + currency.getCnyAmount() + "人民币");
                        holder.setImageResource(R.id.img_currency, R.drawable.gangbi);
                    } else if (baseCurrencyCode.equals("EUR")) {
                        holder.setText(R.id.tv_currency_name, "欧分EUR");
                        holder.setText(R.id.tv_currency_detail, "实时汇率：1欧分=" + currency.getCnyAmount() + "人民币");
                        holder.setImageResource(R.id.img_currency, R.drawable.ouyuan);
                    } else if (baseCurrencyCode.equals("GBP")) {
                        holder.setText(R.id.tv_currency_name, "英镑GBP");
                        holder.setText(R.id.tv_currency_detail, "实时汇率：1英镑=" + currency.getCnyAmount() + "人民币");
                        holder.setImageResource(R.id.img_currency, R.drawable.yingbang);
                    }
                    // Visibility is set only inside the non-empty-code branch, so rows with an
                    // empty code keep whatever visibility the row view already had.
                    if (type == 0) {
                        holder.setTextViewVisibility(R.id.tv_to_check, View.GONE);
                    } else {
                        holder.setTextViewVisibility(R.id.tv_to_check, View.VISIBLE);
                    }
                    holder.setOncliclisten(R.id.tv_to_check, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        };

    }

    private void setting() {
        tv_back.setOnClickListener(this);
        tv_title.setText("汇率查询");
        lv_ratelist.setAdapter(currencyCommonAdapter);
        // Rows in type 0 mode cannot be tapped, because the listener is never registered.
        if (type == 1) {
            lv_ratelist.setOnItemClickListener(this);
        }
    }

    private void initview() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_ratelist = (ListView) findViewById(R.id.lv_ratelist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_ratelist:
                // position indexes currencies directly; this holds because the adapter is backed
                // by the same list.
                Currency currency = currencies.get(position);
                intent = new Intent(this, CheckCurrencyActivity.class);
                // This putExtra overload compiles only because Currency is Serializable or
                // Parcelable. CheckCurrencyActivity reads the row back under the "currency" key.
                intent.putExtra("currency",currency );
                startActivity(intent);
                break;
        }
    }

    private void judgePidIsExist() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        // The request has no parameters, and failures are shown as a toast.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "obtainForeignRate.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(SearchCurrencyRateActivity.this, "网络请求失败").show();
            }

            @Override
            public void onResponse(String rt) {
                try {
                    JSONObject jb = new JSONObject(rt);
                    // optString returns "" for a missing key, so a reply without "code" falls into
                    // the else branch.
                    String code = jb.optString("code");
                    String data1 = jb.optString("message");
                    // On success "message" carries the JSON array text of the rates. Otherwise it
                    // carries text that is shown to the user as is.
                    if ("000".equals(code)) {
                        // addAll appends without clearing, which leaves no duplicate rows only
                        // because the request runs once, from onCreate.
                        currencies.addAll(JSON.parseArray(data1, Currency.class));
                        currencyCommonAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.getToastShowCenter(SearchCurrencyRateActivity.this, data1).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

}
