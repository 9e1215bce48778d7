/*
 * Binds ZNHCard items to znh_item_card rows through the HelperRecyclerViewAdapter bind callback.
 * Each row shows a default marker, a card type label, the card number, and a bank-specific
 * background chosen by the bank name.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.ZNHCard;
import cn.elrefen.util.ZNHUtils;

import com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;

public class CardListAdapter extends HelperRecyclerViewAdapter<ZNHCard> {
    private Context context ;

    public CardListAdapter(Context context) {
        super(context, R.layout.znh_item_card);
        this.context = context;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperHolder, int viewType, ZNHCard data) {
        String isDefalut = data.getIsDefalut();
        String cardType = data.getCardType();
        String cardNo = data.getCardNo();
        String bankName = data.getBankName();
        ImageView img_moren= (ImageView) helperHolder.getView(R.id.img_moren);
        TextView tv_cardType= (TextView) helperHolder.getView(R.id.tv_cardType);
        TextView tv_cardNo= (TextView) helperHolder.getView(R.id.tv_cardNo);
        LinearLayout ll_bank= (LinearLayout) helperHolder.getView(R.id.ll_bank);
        // Only the exact string "Y" shows the marker, and null or any other value hides it; both
        // branches set visibility because holders are reused between items.
        if ("Y".equals(isDefalut)){
            helperHolder.setVisible(R.id.img_moren,true);
        }else {
            helperHolder.setVisible(R.id.img_moren,false);
        }
        // Any card type other than "X", including null, is labelled 储蓄卡.
        if ("X".equals(cardType)){
            tv_cardType.setText("信用卡");
        }else {
            tv_cardType.setText("储蓄卡");
        }
        tv_cardNo.setText(cardNo);
        ll_bank.setBackgroundResource(ZNHUtils.getResIdByBankName(bankName,1));
    }
}
