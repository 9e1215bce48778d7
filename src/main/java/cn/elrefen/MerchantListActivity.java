/*
 * Lists merchant applications in a DynamicListView through a CommonAdapter whose convert fills
 * each row's license name, license code, user name and review-status text. initData builds the
 * list from three fixed Merchant entries and creates the adapter, so it must run before setting
 * hands the adapter to the view. Tapping a row opens MerchantRegistrationActivity with type 2 and
 * that row's status.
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

public class MerchantListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

	private DynamicListView dlv_merchant;
	private TextView tv_title;
	private TextView tv_back;
	private CommonAdapter<Merchant> adapter;
	private List<Merchant> list;
	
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
		tv_title.setText("\u7533\u8bf7\u5217\u8868");
	}

	private void initView() {
		dlv_merchant = (DynamicListView) findViewById(R.id.dlv_merchant);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_back = (TextView) findViewById(R.id.tv_back);
	}

	private void initData() {
		list = new ArrayList<Merchant>();
		list.add(new Merchant("xx\u516c\u53f81", "xx00xx00xx001", "xx1", 1));
		list.add(new Merchant("xx\u516c\u53f82", "xx00xx00xx002", "xx2", 2));
		list.add(new Merchant("xx\u516c\u53f83", "xx00xx00xx003", "xx3", 3));
		// The adapter is built over list itself, so onItemClick can index list directly with the
		// adjusted position.
		adapter = new CommonAdapter<Merchant>(this, list, R.layout.item_merchant) {
			@Override
			public void convert(ViewHolder helper, Merchant item) {
				helper.setText(R.id.tv_zzmc, item.getLicenseName());
				helper.setText(R.id.tv_zzbh, item.getLicenseCode());
				helper.setText(R.id.tv_frxm, item.getUserName());
				// Statuses 1, 2 and 3 map to three review-state labels; any other value sets no
				// text on tv_shzt.
				if(item.getStatus()==1){
					helper.setText(R.id.tv_shzt,"\u5ba1\u6838\u4e2d");
				}else if(item.getStatus()==2){
					helper.setText(R.id.tv_shzt,"\u5ba1\u6838\u901a\u8fc7");
				}else if(item.getStatus()==3){
					helper.setText(R.id.tv_shzt,"\u5ba1\u6838\u5931\u8d25");
				}
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Intent intent = new Intent(this, MerchantRegistrationActivity.class);
		intent.putExtra("type", 2);
		// Positions are offset by one from list, so index 1 reads the first Merchant.
		intent.putExtra("status", list.get(index-1).getStatus());
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.tv_back){
			finish();
		}
	}
}
