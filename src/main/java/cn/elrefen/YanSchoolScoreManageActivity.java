/*
 * Shows the merchant's score totals and a paged list of score records, and lets the user submit a
 * score withdrawal from a popup. onCreate builds the adapter and views, then fires two independent
 * async posts: one for the totals and one for the first page of records. Paging state is shared
 * through the status and applyPage fields: onRefreshOrMore sets them, then getApplyList snapshots
 * status and, when the response arrives, appends to ams and posts a handler message with the same
 * code. Tapping tv_out dims the window and shows the popup; btn_ok checks the typed amount against
 * the displayed balance before posting; onDismiss restores the window alpha.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.ScoreManage;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分管理
 */
public class YanSchoolScoreManageActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, DynamicListView.DynamicListViewListener {
    private TextView img_back, tv_total, tv_user, tv_out, tv_out_record, tv_frozen, tv_yeji;
    private PopupWindow pop;
    private PopWindowUtil popUtil;
    /**
     * This is the window's own attributes object; alpha is changed on it and written back with
     * setAttributes when the popup opens and closes.
     */
    private WindowManager.LayoutParams lp;
    /**
     * parent is inflated separately and only serves as the anchor view for showAtLocation; child
     * is the popup content holding tv_name, tv_mone and both buttons.
     */
    private View parent, child;
    //for pop
    private TextView tv_name, tv_mone;
    private Button btn_ok, btn_cancel;
    /**
     * Read once in initDta and used by getApplyList, while the totals and withdrawal requests read
     * merId from sp again each time.
     */
    private String merId;

    private CommonAdapter<ScoreManage> adapter;//积分记录adapter
    private DynamicListView dlv_applylist;
    /**
     * Backing list handed to the adapter, so it is changed in place with clear and add rather than
     * replaced.
     */
    private List<ScoreManage> ams;
    /**
     * Page requested by getApplyList; it only advances when a page returns rows.
     */
    private int applyPage = 1;

