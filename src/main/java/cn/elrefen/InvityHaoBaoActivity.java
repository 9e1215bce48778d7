/*
 * Builds an invitation-poster screen: it reads merchant data from shared preferences, encodes a
 * share URL as a QR code, fetches poster background URLs from the server and adds one ViewPager
 * page per URL. A full-size poster layout (ll_big_img) mirrors the selected page and stays hidden
 * until tapped or captured. Saving or sharing shows that layout, waits a second, renders it to a
 * PNG on external storage, then either toasts or opens a WeChat share sheet. initData must run
 * first because setting() and initPage use its adapter and QR bitmap; cur, saveType, filePath and
 * paths are shared between the click, pager and capture code.
 */
package cn.elrefen;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.EncodingHandler;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ShareUtils;
import cn.elrefen.util.ToastUtils;

import com.cysaro.animation.ViewPagerTransformation_3D;
import com.google.zxing.WriterException;
import com.lintc.imageloadutil.ImageLoader;
import com.squareup.okhttp.Request;

import customview.ConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvityHaoBaoActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,View.OnLongClickListener{
 private  TextView tv_back,tv_save,tv_title,tv_merName,tv_jieshao,tv_share ,tv_merName_p,tv_jieshaop;
 private ViewPager mViewPager;
 private ImageView img_head,img_code,img_bg,img_head_p,img_code_p,img_bg_p;
 private String merId,merName,loginId,shareUrl;
 private List<View> views;
 /**
  * Index into imgUrls of the selected poster; -1 means none chosen yet, and the first tap or save
  * sets it to 0.
  */
 private int cur=-1;
 private ImageLoader mImageLoader;
 private List<String> imgUrls;
 private View view;
 private Bitmap bmp;
 private ArrayList<String> paths;
 private String filePath;
 private Dialog Wxdialog;
 private RelativeLayout share_wechat_layout,share_wxfriend_layout;
 private TextView txt_cancel;
 private Bitmap qrCodeBitmap;
 private PagerAdapter mAdapter;
 private LinearLayout ll_small_img,ll_big_img;
 private Toast toast;
 /**
  * Created on the UI thread, so runnables posted from the capture thread touch views on the main
  * thread.
  */
 private  Handler handler=new Handler();
 /**
  * 1 means share and 0 means save; saveOrShare resets it to 1 after every run.
  */
 private int saveType=1;
 @Override
 protected void onCreate( Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_invite_haibao);
  initData();
  initView();
  setting();
  getFensiList();
 }

 private void initData() {
   toast=Toast.makeText(getApplicationContext(), "正在生成分享图片，请稍后...",Toast.LENGTH_SHORT);
   toast.setGravity(Gravity.CENTER, 0, 0);
   merId=sp.getString("merId", "");
   merName=sp.getString("merName", "");
   loginId=sp.getString("loginId", "");
   // The same URL, carrying loginId as the mobile parameter, is encoded into every QR code on the
   // screen.
   shareUrl=Constants.shareHost+ServerAddress.DZSWPREFX+"zcym.jhtml?mobile="+loginId;
   try {
    // On WriterException qrCodeBitmap stays null, and the QR image views are given that null
    // bitmap.
    qrCodeBitmap=EncodingHandler.createQRCode(shareUrl, 350);
   } catch (WriterException e) {
    e.printStackTrace();
   }
   views=new ArrayList<View>();
   mImageLoader=ImageLoader.getInstance(3,ImageLoader. Type.LIFO);
   imgUrls=new ArrayList<String>();
  // The adapter serves the views list directly, so getCount follows the list and
  // notifyDataSetChanged must be called after pages are added.
  mAdapter=new PagerAdapter() {
   @Override
   public boolean isViewFromObject(View arg0, Object arg1) {
    return arg0==arg1;
   }
   @Override
   public int getCount() {
    return views.size();
   }
   @Override
   public Object instantiateItem(ViewGroup container, int position) {
    // The stored view is both attached and returned as the page key, which isViewFromObject then
    // matches by identity.
    container.addView(views.get(position));
    return views.get(position);
   }
   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View)object);
   }
  };
  
 }
 
 /**
  * Called once per poster URL, right after the URL is added to imgUrls, so page index and imgUrls
  * index stay equal.
  */
 public void initPage(String url){
  View view=LayoutInflater.from(this).inflate(R.layout.item_viewpage, null);
  img_head=(ImageView) view.findViewById(R.id.img_head);
  // The avatar is read from uploadTemp/<merId>.jpg on external storage, falling back to the
  // default header drawable when the file is absent.
  File file = new File(android.os.Environment.getExternalStorageDirectory(),  "/uploadTemp/" +merId+ ".jpg");	
  if (!file.exists()) {
   img_head.setImageResource(R.drawable.header);
  }else{ 
   img_head.setImageURI(Uri.fromFile(file)); 
  }
  img_code=(ImageView) view.findViewById(R.id.img_code);
  img_code.setImageBitmap(qrCodeBitmap);
  img_bg=(ImageView) view.findViewById(R.id.img_bg);
  mImageLoader.loadImage(url,img_bg, true);
  tv_merName=(TextView) view.findViewById(R.id.tv_merName);
  tv_jieshao=(TextView) view.findViewById(R.id.tv_jieshao);
  String storeName=sp.getString("storeName", "");
  String introduction=sp.getString("storeIntroduction", "");
  // A non-empty store name shows the store name and introduction, with default invitation text
  // when the introduction is empty; otherwise only the merchant name is set.
  if(storeName!=null&&(!storeName.equals(""))){//有门店名称，使用门店信息
   tv_merName.setText(storeName==null?loginId:storeName);
   tv_jieshao.setText(introduction==null||"".equals(introduction)?"邀您一起创业！":introduction);
  }else{//没门店名称
   tv_merName.setText(merName);
  }
  img_bg.setOnClickListener(this);
  views.add(view);
 }
 
 
 private void initView() {
  mViewPager=(ViewPager)findViewById(R.id.id_viewpager);
  tv_back=(TextView) findViewById(R.id.tv_back);
  tv_title=(TextView) findViewById(R.id.tv_title);
  tv_save=(TextView) findViewById(R.id.tv_save);
  tv_share=(TextView) findViewById(R.id.tv_share);
  ll_small_img=(LinearLayout) findViewById(R.id.ll_small_img);
  ll_big_img=(LinearLayout) findViewById(R.id.ll_big_img);
  // Looked up before any page is attached to the pager, so these ids resolve to the full-size
  // poster in the activity layout rather than to pager items.
  img_head_p=(ImageView) findViewById(R.id.img_head);
  img_code_p=(ImageView) findViewById(R.id.img_code);
  img_bg_p=(ImageView) findViewById(R.id.img_bg);
  tv_merName_p=(TextView) findViewById(R.id.tv_merName);
  tv_jieshaop=(TextView) findViewById(R.id.tv_jieshaop);
  //分享布局view
  view = LayoutInflater.from(this).inflate(R.layout.share, null);
  // The share sheet is built once here and reused by every save, share and long-press.
  Wxdialog = new Dialog(this, R.style.ActionSheetDialogStyle);
  Wxdialog.setContentView(view);
  share_wechat_layout=(RelativeLayout) view.findViewById(R.id.share_wechat_layout);
  share_wxfriend_layout=(RelativeLayout) view.findViewById(R.id.share_wxfriend_layout);
  txt_cancel=(TextView) view.findViewById(R.id.txt_cancel);

 }
 private void setting() {
  mViewPager.setPageMargin(10);
  // Keeps up to three pages on each side of the current one alive, so their poster images are not
  // reloaded while swiping.
  mViewPager.setOffscreenPageLimit(3);
  mViewPager.setAdapter(mAdapter);
  mViewPager.setPageTransformer(true, new ViewPagerTransformation_3D());
  tv_back.setOnClickListener(this);
  tv_save.setOnClickListener(this);
  tv_share.setOnClickListener(this);
  mViewPager.setOnPageChangeListener(this);
  //加载海报所需元素数据
  File file = new File(android.os.Environment.getExternalStorageDirectory(),  "/uploadTemp/" +merId+ ".jpg");	
  if (!file.exists()) {
   img_head_p.setImageResource(R.drawable.header);
  }else{ 
   img_head_p.setImageURI(Uri.fromFile(file)); 
  }
  img_code_p.setImageBitmap(qrCodeBitmap);
  String storeName=sp.getString("storeName", "");
  String introduction=sp.getString("storeIntroduction", "");
  if(storeName!=null&&(!storeName.equals(""))){//有门店名称，使用门店信息
   tv_merName_p.setText(storeName);
   tv_jieshaop.setText(introduction==null||"".equals(introduction)?"邀您一起创业！":introduction);
  }else{//没门店名称
   tv_merName_p.setText(merName);
  }
  share_wechat_layout.setOnClickListener(this);
  share_wxfriend_layout.setOnClickListener(this);
  txt_cancel.setOnClickListener(this);
  img_bg_p.setOnClickListener(this);
  tv_title.setText("分享邀请");
 }
 @Override
 public void onClick(View v) {
  switch (v.getId()) {
  case R.id.tv_back:
   finish();
   break;
  case R.id.tv_save:
    // No break: after marking a save, control falls through to the share case and follows the same
    // permission path.
    saveType=0;
  case R.id.tv_share:
   //6.0及以上保存，需动态申请读写sd卡权限
   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
    saveOrShare();
   } else {
    int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (checkPermission == PackageManager.PERMISSION_GRANTED) {
     saveOrShare();
    } else {
     // Request code 1 is the one matched in onRequestPermissionsResult, which continues with
     // saveOrShare once granted.
     ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
    }
   }
   break;
  case R.id.img_bg:
   // A first tap with nothing selected loads poster 0 into the full-size layout before it is
   // shown.
   if(cur==-1&&imgUrls.size()>0){
    cur=0;
    mImageLoader.loadImage(imgUrls.get(cur),img_bg_p, true);
   }
   // Toggles between the thumbnail pager and the full-size poster.
   if (ll_small_img.getVisibility() == View.VISIBLE && ll_big_img.getVisibility() == View.GONE) {
    ll_small_img.setVisibility(View.GONE);
    ll_big_img.setVisibility(View.VISIBLE);
   } else {
    ll_small_img.setVisibility(View.VISIBLE);
    ll_big_img.setVisibility(View.GONE);
   }
   break;
  case R.id.share_wechat_layout:
   Wxdialog.dismiss();
   // Sends the file named by filePath from the last capture.
   ShareUtils.senImgdToWXBySdk(filePath, this, 1);
   break;
  case R.id.share_wxfriend_layout:
   Wxdialog.dismiss();
   // paths holds the written file only when the last capture succeeded, so sharing is skipped when
   // it is empty.
   if (paths.isEmpty()) {
    break;
   }
   ShareUtils.senImgdToWXBySdk(paths.get(0), this, 0);
   break;
  case R.id.txt_cancel:
   Wxdialog.dismiss();
   break;
  default:
   break;
  }
 }
 @Override
 public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
  super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  if (requestCode == 1) {
   // Only one permission is requested, so the first result decides.
   if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
    saveOrShare();
   } else {
    new ConfirmDialog(this, new feature.Callback() {
     @Override
     public void callback(int which) {
      // Choice 1 in the confirm dialog opens this app's system settings page so storage access can
      // be granted there.
      if (which == 1) {
       Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
       intent.setData(Uri.parse("package:" + getPackageName()));
       startActivity(intent);
      }
     }
    }).setContent("暂无读写SD卡权限\n是否前往设置？").show();
   }
  }
 }
 private void saveOrShare() {
  // With no posters loaded there is nothing to render; saveType is reset so a pending save cannot
  // turn the next share into a save.
  if(imgUrls.isEmpty()){
   saveType=1;
   return;
  }
  toast.show();
  if(cur==-1&&imgUrls.size()>0){
   cur=0;
   mImageLoader.loadImage(imgUrls.get(cur),img_bg_p, true);
  }
  // The full-size layout is made visible so it is laid out and drawn before being captured.
  ll_small_img.setVisibility(View.GONE);
  ll_big_img.setVisibility(View.VISIBLE);
  new Thread(){
   @Override
   public void run() {
    super.run();
    try {
     // The one-second pause gives the poster image time to load and the layout time to draw; the
     // capture itself then runs on the main thread through handler.
     Thread.sleep(1000);
     handler.post(new Runnable() {
      @Override
      public void run() {
       // The file name joins merId and the text after the URL's last slash, e.g. merId 12 and
       // ".../img/p1.png" give "<external storage>/12p1.png".
       String imageName=imgUrls.get(cur).substring(imgUrls.get(cur).lastIndexOf("/") + 1, imgUrls.get(cur).length());
       filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + merId+imageName;
       File file = new File(filePath);
       paths = new ArrayList<String>();
       // Renders the full-size layout; when this returns null no file is written, paths stays
       // empty and the failure toast is shown.
       bmp = AndroidToolBox.getViewGroupBitmap(ll_big_img);
       if (bmp != null) {
        FileOutputStream fos = null;
        try {
         fos = new FileOutputStream(file);
         bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
         fos.flush();
         fos.close();
         paths.add(filePath);
         ll_small_img.setVisibility(View.VISIBLE);
         ll_big_img.setVisibility(View.GONE);
        } catch (Exception e) {
         ll_small_img.setVisibility(View.VISIBLE);
         ll_big_img.setVisibility(View.GONE);
        }			finally{
         if (fos != null) {
          try {
           fos.close();
          } catch (Exception ignored) {
          }
         }
         // Restores the thumbnail pager whether or not the write succeeded.
         ll_small_img.setVisibility(View.VISIBLE);
         ll_big_img.setVisibility(View.GONE);
        }
       }
       // An empty paths means failure; otherwise saveType picks between the saved toast and the
       // share sheet, which is shown only if the activity is still running.
       if (paths.isEmpty()) {
        ToastUtils.getToastShowCenter(InvityHaoBaoActivity.this, "分享图片生成失败").show();
       } else if(saveType==0){
        ToastUtils.getToastShowCenter(InvityHaoBaoActivity.this, "分享图片已保存相册").show();
       }else if(!isFinishing()){
        Wxdialog.show();
       }
       saveType=1;
       //通知图库更新
       Intent intents = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
       Uri uri = Uri.fromFile(file);
       intents.setData(uri);
       sendBroadcast(intents);
      }
     });
    } catch (InterruptedException e) {
     e.printStackTrace();
    }

   }
  }.start();
 }

 @Override
 public void onPageScrollStateChanged(int arg0) {

 }

 @Override
 public void onPageScrolled(int arg0, float arg1, int arg2) {

 }

 @Override
 public void onPageSelected(int position) {
  // Keeps cur on the visible page and reloads the full-size poster with the matching background.
  cur=position;
  mImageLoader.loadImage(imgUrls.get(cur),img_bg_p, true);
 }

 @Override
 public boolean onLongClick(View v) {
  // Captures the whole window without the status bar instead of the poster layout, writes it to
  // the same file name, and shows the share sheet whether or not the write succeeded.
  if(v.getId()==R.id.img_bg){
   String imageName=imgUrls.get(cur).substring(imgUrls.get(cur).lastIndexOf("/") + 1, imgUrls.get(cur).length());
   filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + merId+imageName;
   File file = new File(filePath);
   paths = new ArrayList<String>();
   
   bmp = AndroidToolBox.snapShotWithoutStatusBar(this);
   if (bmp != null) {
    FileOutputStream fos;
    try {
     fos = new FileOutputStream(file);
     bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
     fos.flush();
     fos.close();
     paths.add(filePath);
    } catch (Exception e) {
    }
   }
   Wxdialog.show();
  }
  
  // Returning false leaves the long-press unconsumed.
  return false;
 }
 
 /**
  * Posts to getAppPosters with empty parameters; the response is a JSON array whose postersImage
  * values become imgUrls entries and pager pages, while network and JSON errors leave the lists
  * unchanged.
  */
 private void getFensiList() {
  OkHttpClientManager.Param params = new OkHttpClientManager.Param();
  OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppPosters.jhtml",
    new OkHttpClientManager.ResultCallback<String>() {
     @Override
     public void onError(Request request, Exception e) {
     }

     @Override
     public void onResponse(String response) {
      try {
       JSONArray array = new JSONArray(response);
       if (array.length()>0) {
        for(int i=0;i<array.length();i++){
         JSONObject object=array.getJSONObject(i);
         // optString yields an empty string when postersImage is missing, so such an entry still
         // creates a page.
         String url=object.optString("postersImage");
         imgUrls.add(url);
         initPage(url);
        }
        // Notifies once, after every page from the response has been added.
        mAdapter.notifyDataSetChanged();
       }
      } catch (JSONException e) {
       e.printStackTrace();
      }
     }
    }, params.getParams());

 }

}
