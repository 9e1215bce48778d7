/*
 * Renders OrderDetail rows from order_item. Each row's action buttons are shown or hidden from the
 * order's status string and refund flag, and the order's goods JSON is expanded into a nested list
 * with a computed total. Clicks on the pay and cancel buttons pass the row position to an
 * OnOrderListener set through setListener. A click on the row's detail area starts
 * OrderDetailActivity with the order's op id. getView writes into the shared fields view, adapter
 * and childGoods, so after a pass they hold only the last row bound.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.OrderDetailActivity;
import cn.elrefen.R;
import cn.elrefen.eneity.OrderDetail;
import cn.elrefen.eneity.OrderGoods;
import cn.elrefen.util.StringUtil;

import com.alibaba.fastjson.JSON;
import com.cysaro.interfaces.OnOrderListener;
import com.cysaro.ui.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One adapter instance is the click listener for every row. onClick picks the action by view id
 * and recovers the row data from the view's tag.
 */
public class MyOrderAdapter extends BaseAdapter implements OnClickListener {
    private Context context;
    private List<OrderDetail> list;
    /**
     * Overwritten on each getView call and returned at its end, so it is only meaningful during
     * that call.
     */
    private View view;
    private Intent intent;
    private ChildListAdapter adapter;
    /**
     * Replaced with a fresh list per getView call. Each row's ChildListAdapter therefore keeps its
     * own list and is not emptied by later rows.
     */
    private List<OrderGoods> childGoods;
    /**
     * May be null, in which case pay and cancel clicks do nothing.
     */
    private OnOrderListener listener;

    public OnOrderListener getListener() {
        return listener;
    }

    public void setListener(OnOrderListener listener) {
        this.listener = listener;
    }

