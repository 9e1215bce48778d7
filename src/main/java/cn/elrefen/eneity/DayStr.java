/*
 * Serializable bean of a time string and an int isChosed flag, which starts at 0 and accepts any
 * int value.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class DayStr implements Serializable {
	private static final long serialVersionUID = 1L;
	private int isChosed;
	private String time;

	public DayStr() {
	}

	public int getIsChosed() {
		return isChosed;
	}

	public void setIsChosed(int isChosed) {
		this.isChosed = isChosed;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
