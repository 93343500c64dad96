/*
 * Scans a QR code from the live camera preview or from an image picked in the gallery, reports the
 * text through BiFrostScanAPI, then closes. The camera path goes from onCreate to onResume and
 * then to initCamera once a surface exists. initCamera opens the camera driver and creates a
 * CaptureActivityHandler, and onPause quits that handler and closes the driver. The gallery path
 * goes from openAlbum through a storage permission request, a system picker and onActivityResult
 * to decodeImageFromGallery. handleDecodeResult vibrates, reports success or failure and finishes
 * the activity.
 */
package com.cytavel.bifrost.jsbridge.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.cytavel.bifrost.jsbridge.businessApi.BiFrostScanAPI;
import com.cytavel.scancode.camera.CameraManager2;
import com.cytavel.bundlelibrary.business.scancode.decoding.CaptureActivityHandler;
import com.cytavel.bundlelibrary.business.scancode.decoding.InactivityTimer2;
import com.google.zxing.RGBLuminanceSource;
import com.cytavel.scancode.view.ViewfinderView;
import com.cytavel.bundlelibrary.R;
import com.cytavel.bundlelibrary.permission.PermissionListener;
import com.cytavel.bundlelibrary.permission.PermissionRequester;
import com.cytavel.bundlelibrary.util.UriPathUtils;
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback, CaptureActivityHandler.Page {
    /**
     * Ties the picker result in onActivityResult to the request made in openAlbum.
     */
    private static final int REQUEST_CODE_ALBUM = 100;
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * decodeFormats and characterSet are reset to null in each onResume and passed to the handler
     * as they are.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer2 inactivityTimer;
    private boolean vibrate;
    private static final long VIBRATE_DURATION = 200L;
    private static final String TAG = "CaptureActivity";

    public void drawViewfinder() {
        this.viewfinderView.drawViewfinder();

    }

	/**
	 * Example: a 1000 by 800 image with a 100 by 100 target gives halves of 500 and 400. The
	 * factor doubles to 2 (250, 200), to 4 (125, 100) and to 8 (62, 50); at 8 the loop stops, so
	 * the result is 8 and the image decodes at 125 by 100.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		//获取图片原始宽高
		int width = options.outWidth;
		int height = options.outHeight;
		// An image already within both bounds keeps a factor of 1. Halving before the loop keeps
		// each side of the decoded image at or above its target.
		if (height > reqHeight || width > reqWidth) {
			//计算高实际宽高与目标宽高的比率
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			//inSampleSize一定是2的次方
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static Bitmap compressPicture(String pathName) {
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns no
		// bitmap.
		BitmapFactory.decodeFile(pathName, options);

        // The size is estimated at 4 bytes per pixel, and integer division rounds anything under 1
        // MB down to 0M.
        Log.i(TAG, "未压缩之前图片的宽：" + options.outWidth + "--" + "未压缩之前图片的高：" + options.outHeight + "--" +
                "未压缩之前图片大小:" + options.outWidth * options.outHeight * 4 / 1024 / 1024 + "M");

		// 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, 100, 100);
        Log.i(TAG, " inSampleSize:" + options.inSampleSize);
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		// If the file cannot be decoded, this returns null and the getWidth call below throws. The
		// catch in decodeImageFromGallery then shows its failure toast.
		Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);

        Log.i(TAG, " " + "图片的宽：" + bitmap.getWidth() + "--" + "图片的高：" + bitmap.getHeight() + "--" +
                "图片大小:" + bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 / 1024 + "M");
		return bitmap;
    }

    public Handler getHandler() {
        return this.handler;
    }

    public ViewfinderView getViewfinderView() {
        return this.viewfinderView;
    }

    /**
     * The bitmap argument is not used here. The activity finishes whether or not text was found,
     * so any result ends the scan.
     */
    public void handleDecodeResult(Result rawResult, Bitmap barcode) {
        this.inactivityTimer.onActivity();
        this.playBeepSoundAndVibrate();
        String resultString = rawResult.getText();
        // Null or empty text counts as a failed scan.
        if (TextUtils.isEmpty(resultString)) {
			BiFrostScanAPI.handlerScanResult(false, "Scan failed");
			Toast.makeText(CaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
			BiFrostScanAPI.handlerScanResult(true, resultString);

        }
		finish();
    }

    private void decodeImageFromGallery(Uri uri) {
        try {
            // 1.从Uri获取路径以及转换为Bitmap（需处理大图防止OOM）
            String imagePath = UriPathUtils.getPath(this, uri);
            Bitmap originalBitmap = compressPicture(imagePath);
			int width = originalBitmap.getWidth();
			int height = originalBitmap.getHeight();
			// Copies the ARGB pixels row by row into one int array with a stride equal to the
			// width, the layout RGBLuminanceSource reads.
			int[] data = new int[width * height];
			originalBitmap.getPixels(data, 0, width, 0, 0, width, height);
			// 2.构建ZXing的Reader
			RGBLuminanceSource source = new RGBLuminanceSource(width, height, data);
			Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
			hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
			hints.put(DecodeHintType.TRY_HARDER, true); // 提升低质量图解析率
			// Only QR codes are read on this path. A decode failure throws into the catch below,
			// which leaves the activity open so the user can try again.
			Reader reader = new QRCodeReader();
			// 3.从Bitmap解码
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			// 4.处理结果
			handleDecodeResult(result, originalBitmap);
		}catch (Exception e) {
			Log.e(TAG, "decodeImageFromGallery=" + e.getMessage());
			Toast.makeText(this, "解析失败，请选择清晰的二维码图片", Toast.LENGTH_SHORT).show();
		}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored, so the scanner stays on screen.
        if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                decodeImageFromGallery(uri);
            } else {
                Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_capture);
        // Must run before CameraManager2.get() in onResume, initCamera and onPause.
        CameraManager2.init(this.getApplication());
        this.viewfinderView = this.findViewById(R.id.viewfinder_view);
        this.hasSurface = false;
        this.inactivityTimer = new InactivityTimer2(this);

        initAlbumButton();
    }

    private void initAlbumButton() {

       // The album button is visible only when the launching intent passes showAlbum as true. Its
       // listener is attached either way, but a GONE view receives no clicks.
       boolean showAlbum = getIntent().getBooleanExtra("showAlbum", false);

        TextView tv = this.findViewById(R.id.btnAlbum);
        ImageView ivBack = this.findViewById(R.id.ivBack);
        if (tv != null) {
            if(showAlbum){
                tv.setVisibility(View.VISIBLE);
            }else{
                tv.setVisibility(View.GONE);
            }
            tv.setOnClickListener(v -> openAlbum());
        }
        if (ivBack != null) {
            ivBack.setOnClickListener(v -> finish());
        }
    }

    private void openAlbum() {
        // Requests read access to storage, with texts for the explanation and the denial; the
        // result arrives in the listener below.
        PermissionRequester.INSTANCE.requestPermissionsWithRationale(
                this,
                getString(R.string.lk_storage_explain),
                getString(R.string.lk_storage_deny),
                new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        //允许本次小程序使用 相册权限
                        ApiPermissionConfigManagerProxy apiPermissionConfigManagerProxy = RVProxy.get(ApiPermissionConfigManagerProxy.class);
                        apiPermissionConfigManagerProxy.setPermissionState(BiFrostScanAPI.Companion.getTempTinyAppId(),"album",true);
                        Intent intent;
                        if (Build.VERSION.SDK_INT >= 33) {
                            // Photo Picker on Android 13+
                            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                        } else {
                            // Legacy picker for older Android
                            intent = new Intent(Intent.ACTION_PICK);
                            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }

                        intent.setType("image/*");

                        // The picked image is delivered to onActivityResult
                        CaptureActivity.this.startActivityForResult(intent, REQUEST_CODE_ALBUM);
                    }

                    @Override
                    public void onPermissionDenied() {
                        Log.e("CaptureActivity", " Permission denied");
                        // 权限被拒绝的处理
                        Toast.makeText(CaptureActivity.this, getString(R.string.lk_storage_deny), Toast.LENGTH_LONG).show();
                    }
                },
                true,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
        );
    }

    @Override
    protected void onDestroy() {
        // Stops the inactivity timer created in onCreate.
        this.inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Quitting and clearing the handler lets initCamera create a new one after the next
        // resume. The camera driver is closed on every pause.
        if (this.handler != null) {
            this.handler.quit();
            this.handler = null;
        }

        CameraManager2.get().closeDriver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = this.findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the pause, the camera opens now; otherwise the activity waits
        // for surfaceCreated.
        if (this.hasSurface) {
            this.initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        this.decodeFormats = null;
        this.characterSet = null;

        // Turned back on with each resume; playBeepSoundAndVibrate checks it.
        this.vibrate = true;

    }

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If the driver fails to open, the method returns without a handler, so no decoding
			// starts and only a log entry records the failure.
			CameraManager2.get().openDriver(surfaceHolder);
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "initCamera=" + e.getMessage());
			return;
		}

        // An existing handler is kept, so a repeated call does not create a second one.
        if (this.handler == null) {
            this.handler = new CaptureActivityHandler(this, this.decodeFormats, this.characterSet);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops the camera from being opened twice for the same surface.
        if (!this.hasSurface) {
            this.hasSurface = true;
            this.initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Reset so that the next onResume waits for a new surface before it opens the camera.
        this.hasSurface = false;
    }

    private void playBeepSoundAndVibrate() {
		try{
			// Vibrates for VIBRATE_DURATION, 200 ms. Any failure, such as a missing vibrator
			// service, is logged and shows the same toast as a failed gallery decode.
			if (this.vibrate) {
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(VIBRATE_DURATION);
			}
		}
		catch (Exception e){
			Log.e(TAG, "playBeepSoundAndVibrate=" + e.getMessage());
			Toast.makeText(this, "解析失败，请选择清晰的二维码图片", Toast.LENGTH_SHORT).show();
		}
    }
}
