/*
 * Presenter for a verification screen where the user supplies two identity photos, a front image
 * and a hand-held image, then submits them with name and ID data. Each image click goes through
 * checkPermissionAndPick and startImageChooser, which opens a gallery-or-camera chooser.
 * onActivityResult then sends the picked file to cropping, and after the crop it shows the image
 * and enables submit once both crops exist. submit uploads both files in parallel, and
 * onImageUploaded sends the verification request only after both URLs have arrived.
 * onAutonymSuccess or onAutonymFailed then broadcast the outcome and notify the shared callback,
 * while onDestroy nulls the view so late callbacks return early.
 */
package com.cytavel.userbundle.business.autonym.person.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrelia.cropimage.Crop;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService;
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest;
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult;
import com.cytavel.bundlelibrary.permission.PermissionGrantPopHelper;
import com.cytavel.bundlelibrary.permission.PermissionRationaleHelper;
import com.cytavel.bundlelibrary.util.GetImagePathUtil;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.publicbundle.utils.FileUtils;
import com.cytavel.publicbundle.utils.ImageUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.autonym.AutonymStackManager;
import com.cytavel.userbundle.business.autonym.AutoymService;
import com.cytavel.userbundle.business.autonym.person.model.api.AutonymPersonAction;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.business.autonym.utils.AutonymUtil;
import com.cytavel.userbundle.hybrid.CertAuthCallbackInstance;
import com.cytavel.userbundle.net.UserNetClient;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.List;

public class AutonymUploadPicturePresenterImpl extends AbstractMustLoginPresenter implements AutonymUploadPicturePresenter {
    /**
     * Each pick code leads to a crop request in onActivityResult, and each crop code leads to
     * showing the image; the four values must stay distinct.
     */
    private final static int REQUEST_CODE_PICK_FRONT = 101;
    private final static int REQUEST_CODE_PICK_HAND = 102;
    private final static int REQUEST_CODE_CROP_FRONT = 103;
    private final static int REQUEST_CODE_CROP_HAND = 104;
    private Activity activity;
    private View view;
    /**
     * Set true only when a crop result comes back, not after a network upload; together with
     * isFrontUploaded it decides whether submit is enabled.
     */
    private boolean isHandUploaded = false;
    private boolean isFrontUploaded = false;
    private String realName;
    private String idCardNo;
    private String userInfo;
    /**
     * Set by startImageChooser for the camera output file; photoUri is replaced by the gallery URI
     * when a result carries one, and photoPath is the fallback file path.
     */
    private Uri photoUri;
    private String photoPath;
    private String[] cameraPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Cleared at each submit and filled by the upload callbacks; submission starts only when both
     * are non-empty.
     */
    private String frontImageUrl;
    private String handImageUrl;
    private int autonymType;
    private String sourceFlow;
    private String routerUrl;
    private String remark;
    /**
     * Stored by submit and read by the result screen, the failure page and the change broadcast
     * after the request finishes.
     */
    private boolean isChangeCert;

    public AutonymUploadPicturePresenterImpl(Activity activity, View view, String sourceFlow, int autonymType, String routerUrl, String remark) {
        super(activity, view);
        this.activity = activity;
        this.view = view;
        this.sourceFlow = sourceFlow;
        this.autonymType = autonymType;
        this.routerUrl = routerUrl;
        this.remark = remark;
    }

    /**
     * On API 24 and above (both the Q and N branches) this returns a FileProvider content URI;
     * below that, a plain file URI. Any exception is printed and null is returned, so the camera
     * intent then gets a null EXTRA_OUTPUT.
     */
    private Uri createImageUri(Context context, File file) {
        Uri tempUri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                tempUri = getFileProviderUri(context, file);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tempUri = getFileProviderUri(context, file);
            } else {
                tempUri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempUri;
    }

