/*
 * Provides a two-pane region picker. Province names come from a string-array resource, and the
 * cities for the selected province come from the server. Tapping a province moves the blue
 * highlight to it and reloads the city pane with provinceId set to position + 1. Tapping a city
 * returns its name and id with result code 3, and the auto-locate button returns result code 4
 * with no extras. selectedProvince and each province's isc flag must agree, so that only one row
 * is blue.
 */
package cn.elrefen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elrefen.eneity.ChoseProvince;
import cn.elrefen.eneity.City;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoseCityActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView city;
    private ListView provice;

    /**
     * Holds the raw names from R.array.provinces. The provices list wraps them with a highlight
     * flag for display.
     */
    private String[] provinceNames;
    private List<City> citys;
    private List<ChoseProvince> provices;
    private CommonAdapter<ChoseProvince> adapter;
    private CommonAdapter<City> adapter1;
    /**
     * Index of the highlighted province row, or -1 while none is highlighted.
     */
    private int selectedProvince = -1;

    private TextView tv_title, tv_back,tv_finish;

    /**
     * Refreshes only the city adapter. Province highlight changes call
     * adapter.notifyDataSetChanged directly from the click handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                adapter1.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chose_city);


        // initData builds both adapters and starts the first city request. setting then attaches
        // the adapters to the list views.
        initData();

        initView();

        setting();

    }

    private void setting() {
        // Passing null removes the separator lines between rows in both panes.
        city.setDivider(null);
        provice.setDivider(null);

        city.setAdapter(adapter1);
        provice.setAdapter(adapter);

        city.setOnItemClickListener(ChoseCityActivity.this);

        provice.setOnItemClickListener(ChoseCityActivity.this);

        tv_title.setText("选择地区");
        tv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        // getDimension already returns pixels, so COMPLEX_UNIT_PX applies the value without
        // scaling it a second time.
        tv_finish.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.x18));
        tv_finish.setVisibility(View.VISIBLE);
        tv_finish.setText("自动定位");
    }

    private void initView() {
        provice = (ListView) findViewById(R.id.provice);
        city = (ListView) findViewById(R.id.city);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
    }

    private void initData() {

        provices = new ArrayList<>();
        citys = new ArrayList<>();
        provinceNames = this.getResources().getStringArray(R.array.provinces);
        for (int i = 0; i < provinceNames.length; i++) {
            String changeed = "0";
            // The first province starts highlighted, and its cities are loaded below. With an
            // empty array, selectedProvince stays -1.
            if (i == 0) {
                changeed = "1";
                selectedProvince = 0;
            }
            ChoseProvince choseProvince = new ChoseProvince(provinceNames[i],changeed);
            provices.add(choseProvince);
        }

        adapter = new CommonAdapter<ChoseProvince>(ChoseCityActivity.this, provices,
                R.layout.item_textview) {
            @Override
            public void convert(ViewHolder helper, ChoseProvince item) {
                helper.setText(R.id.tv_p,item.getProvinceName());
                // isc is "1" for the highlighted row and "0" otherwise. selectedProvince keeps
                // that to a single row.
                if(item.getIsc().equals("1")){
                    helper.setTextColor(R.id.tv_p,Color.BLUE);
                }else{
                    helper.setTextColor(R.id.tv_p,Color.BLACK);
                }
            }
        };

        adapter1 = new CommonAdapter<City>(ChoseCityActivity.this, citys,
                R.layout.item_textview) {
            @Override
            public void convert(ViewHolder helper, City item) {
                helper.setText(R.id.tv_p, item.getCityName());
            }
        };

        // Province ids are one-based. Row 0 maps to id 1, matching the position + 1 used in
        // onItemClick.
        getCityList(1);


    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
        switch (adapterView.getId()) {
            case R.id.provice:
                // Moving the highlight from row 0 to row 4 works like this. Row 0's flag is set to
                // "0" and row 4's to "1", selectedProvince becomes 4, and the cities for id 5 are
                // requested.
                if(selectedProvince!=-1){
                    provices.get(selectedProvince).setIsc("0");
                }
                provices.get(postion).setIsc("1");
                selectedProvince = postion;
                getCityList(postion + 1);
                adapter.notifyDataSetChanged();


                break;
            case R.id.city:
                Intent intent = new Intent();
                intent.putExtra("cityName", citys.get(postion).getCityName());
                // cityId is passed with whatever type City.getId returns. The caller must read it
                // with the matching getter.
                intent.putExtra("cityId", citys.get(postion).getId());
                setResult(3, intent);
                finish();
                break;
        }
    }

    private void getCityList(int provinceId) {

        OkHttpClientManager.Param param = new OkHttpClientManager.Param();

        // The id is sent as a decimal string.
        param.put("provinceId", provinceId + "");

        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() +
                "getCityList.html?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject cityObject = json.getJSONObject("city");
                    // Only a "city" object whose msg is "OK" changes the pane. Any other reply
                    // leaves the previous province's cities on screen.
                    if (cityObject.optString("msg").equals("OK")) {
                        JSONArray jsonArray = cityObject.getJSONArray("data");
                        // The old cities are cleared and the list is refreshed before the refill,
                        // so an empty data array leaves the pane blank instead of stale.
                        citys.clear();
                        adapter1.notifyDataSetChanged();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {

                                City city = JSON.parseObject(jsonArray.getString(i), City.class);
                                citys.add(city);
                            }
                        }
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, param.getParams());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
            // The auto-locate button finishes with result code 4 and an empty intent, with no city
            // chosen.
            case R.id.tv_finish:
                Intent intent = new Intent();
                setResult(4, intent);
                finish();

                break;

        }
    }
}
