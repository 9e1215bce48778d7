/*
 * Shows a fixed panel of five tappable areas and opens a separate activity for each tap, with no
 * login or real-name check and no network request. init looks up the areas, registers this
 * fragment as their shared click listener and reads the "akypos" and "sp_user" preferences.
 */
package cn.elrefen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elrefen.BaoDanActivity;
import cn.elrefen.BillMainActivity;
import cn.elrefen.MTestActivity;
import cn.elrefen.MainActivity;
import cn.elrefen.R;
import cn.elrefen.ShopMainActivity;
import cn.elrefen.XinShiDaiActivity;

public class Fragment_two extends Fragment implements View.OnClickListener {

    private View t1Layout;
    private SharedPreferences sp_user;
    private SharedPreferences.Editor ed_user;
    private Activity mainActivity;
    private String url;
    private SharedPreferences sp;
    private String merName;
    private String loginId;
    private String merId;
    private View chongzhi_layout;
    private View dhkefu_layout;
    private View zxkefu_layout;
    private View jifen_layout;
    private View shangcheng_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        t1Layout = inflater.inflate(R.layout.mian_fg_two, container, false);
        init(t1Layout);
        return t1Layout;
    }


    private void init(View view) {
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) getActivity();
        chongzhi_layout = view.findViewById(R.id.chongzhi_layout);
        dhkefu_layout = view.findViewById(R.id.dhkefu_layout);
        zxkefu_layout = view.findViewById(R.id.zxkefu_layout);
        jifen_layout = view.findViewById(R.id.jifen_layout);
        shangcheng_layout = view.findViewById(R.id.shangcheng_layout);

        // All five areas share this one listener; onClick tells them apart by view id.
        chongzhi_layout.setOnClickListener(this);
        dhkefu_layout.setOnClickListener(this);
        zxkefu_layout.setOnClickListener(this);
        jifen_layout.setOnClickListener(this);
        shangcheng_layout.setOnClickListener(this);

        sp = mainActivity.getSharedPreferences("akypos", Context.MODE_PRIVATE);

        merName = sp.getString("merName", "");
        loginId = sp.getString("loginId", "");
        merId = sp.getString("merId", "");
        sp_user = mainActivity.getSharedPreferences("sp_user", Context.MODE_PRIVATE);
        ed_user = sp_user.edit();

    }


    @Override
    public void onClick(View v) {

        // Ids not listed below fall through with no action; each case opens its screen directly,
        // and only the first adds an extra.
        switch (v.getId()) {
            case R.id.chongzhi_layout:
                Intent intent = new Intent(mainActivity, BaoDanActivity.class);
                // Passes type 1, the same extra Fragment_three sends for its "商户报单" tile.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.shangcheng_layout:
                Intent i1 = new Intent(mainActivity, ShopMainActivity.class);
                mainActivity.startActivity(i1);
                break;
            case R.id.jifen_layout:
                startActivity(new Intent(mainActivity, BillMainActivity.class));
                break;
            case R.id.dhkefu_layout:
                startActivity(new Intent(mainActivity, MTestActivity.class));
                break;
            case R.id.zxkefu_layout:
                startActivity(new Intent(mainActivity, XinShiDaiActivity.class));
                break;

        }
    }
}
