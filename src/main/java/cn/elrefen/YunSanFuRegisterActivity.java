/*
 * Collects a merchant application made of text fields, an area, an industry, a bank branch, two
 * validity dates and nine photos, then posts it to an add endpoint or an update endpoint. The
 * launching bundle decides the mode: a new record, or editing a YSFMerJinjian whose values prefill
 * the form. Each photo slot has a number held in picType. A tap stores that number, the source
 * chooser makes a file Uri for the slot, TakePhoto writes the cropped image there, takeSuccess
 * loads it into the slot's bitmap, and a LoadTask turns that bitmap into the slot's Base64 string.
 * Industry and bank choices come from server lists shown in two popups. Submission checks the
 * fields in a fixed order and stops at the first empty one.
 */
package cn.elrefen;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.eneity.Industry;
import cn.elrefen.eneity.NationalBankBranchesList;
import cn.elrefen.eneity.NationalBankList;
import cn.elrefen.eneity.YSFMerJinjian;
import cn.elrefen.nfc.Base64;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.InItAreasUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云闪付商家进件
 */

public class YunSanFuRegisterActivity extends TakePhotoActivity implements TakePhoto.TakeResultListener, InvokeListener, View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {
    /**
     * Submit button; in edit mode setting relabels it before any tap.
     */
    private Button btn_comite;
    private TextView tv_back;
    /**
     * Parent id sent to getIndustryList. "0" loads the top-level list into parentIndustries; any
     * other id loads children into childIndustries.
     */
    private String menuId = "0";
    /**
     * Child industry name last picked in lv_hy2, also copied into tv_chose_hy, which is the value
     * actually submitted.
     */
    private String menuName = "";
    /**
     * Preferences file "akypos", the source of merId; the editor beside it is opened in initData.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor et;
    private TextView tv_chose_erea, tv_chose_hy, tv_mus, tv_num, tv_add, tv_sfz_yxq, tv_yyzz_yxq;
    /**
     * The activity window's own attribute object. Its alpha is lowered to 0.4 while the industry
     * or bank popup is open, and onDismiss puts it back to 1.
     */
    private WindowManager.LayoutParams lp;
    private ImageView img_sfz_zm, img_sfz_fm, img_yhk_zm, img_sc_skm_mtz, img_sc_sfz_sytz, img_dpn_cjz, img_yyzz, img_sfz_yj, img_yyzz_yj, img_hbm_zt_skm, img_hbm_zt_skm_yyxz;
    /**
     * popWindow is the photo source chooser, pop the industry picker, and pop_bank the two-stage
     * bank and branch search.
     */
    private PopupWindow popWindow, pop, pop_bank;
    /**
     * parentView is inflated from a separate layout and never added to the screen; it is only
     * passed as the parent argument of showAtLocation.
     */
    private View popView, parentView, choseHYView, choseBANKView;
    private EditText et_merchant_name, et_merchant_phone, et_address, et_name, et_card_certId, et_bank_card, et_yyzzh, et_bank_name;
    private TextView open_bank_name;
    private Button mUserIconPhoteGraph, mUserIconPhote, mUserIconExit;
    private LinearLayout ll_dismiss, ll_dis_hy, ll_dis_bank;
    private TextView tv_cancel_hy, tv_sure_hy, tv_cancel_bank, tv_sure_bank;
    private ListView lv_hy1, lv_hy2, lv_bank1, lv_bank2;
    /**
     * Backing lists of the two industry ListViews; the adapters hold these same instances, so the
     * lists are only cleared and refilled, never replaced.
     */
    private List<Industry> parentIndustries, childIndustries;
    private CommonAdapter<Industry> parentIndustrieAdapter, childIndustrieAdapter;
    /**
     * Bank and branch search results, also bound by reference to their adapters and refilled in
     * place by the two request methods.
     */
    private List<NationalBankList> nationalBankLists;
    private List<NationalBankBranchesList> nationalBankBranchesLists;
    private CommonAdapter<NationalBankList> nationalBankListCommonAdapter;
    private CommonAdapter<NationalBankBranchesList> nationalBankBranchesListCommonAdapter;
    /**
     * Kept by invoke when TakePhoto has to wait for a runtime permission, and handed back in
     * onRequestPermissionsResult so the pending pick can resume.
     */
    private InvokeParam invokeParam;
    private TakePhoto takePhoto;
    private InputMethodManager imm;
    /**
     * Stage of the bank popup; it changes how tv_sure_bank and tv_cancel_bank behave and which
     * ListView is visible.
     */
    private int chosebankType = 0;//0选择银行,1选择支行
    /**
     * The three groups run in parallel per slot: onClick fills the uri, takeSuccess reads it into
     * the bitmap, and LoadTask encodes the bitmap into the string that submission sends.
     */
    private Bitmap bit_sfz_zm, bit_sfz_fm, bit_yhk_zm, bit_sc_skm_mtz, bit_sc_sfz_sytz, bit_dpn_cjz, bit_yyzz, bit_hbm_zt_skm, bit_hbm_zt_skm_yyxz;// 照片bitmap
    private Uri uri_sfz_zm, uri_sfz_fm, uri_yhk_zm, uri_sc_skm_mtz, uri_sc_sfz_sytz, uri_dpn_cjz, uri_yyzz, uri_hbm_zt_skm, uri_hbm_zt_skm_yyxz;// 照片uri
    private String str_sfz_zm, str_sfz_fm, str_yhk_zm, str_sc_skm_mtz, str_sc_sfz_sytz, str_dpn_cjz, str_yyzz, str_hbm_zt_skm, str_hbm_zt_skm_yyxz;// 照片base64
    private int picType = 1;//1身份证正面,2身份证反面,3银行卡正面,4手持收款码门头照,5手持身份证收银台照,6店铺内场景照,7营业执照,8红包码+银联桌贴+收款码照,9红包码+银联桌贴+收款码+云音箱照
    /**
     * Reassigned once per popup in initData, so after setup it refers to the one built for
     * pop_bank.
     */
    private PopWindowUtil popUtil;
    /**
     * Stand count shown in tv_num; the minus button keeps it at 1 or more, while submission reads
     * tv_num's text rather than this field.
     */
    private int num = 1;
    /**
     * Last area picked in showPickerView; a level that has no entries keeps its previous value,
     * which is null until first set.
     */
    private String province, city, district, area_ids;
    /**
     * 0 means the ID validity date is read from tv_sfz_yxq; 1 means the literal "永久" is submitted
     * instead and the date view is hidden.
     */
    private int sfzyj = 0;
    /**
     * Same 0/1 switch for the business licence validity date and tv_yyzz_yxq.
     */
    private int yyzzyj = 0;
    /**
     * Read from preferences in initData, default empty; used in photo file names and sent with
     * both add and update.
     */
    private String merId;
    /**
     * true for a new application; false means ysfMerJinjian must have come in the bundle, because
     * setting and the submit path read it.
     */
    boolean isAdd = false;
    private YSFMerJinjian ysfMerJinjian;
    /**
     * Code of the bank chosen in lv_bank1; it scopes every later branch search until another bank
     * is chosen.
     */
    private String bankCode = "";

