package cn.elrefen.util;

import java.util.Comparator;

import cn.elrefen.eneity.PayList;

/**
 * 交易记录按交易时间（创建日期+创建时间）排序，最新的在前。
 */
public class sortClass implements Comparator<PayList> {

	@Override
	public int compare(PayList a, PayList b) {
		return time(b).compareTo(time(a));
	}

	private static String time(PayList p) {
		return String.valueOf(p.getCreateDate()) + String.valueOf(p.getCreateTime());
	}
}
