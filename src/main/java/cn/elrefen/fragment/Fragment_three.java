/*
 * Builds a paged grid of function tiles loaded from the server and routes each tap to a screen
 * based on the tile's name, request type and the cached login and real-name flags. onCreateView
 * starts the tile request, then init reads the "akypos" preferences, wires the adapter and starts
 * a separate channel-status request whose result is kept in status. The tile callback refills urls
 * with at most 12 entries for the current page and signals handler to refresh the grid.
 * onItemClick reads isLogined, isAuthentication, merId and status, so it relies on init having
 * run, and for the credit-card-agent tile on the status reply.
 */
package cn.elrefen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.elrefen.AuthenticationActivity;
import cn.elrefen.BaoDanActivity;
import cn.elrefen.BillMainActivity;
import cn.elrefen.CollectionActivity;
import cn.elrefen.CreditCardApplyActivity;
import cn.elrefen.DaiKuanActivity;
import cn.elrefen.LeShuaActivity;
import cn.elrefen.Liq1Activity;
import cn.elrefen.LoginActivity;
import cn.elrefen.MainActivity;
import cn.elrefen.MerchantRegistrationActivity;
import cn.elrefen.PosOnlineApplyActivity;
import cn.elrefen.R;
import cn.elrefen.SchoolFirstPageActivity;
import cn.elrefen.ShareCodeActivity;
import cn.elrefen.ShopMainActivity;
import cn.elrefen.ShopPayActivity;
import cn.elrefen.ShouYiActivityOld;
import cn.elrefen.TaoBaoGoodsActivity;
import cn.elrefen.WebViewAct1;
import cn.elrefen.WebViewActivity;
import cn.elrefen.eneity.Fuctions;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_three extends Fragment implements AdapterView.OnItemClickListener {

    private MainT1Fragment m1;
    private View t1Layout;

    private GridView gv_fuction;
    /**
     * Holds only the current page's tiles; onItemClick indexes it by grid position, so every
     * change to it is followed by notifyDataSetChanged to keep the grid in step.
     */
    public List<Fuctions> urls = new ArrayList<>();
    private CommonAdapter<Fuctions> adapter;
    private SharedPreferences sp_user;
    private SharedPreferences.Editor ed_user;
    private Intent i;
    private String url;
    private Activity mainActivity;
    /**
     * Zero-based page index: page n shows server entries n*12 to n*12+11. It is read only when the
     * tile reply arrives, so setPage should be called before the view is created for the first
     * reply to use it.
     */
    private int page = 0;
    /**
     * Last result of the channel-status check; null until that reply arrives, and unchanged if the
     * request fails.
     */
    private String status;
    private SharedPreferences sp;
    private String merName;
    private String loginId;
    private String merId;

    /**
     * Login and real-name flags are read once in init, so later changes in preferences are not
     * seen until the view is recreated.
     */
    private String isLogined;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment, normally the main thread; the tile callback sends an empty message here to
     * refresh the grid on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            adapter.notifyDataSetChanged();
        }
    };
    private String isAuthentication;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tile request starts before init; its callback uses adapter, which init assigns
        // within this same call.
        t1Layout = inflater.inflate(R.layout.mian_fg_three, container, false);
        initData();
        init(t1Layout);
        return t1Layout;
    }

    private void initData() {
        getFuctions();
    }

    public void setThisEntry(MainT1Fragment m1) {
        this.m1 = m1;
    }

    public void setPage(int page) {
        this.page = page;
    }

    private void init(View view) {
        // The host must be a MainActivity, otherwise this cast throws ClassCastException;
        // onItemClick casts it again to switch tabs.
        mainActivity = (MainActivity) getActivity();
        sp = mainActivity.getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merName = sp.getString("merName", "");
        loginId = sp.getString("loginId", "");
        merId = sp.getString("merId", "");
        isLogined = sp.getString("isLogined", "");
        isAuthentication = sp.getString("isAuthentication", "");
        sp_user = mainActivity.getSharedPreferences("sp_user", Context.MODE_PRIVATE);
        ed_user = sp_user.edit();
        gv_fuction = (GridView) view.findViewById(R.id.gv_fuction);
        adapter = new CommonAdapter<Fuctions>(getActivity(), urls, R.layout.item_fuction) {
            @Override
            public void convert(ViewHolder holder, Fuctions fuctions) {
                // Each tile shows its name and an icon taken from getFuctionIcon through
                // setNeworkImage_huancun.
                holder.setText(R.id.tv_fuction, fuctions.getFuctionName());
                holder.setNeworkImage_huancun(R.id.img_fuction, fuctions.getFuctionIcon());
            }
        };
        gv_fuction.setAdapter(adapter);

        // A transparent selector removes the default highlight drawn behind a pressed tile.
        gv_fuction.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_fuction.setOnItemClickListener(this);
        // Fetched here so status is usually known before the user taps the credit-card-agent tile.
        getMsCheckStatus();
    }

    private void getFuctions() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("fuctionPositon", "0");
        params.put("isTest", "1");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray fuctions = json.getJSONArray("fuctions");
                    int length = fuctions.length();
                    // Clearing first means a reply for a page replaces the tiles already shown
                    // instead of appending to them.
                    urls.clear();
                    adapter.notifyDataSetChanged();
                    // 每页最多 12 项
                    for (int i = page * 12; i < fuctions.length(); i++) {
                        // Stops after 12 entries. Example: page 1 with 30 entries adds indices 12
                        // to 23; with 15 entries the loop ends after index 14 and the page has 3
                        // tiles; a page past the data adds nothing and leaves the grid empty.
                        if (i >= page * 12 + 12) {
                            break;
                        }
                        // Each array entry is taken back out as a JSON string and parsed by
                        // fastjson into a Fuctions object.
                        Fuctions fuction = (JSON.parseObject(fuctions.getString(i), Fuctions.class));
                        urls.add(fuction);
                    }
                    // The refresh goes through handler rather than being called directly, so it
                    // runs on handler's thread.
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    // On malformed JSON only the stack trace is printed and no refresh message is
                    // sent.
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fuctions fuction = urls.get(position);
        // Logged-out users may open only the tiles named in this condition; any other tile shows a
        // toast and opens LoginActivity. An absent "isLogined" preference reads as the empty
        // string, which counts as logged out.
        if (!isLogined.equals("Y")&&!fuction.getFuctionName().equals("9.9分包邮")&&!fuction.getFuctionName().equals("天猫")&&//未登录功能
                !fuction.getFuctionName().equals("淘宝")&&!fuction.getFuctionName().equals("京东")&&!fuction.getFuctionName().equals("拼多多")&&
                !fuction.getFuctionName().equals("测试")) {
            Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
            Intent logIn = new Intent(mainActivity, LoginActivity.class);
            mainActivity.startActivity(logIn);
        }else {
            // Tiles handled in this chain skip the real-name check: "分享" and "信用卡代理" also need
            // requestType "0", the others match on name only. "天猫", "京东" and "拼多多" pass the login
            // gate but fall through to the real-name branch below.
            if (fuction.getRequestType().equals("0")&&fuction.getFuctionName().equals("分享")) {
                ((MainActivity) mainActivity).tipTabPage(2);
            } else if (fuction.getRequestType().equals("0")&&fuction.getFuctionName().equals("信用卡代理")) {
                // status comes from getMsCheckStatus; "S" opens the share-code screen, while any
                // other value, including null before the reply arrives, opens the application
                // screen.
                if ("S".equals(status)) {
                    i = new Intent(mainActivity, ShareCodeActivity.class);

                } else {
                    i = new Intent(mainActivity, CreditCardApplyActivity.class);
                }
                mainActivity.startActivity(i);
            } else if (fuction.getFuctionName().equals("9.9分包邮")) {
                i = new Intent(mainActivity, PosOnlineApplyActivity.class);
                startActivity(i);

            }else if (fuction.getFuctionName().equals("淘宝")) {
                i = new Intent(mainActivity, TaoBaoGoodsActivity.class);
                startActivity(i);

            } else if (fuction.getFuctionName().equals("测试")) {
                i = new Intent(mainActivity, MerchantRegistrationActivity.class);
                mainActivity.startActivity(i);

            } else {
                // Only "S" unlocks the remaining tiles; "I" gets a wait toast, and any other
                // value, including the empty default, gets the dialog offering real-name
                // verification.
                if (isAuthentication.equals("S")) {
                    //已认证
                    if (fuction.getRequestType().equals("0")) {
                        if (fuction.getFuctionName().equals("余额")) {
                            i = new Intent(getActivity(), Liq1Activity.class);
                            startActivity(i);
                        } else if (fuction.getFuctionName().equals("激励金")) {
                            i = new Intent(mainActivity, ShouYiActivityOld.class);
                            mainActivity.startActivity(i);
                        } else if (fuction.getFuctionName().equals("信用卡还款")) {
                            i = new Intent(mainActivity, BillMainActivity.class);
                            startActivity(i);

                        } else if (fuction.getFuctionName().equals("在线客服")) {
                            // 不做处理
                        } else if (fuction.getFuctionName().equals("商城（旧<利尔达>）")) {
                            i = new Intent(mainActivity, ShopMainActivity.class);
                            mainActivity.startActivity(i);
                        } else if (fuction.getFuctionName().equals("商户报单")) {
                            i = new Intent(mainActivity, BaoDanActivity.class);
                            // Passes type 1, the same extra Fragment_two sends when it opens
                            // BaoDanActivity.
                            i.putExtra("type", 1);
                            mainActivity.startActivity(i);
                        } else if (fuction.getFuctionName().equals("新时贷")||fuction.getFuctionName().equals("信用贷款")) {
                            i = new Intent(mainActivity, DaiKuanActivity.class);
                            mainActivity.startActivity(i);

                        }
                        else if (fuction.getFuctionName().equals("快捷封顶")){
                            i = new Intent(mainActivity, LeShuaActivity.class);
                            mainActivity.startActivity(i);

                        } else if (fuction.getFuctionName().equals("商学院")){
                            i = new Intent(mainActivity, SchoolFirstPageActivity.class);
                            mainActivity.startActivity(i);

                        }
                        else if (fuction.getFuctionName().equals("商城")){
                            i = new Intent(mainActivity, ShopPayActivity.class);
                            mainActivity.startActivity(i);

                        }


                        else if (fuction.getFuctionName().equals("收银台")){
                            i = new Intent(mainActivity, CollectionActivity.class);
                            startActivity(i);
                        }else if (fuction.getFuctionName().equals("机具申请")){
                            i = new Intent(mainActivity, PosOnlineApplyActivity.class);
                            startActivity(i);
                        }


                    } else if (fuction.getRequestType().equals("1")) {
                        // requestType "1" opens the tile's URL in a web view; these two names use
                        // WebViewAct1, all others use WebViewActivity.
                        if (fuction.getFuctionName().equals("商户登记")||fuction.getFuctionName().equals("新时贷")) {
                            i = new Intent(mainActivity, WebViewAct1.class);
                        } else {
                            i = new Intent(mainActivity, WebViewActivity.class);
                        }
                        url = fuction.getUrl();
                        if (fuction.getIsMark().equals("1")) {//参数需要传:商户ID
                            // Appended with "&", so url is expected to already carry a query
                            // string. Example: "p?a=1" with merId "M1" becomes "p?a=1&merId=M1".
                            url = url + "&" + "merId" + "=" + merId;
                        }
                        i.putExtra("url", url);
                        i.putExtra("title", fuction.getFuctionName());
                        startActivity(i);
                        //统计应用入口点击量
                        if(fuction.getFuctionName().equals("信用贷款")||fuction.getFuctionName().equals("新时贷")){
                            // Recorded after the web view is started and only for these two names;
                            // the record request has no effect on navigation.
                            addClickRecord(fuction.getFuctionName());
                        }
                    }
                } else if(isAuthentication.equals("I")){
                    Toast.makeText(mainActivity, "请等待实名审核", Toast.LENGTH_SHORT).show();
                } else{
                    CustomDialog.Builder builder =
                            new CustomDialog.Builder(mainActivity);
                    builder.setMessage("您尚未实名，暂无法使用此功能！");
                    // The positive button only dismisses the dialog; the negative one dismisses it
                    // and opens AuthenticationActivity.
                    builder.setPositiveButton("暂不实名",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("我要实名",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent i = new Intent(mainActivity, AuthenticationActivity.class);
                                    mainActivity.startActivity(i);
                                }
                            });

                    builder.create().show();


                }
            }
        }
    }

    /**
     * 统计应用入口点击量
     */
    private void addClickRecord(String name) {
        // Merchant fields are read from preferences on each call rather than from the copies
        // cached in init.
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("type", "0");
        params.put("merId", sp.getString("merId", ""));
        params.put("merName", sp.getString("merName", ""));
        params.put("phone", sp.getString("loginId", ""));
        params.put("bankName", "");
        params.put("city", "");
        params.put("typeName", name);
        // Both callbacks are empty, so a failed record is neither retried nor reported.
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() +"addClickRecord.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {

                    }
                }, params.getParams());

    }
    /**
     * Asks the server for the channel status of the stored merId and keeps the reply's "result"
     * string in status for onItemClick.
     */
    private void getMsCheckStatus() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId",sp.getString("merId",""));
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "checkMsChannlStatus.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // optString gives "" when "result" is missing, which onItemClick treats like
                    // any value other than "S".
                    status = object.optString("result");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }
}
