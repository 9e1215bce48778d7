/*
 * Shows four swipeable pages inside the home tab and lets the third and fourth pages move the
 * pager through skipMore. onCreateView builds the page fragments for each new view, gives pages
 * three and four a reference back to this fragment, and binds all four to the ViewPager, which
 * skipMore then moves.
 */
package cn.elrefen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elrefen.R;

/**
 * 首页功能区：左右滑动的 Fragment_one ~ Fragment_four
 */
public class MainT1Fragment extends Fragment {

	/**
	 * Set only in onCreateView, so skipMore works only after the view has been created.
	 */
	private ViewPager vp_main_t1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View t1Layout = inflater.inflate(R.layout.main_t1_layout, container, false);
		Fragment_three three = new Fragment_three();
		three.setThisEntry(this);
		Fragment_four four = new Fragment_four();
		four.setThisEntry(this);
		final Fragment[] pages = { new Fragment_one(), new Fragment_two(), three, four };
		vp_main_t1 = (ViewPager) t1Layout.findViewById(R.id.vp_main_t1);
		vp_main_t1.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		return t1Layout;
	}

	/** 跳到第 page 页（Fragment_four 的"首页"回到第 0 页） */
	public void skipMore(int page) {
		vp_main_t1.setCurrentItem(page);
	}
}
