/*
 * Runs a merchant registration form that either creates a new merchant or edits one loaded from
 * the server, chosen by the optType intent extra. Text inputs, option pickers, an area picker,
 * date pickers and a two-stage bank and branch search popup fill plain String fields. Up to 18
 * photo slots are captured or picked through TakePhoto, shown, and Base64-encoded into a map keyed
 * by slot. On submit, onClick checks the fields by merchant type and account type, a background
 * thread turns the map into a JSON pictures string, and a Handler message on the main thread posts
 * the add or update request, whose success opens LDYSMerchantRegisterActivity1.
 */
package cn.elrefen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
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
 * The activity is its own listener in three roles: clicks on every tappable view, item taps on
 * both bank lists, and dismissal of the bank popup. onClick and onItemClick therefore switch on
 * view ids. Extending TakePhotoActivity supplies getTakePhoto and the takeSuccess, takeFail and
 * takeCancel callbacks that every camera or gallery request ends in.
 */
public class LDYSMerchantRegisterActivity extends TakePhotoActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener
{
    /**
     * Holds the activity window's attributes, read once in initData. Opening the bank popup sets
     * alpha to 0.4 and onDismiss sets it back to 1. Each change is written back with
     * setAttributes, because changing this object alone does not change the window.
     */
    private WindowManager.LayoutParams lp;
    /**
     * popView is the content of the photo source popup, with capture, gallery and exit buttons.
     * parentView is a second, separate inflation of the activity layout, passed as the parent to
     * showAtLocation for both popups.
     */
    private View popView;
    private View parentView;
    /**
     * The photo source popup. Every path out of it calls dismiss before anything else runs, so it
     * is closed before the camera or gallery opens.
     */
    private PopupWindow popWindow;
    /**
     * Reused for each start of LDYSMerchantRegisterActivity1 after an add or update succeeds.
     */
    private Intent intent;
    private SharedPreferences sharedPreferences;
    /**
     * Built once in initData and reused for every submit. It is shown just before the background
     * thread starts, and it is dismissed in both the error and the response callbacks of add and
     * update. A submit that fails a check returns before the dialog is shown.
     */
    private XProgressDialog xProgressDialog;

    /**
     * takePhoto comes from the base class in initData and receives both capture and gallery
     * requests.
     */
    private TakePhoto takePhoto;
    /**
     * Stored by invoke only while a permission answer is pending. onRequestPermissionsResult hands
     * it back to the library so the paused request can go on once the user answers.
     */
    private InvokeParam invokeParam;

    /**
     * Slot numbers 1 to 18 in these comments are the values picType takes for each photo. The URI
     * is replaced by a fresh file on every pick. takeSuccess decodes whichever file the slot's URI
     * points to at that moment.
     */
    private Uri uri_yyzz;/**1营业执照*/
    private Uri uri_swdjz;/**2税务登记证*/
    private Uri uri_zzjgz;/**3组织机构证*/
    private Uri uri_shxy;/**4商户协议(小微)*/
    private Uri uri_frsfzzm;/**5法人身份证正面*/
    private Uri uri_frsfzfm;/**6法人身份证反面*/
    private Uri uri_shxxdcb;/**7商户信息登记表（小微）*/
    private Uri uri_sqs;/**8授权书*/
    private Uri uri_yhkzm;/**9银行卡正面*/
    private Uri uri_yhkfm;/**10银行卡反面*/
    private Uri uri_jsrsfzzm;/**11结算人身份证正面*/
    private Uri uri_jsrsfzfm;/**12结算人身份证反面*/
    private Uri uri_scsfz;/**13手持身份证*/
    private Uri uri_scyhk;/**14手持银行卡*/
    private Uri uri_mtz;/**15门头照*/
    private Uri uri_cjz;/**16场景照*/
    private Uri uri_syt;/**17收银台照*/
    private Uri uri_khxkz;/**18开户许可证*/

    /**
     * The bitmap decoded from the last pick of each slot. takeSuccess sets it and LoadTask reads
     * it on a worker thread for encoding. A failed decode leaves null here.
     */
    private Bitmap bit_yyzz;/**1营业执照*/
    private Bitmap bit_swdjz;/**2税务登记证*/
    private Bitmap bit_zzjgz;/**3组织机构证*/
    private Bitmap bit_shxy;/**4商户协议(小微)*/
    private Bitmap bit_frsfzzm;/**5法人身份证正面*/
    private Bitmap bit_frsfzfm;/**6法人身份证反面*/
    private Bitmap bit_shxxdcb;/**7商户信息登记表（小微）*/
    private Bitmap bit_sqs;/**8授权书*/
    private Bitmap bit_yhkzm;/**9银行卡正面*/
    private Bitmap bit_yhkfm;/**10银行卡反面*/
    private Bitmap bit_jsrsfzzm;/**11结算人身份证正面*/
    private Bitmap bit_jsrsfzfm;/**12结算人身份证反面*/
    private Bitmap bit_scsfz;/**13手持身份证*/
    private Bitmap bit_scyhk;/**14手持银行卡*/
    private Bitmap bit_mtz;/**15门头照*/
    private Bitmap bit_cjz;/**16场景照*/
    private Bitmap bit_syt;/**17收银台照*/
    private Bitmap bit_khxkz;/**18开户许可证*/

    /**
     * For each slot this holds either Base64 JPEG text from a local pick or, after an existing
     * merchant is loaded, the picture address from the server. Submit only checks that the needed
     * slots are non-empty, so a loaded address counts as present.
     */
    private String str_yyzz;/**1营业执照*/
    private String str_swdjz;/**2税务登记证*/
    private String str_zzjgz;/**3组织机构证*/
    private String str_shxy;/**4商户协议(小微)*/
    private String str_frsfzzm;/**5法人身份证正面*/
    private String str_frsfzfm;/**6法人身份证反面*/
    private String str_shxxdcb;/**7商户信息登记表（小微）*/
    private String str_sqs;/**8授权书*/
    private String str_yhkzm;/**9银行卡正面*/
    private String str_yhkfm;/**10银行卡反面*/
    private String str_jsrsfzzm;/**11结算人身份证正面*/
    private String str_jsrsfzfm;/**12结算人身份证反面*/
    private String str_scsfz;/**13手持身份证*/
    private String str_scyhk;/**14手持银行卡*/
    private String str_mtz;/**15门头照*/
    private String str_cjz;/**16场景照*/
    private String str_syt;/**17收银台照*/
    private String str_khxkz;/**18开户许可证*/

    /**
     * The three buttons and the outer area of the photo source popup. All four are routed to
     * onClick.
     */
    private Button mUserIconPhoteGraph;
    private Button mUserIconPhote;
    private Button mUserIconExit;
    private LinearLayout ll_dismiss;

    /**
     * Rows that setVisible and hiddenView show or hide. The four rows without _pic are shown only
     * for merchant types 0 and 2. Each _pic row wraps one photo slot.
     */
    private LinearLayout ll_yyzz_pic;
    private LinearLayout ll_yyzz_code;
    private LinearLayout ll_yyzz_startTime;
    private LinearLayout ll_yyzz_endTime;
    private LinearLayout ll_zhanghu_type;
    private LinearLayout ll_swdjz_pic;
    private LinearLayout ll_zzjg_pic;
    private LinearLayout ll_sfxy_pic;
    private LinearLayout ll_frsfzz_pic;
    private LinearLayout ll_frsfzf_pic;
    private LinearLayout ll_sfxxdcb_pic;
    private LinearLayout ll_sqs_pic;
    private LinearLayout ll_yhkz_pic;
    private LinearLayout ll_yhkf_pic;
    private LinearLayout ll_jsrsfzz_pic;
    private LinearLayout ll_jsrsfzf_pic;
    private LinearLayout ll_scsfz_pic;
    private LinearLayout ll_scyhk_pic;
    private LinearLayout ll_mtz_pic;
    private LinearLayout ll_cjz_pic;
    private LinearLayout ll_syt_pic;
    private LinearLayout ll_khxkz_pic;


    /**
     * Tapping one of these opens the photo source popup for its slot through showChosePicType.
     * takeSuccess and the detail load draw into them. img_kfxkz belongs to slot 18.
     */
    private ImageView img_yyzz;
    private ImageView img_swdjz;
    private ImageView img_zzjgz;
    private ImageView img_shxy;
    private ImageView img_frsfzzm;
    private ImageView img_frsfzfm;
    private ImageView img_sfxxdcb;
    private ImageView img_sqs;
    private ImageView img_yhkzm;
    private ImageView img_yhkfm;
    private ImageView img_jsrsfzzm;
    private ImageView img_jsrsfzfm;
    private ImageView img_scsfz;
    private ImageView img_scyhk;
    private ImageView img_mtz;
    private ImageView img_cjz;
    private ImageView img_syt;
    private ImageView img_kfxkz;



    /**
     * Starts from the optType extra. A successful add sets it to 1, so a later submit on the same
     * screen goes to update instead of creating a second merchant.
     */
    private int optType = 0;/**操作类型  0进件操作（添加） 1商户详情操作（修改）*/
    /**
     * Display names of the chosen area. They are sent with the add and update parameters, and the
     * detail load fills them from the server record.
     */
    private String provinceName = "";
    private String cityName = "";
    private String countyName = "";
    /**
     * Built by showPickerView. area_ids is the province, city and county ids joined by commas. tx
     * is their names joined by spaces and is the text shown on tv_chose_erea.
     */
    private String area_ids = "";
    private String tx = "";
    /**
     * The single picker that initCustomOptionPicker reuses. Each call replaces it. The finish and
     * cancel buttons inside the custom layout reach the newest picker through this field.
     */
    private OptionsPickerView pvCustomOptions;
    /**
     * type1 to type4 hold the fixed code and label pairs added in initData. type5 to type7 start
     * empty and are appended to by the three code lookups started in onCreate, so those three
     * pickers have nothing to show until the server answers.
     */
    private ArrayList<BeanOther> type1 = new ArrayList<>();
    private ArrayList<BeanOther> type2 = new ArrayList<>();
    private ArrayList<BeanOther> type3 = new ArrayList<>();
    private ArrayList<BeanOther> type4 = new ArrayList<>();
    private ArrayList<IndustryCategoryCode> type5 = new ArrayList<>();
    private ArrayList<BusinessCategoryCode> type6 = new ArrayList<>();
    private ArrayList<MccCode> type7 = new ArrayList<>();

    /**
     * The slot being photographed, 1 to 18, or -1 before any image is tapped. The capture and
     * gallery branches, takeSuccess and LoadTask all read this shared field; none of them is
     * passed the slot.
     */
    private int picType = -1;

    /**
     * A helper built around a popup and its content view. It is built first for the photo popup
     * and then for the bank popup, and the field keeps the second one.
     */
    private PopWindowUtil popUtil;
    /**
     * The bank search popup. et_bank_name holds the search text, lv_bank1 lists banks and lv_bank2
     * lists the branches of the chosen bank; only one of the two lists is visible at a time.
     */
    private PopupWindow pop_bank;
    private View choseBANKView;
    private LinearLayout ll_dis_bank;
    private TextView tv_cancel_bank;
    private EditText et_bank_name;
    private TextView tv_sure_bank;
    private ListView lv_bank1;
    private ListView lv_bank2;

    /**
     * The stage of the bank popup. At 0 the sure button searches banks and cancel closes the
     * popup. At 1 the sure button searches branches of bankCode and cancel goes back to stage 0.
     */
    private int chosebankType = 0;/**0开户行 1支行*/
    /**
     * Set from the tapped row of lv_bank1 and sent with every branch search until another bank is
     * chosen.
     */
    private String bankCode = "";/**一级行行号（选择开户支行时需要）*/
    /**
     * These code fields are filled by the pickers, the area picker, the bank popup or the detail
     * load. Submit will not send while any required one is empty. The matching name fields further
     * down are sent next to them.
     */
    private String merchantType = "";/**商户类型*/
    private String merchantProperty = "";/**商户性质*/
    private String mcc = "";/**MCC码*/
    private String prosecutionCategoryCode = "";/**经营类目*/
    private String vocationTypeCode = "";/**行业类型*/
    private String certificateType = "";/**证件类型*/
    private String accountType = "";/**账户类型*/
    private String province = "";/**省ID*/
    private String city = "";/**市ID*/
    private String county = "";/**县ID*/
    /**
     * The date fields are written by the date picker callback as yyyy-MM-dd text, or by the detail
     * load as the server returned them.
     */
    private String legalCertificateExpireTime = "";/**法人证件到期时间*/
    private String settlePersonalIDCardExpireTime = "";/**结算人证件到期时间*/
    private String legalCertificateBeginTime = "";
    private String settlePersonalIDCardBeginTime = "";
    private String businessLicenseBeginTime = "";
    private String businessLicenseExpireTime = "";
    /**
     * The text fields are copied from their EditTexts and trimmed on each submit, so text typed
     * after the detail load replaces the loaded values.
     */
    private String merchantName = "";/**商户名称*/
    private String merchantShortName = "";/**商户简称*/
    private String receiptName = "";/**小票抬头*/
    private String contactPersonal = "";/**联系人*/
    private String contactTelephone = "";/**联系电话*/
    private String address = "";/**详细地址*/
    private String installAddress = "";/**装机地址*/
    private String legalStand = "";/**法人代表*/
    private String certificateNumber = "";/**证件号码*/
    private String businessLicenseNumber = "";/**营业执照编号*/
    private String bankAccount = "";/**银行帐号*/
    /**
     * openAccountBank, bankLineNumber and bankLineNumberName are all set from the same branch row
     * tapped in lv_bank2.
     */
    private String openAccountBank = "";/**开户支行码*/
    private String bankLineNumber = "";/**开户支行编码*/
    private String bankLineNumberName = "";/**开户支行名称*/
    private String accountName = "";/**账户名称*/
    private String email = "";/**邮箱*/
    private String settlePersonalIDCardNumber = "";/**结算人证件号码*/
    private String settlePersonalContactMode = "";/**结算人联系方式*/
    /**
     * JSON array text of Picture objects. The submit thread rebuilds it from map just before the
     * request is posted.
     */
    private String pictures = "";/**照片*/
    /**
     * merId and merName are read from the preferences in initData. getPicUri uses merId as the
     * file name prefix, and both values go into the add and update parameters.
     */
    private String merId;
    private String merName;

