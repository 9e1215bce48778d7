/*
 * Binds payment transaction records (PayList) to rows of a trading-record list, using a ViewHolder
 * stored in each row's tag to skip repeated view lookups. Each row shows amount, fee, net amount,
 * time, type and status. A failure message is shown only for failed records, and a copy button
 * places the transaction's sequence id on the system clipboard.
 */
package cn.elrefen.adapder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.PayList;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.ToastUtils;

import java.util.List;

public class PayListAdapter extends BaseAdapter {
	private List<PayList> list;
	private Context context;
	/**
	 * Caches the row's child views once, when the row is first inflated.
	 */
	class ViewHolder {
		TextView tv_transSeqId,tv_acctName_cardId,tv_transaction,
		tv_sxf,tv_arrivemoney,tv_dealtime,tv_liqType,tv_transStat,tv_failed_msg,tv_copy;
		LinearLayout ll_failed_msg;
	}

	public PayListAdapter(Context context, List<PayList> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		final View view;
		// All views are found only when a row is inflated; recycled rows reuse the holder in their
		// tag.
		if(convertView==null){
			viewHolder = new ViewHolder();
			view=LayoutInflater.from(context).inflate(R.layout.list_trading_record, null);
			viewHolder.tv_transSeqId = (TextView)view. findViewById(R.id.tv_transSeqId);
			viewHolder.tv_acctName_cardId = (TextView)view. findViewById(R.id.tv_acctName_cardId);
			viewHolder.tv_transaction = (TextView)view. findViewById(R.id.tv_transaction);
			viewHolder.tv_sxf = (TextView)view. findViewById(R.id.tv_sxf);
			viewHolder.tv_arrivemoney = (TextView)view. findViewById(R.id.tv_arrivemoney);
			viewHolder.tv_dealtime = (TextView)view. findViewById(R.id.tv_dealtime);
			viewHolder.tv_liqType = (TextView)view. findViewById(R.id.tv_liqType);
			viewHolder.tv_transStat = (TextView)view. findViewById(R.id.tv_transStat);
			viewHolder.tv_failed_msg = (TextView)view. findViewById(R.id.tv_failed_msg);
			viewHolder.tv_copy = (TextView)view. findViewById(R.id.tv_copy);
			viewHolder.ll_failed_msg =(LinearLayout)view. findViewById(R.id.ll_failed_msg);
			view.setTag(viewHolder);
		}else{
			view=convertView;
			viewHolder=(ViewHolder) view.getTag();
		}
		final PayList payList = list.get(position);
		viewHolder.tv_transSeqId.setText(payList.getTransSeqId());
		// Copied into a final local so that the click listener captures this row's id.
		final String transSeqId=payList.getTransSeqId();
		// A null account id shows as empty instead of "null".
		viewHolder.tv_acctName_cardId.setText(payList.getAcctName()+"\t\t \t"+(payList.getAcctId()==null?"":payList.getAcctId()));
		viewHolder.tv_transaction.setText("+"+payList.getTransAmt());
		viewHolder.tv_sxf.setText("-"+payList.getTransFee());
		// Net amount is amount minus fee as floats, e.g. "100.00" and "0.60" give 99.4. A null or
		// non-numeric amount or fee throws NumberFormatException.
		viewHolder.tv_arrivemoney.setText(Float.valueOf(payList.getTransAmt())-Float.valueOf(payList.getTransFee())+"");
		viewHolder.tv_dealtime.setText(CommUtil.addBarToDateString(payList.getCreateDate())+" "+CommUtil.addColonToTimeString(payList.getCreateTime()));
		//交易类型
		viewHolder.tv_liqType.setText(payList.getGateName()+"."+payList.getLiqType());
		viewHolder.tv_transStat.setText(payList.getTransStat());
		// The failure block is shown only when the status is exactly "交易失败" and there is a
		// non-empty message; otherwise it is cleared and hidden, so recycled rows carry no old
		// message.
		if("交易失败".equals(payList.getTransStat()) && payList.getAcq_response_msg()!=null && !"".equals(payList.getAcq_response_msg())){
			viewHolder.tv_failed_msg.setText(payList.getAcq_response_msg());
			viewHolder.ll_failed_msg.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_failed_msg.setText("");
			viewHolder.ll_failed_msg.setVisibility(View.GONE);
		}
		// The listener is replaced on each bind so that recycled rows copy their current id.
		viewHolder.tv_copy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Any exception while copying is caught and reported with a centered "复制失败" toast
				// instead of crashing the list.
				try {
					//获取剪贴板管理器：
					ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					// 创建普通字符型ClipData  
					ClipData mClipData = ClipData.newPlainText("Label", transSeqId);
					// 将ClipData内容放到系统剪贴板里。  
					cm.setPrimaryClip(mClipData);
					ToastUtils.getToastShowCenter(context, "复制成功").show();
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.getToastShowCenter(context, "复制失败").show();
				}
			}
		});
		return view;
	}

}