    public MyOrderAdapter(Context context, List<OrderDetail> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int i, View view, ViewGroup parent) {
        Holder holder;
        this.view = view;
        if (this.view == null) {
            this.view = LayoutInflater.from(context).inflate(
                    R.layout.order_item, null);
            holder = new Holder(this.view);
            this.view.setTag(holder);
        } else {
            holder = (Holder) this.view.getTag();
        }

        childGoods = new ArrayList<>();

        holder.getOrderNum().setText(list.get(i).getTid());
        // The label comes from StringUtil.orderStatue, given the status, the refund flag and
        // rStatus together.
        holder.getOrderStatue().setText(
                StringUtil.orderStatue(list.get(i).getStatus(),
                        list.get(i).getTrefund(), list.get(i).getrStatus()));
        holder.getOrderTime().setText(list.get(i).getGmtCreate());
        TextView orderPrice = holder.getOrderPrice();

        TextView surepay = holder.getSurepay();
        // Both branches leave the pay button GONE. Only an unpaid, non-refund order also gets its
        // row index as the tag, which onClick unboxes with an int cast.
        if (list.get(i).getStatus().equals("wait_buyer_pay")
                && list.get(i).getTrefund().equals("0")) {
            surepay.setTag(i);
            surepay.setVisibility(View.GONE);
            surepay.setOnClickListener(this);
        } else {
            surepay.setVisibility(View.GONE);
        }

        TextView delorder = holder.getDelorder();
        // Delete is shown only for an unpaid order whose refund flag is exactly "0". A null status
        // or refund flag throws on equals here and in the checks below.
        if (!list.get(i).getStatus().equals("wait_buyer_pay")
                || !(list.get(i).getTrefund().equals("0")))
            delorder.setVisibility(View.GONE);
        else
            delorder.setVisibility(View.VISIBLE);

        TextView lookwl = holder.getLookwl();
        // Logistics shows when goods await confirmation or the trade is finished, in both cases
        // only with refund flag "0".
        if ((list.get(i).getStatus().equals("wait_buyer_confirm_goods") || list
                .get(i).getStatus().equals("trade_finish"))
                && list.get(i).getTrefund().equals("0")) {
            lookwl.setVisibility(View.VISIBLE);
        } else {
            lookwl.setVisibility(View.GONE);
        }
        TextView surereciper = holder.getSurereciper();
        // Confirm-receipt shows only while goods await confirmation and no refund is flagged.
        if (list.get(i).getStatus().equals("wait_buyer_confirm_goods")
                && list.get(i).getTrefund().equals("0")) {
            surereciper.setVisibility(View.VISIBLE);
        } else {
            surereciper.setVisibility(View.GONE);
        }

        TextView tuiding = holder.getTuiding();
        // Like the pay button: always GONE, but tagged with the row index and wired to onClick
        // only for unpaid, non-refund orders.
        if (list.get(i).getStatus().equals("wait_buyer_pay")
                && list.get(i).getTrefund().equals("0")) {
            tuiding.setTag(i);
            tuiding.setVisibility(View.GONE);
            tuiding.setOnClickListener(this);
        } else {
            tuiding.setVisibility(View.GONE);
        }

        TextView comment = holder.getComment();
        // Comment is shown only for a finished trade with refund flag "0".
        if (!list.get(i).getStatus().equals("trade_finish")
                || !(list.get(i).getTrefund().equals("0")))
            comment.setVisibility(View.GONE);
        else
            comment.setVisibility(View.VISIBLE);

        TextView lookprogress = holder.getLookprogress();
        // Progress is shown only when the refund flag is exactly "1". Any other value, including
        // "0", hides it.
        if (!(list.get(i).getTrefund().equals("1")))
            lookprogress.setVisibility(View.GONE);
        else
            lookprogress.setVisibility(View.VISIBLE);

        TextView detail = holder.getDetail();
        // setFlags replaces every paint flag with underline alone, clearing anti-aliasing, which
        // is why the next line turns it back on.
        detail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        detail.getPaint().setAntiAlias(true);

        LinearLayout enterOrderDetail = holder.getEnterOrderDetail();
        // The String op id is stored as the tag, and onClick casts it back to open the matching
        // detail screen.
        enterOrderDetail.setTag(list.get(i).getOp_id());
        enterOrderDetail.setOnClickListener(this);

        childGoods.clear();
        double orderprice = 0;
        // Parsed outside the try block, so a non-numeric total count throws NumberFormatException,
        // which the JSONException catch does not handle.
        int j = Integer.parseInt(list.get(i).getTotalGoodsNum());
        TextView totalNum = holder.getTotalNum();

        try {
            // goodsOrderDetail must be a JSON array text. Each element is re-read with fastjson
            // into an OrderGoods.
            JSONArray array = new JSONArray(list.get(i).getGoodsOrderDetail());
            // With an empty array the child list gets an empty adapter and the price shows "0.0".
            if (array.length() > 0) {
                for (int k = 0; k < array.length(); k++) {
                    OrderGoods orderGoods = JSON.parseObject(array.getString(k), OrderGoods.class);
                    childGoods.add(orderGoods);
                    // The price sums unit price times quantity. For example, goods at "12.5" x "2"
                    // and "3" x "1" give 25.0 + 3.0 = 28.0, shown as "28.0". A non-numeric price
                    // or quantity throws NumberFormatException.
                    orderprice = orderprice + Double.parseDouble(orderGoods.getGoodsPrice()) * Integer.parseInt(orderGoods.getGoodsNumber());
                }

                adapter = new ChildListAdapter(context, childGoods);
                MyListView childList = holder.getChildList();
                // Disables the nested list, so, like any disabled view, it does not respond to
                // clicks.
                childList.setEnabled(false);
                childList.setAdapter(adapter);
            } else {
                // A recycled row still holds the previous order's child adapter, so an empty
                // adapter is set to clear those stale goods.
                holder.getChildList().setAdapter(new ChildListAdapter(context, childGoods));
            }
            // Reached only when the JSON parses. After a JSONException, a recycled row keeps the
            // previous order's count, price and goods list.
            totalNum.setText(j + "");
            orderPrice.setText(orderprice + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this.view;
    }

    @Override
    public void onClick(View v) {
        // Tags differ by view: Integer positions on tv_surepay and tv_tuiding, and a String op id
        // on ll_enterOrderDetail.
        switch (v.getId()) {
            case R.id.tv_surepay:
                if (listener != null) {
                    // The (int) cast unboxes the Integer stored by getView. A tag that was never
                    // set would be null and fail here.
                    int pos = (int) v.getTag();
                    listener.onPayOrder(pos);
                }
                break;
            case R.id.ll_enterOrderDetail:
                // The op id is passed under the extra key "opId", and the activity is started from
                // the adapter's own context.
                String oid = (String) v.getTag();
                intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("opId", oid);
                context.startActivity(intent);
                String op_id = (String) v.getTag();
                break;
            case R.id.tv_tuiding:
                if (listener != null) {
                    int pos = (int) v.getTag();
                    listener.onCancelOrder(pos);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each getter looks up its view on the first call and caches it, and each setter replaces the
     * cached reference.
     */
    public class Holder {
        private View view;
        private TextView orderNum;
        private TextView orderStatue;
        private TextView orderTime;
        private TextView orderPrice;
        private TextView surepay;
        private TextView delorder;
        private TextView lookwl;
        private TextView surereciper;
        private TextView tuiding;
        private TextView comment;
        private TextView lookprogress;
        private MyListView childList;
        private TextView totalNum;
        private TextView totalMoneny;
        private TextView detail;
        private LinearLayout enterOrderDetail;

        public Holder(View view) {
            this.view = view;
        }

        public TextView getOrderNum() {
            if (orderNum == null) {
                orderNum = (TextView) view.findViewById(R.id.tv_order_num);
            }
            return orderNum;
        }

        public void setOrderNum(TextView orderNum) {
            this.orderNum = orderNum;
        }

        public TextView getOrderStatue() {
            if (orderStatue == null) {
                orderStatue = (TextView) view
                        .findViewById(R.id.tv_order_statue);
            }
            return orderStatue;
        }

        public void setOrderStatue(TextView orderStatue) {
            this.orderStatue = orderStatue;
        }

        public TextView getOrderTime() {
            if (orderTime == null) {
                orderTime = (TextView) view.findViewById(R.id.tv_time);
            }
            return orderTime;
        }

        public void setOrderTime(TextView orderTime) {
            this.orderTime = orderTime;
        }

        public TextView getOrderPrice() {
            if (orderPrice == null) {
                orderPrice = (TextView) view.findViewById(R.id.tv_total_price);
            }
            return orderPrice;
        }

        public void setOrderPrice(TextView orderPrice) {
            this.orderPrice = orderPrice;
        }

        public TextView getSurepay() {
            if (surepay == null) {
                surepay = (TextView) view.findViewById(R.id.tv_surepay);
            }
            return surepay;
        }

        public void setSurepay(TextView surepay) {
            this.surepay = surepay;
        }

        public TextView getDelorder() {
            if (delorder == null) {
                delorder = (TextView) view.findViewById(R.id.tv_delorder);
            }
            return delorder;
        }

        public void setDelorder(TextView delorder) {
            this.delorder = delorder;
        }

        public TextView getLookwl() {
            if (lookwl == null) {
                lookwl = (TextView) view.findViewById(R.id.tv_lookwl);
            }
            return lookwl;
        }

        public void setLookwl(TextView lookwl) {
            this.lookwl = lookwl;
        }

        public TextView getSurereciper() {
            if (surereciper == null) {
                surereciper = (TextView) view.findViewById(R.id.tv_surereciper);
            }
            return surereciper;
        }

        public void setSurereciper(TextView surereciper) {
            this.surereciper = surereciper;
        }

        public TextView getTuiding() {
            if (tuiding == null) {
                tuiding = (TextView) view.findViewById(R.id.tv_tuiding);
            }
            return tuiding;
        }

        public void setTuiding(TextView tuiding) {
            this.tuiding = tuiding;
        }

        public TextView getComment() {
            if (comment == null) {
                comment = (TextView) view.findViewById(R.id.tv_comment);
            }
            return comment;
        }

        public void setComment(TextView comment) {
            this.comment = comment;
        }

        public TextView getLookprogress() {
            if (lookprogress == null) {
                lookprogress = (TextView) view
                        .findViewById(R.id.tv_lookprogress);
            }
            return lookprogress;
        }

        public void setLookprogress(TextView lookprogress) {
            this.lookprogress = lookprogress;
        }

        public MyListView getChildList() {
            if (childList == null) {
                childList = (MyListView) view.findViewById(R.id.lv_order_c);
            }
            return childList;
        }

        public void setChildList(MyListView childList) {
            this.childList = childList;
        }

        public TextView getTotalNum() {
            if (totalNum == null) {
                totalNum = (TextView) view.findViewById(R.id.tv_total_num);
            }
            return totalNum;
        }

        public void setTotalNum(TextView totalNum) {
            this.totalNum = totalNum;
        }

        /**
         * Looks up tv_total_price, the same id getOrderPrice uses, so both getters return the same
         * TextView.
         */
        public TextView getTotalMoneny() {
            if (totalMoneny == null) {
                totalMoneny = (TextView) view.findViewById(R.id.tv_total_price);
            }
            return totalMoneny;
        }

        public void setTotalMoneny(TextView totalMoneny) {
            this.totalMoneny = totalMoneny;
        }

        public TextView getDetail() {
            if (detail == null) {
                detail = (TextView) view.findViewById(R.id.tv_etorder);

            }
            return detail;
        }

        public void setDetail(TextView detail) {
            this.detail = detail;
        }

        public LinearLayout getEnterOrderDetail() {
            if (enterOrderDetail == null) {
                enterOrderDetail = (LinearLayout) view
                        .findViewById(R.id.ll_enterOrderDetail);
            }
            return enterOrderDetail;
        }

        public void setEnterOrderDetail(LinearLayout enterOrderDetail) {
            this.enterOrderDetail = enterOrderDetail;
        }
    }
}
