/*
 * Full-screen camera screen that photographs one side of an identity card, crops the shot to an
 * on-screen frame and returns the saved JPEG path to the caller. A caller starts it for a result
 * with start(), passing TYPE_FRONT or TYPE_BACK, and reads the path back with getImagePath().
 * Setup sizes the frame and loads the overlay for that side. A capture takes one preview frame,
 * decodes and crops it on a pool thread, then swaps in the result view on the UI thread. The crop
 * waits in cropBitmap until confirm writes it or retake restarts the preview, and a dismissed tip
 * stays hidden per side until the day ends.
 */
package com.cytavel.userbundle.business.certificatephone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FileUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtCustomEvent;
import com.cytavel.imageloader.ImageLoader2;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.utils.DirectoryUtils;
import com.cytavel.publicbundle.utils.ScreenUtils;
import com.cytavel.thread.pool.SingletonThreadPool;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.certificatephone.camera.CameraHolder;
import com.cytavel.userbundle.business.certificatephone.contract.CameraTipListener;
import com.cytavel.userbundle.business.certificatephone.image.BitmapSampler;
import com.cytavel.userbundle.business.certificatephone.util.PhotoPathConfig;
import com.cytavel.userbundle.business.certificatephone.view.BackCameraPreview;
import com.cytavel.userbundle.business.certificatephone.view.UserCameraTipDialog;
import com.cytavel.userbundle.business.certificatephone.view.UserCameraTipView;
import com.cytavel.userbundle.utils.UserLoginUtils;

import java.io.File;
import java.util.Calendar;

public class UserBackCameraActivity extends BaseBackActivity implements View.OnClickListener, CameraTipListener {
    public static final int TYPE_FRONT = 1;
    public static final int TYPE_BACK = 2;
    /**
     * Side labels substituted into the title's format string by setupLayout.
     */
    public static final String PORTRAIT_SIDE_TEXT = "人像面";
    public static final String EMBLEM_SIDE_TEXT = "国徽面";

