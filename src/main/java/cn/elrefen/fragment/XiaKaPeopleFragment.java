/*
 * Shows the logged-in merchant's card-issue figures: a ring chart of counts per bank, a grand
 * total, an application count and a paged list of customer records that can be filtered by bank.
 * Creation fires three independent asynchronous POSTs. The per-bank reply fills the spinner and
 * the chart data, the totals reply sets one label, and the list reply appends to customerRecords,
 * which the list adapter shows. The spinner, the four page buttons and the list's refresh and
 * load-more gestures all set page and then call the same list request. That request's callback
 * advances page, stores pageCount and uses status to close the matching list indicator.
 */
package cn.elrefen.fragment;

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
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.R;
import cn.elrefen.eneity.LoanApplyCount;
import cn.elrefen.eneity.MsCustomerRecord;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.ui.RingView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下卡人数
 */

public class XiaKaPeopleFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener,
        DynamicListView.DynamicListViewListener {

    /**
     * Colour resources picked by index from color, one per bank, handed to the ring chart together
     * with rateList and nameList.
     */
    private List<Integer> colorList;
    private List<String> nameList;
    /**
     * Spinner entries: "全部银行" at index 0 followed by each bank name, so entry i maps to
     * loanApplyCounts.get(i - 1).
     */
    private List<String> nameChoseList;
    private List<LoanApplyCount> loanApplyCounts;
    private List<Float> rateList;
    /**
     * Backing list of the record adapter; each request callback appends to it, and every page
     * change clears it first.
     */
    private List<MsCustomerRecord> customerRecords;
    private View view;
    // 先定义要选择的颜色
    private int color[] = {R.color.lvse, R.color.heise, R.color.hongse, R.color.red, R.color.white,
            R.color.bg_color, R.color.green, R.color.orange, R.color.blue, R.color.black,
            R.color.gray, R.color.lvse, R.color.lvse, R.color.lvse, R.color.lvse,
            R.color.text_black, R.color.mainBg, R.color.lvse, R.color.under_line, R.color.page_backgroud,
            R.color.all_page_bg, R.color.deep_bule, R.color.button_color, R.color.page_weixin, R.color.title_text,
            R.color.light_blue, R.color.line, R.color.jfunder_line, R.color.grary, R.color.lblue,
            R.color.sblue, R.color.blue_color, R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent,
            R.color.colorRed, R.color.colorTransparent, R.color.msyhcolor, R.color.xyyhcolor, R.color.login_txt_hint_color,
            R.color.register_split_line_color};
    private RingView rv_prence;
    private SharedPreferences sp;
    private String merId;
    private TextView tv_total_people, tv_first_page, tv_last, tv_next, tv_end_page, tv_num;
    /**
     * Page count from the last list reply; it is set to 0 when a reply has no records, which
     * disables the last-page button.
     */
    private int pageCount;
    /**
     * After each non-empty reply page is incremented, so it holds the number of the page to fetch
     * next rather than the page on screen.
     */
    private int page = 1, pageSize = 10;
    /**
     * Bank name sent as the bankName filter; the empty string is sent for the "all banks" entry.
     */
    private String channlid = "";
    private DynamicListView lv_apply_person;
    private CommonAdapter<MsCustomerRecord> adapter;
    private Spinner sp_bank;
    private ArrayAdapter<String> sp_adapter;

    /**
     * 第一步 填充布局文件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initData creates the lists and adapters that initView's views are bound
        // to in setting, and the requests need merId from initData.
        view = inflater.inflate(R.layout.fragment_xiaka_people, container, false);
        initData();
        initView();
        setting();
        getLoanList();
        getCreditCardPersonListNum();
        return view;
    }

    private void initData() {
        colorList = new ArrayList<>();
        nameList = new ArrayList<>();
        nameChoseList = new ArrayList<>();
        loanApplyCounts = new ArrayList<>();
        rateList = new ArrayList<>();
        total = 0;
        customerRecords = new ArrayList<>();
        // The spinner adapter wraps nameChoseList directly, so names added later by getLoanList
        // appear after notifyDataSetChanged.
        sp_adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spiner1, R.id.tv_spiner_item, nameChoseList);
        sp = getActivity().getSharedPreferences("akypos", getActivity().MODE_PRIVATE);
        // Merchant id saved in the "akypos" preferences; every request posts it.
        merId = sp.getString("merId", "");
        // Rows show the running order number, customer name, bank name and the part of checkDate
        // before the first space, e.g. "2020-01-02 10:00" shows as "2020-01-02".
        adapter = new CommonAdapter<MsCustomerRecord>(getActivity(), customerRecords, R.layout.item_ms_customer) {
            @Override
            public void convert(ViewHolder holder, MsCustomerRecord ms_customerRecord) {
                holder.setText(R.id.tv_order, ms_customerRecord.getOrder() + "");
                holder.setText(R.id.tv_name, ms_customerRecord.getcName());
                holder.setText(R.id.tv_num, ms_customerRecord.getBankName());
                holder.setText(R.id.tv_time, ms_customerRecord.getCheckDate().split(" ")[0]);
            }
        };
    }

    private void initView() {
        rv_prence = (RingView) view.findViewById(R.id.rv_prence);
        sp_bank = (Spinner) view.findViewById(R.id.sp_bank);
        tv_total_people = (TextView) view.findViewById(R.id.tv_total_people);
        tv_first_page = (TextView) view.findViewById(R.id.tv_first_page);
        tv_last = (TextView) view.findViewById(R.id.tv_last);
        tv_next = (TextView) view.findViewById(R.id.tv_next);
        tv_end_page = (TextView) view.findViewById(R.id.tv_end_page);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        lv_apply_person = (DynamicListView) view.findViewById(R.id.lv_apply_person);
    }

    private void setting() {
        sp_bank.setAdapter(sp_adapter);
        sp_bank.setOnItemSelectedListener(this);
        tv_first_page.setOnClickListener(this);
        tv_last.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_end_page.setOnClickListener(this);
        lv_apply_person.setAdapter(adapter);
        lv_apply_person.setDoMoreWhenBottom(false);
        lv_apply_person.setOnRefreshListener(this);
        lv_apply_person.setOnMoreListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the "all banks" entry, so other positions are shifted by one into
        // loanApplyCounts.
        if (position != 0) {
            channlid = loanApplyCounts.get(position - 1).getChannelName();
        } else {
            channlid = "";
        }
        changeBank = 1;
        page = 1;
        // Clearing before the request means the new filter's records start again with order 1.
        customerRecords.clear();
        adapter.notifyDataSetChanged();
        getCreditCardPersonList();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Set to 1 by a bank switch until the first response arrives; an empty one clears the list.
     */
    private int changeBank = 0;

    /**
     * Posts merId, the bank filter, page and pageSize (10) and appends the returned "list" items
     * to customerRecords.
     */
    private void getCreditCardPersonList() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("bankName", channlid);
        param.put("page", page + "");
        param.put("pageSize", pageSize + "");
        OkHttpClientManager
                .postAsyn(ServerAddress.getDzswServerAddress() + "incomeRecordByPage.jhtml",
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                // status is 0 after a pull-to-refresh and 1 after a load-more; the
                                // initial -1 (requests from the spinner or page buttons) closes
                                // neither indicator.
                                if (status == 0) {
                                    lv_apply_person.doneRefresh();
                                } else if (status == 1) {
                                    lv_apply_person.doneMore();
                                }
                                // Callbacks can arrive after the fragment is detached, when
                                // getActivity() returns null.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.i("TEST", response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                                    pageCount = jsonObject.optInt("pageCount");
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            MsCustomerRecord msCustomerRecord = JSON.parseObject(
                                                    jsonArray.getString(i),
                                                    MsCustomerRecord.class);
                                            // Order continues from the list's current size, e.g.
                                            // with 10 records already loaded the next item gets
                                            // order 11.
                                            int order = customerRecords.size();
                                            msCustomerRecord.setOrder(order + 1);
                                            customerRecords.add(msCustomerRecord);
                                        }
                                        // Advancing only on a non-empty page keeps page pointing
                                        // at the first page not yet fetched.
                                        page++;
                                        changeBank = 0;
                                        // Posts to the Handler, which refreshes the adapter in
                                        // handleMessage.
                                        handler.sendEmptyMessage(1);
                                    } else {
                                        // An empty page sets pageCount to 0, so the last-page
                                        // button then does nothing until a non-empty reply
                                        // arrives.
                                        pageCount = 0;
                                        // Only a reply to a bank switch also clears the list; an
                                        // empty load-more keeps the records already shown.
                                        if (changeBank == 1) {
                                            customerRecords.clear();
                                            adapter.notifyDataSetChanged();
                                            changeBank = 0;
                                        }
                                        if (getActivity() != null) {
                                            Toast.makeText(getActivity(), "已经没有更多了", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    if (status == 0) {
                                        lv_apply_person.doneRefresh();
                                    } else if (status == 1) {
                                        lv_apply_person.doneMore();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Unparseable replies still close the indicator so the list
                                    // does not stay in a loading state.
                                    if (status == 0) {
                                        lv_apply_person.doneRefresh();
                                    } else if (status == 1) {
                                        lv_apply_person.doneMore();
                                    }
                                }
                            }
                        }, param.getParams());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_first_page:
                // First page: reset to page 1 and reload from an empty list.
                page = 1;
                customerRecords.clear();
                adapter.notifyDataSetChanged();
                getCreditCardPersonList();
                break;
            case R.id.tv_last:
                // page already names the page after the one shown, so the previous one is page - 2.
                if (page <= 2) {
                    Toast.makeText(getActivity(), "已经是第一页", Toast.LENGTH_SHORT).show();
                } else {
                    page -= 2;
                    customerRecords.clear();
                    adapter.notifyDataSetChanged();
                    getCreditCardPersonList();
                }
                break;
            case R.id.tv_next:
                // page already names the next page, so the button stops once it is past pageCount.
                if (page > pageCount) {
                    Toast.makeText(getActivity(), "已经是最后一页", Toast.LENGTH_SHORT).show();
                } else {
                    // page already holds the next page number, so it is requested unchanged.
                    customerRecords.clear();
                    adapter.notifyDataSetChanged();
                    getCreditCardPersonList();
                }

                break;
            case R.id.tv_end_page:

                // After an empty response pageCount is 0, and then no page is requested.
                if (pageCount > 0) {
                    // Requesting pageCount loads the last page; a non-empty reply then leaves page
                    // at pageCount + 1, so the next-page button reports the end.
                    page = pageCount;
                    customerRecords.clear();
                    adapter.notifyDataSetChanged();
                    getCreditCardPersonList();
                }
                break;
        }
    }

    /**
     * Loads the per-bank counts once at creation; an empty array leaves the spinner without even
     * the "all banks" entry.
     */
    private void getLoanList() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        OkHttpClientManager
                .postAsyn(ServerAddress.getDzswServerAddress() + "getXiaKaCountMsg.jhtml",
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                            }

                            @Override
                            public void onResponse(String response) {
                                System.out.println(response);
                                try {
                                    JSONArray ja = new JSONArray(response);
                                    if (ja.length() > 0) {
                                        // Added before the banks so that index 0 is the "all
                                        // banks" choice that onItemSelected treats specially.
                                        nameChoseList.add("全部银行");
                                        for (int i = 0; i < ja.length(); i++) {
                                            LoanApplyCount loanApplyCount = JSON.parseObject(ja.getString(i),
                                                    LoanApplyCount.class);
                                            nameChoseList.add(loanApplyCount.getChannelName());
                                            nameList.add(loanApplyCount.getChannelName());
                                            loanApplyCounts.add(loanApplyCount);
                                            // Sums every bank's loanCount into total, the
                                            // denominator for the chart percentages.
                                            total = total + loanApplyCount.getLoanCount();
                                        }
                                        sp_adapter.notifyDataSetChanged();
                                        // Message 0 makes the Handler fill the total label and
                                        // build the ring chart from the lists filled here.
                                        handler.sendEmptyMessage(0);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, param.getParams());
    }

    /**
     * Requests totals with profitType "2" and shows only applyCount, followed by "(人)", in tv_num.
     */
    private void getCreditCardPersonListNum() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("profitType", "2");
        OkHttpClientManager
                .postAsyn(ServerAddress.getDzswServerAddress() + "getTotalMsg.jhtml",
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String shareCount = jsonObject.optString("shareCount");
                                    String applyCount = jsonObject.optString("applyCount");
                                    String sum = jsonObject.optString("sum");
                                    tv_num.setText(applyCount + "(人)");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, param.getParams());
    }

    /**
     * status tells the list callbacks which indicator to close: 0 refresh, 1 load-more, -1
     * initially.
     */
    private int total = 0, status = -1;

    /**
     * Handler created with the default constructor, so its messages are handled on the Looper of
     * the thread that creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tv_total_people.setText(total + "(人)");
                    // Builds one colour, one rate and, through nameList, one label for each bank,
                    // in the same order.
                    for (int i = 0; i < loanApplyCounts.size(); i++) {
                        LoanApplyCount loanApplyCount = loanApplyCounts.get(i);
                        colorList.add(color[i]);
                        // Percentages are rounded to whole numbers, e.g. counts 3 and 1 with total
                        // 4 give 75 and 25.
                        rateList.add(Math
                                .round((float) loanApplyCount.getLoanCount() / total * 100) * 1f);
                    }
                    rv_prence.setShow(colorList, rateList, nameList, true, true);
                    break;
                case 1:
                    // Message 1 redraws the list after records were appended.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        // Refresh starts again from page 1 with an empty list; load-more keeps the records and
        // fetches the page already held in page.
        if (isRefresh) {
            page = 1;
            status = 0;
            customerRecords.clear();
            adapter.notifyDataSetChanged();
            getCreditCardPersonList();
        } else {
            status = 1;
            getCreditCardPersonList();
        }
        return false;
    }
}
