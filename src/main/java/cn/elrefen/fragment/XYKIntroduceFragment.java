/*
 * Shows a table of credit-card profits per bank for three user tiers and paints the current user's
 * tier column red, based on merType from the "akypos" preferences. onCreateView runs initData,
 * initView, setting and getPayWayList in that order. initData must come first, because it builds
 * the adapter, decodes the header bitmap and stores its size, which setting reads back to size the
 * header. getPayWayList then fills channelProfits from the getAppCreditCardProfit endpoint and
 * refreshes the adapter. is_sxy "1" selects the other set of tier labels, and the apply button
 * opens ShareCodeActivity.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.ShareCodeActivity;
import cn.elrefen.eneity.ChannelProfit;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.MyListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XYKIntroduceFragment extends Fragment implements View.OnClickListener {
    private View view;
    private MyListView listView;
    private CommonAdapter<ChannelProfit> adapter;
    private List<ChannelProfit> channelProfits;
    private Intent intent;
    private TextView tv_to_apply;
    private ScrollView sc_view;
    private TextView tv_pt;
    private TextView tv_qd;
    private TextView tv_dl;

    private String is_sxy;
    private String merType;
    private SharedPreferences sp_l;
    private SharedPreferences.Editor editor;
    private ImageView head;
    private SharedPreferences sp;
    /**
     * Header image decoded from R.drawable.dlhead; its size drives the header's layout height.
     */
    private Bitmap bitmapError;
    private int widthDefault = 0;
    private int heightDefault = 0;
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_xinyongka, container, false);
        initData();
        initView();
        setting();
        getPayWayList();
        return view;
    }


    private void initData() {
        sp_l = getActivity().getSharedPreferences("image", Context.MODE_PRIVATE);
        // The editor must exist before returnBitMapByImgId runs below, which writes through it.
        editor = sp_l.edit();
        sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merType = sp.getString("merType", "");
        is_sxy = sp.getString("is_sxy", "");
        // Also stores the bitmap's width and height in the "image" preferences that setting reads.
        bitmapError = returnBitMapByImgId(R.drawable.dlhead);
        channelProfits = new ArrayList<ChannelProfit>();
        // The adapter wraps channelProfits directly, so appending to the list and notifying
        // redraws the rows.
        adapter = new CommonAdapter<ChannelProfit>(getActivity(), channelProfits, R.layout.item_bank_profit_1) {
            @Override
            public void convert(ViewHolder holder, ChannelProfit item) {
                holder.setText(R.id.tv_bank_name, item.getBankName());
                // merType "10A", "10B" or "10C" picks the pt, qd or dl column. Any other value,
                // including the "" default, highlights nothing.
                if (merType.equals("10A")) {
                    holder.setTextColor(R.id.tv_pt_profit, Color.RED);
                } else if (merType.equals("10B")) {
                    holder.setTextColor(R.id.tv_qd_profit, Color.RED);
                } else if (merType.equals("10C")) {
                    holder.setTextColor(R.id.tv_dl_profit, Color.RED);
                }
                // Amounts are shown with Java's default float-to-string form, so 5 appears as
                // "5.0".
                holder.setText(R.id.tv_pt_profit, "" + item.getOrdinarSeparation());
                holder.setText(R.id.tv_qd_profit, "" + item.getChannelSeparation());
                holder.setText(R.id.tv_dl_profit, "" + item.getAgentSeparation());
                holder.setText(R.id.tv_fs, "" + item.getCondition());
                holder.setText(R.id.tv_js, "" + item.getPeriod());
            }
        };
    }

    private void initView() {
        listView = (MyListView) view.findViewById(R.id.listView1);
        tv_to_apply = (TextView) view.findViewById(R.id.tv_to_apply);
        sc_view = (ScrollView) view.findViewById(R.id.sc_view);
        tv_pt = (TextView) view.findViewById(R.id.tv_pt);
        tv_qd = (TextView) view.findViewById(R.id.tv_qd);
        tv_dl = (TextView) view.findViewById(R.id.tv_dl);
        head = (ImageView) view.findViewById(R.id.head);
    }

    private void setting() {
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tv_to_apply.setOnClickListener(this);
        // The scroll is queued on the view, so it runs after the current setup and leaves the page
        // at its top.
        sc_view.post(new Runnable() {

            @Override
            public void run() {
                sc_view.smoothScrollTo(0, 0);
            }
        });
        // These keys hold the values written in returnBitMapByImgId; if none were stored, both
        // default to 0.
        widthDefault = sp_l.getInt("2131231354wDefault", 0);
        heightDefault = sp_l.getInt("2131231354hDefault", 0);
        setSelfImageLayoutParams(getActivity(), head, widthDefault, heightDefault);
        head.setImageBitmap(bitmapError);
        if ("1".equals(is_sxy)) {
            tv_pt.setText("财商助理");
            tv_qd.setText("财商顾问");
            tv_dl.setText("财商理财师");
        } else {
            tv_pt.setText("普通用户");
            tv_qd.setText("渠道商");
            tv_dl.setText("代理商");
        }
    }

    /**
     * Sizes the image to the full screen width and keeps its aspect ratio, as height =
     * defaultheight * width / defaultwidth in integer math. Example: a 750 x 300 image on a
     * 1080-pixel screen gives 300 * 1080 / 750 = 432. defaultwidth must be nonzero, otherwise the
     * division throws ArithmeticException.
     */
    public static void setSelfImageLayoutParams(Context context, ImageView iv, int defaultwidth, int defaultheight) {
        int width = AndroidToolBox.getScreenWidth(context);
        int height = defaultheight * width / defaultwidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(params);
    }

    /**
     * Parses each array element straight into ChannelProfit by field name and appends it; failures
     * are ignored.
     */
    private void getPayWayList1() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getBankProfit.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);

                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            ChannelProfit channelProfit = JSON.parseObject(array.getString(i), ChannelProfit.class);
                            channelProfits.add(channelProfit);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }


    /**
     * Builds each row by hand from bankId, merCardName and the three tier amounts, with fixed
     * condition and period texts. Rows are appended in server order to the list that initData
     * created.
     */
    private void getPayWayList() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppCreditCardProfit.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    // An empty array leaves the table empty and skips the notify.
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            ChannelProfit channelProfit = new ChannelProfit();
                            channelProfit.setId(obj.optInt("bankId"));
                            channelProfit.setBankName(obj.optString("merCardName"));
                            channelProfit.setCondition("下卡激活");
                            channelProfit.setPeriod("月结");
                            // A row whose amount is not a numeric string (also the "" that
                            // optString gives for a missing key) is skipped.
                            try {
                                channelProfit.setOrdinarSeparation(Float.parseFloat(obj.optString("amount10A")));
                                channelProfit.setChannelSeparation(Float.parseFloat(obj.optString("amount10B")));
                                channelProfit.setAgentSeparation(Float.parseFloat(obj.optString("amount10C")));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                continue;
                            }
                            channelProfits.add(channelProfit);
                        }
                        // One notify after the loop redraws all appended rows together.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_apply:
                intent = new Intent(getActivity(), ShareCodeActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * Decodes the raw resource at its full size and closes the stream. decodeStream returns null
     * for data it cannot decode, and getWidth would then throw. commit writes the size keys before
     * returning, so setting can read them right after.
     */
    public Bitmap returnBitMapByImgId(int imgId) {
        Resources res = getResources();
        InputStream is = res.openRawResource(imgId);
        Bitmap mBitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.putInt("2131231354tDefault", 1);
        editor.putInt("2131231354wDefault", mBitmap.getWidth());
        editor.putInt("2131231354hDefault", mBitmap.getHeight());
        editor.commit();
        return mBitmap;
    }
}
