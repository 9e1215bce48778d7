package cn.elrefen.adapder;

import android.content.Context;

import cn.elrefen.R;
import cn.elrefen.eneity.ApplyCard;
import cn.elrefen.util.SetBankIcon;

import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;

import java.util.List;

/**
 * Grid of banks whose card application progress can be looked up: bank logo and name.
 */
public class ApplyCreditCardAdapter extends CommonAdapter<ApplyCard> {

	public ApplyCreditCardAdapter(Context context, List<ApplyCard> applyCards) {
		super(context, applyCards, R.layout.item_apply_credit_card);
	}

	@Override
	public void convert(ViewHolder holder, ApplyCard item) {
		SetBankIcon.setIcon(holder.getImage(R.id.img_bank_icon), item.getBankName());
		holder.setText(R.id.tv_bank_name, item.getBankName());
	}
}