    /**
     * The temp file is created before the chooser opens, so photoPath already names the camera
     * target when the result returns. If creating it fails, the error is logged and the chooser
     * still opens with a camera intent that has no output set.
     */
    private void startImageChooser(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File pictureDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image;
        try {
            // createTempFile inserts generated characters between prefix and suffix, so repeated
            // picks within the same millisecond still get different files.
            image = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", pictureDirectory);
            photoUri = createImageUri(context, image);
            photoPath = image.getAbsolutePath();
            // Read and write grants let the camera app write into the content URI handed over in
            // EXTRA_OUTPUT.
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } catch (Exception e) {
            Logger.e("create image file error!", e);
        }

        Intent choose = Intent.createChooser(intent, getString(R.string.select_picture));
        // The camera intent is offered alongside the gallery pick apps in one chooser.
        choose.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});
        // The request code passes through unchanged, so onActivityResult can tell whether the
        // front or the hand image was being picked.
        view.startActivityForResult(choose, requestCode);
    }

    /**
     * The authority must match a provider declared in the manifest; for a package named
     * com.example.app it becomes com.example.app.provider.
     */
    private Uri getFileProviderUri(Context context, File file) {
        String packageName = context.getApplicationInfo().packageName;
        String authority = packageName + ".provider";
        return FileProvider.getUriForFile(context, authority, file);
    }

    /**
     * When the first check on cameraPermissions fails, a grant popup is shown first, and only its
     * confirm button starts the request chain. The first callback opens the chooser; the second
     * may show a rationale dialog whose action re-checks and opens the chooser. Cancelling the
     * popup leaves the screen unchanged.
     */
    private void checkPermissionAndPick(final int requestCode) {
        if (!AndPermission.b(context, cameraPermissions)) {
            PermissionGrantPopHelper.show(context, context.getString(R.string.permission_title_camera),
                    context.getString(R.string.permission_message),
                    new PermissionGrantPopHelper.OnPermissionPopCallback() {
                        @Override
                        public void onConfirm() {
                            AndPermission.with(context)
                                    .a()
                                    .a(cameraPermissions)
                                    .a(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> data) {
                                            startImageChooser(requestCode);
                                        }
                                    })
                                    .b(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> data) {
                                            if (AndPermission.a(context, cameraPermissions)) {
                                                PermissionRationaleHelper.show(context, data, new Setting.Action() {
                                                    @Override
                                                    public void onAction() {
                                                        if (AndPermission.b(context, cameraPermissions)) {
                                                            startImageChooser(requestCode);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    })
                                    .E_();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else {
            // The check passed, so the chooser opens without any popup.
            startImageChooser(requestCode);
        }
    }

    @Override
    public void onFrontImageClick() {
        checkPermissionAndPick(REQUEST_CODE_PICK_FRONT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK skip all image handling but still fall through to the
        // submit-button update below.
        if (resultCode == activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_FRONT) {
                // A gallery pick returns its URI in data; when data has no URI, the URI prepared
                // for the camera in startImageChooser is kept.
                if (data != null && data.getData() != null) {
                    photoUri = data.getData();
                }

                try {
                    // Resolves the URI to a file path; an empty result falls back to photoPath,
                    // the camera temp file.
                    String alblumPath = GetImagePathUtil.getImagePath(context, photoUri);
                    if (TextUtils.isEmpty(alblumPath)) {
                        alblumPath = photoPath;
                    }
                    // The crop output goes to a fixed frontImg.png under the storage path, so each
                    // new front pick overwrites the previous one.
                    Crop.getInstance()
                            .with(Uri.fromFile(new File(alblumPath)))
                            .output(Uri.fromFile(new File(FileUtils.getStoragePath(context)
                                                  + "frontImg.png")))
                            .setCropType(false)
                            .start(activity, REQUEST_CODE_CROP_FRONT);
                } catch (Exception e) {
                    Logger.e("get image error!", e);
                }

            } else if (requestCode == REQUEST_CODE_CROP_FRONT) {
                // The bitmap is read from the crop output, but the path given to the view is
                // rebuilt from the same fixed file name.
                Uri resultUri = Crop.getOutput(data);
                Bitmap result = ImageUtils.getBitmap(activity, resultUri);
                view.showFrontImage(FileUtils.getStoragePath(context) + "frontImg.png", result);
                isFrontUploaded = true;
                view.showFrontTip(false);
            } else if (requestCode == REQUEST_CODE_PICK_HAND) {
                if (data != null && data.getData() != null) {
                    photoUri = data.getData();
                }

                try {
                    String alblumPath = GetImagePathUtil.getImagePath(context, photoUri);
                    if (TextUtils.isEmpty(alblumPath)) {
                        alblumPath = photoPath;
                    }
                    // Same flow as the front image, writing to a fixed handImg.png.
                    Crop.getInstance()
                            .with(Uri.fromFile(new File(alblumPath)))
                            .output(Uri.fromFile(new File(FileUtils.getStoragePath(context)
                                                  + "handImg.png")))
                            .setCropType(false)
                            .start(activity, REQUEST_CODE_CROP_HAND);
                } catch (Exception e) {
                    Logger.e("get image error!", e);
                }
            } else if (requestCode == REQUEST_CODE_CROP_HAND) {
                Uri resultUri = Crop.getOutput(data);
                Bitmap result = ImageUtils.getBitmap(activity, resultUri);
                view.showHandImage(FileUtils.getStoragePath(context) + "handImg.png", result);
                isHandUploaded = true;
                view.showHandTip(false);
            }
        }
        // Runs after every result, including cancelled ones; once both crops have succeeded, a
        // later cancelled pick leaves submit enabled.
        if (isFrontUploaded && isHandUploaded) {
            view.setSubmitEnabled(true);
        } else {
            view.setSubmitEnabled(false);
        }
    }

    /**
     * The extra key is the sourceFlow string itself and the value is the status; in this code, 1
     * means success and 2 failure. Only receivers in the same process see local broadcasts.
     */
    public void sendCompletedBroadcast(Context context, String sourceFlow, int autonymStatus) {
        Intent intent = new Intent("com.cytavel.userbundle.autonym.completed");
        intent.putExtra(sourceFlow, autonymStatus);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * imageType 3 is the front image and 4 the hand image, matching the types sent in submit; any
     * other type only re-runs the check below. The two uploads may finish in either order, and
     * whichever arrives second triggers the request.
     */
    public void onImageUploaded(FileUploadResult fileUploadResult, int imageType) {
        if (imageType == 3) {
            frontImageUrl = fileUploadResult.getUrl();
        } else if (imageType == 4) {
            handImageUrl = fileUploadResult.getUrl();
        }

        // Submit only once both images have been uploaded
        if (!TextUtils.isEmpty(frontImageUrl) && !TextUtils.isEmpty(handImageUrl)) {
            AutoymService service = UserNetClient.INSTANCE.create(AutoymService.class);
            AutonymPersonAction action;
            // The without-ID-card type sends a null ID number; an empty remark is always sent as
            // an empty string, never null.
            if (autonymType == AutonymFastActivity.TYPE_WITHOUT_ID_CARD) {
                action = new AutonymPersonAction(realName, null, userInfo, frontImageUrl, handImageUrl, EmptyUtils.isNotEmpty(remark) ? remark : "");
            } else {
                action = new AutonymPersonAction(realName, idCardNo, userInfo, frontImageUrl, handImageUrl, EmptyUtils.isNotEmpty(remark) ? remark : "");
            }

            service.submitPersonAutonym(action)
                    .a(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onApiFailed(int errorCode, String errorDesc) {
                            // view becomes null in onDestroy, so a response arriving after the
                            // screen is gone is ignored.
                            if (view == null) {
                                return;
                            }
                            onAutonymFailed();
                            view.hideLoading();

                            // Error code 2017 opens the result screen in its failure form with
                            // retry text, while other errors just show the server's message.
                            if (errorCode == 2017) {
                                AutonymResultActivity.start(context, 3, isChangeCert ? 1 : 0, false, false,
                                        context.getString(R.string.autonym_default_failed), context.getString(R.string.autonym_failed_again), errorCode);
                            } else {
                                view.showFailedMessage(errorDesc);
                            }

                            ClickButtonEvent event = new ClickButtonEvent("usr", "usr_upload_nonIdCard_photo", "usr_certification_nonIdCard_failure");
                            HiUBT.getInstance().track(event);
                        }

                        @Override
                        public void onApiSuccess(Object data) {
                            // The base handler runs first; the view null check follows, as in the
                            // failure path.
                            super.onApiSuccess(data);
                            if (view == null) {
                                return;
                            }
                            onAutonymSuccess();

                            ClickButtonEvent event = new ClickButtonEvent("usr", "usr_upload_nonIdCard_photo", "usr_certification_nonIdCard_succ");
                            HiUBT.getInstance().track(event);
                        }
                    });
        }
    }


    /**
     * The front image is checked first, so with both empty only the front message appears. Earlier
     * URLs are cleared so a previous attempt's results cannot combine with this one. The two
     * uploads run in parallel, and their results are delivered on the main thread.
     */
    @Override
    public void submit(String realName, String idCardNo, String userInfo, String frontImgUrl, String handImgUrl, boolean isChangeCert) {
        if (TextUtils.isEmpty(frontImgUrl)) {
            view.showError(getString(R.string.please_upload_front_image));
            return;
        }

        if (TextUtils.isEmpty(handImgUrl)) {
            view.showError(getString(R.string.please_upload_ident_card_with_hand));
            return;
        }

        view.showLoading(getString(R.string.autonyming));
        this.realName = realName;
        this.idCardNo = idCardNo;
        this.userInfo = userInfo;
        this.frontImageUrl = null;
        this.handImageUrl = null;
        this.isChangeCert = isChangeCert;

        // Type 3 here must match the front branch in onImageUploaded, as 4 does for the hand
        // request below.
        FileUploadRequest frontRequest = new FileUploadRequest(frontImgUrl, 3);
        UserNetClient.INSTANCE.create(FileUploadService.class)
                .uploadFile(frontRequest)
                .a(AndroidSchedulers.mainThread())
                .a(this.<FileUploadResult>autoDispose())
                .a(new ApiObserver(this) {
                    @Override
                    public void onApiSuccess(Object data) {
                        onImageUploaded((FileUploadResult) data, 3);
                    }
                });

        FileUploadRequest handRequest = new FileUploadRequest(handImgUrl, 4);
        UserNetClient.INSTANCE.create(FileUploadService.class)
                .uploadFile(handRequest)
                .a(AndroidSchedulers.mainThread())
                .a(this.<FileUploadResult>autoDispose())
                .a(new ApiObserver(this) {
                    @Override
                    public void onApiSuccess(Object data) {
                        onImageUploaded((FileUploadResult) data, 4);
                    }
                });

    }

    @Override
    public void onHandImageClick() {
        checkPermissionAndPick(REQUEST_CODE_PICK_HAND);
    }

    /**
     * Reports RESULT_CANCELED to the caller before the screen closes.
     */
    @Override
    public void onCancel() {
        view.setResult(Activity.RESULT_CANCELED);
        view.finish();
    }

    /**
     * Order matters here: loading is hidden, status 1 is broadcast, the result screen opens and
     * the stored status is updated. setResult(RESULT_OK) runs before finishAll closes the screens,
     * so the caller receives it. A router URL, when present, is opened with certStatus 1.
     */
    public void onAutonymSuccess() {
        view.hideLoading();
        sendCompletedBroadcast(context, sourceFlow, 1);
        Intent intent = new Intent(context, AutonymResultActivity.class);
        intent.putExtra("accountStatus", 2);
        intent.putExtra("isCertStatus", isChangeCert);
        context.startActivity(intent);
        AutonymUtil.updateStatus(sourceFlow, 0, 2);

        // For a certificate change, the new real name is also broadcast so other screens can
        // update it.
        if (isChangeCert) {
            Intent intentData = new Intent("com.cytavel.autonym.change");
            intentData.putExtra("realName", realName);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentData);
        }
        view.setResult(Activity.RESULT_OK);
        if (EmptyUtils.isNotEmpty(routerUrl)) {
            HelloRouter.build(context, routerUrl)
                       .putExtra("certStatus", 1)
                       .start();
        }
        CertAuthCallbackInstance.getInstance().setStatus(1);
        CertAuthCallbackInstance.getInstance().invoke();
        AutonymStackManager.getInstance().finishAll();
    }

    public void onAutonymFailed() {
        // context is cast to Activity; the broadcast is skipped when the screen is already
        // finishing, but the shared callback still gets status 2.
        if (context != null && !((Activity) context).isFinishing()) {
            sendCompletedBroadcast(context, sourceFlow, 2);
        }
        CertAuthCallbackInstance.getInstance().setStatus(2);
        CertAuthCallbackInstance.getInstance().invoke();
    }

    /**
     * Nulling view makes the pending network callbacks return early, and the stored state for this
     * sourceFlow is cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
        view = null;
        AutonymUtil.clear(sourceFlow);
    }
}
