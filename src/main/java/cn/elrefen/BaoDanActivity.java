/*
 * Collects a merchant application form, lets the user attach photos to eleven slots from the
 * gallery or the camera, checks the entries against rules that depend on the chosen platform and
 * subtype, and posts everything to the server. onCreate prepares one private file per photo slot,
 * reads the launch mode, requests the platform names and wires every listener. The platform names
 * arrive asynchronously and reach the first spinner only through the handler. Spinner callbacks
 * store the chosen labels in string fields and show or hide the matching form sections. A photo
 * tap records the slot number in imgType and opens a picker popup, and onActivityResult later
 * encodes the returned image into that slot's Base64 field. Submitting reads those fields, stops
 * at the first missing or malformed value with a toast, gathers the photos in a fixed order and
 * calls uploadFile.
 */
package cn.elrefen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.nfc.Base64;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.IdcardValidator;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.cysaro.ui.PopWindowUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户报单提交
 */

public class BaoDanActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, PopupWindow.OnDismissListener {
    /**
     * Content of the photo-source popup; its gallery, camera and cancel buttons and its outer area
     * are looked up from this view rather than from the activity layout.
     */
    private View chosePic;
    /**
     * One popup is reused for every photo slot; which slot it currently serves is recorded in
     * imgType before it is shown.
     */
    private PopupWindow pop_pic;
    private PopWindowUtil pop_util;
    private TextView get_pho;
    private TextView get_car;
    private TextView tv_cancel;
    /**
     * Outer area of the popup layout; onClick treats a tap here like the cancel button and
     * dismisses the popup.
     */
    private LinearLayout ll_ds;
    /**
     * Live attribute object of this window, kept so onClick can dim it to 0.4 alpha when the popup
     * opens and onDismiss can restore 1.0 on the same object.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Rows wrapping each spinner; onClick forwards a tap on the row to the spinner inside, so the
     * whole row opens the dropdown.
     */
    private LinearLayout ll_spinner_zz;
    private LinearLayout ll_spinner_dz;
    private LinearLayout ll_spinner_js;
    private LinearLayout ll_spiner_pt;
    private LinearLayout ll_spiner_lx;
    private Spinner sp_pt;
    private Spinner sp_pt_lx;
    private Spinner sp_yzzz;
    private Spinner sp_dzfs;
    private Spinner sp_jsfs;
    private ArrayAdapter<String> adapter_pt;
    private ArrayAdapter<String> adapter_pt_lx;
    private ArrayAdapter<String> adapter_zz;
    private ArrayAdapter<String> adapter_dz;
    private ArrayAdapter<String> adapter_js;
    /**
     * Subtype labels that sp_pt_lx currently shows; replaced whenever a platform with subtypes is
     * chosen, and indexed by the position that spinner reports.
     */
    private String[] ptListLx;
    //商户报单信息
    private String pt = "", lx = "", zz = "", dz = "", js = "", ylsj = "", je = "", tt = "";// 平台　　类型　　是否有证照　　到账方式      结算类型  预留手机   入款金额    商户抬头
    /**
     * Base64 JPEG text of each attached photo; an empty string means the slot has no photo yet,
     * and that is exactly what each upload check in the submit branch tests.
     */
    private String pic_sfzz = "", pic_sfzf = "", pic_yhkz = "", pic_yhkf = "", pic_xyk = "", pic_scsfz = "", pic_syhkz = "", pic_yyzz = "", pic_qymtz = "", pic_qynj = "", pic_qysyt = "";// 所有图片
    /**
     * Copied from the text fields during submit, after the platform-specific checks pass, and then
     * read by uploadFile instead of the views.
     */
    private String userName = "", userPhone = "", bankCard = "", cardId = "", openBank = "", hangYe = "", manager = "", rate = "", address = "", ramerk = "";//其它信息
    /**
     * Value of the urgent checkbox at submit time, sent to the server as isUrgent.
     */
    private boolean jiaJi = false;

    // 照相和相册回传码
    private static final int IMAGE_REQUEST_CODE = 1;
    /**
     * Camera capture result code; the gallery code above is 1, and onActivityResult uses the pair
     * to choose between reading a MediaStore path and reading the slot's own capture file.
     */
    private static final int CAMERA_REQUEST_CODE = 2;
    // 图片存储名字
    public static final String IMAGE_SFZZ_NAME = "sfzz.jpg";
    /**
     * File names inside the app's private files directory; onCreate builds one File per name and
     * the camera writes each capture over the same file, so each slot keeps only its latest
     * capture on disk.
     */
    public static final String IMAGE_SFZF_NAME = "sfzf.jpg";
    public static final String IMAGE_YHKZ_NAME = "yhkz.jpg";
    public static final String IMAGE_YHKF_NAME = "yhkf.jpg";
    public static final String IMAGE_XYHZ_NAME = "xykz.jpg";
    public static final String IMAGE_SCSFZ_NAME = "scsfzz.jpg";
    public static final String IMAGE_SCYHK_NAME = "scyhk.jpg";
    public static final String IMAGE_YYZZ_NAME = "yyzz.jpg";
    public static final String IMAGE_QYMT_NAME = "qymt.jpg";
    public static final String IMAGE_QYNJ_NAME = "qynj.jpg";
    public static final String IMAGE_QYSYT_NAME = "qysyt.jpg";

    /**
     * Launch mode from the intent extra "type": 1 shows the list button in the title bar, 2
     * relabels the submit button, and any other value leaves both at their layout defaults.
     */
    private int czType = 1;
    /**
     * Platform names for sp_pt, filled by getPlatforms with the placeholder first, so position 0
     * is "请选择" and position n is the n-th name from the server response.
     */
    private List<String> list = new ArrayList<>();
    private String[] ptList = new String[]{"请选择", "乐刷", "付临门", "钱宝", "瑞银信", "中汇", "金控"};
    /**
     * Fixed label arrays for the licence, settlement and arrival-mode spinners; onItemSelected
     * indexes them by position, so their order must match the adapters built in initView.
     */
    private String[] zzyw = new String[]{"请选择", "有", "无"};
    private String[] jslx = new String[]{"请选择", "秒到", "非秒到"};
    private String[] dzfs = new String[]{"请选择", "单笔自动", "满额自动", "不开通"};
    private TextView title;
    private TextView back;
    private TextView tv_comite;
    private TextView tv_finish;
    private EditText et_merchant;
    private EditText et_jiner;
    private EditText et_ylsj;
    private EditText et_username;
    private EditText et_userphone;
    private EditText et_bankcode;
    private EditText et_cardId;
    private EditText et_openBank;
    private EditText et_hangye;
    private EditText et_manager;
    private EditText et_rate;
    private EditText et_address;
    private EditText et_beizhu;
    private CheckBox ck_jiaji;
    /**
     * Optional form sections; onItemSelected shows or hides them for each platform and subtype,
     * and the licence spinner also toggles ll_yyzz on its own.
     */
    private LinearLayout ll_ptlx;
    private LinearLayout ll_comite;
    private LinearLayout ll_dzfs;
    private LinearLayout ll_ylsj;
    private LinearLayout ll_xyk;
    private LinearLayout ll_yyzz;
    private LinearLayout ll_scykh;
    private LinearLayout ll_scsfz;
    private LinearLayout ll_qymt;
    private LinearLayout ll_qynj;
    private LinearLayout ll_qysyt;
    private LinearLayout ll_iszz;

