/*
 * Lets the signed-in merchant search the merchants it can manage and change a merchant's
 * membership level. onCreate runs initData, initView and setting in that order. The search button
 * and the list's refresh and load-more gestures all call getMerchantList, which fills the shared
 * list and posts a handler code that depends on status. Either popup's confirm button reads its
 * spinner into merlv through onItemSelected and then calls updateMerLv. On success, updateMerLv
 * patches the row held in changMsg in place instead of reloading the list.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.UpdateMerMsg;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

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

//会员变更
public class UpdateMerLevelActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemSelectedListener, DynamicListView.DynamicListViewListener{

    /**
     * Comes from the jurisdiction object. When it equals "1", getMerchantList adds a flag
     * parameter and updateMerLv adds oprateUser.
     */
    private String flag;

    private TextView title;
    private TextView back;
    private TextView tv_enter_detail;

    private DynamicListView dlv_merchant_list;
    private CommonAdapter<UpdateMerMsg> adapter;
    /**
     * The backing list for the adapter. A new search or a refresh clears it, and load-more (status
     * 2) appends to it.
     */
    private List<UpdateMerMsg> list;
    /**
     * The row whose change button was tapped last. btn_sure_ reads it to pick the confirmation
     * text, and updateMerLv edits it on success. The merchant-number popup path sets it to null.
     */
    private UpdateMerMsg changMsg;

    private TextView put_update;

    private Spinner sp_lv_s;
    private Button search;
    private EditText et_userphone;
    private EditText et_merId;
    private EditText et_merName;

    /**
     * A second, detached inflation of the screen layout. It is used only as the anchor view passed
     * to showAtLocation for both popups.
     */
    private View parent;//父布局
    private View child;//子布局
    private View child_;//子布局
    /**
     * pop shows child (merchant number entry plus sp_lv). pop_ shows child_ (the tapped row's name
     * plus sp_lv_).
     */
    private PopupWindow pop;
    private PopupWindow pop_;
    private Button btn_cancel;
    private Button btn_sure;
    private Button btn_cancel_;
    private Button btn_sure_;
    private EditText et_merid;
    private TextView et_mername;
    private Spinner sp_lv;
    private Spinner sp_lv_;
    /**
     * This initial array is always replaced in initData. Because the spinners share one adapter
     * built from lv, onItemSelected can look up lv[position] to get the chosen label.
     */
    private String[] lv = {"请选择","普通用户","渠道商","代理商"};
    private ArrayAdapter<String> sp_adapter;
    private PopWindowUtil popUtil;
    private WindowManager.LayoutParams lp;

    /**
     * "0" selects the channel/agent label set. Any other value selects the advisor label set, the
     * second bankDot value and the advisor confirmation texts.
     */
    private String is_sxy;
    /**
     * merlv is the level code sent with an update ("", A, AP, B, C or CP). merlvs is the
     * "10"-prefixed type code used as the search filter.
     */
    private String merlv;
    private String merlvs;
    private String loginId;
    private String merId;
    private String merName;
    /**
     * Not the same as merId: merId is the signed-in merchant sent with list queries, while merid
     * is the merchant whose level is being changed.
     */
    private String merid;

    /**
     * Records what started the current list request: 0 for the search button, 1 for a pull
     * refresh, 2 for load-more. The response and the handler both branch on it.
     */
    private int status = 0;
    /**
     * A row offset rather than a page index. It grows by the number of rows each response returns.
     */
    private int currentPage = 0;
    private int pageSize = 10;
    private String merchant_no;
    private String merchant_cn_name;
    private String merchant_phone;

    /**
     * Message codes posted by getMerchantList: 0 means no rows, 1 means refresh done, 2 means
     * load-more done, 4 means first search results.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // On a refresh, onResponse has already cleared the list, so this notify
                    // empties the screen. On load-more the existing rows stay.
                    if (status == 1) {
                        dlv_merchant_list.doneRefresh();
                        adapter.notifyDataSetChanged();
                        Toast.makeText(UpdateMerLevelActivity.this,"暂未查询到商户信息",Toast.LENGTH_LONG).show();
                    }else if (status == 2) {
                        dlv_merchant_list.doneMore();
                        Toast.makeText(UpdateMerLevelActivity.this,"已经没有更多的信息",Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(UpdateMerLevelActivity.this,"暂未查询到商户信息",Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1:
                    dlv_merchant_list.doneRefresh();
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    dlv_merchant_list.doneMore();
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                    adapter.notifyDataSetChanged();
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before setting, because setting attaches pop, pop_, sp_adapter and
        // adapter, which initData creates. initView supplies the views that setting wires up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_merlv);
        initData();
        initView();
        setting();
    }

    private void setting() {
        title.setText("会员变更");
        back.setOnClickListener(this);
        tv_enter_detail.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        put_update.setOnClickListener(this);
        search.setOnClickListener(this);
        pop.setOnDismissListener(this);
        pop_.setOnDismissListener(this);

        sp_lv.setAdapter(sp_adapter);
        sp_lv.setOnItemSelectedListener(this);

        dlv_merchant_list.setAdapter(adapter);
        sp_lv_.setAdapter(sp_adapter);
        sp_lv_.setOnItemSelectedListener(this);
        sp_lv_s.setAdapter(sp_adapter);
        sp_lv_s.setOnItemSelectedListener(this);

        dlv_merchant_list.setDoMoreWhenBottom(false);
        dlv_merchant_list.setOnRefreshListener(this);
        dlv_merchant_list.setOnMoreListener(this);
        btn_cancel_.setOnClickListener(this);
        btn_sure_.setOnClickListener(this);

        tv_enter_detail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_enter_detail.getPaint().setAntiAlias(true);//抗锯齿
    }

    private void initData() {
        // Reads everything later requests depend on: flag, the signed-in merchant's id and name
        // from preferences, and is_sxy, which chooses the label set.
        flag = ExampleApplication.jurisdiction.getOprationAllMer();
        list = new ArrayList<UpdateMerMsg>();
        merId = sp.getString("merId", "");
        merName = sp.getString("merName", "");
        loginId = sp.getString("loginId", "");
        is_sxy = sp.getString("is_sxy", "");

        // One shared attributes object. A popup opening sets alpha to 0.4 to dim the window, and
        // onDismiss puts it back to 1.0.
        lp = getWindow().getAttributes();
        pop = new PopupWindow(this);
        pop_ = new PopupWindow(this);

        // All three spinners share sp_adapter, which is built from lv right after this, so the
        // label set is fixed for the life of the screen.
        if (is_sxy.equals("0")) {
            lv = new String[]{"请选择", "普通用户", "渠道商", "代理商"};
        }else {
            lv = new String[]{"请选择", "普通用户", "财商顾问", "财商理财师", "高级理财师"};
        }

        sp_adapter = new ArrayAdapter<String>(UpdateMerLevelActivity.this,
                R.layout.item_spiner, R.id.tv_spiner_item, lv);
        // Binds each row: name, open date, authentication state, phone, a type label mapped from
        // the merchant_type code, plus the change and call handlers.
        adapter = new CommonAdapter<UpdateMerMsg>(UpdateMerLevelActivity.this, list, R.layout.item_merchant_msg) {

            @Override
            public void convert(ViewHolder holder, final UpdateMerMsg item) {
                holder.setText(R.id.et_merName, item.getMerchant_cn_name());
                holder.setText(R.id.tv_openTime, item.getOpenDate());
                // Only rows whose authentication value is "S" show the change button. The other
                // rows get the call link set up further down.
                if (item.getIsAuthentication().equals("S")) {
                    holder.setText(R.id.tv_isAuth, "已实名认证");
                    holder.setBtnVisibility(R.id.search,View.VISIBLE);
                }else {
                    holder.setText(R.id.tv_isAuth, "未实名认证");
                    holder.setBtnVisibility(R.id.search,View.INVISIBLE);
                }

                // Masks the middle digits, for example "13812345678" becomes "138****5678". It
                // expects a phone of at least seven characters.
                String phone = item.getPhone().substring(0,3) + "****" + item.getPhone().substring(7,item.getPhone().length());
                // The full number is shown only when the jurisdiction's update-VIP value is "2".
                // Otherwise the masked form is used.
                holder.setText(R.id.et_merPhone, ExampleApplication.jurisdiction.getUpdateVip().equals("2")?item.getPhone():phone);
                // Channel/agent set: 10A, 10B and 10C map one-to-one to the three labels.
                if (is_sxy.equals("0")) {
                    if (item.getMerchant_type().equals("10A")) {
                        holder.setText(R.id.et_merType, "普通用户");
                    }else if (item.getMerchant_type().equals("10B")) {
                        holder.setText(R.id.et_merType, "渠道商");
                    }else if (item.getMerchant_type().equals("10C")) {
                        holder.setText(R.id.et_merType, "代理商");
                    }
                }else {
                    // Advisor set: isAssistant refines the label. On 10A, "1" means assistant; on
                    // 10C, "2" means senior planner. 10B always shows the advisor label.
                    if (item.getMerchant_type().equals("10A")) {
                        if ("1".equals(item.getIsAssistant())){
                            holder.setText(R.id.et_merType, "财商助理");
                        }else{
                            holder.setText(R.id.et_merType, "普通用户");
                        }
                    }else if (item.getMerchant_type().equals("10B")) {
                        holder.setText(R.id.et_merType, "财商顾问");
                    }else if (item.getMerchant_type().equals("10C")) {
                        if ("2".equals(item.getIsAssistant())){
                            holder.setText(R.id.et_merType, "高级理财师");
                        }else {
                            holder.setText(R.id.et_merType, "财商理财师");
                        }
                    }
                }

                // Remembers the tapped row in changMsg and merid, dims the window, shows the row's
                // name in pop_ and opens pop_. btn_sure_ then acts on this row.
                holder.setButOncliclisten(R.id.search, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changMsg = item;
                        merid = item.getMerchant_no();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        et_mername.setText(item.getMerchant_cn_name());
                        pop_.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(UpdateMerLevelActivity.this));
                    }
                });

                // The call link is bound only on rows that are not authenticated. The dialog asks
                // whether to prompt the user to verify their identity.
                if (!item.getIsAuthentication().equals("S")) {
                    /*调用  拨打电话*/
                    holder.setLinOncliclisten(R.id.ll_callPhone, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(UpdateMerLevelActivity.this);
                            builder.setMessage("是否通知该用户进行实名？");

                            // The positive slot carries the cancel label and only dismisses the
                            // dialog. The negative slot dials.
                            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            builder.setNegativeButton("拨打", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Uri uri = Uri.parse("tel:" + item.getPhone());
                                    // ACTION_CALL places the call directly rather than opening the
                                    // dialer, and Android requires the CALL_PHONE permission for
                                    // that.
                                    Intent it = new Intent(Intent.ACTION_CALL, uri);
                                    startActivity(it);
                                }
                            });
                            builder.create().show();
                        }
                    });
                }

            }
        };
    }

    private void initView() {
        title = (TextView) findViewById(R.id.tv_title);
        back = (TextView) findViewById(R.id.tv_back);
        tv_enter_detail = (TextView) findViewById(R.id.tv_enter_detail);
        dlv_merchant_list = (DynamicListView) findViewById(R.id.dlv_merchant_list);
        put_update = (TextView) findViewById(R.id.put_update);
        sp_lv_s = (Spinner) findViewById(R.id.sp_lv_s);
        search = (Button) findViewById(R.id.search);
        et_userphone = (EditText) findViewById(R.id.et_userphone);
        et_merId = (EditText) findViewById(R.id.et_merId);
        et_merName = (EditText) findViewById(R.id.et_merName);

        // Every popup view is inflated by hand. Their controls are found on child and child_, not
        // on the activity, because they live outside the activity layout.
        parent = LayoutInflater.from(UpdateMerLevelActivity.this).inflate(R.layout.activity_update_merlv, null);
        child = LayoutInflater.from(UpdateMerLevelActivity.this).inflate(R.layout.pop_update_merlev, null);
        // A PopWindowUtil is built for each popup with its content view. The field keeps only the
        // second one.
        popUtil = new PopWindowUtil(this, pop, child, 0);
        sp_lv = (Spinner) child.findViewById(R.id.sp_lv);
        btn_sure = (Button) child.findViewById(R.id.btn_sure);
        btn_cancel = (Button) child.findViewById(R.id.btn_cancel);
        et_merid = (EditText) child.findViewById(R.id.et_merid);

        child_ = LayoutInflater.from(UpdateMerLevelActivity.this).inflate(R.layout.pop_update_merlev_, null);
        btn_sure_ = (Button) child_.findViewById(R.id.btn_sure_);
        btn_cancel_ = (Button) child_.findViewById(R.id.btn_cancel_);
        sp_lv_ = (Spinner) child_.findViewById(R.id.sp_lv_);
        et_mername = (TextView) child_.findViewById(R.id.et_mername);
        popUtil = new PopWindowUtil(this, pop_, child_, 0);
    }

    /**
     * Dispatches every click this activity registered in setting, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_enter_detail:
                Intent intent2 = new Intent(getApplicationContext(),MemberDetailAndBuyActivity.class);
                startActivity(intent2);
                break;
            // Opens the merchant-number popup so any merchant can be changed by number rather than
            // by picking a row.
            case R.id.put_update:
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(UpdateMerLevelActivity.this));
                break;
            case R.id.btn_cancel:
                pop.dismiss();
                break;
            case R.id.btn_sure:
                // Empty input after trimming shows a toast and sends nothing.
                merid = et_merid.getText().toString().trim();
                if (merid == null || merid.equals("")) {
                    Toast.makeText(this, "商户号不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    // Calls the listener by hand so merlv matches the spinner's current position
                    // even if no selection event has fired. The null view is harmless because only
                    // the id and position are read.
                    onItemSelected(sp_lv, null, sp_lv.getSelectedItemPosition(), 0);
                    if (merlv.equals("")) {
                        Toast.makeText(this, "请选择变更等级", Toast.LENGTH_SHORT).show();
                    }else {
                        // Clears changMsg so a successful update does not rewrite whatever row was
                        // tapped earlier.
                        changMsg = null;
                        updateMerLv("kjfd");
                    }
                }
                break;
            case R.id.btn_cancel_:
                pop_.dismiss();
                break;
            case R.id.btn_sure_:
                final String str;
                // Same manual sync as for sp_lv, but for the row popup's spinner.
                onItemSelected(sp_lv_, null, sp_lv_.getSelectedItemPosition(), 0);
                if (merlv.equals("")) {
                    Toast.makeText(this, "请选择变更等级", Toast.LENGTH_SHORT).show();
                }else {
                    // Only rows whose current type is 10B or 10C get a confirmation dialog,
                    // because moving them away gives up a quota slot. Other types submit at once.
                    if (is_sxy.equals("0")){
                        if (changMsg.getMerchant_type().equals("10B") || changMsg.getMerchant_type().equals("10C")) {
                            // Keeping the same level skips the dialog. For example, type 10C with
                            // merlv "C" matches "10C" and submits at once.
                            if (changMsg.getMerchant_type().equals("10"+merlv)) {
                                updateMerLv("kjfd");
                            }else {
                                // For example, type 10B with merlv "A" builds the
                                // channel-to-normal-user message.
                                if (changMsg.getMerchant_type().equals("10B") && merlv.equals("A")) {
                                    str = "本次操作将" + changMsg.getMerchant_cn_name() + "的会员等级从渠道商变更为普通用户，您将视为放弃1个渠道商的名额，是否继续操作？";
                                }else if (changMsg.getMerchant_type().equals("10B") && merlv.equals("C")) {
                                    str = "本次操作将" + changMsg.getMerchant_cn_name() + "的会员等级从渠道商变更为代理商，您将视为放弃1个渠道商的名额，是否继续操作？";
                                }else if (changMsg.getMerchant_type().equals("10C")) {
                                    if (merlv.equals("A")) {
                                        str = "本次操作将" + changMsg.getMerchant_cn_name() + "的会员等级从代理商变更为普通用户，您将视为放弃1个代理商的名额，是否继续操作？";
                                    }else if (merlv.equals("B")) {
                                        str = "本次操作将" + changMsg.getMerchant_cn_name() + "的会员等级从代理商变更为渠道商，您将视为放弃1个代理商的名额，是否继续操作？";
                                    }else {
                                        // Combinations not listed leave str empty, and the dialog
                                        // is still shown with that empty message.
                                        str = "";
                                    }
                                }else {
                                    str = "";
                                }

                                // str is declared final and is assigned exactly once on every
                                // branch before this point, which Java requires before it can be
                                // read here.
                                CustomDialog.Builder builder = new CustomDialog.Builder(UpdateMerLevelActivity.this);
                                builder.setMessage(str);

                                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        updateMerLv("kjfd");
                                    }
                                });
                                builder.create().show();
                            }
                        }else {
                            // Rows of type 10A, or any other type, submit without confirmation.
                            updateMerLv("kjfd");
                        }
                    }else{
                        if (changMsg.getMerchant_type().equals("10B") || changMsg.getMerchant_type().equals("10C")) {
                            // && binds tighter than ||, so this is "same level, or 10C going to
                            // CP". A senior planner (10C, isAssistant "2") sent to C also matches
                            // "10C" and skips the dialog.
                            if (changMsg.getMerchant_type().equals("10"+merlv) || changMsg.getMerchant_type().equals("10C") && merlv.equals("CP")) {
                                updateMerLv("kjfd");
                            }else {

                                if (changMsg.getMerchant_type().equals("10B") && merlv.equals("A")) {
                                    str = "本次操作将" + changMsg.getMerchant_cn_name() + "的会员等级从财商顾问变更为普通用户，您将视为放弃1个财商顾问的名额，是否继续操作？";
                                }else if (changMsg.getMerchant_type().equals("10B") && merlv.equals("AP")) {
                                    str = "本次操作将" + changMsg.getMerchant_cn_name() + "的会员等级从财商顾问变更为财商助理，您将视为放弃1个财商顾问的名额，是否继续操作？";
                                }else if (changMsg.getMerchant_type().equals("10B") && merlv.equals("C")) {
                                    str = "本次操作将" + changMsg.getMerchant_cn_name() + "的会员等级从财商顾问变更为财商理财师，您将视为放弃1个财商顾问的名额，是否继续操作？";
                                }else if (changMsg.getMerchant_type().equals("10B") && merlv.equals("CP")) {
                                    str = "本次操作将" + changMsg.getMerchant_cn_name() + "的会员等级从财商顾问变更为高级理财师，您将视为放弃1个财商顾问的名额，是否继续操作？";
                                }else if (changMsg.getMerchant_type().equals("10C") && !"2".equals(changMsg.getIsAssistant())) {
                                    if (merlv.equals("A")) {
                                        str = "本次操作将" + changMsg.getMerchant_cn_name() + "的会员等级从财商理财师变更为普通用户，您将视为放弃1个理财师的名额，是否继续操作？";
                                    }else if (merlv.equals("B")) {
                                        str = "本次操作将" + changMsg.getMerchant_cn_name() + "的会员等级从财商理财师变更为财商顾问，您将视为放弃1个理财师的名额，是否继续操作？";
                                    }else if (merlv.equals("AP")) {
                                        str = "本次操作将" + changMsg.getMerchant_cn_name() + "的会员等级从财商理财师变更为财商助理，您将视为放弃1个理财师的名额，是否继续操作？";
                                    }else {
                                        str = "";
                                    }
                                }else if (changMsg.getMerchant_type().equals("10C") && "2".equals(changMsg.getIsAssistant())) {
                                    if (merlv.equals("A")) {
                                        str = "本次操作将" + changMsg.getMerchant_cn_name() + "的会员等级从高级理财师变更为普通用户，您将视为放弃1个理财师的名额，是否继续操作？";
                                    }else if (merlv.equals("B")) {
                                        str = "本次操作将" + changMsg.getMerchant_cn_name() + "的会员等级从高级理财师变更为财商顾问，您将视为放弃1个理财师的名额，是否继续操作？";
                                    }else if (merlv.equals("AP")) {
                                        str = "本次操作将" + changMsg.getMerchant_cn_name() + "的会员等级从高级理财师变更为财商助理，您将视为放弃1个理财师的名额，是否继续操作？";
                                    }else {
                                        str = "";
                                    }
                                }else {
                                    str = "";
                                }

                                CustomDialog.Builder builder = new CustomDialog.Builder(UpdateMerLevelActivity.this);
                                builder.setMessage(str);

                                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        updateMerLv("kjfd");
                                    }
                                });
                                builder.create().show();
                            }
                        }else {
                            // 10A rows submit without confirmation in the advisor set too.
                            updateMerLv("kjfd");
                        }
                    }
                }
                break;
            // A new search restarts paging from offset 0 with status 0 and takes the filters from
            // the three text fields.
            case R.id.search:
                status = 0;
                currentPage = 0;
                merchant_no = et_merId.getText().toString().trim();
                merchant_cn_name = et_merName.getText().toString().trim();
                merchant_phone = et_userphone.getText().toString().trim();
                // The old rows are dropped at once so they do not stay visible while the request
                // is in flight.
                list.clear();
                adapter.notifyDataSetChanged();
                getMerchantList();
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Shared by both popups; it undoes the 0.4 dimming applied when either one opened.
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    /*商户变更等级*/
    private void updateMerLv(String gateId) {
        // Only btn_sure_ is disabled and relabelled during the request, even when the update comes
        // from the merchant-number popup. Both callbacks restore it.
        btn_sure_.setEnabled(false);
        btn_sure_.setText("正在变更...");
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // bankDot depends only on is_sxy.
        if (is_sxy.equals("0")) {
            param.put("bankDot", "10541004");
        }else {
            param.put("bankDot", "10541005");
        }
        param.put("merid",merid);
        param.put("merlv",merlv);
        // Every caller in this activity passes the same gateId value. note is always "NEW".
        param.put("gateId",gateId);
        param.put("note","NEW");
        // The operator's name is sent only when flag is "1".
        if (flag != null && flag.equals("1")){
            param.put("oprateUser",merName);
        }
        // The reply is expected to be an object holding a result object with respCode and
        // respDesc. A respCode of "000" means success.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"updateOneVip.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                btn_sure_.setEnabled(true);
                btn_sure_.setText("确定");
                Toast.makeText(UpdateMerLevelActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                btn_sure_.setEnabled(true);
                btn_sure_.setText("确定");
                Log.i("TEST","======================"+response);
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject jsonObject = object.getJSONObject("result");
                    String respCode = jsonObject.optString("respCode");
                    String respDesc = jsonObject.optString("respDesc");
                    if (respCode.equals("000")) {
                        Toast.makeText(UpdateMerLevelActivity.this, "商户等级变更成功", Toast.LENGTH_SHORT).show();
                        // Updates the selected row locally instead of reloading the list: merlv
                        // "CP" is 10C with isAssistant "2", "AP" is 10A with "1". changMsg is the
                        // row whose change button was last tapped, or null for the merchant-number popup.
                        if (changMsg != null) {
                            changMsg.setMerchant_type("10"+merlv.substring(0, 1));
                            if (!is_sxy.equals("0")) {
                                // Levels other than AP and CP reset isAssistant to "0". For
                                // example, merlv "B" leaves the row as 10B with isAssistant "0".
                                changMsg.setIsAssistant(merlv.equals("AP") ? "1" : merlv.equals("CP") ? "2" : "0");
                            }
                        }
                        // Redraws the patched row and closes both popups, whichever one was open.
                        adapter.notifyDataSetChanged();
                        pop.dismiss();
                        pop_.dismiss();
                    }else {
                        // Any other code shows the server's description as a toast.
                        Toast.makeText(UpdateMerLevelActivity.this, respDesc, Toast.LENGTH_LONG).show();
                        // Only these two exact quota-limit descriptions offer a jump to
                        // MemberDetailAndBuyActivity to buy more places.
                        if (respDesc.equals("VIP数量已经达到上限") || respDesc.equals("代理商数量已经达到上限")) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(UpdateMerLevelActivity.this);
                            builder.setMessage("您该等级的名额不足，是否前往购买？");
                            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    final Intent intent = new Intent(getApplicationContext(), MemberDetailAndBuyActivity.class);
                                    startActivity(intent);
                                }
                            });
                            builder.create().show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON, or has no result object, ends here. The button has
                    // already been restored above.
                    Toast.makeText(UpdateMerLevelActivity.this, "商户等级变更失败", Toast.LENGTH_SHORT).show();
                }
            }
        },param.getParams());
    }

    /*商户列表*/
    private void getMerchantList() {
        // Builds the query from merId, the paging values and whichever filters are non-empty, then
        // updates list and posts a handler code by status.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId",merId);
        // currentPage is sent as a row offset. With pageSize 10, the second load-more after a full
        // first page sends currentPage=10.
        param.put("currentPage",currentPage+"");
        param.put("pageSize",pageSize+"");
        // Each search filter is sent only when the user entered something. Blank fields match all
        // merchants.
        if (merchant_no !=null && !merchant_no.equals("")){
            param.put("merchant_no",merchant_no);
        }
        if (merchant_cn_name !=null && !merchant_cn_name.equals("")){
            param.put("merchant_cn_name",merchant_cn_name);
        }
        if (merchant_phone !=null && !merchant_phone.equals("")){
            param.put("phone",merchant_phone);
        }

        // merlvs stays null until sp_lv_s first reports a selection. "" at the first position also
        // means no type filter.
        if (merlvs !=null && !merlvs.equals("")){
            param.put("merchant_type",merlvs);
        }

        if (flag != null && flag.equals("1")) {
            param.put("flag",flag);
        }

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getmerchantList.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network failure the refresh or load-more indicator is still stopped, so the
                // list does not stay in a loading state.
                stopListLoader();
                Toast.makeText(UpdateMerLevelActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.i("TEST","======================"+response);
                try {
                    JSONObject object = new JSONObject(response);
                    object.optString("result");
                    // result must be an array. If it is missing or of another type, the
                    // JSONException branch below handles it.
                    JSONArray array = object.getJSONArray("result");
                    // Search and refresh replace the rows, while load-more appends to them.
                    if (status != 2) {
                        list.clear();
                    }
                    if (array.length() > 0) {
                        // Advances by the raw array length. For example, 10 rows take offset 0 to
                        // 10, and the next load-more asks from 10.
                        currentPage += array.length();
                        for (int i = 0; i < array.length(); i++) {
                            UpdateMerMsg bean = JSON.parseObject(array.getString(i),UpdateMerMsg.class);
                            // Entries without a merchant number are skipped, but they still count
                            // toward the offset above.
                            if (bean.getMerchant_no() != null) {
                                list.add(bean);
                            }
                        }
                        if (status == 1) {
                            handler.sendEmptyMessage(1);
                        }else if (status == 2) {
                            handler.sendEmptyMessage(2);
                        }
                        //展示条目，说明查询到了
                        if (status == 0 ) {
                            handler.sendEmptyMessage(4);
                        }
                    }else{
                        // An empty array goes to code 0, which reports nothing found or no more
                        // rows depending on status.
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Stops whichever indicator status started and redraws the rows already held.
                    stopListLoader();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(UpdateMerLevelActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }
        },param.getParams());
    }

    /**
     * Calls the matching done method only for refresh or load-more. A search (status 0) has no
     * indicator to stop.
     */
    private void stopListLoader() {
        if (status == 1) {
            dlv_merchant_list.doneRefresh();
        }else if (status == 2) {
            dlv_merchant_list.doneMore();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Turns the chosen label into a code without sending anything. The confirm buttons also
        // call this directly to refresh merlv before they use it.
        switch (adapterView.getId()) {
            case R.id.sp_lv:
            case R.id.sp_lv_:
                Log.i("TEST",adapterView.getId()+"=========="+sp_lv_);
                // Both label sets share codes: channel and advisor map to B, agent and ordinary
                // planner map to C. For example, position 2 in the advisor set gives "B". A label
                // that matches no branch leaves merlv unchanged.
                if (lv[position].equals("请选择")) {
                    merlv = "";
                }else if (lv[position].equals("普通用户")) {
                    merlv = "A";
                }else if (lv[position].equals("财商助理")) {
                    merlv = "AP";
                }else if (lv[position].equals("渠道商") || lv[position].equals("财商顾问") ) {
                    merlv = "B";
                }else if (lv[position].equals("代理商") || lv[position].equals("财商理财师")) {
                    merlv = "C";
                }else if (lv[position].equals("高级理财师")) {
                    merlv = "CP";
                }
                break;
            case R.id.sp_lv_s:
                Log.i("TEST",adapterView.getId()+"=========="+sp_lv_s);
                // Same mapping as above, but with the "10" prefix that the list query's
                // merchant_type filter expects. For example, position 3 in the channel set gives
                // "10C".
                if (lv[position].equals("请选择")) {
                    merlvs = "";
                }else if (lv[position].equals("普通用户")) {
                    merlvs = "10A";
                }else if (lv[position].equals("财商助理")) {
                    merlvs = "10AP";
                }else if (lv[position].equals("渠道商") || lv[position].equals("财商顾问") ) {
                    merlvs = "10B";
                }else if (lv[position].equals("代理商") || lv[position].equals("财商理财师")) {
                    merlvs = "10C";
                }else if (lv[position].equals("高级理财师")) {
                    merlvs = "10CP";
                }
                break;
        }
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean refresh) {
        if(refresh){
            // A refresh restarts from offset 0.
            status = 1;
            currentPage = 0;
        }else{
            // Load-more keeps currentPage, so the request continues from the rows already loaded.
            status = 2;
        }
        getMerchantList();
        return false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
