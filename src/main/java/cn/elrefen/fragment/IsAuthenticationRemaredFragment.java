/*
 * Shows a paged list of the merchant's fans filtered to isAuthentication "S", each row with a
 * masked phone, an authentication label and a merchant-type label. onCreateView reads the merchant
 * id and is_sxy flag from the "akypos" preferences, builds the adapter, binds the views and
 * requests the first page; reaching the bottom of the scroll view requests the next. The status
 * TextView doubles as the in-flight flag: its loading text blocks further requests until a
 * callback replaces it. Tapping a fan with subordinates opens NextFenSiActivity for that fan.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.NextFenSiActivity;
import cn.elrefen.R;
import cn.elrefen.eneity.FenSiMsg;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.GridViewForScrollView;
import com.cysaro.ui.LoadmoreScrollView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class IsAuthenticationRemaredFragment extends Fragment implements LoadmoreScrollView.OnScrollToBottomListener
        ,View.OnClickListener,AdapterView.OnItemClickListener{
    private View view;
    private LoadmoreScrollView sl_view;
    private GridViewForScrollView gv_remend;
    private CommonAdapter<FenSiMsg> adapter_type;
    /**
     * Backing list of the adapter; each non-empty page is appended and the list is never cleared.
     */
    private List<FenSiMsg> shopTypes;
    private TextView tv_statue;
    private SharedPreferences sp;
    private Intent intent;
    private String merId;
    /**
     * Next page to request, starting at 1 and advanced only after a non-empty page; pagesize stays
     * 10.
     */
    private int pagenum = 1;
    private int pagesize = 10;
    /**
     * Read once in initData; "1" selects the first set of merchant-type labels in convert.
     */
    private String is_sxy;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_remared_all_list,container,false);
        // Order matters: initView must run before getFensiList, which writes to tv_statue.
        initData();
        initView();
        setting();
        getFensiList();
        return view;
    }

    private void initData() {
        sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merId = sp.getString("merId", "");
        is_sxy=sp.getString("is_sxy","");
        shopTypes=new ArrayList<>();
        pagenum = 1;
        adapter_type=new CommonAdapter<FenSiMsg>(getActivity(), shopTypes, R.layout.list_item_mer) {
            @Override
            public void convert(final ViewHolder holder, FenSiMsg item) {
                holder.setText(R.id.list_item_trans_date,""+item.getOpenDate());
                // Keeps the first three characters and everything from index 7, e.g. 13812345678
                // becomes 138****5678; a phone shorter than seven characters makes substring
                // throw.
                String phone = item.getPhone().substring(0, 3) + "****" + item.getPhone().substring(7, item.getPhone().length());
                holder.setText(R.id.list_item_mer_info,item.getMerchant_cn_name()+"("+phone+")");
                String s="";
                if("S".equals(item.getIsAuthentication())){
                    s="已实名";
                }else{
                    s="未实名";
                }
                holder.setText(R.id.list_shiming_zhuangtai,s);
                String sjlx="";//商家类型
                // With is_sxy "1", type 10A splits on isAssistant "1", type 10C splits on
                // isAssistant "2", and 10B has one label; any other type shows the raw isAssistant
                // value.
                if("1".equals(is_sxy)){
                    //is_sxy=1的
                    if(item.getMerchant_type().equals("10A")&&"1".equals(item.getIsAssistant())){
                        sjlx="财商助理";
                    }else if(item.getMerchant_type().equals("10A")&&!"1".equals(item.getIsAssistant())){
                        sjlx="普通商户";
                    }else if(item.getMerchant_type().equals("10B")){
                        sjlx="财商顾问";
                    }else if(item.getMerchant_type().equals("10C")&&!"2".equals(item.getIsAssistant())){
                        sjlx="财商理财师";
                    }else if(item.getMerchant_type().equals("10C")&&"2".equals(item.getIsAssistant())){
                        sjlx="高级理财师";
                    }else{
                        sjlx=item.getIsAssistant();
                    }
                }else{
                    //is_sxy=0其他的
                    if(item.getMerchant_type().equals("10A")){
                        sjlx="普通商户";
                    }else if(item.getMerchant_type().equals("10B")){
                        sjlx="渠道商";
                    }else if(item.getMerchant_type().equals("10C")){
                        sjlx="代理商";
                    }else{
                        sjlx=item.getIsAssistant();
                    }
                }
                holder.setText(R.id.list_jiaoyi_zhuangtai,sjlx);

            }
        };
    }

    private void initView() {
        sl_view = (LoadmoreScrollView) view.findViewById(R.id.sl_view);
        gv_remend = (GridViewForScrollView) view.findViewById(R.id.gv_remend);
        tv_statue = (TextView) view.findViewById(R.id.tv_statue);
    }

    private void setting() {
        gv_remend.setAdapter(adapter_type);
        sl_view.setOnScrollToBottomLintener(this);
        gv_remend.setOnItemClickListener(this);
    }

    @Override
    public void onScrollBottomListener(boolean isBottom) {
        // While the loading text is shown, bottom scrolls are ignored. After the end text is
        // shown, another bottom scroll requests the same page again, since pagenum is unchanged.
        if (tv_statue.getText().toString().trim().equals("正在加载...")) {
            return;
        }
        if (isBottom) {
            getFensiList();
        }
    }

    @Override
    public void onScrollToChangedListener(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    // 获取已实名的粉丝列表
    private void getFensiList() {
        // Set before sending so the scroll guard blocks duplicate requests until a callback
        // replaces it.
        tv_statue.setText("正在加载...");
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("pageNum", pagenum + "");
        param.put("pageSize", pagesize + "");
        param.put("isAuthentication", "S");
        param.put("merId", merId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getMerFansList.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tv_statue.setText("获取失败，请重新刷新！");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body must be a bare JSON array; this parse only checks its
                            // length before fastjson maps the same text to FenSiMsg objects.
                            JSONArray array = new JSONArray(response);
                            if (array.length() > 0) {
                                shopTypes.addAll(JSON.parseArray(response, FenSiMsg.class));
                                tv_statue.setText("查看更多");
                                // For example, after page 1 returns fans the next request asks for
                                // page 2.
                                pagenum++;
                            } else{
                                tv_statue.setText("已无更多");
                            }
                            adapter_type.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // On a parse failure the loading text is replaced, so the next bottom
                            // scroll retries.
                            e.printStackTrace();
                            tv_statue.setText("获取失败，请重新刷新！");
                        }
                    }
                }, param.getParams());

    }

    @Override
    public void onClick(View v) {
        // Finishes the host activity only when the clicked view is the back image.
        if(v.getId()==R.id.img_back){
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gv_remend) {
            // A fan with no subordinates has nothing to open, so only a toast is shown.
            if (shopTypes.get(position).getSubordinateCount() == 0) {
                Toast.makeText(getActivity(), "Ta底下暂无粉丝！", Toast.LENGTH_SHORT).show();
            } else {
                String Mno = shopTypes.get(position).getMerchant_no();
                String Mname = shopTypes.get(position).getMerchant_cn_name();
                intent = new Intent(getActivity(), NextFenSiActivity.class);
                // The fan's merchant number is passed under the same merId key this fragment reads
                // from preferences.
                intent.putExtra("merId", Mno);
                intent.putExtra("merName", Mname);
                startActivity(intent);
            }
        }
    }
}
