/*
 * Collects a merchant onboarding form and posts it to the server, either as a new record or as an
 * update to an existing one. The form has text fields, option pickers, a three-level area picker,
 * two expiry-date pickers, a two-step bank and branch search, and eighteen document photo slots.
 * The intent extra optType picks the mode: 0 adds, and any other value first loads the stored
 * record by merId, then fills the views, the code fields and the picture map from it. Tapping a
 * photo slot sets picType. TakePhoto then captures or picks and crops into a fresh file,
 * takeSuccess shows the bitmap, and LoadTask stores a Base64 JPEG in map under that slot's key. On
 * submit, onClick validates every field in order, a worker thread turns map into the pictures JSON
 * string, and the main-thread handler then calls the add or update request. The industry,
 * business-category and MCC lists are fetched once at start and feed the pickers when their
 * responses arrive.
 */
package cn.elrefen;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import cn.elrefen.eneity.BeanOther;
import cn.elrefen.eneity.BusinessCategoryCode;
import cn.elrefen.eneity.IndustryCategoryCode;
import cn.elrefen.eneity.MccCode;
import cn.elrefen.eneity.NationalBankBranchesList;
import cn.elrefen.eneity.NationalBankList;
import cn.elrefen.eneity.Picture;
import cn.elrefen.eneity.QRCodeLinkageMerchant;
import cn.elrefen.nfc.Base64;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.InItAreasUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.apkfuns.xprogressdialog.XProgressDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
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
import com.jph.takephoto.permission.PermissionManager;
import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TakePhotoActivity so capture and crop results come back through takeSuccess, takeFail
 * and takeCancel, and permission checks go through invoke. The activity is also the click
 * listener, list item listener and popup dismiss listener for its own views. That is why onClick
 * and onItemClick each dispatch on the id of the view that fired.
 */
