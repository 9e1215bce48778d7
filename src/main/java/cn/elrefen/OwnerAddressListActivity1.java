/*
 * Shows the member's shipping addresses with controls on each row to make an address the default,
 * delete it, or tick it for batch deletion; the "type" extra selects management mode (0) or
 * picking mode (1). The adapter built in initData reads a shared list that getMemberAddressList
 * replaces from the server on every onResume. Each successful delete or set-default request calls
 * it again so the rows match the server. In picking mode, tapping an address sends it back to the
 * caller as result code 2 and finishes the activity; otherwise the tap opens
 * AddOwnerAddressActivity to edit it.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.elrefen.eneity.ShippingAddress;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收发件人管理
 */
public class OwnerAddressListActivity1 extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView lv_address;
    private Button btn_add_address;
    private CommonAdapter<ShippingAddress> commonAdapter;
    private List<ShippingAddress>shippingAddresses;
    /**
     * Shared by every click path, and each path assigns a new Intent before using it.
     */
    private Intent intent;
    private String shop_member_id;
    /**
     * Read once in initData and checked by setting, by the row listener and by onItemClick.
     */
    private int type = 0;//0 地址管理  1 选择地址
    private LinearLayout ll_back,ll_delete;
    private TextView tv_title,tv_finish;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_address_list);
        initData();
        initView();
        setting();
    }


    @Override
    protected void onResume() {
        super.onResume();
        getMemberAddressList();
    }

    public void initData() {
        // The launching Intent must carry an extras Bundle. A missing "type" key reads as 0, which
        // means management mode.
        type = getIntent().getExtras().getInt("type");
        // Sent as memberId when the list is loaded and as member_id when the default is changed.
        // It is an empty string when nothing is stored under "merId".
        shop_member_id = sp.getString("merId","");
        shippingAddresses = new ArrayList<>();
        commonAdapter = new CommonAdapter<ShippingAddress>(this,shippingAddresses, R.layout.item_owner_address) {
            @Override
            public void convert(final ViewHolder helper, final ShippingAddress item) {
                helper.setText(R.id.tv_name,item.getName());
                helper.setText(R.id.tv_phone,item.getPhone());
                // The address line is the area_ids value, a space, then the street address.
                helper.setText(R.id.tv_address,item.getArea_ids()+" "+item.getAddress());
                // The default row gets the selected marker and its set-default control is
                // disabled, so only rows that are not the default can call
                // updateMemberAddressById.
                if (item.getIsDefault() == 1){
                    helper.setBackgroundResource(R.id.ll_address,R.drawable.address_default_yes);
                    helper.setImageResource(R.id.img_set_defult,R.drawable.open_rule_select);
                    helper.setEnable(R.id.ll_set_defult,false);
                }else {
                    helper.setBackgroundResource(R.id.ll_address,R.drawable.address_default_no);
                    helper.setImageResource(R.id.img_set_defult,R.drawable.open_rule_unselect);
                    // The enabled state is set in both branches because a recycled row may still
                    // carry the previous row's state.
                    helper.setEnable(R.id.ll_set_defult,true);
                }
                // The tick image is rebuilt from the item's own flag on each bind, so recycled
                // rows don't show stale ticks.
                if (item.getIsChose() == 0){
                    helper.setImageResource(R.id.img_chosed,R.drawable.open_rule_unselect);
                }else {
                    helper.setImageResource(R.id.img_chosed,R.drawable.open_rule_select);
                }
                helper.setOncliclistenLinearlayout(R.id.ll_chosed, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the flag on the item object, which the batch-delete loop in
                        // onClick reads, and swaps the image directly without redrawing the list.
                        if (item.getIsChose()==1){
                            item.setIsChose(0);
                            helper.setImageResource(R.id.img_chosed,R.drawable.open_rule_unselect);
                        }else {
                            item.setIsChose(1);
                            helper.setImageResource(R.id.img_chosed,R.drawable.open_rule_select);
                        }
                    }
                });
                helper.setOncliclistenLinearlayout(R.id.ll_address, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking mode returns the fields as result code 2 and finishes.
                        // Management mode opens the editor with type 1 and this id.
                        if (type == 1){
                            intent = new Intent();
                            intent.putExtra("id",item.getId());
                            intent.putExtra("name",item.getName());
                            intent.putExtra("phone",item.getPhone());
                            intent.putExtra("code",item.getCode());
                            intent.putExtra("area",item.getArea());
                            intent.putExtra("address",item.getAddress());
                            setResult(2,intent);
                            finish();
                        }else {
                            intent = new Intent(OwnerAddressListActivity1.this,AddOwnerAddressActivity.class);
                            intent.putExtra("type",1);
                            intent.putExtra("id",item.getId());
                            startActivity(intent);
                        }
                    }
                });
                // Requests that this row become the default. The list reload that follows a
                // success redraws the markers and the enabled states.
                helper.setOncliclistenLinearlayout(R.id.ll_set_defult, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateMemberAddressById(""+item.getId());
                    }
                });
                // Deletes only this row through the request used for batch deletion, passing a
                // single id instead of a comma-separated list.
                helper.setOncliclisten(R.id.tv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteMemberAddress(""+item.getId());
                    }
                });
            }
        };

    }

    public void initView() {
        lv_address = (ListView)findViewById(R.id.lv_address);
        btn_add_address = (Button)findViewById(R.id.btn_add_address);
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_delete = (LinearLayout)findViewById(R.id.ll_delete);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_finish = (TextView) findViewById(R.id.tv_finish);

    }

    public void setting() {
        // This text is replaced by the type check at the end of this method.
        tv_title.setText("收货地址");
        // INVISIBLE keeps the view's space in the header, unlike the GONE used for ll_delete
        // below.
        tv_finish.setVisibility(View.INVISIBLE);
        // While ll_delete is hidden, the batch-delete branch in onClick cannot be reached from the
        // screen, even though its listener is still set.
        ll_delete.setVisibility(View.GONE);
        lv_address.setAdapter(commonAdapter);
        lv_address.setOnItemClickListener(this);
        btn_add_address.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
        if (type == 0){
            tv_title.setText("地址管理");
        }else {
            tv_title.setText("选择地址");
        }
    }

    /**
     * 收货地址列表
     */
    private void getMemberAddressList(){
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("memberId",""+shop_member_id);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getMemberAddressList.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Only code "000" changes the list, and then message must be a JSON
                            // array; otherwise getJSONArray throws and the catch leaves the rows
                            // as they were. Other codes and network errors leave the list
                            // unchanged and show nothing.
                            if (json.optString("code").equals("000")){
                                if (json.getJSONArray("message").length()>0){
                                    List<ShippingAddress>shippingAddresses2 = JSON.parseArray(json.getString("message"),
                                            ShippingAddress.class);
                                    // The list is refilled in place because it is the instance the
                                    // adapter was built with. The newly parsed items drop any
                                    // earlier ticks.
                                    shippingAddresses.clear();
                                    shippingAddresses.addAll(shippingAddresses2);
                                    commonAdapter.notifyDataSetChanged();
                                }else {
                                    // An empty array clears the list, so a deleted last address
                                    // disappears from the screen.
                                    shippingAddresses.clear();
                                    commonAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }
                },param.getParams());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Same outcomes as the row's ll_address listener in convert: result code 2 in picking
        // mode, otherwise the editor with type 1.
        if (parent.getId()==R.id.lv_address){
            if (type == 1){
                intent = new Intent();
                intent.putExtra("id",shippingAddresses.get(position).getId());
                intent.putExtra("name",shippingAddresses.get(position).getName());
                intent.putExtra("phone",shippingAddresses.get(position).getPhone());
                intent.putExtra("code",shippingAddresses.get(position).getCode());
                intent.putExtra("area",shippingAddresses.get(position).getArea());
                intent.putExtra("address",shippingAddresses.get(position).getAddress());
                setResult(2,intent);
                finish();
            }else {
                intent = new Intent(OwnerAddressListActivity1.this,AddOwnerAddressActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("id",shippingAddresses.get(position).getId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_add_address:
                // type 0 tells the editor to create a new address; onResume reloads the list when
                // the user returns.
                intent = new Intent(OwnerAddressListActivity1.this,AddOwnerAddressActivity.class);
                intent.putExtra("type",0);
                startActivity(intent);
                break;
            case R.id.ll_delete:
                String ids = "";
                int num = 0;
                // Joins the ids of checked items with a comma before each id except the first. For
                // example, checked ids 3, 7 and 8 give "3,7,8". num counts the ids already added.
                for (int i = 0; i <shippingAddresses.size() ; i++) {
                    if (shippingAddresses.get(i).getIsChose() == 1){
                        if (num != 0){
                            ids += ",";
                        }
                        ids += shippingAddresses.get(i).getId();
                        num++;
                    }
                }
                // If nothing is ticked, a hint is shown and no request is sent.
                if (ids.equals("")){
                    ToastUtils.getToastShowCenter(this,"请先选择要删除的地址").show();
                    return;
                }
                deleteMemberAddress(ids);
                break;
        }
    }

    private void deleteMemberAddress(String ids){
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("ids",""+ids);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"deleteAddressByIds.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // On "000" the list is fetched again so the removed rows disappear;
                            // any other code shows the server's message.
                            if (json.optString("code").equals("000")){
                                ToastUtils.getToastShowCenter(OwnerAddressListActivity1.this,"删除成功").show();
                                getMemberAddressList();
                            }else {
                                String msg = json.optString("message");
                                ToastUtils.getToastShowCenter(OwnerAddressListActivity1.this,msg).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure only shows a toast and leaves the rows unchanged.
                        ToastUtils.getToastShowCenter(OwnerAddressListActivity1.this,"删除失败，请检查网络").show();
                    }
                },param.getParams());
    }

    /**
     * Posts the address id with isDefault "1" and the member id. A "000" reply reloads the list so
     * the new default is marked, another code shows the server's message, and a network failure
     * shows a toast.
     */
    private void updateMemberAddressById(String id){
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("id",""+id);
        param.put("isDefault","1");
        param.put("member_id",shop_member_id);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"updateMemberAddressById.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optString("code").equals("000")){
                                ToastUtils.getToastShowCenter(OwnerAddressListActivity1.this,"默认设置成功").show();
                                getMemberAddressList();
                            }else {
                                String msg = json.optString("message");
                                ToastUtils.getToastShowCenter(OwnerAddressListActivity1.this,msg).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(OwnerAddressListActivity1.this,"设置默认失败，请检查网络").show();
                    }
                },param.getParams());
    }

}