    /**
     * These codes are used both as status values and as handler message codes; DOWNLOAD is only
     * ever a status, while DOWNLOAD1 and DOWNLOAD2 are only messages and tell whether a load-more
     * page had rows.
     */
    private static final int REFUSH = 0;//刷新
    private static final int DOWNLOAD1 = 2;//加载更多有数据
    private static final int DOWNLOAD2 = 3;//加载更多无数据
    private static final int DOWNLOAD = 1;//加载更多
    private static final int FIRST = -1;//初始
    /**
     * The shared mode flag for getApplyList; set before each request and read when the request
     * is sent. Its values double as handler message codes.
     */
    private int status = FIRST;//初始化、刷新和加载更多 标志
    /**
     * Created as a field initializer, so it binds to the thread that builds the activity; it
     * finishes the list's loading indicator and refreshes the adapter after getApplyList has added
     * rows.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFUSH:
                    dlv_applylist.doneRefresh();
                    adapter.notifyDataSetChanged();
                    break;

                case DOWNLOAD1:
                    dlv_applylist.doneMore();
                    // The page only advances on a non-empty load-more: after a first page
                    // applyPage is 2, a load-more with rows asks for page 2 and leaves 3, while an
                    // empty page leaves it at 2 so the next load-more asks for page 2 again.
                    applyPage++;
                    adapter.notifyDataSetChanged();
                    break;
                case FIRST:
                    adapter.notifyDataSetChanged();
                    break;
                case DOWNLOAD2:

                    // No rows were added, so only the indicator is closed and the adapter is not
                    // notified.
                    dlv_applylist.doneMore();

                    Toast.makeText(YanSchoolScoreManageActivity.this, "\u5df2\u7ecf\u6ca1\u6709\u66f4\u591a\u4e86", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_yxy_jifen);
        // Order matters: initDta creates pop and the adapter, initView needs pop for
        // PopWindowUtil, and viewSet needs the adapter and the views from both.
        initDta();
        initView();
        viewSet();
        getScoreTotalAndAvailable();
        getApplyList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initDta() {
        merId = sp.getString("merId", "");
        lp = getWindow().getAttributes();
        pop = new PopupWindow(this);
        ams = new ArrayList<ScoreManage>();
        // Binds the formatted creation time, merchant name, score and remark into the row's views,
        // whose ids do not match the fields they show.
        adapter = new CommonAdapter<ScoreManage>(this, ams, R.layout.item_sxy_jifen_income) {
            @Override
            public void convert(ViewHolder holder, ScoreManage AppayMoney) {
                holder.setText(R.id.tv_name, AndroidToolBox.getStringDate(AppayMoney.getCraeteTime(), "yyyy-MM-dd HH:mm:ss"));
                holder.setText(R.id.tv_phone, AppayMoney.getMerName());
                holder.setText(R.id.tv_time, AppayMoney.getScore());
                holder.setText(R.id.tv_status, AppayMoney.getRemark());
            }
        };
    }

    private void viewSet() {
        pop.setOnDismissListener(this);//pop消失回调
        btn_ok.setOnClickListener(this);
        tv_out_record.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        img_back.setOnClickListener(this);
        tv_out.setOnClickListener(this);
        //设置下拉刷新和上拉加载更多监听
        dlv_applylist.setAdapter(adapter);
        dlv_applylist.setDoMoreWhenBottom(false);//设置为false，则滑动到底部时，不执行doMore
        dlv_applylist.setOnRefreshListener(this);
        dlv_applylist.setOnMoreListener(this);
    }


    private void initView() {
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_user = (TextView) findViewById(R.id.tv_user);
        img_back = (TextView) findViewById(R.id.img_back);
        tv_out = (TextView) findViewById(R.id.tv_out);
        dlv_applylist = (DynamicListView) findViewById(R.id.dlv_applylist);
        tv_frozen = (TextView) findViewById(R.id.tv_frozen);
        tv_out_record = (TextView) findViewById(R.id.tv_out_record);
        tv_yeji = (TextView) findViewById(R.id.tv_yeji);
        parent = LayoutInflater.from(this).inflate(R.layout.activity_sxy_jifen, null);
        child = LayoutInflater.from(this).inflate(R.layout.pop_jifen_tiqu, null);
        popUtil = new PopWindowUtil(YanSchoolScoreManageActivity.this, pop, child, 0);
        tv_name = (TextView) child.findViewById(R.id.tv_name);
        tv_mone = (TextView) child.findViewById(R.id.tv_mone);
        btn_ok = (Button) child.findViewById(R.id.btn_ok);
        btn_cancel = (Button) child.findViewById(R.id.btn_cancel);
    }


    /**
     * 获取积分信息
     */
    private void getScoreTotalAndAvailable() {
        // The response is a JSON object; optString gives an empty string for a missing key, so a
        // missing field blanks its view. tv_user receives the balance that btn_ok later parses as
        // the available amount. onError does nothing, so the views keep their previous text.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", sp.getString("merId", ""));
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getScoreTotalAndAvailable.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    tv_total.setText(object.optString("total_amount"));
                    tv_user.setText(object.optString("balance"));
                    tv_frozen.setText(object.optString("freezing_amount"));
                    tv_yeji.setText(object.optString("bonus"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * 提交提取
     */
    private void withdRawalScore(final String amount) {
        // The button stays disabled while the request is in flight, and both callbacks enable it
        // again, so one tap sends one request.
        btn_ok.setEnabled(false);
        btn_ok.setText("\u63d0\u4ea4\u4e2d...");
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", sp.getString("merId", ""));
        param.put("amount", amount);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "withdRawalScore.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                btn_ok.setEnabled(true);
                btn_ok.setText("\u63d0\u53d6\u5931\u8d25");
            }

            @Override
            public void onResponse(String response) {
                btn_ok.setEnabled(true);
                btn_ok.setText("\u786e\u8ba4");
                // Dismissing here on any response triggers onDismiss, which restores the window
                // alpha.
                pop.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("status");
                    String message = object.optString("message");
                    // Only status "000" reloads the totals so the new balance shows; the server
                    // message is toasted either way.
                    if (code.equals("000")) {
                        getScoreTotalAndAvailable();
                    }
                    Toast.makeText(YanSchoolScoreManageActivity.this, message, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(YanSchoolScoreManageActivity.this, "\u63d0\u73b0\u7ed3\u679c\u672a\u77e5\uff0c\u8bf7\u67e5\u770b\u63d0\u73b0\u8bb0\u5f55", Toast.LENGTH_LONG).show();
                }
            }
        }, param.getParams());
    }