    /**
     * Thumbnails that double as tap targets: each click sets imgType to its slot number, and the
     * decoded result is shown back in the same view.
     */
    private ImageView img_sfzz;
    private ImageView img_sfzf;
    private ImageView img_yhkz;
    private ImageView img_yhkf;
    private ImageView img_scxyk;
    private ImageView img_yyzz;
    private ImageView img_scyhk;
    private ImageView img_scsfz;
    private ImageView img_qymm;
    private ImageView img_qynj;
    private ImageView img_qysyt;
    /**
     * Separately inflated copy of the activity layout, passed to showAtLocation as the anchor for
     * the photo popup.
     */
    private View parent;
    private Uri sfzzUri, sfzfUri, yhkzUri, yhkfUri, xykzUri, yyzzUri, scyhkUri, scsfzzUri, qymtUri, qynjUri, qysytUri;
    /**
     * Capture destinations, created in onCreate before any click can hand them to the camera.
     */
    private File sfzzFile;
    private File sfzfFile;
    private File yhkzFile;
    private File yhkfFile;
    private File xykzFile;
    private File yyzzFile;
    private File scyhkFile;
    private File scsfzzFile;
    private File qymtFile;
    private File qynjFile;
    private File qysytFile;

    /**
     * Slot number 1 to 11 of the photo being replaced; it must keep its value from the thumbnail
     * click through the popup and the external activity, because onActivityResult uses it to pick
     * which field and view receive the bitmap.
     */
    private int imgType = 1;
    /**
     * Base64 photos sent as "photos"; cleared and rebuilt on every submit so entries from an
     * earlier attempt are not sent again.
     */
    private List<String> photos = new ArrayList<>();
    /**
     * Private preferences from which uploadFile reads the merchant id.
     */
    private SharedPreferences mySharedPreferences;

    /**
     * The capture files are built first because later clicks hand them to the camera; initData
     * runs before initView so the platform request is already in flight while views are looked up,
     * and setting must come last since it uses the views, popup and adapters that initView
     * creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sfzzFile = new File(getFilesDir(), IMAGE_SFZZ_NAME);
        sfzfFile = new File(getFilesDir(), IMAGE_SFZF_NAME);
        yhkzFile = new File(getFilesDir(), IMAGE_YHKZ_NAME);
        yhkfFile = new File(getFilesDir(), IMAGE_YHKF_NAME);
        xykzFile = new File(getFilesDir(), IMAGE_XYHZ_NAME);
        yyzzFile = new File(getFilesDir(), IMAGE_YYZZ_NAME);
        scyhkFile = new File(getFilesDir(), IMAGE_SCYHK_NAME);
        scsfzzFile = new File(getFilesDir(), IMAGE_SCSFZ_NAME);
        qymtFile = new File(getFilesDir(), IMAGE_QYMT_NAME);
        qynjFile = new File(getFilesDir(), IMAGE_QYNJ_NAME);
        qysytFile = new File(getFilesDir(), IMAGE_QYSYT_NAME);
        setContentView(R.layout.activity_baodan);
        initData();
        initView();
        setting();
    }


    /**
     * Binds every clickable view to onClick and every spinner to onItemSelected; the platform
     * spinner gets no adapter here because its items come later from the server, while the three
     * fixed spinners receive theirs now.
     */
    private void setting() {
        title.setText("商户报单");
        back.setOnClickListener(this);
        ll_comite.setOnClickListener(this);
        ll_ds.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        get_pho.setOnClickListener(this);
        get_car.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        ll_spiner_pt.setOnClickListener(this);
        ll_spiner_lx.setOnClickListener(this);
        ll_spinner_js.setOnClickListener(this);
        ll_spinner_dz.setOnClickListener(this);
        ll_spinner_zz.setOnClickListener(this);
        img_sfzz.setOnClickListener(this);
        img_sfzf.setOnClickListener(this);
        img_yhkz.setOnClickListener(this);
        img_yhkf.setOnClickListener(this);
        img_scxyk.setOnClickListener(this);
        img_yyzz.setOnClickListener(this);
        img_scyhk.setOnClickListener(this);
        img_scsfz.setOnClickListener(this);
        img_qymm.setOnClickListener(this);
        img_qynj.setOnClickListener(this);
        img_qysyt.setOnClickListener(this);
        // The dismiss listener is what restores window opacity after the popup closes, whichever
        // button closed it.
        pop_pic.setOnDismissListener(this);
        sp_yzzz.setAdapter(adapter_zz);
        sp_jsfs.setAdapter(adapter_js);
        sp_dzfs.setAdapter(adapter_dz);
        // All five spinners share this activity as listener; onItemSelected tells them apart by
        // the view id.
        sp_pt.setOnItemSelectedListener(this);
        sp_pt_lx.setOnItemSelectedListener(this);
        sp_yzzz.setOnItemSelectedListener(this);
        sp_jsfs.setOnItemSelectedListener(this);
        sp_dzfs.setOnItemSelectedListener(this);

        // Mode 1 exposes a button that opens BaoDanListActivity; mode 2 only renames the submit
        // button, and both modes submit through the same uploadFile path.
        if (czType == 1) {
            tv_finish.setText("列表");
            tv_finish.setVisibility(View.VISIBLE);
        } else if (czType == 2) {
            tv_comite.setText("保存修改");
        }
    }

    private void initData() {
        // getExtras() must return a bundle here, so the starting intent has to carry extras; a
        // missing "type" key yields 0, which matches neither mode in setting.
        czType = getIntent().getExtras().getInt("type");
        // Preferences are opened here so uploadFile can read the merchant id at submit time.
        mySharedPreferences = getSharedPreferences("akypos", Context.MODE_PRIVATE);
        // Starts the asynchronous platform request; its result reaches sp_pt only through the
        // handler, and a main-thread message cannot be handled before onCreate returns, so sp_pt
        // already exists by then.
        getPlatforms();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.tv_title);
        back = (TextView) findViewById(R.id.tv_back);
        tv_comite = (TextView) findViewById(R.id.tv_comite);
        tv_finish = (TextView) findViewById(R.id.tv_finish);

        et_merchant = (EditText) findViewById(R.id.et_merchant);
        et_jiner = (EditText) findViewById(R.id.et_jiner);
        et_ylsj = (EditText) findViewById(R.id.et_ylsj);
        et_username = (EditText) findViewById(R.id.et_username);
        et_userphone = (EditText) findViewById(R.id.et_userphone);
        et_bankcode = (EditText) findViewById(R.id.et_bankcode);
        et_cardId = (EditText) findViewById(R.id.et_cardId);
        et_openBank = (EditText) findViewById(R.id.et_openBank);
        et_hangye = (EditText) findViewById(R.id.et_hangye);
        et_manager = (EditText) findViewById(R.id.et_manager);
        et_rate = (EditText) findViewById(R.id.et_rate);
        et_address = (EditText) findViewById(R.id.et_address);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
        ck_jiaji = (CheckBox) findViewById(R.id.ck_jiaji);

