/*
 * Groups a month label with a list of DayStr entries and an int flag that defaults to 0.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.List;

public class MouthDays implements Serializable {
	private String mouth;
	/**
	 * Serialising this object succeeds only if the list and every DayStr in it are serializable.
	 */
	private List<DayStr> dates;
	private int hasData;
	
	public String getMouth() {
		return mouth;
	}
	public void setMouth(String mouth) {
		this.mouth = mouth;
	}
	public List<DayStr> getDates() {
		return dates;
	}
	public void setDates(List<DayStr> dates) {
		this.dates = dates;
	}
	public int getHasData() {
		return hasData;
	}
	public void setHasData(int hasData) {
		this.hasData = hasData;
	}
}
