/*
 * Binds prize-draw records into RecyclerView rows through the helper adapter's HelperBindData
 * callback: prize name, creation time formatted as yyyy-MM-dd HH:mm:ss, a status label, and
 * optional order/address and remark lines. The record's status code decides what tapping the label
 * does. "I1" opens PrizesShiWuActivity with the record's content url and id. "I4" opens a dialog
 * whose order-submission button hands the id and prize type to the ComiteOrderNumListener. Other
 * codes do nothing. formatDecimal is a standalone static helper that truncates numeric strings.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import cn.elrefen.PrizesShiWuActivity;
import cn.elrefen.R;
import cn.elrefen.eneity.CjRecord;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.view.CustomDialog;

import com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class PrizesListAdapter extends HelperRecyclerViewAdapter<CjRecord> {

	private Context context;
	private String merId;
	private Map<String, String> exParams;

	public void setComiteOrderNumListener(ComiteOrderNumListener comiteOrderNumListener) {
		this.comiteOrderNumListener = comiteOrderNumListener;
	}

	/**
	 * Null until assigned, directly or through setComiteOrderNumListener; while it is null, the
	 * "提交订单" dialog button only closes the dialog.
	 */
	public ComiteOrderNumListener comiteOrderNumListener;

	public PrizesListAdapter(Context context, String merId) {
		super(context, R.layout.item_prizes_detail);
		this.context = context;
		this.merId = merId;

		exParams = new HashMap<>();
		exParams.put("isv_code", "appisvcode");
		exParams.put("alibaba", "阿里巴巴");

	}

	@Override
	protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, CjRecord item) {

		CjRecord prizesModel = getData(position);
		viewHolder.setText(R.id.tv_name, prizesModel.getPrizeName());
		viewHolder.setText(R.id.tv_time, AndroidToolBox.getStringDate(prizesModel.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
		// Hidden first, then shown again below only when the row has an order/address line or a
		// remark.
		viewHolder.setVisible(R.id.ll_line, false);

		// These values are copied into finals so the anonymous click listeners keep this row's
		// values; each bind installs a new listener on tv_status, so a recycled view never opens
		// an earlier record.
		final int prizesType = prizesModel.getPrizesType();
		final String status = prizesModel.getStatus();
		final String url = prizesModel.getContext();
		final int prizesId = prizesModel.getId();
		String msgType = prizesModel.getOrderIdOrAddress();
		String remark = prizesModel.getRemark();

		viewHolder.setText(R.id.tv_status, prizesModel.getStatusName());

		// Each detail line is toggled and its text cleared independently, so a recycled view never
		// shows stale text; for example, msgType "" with remark "late" shows ll_line and ll_remark
		// but hides ll_msg_type.
		if ((msgType != null && !"".equals(msgType)) || (remark != null && !"".equals(remark))) {
			viewHolder.setVisible(R.id.ll_line, true);

			if (msgType != null && !"".equals(msgType)) {
				viewHolder.setVisible(R.id.ll_msg_type, true);
				viewHolder.setText(R.id.tv_msg_type, msgType);
			} else {
				viewHolder.setVisible(R.id.ll_msg_type, false);
				viewHolder.setText(R.id.tv_msg_type, "");
			}

			if (remark != null && !"".equals(remark)) {
				viewHolder.setVisible(R.id.ll_remark, true);
				viewHolder.setText(R.id.tv_remark, remark);
			} else {
				viewHolder.setVisible(R.id.ll_remark, false);
				viewHolder.setText(R.id.tv_remark, "");
			}
		} else {
			viewHolder.setVisible(R.id.ll_line, false);
			viewHolder.setVisible(R.id.ll_msg_type, false);
			viewHolder.setText(R.id.tv_msg_type, "");
			viewHolder.setVisible(R.id.ll_remark, false);
			viewHolder.setText(R.id.tv_remark, "");
		}

		if ("I1".equals(status)) {
			viewHolder.setTextColor(R.id.tv_status, context.getResources().getColor(R.color.blue));
			viewHolder.setBackgroundColorRes(R.id.tv_status, R.drawable.bg_tv6);
			viewHolder.setOnClickListener(R.id.tv_status, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PrizesShiWuActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("prizesId", prizesId);
					context.startActivity(intent);
				}
			});
		} else if("I4".equals(status)){
			viewHolder.setTextColor(R.id.tv_status, context.getResources().getColor(R.color.blue));
			viewHolder.setBackgroundColorRes(R.id.tv_status, R.drawable.bg_tv6);
			viewHolder.setOnClickListener(R.id.tv_status, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
							CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
							builder.setMessage("是否前往购买？如已购买，请提交淘宝购买订单号！");
							builder.setPositiveButton("立即购买", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.setNegativeButton("提交订单", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									if (comiteOrderNumListener != null) {
										comiteOrderNumListener.onClickShowWindow(prizesId, prizesType);
									}
								}
							});

							builder.create().show();
				}
			});
		} else {
			viewHolder.setTextColor(R.id.tv_status, context.getResources().getColor(R.color.black));
			viewHolder.setBackgroundColorRes(R.id.tv_status, R.color.white);
			// A no-op listener replaces any I1 or I4 listener left on a recycled view, so tapping
			// the label for other statuses does nothing.
			viewHolder.setOnClickListener(R.id.tv_status, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			});
		}

		isEmpty();
	}

	/**
	 * 保留最多两位小数，多余部分向下舍去；
	 *
	 * @param floatvalue
	 * @return
	 */
	public static String formatDecimal(String floatvalue) {
		// Throws NumberFormatException for non-numeric text and NullPointerException for null.
		// FLOOR rounds toward negative infinity, not toward zero, and the default minimum of zero
		// fraction digits drops trailing zeros: "3.456" gives "3.45", "-1.234" gives "-1.24" and
		// "2.50" gives "2.5", written with the default locale's symbols.
		double value = Double.parseDouble(floatvalue);
		DecimalFormat format = new DecimalFormat();
		format.setMaximumFractionDigits(2); // 设置小数位数
		format.setGroupingSize(0); // 不使用分组功能
		format.setRoundingMode(RoundingMode.FLOOR);
		return format.format(value);
	}

	/**
	 * Callback for the "I4" dialog's order-submission button, receiving the record's id and prize
	 * type.
	 */
	public interface ComiteOrderNumListener {
		void onClickShowWindow(int prizesId, int prizesType);
	}

	/**
	 * Returns true when the package manager finds the named package and false when it throws
	 * NameNotFoundException.
	 */
	private boolean isAppInstalled(Context context, String packagename) {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packagename, 1);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

}
