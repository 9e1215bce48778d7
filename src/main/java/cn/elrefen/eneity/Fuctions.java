/*
 * Serializable bean of eight strings: fuctionName, fuctionIcon, url, urlForIos, requestType,
 * isMark, order and remark.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class Fuctions implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fuctionIcon;
	private String fuctionName;
	private String isMark;
	/**
	 * order is a String, so sorting by it compares text: 10 sorts before 9 unless the values share
	 * a width.
	 */
	private String order;
	private String remark;
	private String requestType;
	/**
	 * url and urlForIos are separate fields; setting one leaves the other unchanged, so a reader
	 * must pick which one to use.
	 */
	private String url;
	private String urlForIos;

	public Fuctions() {
	}

	public String getFuctionIcon() {
		return fuctionIcon;
	}

	public void setFuctionIcon(String fuctionIcon) {
		this.fuctionIcon = fuctionIcon;
	}

	public String getFuctionName() {
		return fuctionName;
	}

	public void setFuctionName(String fuctionName) {
		this.fuctionName = fuctionName;
	}

	public String getIsMark() {
		return isMark;
	}

	public void setIsMark(String isMark) {
		this.isMark = isMark;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlForIos() {
		return urlForIos;
	}

	public void setUrlForIos(String urlForIos) {
		this.urlForIos = urlForIos;
	}
}
