/*
 * Lists YuYue records in a ListView, one item_my_yuyue row each. Each row shows a bank icon, bank
 * name, application date, location, a status label and an action button whose text follows the
 * record's status code. Rows are recycled through a Holder kept in the view tag, and the Holder
 * finds each child view lazily on first use. Button taps go to an optional
 * OnApplyItemClickListener with the row position and status, so the caller decides what the action
 * does.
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
import cn.elrefen.eneity.YuYue;
import cn.elrefen.util.SetBankIcon;

import com.cysaro.interfaces.OnApplyItemClickListener;

import java.util.List;

public class ApplyBanKaAdapter extends BaseAdapter{

    private Context context;
    private List<YuYue> bankbs;
    /**
     * May stay null; button taps are then ignored.
     */
    private OnApplyItemClickListener listener;

    public OnApplyItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnApplyItemClickListener listener) {
        this.listener = listener;
    }

    public ApplyBanKaAdapter(Context context, List<YuYue> bankbs) {
        this.context = context;
        this.bankbs = bankbs;
    }

    @Override
    public int getCount() {
        return bankbs.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        View view = convertView;
        // Inflate and attach a new Holder only when there is no recycled row; otherwise reuse the
        // Holder stored in the tag.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_my_yuyue,null);
            holder = new Holder(view);
            view.setTag(holder);
        }else{
            holder = (Holder) view.getTag();
        }
        // SetBankIcon picks the icon from the bank name string.
        SetBankIcon.setIcon(holder.getBankIcon(),bankbs.get(position).getBankName());
        holder.getBankName().setText(bankbs.get(position).getBankName());
        TextView status =holder.getState();
        TextView anniu = holder.getAnNiu();
        // Status "0" offers cancelling the application, "1" and "2" (in progress and completed)
        // offer contacting the specialist, and "3" marks it cancelled.
        if(bankbs.get(position).getStatus().equals("0")){
            status.setText("等待受理中");
            anniu.setText("取消申请");

        }else  if(bankbs.get(position).getStatus().equals("1")){
            status.setText("业务员受理中");
            anniu.setText("联系专员");

        }else  if(bankbs.get(position).getStatus().equals("2")){
            status.setText("受理已完成");
            anniu.setText("联系专员");

        }else  if(bankbs.get(position).getStatus().equals("3")){
            status.setText("申请已取消");
            anniu.setText("已取消");

        }
        // A fresh listener is set on every bind and captures this call's final position, so a
        // recycled row reports its current record. The status is read again at click time.
        anniu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null !=listener){
                    listener.onShowBackWay(position,bankbs.get(position).getStatus());
                }
            }
        });
        holder.getTime().setText(bankbs.get(position).getApplyDate());
        holder.getAddress().setText(bankbs.get(position).getLocation());
        return view;
    }

    /**
     * Per-row cache of child views; each getter calls findViewById once and then returns the
     * stored view.
     */
    public class Holder{
        private View view;
        private ImageView bankIcon;
        private TextView bankName,state,time,anNiu,address;

        public Holder(View view) {
            this.view = view;
        }

        public ImageView getBankIcon() {
            if(bankIcon == null)
                bankIcon = (ImageView) view.findViewById(R.id.img_bankicon);
            return bankIcon;
        }

        public TextView getBankName() {
            if(bankName == null)
                bankName = (TextView) view.findViewById(R.id.tv_bankname);
            return bankName;
        }

        public TextView getState() {
            if(state == null)
                state = (TextView) view.findViewById(R.id.tv_statue);
            return state;
        }

        public TextView getTime() {
            if(time == null)
                time = (TextView) view.findViewById(R.id.tv_time);
            return time;
        }

        public TextView getAnNiu() {
            if(anNiu == null)
                anNiu = (TextView) view.findViewById(R.id.tv_cancel);
            return anNiu;
        }

        public TextView getAddress() {
            if(address == null)
                address = (TextView) view.findViewById(R.id.tv_address);
            return address;
        }
    }


}
