/*
 * Binds a list of KyqMsg posts to item_kyq rows, showing date and time cut from fixed-width digit
 * strings, the title, a download count and a grid of the post's images. Each row has three
 * actions: copy the title to the clipboard, save the images, or share them. Save and share first
 * check storage permission on Android M and later, then start a worker thread that downloads each
 * URL through getImageStream, decodes it and writes it with saveFile or saveFile1. Both worker
 * threads lock and clear the shared paths list, which the save methods then fill. Outcomes reach
 * the UI as message codes sent to handler; share also records a publish count through
 * getPospYxqMsg before downloading.
 */
package cn.elrefen.adapder;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.R;
import cn.elrefen.eneity.KyqMsg;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ShareUtils;

import com.cysaro.interfaces.OnShowImageClickListener;
import com.cysaro.ui.GridViewForScrollView;
import com.squareup.okhttp.Request;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class KyqAdapter extends BaseAdapter{
	private Context context;
	private List<KyqMsg> kyqMsgs;
	/**
	 * Sent with the article id when getPospYxqMsg records a publish.
	 */
	private String merId;
    /**
     * Optional; given the row position and the tapped image index from a row's grid.
     */
    private OnShowImageClickListener clickListener;  
    /**
     * Folder used by saveFile; only the last level is created, so the storage root must exist.
     */
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/download_kyq/"; 
    /**
     * Folder used by saveFile1 for images that are being shared.
     */
    private static final String ALBUM_PATH1 = Environment.getExternalStorageDirectory() + "/download_share/"; 
    private static final int THUMB_SIZE = 150;  
	/**
	 * Replaced by the bitmap array of the latest save or share click.
	 */
	private Bitmap[] bits;  
	/**
	 * Shared by every row and thread: each worker clears it under its own lock, then saveFile or
	 * saveFile1 append one path per saved image.
	 */
	private List<String> paths = new ArrayList<String>();
	public KyqAdapter(Context context,List<KyqMsg> kyqMsgs,String merId){
		this.context = context;
		this.kyqMsgs = kyqMsgs;
		this.merId = merId;
	}
	
	public void setClickListener(OnShowImageClickListener clickListener) {   
	    this.clickListener = clickListener;  
	    }
	@Override
	public int getCount() {
		
		return kyqMsgs.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position itself, not the KyqMsg at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Reuses a recycled row and its Holder when one is passed in; otherwise inflates a new one
		// and tags it with a new Holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_kyq, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else holder = (Holder) convertView.getTag();
		TextView tv_copy_text = holder.getTv_copy_text();
		final TextView tv_save_pic = holder.getTv_save_pic();
		TextView tv_share_text = holder.getTv_share_text();
		
		// With no image URLs there is nothing to save, so the save button is hidden.
		if(kyqMsgs.get(position).getUrls().size() ==0){
			tv_save_pic.setVisibility(View.GONE);
		}else {
			tv_save_pic.setVisibility(View.VISIBLE);
		}
		 
		// openDate must hold at least 8 digits: the first four get 年, digits 5 to 6 get 月, and
		// digits 7 to 8 get 日; a shorter string throws StringIndexOutOfBoundsException.
		holder.getTv_month().setText(kyqMsgs.get(position).getOpenDate().substring(0,4)+ "年");								 
		holder.getTv_day().setText(kyqMsgs.get(position).getOpenDate().substring(4,6)+ "月"+kyqMsgs.get(position).getOpenDate().substring(6,8)+"日");
		// openTime needs at least 6 digits in HHmmss form, for example "093015" shows as
		// "09:30:15".
		holder.getTv_time().setText(kyqMsgs.get(position).getOpenTime().substring(0,2)+ ":"+kyqMsgs.get(position).getOpenTime().substring(2,4)+":"+kyqMsgs.get(position).getOpenTime().substring(4,6));
		 
		holder.getTv_loadCount().setText("下载量"+kyqMsgs.get(position).getArtiCount()+"次");
		holder.getMtv_container().setText(kyqMsgs.get(position).getArtiTitle());
	  	
		tv_copy_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Copies the title of the row's post as plain text.
				ClipboardManager cbm=(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
	        	cbm.setText(kyqMsgs.get(position).getArtiTitle());  
	        	Toast.makeText(context, "复制成功",Toast.LENGTH_LONG).show();
			}
		});
		// Final so the click listeners and the image grid below can capture this row's URL list.
		final List<String> urls = kyqMsgs.get(position).getUrls();
		tv_save_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			// On M and later, a missing storage grant asks for it (request code 0) and stops; the
			// user must tap again once it is granted. The cast requires context to be an Activity.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				  String[] per = new String[]{
				    Manifest.permission.WRITE_EXTERNAL_STORAGE
				  };
				  for (int i=0;i<per.length;i++){
				   int status = context.checkSelfPermission(per[i]);
				   if (status != PackageManager.PERMISSION_GRANTED){
				    ActivityCompat.requestPermissions((Activity) context, new String[]{per[i]},0);
				    return;
				   }
				  }
				 }
			// One name and one bitmap slot per URL, so index i of each array matches urls.get(i).
			final String[] picName = new String[urls.size()];
			final Bitmap[] runBits = new Bitmap[urls.size()];
			bits = runBits;
			Toast.makeText(context, "开始下载图片", Toast.LENGTH_SHORT).show();
			new Thread(){
				public void run() {
					// Locking on paths stops a second save or share from clearing or appending to
					// the list while this run is still filling it.
					synchronized (paths) {
					try {
						paths.clear();
						for(int i=0;i<urls.size();i++){
							picName[i] = "share"+i;
							// Returns null on a non-200 response; the stream is closed after
							// decoding, even if decoding throws.
							InputStream is = getImageStream(urls.get(i));
							try {
								runBits[i] = BitmapFactory.decodeStream(is);
							} finally {
								if (is != null) is.close();
							}
							// A bitmap that fails to decode sends failure code 2 for that image,
							// and the loop goes on to the next URL.
							if (runBits[i] != null) saveFile(runBits[i], picName[i]);
							else handler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
					}
				};
			}.start();
			}
		});
		
		tv_share_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					  String[] per = new String[]{
					    Manifest.permission.WRITE_EXTERNAL_STORAGE
					  };
					  for (int i=0;i<per.length;i++){
					   int status = context.checkSelfPermission(per[i]);
					   if (status != PackageManager.PERMISSION_GRANTED){
					    ActivityCompat.requestPermissions((Activity) context, new String[]{per[i]},0);
					    return;
					   }
					  }
					 }
				// The publish count is posted before any download, so it is recorded even if the
				// share later fails.
				String artiId = kyqMsgs.get(position).getArtiId();
				getPospYxqMsg(artiId);
				final String[] picName = new String[urls.size()];
				final Bitmap[] runBits = new Bitmap[urls.size()];
				bits = runBits;
				Toast.makeText(context, "开始分享", Toast.LENGTH_SHORT).show();
				new Thread(){
					public void run() {
						synchronized (paths) {
						try {
							paths.clear();
							for(int i=0;i<urls.size();i++){
								picName[i] = "share" + i;
								InputStream is = getImageStream(urls.get(i));
								try {
									runBits[i] = BitmapFactory.decodeStream(is);
								} finally {
									if (is != null) is.close();
								}
								// Images that fail to decode are skipped silently, and only saved
								// images add a path.
								if (runBits[i] != null) saveFile1(runBits[i], picName[i]);
							}
							// Only the first saved image is shared: with three URLs where the
							// first fails, paths.get(0) is the file for the second URL.
							if (paths.size()>0) {
								ShareUtils.senImgdToWXBySdk(paths.get(0), context, 0);
							}else {
								// The title is sent as text when the post has no URLs or none of
								// them saved.
								ShareUtils.sendTextToWxBySdk(kyqMsgs.get(position).getArtiTitle(), context, 0);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(3);
						}
						}
					};
				}.start();
			}
		});
		final GridViewForScrollView gv_pic = holder.getGv_pic();
		// A new ImageLoadAdapter is made on every bind, so a recycled row shows this post's
		// images.
		gv_pic.setAdapter(new ImageLoadAdapter(context,urls));
		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override 
		public void onItemClick(AdapterView<?> a, View v, int i, long id){ 
		// Taps on images do nothing until setClickListener has been called.
		if (clickListener != null) {  
	            clickListener.imageShow(position, i);  
	            }
		} 
		}); 
		return convertView;   
	}
	
	
	/**
	 * Holds one row view and looks each child up only on first request, caching it in a field for
	 * later binds.
	 */
	public class Holder{
		private  TextView tv_month,tv_day,tv_time,tv_loadCount,mtv_container;
		private TextView tv_copy_text,tv_save_pic,tv_share_text;
		private GridViewForScrollView gv_pic;
		private View view;
		public Holder(View view) {
			this.view = view;
		}
		public TextView getTv_share_text(){
			if (tv_share_text == null) tv_share_text = (TextView) view.findViewById(R.id.tv_share_text);
			return tv_share_text;
		}
		public TextView getTv_save_pic(){
			if (tv_save_pic == null) tv_save_pic = (TextView) view.findViewById(R.id.tv_save_pic);
			return tv_save_pic;
		}
		public TextView getTv_copy_text() {
			if (tv_copy_text == null) tv_copy_text = (TextView) view.findViewById(R.id.tv_copy_text);
			return tv_copy_text;
		}
		public TextView getTv_month(){
			if (tv_month == null) tv_month = (TextView) view.findViewById(R.id.tv_month);
			return tv_month;
		}
		public TextView getTv_day(){
			if (tv_day == null) tv_day = (TextView) view.findViewById(R.id.tv_day);
			return tv_day;
		}
		public TextView getTv_time(){
			if (tv_time == null) tv_time = (TextView) view.findViewById(R.id.tv_time);
			return tv_time;
		}
		public TextView getTv_loadCount(){
			if (tv_loadCount == null) tv_loadCount = (TextView) view.findViewById(R.id.tv_loadCount);
			return tv_loadCount;
		}
		public TextView getMtv_container(){
			if (mtv_container == null) mtv_container = (TextView) view.findViewById(R.id.mtv_container);
			return mtv_container;
		}
		public GridViewForScrollView getGv_pic(){
			if (gv_pic == null) gv_pic = (GridViewForScrollView) view.findViewById(R.id.gv_pic);
			return gv_pic;
		}
	}
	
	 /**
	  * Opens a GET with a 10-second connect timeout and returns the body stream only for HTTP 200,
	  * otherwise null; the caller must close the stream.
	  */
	 protected InputStream getImageStream(String path) throws Exception{  
	        URL url = new URL(path);  
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
	        conn.setConnectTimeout(10 * 1000);  
	        conn.setRequestMethod("GET");  
	   
	        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)  
	            return conn.getInputStream();  
	        return null;  
	    }  
	  
		/**
		 * Created on the thread that builds the adapter, so worker threads can post toasts through
		 * it. what == 0 and the failure codes 2 and 3 show a toast; the share path's what == 1
		 * stays silent.
		 */
		private Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(context, "图片下载成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 2) {
					Toast.makeText(context, "图片下载失败", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 3) {
					Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				}
			};
		};
	    /**
	     * Writes the bitmap into ALBUM_PATH as JPEG at quality 80, adds the path to paths, sends
	     * code 0 (one success toast per image), then broadcasts a media scan so the gallery lists
	     * the file. Returns the shared paths list itself.
	     */
	    protected List<String> saveFile(Bitmap bm, String fileName) throws IOException{  
	        File dirFile = new File(ALBUM_PATH);  
	        if(!dirFile.exists()){   
	            dirFile.mkdir();  
	        }
	        
	        // The current time in milliseconds in the name keeps repeated saves of "share0" from
	        // overwriting each other.
	        String path = ALBUM_PATH + fileName + System.currentTimeMillis() + ".png"; 
	        File myCaptureFile = new File(path);  
	        paths.add(path);
	        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
	        try {
	        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);  
	        bos.flush();  
	        } finally {
	        bos.close(); 
	        }
	        handler.sendEmptyMessage(0);

	        // 最后通知图库更新
	        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        Uri uri = Uri.fromFile(myCaptureFile);
	        intent.setData(uri);
	        context.sendBroadcast(intent);
	        return paths;
	    }  
	    
	    /**
	     * Same steps as saveFile but into ALBUM_PATH1 and with code 1, which handler ignores, so
	     * sharing shows no per-image toast.
	     */
	    protected List<String> saveFile1(Bitmap bm, String fileName) throws IOException{  
	        File dirFile = new File(ALBUM_PATH1);  
	        if(!dirFile.exists()){   
	            dirFile.mkdir();  
	        }  
	        // No timestamp: each share overwrites the previous share<i>.png for the same index.
	        String path = ALBUM_PATH1 + fileName  + ".png"; 
	        File myCaptureFile = new File(path);  
	        paths.add(path);
	        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));  
	        try {
	        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);  
	        bos.flush();  
	        } finally {
	        bos.close(); 
	        }
	        handler.sendEmptyMessage(1);

	        // 最后通知图库更新
	        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        Uri uri = Uri.fromFile(myCaptureFile);
	        intent.setData(uri);
	        context.sendBroadcast(intent);
	        return paths;
	    }
	    /**
		 * 增加一次文章的发布记录
		 * @param id  文章id
		 */
		private void getPospYxqMsg(String id) {
			OkHttpClientManager.Param param = new OkHttpClientManager.Param();
			param.put("id",id);
			param.put("merId", merId);
			String url = ServerAddress.getDzswServerAddress()+"addPublishCount.jhtml?";
			OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
				
				@Override
				public void onResponse(String response) {
					
				}
				@Override
				public void onError(Request request, Exception e) {
				}
			}, param.getParams());
			
		}
}
