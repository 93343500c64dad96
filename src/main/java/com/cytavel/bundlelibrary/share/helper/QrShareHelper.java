/*
 * Shows a QR code guide dialog and saves its save_area as a picture. show inflates the dialog
 * layout and can first load a background with Glide into iv_poster_bg. showGuideDialog then draws
 * the QR code, shows the dialog and schedules one automatic save. A long press on the area opens a
 * second dialog whose save button saves again. Every save goes through savePhotoWithPermission,
 * which requests storage permission when needed before saveViewAsImage writes the file. Success
 * and failure each update the guide_status text, show a toast and notify the optional
 * SaveListener.
 */
package com.cytavel.bundlelibrary.share.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talrelia.ckshare.dialog.ShareDialog;
import com.cytavel.bundlelibrary.R;
import com.cytavel.bundlelibrary.business.dialog.guidedialog.GuideDialog;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.versionupdate.listener.NoDoubleClickListener;
import com.cytavel.bundlelibrary.util.LoadingUtil;
import com.cytavel.bundlelibrary.util.QrCodeUtil;
import com.cytavel.bundlelibrary.util.StoragePermissionHelper;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.utils.DensityUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Shows a QR guide dialog built from qrContent and an optional background image, and saves the
 * save_area view as a JPEG in the public Pictures folder. setShareContent must be called before
 * show.
 */
public class QrShareHelper {

    private static final String TAG = "QrShareHelper";
    private Context context;

    /**
     * The loading indicator is shown by show only while a background image is loading.
     */
    private LoadingUtil loadingUtil;
    /**
     * Optional; each notification is skipped when it is null.
     */
    private SaveListener saveListener;
    /**
     * Both fields are set by setShareContent. An empty qrContent makes show do nothing, and an
     * empty bgImageUrl skips the background load.
     */
    private String qrContent;
    private String bgImageUrl;

    public interface SaveListener{

        void onSaveSuccess();

        void onSaveFailed();
    }

    /**
     * The context must be assigned first, because getContext reads the field to build the
     * LoadingUtil.
     */
    public QrShareHelper(Context context){
        this.context = context;
        this.loadingUtil = new LoadingUtil(getContext());
    }

    /**
     * Fills the inflated view with a QR code and wires the save behaviour. It shows the dialog and
     * hooks iv_close to dismiss it. Called once per show, after any background load has finished
     * or failed.
     */
    private void showGuideDialog(View currentView){

        Bitmap logo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.qr_logo);
        // The 140 dp size is converted to pixels for the current screen density before QrCodeUtil
        // draws the code with the logo.
        Bitmap bitMap = QrCodeUtil.createQrCode(qrContent,
                DensityUtils.dp2px(getContext(), 140.0F), logo);
        ImageView qrImage =  currentView.findViewById(R.id.iv_qr_code);
        qrImage.setImageBitmap(bitMap);

