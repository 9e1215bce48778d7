/*
 * Shows a grid of app functions fetched from the server, and sends each tap to a native screen, a
 * web page or a remote check. init reads the merchant's saved login and verification state from
 * the "akypos" preferences, builds the grid adapter over the shared urls list and starts a
 * channel-status query. initData then requests the function list, and its callback refills urls
 * with one page of at most ten entries and refreshes the grid through the handler. onItemClick
 * first gates an entry on its remark text, then dispatches on requestType and the function name.
 */
package cn.elrefen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.elrefen.AgentApplyActivity;
import cn.elrefen.AuthenticationActivity;
import cn.elrefen.BaoDanActivity;
import cn.elrefen.BillMainActivity;
import cn.elrefen.CardPayCardActivity;
import cn.elrefen.CollectionActivity;
import cn.elrefen.DaiKuanActivity;
import cn.elrefen.FensiListActivity;
import cn.elrefen.InvityHaoBaoActivity;
import cn.elrefen.LeShuaActivity;
import cn.elrefen.Liq1Activity;
import cn.elrefen.LoginActivity;
import cn.elrefen.MainActivity;
import cn.elrefen.MyWorkSetActivity;
import cn.elrefen.PlusMemberActivity;
import cn.elrefen.PosOnlineApplyActivity;
import cn.elrefen.R;
import cn.elrefen.SchoolFirstPageActivity;
import cn.elrefen.ShareCodeActivity;
import cn.elrefen.ShopMainActivity;
import cn.elrefen.ShopPayActivity;
import cn.elrefen.ShopQuanYiActivity;
import cn.elrefen.ShouYiActivityOld;
import cn.elrefen.TaoBaoWebViewActivity;
import cn.elrefen.TuiGuangOrderActivity;
import cn.elrefen.WebViewAct1;
import cn.elrefen.WebViewActivity;
import cn.elrefen.YSFIncomeActivity;
import cn.elrefen.YSFMaterialPurchaseActivity;
import cn.elrefen.YsfMerchantListActivity;
import cn.elrefen.YunFaLvWebViewActivity;
import cn.elrefen.YunSanFuRegisterActivity;
import cn.elrefen.eneity.Fuctions;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.rsautils.MyRSAUtils;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.Constants;
import cn.elrefen.util.MD5Hash;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.TelPhoneUtils;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_ysf extends Fragment implements AdapterView.OnItemClickListener {

    private View t1Layout;

    /**
     * Copies of the saved merchant values, taken once in init. The gate in onItemClick compares
     * isLogined with "Y" and isAuthentication with "S" and "I". Because the preference defaults
     * are empty strings, these fields are non-null after init.
     */
    private String merName, loginId, merId, isLogined, isAuthentication;

    /**
     * Intent shared by most branches of onItemClick and by the legal-service callback; each branch
     * assigns a fresh Intent before starting it.
     */
    private Intent i;

    private Map<String, String> exParams;

    /**
     * 功能列表
     */
    public List<Fuctions> urls = new ArrayList<Fuctions>();
    private GridView gv_fuction;
    private CommonAdapter<Fuctions> adapter;
    /**
     * Zero-based page of ten functions to show; for example page 1 picks entries 10 to 19 of the
     * server array.
     */
    private int page = 0;
    private String url;
    private MainT1Fragment m1;
    /**
     * The "akypos" preferences holding the merchant id, login id, name, login and verification
     * flags, and the service hotline number.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor ed_user;
    private SharedPreferences sp_user;
    /**
     * Host activity captured in init. Several tap branches cast it to MainActivity, so those
     * entries work only when this fragment sits in that activity.
     */
    private Activity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        t1Layout = inflater.inflate(R.layout.mian_fg_three, container, false);
        // init must run before initData, because the response callback of getFuctions writes into
        // urls and refreshes the adapter that init creates.
        init(t1Layout);
        initData();
        return t1Layout;
    }

    private void initData() {
        getFuctions();
    }

    public void setThisEntry(MainT1Fragment m1) {
        this.m1 = m1;
    }

    /**
     * Takes effect on the next list response, since getFuctions reads page when the response is
     * parsed, not when the request is sent.
     */
    public void setPage(int page) {
        this.page = page;
    }


    /**
     * Reads the saved merchant state, wires the grid to urls through a CommonAdapter with this
     * fragment as click listener, and starts the channel-status query.
     */
    private void init(View view) {
        mainActivity = getActivity();
        sp = mainActivity.getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merName = sp.getString("merName", "");
        loginId = sp.getString("loginId", "");
        merId = sp.getString("merId", "");
        isLogined = sp.getString("isLogined", "");
        isAuthentication = sp.getString("isAuthentication", "");
        sp_user = mainActivity.getSharedPreferences("sp_user", Context.MODE_PRIVATE);
        ed_user = sp_user.edit();
        gv_fuction = (GridView) view.findViewById(R.id.gv_fuction);
        // The adapter is given the same urls list instance, so clearing or adding to urls changes
        // what the grid shows once the adapter is notified.
        adapter = new CommonAdapter<Fuctions>(getActivity(), urls,
                R.layout.item_fuction) {
            @Override
            public void convert(ViewHolder holder, Fuctions t) {
                String fuctionName = t.getFuctionName();
                // Only the displayed label changes; the Fuctions object keeps its server name.
                // That is why onItemClick matches both forms, e.g. "商城" and "商品自提" both open
                // ShopPayActivity and "商学院" and "研学院" both open SchoolFirstPageActivity.
                if (fuctionName.equals("商城")) {
                    fuctionName = "商品自提";
                } else if (fuctionName.equals("商学院")) {
                    fuctionName = "研学院";
                }
                holder.setText(R.id.tv_fuction, fuctionName);
                holder.setNeworkImage_huancun(R.id.img_fuction, t.getFuctionIcon());
            }
        };
        gv_fuction.setAdapter(adapter);
        // A ColorDrawable with color 0 is fully transparent, so pressed items show no selector
        // highlight.
        gv_fuction.setSelector(new ColorDrawable(0));
        gv_fuction.setOnItemClickListener(this);
        // Runs alongside the list request started by initData; its result only lands in the status
        // field.
        getMsCheckStatus();
    }

    /**
     * 获取app 类型名称
     */
    private void getFuctions() {

        OkHttpClientManager.Param p = new OkHttpClientManager.Param();
        if (null != merId) {
            p.put("merId", merId);
        }
        // Both values are sent as constant strings on every request, alongside the merchant id
        // copied in init.
        p.put("fuctionPositon", "21");
        p.put("isTest", "1");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    // A failed request is dropped without feedback, leaving whatever the grid
                    // already shows.
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jso = new JSONObject(response);
                            JSONArray jsonArray = jso.getJSONArray("fuctions");
                            int length = jsonArray.length();
                            // The list is emptied and the grid notified before refilling, so a
                            // response with fewer entries leaves no stale items behind.
                            urls.clear();
                            adapter.notifyDataSetChanged();
                            // Only one window of ten is taken. With 23 entries, page 0 yields
                            // indices 0 to 9, page 2 yields 20 to 22, and page 3 yields none,
                            // which leaves the grid empty.
                            for (int i = page * 10; i < jsonArray.length() && i < page * 10 + 10; i++) {
                                // fastjson maps each raw element of the array onto a Fuctions
                                // object.
                                Fuctions resultObj = JSON
                                        .parseObject(jsonArray.getString(i), Fuctions.class);
                                urls.add(resultObj);
                            }
                            // The refresh goes through handler, so notifyDataSetChanged runs on
                            // the looper the handler was bound to when this fragment was
                            // constructed.
                            handler.sendEmptyMessage(0);
                        } catch (JSONException e) {
                            // A malformed body or a missing "fuctions" array throws before urls is
                            // cleared, so the previous items stay in the grid.
                            e.printStackTrace();
                        }
                    }
                }, p.getParams());
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the fragment. Every message, whatever its what value, just refreshes the grid.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes urls directly; this matches the grid because the adapter draws from the
        // same list.
        Fuctions fuctions = urls.get(position);
        String remark = fuctions.getRemark();
        String requestType = fuctions.getRequestType();// 请求类型
        String fuctionName = fuctions.getFuctionName();
        String url = fuctions.getUrl();
        String isMark = fuctions.getIsMark();
        // The remark acts as an access gate. An entry whose remark mentions account login needs
        // isLogined "Y", and one that mentions real-name verification needs isAuthentication "S".
        // A null or empty remark skips both checks.
        if (null != remark && !remark.equals("")) {
            if (remark.contains("账号登录") || remark.contains("实名认证")) {
                // 判断是否进行了登录，
                if (remark.contains("账号登录") && !"Y".equals(isLogined)) {
                    Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT)
                            .show();
                    // The local Intent here hides the shared field i, so the login redirect leaves
                    // that field untouched.
                    Intent i = new Intent(mainActivity, LoginActivity.class);
                    mainActivity.startActivity(i);
                    return;
                }
                // 是否进行了实名认证
                if (remark.contains("实名认证") && !"S".equals(isAuthentication)) {
                    // State "I" gets only the pending-review toast. Any other non-"S" value,
                    // including the empty default, gets the dialog whose second button opens
                    // AuthenticationActivity.
                    if (isAuthentication.equals("I")) {
                        ToastUtils.getToastShowCenter(mainActivity,"请等待实名审核").show();
                    } else {
                        CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
                        builder.setMessage("您尚未实名，暂无法使用此功能！");
                        builder.setPositiveButton("暂不实名",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton("我要实名",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        Intent i = new Intent(
                                                mainActivity,
                                                AuthenticationActivity.class);
                                        mainActivity.startActivity(i);
                                    }
                                });
                        builder.create().show();
                    }
                    // Both outcomes return here, so a blocked entry never reaches the dispatch
                    // below.
                    return;
                }
            }
        }
        // requestType "0" picks a native screen by exact function name, and "1" opens a web page
        // built from the entry's url. Any other value, including null, shows an error toast.
        if ("0".equals(requestType)) {
            // The MainActivity branches switch that host's own tabs or mall views and pass the
            // function name along, instead of starting a new activity.
            if ("分享".equals(fuctionName)) {
                ((MainActivity) mainActivity).tipTabPage(2);
            } else if ("信用卡代理".equals(fuctionName)) {
                i = new Intent(mainActivity, ShareCodeActivity.class);
                mainActivity.startActivity(i);
            } else if ("9.9分包邮".equals(fuctionName)) {
                ((MainActivity) mainActivity).tipShop9_9Mall(0, "", 0, fuctions.getFuctionName());
            } else if ("淘宝".equals(fuctionName) || "天猫".equals(fuctionName)) {
                ((MainActivity) mainActivity).tipShopMall(0, "", 0, fuctions.getFuctionName());
            } else if ("自有商品".equals(fuctionName)) {
                ((MainActivity) mainActivity).tipZiYouMall(0, "", 0, fuctions.getFuctionName());
            } else if ("PLUS会员".equals(fuctionName)) {
                i = new Intent(mainActivity, PlusMemberActivity.class);
                mainActivity.startActivity(i);
            } else if ("测试".equals(fuctionName)) {
                i = new Intent(mainActivity, YunSanFuRegisterActivity.class);
                i.putExtra("type", 0);
                mainActivity.startActivity(i);
            } else if ("余额".equals(fuctionName)) {
                i = new Intent(getActivity(), Liq1Activity.class);
                mainActivity.startActivity(i);
            } else if ("激励金".equals(fuctionName)) {
                i = new Intent(mainActivity, ShouYiActivityOld.class);
                mainActivity.startActivity(i);
            } else if ("信用卡还款_1".equals(fuctionName)) {
                i = new Intent(mainActivity, BillMainActivity.class);
                mainActivity.startActivity(i);
            } else if ("在线客服".equals(fuctionName)) { //美洽客服
                // 唯一身份标识用来区分顾客身份：不允许出现特殊字符。
                String clientId = CommUtil.addBarToMobile(sp.getString("loginId", ""));
                // Login id and name are read again from preferences here rather than taken from
                // the init copies, so a login saved after the view was created is used.
                String merName = sp.getString("merName", "");
                HashMap<String,String> customInfo = new HashMap<>();
                // 姓名
                customInfo.put("name",merName);

                // Opens the customer-service chat with the id derived from the login id and the
                // merchant name as visitor info.
                Intent intent = new MQIntentBuilder(mainActivity)
                        .setCustomizedId(clientId)
                        .setClientInfo(customInfo)
                        .build();
                mainActivity.startActivity(intent);
            } else if ("商城（旧<利尔达>）".equals(fuctionName)) {
                i = new Intent(mainActivity, ShopMainActivity.class);
                mainActivity.startActivity(i);
            } else if ("商户报单".equals(fuctionName)) {
                i = new Intent(mainActivity, BaoDanActivity.class);
                i.putExtra("type", 1);
                mainActivity.startActivity(i);
            } else if ("新时贷".equals(fuctionName) || "信用贷款".equals(fuctionName)) {
                i = new Intent(mainActivity, DaiKuanActivity.class);
                mainActivity.startActivity(i);
            } else if ("快捷封顶".equals(fuctionName)) {
                i = new Intent(mainActivity, LeShuaActivity.class);
                mainActivity.startActivity(i);
            } else if ("商学院".equals(fuctionName) || "研学院".equals(fuctionName)) {
                i = new Intent(mainActivity, SchoolFirstPageActivity.class);
                mainActivity.startActivity(i);
            } else if ("商城".equals(fuctionName) || "店铺收款".equals(fuctionName) || "商品自提".equals(fuctionName)) {
                i = new Intent(mainActivity, ShopPayActivity.class);
                mainActivity.startActivity(i);
            } else if ("收银台".equals(fuctionName)) {
                i = new Intent(mainActivity, CollectionActivity.class);
                mainActivity.startActivity(i);
            } else if ("机具申请".equals(fuctionName)) {
                i = new Intent(mainActivity, PosOnlineApplyActivity.class);
                mainActivity.startActivity(i);
            } else if ("信用卡还款".equals(fuctionName) || "卡还卡".equals(fuctionName)) {
                i = new Intent(mainActivity, CardPayCardActivity.class);
                mainActivity.startActivity(i);
            } else if ("云法律".equals(fuctionName)) { // 云法律
                String loginId = sp.getString("loginId", "");
                String merName = sp.getString("merName", "");
                String headImgUrl = sp.getString("faceImgUrl", "");
                // Province and city fall back to empty strings when ExampleApplication has not set
                // them.
                String province = ExampleApplication.province == null ? "" : ExampleApplication.province;
                String city = ExampleApplication.city == null ? "" : ExampleApplication.city;
                Log.i("ss","province="+province+";city="+city);
                // The choice between the profile page and the registration page is made
                // asynchronously inside yflIsRegister.
                yflIsRegister(loginId, merName, province, city, headImgUrl);
            } else if ("客服热线".equals(fuctionName)) {
                // Dials the number saved under kefu_tel, or a default number written in the code
                // when none is saved.
                String kftel = sp.getString("kefu_tel", "4000-123-456");
                TelPhoneUtils.TelPhone(getActivity(), kftel);
            } else if ("代理申请".equals(fuctionName)) {
                i = new Intent(getActivity(), AgentApplyActivity.class);
                mainActivity.startActivity(i);
            } else if ("工作台".equals(fuctionName)) {
                i = new Intent(getActivity(), MyWorkSetActivity.class);
                mainActivity.startActivity(i);
            }else if ("我的权益".equals(fuctionName)) {
                i = new Intent(getActivity(), ShopQuanYiActivity.class);
                mainActivity.startActivity(i);
            }else if ("我的粉丝".equals(fuctionName)) {
                i = new Intent(getActivity(), FensiListActivity.class);
                mainActivity.startActivity(i);
            }else if ("邀请海报".equals(fuctionName)) {
                i = new Intent(getActivity(), InvityHaoBaoActivity.class);
                mainActivity.startActivity(i);
            }else if ("推广明细".equals(fuctionName)) {
                i = new Intent(getActivity(), TuiGuangOrderActivity.class);
                mainActivity.startActivity(i);
            }else if ("高佣商品".equals(fuctionName)||"漏单商品".equals(fuctionName)||"超低价商品".equals(fuctionName)||"高佣榜单".equals(fuctionName)||"今日神价".equals(fuctionName)) {
                ((MainActivity) mainActivity).tipGaoYongMall(0, "", 0, fuctions.getFuctionName());
            }else if ("投诉与建议".equals(fuctionName)) {
                i = new Intent(getActivity(), WebViewActivity.class);
                // The feedback page receives the name, phone and merchant id as raw query values
                // taken from the init copies.
                i.putExtra("url",ServerAddress.getDzswServerAddress()+"feedBack.jhtml?"+"name="+merName+"&phone="+loginId+"&merId="+merId);
                i.putExtra("title", fuctionName);
                mainActivity.startActivity(i);
            }else if ("商户进件".equals(fuctionName) || "银闪进件".equals(fuctionName)) {
                // Opens the registration screen in add mode by wrapping isAdd=true in a Bundle
                // under the "bundle" extra; the "测试" entry instead passes an int type of 0.
                i = new Intent(getActivity(), YunSanFuRegisterActivity.class);
                Bundle bundl = new Bundle();
                bundl.putBoolean("isAdd",true);
                i.putExtra("bundle",bundl);
                mainActivity.startActivity(i);
            }else if ("我的商户".equals(fuctionName)) {
                i = new Intent(getActivity(), YsfMerchantListActivity.class);
                mainActivity.startActivity(i);
            }else if ("物料采购".equals(fuctionName)) {
                i = new Intent(getActivity(), YSFMaterialPurchaseActivity.class);
                mainActivity.startActivity(i);
            }else if ("收益".equals(fuctionName)) {
                i = new Intent(getActivity(), YSFIncomeActivity.class);
                mainActivity.startActivity(i);
            } else {
                ToastUtils.getToastShowCenter(getActivity(), "新版本功能上线准备中，请耐心等待...").show();
            }
        } else if ("1".equals(requestType)) {
            // map mirrors each parameter appended to url, so the signature below covers the same
            // values the URL carries.
            Map<String, Object> map = new HashMap<>();
            // When isMark is "1", the merchant id is appended with "&", so such urls are expected
            // to already contain a query string.
            if ("1".equals(isMark)) {
                url = (url + "&merId=" + merId);
                map.put("merId", merId);
            }
            // Only URLs containing "pospapi/app" get a session id and a sign. The sign is computed
            // after sessionId enters the map, so it covers sessionId plus merId when marked. It is
            // converted by strTo16 and appended last.
            if (url.contains("pospapi/app")) {
                url = url + "&sessionId=" + Constants.cookie;
                map.put("sessionId", Constants.cookie);
                String strTo16 = MyRSAUtils.strTo16(MyRSAUtils.getSign(null, map));
                map.put("sign", strTo16);
                url = url + "&sign=" + strTo16;
            }


            // "商户登记", "新时贷", "抽奖" and "鼓励金" all open WebViewAct1 titled with the entry name. "新时贷"
            // opens DaiKuanActivity instead when its requestType is "0".
            if ("商户登记".equals(fuctionName)) {
                i = new Intent(mainActivity, WebViewAct1.class);
                i.putExtra("url", url);
                i.putExtra("title", fuctions.getFuctionName());
                mainActivity.startActivity(i);
            } else if ("新时贷".equals(fuctionName)) {
                i = new Intent(mainActivity, WebViewAct1.class);
                i.putExtra("url", url);
                i.putExtra("title", fuctions.getFuctionName());
                mainActivity.startActivity(i);
            } else if ("抽奖".equals(fuctionName) || "鼓励金".equals(fuctionName)) {
                i = new Intent(mainActivity, WebViewAct1.class);
                i.putExtra("url", url);
                i.putExtra("title", fuctions.getFuctionName());
                mainActivity.startActivity(i);
            } else if ("9.9包邮".equals(fuctionName) || "我的订单".equals(fuctionName) || "购物车".equals(fuctionName) || "收藏夹".equals(fuctionName) || "足迹".equals(fuctionName)) {
                // 不跳转
            } else {
                // Any other web entry opens TaoBaoWebViewActivity; the five entries named just
                // above open nothing.
                Intent intent = new Intent(getActivity(), TaoBaoWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", fuctionName);
                mainActivity.startActivity(intent);
            }
        } else {
            // Reached for a requestType other than "0" or "1", after the remark gate has already
            // passed.
            ToastUtils.getToastShowCenter(mainActivity, "应用类型错误！").show();
        }
    }

    /**
     * 判断商户是否是以注册(云法律)
     */
    private void yflIsRegister(final String phone, final String merName, final String province, final String city, final String headimgurl) {
        MD5Hash md5Hash = new MD5Hash();
        OkHttpClientManager.Param p = new OkHttpClientManager.Param();
        p.put("phone", phone);
        // Asks the legal-service endpoint whether the phone is registered. "0000" opens the
        // personal centre for that phone. "1111" opens the registration page, prefilled with the
        // profile values and the invite phone. Any other code shows result_msg.
        OkHttpClientManager.postAsyn(ServerAddress.yfl_isRegister_url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(mainActivity, "网络异常，请稍后重试").show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jresult = new JSONObject(response);
                            // optString gives empty strings for absent keys, so a reply without
                            // result_code falls to the last branch and shows result_msg, which may
                            // be empty.
                            String result_code = jresult.optString("result_code");
                            String result_msg = jresult.optString("result_msg");
                            if(result_code.equals("0000")){
                                String url = ServerAddress.yfl_personcenter_url + "phone=" + phone;
                                Log.i("getWXUserInfo", url);
                                // The callback also writes the shared field i, so it must run
                                // while mainActivity is still the host captured in init.
                                i = new Intent(mainActivity, YunFaLvWebViewActivity.class);
                                i.putExtra("title", "云法律");
                                i.putExtra("url", url);
                                mainActivity.startActivity(i);
                            }else if(result_code.equals("1111")){
                                ToastUtils.getToastShowCenter(mainActivity, "正在跳转，请稍后...").show();
                                // The profile values are encoded before being joined into the url.
                                String url = ServerAddress.yfl_register_url + "phone=" + phone + "&nickname" + "=" +Uri.encode(merName) + "&province"+"="+Uri.encode(province)+"&city"+"="+Uri.encode(city) + "&headImgUrl"+"="+Uri.encode(headimgurl)+"&invitePhone"+"="+ServerAddress.invitePhone;
                                Log.i("getWXUserInfo", url);
                                i = new Intent(mainActivity, YunFaLvWebViewActivity.class);
                                i.putExtra("title", "云法律");
                                i.putExtra("url", url);
                                mainActivity.startActivity(i);
                            }else {
                                ToastUtils.getToastShowCenter(mainActivity, result_msg).show();
                            }
                        } catch (JSONException e) {
                            // A non-JSON reply is only logged, so the tap produces no visible
                            // result.
                            e.printStackTrace();
                        }

                    }
                }, p.getParams());
    }

    /**
     * Posts a click record for typeName with type "0", the merchant id, name and login id from
     * preferences, and blank bank name and city. Both callbacks are empty, so the outcome is never
     * reported.
     */
    private void addClickRecord(String typeName) {

        OkHttpClientManager.Param p = new OkHttpClientManager.Param();
        p.put("type", "0");
        p.put("merId", sp.getString("merId",""));
        p.put("merName", sp.getString("merName", ""));
        p.put("phone", sp.getString("loginId", ""));
        p.put("bankName", "");
        p.put("city", "");
        p.put("typeName", typeName);

        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "addClickRecord.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {

                    }
                }, p.getParams());
    }
    /**
     * Last "result" value from getMsCheckStatus. It is null until that response arrives, and empty
     * if the reply lacks the field.
     */
    private String status;

    /**
     * 查询商户通道状态
     */
    private void getMsCheckStatus() {
        // The merchant id is read fresh from preferences rather than from the init copy, though
        // both come from the same key.
        OkHttpClientManager.Param p = new OkHttpClientManager.Param();
        p.put("merId", sp.getString("merId",""));
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "checkMsChannlStatus.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    // On failure, status keeps its previous value.
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Overwritten on each successful reply; a body that is not JSON leaves
                            // the previous value in place.
                            status = jsonObject.optString("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, p.getParams());
    }
}
