/*
 * Shows a paged list of the merchant's rebate records fetched from the server, and opens a detail
 * screen when a row is tapped. onCreate reads the session, merchant and login ids, fixes a 60-day
 * date window ending today, and starts a LoadTask for page 1. Each LoadTask sends one page request
 * in the background and turns every JSON order into a row map. On the UI thread it appends those
 * rows to itemArr, which backs the SimpleAdapter. Pull-to-refresh resets pageNum to 1 and clears
 * itemArr before loading; pull-up increments pageNum and appends the next page.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;

import cn.elrefen.http.HttpRequest;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.Constants;
import cn.elrefen.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 返佣记录查询
 */

public class RebateListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener{

    private Button btnBack;
    private XListView dataListView;
    /**
     * Backing list of the adapter. Rows are appended only in LoadTask.onPostExecute and removed
     * only by onRefresh, so it holds pages in the order their tasks finish.
     */
    private ArrayList<HashMap<String, String>> itemArr = new ArrayList<HashMap<String, String>>();
    private SimpleAdapter simpleAdapter;
    private String merId;
    private String loginId;
    private String sessionId;
    private String beginDate;
    private String endDate;

    private RebateListActivity rebateListActivity;
    private String transStat = "";
    /**
     * One-based current page. It is sent as a string with each request and echoed back in the
     * result map, so onPostExecute can tell the first page from later ones.
     */
    private int pageNum = 1;
    /**
     * Kept as a string because LoadTask takes only String arguments.
     */
    private String pageSize = "10";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebate_list);
        // initData starts a LoadTask before initView builds the adapter. This works because
        // onPostExecute, which uses simpleAdapter, runs later on the UI thread, after onCreate has
        // returned.
        this.initData();
        this.initView();

        this.setting();
    }

    private void initData() {
        rebateListActivity = this;
        merId = sp.getString("merId","");
        loginId = sp.getString("loginId","");
        sessionId = sp.getString("sessionId","");


        // endDate is today from CommUtil.getDate and beginDate is 60 days before it, so every
        // request from this screen covers the same fixed window.
        this.endDate = CommUtil.getDate();
        int diffDays = Integer.parseInt(CommUtil.getTwoDay("2016-09-01",CommUtil.getStringDate(new Date(),"yyyy-MM-dd")));
        this.beginDate = CommUtil.getNextDate(endDate,-60);

        // LoadTask reads the arguments by index: sessionId 0, merId 1, loginId 2, beginDate 3,
        // endDate 4, pageNum 5, pageSize 6. Any change to this order must match every execute call
        // and doInBackground.
        new LoadTask().execute(sessionId , merId ,loginId, beginDate ,endDate,  String.valueOf(pageNum), pageSize);
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.rebate_list_btn_back);

        btnBack.setOnClickListener(this);

        dataListView = (XListView) findViewById(R.id.rebate_list_data_list);
        dataListView.setPullLoadEnable(true);
        dataListView.setPullRefreshEnable(true);
        dataListView.setXListViewListener(this);


        // Each row shows four of the keys LoadTask fills. The other keys stay in the row map for
        // onItemClick.
        simpleAdapter = new SimpleAdapter(this, itemArr, R.layout.list_item_rebate,
                new String[] { "transDate", "transAmt", "transMerInfo", "rebateAmt"}, new int[] {
                R.id.list_item_trans_date, R.id.list_item_trans_amt ,R.id.list_item_mer_info ,R.id.list_item_rebate_amt});
        dataListView.setAdapter(simpleAdapter);
    }

    private void setting(){

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()){
                case R.id.rebate_list_btn_back:
                    this.finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRefresh() {
        this.pageNum = 1;
        // Clearing itemArr before the task returns empties the stored rows at once. The new page 1
        // is appended when the task finishes.
        this.itemArr.clear();
        Log.i("e", "刷新....");
        new LoadTask().execute(sessionId , merId, loginId ,beginDate, endDate, String.valueOf(pageNum), pageSize);
        // Stops both indicators and stamps the refresh time right after the task starts, not when
        // its result arrives.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // pageNum grows even when the previous page came back empty, so repeated pull-ups ask for
        // ever higher pages.
        this.pageNum++;
        Log.i("e", "更多....");
        new LoadTask().execute(sessionId , merId, loginId ,beginDate, endDate, String.valueOf(pageNum), pageSize);
        onLoad();
    }

    private void onLoad() {
        dataListView.stopRefresh();
        dataListView.stopLoadMore();
        dataListView.setRefreshTime(CommUtil.addChineseToTimeString(CommUtil.getTime()));
    }

    /**
     * Fills its own rows list on the background thread and hands it to itemArr only in
     * onPostExecute, so the adapter's list changes only on the UI thread.
     */
    class LoadTask extends AsyncTask<String, Integer, HashMap<String, String>>{
        private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HashMap<String, String> doInBackground(String... arg0) {
            HashMap<String, String> resultMap = new HashMap<String, String>();
            HashMap<String, String> paraMap = new HashMap<String, String>();
            int totNum = 0;
            try {
                paraMap.put("sessionId", arg0[0]);
                paraMap.put("merId", arg0[1]);
                paraMap.put("beginDate", arg0[3]);
                paraMap.put("endDate", arg0[4]);
                paraMap.put("pageNum", arg0[5]);//查询页码标识
                paraMap.put("pageSize", arg0[6]);//查询记录最多条
                paraMap.put("clientModel", Build.MODEL);

                // pageNum is put into the result before the request, so it is present even when
                // the request fails with an exception.
                resultMap.put("pageNum", arg0[5]);

                String result = HttpRequest.getResponse(Constants.server_host + Constants.server_queryRebateInList_url,
                        paraMap);

                // A response equal to this string is treated as a failure without JSON parsing:
                // code 999, with the raw string as the description.
                if ("999999".equals(result)) {
                    resultMap.put("respCode", "999");
                    resultMap.put("respDesc", result);
                    return resultMap;
                }

                JSONObject jsonObjectRes = (JSONObject) new JSONTokener(result).nextValue();
                String respCode = jsonObjectRes.getString("respCode");
                String respDesc = jsonObjectRes.getString("respDesc");

                if (respCode.equals("000")) {
                    if (Integer.parseInt(jsonObjectRes.getString("totalNum")) > 0) {
                        JSONArray loginData = jsonObjectRes.getJSONArray("ordersInfo");

                        for (int i = 0; i < loginData.length(); i++) {
                            JSONObject loginObject = loginData.getJSONObject(i);
                            HashMap<String, String> rowMap = new HashMap<String, String>();
                            // totNum becomes the array length, so recordSum counts the rows in
                            // this page, not totalNum. When totalNum is 0 the loop is skipped and
                            // recordSum is "0".
                            totNum = loginData.length();
                            rowMap.put("transDate", CommUtil.addBarToDateString(loginObject.getString("transDate")) + " "
                                    + CommUtil.addColonToTimeString(loginObject.getString("transTime")));
                            rowMap.put("rebateOrdId",loginObject.getString("rebateOrdId"));
                            rowMap.put("payOrdId",loginObject.getString("payOrdId"));
                            rowMap.put("transMerId",loginObject.getString("transMerId"));
                            rowMap.put("transMerName",loginObject.getString("transMerName"));
                            rowMap.put("transPosTermNo",loginObject.getString("transPosTermNo"));
                            rowMap.put("transAmt",loginObject.getString("transAmt"));

                            // Chooses the rebateAmt label by rebateRate. "交易返佣" with transAmt
                            // exactly "0.00" gets the credit-card incentive prefix, and other
                            // "交易返佣" rows get the plain incentive prefix. "cp返佣" gets the cp share
                            // prefix, and any other rate is used as its own prefix; for example,
                            // rate "X" with amount "1.20" gives "X：1.20".
                            boolean isRebate = loginObject.getString("rebateRate").equals("交易返佣");
                            if(isRebate){
                                if("0.00".equals(loginObject.getString("transAmt"))){
                                    rowMap.put("rebateAmt", "信用卡激励金：" + loginObject.getString("rebateAmt"));
                                }else{
                                    rowMap.put("rebateAmt", "激励金：" + loginObject.getString("rebateAmt"));
                                }
                            }else{
                                if(loginObject.getString("rebateRate").equals("cp返佣")){
                                    rowMap.put("rebateAmt", "cp分润：" + loginObject.getString("rebateAmt"));
                                }else{
                                    rowMap.put("rebateAmt", loginObject.getString("rebateRate") + "："+loginObject.getString("rebateAmt"));
                                }
                            }
                            rowMap.put("rebateLevel", loginObject.getString("rebateLevel"));
                            // Joins the formatted merchant name with the formatted terminal number
                            // in parentheses.
                            rowMap.put("transMerInfo", CommUtil.addUser(loginObject.getString("transMerName")) + "("
                                    + CommUtil.addBarToMobile(loginObject.getString("transPosTermNo")) + ")");
                            rows.add(rowMap);
                        }
                    }

                    resultMap.put("respCode", respCode);
                    resultMap.put("respDesc", respDesc);
                    resultMap.put("recordSum", String.valueOf(totNum));

                } else {
                    resultMap.put("respCode", respCode);
                    resultMap.put("respDesc", respDesc);
                    resultMap.put("recordSum", String.valueOf(totNum));
                }

            } catch (Exception e) {
                e.printStackTrace();
                resultMap.put("respCode", "999");
                resultMap.put("respDesc", "");
            }
            return resultMap;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);

            // Rows are appended whatever the response code, so a failed page adds only the rows
            // parsed before the failure.
            itemArr.addAll(rows);
            simpleAdapter.notifyDataSetChanged();

            String respCode = result.get("respCode");
            String respDesc = result.get("respDesc");
            String recordSum = result.get("recordSum");
            String pageNum = result.get("pageNum");

            // A non-"000" code shows the server description. On success, a zero count shows the
            // no-records message on page 1 and the no-more-records message on later pages.
            if(!"000".equals(respCode)){
                RebateListActivity.this.showToast(respDesc);
            } else {
                if(pageNum.equals("1")){
                    if("0".equals(recordSum)){
                        RebateListActivity.this.showToast("近期内你还没有激励金记录");
                    }
                } else {
                    if("0".equals(recordSum)){
                        RebateListActivity.this.showToast("已无更多记录!");
                    }
                }
            }
        }


    }

    public void onItemClick(AdapterView<?> parent, View view, int postion, long id){
        // The list position is reduced by one before the adapter lookup, so position 1 maps to the
        // first row of itemArr.
        HashMap<String, String> item = (HashMap<String, String>) rebateListActivity.simpleAdapter.getItem(postion - 1);
        // Copies the stored row fields into extras for LiqDescActivity, including the labelled
        // rebateAmt text rather than the bare amount.
        Intent detailIntent = new Intent(rebateListActivity, LiqDescActivity.class);
        detailIntent.putExtra("transDate", item.get("transDate"));
        detailIntent.putExtra("rebateOrdId", item.get("rebateOrdId"));
        detailIntent.putExtra("payOrdId", item.get("payOrdId"));
        detailIntent.putExtra("transMerId", item.get("transMerId"));
        detailIntent.putExtra("transMerName", item.get("transMerName"));
        detailIntent.putExtra("transposTermNo", item.get("transposTermNo"));
        detailIntent.putExtra("transAmt", item.get("transAmt"));
        detailIntent.putExtra("rebateAmt", item.get("rebateAmt"));
        detailIntent.putExtra("rebateLevel", item.get("rebateLevel"));
        rebateListActivity.startActivity(detailIntent);
    }
}
