/*
 * Collects photos of an ID card's front and back, and optionally a handheld-card shot, through the
 * camera app, shrinks them, and submits them with bank details to the server. init builds
 * timestamped JPEG paths under DCIM/Camera. When the stored merchant id matches, it also restores
 * earlier front and back photo paths from the authenticationInfo preferences. Tapping a photo tile
 * runs camera with the tile's view id as request code, and onActivityResult recompresses that file
 * in place and shows a thumbnail. The next button calls toAuth, which needs both front and back
 * files, saves their paths and hands off to saveMerchantMsg for the Base64 upload; the button's
 * label then decides whether the next tap resubmits or returns to MainActivity.
 */
package cn.elrefen;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.nfc.Base64;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationActivity2 extends Activity implements View.OnClickListener {
    private Button                                         btnBack             , btnNext;
    private TextView                                       cardpositiveView, cardReverseView, manCardView,photo_template;
    private View                                           cardpositive, cardReverse, manCard;
    private ImageView                                      cardpositiveImage, cardReverseImage, manCardImage;
    /**
     * Target files the camera app writes into; toAuth and saveMerchantMsg read the front and back
     * ones, and init may replace those two with paths saved by an earlier submission.
     */
    private File                                           cardpositiveFile, cardReverseFile, manCardFile;
    /**
     * Holds the bitmap produced by the most recent save call; each capture overwrites it.
     */
    private Bitmap                                         miniBitmap           = null;
    private String                                         isFirstTrans;
    /**
     * Stores the merchant id and file paths of the last submitted photos so init can restore them
     * on a later visit.
     */
    private android.content.SharedPreferences              authenticationInfo   = null;
    private ProgressDialog                                 dialog;
    /**
     * App-wide preferences that supply the current merchant id compared and uploaded below.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication2_layout);
        // Created before init so saveMerchantMsg can show it; the same dialog is reused for every
        // submission.
        dialog = new ProgressDialog(this);
        init();
    }

    private void init() {
        authenticationInfo = getSharedPreferences("authenticationInfo", MODE_PRIVATE);
        sp = getSharedPreferences("akypos", MODE_PRIVATE);
        btnBack = (Button) findViewById(R.id.auth_btn_back);
        btnNext = (Button) findViewById(R.id.button1);
        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        photo_template = (TextView) findViewById(R.id.photo_template);
        photo_template.setOnClickListener(this);

        cardpositive = findViewById(R.id.auth_cardpositive);
        cardReverse = findViewById(R.id.auth_cardReverse);
        manCard = findViewById(R.id.auth_manCard);

        cardpositive.setOnClickListener(this);
        cardReverse.setOnClickListener(this);
        manCard.setOnClickListener(this);

        String merId = sp.getString("merId", "");
        sp.getString("merName", "");
        sp.getString("certId", "");
        sp.getString("loginId", "");
        sp.getString("sessionId", "");

        // All three photo files live in this directory; it is created if absent so the camera app
        // has somewhere to write.
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
        // Date plus time ties the file names to the moment this screen starts, so a new visit gets
        // new paths unless the saved ones below are restored.
        String date = CommUtil.getDate() + CommUtil.getTime();
        File file = new File(fileName);
        if (!file.exists()) {
            file.mkdirs();
        }

        // 法人身份证正面
        cardpositiveFile = new File(fileName + date + "_cardpositive" + ".jpg");
        cardpositiveView = (TextView) findViewById(R.id.auth_cardpositiveView);
        cardpositiveImage = (ImageView) findViewById(R.id.auth_cardpositiveImage);

        // 法人身份证反面
        cardReverseFile = new File(fileName + date + "_cardReverse" + ".jpg");
        cardReverseView = (TextView) findViewById(R.id.auth_cardReverseView);
        cardReverseImage = (ImageView) findViewById(R.id.auth_cardReverseImage);

        // 手持身份证
        manCardFile = new File(fileName + date + "_manCard" + ".jpg");
        manCardView = (TextView) findViewById(R.id.auth_manCardView);
        manCardImage = (ImageView) findViewById(R.id.auth_manCardImage);
        String authMerId = authenticationInfo.getString("authMerId", "");
        String cardpositive = authenticationInfo.getString("cardpositive", "");
        String cardReverse = authenticationInfo.getString("cardReverse", "");
        authenticationInfo.getString("manCard", "");
        // Saved photos are reused only when both merchant ids are non-empty and equal, so one
        // merchant never sees another's photos; the handheld photo is not restored. Each restored
        // path replaces the fresh timestamped file, so toAuth finds it already on disk.
        if (!TextUtils.isEmpty(merId) && !TextUtils.isEmpty(authMerId)
                && merId.equals(authMerId)) {
            if (!TextUtils.isEmpty(cardpositive)) {
                cardpositiveFile = new File(cardpositive);
                // Decoded downsampled toward 240x240 so the thumbnail stays small in memory.
                cardpositiveImage.setImageBitmap(AuthenticationActivity2.decodeSampledBitmapFromResource(cardpositive, 240, 240));

                cardpositiveImage.setVisibility(View.VISIBLE);
                cardpositiveView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(cardReverse)) {
                cardReverseFile = new File(cardReverse);

                cardReverseImage.setImageBitmap(AuthenticationActivity2.decodeSampledBitmapFromResource(cardReverse, 240, 240));

                cardReverseImage.setVisibility(View.VISIBLE);
                cardReverseView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        try {
            // The bank-card ids share the camera path, but camera only builds an output URI for
            // the three ID-card tiles.
            switch (v.getId()) {
                case R.id.auth_bankpositive:
                case R.id.auth_cardpositive:
                case R.id.auth_bankReverse:
                case R.id.auth_cardReverse:
                case R.id.auth_manBank:
                case R.id.auth_manCard:
                    camera(v.getId());
                    break;
                case R.id.auth_btn_back:
                    finish();
                    break;
                case R.id.button1:
                    String string = btnNext.getText().toString().trim();
                    // This label, set only after a successful upload, is the sole completion
                    // marker: with it the button leaves for MainActivity, otherwise it submits
                    // again.
                    if ("请等待审核，点击返回首页".equals(string)) {
                        startActivity(new Intent(AuthenticationActivity2.this, MainActivity.class));
                        AuthenticationActivity2.this.finish();
                    } else {
                        toAuth();
                    }
                    break;
            }
        } catch (Exception e) {
            // Catches the IOException that camera declares and anything thrown by the handlers,
            // printing it instead of crashing.
            e.printStackTrace();
        }

    }

    private void toAuth() {
        // Bank details come from the Intent that opened this screen; a missing extra is null and
        // is forwarded as is.
        Intent intent = getIntent();

        String cardNo = intent.getStringExtra("cardNo");//卡号
        String cardName = intent.getStringExtra("cardName");
        String certNo = intent.getStringExtra("certNo");//身份证号
        String bankCode = intent.getStringExtra("bankCode");
        String bankName = intent.getStringExtra("bankName");
        String liqCardId = "liqCardId";

        // A file that exists means a capture completed (or was restored); the handheld photo is
        // not required.
        if (cardpositiveFile == null || !cardpositiveFile.exists()) {
            Toast.makeText(AuthenticationActivity2.this, "请拍摄身份证和银行卡正面！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (cardReverseFile == null || !cardReverseFile.exists()) {
            Toast.makeText(AuthenticationActivity2.this, "请拍摄身份证和银行卡反面！", Toast.LENGTH_SHORT).show();
            return;
        }

        String merId = sp.getString("merId", "");

        // Paths are committed synchronously before the upload starts, so they survive a failed
        // request and init can restore them next time.
        SharedPreferences.Editor authEditor = authenticationInfo.edit();
        authEditor.putString("authMerId", merId);
        authEditor.putString("cardpositive", cardpositiveFile.getAbsolutePath());
        authEditor.putString("cardReverse", cardReverseFile.getAbsolutePath());
        authEditor.commit();
        saveMerchantMsg(merId, cardNo, cardName, certNo, bankName,  bankCode,liqCardId);
    }


    private void camera(int id) throws IOException {
        // Storage is checked before camera; if either permission is missing it is requested with
        // code 0 and the method returns, so the user must tap the tile again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
            for (int i = 0; i < 1; i++) {
                if (this.checkSelfPermission(mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
                    return;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[] { Manifest.permission.CAMERA };
            for (int i = 0; i < 1; i++) {
                if (this.checkSelfPermission(mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 0);
                    return;
                }
            }
        }
        // EXTRA_OUTPUT makes the camera app write the full photo into the tile's file instead of
        // returning a small thumbnail in the result Intent.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri outtatUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (id == R.id.auth_cardpositive) {
                outtatUri = FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", cardpositiveFile);
            } else if (id == R.id.auth_cardReverse) {
                outtatUri = FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", cardReverseFile);
            } else if (id == R.id.auth_manCard) {
                outtatUri = FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", manCardFile);
            }
        } else {
            if (id == R.id.auth_cardpositive) {
                outtatUri = Uri.fromFile(cardpositiveFile);
            } else if (id == R.id.auth_cardReverse) {
                outtatUri = Uri.fromFile(cardReverseFile);
            } else if (id == R.id.auth_manCard) {
                outtatUri = Uri.fromFile(manCardFile);
            }
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outtatUri);
        // The tile's view id is the request code that onActivityResult matches to pick the right
        // file.
        startActivityForResult(cameraIntent, id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than cancel is treated as a capture; the image is read back from the
        // file, not from the returned Intent.
        if (resultCode == RESULT_CANCELED)
            return;
        if (requestCode == R.id.auth_cardpositive) {
            // Overwrites the full-size photo in place with a smaller quality-40 JPEG before the
            // thumbnail is decoded from it.
            save(cardpositiveFile.getAbsolutePath(), cardpositiveFile);
            System.out.println(cardpositiveFile.getAbsolutePath() + "---------------------");

            cardpositiveImage.setImageBitmap(AuthenticationActivity2.decodeSampledBitmapFromResource(cardpositiveFile.getAbsolutePath(), 240, 240));

            cardpositiveImage.setVisibility(View.VISIBLE);
            cardpositiveView.setVisibility(View.GONE);
        } else if (requestCode == R.id.auth_cardReverse) {
            save(cardReverseFile.getAbsolutePath(), cardReverseFile);
            System.out.println(cardReverseFile.getAbsolutePath() + "---------------------");
            cardReverseImage.setImageBitmap(AuthenticationActivity2.decodeSampledBitmapFromResource(cardReverseFile.getAbsolutePath(), 240, 240));
            cardReverseImage.setVisibility(View.VISIBLE);
            cardReverseView.setVisibility(View.GONE);
        } else if (requestCode == R.id.auth_manCard) {
            save(manCardFile.getAbsolutePath(), manCardFile);
            System.out.println(manCardFile.getAbsolutePath() + "---------------------");
            manCardImage.setImageBitmap(AuthenticationActivity2.decodeSampledBitmapFromResource(manCardFile.getAbsolutePath(), 240, 240));
            manCardImage.setVisibility(View.VISIBLE);
            manCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Two-pass decode: the first pass with inJustDecodeBounds only fills outWidth and outHeight,
     * which feed calculateInSampleSize; the second decodes the pixels at that reduction.
     */
    public static Bitmap decodeSampledBitmapFromResource(String pathName, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Returns 1 when the image already fits both sizes, else the smaller of the rounded height and
     * width ratios, keeping both sides near or above the request. Example: 3000 wide by 4000 high
     * against 240x240 gives round(16.67)=17 and round(12.5)=13, so 13.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Same two-pass decode with a fixed 480x800 target; a 3000x4000 photo gives round(5.0)=5 for
     * height and round(6.25)=6 for width, so a sample size of 5.
     */
    public static Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = AuthenticationActivity2.calculateInSampleSize(options, 480, 800);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Decodes the photo reduced, then rewrites the same file with it at JPEG quality 40. A null
     * path does nothing, and any exception from decoding or writing is caught with no further
     * action.
     */
    private void save(String filePath, File file) {
        if (filePath != null) {
            try {
                miniBitmap = getSmallBitmap(filePath);// 压缩图片
                FileOutputStream fosTemp = new FileOutputStream(file);
                try {
                    // 把位图以质量40压缩后写入输出流fosTemp中
                    miniBitmap.compress(Bitmap.CompressFormat.JPEG, 40, fosTemp);
                } finally {
                    // Closed in finally so the stream is released even when compress throws.
                    fosTemp.close();
                }
            } catch (Exception e) {}
        }

    }
    /**
     * 上传相关信息给服务器
     */

    private void saveMerchantMsg(String merId, String cardNo, String cardName, String certNo, String bankName,  String bankCode,String liqCardId) {
        // The button is disabled while the request is in flight so a second tap cannot start
        // another upload; each exit path below enables it again.
        dialog.setMessage("资料上传需花费几分钟时间，请稍后...");
        dialog.show();
        btnNext.setEnabled(false);
        btnNext.setText("提交中...");
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();

        param.put("authMerId", merId);
        param.put("cardNo", cardNo);
        param.put("cardName", cardName);
        param.put("certNo", certNo);
        param.put("bankCode", bankCode);
        param.put("bankName", bankName);
        // 保存身份证正面
        String cardpositive = Bitmap2StrByBase64(cardpositiveFile);
        // 保存身份证反面
        String cardReverse = Bitmap2StrByBase64(cardReverseFile);
        // If either image cannot be read, no request is sent and the button returns with the retry
        // label.
        if (cardpositive == null || cardReverse == null) {
            dialog.dismiss();
            btnNext.setEnabled(true);
            btnNext.setText("资料提交失败，重试");
            return;
        }
        param.put("cardpositive", cardpositive);
        param.put("cardReverse", cardReverse);

        // Posted asynchronously; the callbacks below update the dialog and the button.
        String url = ServerAddress.getDzswServerAddress() + "addAppLoanAudit.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dialog.hide();
                ToastUtils.getToastShowCenter(AuthenticationActivity2.this, "网络请求失败").show();
                // Enabled with a retry label, so the next tap runs toAuth again.
                btnNext.setEnabled(true);
                btnNext.setText("网络请求失败，重试！");
            }

            @Override
            public void onResponse(final String response) {
                dialog.dismiss();
                btnNext.setEnabled(true);
                try {
                    JSONObject obj = new JSONObject(response);
                    final String code = obj.optString("code");
                    final String message = obj.optString("message");
                    // Code "000" marks success; its label makes the next button tap go home
                    // instead of resubmitting.
                    if ("000".equals(code)) {
                        btnNext.setText("请等待审核，点击返回首页");
                    } else {
                        btnNext.setText("资料提交失败，重试");
                    }
                    // The server's message is shown either way; confirming after success opens
                    // MainActivity and closes this screen, otherwise the dialog just closes.
                    CustomDialog.Builder builder = new CustomDialog.Builder(AuthenticationActivity2.this);
                    builder.setMessage(message);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if ("000".equals(code)) {
                                Intent intent = new Intent(AuthenticationActivity2.this, MainActivity.class);
                                startActivity(intent);
                                AuthenticationActivity2.this.finish();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.create().show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    btnNext.setText("资料提交失败，重试");
                }
            }
        }, param.getParams());

    }

    /**
     * 将上送的图片转化成Base64位编码的字符串
     */
    public String Bitmap2StrByBase64(File imgPath) {
        // Loads the full-size bitmap from the file; a read failure returns null, which
        // saveMerchantMsg treats as a failed submission.
        Bitmap bit;
        Uri uri = Uri.fromFile(imgPath);
        try {
            bit = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 100;
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到bos中
        byte[] bytes = bos.toByteArray();
        // Recompresses in steps of 10 quality points while the JPEG exceeds 1024 KB; integer
        // division lets up to 1 MB plus 1023 bytes pass. If quality 0 is still too large, quality
        // becomes -10 and the loop stops, keeping the bytes from the quality-0 pass.
        while (bytes.length / 1024 > 1024) {
            bos.reset();
            quality -= 10;
            if (quality < 0) {
                break;
            }
            bit.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bytes = bos.toByteArray();
        }
        // Encoded with flag 0 of the project's Base64 class and sent as a form parameter.
        return Base64.encodeToString(bytes, 0);
    }
}
