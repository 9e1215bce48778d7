/*
 * Picks a picture through the system gallery or camera intent and then crops the centre on its
 * own, with no crop screen, writing a JPEG to outPutUri's file. The library lets the user choose
 * the area, either in its own crop screen or in a crop app. The camera picture here is first
 * inserted into the shared MediaStore images, and it is deleted only when the capture is cancelled
 * or fails.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the photo library's TakePhotoImpl: picks through the system gallery or camera
 * intent, crops the centre to the options' ratio and size, writes a JPEG to the output Uri's file
 * and hands that path to takeSuccess (takeCancel when the user backs out).
 */
public class TakePhotoImpl implements TakePhoto {
    private static final int PICK = 0x3101, CAPTURE = 0x3102;
    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private Uri outPutUri, cameraUri;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this(TContextWrap.of(activity), listener);
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this(TContextWrap.of(fragment), listener);
    }

    private TakePhotoImpl(TContextWrap contextWrap, TakeResultListener listener) {
        this.contextWrap = contextWrap;
        this.listener = listener;
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        cropOptions = options;
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        cropOptions = options;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            cameraUri = contextWrap.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            cameraUri = null;
        }
        if (cameraUri == null) {
            listener.takeFail(null, "无法保存照片");
            return;
        }
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), CAPTURE);
    }

    private void start(Intent intent, int requestCode) {
        try {
            contextWrap.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            listener.takeFail(null, "没有可用的应用");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK && requestCode != CAPTURE) {
            return;
        }
        Uri source = requestCode == CAPTURE ? cameraUri : data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || source == null) {
            if (requestCode == CAPTURE && cameraUri != null) {
                contextWrap.getActivity().getContentResolver().delete(cameraUri, null, null);
            }
            listener.takeCancel();
            return;
        }
        try {
            listener.takeSuccess(new TResult(new TImage(crop(source))));
        } catch (IOException e) {
            listener.takeFail(null, "图片处理失败");
        }
    }

    /** Writes the source picture, cropped and scaled as cropOptions say, to outPutUri's file. */
    private String crop(Uri source) throws IOException {
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inJustDecodeBounds = true;
        read(source, decode);
        decode.inJustDecodeBounds = false;
        decode.inSampleSize = 1;
        while (Math.max(decode.outWidth, decode.outHeight) / decode.inSampleSize > 2048) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = read(source, decode);
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        int outX = cropOptions == null ? 0 : cropOptions.getOutputX(), outY = cropOptions == null ? 0 : cropOptions.getOutputY();
        int ax = outX > 0 ? outX : cropOptions == null ? 0 : cropOptions.getAspectX();
        int ay = outY > 0 ? outY : cropOptions == null ? 0 : cropOptions.getAspectY();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // The crop box is the largest centred box with the ratio from the output size, or else
        // from the aspect values. For example, a 3000x2000 picture at 1:1 gives cw = min(3000,
        // 2000) = 2000 and ch = 2000, so the box starts at x 500, y 0.
        if (ax > 0 && ay > 0) {
            int cw = Math.min(w, h * ax / ay), ch = Math.min(h, w * ay / ax);
            bitmap = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, Math.max(cw, 1), Math.max(ch, 1));
        }
        if (outX > 0 && outY > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, outX, outY, true);
        }
        String path = outPutUri.getPath();
        OutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return path;
    }

    private Bitmap read(Uri source, BitmapFactory.Options options) throws IOException {
        InputStream in = contextWrap.getActivity().getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("no input");
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
