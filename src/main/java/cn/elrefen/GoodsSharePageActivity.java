/*
 * Shows a product share page built from the launching Intent's extras: name, prices, the product
 * image and a QR code of the detail URL, with a bottom dialog offering two send options. onCreate
 * runs initData, initView and setting in that order. initView looks up the dialog buttons inside
 * the view that initData inflated, and setting fills and wires the widgets that initView found.
 * Tapping the share icon or long-pressing the QR code both take a screenshot, write it as a PNG to
 * filePath and open the dialog only when that write succeeded. The dialog's two options pass the
 * image to ShareUtils.senImgdToWXBySdk with a flag of 1 or 0.
 */
package cn.elrefen;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.EncodingHandler;
import cn.elrefen.util.ShareUtils;

import com.google.zxing.WriterException;
import com.lintc.imageloadutil.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 商品分享
 */
public class GoodsSharePageActivity extends BaseActivity implements
        View.OnClickListener, View.OnLongClickListener {
    /**
     * Root of the inflated share-dialog layout, set in initData; initView finds the dialog's
     * option buttons in it.
     */
    private View view;

    private ImageView img_goods;
    private ImageView img_code;
    private ImageView img_share;
    private ImageView img_back;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_couponPrice;
    private TextView tv_couponPrice1;
    private TextView tv_oriPrice;
    private RelativeLayout share_wechat_layout;
    private RelativeLayout share_wxfriend_layout;
    private TextView txt_cancel;

    private String name;
    private float price;
    private String logo;
    private float oriPrice;
    /**
     * Kept as text and shown unchanged in two separate labels.
     */
    private String couponPrice;
    private ImageLoader mImageLoader;
    private String goodsDetailUrl;
    /**
     * Only assigned by the QR encoding in initData, so it stays null when encoding throws, and
     * setting then passes null to img_code.
     */
    private Bitmap qrCodeBitmap;
    /**
     * Screenshot target shared by both share paths; each successful save overwrites the previous
     * file here.
     */
    private String filePath;
    private Dialog Wxdialog;// 分享弹出框
    private String merId;
    private Bitmap bmp;
    /**
     * Replaced by a new list on every screenshot attempt; it holds filePath only after a
     * successful write, and the second dialog option reads it.
     */
    private ArrayList<String> paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_share_img);
        initData();
        initView();
        setting();
    }

    /**
     * 初始化数据
     */
    @SuppressWarnings("deprecation")
    private void initData() {
        merId = sp.getString("merId", "");
        // 获取商品信息
        logo = getIntent().getExtras().getString("logo", "");
        // Takes the part after the last slash, e.g. "img/p/12.jpg" gives "12.jpg"; with no slash,
        // lastIndexOf returns -1 and the whole string is kept.
        String logoFileName = logo.substring(logo.lastIndexOf("/") + 1, logo.length());
        // Prefixes the merchant id with no separator, e.g. merId "M7" gives "<storage
        // root>/M712.jpg"; the name keeps the logo's extension even though PNG bytes are written.
        filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + merId + logoFileName;
        name = getIntent().getExtras().getString("name", "");
        price = getIntent().getExtras().getFloat("price", 0);
        oriPrice = getIntent().getExtras().getFloat("oriPrice", 0);
        couponPrice = getIntent().getExtras().getString("couponPrice", "0.00分");
        goodsDetailUrl = getIntent().getExtras().getString("goodsDetailUrl", "");

        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        try {
            // Encodes the detail URL at size 350.
            qrCodeBitmap = EncodingHandler.createQRCode(goodsDetailUrl, 350);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        /* 分享的对话框 */
        view = LayoutInflater.from(this).inflate(R.layout.share, null);
        // Built once and reused; every share attempt just shows or dismisses this same dialog.
        Wxdialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        Wxdialog.setContentView(view);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        img_goods = (ImageView) findViewById(R.id.img_goods);
        img_code = (ImageView) findViewById(R.id.img_code);
        img_share = (ImageView) findViewById(R.id.img_share);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_couponPrice = (TextView) findViewById(R.id.tv_couponPrice);
        tv_couponPrice1 = (TextView) findViewById(R.id.tv_couponPrice1);
        tv_oriPrice = (TextView) findViewById(R.id.tv_oriPrice);
        img_back = (ImageView) findViewById(R.id.img_back);

        // These buttons live in the dialog's layout, so they must be found through view and not
        // through the activity's findViewById.
        share_wechat_layout = (RelativeLayout) view
                .findViewById(R.id.share_wechat_layout);
        share_wxfriend_layout = (RelativeLayout) view
                .findViewById(R.id.share_wxfriend_layout);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
    }

    /**
     * 设置控件信息
     */
    private void setting() {
        mImageLoader.loadImage(logo, img_goods, true);
        tv_name.setText(name);
        // Float-to-text concatenation, e.g. 12.5f shows "12.5" and 10f shows "10.0".
        tv_price.setText(price + "");
        tv_couponPrice.setText(couponPrice + "");
        tv_couponPrice1.setText(couponPrice + "");
        tv_oriPrice.setText(oriPrice + "");
        img_code.setImageBitmap(qrCodeBitmap);
        // A long press on the QR code runs the same save-then-show-dialog sequence as the share
        // icon.
        img_code.setOnLongClickListener(this);

        img_back.setOnClickListener(this);
        share_wechat_layout.setOnClickListener(this);
        share_wxfriend_layout.setOnClickListener(this);
        txt_cancel.setOnClickListener(this);
        img_share.setOnClickListener(this);

        // setFlags replaces the paint's whole flag set with strike-through plus anti-alias, so the
        // original price is drawn crossed out.
        tv_oriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);

    }

    @Override
    public void onClick(View v) {
        File f = null;
        FileOutputStream fos = null;
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_share:
                f = new File(filePath);
                paths = new ArrayList<String>();
                // Captures the current screen without the status bar; a null result skips the
                // write and ends in the failure toast.
                bmp = AndroidToolBox.snapShotWithoutStatusBar(this);
                try {
                    if (null != bmp) {
                        // Opening the stream truncates any earlier file at filePath.
                        fos = new FileOutputStream(f);
                        // 创建指定格式的图片的字节流
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                        // A path is added only after the PNG was written and closed. If bmp is
                        // null or writing fails, paths stays empty and the dialog does not open.
                        paths.add(filePath);
                    }
                } catch (Exception e) {

                } finally {
                    // Closes the stream when an exception was thrown before the close inside the
                    // try.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                if (paths.isEmpty()) {
                    Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                Wxdialog.show();
                break;
            case R.id.share_wechat_layout:
                Wxdialog.dismiss();
                // This option sends filePath, which the save that opened the dialog has just
                // written. It does not look at paths.
                ShareUtils
                        .senImgdToWXBySdk(
                                filePath,
                                this, 1);
                break;
            // Sends the path recorded by the last successful save, with flag 0 where the other
            // option uses 1.
            case R.id.share_wxfriend_layout:
                Wxdialog.dismiss();
                if (paths.isEmpty()) {
                    break;
                }
                ShareUtils.senImgdToWXBySdk(paths.get(0), this, 0);
                break;
            case R.id.txt_cancel:
                Wxdialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        File f = null;
        FileOutputStream fos = null;
        switch (v.getId()) {
            case R.id.img_code:
                f = new File(filePath);
                paths = new ArrayList<String>();
                bmp = AndroidToolBox.snapShotWithoutStatusBar(this);
                try {
                    if (null != bmp) {
                        fos = new FileOutputStream(f);
                        // 创建指定格式的图片的字节流
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                        paths.add(filePath);
                    }
                } catch (Exception e) {

                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                if (paths.isEmpty()) {
                    Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                Wxdialog.show();
                break;
            default:
                break;
        }
        return false;
    }
}
