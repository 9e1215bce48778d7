/*
 * Shows a QR code that encodes the shopPayEnterMoneny.jhtml page for the current merId, the page
 * where the payer enters the amount. initData builds the URL and bitmap before settting puts the
 * bitmap into the ImageView, so that call order must hold.
 */
package cn.elrefen;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.util.EncodingHandler;
import cn.elrefen.util.ServerAddress;

import com.google.zxing.WriterException;

/**
 * 用户自输金额付款的收款二维码
 */
public class LDYSErWeiMaForUserPutAmtActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_back;
    private ImageView img_fk_qrcode;
    private String urlPay = "",merId="";
    private Bitmap qrCodeBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erweima_for_user);
        initData();
        initView();
        settting();

    }

    private void initData() {
        merId = sp.getString("merId", "");
        // merId falls back to an empty string, which still yields a URL and a code, only with no
        // merchant id value.
        urlPay = ServerAddress.getDzswServerAddress()+"shopPayEnterMoneny.jhtml?merId="+merId;
        try {
            // If encoding throws WriterException, qrCodeBitmap stays null and the image view is
            // given no bitmap.
            qrCodeBitmap = EncodingHandler.createQRCode(urlPay, 350);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        img_fk_qrcode = (ImageView) findViewById(R.id.img_fk_qrcode);
    }

    private void settting() {
        tv_back.setOnClickListener(this);
        img_fk_qrcode.setImageBitmap(qrCodeBitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
