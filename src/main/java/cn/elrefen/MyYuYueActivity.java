/*
 * Shows a "my appointments" list of YuYue entries through ApplyBanKaAdapter, backed by a list that
 * starts empty and that nothing in this class adds to. onCreate builds the list and adapter first,
 * then finds the views, then binds the adapter, sets the title and makes the back label finish the
 * activity.
 */
package cn.elrefen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elrefen.adapder.ApplyBanKaAdapter;
import cn.elrefen.eneity.YuYue;

import com.cysaro.ui.DynamicListView;

import java.util.ArrayList;
import java.util.List;

public class MyYuYueActivity extends BaseActivity implements View.OnClickListener{
	private DynamicListView dlv_yuyue;
	private List<YuYue> yys;
	private ApplyBanKaAdapter adapter;
	private TextView tv_title,tv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_yuyue);
		initData();
		initView();
		setting();
	}
	private void setting() {
		dlv_yuyue.setAdapter(adapter);
		tv_title.setText("我的预约");
		tv_back.setOnClickListener(this);
	}
	private void initView() {
		dlv_yuyue = (DynamicListView) findViewById(R.id.dlv_yuyue);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_back = (TextView) findViewById(R.id.tv_back);
	}
	private void initData() {
		yys = new ArrayList<YuYue>();
		adapter = new ApplyBanKaAdapter(this, yys);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}
}