    /**
     * map holds at most one Picture per slot, keyed by the str_ field name, so picking a slot
     * again or loading it from the server replaces the earlier entry. pictureList is the list copy
     * made for serialization. Because map is a HashMap, the order of pictures in the JSON is not
     * fixed.
     */
    private List<Picture> pictureList = new ArrayList<>();
    private Map<String, Picture> map = new HashMap<>();

    /**
     * Backing lists of the two bank ListViews. The search callbacks clear and refill these same
     * list objects in place, so the adapters built on them in initData keep showing current data.
     */
    private List<NationalBankList> nationalBankLists;
    private CommonAdapter<NationalBankList> nationalBankListCommonAdapter;
    private List<NationalBankBranchesList> nationalBankBranchesLists;
    private CommonAdapter<NationalBankBranchesList> nationalBankBranchesListCommonAdapter;

    private Button btn_comite;
    /**
     * The merchant being edited. It is set from the detail response, or with only id and ygid
     * after a successful add. Its id and ygid are what update sends.
     */
    private QRCodeLinkageMerchant qrCodeLinkageMerchant;

    /**
     * Fetched only when the keyboard is open after a bank search, in order to hide it.
     */
    private InputMethodManager imm;

    /**
     * Display names sent with the codes. The pickers, the bank popup and the detail load set them.
     * The area names are kept in provinceName, cityName and countyName.
     */
    private String merchantTypeName = "";/**商户类型*/
    private String merchantPropertyName = "";/**商户性质*/
    private String certificateTypeName = "";/**证件类型*/
    private String accountTypeName = "";/**账户类型*/
    private String openAccountBankName = "";/**开户银行是*/
    private String mccName = "";/**MCC码*/
    private String prosecutionCategoryName = "";/**经营类目*/
    private String vocationTypeName = "";/**行业类型*/

    /**
     * Opens the same preferences file as sharedPreferences. initData reads merId through both, and
     * merName only through this one.
     */
    private SharedPreferences sp;

    /**
     * Built during field initialisation on the main thread, where Android constructs activities,
     * so handleMessage runs there. The submit thread sends what 0 once pictures is ready, and the
     * network request then starts from here.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // What 0 chooses the request by reading optType at send time: 0 posts a new merchant,
            // and any other value updates qrCodeLinkageMerchant.
            switch (msg.what){
                case 0:
                    if(optType == 0){
                        addQRCodeLinkageMerchant();
                    }else{
                        updateQRCodeLinkageMerchant();
                    }
                    break;
            }
        }
    };


    /**
     * The order matters. initData reads the intent and builds the adapters, initView finds the
     * views, and setting needs both of them to attach listeners and adapters. The three code
     * lookups run last and fill type5 to type7 whenever their responses arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ldys_jj);
        initData();
        initView();
        setting();
        getIndustryCategoryCode();
        getBusinessCateGoryCode();
        getMccCode();
    }


    private void initData(){
        // The progress dialog is built once here and reused for every submit.
        xProgressDialog = ToastUtils.getXProgressDialog(LDYSMerchantRegisterActivity.this,"正在提交资料，图片上传比较大，请稍后...",1);
        // Missing extras leave optType at 0 and mid, merchantType and accountType at null. setting
        // and the submit checks test for null before they use these values.
        optType = getIntent().getIntExtra("optType",0);
        mid = getIntent().getStringExtra("mid");
        merchantType = getIntent().getStringExtra("merchantType");
        accountType = getIntent().getStringExtra("accountType");
        sp = getSharedPreferences("akypos", MODE_PRIVATE);
        // Both values fall back to empty text when nothing is stored under their keys.
        merId = sp.getString("merId", "");
        merName = sp.getString("merName", "");

        // lp is read here, before any popup can open, because the bank popup and onDismiss both
        // change it.
        lp = getWindow().getAttributes();
        takePhoto = getTakePhoto();
        sharedPreferences = getSharedPreferences("akypos",MODE_PRIVATE);
        merId = sharedPreferences.getString("merId","");

        // The fixed picker choices, each a code and a label. The code goes into the request, and
        // the label is both shown and sent as the matching name. type1's codes 0, 1 and 2 are the
        // merchant types that setVisible and the submit checks branch on; type4's codes are the
        // account types they compare.
        type1.add(new BeanOther("0", "企业"));
        type1.add(new BeanOther("1", "自然人"));
        type1.add(new BeanOther("2", "个体商户"));

        type2.add(new BeanOther("1", "普通商户"));
        type2.add(new BeanOther("2", "小微商户"));

        type3.add(new BeanOther("1", "身份证"));
        type3.add(new BeanOther("99", "其他证件"));

        type4.add(new BeanOther("0", "对公"));
        type4.add(new BeanOther("1", "法人"));
        type4.add(new BeanOther("2", "股东"));

        nationalBankLists = new ArrayList<>();
        nationalBankBranchesLists = new ArrayList<>();
        // Both adapters draw one TextView per row from item_textview: bank names in the first list
        // and branch names in the second. They keep the list objects created just above, which the
        // search callbacks later refill.
        nationalBankListCommonAdapter = new CommonAdapter<NationalBankList>(this, nationalBankLists, R.layout.item_textview) {
            @Override
            public void convert(ViewHolder holder, NationalBankList nationalBankList)
            {
                holder.setText(R.id.tv_p, nationalBankList.getBankName());
            }
        };
        nationalBankBranchesListCommonAdapter = new CommonAdapter<NationalBankBranchesList>(this, nationalBankBranchesLists, R.layout.item_textview) {
            @Override
            public void convert(ViewHolder holder, NationalBankBranchesList nationalBankBranchesList)
            {
                holder.setText(R.id.tv_p, nationalBankBranchesList.getBranchesName());
            }
        };

    }


    /**
     * Looks up every form and popup view by id. It must run before setting, which attaches
     * listeners to these fields.
     */
    private void initView(){

        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_chose_erea = (TextView)findViewById(R.id.tv_chose_erea);
        tv_chose_merchant_type = (TextView)findViewById(R.id.tv_chose_merchant_type);
        tv_chose_merchant_xingzhi = (TextView)findViewById(R.id.tv_chose_merchant_xingzhi);
        tv_zhengjain_type = (TextView)findViewById(R.id.tv_zhengjain_type);
        tv_choseaccount_type = (TextView)findViewById(R.id.tv_choseaccount_type);
        tv_farensfz_yxq = (TextView)findViewById(R.id.tv_farensfz_yxq);
        tv_jiesuanrensfz_yxq = (TextView)findViewById(R.id.tv_jiesuanrensfz_yxq);
        tv_open_bank_name = (TextView)findViewById(R.id.tv_open_bank_name);
        tv_chose_jingying_code = (TextView)findViewById(R.id.tv_chose_jingying_code);
        tv_chose_hangye_code = (TextView)findViewById(R.id.tv_chose_hangye_code);
        tv_chose_merchant_mcc = (TextView)findViewById(R.id.tv_chose_merchant_mcc);
        tv_title = (TextView)findViewById(R.id.tv_title);
        ll_yyzz_code = (LinearLayout)findViewById(R.id.ll_yyzz_code);
        ll_yyzz_startTime = (LinearLayout)findViewById(R.id.ll_yyzz_startTime);
        ll_yyzz_endTime = (LinearLayout)findViewById(R.id.ll_yyzz_endTime);
        ll_zhanghu_type = (LinearLayout)findViewById(R.id.ll_zhanghu_type);
        ll_yyzz_pic = (LinearLayout)findViewById(R.id.ll_yyzz_pic);
        ll_swdjz_pic = (LinearLayout)findViewById(R.id.ll_swdjz_pic);
        ll_zzjg_pic = (LinearLayout)findViewById(R.id.ll_zzjg_pic);
        ll_sfxy_pic = (LinearLayout)findViewById(R.id.ll_sfxy_pic);
        ll_frsfzz_pic = (LinearLayout)findViewById(R.id.ll_frsfzz_pic);
        ll_frsfzf_pic = (LinearLayout)findViewById(R.id.ll_frsfzf_pic);
        ll_sfxxdcb_pic = (LinearLayout)findViewById(R.id.ll_sfxxdcb_pic);
        ll_sqs_pic = (LinearLayout)findViewById(R.id.ll_sqs_pic);
        ll_yhkz_pic = (LinearLayout)findViewById(R.id.ll_yhkz_pic);
        ll_yhkf_pic = (LinearLayout)findViewById(R.id.ll_yhkf_pic);
        ll_jsrsfzz_pic = (LinearLayout)findViewById(R.id.ll_jsrsfzz_pic);
        ll_jsrsfzf_pic = (LinearLayout)findViewById(R.id.ll_jsrsfzf_pic);
        ll_scsfz_pic = (LinearLayout)findViewById(R.id.ll_scsfz_pic);
        ll_scyhk_pic = (LinearLayout)findViewById(R.id.ll_scyhk_pic);
        ll_mtz_pic = (LinearLayout)findViewById(R.id.ll_mtz_pic);
        ll_cjz_pic = (LinearLayout)findViewById(R.id.ll_cjz_pic);
        ll_syt_pic = (LinearLayout)findViewById(R.id.ll_syt_pic);
        ll_khxkz_pic = (LinearLayout)findViewById(R.id.ll_khxkz_pic);


        et_merchant_name = (EditText)findViewById(R.id.et_merchant_name);
        et_merchant_shortname = (EditText)findViewById(R.id.et_merchant_shortname);
        et_merchant_person = (EditText)findViewById(R.id.et_merchant_person);
        et_merchant_phone = (EditText)findViewById(R.id.et_merchant_phone);
        et_merchant_ReceiptName = (EditText)findViewById(R.id.et_merchant_ReceiptName);
        et_detail_address = (EditText)findViewById(R.id.et_detail_address);
        et_zhuangji_address = (EditText)findViewById(R.id.et_zhuangji_address);
        et_zhizhao_number = (EditText)findViewById(R.id.et_zhizhao_number);
        et_zfaren_daibiao = (EditText)findViewById(R.id.et_zfaren_daibiao);
        et_zhengjian_number = (EditText)findViewById(R.id.et_zhengjian_number);
        et_bankAccount_no = (EditText)findViewById(R.id.et_bankAccount_no);
        et_bankAccount_name = (EditText)findViewById(R.id.et_bankAccount_name);
        et_settle_certId = (EditText)findViewById(R.id.et_settle_certId);
        et_settle_phone = (EditText)findViewById(R.id.et_settle_phone);
        et_settle_email = (EditText)findViewById(R.id.et_settle_email);
        btn_comite = (Button)findViewById(R.id.btn_comite);

        tv_farensfz_ksyxq = (TextView)findViewById(R.id.tv_farensfz_ksyxq);
        tv_jiesuanrensfz_ksyxq = (TextView)findViewById(R.id.tv_jiesuanrensfz_ksyxq);
        tv_yyzz_ksyxq = (TextView)findViewById(R.id.tv_yyzz_ksyxq);
        tv_yyzz_jsyxq = (TextView)findViewById(R.id.tv_yyzz_jsyxq);

        img_yyzz = (ImageView)findViewById(R.id.img_yyzz);
        img_swdjz = (ImageView)findViewById(R.id.img_swdjz);
        img_zzjgz = (ImageView)findViewById(R.id.img_zzjgz);
        img_shxy = (ImageView)findViewById(R.id.img_shxy);
        img_frsfzzm = (ImageView)findViewById(R.id.img_frsfzzm);
        img_frsfzfm = (ImageView)findViewById(R.id.img_frsfzfm);
        img_sfxxdcb = (ImageView)findViewById(R.id.img_sfxxdcb);
        img_sqs = (ImageView)findViewById(R.id.img_sqs);
        img_yhkzm = (ImageView)findViewById(R.id.img_yhkzm);
        img_yhkfm = (ImageView)findViewById(R.id.img_yhkfm);
        img_jsrsfzzm = (ImageView)findViewById(R.id.img_jsrsfzzm);
        img_jsrsfzfm = (ImageView)findViewById(R.id.img_jsrsfzfm);
        img_scsfz = (ImageView)findViewById(R.id.img_scsfz);
        img_scyhk = (ImageView)findViewById(R.id.img_scyhk);
        img_mtz = (ImageView)findViewById(R.id.img_mtz);
        img_cjz = (ImageView)findViewById(R.id.img_cjz);
        img_syt = (ImageView)findViewById(R.id.img_syt);
        img_kfxkz = (ImageView)findViewById(R.id.img_kfxkz);

        // The photo popup and the bank popup each get their own PopupWindow and content view.
        // Their buttons and lists are looked up inside those inflated views, not in the activity
        // layout.
        popWindow = new PopupWindow(this);
        popView = getLayoutInflater().inflate(R.layout.upload_usericon_dialog,null);
        parentView = LayoutInflater.from(this).inflate(R.layout.activity_ldys_jj,null);
        mUserIconPhoteGraph = (Button) popView.findViewById(R.id.usericon_pw_photograph);
        mUserIconPhote = (Button) popView.findViewById(R.id.usericon_pw_photo);
        mUserIconExit = (Button) popView.findViewById(R.id.usericon_pw_exit);
        ll_dismiss=(LinearLayout)popView.findViewById(R.id.ll_dismiss);

        popUtil = new PopWindowUtil(this,popWindow,popView,0);

        pop_bank = new PopupWindow(this);
        choseBANKView = LayoutInflater.from(this).inflate(R.layout.pop_search_bank,null);
        popUtil = new PopWindowUtil(this,pop_bank,choseBANKView,0);
        ll_dis_bank = (LinearLayout)choseBANKView.findViewById(R.id.ll_dis_bank);
        tv_cancel_bank = (TextView)choseBANKView.findViewById(R.id.tv_cancel_bank);
        et_bank_name = (EditText)choseBANKView.findViewById(R.id.et_bank_name);
        tv_sure_bank = (TextView)choseBANKView.findViewById(R.id.tv_sure_bank);
        lv_bank1 = (ListView)choseBANKView.findViewById(R.id.lv_bank1);
        lv_bank2 = (ListView)choseBANKView.findViewById(R.id.lv_bank2);
    }

