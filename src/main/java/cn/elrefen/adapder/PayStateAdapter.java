/*
 * Fills each popup row with one PayState's payName. It shares item_pay_pop and tv_pop_name with
 * PayFeiLvAdapter, so a change to that layout affects both filter popups.
 */
package cn.elrefen.adapder;

import android.content.Context;

import cn.elrefen.R;
import cn.elrefen.eneity.PayState;

import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;

import java.util.List;

/**
 * Rows of the order-status filter popup: one status name per row.
 */
public class PayStateAdapter extends CommonAdapter<PayState> {

	public PayStateAdapter(Context context, List<PayState> list) {
		super(context, list, R.layout.item_pay_pop);
	}

	@Override
	public void convert(ViewHolder holder, PayState item) {
		holder.setText(R.id.tv_pop_name, item.getPayName());
	}
}
