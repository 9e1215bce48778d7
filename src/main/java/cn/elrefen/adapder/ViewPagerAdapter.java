/*
 * Pages a ViewPager through a fixed list of prebuilt views, using each view itself as its page
 * key, so isViewFromObject is an identity check.
 */
package cn.elrefen.adapder;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<View> lsView;

	public ViewPagerAdapter(List<View> lsView) {
		this.lsView = lsView;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public int getCount() {

		return lsView.size();
	}

	/**
	 * Inserts the view at child index 0; a view that is still attached to a parent cannot be added
	 * again.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(lsView.get(position), 0);

		return lsView.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	@Override
	public Parcelable saveState() {

		return super.saveState();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

		super.restoreState(state, loader);
	}

	/**
	 * Removes the view by position rather than by the passed key, which is the same view.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView(lsView.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}
}