    /**
     * Views of the main form. initView finds them, and in update mode the detail load fills them.
     */
    private TextView tv_back;
    private TextView tv_title;
    private EditText et_merchant_name;
    private EditText et_merchant_shortname;
    private EditText et_merchant_ReceiptName;
    private EditText et_merchant_person;
    private EditText et_merchant_phone;
    private TextView tv_chose_erea;
    private EditText et_detail_address;
    private EditText et_zhuangji_address;
    private EditText et_zhizhao_number;
    private EditText et_zfaren_daibiao;
    private EditText et_zhengjian_number;
    private EditText et_bankAccount_no;
    private EditText et_bankAccount_name;
    private EditText et_settle_certId;
    private EditText et_settle_phone;
    private EditText et_settle_email;

    private TextView tv_chose_merchant_type;
    private TextView tv_chose_merchant_xingzhi;
    private TextView tv_zhengjain_type;
    private TextView tv_choseaccount_type;
    private TextView tv_farensfz_yxq;
    private TextView tv_jiesuanrensfz_yxq;
    private TextView tv_farensfz_ksyxq;
    private TextView tv_jiesuanrensfz_ksyxq;
    private TextView tv_yyzz_ksyxq;
    private TextView tv_yyzz_jsyxq;


    private TextView tv_open_bank_name;
    private TextView tv_chose_jingying_code;
    private TextView tv_chose_hangye_code;
    private TextView tv_chose_merchant_mcc;

