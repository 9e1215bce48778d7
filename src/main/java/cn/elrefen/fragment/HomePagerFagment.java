/*
 * Builds a home screen with a rotating ad banner and a grid of ranked goods, both filled by
 * asynchronous POST requests started in onCreate. Each response parses its JSON into a field list
 * and posts to one Handler, which attaches the grid adapter (what 0) or, on the first MESSAGE,
 * builds the banner adapter and its dot row before stepping the pager every five seconds. The curr
 * field is shared by the tick and onPageSelected so the right dot can be switched off. Dragging,
 * onPause and onResume stop and restart the rotation.
 */
package cn.elrefen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.GoodsDetailsActivity;
import cn.elrefen.R;
import cn.elrefen.adapder.MyGvGoodsAdapter;
import cn.elrefen.adapder.ViewPagerBannerAdapter;
import cn.elrefen.eneity.AdDetail;
import cn.elrefen.eneity.Goods;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.GridViewForScrollView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePagerFagment extends Fragment implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener{
    /**
     * Goods from the ranked request, read by the grid adapter and by onItemClick; items are only
     * appended.
     */
    private List<Goods> list=new ArrayList<>();
    /**
     * Ads for the banner, at most five per response; the banner, dots and rotation start only once
     * it is non-empty.
     */
    private List<AdDetail> adDetails=new ArrayList<>();
    private ViewPagerBannerAdapter adapter;
    private ViewPager pager;
    private LinearLayout layout;
    private TextView title;
    private TextView adName;
    private View view;
    private GridViewForScrollView gridView;
    private MyGvGoodsAdapter gvAdapter;
    private boolean isAdd=true;
    private int curr;//只能是全局变量，因为获取不到前一个位置要setEnable(false)
    private Intent intent;
    /**
     * Visibility given to every dot in initRound; GONE keeps the dot row hidden.
     */
    private int isOpe=View.GONE;
    /**
     * -1 until the first MESSAGE builds the banner, then 0, so that setup runs once.
     */
    private int tag=-1;
    private static final long timeInterval=5000;//毫秒
    private static final int MESSAGE=1;

    /*创建一个Handler，然后利用Handler来循环的发送一个消息，
    *通过handleMessage方法,然后调用setCurrentItem()自动播放轮播图*/
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==MESSAGE){
                // The banner is built here because the ads arrive asynchronously and may land
                // after onCreateView has already run.
                if (tag==-1){
                    adapter=new ViewPagerBannerAdapter(getActivity(),adDetails);
                    adName.setText(adDetails.get(0).getAdName());
                    initRound();
                    pager.setAdapter(adapter);
                    pager.setCurrentItem(curr);
                    //还有一个坑，就是默认第一个显示view不能setEnable(false)，因为这个方法在一进来就会被调用
                    layout.getChildAt(curr).setEnabled(true);
                    tag=0;
                }

                // Worked cycle for three ads: curr 0 shows page 0 and becomes 1, then pages 1 and
                // 2 follow; at curr 3 it wraps to 0, page 0 shows again and curr becomes 1.
                if (curr<adDetails.size()){
                    pager.setCurrentItem(curr);
                }else{
                    curr=0;
                    pager.setCurrentItem(curr);
                }
                curr++;
            // Each tick schedules the next one 5000 ms later. The loop stops when
            // removeMessages runs during a drag or in onPause.
            handler.sendEmptyMessageDelayed(MESSAGE,timeInterval);
            }

            // Sent by the goods response; the adapter already wraps list, so resetting and
            // notifying shows the appended goods.
            if (msg.what==0){
                gridView.setAdapter(gvAdapter);
                gvAdapter.notifyDataSetChanged();
            }

        }
    };

    public HomePagerFagment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both requests start before the view exists, so their callbacks may run before or after
        // onCreateView; page 0 with up to 100 goods is asked for.
        getInitData(0, 100);
        getAdImage();
    }

    private void getAdImage() {
        OkHttpClientManager.Param param=new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"getAdList.html?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    JSONObject jsonObject1=jsonObject.getJSONObject("status");

                    // opt returns the stored object, so only a string "1" matches; any other code
                    // goes to the else branch and toasts msg.
                    if (jsonObject1.opt("code").equals("1")){
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                          for (int i=0;i<jsonArray.length();i++){
                              // Stops after index 4, so at most five ads are kept.
                              if (i==5){
                                  break;
                              }
                              AdDetail adDetail= JSON.parseObject(jsonArray.getString(i),AdDetail.class);
                              adDetails.add(adDetail);
                          }

                        if (adDetails.size()>0){
                            handler.sendEmptyMessage(MESSAGE);
                    }
                    }else{
                        String msg=jsonObject1.optString("msg");
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },param.getParams());
    }


    //首页热门删选入口
    private void getInitData(int curr, int size) {
        OkHttpClientManager.Param param=new OkHttpClientManager.Param();
        param.put("goodPage",""+curr);
        param.put("goodNum",""+size);
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"getGoodsByRank.html?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    JSONObject jsonObject1=jsonObject.getJSONObject("status");
                    if (jsonObject1.opt("code").equals("1")){
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        // An empty data array leaves the grid untouched and sends no message.
                        if (jsonArray.length()>0){

                            for (int i=0;i<jsonArray.length();i++){
                                Goods goods= JSON.parseObject(jsonArray.getString(i),Goods.class);
                                list.add(goods);
                            }
                            handler.sendEmptyMessage(0);
                        }
                    }else{
                        String msg=jsonObject1.optString("msg");
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        },param.getParams());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            view=inflater.inflate(R.layout.fragment_home_page, container, false);
            initData();
            initView();
            viewSetting();
            // Covers a view rebuilt after the ads were already loaded, since the handler's
            // one-time setup will not run again.
            if (adDetails.size()>0){
                adapter =new ViewPagerBannerAdapter(getActivity(), adDetails);
                initRound();
                pager.setAdapter(adapter);
            }
        return view;
    }

    private void initData() {
        gvAdapter=new MyGvGoodsAdapter(getActivity(),list);
    }

    @Override
    public void onResume() {
        // Rotation restarts only if ads exist; hasMessages keeps a second self-rescheduling tick
        // chain from being queued.
        if (adDetails.size()>0){
            if (!handler.hasMessages(MESSAGE)){
                handler.sendEmptyMessageDelayed(MESSAGE,timeInterval);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Removing the pending tick ends the chain, because a tick reschedules only when it runs.
        handler.removeMessages(MESSAGE);
        super.onPause();
    }

    private void initView() {
        pager = (ViewPager) view.findViewById(R.id.vp_homepage);
        layout = (LinearLayout) view.findViewById(R.id.ll_round);
        gridView = (GridViewForScrollView) view.findViewById(R.id.gv_goods);
        title = (TextView) view.findViewById(R.id.tv_title);
        adName = (TextView) view.findViewById(R.id.ad_name);
    }

    private void initRound() {
        // One dot per adapter page, 14 by 14 pixels with a 20-pixel gap before every dot but the
        // first; all start disabled.
        for (int i=0;i<adapter.getCount();i++){
            View view1=new View(getActivity());
            view1.setVisibility(isOpe);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(14,14);
            if (i!=0){
                params.leftMargin=20;
            }
            view1.setLayoutParams(params);
            view1.setEnabled(false);
            view1.setBackgroundResource(R.drawable.point_background_select);
            layout.addView(view1);
        }
    }

    private void viewSetting() {
        pager.setOnPageChangeListener(this);
        gridView.setAdapter(gvAdapter);
        gridView.setOnItemClickListener(this);
        title.setText("首页");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging cancels the pending tick so the banner doesn't move under the finger; going
        // idle schedules a fresh tick five seconds later.
        switch (state){
            case ViewPager.SCROLL_STATE_DRAGGING:
                handler.removeMessages(MESSAGE);
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                if (!handler.hasMessages(MESSAGE)){
                    handler.sendEmptyMessageDelayed(MESSAGE,timeInterval);
                }
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        adName.setText(adDetails.get(position).getAdName());
        // Disables the dot at curr-1, wrapping to the last dot when curr is 0. During a tick curr
        // already equals the new position, so this is the page being left: with three ads, moving
        // to page 0 with curr 0 disables dot 2.
        layout.getChildAt((curr-1<0?adDetails.size():curr)-1).setEnabled(false);
        layout.getChildAt(position).setEnabled(true);
        // Keeps curr on the shown page; the tick then adds one to move on.
        curr=position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the details screen with the goodsId of the goods at the clicked position in list.
        intent=new Intent(getActivity(),GoodsDetailsActivity.class);
        //通过Intent传递参数（对象需要实现Parcelable接口或者Serializable接口）
        intent.putExtra("goodsId",list.get(position).getGoodsId());
        startActivity(intent);
    }
}