        ll_ptlx = (LinearLayout) findViewById(R.id.ll_ptlx);
        ll_comite = (LinearLayout) findViewById(R.id.ll_comite);
        ll_dzfs = (LinearLayout) findViewById(R.id.ll_dzfs);
        ll_ylsj = (LinearLayout) findViewById(R.id.ll_ylsj);
        ll_xyk = (LinearLayout) findViewById(R.id.ll_xyk);
        ll_yyzz = (LinearLayout) findViewById(R.id.ll_yyzz);
        ll_scykh = (LinearLayout) findViewById(R.id.ll_scykh);
        ll_scsfz = (LinearLayout) findViewById(R.id.ll_scsfz);
        ll_qymt = (LinearLayout) findViewById(R.id.ll_qymt);
        ll_qynj = (LinearLayout) findViewById(R.id.ll_qynj);
        ll_qysyt = (LinearLayout) findViewById(R.id.ll_qysyt);
        ll_iszz = (LinearLayout) findViewById(R.id.ll_iszz);
        ll_spiner_pt = (LinearLayout) findViewById(R.id.ll_spiner_pt);
        ll_spiner_lx = (LinearLayout) findViewById(R.id.ll_spiner_lx);
        ll_spinner_js = (LinearLayout) findViewById(R.id.ll_spinner_js);
        ll_spinner_dz = (LinearLayout) findViewById(R.id.ll_spinner_dz);
        ll_spinner_zz = (LinearLayout) findViewById(R.id.ll_spinner_zz);
        sp_pt = (Spinner) findViewById(R.id.sp_pt);
        sp_pt_lx = (Spinner) findViewById(R.id.sp_pt_lx);
        sp_yzzz = (Spinner) findViewById(R.id.sp_yzzz);
        sp_dzfs = (Spinner) findViewById(R.id.sp_dzfs);
        sp_jsfs = (Spinner) findViewById(R.id.sp_jsfs);
        img_sfzz = (ImageView) findViewById(R.id.img_sfzz);
        img_sfzf = (ImageView) findViewById(R.id.img_sfzf);
        img_yhkz = (ImageView) findViewById(R.id.img_yhkz);
        img_yhkf = (ImageView) findViewById(R.id.img_yhkf);
        img_scxyk = (ImageView) findViewById(R.id.img_scxyk);
        img_yyzz = (ImageView) findViewById(R.id.img_yyzz);
        img_scyhk = (ImageView) findViewById(R.id.img_scyhk);
        img_scsfz = (ImageView) findViewById(R.id.img_scsfz);
        img_qymm = (ImageView) findViewById(R.id.img_qymm);
        img_qynj = (ImageView) findViewById(R.id.img_qynj);
        img_qysyt = (ImageView) findViewById(R.id.img_qysyt);

        // Keeps the window's attribute object so alpha changes in onClick and onDismiss can be
        // applied with setAttributes.
        lp = getWindow().getAttributes();
        pop_pic = new PopupWindow(BaoDanActivity.this);
        parent = LayoutInflater.from(BaoDanActivity.this).inflate(R.layout.activity_baodan, null);
        // The popup content comes from its own layout, so its buttons are found through chosePic
        // and not through findViewById on the activity.
        chosePic = LayoutInflater.from(BaoDanActivity.this).inflate(R.layout.pop_chose_picture, null);
        get_pho = (TextView) chosePic.findViewById(R.id.get_pho);
        get_car = (TextView) chosePic.findViewById(R.id.get_car);
        tv_cancel = (TextView) chosePic.findViewById(R.id.tv_cancel);
        ll_ds = (LinearLayout) chosePic.findViewById(R.id.ll_ds);
        pop_util = new PopWindowUtil(BaoDanActivity.this, pop_pic, chosePic, 0);


