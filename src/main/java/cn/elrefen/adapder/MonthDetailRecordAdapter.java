/*
 * Binds each repayment record of a bill to one item_month_detail row, showing the repayment way, a
 * formatted time, the amount, a status label and a way icon. getView reuses a recycled row's
 * Holder, whose getters look each child view up once and cache it. It then rewrites the children
 * for the current record, so an earlier record's label or icon does not stay on a recycled row.
 * getBackDate turns the record's date JSON into display text.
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
import cn.elrefen.eneity.MBillDetail;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单还款记录（账单明细）
 */
public class MonthDetailRecordAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Held by reference, not copied; changes to the caller's list appear after
	 * notifyDataSetChanged, as MonthRecordAdapter does when its request returns.
	 */
	private List<MBillDetail> list;

	public MonthDetailRecordAdapter(Context context, List<MBillDetail> list)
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
		// Returns the position itself, not the record; getItemId likewise returns the position.
		return i;
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		Holder holder = null;
		if (view == null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.item_month_detail, null);
			holder = new Holder(view);
			view.setTag(holder);
		} else
		{
			holder = (Holder) view.getTag();
		}
		holder.getBackWay().setText(list.get(i).getBackWay());
		holder.getBackTime().setText(getBackDate(list.get(i).getBackDate()));
		holder.getBackMoneny().setText(list.get(i).getBackMoney());
		TextView tv_pay_status = holder.getTv_pay_status();
		// Status text appears only for the first listed way, with status "0", "1" or "2" choosing
		// one of three labels. Any other status or way sets GONE, which a recycled row needs to
		// drop an earlier label. A null way, or a null status for that way, throws
		// NullPointerException.
		if(list.get(i).getBackWay().equals("爱客盈还款") && list.get(i).getStatus().equals("0")){
			tv_pay_status.setVisibility(View.VISIBLE);
			tv_pay_status.setText("已到账");
		}else if(list.get(i).getBackWay().equals("爱客盈还款") && list.get(i).getStatus().equals("1")){
			tv_pay_status.setVisibility(View.VISIBLE);
			tv_pay_status.setText("还款中");
		}else if(list.get(i).getBackWay().equals("爱客盈还款") && list.get(i).getStatus().equals("2")){
			tv_pay_status.setVisibility(View.VISIBLE);
			tv_pay_status.setText("还款失败");
		}else{
			tv_pay_status.setVisibility(View.GONE);
		}
		ImageView img_wayicon = holder.getImg_wayicon();
		// The icon is set only for the four listed ways; any other way clears the image.
		if (list.get(i).getBackWay().equals("爱客盈还款"))
		{
			img_wayicon.setImageResource(R.drawable.ic_launcher);
		} else if (list.get(i).getBackWay().equals("微信还款"))
		{
			img_wayicon.setImageResource(R.drawable.share_to_weixin_normal);
		} else if (list.get(i).getBackWay().equals("支付宝还款"))
		{
			img_wayicon.setImageResource(R.drawable.bank_icon_zfb);
		} else if (list.get(i).getBackWay().equals("手动输入"))
		{
			img_wayicon.setImageResource(R.drawable.bank_icon_weixin);
		} else
		{
			img_wayicon.setImageDrawable(null);
		}
		return view;
	}

	/**
	 * 计算时间
	 */
	private String getBackDate(String dateStr){
		// Stays null when dateStr is not valid JSON, and that null is passed straight to setText.
		String backDate = null;
		try
		{
			JSONObject object = new JSONObject(dateStr);
			// optString gives "" for a missing key, and parseInt then throws
			// NumberFormatException. The JSONException catch does not take it, so it leaves
			// getView.
			int yearInt = Integer.parseInt(object.optString("year"));
			// The year is stored as an offset from 1900 and the month from zero: a stored year of
			// 100 with month 0 gives "2000" and "1". Day, hours, minutes and seconds are copied as
			// text with no padding, so 9 hours and 5 minutes shows as "9:5".
			String year = yearInt+1900+"";
			int monthInt = Integer.parseInt(object.optString("month"));
			String month = monthInt+1+"";
			String day = object.optString("date");
			String fen = object.optString("hours");
			String xiaoshi = object.optString("minutes");
			String miao = object.optString("seconds");
			backDate = year+"/"+month+"/"+day +" "+fen +":"+xiaoshi +":"+miao;
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return backDate;
	}
	
	
	/**
	 * Caches the child views of one inflated row; it is created once per row in getView and kept
	 * in the row's tag. Each getter calls findViewById only on its first call.
	 */
	class Holder
	{
		private View view;
		private TextView backTime;
		private TextView backType;
		private TextView backMoneny;
		private TextView backWay;
		private ImageView img_wayicon;
		private TextView tv_pay_status;

		public Holder(View view)
		{
			this.view = view;
		}

		public ImageView getImg_wayicon()
		{
			if (img_wayicon == null)
			{
				img_wayicon = (ImageView) view.findViewById(R.id.img_wayicon);
			}
			return img_wayicon;
		}

		public TextView getTv_pay_status()
		{
			if(tv_pay_status == null){
				tv_pay_status = (TextView) view.findViewById(R.id.tv_pay_status);
			}
			return tv_pay_status;
		}

		/**
		 * Replaces the cached status view, so later getTv_pay_status calls return the given view
		 * instead of looking one up.
		 */
		public void setTv_pay_status(TextView tv_pay_status)
		{
			this.tv_pay_status = tv_pay_status;
		}

		public TextView getBackWay()
		{
			if (backWay == null)
			{
				backWay = (TextView) view.findViewById(R.id.tv_back_way);
			}
			return backWay;
		}

		public TextView getBackTime()
		{
			if (backTime == null)
			{
				backTime = (TextView) view.findViewById(R.id.tv_back_time);
			}
			return backTime;
		}

		public TextView getBackType()
		{
			if (backType == null)
			{
				backType = (TextView) view.findViewById(R.id.tv_back_type);
			}
			return backType;
		}

		public TextView getBackMoneny()
		{
			if (backMoneny == null)
			{
				backMoneny = (TextView) view.findViewById(R.id.tv_back_moneny);
			}
			return backMoneny;
		}

	}

}
