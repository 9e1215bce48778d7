/*
 * Shows the logged-in merchant's share posters in a ViewPager and lets the user save or share the
 * selected one. Each poster carries the merchant's head image, a QR code for a share URL built
 * from loginId, and a name and introduction. onCreateView calls initData, initView, setting and
 * then getFensiList, in that order. The async response appends each poster URL to imgUrls and its
 * page to views, so equal indexes always match, and cur points at the selected poster. Tapping a
 * poster switches between the pager (ll_small_img) and one large poster (ll_big_img); saveOrShare
 * renders ll_big_img to a PNG and then shows a toast or the share dialog.
 */
package cn.elrefen.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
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

import cn.elrefen.R;
import cn.elrefen.SecondMainActivity;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.EncodingHandler;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.PermissionUtils6;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ShareUtils;
import cn.elrefen.util.ToastUtils;

import com.cysaro.animation.MyTransformation;
import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.squareup.okhttp.Request;

import customview.ConfirmDialog;

import feature.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles clicks from the root layout, from every pager page and from the share
 * dialog, telling them apart by view id in onClick.
 */
public class MainT15_2Fragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener, View.OnLongClickListener {

    /**
     * Root view inflated in onCreateView; every *_p widget and the pager are looked up from it.
     */
    private View t9Layout;

    /**
     * The *_p widgets belong to the large poster in the root layout. img_head, img_code, img_bg,
     * tv_merName and tv_jieshao are reassigned by each initPage call, so they hold only the last
     * page built.
     */
    private ImageView img_back, img_head, img_code, img_bg, img_head_p, img_code_p, img_bg_p;
    private TextView tv_save, tv_share, tv_merName, tv_jieshao, tv_merName_p, tv_jieshaop;
    private LinearLayout ll_small_img, ll_big_img;

