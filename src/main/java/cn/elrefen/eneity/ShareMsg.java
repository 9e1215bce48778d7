/*
 * Holds the pieces of a share message: a title split into three parts, body text and a link, each
 * a string with a plain getter and setter. Nothing here joins the title parts or checks the link,
 * so callers assemble the final text themselves.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

/**
 * 类名称:分享信息实体类
 */
public class ShareMsg implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null when unset, so a caller that concatenates the three title parts gets the text "null"
	 * unless it checks first.
	 */
	private String titleBefore; // 标题头部

	private String titleCenter; // 标题里中间内容

	private String titleAfter; // 标题后面部分

	private String container; // 分享内容

	/**
	 * Accepts any string; no URL parsing or validation happens here.
	 */
	private String url; // 分享地址

	public String getTitleBefore() {
		return titleBefore;
	}

	public void setTitleBefore(String titleBefore) {
		this.titleBefore = titleBefore;
	}

	public String getTitleCenter() {
		return titleCenter;
	}

	public void setTitleCenter(String titleCenter) {
		this.titleCenter = titleCenter;
	}

	public String getTitleAfter() {
		return titleAfter;
	}

	public void setTitleAfter(String titleAfter) {
		this.titleAfter = titleAfter;
	}

	public String getContainer() {
		return container;
	}

	public void setContainer(String container) {
		this.container = container;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
