/*
 * Shows the camera preview on a SurfaceView and decodes its frames one at a time until a code is
 * found. The camera opens only once the surface exists and the permission is held; surfaceCreated,
 * onResume and the permission result each try, and whichever comes last succeeds. Each frame goes
 * to a background HandlerThread for decoding, and the answer comes back on the UI thread, which
 * either returns the text and finishes or asks for the next frame. onPause and surfaceDestroyed
 * release the camera, and onDestroy stops the decode thread.
 */
package com.cysaro.scanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import cn.elrefen.R;

/**
 * 扫一扫: shows the camera and decodes its frames with zxing (QR codes and the bar codes of
 * payment codes). The first code found is answered to the starter as the "result" extra; leaving
 * without one answers no data.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Request code for the camera permission; the result handler checks the permission again
	 * rather than reading the grant array.
	 */
	private static final int REQUEST_CAMERA = 1;
	private SurfaceHolder holder;
	private boolean surfaceReady;
	private Camera camera;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Shared across frames but used only on the decode thread.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		holder = ((SurfaceView) findViewById(R.id.sv_preview)).getHolder();
		holder.addCallback(this);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limits decoding to QR and Code 128, so fewer readers are tried on each frame.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128));
		reader.setHints(hints);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		// Before Android M the permission is granted at install, so no request is made; otherwise
		// the camera opens from the result handler.
		if (!hasCameraPermission()) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
		}
	}

	private boolean hasCameraPermission() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (hasCameraPermission()) {
			openCamera();
		} else {
			Toast.makeText(this, "没有相机权限，无法扫码", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void openCamera() {
		// Returns unless the camera is closed, the surface exists and the permission is held, so
		// calls from several callbacks open it only once.
		if (camera != null || !surfaceReady || !hasCameraPermission()) {
			return;
		}
		try {
			camera = Camera.open();
			// Turns only the on-screen preview to portrait; frames still arrive landscape, and
			// decode turns them upright.
			camera.setDisplayOrientation(90);
			Camera.Parameters params = camera.getParameters();
			// Continuous focus is set only where the camera supports it; otherwise its default
			// focus mode stays.
			if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(params);
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Asks for exactly one frame; the frame's handler asks for the next only after a
			// failed decode.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// Any failure releases whatever was opened, shows a toast and leaves the screen.
			closeCamera();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Clears the callback before stopping so no frame is delivered for a camera being
			// released.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** One frame at a time: the next is asked for only when this one held no code. */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		// The preview size is read here, before the handoff, so the decode thread never touches
		// the camera.
		final Camera.Size size = cam.getParameters().getPreviewSize();
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, size.width, size.height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (text != null) {
							setResult(RESULT_OK, new Intent().putExtra("result", text));
							finish();
						} else if (camera != null) {
							camera.setOneShotPreviewCallback(CaptureActivity.this);
						}
					}
				});
			}
		});
	}

	/**
	 * Decodes the brightness plane of a landscape NV21 frame turned upright, as the screen shows
	 * it, so a bar code held level across the screen reads along its bars.
	 */
	private String decode(byte[] data, int width, int height) {
		// Reads only the first width*height bytes, the NV21 brightness plane. Turns the frame a
		// quarter turn clockwise: with width 4 and height 2, the byte at x 0, y 0 goes to index
		// 0*2+2-1-0 = 1, row 0, column 1 of an image 2 wide and 4 tall.
		byte[] upright = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				upright[x * height + height - 1 - y] = data[y * width + x];
			}
		}
		try {
			// The source swaps the sizes, height wide and width tall, covers the whole picture and
			// is not mirrored.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(upright, height, width, 0, 0, height, width, false))));
			return result.getText();
		} catch (Exception e) {
			// Any decode exception, such as no code in the frame, becomes null, and the next frame
			// is tried.
			return null;
		} finally {
			// Clears the reader's state between frames.
			reader.reset();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		// Releases the camera while the screen is left; onResume opens it again if the surface
		// still exists.
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Ends the decode thread's looper once the screen is destroyed.
		decodeThread.quit();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		surfaceReady = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Without the surface there is nothing to preview on, so the camera is closed too.
		surfaceReady = false;
		closeCamera();
	}
}
