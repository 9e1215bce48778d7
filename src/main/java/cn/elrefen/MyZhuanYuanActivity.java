/*
 * Sets up a two-tab screen on a FragmentTabHost: one tab hosts QiangDanFragment and the other
 * GeRenFragment, each with an icon and label inflated from a shared indicator layout. initView
 * must fill the icon and label arrays before viewSetting loops over them to create the tabs.
 */
package cn.elrefen;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.fragment.GeRenFragment;
import cn.elrefen.fragment.QiangDanFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */
public class MyZhuanYuanActivity extends BaseActivity{
	private FragmentTabHost mTabHost;
	private List<Class> fragments;
	private int[] imageViewArray;
	private String[] textViewArray;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myzhuanyuan);
		initData();
		initView();	
		viewSetting();
	}
	private void initData() {
		fragments = new ArrayList<Class>();
		fragments.add(QiangDanFragment.class);
		fragments.add(GeRenFragment.class);
	}
	private void viewSetting() {
		// setup must run before any addTab call; each tab's fragment is placed into
		// android.R.id.tabcontent.
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		// The loop length comes from imageViewArray, so fragments, imageViewArray and
		// textViewArray must stay the same size and in matching order. The tab tags are the
		// indices "0" and "1".
		for(int i=0;i<imageViewArray.length;i++){
			mTabHost.addTab(mTabHost.newTabSpec(""+i).setIndicator(getTabItemView(i)),fragments.get(i), null);
		}
	}
	private void initView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		imageViewArray = new int[]{R.drawable.person_select, R.drawable.tv_select};
		textViewArray = new String[]{"抢单","个人"};
	}
	private View getTabItemView(int index){
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabwight_view,null);
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		TextView textView = (TextView) view.findViewById(R.id.tv_titlewight);
		imageView.setBackgroundResource(imageViewArray[index]);
		textView.setText(textViewArray[index]);
		return view;
	}
}
