/*
 * Turns the province and city data loaded by InItAreasUtil into Area rows marked not chosen ("0").
 * It reads InItAreasUtil.options1Items, which ExampleApplication.onCreate fills by calling
 * initJsonData.
 */
package cn.elrefen.util;

import java.util.ArrayList;
import java.util.List;

import cn.elrefen.eneity.Area;
import cn.elrefen.eneity.JsonBean;

/**
 * 省份与城市的名称列表（未选中），取自 InItAreasUtil 读入的地区数据。
 */
public class AreaUtil {

	public static List<Area> getProvice() {
		List<Area> list = new ArrayList<Area>();
		for (JsonBean province : InItAreasUtil.options1Items) {
			list.add(area(province.getName()));
		}
		return list;
	}

	/** 某省的城市，省名不存在时为空列表 */
	public static List<Area> getCity(String provinceName) {
		List<Area> list = new ArrayList<Area>();
		for (JsonBean province : InItAreasUtil.options1Items) {
			// Exact, case-sensitive name match; if a name appears twice, the cities of both
			// entries are added.
			if (province.getName().equals(provinceName)) {
				for (JsonBean.CityBean city : province.getCityList()) {
					list.add(area(city.getName()));
				}
			}
		}
		return list;
	}

	private static Area area(String name) {
		Area area = new Area();
		area.setAreaName(name);
		area.setIsChose("0");
		return area;
	}
}
