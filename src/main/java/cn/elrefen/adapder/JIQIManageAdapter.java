/*
 * Lists machine serial records in a helper-based RecyclerView with a status label, brand, serial
 * number and a selection mark. The selected flag lives on each ClmUserSn item, so it survives row
 * recycling. Tapping a row's chooser flips that flag, redraws the whole list and then reports the
 * position to the optional listener.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elrefen.R;
import cn.elrefen.eneity.ClmUserSn;

import com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;

public class JIQIManageAdapter extends HelperRecyclerViewAdapter<ClmUserSn> {
    private Context context;
    private OnJQCheckedChangeListener onJQCheckedChangeListener;

    public OnJQCheckedChangeListener getOnJQCheckedChangeListener() {
        return onJQCheckedChangeListener;
    }

    public void setOnJQCheckedChangeListener(OnJQCheckedChangeListener onJQCheckedChangeListener) {
        this.onJQCheckedChangeListener = onJQCheckedChangeListener;
    }

    public interface OnJQCheckedChangeListener {
        void onCheckChangeJQ(int postion);
    }

    public JIQIManageAdapter(Context context) {
        super(context, R.layout.item_jiqi_manage);
        this.context = context;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helper, final int position, final ClmUserSn item) {
        ClmUserSn data = getData(position);
        String stu = item.getStatus();
        // Only statuses 2 and 1 are replaced with labels; any other value is shown as stored.
        if ("2".equals(stu)) {
            stu = "待激活";
        } else if ("1".equals(stu)) {
            stu = "已激活";
        }
        helper.setText(R.id.tv_status, stu);
        boolean ischoed = item.getIsChosed();

        ImageView view = helper.getView(R.id.img_chose);

        // Both branches set a background, so a recycled view never keeps the previous row's mark.
        if (ischoed) {
            view.setBackgroundResource(R.drawable.yes_chose);
        } else {
            view.setBackgroundResource(R.drawable.no_chose);
        }

        helper.setText(R.id.tv_jiqibrand, item.getBrandName());
        helper.setText(R.id.tv_sn_no, item.getSN());

        LinearLayout ll_chose = helper.getView(R.id.ll_chose);

        ll_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped on the item captured at bind time, and notifyDataSetChanged
                // rebinds every row before the listener runs. The position passed to the listener
                // is the one from this bind.
                item.setIsChosed(!item.getIsChosed());
                notifyDataSetChanged();

                if (onJQCheckedChangeListener != null) {
                    onJQCheckedChangeListener.onCheckChangeJQ(position);
                }
            }
        });


        isEmpty();
    }
}
