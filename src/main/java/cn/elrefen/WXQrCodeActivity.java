/*
 * Shows a QR image and account text fetched from the server, and lets the user copy that text or
 * share a saved screenshot through the WeChat SDK. getFuctions fills the labels, the copy text
 * yjfz and the QR image from a server list. A long press on the image captures the screen to a PNG
 * at filePath and records it in paths, and only a successful save opens the bottom share dialog
 * built in initData. Its two share buttons then use that file: one sends it as an image message
 * with a thumbnail to a chat, the other hands paths to ShareUtils.
 */
package cn.elrefen;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.Fuctions;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ShareUtils;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXQrCodeActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private Bitmap bmp;
    private TextView tv_back, tv_fuzhi, tv_wx_name, tv_wx_mome, tv_wx_title;
    private ImageView img_qrcode;
    private ClipboardManager cm;
    private LinearLayout ll_titlebar;
    /**
     * Text put on the clipboard by the copy button; it starts at a default and is replaced by the
     * server value in getFuctions.
     */
    private String yjfz = "demo_wx_account";
    /**
     * One PNG per merchant id in the external storage root; every successful long press overwrites
     * it.
     */
    private String filePath;
    private IWXAPI api;
    private View view;
    private RelativeLayout share_wechat_layout, share_wxfriend_layout;
    private TextView txt_cancel;
    private Dialog Wxdialog;
    /**
     * Null until the first long press, which creates a fresh list and adds filePath only after the
     * file is fully written.
     */
    private List<String> paths;
    private String merId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_wxcode);
        initData();
        initView();
        setting();
        getFuctions();
    }

    private void initData() {
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        //账户
        merId = sp.getString("merId", "");
        //保存路径
        filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + merId + "WXCODE.png";
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        //将应用的appId注册到微信
        api.registerApp(APP_ID);
        // The share sheet is inflated and wrapped in a dialog once here, so setting can wire its
        // buttons before the dialog is ever shown.
        view = LayoutInflater.from(this).inflate(R.layout.share, null);
        share_wechat_layout = (RelativeLayout) view.findViewById(R.id.share_wechat_layout);
        share_wxfriend_layout = (RelativeLayout) view.findViewById(R.id.share_wxfriend_layout);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        Wxdialog = new Dialog(WXQrCodeActivity.this, R.style.ActionSheetDialogStyle);
        Wxdialog.setContentView(view);
        Window window = Wxdialog.getWindow();
        // Bottom gravity with full width and zero offsets pins the sheet across the bottom edge of
        // the screen.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
    }

    private void initView() {
        ll_titlebar = (LinearLayout) findViewById(R.id.ll_titlebar);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_fuzhi = (TextView) findViewById(R.id.tv_fuzhi);
        img_qrcode = (ImageView) findViewById(R.id.img_qrcode);
        tv_wx_name = (TextView) findViewById(R.id.tv_wx_name);
        tv_wx_mome = (TextView) findViewById(R.id.tv_wx_mome);
        tv_wx_title = (TextView) findViewById(R.id.tv_wx_title);
    }

    private void setting() {
        tv_back.setOnClickListener(this);
        tv_fuzhi.setOnClickListener(this);
        img_qrcode.setOnLongClickListener(this);
        share_wechat_layout.setOnClickListener(this);
        share_wxfriend_layout.setOnClickListener(this);
        txt_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_fuzhi:
                cm.setText(this.yjfz);
                Toast.makeText(this, "复制成功！", Toast.LENGTH_LONG).show();
                break;
            case R.id.share_wechat_layout:
                Wxdialog.dismiss();
                // Chat sharing needs the file written by a long press; if it is absent, a toast
                // shows the path and nothing is sent.
                File file = new File(filePath);
                if (!file.exists()) {
                    Toast.makeText(this, "二维码分享失败 path = " + filePath, Toast.LENGTH_LONG).show();
                    return;
                }
                //创建一个WXImageObject对象
                WXImageObject imageObject = new WXImageObject();
                //设置文件路径
                imageObject.setImagePath(filePath);
                //初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObject;
                //设置缩略图
                Bitmap bmp = BitmapFactory.decodeFile(filePath);
                if (bmp == null) {
                    Toast.makeText(this, "二维码分享失败 path = " + filePath, Toast.LENGTH_LONG).show();
                    return;
                }
                // A 150 by 150 copy becomes the thumbnail data, and the full bitmap is recycled
                // right after scaling because only the copy is used from here on.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                bmp.recycle();
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                // WXSceneSession sends the image to a chat; the other share button goes through
                // ShareUtils instead.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
                break;
            case R.id.share_wxfriend_layout:
                Wxdialog.dismiss();
                // paths holds the saved file only when the last long press wrote it, and the
                // dialog that leads here is shown only in that case.
                ShareUtils.share9PicsToWXCircle(this, "关注微信公众号，了解更多详情！", paths);
                break;
            case R.id.txt_cancel:
                Wxdialog.dismiss();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.img_qrcode:
                //保存二维码
                File file = new File(filePath);
                // A new list on each press drops any path from an earlier press, so an empty list
                // after the capture block means this save failed.
                paths = new ArrayList<>();
                // 隐藏标题栏
                ll_titlebar.setVisibility(View.INVISIBLE);
                //截屏
                bmp = AndroidToolBox.snapShotWithoutStatusBar(this);
                // A null capture writes nothing, and then the sheet below does not open.
                if (bmp != null) {
                    FileOutputStream fos = null;
                    try {
                        // filePath is added to paths only after compress, flush and close succeed;
                        // any exception deletes the partly written file and leaves paths empty.
                        fos = new FileOutputStream(file);
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                        paths.add(filePath);
                    } catch (Exception e) {
                        file.delete();
                        ll_titlebar.setVisibility(View.VISIBLE);
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception ignored) {
                            }
                        }
                        ll_titlebar.setVisibility(View.VISIBLE);
                    }
                }
                ll_titlebar.setVisibility(View.VISIBLE);
                // An empty list means the capture returned null or the write failed, so a toast
                // shows instead of the share dialog.
                if (paths.isEmpty()) {
                    Toast.makeText(this, "二维码保存失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                //显示对话框
                Wxdialog.show();
                break;
        }
        // Returning false leaves the long press unconsumed by this listener.
        return false;
    }

    private String buildTransaction(final String type) {
        // Builds a request tag from the type plus the current time in milliseconds; for example,
        // type img at 12345 ms gives img12345, and a null type gives only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 获取功能列表
     */
    private void getFuctions() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("fuctionPositon", "18");
        param.put("isTest", "1");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONArray throws if fuctions is missing; the exception is caught and
                    // printed, and the default texts and image stay in place.
                    JSONArray jsonArray = jsonObject.getJSONArray("fuctions");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String j = jsonArray.getString(i);
                        // Each entry is parsed by fastjson into Fuctions. Only orders 1 and 2 are
                        // used and the rest are skipped, and a later entry with the same order
                        // overwrites an earlier one.
                        Fuctions fuctions = JSON.parseObject(j, Fuctions.class);
                        if ("1".equals(fuctions.getOrder())) {
                            tv_wx_name.setText(fuctions.getFuctionName() + "");
                            tv_wx_mome.setText(fuctions.getRemark() + "");
                            // A null or empty urlForIos falls back to the default copy text.
                            yjfz = (null == fuctions.getUrlForIos() || "".equals(fuctions.getUrlForIos())) ? "demo_wx_account" : fuctions.getUrlForIos();
                        } else if ("2".equals(fuctions.getOrder())) {
                            tv_wx_title.setText(fuctions.getRemark() + "");
                            // The order 2 icon is loaded into the QR image view, so the code that
                            // is shown, and later captured, comes from the server.
                            Glide.with(view.getContext()).load(fuctions.getFuctionIcon()).into(img_qrcode);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

}
