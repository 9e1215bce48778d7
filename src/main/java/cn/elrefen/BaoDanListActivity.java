/*
 * Shows a fixed list of three sample applications in a DynamicListView, each row giving license
 * name, license code, user name and review status. initData builds the list and adapter, initView
 * finds the views, and setting joins them, so setting must run last. Tapping a row opens
 * BaoDanActivity with type 2 and that row's status.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.elrefen.eneity.Merchant;

import com.cysaro.ui.DynamicListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 保单申请
 */

public class BaoDanListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private DynamicListView dlv_merchant;
    private List<Merchant> list;
    private TextView tv_title, tv_back;
    private CommonAdapter<Merchant> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_list);
        initData();
        initView();
        setting();
    }

    private void setting() {
        dlv_merchant.setAdapter(adapter);
        dlv_merchant.setOnItemClickListener(this);
        tv_back.setOnClickListener(this);
        tv_title.setText("申请列表");
    }

    private void initView() {
        dlv_merchant = (DynamicListView) findViewById(R.id.dlv_merchant);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
    }

    private void initData() {
        list = new ArrayList<>();
        list.add(new Merchant("xx公司1", "xx00xx00xx001", "xx1", 1));
        list.add(new Merchant("xx公司2", "xx00xx00xx002", "xx2", 2));
        list.add(new Merchant("xx公司3", "xx00xx00xx003", "xx3", 3));
        adapter = new CommonAdapter<Merchant>(this, list, R.layout.item_merchant) {
            @Override
            public void convert(ViewHolder holder, Merchant merchant) {
                holder.setText(R.id.tv_zzmc, merchant.getLicenseName());
                holder.setText(R.id.tv_zzbh, merchant.getLicenseCode());
                holder.setText(R.id.tv_frxm, merchant.getUserName());
                // Statuses 1, 2 and 3 map to in review, approved and rejected; any other value
                // sets no status text.
                if (merchant.getStatus() == 1) {
                    holder.setText(R.id.tv_shzt, "审核中");
                } else if (merchant.getStatus() == 2) {
                    holder.setText(R.id.tv_shzt, "审核通过");
                } else if (merchant.getStatus() == 3) {
                    holder.setText(R.id.tv_shzt, "审核失败");
                }
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, BaoDanActivity.class);
        intent.putExtra("type", 2);
        // Positions are offset by one: position 1 reads list index 0, so position 0 is treated as
        // a row with no entry behind it.
        intent.putExtra("status", list.get(i - 1).getStatus());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
