/*
 * Lists the banks a user can choose from in item_chose_bank rows. Each row shows an icon chosen by
 * SetBankIcon from the bank name, the name itself, and a selected or unselected mark taken from
 * the item's selection string. Rows are recycled through a Holder stored as the view's tag.
 */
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

public class ChoseBankAdapter extends BaseAdapter {
    private Context context;
    private List<ApplyCard> bankbs;
    public ChoseBankAdapter(Context context, List<ApplyCard> bankbs){
        this.context=context;
        this.bankbs=bankbs;
    }
    @Override
    public int getCount() {
        return bankbs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the ApplyCard.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder=null;
        // A local variable is used here, so the adapter keeps no reference to the returned row.
        View view=convertView;
        if(convertView==null){
            view=LayoutInflater.from(context).inflate(R.layout.item_chose_bank,null);
            holder=new Holder(view);
            view.setTag(holder);
        }else {
            holder= (Holder) convertView.getTag();
        }
        //绑定数据
        ImageView bankIcon=holder.getBankIcon();
        // The icon is picked only from the bank name string, so two entries with the same name get
        // the same icon.
        SetBankIcon.setIcon(bankIcon,bankbs.get(position).getBankName());
        TextView bankName=holder.getBankName();
        bankName.setText(bankbs.get(position).getBankName());
        ImageView choseState=holder.getChoseState();
        // equals is called on the selection value, so it must be non-null; "0" shows the
        // unselected image and any other value shows the selected one.
        if(bankbs.get(position).getIsSeclect().equals("0")){
            choseState.setImageResource(R.drawable.open_rule_unselect);//未选中
        }else {
            choseState.setImageResource(R.drawable.open_rule_select);
        }
        return view;
    }
    /**
     * Looks up each child view on its getter's first call and keeps it, so later binds of a reused
     * row skip findViewById.
     */
    public class Holder{
         private View view;
         private ImageView bankIcon;
         private TextView bankName;
         private ImageView choseState;
         public  Holder(View view){
            this.view=view;
        }

        public ImageView getBankIcon() {
            if(bankIcon==null){
                bankIcon= (ImageView) view.findViewById(R.id.img_);
            }
            return bankIcon;
        }

        public TextView getBankName() {
            if(bankName==null){
                bankName= (TextView) view.findViewById(R.id.tv_);
            }
            return bankName;
        }

        public ImageView getChoseState() {
            if(choseState==null){
                choseState= (ImageView) view.findViewById(R.id.img_1);
            }
            return choseState;
        }
    }
}
