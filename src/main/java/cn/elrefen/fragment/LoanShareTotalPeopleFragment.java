/*
 * Shows a paged list of loan share records for the stored merchant, with search by name, first,
 * previous, next and last page buttons, and pull-to-refresh and load-more on a DynamicListView.
 * Every route ends in getCreditCardPersonList, which posts the current page, pageSize and name and
 * then appends the results to customers. After a non-empty page the shared page counter moves one
 * ahead, and the button logic relies on that offset. The status field records which list gesture
 * started the request, so the response can close the matching indicator. A separate request fills
 * the applicant count.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.R;
import cn.elrefen.eneity.MsCustomer;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态列表申请记录
 */
public class LoanShareTotalPeopleFragment extends Fragment implements View.OnClickListener, DynamicListView.DynamicListViewListener {


    private ImageView img_search;
    private EditText et_search_context;
    private TextView tv_first_page;
    private TextView tv_num;
    private TextView tv_last;
    private TextView tv_next;
    private TextView tv_end_page;
    private TextView tv_total_records;
    private TextView tv_total_pages;
    private DynamicListView lv_apply_person;

    private SharedPreferences sp;
    private String merId;
    private View view;
    private List<MsCustomer> customers;
    private CommonAdapter<MsCustomer> adapter;
    /**
     * The next page to request: it starts at 1, and only a non-empty response advances it, so
     * after a load it is one past the page shown.
     */
    private int page = 1;
    /**
     * Records per request. It is sent as the page size and so bounds how many rows a page adds.
     */
    private int pageSize = 8;
    /**
     * The server's page count as a string: null until the first non-empty response, and "0" after
     * an empty one.
     */
    private String pageCount;
    private String name = "";
    /**
     * -1 before any list gesture, 0 after pull-to-refresh and 1 after load-more. Only
     * onRefreshOrMore changes it.
     */
    private int status = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_loanall_people, container, false);
        initData();
        initView();
        setting();
        getCreditCardPersonList();
        // The two requests are independent and can finish in either order. The list request fills
        // the record totals, and the count request fills only tv_num.
        getCreditCardPersonListNum();

        return view;
    }

    private void initData() {
        sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merId = sp.getString("merId", "");
        customers = new ArrayList<>();
        adapter = new CommonAdapter<MsCustomer>(getActivity(), customers, R.layout.item_ms_customer) {
            @Override
            public void convert(ViewHolder holder, MsCustomer customer) {
                holder.setText(R.id.tv_order, customer.getOrder() + "");
                holder.setText(R.id.tv_name, customer.getName());
                // Eleven-digit numbers are masked in the middle, so "13812345678" shows as
                // "138****5678". Any other length is shown unchanged.
                if (customer.getPhone().length() != 11) {
                    holder.setText(R.id.tv_num, customer.getPhone());
                } else {
                    holder.setText(R.id.tv_num, customer.getPhone().substring(0, 3) + "****" + customer.getPhone().substring(7, 11));
                }
                holder.setText(R.id.tv_time, customer.getCreateTime());
            }
        };
    }

    private void initView() {
        img_search = (ImageView) view.findViewById(R.id.img_search);
        tv_first_page = (TextView) view.findViewById(R.id.tv_first_page);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_last = (TextView) view.findViewById(R.id.tv_last);
        tv_next = (TextView) view.findViewById(R.id.tv_next);
        tv_end_page = (TextView) view.findViewById(R.id.tv_end_page);
        tv_total_records = (TextView) view.findViewById(R.id.tv_total_records);
        tv_total_pages = (TextView) view.findViewById(R.id.tv_total_pages);

        lv_apply_person = (DynamicListView) view.findViewById(R.id.lv_apply_person);
        et_search_context = (EditText) view.findViewById(R.id.et_search_context);
    }

    private void setting() {
        img_search.setOnClickListener(this);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search:
                // The trimmed search text becomes the name parameter for this and later requests,
                // and the list restarts at page 1.
                name = et_search_context.getText().toString().trim();
                page = 1;
                customers.clear();
                adapter.notifyDataSetChanged();
                getCreditCardPersonList();
                break;
            case R.id.tv_first_page:
                page = 1;
                customers.clear();
                adapter.notifyDataSetChanged();
                getCreditCardPersonList();
                break;
            case R.id.tv_last:
                // page already names the page after the one shown, so the previous one is page - 2.
                if (page <= 2) {
                    Toast.makeText(getActivity(), "已经是第一页", Toast.LENGTH_SHORT).show();
                } else {
                    page = page - 2;
                    customers.clear();
                    adapter.notifyDataSetChanged();
                    getCreditCardPersonList();
                }
                break;
            case R.id.tv_next:
                // Forward paging stops once page has moved past the page count from the last response.
                int count = pageCount == null ? 0 : Integer.parseInt(pageCount);
                // Given a page count of 5, once page 5 has loaded page is 6, so 6 > 5 shows the
                // last-page toast. Before any successful response count is 0 and page is 1, so the
                // toast shows too.
                if (page > count) {
                    Toast.makeText(getActivity(), "已经是最后一页", Toast.LENGTH_SHORT).show();
                } else {
                    customers.clear();
                    adapter.notifyDataSetChanged();
                    getCreditCardPersonList();
                }
                break;
            case R.id.tv_end_page:
                int endPage = pageCount == null ? 0 : Integer.parseInt(pageCount);
                if (endPage > 0) {
                    // This requests the final page directly: with a page count of 5 it fetches
                    // page 5 and leaves page at 6. Nothing happens while the count is unknown or
                    // 0.
                    page = endPage;
                    customers.clear();
                    adapter.notifyDataSetChanged();
                    getCreditCardPersonList();
                }
                break;
        }
    }

    /*
     * 获取用户列表
     */
    private void getCreditCardPersonList() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("page", "" + page);
        param.put("pageSize", "" + pageSize);
        // The status filter is fixed at "I" and the bank name is always empty, so only page,
        // pageSize and name vary between requests.
        param.put("status", "I");
        param.put("bankName", "");
        param.put("name", name);
        String url = ServerAddress.getDzswServerAddress() + "getLoanShareRecordByPage.jhtml?";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // This ends whichever refresh or load-more indicator is active, and shows the
                // toast only while the fragment is attached to an activity.
                finishListLoading();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.getJSONArray("list");

                    if (array.length() > 0) {
                        pageCount = jsonObject.optString("pageCount");
                        String count = jsonObject.optString("count");
                        tv_total_records.setText("共" + count + "条记录");
                        // page has not been incremented yet here, so the label names the page
                        // whose rows are being added.
                        tv_total_pages.setText("第" + page + "页" + "/共" + pageCount + "页");
                        for (int i = 0; i < array.length(); i++) {
                            String cardStr = array.getString(i);
                            MsCustomer customerRecord = JSON.parseObject(cardStr, MsCustomer.class);
                            // Numbering continues from the rows already present: after a load-more
                            // on top of 8 rows, the new rows are numbered 9 to 16. Button paging
                            // clears the list first, so its numbering restarts at 1.
                            customerRecord.setOrder(customers.size() + 1);
                            customers.add(customerRecord);
                        }
                        // This advance happens only on a non-empty page, which is the offset the
                        // previous and next buttons assume.
                        page++;
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page leaves page unchanged and resets the counts to zero, so
                        // next then blocks until a fresh search or refresh.
                        pageCount = "0";
                        tv_total_records.setText("共" + 0 + "条记录");
                        tv_total_pages.setText("第" + 0 + "页" + "/共" + 0 + "页");
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "已经没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (status == 0) { // 下拉刷新
                        lv_apply_person.doneRefresh();
                    } else if (status == 1) { // 上拉加载
                        lv_apply_person.doneMore();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response still closes the active indicator, so the list does not
                    // stay in its loading state.
                    finishListLoading();
                }
            }
        }, param.getParams());
    }

    /**
     * This ends the indicator that matches the last gesture. With status -1, from button-only
     * paging, it does nothing.
     */
    private void finishListLoading() {
        if (status == 0) {
            lv_apply_person.doneRefresh();
        } else if (status == 1) {
            lv_apply_person.doneMore();
        }
    }

    /*
 * 获取总数量
 */
    private void getCreditCardPersonListNum() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("profitType", "1");
        String url = ServerAddress.getDzswServerAddress() + "getLoanCountMsg.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String withdraw = jsonObject.optString("withdraw");
                    String loanApplyCount = jsonObject.optString("loanApplyCount");
                    String loanDownCount = jsonObject.optString("loanDownCount");
                    // Only the applicant count from this response is displayed, with the "(人)"
                    // suffix.
                    tv_num.setText(loanApplyCount + "(人)");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, param.getParams());
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefreshView) {
        if (isRefreshView) {
            // Refresh clears the rows and restarts from page 1, like the first-page button, but
            // marks the request so the refresh indicator is closed.
            page = 1;
            status = 0;
            customers.clear();
            adapter.notifyDataSetChanged();
            getCreditCardPersonList();
        } else {
            // Load-more keeps the current rows and page, so the response appends the next page
            // below them.
            status = 1;
            getCreditCardPersonList();
        }
        return false;
    }
}
