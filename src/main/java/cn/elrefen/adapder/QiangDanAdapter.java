/*
 * Shows order cards (BanKaOrder) in a ListView: bank icon and name, apply date, masked location,
 * company, education, housing, card, job, social security, work certificate, industry, and an age
 * derived from the ID number. getView reuses convertView and keeps a Holder in its tag, and the
 * Holder looks each child view up once and caches it. Tapping a row's tv_qiangdan reports that
 * row's position to the OnShowInputWindowListener.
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
import cn.elrefen.eneity.BanKaOrder;
import cn.elrefen.util.SetBankIcon;

import com.cysaro.interfaces.OnShowInputWindowListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QiangDanAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference as passed in; getCount reads its size on every call, so changes to the
	 * list show after notifyDataSetChanged.
	 */
	private List<BanKaOrder> banKaOrders;
	
	public OnShowInputWindowListener getListener() {
		return listener;
	}

	public void setListener(OnShowInputWindowListener listener) {
		this.listener = listener;
	}

	/**
	 * While this is null, tapping tv_qiangdan does nothing.
	 */
	private OnShowInputWindowListener listener;
	
	public QiangDanAdapter(Context context, List<BanKaOrder> banKaOrders) {
		super();
		this.context = context;
		this.banKaOrders = banKaOrders;
	}

	@Override
	public int getCount() {
		return banKaOrders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the BanKaOrder; callers must index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		Holder holder = null;
		if (convertView == null) {
			// Inflated once per new row; the Holder stored in the tag lets recycled rows skip the
			// view lookups.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_qiangdan, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SetBankIcon.setIcon(holder.getImg_icon(),
				banKaOrders.get(position).getBankName());
		holder.getTv_name().setText(banKaOrders.get(position).getBankName());
		holder.getTv_create_time().setText(
				banKaOrders.get(position).getApplyDate());
		// Every digit 0–9 becomes '*', so "Room 1203" shows as "Room ****"; a null location throws
		// NullPointerException.
		holder.getTv_address().setText(
				banKaOrders.get(position).getLocation()
						.replaceAll("\\d", "*"));
		// A fresh listener on each bind captures the final position, so a recycled row reports the
		// position it now shows.
		holder.getTv_qiangdan().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onShow(position);
				}
			}
		});
		holder.getTv_company().setText(
				banKaOrders.get(position).getCompany());
		holder.getTv_xueli().setText(
				banKaOrders.get(position).getEducation());
		holder.getTv_xingzhi().setText(
				banKaOrders.get(position).getHouse());
		holder.getTv_xyk().setText(
				banKaOrders.get(position).getCardMsg());
		holder.getTv_sydw().setText(
				banKaOrders.get(position).getJob());
		holder.getTv_sbnx().setText(
				banKaOrders.get(position).getSocialSecurity());
		holder.getGzzm().setText(
				banKaOrders.get(position).getWorkCert());
		holder.getDwxz().setText(
				banKaOrders.get(position).getIndustry());
		// IdNOToAge throws for a short or non-numeric ID, which aborts binding this row.
		holder.getTv_age().setText(
				"" + IdNOToAge(banKaOrders.get(position).getIdNo()));

		return convertView;
	}
	/**
	 * For 18-character numbers, characters 7–10 are the birth year, and the result is the current
	 * year (device clock) minus it. Month and day are ignored, so someone born ten calendar years
	 * ago counts as 10 even before the birthday. Other lengths read characters 7–8 as a 19xx birth
	 * year and return the current year minus it.
	 */
	public static int IdNOToAge(String idNO) {
		int year = 0;
		String birthday = null;
		String currYear;
		// 非18位长度的证件号按第7、8位的两位数字（19xx年）计算年龄
		if (idNO.length() != 18) {
			// Characters 7–8 are read as two digits after 1900: "85" gives 1985, so the age is the
			// device year minus 1985. Numbers shorter than 8 characters throw
			// StringIndexOutOfBoundsException.
			year = 1900 + Integer.parseInt(idNO.substring(6, 8));
			return Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date())) - year;
		}
		// Parsing the 17th character means an 18-character number with a non-digit there throws
		// NumberFormatException before the year is read.
		int iSex = Integer.valueOf(idNO.substring(16, 17)) % 2;
		// For example, "1990" in characters 7–10 gives an age of the device year minus 1990.
		birthday = idNO.substring(6, 10);
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		currYear = sdf.format(date);
		return Integer.parseInt(currYear) - Integer.parseInt(birthday);
	}
	/**
	 * One Holder exists per inflated row. Each getter calls findViewById on first use and returns
	 * the cached view afterwards, so lookups happen once per row rather than on every bind.
	 */
	class Holder {
		private View view;

		public Holder(View view) {
			this.view = view;
		}

		private ImageView img_icon;
		public ImageView getImg_icon() {
			if (img_icon == null) {
				img_icon= (ImageView) view.findViewById(R.id.img_icon);
			}
			return img_icon;
		}

		private TextView tv_name;
		public TextView getTv_name() {
			if (tv_name == null) {
				tv_name = (TextView) view.findViewById(R.id.tv_name);
			}
			return tv_name;
		}

		private TextView tv_create_time;
		public TextView getTv_create_time() {
			if (tv_create_time == null) {
				tv_create_time = (TextView) view
						.findViewById(R.id.tv_create_time);
			}
			return tv_create_time;
		}

		private TextView tv_address;
		public TextView getTv_address() {
			if (tv_address == null) {
				tv_address = (TextView) view
						.findViewById(R.id.tv_address);;
			}
			return tv_address;
		}
		
		private TextView tv_qiangdan;
		public TextView getTv_qiangdan() {
			if (tv_qiangdan == null) {
				tv_qiangdan = ((TextView) view
						.findViewById(R.id.tv_qiangdan));
			}
			return tv_qiangdan;
		}
		private TextView tv_company;
		public TextView getTv_company() {
			if (tv_company == null) {
				tv_company = ((TextView) view
						.findViewById(R.id.tv_company));
			}
			return tv_company;
		}
		private TextView tv_xueli;
		public TextView getTv_xueli() {
			if (tv_xueli == null) {
				tv_xueli = ((TextView) view
						.findViewById(R.id.tv_xueli));
			}
			return tv_xueli;
		}
		private TextView tv_xingzhi;
		public TextView getTv_xingzhi() {
			if (tv_xingzhi == null) {
				tv_xingzhi = ((TextView) view
						.findViewById(R.id.tv_xingzhi));
			}
			return tv_xingzhi;
		}
		private TextView tv_xyk;
		public TextView getTv_xyk() {
			if (tv_xyk == null) {
				tv_xyk = ((TextView) view
						.findViewById(R.id.tv_xyk));
			}
			return tv_xyk;
		}
		private TextView tv_sydw;
		public TextView getTv_sydw() {
			if (tv_sydw == null) {
				tv_sydw = ((TextView) view
						.findViewById(R.id.tv_sydw));
			}
			return tv_sydw;
		}
		private TextView tv_sbnx;
		public TextView getTv_sbnx() {
			if (tv_sbnx == null) {
				tv_sbnx = ((TextView) view
						.findViewById(R.id.tv_sbnx));
			}
			return tv_sbnx;
		}
		
		private TextView gzzm;
		public TextView getGzzm() {
			if (gzzm == null) {
				gzzm = ((TextView) view
						.findViewById(R.id.gzzm));
			}
			return gzzm;
		}
		private TextView dwxz;
		public TextView getDwxz() {
			if (dwxz == null) {
				dwxz = ((TextView) view
						.findViewById(R.id.dwxz));
			}
			return dwxz;
		}
		
		
		private TextView tv_age;
		public TextView getTv_age() {
			if (tv_age == null) {
				tv_age = ((TextView) view
						.findViewById(R.id.tv_age));
			}
			return tv_age;
		}

	}

}
