package cn.elrefen.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.ApplyCard;
import cn.elrefen.util.SetBankIcon;

import java.util.List;

/**
 * Grid of banks whose card application progress can be looked up: bank logo and name.
 */
public class ApplyCreditCardAdapter extends BaseAdapter {
	private Context context;
	private List<ApplyCard> applyCards;

	public ApplyCreditCardAdapter(Context context, List<ApplyCard> applyCards) {
		this.context = context;
		this.applyCards = applyCards;
	}

	@Override
	public int getCount() {
		return applyCards.size();
	}

	@Override
	public Object getItem(int position) {
		return applyCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_apply_credit_card, null);
		}
		String bankName = applyCards.get(position).getBankName();
		SetBankIcon.setIcon((ImageView) convertView.findViewById(R.id.img_bank_icon), bankName);
		((TextView) convertView.findViewById(R.id.tv_bank_name)).setText(bankName);
		return convertView;
	}
}
