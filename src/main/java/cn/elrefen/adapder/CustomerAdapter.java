/*
 * Lists customer orders, one row each with the name, apply date, a status label, phone and
 * location. Rows use the view-holder pattern: a new row is inflated and tagged with a Holder, and
 * a recycled row reuses that Holder's cached views. Every field is set again on each bind, so a
 * recycled row does not keep the previous order's text.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.CustomerOrder;

import java.util.List;

public class CustomerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; getCount reads its live size, so changes show only after
     * notifyDataSetChanged.
     */
    private List<CustomerOrder> orders;

    public CustomerAdapter(Context context, List<CustomerOrder> orders) {
        this.context = context;
        this.orders = orders;
    }
    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the CustomerOrder; read orders at that index to get the order
        // itself.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            // Inflated without a parent, then tagged with a Holder so later binds of this view
            // skip the lookups.
            view = LayoutInflater.from(context).inflate(R.layout.item_customer, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.getName().setText(orders.get(position).getName());
        holder.getTime().setText(orders.get(position).getApplyDate());
        TextView status = holder.getStatus();
        // getStatus() must not be null, or equals throws. Only "1", "2" and "0" set a label; any
        // other value clears the status text.
        if (orders.get(position).getStatus().equals("1")) {
            status.setText("联系中");
        }else if (orders.get(position).getStatus().equals("2")) {
            status.setText("已完成");
        }else if (orders.get(position).getStatus().equals("0")) {
            status.setText("已取消");
        }else {
            // Clearing the text here stops a recycled row from showing the previous order's
            // status.
            status.setText("");
        }
        holder.getPhone().setText(orders.get(position).getPhone());
        holder.getAddress().setText(orders.get(position).getLocation());
        return view;
    }

    /**
     * Each getter finds its TextView by id on first call and keeps it, so each lookup runs once
     * per row view.
     */
    class Holder {
        public Holder(View view) {
            this.view = view;
        }

        private View view;

        public TextView getName() {
            if (name == null) {
                name = (TextView) view.findViewById(R.id.tv_name);
            }
            return name;
        }

        private TextView name;

        public TextView getTime() {
            if (time == null) {
                time = (TextView) view.findViewById(R.id.tv_time);
            }
            return time;
        }

        private TextView time;

        public TextView getStatus() {
            if (status == null) {
                status = (TextView) view.findViewById(R.id.tv_status);
            }
            return status;
        }

        private TextView status;

        public TextView getPhone() {
            if (phone == null) {
                phone = (TextView) view.findViewById(R.id.tv_phone);
            }
            return phone;
        }

        private TextView phone;

        public TextView getAddress() {
            if (address == null) {
                address = (TextView) view.findViewById(R.id.tv_address);
            }
            return address;
        }

        private TextView address;
    }
}
