/*
 * Binds a list of MyMessage objects to rows inflated from item_message, keeping a Holder in each
 * row view's tag so recycled rows skip the view lookups. getView fills the title, a status label
 * mapped from a code, the content and the time. The Holder looks up each TextView on first use and
 * caches it for later calls.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.MyMessage;

import java.util.List;

public class MyMessageAdapter extends BaseAdapter {
	private Context context;
	private List<MyMessage> msgs;
	public MyMessageAdapter(Context context, List<MyMessage> msgs) {
		this.context = context;
		this.msgs = msgs;
	}
	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index as a boxed Integer, not the MyMessage, so callers must read msgs
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		// A null view means no recycled row is available, so a new one is inflated and its Holder
		// is stored in the tag. Otherwise the Holder saved earlier is reused.
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.item_message, null);
			holder = new Holder(view);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		holder.getTitle().setText(msgs.get(position).getTitle());
		// Codes "0", "1" and "2" each map to one of three fixed labels, and any other code gives
		// empty text. A null status throws NullPointerException, because equals is called on it.
		holder.getStatus().setText(msgs.get(position).getStatus().equals("0")?"待回复":msgs.get(position).getStatus().equals("1")?"已回复":msgs.get(position).getStatus().equals("2")?"已决解":"");
		holder.getContain().setText(msgs.get(position).getContain());
		holder.getTime().setText(msgs.get(position).getTime());
		return view;
	}
	class Holder{
		private View view;
		private TextView title;
		private TextView status;
		private TextView contain;
		private TextView time;
		public Holder(View view){
			this.view=view;
		}
		public TextView getTitle() {
			if(title==null){
				title=(TextView) view.findViewById(R.id.tv_title);
			}
			return title;
		}
		public TextView getStatus() {
			if(status==null){
				status=(TextView) view.findViewById(R.id.tv_status);
			}
			return status;
		}
		public TextView getContain() {
			if(contain==null){
				contain=(TextView) view.findViewById(R.id.tv_contain);
			}
			return contain;
		}
		public TextView getTime() {
			if(time==null){
				time=(TextView) view.findViewById(R.id.tv_time);
			}
			return time;
		}
	}
}
