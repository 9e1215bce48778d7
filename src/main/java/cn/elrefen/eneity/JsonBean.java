/*
 * Three-level serializable tree: a JsonBean has an id, a name and a list of CityBean. Each
 * CityBean has its own list of AreaBean in citys, and AreaBean is a leaf of id and name. Only the
 * top level implements IPickerViewData, returning name as its picker text.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.List;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A province of the area picker, with its cities and their districts.
 */
public class JsonBean implements Serializable, IPickerViewData {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private List<CityBean> cityList;

	public JsonBean() {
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

	/**
	 * Returns the stored list, not a copy; it stays null until setCityList runs, so callers
	 * walking the tree must check for null.
	 */
	public List<CityBean> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityBean> cityList) {
		this.cityList = cityList;
	}

	@Override
	public String getPickerViewText() {
		return name;
	}

	/**
	 * CityBean does not implement IPickerViewData, so it has no getPickerViewText and its label
	 * comes only from getName.
	 */
	public static class CityBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;
		private List<AreaBean> citys;

		public CityBean() {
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

		/**
		 * Same as cityList: the stored list is returned directly and is null until set.
		 */
		public List<AreaBean> getCitys() {
			return citys;
		}

		public void setCitys(List<AreaBean> citys) {
			this.citys = citys;
		}
	}

	public static class AreaBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;

		public AreaBean() {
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
	}
}