    /**
     * @param activity 上下文
     * @param takeType 拍摄正反面
     *                 TYPE_FRONT   =   1;
     *                 TYPE_BACK    =   2;
     */
    public static void start(Activity activity, int takeType) {
        // The image path comes back under EXTRA_IMAGE_PATH only after the user confirms and the
        // save succeeds.
        Intent intent = new Intent(activity, UserBackCameraActivity.class);
        intent.putExtra(EXTRA_TAKE_TYPE, takeType);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * @param fragment 上下文
     * @param takeType 拍摄正反面
     *                 TYPE_FRONT   =   1;
     *                 TYPE_BACK    =   2;
     */
    public static void start(Fragment fragment, int takeType) {
        // This variant delivers the result to the fragment's own onActivityResult rather than its
        // host activity's.
        Intent intent = new Intent(fragment.getContext(), UserBackCameraActivity.class);
        intent.putExtra(EXTRA_TAKE_TYPE, takeType);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Returns null when the extra is absent but an empty string when the intent itself is null, so
     * callers meet both cases.
     */
    public static String getImagePath(Intent intent) {
        if (intent != null) {
            return intent.getStringExtra(EXTRA_IMAGE_PATH);
        }
        return "";
    }

    public static final int REQUEST_CODE = 17;
    private static final String EXTRA_TAKE_TYPE = "take_type";
    public static final String EXTRA_IMAGE_PATH = "image_path";

    /**
     * These fields are filled by UserBackCameraActivity_ViewBinding when getExtendValue binds, and
     * are nulled again by its unbind().
     */
    @BindView(11440)
    ImageView mCropImageView;
    @BindView(12732)
    ImageView mIvCameraCrop;
    @BindView(16942)
    TextView mTvCameraTitle;
    @BindView(13729)
    View mLlCameraOption;
    @BindView(13730)
    View mLlCameraResult;
    /**
     * Its width serves as the crop frame's left offset in cropCapturedImage.
     */
    @BindView(16941)
    View mViewCameraCropLeft;
    @BindView(16732)
    UserCameraTipView mCameraTipView;

    /**
     * Only TYPE_FRONT and TYPE_BACK get an overlay, a title and a stored tip deadline; any other
     * value leaves those untouched.
     */
    private int takeType;
    private UserCameraTipDialog cameraTipDialog;
    /**
     * Looked up with findViewById rather than bound, and null until getExtendValue runs.
     */
    BackCameraPreview cameraPreview;

    private ImmersionBar immersionBar;
    /**
     * Shared by every click, so onClick drops any tap for which isNotDoubleTap() reports false.
     */
    private final DoubleTapGuard clickThrottle = new DoubleTapGuard();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before super.onCreate runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The null check keeps a single ImmersionBar per instance; onDestroy destroys it.
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this)
                    .statusBarColor(R.color.black);
            immersionBar.init();
        }
        getExtendValue();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ub_a_certificate_phone_back_camera_activity;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Binding comes first because setupLayout and bindClickListeners use the bound views; the
        // unbinder is handed to the base class.
        setUnbinder(ButterKnife.bind(this));
        // A missing extra defaults to the front side.
        takeType = getIntent().getIntExtra(EXTRA_TAKE_TYPE, TYPE_FRONT);
        cameraPreview = findViewById(R.id.cameraPreview);
        setupLayout();
        bindClickListeners();
        // The preview is shown 500 ms after setup; the null check covers a missing view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cameraPreview != null) {
                    cameraPreview.setVisibility(View.VISIBLE);
                }
            }
        }, 500);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (cameraPreview != null) {
            cameraPreview.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The camera is stopped, released and the activity finished, so leaving the screen ends
        // the capture flow and a new start() is needed to return.
        if (cameraPreview != null) {
            cameraPreview.onStop();
            cameraPreview.release();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its window.
        if (cameraTipDialog != null) {
            cameraTipDialog.dismiss();
            cameraTipDialog = null;
        }
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    /**
     * Each side has its own key, which holds the epoch millis until which that side's tip stays
     * hidden.
     */
    public static final String SP_FILE_NAME = "sp_user_back_camera";
    public static final String SP_KEY_FRONT_TIP = "sp_camera_front_tip";
    public static final String SP_KEY_BACK_TIP = "sp_camera_back_tip";

    /**
     * A lenient Calendar rolls HOUR_OF_DAY 24 over to the next day, so with minutes, seconds and
     * millis zeroed, any time today yields 00:00:00.000 at the start of tomorrow in the default
     * time zone.
     */
    public static long getTodayEndMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Hides the tip and keeps it hidden for the current side until the end of today.
     */
    @Override
    public void onTipDismissed() {
        if (mCameraTipView != null) {
            mCameraTipView.setVisibility(View.GONE);
        }
        SharedPrefsHelper sharedPrefsHelper;
        String key;
        // Any other takeType returns after hiding the view, so nothing is stored for it.
        switch (takeType) {
            case UserBackCameraActivity.TYPE_FRONT:
                key = SP_KEY_FRONT_TIP;
                sharedPrefsHelper = SharedPrefsHelper.getInstance(this, SP_FILE_NAME);
                break;
            case UserBackCameraActivity.TYPE_BACK:
                key = SP_KEY_BACK_TIP;
                sharedPrefsHelper = SharedPrefsHelper.getInstance(this, SP_FILE_NAME);
                break;
            default:
                return;
        }
        sharedPrefsHelper.putLong(key, getTodayEndMillis());
    }

    /**
     * The tip stays hidden only while the stored deadline is still ahead of now. A missing key
     * reads 0 and an unknown takeType keeps spTime at 0, so both show the tip. Example: if it was
     * dismissed earlier today, the deadline is the coming midnight, which is greater than now, so
     * the tip is GONE. After midnight now reaches the deadline and the tip is VISIBLE again.
     */
    private void updateTipVisibility() {
        if (mCameraTipView == null) {
            return;
        }
        long nextTime = System.currentTimeMillis();
        long spTime = 0L;
        SharedPrefsHelper sharedPrefsHelper;
        String key;
        switch (takeType) {
            case UserBackCameraActivity.TYPE_FRONT:
                key = SP_KEY_FRONT_TIP;
                sharedPrefsHelper = SharedPrefsHelper.getInstance(this, SP_FILE_NAME);
                spTime = sharedPrefsHelper.getLong(key, 0L);
                break;
            case UserBackCameraActivity.TYPE_BACK:
                key = SP_KEY_BACK_TIP;
                sharedPrefsHelper = SharedPrefsHelper.getInstance(this, SP_FILE_NAME);
                spTime = sharedPrefsHelper.getLong(key, 0L);
                break;
        }
        mCameraTipView.setVisibility(spTime > nextTime ? View.GONE : View.VISIBLE);
    }

    /**
     * Sizes the crop frame to sides in the ratio 466:266, then picks the overlay and title for the
     * current side.
     */
    private void setupLayout() {
        View cropper = findViewById(R.id.ll_camera_cropper);
        int widthPixels = ScreenUtils.getScreenWidth((Context) this);
        int heightPixels = ScreenUtils.getScreenHeight(this);

        // The short and long screen sides are taken regardless of orientation.
        float screenWidth = Math.min(widthPixels, heightPixels);
        float screenHeight = Math.max(widthPixels, heightPixels);

        // Example: on a 1080x2340 screen the short side is 1080*0.73 = 788 and the long side is
        // 788*466/266 = 1380 after truncation; the cap is 2340*0.7 = 1638, so no shrink happens.
        int cropShortSide = (int) (screenWidth * 0.73);
        int cropLongSide = (int) (cropShortSide * 466f / 266f);

        // If the long side exceeds 70% of the long screen side, it is capped there and the short
        // side is recomputed to keep the ratio.
        if (cropLongSide > screenHeight * 0.7f) {
            cropLongSide = (int) (screenHeight * 0.7f);
            cropShortSide = (int) (cropLongSide * 266f / 466f);
        }
        // The cropper column is as wide as the frame's long side and fills the height; the frame
        // image is laid out long side by short side.
        LinearLayout.LayoutParams cropperParams = new LinearLayout.LayoutParams(cropLongSide, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams cropParams = new LinearLayout.LayoutParams(cropLongSide, cropShortSide);
        cropper.setLayoutParams(cropperParams);
        mIvCameraCrop.setLayoutParams(cropParams);

        // setListener returns the tip view, so setType is chained; this activity receives
        // onTipDismissed.
        mCameraTipView.setListener(this).setType(takeType);
        switch (takeType) {
            case UserBackCameraActivity.TYPE_FRONT: {
                // Each side loads its own overlay into the frame image and puts its label into the
                // title.
                ImageLoader2.INSTANCE.load("https://resource.example/informationCollection_takePhoto_iconFrameWork" +
                        ".webp", mIvCameraCrop);
                String format = String.format(getResources().getString(R.string.ub_a_certificate_camera_top_text),
                        PORTRAIT_SIDE_TEXT);
                mTvCameraTitle.setText(format);
                break;
            }
            case UserBackCameraActivity.TYPE_BACK: {
                ImageLoader2.INSTANCE.load("https://resource.example/informationCollection_takePhoto_stateframeWork" +
                        ".webp", mIvCameraCrop);
                String format = String.format(getResources().getString(R.string.ub_a_certificate_camera_top_text),
                        EMBLEM_SIDE_TEXT);
                mTvCameraTitle.setText(format);
                break;
            }
        }
        // This runs last, after the tip view has its type.
        updateTipVisibility();
    }

    /**
     * Every listener routes to onClick, and cameraPreview must already be assigned; the tip icon
     * and the tip text both open the dialog.
     */
    private void bindClickListeners() {
        cameraPreview.setOnClickListener(this);
        findViewById(R.id.btn_camera_capture).setOnClickListener(this);
        findViewById(R.id.btn_camera_confirm).setOnClickListener(this);
        findViewById(R.id.btn_camera_retake).setOnClickListener(this);
        findViewById(R.id.btn_camera_close).setOnClickListener(this);
        findViewById(R.id.tv_camera_tip).setOnClickListener(this);
        findViewById(R.id.iv_camera_tip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!clickThrottle.isNotDoubleTap()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.cameraPreview) {
            cameraPreview.focus();
        } else if (viewId == R.id.btn_camera_capture) {
            // Exceptions from captureImage are only printed.
            try {
                captureImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.btn_camera_confirm) {
            saveCroppedImage();
        } else if (viewId == R.id.btn_camera_retake) {
            // Retake undoes a capture: it re-enables the preview that captureImage disabled,
            // re-adds its callback, restarts the preview the frame callback stopped, and switches
            // the views back.
            cameraPreview.setEnabled(true);
            cameraPreview.addCallback();
            cameraPreview.startPreview();
            showCameraPreview();
        } else if (viewId == R.id.btn_camera_close) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED and no path.
            finish();
        } else if (viewId == R.id.iv_camera_tip || viewId == R.id.tv_camera_tip) {
            showTipDialog();
        }
    }

    private void showTipDialog() {
        // The dialog is created once and reused, and its type is fixed at creation.
        if (cameraTipDialog == null) {
            cameraTipDialog = new UserCameraTipDialog(this);
            cameraTipDialog.setType(takeType);
        }
        cameraTipDialog.show();
    }

    /**
     * The preview view is disabled first, then the next preview frame is taken once from the
     * camera held by CameraHolder.
     */
    private void captureImage() {
        cameraPreview.setEnabled(false);
        CameraHolder.getCamera().setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera camera) {
                // The preview size is read before stopping so it matches the frame data; the
                // preview stays stopped until retake.
                final Camera.Size previewSize = camera.getParameters().getPreviewSize();
                camera.stopPreview();
                // Decoding and cropping run off the UI thread on the shared pool; a null frame
                // skips both steps.
                SingletonThreadPool.Companion.getLazyInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        int width = previewSize.width;
                        int height = previewSize.height;
                        if (data != null) {
                            Bitmap bitmap = BitmapSampler.fromPreviewData(data, width
                                    , height);
                            cropCapturedImage(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Holds the last crop; it is written on the pool thread, shown on the UI thread, and written
     * to disk by saveCroppedImage.
     */
    private Bitmap cropBitmap;

    /**
     * Runs on the pool thread and reads the frame's view geometry there.
     */
    private void cropCapturedImage(Bitmap originalBitmap) {
        if (BitmapSampler.isEmpty(originalBitmap)) {
            return;
        }
        // Map the crop frame from preview coordinates onto the captured bitmap.
        float left = mViewCameraCropLeft.getWidth();
        float top = mIvCameraCrop.getTop();
        float right = left + mIvCameraCrop.getRight();
        float bottom = mIvCameraCrop.getBottom();

        // Each edge becomes a fraction of the preview and is then scaled to the bitmap, so the
        // crop follows the frame at any preview-to-bitmap scale. Example: left 100 in a 1000-wide
        // preview gives 0.1, so x = 192 on a 1920-wide bitmap.
        float leftProportion = left / cameraPreview.getWidth();
        float topProportion = top / cameraPreview.getHeight();

        float rightProportion = right / cameraPreview.getWidth();
        float bottomProportion = bottom / cameraPreview.getBottom();
        int x = (int) (originalBitmap.getWidth() * leftProportion);
        int y = (int) (originalBitmap.getHeight() * topProportion);
        int w = (int) (originalBitmap.getWidth() * (rightProportion - leftProportion));
        int h = (int) (originalBitmap.getHeight() * (bottomProportion - topProportion));
        // When the rectangle runs past the bitmap's right edge, the proportions and sizes are sent
        // as a tracking event and the whole bitmap is used uncropped.
        if (x + w > originalBitmap.getWidth()) {
            UbtCustomEvent event = new UbtCustomEvent("apmError_user_back_camera_crop_image", "platform");
            event.putParam("proportion", "left:" + leftProportion + ",top:" + topProportion + ",right:" + rightProportion + ",bottom:" + bottomProportion);
            event.putParam("errorMsg", "x:" + x + ",y:" + y + ",w:" + w + ",h:" + h + ",bitmap.w:" + originalBitmap.getWidth() + ",bitmap.h:" + originalBitmap.getHeight());
            UbtTracker.getInstance().track(event);
            cropBitmap = Bitmap.createBitmap(originalBitmap);
        } else {
            // The arguments are the same values as x, y, w and h, computed inline.
            cropBitmap = Bitmap.createBitmap(originalBitmap, (int) (leftProportion * originalBitmap.getWidth()), (int) (topProportion * originalBitmap.getHeight()), (int) ((rightProportion - leftProportion) * originalBitmap.getWidth()), (int) ((bottomProportion - topProportion) * originalBitmap.getHeight()));
        }

        // The UI update is posted to the main thread and skipped if the activity is already
        // destroyed, a view is gone or the bitmap was recycled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (UserLoginUtils.isActivityDestroyed(UserBackCameraActivity.this)) {
                    return;
                }
                if (mCropImageView != null && mIvCameraCrop != null && cropBitmap != null && !cropBitmap.isRecycled()) {
                    // The result image takes the frame image's current size, so it covers the same
                    // area.
                    mCropImageView.setLayoutParams(new LinearLayout.LayoutParams(mIvCameraCrop.getWidth(), mIvCameraCrop.getHeight()));
                    showCropResult();
                    mCropImageView.setImageBitmap(cropBitmap);
                }
            }
        });
    }

    private void showCropResult() {
        mIvCameraCrop.setVisibility(View.GONE);
        cameraPreview.setVisibility(View.GONE);
        mLlCameraOption.setVisibility(View.GONE);
        mCropImageView.setVisibility(View.VISIBLE);
        mLlCameraResult.setVisibility(View.VISIBLE);
    }

    /**
     * The inverse of showCropResult, and it also refocuses the camera.
     */
    private void showCameraPreview() {
        mIvCameraCrop.setVisibility(View.VISIBLE);
        cameraPreview.setVisibility(View.VISIBLE);
        mLlCameraOption.setVisibility(View.VISIBLE);
        mCropImageView.setVisibility(View.GONE);
        mLlCameraResult.setVisibility(View.GONE);
        cameraPreview.focus();
    }

    /**
     * The crop is saved as a JPEG in the cache photo directory under a millisecond timestamp name,
     * and its path is returned with RESULT_OK before finishing. If the directory or the write
     * fails, the screen stays open with no result set.
     */
    private void saveCroppedImage() {
        String path = DirectoryUtils.getCacheDir(this).getAbsolutePath() +
                File.separator + PhotoPathConfig.PHOTO_DIR;
        // Nothing is written unless the directory exists or can be made.
        if (FileUtils.createOrExistsDir(path)) {
            String imagePath = path + "userPhoneAuth" + System.currentTimeMillis() + ".jpg";
            boolean result = BitmapSampler.save(cropBitmap, imagePath, Bitmap.CompressFormat.JPEG);
            if (result) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }
}
