/*
 * Pairs an evaluation image path with a sort value; unlike the other beans it does not implement
 * Serializable.
 */
package cn.elrefen.eneity;

public class ProEvaluateImageList {
	public ProEvaluateImageList() {
	}
	
	
	public ProEvaluateImageList(String evaluateImgPath, String sort) {
		super();
		this.evaluateImgPath = evaluateImgPath;
		this.sort = sort;
	}

	private String evaluateImgPath;//评价图片地址
	/**
	 * sort is a String, so comparing values as text puts "10" before "9".
	 */
	private String sort;//排序
	public String getEvaluateImgPath() {
		return evaluateImgPath;
	}
	public void setEvaluateImgPath(String evaluateImgPath) {
		this.evaluateImgPath = evaluateImgPath;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
}
