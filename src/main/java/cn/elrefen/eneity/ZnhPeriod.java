/*
 * Serializable period entry with a creation time, an extend1 string, an rzMoney and rzTime pair,
 * and a list of ZnhPlanSong items.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.List;

public class ZnhPeriod implements Serializable {
	private static final long serialVersionUID = 1L;
	private String createTime;
	private String extend1;
	private String rzMoney;
	private String rzTime;
	/**
	 * The list reference is stored and returned as given, so changes made through it affect this
	 * entry; serializing the entry also serializes the list and each element.
	 */
	private List<ZnhPlanSong> znhPlanSongList;

	public ZnhPeriod() {
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getExtend1() {
		return extend1;
	}

	public void setExtend1(String extend1) {
		this.extend1 = extend1;
	}

	public String getRzMoney() {
		return rzMoney;
	}

	public void setRzMoney(String rzMoney) {
		this.rzMoney = rzMoney;
	}

	public String getRzTime() {
		return rzTime;
	}

	public void setRzTime(String rzTime) {
		this.rzTime = rzTime;
	}

	public List<ZnhPlanSong> getZnhPlanSongList() {
		return znhPlanSongList;
	}

	public void setZnhPlanSongList(List<ZnhPlanSong> znhPlanSongList) {
		this.znhPlanSongList = znhPlanSongList;
	}
}
