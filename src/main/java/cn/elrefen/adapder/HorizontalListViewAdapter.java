/*
 * Binds one Category per cell. The constructor hands the list and the item_horizontal_category
 * layout to CommonAdapter, and convert writes only the catName into tv_cat_name, so any other cell
 * content stays as the layout defines it.
 */
package cn.elrefen.adapder;

import android.content.Context;

import cn.elrefen.R;
import cn.elrefen.eneity.Category;

import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;

import java.util.List;

/**
 * Top-level goods categories in the horizontal strip: one category name per cell.
 */
public class HorizontalListViewAdapter extends CommonAdapter<Category> {

	public HorizontalListViewAdapter(Context context, List<Category> categorys) {
		super(context, categorys, R.layout.item_horizontal_category);
	}

	@Override
	public void convert(ViewHolder holder, Category item) {
		holder.setText(R.id.tv_cat_name, item.getCatName());
	}
}
