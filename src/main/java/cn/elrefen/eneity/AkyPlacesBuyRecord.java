/*
 * Serializable record with create_time, merchant_cn_name, order_no, status, track2, track3 and
 * trx_amt, all Strings, filled through setters whose names keep the fields' underscores, such as
 * getTrx_amt.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class AkyPlacesBuyRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private String create_time;
	private String merchant_cn_name;
	private String order_no;
	/**
	 * status is text, so it is compared as a string, never as a number.
	 */
	private String status;
	private String track2;
	private String track3;
	/**
	 * The amount is kept as text; any sum or comparison needs parsing first, and no rounding or
	 * format check happens here.
	 */
	private String trx_amt;

	public AkyPlacesBuyRecord() {
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getMerchant_cn_name() {
		return merchant_cn_name;
	}

	public void setMerchant_cn_name(String merchant_cn_name) {
		this.merchant_cn_name = merchant_cn_name;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTrack2() {
		return track2;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public String getTrack3() {
		return track3;
	}

	public void setTrack3(String track3) {
		this.track3 = track3;
	}

	public String getTrx_amt() {
		return trx_amt;
	}

	public void setTrx_amt(String trx_amt) {
		this.trx_amt = trx_amt;
	}
}
