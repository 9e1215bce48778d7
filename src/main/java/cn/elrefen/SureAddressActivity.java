/*
 * Confirms the delivery address for an order whose total arrives in the "totalPrice" extra.
 * Address fields and two flags are kept in the "tradeMsg" shared preferences. isHave decides
 * whether the stored receiver is shown, and setDefault decides how the chosen-address row is
 * drawn. Adding or editing goes through SetPayAddressActivity. When that returns result code 1,
 * the stored values are read again and rendered the same way as on start. Tapping tv_next moves on
 * to ChosePayWayActivity.
 */
package cn.elrefen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.util.CommUtil;

public class SureAddressActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_reciverName;
    private TextView tv_reciverPhone;
    private TextView tv_reciverAddress;
    private LinearLayout ll_ziti;
    private LinearLayout ll_choseAddress;
    private LinearLayout ll_setDefault;
    private LinearLayout ll_delete;
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_finish;
    private ImageView img_setDefault;
    private ImageView tv_choseStatue;
    private TextView tv_next;

    /**
     * Read from the extras, then stored in preferences as a formatted string under "totalPrice".
     */
    private double totalPrice = 0;
    private Intent intent;
    /**
     * Holds "totalPrice", "isHave", "setDefault" and the three reciver strings that this screen
     * reads and writes.
     */
    private SharedPreferences sp_paymsg;
    private SharedPreferences.Editor editor;

    /**
     * 1 when the stored address is marked default, 0 otherwise. The ll_setDefault tap toggles it
     * and writes it back.
     */
    private int setDefault = 0;
    private String reciverName;
    private String reciverPhone;
    private String reciverAddress;
    /**
     * 1 means a stored address exists and is shown; 0 means add mode with the address row hidden.
     */
    private int isHave = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_address);
        initData();
        initView();
        setting();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        totalPrice = bundle.getDouble("totalPrice");
        sp_paymsg = getSharedPreferences("tradeMsg", MODE_PRIVATE);
        editor = sp_paymsg.edit();
        // The price is turned into a string and passed to CommUtil's currency formatter before it
        // is stored.
        String format = CommUtil.getCurrencyFormt(totalPrice + "");
        editor.putString("totalPrice", format);
        // commit writes the preferences synchronously, so the stored total is in place before the
        // screen continues.
        editor.commit();

        isHave = sp_paymsg.getInt("isHave", 0);
    }

    private void initView() {
        tv_reciverName = (TextView) findViewById(R.id.tv_reciverName);
        tv_reciverPhone = (TextView) findViewById(R.id.tv_reciverPhone);
        tv_reciverAddress = (TextView) findViewById(R.id.tv_reciverAddress);
        img_setDefault = (ImageView) findViewById(R.id.img_setDefault);
        tv_choseStatue = (ImageView) findViewById(R.id.tv_choseStatue);

        ll_ziti = (LinearLayout) findViewById(R.id.ll_ziti);
        ll_choseAddress = (LinearLayout) findViewById(R.id.ll_choseAddress);
        ll_setDefault = (LinearLayout) findViewById(R.id.ll_setDefault);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_next = (TextView) findViewById(R.id.tv_next);
    }

    private void setting() {
        tv_title.setText("确认地址");
        tv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        ll_ziti.setOnClickListener(this);
        ll_choseAddress.setOnClickListener(this);
        ll_setDefault.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_finish.setVisibility(View.VISIBLE);
        // With a stored address, its fields fill the row and the button reads "修改地址". Without one,
        // the button reads "添加地址" and the row is hidden.
        if (isHave == 1) {
            setDefault = sp_paymsg.getInt("setDefault", 0);
            reciverName = sp_paymsg.getString("reciverName", "");
            reciverPhone = sp_paymsg.getString("reciverPhone", "");
            reciverAddress = sp_paymsg.getString("reciverAddress", "");

            tv_reciverName.setText(reciverName);
            tv_reciverPhone.setText(reciverPhone);
            tv_reciverAddress.setText(reciverAddress);

            tv_finish.setText("修改地址");
            // Default address: selected icon, tv_choseStatue invisible and a gray row. Otherwise:
            // unselected icon, tv_choseStatue visible and a white row.
            if (setDefault == 1) {
                img_setDefault.setImageResource(R.drawable.open_rule_select);
                tv_choseStatue.setVisibility(View.INVISIBLE);
                ll_choseAddress.setBackgroundColor(getResources().getColor(R.color.gray));
            } else {
                img_setDefault.setImageResource(R.drawable.open_rule_unselect);
                tv_choseStatue.setVisibility(View.VISIBLE);
                ll_choseAddress.setBackgroundColor(getResources().getColor(R.color.white));
            }
        } else {
            tv_finish.setText("添加地址");
            ll_choseAddress.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_finish:
                // Request code 0. Only a result code of 1 is acted on in onActivityResult.
                intent = new Intent(this, SetPayAddressActivity.class);
                startActivityForResult(intent, 0);
                break;
            // Marks pickup as the choice: the status icon is shown and the address row goes white.
            case R.id.ll_ziti:
                tv_choseStatue.setVisibility(View.VISIBLE);
                ll_choseAddress.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            // The reverse of ll_ziti: the status icon is hidden and the row grays.
            case R.id.ll_choseAddress:
                tv_choseStatue.setVisibility(View.GONE);
                ll_choseAddress.setBackgroundColor(getResources().getColor(R.color.gray));
                break;
            case R.id.ll_setDefault:
                // Switching on also grays the row and hides tv_choseStatue. Switching off only
                // swaps the icon and leaves the row as it was.
                if (setDefault == 0) {
                    setDefault = 1;
                    img_setDefault.setImageResource(R.drawable.open_rule_select);
                    tv_choseStatue.setVisibility(View.GONE);
                    ll_choseAddress.setBackgroundColor(getResources().getColor(R.color.gray));
                } else if (setDefault == 1) {
                    setDefault = 0;
                    img_setDefault.setImageResource(R.drawable.open_rule_unselect);
                }
                editor.putInt("setDefault", setDefault);
                editor.commit();
                break;
            // Hides the row and sets isHave to 0, so the next start opens in add mode. The reciver
            // strings and setDefault stay in preferences.
            case R.id.ll_delete:
                ll_choseAddress.setVisibility(View.GONE);
                editor.putInt("isHave", 0);
                editor.commit();
                break;

            case R.id.tv_next:
                intent = new Intent(this, ChosePayWayActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 makes the row visible and re-reads all address values from preferences.
        // Any other result code leaves the screen unchanged.
        if (resultCode == 1) {
            ll_choseAddress.setVisibility(View.VISIBLE);
            setDefault = sp_paymsg.getInt("setDefault", 0);
            reciverName = sp_paymsg.getString("reciverName", "");
            reciverPhone = sp_paymsg.getString("reciverPhone", "");
            reciverAddress = sp_paymsg.getString("reciverAddress", "");

            tv_reciverName.setText(reciverName);
            tv_reciverPhone.setText(reciverPhone);
            tv_reciverAddress.setText(reciverAddress);

            tv_finish.setText("修改地址");
            if (setDefault == 1) {
                img_setDefault.setImageResource(R.drawable.open_rule_select);
                tv_choseStatue.setVisibility(View.INVISIBLE);
                ll_choseAddress.setBackgroundColor(getResources().getColor(R.color.gray));
            } else {
                img_setDefault.setImageResource(R.drawable.open_rule_unselect);
                tv_choseStatue.setVisibility(View.VISIBLE);
                ll_choseAddress.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }
}
