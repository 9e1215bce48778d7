/*
 * Lists MBillDetail repayment records in a ListView, one itme_back_recore row each with method,
 * time and amount. A Holder kept in the row's tag looks up its child views lazily. getBackDate
 * turns the stored date, a JSON object of separate fields, into "year/month/date
 * hours:minutes:seconds" text. A status label appears only for one particular repayment method.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.MBillDetail;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BackRecordAdapter extends BaseAdapter {

    private Context context;
    private List<MBillDetail> list;

    public BackRecordAdapter(Context context, List<MBillDetail> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Reuse the recycled row's Holder when there is one; otherwise inflate and tag a new row.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.itme_back_recore,null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        holder.getPayWay().setText(list.get(position).getBackWay());
        holder.getPayTime().setText(getBackDate(list.get(position).getBackDate()));
        holder.getPayMoneny().setText(list.get(position).getBackMoney());
        TextView tv_pay_status = holder.getTv_pay_status();
        // For the repayment method named here, status "0", "1" and "2" show arrived, repaying and
        // failed. Each branch sets visibility explicitly because rows are recycled. Every other
        // record gets GONE, so the label takes no space.
        if(list.get(position).getBackWay().equals("爱客盈还款") && list.get(position).getStatus().equals("0")){
            tv_pay_status.setVisibility(View.VISIBLE);
            tv_pay_status.setText("已到账");
        }else if(list.get(position).getBackWay().equals("爱客盈还款") && list.get(position).getStatus().equals("1")){
            tv_pay_status.setVisibility(View.VISIBLE);
            tv_pay_status.setText("还款中");
        }else if(list.get(position).getBackWay().equals("爱客盈还款") && list.get(position).getStatus().equals("2")){
            tv_pay_status.setVisibility(View.VISIBLE);
            tv_pay_status.setText("还款失败");
        }else {
            tv_pay_status.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Lazily caches the row's TextViews; each getter calls findViewById only on first use.
     */
    class Holder{
        private View view;
        private TextView payWay,payTime,payMoneny,tv_pay_status;

        public Holder(View view) {
            this.view = view;
        }

        public TextView getTv_pay_status() {
            if(tv_pay_status==null)
                tv_pay_status = (TextView)view.findViewById(R.id.tv_pay_status);
            return tv_pay_status;
        }

        public void setTv_pay_status(TextView tv_pay_status) {
            this.tv_pay_status = tv_pay_status;
        }

        public TextView getPayWay() {
            if(payWay == null)
                payWay = (TextView)view.findViewById(R.id.tv_pay_way);
            return payWay;
        }

        public TextView getPayTime() {
            if(payTime == null)
                payTime = (TextView)view.findViewById(R.id.tv_pay_time);
            return payTime;
        }

        public TextView getPayMoneny() {
            if(payMoneny == null)
                payMoneny = (TextView)view.findViewById(R.id.tv_pay_momeny);
            return payMoneny;
        }
    }

    /**
     * Reads a JSON date object whose year is offset by 1900 and whose month counts from zero, so
     * both are adjusted. A month of 0 prints as 1, and the other fields are copied without
     * padding, so minutes of 5 print as "5". Invalid JSON is logged and gives null; a non-numeric
     * year or month throws NumberFormatException, which is not caught here.
     */
    private String getBackDate(String date){
        String time=null;
        try {
            JSONObject jsonObject =new JSONObject(date);
            String year = ""+(Integer.parseInt(jsonObject.optString("year"))+1900);
            String month = ""+(Integer.parseInt(jsonObject.optString("month"))+1);
            time = year+"/"+month+"/"+jsonObject.optString("date")+" "+jsonObject.optString("hours")+":"+jsonObject.optString("minutes")+":"+jsonObject.optString("seconds");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return time;
    }


}
