package cn.elrefen.push;

import android.app.Activity;
import android.app.Application;

import cn.elrefen.eneity.DaiKuanPlatform;
import cn.elrefen.eneity.JsonBean;
import cn.elrefen.eneity.Jurisdiction;
import cn.elrefen.eneity.S_Area;
import cn.elrefen.eneity.ShopCarGoods;
import cn.elrefen.util.InItAreasUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the values that screens hand to each other and sets up the image loader.
 */
public class ExampleApplication extends Application {

	/** Screens of one flow, finished together when it completes. */
	public static List<Activity> activities = new ArrayList<Activity>();
	/** The member's permissions, set at login. */
	public static Jurisdiction jurisdiction;

	public static String province;
	public static String city;
	public static String address;

	public static List<S_Area> proviceList = new ArrayList<S_Area>();
	public static List<String> proviceStr = new ArrayList<String>();

	/** Cart rows chosen for the order being confirmed. */
	public static List<ShopCarGoods> goods = new ArrayList<ShopCarGoods>();
	/** The chosen goods attributes, one per attribute row. */
	public static String[] str;
	public static long[] ids;

	public static DaiKuanPlatform daiKuanPlatform;
	public static String bid;

	// flags a screen sets (1, 2) so another one refreshes on resume
	public static int isChanged;
	public static int isAddOrder;
	public static int isldysjj;
	public static int dx_isrefush;
	public static int allOrder_isRefush;
	public static int waitOrder_isRefush;
	public static int mainCurrentTab;
	public static int currentTab;

	@Override
	public void onCreate() {
		super.onCreate();
		InItAreasUtil.initJsonData(this);
		// the province picker of the address screens, in step with its codes
		if (proviceList.isEmpty()) {
			for (JsonBean p : InItAreasUtil.options1Items) {
				S_Area area = new S_Area();
				area.setCode(p.getId());
				area.setRegionName(p.getName());
				proviceList.add(area);
				proviceStr.add(p.getName());
			}
		}
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}
}