    /**
     * The order matters: initData creates the popup views and adapters that setting wires up,
     * initView finds the form views that setting fills, and getIndustryList("0") then loads the
     * top-level industries.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysf_jj);
        initData();
        initView();
        setting();
        getIndustryList(menuId);

    }

    /**
     * Reads the launch bundle, sets up preferences, the TakePhoto helper, the four list adapters
     * and the three popups. The intent must carry a Bundle under "bundle", since getBoolean is
     * called on it directly.
     */
    public void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A missing flag defaults to false, i.e. edit mode, which then expects a serialized record
        // under "ysfMerJinjian".
        isAdd = bundle.getBoolean("isAdd", false);
        if (!isAdd) {
            ysfMerJinjian = (YSFMerJinjian) bundle.getSerializable("ysfMerJinjian");
        }
        sp = getSharedPreferences("akypos", Context.MODE_PRIVATE);
        et = sp.edit();
        takePhoto = getTakePhoto();
        merId = sp.getString("merId", "");
        parentIndustries = new ArrayList<Industry>();
        childIndustries = new ArrayList<Industry>();
        nationalBankLists = new ArrayList<NationalBankList>();
        nationalBankBranchesLists = new ArrayList<NationalBankBranchesList>();
        // All four adapters share the item_textview row and differ only in which getter fills
        // R.id.tv_p.
        parentIndustrieAdapter = new CommonAdapter<Industry>(this, parentIndustries, R.layout.item_textview) {
            @Override
            public void convert(ViewHolder holder, Industry industry) {
                holder.setText(R.id.tv_p, industry.getMenuName());
            }
        };
        childIndustrieAdapter = new CommonAdapter<Industry>(this, childIndustries, R.layout.item_textview) {
            @Override
            public void convert(ViewHolder holder, Industry industry) {
                holder.setText(R.id.tv_p, industry.getMenuName());
            }
        };
        nationalBankListCommonAdapter = new CommonAdapter<NationalBankList>(this, nationalBankLists, R.layout.item_textview) {
            @Override
            public void convert(ViewHolder holder, NationalBankList nationalBankList) {
                holder.setText(R.id.tv_p, nationalBankList.getBankName());
            }
        };
        nationalBankBranchesListCommonAdapter = new CommonAdapter<NationalBankBranchesList>(this, nationalBankBranchesLists, R.layout.item_textview) {
            @Override
            public void convert(ViewHolder holder, NationalBankBranchesList nationalBankBranchesList) {
                holder.setText(R.id.tv_p, nationalBankBranchesList.getBranchesName());
            }
        };

        // Holding this object lets onClick and onDismiss change the alpha and reapply it with
        // setAttributes.
        lp = getWindow().getAttributes();
        popWindow = new PopupWindow(this);
        popView = getLayoutInflater().inflate(R.layout.upload_usericon_dialog, null);
        parentView = LayoutInflater.from(this).inflate(R.layout.activity_setting_shop_data, null);
        mUserIconPhoteGraph = (Button) popView.findViewById(R.id.usericon_pw_photograph);
        mUserIconPhote = (Button) popView.findViewById(R.id.usericon_pw_photo);
        mUserIconExit = (Button) popView.findViewById(R.id.usericon_pw_exit);
        ll_dismiss = (LinearLayout) popView.findViewById(R.id.ll_dismiss);
        // Hands the chooser popup and its content view to PopWindowUtil; the same call is repeated
        // below for the industry and bank popups.
        popUtil = new PopWindowUtil(this, popWindow, popView, 0);
        //选择行业
        pop = new PopupWindow(this);
        choseHYView = LayoutInflater.from(this).inflate(R.layout.pop_search_hy, null);
        popUtil = new PopWindowUtil(this, pop, choseHYView, 0);
        ll_dis_hy = (LinearLayout) choseHYView.findViewById(R.id.ll_dis_hy);
        tv_cancel_hy = (TextView) choseHYView.findViewById(R.id.tv_cancel_hy);
        tv_sure_hy = (TextView) choseHYView.findViewById(R.id.tv_sure_hy);
        lv_hy1 = (ListView) choseHYView.findViewById(R.id.lv_hy1);
        lv_hy2 = (ListView) choseHYView.findViewById(R.id.lv_hy2);

