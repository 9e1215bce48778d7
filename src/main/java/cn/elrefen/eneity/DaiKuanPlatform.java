/*
 * Serializable bean of sixteen fields: fourteen strings, such as name, url, icon, headImg,
 * shareImg, rate, up_limit, agent, channel and ordinary, plus int deadline and int type. Each
 * accessor stores or returns its field with no conversion, so rate and up_limit stay text while
 * deadline and type are numbers. A fresh instance holds null strings and zero ints.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class DaiKuanPlatform implements Serializable {
	private static final long serialVersionUID = 1L;
	private String agent;
	private String attention;
	private String channel;
	private String content;
	/**
	 * deadline and type default to 0, so a platform read before they are set cannot be told apart
	 * from one set to 0.
	 */
	private int deadline;
	private String headImg;
	private String icon;
	private String id;
	private String name;
	private String ordinary;
	private String qualification;
	/**
	 * rate is a String; a value such as 0.05 must be parsed, for example with Double.parseDouble,
	 * before use in arithmetic.
	 */
	private String rate;
	private String shareImg;
	private int type;
	/**
	 * The underscore in up_limit carries into getUp_limit and setUp_limit, so the bean property is
	 * named up_limit.
	 */
	private String up_limit;
	private String url;

	public DaiKuanPlatform() {
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getDeadline() {
		return deadline;
	}

	public void setDeadline(int deadline) {
		this.deadline = deadline;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrdinary() {
		return ordinary;
	}

	public void setOrdinary(String ordinary) {
		this.ordinary = ordinary;
	}

	public String getQualification() {
		return qualification;
	}

	public void setQualification(String qualification) {
		this.qualification = qualification;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getShareImg() {
		return shareImg;
	}

	public void setShareImg(String shareImg) {
		this.shareImg = shareImg;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUp_limit() {
		return up_limit;
	}

	public void setUp_limit(String up_limit) {
		this.up_limit = up_limit;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
