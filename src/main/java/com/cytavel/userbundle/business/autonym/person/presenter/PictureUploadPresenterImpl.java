/*
 * Runs the photo stage of identity certification. It obtains camera and storage permission, lets
 * the user pick or take a front image and a hand image, crops each one, uploads both, and then
 * submits them with the name, card number and country. Each image passes through openChooser, then
 * onActivityResult with a pick code, then a crop started with the matching crop code, and then
 * onActivityResult again, which shows the bitmap and marks that side as cropped. submit starts two
 * independent uploads, and the final submission happens only after both URLs have arrived, in
 * either order. Outcomes are reported through local broadcasts, the cert callback singleton and
 * the result screen.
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
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService;
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest;
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult;
import com.cytavel.bundlelibrary.permission.PermissionDialogHelper;
import com.cytavel.bundlelibrary.permission.PermissionMessages;
import com.cytavel.bundlelibrary.util.UriPathUtils;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.util.BitmapUtils2;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.publicbundle.utils.DirectoryUtils;
import com.cytavel.router.Router;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.autonym.AutonymActivityManager;
import com.cytavel.userbundle.business.autonym.AutonymApi;
import com.cytavel.userbundle.business.autonym.person.model.api.AutonymPersonAction;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.business.autonym.tracking.AutonymTrackingHelper;
import com.cytavel.userbundle.hybrid.CertAuthCallbackInstance;
import com.cytavel.userbundle.api.ServiceLocator;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.List;

public class PictureUploadPresenterImpl extends AbstractPresenter implements PictureUploadPresenter {

    /**
     * The request codes come in pairs: a front pick leads to a front crop, and a hand pick leads
     * to a hand crop. onActivityResult dispatches on these codes.
     */
    private static final int REQUEST_PICK_FRONT = 101;
    private static final int REQUEST_PICK_HAND = 102;
    private static final int REQUEST_CROP_FRONT = 103;
    private static final int REQUEST_CROP_HAND = 104;
    private PictureUploadView view;
    private Activity activity;
    private int sourceType;
    /**
     * Each flag is set when that side's crop returns, and confirm is enabled only when both are
     * true. They are never reset, so a later cancelled pick still counts that side as done.
     */
    private boolean handCropped = false;
    private boolean frontCropped = false;
    /**
     * Both sides share these fields. openChooser points them at a new camera temp file, and a
     * gallery pick replaces photoUri with the returned URI, so each new chooser overwrites the
     * previous values.
     */
    private Uri photoUri;
    private String photoPath;
    /**
     * These are saved in submit and read later by onImageUploaded and onCertSuccess when the
     * asynchronous calls complete.
     */
    private String realName;
    private String cardNo;
    private String country;
    private boolean isChanging;

    /**
     * Each upload callback fills one of these. submit clears both first, so URLs left from an
     * earlier attempt cannot trigger the final submission.
     */
    private String frontImgUrl;
    private String handImgUrl;
    private String requestId;
    private String routeUrl;
    private String extraInfo;
    /**
     * Both permissions must be granted before a chooser opens: the camera for capturing and
     * storage for the image files.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public PictureUploadPresenterImpl(Activity context, PictureUploadView view, String requestId, int sourceType, String routeUrl, String extraInfo) {
        super(context, view);
        this.activity = context;
        this.view = view;
        this.requestId = requestId;
        this.sourceType = sourceType;
        this.routeUrl = routeUrl;
        this.extraInfo = extraInfo;
    }


    private Uri createPhotoUri(Context context, File info) {
        Uri photoUri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                photoUri = getFileProviderUri(context, info);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = getFileProviderUri(context, info);
            } else {
                photoUri = Uri.fromFile(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoUri;
    }

    private void openChooser(int requestCode) {
        // The chooser is built around the gallery pick intent, and the camera capture intent is
        // added as an extra initial option.
        Intent intent1 = new Intent(Intent.ACTION_PICK);
        intent1.setType("image/*");
        Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            // The temp file name has the prefix IMG_ followed by the current millis, plus a random
            // part and .jpg, and it is created in the app's external Pictures directory. Its path
            // is kept as a fallback for when the result URI cannot be resolved.
            File file = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", root);
            photoUri = createPhotoUri(context, file);
            photoPath = file.getAbsolutePath();
            // The camera app needs write access to the content URI in order to save the photo
            // there.
            intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent2.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent2.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } catch (Exception e) {
            // If creating the file throws, the camera intent is sent without an output URI, and
            // photoUri and photoPath keep their previous values.
            Logger2.error("create image file error!", e);
        }
        Intent chooserIntent = Intent.createChooser(intent1, getString(R.string.string_choose_source));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{intent2});
        view.startActivityForResult(chooserIntent, requestCode);
    }


    /**
     * Content Uri for the file, served through the app's FileProvider.
     */
    private Uri getFileProviderUri(Context context, File sourceFile) {
        // The authority is the package name followed by .provider, and it must match a provider
        // declared for the app, otherwise getUriForFile throws.
        return FileProvider
                .getUriForFile(context, context.getApplicationInfo().packageName + ".provider",
                        sourceFile);
    }

    private void requestPermissionsAndOpen(final int requestCode) {
        // If either permission is missing, an explanation dialog appears first. Only its confirm
        // button starts the runtime request; cancel does nothing.
        if (!AndPermission.hasPermissions(context, permissions)) {
            PermissionDialogHelper.showPermissionDialog(
                    context,
                    context.getString(R.string.bundle_lib_external_storage_camera_permission_failed),
                    context.getString(R.string.hello_bike_request_permission_failed_desc),
                    new PermissionDialogHelper.DialogActionListener() {
                        @Override
                        public void onConfirm() {
                            AndPermission.with(context).runtime()
                                    .permission(permissions)
                                    .onGranted(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            openChooser(requestCode);
                                        }
                                    })
                                    .onDenied(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            // The settings dialog appears only when a permission
                                            // is permanently denied, and this check uses the field
                                            // array rather than the list passed in. When the user
                                            // returns from settings, the chooser opens if the
                                            // permissions are now granted. A plain denial simply
                                            // ends the flow.
                                            if (AndPermission.hasAlwaysDeniedPermission(context, PictureUploadPresenterImpl.this.permissions)) {
                                                PermissionMessages.showSettingsDialog(context, permissions, new Setting.Action() {
                                                    @Override
                                                    public void onAction() {
                                                        if (AndPermission.hasPermissions(context, PictureUploadPresenterImpl.this.permissions)) {
                                                            openChooser(requestCode);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    })
                                    .start();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else {
            openChooser(requestCode);
        }
    }

    @Override
    public void chooseFrontImage() {
        requestPermissionsAndOpen(REQUEST_PICK_FRONT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than OK, such as the user backing out, skips every branch but still
        // reaches the confirm-button update at the end.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_FRONT) {
                // When data carries no URI, as happens with a camera capture written to
                // EXTRA_OUTPUT, photoUri keeps the temp file URI set in openChooser.
                if (data != null && data.getData() != null) {
                    photoUri = data.getData();
                }
                try {
                    String path = UriPathUtils.getPath(context, photoUri);
                    // If the URI cannot be turned into a file path, the method falls back to the
                    // camera temp file path.
                    if (TextUtils.isEmpty(path)) {
                        path = photoPath;
                    }
                    // The crop writes to a fixed file, so each new front crop overwrites the
                    // previous one, and its result comes back with REQUEST_CROP_FRONT.
                    Crop.getInstance()
                            .with(Uri.fromFile(new File(path)))
                            .output(Uri.fromFile(new File(DirectoryUtils.getDirPath(context) + FRONT_IMG_FILE_NAME)))
                            .setCropType(false)
                            .start(activity, REQUEST_CROP_FRONT);
                } catch (Exception e) {
                    Logger2.error("get image error!", e);
                }
            } else if (requestCode == REQUEST_CROP_FRONT) {
                // The path passed to the view is the fixed output file, not resultUri. The decoded
                // bitmap is used only for the preview.
                Uri resultUri = Crop.getOutput(data);
                Bitmap bitmap = BitmapUtils2.decodeUri(activity, resultUri);
                view.setFrontImage(DirectoryUtils.getDirPath(context) + FRONT_IMG_FILE_NAME, bitmap);
                frontCropped = true;
                view.setFrontViewVisible(false);
            } else if (requestCode == REQUEST_PICK_HAND) {
                if (data != null && data.getData() != null) {
                    photoUri = data.getData();
                }
                try {
                    String path = UriPathUtils.getPath(context, photoUri);
                    if (TextUtils.isEmpty(path)) {
                        path = photoPath;
                    }
                    Crop.getInstance()
                            .with(Uri.fromFile(new File(path)))
                            .output(Uri.fromFile(
                                    new File(DirectoryUtils.getDirPath(context) + HAND_IMG_FILE_NAME)))
                            .setCropType(false)
                            .start(activity, REQUEST_CROP_HAND);
                } catch (Exception e) {
                    Logger2.error("get image error!", e);
                }
            } else if (requestCode == REQUEST_CROP_HAND) {
                Uri resultUri = Crop.getOutput(data);
                Bitmap bitmap = BitmapUtils2.decodeUri(activity, resultUri);
                view.setHandImage(DirectoryUtils.getDirPath(context) + HAND_IMG_FILE_NAME, bitmap);
                handCropped = true;
                view.setHandViewVisible(false);
            }
        }
        // This is re-evaluated after every result, including cancelled ones. For example, a front
        // that is cropped while the hand is not yet cropped gives false.
        if (frontCropped && handCropped) {
            view.setConfirmEnabled(true);
        } else {
            view.setConfirmEnabled(false);
        }
    }

    /**
     * The request id is used as the extra's key and the status as its value, so receivers must
     * look up the status by that same id. Success sends 1 and failure sends 2.
     */
    public void sendCompletedBroadcast(Context context, String requestId, int status) {
        Intent intent = new Intent("com.cytavel.userbundle.autonym.completed");
        intent.putExtra(requestId, status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void onImageUploaded(FileUploadResult result, int type) {
        // Types 3 and 4 are the values submit passes for the front and hand uploads. Any other
        // type changes nothing but still goes on to check both URLs.
        if (type == 3) {
            frontImgUrl = result.getUrl();
        } else if (type == 4) {
            handImgUrl = result.getUrl();
        }
        // The submission starts only when both URLs are present, so whichever upload finishes
        // second triggers it. If one upload fails, its URL stays null and nothing is submitted.
        if (!TextUtils.isEmpty(frontImgUrl) && !TextUtils.isEmpty(handImgUrl)) {
            AutonymApi autonymApi = ServiceLocator.INSTANCE.getService(AutonymApi.class);
            // Both branches send an empty string when extraInfo is empty, rather than passing the
            // empty value through.
            AutonymPersonAction action;

            // Third-party sources submit without the card number
            if (sourceType == AutonymFastActivity.openTypeThird) {
                action = new AutonymPersonAction(realName, null, country, frontImgUrl, handImgUrl, CollectionUtils2.isNotEmpty(extraInfo)? extraInfo : "");
            } else {
                action = new AutonymPersonAction(realName, cardNo, country, frontImgUrl, handImgUrl, CollectionUtils2.isNotEmpty(extraInfo)? extraInfo : "");

            }
            // This subscription is not tied to autoDispose, so its callbacks can run after
            // onDestroy; they return early once view has been cleared.
            autonymApi.submitPersonInfo(action)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiResultObserver<Object>() {

                        @Override
                        public void onApiFailed(int errorCode, String errorDesc) {
                            if (view == null) {
                                return;
                            }
                            onCertFailed();
                            view.hideLoading();
                            // Error code 2017 opens the result screen with cancel-upload and
                            // upload-again labels instead of the inline dialog. Any other code
                            // shows errorDesc.
                            if (errorCode == 2017) {
                                AutonymResultActivity.startWithCode(context, 3, isChanging ? 1 : 0, false, false, context.getString(R.string.string_cancel_upload), context.getString(R.string.upload_again), errorCode);
                            } else {
                                view.showErrorDialog(errorDesc);
                            }

                            ClickButtonEvent event = new ClickButtonEvent("usr", "usr_upload_nonIdCard_photo", "usr_certification_nonIdCard_failure");
                            UbtTracker.getInstance().track(event);
                        }

                        @Override
                        public void onApiSuccess(Object data) {
                            super.onApiSuccess(data);
                            if (view == null) {
                                return;
                            }
                            onCertSuccess();

                            ClickButtonEvent event = new ClickButtonEvent("usr", "usr_upload_nonIdCard_photo", "usr_certification_nonIdCard_succ");
                            UbtTracker.getInstance().track(event);
                        }
                    });
        }
    }

    @Override
    public void submit(final String realName, final String idCard, String country, String frontCarNoPath, String handCarNoPath, boolean isChanging) {
        // The front image is checked before the hand image, so only the first missing one is
        // reported.
        if (TextUtils.isEmpty(frontCarNoPath)) {
            view.showError(getString(R.string.string_please_upload_front_img));
        } else if (TextUtils.isEmpty(handCarNoPath)) {
            view.showError(getString(R.string.string_please_upload_hand_img));
        } else {
            view.showLoading(getString(R.string.string_commit_pictures));
            // The entered values are stored for the asynchronous callbacks, and the URLs are
            // cleared so that a retry waits for both new uploads.
            this.realName = realName;
            this.cardNo = idCard;
            this.country = country;
            frontImgUrl = null;
            handImgUrl = null;
            this.isChanging = isChanging;

            // The front and hand uploads run at the same time, and each success passes its type on
            // to onImageUploaded.
            FileUploadRequest request = new FileUploadRequest(frontCarNoPath, 3);
            ServiceLocator.INSTANCE.getService(FileUploadService.class)
                    .uploadFile(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiResultObserver<FileUploadResult>(this) {
                        @Override
                        public void onApiSuccess(FileUploadResult data) {
                            onImageUploaded(data, 3);
                        }
                    });

            FileUploadRequest request1 = new FileUploadRequest(handCarNoPath, 4);
            ServiceLocator.INSTANCE.getService(FileUploadService.class)
                    .uploadFile(request1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiResultObserver<FileUploadResult>(this) {
                        @Override
                        public void onApiSuccess(FileUploadResult data) {
                            onImageUploaded(data, 4);
                        }
                    });
        }
    }

    @Override
    public void chooseHandImage() {
        requestPermissionsAndOpen(REQUEST_PICK_HAND);
    }

    @Override
    public void cancel() {
        // The cancelled result is set before finishing, so the caller receives RESULT_CANCELED.
        view.setResult(Activity.RESULT_CANCELED);
        view.finish();
    }

    /**
     * Callers check that view is non-null first. This method sends status 1, opens the result
     * screen, broadcasts the new name when the user is changing it, sets RESULT_OK, opens routeUrl
     * when one is given, informs the cert callback and then finishes every activity
     * AutonymActivityManager tracks.
     */
    public void onCertSuccess() {
        view.hideLoading();
        sendCompletedBroadcast(context, requestId, 1);
        Intent intent = new Intent(context, AutonymResultActivity.class);
        intent.putExtra("accountStatus", 2);
        intent.putExtra("isCertStatus", isChanging);
        context.startActivity(intent);
        AutonymTrackingHelper.trackResult(requestId, 0, 2);
        // The new real name is broadcast only when an existing certification is being changed.
        if (isChanging) {
            Intent intentChanged = new Intent("com.cytavel.autonym.change");
            intentChanged.putExtra("realName", realName);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentChanged);
        }
        view.setResult(Activity.RESULT_OK);
        if (CollectionUtils2.isNotEmpty(routeUrl)) {
            Router.createUriRequest(context, routeUrl).putExtra("certStatus", 1).start();
        }
        CertAuthCallbackInstance.getInstance().setCertStatus(1);
        CertAuthCallbackInstance.getInstance().invoke();
        AutonymActivityManager.getInstance().finishAll();
    }

    public void onCertFailed() {
        // The failure broadcast is skipped while the activity is finishing, but the cert callback
        // below always receives status 2.
        if (context != null && !((Activity) context).isFinishing()) {
            sendCompletedBroadcast(context, requestId, 2);
        }
        CertAuthCallbackInstance.getInstance().setCertStatus(2);
        CertAuthCallbackInstance.getInstance().invoke();
    }

    @Override
    public void onDestroy() {
        // trackEnd uses requestId, which is the same key that onCertSuccess passes to trackResult.
        super.onDestroy();
        activity = null;
        view = null;
        AutonymTrackingHelper.trackEnd(requestId);
    }
}
