/*
 * Shows a menu of transfer options. Three entries open a transfer screen: by phone number, by QR
 * code, or by scanning. A fourth opens the transfer records, and the back button closes this
 * screen. All five views send clicks to the one onClick, which picks the action by view id.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MyToZhuanZhangActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_back;
    // 手机号转账
    private View sjhzhuanzhang_layout;
    // 二维码转账
    private View rwmzhuanzhang_layout;
    // 扫一扫转账
    private View saoyisao_layout;
    // 转账记录
    private Button btn_zhuanzhangjl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myto_zhuanzhang_layout);
        initView();

    }

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        sjhzhuanzhang_layout = findViewById(R.id.sjhzhuanzhang_layout);
        rwmzhuanzhang_layout = findViewById(R.id.rwmzhuanzhang_layout);
        saoyisao_layout = findViewById(R.id.saoyisao_layout);
        btn_zhuanzhangjl = (Button) findViewById(R.id.btn_zhuanzhangjl);
        // 返回
        btn_back.setOnClickListener(this);
        // 手机号转账
        sjhzhuanzhang_layout.setOnClickListener(this);
        // 二维码转账
        rwmzhuanzhang_layout.setOnClickListener(this);
        // 扫一扫转账
        saoyisao_layout.setOnClickListener(this);
        // 转账记录
        btn_zhuanzhangjl.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        try {
            // Each case starts a separate activity without passing data. Any exception while
            // starting one is caught and only logged, so this screen stays open.
            switch (v.getId()) {

                case R.id.btn_back:
                    finish();
                    break;

                case R.id.sjhzhuanzhang_layout:
                    startActivity(new Intent(this, TurnOutMoney1Activity.class));

                    break;
                case R.id.rwmzhuanzhang_layout:

                    startActivity(new Intent(this, ReceivablesActivity.class));
                    break;
                case R.id.saoyisao_layout:

                    startActivity(new Intent(this, ScanningActivity.class));
                    break;
                case R.id.btn_zhuanzhangjl:

                    startActivity(new Intent(this, TransferRecordAcitivty.class));

                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
