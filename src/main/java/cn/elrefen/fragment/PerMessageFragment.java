/*
 * Builds a personal-center page with the stored merchant name, a grid of function entries, and a
 * popup that confirms a call to a service number. onCreateView runs initData, initView and
 * viewSetting in that order: initView's PopWindowUtil needs the popupWindow made in initData, and
 * viewSetting wires the views initView finds. Opening the popup dims the window through the shared
 * lp attributes, and onDismiss restores full opacity when the popup closes.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.AdressMamgerActivity;
import cn.elrefen.OrderMangerActivity;
import cn.elrefen.R;
import cn.elrefen.adapder.MyGvfuctionAdapter;
import cn.elrefen.util.AndroidToolBox;

import com.cysaro.ui.GridViewForScrollView;
import com.cysaro.ui.MyRoundImageView;
import com.cysaro.ui.PopWindowUtil;

public class PerMessageFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        PopupWindow.OnDismissListener {

    private View view;
    //用户头像
    private MyRoundImageView headIcon;
    private TextView title;
    private TextView merName;
    //呼叫按钮
    private LinearLayout callphone;
    //功能的Gridview
    private GridViewForScrollView gvs;
    //自定义gvs的适配器
    private MyGvfuctionAdapter adapter;
    /**
     * imgId and fuction are matched by index: grid position i shows imgId[i] with fuction[i], so
     * both arrays must keep the same length (9) and order, and onItemClick depends on these
     * positions.
     */
    private int[] imgId = {R.drawable.mypage_list_icon_location, R.drawable.rank_tab_icon_normal, R.drawable
            .tab_icon_dingdan, R.drawable
            .rank_tab_icon_normal, R.drawable.rank_tab_icon_normal, R.drawable.rank_tab_icon_normal, R.drawable
            .rank_tab_icon_normal, R.drawable
            .rank_tab_icon_normal, R.drawable.wallet_fp_actionbar_more_normal};
    //功能的名称
    private String[] fuction = {"我的地址", "我的评价", "我的订单", "我的消息", "问题反馈", "系统设置", "分享功能", "累计返现", "更多"};
    //拨打小二电话
    private View children;
    private TextView sure;
    private TextView kefuphone;
    private TextView dkefuphone;
    private TextView cancel;
    private PopupWindow popupWindow;
    private WindowManager.LayoutParams lp;
    private Intent intent;

    private SharedPreferences mySharedPreferences;

    private PopWindowUtil dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initData();
        initView(inflater, container);
        viewSetting();
        viewSetData();
        return view;
    }

    private void initData() {

        mySharedPreferences = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);

        // Read once and kept; onClick and onDismiss change its alpha and push it back with
        // setAttributes.
        lp  = getActivity().getWindow().getAttributes();
        popupWindow = new PopupWindow(getActivity());
    }

    private void viewSetting() {
        gvs.setAdapter(adapter);
        gvs.setOnItemClickListener(this);

        callphone.setOnClickListener(this);
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);

        kefuphone.setText("0000-00000000");
        // The popup's number is copied from the page's, so the call in onClick uses the number the
        // page shows.
        dkefuphone.setText(kefuphone.getText());
        title.setText("个人中心");
        merName.setText(mySharedPreferences.getString("merName", ""));
        // Dismissing through either popup button goes through onDismiss, which undoes the dimming.
        popupWindow.setOnDismissListener(this);

    }


    private void initView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_permessage_page, container, false);
        headIcon = (MyRoundImageView) view.findViewById(R.id.img_userhead);
        title = (TextView) view.findViewById(R.id.tv_title);
        merName = (TextView) view.findViewById(R.id.tv_username);
        callphone = (LinearLayout) view.findViewById(R.id.ll_call_waiter);
        gvs = (GridViewForScrollView) view.findViewById(R.id.gv_faction);
        adapter = new MyGvfuctionAdapter(getActivity(), fuction, imgId);
        children = LayoutInflater.from(getActivity()).inflate(R.layout.call_phone, null);
        sure = (TextView) children.findViewById(R.id.tv_sure);
        // kefuphone lives in the page layout, while sure, dkefuphone and cancel come from the
        // popup's children view.
        kefuphone = (TextView) view.findViewById(R.id.tv_kefuphone);
        dkefuphone = (TextView) children.findViewById(R.id.tv_phone_num);
        cancel = (TextView) children.findViewById(R.id.tv_cancel);
        // popupWindow is handed in here, so initData must already have created it.
        dialog = new PopWindowUtil(getActivity(), popupWindow, children, 0);
    }

    private void viewSetData() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only positions 0 (address) and 2 (orders) open screens; the other seven entries do
        // nothing when tapped.
        switch (i) {
            //点击我的地址
            case 0:
                intent = new Intent(getActivity(), AdressMamgerActivity.class);
                getActivity().startActivity(intent);
                break;
            case 2:
                intent = new Intent(getActivity(), OrderMangerActivity.class);
                getActivity().startActivity(intent);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //点击拨打小二电话
            case R.id.ll_call_waiter:
                // Alpha 0.4 dims the activity behind the popup; onDismiss sets it back to 1.
                lp.alpha = 0.4f;
                getActivity().getWindow().setAttributes(lp);
                // Centered, with the y offset equal to the navigation bar height.
                popupWindow.showAtLocation(this.view, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight
                        (getActivity()));
                break;

            case R.id.tv_sure:
                // ACTION_CALL dials straight away and needs the CALL_PHONE permission; the popup
                // is closed after the call screen is started.
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dkefuphone.getText()));
                startActivity(intent);
                popupWindow.dismiss();
                break;

            case R.id.tv_cancel:
                popupWindow.dismiss();
                break;
        }

    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, so the window regains full opacity however the popup was
        // closed.
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
    }
}
