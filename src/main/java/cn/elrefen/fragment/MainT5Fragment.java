package cn.elrefen.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.LoginActivity;
import cn.elrefen.R;
import cn.elrefen.adapder.ImageShowAdapter;
import cn.elrefen.adapder.KyqAdapter;
import cn.elrefen.eneity.KyqMsg;
import cn.elrefen.http.HttpRequest;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.interfaces.ClosePopClickListener;
import com.cysaro.interfaces.OnShowImageClickListener;
import com.cysaro.ui.DynamicListView;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 营销消息列表，点击图片可查看大图
 */
public class MainT5Fragment extends Fragment implements DynamicListView.DynamicListViewListener, OnShowImageClickListener, PopupWindow.OnDismissListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initView looks up the list view inside it.
     */
    private View t4Layout;
    private DynamicListView dlv_kyq;
    private KyqAdapter adapter;
    /**
     * Backing list shared with KyqAdapter; both network callbacks append to it and clear it on
     * refresh, so it must stay the same instance the adapter was built with.
     */
    private List<KyqMsg> kyqMsgs;
    private SharedPreferences sp_user;
    /**
     * Next page to request from the marketing-list endpoint. It starts at 1, is reset by a
     * pull-to-refresh and only advances after a non-empty page arrives.
     */
    private int pospCurPage = 1;//POSP版的页
    private int pospPageSize = 10;//POSP版的每页大小
    /**
     * Page counter used by QuaryKyqTask, kept separately from the POSP counter.
     */
    private int curPage = 1;
    private int pageSize = 10;
    /**
     * Window attributes of the host activity, reused to dim the screen while the image popup is
     * open and to undim it on dismiss.
     */
    private WindowManager.LayoutParams lp;
    private PopupWindow pop;
    private PopWindowUtil popUtil;
    private View parentView;
    private View imageShow;
    private ViewPager vp_image;
    private TextView tv_page;
    /**
     * URLs of the message whose pictures are currently shown; onPageSelected reads its size for
     * the page label.
     */
    private List<String> pics;
    private ImageShowAdapter adapter2;
    private String merId;
    /**
     * Kind of the request in flight: -1 for the first load from initDate, 0 for refresh, 1 for
     * load-more. At -1 the callbacks neither clear the list nor call doneRefresh/doneMore.
     */
    private int type = -1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the calls below matters: initDate creates the popup and adapter, initView
        // creates the views and the popup helper around that popup, and setting wires the
        // listeners onto all of them.
        t4Layout = inflater.inflate(R.layout.main_t5_layout, container, false);
        initDate();
        initView();
        setting();
        return t4Layout;
    }

    private void setting() {
        dlv_kyq.setAdapter(adapter);
        // Listeners are attached here rather than in initView because adapter and pop only exist
        // once initDate has run.
        dlv_kyq.setDoMoreWhenBottom(false);
        dlv_kyq.setOnRefreshListener(this);
        dlv_kyq.setOnMoreListener(this);
        adapter.setClickListener(this);
        pop.setOnDismissListener(this);
        vp_image.setOnPageChangeListener(this);
    }

    private void initDate() {
        // merId is read from the "akypos" preferences and handed to KyqAdapter; a missing value
        // becomes an empty string.
        sp_user = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merId = sp_user.getString("merId", "");
        pop = new PopupWindow();//图片列表显示的pop
        lp = getActivity().getWindow().getAttributes();
        kyqMsgs = new ArrayList<>();
        // The first page is requested before the adapter is built; the response callback later
        // notifies that adapter.
        getPospYxqMsg();
        adapter = new KyqAdapter(getActivity(), kyqMsgs, merId);
    }

    private void initView() {
        dlv_kyq = (DynamicListView) t4Layout.findViewById(R.id.dlv_kyq);
        // The popup content is inflated separately; tv_page and vp_image live inside it, not
        // inside the fragment layout.
        imageShow = LayoutInflater.from(getActivity()).inflate(R.layout.pop_image_show, null);
        tv_page = (TextView) imageShow.findViewById(R.id.tv_page);
        vp_image = (ViewPager) imageShow.findViewById(R.id.vp_pic);
        // A second, unattached copy of the fragment layout, used only as the anchor view for
        // showAtLocation.
        parentView = LayoutInflater.from(getActivity()).inflate(R.layout.main_t5_layout, null);
        popUtil = new PopWindowUtil(getActivity(), pop, imageShow, 0);
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        // On refresh both page counters go back to 1 before the request; on load-more the current
        // pospCurPage is sent unchanged.
        if (isRefresh) {
            type = 0;
            //刷新
            curPage = 1;
            pospCurPage = 1;
        } else {
            type = 1;
            //加载更多
        }
        getPospYxqMsg();
        // Completion is reported later, from the network callback, via doneRefresh or doneMore.
        return false;
    }

    @Override
    public void imageShow(int position, int imgPosition) {//显示大图
        // position selects the message and imgPosition the picture within it; the label is
        // one-based, so tapping the first of three pictures shows "1/3".
        pics = kyqMsgs.get(position).getUrls();
        tv_page.setText(imgPosition+1 + "/" + pics.size());
        // Dims the activity to 40% alpha while the popup is visible; onDismiss restores it.
        lp.alpha = 0.4f;
        getActivity().getWindow().setAttributes(lp);
        // Anchored at the bottom and offset by the navigation bar height so the popup sits above
        // that bar.
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(getActivity()));  //显示pop
        // A new pager adapter is built for each opening, so the pager always shows the tapped
        // message's pictures starting at the tapped one.
        adapter2 = new ImageShowAdapter(getActivity(), pics);
        vp_image.setAdapter(adapter2);
        vp_image.setCurrentItem(imgPosition);
        // Tapping inside the pager dismisses the popup, which in turn triggers onDismiss and
        // undims the window.
        adapter2.setClickListener(new ClosePopClickListener() {
            @Override
            public void closePop() {
                pop.dismiss();
            }
        });
    }

    @Override
    public void onDismiss() {
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 图片切换的回调
     */
    @Override
    public void onPageSelected(int position) {
        // position is zero-based, so moving to the second of four pictures shows "2/4".
        tv_page.setText(position + 1 + "/" + pics.size());//页码改变
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 查询文章列表
     */
    class QuaryKyqTask extends AsyncTask<String, Integer, HashMap<String, String>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(HashMap<String, String> hashMap) {
            // respCode "008" shows a failure toast and a dialog whose confirm button opens
            // LoginActivity; the method then returns without touching the list.
            String respCode = hashMap.get("respCode");
            String respDesc = hashMap.get("respDesc");
            if ("008".equals(respCode)) {
                Toast.makeText(getActivity(), "获取信息失败", Toast.LENGTH_LONG).show();
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setMessage(respDesc);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                    }
                });

                builder.create().show();
                return;
            }
            String artiInfo = hashMap.get("artiInfo");
            try {
                JSONArray jsonArray = new JSONArray(artiInfo);
                // A refresh clears the list and resets curPage before the new items are appended,
                // so the page it fetched becomes page 1 again.
                if (type == 0) {
                    kyqMsgs.clear();
                    adapter.notifyDataSetChanged();
                    curPage = 1;
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    String jsonString = jsonArray.getString(i);
                    KyqMsg kyqMsg = JSON.parseObject(jsonString, KyqMsg.class);
                    // Each entry is parsed with fastjson into KyqMsg, and the value returned by
                    // setList() is what is stored.
                    kyqMsgs.add(kyqMsg.setList());
                }
                // Only a non-empty page advances curPage; an empty one shows the "no more" toast.
                if (jsonArray.length() > 0) {
                    curPage++;
                } else {
                    Toast.makeText(getActivity(), "已经没有更多了", Toast.LENGTH_SHORT).show();
                }
                if (type == 0) {
                    dlv_kyq.doneRefresh();
                } else if (type == 1) {
                    dlv_kyq.doneMore();
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            try {
                HashMap<String, String> requestParams = new HashMap<>();
                // The three params must be passed in the order agentId, pageNum, pageSize.
                requestParams.put("agentId", params[0]);
                requestParams.put("pageNum", params[1]);
                requestParams.put("pageSize", params[2]);
                String httpResult = HttpRequest.getResponse(Constants.server_host + Constants.server_queryfriendarticle_url, requestParams);
                // HttpRequest returns "999999" on network failure, which is mapped to respCode
                // "999".
                if ("999999".equals(httpResult)) {
                    hashMap.put("respCode", "999");
                    hashMap.put("respDesc", "网络异常");
                    return hashMap;
                }
                JSONTokener jsonParser = new JSONTokener(httpResult);
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                String respCode = jsonObject.getString("respCode");
                String respDesc = jsonObject.getString("respDesc");
                hashMap.put("respCode", respCode);
                hashMap.put("respDesc", respDesc);

                // For any code other than "000" the map carries only respCode and respDesc, with
                // no artiInfo.
                if (!respCode.equals("000")) {
                    return hashMap;
                }
                String artiInfo = jsonObject.getString("artiInfo");
                hashMap.put("artiInfo", artiInfo);
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse or request exception collapses into respCode "998".
                hashMap.put("respCode", "998");
                hashMap.put("respDesc", "系统异常");
            }
            return hashMap;
        }
    }

    /**
     * 获取POSP版的营销消息
     */
    private void getPospYxqMsg() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("pageNum", pospCurPage + "");
        param.put("pageSize", pospPageSize + "");
        // Posts pageNum and pageSize; the result comes back through onError or onResponse.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getPublishMarketingListForPageToApp.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Even on failure the refresh or load-more indicator is ended so the list is not
                // left spinning. The toast is skipped when the fragment is no longer attached.
                if (type == 0) {
                    dlv_kyq.doneRefresh();
                } else if (type == 1) {
                    dlv_kyq.doneMore();
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Only the artiInfo array is read; a response without it throws JSONException
                    // and lands in the catch below.
                    JSONArray artiInfo = new JSONObject(response).getJSONArray("artiInfo");
                    if (type == 0) {
                        kyqMsgs.clear();
                        adapter.notifyDataSetChanged();
                        // Refresh sets the counter to 1 here and then increments it; for example,
                        // a refresh returning ten items leaves pospCurPage at 2, the next page to
                        // load.
                        pospCurPage = 1;
                    }
                    for (int i = 0; i < artiInfo.length(); i++) {
                        String articleInfo = artiInfo.getString(i);
                        KyqMsg kyqMsg = JSON.parseObject(articleInfo, KyqMsg.class);
                        kyqMsgs.add(kyqMsg.setList());
                    }
                    // On an empty page the counter stays put and a toast is shown;
                    // the adapter refresh runs only when items arrived.
                    if (artiInfo.length() > 0) {
                        pospCurPage++;
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), "已经没有更多了", Toast.LENGTH_SHORT).show();
                    }
                    if (type == 0) {
                        dlv_kyq.doneRefresh();
                    } else if (type == 1) {
                        dlv_kyq.doneMore();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Even when the response cannot be parsed, the pending indicator is still
                    // ended and the list redrawn.
                    if (type == 0) {
                        dlv_kyq.doneRefresh();
                    } else if (type == 1) {
                        dlv_kyq.doneMore();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, param.getParams());
    }
}