public class AKYLDYSMerchantRegisterActivity extends TakePhotoActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    private TextView tv_back/*返回键*/, tv_title;
    private EditText et_merchant_name/*商户名称*/, et_merchant_shortname/*商户名称简写*/, et_merchant_person/*联系人*/,
            et_merchant_phone/*联系电话*/, et_merchant_ReceiptName/*小票抬头*/, et_detail_address/*商户地址*/, et_zhuangji_address/*装机地址*/, et_zhizhao_number/*营业执照*/,
            et_zfaren_daibiao/*法人代表*/, et_zhengjian_number/*证件号码*/, et_bankAccount_no/*银行账号*/, et_bankAccount_name/*银行账户名*/, et_settle_certId/*结算人身份证号*/,
            et_settle_phone/*结算人联系电话*/, et_settle_email/*结算人邮箱*/;
    private Button mUserIconPhoteGraph/*拍照*/, mUserIconPhote/*从图库选取图片*/, mUserIconExit/*取消*/, btn_comite/*完成*/;
    private TextView tv_chose_erea/*所在地区*/, tv_chose_merchant_type/*商户类型*/, tv_chose_merchant_xingzhi/*商户性质*/, tv_zhengjain_type/*证件类型*/,
            tv_choseaccount_type/*结算人账户类型*/, tv_farensfz_yxq/*法人身份证有效期*/, tv_jiesuanrensfz_yxq/*结算人身份有效期*/, tv_open_bank_name/*开户银行*/,
            tv_chose_jingying_code/*经营类别码*/, tv_chose_hangye_code/*行业类型码*/, tv_chose_merchant_mcc/*商户类别*/;
    private TextView tv_cancel_bank, tv_sure_bank;
    /**
     * Each of the eighteen ImageView slots has a matching Bitmap, Base64 string and file Uri field
     * below. The picType values 1 to 18 select which set the photo callbacks read and write. Slot
     * 1 is img_yyzz and slot 18 is img_kfxkz, in the order these fields are declared.
     */
    private ImageView img_yyzz, img_swdjz, img_zzjgz, img_shxy, img_frsfzzm, img_frsfzfm, img_sfxxdcb, img_sqs, img_yhkzm, img_yhkfm
            , img_jsrsfzzm, img_jsrsfzfm, img_scsfz, img_scyhk, img_mtz, img_cjz, img_syt, img_kfxkz;/*拍照图片*/
    /**
     * Decoded from the cropped file in takeSuccess, then read by LoadTask on a background thread.
     * Only the field for the current picType is written before the task starts, so the other slots
     * keep their previous bitmaps.
     */
    private Bitmap bit_yyzz/*营业执照*/, bit_swdjz/*税务登记证*/, bit_zzjgz/*组织机构证*/, bit_shxy/*商户协议*/
            , bit_frsfzzm/*法人身份证正面*/, bit_frsfzfm/*法人身份证反面*/, bit_shxxdcb/*商户信息调查表*/,
            bit_sqs/*授权书*/, bit_yhkzm/*银行卡正面*/, bit_yhkfm/*银行卡反面*/, bit_jsrsfzzm/*结算人身份证正面*/, bit_jsrsfzfm/*结算人身份证反面*/,
            bit_scsfz/*手持身份证*/, bit_scyhk/*手持银行卡*/, bit_mtz/*门头照*/, bit_cjz/*场景照*/, bit_syt/*收银台*/, bit_khxkz/*开户许可证*/;
    /**
     * Base64 JPEG text produced by LoadTask for a newly taken photo; submit checks these one by
     * one against the empty string. In edit mode the loaded pictures go into map as server
     * addresses, and these fields are left as they were.
     */
    private String str_yyzz/*营业执照*/, str_swdjz/*税务登记证*/, str_zzjgz/*组织机构证*/, str_shxy/*商户协议*/
            , str_frsfzzm/*法人身份证正面*/, str_frsfzfm/*法人身份证反面*/, str_shxxdcb/*商户信息调查表*/,
            str_sqs/*授权书*/, str_yhkzm/*银行卡正面*/, str_yhkfm/*银行卡反面*/, str_jsrsfzzm/*结算人身份证正面*/, str_jsrsfzfm/*结算人身份证反面*/,
            str_scsfz/*手持身份证*/, str_scyhk/*手持银行卡*/, str_mtz/*门头照*/, str_cjz/*场景照*/, str_syt/*收银台*/, str_khxkz/*开户许可证*/;
    /**
     * Target file for the crop output. getPicUri creates a new one every time the camera or
     * gallery is chosen for a slot. takeSuccess rereads the field for the same picType to decode
     * the result.
     */
    private Uri uri_yyzz/*营业执照*/, uri_swdjz/*税务登记证*/, uri_zzjgz/*组织机构证*/, uri_shxy/*商户协议*/
            , uri_frsfzzm/*法人身份证正面*/, uri_frsfzfm/*法人身份证反面*/, uri_shxxdcb/*商户信息调查表*/,
            uri_sqs/*授权书*/, uri_yhkzm/*银行卡正面*/, uri_yhkfm/*银行卡反面*/, uri_jsrsfzzm/*结算人身份证正面*/, uri_jsrsfzfm/*结算人身份证反面*/,
            uri_scsfz/*手持身份证*/, uri_scyhk/*手持银行卡*/, uri_mtz/*门头照*/, uri_cjz/*场景照*/, uri_syt/*收银台*/, uri_khxkz/*开户许可证*/;
    private PopupWindow popWindow;
    private View popView;
    private PopWindowUtil popUtil;
    private View parentView;
    /**
     * Attributes of the activity window. Alpha is set to 0.4 before the bank popup opens and back
     * to 1.0 in onDismiss, which dims the form behind the popup and then restores it.
     */
    private WindowManager.LayoutParams lp;
    private TakePhoto takePhoto;
    /**
     * Saved only when the permission check answers WAIT. onRequestPermissionsResult can then hand
     * the same TakePhoto request back to PermissionManager after the user responds.
     */
    private InvokeParam invokeParam;
    private InputMethodManager imm;
    private PopupWindow pop_bank;
    private View choseBANKView;
    private LinearLayout ll_dis_bank, ll_dismiss;
    private EditText et_bank_name;
    private ListView lv_bank1, lv_bank2;
    private SharedPreferences sharedPreferences;
    private int optType = 0/*（0新增；1修改）*/;
    /**
     * The Name strings hold the area labels picked in showPickerView, or those copied from the
     * loaded record, and are sent as provinceName, cityName and countyName. tx is the label shown
     * on tv_chose_erea: the three names joined by spaces.
     */
    private String provinceName = "", cityName = "", countyName = "", area_ids = "", tx = "";
    private OptionsPickerView pvCustomOptions;
    /**
     * The first four pickers use fixed code/name pairs built in initData. The selected entry's
     * code goes into the request field and its name into the matching Name field.
     */
    private ArrayList<BeanOther> type1 = new ArrayList<>();
    private ArrayList<BeanOther> type2 = new ArrayList<>();
    private ArrayList<BeanOther> type3 = new ArrayList<>();
    private ArrayList<BeanOther> type4 = new ArrayList<>();
    /**
     * Filled by the three startup requests and only ever appended to. A picker opened before its
     * response arrives shows whatever the list holds at that moment.
     */
    private ArrayList<IndustryCategoryCode> type5 = new ArrayList<>();
    private ArrayList<BusinessCategoryCode> type6 = new ArrayList<>();
    private ArrayList<MccCode> type7 = new ArrayList<>();
    /**
     * Stays -1 until an image slot is tapped, then holds 1 to 18. It keeps its value across the
     * camera or gallery round trip, so takeSuccess and LoadTask know which slot the result belongs
     * to.
     */
    private int picType = -1;
    /**
     * 0 while the bank popup lists banks; 1 after a bank is tapped and the popup lists that bank's
     * branches. The cancel and confirm controls of the popup both branch on this value.
     */
    private int chosebankType = 0;
    /**
     * Both lists are handed to the adapters in initData, so they are cleared and refilled in
     * place, never replaced, to keep the adapters showing them.
     */
    private List<NationalBankList> nationalBankLists;  //默认展示的银行列表
    private List<NationalBankBranchesList> nationalBankBranchesLists;//银行支行列表
    private CommonAdapter<NationalBankList> nationalBankListCommonAdapter;
    private CommonAdapter<NationalBankBranchesList> nationalBankBranchesListCommonAdapter;
    /**
     * Code of the last bank tapped in lv_bank1. It is the filter for every branch search until
     * another bank is tapped.
     */
    private String bankCode = "";
    /**
     * Read from the akypos preferences. merId goes into each photo file name, is the key for
     * loading the record and is sent with add and update; merName is sent as an extra copy of the
     * merchant name.
     */
    private String merId, merName/*商户名称*/;
    private SharedPreferences sp;
    /**
     * Codes chosen in the pickers or copied from the loaded record. They start empty, and submit
     * refuses to continue while any of them is still empty.
     */
    private String merchantType = ""/*商户类型*/, merchantProperty = ""/*商户性质*/, mcc = ""/*商户类别*/, prosecutionCategoryCode = ""/*经营类别码*/
            , vocationTypeCode = ""/*行业类型*/, certificateType = ""/*证件类型*/, accountType = ""/*结算账户类型*/;
    /**
     * Area ids as strings, from the area picker or the loaded record. Submit requires all three.
     */
    private String province = "", city = "", county = "";
    /**
     * Both are set as yyyy-MM-dd text by the date picker, or copied from the loaded record.
     */
    private String legalCertificateExpireTime = "",//法人身份证有效期
            settlePersonalIDCardExpireTime = "";//结算人身份证有效期
    /**
     * The text values are trimmed copies of the edit texts, taken at submit time. openAccountBank,
     * bankLineNumber and bankLineNumberName come from the tapped branch entry instead, and
     * pictures from the submit thread.
     */
    private String merchantName = ""/*商户名称*/, merchantShortName = ""/*商户名称简写*/, receiptName = ""/*小票抬头*/, contactPersonal = ""/*联系人 */,
            contactTelephone = ""/*联系电话*/, address = ""/*商户地址*/, installAddress = ""/*装机地址*/, legalStand = ""/*法人代表*/,
            certificateNumber = ""/*证件号码*/, businessLicenseNumber = ""/*营业执照*/, bankAccount = ""/*银行账号*/,
            openAccountBank = ""/*开户支行*/,
            bankLineNumber = ""/*银行联行号*/, bankLineNumberName = ""/*银行联行号名称*/, accountName = ""/*银行账户名*/, email = ""/*邮箱*/,
            settlePersonalIDCardNumber = ""/*结算人身份证号*/, settlePersonalContactMode = ""/*结算人联系方式*/, pictures = ""/*图片信息*/;
    /**
     * Rebuilt from map on the submit thread each time, then serialized into pictures.
     */
    private List<Picture> pictureList = new ArrayList<>();
    /**
     * One Picture per slot key, such as str_yyzz, so a new photo for a slot replaces its earlier
     * entry. Values hold Base64 data for photos taken here and server addresses for pictures
     * loaded in edit mode.
     */
    private Map<String, Picture> map = new HashMap<>();
    /**
     * Display names sent alongside the codes. Each one is set in the same place as its code, so
     * the two stay paired.
     */
    private String merchantTypeName = "",//商户类型
            merchantPropertyName = "",//商户性质
            certificateTypeName = "",//证件类型
            accountTypeName = "",//结算人账户类型
            openAccountBankName = "",//开户支行名称
            mccName = "", //商户类别名称
            prosecutionCategoryName = "",
            vocationTypeName = "";
    /**
     * Built once. It is shown when validation passes and dismissed by the add or update callbacks.
     */
    private XProgressDialog xProgressDialog;
    /**
     * Created during activity construction on the main thread, so handleMessage runs on the main
     * thread. The submit worker sends what 0 once pictures is ready, and the network call then
     * starts from here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 is handled. The request is chosen by optType, which is set once in
            // initData: add mode creates a record, and any other mode updates the loaded one.
            if (msg.what == 0) {//提交
                if (optType == 0) {
                    addQRCodeLinkageMerchant();
                } else {
                    updateQRCodeLinkageMerchant();
                }
            }
        }
    };
    /**
     * The record loaded in edit mode. Its id is what the update request sends to identify the row.
     */
    private QRCodeLinkageMerchant qrCodeLinkageMerchant;
    private String status = "";//（A未提交，0商户提交待审核,1审核中,2通过）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aky_ldys_jj);
        // initData has to run first because it reads optType, which setting branches on, and
        // builds the adapters that setting attaches to the bank list views. initView must run
        // before setting because setting registers listeners on the views it finds.
        initData();
        initView();
        setting();
        //行业类型
        getIndustryCategoryCode();
        //经营类别码
        getBusinessCateGoryCode();
        //商户类别
        getMccCode();
    }


    //-----------------------------------初始化----------------------------------------------------------------

    private void initData() {
        // The progress dialog is created here and reused for every submit attempt.
        xProgressDialog = ToastUtils.getXProgressDialog(AKYLDYSMerchantRegisterActivity.this, "正在提交资料，图片上传比较大，请稍后...", 1);
        // A missing extra gives 0, so a plain launch opens in add mode.
        optType = getIntent().getIntExtra("optType", 0);
        sp = getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merId = sp.getString("merId", "");
        merName = sp.getString("merName", "");
        lp = getWindow().getAttributes();
        // getTakePhoto comes from TakePhotoActivity. The same instance serves every capture and
        // gallery request from the photo chooser.
        takePhoto = getTakePhoto();
        sharedPreferences = getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merId = sharedPreferences.getString("merId", "");
        //商户类型
        type1.add(new BeanOther("0", "企业"));
        type1.add(new BeanOther("1", "自然人"));
        type1.add(new BeanOther("2", "个体商户"));
        //商户性质
        type2.add(new BeanOther("1", "普通商户"));
        type2.add(new BeanOther("2", "小微商户"));
        //证件类型
        type3.add(new BeanOther("1", "身份证"));
        type3.add(new BeanOther("99", "其他证件"));
        //账户类型
        type4.add(new BeanOther("0", "对公"));
        type4.add(new BeanOther("1", "法人"));
        type4.add(new BeanOther("2", "股东"));
        nationalBankLists = new ArrayList<>();
        nationalBankBranchesLists = new ArrayList<>();
        // The adapters wrap the live lists. The bank callbacks therefore clear and refill these
        // same list objects and then call notifyDataSetChanged so the ListView redraws.
        nationalBankListCommonAdapter = new CommonAdapter<NationalBankList>(AKYLDYSMerchantRegisterActivity.this,
                nationalBankLists, R.layout.item_textview) {
            @Override
            public void convert(ViewHolder holder, NationalBankList nationalBankList) {
                // Each bank row shows only the bank name, in the tv_p text view of item_textview.
                holder.setText(R.id.tv_p, nationalBankList.getBankName());
            }
        };
        nationalBankBranchesListCommonAdapter = new CommonAdapter<NationalBankBranchesList>(AKYLDYSMerchantRegisterActivity.this
                , nationalBankBranchesLists, R.layout.item_textview) {
            @Override
            public void convert(ViewHolder holder, NationalBankBranchesList nationalBankBranchesList) {
                // Each branch row shows only the branch name. The codes used by submit are read
                // from the list entry when a row is tapped.
                holder.setText(R.id.tv_p, nationalBankBranchesList.getBranchesName());
            }
        };
    }

    /**
     * Binds the form views by id and builds two popups: the photo source chooser over
     * upload_usericon_dialog and the bank search over pop_search_bank.
     */
    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_chose_erea = (TextView) findViewById(R.id.tv_chose_erea);
        tv_chose_merchant_type = (TextView) findViewById(R.id.tv_chose_merchant_type);
        tv_chose_merchant_xingzhi = (TextView) findViewById(R.id.tv_chose_merchant_xingzhi);
        tv_zhengjain_type = (TextView) findViewById(R.id.tv_zhengjain_type);
        tv_choseaccount_type = (TextView) findViewById(R.id.tv_choseaccount_type);
        tv_farensfz_yxq = (TextView) findViewById(R.id.tv_farensfz_yxq);
        tv_jiesuanrensfz_yxq = (TextView) findViewById(R.id.tv_jiesuanrensfz_yxq);
        tv_open_bank_name = (TextView) findViewById(R.id.tv_open_bank_name);
        tv_chose_jingying_code = (TextView) findViewById(R.id.tv_chose_jingying_code);
        tv_chose_hangye_code = (TextView) findViewById(R.id.tv_chose_hangye_code);
        tv_chose_merchant_mcc = (TextView) findViewById(R.id.tv_chose_merchant_mcc);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_merchant_name = (EditText) findViewById(R.id.et_merchant_name);
        et_merchant_shortname = (EditText) findViewById(R.id.et_merchant_shortname);
        et_merchant_person = (EditText) findViewById(R.id.et_merchant_person);
        et_merchant_phone = (EditText) findViewById(R.id.et_merchant_phone);
        et_merchant_ReceiptName = (EditText) findViewById(R.id.et_merchant_ReceiptName);
        et_detail_address = (EditText) findViewById(R.id.et_detail_address);
        et_zhuangji_address = (EditText) findViewById(R.id.et_zhuangji_address);
        et_zhizhao_number = (EditText) findViewById(R.id.et_zhizhao_number);
        et_zfaren_daibiao = (EditText) findViewById(R.id.et_zfaren_daibiao);
        et_zhengjian_number = (EditText) findViewById(R.id.et_zhengjian_number);
        et_bankAccount_no = (EditText) findViewById(R.id.et_bankAccount_no);
        et_bankAccount_name = (EditText) findViewById(R.id.et_bankAccount_name);
        et_settle_certId = (EditText) findViewById(R.id.et_settle_certId);
        et_settle_phone = (EditText) findViewById(R.id.et_settle_phone);
        et_settle_email = (EditText) findViewById(R.id.et_settle_email);
        btn_comite = (Button) findViewById(R.id.btn_comite);
        img_yyzz = (ImageView) findViewById(R.id.img_yyzz);
        img_swdjz = (ImageView) findViewById(R.id.img_swdjz);
        img_zzjgz = (ImageView) findViewById(R.id.img_zzjgz);
        img_shxy = (ImageView) findViewById(R.id.img_shxy);
        img_frsfzzm = (ImageView) findViewById(R.id.img_frsfzzm);
        img_frsfzfm = (ImageView) findViewById(R.id.img_frsfzfm);
        img_sfxxdcb = (ImageView) findViewById(R.id.img_sfxxdcb);
        img_sqs = (ImageView) findViewById(R.id.img_sqs);
        img_yhkzm = (ImageView) findViewById(R.id.img_yhkzm);
        img_yhkfm = (ImageView) findViewById(R.id.img_yhkfm);
        img_jsrsfzzm = (ImageView) findViewById(R.id.img_jsrsfzzm);
        img_jsrsfzfm = (ImageView) findViewById(R.id.img_jsrsfzfm);
        img_scsfz = (ImageView) findViewById(R.id.img_scsfz);
        img_scyhk = (ImageView) findViewById(R.id.img_scyhk);
        img_mtz = (ImageView) findViewById(R.id.img_mtz);
        img_cjz = (ImageView) findViewById(R.id.img_cjz);
        img_syt = (ImageView) findViewById(R.id.img_syt);
        img_kfxkz = (ImageView) findViewById(R.id.img_kfxkz);
        //pop拍照
        popWindow = new PopupWindow(AKYLDYSMerchantRegisterActivity.this);
        // 用于选择图片
        popView = getLayoutInflater().inflate(R.layout.upload_usericon_dialog, null);
        parentView = LayoutInflater.from(AKYLDYSMerchantRegisterActivity.this).inflate(R.layout.activity_aky_ldys_jj, null);
        // The chooser buttons belong to popView, not the activity layout, so they are looked up
        // there. setting later routes their clicks into onClick.
        mUserIconPhoteGraph = (Button) popView.findViewById(R.id.usericon_pw_photograph);
        mUserIconPhote = (Button) popView.findViewById(R.id.usericon_pw_photo);
        mUserIconExit = (Button) popView.findViewById(R.id.usericon_pw_exit);
        ll_dismiss = (LinearLayout) popView.findViewById(R.id.ll_dismiss);
        popUtil = new PopWindowUtil(AKYLDYSMerchantRegisterActivity.this,
                popWindow, popView, 0);
        //pop选择开户银行
        pop_bank = new PopupWindow(AKYLDYSMerchantRegisterActivity.this);
        choseBANKView = LayoutInflater.from(AKYLDYSMerchantRegisterActivity.this).inflate(R.layout.pop_search_bank, null);
        popUtil = new PopWindowUtil(AKYLDYSMerchantRegisterActivity.this,
                pop_bank, choseBANKView, 0);
        // The bank search controls belong to choseBANKView, and their clicks also go to onClick.
        ll_dis_bank = (LinearLayout) choseBANKView.findViewById(R.id.ll_dis_bank);
        tv_cancel_bank = (TextView) choseBANKView.findViewById(R.id.tv_cancel_bank);
        et_bank_name = (EditText) choseBANKView.findViewById(R.id.et_bank_name);
        tv_sure_bank = (TextView) choseBANKView.findViewById(R.id.tv_sure_bank);
        lv_bank1 = (ListView) choseBANKView.findViewById(R.id.lv_bank1);
        lv_bank2 = (ListView) choseBANKView.findViewById(R.id.lv_bank2);
    }

    /**
     * Sets the title by mode and, in edit mode, starts the asynchronous record load. It then
     * registers this activity as the listener for every tappable view, attaches the bank adapters
     * and sets the bank popup's dismiss listener.
     */
    private void setting() {
        if (optType == 0) {//新增
            tv_title.setText("商户进件");
        } else {//修改
            tv_title.setText("商户详情");
            // Asynchronous. The form stays empty and status stays "" until the response arrives
            // and fills them.
            getQRCodeLinkageMerchantByMerId();
        }
        tv_back.setOnClickListener(this);
        tv_chose_erea.setOnClickListener(this);
        tv_chose_merchant_type.setOnClickListener(this);
        tv_chose_merchant_xingzhi.setOnClickListener(this);
        tv_zhengjain_type.setOnClickListener(this);
        tv_choseaccount_type.setOnClickListener(this);
        tv_farensfz_yxq.setOnClickListener(this);
        tv_jiesuanrensfz_yxq.setOnClickListener(this);
        mUserIconExit.setOnClickListener(this);
        ll_dismiss.setOnClickListener(this);
        mUserIconPhoteGraph.setOnClickListener(this);
        mUserIconPhote.setOnClickListener(this);
        img_yyzz.setOnClickListener(this);
        img_swdjz.setOnClickListener(this);
        img_zzjgz.setOnClickListener(this);
        img_shxy.setOnClickListener(this);
        img_frsfzzm.setOnClickListener(this);
        img_frsfzfm.setOnClickListener(this);
        img_sfxxdcb.setOnClickListener(this);
        img_sqs.setOnClickListener(this);
        img_yhkzm.setOnClickListener(this);
        img_yhkfm.setOnClickListener(this);
        img_jsrsfzzm.setOnClickListener(this);
        img_jsrsfzfm.setOnClickListener(this);
        img_scsfz.setOnClickListener(this);
        img_scyhk.setOnClickListener(this);
        img_mtz.setOnClickListener(this);
        img_cjz.setOnClickListener(this);
        img_syt.setOnClickListener(this);
        img_kfxkz.setOnClickListener(this);
        ll_dis_bank.setOnClickListener(this);
        tv_cancel_bank.setOnClickListener(this);
        tv_sure_bank.setOnClickListener(this);
        tv_open_bank_name.setOnClickListener(this);
        tv_chose_jingying_code.setOnClickListener(this);
        tv_chose_hangye_code.setOnClickListener(this);
        tv_chose_merchant_mcc.setOnClickListener(this);
        btn_comite.setOnClickListener(this);
        // Both bank lists share onItemClick, which tells them apart by parent id.
        lv_bank1.setAdapter(nationalBankListCommonAdapter);
        lv_bank2.setAdapter(nationalBankBranchesListCommonAdapter);
        lv_bank1.setOnItemClickListener(this);
        lv_bank2.setOnItemClickListener(this);
        // Closing the bank popup in any way calls onDismiss, which restores the window alpha
        // lowered when the popup opened.
        pop_bank.setOnDismissListener(this);
    }


    /**
     * Single dispatcher for every view registered in setting. The submit branch validates and then
     * hands off to a worker thread; the other branches open pickers or popups, or drive the bank
     * and photo choosers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回箭头
                AKYLDYSMerchantRegisterActivity.this.finish();
                break;
            case R.id.btn_comite://提交、完成
                // Submission is blocked while a record is pending, under review or approved
                // (status "0", "1" or "2"). status stays "" in add mode, which allows submitting. It
                // becomes "A" when edit mode finds no record; with no record to update, submit stops.
                if (status.equals("0")) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "商户待审核，暂时不可修改").show();
                    return;
                }
                if (status.equals("1")) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "商户审核中...，不可修改").show();
                    return;
                }
                if (status.equals("2")) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "商户审核已通过，不可修改").show();
                    return;
                }
                // In edit mode the record may still be loading, or its load may have failed.
                // Without it, the update would have no id to send.
                if (optType != 0 && qrCodeLinkageMerchant == null) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "商户信息获取失败").show();
                    return;
                }
                //商户名称
                merchantName = et_merchant_name.getText().toString().trim();
                //商户简称
                merchantShortName = et_merchant_shortname.getText().toString().trim();
                //小票抬头
                receiptName = et_merchant_ReceiptName.getText().toString().trim();
                //联系人
                contactPersonal = et_merchant_person.getText().toString().trim();
                //联系电话
                contactTelephone = et_merchant_phone.getText().toString().trim();
                //商户地址
                address = et_detail_address.getText().toString().trim();
                //装机地址
                installAddress = et_zhuangji_address.getText().toString().trim();
                //法人代表
                legalStand = et_zfaren_daibiao.getText().toString().trim();
                //证件号码
                certificateNumber = et_zhengjian_number.getText().toString().trim();
                //营业执照编号
                businessLicenseNumber = et_zhizhao_number.getText().toString().trim();
                //银行账户
                bankAccount = et_bankAccount_no.getText().toString().trim();
                //银行账户名
                accountName = et_bankAccount_name.getText().toString().trim();
                //邮箱
                email = et_settle_email.getText().toString().trim();
                //结算人身份证
                settlePersonalIDCardNumber = et_settle_certId.getText().toString().trim();
                //结算人联系方式
                settlePersonalContactMode = et_settle_phone.getText().toString().trim();
                //验证
                if ("".equals(merchantName)) {
                    // The checks run in a fixed order and stop at the first failure. The user sees
                    // one message per tap, for the earliest empty field in this order.
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "商户名称不能为空").show();
                    return;
                }
                if ("".equals(merchantShortName)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "商户简称不能为空").show();
                    return;
                }
                if ("".equals(receiptName)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "小票抬头不能为空").show();
                    return;
                }
                if ("".equals(contactPersonal)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "联系人不能为空").show();
                    return;
                }
                if ("".equals(contactTelephone)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "联系电话不能为空").show();
                    return;
                }
                if ("".equals(address)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "详细地址不能为空").show();
                    return;
                }
                if ("".equals(installAddress)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "装机地址不能为空").show();
                    return;
                }
                if ("".equals(legalStand)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "法人代表不能为空").show();
                    return;
                }
                if ("".equals(certificateNumber)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "证件号码不能为空").show();
                    return;
                }
                if ("".equals(businessLicenseNumber)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "营业执照编号不能为空").show();
                    return;
                }
                if ("".equals(bankAccount)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "银行账号不能为空").show();
                    return;
                }
                if ("".equals(accountName)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "账户名称不能为空").show();
                    return;
                }
                if ("".equals(email)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "邮箱不能为空").show();
                    return;
                }
                if ("".equals(settlePersonalIDCardNumber)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "结算人身份证不能为空").show();
                    return;
                }
                if ("".equals(settlePersonalContactMode)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "结算人联系方式不能为空").show();
                    return;
                }
                // These values are not typed in: they are empty until a picker selection or a
                // loaded record sets them.
                if ("".equals(merchantType)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "商户类型不能为空").show();
                    return;
                }
                if ("".equals(merchantProperty)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "商户性质不能为空").show();
                    return;
                }
                // Any one missing area level fails the check. This happens, for example, when the
                // picker's third level had no entries.
                if ("".equals(province) || "".equals(city) || "".equals(county)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "所在地区不能为空").show();
                    return;
                }
                if ("".equals(certificateType)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "证件类型不能为空").show();
                    return;
                }
                if ("".equals(accountType)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "账户类型不能为空").show();
                    return;
                }
                // Both values come from tapping a branch in lv_bank2, or from the loaded record.
                // Choosing a bank without a branch leaves them empty.
                if ("".equals(openAccountBank) || "".equals(bankLineNumber)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "开户支行不能为空").show();
                    return;
                }
                if ("".equals(mcc)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "商户类别不能为空").show();
                    return;
                }
                if ("".equals(prosecutionCategoryCode)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "经营类别码不能为空").show();
                    return;
                }
                if ("".equals(vocationTypeCode)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "行业类型码不能为空").show();
                    return;
                }
                // Both dates are set only by the date picker or by the loaded record.
                if ("".equals(legalCertificateExpireTime)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "法人证件到期时间不能为空").show();
                    return;
                }
                if ("".equals(settlePersonalIDCardExpireTime)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "结算人身份证到期时间不能为空").show();
                    return;
                }
                // The photo checks go through the slots in order 1 to 18 and compare the Base64
                // strings that LoadTask writes.
                if ("".equals(str_yyzz)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "营业执照不能为空").show();
                    return;
                }
                if ("".equals(str_swdjz)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "营税务登记证照不能为空").show();
                    return;
                }
                if ("".equals(str_zzjgz)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "组织机构证照不能为空").show();
                    return;
                }
                if ("".equals(str_shxy)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "商户协议照不能为空").show();
                    return;
                }
                if ("".equals(str_frsfzzm)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "法人身份证正面照不能为空").show();
                    return;
                }
                if ("".equals(str_frsfzfm)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "法人身份证反面照不能为空").show();
                    return;
                }
                if ("".equals(str_shxxdcb)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "商户信息调查表照不能为空").show();
                    return;
                }
                if ("".equals(str_sqs)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "授权书照不能为空").show();
                    return;
                }
                if ("".equals(str_yhkzm)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "银行卡正面照不能为空").show();
                    return;
                }
                if ("".equals(str_yhkfm)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "银行卡反面照不能为空").show();
                    return;
                }
                if ("".equals(str_jsrsfzzm)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "结算人身份证正面照不能为空").show();
                    return;
                }
                if ("".equals(str_jsrsfzfm)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "结算人身份证反面照不能为空").show();
                    return;
                }
                if ("".equals(str_scsfz)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "手持身份证照不能为空").show();
                    return;
                }
                if ("".equals(str_scyhk)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "手持银行卡照不能为空").show();
                    return;
                }
                if ("".equals(str_mtz)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "门头照不能为空").show();
                    return;
                }
                if ("".equals(str_cjz)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "场景照不能为空").show();
                    return;
                }
                if ("".equals(str_syt)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "收银台照不能为空").show();
                    return;
                }
                if ("".equals(str_khxkz)) {
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "开户许可证照不能为空").show();
                    return;
                }
                // Shown before the worker starts. It is dismissed only in the add or update
                // callbacks, so it covers the whole serialization and upload.
                xProgressDialog.show();
                //在子线程中整理图片信息，再通知提交
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // map has one entry per slot key, so pictureList gets at most one Picture
                        // per slot. The entries come in HashMap iteration order, not slot order.
                        pictureList.clear();
                        Iterator iter = map.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            Object key = entry.getKey();
                            Object val = entry.getValue();
                            System.out.println("key= " + key + " and value= " + ((Picture) val).getPictureAddress());
                            pictureList.add((Picture) val);
                        }
                        // Written on the worker thread and read by the handler on the main thread.
                        // The message is sent only after this assignment.
                        pictures = JSON.toJSONString(pictureList);
                        handler.sendEmptyMessage(0);
                    }
                }.start();
                break;
            case R.id.img_yyzz://营业执照
                // Each image slot passes its own picType, 1 to 18, to the chooser. The camera and
                // gallery branches below use the same numbers to pick the Uri field and file
                // suffix.
                showChosePicType(1);
                break;
            case R.id.img_swdjz://税务登记证
                showChosePicType(2);
                break;
            case R.id.img_zzjgz://组织机构证
                showChosePicType(3);
                break;
            case R.id.img_shxy://商户协议
                showChosePicType(4);
                break;
            case R.id.img_frsfzzm://法人身份证正面
                showChosePicType(5);
                break;
            case R.id.img_frsfzfm://法人身份证反面
                showChosePicType(6);
                break;
            case R.id.img_sfxxdcb://商户信息调查表
                showChosePicType(7);
                break;
            case R.id.img_sqs://授权书
                showChosePicType(8);
                break;
            case R.id.img_yhkzm://银行卡正面
                showChosePicType(9);
                break;
            case R.id.img_yhkfm://银行卡反面
                showChosePicType(10);
                break;
            case R.id.img_jsrsfzzm://结算人身份证正面
                showChosePicType(11);
                break;
            case R.id.img_jsrsfzfm://结算人身份证反面
                showChosePicType(12);
                break;
            case R.id.img_scsfz://手持身份证
                showChosePicType(13);
                break;
            case R.id.img_scyhk://手持银行卡
                showChosePicType(14);
                break;
            case R.id.img_mtz://门头照
                showChosePicType(15);
                break;
            case R.id.img_cjz://场景照
                showChosePicType(16);
                break;
            case R.id.img_syt://收银台
                showChosePicType(17);
                break;
            case R.id.img_kfxkz://开户许可证
                showChosePicType(18);
                break;
            case R.id.tv_chose_erea://所在地区
                // Opens the three-level area picker. Its callback sets the area ids, the area
                // names and the label.
                showPickerView();
                break;
            case R.id.tv_chose_merchant_type://商户类型
                // The numbers 1 to 7 tell initCustomOptionPicker which list to show and which
                // fields to set. Here 6 is the business category list, 5 the industry list and 7
                // the MCC list.
                initCustomOptionPicker(1);
                break;
            case R.id.tv_chose_merchant_xingzhi://商户性质
                initCustomOptionPicker(2);
                break;
            case R.id.tv_chose_jingying_code://经营类别码
                initCustomOptionPicker(6);
                break;
            case R.id.tv_chose_hangye_code://行业类型码
                initCustomOptionPicker(5);
                break;
            case R.id.tv_chose_merchant_mcc://商户类别
                initCustomOptionPicker(7);
                break;
            case R.id.tv_zhengjain_type://证件类型
                initCustomOptionPicker(3);
                break;
            case R.id.tv_choseaccount_type://账户类型
                initCustomOptionPicker(4);
                break;
            case R.id.tv_farensfz_yxq://法人身份证有效期
                // The tapped view is passed to the time picker, so its callback can tell from the
                // view id which expiry field to set.
                initTimePicker(tv_farensfz_yxq);
                break;
            case R.id.tv_jiesuanrensfz_yxq://结算人身份证有效期
                initTimePicker(tv_jiesuanrensfz_yxq);
                break;
            case R.id.tv_open_bank_name://开户银行
                // Dims the window to 0.4 alpha, then shows the bank popup at the bottom, raised by
                // the navigation bar height.
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop_bank.showAtLocation(parentView, Gravity.BOTTOM, 0,
                        AndroidToolBox.getNavigationBarHeight(AKYLDYSMerchantRegisterActivity.this));
                break;
            case R.id.tv_cancel_bank:
                // In the bank step this closes the popup. In the branch step it works as a back
                // button: it resets the step, hint and query and shows the bank list again with
                // its previous results.
                if (chosebankType == 0) {//取消
                    pop_bank.dismiss();
                } else {//返回
                    chosebankType = 0;
                    tv_cancel_bank.setText("取消");
                    et_bank_name.setHint("请输入银行名称");
                    et_bank_name.setText("");
                    lv_bank1.setVisibility(View.VISIBLE);
                    lv_bank2.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_sure_bank:
                // In the bank step an empty query is refused with a message. In the branch step
                // the name is sent as typed, even when empty, together with bankCode.
                if (chosebankType == 0) {//查询银行列表
                    String content = et_bank_name.getText().toString();
                    if (content.equals("")) {
                        ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "请输入银行名称").show();
                        return;
                    } else {
                        getBankList(content);
                    }
                } else {//查询支行名称
                    getNationalBankBranchesList(et_bank_name.getText().toString(), bankCode);
                }
                // If the soft keyboard is showing after a search it is toggled off, so the result
                // list is not hidden behind it.
                if (AndroidToolBox.isSoftShowing(AKYLDYSMerchantRegisterActivity.this)) {
                    imm = (InputMethodManager)
                            AKYLDYSMerchantRegisterActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.ll_dis_bank://隐藏popwindow
                // Tapping the area outside the search panel closes the popup, which also triggers
                // onDismiss.
                pop_bank.dismiss();
                break;
            case R.id.usericon_pw_exit://照相pop取消键
                // The cancel button and the backdrop of the photo chooser both just close it,
                // leaving picType set.
                popWindow.dismiss();
                break;
            case R.id.ll_dismiss://隐藏popwindow
                popWindow.dismiss();
                break;
            case R.id.usericon_pw_photograph://拍照
                // Closes the chooser, creates a new file Uri named with the slot suffix, and asks
                // TakePhoto to capture into it and crop. getCropOptions(300, 300, true, false)
                // sets a 300 by 300 output and uses TakePhoto's own cropper. A picType outside 1
                // to 18 matches no branch, and nothing is launched.
                popWindow.dismiss();
                if (picType == 1) {
                    uri_yyzz = getPicUri("_yyzz");
                    takePhoto.onPickFromCaptureWithCrop(uri_yyzz, getCropOptions(300, 300, true, false));
                } else if (picType == 2) {
                    uri_swdjz = getPicUri("_swdjz");
                    takePhoto.onPickFromCaptureWithCrop(uri_swdjz, getCropOptions(300, 300, true, false));
                } else if (picType == 3) {
                    uri_zzjgz = getPicUri("_zzjgz");
                    takePhoto.onPickFromCaptureWithCrop(uri_zzjgz, getCropOptions(300, 300, true, false));
                } else if (picType == 4) {
                    uri_shxy = getPicUri("_shxy");
                    takePhoto.onPickFromCaptureWithCrop(uri_shxy, getCropOptions(300, 300, true, false));
                } else if (picType == 5) {
                    uri_frsfzzm = getPicUri("_frsfzzm");
                    takePhoto.onPickFromCaptureWithCrop(uri_frsfzzm, getCropOptions(300, 300, true, false));
                } else if (picType == 6) {
                    uri_frsfzfm = getPicUri("_frsfzfm");
                    takePhoto.onPickFromCaptureWithCrop(uri_frsfzfm, getCropOptions(300, 300, true, false));
                } else if (picType == 7) {
                    uri_shxxdcb = getPicUri("_shxxdcb");
                    takePhoto.onPickFromCaptureWithCrop(uri_shxxdcb, getCropOptions(300, 300, true, false));
                } else if (picType == 8) {
                    uri_sqs = getPicUri("_sqs");
                    takePhoto.onPickFromCaptureWithCrop(uri_sqs, getCropOptions(300, 300, true, false));
                } else if (picType == 9) {
                    uri_yhkzm = getPicUri("_yhkzm");
                    takePhoto.onPickFromCaptureWithCrop(uri_yhkzm, getCropOptions(300, 300, true, false));
                } else if (picType == 10) {
                    uri_yhkfm = getPicUri("_yhkfm");
                    takePhoto.onPickFromCaptureWithCrop(uri_yhkfm, getCropOptions(300, 300, true, false));
                } else if (picType == 11) {
                    uri_jsrsfzzm = getPicUri("_jsrsfzzm");
                    takePhoto.onPickFromCaptureWithCrop(uri_jsrsfzzm, getCropOptions(300, 300, true, false));
                } else if (picType == 12) {
                    uri_jsrsfzfm = getPicUri("_jsrsfzfm");
                    takePhoto.onPickFromCaptureWithCrop(uri_jsrsfzfm, getCropOptions(300, 300, true, false));
                } else if (picType == 13) {
                    uri_scsfz = getPicUri("_scsfz");
                    takePhoto.onPickFromCaptureWithCrop(uri_scsfz, getCropOptions(300, 300, true, false));
                } else if (picType == 14) {
                    uri_scyhk = getPicUri("_scyhk");
                    takePhoto.onPickFromCaptureWithCrop(uri_scyhk, getCropOptions(300, 300, true, false));
                } else if (picType == 15) {
                    uri_mtz = getPicUri("_mtz");
                    takePhoto.onPickFromCaptureWithCrop(uri_mtz, getCropOptions(300, 300, true, false));
                } else if (picType == 16) {
                    uri_cjz = getPicUri("_cjz");
                    takePhoto.onPickFromCaptureWithCrop(uri_cjz, getCropOptions(300, 300, true, false));
                } else if (picType == 17) {
                    uri_syt = getPicUri("_syt");
                    takePhoto.onPickFromCaptureWithCrop(uri_syt, getCropOptions(300, 300, true, false));
                } else if (picType == 18) {
                    uri_khxkz = getPicUri("_khxkz");
                    takePhoto.onPickFromCaptureWithCrop(uri_khxkz, getCropOptions(300, 300, true, false));
                }
                break;
            case R.id.usericon_pw_photo://从图库选择
                // Same slot-to-Uri mapping and crop settings as the camera branch, but the source
                // image comes from the gallery. The cropped result is written to the new file Uri.
                popWindow.dismiss();
                if (picType == 1) {
                    uri_yyzz = getPicUri("_yyzz");
                    takePhoto.onPickFromGalleryWithCrop(uri_yyzz, getCropOptions(300, 300, true, false));
                } else if (picType == 2) {
                    uri_swdjz = getPicUri("_swdjz");
                    takePhoto.onPickFromGalleryWithCrop(uri_swdjz, getCropOptions(300, 300, true, false));
                } else if (picType == 3) {
                    uri_zzjgz = getPicUri("_zzjgz");
                    takePhoto.onPickFromGalleryWithCrop(uri_zzjgz, getCropOptions(300, 300, true, false));
                } else if (picType == 4) {
                    uri_shxy = getPicUri("_shxy");
                    takePhoto.onPickFromGalleryWithCrop(uri_shxy, getCropOptions(300, 300, true, false));
                } else if (picType == 5) {
                    uri_frsfzzm = getPicUri("_frsfzzm");
                    takePhoto.onPickFromGalleryWithCrop(uri_frsfzzm, getCropOptions(300, 300, true, false));
                } else if (picType == 6) {
                    uri_frsfzfm = getPicUri("_frsfzfm");
                    takePhoto.onPickFromGalleryWithCrop(uri_frsfzfm, getCropOptions(300, 300, true, false));
                } else if (picType == 7) {
                    uri_shxxdcb = getPicUri("_shxxdcb");
                    takePhoto.onPickFromGalleryWithCrop(uri_shxxdcb, getCropOptions(300, 300, true, false));
                } else if (picType == 8) {
                    uri_sqs = getPicUri("_sqs");
                    takePhoto.onPickFromGalleryWithCrop(uri_sqs, getCropOptions(300, 300, true, false));
                } else if (picType == 9) {
                    uri_yhkzm = getPicUri("_yhkzm");
                    takePhoto.onPickFromGalleryWithCrop(uri_yhkzm, getCropOptions(300, 300, true, false));
                } else if (picType == 10) {
                    uri_yhkfm = getPicUri("_yhkfm");
                    takePhoto.onPickFromGalleryWithCrop(uri_yhkfm, getCropOptions(300, 300, true, false));
                } else if (picType == 11) {
                    uri_jsrsfzzm = getPicUri("_jsrsfzzm");
                    takePhoto.onPickFromGalleryWithCrop(uri_jsrsfzzm, getCropOptions(300, 300, true, false));
                } else if (picType == 12) {
                    uri_jsrsfzfm = getPicUri("_jsrsfzfm");
                    takePhoto.onPickFromGalleryWithCrop(uri_jsrsfzfm, getCropOptions(300, 300, true, false));
                } else if (picType == 13) {
                    uri_scsfz = getPicUri("_scsfz");
                    takePhoto.onPickFromGalleryWithCrop(uri_scsfz, getCropOptions(300, 300, true, false));
                } else if (picType == 14) {
                    uri_scyhk = getPicUri("_scyhk");
                    takePhoto.onPickFromGalleryWithCrop(uri_scyhk, getCropOptions(300, 300, true, false));
                } else if (picType == 15) {
                    uri_mtz = getPicUri("_mtz");
                    takePhoto.onPickFromGalleryWithCrop(uri_mtz, getCropOptions(300, 300, true, false));
                } else if (picType == 16) {
                    uri_cjz = getPicUri("_cjz");
                    takePhoto.onPickFromGalleryWithCrop(uri_cjz, getCropOptions(300, 300, true, false));
                } else if (picType == 17) {
                    uri_syt = getPicUri("_syt");
                    takePhoto.onPickFromGalleryWithCrop(uri_syt, getCropOptions(300, 300, true, false));
                } else if (picType == 18) {
                    uri_khxkz = getPicUri("_khxkz");
                    takePhoto.onPickFromGalleryWithCrop(uri_khxkz, getCropOptions(300, 300, true, false));
                }
                break;
        }
    }

    /**
     * Stores the slot number before showing the chooser, because the camera and gallery buttons
     * read only picType to know which slot they serve.
     */
    public void showChosePicType(int type) {
        picType = type;
        popWindow.showAtLocation(parentView, Gravity.BOTTOM, 0,
                AndroidToolBox.getNavigationBarHeight(AKYLDYSMerchantRegisterActivity.this));
    }

    //  获取图片的uri
    private Uri getPicUri(String Sign) {
        // Builds a new file under an upload folder in external storage, creating the folder if
        // needed. The name joins merId, the slot suffix and the current time in milliseconds:
        // merId 1001 with suffix _mtz gives 1001_mtz followed by the time and .jpg.
        File path = new File(Environment.getExternalStorageDirectory(), "/upload");
        if (!path.exists()) {
            path.mkdirs();
        }
        // 根据sd卡路径 指定图片的绝对路径
        final File headIcon = new File(path, merId + Sign + System.currentTimeMillis() + ".jpg");
        try {
            // If creating the file fails, the exception is only printed and the Uri for that path
            // is still returned.
            headIcon.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(headIcon);
    }

    /***
     * 裁剪设置
     */
    private CropOptions getCropOptions(int width, int height, boolean is_WithOwnCrop, boolean is_Aspect) {
        // With is_Aspect false it sets the output size, otherwise the aspect ratio. height feeds X
        // and width feeds Y; with the square 300 by 300 calls in this class both are 300.
        CropOptions.Builder builder = new CropOptions.Builder();
        if (is_Aspect) {
            builder.setAspectX(height).setAspectY(width);
        } else {
            builder.setOutputX(height).setOutputY(width);
        }
        builder.setWithOwnCrop(is_WithOwnCrop);
        return builder.create();
    }


    //--------------------------------------------------------选择地址
    private void showPickerView() {// 弹出选择器
        // Builds a new three-level picker over the lists held statically in InItAreasUtil. The
        // callback receives the selected index at each level and reads names and ids at those
        // indexes.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(AKYLDYSMerchantRegisterActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (InItAreasUtil.options1Items.size() > 0) {
                    provinceName = InItAreasUtil.options1Items.get(options1).getPickerViewText();
                    // The numeric id is turned into a String by appending an empty string, and
                    // stored in the field submit sends.
                    province = InItAreasUtil.options1Items.get(options1).getId() + "";
                }
                if (InItAreasUtil.options2Items.size() > 0
                        && InItAreasUtil.options2Items.get(options1).size() > 0) {
                    cityName = InItAreasUtil.options2Items.get(options1).get(option2);
                    // The city name comes from options2Items, but the city id comes from the
                    // province object's city list at the same index. Those nested lists therefore
                    // have to line up with the picker lists.
                    city = InItAreasUtil.options1Items.get(options1).getCityList().get(option2).getId() + "";
                }
                if (InItAreasUtil.options2Items.size() > 0
                        && InItAreasUtil.options3Items.get(options1).size() > 0
                        && InItAreasUtil.options3Items.get(options1).get(option2).size() > 0) {
                    countyName = InItAreasUtil.options3Items.get(options1).get(option2).get(options3);
                    county = InItAreasUtil.options1Items.get(options1).getCityList()
                            .get(option2).getCitys().get(options3).getId() + "";
                }
                // Picking province index 0, city index 1 and county index 2 sets tx to the three
                // names separated by spaces, and area_ids to the three ids joined by commas.
                tx = provinceName + " " + cityName + " " + countyName;
                area_ids = province + "," + city + "," + county;
                tv_chose_erea.setText(tx);
            }
        }).setTitleText("地区选择")
                .setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK) //设置选中项的颜色
                .setContentTextSize(20)
                .build();
        //设置三级联动数据
        pvOptions.setPicker(InItAreasUtil.options1Items, InItAreasUtil.options2Items, InItAreasUtil.options3Items);
        // A new picker object is created on every tap, so the lists are read again each time it
        // opens.
        pvOptions.show();
    }

    //--------------------------------------------------传入数据需要实现IPickerViewData接口
    private void initCustomOptionPicker(final int optionsType/*控制变量*/) {//条件选择器
        //条件选择器
        pvCustomOptions = new OptionsPickerBuilder(AKYLDYSMerchantRegisterActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // For each optionsType the callback reads the entry at options1 from the same list
                // that setPicker received. It then stores the code, the display name and the label
                // text. For example, optionsType 4 at index 0 sets accountType to "0" and
                // accountTypeName to the first type4 label.
                String tx = "";
                if (optionsType == 1) {
                    tx = type1.get(options1).getTypeName();
                    merchantType = type1.get(options1).getTypeCode();
                    merchantTypeName = type1.get(options1).getTypeName();
                    tv_chose_merchant_type.setText(tx);
                } else if (optionsType == 2) {
                    tx = type2.get(options1).getTypeName();
                    merchantProperty = type2.get(options1).getTypeCode();
                    merchantPropertyName = type2.get(options1).getTypeName();
                    tv_chose_merchant_xingzhi.setText(tx);
                } else if (optionsType == 3) {
                    tx = type3.get(options1).getTypeName();
                    certificateType = type3.get(options1).getTypeCode();
                    certificateTypeName = type3.get(options1).getTypeName();
                    tv_zhengjain_type.setText(tx);
                } else if (optionsType == 4) {
                    tx = type4.get(options1).getTypeName();
                    accountType = type4.get(options1).getTypeCode();
                    accountTypeName = type4.get(options1).getTypeName();
                    tv_choseaccount_type.setText(tx);
                } else if (optionsType == 5) {
                    tx = type5.get(options1).getIndustry_name();
                    vocationTypeCode = type5.get(options1).getIndustry_code();
                    vocationTypeName = type5.get(options1).getIndustry_name();
                    tv_chose_hangye_code.setText(tx);
                } else if (optionsType == 6) {
                    tx = type6.get(options1).getBussiness_name();
                    prosecutionCategoryCode = type6.get(options1).getBussiness_code();
                    prosecutionCategoryName = type6.get(options1).getBussiness_name();
                    tv_chose_jingying_code.setText(tx);
                } else if (optionsType == 7) {
                    tx = type7.get(options1).getMcc_desc();
                    mcc = type7.get(options1).getMcc_code();
                    mccName = type7.get(options1).getMcc_desc();
                    tv_chose_merchant_mcc.setText(tx);
                } else {
                    // Only reached if a caller passes a number outside 1 to 7. No field changes in
                    // that case.
                    ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "信息类型未设定").show();
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                // The custom layout supplies its own finish and cancel controls. Finish calls
                // returnData, which fires onOptionsSelect with the current indexes, and then
                // dismisses; cancel only dismisses, so no field changes.
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.dismiss();
                    }
                });
            }
        })
                .isDialog(true)
                .setOutSideCancelable(false)
                .build();
        // The list given here must be the one the callback indexes, because the callback reads the
        // type list by the index it is handed.
        if (optionsType == 1) {
            pvCustomOptions.setPicker(type1);
        } else if (optionsType == 2) {
            pvCustomOptions.setPicker(type2);
        } else if (optionsType == 3) {
            pvCustomOptions.setPicker(type3);
        } else if (optionsType == 4) {
            pvCustomOptions.setPicker(type4);
        } else if (optionsType == 5) {
            pvCustomOptions.setPicker(type5);
        } else if (optionsType == 6) {
            pvCustomOptions.setPicker(type6);
        } else if (optionsType == 7) {
            pvCustomOptions.setPicker(type7);
        } else {
            ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, "信息类型未设定").show();
        }
        // The picker is rebuilt on every tap, so reference lists that are filled after the first
        // open show up the next time it opens.
        pvCustomOptions.show();
    }


    //--------------------------------------------------------------------选择时间
    private void initTimePicker(final View view) {//选择时间类型
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // v is the view that was passed to show, so its id decides which of the two expiry
                // fields receives the formatted date.
                String dateTime = getTime(date);
                ((TextView) v).setText(dateTime);
                if (v.getId() == R.id.tv_farensfz_yxq) {
                    legalCertificateExpireTime = dateTime;
                } else if (v.getId() == R.id.tv_jiesuanrensfz_yxq) {
                    settlePersonalIDCardExpireTime = dateTime;
                }
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .build();
        // setType shows year, month and day only. The dialog container is then stretched to full
        // width at the bottom, with a slide animation and a dim amount of 0.1.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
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
        // Passing the tapped view here is what lets onTimeSelect know which field to fill.
        pvTime.show(view);
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // The date is written as a four-digit year, two-digit month and two-digit day joined by
        // hyphens; the time of day is dropped.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    //-----------------------------------------------------------------打开相机
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionManager turns the answer into a permission type, and handlePermissionsResult
        // continues or ends the TakePhoto request saved in invokeParam.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // TakePhoto calls this before opening the camera or gallery. When the result is WAIT the
        // request is kept, so the permission answer can resume it.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Decodes the cropped file from the slot's Uri field rather than reading result, shows it
        // in the slot, and starts LoadTask to encode it. picType still holds the slot chosen
        // before the camera or gallery opened.
        super.takeSuccess(result);
        if (picType == 1) {
            bit_yyzz = getBitmap(uri_yyzz);
            img_yyzz.setImageBitmap(bit_yyzz);
            new LoadTask().execute();
        } else if (picType == 2) {
            bit_swdjz = getBitmap(uri_swdjz);
            img_swdjz.setImageBitmap(bit_swdjz);
            new LoadTask().execute();
        } else if (picType == 3) {
            bit_zzjgz = getBitmap(uri_zzjgz);
            img_zzjgz.setImageBitmap(bit_zzjgz);
            new LoadTask().execute();
        } else if (picType == 4) {
            bit_shxy = getBitmap(uri_shxy);
            img_shxy.setImageBitmap(bit_shxy);
            new LoadTask().execute();
        } else if (picType == 5) {
            bit_frsfzzm = getBitmap(uri_frsfzzm);
            img_frsfzzm.setImageBitmap(bit_frsfzzm);
            new LoadTask().execute();
        } else if (picType == 6) {
            bit_frsfzfm = getBitmap(uri_frsfzfm);
            img_frsfzfm.setImageBitmap(bit_frsfzfm);
            new LoadTask().execute();
        } else if (picType == 7) {
            bit_shxxdcb = getBitmap(uri_shxxdcb);
            img_sfxxdcb.setImageBitmap(bit_shxxdcb);
            new LoadTask().execute();
        } else if (picType == 8) {
            bit_sqs = getBitmap(uri_sqs);
            img_sqs.setImageBitmap(bit_sqs);
            new LoadTask().execute();
        } else if (picType == 9) {
            bit_yhkzm = getBitmap(uri_yhkzm);
            img_yhkzm.setImageBitmap(bit_yhkzm);
            new LoadTask().execute();
        } else if (picType == 10) {
            bit_yhkfm = getBitmap(uri_yhkfm);
            img_yhkfm.setImageBitmap(bit_yhkfm);
            new LoadTask().execute();
        } else if (picType == 11) {
            bit_jsrsfzzm = getBitmap(uri_jsrsfzzm);
            img_jsrsfzzm.setImageBitmap(bit_jsrsfzzm);
            new LoadTask().execute();
        } else if (picType == 12) {
            bit_jsrsfzfm = getBitmap(uri_jsrsfzfm);
            img_jsrsfzfm.setImageBitmap(bit_jsrsfzfm);
            new LoadTask().execute();
        } else if (picType == 13) {
            bit_scsfz = getBitmap(uri_scsfz);
            img_scsfz.setImageBitmap(bit_scsfz);
            new LoadTask().execute();
        } else if (picType == 14) {
            bit_scyhk = getBitmap(uri_scyhk);
            img_scyhk.setImageBitmap(bit_scyhk);
            new LoadTask().execute();
        } else if (picType == 15) {
            bit_mtz = getBitmap(uri_mtz);
            img_mtz.setImageBitmap(bit_mtz);
            new LoadTask().execute();
        } else if (picType == 16) {
            bit_cjz = getBitmap(uri_cjz);
            img_cjz.setImageBitmap(bit_cjz);
            new LoadTask().execute();
        } else if (picType == 17) {
            bit_syt = getBitmap(uri_syt);
            img_syt.setImageBitmap(bit_syt);
            new LoadTask().execute();
        } else if (picType == 18) {
            bit_khxkz = getBitmap(uri_khxkz);
            img_kfxkz.setImageBitmap(bit_khxkz);
            new LoadTask().execute();
        }
    }

    private Bitmap getBitmap(Uri uri) {
        // Decodes the whole file through the content resolver. If an IOException occurs it is
        // printed and null is returned.
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(AKYLDYSMerchantRegisterActivity.this.getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Only passes through to the base class. The slot keeps its previous image, string and map
        // entry.
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        // A cancelled pick leaves picType, the image and map unchanged.
        super.takeCancel();
    }

    /**
     * Encodes the current slot's bitmap on a background thread. It stores the result as a Picture
     * in the activity's map under the slot key, with that slot's picture type code; for example,
     * picType 15 stores key str_mtz with code "26".
     */
    class LoadTask extends AsyncTask<String, Integer, HashMap<String, String>> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HashMap<String, String> doInBackground(String... strings) {
            // This local map is returned empty. The results go into the activity's map through the
            // qualified AKYLDYSMerchantRegisterActivity.this.map.
            HashMap<String, String> map = new HashMap<>();
            if (picType == 1) {
                str_yyzz = Bitmap2StrByBase64(bit_yyzz);
                // These key and code pairs must match the ones used when loading in
                // getQRCodeLinkageMerchantByMerId. Then a new photo replaces a loaded picture
                // under the same key and keeps the same code.
                AKYLDYSMerchantRegisterActivity.this.map.put("str_yyzz", new Picture("10", str_yyzz));
            } else if (picType == 2) {
                str_swdjz = Bitmap2StrByBase64(bit_swdjz);
                AKYLDYSMerchantRegisterActivity.this.map.put("str_swdjz", new Picture("11", str_swdjz));
            } else if (picType == 3) {
                str_zzjgz = Bitmap2StrByBase64(bit_zzjgz);
                AKYLDYSMerchantRegisterActivity.this.map.put("str_zzjgz", new Picture("12", str_zzjgz));
            } else if (picType == 4) {
                str_shxy = Bitmap2StrByBase64(bit_shxy);
                // The codes do not follow slot order: slot 4 uses "15", slots 5 and 6 use "13" and
                // "14", and slot 18 uses "18".
                AKYLDYSMerchantRegisterActivity.this.map.put("str_shxy", new Picture("15", str_shxy));
            } else if (picType == 5) {
                str_frsfzzm = Bitmap2StrByBase64(bit_frsfzzm);
                AKYLDYSMerchantRegisterActivity.this.map.put("str_frsfzzm", new Picture("13", str_frsfzzm));
            } else if (picType == 6) {
                str_frsfzfm = Bitmap2StrByBase64(bit_frsfzfm);
                AKYLDYSMerchantRegisterActivity.this.map.put("str_frsfzfm", new Picture("14", str_frsfzfm));
            } else if (picType == 7) {
                str_shxxdcb = Bitmap2StrByBase64(bit_shxxdcb);
                AKYLDYSMerchantRegisterActivity.this.map.put("str_shxxdcb", new Picture("16", str_shxxdcb));
            } else if (picType == 8) {
                str_sqs = Bitmap2StrByBase64(bit_sqs);
                AKYLDYSMerchantRegisterActivity.this.map.put("str_sqs", new Picture("17", str_sqs));
            } else if (picType == 9) {
                str_yhkzm = Bitmap2StrByBase64(bit_yhkzm);
                AKYLDYSMerchantRegisterActivity.this.map.put("str_yhkzm", new Picture("19", str_yhkzm));
            } else if (picType == 10) {
                str_yhkfm = Bitmap2StrByBase64(bit_yhkfm);
                AKYLDYSMerchantRegisterActivity.this.map.put("str_yhkfm", new Picture("20", str_yhkfm));
            } else if (picType == 11) {
                str_jsrsfzzm = Bitmap2StrByBase64(bit_jsrsfzzm);
                AKYLDYSMerchantRegisterActivity.this.map.put("str_jsrsfzzm", new Picture("21", str_jsrsfzzm));
            } else if (picType == 12) {
                str_jsrsfzfm = Bitmap2StrByBase64(bit_jsrsfzfm);
                AKYLDYSMerchantRegisterActivity.this.map.put("str_jsrsfzfm", new Picture("22", str_jsrsfzfm));
            } else if (picType == 13) {
                str_scsfz = Bitmap2StrByBase64(bit_scsfz);
                AKYLDYSMerchantRegisterActivity.this.map.put("str_scsfz", new Picture("23", str_scsfz));
            } else if (picType == 14) {
                str_scyhk = Bitmap2StrByBase64(bit_scyhk);
                AKYLDYSMerchantRegisterActivity.this.map.put("str_scyhk", new Picture("24", str_scyhk));
            } else if (picType == 15) {
                str_mtz = Bitmap2StrByBase64(bit_mtz);
                AKYLDYSMerchantRegisterActivity.this.map.put("str_mtz", new Picture("26", str_mtz));
            } else if (picType == 16) {
                str_cjz = Bitmap2StrByBase64(bit_cjz);
                AKYLDYSMerchantRegisterActivity.this.map.put("str_cjz", new Picture("27", str_cjz));
            } else if (picType == 17) {
                str_syt = Bitmap2StrByBase64(bit_syt);
                AKYLDYSMerchantRegisterActivity.this.map.put("str_syt", new Picture("28", str_syt));
            } else if (picType == 18) {
                str_khxkz = Bitmap2StrByBase64(bit_khxkz);
                AKYLDYSMerchantRegisterActivity.this.map.put("str_khxkz", new Picture("18", str_khxkz));
            }

            return map;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            String str = result.get("str");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the list that was tapped. The bank list moves the popup to the branch
        // step; the branch list completes the choice.
        switch (parent.getId()) {
            case R.id.lv_bank1:
                // getBankCode is joined with an empty string to make the String that branch
                // searches send.
                bankCode = nationalBankLists.get(position).getBankCode() + "";
                chosebankType = 1;
                tv_cancel_bank.setText("返回");
                et_bank_name.setHint("请输入支行名称");
                et_bank_name.setText("");
                lv_bank1.setVisibility(View.GONE);
                lv_bank2.setVisibility(View.VISIBLE);
                // Loads the branches of the tapped bank with an empty name, right after switching
                // the popup to the branch step.
                getNationalBankBranchesList("", bankCode);
                break;
            case R.id.lv_bank2:
                pop_bank.dismiss();
                String tx = nationalBankBranchesLists.get(position).getBranchesName() + "";//支行名称
                // openAccountBank takes the branch entry's bank code and bankLineNumber takes its
                // branch code. Submit requires both, and the label shows the branch name.
                openAccountBank = nationalBankBranchesLists.get(position).getBankCode();//开户行码
                openAccountBankName = nationalBankBranchesLists.get(position).getBankName();//开户行名称
                bankLineNumber = nationalBankBranchesLists.get(position).getBranchesCode();//联行号
                bankLineNumberName = nationalBankBranchesLists.get(position).getBranchesName();
                tv_open_bank_name.setText(tx);
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Registered on pop_bank in setting. It sets alpha back to 1.0 and reapplies the window
        // attributes to undo the dimming done when the popup opened.
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    //提交参数处理
    public String Bitmap2StrByBase64(Bitmap bit) {
        // Compresses to JPEG at quality 100. While the result is larger than the limit it lowers
        // quality by 10 and compresses again. For example, 1.5 MB at quality 100 and 900 KB at
        // quality 90 stops with the quality 90 bytes.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        int options = 100;
        byte[] bytes = bos.toByteArray();
        // Integer division: the loop continues only while the byte count is at least 1025 times
        // 1024, that is 1,049,600 bytes.
        while (bytes.length / 1024 > 1024) {
            bos.reset();
            options -= 10;
            // Once quality would drop below 0 the loop ends. bytes still holds the array from the
            // quality 0 pass, because toByteArray returned it before the reset.
            if (options < 0) {
                break;
            }
            bit.compress(Bitmap.CompressFormat.JPEG, options, bos);
            bytes = bos.toByteArray();
        }
        return Base64.encodeToString(bytes, 0);
    }

    //获取支行列表
    private void getNationalBankBranchesList(String branchesName, String bankCode) {
        // Posts the name filter and the bank code. A non-empty JSON array replaces the branch
        // list, an empty array clears it, and a network error or a body that is not a JSON array
        // leaves the list as it was.
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("branchesName", branchesName);
        params.put("bankCode", bankCode);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getNationalBankBranchesList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    // The body is parsed twice: once with org.json to check its length, then with
                    // fastjson into typed entries for the adapter.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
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
        }, params.getParams());
    }

    //获取开户银行列表
    private void getBankList(String bankName) {
        // Posts the typed bank name. The bank list is replaced, cleared or left unchanged under
        // the same rules as the branch search.
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("bankName", bankName);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getNationalBank.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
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
        }, params.getParams());
    }

    /**
     * 获取行业类型
     */
    private void getIndustryCategoryCode() {
        // Posts with no parameters. When code is "000" and industryCategoryCodes is non-empty it
        // appends the parsed entries to type5; nothing is cleared.
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getIndustryCategoryCode.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObjectres = new JSONObject(response);
                    // getJSONArray throws when the key is missing. The catch below prints the
                    // exception, and type5 stays as it was.
                    if ("000".equals(jsonObjectres.optString("code")) && jsonObjectres.getJSONArray("industryCategoryCodes").length() > 0) {
                        String industryCategoryCodes = jsonObjectres.optString("industryCategoryCodes");
                        type5.addAll(JSON.parseArray(industryCategoryCodes, IndustryCategoryCode.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }


    /**
     * 获取经营类别码
     */
    private void getBusinessCateGoryCode() {
        // Same pattern as the industry request, reading businessCategoryCode into type6 for picker
        // 6.
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getBusinessCateGoryCode.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObjectres = new JSONObject(response);
                    if ("000".equals(jsonObjectres.optString("code")) && jsonObjectres.getJSONArray("businessCategoryCode").length() > 0) {
                        String businessCategoryCode = jsonObjectres.optString("businessCategoryCode");
                        type6.addAll(JSON.parseArray(businessCategoryCode, BusinessCategoryCode.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    /**
     * 获取商户类别
     */
    private void getMccCode() {
        // Same pattern again, reading mccCodes into type7 for picker 7.
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getMccCode.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObjectres = new JSONObject(response);
                    if ("000".equals(jsonObjectres.optString("code")) && jsonObjectres.getJSONArray("mccCodes").length() > 0) {
                        String mccCodes = jsonObjectres.optString("mccCodes");
                        type7.addAll(JSON.parseArray(mccCodes, MccCode.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    /**
     * 添加商户聚合扫码信息
     */
    private void addQRCodeLinkageMerchant() {
        // Runs on the main thread through the handler after pictures is set. It sends each form
        // code with its display name, the area ids and names, the text fields, merId and merName.
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merchantName", merchantName);
        params.put("merchantShortName", merchantShortName);
        params.put("receiptName", receiptName);
        params.put("merchantType", merchantType);
        params.put("merchantProperty", merchantProperty);
        params.put("contactPersonal", contactPersonal);
        params.put("contactTelephone", contactTelephone);
        params.put("province", province);
        params.put("city", city);
        params.put("county", county);
        params.put("address", address);
        params.put("installAddress", installAddress);
        params.put("certificateType", certificateType);
        params.put("legalStand", legalStand);
        params.put("certificateNumber", certificateNumber);
        params.put("businessLicenseNumber", businessLicenseNumber);
        params.put("bankAccount", bankAccount);
        params.put("accountType", accountType);
        params.put("accountName", accountName);
        params.put("openAccountBank", openAccountBank);
        params.put("bankLineNumber", bankLineNumber);
        params.put("mcc", mcc);
        params.put("prosecutionCategoryCode", prosecutionCategoryCode);
        params.put("vocationTypeCode", vocationTypeCode);
        params.put("email", email);
        params.put("settlePersonalIDCardNumber", settlePersonalIDCardNumber);
        params.put("settlePersonalContactMode", settlePersonalContactMode);
        params.put("legalCertificateExpireTime", legalCertificateExpireTime);
        params.put("settlePersonalIDCardExpireTime", settlePersonalIDCardExpireTime);
        // pictures is the JSON array of Picture objects that the submit thread built from map.
        params.put("pictures", pictures);
        params.put("merId", merId);
        /**
         * 冗余
         */
        //商户类型
        params.put("merchantTypeName", merchantTypeName);
        //商户性质
        params.put("merchantPropertyName", merchantPropertyName);
        //省份
        params.put("provinceName", provinceName);
        //市
        params.put("cityName", cityName);
        //县
        params.put("countyName", countyName);
        //证件类型
        params.put("certificateTypeName", certificateTypeName);
        //账户类型
        params.put("accountTypeName", accountTypeName);
        //开户支行
        params.put("openAccountBankName", openAccountBankName);
        params.put("bankLineNumberName", bankLineNumberName);
        //商户类别
        params.put("mccName", mccName);
        //经营类别
        params.put("prosecutionCategoryName", prosecutionCategoryName);
        //行业类别
        params.put("vocationTypeName", vocationTypeName);
        /**
         * 冗余商户名称
         */
        params.put("merName", merName);
        // On code "000" it shows a success toast, sets the static flag ExampleApplication.isldysjj
        // to 1 and closes the activity. Any other code shows the server message and leaves the
        // form open; a network error only hides the progress dialog.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "addQRCodeLinkageMerchant.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                xProgressDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObjectres = new JSONObject(response);
                    String code = jsonObjectres.optString("code");
                    String message = jsonObjectres.optString("message");
                    xProgressDialog.dismiss();
                    if ("000".equals(code)) {
                        ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this,
                                "商户信息提交成功，请等待系统审核").show();
                        ExampleApplication.isldysjj = 1;
                        finish();
                    } else {
                        ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    /**
     * 修改商户聚合扫码信息
     */
    private void updateQRCodeLinkageMerchant() {
        // Sends the same parameters as the add request, plus the loaded record's id, to a
        // different endpoint.
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merchantName", merchantName);
        params.put("merchantShortName", merchantShortName);
        params.put("receiptName", receiptName);
        params.put("merchantType", merchantType);
        params.put("merchantProperty", merchantProperty);
        params.put("contactPersonal", contactPersonal);
        params.put("contactTelephone", contactTelephone);
        params.put("province", province);
        params.put("city", city);
        params.put("county", county);
        params.put("address", address);
        params.put("installAddress", installAddress);
        params.put("certificateType", certificateType);
        params.put("legalStand", legalStand);
        params.put("certificateNumber", certificateNumber);
        params.put("businessLicenseNumber", businessLicenseNumber);
        params.put("bankAccount", bankAccount);
        params.put("accountType", accountType);
        params.put("accountName", accountName);
        params.put("openAccountBank", openAccountBank);
        params.put("bankLineNumber", bankLineNumber);
        params.put("mcc", mcc);
        params.put("prosecutionCategoryCode", prosecutionCategoryCode);
        params.put("vocationTypeCode", vocationTypeCode);
        params.put("email", email);
        params.put("settlePersonalIDCardNumber", settlePersonalIDCardNumber);
        params.put("settlePersonalContactMode", settlePersonalContactMode);
        params.put("legalCertificateExpireTime", legalCertificateExpireTime);
        params.put("settlePersonalIDCardExpireTime", settlePersonalIDCardExpireTime);
        params.put("pictures", pictures);
        params.put("merId", merId);
        /**
         * 冗余
         */
        //商户类型
        params.put("merchantTypeName", merchantTypeName);
        //商户性质
        params.put("merchantPropertyName", merchantPropertyName);
        //省份
        params.put("provinceName", provinceName);
        //市
        params.put("cityName", cityName);
        //县
        params.put("countyName", countyName);
        //证件类型
        params.put("certificateTypeName", certificateTypeName);
        //账户类型
        params.put("accountTypeName", accountTypeName);
        //开户支行
        params.put("openAccountBankName", openAccountBankName);
        params.put("bankLineNumberName", bankLineNumberName);
        //商户类别
        params.put("mccName", mccName);
        //经营类别
        params.put("prosecutionCategoryName", prosecutionCategoryName);
        //行业类别
        params.put("vocationTypeName", vocationTypeName);
        /**
         * 冗余商户名称
         */
        params.put("merName", merName);
        // Needs qrCodeLinkageMerchant, which is set only by a successful load in
        // getQRCodeLinkageMerchantByMerId. That load runs only when optType is not 0; submit
        // stops earlier without it.
        params.put("id", qrCodeLinkageMerchant.getId() + "");//主键
        // Handles success, failure and network error the same way as the add request, with its own
        // success message.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "updateQRCodeLinkageMerchant.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                xProgressDialog.dismiss();

            }

            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes even when the body is not JSON.
                xProgressDialog.dismiss();
                try {
                    JSONObject jsonObjectres = new JSONObject(response);
                    String code = jsonObjectres.optString("code");
                    String message = jsonObjectres.optString("message");
                    if ("000".equals(code)) {
                        ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this,
                                "商户信息修改成功，请等待系统审核").show();
                        ExampleApplication.isldysjj = 1;
                        finish();
                    } else {
                        ToastUtils.getToastShowCenter(AKYLDYSMerchantRegisterActivity.this, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    /**
     * 获取商户聚合扫码信息
     */
    private void getQRCodeLinkageMerchantByMerId() {
        // Loads the record for merId. When mer is present it sets status, fills the views, puts
        // the stored picture addresses into map, and copies each code and name into the fields
        // that submit sends.
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", merId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getQRCodeLinkageMerchantByMerId.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObjectres = new JSONObject(response);
                    // optString returns "" when "mer" is missing. In that case status becomes "A",
                    // meaning no record exists, and submit stops with a message.
                    String mer = jsonObjectres.optString("mer");
                    // optString returns the nested mer object as text. That text is parsed twice:
                    // with org.json to read status, and with fastjson into QRCodeLinkageMerchant.
                    if (mer != null && !"".equals(mer)) {
                        JSONObject jsonObject = new JSONObject(mer);
                        status = jsonObject.optString("status");//（A未提交，0商户提交待审核,1审核中,2通过）
                        qrCodeLinkageMerchant = JSON.parseObject(mer, QRCodeLinkageMerchant.class);
                        tv_chose_merchant_type.setText(qrCodeLinkageMerchant.getMerchantTypeName());
                        tv_chose_merchant_xingzhi.setText(qrCodeLinkageMerchant.getMerchantPropertyName());
                        tv_chose_merchant_mcc.setText(qrCodeLinkageMerchant.getMccName());
                        tv_chose_jingying_code.setText(qrCodeLinkageMerchant.getProsecutionCategoryName());
                        tv_chose_hangye_code.setText(qrCodeLinkageMerchant.getVocationTypeName());

                        et_merchant_name.setText(qrCodeLinkageMerchant.getMerchantName());
                        et_merchant_shortname.setText(qrCodeLinkageMerchant.getMerchantShortName());
                        et_merchant_person.setText(qrCodeLinkageMerchant.getContactPersonal());
                        et_merchant_phone.setText(qrCodeLinkageMerchant.getContactTelephone());
                        et_merchant_ReceiptName.setText(qrCodeLinkageMerchant.getReceiptName());
                        // The area label is rebuilt from the stored names, separated by spaces
                        // like the picker's label.
                        tv_chose_erea.setText(qrCodeLinkageMerchant.getProvinceName() + " " + qrCodeLinkageMerchant.getCityName() + " " + qrCodeLinkageMerchant.getCountyName());
                        et_detail_address.setText(qrCodeLinkageMerchant.getAddress());
                        et_zhuangji_address.setText(qrCodeLinkageMerchant.getInstallAddress());
                        et_zhuangji_address.setText(qrCodeLinkageMerchant.getInstallAddress());
                        et_zhizhao_number.setText(qrCodeLinkageMerchant.getBusinessLicenseNumber());
                        et_zfaren_daibiao.setText(qrCodeLinkageMerchant.getLegalStand());
                        tv_zhengjain_type.setText(qrCodeLinkageMerchant.getCertificateTypeName());
                        et_zhengjian_number.setText(qrCodeLinkageMerchant.getCertificateNumber());
                        tv_farensfz_yxq.setText(qrCodeLinkageMerchant.getLegalCertificateExpireTime());

                        tv_choseaccount_type.setText(qrCodeLinkageMerchant.getAccountTypeName());
                        tv_open_bank_name.setText(qrCodeLinkageMerchant.getOpenAccountBankName());
                        et_bankAccount_no.setText(qrCodeLinkageMerchant.getBankAccount());
                        et_bankAccount_name.setText(qrCodeLinkageMerchant.getAccountName());
                        et_settle_certId.setText(qrCodeLinkageMerchant.getSettlePersonalIDCardNumber());
                        et_settle_phone.setText(qrCodeLinkageMerchant.getSettlePersonalContactMode());
                        et_settle_email.setText(qrCodeLinkageMerchant.getEmail());

                        tv_jiesuanrensfz_yxq.setText(qrCodeLinkageMerchant.getSettlePersonalIDCardExpireTime());

                        // pictures is read from the top level of the response, beside mer, not
                        // from inside it.
                        JSONArray pictures = jsonObjectres.getJSONArray("pictures");
                        for (int i = 0; i < pictures.length(); i++) {
                            JSONObject pictures_obj = pictures.getJSONObject(i);
                            String pictureType = pictures_obj.optString("pictureType");
                            String pictureAddress = pictures_obj.optString("pictureAddress");
                            // Each known type code loads the image from its address with memory
                            // and disk caching turned off. It puts a Picture holding the address,
                            // not Base64, under the same slot key that LoadTask uses, so a new
                            // photo for that slot replaces it.
                            if ("10".equals(pictureType)) {
                                //营业执照
                                Glide.with(AKYLDYSMerchantRegisterActivity.this)
                                        .load(pictureAddress).placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_yyzz);
                                map.put("str_yyzz", new Picture("10", pictureAddress));
                            }
                            if ("11".equals(pictureType)) {
                                //税务登记证
                                Glide.with(AKYLDYSMerchantRegisterActivity.this)
                                        .load(pictureAddress).placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_swdjz);
                                map.put("str_swdjz", new Picture("11", pictureAddress));
                            }
                            if ("12".equals(pictureType)) {
                                //组织机构证
                                Glide.with(AKYLDYSMerchantRegisterActivity.this)
                                        .load(pictureAddress).placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_zzjgz);
                                map.put("str_zzjgz", new Picture("12", pictureAddress));
                            }
                            if ("13".equals(pictureType)) {
                                //法人身份证正面
                                Glide.with(AKYLDYSMerchantRegisterActivity.this)
                                        .load(pictureAddress).placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_frsfzzm);
                                map.put("str_frsfzzm", new Picture("13", pictureAddress));
                            }
                            if ("14".equals(pictureType)) {
                                //法人身份证反面
                                Glide.with(AKYLDYSMerchantRegisterActivity.this)
                                        .load(pictureAddress).placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_frsfzfm);
                                map.put("str_frsfzfm", new Picture("14", pictureAddress));
                            }
                            if ("15".equals(pictureType)) {
                                //商户协议
                                Glide.with(AKYLDYSMerchantRegisterActivity.this)
                                        .load(pictureAddress).placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_shxy);
                                map.put("str_shxy", new Picture("15", pictureAddress));
                            }
                            if ("16".equals(pictureType)) {
                                //商户信息调查表
                                Glide.with(AKYLDYSMerchantRegisterActivity.this)
                                        .load(pictureAddress).placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_sfxxdcb);
                                map.put("str_shxxdcb", new Picture("16", pictureAddress));
                            }
                            if ("17".equals(pictureType)) {
                                //授权书
                                Glide.with(AKYLDYSMerchantRegisterActivity.this)
                                        .load(pictureAddress).placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_sqs);
                                map.put("str_sqs", new Picture("17", pictureAddress));
                            }
                            if ("18".equals(pictureType)) {
                                //开户许可证
                                Glide.with(AKYLDYSMerchantRegisterActivity.this)
                                        .load(pictureAddress).placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_kfxkz);
                                map.put("str_khxkz", new Picture("18", pictureAddress));
                            }
                            if ("19".equals(pictureType)) {
                                //银行卡正面
                                Glide.with(AKYLDYSMerchantRegisterActivity.this)
                                        .load(pictureAddress).placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_yhkzm);
                                map.put("str_yhkzm", new Picture("19", pictureAddress));
                            }
                            if ("20".equals(pictureType)) {
                                //银行卡反面
                                Glide.with(AKYLDYSMerchantRegisterActivity.this)
                                        .load(pictureAddress).placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_yhkfm);
                                map.put("str_yhkfm", new Picture("20", pictureAddress));
                            }
                            if ("21".equals(pictureType)) {
                                //结算人身份证正面
                                Glide.with(AKYLDYSMerchantRegisterActivity.this)
                                        .load(pictureAddress).placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_jsrsfzzm);
                                map.put("str_jsrsfzzm", new Picture("21", pictureAddress));
                            }
                            if ("22".equals(pictureType)) {
                                //结算人身份证反面
                                Glide.with(AKYLDYSMerchantRegisterActivity.this)
                                        .load(pictureAddress).placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_jsrsfzfm);
                                map.put("str_jsrsfzfm", new Picture("22", pictureAddress));
                            }
                            if ("23".equals(pictureType)) {
                                //手持身份证
                                Glide.with(AKYLDYSMerchantRegisterActivity.this)
                                        .load(pictureAddress).placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_scsfz);
                                map.put("str_scsfz", new Picture("23", pictureAddress));
                            }
                            if ("24".equals(pictureType)) {
                                //手持银行卡照
                                Glide.with(AKYLDYSMerchantRegisterActivity.this)
                                        .load(pictureAddress).placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_scyhk);
                                map.put("str_scyhk", new Picture("24", pictureAddress));
                            }
                            if ("25".equals(pictureType)) {
                            }
                            if ("26".equals(pictureType)) {
                                //门头照
                                Glide.with(AKYLDYSMerchantRegisterActivity.this)
                                        .load(pictureAddress).placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_mtz);
                                map.put("str_mtz", new Picture("26", pictureAddress));
                            }
                            if ("27".equals(pictureType)) {
                                //场景照
                                Glide.with(AKYLDYSMerchantRegisterActivity.this)
                                        .load(pictureAddress).placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_cjz);
                                map.put("str_cjz", new Picture("27", pictureAddress));
                            }
                            if ("28".equals(pictureType)) {
                                //收银台
                                Glide.with(AKYLDYSMerchantRegisterActivity.this)
                                        .load(pictureAddress).placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_syt);
                                map.put("str_syt", new Picture("28", pictureAddress));
                            }
                            if ("99".equals(pictureType)) {
                                //其他照片
                            }
                        }

                        // Codes and names are copied into the fields here. Submit sends these
                        // loaded values unless a picker or the bank search changes them.
                        merchantType = qrCodeLinkageMerchant.getMerchantType();//商户类型
                        merchantProperty = qrCodeLinkageMerchant.getMerchantProperty();//商户性质
                        province = qrCodeLinkageMerchant.getProvince();//省
                        city = qrCodeLinkageMerchant.getCity();//市
                        county = qrCodeLinkageMerchant.getCounty();//县
                        certificateType = qrCodeLinkageMerchant.getCertificateType();//证件类型
                        accountType = qrCodeLinkageMerchant.getAccountType();//账户类型
                        openAccountBank = qrCodeLinkageMerchant.getOpenAccountBank();//开户支行
                        bankLineNumber = qrCodeLinkageMerchant.getBankLineNumber();//银行联行号
                        mcc = qrCodeLinkageMerchant.getMcc();//商户类别
                        prosecutionCategoryCode = qrCodeLinkageMerchant.getProsecutionCategoryCode();//经营类别码
                        vocationTypeCode = qrCodeLinkageMerchant.getVocationTypeCode();//行业类型码
                        legalCertificateExpireTime = qrCodeLinkageMerchant.getLegalCertificateExpireTime();//法人到期时间
                        settlePersonalIDCardExpireTime = qrCodeLinkageMerchant.getSettlePersonalIDCardExpireTime();//身份证到期时间
                        //商户类型
                        merchantTypeName = qrCodeLinkageMerchant.getMerchantTypeName();
                        //商户性质
                        merchantPropertyName = qrCodeLinkageMerchant.getMerchantPropertyName();
                        //省份
                        provinceName = qrCodeLinkageMerchant.getProvinceName();
                        //市
                        cityName = qrCodeLinkageMerchant.getCityName();
                        //县
                        countyName = qrCodeLinkageMerchant.getCountyName();
                        //证件类型
                        certificateTypeName = qrCodeLinkageMerchant.getCertificateTypeName();
                        //账户类型
                        accountTypeName = qrCodeLinkageMerchant.getAccountTypeName();
                        //开户支行
                        openAccountBankName = qrCodeLinkageMerchant.getOpenAccountBankName();//开户支行名称
                        bankLineNumberName = qrCodeLinkageMerchant.getBankLineNumberName();//银行联行号名称
                        //商户类别
                        mccName = qrCodeLinkageMerchant.getMccName();
                        //经营类别
                        prosecutionCategoryName = qrCodeLinkageMerchant.getProsecutionCategoryName();
                        //行业类别
                        vocationTypeName = qrCodeLinkageMerchant.getVocationTypeName();
                    } else {
                        status = "A";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }
}