        TextView statusView = currentView.findViewById(R.id.guide_status);
        RelativeLayout saveArea = currentView.findViewById(R.id.save_area);
        // Returning true consumes the long press so no click follows it.
        saveArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showShareDialog(saveArea, statusView);
                return true;
            }
        });
        // The automatic save runs on the UI thread 500 ms after this call, so it happens after the
        // dialog below has been shown.
        saveArea.postDelayed(new Runnable() {
            @Override
            public void run() {
                savePhotoWithPermission(saveArea, statusView);
            }
        }, 500L);

        GuideDialog.Builder builder = new GuideDialog.Builder(getContext());
        builder.setContentView(currentView);
        final GuideDialog guideDialog = builder.build();
        guideDialog.show();

        // Wired after build because the listener needs the guideDialog reference; the dialog is
        // dismissed only while it is showing.
        currentView.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (guideDialog.isShowing()){
                    guideDialog.dismiss();
                }
            }
        });
    }

    /**
     * Each long press creates a new ShareDialog. Its save button saves and then dismisses it, and
     * its close button only dismisses it.
     */
    private void showShareDialog(View saveArea, TextView statusView){

        final ShareDialog shareDialog = new ShareDialog(getContext(), R.style.AlertCorrect);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_share_save_dialog, null);
        view.findViewById(R.id.save_pic).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                savePhotoWithPermission(saveArea, statusView);
                if (shareDialog.isShowing()){
                    shareDialog.dismiss();
                }
            }
        });

        view.findViewById(R.id.close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (shareDialog.isShowing()){
                    shareDialog.dismiss();
                }
            }
        });

        shareDialog.setContentView(view);
        shareDialog.show();
    }

    /**
     * Any exception from the UI updates or the listener is logged and swallowed, so a failure
     * report never throws to its caller.
     */
    private void showSaveFailed(TextView statusView){

        try{
            statusView.setText(getContext().getText(R.string.tip_pic_save_dialog_status_failed));
            MidToast.makeText(getContext(), getContext().getText(R.string.tip_pic_save_failed_toast), Toast.LENGTH_SHORT).show();
            if (saveListener != null)
                saveListener.onSaveFailed();
        }catch (Exception e){
            Logger2.error(TAG, "h5 saveFail error", e);
        }

    }

    /**
     * Saves straight away when both read and write storage permissions are held. Otherwise it
     * requests them, and the callback checks only the write permission before saving or reporting
     * failure. Exceptions here are only logged and leave the status text unchanged.
     */
    private void savePhotoWithPermission(View saveArea, TextView statusView){

        try {
            if (AndPermission.hasPermissions(saveArea.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                saveViewAsImage(saveArea, statusView);
            } else {
                Action<List<String>> permissionCallback = new Action<List<String>>(){

                    @Override
                    public void onAction(List<String> list) {
                        if (ActivityCompat.checkSelfPermission(saveArea.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                            showSaveFailed(statusView);
                        } else {
                            saveViewAsImage(saveArea, statusView);
                        }
                    }
                };
                StoragePermissionHelper.INSTANCE.request(saveArea.getContext(), permissionCallback);

            }
        } catch (Exception e){
            Logger2.error(TAG, "h5 savePhotoForView error", e);
        }
    }

    /**
     * Captures the view's drawing cache as a bitmap and writes it as a JPEG at quality 100 into
     * the public Pictures directory. Any exception on the way is reported through showSaveFailed.
     */
    private void saveViewAsImage(View view, TextView statusView){

        FileOutputStream fos = null;
        try {
            view.buildDrawingCache();
            Bitmap bmp = view.getDrawingCache();

            // mkdir creates only the last directory level when it is missing.
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
            if (!file.exists()) {
                file.mkdir();
            }
            // The file name is the current time in milliseconds, so saves made at different
            // moments do not overwrite each other.
            String fileName = System.currentTimeMillis() + ".jpg";
            File imageFile = new File(file, fileName);
            fos = new FileOutputStream(imageFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            view.destroyDrawingCache();
            MidToast.makeText(getContext(), getContext().getText(R.string.tip_pic_save_success_toast), Toast.LENGTH_SHORT).show();
            // The media scanner broadcast makes the new file visible to gallery apps.
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
            statusView.setText(getContext().getText(R.string.tip_pic_save_dialog_status_success));
            if(saveListener != null){
                saveListener.onSaveSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showSaveFailed(statusView);
        } finally {
            // The stream is closed whether or not writing succeeded, and any error while closing
            // is ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e2) {
                }
            }
        }

    }


    /**
     * Does nothing when qrContent is empty. With a background URL, the dialog opens once Glide
     * delivers the bitmap or the load fails, and the loading indicator stays up until then.
     */
    public void show(){

        if (TextUtils.isEmpty(qrContent))
            return;
        // The same inflated view receives the background and is later passed to showGuideDialog as
        // the dialog content.
        final View currentView = LayoutInflater.from(getContext()).inflate(R.layout.item_qr_share_guide_dialog, null);
        if (!TextUtils.isEmpty(bgImageUrl)){
            loadingUtil.showLoading();
            final ImageView qrImage = currentView.findViewById(R.id.iv_poster_bg);

            Glide.with(getContext()).load(bgImageUrl).asBitmap().
                    into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                            loadingUtil.dismissLoading();
                            qrImage.setImageBitmap(bitmap);
                            showGuideDialog(currentView);

                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            loadingUtil.dismissLoading();
                            // When the background fails to load, the dialog still opens, just
                            // without a background image.
                            showGuideDialog(currentView);
                        }
                    });
        } else {
            showGuideDialog(currentView);
        }



    }

    public void setSaveListener(SaveListener listener) {
        this.saveListener = listener;
    }
    /**
     * 设置二维码分享内容
     * @param content
     * @param bgImageUrl
     */
    public void setShareContent(String content, String bgImageUrl){
        this.qrContent = content;
        this.bgImageUrl = bgImageUrl;
    }

    public Context getContext() {
        return context;
    }




}