    private void getApplyList() {

        // Snapshotting status lets the callback act on the mode the request was sent with, even if
        // onRefreshOrMore changes status before the response arrives.
        final int mode = status;
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("pageNumber", applyPage + "");
        param.put("merId", merId + "");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getScoreManageByMerId.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                finishLoading(mode);
                Toast.makeText(YanSchoolScoreManageActivity.this, "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);

                    if (mode == REFUSH) {
                        // 刷新
                        applyPage = jsonArray.length() > 0 ? 2 : 1;
                        // The old rows are cleared only once the response arrives, so they stay
                        // visible while the refresh is in progress.
                        ams.clear();
                        adapter.notifyDataSetChanged();
                    } else if (mode == FIRST) {
                        applyPage = jsonArray.length() > 0 ? 2 : 1;
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {

                        // Each element is turned back into a string and parsed by fastjson into a
                        // ScoreManage.
                        ScoreManage am = JSON.parseObject(jsonArray.getString(i), ScoreManage.class);
                        ams.add(am);
                    }
                    // UI completion goes through the handler using the same code as the status
                    // captured when the request was sent.
                    if (mode == REFUSH) {
                        handler.sendEmptyMessage(REFUSH);//通知执行完成
                    } else if (mode == DOWNLOAD) {
                        if (jsonArray.length() > 0) {

                            handler.sendEmptyMessage(DOWNLOAD1);//通知执行完成
                        } else {
                            handler.sendEmptyMessage(DOWNLOAD2);//通知执行完成
                        }

                    } else if (mode == FIRST) {
                        handler.sendEmptyMessage(FIRST);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a body that is not a JSON array, no handler message is sent, so the
                    // indicator is closed here instead.
                    finishLoading(mode);
                }

            }
        }, param.getParams());
    }

    /**
     * Closes the indicator that matches the request mode; FIRST started no indicator, so nothing
     * is done for it.
     */
    private void finishLoading(int mode) {
        if (mode == REFUSH) {
            dlv_applylist.doneRefresh();
        } else if (mode == DOWNLOAD) {
            dlv_applylist.doneMore();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel://取消提现
                pop.dismiss();
                break;
            case R.id.btn_ok://积分提取确认提交
                // An empty amount is rejected first. Both the amount and the balance text are then
                // parsed as int, so a decimal or blank balance (for example when the totals
                // request failed) or a non-integer amount falls into the NumberFormatException
                // branch.
                final String money = tv_mone.getText().toString().trim();
                String user_money = tv_user.getText().toString().trim();
                try {
                    if (money.equals("")) {
                        Toast.makeText(this, "\u8bf7\u8f93\u5165\u63d0\u73b0\u79ef\u5206", Toast.LENGTH_LONG).show();
                        return;
                    }
                    int userRemain = Integer.parseInt(user_money);
                    int outMoney = Integer.parseInt(money);
                    // Example: with a balance of "100", entering 150 is rejected and entering 100
                    // is submitted as the trimmed text.
                    if (outMoney > userRemain) {
                        Toast.makeText(this, "\u8f93\u5165\u7684\u79ef\u5206\u4e0d\u80fd\u6bd4\u5269\u4f59\u53ef\u63d0\u79ef\u5206\u5927", Toast.LENGTH_LONG).show();
                        return;
                    }
                    withdRawalScore(money);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "\u63d0\u73b0\u51fa\u9519\u4e86\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u6b63\u5e38\uff01", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.img_back://返回
                finish();
                break;
            case R.id.tv_out://积分提取
                // The window is dimmed to 0.4 before the popup appears, and onDismiss sets it back
                // to 1.
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(this));
                // The popup's tv_name shows the current balance text as the amount available to
                // withdraw.
                tv_name.setText(tv_user.getText().toString().trim());
                break;
            case R.id.tv_out_record://提取记录
                Intent intent = new Intent(YanSchoolScoreManageActivity.this, JiFenTixianRecordActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDismiss() {
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }


    @Override
    public boolean onRefreshOrMore(DynamicListView view, boolean isRefresh) {

        // A refresh restarts from page 1 before the request is sent; load-more keeps the current
        // applyPage, which the handler advances only after rows arrive.
        if (isRefresh) {// 刷新
            status = REFUSH;
            applyPage = 1;
        } else {
            status = DOWNLOAD;
        }
        getApplyList();
        return false;
    }
}
