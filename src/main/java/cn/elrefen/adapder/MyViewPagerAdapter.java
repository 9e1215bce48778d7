/*
 * Serves tab fragments to a ViewPager straight from the given list, with the page count equal to
 * its size.
 */
package cn.elrefen.adapder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of tab fragments.
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Held by reference, not copied, so later edits to the list change the pages.
	 */
	private List<Fragment> list;

	public MyViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