    private Bitmap bmp;
    private PermissionUtils6 permissionUtils6;
    private SecondMainActivity mainActivity;
    private SharedPreferences sp;
    private Toast toast;
    /**
     * Shared by every page and the large poster; stays null if QR encoding throws.
     */
    private Bitmap qrCodeBitmap;
    private String merName, merId, loginId;
    private String shareUrl;
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    /**
     * Always the same length as imgUrls, because getFensiList appends to both in the same loop
     * iteration.
     */
    private List<View> views;
    private List<String> imgUrls;
    /**
     * -1 means no poster has been shown large yet. It becomes 0 on the first enlarge or capture,
     * and onPageSelected sets it after that.
     */
    private int cur = -1;
    //分享弹出窗口
    private String filePath;
    private Dialog Wxdialog;
    private View view;
    private RelativeLayout share_wechat_layout, share_wxfriend_layout;
    private TextView txt_cancel;
    private Handler handler = new Handler();
    /**
     * Holds filePath only if the PNG write succeeded, so an empty list means the capture failed.
     */
    private ArrayList<String> paths;
    /**
     * 0 means save only and 1 means open the share dialog; saveOrShare resets it to 1 after every
     * attempt.
     */
    private int saveType = 1;
    /**
     * Set to 0 in onDestroy so that a late server response stops adding pages.
     */
    private int puase = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: setting attaches the adapter and lists from initData and wires views
        // found by initView. getFensiList runs last because it fills the lists asynchronously.
        t9Layout = inflater.inflate(R.layout.main_t15_2layout, container, false);
        initData();
        initView();
        setting();
        getFensiList();
        return t9Layout;
    }

    private void initData() {
        permissionUtils6 = new PermissionUtils6();
        mainActivity = (SecondMainActivity) getActivity();
        // Built once and shown at the start of each capture.
        toast = Toast.makeText(getActivity(), "正在生成分享图片，请稍后...", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merId = sp.getString("merId", "");
        merName = sp.getString("merName", "");
        loginId = sp.getString("loginId", "");
        shareUrl = Constants.shareHost + ServerAddress.DZSWPREFX + "zcym.jhtml?mobile=" + loginId;
        try {
            // Encodes shareUrl into a 350-pixel QR bitmap once; every page reuses it.
            qrCodeBitmap = EncodingHandler.createQRCode(shareUrl, 350);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        views = new ArrayList<>();
        imgUrls = new ArrayList<>();
        // Pages are built ahead of time by initPage, so instantiateItem only attaches the stored
        // view. It returns that same view as the key, which is why isViewFromObject can compare by
        // identity.
        mAdapter = new PagerAdapter() {

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                // Grows only when getFensiList appends pages and then calls notifyDataSetChanged.
                return views.size();
            }

        };
    }

    /**
     * Builds one poster page and appends it to views. The caller must add url to imgUrls in the
     * same step so the indexes stay aligned.
     */
    public void initPage(String url) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_viewpage, null);
        img_head = (ImageView) view.findViewById(R.id.img_head);
        // Uses the head image cached at uploadTemp/<merId>.jpg on external storage, or the default
        // drawable when that file does not exist.
        File f = new File(Environment.getExternalStorageDirectory(), "/uploadTemp/" + merId + ".jpg");
        if (!f.exists()) {
            img_head.setImageResource(R.drawable.header);
        } else {
            img_head.setImageURI(Uri.fromFile(f));
        }
        img_code = (ImageView) view.findViewById(R.id.img_code);
        img_code.setImageBitmap(qrCodeBitmap);
        img_bg = (ImageView) view.findViewById(R.id.img_bg);
        // Glide loads the background asynchronously, so the page may show without it for a moment.
        Glide.with(getActivity()).load(url).into(img_bg);
        tv_merName = (TextView) view.findViewById(R.id.tv_merName);
        tv_jieshao = (TextView) view.findViewById(R.id.tv_jieshao);

        String storeName = sp.getString("storeName", "");
        String storeIntroduction = sp.getString("storeIntroduction", "");
        // Without a store name, only the merchant name is set and the introduction keeps its
        // layout text. With a store name, an empty introduction becomes a default slogan.
        if (storeName == null || storeName.equals("")) {
            tv_merName.setText(merName);
        } else {
            tv_merName.setText(storeName);
            tv_jieshao.setText(storeIntroduction == null || "".equals(storeIntroduction) ? "邀您一起创业！" : storeIntroduction);
        }
        // A tap on any page's background reaches the R.id.img_bg case in onClick and enlarges the
        // poster.
        img_bg.setOnClickListener(this);
        views.add(view);
    }

    private void initView() {
        mViewPager = (ViewPager) t9Layout.findViewById(R.id.id_viewpager);
        img_back = (ImageView) t9Layout.findViewById(R.id.img_back);
        tv_save = (TextView) t9Layout.findViewById(R.id.tv_save);
        tv_share = (TextView) t9Layout.findViewById(R.id.tv_share);
        ll_small_img = (LinearLayout) t9Layout.findViewById(R.id.ll_small_img);
        ll_big_img = (LinearLayout) t9Layout.findViewById(R.id.ll_big_img);
        img_head_p = (ImageView) t9Layout.findViewById(R.id.img_head);
        img_code_p = (ImageView) t9Layout.findViewById(R.id.img_code);
        img_bg_p = (ImageView) t9Layout.findViewById(R.id.img_bg);
        tv_merName_p = (TextView) t9Layout.findViewById(R.id.tv_merName);
        tv_jieshaop = (TextView) t9Layout.findViewById(R.id.tv_jieshaop);

        // The share sheet is inflated and wrapped in a Dialog once; later shares only show and
        // dismiss it.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.share, null);
        Wxdialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        Wxdialog.setContentView(view);
        share_wechat_layout = (RelativeLayout) view.findViewById(R.id.share_wechat_layout);
        share_wxfriend_layout = (RelativeLayout) view.findViewById(R.id.share_wxfriend_layout);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
    }

    private void setting() {
        mViewPager.setPageMargin(10);
        // Keeps up to three pages on each side of the current one attached, so the prebuilt views
        // are not detached as often.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageTransformer(true, new MyTransformation());
        img_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_share.setOnClickListener(this);

        mViewPager.setOnPageChangeListener(this);

        // Same head image lookup as initPage, here for the large poster.
        File f = new File(Environment.getExternalStorageDirectory(), "/uploadTemp/" + merId + ".jpg");
        if (!f.exists()) {
            img_head_p.setImageResource(R.drawable.header);
        } else {
            img_head_p.setImageURI(Uri.fromFile(f));
        }
        img_code_p.setImageBitmap(qrCodeBitmap);

        String storeName = sp.getString("storeName", "");
        String storeIntroduction = sp.getString("storeIntroduction", "");
        if (storeName == null || storeName.equals("")) {
            // Masks the login id by keeping the first 3 and last 4 characters, e.g. "abcdefghijk"
            // becomes "abc****hijk". It is used only when merName is empty or the literal "null"
            // and the login id has at least 11 characters.
            if ((merName == null || merName.equals("") || merName.equals("null")) && loginId.length() >= 11) {
                merName = loginId.substring(0, 3) + "****" + loginId.substring(7, 11);
            }
            // merName is reassigned before this line, so pages built later by initPage also show
            // the masked name.
            tv_merName_p.setText(merName);

        } else {
            tv_merName_p.setText(storeName);
            tv_jieshaop.setText(storeIntroduction == null || "".equals(storeIntroduction) ? "邀您一起创业！" : storeIntroduction);
        }


        share_wechat_layout.setOnClickListener(this);
        share_wxfriend_layout.setOnClickListener(this);
        txt_cancel.setOnClickListener(this);
        // img_bg_p also has the id R.id.img_bg, so tapping the large poster goes back to the
        // pager.
        img_bg_p.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Pager page backgrounds and the large background share R.id.img_bg, so one case handles
        // both.
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().finish();
                break;
            case R.id.tv_save:  //保存分享图片至本地
                // There is no break here: save falls through into the share case and uses the same
                // permission check and capture. Only saveType differs.
                saveType = 0;
            case R.id.tv_share: //分享二维码
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    saveOrShare();
                } else {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        saveOrShare();
                    } else {
                        // Request code 1 is matched in onRequestPermissionsResult, which continues
                        // with saveOrShare once permission is granted.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
                break;
            case R.id.img_bg: //bg
                // On the first enlarge, the first poster's image is loaded into the large view
                // because no page change has set cur yet.
                if (cur == -1 && imgUrls.size() > 0) {
                    cur = 0;
                    Glide.with(getActivity()).load(imgUrls.get(0)).into(img_bg_p);
                }
                // Toggle: if the pager is showing and the large poster is gone, they swap; any
                // other combination returns to the pager.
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
                // Sends the last captured filePath with flag 1. The next case sends the same path
                // from paths with flag 0.
                ShareUtils.senImgdToWXBySdk(filePath, getActivity(), 1);
                break;
            case R.id.share_wxfriend_layout:
                Wxdialog.dismiss();
                // paths is empty when the last PNG write failed, so nothing is sent.
                if (paths.isEmpty()) {
                    break;
                }
                ShareUtils.senImgdToWXBySdk(paths.get(0), getActivity(), 0);
                break;
            case R.id.txt_cancel:
                Wxdialog.dismiss();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is read, because exactly one permission is requested with this
        // code.
        if (requestCode == 1) {
            // On denial, the dialog offers to open this app's settings page when the user confirms
            // (flag 1).
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveOrShare();
            } else {
                new ConfirmDialog(getActivity(), new Callback() {
                    @Override
                    public void callback(int flag) {
                        if (flag == 1) {
                            Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            settingsIntent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            startActivity(settingsIntent);
                        }
                    }
                }).setContent("暂无读写SD卡权限\n是否前往设置？").show();
            }
        }
    }

    /**
     * Shows the large poster off-screen to the user's eye only briefly, waits, then renders it to
     * a PNG on the main thread. The one-second sleep gives Glide time to load the background into
     * img_bg_p and the layout time to switch before the view is captured. If imgUrls is empty,
     * nothing is captured.
     */
    private void saveOrShare() {
        // Resetting saveType here means a save tap with no posters does not turn the next share
        // into a save.
        if (imgUrls.isEmpty()) {
            saveType = 1;
            return;
        }
        toast.show();
        // 截屏
        if (cur == -1 && imgUrls.size() > 0) {
            cur = 0;
            Glide.with(getActivity()).load(imgUrls.get(0)).into(img_bg_p);
        }
        ll_small_img.setVisibility(View.GONE);
        ll_big_img.setVisibility(View.VISIBLE);
        mainActivity.setBarStatue(View.GONE);
        // The worker thread only sleeps; all view work and the file write are posted through
        // handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(1 * 1000);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the fragment has been detached during the wait, the bar is
                            // restored and no capture happens.
                            if (getActivity() == null) {
                                mainActivity.setBarStatue(View.VISIBLE);
                                return;
                            }
                            // The file name is the URL text after the last "/". For merId "88" and
                            // a URL ending "/p/a.png", filePath is <external storage>/88a.png,
                            // with no separator between merId and the name.
                            String img = imgUrls.get(cur).substring(imgUrls.get(cur).lastIndexOf("/") + 1, imgUrls.get(cur).length());
                            filePath = Environment.getExternalStorageDirectory().getPath()
                                    + File.separator + merId
                                    + img;
                            File file = new File(filePath);
                            paths = new ArrayList<String>();
                            // Writes shareUpdate as "0" before capturing, whatever the outcome.
                            sp.edit().putString("shareUpdate", "0").commit();
                            // Captures only the large poster layout, not the whole screen.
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
                                    mainActivity.setBarStatue(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ll_small_img.setVisibility(View.VISIBLE);
                                    ll_big_img.setVisibility(View.GONE);
                                    mainActivity.setBarStatue(View.VISIBLE);
                                } finally {
                                    if (fos != null) {
                                        try {
                                            fos.close();
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    // Whether the write succeeded or threw, the pager is shown
                                    // again and the bar is made visible.
                                    ll_small_img.setVisibility(View.VISIBLE);
                                    ll_big_img.setVisibility(View.GONE);
                                    mainActivity.setBarStatue(View.VISIBLE);
                                }
                            }

                            // Outcome: an empty paths shows a failure toast, saveType 0 shows a
                            // saved toast, and anything else opens the share dialog.
                            if (paths.isEmpty()) {
                                ToastUtils.getToastShowCenter(getActivity(), "分享图片生成失败").show();
                            } else if (saveType == 0) {
                                ToastUtils.getToastShowCenter(getActivity(), "分享图片已保存相册").show();
                            } else {
                                Wxdialog.show();
                            }
                            // 恢复为分享模式，以免下次分享时只保存
                            saveType = 1;
                            // Asks the media scanner to index the file so the gallery can show it;
                            // the broadcast is sent even when the write failed.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(file));
                            getActivity().sendBroadcast(intent);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    ll_small_img.setVisibility(View.VISIBLE);
                    ll_big_img.setVisibility(View.GONE);
                    mainActivity.setBarStatue(View.VISIBLE);
                }

            }
        }.start();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps cur and the large poster in step with the page the user is on.
        cur = position;
        Glide.with(getActivity()).load(imgUrls.get(position)).into(img_bg_p);
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.img_bg) {
            // Uses the same file naming as saveOrShare, but captures the whole screen without the
            // status bar. It opens the dialog even when the capture fails.
            String fileName = imgUrls.get(cur).substring(imgUrls.get(cur).lastIndexOf("/") + 1, imgUrls.get(cur).length());
            filePath = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + merId
                    + fileName;
            File file = new File(filePath);
            paths = new ArrayList<String>();
            bmp = AndroidToolBox.snapShotWithoutStatusBar(getActivity());
            if (bmp != null) {
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    paths.add(filePath);
                } catch (Exception e) {
                }
            }
            Wxdialog.show();
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked in the getFensiList loop so no pages are added after destruction.
        puase = 0;
    }

    /**
     * 获取分享海报列表
     */
    private void getFensiList() {
        // No parameters are added, so the request goes out with an empty parameter set.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppPosters.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    // Errors are ignored: the pager stays empty and saveOrShare returns early.
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expects a top-level JSON array of objects. optString yields an empty
                            // string when postersImage is missing, and that empty URL is still
                            // added.
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Stops building pages once the fragment has been destroyed;
                                    // pages built so far are still announced below.
                                    if (puase == 0) {
                                        break;
                                    }
                                    JSONObject o = jsonArray.getJSONObject(i);
                                    String url = o.optString("postersImage");
                                    //网络获取背景
                                    imgUrls.add(url);
                                    initPage(url);
                                }
                                // Notifies once after the loop, so the pager picks up all new
                                // pages in a single refresh.
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }
}
