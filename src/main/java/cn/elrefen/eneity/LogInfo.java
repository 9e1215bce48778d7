/*
 * Holds one tracking step: a station text, a time text and an int position. The setters write the
 * capitalised fields directly, and the position reads 0 until it is set.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class LogInfo implements Serializable{

	private static final long serialVersionUID = -1464944001872193596L;
	private String AcceptStation;
	private String AcceptTime;
	private int positon;
	
	public int getPositon() {
		return positon;
	}
	public void setPositon(int positon) {
		this.positon = positon;
	}
	public String getAcceptStation() {
		return AcceptStation;
	}
	public void setAcceptStation(String acceptStation) {
		AcceptStation = acceptStation;
	}
	public String getAcceptTime() {
		return AcceptTime;
	}
	public void setAcceptTime(String acceptTime) {
		AcceptTime = acceptTime;
	}
}
