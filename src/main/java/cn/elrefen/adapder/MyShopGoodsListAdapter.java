/*
 * Shows Goods rows from shoplist_item with the title, price, sales count and a network image. The
 * image URL is a fixed prefix plus the goods image name, loaded through a Volley ImageLoader. The
 * shared queue is created on the first construction, and BitmapCache limits the memory cache by
 * bitmap byte size. checkURL makes a blocking HTTP request to test whether an image URL answers
 * 200.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.Goods;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * List adapter for Goods rows. All instances share one Volley request queue, and each instance
 * builds its own bitmap memory cache in the constructor.
 */
public class MyShopGoodsListAdapter extends BaseAdapter {
	private Context context;
	private List<Goods> goods;
	private ImageLoader mImageLoader;
	/**
	 * Built from the application context because the static queue outlives any single adapter and
	 * its Context.
	 */
	private static RequestQueue sVolleyQueue;

	public MyShopGoodsListAdapter(Context context, List<Goods> goods) {
		this.context = context;
		this.goods = goods;
		if (sVolleyQueue == null) {
			sVolleyQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// Each adapter gets its own cache, so bitmaps cached by one instance are not seen by
		// another.
		mImageLoader = new ImageLoader(sVolleyQueue, new BitmapCache());
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		Goods good = this.goods.get(position);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.shoplist_item,
					null);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		holder.getShopname().setText(good.getTitle());
		holder.getShopinstruce();
		holder.getPrice().setText(good.getGoodsPrice() + "");
		holder.getMainum().setText(good.getSaleNumber() + "");
		// The URL is the fixed prefix followed directly by the image name, so a null name puts the
		// text "null" at the end.
		holder.getShopicom().setImageUrl(
				"https://api.shop.example/imageService/jnkwPic/uploadFiles/"
						+ good.getImage(), mImageLoader);
		return view;
	}

	public class Holder {
		private View view;
		private TextView shopname;
		private TextView shopinstruce;
		private TextView price;
		private TextView mainum;
		private NetworkImageView shopicom;

		public Holder(View view) {
			this.view = view;
		}

		public TextView getShopname() {
			if (shopname == null) {
				shopname = (TextView) view.findViewById(R.id.tv_shop_name);
			}
			return shopname;
		}

		public void setShopname(TextView shopname) {
			this.shopname = shopname;
		}

		public TextView getShopinstruce() {
			if (shopinstruce == null) {
				shopinstruce = (TextView) view
						.findViewById(R.id.tv_shop_instrudce);
			}
			return shopinstruce;
		}

		public void setShopinstruce(TextView shopinstruce) {
			this.shopinstruce = shopinstruce;
		}

		public TextView getPrice() {
			if (price == null) {
				price = (TextView) view.findViewById(R.id.tv_shopprice);
			}
			return price;
		}

		public void setPrice(TextView price) {
			this.price = price;
		}

		public TextView getMainum() {
			if (mainum == null) {
				mainum = (TextView) view.findViewById(R.id.tv_shop_mai_num);
			}

			return mainum;
		}

		public void setMainum(TextView mainum) {
			this.mainum = mainum;
		}

		public NetworkImageView getShopicom() {
			if (shopicom == null) {
				shopicom = (NetworkImageView) view
						.findViewById(R.id.img_shop_icon);
			}
			return shopicom;
		}

		public void setShopicom(NetworkImageView shopicom) {
			this.shopicom = shopicom;
		}
	}

	/**
	 * Blocks until the server responds. On Android, calling it on the main thread throws
	 * NetworkOnMainThreadException, which the catches here do not handle. It returns true only for
	 * HTTP 200, and false for other codes, a malformed URL or an IOException. The finally block
	 * disconnects whenever a connection was opened.
	 */
	public boolean checkURL(String imgURL) {

		URL url = null;
		HttpURLConnection connecttion = null;
		try {
			url = new URL(imgURL);
			connecttion = (HttpURLConnection) url
					.openConnection();
			if (connecttion.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return true;
			} else {
				return false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connecttion != null) {
				connecttion.disconnect();
			}
		}
		return false;
	}

	public class BitmapCache implements ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// Limits the cache to one-eighth of the maximum heap, in bytes. For example, a
			// 268435456-byte heap gives 33554432 bytes.
			int maxSize = ((int) Runtime.getRuntime().maxMemory()) / 8;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Counts bytes so the size matches maxSize's unit. A 100x100 ARGB_8888 bitmap
					// has 400 bytes per row, giving 40000.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String key) {
			// Returns null on a miss, which makes ImageLoader fetch the image through the queue
			// and later store it with putBitmap.
			return mCache.get(key);
		}

		@Override
		public void putBitmap(String key, Bitmap bitmap) {
			mCache.put(key, bitmap);
		}
	}
}
