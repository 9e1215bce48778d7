/*
 * Fills each popup row with one FeiLvList's gateName. It uses item_pay_pop and tv_pop_name just as
 * PayStateAdapter does, so both filter popups share one row layout.
 */
package cn.elrefen.adapder;

import android.content.Context;

import cn.elrefen.R;
import cn.elrefen.eneity.FeiLvList;

import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;

import java.util.List;

/**
 * Rows of the channel filter popup: one channel name per row.
 */
public class PayFeiLvAdapter extends CommonAdapter<FeiLvList> {

	public PayFeiLvAdapter(Context context, List<FeiLvList> list) {
		super(context, list, R.layout.item_pay_pop);
	}

	@Override
	public void convert(ViewHolder holder, FeiLvList item) {
		holder.setText(R.id.tv_pop_name, item.getGateName());
	}
}
