/*
 * Static values shared by the repayment screens; they last as long as the process, and the stored
 * activities stay referenced until they are reassigned.
 */
package cn.elrefen.util;

import android.app.Activity;

/**
 * 智能还款各页面共用的值：所选通道，以及流程结束时一起关闭的页面。
 */
public class GlobalVariables {

	/** 所选还款通道与其机构号，如 "znhkj" / "tYc5Fr4R" */
	public static String gateId = "";
	public static String orgNo = "";
	/** 卡列表刷新标记：-1 或 1 时返回列表会刷新一次，之后为0 */
	public static int isRefushCrieds = -1;

	public static Activity znhActivityAddCard1;
	public static Activity znhActivityMotheList;
	public static Activity znhActivityMotheList1;
}