    /**
     * Sets the title by mode, starts the detail request in update mode, and wires every click and
     * item listener. The detail response arrives later and can overwrite the type labels set at
     * the end of this method.
     */
    private void setting(){
        if(optType == 0){
            tv_title.setText("商户进件");
        }else{
            tv_title.setText("商户详情");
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

        lv_bank1.setAdapter(nationalBankListCommonAdapter);
        lv_bank2.setAdapter(nationalBankBranchesListCommonAdapter);
        lv_bank1.setOnItemClickListener(this);
        lv_bank2.setOnItemClickListener(this);
        // Closing the bank popup by any path calls onDismiss, which undims the window.
        pop_bank.setOnDismissListener(this);

        tv_farensfz_ksyxq.setOnClickListener(this);
        tv_jiesuanrensfz_ksyxq.setOnClickListener(this);
        tv_yyzz_ksyxq.setOnClickListener(this);
        tv_yyzz_jsyxq.setOnClickListener(this);

        // When the caller passed merchantType, the type picker is disabled and the rows for that
        // type are shown. setVisible can run twice when both extras are given, and the second
        // call, made once accountType is known, decides the final rows. A code other than 0, 1 or
        // 2 leaves the label unset.
        if(merchantType !=null && !merchantType.equals("")){
            tv_chose_merchant_type.setEnabled(false);
            setVisible(merchantType,accountType);
            if(merchantType.equals("0")){
                tv_chose_merchant_type.setText("企业");
            }else if(merchantType.equals("1")){
                tv_chose_merchant_type.setText("自然人");
            }else if(merchantType.equals("2")){
                tv_chose_merchant_type.setText("个体商户");
            }
        }

        // The same for accountType. For example, extras merchantType 2 and accountType 1 lock both
        // pickers and show slots 1 to 6, 9, 10 and 15 to 18.
        if(accountType !=null && !accountType.equals("")){
            tv_choseaccount_type.setEnabled(false);
            setVisible(merchantType,accountType);
            if(accountType.equals("0")){
                tv_choseaccount_type.setText("对公");
            }else if(accountType.equals("1")){
                tv_choseaccount_type.setText("法人");
            }else if(accountType.equals("2")){
                tv_choseaccount_type.setText("股东");
            }
        }

    }



    /**
     * A single dispatcher for every click listener set in setting; the view id decides the action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_chose_erea:
                showPickerView();
                break;
            case R.id.tv_chose_merchant_type:
                initCustomOptionPicker(1);
                break;
            case R.id.tv_chose_merchant_xingzhi:
                initCustomOptionPicker(2);
                break;
            case R.id.tv_zhengjain_type:
                initCustomOptionPicker(3);
                break;
            case R.id.tv_choseaccount_type:
                initCustomOptionPicker(4);
                break;
            // Each date row passes itself to initTimePicker. The picker hands that view back on
            // selection, and its id decides which date field is set.
            case R.id.tv_farensfz_ksyxq:
                initTimePicker(tv_farensfz_ksyxq);
                break;
            case R.id.tv_farensfz_yxq:
                initTimePicker(tv_farensfz_yxq);
                break;
            case R.id.tv_jiesuanrensfz_ksyxq:
                initTimePicker(tv_jiesuanrensfz_ksyxq);
                break;
            case R.id.tv_jiesuanrensfz_yxq:
                initTimePicker(tv_jiesuanrensfz_yxq);
                break;
            case R.id.tv_yyzz_ksyxq:
                initTimePicker(tv_yyzz_ksyxq);
                break;
            case R.id.tv_yyzz_jsyxq:
                initTimePicker(tv_yyzz_jsyxq);
                break;

            case R.id.usericon_pw_exit:
                popWindow.dismiss();
                break;
            case R.id.ll_dismiss:
                popWindow.dismiss();
                break;
            // The popup is closed before the camera starts. A new file URI is made for the current
            // slot, and the cropped result is written there. Every slot asks for a 300 by 300
            // output through the library's own crop screen.
            case R.id.usericon_pw_photograph:
                popWindow.dismiss();
                if(picType ==1){
                    uri_yyzz = getPicUri("_yyzz");
                    takePhoto.onPickFromCaptureWithCrop(uri_yyzz, getCropOptions(300,300,true,false));
                }else if(picType ==2){
                    uri_swdjz = getPicUri("_swdjz");
                    takePhoto.onPickFromCaptureWithCrop(uri_swdjz, getCropOptions(300,300,true,false));
                }else if(picType ==3){
                    uri_zzjgz = getPicUri("_zzjgz");
                    takePhoto.onPickFromCaptureWithCrop(uri_zzjgz, getCropOptions(300,300,true,false));
                }else if(picType ==4){
                    uri_shxy = getPicUri("_shxy");
                    takePhoto.onPickFromCaptureWithCrop(uri_shxy, getCropOptions(300,300,true,false));
                }else if(picType ==5){
                    uri_frsfzzm = getPicUri("_frsfzzm");
                    takePhoto.onPickFromCaptureWithCrop(uri_frsfzzm, getCropOptions(300,300,true,false));
                }else if(picType ==6){
                    uri_frsfzfm = getPicUri("_frsfzfm");
                    takePhoto.onPickFromCaptureWithCrop(uri_frsfzfm, getCropOptions(300,300,true,false));
                }else if(picType ==7){
                    uri_shxxdcb = getPicUri("_shxxdcb");
                    takePhoto.onPickFromCaptureWithCrop(uri_shxxdcb, getCropOptions(300,300,true,false));
                }else if(picType ==8){
                    uri_sqs = getPicUri("_sqs");
                    takePhoto.onPickFromCaptureWithCrop(uri_sqs, getCropOptions(300,300,true,false));
                }else if(picType ==9){
                    uri_yhkzm = getPicUri("_yhkzm");
                    takePhoto.onPickFromCaptureWithCrop(uri_yhkzm, getCropOptions(300,300,true,false));
                }else if(picType ==10){
                    uri_yhkfm = getPicUri("_yhkfm");
                    takePhoto.onPickFromCaptureWithCrop(uri_yhkfm, getCropOptions(300,300,true,false));
                }else if(picType ==11){
                    uri_jsrsfzzm = getPicUri("_jsrsfzzm");
                    takePhoto.onPickFromCaptureWithCrop(uri_jsrsfzzm, getCropOptions(300,300,true,false));
                }else if(picType ==12){
                    uri_jsrsfzfm = getPicUri("_jsrsfzfm");
                    takePhoto.onPickFromCaptureWithCrop(uri_jsrsfzfm, getCropOptions(300,300,true,false));
                }else if(picType ==13){
                    uri_scsfz = getPicUri("_scsfz");
                    takePhoto.onPickFromCaptureWithCrop(uri_scsfz, getCropOptions(300,300,true,false));
                }else if(picType ==14){
                    uri_scyhk = getPicUri("_scyhk");
                    takePhoto.onPickFromCaptureWithCrop(uri_scyhk, getCropOptions(300,300,true,false));
                }
                else if(picType ==15){
                    uri_mtz = getPicUri("_mtz");
                    takePhoto.onPickFromCaptureWithCrop(uri_mtz, getCropOptions(300,300,true,false));
                }else if(picType ==16){
                    uri_cjz = getPicUri("_cjz");
                    takePhoto.onPickFromCaptureWithCrop(uri_cjz, getCropOptions(300,300,true,false));
                }else if(picType ==17){
                    uri_syt = getPicUri("_syt");
                    takePhoto.onPickFromCaptureWithCrop(uri_syt, getCropOptions(300,300,true,false));
                }else if(picType ==18){
                    uri_khxkz = getPicUri("_khxkz");
                    takePhoto.onPickFromCaptureWithCrop(uri_khxkz, getCropOptions(300,300,true,false));
                }
                break;
            // The same as the camera branch, but the image is picked from the gallery. Slot 4 is
            // the only slot that passes false for withOwnCrop here, so its crop does not use the
            // library's own crop screen.
            case R.id.usericon_pw_photo:
                popWindow.dismiss();
                if(picType ==1){
                    uri_yyzz = getPicUri("_yyzz");
                    takePhoto.onPickFromGalleryWithCrop(uri_yyzz, getCropOptions(300,300,true,false));
                }else if(picType ==2){
                    uri_swdjz = getPicUri("_swdjz");
                    takePhoto.onPickFromGalleryWithCrop(uri_swdjz, getCropOptions(300,300,true,false));
                }else if(picType ==3){
                    uri_zzjgz = getPicUri("_zzjgz");
                    takePhoto.onPickFromGalleryWithCrop(uri_zzjgz, getCropOptions(300,300,true,false));
                }else if(picType ==4){
                    uri_shxy = getPicUri("_shxy");
                    takePhoto.onPickFromGalleryWithCrop(uri_shxy, getCropOptions(300,300,false,false));
                }else if(picType ==5){
                    uri_frsfzzm = getPicUri("_frsfzzm");
                    takePhoto.onPickFromGalleryWithCrop(uri_frsfzzm, getCropOptions(300,300,true,false));
                }else if(picType ==6){
                    uri_frsfzfm = getPicUri("_frsfzfm");
                    takePhoto.onPickFromGalleryWithCrop(uri_frsfzfm, getCropOptions(300,300,true,false));
                }else if(picType ==7){
                    uri_shxxdcb = getPicUri("_shxxdcb");
                    takePhoto.onPickFromGalleryWithCrop(uri_shxxdcb, getCropOptions(300,300,true,false));
                }else if(picType ==8){
                    uri_sqs = getPicUri("_sqs");
                    takePhoto.onPickFromGalleryWithCrop(uri_sqs, getCropOptions(300,300,true,false));
                }else if(picType ==9){
                    uri_yhkzm = getPicUri("_yhkzm");
                    takePhoto.onPickFromGalleryWithCrop(uri_yhkzm, getCropOptions(300,300,true,false));
                }else if(picType ==10){
                    uri_yhkfm = getPicUri("_yhkfm");
                    takePhoto.onPickFromGalleryWithCrop(uri_yhkfm, getCropOptions(300,300,true,false));
                }else if(picType ==11){
                    uri_jsrsfzzm = getPicUri("_jsrsfzzm");
                    takePhoto.onPickFromGalleryWithCrop(uri_jsrsfzzm, getCropOptions(300,300,true,false));
                }else if(picType ==12){
                    uri_jsrsfzfm = getPicUri("_jsrsfzfm");
                    takePhoto.onPickFromGalleryWithCrop(uri_jsrsfzfm, getCropOptions(300,300,true,false));
                }else if(picType ==13){
                    uri_scsfz = getPicUri("_scsfz");
                    takePhoto.onPickFromGalleryWithCrop(uri_scsfz, getCropOptions(300,300,true,false));
                }else if(picType ==14){
                    uri_scyhk = getPicUri("_scyhk");
                    takePhoto.onPickFromGalleryWithCrop(uri_scyhk, getCropOptions(300,300,true,false));
                }
                else if(picType ==15){
                    uri_mtz = getPicUri("_mtz");
                    takePhoto.onPickFromGalleryWithCrop(uri_mtz, getCropOptions(300,300,true,false));
                }else if(picType ==16){
                    uri_cjz = getPicUri("_cjz");
                    takePhoto.onPickFromGalleryWithCrop(uri_cjz, getCropOptions(300,300,true,false));
                }else if(picType ==17){
                    uri_syt = getPicUri("_syt");
                    takePhoto.onPickFromGalleryWithCrop(uri_syt, getCropOptions(300,300,true,false));
                }else if(picType ==18){
                    uri_khxkz = getPicUri("_khxkz");
                    takePhoto.onPickFromGalleryWithCrop(uri_khxkz, getCropOptions(300,300,true,false));
                }
                break;

            // An image tap only records the slot and opens the source popup. Nothing is taken
            // until the user chooses camera or gallery.
            case R.id.img_yyzz:
                showChosePicType(1);
                break;
            case R.id.img_swdjz:
                showChosePicType(2);
                break;
            case R.id.img_zzjgz:
                showChosePicType(3);
                break;
            case R.id.img_shxy:
                showChosePicType(4);
                break;
            case R.id.img_frsfzzm:
                showChosePicType(5);
                break;
            case R.id.img_frsfzfm:
                showChosePicType(6);
                break;
            case R.id.img_sfxxdcb:
                showChosePicType(7);
                break;
            case R.id.img_sqs:
                showChosePicType(8);
                break;
            case R.id.img_yhkzm:
                showChosePicType(9);
                break;
            case R.id.img_yhkfm:
                showChosePicType(10);
                break;
            case R.id.img_jsrsfzzm:
                showChosePicType(11);
                break;
            case R.id.img_jsrsfzfm:
                showChosePicType(12);
                break;
            case R.id.img_scsfz:
                showChosePicType(13);
                break;
            case R.id.img_scyhk:
                showChosePicType(14);
                break;
            case R.id.img_mtz:
                showChosePicType(15);
                break;
            case R.id.img_cjz:
                showChosePicType(16);
                break;
            case R.id.img_syt:
                showChosePicType(17);
                break;
            case R.id.img_kfxkz:
                showChosePicType(18);
                break;


            // Dims the window before the bank popup opens. The y offset, equal to the navigation
            // bar height, lifts the popup above the system bar.
            case R.id.tv_open_bank_name:
                lp.alpha = 0.4f;//设置透明度为40%
                getWindow().setAttributes(lp);
                pop_bank.showAtLocation(parentView, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));
                break;
            // tv_chose_jingying_code opens picker 6 and tv_chose_hangye_code opens picker 5.
            case R.id.tv_chose_jingying_code:
                initCustomOptionPicker(6);
                break;
            case R.id.tv_chose_hangye_code:
                initCustomOptionPicker(5);
                break;
            case R.id.tv_chose_merchant_mcc:
                initCustomOptionPicker(7);
                break;
            case R.id.ll_dis_bank:
                pop_bank.dismiss();
                break;
            // At stage 0 cancel closes the popup. At stage 1 it acts as back: the hint and search
            // text reset and the bank list shows again. The last branch results stay in lv_bank2
            // until the next branch search.
            case R.id.tv_cancel_bank:
                if(chosebankType == 0){
                    pop_bank.dismiss();
                }else{
                    chosebankType =0;
                    tv_cancel_bank.setText("取消");
                    et_bank_name.setHint("请输入银行名称");
                    et_bank_name.setText("");
                    lv_bank1.setVisibility(View.VISIBLE);
                    lv_bank2.setVisibility(View.GONE);
                }
                break;
            // At stage 0 an empty name stops with a toast and nothing is requested. At stage 1 an
            // empty search is allowed; it sends bankCode with an empty branch name, the same
            // request that tapping a bank row makes.
            case R.id.tv_sure_bank:
                if(chosebankType == 0){
                    String bankName = et_bank_name.getText().toString();
                    if(bankName.equals("")){
                        ToastUtils.getToastShowCenter(this,"请输入银行名称").show();
                        return;
                    }else{
                        getBankList(bankName);
                    }
                }else{
                    getNationalBankBranchesList(et_bank_name.getText().toString(),bankCode);
                }
                // Hides the keyboard after a search so it does not cover the results list.
                if(AndroidToolBox.isSoftShowing(this)){
                    imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);//收起软键盘
                }
                break;
            case R.id.btn_comite:
                // status is "" until the detail request answers, so a new registration passes. "4"
                // comes from auditingStatus and blocks every edit. In update mode a detail request
                // that failed or answered without "mer" left no merchant to update: it stops here.
                if(status.equals("4")){
                    ToastUtils.getToastShowCenter(this,"终审已通过,不可修改").show();
                }else if(optType == 1 && qrCodeLinkageMerchant == null){
                    ToastUtils.getToastShowCenter(this,"商户信息获取失败").show();
                }else{
                    // The trimmed input replaces the fields on every submit. A value made only of
                    // spaces becomes empty and fails the checks below.
                    merchantName = et_merchant_name.getText().toString().trim();
                    merchantShortName = et_merchant_shortname.getText().toString().trim();
                    receiptName = et_merchant_ReceiptName.getText().toString().trim();
                    contactPersonal = et_merchant_person.getText().toString().trim();
                    contactTelephone = et_merchant_phone.getText().toString().trim();
                    address = et_detail_address.getText().toString().trim();
                    installAddress = et_zhuangji_address.getText().toString().trim();
                    legalStand = et_zfaren_daibiao.getText().toString().trim();
                    certificateNumber = et_zhengjian_number.getText().toString().trim();
                    businessLicenseNumber = et_zhizhao_number.getText().toString().trim();
                    bankAccount = et_bankAccount_no.getText().toString().trim();
                    accountName = et_bankAccount_name.getText().toString().trim();
                    email = et_settle_email.getText().toString().trim();
                    settlePersonalIDCardNumber = et_settle_certId.getText().toString().trim();
                    settlePersonalContactMode = et_settle_phone.getText().toString().trim();

                    // The checks run in a fixed order and stop at the first empty value, so the
                    // user sees one message at a time. Every failed check returns before the
                    // progress dialog is shown.
                    if(merchantName ==null ||"".equals(merchantName)){
                        ToastUtils.getToastShowCenter(this,"商户名称不能为空").show();
                        return;
                    }
                    if(merchantShortName ==null ||"".equals(merchantShortName)){
                        ToastUtils.getToastShowCenter(this,"商户简称不能为空").show();
                        return;
                    }
                    if(receiptName ==null ||"".equals(receiptName)){
                        ToastUtils.getToastShowCenter(this,"小票抬头不能为空").show();
                        return;
                    }
                    if(contactPersonal ==null ||"".equals(contactPersonal)){
                        ToastUtils.getToastShowCenter(this,"联系人不能为空").show();
                        return;
                    }
                    if(contactTelephone ==null ||"".equals(contactTelephone)){
                        ToastUtils.getToastShowCenter(this,"联系电话不能为空").show();
                        return;
                    }
                    if(address ==null ||"".equals(address)){
                        ToastUtils.getToastShowCenter(this,"详细地址不能为空").show();
                        return;
                    }
                    if(installAddress ==null ||"".equals(installAddress)){
                        ToastUtils.getToastShowCenter(this,"装机地址不能为空").show();
                        return;
                    }
                    if(legalStand ==null ||"".equals(legalStand)){
                        ToastUtils.getToastShowCenter(this,"法人代表不能为空").show();
                        return;
                    }
                    if(certificateNumber ==null ||"".equals(certificateNumber)){
                        ToastUtils.getToastShowCenter(this,"证件号码不能为空").show();
                        return;
                    }
                    if(bankAccount ==null ||"".equals(bankAccount)){
                        ToastUtils.getToastShowCenter(this,"银行账号不能为空").show();
                        return;
                    }
                    if(accountName ==null ||"".equals(accountName)){
                        ToastUtils.getToastShowCenter(this,"账户名称不能为空").show();
                        return;
                    }
                    if(email ==null ||"".equals(email)){
                        ToastUtils.getToastShowCenter(this,"邮箱不能为空").show();
                        return;
                    }
                    if(settlePersonalIDCardNumber ==null ||"".equals(settlePersonalIDCardNumber)){
                        ToastUtils.getToastShowCenter(this,"结算人身份证不能为空").show();
                        return;
                    }
                    if(settlePersonalContactMode ==null ||"".equals(settlePersonalContactMode)){
                        ToastUtils.getToastShowCenter(this,"结算人联系方式不能为空").show();
                        return;
                    }
                    // Values backed by pickers. "".equals(null) is false, so a null value still
                    // reaches the null test; either order of the test catches both null and empty.
                    if("".equals(merchantType) ||merchantType ==null){
                        ToastUtils.getToastShowCenter(this,"商户类型不能为空").show();
                        return;
                    }
                    if("".equals(merchantProperty) ||merchantProperty ==null){
                        ToastUtils.getToastShowCenter(this,"商户性质不能为空").show();
                        return;
                    }
                    // The three area ids are checked separately but share one message. Each can be
                    // left empty if its level had no entries when the area was picked.
                    if("".equals(province) ||province ==null){
                        ToastUtils.getToastShowCenter(this,"所在地区不能为空").show();
                        return;
                    }
                    if("".equals(city) ||city ==null){
                        ToastUtils.getToastShowCenter(this,"所在地区不能为空").show();
                        return;
                    }
                    if("".equals(county) ||county ==null){
                        ToastUtils.getToastShowCenter(this,"所在地区不能为空").show();
                        return;
                    }
                    if("".equals(certificateType) ||certificateType ==null){
                        ToastUtils.getToastShowCenter(this,"证件类型不能为空").show();
                        return;
                    }
                    // Both codes are set by the same tap in lv_bank2, so they share one message.
                    if("".equals(openAccountBank) ||openAccountBank ==null){
                        ToastUtils.getToastShowCenter(this,"开户支行不能为空").show();
                        return;
                    }
                    if("".equals(bankLineNumber) ||bankLineNumber ==null){
                        ToastUtils.getToastShowCenter(this,"开户支行不能为空").show();
                        return;
                    }
                    if("".equals(mcc) ||mcc ==null){
                        ToastUtils.getToastShowCenter(this,"商户类别不能为空").show();
                        return;
                    }
                    if("".equals(prosecutionCategoryCode) ||prosecutionCategoryCode ==null){
                        ToastUtils.getToastShowCenter(this,"经营类别码不能为空").show();
                        return;
                    }
                    if("".equals(vocationTypeCode) ||vocationTypeCode ==null){
                        ToastUtils.getToastShowCenter(this,"行业类型码不能为空").show();
                        return;
                    }

                    // The four identity dates are required for every merchant type. The license
                    // dates are checked only in the branch for types other than 1.
                    if("".equals(legalCertificateExpireTime) ||legalCertificateExpireTime ==null){
                        ToastUtils.getToastShowCenter(this,"法人证件到期时间不能为空").show();
                        return;
                    }

                    if("".equals(legalCertificateBeginTime) ||legalCertificateBeginTime ==null){
                        ToastUtils.getToastShowCenter(this,"法人身份证开始时间不能为空").show();
                        return;
                    }
                    if("".equals(settlePersonalIDCardBeginTime) ||settlePersonalIDCardBeginTime ==null){
                        ToastUtils.getToastShowCenter(this,"结算人身份证开始时间不能为空").show();
                        return;
                    }
                    if("".equals(settlePersonalIDCardExpireTime) ||settlePersonalIDCardExpireTime ==null){
                        ToastUtils.getToastShowCenter(this,"结算人身份证到期时间不能为空").show();
                        return;
                    }

                    if(merchantType !=null && !merchantType.equals("")){
                        // Type 1 needs slots 11, 12, 9, 10, 13, 14 and 4, the same slots
                        // setVisible shows for it. None of the license or account type values are
                        // checked for this type.
                        if(merchantType.equals("1")){//自然人
                            if(str_jsrsfzzm ==null || "".equals(str_jsrsfzzm)){
                                ToastUtils.getToastShowCenter(this,"结算人身份证正面照不能为空").show();
                                return;
                            }
                            if(str_jsrsfzfm ==null || "".equals(str_jsrsfzfm)){
                                ToastUtils.getToastShowCenter(this,"结算人身份证反面照不能为空").show();
                                return;
                            }


                            if(str_yhkzm ==null || "".equals(str_yhkzm)){
                                ToastUtils.getToastShowCenter(this,"银行卡正面照不能为空").show();
                                return;
                            }

                            if(str_yhkfm ==null || "".equals(str_yhkfm)){
                                ToastUtils.getToastShowCenter(this,"银行卡反面照不能为空").show();
                                return;
                            }



                            if(str_scsfz ==null || "".equals(str_scsfz)){
                                ToastUtils.getToastShowCenter(this,"手持身份证照不能为空").show();
                                return;
                            }

                            if(str_scyhk ==null || "".equals(str_scyhk)){
                                ToastUtils.getToastShowCenter(this,"手持银行卡照不能为空").show();
                                return;
                            }

                            if(str_shxy ==null || "".equals(str_shxy)){
                                ToastUtils.getToastShowCenter(this,"商户协议照不能为空").show();
                                return;
                            }

                            // Forcing accountType to 1 and copying certificateNumber into
                            // businessLicenseNumber fills the two values whose rows are hidden for
                            // type 1. Add and update send them as they are set here.
                            accountType = "1";
                            businessLicenseNumber = certificateNumber;

                        }else{
                            //营业执照
                            if(businessLicenseNumber ==null ||"".equals(businessLicenseNumber)){
                                ToastUtils.getToastShowCenter(this,"营业执照编号不能为空").show();
                                return;
                            }

                            // Like the license number check just above, the checks from here down
                            // to the type switch apply to every type code except 1, including
                            // unexpected codes. They require both license dates, an account type,
                            // and slots 1, 2, 3, 5, 6, 15, 16, 17 and 4.
                            if("".equals(businessLicenseBeginTime) || businessLicenseBeginTime ==null){
                                ToastUtils.getToastShowCenter(this,"营业执照开始时间不能为空").show();
                                return;
                            }

                            if("".equals(businessLicenseExpireTime) || businessLicenseExpireTime ==null){
                                ToastUtils.getToastShowCenter(this,"营业执照到期时间不能为空").show();
                                return;
                            }
                            //账号类型
                            if(accountType ==null ||"".equals(accountType)){
                                // The account type switch below calls equals on accountType, and
                                // this check guarantees it is neither null nor empty by then. The
                                // value comes from the picker, the intent extra or the detail
                                // load.
                                ToastUtils.getToastShowCenter(this,"账户类型不能为空").show();
                                return;
                            }

                            //营业执照
                            if(str_yyzz ==null ||"".equals(str_yyzz)){
                                ToastUtils.getToastShowCenter(this,"营业执照不能为空").show();
                                return;
                            }
                            //税务登记证
                            if(str_swdjz ==null ||"".equals(str_swdjz)){
                                ToastUtils.getToastShowCenter(this,"税务登记证照不能为空").show();
                                return;
                            }
                            //组织机构证
                            if(str_zzjgz ==null ||"".equals(str_zzjgz)){
                                ToastUtils.getToastShowCenter(this,"组织机构证照不能为空").show();
                                return;
                            }
                            //法人身份证正面
                            if(str_frsfzzm ==null ||"".equals(str_frsfzzm)){
                                ToastUtils.getToastShowCenter(this,"法人身份证正面照不能为空").show();
                                return;
                            }
                            //法人身份证反面
                            if(str_frsfzfm ==null ||"".equals(str_frsfzfm)){
                                ToastUtils.getToastShowCenter(this,"法人身份证反面照不能为空").show();
                                return;
                            }

                            //门头照
                            if(str_mtz ==null ||"".equals(str_mtz)){
                                ToastUtils.getToastShowCenter(this,"门头照不能为空").show();
                                return;
                            }

                            //场景照
                            if(str_cjz ==null ||"".equals(str_cjz)){
                                ToastUtils.getToastShowCenter(this,"场景照不能为空").show();
                                return;
                            }

                            //收银台照
                            if(str_syt ==null ||"".equals(str_syt)){
                                ToastUtils.getToastShowCenter(this,"收银台照不能为空").show();
                                return;
                            }

                            if(str_shxy ==null || "".equals(str_shxy)){
                                ToastUtils.getToastShowCenter(this,"商户协议照不能为空").show();
                                return;
                            }


                            // Type 0 needs extra slots according to the account code. Code 0 needs
                            // slot 18; code 1 needs slots 8, 9 and 10; code 2 needs slots 8 to 12.
                            // Any other account code adds nothing. These match the rows setVisible
                            // shows for the same pair.
                            if(merchantType.equals("0")){//企业
                                if(accountType.equals("0")){//对公

                                    //开户许可证
                                    if(str_khxkz ==null ||"".equals(str_khxkz)){
                                        ToastUtils.getToastShowCenter(this,"开户许可证照不能为空").show();
                                        return;
                                    }

                                }else if(accountType.equals("1")){//法人

                                    //授权书
                                    if(str_sqs ==null ||"".equals(str_sqs)){
                                        ToastUtils.getToastShowCenter(this,"授权书照不能为空").show();
                                        return;
                                    }

                                    //银行卡正面
                                    if(str_yhkzm ==null ||"".equals(str_yhkzm)){
                                        ToastUtils.getToastShowCenter(this,"银行卡正面照不能为空").show();
                                        return;
                                    }

                                    //银行卡反面
                                    if(str_yhkfm ==null ||"".equals(str_yhkfm)){
                                        ToastUtils.getToastShowCenter(this,"银行卡反面照不能为空").show();
                                        return;
                                    }

                                }else if(accountType.equals("2")){//股东

                                    //授权书
                                    if(str_sqs ==null ||"".equals(str_sqs)){
                                        ToastUtils.getToastShowCenter(this,"授权书照不能为空").show();
                                        return;
                                    }

                                    //银行卡正面
                                    if(str_yhkzm ==null ||"".equals(str_yhkzm)){
                                        ToastUtils.getToastShowCenter(this,"银行卡正面照不能为空").show();
                                        return;
                                    }

                                    //银行卡反面
                                    if(str_yhkfm ==null ||"".equals(str_yhkfm)){
                                        ToastUtils.getToastShowCenter(this,"银行卡反面照不能为空").show();
                                        return;
                                    }

                                    //结算人身份证正面
                                    if(str_jsrsfzzm ==null ||"".equals(str_jsrsfzzm)){
                                        ToastUtils.getToastShowCenter(this,"结算人身份证正面照不能为空").show();
                                        return;
                                    }

                                    //结算人身份证反面
                                    if(str_jsrsfzfm ==null ||"".equals(str_jsrsfzfm)){
                                        ToastUtils.getToastShowCenter(this,"结算人身份证反面照不能为空").show();
                                        return;
                                    }

                                }

                            }else if(merchantType.equals("2")){//个体商户

                                // Type 2 differs from type 0 only for account code 1, which needs
                                // bank card slots 9 and 10 but not slot 8.
                                if(accountType.equals("0")){//对公
                                    //开户许可证
                                    if(str_khxkz ==null ||"".equals(str_khxkz)){
                                        ToastUtils.getToastShowCenter(this,"开户许可证照不能为空").show();
                                        return;
                                    }

                                }else if(accountType.equals("1")){//法人

                                    //银行卡正面
                                    if(str_yhkzm ==null ||"".equals(str_yhkzm)){
                                        ToastUtils.getToastShowCenter(this,"银行卡正面照不能为空").show();
                                        return;
                                    }

                                    //银行卡反面
                                    if(str_yhkfm ==null ||"".equals(str_yhkfm)){
                                        ToastUtils.getToastShowCenter(this,"银行卡反面照不能为空").show();
                                        return;
                                    }

                                }else if(accountType.equals("2")){//股东

                                    //授权书
                                    if(str_sqs ==null ||"".equals(str_sqs)){
                                        ToastUtils.getToastShowCenter(this,"授权书照不能为空").show();
                                        return;
                                    }

                                    //银行卡正面
                                    if(str_yhkzm ==null ||"".equals(str_yhkzm)){
                                        ToastUtils.getToastShowCenter(this,"银行卡正面照不能为空").show();
                                        return;
                                    }

                                    //银行卡反面
                                    if(str_yhkfm ==null ||"".equals(str_yhkfm)){
                                        ToastUtils.getToastShowCenter(this,"银行卡反面照不能为空").show();
                                        return;
                                    }

                                    //结算人身份证正面
                                    if(str_jsrsfzzm ==null ||"".equals(str_jsrsfzzm)){
                                        ToastUtils.getToastShowCenter(this,"结算人身份证正面照不能为空").show();
                                        return;
                                    }

                                    //结算人身份证反面
                                    if(str_jsrsfzfm ==null ||"".equals(str_jsrsfzfm)){
                                        ToastUtils.getToastShowCenter(this,"结算人身份证反面照不能为空").show();
                                        return;
                                    }

                                }

                            }


                        }
                    }else{
                        ToastUtils.getToastShowCenter(this,"商户类型不能为空").show();
                        return;
                    }
                    // The dialog appears before the thread starts, so the user sees progress while
                    // pictures is serialised; that can take time when several slots hold Base64
                    // images.
                    xProgressDialog.show();
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            // Clearing the list first keeps repeated submits from sending a slot
                            // twice. Every entry of map is sent, including slots whose rows are
                            // hidden for the chosen type.
                            pictureList.clear();
                            Iterator iter = map.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry entry = (Map.Entry) iter.next();
                                String key = (String) entry.getKey();
                                Picture map_str = (Picture) entry.getValue();
                                System.out.println("key= "+ key + " and value= " + map_str.getPictureAddress());
                                pictureList.add(map_str);
                            }
                            // fastjson serialises the list to a JSON array string. The request
                            // itself starts from the handler on the main thread, where optType and
                            // the form fields are read.
                            pictures = JSON.toJSONString(pictureList);
                            handler.sendEmptyMessage(0);
                        }
                    }.start();
                }

                break;
        }

    }



    /**
     * Records the slot for the later camera or gallery choice, then opens the source popup at the
     * bottom, lifted by the navigation bar height.
     */
    public void showChosePicType(int type){
        picType = type;
        popWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));

    }



    /**
     * The file goes under the app's own external files directory in "upload", named merId +
     * suffix + current milliseconds + ".jpg". With merId "M1", suffix "_yyzz" and 1000 ms the name
     * is "M1_yyzz1000.jpg". The directory is created if missing and the empty file is made up front.
     * A failure there is only logged, and the URI is still returned.
     */
    private Uri getPicUri(String path){
        File file = new File(getExternalFilesDir(null), "/upload");
        if (!file.exists()) {
            file.mkdirs();
        }
        File f = new File(file, merId+path+System.currentTimeMillis() + ".jpg");
        try{f.createNewFile();} catch(IOException e) {e.printStackTrace();}
        return Uri.fromFile(f);
    }



    /**
     * Note the parameter order: height first, then width. With useAspect the two numbers set a
     * crop ratio; without it they fix the output size. Every call here passes 300, 300 and false,
     * so each image is cropped to 300 by 300.
     */
    private CropOptions getCropOptions(int height,int width,boolean withOwnCrop,boolean useAspect){
        CropOptions.Builder builder = new CropOptions.Builder();
            if (useAspect) {
                builder.setAspectX(width).setAspectY(height);
            } else {
                builder.setOutputX(width).setOutputY(height);
            }
        builder.setWithOwnCrop(withOwnCrop);
        return builder.create();
    }


    // 普通选择器选择地区
    private void showPickerView(){
        // Reads the static lists of InItAreasUtil, which this method does not fill. The picked
        // indexes take names from the three option lists and ids from the nested city objects of
        // options1Items. For example, indexes 2, 0 and 1 select the third province, its first city
        // and that city's second county, and area_ids becomes their three ids joined by commas.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(LDYSMerchantRegisterActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if(InItAreasUtil.options1Items.size()>0){
                    provinceName = InItAreasUtil.options1Items.get(options1).getPickerViewText();
                    province = InItAreasUtil.options1Items.get(options1).getId()+"";
                }

                // A level whose list is empty is skipped. Its name and id then keep the previous
                // choice, or stay empty on the first pick, in which case the submit check on that
                // id fails.
                if(InItAreasUtil.options2Items.size()>0 && InItAreasUtil.options2Items.get(options1).size()>0){
                    cityName = InItAreasUtil.options2Items.get(options1).get(options2);
                    city =  InItAreasUtil.options1Items.get(options1).getCityList().get(options2).getId()+"";
                }
                if (InItAreasUtil.options2Items.size() > 0 &&
                        InItAreasUtil.options3Items.get(options1).size()>0 &&
                        InItAreasUtil.options3Items.get(options1).get(options2).size()> 0) {
                    countyName = InItAreasUtil.options3Items.get(options1).get(options2).get(options3);
                    county = InItAreasUtil.options1Items.get(options1).getCityList().get(options2).getCitys().get(options3).getId()+"";
                }
                tx = provinceName+" "+cityName+" "+countyName;
                area_ids =province+","+city+","+county;
                tv_chose_erea.setText(tx);
            }
        }).setTitleText("地区选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(InItAreasUtil.options1Items, InItAreasUtil.options2Items, InItAreasUtil.options3Items);//三级选择器
        pvOptions.show();
    }




    /**
     * 自定义选择器
     */
    private void initCustomOptionPicker(final int optionsType) {//条件选择器初始化，自定义布局
        // Builds a new dialog picker each time it opens. The callback captures optionsType, so the
        // same number decides both which list is shown and which fields the choice writes. For
        // example, 4 shows type4, and picking its second entry sets accountType to 1, sets
        // accountTypeName and the label, and then recomputes the visible rows.
        pvCustomOptions = new OptionsPickerBuilder(LDYSMerchantRegisterActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if(optionsType == 1){//商户类型
                    String tx = type1.get(options1).getTypeName();
                    merchantType = type1.get(options1).getTypeCode();
                    merchantTypeName =type1.get(options1).getTypeName();
                    tv_chose_merchant_type.setText(tx);
                    // Changing the merchant type or the account type runs setVisible again, so the
                    // photo rows follow the pair that submit will check.
                    setVisible(merchantType,accountType);

                }else if(optionsType == 2){//商户性质
                    String tx = type2.get(options1).getTypeName();
                    merchantProperty = type2.get(options1).getTypeCode();
                    merchantPropertyName =type2.get(options1).getTypeName();
                    tv_chose_merchant_xingzhi.setText(tx);
                }else if(optionsType == 3){//证件类型
                    String tx = type3.get(options1).getTypeName();
                    certificateType = type3.get(options1).getTypeCode();
                    certificateTypeName =type3.get(options1).getTypeName();
                    tv_zhengjain_type.setText(tx);
                }else if(optionsType == 4){//账号类型
                    String tx = type4.get(options1).getTypeName();
                    accountType = type4.get(options1).getTypeCode();
                    accountTypeName =type4.get(options1).getTypeName();
                    tv_choseaccount_type.setText(tx);
                    setVisible(merchantType,accountType);

                }else if(optionsType == 5){//行业类别
                    // type5 to type7 come from the server lookups started in onCreate. If a lookup
                    // failed or has not answered, its list is empty.
                    String tx = type5.get(options1).getIndustry_name();
                    vocationTypeCode = type5.get(options1).getIndustry_code();
                    vocationTypeName =type5.get(options1).getIndustry_name();
                    tv_chose_hangye_code.setText(tx);
                }else if(optionsType == 6){//经营类别
                    String tx = type6.get(options1).getBussiness_name();
                    prosecutionCategoryCode = type6.get(options1).getBussiness_code();
                    prosecutionCategoryName =type6.get(options1).getBussiness_name();
                    tv_chose_jingying_code.setText(tx);
                }else if(optionsType == 7){//MCC码
                    String tx = type7.get(options1).getMcc_desc();
                    mcc = type7.get(options1).getMcc_code();
                    mccName =type7.get(options1).getMcc_desc();
                    tv_chose_merchant_mcc.setText(tx);
                }else{
                    ToastUtils.getToastShowCenter(LDYSMerchantRegisterActivity.this,"信息类型未设定").show();
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                // The custom layout supplies the buttons. Finish calls returnData, which delivers
                // the current indexes to onOptionsSelect above, and then closes the picker. Cancel
                // closes it without delivering anything. With setOutSideCancelable(false), a tap
                // outside does not close it.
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
        }).isDialog(true)
                .setOutSideCancelable(false).build();

        // The list shown here has to be the same list the callback indexes into, which is why both
        // switch on the same optionsType.
        if(optionsType == 1){
            pvCustomOptions.setPicker(type1);
        } else if(optionsType == 2){
            pvCustomOptions.setPicker(type2);
        }else if(optionsType == 3){
            pvCustomOptions.setPicker(type3);
        }else if(optionsType == 4){
            pvCustomOptions.setPicker(type4);
        }else if(optionsType == 5){
            pvCustomOptions.setPicker(type5);
        }else if(optionsType == 6){
            pvCustomOptions.setPicker(type6);
        }else if(optionsType == 7){
            pvCustomOptions.setPicker(type7);
        }else{
            ToastUtils.getToastShowCenter(LDYSMerchantRegisterActivity.this,"信息类型未设定").show();
        }
        pvCustomOptions.show();
    }


    /**
     * Hides every row first, then shows the rows for the pair. Type 1 ignores accountType. Types 0
     * and 2 share the four non-photo rows and slots 1 to 6 and 15 to 18. Account 1 adds slots 9
     * and 10, plus slot 8 for type 0 only, and account 2 adds slots 8 to 12. Slot 7 is never shown
     * here, and a null or unknown type leaves every row hidden.
     */
    public void setVisible(String merType,String accountType){
        hiddenView();
        if("1".equals(merType)){
            ll_sfxy_pic.setVisibility(View.VISIBLE);
            ll_yhkz_pic.setVisibility(View.VISIBLE);
            ll_yhkf_pic.setVisibility(View.VISIBLE);
            ll_jsrsfzz_pic.setVisibility(View.VISIBLE);
            ll_jsrsfzf_pic.setVisibility(View.VISIBLE);
            ll_scsfz_pic.setVisibility(View.VISIBLE);
            ll_scyhk_pic.setVisibility(View.VISIBLE);

        }else if("0".equals(merType) || "2".equals(merType)){
            ll_yyzz_code.setVisibility(View.VISIBLE);
            ll_yyzz_startTime.setVisibility(View.VISIBLE);
            ll_yyzz_endTime.setVisibility(View.VISIBLE);
            ll_zhanghu_type.setVisibility(View.VISIBLE);
            ll_yyzz_pic.setVisibility(View.VISIBLE);
            ll_swdjz_pic.setVisibility(View.VISIBLE);
            ll_zzjg_pic.setVisibility(View.VISIBLE);
            ll_sfxy_pic.setVisibility(View.VISIBLE);

            ll_frsfzz_pic.setVisibility(View.VISIBLE);
            ll_frsfzf_pic.setVisibility(View.VISIBLE);
            ll_mtz_pic.setVisibility(View.VISIBLE);
            ll_cjz_pic.setVisibility(View.VISIBLE);
            ll_syt_pic.setVisibility(View.VISIBLE);
            ll_khxkz_pic.setVisibility(View.VISIBLE);

            if("0".equals(merType)){
                if("0".equals(accountType)){
                    ll_khxkz_pic.setVisibility(View.VISIBLE);
                }else if("1".equals(accountType)){
                    ll_yhkz_pic.setVisibility(View.VISIBLE);
                    ll_yhkf_pic.setVisibility(View.VISIBLE);
                    ll_sqs_pic.setVisibility(View.VISIBLE);
                }else if("2".equals(accountType)){
                    ll_yhkz_pic.setVisibility(View.VISIBLE);
                    ll_yhkf_pic.setVisibility(View.VISIBLE);
                    ll_jsrsfzz_pic.setVisibility(View.VISIBLE);
                    ll_jsrsfzf_pic.setVisibility(View.VISIBLE);
                    ll_sqs_pic.setVisibility(View.VISIBLE);
                }
            }else if("2".equals(merType)){
                if("0".equals(accountType)){
                    ll_khxkz_pic.setVisibility(View.VISIBLE);
                }else if("1".equals(accountType)){
                    ll_yhkz_pic.setVisibility(View.VISIBLE);
                    ll_yhkf_pic.setVisibility(View.VISIBLE);
                }else if("2".equals(accountType)){
                    ll_yhkz_pic.setVisibility(View.VISIBLE);
                    ll_yhkf_pic.setVisibility(View.VISIBLE);
                    ll_jsrsfzz_pic.setVisibility(View.VISIBLE);
                    ll_jsrsfzf_pic.setVisibility(View.VISIBLE);
                    ll_sqs_pic.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    /**
     * Sets all 22 rows to GONE so that setVisible starts from a known state. GONE, unlike
     * INVISIBLE, also frees the space the rows take in the layout.
     */
    public void hiddenView(){
        ll_yyzz_code.setVisibility(View.GONE);
        ll_yyzz_startTime.setVisibility(View.GONE);
        ll_yyzz_endTime.setVisibility(View.GONE);
        ll_zhanghu_type.setVisibility(View.GONE);
        ll_yyzz_pic.setVisibility(View.GONE);
        ll_swdjz_pic.setVisibility(View.GONE);
        ll_zzjg_pic.setVisibility(View.GONE);
        ll_sfxy_pic.setVisibility(View.GONE);
        ll_frsfzz_pic.setVisibility(View.GONE);
        ll_frsfzf_pic.setVisibility(View.GONE);
        ll_sfxxdcb_pic.setVisibility(View.GONE);
        ll_sqs_pic.setVisibility(View.GONE);
        ll_yhkz_pic.setVisibility(View.GONE);
        ll_yhkf_pic.setVisibility(View.GONE);
        ll_jsrsfzz_pic.setVisibility(View.GONE);
        ll_jsrsfzf_pic.setVisibility(View.GONE);
        ll_scsfz_pic.setVisibility(View.GONE);
        ll_scyhk_pic.setVisibility(View.GONE);
        ll_mtz_pic.setVisibility(View.GONE);
        ll_cjz_pic.setVisibility(View.GONE);
        ll_syt_pic.setVisibility(View.GONE);
        ll_khxkz_pic.setVisibility(View.GONE);
    }

    /**
     * The opposite of hiddenView: it makes all 22 rows visible, slot 7 included.
     */
    public void showImageView(){
        ll_yyzz_code.setVisibility(View.VISIBLE);
        ll_yyzz_startTime.setVisibility(View.VISIBLE);
        ll_yyzz_endTime.setVisibility(View.VISIBLE);
        ll_zhanghu_type.setVisibility(View.VISIBLE);
        ll_yyzz_pic.setVisibility(View.VISIBLE);
        ll_swdjz_pic.setVisibility(View.VISIBLE);
        ll_zzjg_pic.setVisibility(View.VISIBLE);
        ll_sfxy_pic.setVisibility(View.VISIBLE);
        ll_frsfzz_pic.setVisibility(View.VISIBLE);
        ll_frsfzf_pic.setVisibility(View.VISIBLE);
        ll_sfxxdcb_pic.setVisibility(View.VISIBLE);
        ll_sqs_pic.setVisibility(View.VISIBLE);
        ll_yhkz_pic.setVisibility(View.VISIBLE);
        ll_yhkf_pic.setVisibility(View.VISIBLE);
        ll_jsrsfzz_pic.setVisibility(View.VISIBLE);
        ll_jsrsfzf_pic.setVisibility(View.VISIBLE);
        ll_scsfz_pic.setVisibility(View.VISIBLE);
        ll_scyhk_pic.setVisibility(View.VISIBLE);
        ll_mtz_pic.setVisibility(View.VISIBLE);
        ll_cjz_pic.setVisibility(View.VISIBLE);
        ll_syt_pic.setVisibility(View.VISIBLE);
        ll_khxkz_pic.setVisibility(View.VISIBLE);
    }






    /**
     * 时间选择器
     */

    private void initTimePicker(View dateView) {// 选择器默认显示当前时间
        // Builds one picker per tap, limited to year, month and day. The view passed to show comes
        // back as v in onTimeSelect; the text is written into that view, and its id chooses which
        // date field to set.
        TimePickerView pvTime = new TimePickerBuilder(LDYSMerchantRegisterActivity.this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String t = getTime(date);
                ((TextView) v).setText(t);
                if (v.getId() == R.id.tv_farensfz_yxq) {
                    legalCertificateExpireTime = t;
                }else if (v.getId() == R.id.tv_jiesuanrensfz_yxq) {
                    settlePersonalIDCardExpireTime = t;
                }else if (v.getId() == R.id.tv_farensfz_ksyxq) {
                    legalCertificateBeginTime = t;
                }else if (v.getId() == R.id.tv_jiesuanrensfz_ksyxq) {
                    settlePersonalIDCardBeginTime = t;
                }else if (v.getId() == R.id.tv_yyzz_ksyxq) {
                    businessLicenseBeginTime = t;
                }else if (v.getId() == R.id.tv_yyzz_jsyxq) {
                    businessLicenseExpireTime = t;
                }

            }

        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                Log.i("pvTime", "onTimeSelectChanged");
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .isDialog(true)// 是否显示为对话框样式
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .build();

        // In dialog mode the library wraps the picker in a Dialog. Its content is stretched to
        // full width and its window is moved to the bottom with a slide animation and light
        // dimming. When there is no dialog, these changes are skipped.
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
                dialogWindow.setDimAmount(0.1f);//设置背景的透明度
            }
        }
        pvTime.show(dateView);

    }

    /**
     * Formats with the pattern yyyy-MM-dd in the default locale. The same text is both shown and
     * sent.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    // 选中时间结束




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * Called through the TakePhoto base class before a capture or pick. While permission is still
     * pending (WAIT), the request is kept in invokeParam for onRequestPermissionsResult. The
     * checked type is returned to the library as it is.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if(PermissionManager.TPermissionType.WAIT.equals(type)){
            this.invokeParam = invokeParam;
        }
        return type;
    }


    /**
     * The slot comes from picType, not from result. The cropped image was written to the slot's
     * URI, so it is decoded from there and shown at once, and LoadTask then encodes it off the
     * main thread.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if(picType ==1){
            bit_yyzz = getBitmap(uri_yyzz);
            img_yyzz.setImageBitmap(bit_yyzz);
            new LoadTask().execute();
        }else if(picType ==2){
            bit_swdjz = getBitmap(uri_swdjz);
            img_swdjz.setImageBitmap(bit_swdjz);
            new LoadTask().execute();
        }else if(picType ==3){
            bit_zzjgz = getBitmap(uri_zzjgz);
            img_zzjgz.setImageBitmap(bit_zzjgz);
            new LoadTask().execute();
        }else if(picType ==4){
            bit_shxy = getBitmap(uri_shxy);
            img_shxy.setImageBitmap(bit_shxy);
            new LoadTask().execute();
        }else if(picType ==5){
            bit_frsfzzm = getBitmap(uri_frsfzzm);
            img_frsfzzm.setImageBitmap(bit_frsfzzm);
            new LoadTask().execute();
        }else if(picType ==6){
            bit_frsfzfm = getBitmap(uri_frsfzfm);
            img_frsfzfm.setImageBitmap(bit_frsfzfm);
            new LoadTask().execute();
        }else if(picType ==7){
            bit_shxxdcb = getBitmap(uri_shxxdcb);
            img_sfxxdcb.setImageBitmap(bit_shxxdcb);
            new LoadTask().execute();
        }else if(picType ==8){
            bit_sqs = getBitmap(uri_sqs);
            img_sqs.setImageBitmap(bit_sqs);
            new LoadTask().execute();
        }else if(picType ==9){
            bit_yhkzm = getBitmap(uri_yhkzm);
            img_yhkzm.setImageBitmap(bit_yhkzm);
            new LoadTask().execute();
        }else if(picType ==10){
            bit_yhkfm = getBitmap(uri_yhkfm);
            img_yhkfm.setImageBitmap(bit_yhkfm);
            new LoadTask().execute();
        }else if(picType ==11){
            bit_jsrsfzzm = getBitmap(uri_jsrsfzzm);
            img_jsrsfzzm.setImageBitmap(bit_jsrsfzzm);
            new LoadTask().execute();
        }else if(picType ==12){
            bit_jsrsfzfm = getBitmap(uri_jsrsfzfm);
            img_jsrsfzfm.setImageBitmap(bit_jsrsfzfm);
            new LoadTask().execute();
        }else if(picType ==13){
            bit_scsfz = getBitmap(uri_scsfz);
            img_scsfz.setImageBitmap(bit_scsfz);
            new LoadTask().execute();
        }else if(picType ==14){
            bit_scyhk = getBitmap(uri_scyhk);
            img_scyhk.setImageBitmap(bit_scyhk);
            new LoadTask().execute();
        }
        else if(picType ==15){
            bit_mtz = getBitmap(uri_mtz);
            img_mtz.setImageBitmap(bit_mtz);
            new LoadTask().execute();
        }else if(picType ==16){
            bit_cjz = getBitmap(uri_cjz);
            img_cjz.setImageBitmap(bit_cjz);
            new LoadTask().execute();
        }else if(picType ==17){
            bit_syt = getBitmap(uri_syt);
            img_syt.setImageBitmap(bit_syt);
            new LoadTask().execute();
        }else if(picType ==18){
            bit_khxkz = getBitmap(uri_khxkz);
            img_kfxkz.setImageBitmap(bit_khxkz);
            new LoadTask().execute();
        }

    }

    /**
     * Returns null when the content resolver cannot read the URI; the IOException is only printed.
     */
    private Bitmap getBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Failure and cancel do nothing beyond the base class, so the slot keeps its earlier bitmap,
     * Base64 text and map entry.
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
     * Encodes the bitmap of the slot in picType on a worker thread. The result is stored in that
     * slot's str_ field, which the submit checks read, and in map under the str_ field name with
     * the slot's picture type code. LoadTask reads picType and the bit_ fields when it runs;
     * nothing is passed to execute. For example, slot 4 gives key str_shxy with code 15.
     */
    class LoadTask extends AsyncTask<String, Integer, HashMap<String, String>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HashMap<String, String> doInBackground(String... strings) {
            HashMap<String, String> m_map = new HashMap<String, String>();
            // The slot-to-code pairs are: slots 1 to 3 give codes 10 to 12, slot 4 gives 15, slots
            // 5 and 6 give 13 and 14, slots 7 and 8 give 16 and 17, slots 9 to 14 give 19 to 24,
            // slots 15 to 17 give 26 to 28, and slot 18 gives 18. The detail load maps the same
            // codes back to the same slots and keys.
            if(picType ==1){
                str_yyzz = Bitmap2StrByBase64(bit_yyzz);
                map.put("str_yyzz", new Picture("10", str_yyzz));/**营业执照*/
            }else if(picType ==2){
                str_swdjz = Bitmap2StrByBase64(bit_swdjz);
                map.put("str_swdjz", new Picture("11", str_swdjz));/**2税务登记证*/
            }else if(picType ==3){
                str_zzjgz = Bitmap2StrByBase64(bit_zzjgz);
                map.put("str_zzjgz", new Picture("12", str_zzjgz));/**3组织机构证*/
            }else if(picType ==4){
                str_shxy = Bitmap2StrByBase64(bit_shxy);
                map.put("str_shxy", new Picture("15", str_shxy));/**4商户协议(小微)*/
            }else if(picType ==5){
                str_frsfzzm = Bitmap2StrByBase64(bit_frsfzzm);
                map.put("str_frsfzzm", new Picture("13", str_frsfzzm));/**5法人身份证正面*/
            }else if(picType ==6){
                str_frsfzfm = Bitmap2StrByBase64(bit_frsfzfm);
                map.put("str_frsfzfm", new Picture("14", str_frsfzfm));/**6法人身份证反面*/
            }else if(picType ==7){
                str_shxxdcb = Bitmap2StrByBase64(bit_shxxdcb);
                map.put("str_shxxdcb", new Picture("16", str_shxxdcb));/**7商户信息登记表（小微）*/
            }else if(picType ==8){
                str_sqs = Bitmap2StrByBase64(bit_sqs);
                map.put("str_sqs", new Picture("17", str_sqs));/**8授权书*/
            }else if(picType ==9){
                str_yhkzm = Bitmap2StrByBase64(bit_yhkzm);
                map.put("str_yhkzm", new Picture("19", str_yhkzm));/**9银行卡正面*/
            }else if(picType ==10){
                str_yhkfm = Bitmap2StrByBase64(bit_yhkfm);
                map.put("str_yhkfm", new Picture("20", str_yhkfm));/**10银行卡反面*/
            }else if(picType ==11){
                str_jsrsfzzm = Bitmap2StrByBase64(bit_jsrsfzzm);
                map.put("str_jsrsfzzm", new Picture("21", str_jsrsfzzm));/**11结算人身份证正面*/
            }else if(picType ==12){
                str_jsrsfzfm = Bitmap2StrByBase64(bit_jsrsfzfm);
                map.put("str_jsrsfzfm", new Picture("22", str_jsrsfzfm));/**12结算人身份证反面*/
            }else if(picType ==13){
                str_scsfz = Bitmap2StrByBase64(bit_scsfz);
                map.put("str_scsfz", new Picture("23", str_scsfz));/**13手持身份证*/
            }else if(picType ==14){
                str_scyhk = Bitmap2StrByBase64(bit_scyhk);
                map.put("str_scyhk", new Picture("24", str_scyhk));/**14手持银行卡*/
            }
            else if(picType ==15){
                str_mtz = Bitmap2StrByBase64(bit_mtz);
                map.put("str_mtz", new Picture("26", str_mtz));/**15门头照*/
            }else if(picType ==16){
                str_cjz = Bitmap2StrByBase64(bit_cjz);
                map.put("str_cjz", new Picture("27", str_cjz));/**16场景照*/
            }else if(picType ==17){
                str_syt = Bitmap2StrByBase64(bit_syt);
                map.put("str_syt", new Picture("28", str_syt));/**17收银台照*/
            }else if(picType ==18){
                str_khxkz = Bitmap2StrByBase64(bit_khxkz);
                map.put("str_khxkz", new Picture("18", str_khxkz));/**18开户许可证*/
            }
            return m_map;
        }


        @Override
        protected void onPostExecute(HashMap<String, String> map) {
            super.onPostExecute(map);
            String str = map.get("str");
        }
    }

    // 压缩为JPEG（超过1M时逐步降低质量）后转为Base64字符串
    public String Bitmap2StrByBase64(Bitmap bit){
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);//参数100表示不压缩
        byte[] bytes=bos.toByteArray();
        int quality = 100;
        while (bytes.length/1024 > 1024){
            bos.reset();
            quality -= 10;
            if(quality <0){
                break;
            }
            bit.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bytes = bos.toByteArray();
        }

        // Base64.DEFAULT inserts a line break after every 76 output characters. The text goes into
        // the str_ field and the pictures JSON with those breaks in it.
        return Base64.encodeToString(bytes,Base64.DEFAULT);
    }



    /**
     * A bank row stores its bank code, switches the popup to the branch stage, and requests all
     * branches of that bank with an empty name. A branch row closes the popup first, which undims
     * the window. The row then supplies the bank code, bank name, branch code and branch name for
     * the request, and the label shows the branch name.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.lv_bank1:
                // Appending empty text turns whatever getBankCode returns into a String for the
                // branch request.
                bankCode = nationalBankLists.get(position).getBankCode()+"";

                chosebankType =1;
                tv_cancel_bank.setText("返回");
                et_bank_name.setHint("请输入支行名称");
                et_bank_name.setText("");
                lv_bank1.setVisibility(View.GONE);
                lv_bank2.setVisibility(View.VISIBLE);
                getNationalBankBranchesList("",bankCode);
                break;
            case R.id.lv_bank2:
                pop_bank.dismiss();
                String txt = nationalBankBranchesLists.get(position).getBranchesName()+"";
                openAccountBank = nationalBankBranchesLists.get(position).getBankCode();
                openAccountBankName = nationalBankBranchesLists.get(position).getBankName();
                bankLineNumber = nationalBankBranchesLists.get(position).getBranchesCode();
                bankLineNumberName = nationalBankBranchesLists.get(position).getBranchesName();
                tv_open_bank_name.setText(txt);
                break;
        }
    }

    /**
     * Registered on pop_bank in setting. It restores full opacity after the dimming applied when
     * the popup opened.
     */
    @Override
    public void onDismiss() {
        lp.alpha = 1f;//恢复不透明
        getWindow().setAttributes(lp);
    }

