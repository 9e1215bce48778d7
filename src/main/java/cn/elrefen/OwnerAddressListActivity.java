/*
 * Lists the member's saved shipping addresses and lets the user add, edit, pick or batch-delete
 * them; the "type" extra switches between management mode (0) and picking mode (1). initData
 * builds the adapter over a list that getMemberAddressList refills from the server on every
 * onResume, so returning from the add or edit screen shows fresh data. Row checkboxes set an
 * isChose flag on each ShippingAddress, and the delete button joins the flagged ids into one
 * string for deleteMemberAddress, which reloads the list when it succeeds. In picking mode,
 * tapping an address returns it to the caller with result code 2 and finishes the activity.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
public class OwnerAddressListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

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
     * Read once in initData. setting uses it to pick the title, and both click paths use it to
     * choose between returning a result and opening the editor.
     */
    private int type = 0;//0 地址管理  1 选择地址
    private TextView tv_back;
    private ImageView img_delete;
    private TextView tv_title;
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
        // The launching Intent must carry an extras Bundle. If that Bundle has no "type" key, the
        // value is 0, which means management mode.
        type = getIntent().getExtras().getInt("type");
        // The member id sent as memberId when the list is loaded. It is an empty string when
        // nothing is stored under "merId".
        shop_member_id = sp.getString("merId","");
        shippingAddresses = new ArrayList<>();
        commonAdapter = new CommonAdapter<ShippingAddress>(this,shippingAddresses, R.layout.item_owner_address) {
            @Override
            public void convert(final ViewHolder helper, final ShippingAddress item) {
                helper.setText(R.id.tv_name,item.getName());
                helper.setText(R.id.tv_phone,item.getPhone());
                helper.setText(R.id.tv_address,item.getAddress());
                // An isDefault of 1 gives the default address its own background; any other value
                // gets the normal one.
                if (item.getIsDefault() == 1){
                    helper.setBackgroundResource(R.id.ll_address,R.drawable.address_default_yes);
                }else {
                    helper.setBackgroundResource(R.id.ll_address,R.drawable.address_default_no);
                }
                // convert runs again for recycled rows, so the checkbox image is reset from this
                // item's flag each time instead of being left over from an earlier row.
                if (item.getIsChose() == 0){
                    helper.setImageResource(R.id.img_chosed,R.drawable.open_rule_unselect);
                }else {
                    helper.setImageResource(R.id.img_chosed,R.drawable.open_rule_select);
                }
                helper.setOncliclistenLinearlayout(R.id.ll_chosed, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the flag on the item itself, which is what the delete handler in
                        // onClick scans later. The image is swapped directly instead of redrawing
                        // the whole list.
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
                        // Picking mode: return the address fields as result code 2 and close. The
                        // return keeps the editor from being opened as well.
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
                            return;
                        }
                        // Management mode: open the editor with type 1 and this address's id, so
                        // it edits the address instead of creating a new one.
                        intent = new Intent(OwnerAddressListActivity.this,AddOwnerAddressActivity.class);
                        intent.putExtra("type",1);
                        intent.putExtra("id",item.getId());
                        startActivity(intent);
                    }
                });
            }
        };

    }

    public void initView() {
        lv_address = (ListView)findViewById(R.id.lv_address);
        btn_add_address = (Button)findViewById(R.id.btn_add_address);
        tv_back = (TextView)findViewById(R.id.tv_back);
        img_delete = (ImageView)findViewById(R.id.img_delete);
        tv_title = (TextView)findViewById(R.id.tv_title);

    }

    public void setting() {

        lv_address.setAdapter(commonAdapter);
        lv_address.setOnItemClickListener(this);
        btn_add_address.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        img_delete.setOnClickListener(this);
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
        // A reply counts as success only when its code is "000", and then message must be a JSON
        // array. If it is not an array, getJSONArray throws and the catch leaves the list as it
        // was. Other codes and network errors also leave the list unchanged and show nothing.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getMemberAddressList.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optString("code").equals("000")){
                                if (json.getJSONArray("message").length()>0){
                                    List<ShippingAddress>shippingAddresses2 = JSON.parseArray(json.getString("message"),
                                            ShippingAddress.class);
                                    // The list is cleared and refilled in place because it is the
                                    // same instance the adapter was built with in initData. The
                                    // parsed items are new objects, so any checkbox ticks are lost
                                    // after a reload.
                                    shippingAddresses.clear();
                                    shippingAddresses.addAll(shippingAddresses2);
                                    commonAdapter.notifyDataSetChanged();
                                }else {
                                    // An empty array clears the list, so addresses deleted on the
                                    // server disappear from the screen.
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

        // Gives the same two outcomes as the row's ll_address listener in convert: result code 2
        // in picking mode, otherwise the editor with type 1 and the item's id.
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
                intent = new Intent(OwnerAddressListActivity.this,AddOwnerAddressActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("id",shippingAddresses.get(position).getId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_add_address:
                // type 0 tells the editor to create a new address; the reload in onResume shows it
                // after the editor closes.
                intent = new Intent(OwnerAddressListActivity.this,AddOwnerAddressActivity.class);
                intent.putExtra("type",0);
                startActivity(intent);
                break;
            case R.id.img_delete:
                String ids = "";
                int num = 0;
                // Joins the ids of checked items and puts a comma before each id except the first.
                // num counts the ids already added. For example, checked ids 5 and 9 give "5,9".
                for (int i = 0; i <shippingAddresses.size() ; i++) {
                    if (shippingAddresses.get(i).getIsChose() == 1){
                        if (num != 0){
                            ids += ",";
                        }
                        ids += shippingAddresses.get(i).getId();
                        num++;
                    }
                }
                // If nothing is checked, a hint is shown and no request is sent.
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
                            // On "000", a success toast is shown and the list is fetched again.
                            // Any other code shows the server's message text instead.
                            if (json.optString("code").equals("000")){
                                ToastUtils.getToastShowCenter(OwnerAddressListActivity.this,"删除成功").show();
                                getMemberAddressList();
                            }else {
                                String msg = json.optString("message");
                                ToastUtils.getToastShowCenter(OwnerAddressListActivity.this,msg).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure only shows a toast; the list and the ticked rows stay
                        // as they are.
                        ToastUtils.getToastShowCenter(OwnerAddressListActivity.this,"删除失败").show();
                    }
                },param.getParams());
    }

}
