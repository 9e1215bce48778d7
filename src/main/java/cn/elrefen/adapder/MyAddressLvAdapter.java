/*
 * Binds saved addresses to adress_item rows: address text, contact name, sex and mobile, plus a
 * tick icon and a background that mark the entry whose moRen flag is "1". getView reuses a
 * recycled row's Holder, whose getters find each child view once and cache it. Every bind rewrites
 * all fields, so a recycled row shows only the current entry.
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
import cn.elrefen.eneity.AdsressMessage;

import java.util.List;

public class MyAddressLvAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; callers that change it must call notifyDataSetChanged for the rows to
	 * update.
	 */
	private List<AdsressMessage> list;

	public MyAddressLvAdapter(Context context,List<AdsressMessage> list){
		this.context =  context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position, not the AdsressMessage; getItemId does the same.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Holder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.adress_item,
					null);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		holder.getAddress().setText(list.get(i).getAddress());
		holder.getName().setText(list.get(i).getContextName());
		holder.getSex().setText(list.get(i).getSex());
		holder.getPhone().setText(list.get(i).getMobile());
		ImageView choseIcon = holder.getChoseIcon();
		LinearLayout layout = holder.getLayout();
		// A null flag throws NullPointerException on the next line.
		String moRen = list.get(i).getMoRen();
		// Only "1" shows the tick and sets the grary background. The other branch hides the
		// icon and clears the background.
		if(moRen.equals("1")){
			choseIcon.setVisibility(View.VISIBLE);
			layout.setBackgroundColor(context.getResources().getColor(R.color.grary));
		}else{
			// INVISIBLE keeps the icon's space, so the text stays aligned whether or not the entry
			// is marked. Background resource 0 removes the earlier grary color from a recycled
			// row.
			choseIcon.setVisibility(View.INVISIBLE);
			layout.setBackgroundResource(0);
		}
		return view;
	}
	/**
	 * Created once per inflated row and stored in its tag. Getters look up a child on first use;
	 * setters replace the cached view, and a later getter returns that view without a lookup.
	 */
	class Holder {
		private View view;
		private TextView address;
		private TextView name;
		private TextView sex;
		private TextView phone;
		private ImageView choseIcon;
		private LinearLayout layout;

		public Holder(View view) {
			this.view = view;
		}

		public TextView getAddress() {
			if (address == null) {
				address = (TextView) view.findViewById(R.id.tv_address);
			}
			return address;
		}

		public void setAddress(TextView address) {
			this.address = address;
		}

		public TextView getName() {
			if (name == null) {
				name = (TextView) view.findViewById(R.id.tv_name);
			}
			return name;
		}

		public void setName(TextView name) {
			this.name = name;
		}

		public TextView getSex() {
			if (sex == null) {
				sex = (TextView) view.findViewById(R.id.tv_sex);
			}
			return sex;
		}

		public void setSex(TextView sex) {
			this.sex = sex;
		}

		public TextView getPhone() {
			if (phone == null) {
				phone = (TextView) view.findViewById(R.id.tv_phone);
			}
			return phone;
		}

		public void setPhone(TextView phone) {
			this.phone = phone;
		}

		public ImageView getChoseIcon() {
			if (choseIcon == null) {
				choseIcon = (ImageView) view.findViewById(R.id.img_morenc);
			}
			return choseIcon;
		}

		public void setChoseIcon(ImageView choseIcon) {
			this.choseIcon = choseIcon;
		}

		public LinearLayout getLayout() {
			if(layout == null){
				layout = (LinearLayout) view.findViewById(R.id.ll_btcolor);
			}
			return layout;
		}

		public void setLayout(LinearLayout layout) {
			this.layout = layout;
		}
		
		

	}

}