// 网络获取


    /**获取支行*/
    private void getNationalBankBranchesList(String bankBranchesName,String bankCode){
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("branchesName", bankBranchesName);
        param.put("bankCode", bankCode);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getNationalBankBranchesList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String strr) {
                try {
                    JSONArray jsonArr= new JSONArray(strr);
                    if (jsonArr.length() <= 0) {
                        nationalBankBranchesLists.clear();
                        nationalBankBranchesListCommonAdapter.notifyDataSetChanged();
                    }else{
                        nationalBankBranchesLists.clear();
                        nationalBankBranchesListCommonAdapter.notifyDataSetChanged();
                        nationalBankBranchesLists.addAll(JSON.parseArray(strr,NationalBankBranchesList.class));
                        nationalBankBranchesListCommonAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, param.getParams());
    }


    /**获取银行列表*/
    private void getBankList(String bankName){
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("bankName", bankName);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getNationalBank.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String strr) {
                try {
                    JSONArray jsonArr= new JSONArray(strr);
                    if (jsonArr.length() <= 0) {
                        nationalBankLists.clear();
                        nationalBankListCommonAdapter.notifyDataSetChanged();
                    }else{
                        nationalBankLists.clear();
                        nationalBankListCommonAdapter.notifyDataSetChanged();
                        nationalBankLists.addAll(JSON.parseArray(strr,NationalBankList.class));
                        nationalBankListCommonAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, param.getParams());
    }



    /**获取行业类型码列表(获取行业类型码)*/
    private void getIndustryCategoryCode(){

        // Expects an object whose code is 000 and whose industryCategoryCodes array is non-empty;
        // the entries are appended to type5. It is called only from onCreate, so the list is
        // filled once. A missing array throws JSONException, which is caught and logged, and type5
        // stays empty.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getIndustryCategoryCode.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String strr) {
                try {
                    JSONObject jsonObject = new JSONObject(strr);
                    String code = jsonObject.optString("code");
                    if("000".equals(code)){
                        if(jsonObject.getJSONArray("industryCategoryCodes").length() > 0){
                            String json = jsonObject.optString("industryCategoryCodes");
                            type5.addAll(JSON.parseArray(json,IndustryCategoryCode.class));
                        }

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, param.getParams());
    }




    /**获取经营类型码列表(获取经营类型码)*/
    private void getBusinessCateGoryCode(){

        // The same pattern for businessCategoryCode, whose entries are appended to type6, the list
        // behind picker 6.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getBusinessCateGoryCode.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String strr) {
                try {
                    JSONObject jsonObject = new JSONObject(strr);
                    String code = jsonObject.optString("code");
                    if("000".equals(code)){
                        if(jsonObject.getJSONArray("businessCategoryCode").length() > 0){
                            String json = jsonObject.optString("businessCategoryCode");
                            type6.addAll(JSON.parseArray(json,BusinessCategoryCode.class));
                        }

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, param.getParams());
    }



    /**获取MCC码列表(获取MCC码)*/
    private void getMccCode(){

        // The same pattern for mccCodes, whose entries are appended to type7, the list behind
        // picker 7.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getMccCode.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String strr) {
                try {
                    JSONObject jsonObject = new JSONObject(strr);
                    String code = jsonObject.optString("code");
                    if("000".equals(code)){
                        if(jsonObject.getJSONArray("mccCodes").length() > 0){
                            String json = jsonObject.optString("mccCodes");
                            type7.addAll(JSON.parseArray(json,MccCode.class));
                        }

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, param.getParams());
    }


    /**商户进件*/
    private void addQRCodeLinkageMerchant(){

        // Sends every code with its display name, the form text, the dates, pictures, and merId
        // and merName from the preferences. It runs on the main thread from the handler after
        // pictures has been built, so it sends the JSON made for this submit.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merchantName", merchantName);
        param.put("merchantShortName", merchantShortName);
        param.put("receiptName", receiptName);
        param.put("merchantType", merchantType);/**商户类型*/
        param.put("merchantProperty", merchantProperty);/**商户性质*/
        param.put("contactPersonal", contactPersonal);/**联系人*/
        param.put("contactTelephone", contactTelephone);/**联系电话*/
        param.put("province", province);/**省*/
        param.put("city", city);/**市*/
        param.put("county", county);/**县*/
        param.put("address", address);/**详细地址*/
        param.put("installAddress", installAddress);/**装机地址*/
        param.put("certificateType", certificateType);/**证件类型*/
        param.put("legalStand", legalStand);/**法人代表*/
        param.put("certificateNumber", certificateNumber);/**证件号码*/
        param.put("businessLicenseNumber", businessLicenseNumber);/**营业执照编号*/
        param.put("bankAccount", bankAccount);/**银行帐号*/
        param.put("accountType", accountType);/**账户类型*/
        param.put("accountName", accountName);/**账户名称*/
        param.put("openAccountBank", openAccountBank);/**开户支行*/
        param.put("bankLineNumber", bankLineNumber);/**开户支行编码*/
        param.put("mcc", mcc);/**MCC码*/
        param.put("prosecutionCategoryCode", prosecutionCategoryCode);/**经营类目*/
        param.put("vocationTypeCode", vocationTypeCode);/**行业类型*/
        param.put("email", email);/**邮箱*/
        param.put("settlePersonalIDCardNumber", settlePersonalIDCardNumber);/**结算人证件号码*/
        param.put("settlePersonalContactMode", settlePersonalContactMode);/**结算人联系方式*/
        param.put("legalCertificateExpireTime", legalCertificateExpireTime);/**法人证件到期时间*/
        param.put("settlePersonalIDCardExpireTime", settlePersonalIDCardExpireTime);/**结算人证件到期时间*/
        param.put("pictures", pictures);
        param.put("merId", merId);

        // The names go beside their codes. The area names come from the area picker or the detail
        // load, and the bank names come from the branch row.
        param.put("merchantTypeName", merchantTypeName);/**商户类型*/
        param.put("merchantPropertyName", merchantPropertyName);/**商户性质*/
        param.put("provinceName", provinceName);/**省*/
        param.put("cityName", cityName);/**市*/
        param.put("countyName", countyName);/**县*/
        param.put("certificateTypeName", certificateTypeName);/**证件类型*/
        param.put("accountTypeName", accountTypeName);/**账户类型*/
        param.put("openAccountBankName", openAccountBankName);/**开户银行是*/
        param.put("bankLineNumberName", bankLineNumberName);/**开户银行支行是*/
        param.put("mccName", mccName);/**MCC码*/
        param.put("prosecutionCategoryName", prosecutionCategoryName);/**经营类目*/
        param.put("vocationTypeName", vocationTypeName);/**行业类型*/
        param.put("merName", merName);
        param.put("legalCertificateBeginTime", legalCertificateBeginTime);
        param.put("settlePersonalIDCardBeginTime", settlePersonalIDCardBeginTime);
        param.put("businessLicenseBeginTime", businessLicenseBeginTime);
        param.put("businessLicenseExpireTime", businessLicenseExpireTime);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "addQRCodeLinkageMerchant.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError( Request request, Exception e) {
                xProgressDialog.dismiss();
            }

            @Override
            public void onResponse(String strr) {
                try {
                    JSONObject jsonObject = new JSONObject(strr);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    String id = jsonObject.optString("id");
                    String ygid = jsonObject.optString("ygid");
                    // The dialog is dismissed before the code check, so it also closes on a
                    // failure, where the server's message is shown instead.
                    xProgressDialog.dismiss();
                    if("000".equals(code)){
                        // Switching to update mode and keeping the returned id and ygid means that
                        // pressing submit again updates this merchant instead of adding another
                        // one.
                        optType = 1;
                        qrCodeLinkageMerchant = new QRCodeLinkageMerchant();
                        qrCodeLinkageMerchant.setId(Integer.parseInt(id));
                        qrCodeLinkageMerchant.setYgid(Integer.parseInt(ygid));

                        // The next screen receives the id as the text the server returned.
                        intent = new Intent(LDYSMerchantRegisterActivity.this,LDYSMerchantRegisterActivity1.class);
                        intent.putExtra("id",id);
                        startActivity(intent);
                    }else{
                        ToastUtils.getToastShowCenter(LDYSMerchantRegisterActivity.this,message).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, param.getParams());
    }


    /**更新商户*/
    private void updateQRCodeLinkageMerchant(){

        // The same parameters as add, followed by the id and ygid of qrCodeLinkageMerchant.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merchantName", merchantName);
        param.put("merchantShortName", merchantShortName);
        param.put("receiptName", receiptName);
        param.put("merchantType", merchantType);/**商户类型*/
        param.put("merchantProperty", merchantProperty);/**商户性质*/
        param.put("contactPersonal", contactPersonal);/**联系人*/
        param.put("contactTelephone", contactTelephone);/**联系电话*/
        param.put("province", province);/**省*/
        param.put("city", city);/**市*/
        param.put("county", county);/**县*/
        param.put("address", address);/**详细地址*/
        param.put("installAddress", installAddress);/**装机地址*/
        param.put("certificateType", certificateType);/**证件类型*/
        param.put("legalStand", legalStand);/**法人代表*/
        param.put("certificateNumber", certificateNumber);/**证件号码*/
        param.put("businessLicenseNumber", businessLicenseNumber);/**营业执照编号*/
        param.put("bankAccount", bankAccount);/**银行帐号*/
        param.put("accountType", accountType);/**账户类型*/
        param.put("accountName", accountName);/**账户名称*/
        param.put("openAccountBank", openAccountBank);/**开户支行*/
        param.put("bankLineNumber", bankLineNumber);/**开户支行编码*/
        param.put("mcc", mcc);/**MCC码*/
        param.put("prosecutionCategoryCode", prosecutionCategoryCode);/**经营类目*/
        param.put("vocationTypeCode", vocationTypeCode);/**行业类型*/
        param.put("email", email);/**邮箱*/
        param.put("settlePersonalIDCardNumber", settlePersonalIDCardNumber);/**结算人证件号码*/
        param.put("settlePersonalContactMode", settlePersonalContactMode);/**结算人联系方式*/
        param.put("legalCertificateExpireTime", legalCertificateExpireTime);/**法人证件到期时间*/
        param.put("settlePersonalIDCardExpireTime", settlePersonalIDCardExpireTime);/**结算人证件到期时间*/
        param.put("pictures", pictures);
        param.put("merId", merId);

        param.put("merchantTypeName", merchantTypeName);/**商户类型*/
        param.put("merchantPropertyName", merchantPropertyName);/**商户性质*/
        param.put("provinceName", provinceName);/**省*/
        param.put("cityName", cityName);/**市*/
        param.put("countyName", countyName);/**县*/
        param.put("certificateTypeName", certificateTypeName);/**证件类型*/
        param.put("accountTypeName", accountTypeName);/**账户类型*/
        param.put("openAccountBankName", openAccountBankName);/**开户银行是*/
        param.put("bankLineNumberName", bankLineNumberName);/**开户银行支行是*/
        param.put("mccName", mccName);/**MCC码*/
        param.put("prosecutionCategoryName", prosecutionCategoryName);/**经营类目*/
        param.put("vocationTypeName", vocationTypeName);/**行业类型*/
        param.put("merName", merName);
        param.put("legalCertificateBeginTime", legalCertificateBeginTime);
        param.put("settlePersonalIDCardBeginTime", settlePersonalIDCardBeginTime);
        param.put("businessLicenseBeginTime", businessLicenseBeginTime);
        param.put("businessLicenseExpireTime", businessLicenseExpireTime);
        // qrCodeLinkageMerchant is set here: it comes from the detail response when the screen
        // opened in update mode, or from a successful create. Submit stops earlier without it.
        param.put("id", qrCodeLinkageMerchant.getId()+"");
        param.put("ygid", qrCodeLinkageMerchant.getYgid()+"");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "updateQRCodeLinkageMerchant.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                xProgressDialog.dismiss();
            }

            @Override
            public void onResponse(String strr) {
                // Dismissed before parsing, so the dialog also closes when the body is not JSON.
                xProgressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(strr);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if("000".equals(code)){
                        intent = new Intent(LDYSMerchantRegisterActivity.this,LDYSMerchantRegisterActivity1.class);
                        // Passes the id of the edited merchant as text, the same way add passes
                        // the new one.
                        intent.putExtra("id",qrCodeLinkageMerchant.getId()+"");
                        startActivity(intent);
                    }else{
                        ToastUtils.getToastShowCenter(LDYSMerchantRegisterActivity.this,message).show();
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * mid is the intent extra naming the merchant to load. status holds auditingStatus from the
     * detail load and is tested by submit.
     */
    private String mid;
    private String status = "";

    /**根据商户获取详情*/
    private void getQRCodeLinkageMerchantByMerId(){
        // Requested once, from setting, and only in update mode.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("qrmerchant_id", mid+"");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getQRCodeLinkageMerchantByMerId.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError( Request request, Exception e) {
            }

            @Override
            public void onResponse(String strr) {
                try {
                    JSONObject jsonObject = new JSONObject(strr);
                    String merStr = jsonObject.optString("mer");
                    // An empty or absent "mer" leaves the form blank and sets status to "A"; with no
                    // merchant loaded, submit stops with a message.
                    if (null !=merStr && !"".equals(merStr)){
                        // mer arrives as a JSON string. It is parsed twice: once with org.json to
                        // read auditingStatus, and once with fastjson into the merchant object
                        // that fills the form.
                        JSONObject mObj = new JSONObject(merStr);
                        status = mObj.optString("auditingStatus");
                        qrCodeLinkageMerchant = JSON.parseObject(merStr,QRCodeLinkageMerchant.class);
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
                        // The area label is built the same way tx is, with the three names joined
                        // by spaces.
                        tv_chose_erea.setText(qrCodeLinkageMerchant.getProvinceName()+" "+qrCodeLinkageMerchant.getCityName()+" "+qrCodeLinkageMerchant.getCountyName());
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

                        tv_yyzz_ksyxq.setText(qrCodeLinkageMerchant.getBusinessLicenseBeginTime());
                        tv_yyzz_jsyxq.setText(qrCodeLinkageMerchant.getBusinessLicenseExpireTime());
                        tv_farensfz_ksyxq.setText(qrCodeLinkageMerchant.getLegalCertificateBeginTime());
                        tv_jiesuanrensfz_ksyxq.setText(qrCodeLinkageMerchant.getSettlePersonalIDCardBeginTime());


                        // Each picture's server address is stored as its slot's text and map
                        // entry. Submit then sees the slot as filled and resends the address
                        // unless the user picks a new image, which replaces both. Glide skips its
                        // memory and disk caches, so every load goes to the address again. Codes
                        // 25 and 99 are ignored. A missing pictures array throws after the text
                        // fields are filled, so the codes below are then not copied.
                        JSONArray picArr = jsonObject.getJSONArray("pictures");
                        for(int i =0;i<picArr.length();i++){
                            JSONObject picObj = picArr.getJSONObject(i);
                            String pictureType = picObj.optString("pictureType");
                            String pictureAddress = picObj.optString("pictureAddress");

                            if("10".equals(pictureType)){
                                str_yyzz = pictureAddress;
                                Glide.with(LDYSMerchantRegisterActivity.this).load(pictureAddress)
                                        .placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_yyzz);
                                map.put("str_yyzz", new Picture("10", str_yyzz));/**营业执照*/
                            }
                            if("11".equals(pictureType)){
                                str_swdjz = pictureAddress;
                                Glide.with(LDYSMerchantRegisterActivity.this).load(pictureAddress)
                                        .placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_swdjz);
                                map.put("str_swdjz", new Picture("11", str_swdjz));/**2税务登记证*/
                            }
                            if("12".equals(pictureType)){
                                str_zzjgz = pictureAddress;
                                Glide.with(LDYSMerchantRegisterActivity.this).load(pictureAddress)
                                        .placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_zzjgz);
                                map.put("str_zzjgz", new Picture("12", str_zzjgz));/**3组织机构证*/
                            }
                            if("13".equals(pictureType)){
                                str_frsfzzm = pictureAddress;
                                Glide.with(LDYSMerchantRegisterActivity.this).load(pictureAddress)
                                        .placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_frsfzzm);
                                map.put("str_frsfzzm", new Picture("13", str_frsfzzm));/**5法人身份证正面*/
                            }
                            if("14".equals(pictureType)){
                                str_frsfzfm = pictureAddress;
                                Glide.with(LDYSMerchantRegisterActivity.this).load(pictureAddress)
                                        .placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_frsfzfm);
                                map.put("str_frsfzfm", new Picture("14", str_frsfzfm));/**6法人身份证反面*/
                            }
                            if("15".equals(pictureType)){
                                str_shxy = pictureAddress;
                                Glide.with(LDYSMerchantRegisterActivity.this).load(pictureAddress)
                                        .placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_shxy);
                                map.put("str_shxy", new Picture("15", str_shxy));/**4商户协议(小微)*/
                            }
                            if("16".equals(pictureType)){
                                str_shxxdcb = pictureAddress;
                                Glide.with(LDYSMerchantRegisterActivity.this).load(pictureAddress)
                                        .placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_sfxxdcb);
                                map.put("str_shxxdcb", new Picture("16", str_shxxdcb));/**7商户信息登记表（小微）*/
                            }
                            if("17".equals(pictureType)){
                                str_sqs = pictureAddress;
                                Glide.with(LDYSMerchantRegisterActivity.this).load(pictureAddress)
                                        .placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_sqs);
                                map.put("str_sqs", new Picture("17", str_sqs));/**8授权书*/
                            }
                            if("18".equals(pictureType)){
                                str_khxkz = pictureAddress;
                                Glide.with(LDYSMerchantRegisterActivity.this).load(pictureAddress)
                                        .placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_kfxkz);
                                map.put("str_khxkz", new Picture("18", str_khxkz));/**18开户许可证*/
                            }
                            if("19".equals(pictureType)){
                                str_yhkzm = pictureAddress;
                                Glide.with(LDYSMerchantRegisterActivity.this).load(pictureAddress)
                                        .placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_yhkzm);
                                map.put("str_yhkzm", new Picture("19", str_yhkzm));/**9银行卡正面*/
                            }
                            if("20".equals(pictureType)){
                                str_yhkfm = pictureAddress;
                                Glide.with(LDYSMerchantRegisterActivity.this).load(pictureAddress)
                                        .placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_yhkfm);
                                map.put("str_yhkfm", new Picture("20", str_yhkfm));/**10银行卡反面*/
                            }
                            if("21".equals(pictureType)){
                                str_jsrsfzzm = pictureAddress;
                                Glide.with(LDYSMerchantRegisterActivity.this).load(pictureAddress)
                                        .placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_jsrsfzzm);
                                map.put("str_jsrsfzzm", new Picture("21", str_jsrsfzzm));/**11结算人身份证正面*/
                            }
                            if("22".equals(pictureType)){
                                str_jsrsfzfm = pictureAddress;
                                Glide.with(LDYSMerchantRegisterActivity.this).load(pictureAddress)
                                        .placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_jsrsfzfm);
                                map.put("str_jsrsfzfm", new Picture("22", str_jsrsfzfm));/**12结算人身份证反面*/
                            }
                            if("23".equals(pictureType)){
                                str_scsfz = pictureAddress;
                                Glide.with(LDYSMerchantRegisterActivity.this).load(pictureAddress)
                                        .placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_scsfz);
                                map.put("str_scsfz", new Picture("23", str_scsfz));/**13手持身份证*/
                            }
                            if("24".equals(pictureType)){
                                str_scyhk = pictureAddress;
                                Glide.with(LDYSMerchantRegisterActivity.this).load(pictureAddress)
                                        .placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_scyhk);
                                map.put("str_scyhk", new Picture("24", str_scyhk));/**14手持银行卡*/
                            }
                            if("25".equals(pictureType)){
                                // 该类型不处理
                            }
                            if("26".equals(pictureType)){
                                str_mtz = pictureAddress;
                                Glide.with(LDYSMerchantRegisterActivity.this).load(pictureAddress)
                                        .placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_mtz);
                                map.put("str_mtz", new Picture("26", str_mtz));/**15门头照*/
                            }
                            if("27".equals(pictureType)){
                                str_cjz = pictureAddress;
                                Glide.with(LDYSMerchantRegisterActivity.this).load(pictureAddress)
                                        .placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_cjz);
                                map.put("str_cjz", new Picture("27", str_cjz));/**16场景照*/
                            }
                            if("28".equals(pictureType)){
                                str_syt = pictureAddress;
                                Glide.with(LDYSMerchantRegisterActivity.this).load(pictureAddress)
                                        .placeholder(R.drawable.goods_error2)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(img_syt);
                                map.put("str_syt", new Picture("28", str_syt));/**17收银台照*/
                            }
                            if("99".equals(pictureType)){
                                // 该类型不处理
                            }

                        }

                        // Copying the codes, names and dates into the fields is what lets an
                        // unchanged form pass the submit checks and be sent back by update. The
                        // rows are recomputed last from the loaded type pair.
                        merchantType= qrCodeLinkageMerchant.getMerchantType();/**商户类型*/
                        merchantProperty= qrCodeLinkageMerchant.getMerchantProperty();/**商户性质*/
                        province= qrCodeLinkageMerchant.getProvince();/**省*/
                        city= qrCodeLinkageMerchant.getCity();/**市*/
                        county= qrCodeLinkageMerchant.getCounty();/**县*/
                        certificateType= qrCodeLinkageMerchant.getCertificateType();/**证件类型*/
                        accountType= qrCodeLinkageMerchant.getAccountType();/**账户类型*/
                        openAccountBank= qrCodeLinkageMerchant.getOpenAccountBank();/**开户支行码*/
                        bankLineNumber= qrCodeLinkageMerchant.getBankLineNumber();/**开户银行支行码*/
                        mcc= qrCodeLinkageMerchant.getMcc();/**MCC码*/
                        prosecutionCategoryCode= qrCodeLinkageMerchant.getProsecutionCategoryCode();/**经营类目*/
                        vocationTypeCode= qrCodeLinkageMerchant.getVocationTypeCode();/**行业类型*/
                        legalCertificateExpireTime= qrCodeLinkageMerchant.getLegalCertificateExpireTime();/**法人证件到期时间*/
                        settlePersonalIDCardExpireTime= qrCodeLinkageMerchant.getSettlePersonalIDCardExpireTime();/**结算人证件到期时间*/

                        merchantTypeName= qrCodeLinkageMerchant.getMerchantTypeName();/**商户类型*/
                        merchantPropertyName= qrCodeLinkageMerchant.getMerchantPropertyName();/**商户性质*/
                        provinceName= qrCodeLinkageMerchant.getProvinceName();/**省*/
                        cityName= qrCodeLinkageMerchant.getCityName();/**市*/
                        countyName= qrCodeLinkageMerchant.getCountyName();/**县*/
                        certificateTypeName= qrCodeLinkageMerchant.getCertificateTypeName();/**证件类型*/
                        accountTypeName= qrCodeLinkageMerchant.getAccountTypeName();/**账户类型*/
                        openAccountBankName= qrCodeLinkageMerchant.getOpenAccountBankName();/**开户银行是*/
                        bankLineNumberName= qrCodeLinkageMerchant.getBankLineNumberName();/**开户银行支行是*/
                        mccName= qrCodeLinkageMerchant.getMccName();/**MCC码*/
                        prosecutionCategoryName= qrCodeLinkageMerchant.getProsecutionCategoryName();/**经营类目*/
                        vocationTypeName= qrCodeLinkageMerchant.getVocationTypeName();/**行业类型*/

                        legalCertificateBeginTime= qrCodeLinkageMerchant.getLegalCertificateBeginTime();/**法人证件开始时间*/
                        settlePersonalIDCardBeginTime= qrCodeLinkageMerchant.getSettlePersonalIDCardBeginTime();/**结算人证件开始时间*/
                        businessLicenseBeginTime= qrCodeLinkageMerchant.getBusinessLicenseBeginTime();/**营业执照开始时间*/
                        businessLicenseExpireTime= qrCodeLinkageMerchant.getBusinessLicenseExpireTime();/**营业执照到期时间*/
                        setVisible(merchantType,accountType);
                    }else{
                        status = "A";
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, param.getParams());
    }

}