        // Created here but attached in setting; each adapter shows the array from its field, with
        // position 0 being the placeholder.
        adapter_zz = new ArrayAdapter<String>(BaoDanActivity.this, R.layout.item_spiner, R.id.tv_spiner_item, zzyw);
        adapter_js = new ArrayAdapter<String>(BaoDanActivity.this, R.layout.item_spiner, R.id.tv_spiner_item, jslx);
        adapter_dz = new ArrayAdapter<String>(BaoDanActivity.this, R.layout.item_spiner, R.id.tv_spiner_item, dzfs);
    }


    /**
     * Dispatches on view id: wrapper rows forward taps to their spinners, thumbnail taps open the
     * photo popup for one slot, the popup buttons launch the gallery or camera, and the submit row
     * runs the full validation before uploading.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // performClick on the spinner opens its dropdown, so tapping anywhere on the row
            // behaves like tapping the spinner.
            case R.id.ll_spinner_zz:
                sp_yzzz.performClick();
                break;
            case R.id.ll_spinner_dz:
                sp_dzfs.performClick();
                break;
            case R.id.ll_spinner_js:
                sp_jsfs.performClick();
                break;
            case R.id.ll_spiner_pt:
                sp_pt.performClick();
                break;
            case R.id.ll_spiner_lx:
                sp_pt_lx.performClick();
                break;
            case R.id.tv_finish:
                startActivity(new Intent(BaoDanActivity.this, BaoDanListActivity.class));
                break;
            // Every thumbnail case follows the same pattern: store the slot number, dim the window
            // to 40% alpha, and show the popup at the bottom raised by the navigation bar height
            // so it sits above that bar. The dimming is undone in onDismiss.
            case R.id.img_scxyk:
                imgType = 5;
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(BaoDanActivity.this));// 需要指定Gravity，默认情况是center.
                break;
            case R.id.img_yyzz:
                imgType = 6;
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(BaoDanActivity.this));// 需要指定Gravity，默认情况是center.
                break;
            case R.id.img_scyhk:
                imgType = 7;
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(BaoDanActivity.this));// 需要指定Gravity，默认情况是center.
                break;
            case R.id.img_scsfz:
                imgType = 8;
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(BaoDanActivity.this));// 需要指定Gravity，默认情况是center.
                break;
            case R.id.img_qymm:
                imgType = 9;
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(BaoDanActivity.this));// 需要指定Gravity，默认情况是center.
                break;
            case R.id.img_qynj:
                imgType = 10;
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(BaoDanActivity.this));// 需要指定Gravity，默认情况是center.
                break;
            case R.id.img_qysyt:
                imgType = 11;
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(BaoDanActivity.this));// 需要指定Gravity，默认情况是center.
                break;
            case R.id.img_sfzz:
                imgType = 1;
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(BaoDanActivity.this));// 需要指定Gravity，默认情况是center.
                break;
            case R.id.img_sfzf:
                imgType = 2;
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(BaoDanActivity.this));// 需要指定Gravity，默认情况是center.
                break;
            case R.id.img_yhkz:
                imgType = 3;
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(BaoDanActivity.this));// 需要指定Gravity，默认情况是center.
                break;
            case R.id.img_yhkf:
                imgType = 4;
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(BaoDanActivity.this));// 需要指定Gravity，默认情况是center.
                break;
            // The gallery result carries a content Uri that onActivityResult resolves to a file
            // path through MediaStore; dismissing the popup right after launching also restores
            // the window alpha through onDismiss.
            case R.id.get_pho:
                // 从相册选择图片
                Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent1, IMAGE_REQUEST_CODE);
                pop_pic.dismiss();
                break;
            case R.id.get_car:
                // Without external storage the camera is launched with no output Uri, and
                // onActivityResult then stops at its own storage check without reading anything.
                Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (AndroidToolBox.hasSdcard()) {
                    intent2.putExtra("return-data", false);
                    //判断图片的类型
                    switch (imgType) {
                        case 1: //身份证正面
                            sfzzUri = Uri.fromFile(sfzzFile);
                            intent2.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", sfzzFile));
                            break;
                        case 2: //身份证反面
                            sfzfUri = Uri.fromFile(sfzfFile);
                            intent2.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", sfzfFile));
                            break;
                        case 3: //银行卡正面
                            yhkzUri = Uri.fromFile(yhkzFile);
                            intent2.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", yhkzFile));
                            break;
                        case 4: //银行卡反面
                            yhkfUri = Uri.fromFile(yhkfFile);
                            intent2.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", yhkfFile));
                            break;
                        case 5: //信用卡正面
                            xykzUri = Uri.fromFile(xykzFile);
                            intent2.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", xykzFile));
                            break;
                        case 6: //营业执照整版
                            yyzzUri = Uri.fromFile(yyzzFile);
                            intent2.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", yyzzFile));
                            break;
                        case 7: //手持银行卡照片
                            scyhkUri = Uri.fromFile(scyhkFile);
                            intent2.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", scyhkFile));
                            break;
                        case 8: //手持身份证正反面照片
                            scsfzzUri = Uri.fromFile(scsfzzFile);
                            intent2.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", scsfzzFile));
                            break;
                        case 9://企业门头照
                            qymtUri = Uri.fromFile(qymtFile);
                            intent2.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", qymtFile));
                            break;
                        case 10: //企业内景
                            qynjUri = Uri.fromFile(qynjFile);
                            intent2.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", qynjFile));
                            break;
                        case 11://企业收银台
                            qysytUri = Uri.fromFile(qysytFile);
                            intent2.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", qysytFile));
                            break;
                    }
                    // Grants the camera app read and write access to the FileProvider Uri; without
                    // the write grant it could not store the picture in the app's private file.
                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent2.putExtra("noFaceDetection", true); // no face detection
                }
                // The camera is started in both cases; only the output location depends on the
                // storage check above.
                startActivityForResult(intent2, CAMERA_REQUEST_CODE);
                pop_pic.dismiss();
                break;
            case R.id.ll_ds:
            case R.id.tv_cancel:
                pop_pic.dismiss();
                break;
            // Validation runs in three stages, each stopping at the first failure with a toast and
            // return: platform and subtype rules, then the shared text fields, then the four
            // photos every application needs. Only when all pass is photos rebuilt and uploadFile
            // called.
            case R.id.ll_comite: //提交报单
                String phone = "";
                // pt is "" before any selection and "请选择" when the placeholder row is chosen; both
                // count as no platform.
                if (pt.equals("") || pt.equals("请选择")) {
                    Toast.makeText(BaoDanActivity.this, "请选择平台", Toast.LENGTH_SHORT).show();
                    return;
                } else if ((pt.equals("乐刷") || pt.equals("钱宝") || pt.equals("金控")) && lx.equals("请选择")) {
                    Toast.makeText(BaoDanActivity.this, "请选择类型", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // For the platform whose subtypes are 快增 and 新增, both need a valid reserved
                    // phone and a credit card photo, and 新增 also needs the handheld ID photo. The
                    // phone is stored in ylsj here because uploadFile sends that field.
                    if (pt.equals("乐刷") && (lx.equals("快增") || lx.equals("新增"))) {
                        phone = et_ylsj.getText().toString().trim();
                        ylsj = phone;
                        if (!CommUtil.isMobile(phone)) {
                            Toast.makeText(BaoDanActivity.this, "请正确填写办卡时在银行预留的手机号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (pic_xyk.equals("")) {
                            Toast.makeText(BaoDanActivity.this, "请上传信用卡正面照", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (lx.equals("新增") && pic_scsfz.equals("")) {
                            Toast.makeText(BaoDanActivity.this, "请上传手持身份证照", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (pt.equals("钱宝") && (lx.equals("收款类") || lx.equals("经营收款类"))) {
                        if (pic_scsfz.equals("")) {
                            Toast.makeText(BaoDanActivity.this, "请上传手持身份证照片", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (pic_syhkz.equals("")) {
                            Toast.makeText(BaoDanActivity.this, "请上传手持银行卡照片", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (dz.equals("请选择")) {
                            Toast.makeText(BaoDanActivity.this, "请选择到账方式", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        je = et_jiner.getText().toString().trim();
                        if (dz.equals("满额自动") && !isInteger(je)) {
                            Toast.makeText(BaoDanActivity.this, "请正确设置单笔满额数组", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only 经营收款类 consults the licence spinner: "有" demands the licence photo,
                        // "无" demands a merchant title, and the placeholder passes without either.
                        if (lx.equals("经营收款类")) {
                            if (zz.equals("有") && pic_yyzz.equals("")) {
                                Toast.makeText(BaoDanActivity.this, "请上传营业执照", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (zz.equals("无")) {
                                tt = et_merchant.getText().toString().trim();
                                if (tt.equals("")) {
                                    Toast.makeText(BaoDanActivity.this, "请填写商户抬头", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    } else if (pt.equals("付临门") || (pt.equals("金控") && (lx.equals("真实商户") || lx.equals("非真实商户")))) {
                        if (pic_scsfz.equals("")) {
                            Toast.makeText(BaoDanActivity.this, "请上传手持身份证照片", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (pt.equals("付临门") || (pt.equals("金控") && lx.equals("真实商户"))) { //付临门
                            if (pic_yyzz.equals("")) {
                                Toast.makeText(BaoDanActivity.this, "请上传营业执照照片", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (pic_qymtz.equals("")) {
                                Toast.makeText(BaoDanActivity.this, "请上传商户门头照", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (pic_qynj.equals("")) {
                                Toast.makeText(BaoDanActivity.this, "请上传商户内景照", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (pic_qysyt.equals("")) {
                                Toast.makeText(BaoDanActivity.this, "请上传商户收银台", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    } else if (pt.equals("中汇") || pt.equals("瑞银信")) {
                        if (pt.equals("中汇")) {
                            if (pic_scsfz.equals("")) {
                                Toast.makeText(BaoDanActivity.this, "请上传手持身份证照片", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (zz.equals("有")) {
                            if (pic_yyzz.equals("")) {
                                Toast.makeText(BaoDanActivity.this, "请上传营业执照", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if (zz.equals("无")) {
                            tt = et_merchant.getText().toString().trim();
                            if (tt.equals("")) {
                                Toast.makeText(BaoDanActivity.this, "请填写商户抬头", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }
                //获取所填的信息
                userName = et_username.getText().toString().trim();
                userPhone = et_userphone.getText().toString().trim();
                bankCard = et_bankcode.getText().toString().trim();
                cardId = et_cardId.getText().toString().trim();
                openBank = et_openBank.getText().toString().trim();
                hangYe = et_hangye.getText().toString().trim();
                manager = et_manager.getText().toString().trim();
                rate = et_rate.getText().toString().trim();
                address = et_address.getText().toString().trim();
                ramerk = et_beizhu.getText().toString().trim();
                jiaJi = ck_jiaji.isChecked();

                if (userName.equals("")) {
                    Toast.makeText(BaoDanActivity.this, "请填写联系人姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The contact phone goes through the same CommUtil.isMobile check as the reserved
                // phone above.
                if (!CommUtil.isMobile(userPhone)) {
                    Toast.makeText(BaoDanActivity.this, "请正确填写联系人电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The bank card number must pass the checksum in luhnTest; an empty field fails
                // because luhnTest returns false for zero digits.
                if (!luhnTest(bankCard)) {
                    Toast.makeText(BaoDanActivity.this, "请正确填写银行卡", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!IdcardValidator.isValidatedAllIdcard(cardId)) {
                    Toast.makeText(BaoDanActivity.this, "请正确填写身份证", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The remaining text fields only need to be non-empty after trimming, so a value
                // made only of spaces is rejected.
                if (openBank.equals("")) {
                    Toast.makeText(BaoDanActivity.this, "请填写开户行", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (hangYe.equals("")) {
                    Toast.makeText(BaoDanActivity.this, "请填写行业信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (manager.equals("")) {
                    Toast.makeText(BaoDanActivity.this, "请填写销售经理", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (rate.equals("")) {
                    Toast.makeText(BaoDanActivity.this, "请填写费率", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (address.equals("")) {
                    Toast.makeText(BaoDanActivity.this, "请填写详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // js holds the placeholder until a settlement type is picked, which blocks
                // submission here.
                if (js.equals("请选择")) {
                    Toast.makeText(BaoDanActivity.this, "请选择结算类型", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The base photos are checked after the text fields, so a user missing both sees
                // the text-field message first.
                if (pic_sfzz.equals("")) {
                    Toast.makeText(BaoDanActivity.this, "请上传身份证正面照", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pic_sfzf.equals("")) {
                    Toast.makeText(BaoDanActivity.this, "请上传身份证反面照", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pic_sfzf.equals("")) {
                    Toast.makeText(BaoDanActivity.this, "请上传身份证反面照", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pic_yhkz.equals("")) {
                    Toast.makeText(BaoDanActivity.this, "请上传银行卡正面照", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (pic_yhkf.equals("")) {
                    Toast.makeText(BaoDanActivity.this, "请上传银行卡反面照", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The list always starts with ID front, ID back, card front and card back, then
                // appends the extras for the chosen platform and subtype.
                photos.clear();
                photos.add(pic_sfzz);
                photos.add(pic_sfzf);
                photos.add(pic_yhkz);
                photos.add(pic_yhkf);
                // The extras follow the same platform and subtype split as the checks above; the
                // branch for 快增 adds the credit card photo, and 新增 adds the handheld ID photo as
                // well.
                if (pt.equals("乐刷") && lx.equals("快增")) {
                    photos.add(pic_xyk);
                } else if (pt.equals("乐刷") && lx.equals("新增")) {
                    photos.add(pic_xyk);
                    photos.add(pic_scsfz);
                } else if (pt.equals("付临门") || (pt.equals("金控") && lx.equals("真实商户"))) {
                    photos.add(pic_yyzz);
                    photos.add(pic_scsfz);
                    photos.add(pic_qymtz);
                    photos.add(pic_qynj);
                    photos.add(pic_qysyt);
                } else if ((pt.equals("金控") && lx.equals("非真实商户"))) {
                    photos.add(pic_scsfz);
                } else if (pt.equals("中汇")) {
                    photos.add(pic_scsfz);
                    // Storefront, interior and cashier photos are optional for this platform, so
                    // each is added only when non-empty and no empty string is sent for them.
                    if (!pic_qymtz.equals("")) {
                        photos.add(pic_qymtz);
                    }
                    if (!pic_qynj.equals("")) {
                        photos.add(pic_qynj);
                    }
                    if (!pic_qysyt.equals("")) {
                        photos.add(pic_qysyt);
                    }
                    if (zz.equals("有")) {
                        photos.add(pic_yyzz);
                    }
                } else if (pt.equals("瑞银信")) {
                    if (zz.equals("有")) {
                        photos.add(pic_yyzz);
                    }
                } else if (pt.equals("钱宝")) {
                    photos.add(pic_scsfz);
                    photos.add(pic_syhkz);
                    if (lx.equals("经营收款类") && zz.equals("有")) {
                        photos.add(pic_yyzz);
                    }
                }
                uploadFile();
                break;

            default:
                break;
        }
    }

    /**
     * Routes a finished gallery pick or camera capture to the slot stored in imgType: the bitmap
     * is encoded by Bitmap2StrByBase64 into that slot's field, which the submit checks read, and
     * shown in the slot's thumbnail. A cancelled result returns at once, so a slot keeps its
     * previous photo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        Bitmap bitmap;
        switch (requestCode) {
            case IMAGE_REQUEST_CODE: // 从相册选择照片
                // 得到图片的路径
                try {
                    // Resolves the picked content Uri to a filesystem path through the MediaStore
                    // DATA column and decodes that file at full size; any failure on the way,
                    // including a missing row or an undecodable file, lands in the catch below and
                    // asks the user to pick again.
                    Uri uri1 = data.getData();
                    String[] proj1 = {MediaStore.Images.Media.DATA};
                    Cursor cursor1 = getContentResolver().query(uri1, proj1, null, null, null);
                    cursor1.moveToFirst();
                    int idx1 = cursor1.getColumnIndex(proj1[0]);
                    String path1 = cursor1.getString(idx1);
                    cursor1.close();
                    bitmap = BitmapFactory.decodeFile(path1);
                    // imgType still holds the slot chosen when the popup opened, since only
                    // thumbnail clicks change it.
                    switch (imgType) {
                        case 1: //身份证正面
                            pic_sfzz = Bitmap2StrByBase64(bitmap);
                            img_sfzz.setImageBitmap(bitmap);
                            break;
                        case 2: //身份证反面
                            pic_sfzf = Bitmap2StrByBase64(bitmap);
                            img_sfzf.setImageBitmap(bitmap);
                            break;
                        case 3: //银行卡正面
                            pic_yhkz = Bitmap2StrByBase64(bitmap);
                            img_yhkz.setImageBitmap(bitmap);
                            break;
                        case 4: //银行卡反面
                            pic_yhkf = Bitmap2StrByBase64(bitmap);
                            img_yhkf.setImageBitmap(bitmap);
                            break;
                        case 5: //信用卡正面
                            pic_xyk = Bitmap2StrByBase64(bitmap);
                            img_scxyk.setImageBitmap(bitmap);
                            break;
                        case 6: //营业执照整版
                            pic_yyzz = Bitmap2StrByBase64(bitmap);
                            img_yyzz.setImageBitmap(bitmap);
                            break;
                        case 7: //手持银行卡照片
                            pic_syhkz = Bitmap2StrByBase64(bitmap);
                            img_scyhk.setImageBitmap(bitmap);
                            break;
                        case 8: //手持身份证正反面照片
                            pic_scsfz = Bitmap2StrByBase64(bitmap);
                            img_scsfz.setImageBitmap(bitmap);
                            break;
                        case 9://企业门头照
                            pic_qymtz = Bitmap2StrByBase64(bitmap);
                            img_qymm.setImageBitmap(bitmap);
                            break;
                        case 10: //企业内景
                            pic_qynj = Bitmap2StrByBase64(bitmap);
                            img_qynj.setImageBitmap(bitmap);
                            break;
                        case 11://企业收银台
                            pic_qysyt = Bitmap2StrByBase64(bitmap);
                            img_qysyt.setImageBitmap(bitmap);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(BaoDanActivity.this, "图片读取失败，请重新选择", Toast.LENGTH_SHORT).show();
                }
                break;

            case CAMERA_REQUEST_CODE: // 拍照返回
                // Mirrors the check made before launch: without storage no output Uri was given,
                // so there is no capture file to read.
                if (!AndroidToolBox.hasSdcard()) {
                    // 如果没有SD卡，显示提示信息并退出
                    Toast.makeText(BaoDanActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reads back the file the camera wrote, through the slot's Uri saved at launch.
                // Only FileNotFoundException is caught, so a missing capture file is just logged
                // and the slot keeps its old value.
                try {
                    //判断拍照图片的类型
                    switch (imgType) {
                        case 1: //身份证正面
                            bitmap = decodeUri(sfzzUri);
                            pic_sfzz = Bitmap2StrByBase64(bitmap);
                            img_sfzz.setImageBitmap(bitmap);
                            break;
                        case 2: //身份证反面
                            bitmap = decodeUri(sfzfUri);
                            pic_sfzf = Bitmap2StrByBase64(bitmap);
                            img_sfzf.setImageBitmap(bitmap);
                            break;
                        case 3: //银行卡正面
                            bitmap = decodeUri(yhkzUri);
                            pic_yhkz = Bitmap2StrByBase64(bitmap);
                            img_yhkz.setImageBitmap(bitmap);
                            break;
                        case 4: //银行卡反面
                            bitmap = decodeUri(yhkfUri);
                            pic_yhkf = Bitmap2StrByBase64(bitmap);
                            img_yhkf.setImageBitmap(bitmap);
                            break;
                        case 5: //信用卡正面
                            bitmap = decodeUri(xykzUri);
                            pic_xyk = Bitmap2StrByBase64(bitmap);
                            img_scxyk.setImageBitmap(bitmap);
                            break;
                        case 6: //营业执照整版
                            bitmap = decodeUri(yyzzUri);
                            pic_yyzz = Bitmap2StrByBase64(bitmap);
                            img_yyzz.setImageBitmap(bitmap);
                            break;
                        case 7: //手持银行卡照片
                            bitmap = decodeUri(scyhkUri);
                            pic_syhkz = Bitmap2StrByBase64(bitmap);
                            img_scyhk.setImageBitmap(bitmap);
                            break;
                        case 8: //手持身份证正反面照片
                            bitmap = decodeUri(scsfzzUri);
                            pic_scsfz = Bitmap2StrByBase64(bitmap);
                            img_scsfz.setImageBitmap(bitmap);
                            break;
                        case 9://企业门头照
                            bitmap = decodeUri(qymtUri);
                            pic_qymtz = Bitmap2StrByBase64(bitmap);
                            img_qymm.setImageBitmap(bitmap);
                            break;
                        case 10: //企业内景
                            bitmap = decodeUri(qynjUri);
                            pic_qynj = Bitmap2StrByBase64(bitmap);
                            img_qynj.setImageBitmap(bitmap);
                            break;
                        case 11://企业收银台
                            bitmap = decodeUri(qysytUri);
                            pic_qysyt = Bitmap2StrByBase64(bitmap);
                            img_qysyt.setImageBitmap(bitmap);
                            break;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Runs on every popup close, whether from cancel, the outer area, or after launching the
     * gallery or camera, and restores full window opacity after the 0.4 dimming set in onClick.
     */
    @Override
    public void onDismiss() {
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    /**
     * One listener serves all five spinners, told apart by the parent id. Each case stores the
     * label at the reported position, and the platform and subtype cases set the visibility of
     * every optional section together, so no section stays visible from an earlier choice.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_pt:
                // Changing platform clears the subtype and reserved phone so they do not carry
                // over to the new platform; photos already attached are kept.
                pt = list.get(position);
                lx = "";
                ylsj = "";
                if (pt.equals("乐刷")) {
                    // Platforms with subtypes get a fresh subtype array and adapter, and every
                    // optional section stays hidden until a subtype is picked.
                    ll_ptlx.setVisibility(View.VISIBLE);
                    ptListLx = new String[]{"请选择", "快增", "新增"};
                    adapter_pt_lx = new ArrayAdapter<String>(BaoDanActivity.this, R.layout.item_spiner, R.id.tv_spiner_item, ptListLx);
                    sp_pt_lx.setAdapter(adapter_pt_lx);
                    ll_ylsj.setVisibility(View.GONE);
                    ll_xyk.setVisibility(View.GONE);
                    ll_dzfs.setVisibility(View.GONE);
                    ll_yyzz.setVisibility(View.GONE);
                    ll_scykh.setVisibility(View.GONE);
                    ll_scsfz.setVisibility(View.GONE);
                    ll_qymt.setVisibility(View.GONE);
                    ll_qynj.setVisibility(View.GONE);
                    ll_qysyt.setVisibility(View.GONE);
                    ll_iszz.setVisibility(View.GONE);
                } else if (pt.equals("钱宝")) {
                    ll_ptlx.setVisibility(View.VISIBLE);
                    ptListLx = new String[]{"请选择", "收款类", "经营收款类"};
                    adapter_pt_lx = new ArrayAdapter<String>(BaoDanActivity.this, R.layout.item_spiner, R.id.tv_spiner_item, ptListLx);
                    sp_pt_lx.setAdapter(adapter_pt_lx);
                    ll_ylsj.setVisibility(View.GONE);
                    ll_xyk.setVisibility(View.GONE);
                    ll_dzfs.setVisibility(View.GONE);
                    ll_yyzz.setVisibility(View.GONE);
                    ll_scykh.setVisibility(View.GONE);
                    ll_scsfz.setVisibility(View.GONE);
                    ll_qymt.setVisibility(View.GONE);
                    ll_qynj.setVisibility(View.GONE);
                    ll_qysyt.setVisibility(View.GONE);
                    ll_iszz.setVisibility(View.GONE);
                } else if (pt.equals("金控")) {
                    ll_ptlx.setVisibility(View.VISIBLE);
                    ptListLx = new String[]{"请选择", "真实商户", "非真实商户"};
                    adapter_pt_lx = new ArrayAdapter<String>(BaoDanActivity.this, R.layout.item_spiner, R.id.tv_spiner_item, ptListLx);
                    sp_pt_lx.setAdapter(adapter_pt_lx);
                    ll_ylsj.setVisibility(View.GONE);
                    ll_xyk.setVisibility(View.GONE);
                    ll_dzfs.setVisibility(View.GONE);
                    ll_yyzz.setVisibility(View.GONE);
                    ll_scykh.setVisibility(View.GONE);
                    ll_scsfz.setVisibility(View.GONE);
                    ll_qymt.setVisibility(View.GONE);
                    ll_qynj.setVisibility(View.GONE);
                    ll_qysyt.setVisibility(View.GONE);
                    ll_iszz.setVisibility(View.GONE);
                } else if (pt.equals("付临门")) {
                    // Platforms without subtypes make the subtype row INVISIBLE rather than GONE,
                    // so it keeps its space, and show their fixed set of photo sections at once.
                    ll_ptlx.setVisibility(View.INVISIBLE);
                    ll_ylsj.setVisibility(View.GONE);
                    ll_xyk.setVisibility(View.GONE);
                    ll_dzfs.setVisibility(View.GONE);
                    ll_yyzz.setVisibility(View.VISIBLE);
                    ll_scykh.setVisibility(View.GONE);
                    ll_scsfz.setVisibility(View.VISIBLE);
                    ll_qymt.setVisibility(View.VISIBLE);
                    ll_qynj.setVisibility(View.VISIBLE);
                    ll_qysyt.setVisibility(View.VISIBLE);
                    ll_iszz.setVisibility(View.GONE);
                } else if (pt.equals("瑞银信")) {
                    ll_ptlx.setVisibility(View.INVISIBLE);
                    ll_ylsj.setVisibility(View.GONE);
                    ll_xyk.setVisibility(View.GONE);
                    ll_dzfs.setVisibility(View.GONE);
                    ll_yyzz.setVisibility(View.VISIBLE);
                    ll_scykh.setVisibility(View.GONE);
                    ll_scsfz.setVisibility(View.GONE);
                    ll_qymt.setVisibility(View.GONE);
                    ll_qynj.setVisibility(View.GONE);
                    ll_qysyt.setVisibility(View.GONE);
                    ll_iszz.setVisibility(View.VISIBLE);
                } else if (pt.equals("中汇")) {
                    ll_ptlx.setVisibility(View.INVISIBLE);
                    ll_ylsj.setVisibility(View.GONE);
                    ll_xyk.setVisibility(View.GONE);
                    ll_dzfs.setVisibility(View.GONE);
                    ll_yyzz.setVisibility(View.VISIBLE);
                    ll_scykh.setVisibility(View.GONE);
                    ll_scsfz.setVisibility(View.VISIBLE);
                    ll_qymt.setVisibility(View.VISIBLE);
                    ll_qynj.setVisibility(View.VISIBLE);
                    ll_qysyt.setVisibility(View.VISIBLE);
                    ll_iszz.setVisibility(View.VISIBLE);
                } else {
                    ll_ptlx.setVisibility(View.INVISIBLE);
                    ll_ylsj.setVisibility(View.GONE);
                    ll_xyk.setVisibility(View.GONE);
                    ll_dzfs.setVisibility(View.GONE);
                    ll_yyzz.setVisibility(View.GONE);
                    ll_scykh.setVisibility(View.GONE);
                    ll_scsfz.setVisibility(View.GONE);
                    ll_qymt.setVisibility(View.GONE);
                    ll_qynj.setVisibility(View.GONE);
                    ll_qysyt.setVisibility(View.GONE);
                    ll_iszz.setVisibility(View.GONE);
                }
                break;
            case R.id.sp_pt_lx:
                // lx comes from ptListLx, the array the current subtype adapter was built from, so
                // the position maps to the same label the user sees.
                lx = ptListLx[position];
                // Each platform and subtype pair shows its own sections; the final else hides them
                // all, which covers the placeholder row.
                if (pt.equals("乐刷") && lx.equals("快增")) {
                    ll_ylsj.setVisibility(View.VISIBLE);
                    ll_xyk.setVisibility(View.VISIBLE);
                    ll_dzfs.setVisibility(View.GONE);
                    ll_yyzz.setVisibility(View.GONE);
                    ll_scykh.setVisibility(View.GONE);
                    ll_scsfz.setVisibility(View.GONE);
                    ll_qymt.setVisibility(View.GONE);
                    ll_qynj.setVisibility(View.GONE);
                    ll_qysyt.setVisibility(View.GONE);
                    ll_iszz.setVisibility(View.GONE);
                } else if (pt.equals("乐刷") && lx.equals("新增")) {
                    ll_ylsj.setVisibility(View.VISIBLE);
                    ll_xyk.setVisibility(View.VISIBLE);
                    ll_dzfs.setVisibility(View.GONE);
                    ll_yyzz.setVisibility(View.GONE);
                    ll_scykh.setVisibility(View.GONE);
                    ll_scsfz.setVisibility(View.VISIBLE);
                    ll_qymt.setVisibility(View.GONE);
                    ll_qynj.setVisibility(View.GONE);
                    ll_qysyt.setVisibility(View.GONE);
                    ll_iszz.setVisibility(View.GONE);
                } else if (pt.equals("钱宝") && lx.equals("收款类")) {
                    ll_ylsj.setVisibility(View.GONE);
                    ll_xyk.setVisibility(View.GONE);
                    ll_dzfs.setVisibility(View.VISIBLE);
                    ll_yyzz.setVisibility(View.GONE);
                    ll_scykh.setVisibility(View.VISIBLE);
                    ll_scsfz.setVisibility(View.VISIBLE);
                    ll_qymt.setVisibility(View.GONE);
                    ll_qynj.setVisibility(View.GONE);
                    ll_qysyt.setVisibility(View.GONE);
                    ll_iszz.setVisibility(View.GONE);
                } else if (pt.equals("钱宝") && lx.equals("经营收款类")) {
                    ll_ylsj.setVisibility(View.GONE);
                    ll_xyk.setVisibility(View.GONE);
                    ll_dzfs.setVisibility(View.VISIBLE);
                    ll_yyzz.setVisibility(View.VISIBLE);
                    ll_scykh.setVisibility(View.VISIBLE);
                    ll_scsfz.setVisibility(View.VISIBLE);
                    ll_qymt.setVisibility(View.GONE);
                    ll_qynj.setVisibility(View.GONE);
                    ll_qysyt.setVisibility(View.GONE);
                    ll_iszz.setVisibility(View.VISIBLE);
                } else if (pt.equals("金控") && lx.equals("真实商户")) {
                    ll_ylsj.setVisibility(View.GONE);
                    ll_xyk.setVisibility(View.GONE);
                    ll_dzfs.setVisibility(View.GONE);
                    ll_yyzz.setVisibility(View.VISIBLE);
                    ll_scykh.setVisibility(View.GONE);
                    ll_scsfz.setVisibility(View.VISIBLE);
                    ll_qymt.setVisibility(View.VISIBLE);
                    ll_qynj.setVisibility(View.VISIBLE);
                    ll_qysyt.setVisibility(View.VISIBLE);
                    ll_iszz.setVisibility(View.GONE);
                } else if (pt.equals("金控") && lx.equals("非真实商户")) {
                    ll_ylsj.setVisibility(View.GONE);
                    ll_xyk.setVisibility(View.GONE);
                    ll_dzfs.setVisibility(View.GONE);
                    ll_yyzz.setVisibility(View.GONE);
                    ll_scykh.setVisibility(View.GONE);
                    ll_scsfz.setVisibility(View.VISIBLE);
                    ll_qymt.setVisibility(View.GONE);
                    ll_qynj.setVisibility(View.GONE);
                    ll_qysyt.setVisibility(View.GONE);
                    ll_iszz.setVisibility(View.GONE);
                } else {
                    ll_ylsj.setVisibility(View.GONE);
                    ll_xyk.setVisibility(View.GONE);
                    ll_dzfs.setVisibility(View.GONE);
                    ll_yyzz.setVisibility(View.GONE);
                    ll_scykh.setVisibility(View.GONE);
                    ll_scsfz.setVisibility(View.GONE);
                    ll_qymt.setVisibility(View.GONE);
                    ll_qynj.setVisibility(View.GONE);
                    ll_qysyt.setVisibility(View.GONE);
                    ll_iszz.setVisibility(View.GONE);
                }
                break;
            case R.id.sp_yzzz:  //营业执照
                // "有" shows the licence photo and hides the title field, "无" does the opposite,
                // and the placeholder hides both; this overrides whatever the platform branch set
                // for ll_yyzz.
                zz = zzyw[position];
                if (zz.equals("有")) {
                    et_merchant.setVisibility(View.GONE);
                    ll_yyzz.setVisibility(View.VISIBLE);
                } else if (zz.equals("无")) {
                    et_merchant.setVisibility(View.VISIBLE);
                    ll_yyzz.setVisibility(View.GONE);
                } else {
                    et_merchant.setVisibility(View.GONE);
                    ll_yyzz.setVisibility(View.GONE);
                }
                break;
            case R.id.sp_dzfs:  //到账方式
                // Only 满额自动 shows the amount field, whose text uploadFile sends in place of the
                // mode label.
                dz = dzfs[position];
                if (dz.equals("单笔自动")) {
                    et_jiner.setVisibility(View.GONE);
                } else if (dz.equals("满额自动")) {
                    et_jiner.setVisibility(View.VISIBLE);
                } else {
                    et_jiner.setVisibility(View.GONE);
                }
                break;
            case R.id.sp_jsfs:
                // The settlement type is only stored; the submit branch rejects the placeholder.
                js = jslx[position];
                break;
            default:
                break;
        }
    }

    /**
     * No reset happens here, so the fields keep their last selected labels.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    // 获取通道类型
    private void getPlatforms() {
        // Posts to the platform list endpoint and parses a response of the form
        // {"data":[{"name":...}]}, appending each name after the placeholder; UI work is left to
        // the handler, message 0 once names arrived and 1 on a request error.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn(ServerAddress.getCallServerAddress() + "phone_getPlatforms.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                // Message 1 makes the handler show the failure toast on the main thread.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(String response) {
                // The placeholder is added before parsing, so list holds it even when the JSON is
                // malformed; in that case no message is sent and sp_pt keeps no adapter.
                list.add("请选择");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jArray = jsonObject.getJSONArray("data");
                    // optString yields an empty string for an entry without "name", so such an
                    // entry still takes a position in list.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.getJSONObject(i);
                        list.add(obj.optString("name"));
                    }
                    // Message 0 is sent only for a non-empty array, so an empty server list leaves
                    // sp_pt without an adapter.
                    if (jArray.length() > 0) {
                        handler.sendEmptyMessage(0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    // 提交报单信息
    public void uploadFile() {
        // Sends the form as POST parameters built from the fields set during submit, together with
        // the merchant id from preferences and the photos list; the submit button is disabled
        // first so the form is not posted again while the request runs.
        tv_comite.setEnabled(false);
        // Uses getServerAddress, while the platform list in getPlatforms comes from
        // getCallServerAddress.
        String url = ServerAddress.getServerAddress() + "saveApplyImg.jhtml?";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("linkMan", userName);
        params.put("phone", userPhone);
        params.put("crCardRate", rate);
        params.put("manage", manager);
        params.put("type", js);
        params.put("platform", pt);
        params.put("remarks", ramerk);
        // Read at upload time; an absent key sends an empty merId.
        params.put("merId", mySharedPreferences.getString("merId", ""));
        params.put("bankCardNum", bankCard);
        params.put("cardId", cardId);
        params.put("openBank", openBank);
        params.put("industry", hangYe);
        params.put("isUrgent", Boolean.valueOf(jiaJi));
        // arrivalWay carries the mode label except for 满额自动, where the amount text replaces it:
        // 满额自动 with 500 typed sends "500", while 单笔自动 sends "单笔自动".
        String arrivalWay = dz;
        if (dz.equals("满额自动")) {
        arrivalWay = et_jiner.getText().toString().trim();
        }
        params.put("arrivalWay", arrivalWay);
        // zz is sent as its label, so a platform that never showed the licence spinner sends "" or
        // the placeholder here.
        params.put("isBusinessLicense", zz);
        params.put("reservedPhone", ylsj); // 预留手机号
        params.put("platformType", lx);
        // The list is passed as an object, and RequestParams decides how its items are encoded in
        // the request.
        params.put("photos", photos);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Runs when the request starts, on the thread AsyncHttpClient delivers callbacks
                // to.
                Toast.makeText(BaoDanActivity.this, "正在上传", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String res = new String(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

        });

    }

    // 更新UI的handler
    private Handler handler = new Handler() {
        // Created as a field of the activity, so it is bound to the main thread's looper;
        // getPlatforms hands its result over here because the spinner adapter must be set on the
        // UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The adapter wraps list itself, so positions reported by sp_pt index list
                    // directly in onItemSelected.
                    adapter_pt = new ArrayAdapter<String>(BaoDanActivity.this, R.layout.item_spiner, R.id.tv_spiner_item, list);
                    sp_pt.setAdapter(adapter_pt);
                    break;
                case 1:
                    Toast.makeText(BaoDanActivity.this, "获取平台列表失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 判断字符串是否只由数字组成（可带正负号）
     */
    public static boolean isInteger(String cardNumStr) {
        // Accepts an optional single sign followed by at least one digit: "500", "+500" and "-3"
        // match, while "" and "5.0" do not. \d in Java regex matches ASCII digits only by default.
        return Pattern.compile("^[-\\+]?[\\d]+$").matcher(cardNumStr).matches();
    }

    private Bitmap decodeUri(Uri uri) throws FileNotFoundException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    //base64 图片转码成字符串
    public String Bitmap2StrByBase64(Bitmap bit) {
        // Encodes the bitmap as JPEG at quality 100 and, while the result is larger than 1024 KiB
        // by integer division (1,049,600 bytes or more), re-encodes from the original bitmap at
        // 90, 80 and so on down to 0. Example: a 3 MB first encoding is retried at 90; if that
        // gives 1.2 MB it goes to 80, and it stops once a pass is at or below the limit.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);//质量参数100为最高质量
        byte[] bytes = bos.toByteArray();
        //如果图片大于1M则进行压缩
        int options = 100;
        while ((bytes.length / 1024) > 1024) {//循环判断如果压缩后图片是否大于1M,大于继续压缩
            // reset empties the stream so each pass holds one encoding only; toByteArray had
            // already copied the previous bytes into their own array.
            bos.reset();//重置baos即清空baos
            options -= 10;//每次都减少10
            // Breaks when options would be -10, so the last compress used quality 0 and bytes
            // still holds that result, even if it is above the limit.
            if (options < 0) break;
            bit.compress(Bitmap.CompressFormat.JPEG, options, bos);
            bytes = bos.toByteArray();
        }
        // The bytes go through the project's own Base64 class with flag 0; the result is what the
        // pic_ fields and the photos list carry.
        return Base64.encodeToString(bytes, 0);
    }

    /**
     * 用于校验银行卡合法性接口
     *
     * @param cardNo 银行卡卡号
     * @return true/false
     */
    public static boolean luhnTest(String cardNo) {
        // Applies the Luhn checksum: digits are read from the rightmost, every second one is
        // doubled, and a doubled value of 10 or more has 9 subtracted. Any non-digit or an empty
        // string returns false. Example: "59" reversed is "95"; 9 is added, 5 doubles to 10 and
        // becomes 1, sum 10, so it passes; "58" gives 8 + 1 = 9 and fails.
        int nDigits = cardNo.length();
        if (nDigits == 0) {
            return false;
        }
        int nSum = 0;
        // Reversing lets an even index i mark the digits that are not doubled, counting from the
        // check digit at the right.
        cardNo = new StringBuffer(cardNo).reverse().toString();
        for (int i = 0; i < nDigits; i++) {
            // Character.digit returns -1 for anything that is not a digit, so spaces or dashes in
            // the card number make it fail.
            int d = Character.digit(cardNo.charAt(i), 10);
            if (d < 0) {
                return false;
            }
            if (i % 2 == 0) {
                nSum += d;
            } else {
                nSum += d * 2;
                // Doubled digits 5 to 9 give 10 to 18; subtracting 9 gives 1 to 9, which equals
                // the sum of the two digits.
                if (d >= 5) {
                    nSum -= 9;
                }
            }
        }
        if (nSum % 10 == 0) {
            return true;
        } else {
            return false;
        }
    }
}
