/*
 * Holds one article record whose image addresses arrive in nine separate numbered fields, and
 * gathers them into one list for display. The numbered fields and the other text values are filled
 * through setters. setList then copies the usable image addresses into urls, and getUrls hands
 * that list out. setList must run after the image fields are set, because it reads them only at
 * the moment it is called.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KyqMsg implements Serializable {

	private static final long serialVersionUID = 1L;
	private String artiId;
	private String artiTitle;
	private String artiImgUrl1;
	private String artiImgUrl2;
	private String artiImgUrl3;
	private String artiImgUrl4;
	private String artiImgUrl5;
	private String artiImgUrl6;
	private String artiImgUrl7;
	private String artiImgUrl8;
	private String artiImgUrl9;
	private String openTime;
	private String openDate;
	private String artiCount;
	/**
	 * Starts as an empty ArrayList, so getUrls returns an empty list rather than null until
	 * setUrls replaces it. setList appends to whatever list is held here.
	 */
	private List<String> urls=new ArrayList<String>();
	
	/**
	 * Walks slots 1 to 9 in order and appends each one that is neither null nor exactly the empty
	 * string; a string of spaces is kept. Example: slot 1 set, slot 2 empty and slot 3 set give
	 * [slot1, slot3]. The list is not cleared first, so a second call appends the same addresses
	 * again. Returns this so the call can be chained.
	 */
	public KyqMsg setList(){
		if(artiImgUrl1!=null&&!artiImgUrl1.equals("")){
			urls.add(artiImgUrl1);
		}
		if(artiImgUrl2!=null&&!artiImgUrl2.equals("")){
			urls.add(artiImgUrl2);
		}
		if(artiImgUrl3!=null&&!artiImgUrl3.equals("")){
			urls.add(artiImgUrl3);
		}
		if(artiImgUrl4!=null&&!artiImgUrl4.equals("")){
			urls.add(artiImgUrl4);
		}
		if(artiImgUrl5!=null&&!artiImgUrl5.equals("")){
			urls.add(artiImgUrl5);
		}
		if(artiImgUrl6!=null&&!artiImgUrl6.equals("")){
			urls.add(artiImgUrl6);
		}
		if(artiImgUrl7!=null&&!artiImgUrl7.equals("")){
			urls.add(artiImgUrl7);
		}
		if(artiImgUrl8!=null&&!artiImgUrl8.equals("")){
			urls.add(artiImgUrl8);
		}
		if(artiImgUrl9!=null&&!artiImgUrl9.equals("")){
			urls.add(artiImgUrl9);
		}
		
		
		return this;
	}
	
	/**
	 * @return the urls
	 */
	public List<String> getUrls() {
		// Returns the held list itself, so changes made by the caller are visible here and to
		// later setList calls.
		return urls;
	}

	/**
	 * @param urls the urls to set
	 */
	public void setUrls(List<String> urls) {
		// Replaces the list that setList appends to. If null is passed here, a later setList call
		// throws NullPointerException.
		this.urls = urls;
	}

	public String getArtiId() {
		return artiId;
	}
	public void setArtiId(String artiId) {
		this.artiId = artiId;
	}
	public String getArtiTitle() {
		return artiTitle;
	}
	public void setArtiTitle(String artiTitle) {
		this.artiTitle = artiTitle;
	}
	public String getArtiImgUrl1() {
		return artiImgUrl1;
	}
	public void setArtiImgUrl1(String artiImgUrl1) {
		this.artiImgUrl1 = artiImgUrl1;
	}
	public String getArtiImgUrl2() {
		return artiImgUrl2;
	}
	public void setArtiImgUrl2(String artiImgUrl2) {
		this.artiImgUrl2 = artiImgUrl2;
	}
	public String getArtiImgUrl3() {
		return artiImgUrl3;
	}
	public void setArtiImgUrl3(String artiImgUrl3) {
		this.artiImgUrl3 = artiImgUrl3;
	}
	public String getArtiImgUrl4() {
		return artiImgUrl4;
	}
	public void setArtiImgUrl4(String artiImgUrl4) {
		this.artiImgUrl4 = artiImgUrl4;
	}
	public String getArtiImgUrl5() {
		return artiImgUrl5;
	}
	public void setArtiImgUrl5(String artiImgUrl5) {
		this.artiImgUrl5 = artiImgUrl5;
	}
	public String getArtiImgUrl6() {
		return artiImgUrl6;
	}
	public void setArtiImgUrl6(String artiImgUrl6) {
		this.artiImgUrl6 = artiImgUrl6;
	}
	public String getArtiImgUrl7() {
		return artiImgUrl7;
	}
	public void setArtiImgUrl7(String artiImgUrl7) {
		this.artiImgUrl7 = artiImgUrl7;
	}
	public String getArtiImgUrl8() {
		return artiImgUrl8;
	}
	public void setArtiImgUrl8(String artiImgUrl8) {
		this.artiImgUrl8 = artiImgUrl8;
	}
	public String getArtiImgUrl9() {
		return artiImgUrl9;
	}
	public void setArtiImgUrl9(String artiImgUrl9) {
		this.artiImgUrl9 = artiImgUrl9;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getOpenDate() {
		return openDate;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public String getArtiCount() {
		return artiCount;
	}

	public void setArtiCount(String artiCount) {
		this.artiCount = artiCount;
	}
	
	
}
