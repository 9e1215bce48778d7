/*
 * Serializable bean of a name and a geType2s list of GuiGeType2 entries; the getter returns the
 * stored list itself, which is null until set.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.List;

public class GuiGeType1 implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<GuiGeType2> geType2s;
	private String name;

	public GuiGeType1() {
	}

	public List<GuiGeType2> getGeType2s() {
		return geType2s;
	}

	public void setGeType2s(List<GuiGeType2> geType2s) {
		this.geType2s = geType2s;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
