/*
 * Shows a list of monthly bills, each row with year, month, billing cycle, amount, an update link
 * on the first row and a collapsible nested list of that bill's repayment records. On every bind
 * getView builds a fresh MBillDetail list and MonthDetailRecordAdapter and attaches them to the
 * row's MyListView. It then calls getBillList, which posts the bill id and fills that list from
 * the asynchronous response. The expand state lives in each BillM's show flag, so it survives row
 * recycling. Taps on the update text go to an optional OnShowInputWindowListener with the row's
 * position.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.BillM;
import cn.elrefen.eneity.MBillDetail;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.interfaces.OnShowInputWindowListener;
import com.cysaro.ui.MyListView;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的月账单
 */
public class MonthRecordAdapter extends BaseAdapter
{
	private Context context;
	private List<BillM> list;
	/**
	 * Optional and read only when tv_update is clicked, so it may be set before or after rows are
	 * bound; while it is null a tap does nothing.
	 */
	private OnShowInputWindowListener inputWindowListener;
	public void setInputWindowListener(
			OnShowInputWindowListener inputWindowListener)
	{
		this.inputWindowListener = inputWindowListener;
	}

	public MonthRecordAdapter(Context context, List<BillM> list)
	{
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int i)
	{
		return i;
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup)
	{
		Holder holder = null;
		if (view == null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.item_month_record, null);
			holder = new Holder(view);
			view.setTag(holder);
		} else
		{
			holder = (Holder) view.getTag();
		}
		final TextView tv_update = holder.getTv_update();
		// Only position 0 shows the update label; every other position hides it.
		if(position != 0){
			tv_update.setVisibility(View.GONE);
		}else{
			tv_update.setVisibility(View.VISIBLE);
		}
		TextView month = holder.getMonth();
		TextView year = holder.getYear();
		try
		{
			// accountDate holds JSON with a year offset from 1900 and a zero-based month, so year
			// 100 with month 0 displays as 2000 and 1. Any parse failure is caught and printed,
			// including a missing key that leaves parseInt with "". Views not yet set keep
			// whatever text the recycled row had.
			JSONObject object = new JSONObject(list.get(position).getAccountDate());
			String yearc = object.optString("year");
			String monthc = new JSONObject(list.get(position).getAccountDate()).optString("month");
			int yearInt = Integer.parseInt(yearc);
			year.setText(yearInt + 1900 + "");
			int monthInt = Integer.parseInt(monthc);
			month.setText(monthInt + 1 + "");
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		holder.getCircleDate().setText(list.get(position).getBillingCycleDate());
		holder.getMoneny().setText(list.get(position).getBillMoneny());
		// The return value is discarded; the call only caches the ll_update view in the Holder.
		holder.getUpdate();
        // A new listener is attached on each bind, so a click reports the position this row
        // currently shows, not the one it was first inflated for.
        tv_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if(inputWindowListener != null){
					inputWindowListener.onShow(position);
				}
			}
		});
		final ImageView imgTag = holder.getImgTag();
		final MyListView lv_month = holder.getLv_month();
		// Calling equals on the literal also handles a null flag, which shows the row expanded
		// here.
		if("0".equals(list.get(position).getShow())){
			imgTag.setImageResource(R.drawable.v8_right_triangle);
			lv_month.setVisibility(View.GONE);
		}else{
			imgTag.setImageResource(R.drawable.v8_top_triangle);
			lv_month.setVisibility(View.VISIBLE);
		}
		// Each bind starts with an empty list and adapter, so nested rows appear only once the
		// request for this bill answers; rebinding the same row sends another request.
		List<MBillDetail> billDetails = new ArrayList<MBillDetail>();
        MonthDetailRecordAdapter spendingDetailAdapter=new  MonthDetailRecordAdapter(context, billDetails);
		lv_month.setAdapter(spendingDetailAdapter);
		getBillList(list.get(position).getId(),billDetails,spendingDetailAdapter);
		holder.getLl_show_close().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Only "0" counts as collapsed, and any other value collapses on tap. A null flag
				// throws NullPointerException. Each bind sets arrow and list from the flag too.
				if(list.get(position).getShow().equals("0")){
					list.get(position).setShow("1");
					imgTag.setImageResource(R.drawable.v8_top_triangle);
					lv_month.setVisibility(View.VISIBLE);
				}else{
					list.get(position).setShow("0");
					imgTag.setImageResource(R.drawable.v8_right_triangle);
					lv_month.setVisibility(View.GONE);
				}
			}
		});
		return view;
	}

	/**
	 * Posts the parameter zid with the bill id to getPay.jhtml on the configured server and fills
	 * billDetails from the response. billId+"" turns a null id into the text "null". onError does
	 * nothing, so on failure the nested list stays empty.
	 */
	private void getBillList(String billId,final List<MBillDetail> billDetails,final MonthDetailRecordAdapter spendingDetailAdapter){
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("zid", billId+"");
		String url = ServerAddress.getServerAddress() + "getPay.jhtml?";
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e)
			{
			}
			@Override
			public void onResponse(String result)
			{
				try
				{
					// The response must be an object with a "data" array; otherwise the
					// JSONException is printed and the adapter is not notified. fastjson maps each
					// element to MBillDetail, and each is inserted at index 0, so server order is
					// reversed: data [a, b, c] ends as [c, b, a].
					JSONObject object = new JSONObject(result);
					JSONArray data = object.getJSONArray("data");
					if(data.length() > 0){
						for(int i=0;i<data.length();i++){
							MBillDetail mBillDetail = JSON.parseObject(data.getString(i), MBillDetail.class);
							billDetails.add(0, mBillDetail);
						}
					}
					// Notifies the adapter captured for this request. If the row has been rebound
					// since, lv_month shows a newer adapter and this update is not visible.
					spendingDetailAdapter.notifyDataSetChanged();
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		},params.getParams());
	}
	
	/**
	 * 计算时间
	 */
	private static String timeDays(String d1,int type) throws Exception
	{
		// Parses d1 as a two-digit year, month and day separated by dots, and throws
		// ParseException on other text. Type 1 returns the year and type 2 the zero-based Calendar
		// month, so "03" in the month field gives "2"; any other type returns "".
		SimpleDateFormat sdf = new SimpleDateFormat("yy.MM.dd");
		Date date = sdf.parse(d1);// 日期转换完成
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		String res = "";
		if(type==1){
			res = ""+calendar.get(Calendar.YEAR);
		}else if(type==2){
			res = ""+calendar.get(Calendar.MONTH);
		}else if(type==2){
			res =""+ calendar.get(Calendar.DAY_OF_MONTH);
		}
		return res;
	}
	
	/**
	 * Caches the child views of one inflated row and is kept in the row's tag; each getter calls
	 * findViewById only the first time.
	 */
	class Holder
	{
		private View view;
		private TextView month;
		private TextView year;
		private TextView circleDate;
		private TextView moneny;
		private LinearLayout update;
		private ImageView imgTag;
		private MyListView lv_month;
		private LinearLayout ll_show_close;
		private TextView tv_update;
		public Holder(View view)
		{
			this.view = view;
		}
		
		public TextView getTv_update()
		{
			if(tv_update == null){
				tv_update = (TextView) view.findViewById(R.id.tv_update);
			}
			return tv_update;
		}

		public TextView getMonth()
		{
			if(month == null){
				month =(TextView) view.findViewById(R.id.tv_month);
			}
			return month;
		}

		public TextView getYear()
		{
			if(year == null){
				year =(TextView) view.findViewById(R.id.tv_year);
			}
			return year;
		}

		public TextView getCircleDate()
		{
			if(circleDate == null){
				circleDate =(TextView) view.findViewById(R.id.tv_circle);
			}
			return circleDate;
		}

		public TextView getMoneny()
		{
			if(moneny == null){
				moneny =(TextView) view.findViewById(R.id.tv_moneny);
			}
			return moneny;
		}

		public LinearLayout getUpdate()
		{
			if(update == null){
				update =(LinearLayout) view.findViewById(R.id.ll_update);
			}
			return update;
		}

		public ImageView getImgTag()
		{
			if(imgTag == null){
				imgTag =(ImageView) view.findViewById(R.id.img_tag);
			}
			return imgTag;
		}
		
		public MyListView getLv_month()
		{
			if(lv_month == null){
				lv_month =(MyListView) view.findViewById(R.id.lv_yuezhang);
			}
			return lv_month;
		}
		public LinearLayout getLl_show_close()
		{
			if(ll_show_close == null){
				ll_show_close =(LinearLayout) view.findViewById(R.id.ll_show_close);
			}
			return ll_show_close;
		}
		
	}

}
