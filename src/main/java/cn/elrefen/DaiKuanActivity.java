/*
 * Loan screen: displays a QR code encoding a fixed URL, loads the list of loan platforms from the
 * server, and links to the apply, share and profit screens. getLoanList appends parsed platforms
 * to one list that both adapters hold, then notifies both so the platform and profit lists redraw
 * together. A bottom-anchored dialog offers sharing to WeChat: a chat share sends a PNG already
 * stored on external storage under a name built from merId, while the moments share passes the
 * paths list to ShareUtils. Two static helpers render a LinearLayout or ScrollView into a bitmap.
 */
package cn.elrefen;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.adapder.LoanAdapter;
import cn.elrefen.eneity.DaiKuanPlatform;
import cn.elrefen.util.EncodingHandler;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ShareUtils;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.MyListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.google.zxing.WriterException;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DaiKuanActivity extends BaseActivity implements View.OnClickListener {

    private MyListView mlv_platform, mlv_profit;
    private CommonAdapter<DaiKuanPlatform> adapter1;
    private LoanAdapter adapter2;

    private LinearLayout ll_apply, ll_share, ll_parent;
    private TextView tv_enter_apply;
    private String merId;
    private ImageView img_code, fx_loan, sy_loan;
    private String codeUrl;
    private Bitmap qrCodeBitmap;
    private String filePath;
    private File file;
    private Intent i;
    private Bitmap bmp;
    private ScrollView scrollView1;
    private Dialog Wxdialog;
    private TextView txt_cancel;
    private RelativeLayout share_wechat_layout, share_wxfriend_layout;
    private View view;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private List<String> paths;

    /**
     * Single backing list for adapter1 and adapter2; entries are only appended, by getLoanList.
     */
    private List<DaiKuanPlatform> daiKuanPlatforms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daikuan_share);
        initData();
        initView();
        setting();
        getLoanList();
    }

    private void initData() {
        // Merchant id from preferences; if absent it is "", which still yields a file name such as
        // "_dk_code0.png".
        merId = sp.getString("merId", "");
        codeUrl = "https://www.baidu.com/?tn=98012088_6_dg";
        // With merId "123" the path is the external storage root plus "/123_dk_code0.png"; the
        // literal 0 is concatenated as text.
        filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + merId
                + "_dk_code" + 0 + ".png";
        try {
            // QR code of 350 pixels; on WriterException the bitmap stays null and img_code shows
            // no image.
            qrCodeBitmap = EncodingHandler.createQRCode(codeUrl, 350);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        tv_enter_apply = (TextView) findViewById(R.id.tv_enter_apply);
        mlv_platform = (MyListView) findViewById(R.id.mlv_platform);
        mlv_profit = (MyListView) findViewById(R.id.mlv_profit);
        img_code = (ImageView) findViewById(R.id.img_code);
        ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        fx_loan = (ImageView) findViewById(R.id.fx_loan);
        sy_loan = (ImageView) findViewById(R.id.sy_loan);
        view = LayoutInflater.from(this).inflate(R.layout.share, null);
        share_wechat_layout = (RelativeLayout) view.findViewById(R.id.share_wechat_layout);
        share_wxfriend_layout = (RelativeLayout) view.findViewById(R.id.share_wxfriend_layout);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        // 设置对话框显示的View对象
        Wxdialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        Wxdialog.setContentView(view);
        // 设置对话框的位置
        Window dialogWindow = Wxdialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        daiKuanPlatforms = new ArrayList<>();
        // Profit rows: type 2 values get the "分" suffix and type 1 values a "%" suffix, with null
        // shown as "0.0". For other types these three fields are not set by convert.
        adapter1 = new CommonAdapter<DaiKuanPlatform>(this, daiKuanPlatforms, R.layout.item_daikuan_profit) {
            @Override
            public void convert(ViewHolder holder, DaiKuanPlatform daiKuanPlatform) {
                holder.setText(R.id.tv_name, daiKuanPlatform.getName());
                if (daiKuanPlatform.getType() == 2) {
                    holder.setText(R.id.tv_ordinary, daiKuanPlatform.getOrdinary() == null ? "0.0分" : daiKuanPlatform.getOrdinary() + "分");
                    holder.setText(R.id.tv_channel, daiKuanPlatform.getChannel() == null ? "0.0分" : daiKuanPlatform.getChannel() + "分");
                    holder.setText(R.id.tv_agent, daiKuanPlatform.getAgent() == null ? "0.0分" : daiKuanPlatform.getAgent() + "分");
                } else if (daiKuanPlatform.getType() == 1) {
                    holder.setText(R.id.tv_ordinary, daiKuanPlatform.getOrdinary() == null ? "0.0%" : daiKuanPlatform.getOrdinary() + "%");
                    holder.setText(R.id.tv_channel, daiKuanPlatform.getChannel() == null ? "0.0%" : daiKuanPlatform.getChannel() + "%");
                    holder.setText(R.id.tv_agent, daiKuanPlatform.getAgent() == null ? "0.0%" : daiKuanPlatform.getAgent() + "%");
                }
            }
        };
        adapter2 = new LoanAdapter(this, daiKuanPlatforms, 2);

    }

    private void setting() {
        tv_enter_apply.setOnClickListener(this);
        fx_loan.setOnClickListener(this);
        sy_loan.setOnClickListener(this);
        // Platform list uses LoanAdapter; profit list uses the inline adapter; both read
        // daiKuanPlatforms.
        mlv_platform.setAdapter(adapter2);
        mlv_profit.setAdapter(adapter1);
        img_code.setImageBitmap(qrCodeBitmap);
        share_wechat_layout.setOnClickListener(this);
        share_wxfriend_layout.setOnClickListener(this);
        txt_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_enter_apply:
                i = new Intent(this, DaiKuanApplyActivity.class);
                startActivity(i);
                break;
            case R.id.fx_loan:
                i = new Intent(this, ShareLoanActivity.class);
                // Tells the share screen to show all platforms via the "type" extra.
                i.putExtra("type", "all");
                startActivity(i);
                break;
            case R.id.txt_cancel:
                Wxdialog.dismiss();
                break;

            case R.id.share_wxfriend_layout:
                Wxdialog.dismiss();
                ShareUtils.share9PicsToWXCircle(this, "诚信使用信用卡、信用陪伴您一生", paths);
                break;
            case R.id.share_wechat_layout:
                Wxdialog.dismiss();
                // The image must already exist at filePath; otherwise a long toast shows the path
                // that was tried.
                file = new File(filePath);
                if (file.exists()) {
                    WXImageObject imgObj = new WXImageObject();
                    imgObj.setImagePath(filePath);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    Bitmap bmp = BitmapFactory.decodeFile(filePath);
                    // Thumbnail scaled to 150x150; the full bitmap is recycled once the copy
                    // exists, and the true flag asks bmpToByteArray to recycle the thumbnail after
                    // encoding.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(
                            bmp, 150, 150, true);
                    bmp.recycle();
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Transaction tag "img" plus the current milliseconds identifies this request.
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    // Session scene sends to a chat rather than to moments.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                } else {
                    Toast.makeText(DaiKuanActivity.this, "二维码分享失败 path = " + filePath, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.sy_loan:
                i = new Intent(this, LoanShouyiAndShareActivity.class);
                // Opens the profit/share screen with the "page" extra set to 3.
                i.putExtra("page", 3);
                startActivity(i);
                break;
        }
    }


    /**
     * 将LinearLayout转换成bitmap
     */
    public static Bitmap getLinearLayoutBitmap(LinearLayout ll) {
        // Height is the sum of child heights, so children must already be laid out; e.g. children
        // of 200 and 300 px give a 500 px bitmap. Margins and padding are not counted. A zero
        // width or height makes createBitmap throw.
        int h = 0;
        int count = ll.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = ll.getChildAt(i);
            h = h + childView.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(ll.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ll.draw(canvas);
        return bitmap;
    }

    /**
     * 将ScrollView转换成bitmap
     */
    public static Bitmap getScrollViewBitmap(ScrollView scrollView) {
        // Summing child heights gives the full content height rather than the visible viewport, so
        // content below the fold is included; the same layout and zero-size rules as above apply.
        int h = 0;
        Bitmap bitmap = null;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();

        }
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    private String buildTransaction(final String type) {
        // A null type yields the bare timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 获取贷款平台列表
     */
    private void getLoanList() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        // Uses a different server base than the customer screens, via getDzswServerAddress.
        String url = ServerAddress.getDzswServerAddress() + "getLoanListMessage.jhtml?";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                try {
                    JSONArray array = new JSONArray(response);
                    // An empty array changes nothing; otherwise each element is parsed and
                    // appended, not replaced, so repeated calls would add duplicates.
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            DaiKuanPlatform platform = JSON.parseObject(array.getString(i),
                                    DaiKuanPlatform.class);
                            daiKuanPlatforms.add(platform);
                        }
                        adapter2.notifyDataSetChanged();
                        adapter1.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }
}