        //选择开户银行地址
        pop_bank = new PopupWindow(this);
        // The bank popup reuses et_bank_name for both stages: it holds a bank name in stage 0 and
        // a branch name filter in stage 1.
        choseBANKView = LayoutInflater.from(this).inflate(R.layout.pop_search_bank, null);
        popUtil = new PopWindowUtil(this, pop_bank, choseBANKView, 0);
        ll_dis_bank = (LinearLayout) choseBANKView.findViewById(R.id.ll_dis_bank);
        tv_cancel_bank = (TextView) choseBANKView.findViewById(R.id.tv_cancel_bank);
        et_bank_name = (EditText) choseBANKView.findViewById(R.id.et_bank_name);
        tv_sure_bank = (TextView) choseBANKView.findViewById(R.id.tv_sure_bank);
        lv_bank1 = (ListView) choseBANKView.findViewById(R.id.lv_bank1);
        lv_bank2 = (ListView) choseBANKView.findViewById(R.id.lv_bank2);
    }

    /**
     * Creates an empty file for one photo slot under the external storage "upload" folder and
     * returns its file Uri, which TakePhoto writes the cropped image to. Example: merId "M1",
     * title "_yyzz" and a clock of 1000 give "M1_yyzz1000.jpg".
     */
    private Uri getPicUri(String title) {
        File dir = new File(Environment.getExternalStorageDirectory(),
                "/upload");
        // mkdirs runs only when the folder is absent; its result is not checked.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond suffix gives each pick of the same slot a new file name.
        File file = new File(dir, merId + title + System.currentTimeMillis()
                + ".jpg");
        // If createNewFile throws, the trace is printed and a Uri for the path is still returned.
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file);
    }

    /**
     * Binds the form views from activity_ysf_jj; setting must run after this, since it adds
     * listeners to these fields.
     */
    public void initView() {
        img_sfz_zm = (ImageView) findViewById(R.id.img_sfz_zm);
        img_sfz_fm = (ImageView) findViewById(R.id.img_sfz_fm);
        img_yhk_zm = (ImageView) findViewById(R.id.img_yhk_zm);
        img_sc_skm_mtz = (ImageView) findViewById(R.id.img_sc_skm_mtz);
        img_sc_sfz_sytz = (ImageView) findViewById(R.id.img_sc_sfz_sytz);
        img_dpn_cjz = (ImageView) findViewById(R.id.img_dpn_cjz);
        img_yyzz = (ImageView) findViewById(R.id.img_yyzz);
        img_hbm_zt_skm = (ImageView) findViewById(R.id.img_hbm_zt_skm);
        img_hbm_zt_skm_yyxz = (ImageView) findViewById(R.id.img_hbm_zt_skm_yyxz);
        tv_mus = (TextView) findViewById(R.id.tv_mus);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_chose_erea = (TextView) findViewById(R.id.tv_chose_erea);
        tv_sfz_yxq = (TextView) findViewById(R.id.tv_sfz_yxq);
        tv_yyzz_yxq = (TextView) findViewById(R.id.tv_yyzz_yxq);
        img_sfz_yj = (ImageView) findViewById(R.id.img_sfz_yj);
        img_yyzz_yj = (ImageView) findViewById(R.id.img_yyzz_yj);
        et_merchant_name = (EditText) findViewById(R.id.et_merchant_name);
        et_merchant_phone = (EditText) findViewById(R.id.et_merchant_phone);
        et_address = (EditText) findViewById(R.id.et_address);
        et_name = (EditText) findViewById(R.id.et_name);
        et_card_certId = (EditText) findViewById(R.id.et_card_certId);
        et_bank_card = (EditText) findViewById(R.id.et_bank_card);
        open_bank_name = (TextView) findViewById(R.id.open_bank_name);
        btn_comite = (Button) findViewById(R.id.btn_comite);
        tv_back = (TextView) findViewById(R.id.tv_back);
        et_yyzzh = (EditText) findViewById(R.id.et_yyzzh);
        tv_chose_hy = (TextView) findViewById(R.id.tv_chose_hy);
    }

    /**
     * Registers this activity as the click, item-click and dismiss listener for the form and all
     * popups, attaches the four adapters, and in edit mode copies the record into the form.
     */
    public void setting() {
        img_sfz_zm.setOnClickListener(this);
        img_sfz_fm.setOnClickListener(this);
        img_yhk_zm.setOnClickListener(this);
        img_sc_skm_mtz.setOnClickListener(this);
        img_sc_sfz_sytz.setOnClickListener(this);
        img_dpn_cjz.setOnClickListener(this);
        img_yyzz.setOnClickListener(this);
        img_hbm_zt_skm.setOnClickListener(this);
        img_hbm_zt_skm_yyxz.setOnClickListener(this);
        mUserIconPhoteGraph.setOnClickListener(this);
        mUserIconPhote.setOnClickListener(this);
        mUserIconExit.setOnClickListener(this);
        ll_dismiss.setOnClickListener(this);
        tv_mus.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_chose_erea.setOnClickListener(this);
        tv_sfz_yxq.setOnClickListener(this);
        tv_yyzz_yxq.setOnClickListener(this);
        img_sfz_yj.setOnClickListener(this);
        img_yyzz_yj.setOnClickListener(this);
        btn_comite.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_chose_hy.setOnClickListener(this);
        lv_hy1.setAdapter(parentIndustrieAdapter);
        lv_hy2.setAdapter(childIndustrieAdapter);
        ll_dis_hy.setOnClickListener(this);
        tv_sure_hy.setOnClickListener(this);
        tv_cancel_hy.setOnClickListener(this);
        open_bank_name.setOnClickListener(this);
        // Only pop and pop_bank report dismissal, and those are the two popups that dim the
        // window; the photo chooser never changes the alpha.
        pop_bank.setOnDismissListener(this);
        pop.setOnDismissListener(this);
        lv_hy1.setOnItemClickListener(this);
        lv_hy2.setOnItemClickListener(this);
        ll_dis_bank.setOnClickListener(this);
        tv_cancel_bank.setOnClickListener(this);
        tv_sure_bank.setOnClickListener(this);
        lv_bank1.setAdapter(nationalBankListCommonAdapter);
        lv_bank2.setAdapter(nationalBankBranchesListCommonAdapter);
        lv_bank1.setOnItemClickListener(this);
        lv_bank2.setOnItemClickListener(this);

        // Edit mode prefill. Each text is built as "" + value, so a null getter result shows as
        // the text "null", which is not empty and therefore passes the submit checks.
        if (!isAdd) {
            tv_num.setText("" + ysfMerJinjian.getTaipaiNum());
            try {
                // The stand count is parsed from the same text. If parsing fails, num stays 1
                // while tv_num still shows the record's text.
                num = Integer.parseInt("" + ysfMerJinjian.getTaipaiNum());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            et_merchant_name.setText("" + ysfMerJinjian.getMerName());
            et_merchant_phone.setText("" + ysfMerJinjian.getPhone());
            tv_chose_erea.setText("" + ysfMerJinjian.getArea());
            et_address.setText("" + ysfMerJinjian.getMerAddress());
            et_name.setText("" + ysfMerJinjian.getFullName());
            et_card_certId.setText("" + ysfMerJinjian.getIdCardNO());
            tv_sfz_yxq.setText("" + ysfMerJinjian.getValidityOfIdentityCard());
            tv_chose_hy.setText("" + ysfMerJinjian.getMerType());
            et_bank_card.setText("" + ysfMerJinjian.getBankCardNO());
            open_bank_name.setText("" + ysfMerJinjian.getBankName());
            et_yyzzh.setText("" + ysfMerJinjian.getBusinessLicenseNo());
            tv_yyzz_yxq.setText("" + ysfMerJinjian.getValidityOfBusinessLicense());
            btn_comite.setText("重新提交");
            // The record's photo values go straight into the str_ fields, so a slot the user does
            // not retake is resubmitted with the value it came with.
            str_sfz_zm = ysfMerJinjian.getIdCardFrontPhoto();
            str_sfz_fm = ysfMerJinjian.getIdCardBackPhoto();
            str_yhk_zm = ysfMerJinjian.getBankCardFrontPhoto();
            str_sc_skm_mtz = ysfMerJinjian.getHandheldRodePhoto();
            str_sc_sfz_sytz = ysfMerJinjian.getHandheldIDCardCheckstandPhoto();
            str_dpn_cjz = ysfMerJinjian.getShopScenePhoto();
            str_yyzz = ysfMerJinjian.getBusinessLicensePhoto();
            str_hbm_zt_skm = ysfMerJinjian.getCodePhoto();
            str_hbm_zt_skm_yyxz = ysfMerJinjian.getCodeSpeakerPhoto();
            // Each stored photo value is given to Glide as a load source; caching on disk is
            // turned off, and goods_error2 shows until the load finishes.
            Glide.with(this).load(ysfMerJinjian.getIdCardFrontPhoto()).placeholder(R.drawable.goods_error2).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_sfz_zm);
            Glide.with(this).load(ysfMerJinjian.getIdCardBackPhoto()).placeholder(R.drawable.goods_error2).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_sfz_fm);
            Glide.with(this).load(ysfMerJinjian.getBankCardFrontPhoto()).placeholder(R.drawable.goods_error2).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_yhk_zm);
            Glide.with(this).load(ysfMerJinjian.getHandheldRodePhoto()).placeholder(R.drawable.goods_error2).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_sc_skm_mtz);
            Glide.with(this).load(ysfMerJinjian.getHandheldIDCardCheckstandPhoto()).placeholder(R.drawable.goods_error2).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(img_sc_sfz_sytz);
            Glide.with(this).load(ysfMerJinjian.getShopScenePhoto()).placeholder(R.drawable.goods_error2).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_dpn_cjz);
            Glide.with(this).load(ysfMerJinjian.getBusinessLicensePhoto()).placeholder(R.drawable.goods_error2).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_yyzz);
            Glide.with(this).load(ysfMerJinjian.getCodePhoto()).placeholder(R.drawable.goods_error2).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_hbm_zt_skm);
            Glide.with(this).load(ysfMerJinjian.getCodeSpeakerPhoto()).placeholder(R.drawable.goods_error2).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_hbm_zt_skm_yyxz);

        }

    }

    /**
     * Passes the permission outcome to TakePhoto's PermissionManager, which uses the invokeParam
     * saved in invoke to continue or drop the pending pick.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * Called by TakePhoto before a capture or gallery pick; a WAIT result means a permission
     * prompt is pending, so the call is kept for onRequestPermissionsResult.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this),
                invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Ignores the path in result and reads the image back from the Uri that onClick prepared for
     * the current picType. If reading fails the preview is cleared, no encoding starts, and the
     * slot's str_ value stays as it was.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        Bitmap bm;
        // The original path is fetched but not kept; the slot's own Uri is what the next branch
        // reads.
        result.getImage().getOriginalPath();
        if (picType == 1) {
            bm = getBitmap(uri_sfz_zm);
            bit_sfz_zm = bm;
            img_sfz_zm.setImageBitmap(bm);
            // A LoadTask picks up picType when it is created here, so it encodes this slot even if
            // the user switches slots while it runs.
            if (bm != null) new LoadTask().execute();
        } else if (picType == 2) {
            bm = getBitmap(uri_sfz_fm);
            bit_sfz_fm = bm;
            img_sfz_fm.setImageBitmap(bm);
            if (bm != null) new LoadTask().execute();
        } else if (picType == 3) {
            bm = getBitmap(uri_yhk_zm);
            bit_yhk_zm = bm;
            img_yhk_zm.setImageBitmap(bm);
            if (bm != null) new LoadTask().execute();
        } else if (picType == 4) {
            bm = getBitmap(uri_sc_skm_mtz);
            bit_sc_skm_mtz = bm;
            img_sc_skm_mtz.setImageBitmap(bm);
            if (bm != null) new LoadTask().execute();
        } else if (picType == 5) {
            bm = getBitmap(uri_sc_sfz_sytz);
            bit_sc_sfz_sytz = bm;
            img_sc_sfz_sytz.setImageBitmap(bm);
            if (bm != null) new LoadTask().execute();
        } else if (picType == 6) {
            bm = getBitmap(uri_dpn_cjz);
            bit_dpn_cjz = bm;
            img_dpn_cjz.setImageBitmap(bm);
            if (bm != null) new LoadTask().execute();
        } else if (picType == 7) {
            bm = getBitmap(uri_yyzz);
            bit_yyzz = bm;
            img_yyzz.setImageBitmap(bm);
            if (bm != null) new LoadTask().execute();
        } else if (picType == 8) {
            bm = getBitmap(uri_hbm_zt_skm);
            bit_hbm_zt_skm = bm;
            img_hbm_zt_skm.setImageBitmap(bm);
            if (bm != null) new LoadTask().execute();
        } else if (picType == 9) {
            bm = getBitmap(uri_hbm_zt_skm_yyxz);
            bit_hbm_zt_skm_yyxz = bm;
            img_hbm_zt_skm_yyxz.setImageBitmap(bm);
            if (bm != null) new LoadTask().execute();
        }
    }

    /**
     * No extra handling; a failed or cancelled pick leaves the slot's uri, bitmap and string
     * unchanged.
     */
    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    /**
     * Single dispatcher for every click in the form and the three popups, keyed on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The nine photo views only record the slot number and open the chooser; the file and
            // the pick are set up once a source button is tapped.
            case R.id.img_sfz_zm://身份证正面
                showChosePicType(1);
                break;
            case R.id.img_sfz_fm://身份证反面
                showChosePicType(2);
                break;
            case R.id.img_yhk_zm://银行卡正面
                showChosePicType(3);
                break;
            case R.id.img_sc_skm_mtz://手持收款码门头照
                showChosePicType(4);
                break;
            case R.id.img_sc_sfz_sytz://手持身份证收银台照
                showChosePicType(5);
                break;
            case R.id.img_dpn_cjz://店铺内场景照
                showChosePicType(6);
                break;
            case R.id.img_yyzz://营业执照
                showChosePicType(7);
                break;
            case R.id.img_hbm_zt_skm://红包码+银联桌贴+收款码
                showChosePicType(8);
                break;
            case R.id.img_hbm_zt_skm_yyxz://云音箱照
                showChosePicType(9);
                break;
            // Camera source. A new Uri is made for the current slot on every pick, then TakePhoto
            // captures and crops into it with a 300 by 300 output size using its own cropper.
            case R.id.usericon_pw_photograph:// 拍照
                popWindow.dismiss();
                if (picType == 1) {
                    uri_sfz_zm = getPicUri("_sfz_zm");
                    takePhoto.onPickFromCaptureWithCrop(uri_sfz_zm, getCropOptions(300, 300, true, false));
                } else if (picType == 2) {
                    uri_sfz_fm = getPicUri("_sfz_fm");
                    takePhoto.onPickFromCaptureWithCrop(uri_sfz_fm, getCropOptions(300, 300, true, false));
                } else if (picType == 3) {
                    uri_yhk_zm = getPicUri("_yhk_zm");
                    takePhoto.onPickFromCaptureWithCrop(uri_yhk_zm, getCropOptions(300, 300, true, false));
                } else if (picType == 4) {
                    uri_sc_skm_mtz = getPicUri("_sc_skm_mtz");
                    takePhoto.onPickFromCaptureWithCrop(uri_sc_skm_mtz, getCropOptions(300, 300, true, false));
                } else if (picType == 5) {
                    uri_sc_sfz_sytz = getPicUri("_sc_sfz_sytz");
                    takePhoto.onPickFromCaptureWithCrop(uri_sc_sfz_sytz, getCropOptions(300, 300, true, false));
                } else if (picType == 6) {
                    uri_dpn_cjz = getPicUri("_dpn_cjz");
                    takePhoto.onPickFromCaptureWithCrop(uri_dpn_cjz, getCropOptions(300, 300, true, false));
                } else if (picType == 7) {
                    uri_yyzz = getPicUri("_yyzz");
                    takePhoto.onPickFromCaptureWithCrop(uri_yyzz, getCropOptions(300, 300, true, false));
                } else if (picType == 8) {
                    uri_hbm_zt_skm = getPicUri("_hbm_zt_skm");
                    takePhoto.onPickFromCaptureWithCrop(uri_hbm_zt_skm, getCropOptions(300, 300, true, false));
                } else if (picType == 9) {
                    uri_hbm_zt_skm_yyxz = getPicUri("_hbm_zt_skm_yyxz");
                    takePhoto.onPickFromCaptureWithCrop(uri_hbm_zt_skm_yyxz, getCropOptions(300, 300, true, false));
                }

                break;
            // Gallery source, same per-slot Uri and crop options as the camera path; only the
            // TakePhoto entry point differs.
            case R.id.usericon_pw_photo:// 相册选取
                popWindow.dismiss();
                if (picType == 1) {
                    uri_sfz_zm = getPicUri("_sfz_zm");
                    takePhoto.onPickFromGalleryWithCrop(uri_sfz_zm, getCropOptions(300, 300, true, false));
                } else if (picType == 2) {
                    uri_sfz_fm = getPicUri("_sfz_fm");
                    takePhoto.onPickFromGalleryWithCrop(uri_sfz_fm, getCropOptions(300, 300, true, false));
                } else if (picType == 3) {
                    uri_yhk_zm = getPicUri("_yhk_zm");
                    takePhoto.onPickFromGalleryWithCrop(uri_yhk_zm, getCropOptions(300, 300, true, false));
                } else if (picType == 4) {
                    uri_sc_skm_mtz = getPicUri("_sc_skm_mtz");
                    takePhoto.onPickFromGalleryWithCrop(uri_sc_skm_mtz, getCropOptions(300, 300, true, false));
                } else if (picType == 5) {
                    uri_sc_sfz_sytz = getPicUri("_sc_sfz_sytz");
                    takePhoto.onPickFromGalleryWithCrop(uri_sc_sfz_sytz, getCropOptions(300, 300, true, false));
                } else if (picType == 6) {
                    uri_dpn_cjz = getPicUri("_dpn_cjz");
                    takePhoto.onPickFromGalleryWithCrop(uri_dpn_cjz, getCropOptions(300, 300, true, false));
                } else if (picType == 7) {
                    uri_yyzz = getPicUri("_yyzz");
                    takePhoto.onPickFromGalleryWithCrop(uri_yyzz, getCropOptions(300, 300, true, false));
                } else if (picType == 8) {
                    uri_hbm_zt_skm = getPicUri("_hbm_zt_skm");
                    takePhoto.onPickFromGalleryWithCrop(uri_hbm_zt_skm, getCropOptions(300, 300, true, false));
                } else if (picType == 9) {
                    uri_hbm_zt_skm_yyxz = getPicUri("_hbm_zt_skm_yyxz");
                    takePhoto.onPickFromGalleryWithCrop(uri_hbm_zt_skm_yyxz, getCropOptions(300, 300, true, false));
                }
                break;
            case R.id.usericon_pw_exit://取消
                popWindow.dismiss();
                break;
            case R.id.ll_dismiss:
                popWindow.dismiss();
                break;
            // Decrement with a floor of 1. With num at 1 the toast is shown and the count does not
            // change.
            case R.id.tv_mus:
                if (num - 1 == 0) {
                    ToastUtils.getToastShowCenter(this, "台牌数量最低不能小于1").show();
                } else {
                    num -= 1;
                    tv_num.setText(num + "");
                }
                break;
            case R.id.tv_add:
                num += 1;
                tv_num.setText(num + "");
                break;
            case R.id.tv_chose_erea://选择地区
                showPickerView();
                break;
            // Toggles the long-term ID validity flag. INVISIBLE keeps the date view's space in the
            // layout, and submission then sends "永久" in place of the date text.
            case R.id.img_sfz_yj://身份证证件长期有效
                if (sfzyj == 0) {
                    sfzyj = 1;
                    img_sfz_yj.setImageResource(R.drawable.open_rule_select);
                    tv_sfz_yxq.setVisibility(View.INVISIBLE);
                } else {
                    sfzyj = 0;
                    img_sfz_yj.setImageResource(R.drawable.open_rule_unselect);
                    tv_sfz_yxq.setVisibility(View.VISIBLE);
                }

                break;
            // Opens a year-month-day picker that writes its result into this TextView.
            case R.id.tv_sfz_yxq:
                initTimePicker(tv_sfz_yxq);
                break;
            case R.id.img_yyzz_yj://营业执照证件长期有效
                if (yyzzyj == 0) {
                    yyzzyj = 1;
                    img_yyzz_yj.setImageResource(R.drawable.open_rule_select);
                    tv_yyzz_yxq.setVisibility(View.INVISIBLE);
                } else {
                    yyzzyj = 0;
                    img_yyzz_yj.setImageResource(R.drawable.open_rule_unselect);
                    tv_yyzz_yxq.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.tv_yyzz_yxq:
                initTimePicker(tv_yyzz_yxq);
                break;
            // Reads every field, resolves the two validity values, then runs the checks in display
            // order; the first empty value shows its toast and returns, so only one message
            // appears per tap.
            case R.id.btn_comite:
                String merchant_name = et_merchant_name.getText().toString();
                String merchant_phone = et_merchant_phone.getText().toString();
                String merchant_erea = tv_chose_erea.getText().toString();
                String merchant_details_addr = et_address.getText().toString();
                String name = et_name.getText().toString();
                String card_certId = et_card_certId.getText().toString();
                // With the flag at 0 the date text is required; with 1 the value is never empty.
                String sfz_yxq = "";
                if (sfzyj == 0) {
                    sfz_yxq = tv_sfz_yxq.getText().toString();
                } else {
                    sfz_yxq = "永久";
                }

                String bank_card = et_bank_card.getText().toString();
                String bank_add = open_bank_name.getText().toString();
                String yyzz_num = et_yyzzh.getText().toString();
                String yyzz_yxq = "";
                if (yyzzyj == 0) {
                    yyzz_yxq = tv_yyzz_yxq.getText().toString();
                } else {
                    yyzz_yxq = "永久";
                }
                String num_tp = tv_num.getText().toString();
                String hy = tv_chose_hy.getText().toString();
                //数据校验
                if (merchant_name.equals("")) {
                    ToastUtils.getToastShowCenter(this, "商户名称不能为空").show();
                    return;
                }

                if (merchant_phone.equals("")) {
                    ToastUtils.getToastShowCenter(this, "商户手机号不能为空").show();
                    return;
                }
                if (merchant_erea.equals("")) {
                    ToastUtils.getToastShowCenter(this, "商户地区不能为空").show();
                    return;
                }
                if (merchant_details_addr.equals("")) {
                    ToastUtils.getToastShowCenter(this, "商户详细地址不能为空").show();
                    return;
                }
                if (name.equals("")) {
                    ToastUtils.getToastShowCenter(this, "姓名不能为空").show();
                    return;
                }
                if (card_certId.equals("")) {
                    ToastUtils.getToastShowCenter(this, "身份证号不能为空").show();
                    return;
                }
                if (sfz_yxq.equals("")) {
                    ToastUtils.getToastShowCenter(this, "身份证有效期不能为空").show();
                    return;
                }
                if (bank_card.equals("")) {
                    ToastUtils.getToastShowCenter(this, "银行卡号不能为空").show();
                    return;
                }
                if (bank_add.equals("")) {
                    ToastUtils.getToastShowCenter(this, "开户银行名称不能为空").show();
                    return;
                }
                if (yyzz_num.equals("")) {
                    ToastUtils.getToastShowCenter(this, "营业执照编号不能为空").show();
                    return;
                }
                if (yyzz_yxq.equals("")) {
                    ToastUtils.getToastShowCenter(this, "营业执照有效期不能为空").show();
                    return;
                }
                // A photo string is only set once LoadTask has finished encoding, so a slot picked
                // moments before submitting can still be null here and trigger its toast.
                if (str_sfz_zm == null || str_sfz_zm.equals("")) {
                    ToastUtils.getToastShowCenter(this, "身份证正面照必传").show();
                    return;
                }
                if (str_sfz_fm == null || str_sfz_fm.equals("")) {
                    ToastUtils.getToastShowCenter(this, "身份证反面照必传").show();
                    return;
                }
                if (str_yhk_zm == null || str_yhk_zm.equals("")) {
                    ToastUtils.getToastShowCenter(this, "银行卡正面照必传").show();
                    return;
                }
                if (str_sc_skm_mtz == null || str_sc_skm_mtz.equals("")) {
                    ToastUtils.getToastShowCenter(this, "手持收款码门头照必传").show();
                    return;
                }
                if (str_sc_sfz_sytz == null || str_sc_sfz_sytz.equals("")) {
                    ToastUtils.getToastShowCenter(this, "手持身份证收银台照必传").show();
                    return;
                }
                if (str_dpn_cjz == null || str_dpn_cjz.equals("")) {
                    ToastUtils.getToastShowCenter(this, "店铺内场景照必传").show();
                    return;
                }
                if (str_yyzz == null || str_yyzz.equals("")) {
                    ToastUtils.getToastShowCenter(this, "营业执照必传").show();
                    return;
                }
                if (str_hbm_zt_skm == null || str_hbm_zt_skm.equals("")) {
                    ToastUtils.getToastShowCenter(this, "红包码+银联桌贴+收款码照必传").show();
                    return;
                }
                if (str_hbm_zt_skm_yyxz == null || str_hbm_zt_skm_yyxz.equals("")) {
                    ToastUtils.getToastShowCenter(this, "红包码+银联桌贴+收款码+云音箱照必传").show();
                    return;
                }
                if (num_tp == null || num_tp.equals("")) {
                    ToastUtils.getToastShowCenter(this, "台牌数不能为空").show();
                    return;
                }
                if (hy == null || hy.equals("")) {
                    ToastUtils.getToastShowCenter(this, "行业类目不能为空").show();
                    return;
                }
                //接口请求
                if (isAdd) {
                    // New application: nothing is checked beyond the fields above.
                    addYSFMerJinjian(num_tp, merchant_name, merchant_phone, merchant_erea, merchant_details_addr, name, card_certId, sfz_yxq, hy, bank_card, bank_add, yyzz_num, yyzz_yxq);
                } else {
                    // Edit mode refuses records with status "I" or "S"; any other status,
                    // including null, goes on to the update.
                    if ("I".equals(ysfMerJinjian.getStatus())) {
                        ToastUtils.getToastShowCenter(this, "商户正在审核中，无法重新编辑").show();
                        return;
                    }
                    if ("S".equals(ysfMerJinjian.getStatus())) {
                        ToastUtils.getToastShowCenter(this, "商户已通过，无法重新编辑").show();
                        return;
                    }
                    updateYSFMerJinjian(num_tp, merchant_name, merchant_phone, merchant_erea, merchant_details_addr, name, card_certId, sfz_yxq, hy, bank_card, bank_add, yyzz_num, yyzz_yxq);
                }

                break;
            case R.id.tv_chose_hy:
                // Dims the window, then shows the industry picker above the navigation bar.
                // onDismiss restores the alpha however the popup is closed.
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));

                break;
            case R.id.ll_dis_hy:
            case R.id.tv_cancel_hy:
                pop.dismiss();
                break;
            // Confirm only closes the popup; the choice is written when a child row is tapped in
            // lv_hy2.
            case R.id.tv_sure_hy:
                pop.dismiss();
                break;
            case R.id.tv_back:
                YunSanFuRegisterActivity.this.finish();
                break;
            // Opens the bank popup in whichever stage it was left, since dismissing it does not
            // reset chosebankType.
            case R.id.open_bank_name:
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop_bank.showAtLocation(parentView, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));

                break;
            // Closing from outside the list keeps the stage, bankCode and lists as they are.
            case R.id.ll_dis_bank:
                pop_bank.dismiss();
                break;
            case R.id.tv_cancel_bank://取消
                // In stage 1 the bank stays remembered and the branch list keeps its rows; only
                // the stage 0 view is brought back.
                if (chosebankType == 0) {//取消是取消选择银行
                    pop_bank.dismiss();
                } else {//取消是返回到选择银行
                    chosebankType = 0;
                    tv_cancel_bank.setText("取消");
                    et_bank_name.setHint("请输入银行名称");
                    et_bank_name.setText("");
                    lv_bank1.setVisibility(View.VISIBLE);
                    lv_bank2.setVisibility(View.GONE);
                }

                break;
            case R.id.tv_sure_bank:
                // Stage 0 needs a non-empty bank name before searching banks. Stage 1 sends
                // whatever is typed, so an empty text searches all branches of bankCode.
                if (chosebankType == 0) {
                    String bankName = et_bank_name.getText().toString();
                    if (bankName.equals("")) {
                        ToastUtils.getToastShowCenter(this, "请输入银行名称").show();
                        return;
                    }
                    getBankList(bankName);

                } else {
                    getNationalBankBranchesList(et_bank_name.getText().toString(), bankCode);
                }
                // Hides the soft keyboard after either search.
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;

        }
    }

    /**
     * Stores the slot number that the camera and gallery buttons will act on, then shows the
     * source chooser at the bottom.
     */
    public void showChosePicType(int type) {
        picType = type;
        popWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));
    }

    /**
     * Builds TakePhoto crop settings. The first argument is the height and the second the width;
     * this class always passes 300 for both, so the order has no effect there.
     */
    private CropOptions getCropOptions(int crop_h, int crop_w, boolean use_own, boolean with_ratio) {
        CropOptions.Builder builder = new CropOptions.Builder();
        // With a ratio only the aspect is fixed; without one the crop output size is set, which is
        // the case onClick always uses.
        if (with_ratio) {
            builder.setAspectX(crop_w).setAspectY(crop_h);
        } else {
            builder.setOutputX(crop_w).setOutputY(crop_h);
        }

        builder.setWithOwnCrop(use_own);
        return builder.create();
    }

    /**
     * Three-level area picker fed from the static lists in InItAreasUtil, which must be filled
     * before this opens.
     */
    private void showPickerView() {// 弹出选择器
        // The three indexes select province, then a city in that province, then a district in that
        // city; the matching ids come from the same positions in options1Items.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String area = "";
                String province_id = "";
                String city_od = "";
                String district_id = "";
                // Each level is read only if its list has entries; an empty level keeps the
                // previous name in the field while its id stays empty.
                if (InItAreasUtil.options1Items.size() > 0) {
                    province = InItAreasUtil.options1Items.get(options1).getPickerViewText();
                    province_id = InItAreasUtil.options1Items.get(options1).getId() + "";
                }

                if (InItAreasUtil.options2Items.size() > 0 && InItAreasUtil.options2Items.get(options1).size() > 0) {
                    city = InItAreasUtil.options2Items.get(options1).get(option2);
                    city_od = InItAreasUtil.options1Items.get(options1).getCityList().get(option2).getId() + "";
                }

                if (InItAreasUtil.options2Items.size() > 0 && InItAreasUtil.options3Items.get(options1).size() > 0 && InItAreasUtil.options3Items.get(options1).get(option2).size() > 0) {
                    district = InItAreasUtil.options3Items.get(options1).get(option2).get(options3);
                    district_id = InItAreasUtil.options1Items.get(options1).getCityList().get(option2).getCitys().get(options3).getId() + "";
                }

                // Example: province "P" with id 11, city "C" with id 1101 and district "D" with id
                // 110101 give the text "P C D" and area_ids "11,1101,110101".
                area = province + " " + city + " " + district;
                // area_ids is kept only in this field; submission sends the displayed area text.
                area_ids = province_id + "," + city_od + "," + district_id;
                tv_chose_erea.setText(area);

            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        // The picker shows these lists in the same nested shape that the listener indexes above.
        pvOptions.setPicker(InItAreasUtil.options1Items, InItAreasUtil.options2Items, InItAreasUtil.options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Builds a date-only picker shown as a bottom dialog; the view passed to show is returned to
     * the select listener as v, which must be a TextView because of the cast there.
     */
    private void initTimePicker(final View view) {//Dialog 模式下，在底部弹出
        // Formats the picked date with getTime and writes it into the view the picker was opened
        // for.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = getTime(date);
                ((TextView) v).setText(time);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true) //默认设置false ，内部实现将DecorView 作为它的父控件。
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .build();

        // The dialog exists only in dialog mode; its container is stretched full width, pinned to
        // the bottom, and given the slide animation and a light dim.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);
            }
        }
        // Passing the view here is what routes the result back to the matching validity field.
        pvTime.show(view);
    }

    /**
     * Formats as a zero-padded year-month-day string in the yyyy-MM-dd pattern; a new formatter is
     * made for each call.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Decodes the image at the Uri through MediaStore at full size; an IOException is printed and
     * turned into null, which takeSuccess checks before encoding.
     */
    private Bitmap getBitmap(Uri photoUri) {
        ContentResolver contentResolver = getContentResolver();
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                    contentResolver, photoUri);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * JPEG-encodes the bitmap at quality 100, then lowers quality in steps of 10 while the result
     * exceeds 1024 whole kilobytes, and returns the bytes as Base64 through the project's Base64
     * class with flag 0.
     */
    public String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The integer division means 1024 KB counts as fitting: data only shrinks when it is at
        // least 1025 × 1024 bytes. Example: 1536 KB at quality 100 is tried again at 90; if that
        // gives 900 KB, the loop ends there.
        int options = 100;
        //首次压缩
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bytes = bos.toByteArray();
        //大小不满足，循环压缩
        while (bytes.length / 1024 > 1024) {
            bos.reset();
            options -= 10;
            // The last attempt uses quality 0; on the next pass options reaches -10 and the loop
            // ends with the quality 0 bytes still in hand, even if they are over the limit.
            if (options < 0)
                break;
            bit.compress(Bitmap.CompressFormat.JPEG, options, bos);
            bytes = bos.toByteArray();
        }
        // The returned string goes into the slot's str_ field and from there into the request
        // parameters.
        return Base64.encodeToString(bytes, 0);//图片
    }

    /**
     * Background encoder for one photo slot. It writes its str_ field from a worker thread, and
     * the submit checks read that field on the main thread.
     */
    class LoadTask extends AsyncTask<String, Integer, HashMap<String, String>> {
        /**
         * Field initializers run when new LoadTask() is called inside takeSuccess, so the slot is
         * fixed at that moment.
         */
        private final int type = picType;

        @Override
        protected void onPreExecute() {

        }

        /**
         * Encodes the bitmap of the slot that picType named when the task was created and stores it in the matching str_
         * field. The submit checks and both request builders read that field. The returned map is
         * always empty.
         */
        @Override
        protected HashMap<String, String> doInBackground(String... params) {

            // The map is handed to onPostExecute as is.
            HashMap<String, String> result = new HashMap<>();
            if (type == 1) {
                str_sfz_zm = Bitmap2StrByBase64(bit_sfz_zm);
            } else if (type == 2) {
                str_sfz_fm = Bitmap2StrByBase64(bit_sfz_fm);
            } else if (type == 3) {
                str_yhk_zm = Bitmap2StrByBase64(bit_yhk_zm);
            } else if (type == 4) {
                str_sc_skm_mtz = Bitmap2StrByBase64(bit_sc_skm_mtz);
            } else if (type == 5) {
                str_sc_sfz_sytz = Bitmap2StrByBase64(bit_sc_sfz_sytz);
            } else if (type == 6) {
                str_dpn_cjz = Bitmap2StrByBase64(bit_dpn_cjz);
            } else if (type == 7) {
                str_yyzz = Bitmap2StrByBase64(bit_yyzz);
            } else if (type == 8) {
                str_hbm_zt_skm = Bitmap2StrByBase64(bit_hbm_zt_skm);
            } else if (type == 9) {
                str_hbm_zt_skm_yyxz = Bitmap2StrByBase64(bit_hbm_zt_skm_yyxz);
            }


            return result;
        }

        /**
         * Runs on the main thread once encoding ends; the preview was already set in takeSuccess,
         * so no view changes here.
         */
        @Override
        protected void onPostExecute(HashMap<String, String> result) {

            super.onPostExecute(result);
            String str = result.get("str");

        }
    }

    /**
     * Listener of pop and pop_bank; it undoes the 0.4 alpha set when either opens, whether it
     * closed by a button, a row or an outside tap.
     */
    @Override
    public void onDismiss() {
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * Item clicks for all four popup lists, told apart by the ListView id.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.lv_hy1:
                // A top-level row loads its children into lv_hy2; the popup stays open.
                menuId = parentIndustries.get(i).getMenuId();
                getIndustryList(menuId);
                break;
            // Only the child industry name reaches the form and the submission.
            case R.id.lv_hy2:
                menuName = childIndustries.get(i).getMenuName() + "";
                tv_chose_hy.setText(menuName);
                pop.dismiss();
                break;
            case R.id.lv_bank1:
                // Choosing a bank moves the popup to stage 1 and loads every branch of that bank
                // at once by sending an empty branch name.
                bankCode = "" + nationalBankLists.get(i).getBankCode();
                chosebankType = 1;
                tv_cancel_bank.setText("返回");
                et_bank_name.setHint("请输入支行名称");
                et_bank_name.setText("");
                lv_bank1.setVisibility(View.GONE);
                lv_bank2.setVisibility(View.VISIBLE);
                getNationalBankBranchesList("", bankCode);
                break;
            case R.id.lv_bank2:

                // Only the branch name is written to the form, and that text is what submission
                // sends as bankName.
                pop_bank.dismiss();
                String branchesName = nationalBankBranchesLists.get(i).getBranchesName()+"";
                open_bank_name.setText(branchesName);
                break;
        }
    }

    /**
     * Posts parentMenuId and fills the parent or the child industry list depending on whether it
     * is "0". The response must be a JSON array; org.json checks its length and fastjson maps it
     * to Industry objects.
     */
    private void getIndustryList(final String parentMenuId) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("parentMenuId", parentMenuId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getIndustryList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            // Transport errors are ignored, so the lists keep their previous contents.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    // A response that is not a JSON array throws here and is printed, leaving both
                    // lists untouched.
                    JSONArray ja = new JSONArray(response);
                    if (ja.length() > 0) {
                        if ("0".equals(parentMenuId)) {
                            // Clearing and notifying before addAll means the list shows empty if
                            // parsing the items fails after this point.
                            parentIndustries.clear();
                            parentIndustrieAdapter.notifyDataSetChanged();
                            parentIndustries.addAll(JSON.parseArray(response, Industry.class));
                            parentIndustrieAdapter.notifyDataSetChanged();
                        } else {
                            childIndustries.clear();
                            childIndustrieAdapter.notifyDataSetChanged();
                            childIndustries.addAll(JSON.parseArray(response, Industry.class));
                            childIndustrieAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // An empty array clears only the list that this request targets.
                        if ("0".equals(parentMenuId)) {
                            parentIndustries.clear();
                            parentIndustrieAdapter.notifyDataSetChanged();
                        } else {
                            childIndustries.clear();
                            childIndustrieAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * Searches banks by name and refills nationalBankLists in place, following the same array,
     * empty and error rules as getIndustryList.
     */
    private void getBankList(String bankName) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("bankName", bankName);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getNationalBank.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray ja = new JSONArray(response);
                    if (ja.length() > 0) {

                        nationalBankLists.clear();
                        nationalBankListCommonAdapter.notifyDataSetChanged();
                        nationalBankLists.addAll(JSON.parseArray(response, NationalBankList.class));
                        nationalBankListCommonAdapter.notifyDataSetChanged();

                    } else {

                        nationalBankLists.clear();
                        nationalBankListCommonAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * Searches branches of one bank by a name filter; callers send an empty name to list all
     * branches of the bank.
     */
    private void getNationalBankBranchesList(String name, String code) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("branchesName", name);
        param.put("bankCode", code);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getNationalBankBranchesList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray ja = new JSONArray(response);
                    if (ja.length() > 0) {

                        nationalBankBranchesLists.clear();
                        nationalBankBranchesListCommonAdapter.notifyDataSetChanged();
                        nationalBankBranchesLists.addAll(JSON.parseArray(response, NationalBankBranchesList.class));
                        nationalBankBranchesListCommonAdapter.notifyDataSetChanged();

                    } else {

                        nationalBankBranchesLists.clear();
                        nationalBankBranchesListCommonAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * Sends a new application: the text fields come in as arguments and the nine photos are read
     * from the str_ fields, which the submit checks already found non-empty.
     */
    private void addYSFMerJinjian(String taipaiNum, String merName, String phone,
                                  String area, String merAddress, String fullName,
                                  String idCardNO, String validityOfIdentityCard, String merType,
                                  String bankCardNO, String bankName, String businessLicenseNo, String validityOfBusinessLicense) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("taipaiNum", taipaiNum);
        param.put("merName", merName);
        param.put("phone", phone);
        param.put("area", area);
        param.put("merAddress", merAddress);
        param.put("idCardFrontPhoto", str_sfz_zm);
        param.put("idCardBackPhoto", str_sfz_fm);
        param.put("fullName", fullName);
        param.put("idCardNO", idCardNO);
        param.put("validityOfIdentityCard", validityOfIdentityCard);
        param.put("merType", merType);
        param.put("bankCardFrontPhoto", str_yhk_zm);
        param.put("bankCardNO", bankCardNO);
        param.put("bankName", bankName);
        param.put("handheldRodePhoto", str_sc_skm_mtz);
        param.put("handheldIDCardCheckstandPhoto", str_sc_sfz_sytz);
        param.put("shopScenePhoto", str_dpn_cjz);
        param.put("businessLicensePhoto", str_yyzz);
        param.put("businessLicenseNo", businessLicenseNo);
        param.put("validityOfBusinessLicense", validityOfBusinessLicense);
        param.put("codePhoto", str_hbm_zt_skm);
        param.put("codeSpeakerPhoto", str_hbm_zt_skm_yyxz);
        // merId comes from preferences and may be empty if it was never stored.
        param.put("merId", merId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "addYSFMerJinjian.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    // Success is the code "000", which closes the activity. The server message is
                    // shown in either case, and as an empty toast when the key is absent.
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if ("000".equals(code)) {
                        YunSanFuRegisterActivity.this.finish();
                    }
                    ToastUtils.getToastShowCenter(YunSanFuRegisterActivity.this, message).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * Same parameters as addYSFMerJinjian plus the record's id, posted to the update endpoint.
     * Unchanged photo slots send back the values loaded from the record.
     */
    private void updateYSFMerJinjian(String taipaiNum, String merName, String phone,
                                     String area, String merAddress, String fullName,
                                     String idCardNO, String validityOfIdentityCard, String merType,
                                     String bankCardNO, String bankName, String businessLicenseNo, String validityOfBusinessLicense) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("taipaiNum", taipaiNum);
        param.put("merName", merName);
        param.put("phone", phone);
        param.put("area", area);
        param.put("merAddress", merAddress);
        param.put("idCardFrontPhoto", str_sfz_zm);
        param.put("idCardBackPhoto", str_sfz_fm);
        param.put("fullName", fullName);
        param.put("idCardNO", idCardNO);
        param.put("validityOfIdentityCard", validityOfIdentityCard);
        param.put("merType", merType);
        param.put("bankCardFrontPhoto", str_yhk_zm);
        param.put("bankCardNO", bankCardNO);
        param.put("bankName", bankName);
        param.put("handheldRodePhoto", str_sc_skm_mtz);
        param.put("handheldIDCardCheckstandPhoto", str_sc_sfz_sytz);
        param.put("shopScenePhoto", str_dpn_cjz);
        param.put("businessLicensePhoto", str_yyzz);
        param.put("businessLicenseNo", businessLicenseNo);
        param.put("validityOfBusinessLicense", validityOfBusinessLicense);
        param.put("codePhoto", str_hbm_zt_skm);
        param.put("codeSpeakerPhoto", str_hbm_zt_skm_yyxz);
        param.put("merId", merId);
        // The id is appended to "", so a null id is sent as the text "null".
        param.put("id", ysfMerJinjian.getId() + "");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "updateYSFMerJinjian.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // The response is handled as in the add request: "000" closes the activity and
                    // the message is shown either way.
                    if ("000".equals(code)) {
                        YunSanFuRegisterActivity.this.finish();
                    }
                    ToastUtils.getToastShowCenter(YunSanFuRegisterActivity.this, message).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }
}
