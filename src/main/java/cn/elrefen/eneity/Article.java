/*
 * Serializable record of one article: its id, title, grade, price, content, cover, audio and video
 * URLs, read count and creation time. It also holds the id, title, grade and price of a last and a
 * next article. Int fields start at 0 and the rest at null until set.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.Date;

public class Article implements Serializable {
	private static final long serialVersionUID = 1L;
	private String audioUrl;
	private String content;
	private String cover;
	/**
	 * The only Date field, unlike the String dates of ApplyMessage and AkyPlacesBuyRecord.
	 */
	private Date createTime;
	private int grade;
	private int id;
	/**
	 * lastId and nextId are ints, so a missing neighbour reads 0 and cannot be told apart from an
	 * article whose id is 0.
	 */
	private int lastId;
	private String lastTitle;
	private int nextId;
	private String nextTitle;
	/**
	 * Prices are text while grades are ints, so any price math needs parsing by the caller.
	 */
	private String price;
	/**
	 * readCount is text, so any increment needs parsing first.
	 */
	private String readCount;
	private String title;
	private String videoUrl;
	/**
	 * lastGrade, lastPrice, nextGrade and nextPrice repeat grade and price for the neighbours,
	 * with the same int and String types.
	 */
	private int lastGrade;
	private String lastPrice;
	private int nextGrade;
	private String nextPrice;

	public Article() {
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLastId() {
		return lastId;
	}

	public void setLastId(int lastId) {
		this.lastId = lastId;
	}

	public String getLastTitle() {
		return lastTitle;
	}

	public void setLastTitle(String lastTitle) {
		this.lastTitle = lastTitle;
	}

	public int getNextId() {
		return nextId;
	}

	public void setNextId(int nextId) {
		this.nextId = nextId;
	}

	public String getNextTitle() {
		return nextTitle;
	}

	public void setNextTitle(String nextTitle) {
		this.nextTitle = nextTitle;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getLastGrade() {
		return lastGrade;
	}

	public void setLastGrade(int lastGrade) {
		this.lastGrade = lastGrade;
	}

	public String getLastPrice() {
		return lastPrice;
	}

	public void setLastPrice(String lastPrice) {
		this.lastPrice = lastPrice;
	}

	public int getNextGrade() {
		return nextGrade;
	}

	public void setNextGrade(int nextGrade) {
		this.nextGrade = nextGrade;
	}

	public String getNextPrice() {
		return nextPrice;
	}

	public void setNextPrice(String nextPrice) {
		this.nextPrice = nextPrice;
	}
}
