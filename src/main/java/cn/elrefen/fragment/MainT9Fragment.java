/*
 * Shows the logged-in user's share QR code and login number, and saves the visible screen as an
 * image file to share or keep. initData builds the share URL from preferences and encodes it,
 * initView inflates the page and the share dialog, and setting wires the clicks; that order
 * matters because setting uses the bitmap and views the first two create. Tapping share or save on
 * Android 6+ first checks the storage permission, asks for it if missing and resumes in
 * onRequestPermissionsResult. Otherwise the capture runs at once: a worker thread waits a second,
 * then posts work that snapshots the screen, writes the file and fills filePath and paths, which
 * the dialog's share buttons read.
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
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.SecondMainActivity;
import cn.elrefen.R;
import cn.elrefen.push.ExampleUtil;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.EncodingHandler;
import cn.elrefen.util.PermissionUtils6;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ShareUtils;
import cn.elrefen.util.StringUtil;

import com.google.zxing.WriterException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class MainT9Fragment extends Fragment implements View.OnClickListener {
    private View t9Layout;
    private Bitmap bmp;
    private LinearLayout ll_share_num;
    private TextView tv_share;
    private TextView tv_save;
    private String loginId;
    private ImageView img_code_p;

    private PermissionUtils6 permissionUtils6;
    private String merId;
    /**
     * Bound to the looper of the thread that creates the fragment; the capture threads post to it,
     * so the snapshot, the file write and the toasts run on that thread rather than the worker.
     */
    private Handler handler = new Handler();
    /**
     * Set only by the capture runnables; the dialog buttons read it, so it is null until a capture
     * has run.
     */
    private String filePath;
    /**
     * Replaced by a new list on every capture and holding filePath only after a successful write,
     * so an empty list means the latest capture failed.
     */
    private ArrayList<String> paths;
    private RelativeLayout share_wechat_layout;
    private RelativeLayout share_wxfriend_layout;
    private TextView txt_cancel;
    private Dialog Wxdialog;
    private View view;
    private SharedPreferences sp;
    private SecondMainActivity mainActivity;
    private Toast toast;
    /**
     * 1 makes a finished capture open the share dialog; 2 makes it only confirm the save. It is
     * set just before each capture starts.
     */
    int flag = 1;
    private String shareUrl;
    private Bitmap qrCodeBitmap;
    private int puase = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        t9Layout = inflater.inflate(R.layout.main_t9_layout, container, false);
        initData();
        initView();
        setting();
        return t9Layout;
    }

    /**
     * 隐藏状态栏
     */

    private void hideStatusBar() {

        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();

        // OR-ing in FLAG_FULLSCREEN hides the status bar and leaves the other window flags as they
        // were; showStatusBar clears only the same bit.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

        getActivity().getWindow().setAttributes(attrs);

    }

    /**
     * 显示状态栏
     */

    private void showStatusBar() {

        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();

        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;

        getActivity().getWindow().setAttributes(attrs);

    }


    private void initData() {
        permissionUtils6 = new PermissionUtils6();
        mainActivity = (SecondMainActivity) getActivity();
        sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        // The login number becomes the mobile query parameter, so an empty loginId produces a URL
        // whose mobile value is empty.
        shareUrl = Constants.shareHost + ServerAddress.DZSWPREFX + "zcym.jhtml"+"?mobile="+loginId;
        try {
            // 350 is the size argument handed to the encoder; if encoding throws, qrCodeBitmap
            // stays null and setting shows no image.
            qrCodeBitmap = EncodingHandler.createQRCode(shareUrl, 350);
        } catch (WriterException e2) {
            e2.printStackTrace();
        }
    }

    private void initView() {
        ll_share_num = (LinearLayout) t9Layout.findViewById(R.id.ll_share_num);
        tv_share = (TextView) t9Layout.findViewById(R.id.tv_share);
        tv_save = (TextView) t9Layout.findViewById(R.id.tv_save);
        img_code_p = (ImageView) t9Layout.findViewById(R.id.img_code);

        // The share sheet is built once and reused for every share; its content view supplies the
        // three buttons that setting wires to onClick.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.share, null);
        Wxdialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        Wxdialog.setContentView(view);
        share_wechat_layout = (RelativeLayout) view.findViewById(R.id.share_wechat_layout);
        share_wxfriend_layout = (RelativeLayout) view.findViewById(R.id.share_wxfriend_layout);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
    }

    private void setting() {
        tv_share.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        share_wechat_layout.setOnClickListener(this);
        share_wxfriend_layout.setOnClickListener(this);
        txt_cancel.setOnClickListener(this);

        // Without a login number neither the QR code nor the digit boxes are filled in.
        if (!ExampleUtil.isEmpty(loginId)) {
            img_code_p.setImageBitmap(qrCodeBitmap);
            initRound();
        }
    }


    //把登录号逐个字符显示在ll_share_num中
    private void initRound() {
        // split("") gives one element per character, and depending on the runtime also a leading
        // empty string, which the emptiness check below skips.
        String[] charArry = loginId.split("");
        for (int i = 0; i < charArry.length; i++) {
            if (!StringUtil.isNullOrEmpty(charArry[i].toString())) {
                TextView virifycodetext = new TextView(getActivity());
                virifycodetext.setText(charArry[i].toString());
                virifycodetext.setTextSize(15);
                virifycodetext.setTextColor(getActivity().getResources().getColor(R.color.white));
                virifycodetext.setBackgroundResource(R.drawable.btn_bg_blue);
                virifycodetext.setPadding(5, 5, 5, 5);
                virifycodetext.setGravity(Gravity.CENTER);
                // Each box is fixed at 65x65 pixels with 2-pixel margins on both sides, so an
                // 11-character number takes 11*69 = 759 pixels across.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(65, 65);
                layoutParams.setMargins(2, 0, 2, 0);
                virifycodetext.setLayoutParams(layoutParams);
                ll_share_num.addView(virifycodetext);
            }

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_wechat_layout:
                Wxdialog.dismiss();
                // Shares the last captured file by its path; the final argument selects the
                // target, 1 here and 0 for the other button.
                ShareUtils.senImgdToWXBySdk(filePath, getActivity(), 1);
                break;
            case R.id.share_wxfriend_layout:
                Wxdialog.dismiss();
                // An empty list means the last capture wrote nothing, so nothing is sent and the
                // dialog just closes.
                if (paths.isEmpty()) {
                    break;
                }
                ShareUtils.senImgdToWXBySdk(paths.get(0), getActivity(), 0);
                break;
            case R.id.txt_cancel:
                Wxdialog.dismiss();
                break;
            // Save and share take one path; the view id later decides flag and the permission
            // request code.
            case R.id.tv_save:
            case R.id.tv_share:
                // Runtime permissions exist only from Android 6.0 (API 23); on older versions the
                // manifest grant is enough and the check is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] PERMISSIONS_STORAGE = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    };
                    for (String str : PERMISSIONS_STORAGE) {
                        if (getActivity().checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                            // Request code 1 marks share and 2 marks save, so
                            // onRequestPermissionsResult can resume the right action once the user
                            // answers.
                            if (view.getId() == R.id.tv_share)
                                this
                                        .requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            else
                                this
                                        .requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            // No capture now; it resumes only if the permission is granted in
                            // onRequestPermissionsResult.
                            return;
                        }
                    }
                }

                if (view.getId() == R.id.tv_share) {
                    flag = 1;
                    toast = Toast.makeText(getActivity(), "正在生成分享图片，请稍后...", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    flag = 2;
                    toast = Toast.makeText(getActivity(), "正在保存到相册，请稍后...", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                // The bar state is set to 8 before the capture, and every exit below, including
                // failure, detachment and interruption, sets it back to 0.
                mainActivity.setBarStatue(8);

                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // The one-second wait runs off the main thread and the snapshot is
                            // posted back, so it is taken after the screen has had that second to
                            // redraw with the bar state set above.
                            Thread.sleep(1000);

                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // The fragment may have been detached during the wait; then
                                    // only the bar state is restored and nothing is written.
                                    if (getActivity() == null) {
                                        mainActivity.setBarStatue(0);
                                        return;
                                    }
                                    // The file sits in the external storage root and is named from
                                    // merId, so each capture overwrites the previous one for the
                                    // same merchant.
                                    filePath = Environment.getExternalStorageDirectory().getPath()+File.separator+merId+"share.jpg";
                                    File file = new File(filePath);
                                    // A fresh list each time, so an earlier success cannot hide a
                                    // failure of this capture.
                                    paths = new ArrayList<String>();
                                    sp.edit().putString("shareUpdate", "0").commit();
                                    bmp = AndroidToolBox.snapShotWithoutStatusBar(getActivity());

                                    // Without a bitmap nothing is written and paths stays empty.
                                    // If paths is empty afterwards, a failure toast is shown instead.
                                    if (bmp != null) {
                                        FileOutputStream fos = null;
                                        try {
                                            fos = new FileOutputStream(file);
                                            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                            fos.flush();
                                            fos.close();
                                            // Reached only when opening, compressing, flushing and
                                            // closing all succeed; any exception skips it and the
                                            // empty check below reports the failure.
                                            paths.add(filePath);

                                            mainActivity.setBarStatue(0);

                                        } catch (Exception e) {

                                            mainActivity.setBarStatue(0);

                                        } finally {
                                            mainActivity.setBarStatue(0);
                                            if (fos != null) {
                                                try {
                                                    fos.close();
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }

                                    }
                                    if (paths.isEmpty()) {
                                        mainActivity.setBarStatue(0);
                                        toast = Toast.makeText(getActivity(), "分享图片保存失败", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        return;
                                    }
                                    // flag was set when this capture began; a share opens the
                                    // dialog, whose buttons then read filePath and paths.
                                    if (flag == 1) {
                                        Wxdialog.show();

                                    } else {
                                        toast = Toast.makeText(getActivity(), "分享图片保存成功", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                    // Asks the media scanner to index the new file so gallery apps
                                    // can list it; reached only after a successful write.
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri uri = Uri.fromFile(file);
                                    intent.setData(uri);
                                    getActivity().sendBroadcast(intent);
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            mainActivity.setBarStatue(0);
                        }
                    }

                }.start();
                break;

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        puase = 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Handles only the two request codes sent from onClick; the body repeats onClick's capture
        // flow, with requestCode choosing flag the way the view id did there.
        if (requestCode == 1 || requestCode == 2) {
            // An empty grantResults (the prompt was cancelled) or a denial does nothing, so the
            // user has to tap again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 1) {
                    flag = 1;
                    toast = Toast.makeText(getActivity(), "正在生成分享图片，请稍后...", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    flag = 2;
                    toast = Toast.makeText(getActivity(), "正在保存到相册，请稍后...", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                // Same contract as in onClick: 8 before the capture, and 0 on every exit below.
                mainActivity.setBarStatue(8);

                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // The same one-second wait off the main thread, followed by the
                            // snapshot posted to the handler's thread.
                            Thread.sleep(1000);

                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // The fragment may have been detached while waiting; restore
                                    // the bar and stop.
                                    if (getActivity() == null) {
                                        mainActivity.setBarStatue(0);
                                        return;
                                    }
                                    filePath = Environment.getExternalStorageDirectory().getPath()+File.separator+merId+"share.jpg";
                                    File file = new File(filePath);
                                    // A new list per capture, so only this attempt's outcome
                                    // decides success or failure.
                                    paths = new ArrayList<String>();
                                    sp.edit().putString("shareUpdate", "0").commit();
                                    // With no bitmap nothing is written and paths stays empty,
                                    // which leads to the failure toast below.
                                    bmp = AndroidToolBox.snapShotWithoutStatusBar(getActivity());

                                    if (bmp != null) {
                                        FileOutputStream fos = null;
                                        try {
                                            fos = new FileOutputStream(file);
                                            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                            fos.flush();
                                            fos.close();
                                            // Added only when the whole write succeeds; an
                                            // exception skips it, so the empty check reports
                                            // failure.
                                            paths.add(filePath);

                                            mainActivity.setBarStatue(0);

                                        } catch (Exception e) {

                                            mainActivity.setBarStatue(0);

                                        } finally {
                                            mainActivity.setBarStatue(0);
                                            if (fos != null) {
                                                try {
                                                    fos.close();
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }

                                    }
                                    if (paths.isEmpty()) {
                                        mainActivity.setBarStatue(0);
                                        toast = Toast.makeText(getActivity(), "分享图片保存失败", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        return;
                                    }
                                    // flag 1 opens the share sheet, which uses filePath and paths;
                                    // flag 2 only confirms the save.
                                    if (flag == 1) {
                                        Wxdialog.show();

                                    } else {
                                        toast = Toast.makeText(getActivity(), "分享图片保存成功", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                    // Asks the media scanner to index the saved file; reached only
                                    // after a successful write.
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri uri = Uri.fromFile(file);
                                    intent.setData(uri);
                                    getActivity().sendBroadcast(intent);
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            mainActivity.setBarStatue(0);
                        }
                    }

                }.start();
            }
        }
    }

}
