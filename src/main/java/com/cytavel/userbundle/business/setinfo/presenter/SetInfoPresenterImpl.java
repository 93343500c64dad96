/*
 * Drives a user-profile screen: it loads the user's info from an intent extra or the network,
 * shows the head image, nickname, real-name status, driver-audit row and student-certification
 * row, and reacts to taps on them. A new head photo follows a fixed chain: popup, album pick or
 * camera capture, onActivityResult, handlePickResult, startCrop, the crop result,
 * compressAndUploadHead, uploadHeadImage, submitHeadPhoto, then loadHeadImage and the headUpdated
 * flag that finishWithResult reports back. The fields imageUri, imagePath and cameraImagePath
 * carry file locations between these steps, so each step relies on the one before it having set
 * them. Two local broadcast receivers keep the cached MineInfo current, and onResume refetches it
 * on every resume after the first.
 */
package com.cytavel.userbundle.business.setinfo.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.talrelia.cropimage.Crop;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService;
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest;
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult;
import com.cytavel.bundlelibrary.util.GetImagePathUtil;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.imageloader.ImageStrategy;
import com.cytavel.imageloader.RxUtils;
import com.cytavel.imageloader.constant.Config;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.publicbundle.utils.FileUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.hitch.HitchServiceManager;
import com.cytavel.routerprotocol.service.hitch.services.model.DriverAudit;
import com.cytavel.user.service.services.account.IUserAccountService;
import com.cytavel.user.service.services.account.userinfo.listener.OnGetSecurityPswStatusListener;
import com.cytavel.user.service.services.alipayauth.model.AutonymInfo;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction;
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult;
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraPopListener;
import com.cytavel.userbundle.business.certificatephone.view.UserCameraPopup;
import com.cytavel.userbundle.business.changenickname.ChangeNickNameActivity;
import com.cytavel.userbundle.business.menu.MenuService;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.business.setinfo.SetInfoActivity;
import com.cytavel.userbundle.business.setinfo.listener.UserCameraAndPhotoPermissionListener;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setinfo.model.api.SetHeadPhotoAction;
import com.cytavel.userbundle.business.setinfo.model.api.SetInfoConfigRequest;
import com.cytavel.userbundle.business.setinfo.model.entity.StudentCofigModel;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.userbundle.receiver.ChangeMobileReceiver;
import com.cytavel.userbundle.receiver.StudentCertReceiver;
import com.cytavel.userbundle.remote.service.alipayauth.AliPayAuthServiceImpl;
import com.cytavel.userbundle.utils.UserUtils;
import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.compress.OnCompressListener;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Presenter that also acts as the photo-source listener and as the callback for the mobile-change
 * and student-certification receivers, so the view and both receivers all talk to this one object.
 */
public class SetInfoPresenterImpl extends AbstractMustLoginPresenter implements UserCameraAndPhotoPermissionListener, SetInfoPresenter, ChangeMobileReceiver.OnChangeMobileCallback, StudentCertReceiver.OnStudentCertCallback {
    /**
     * Request code for ChangeNickNameActivity; its reply is read back in onActivityResult.
     */
    private static final int REQUEST_CHANGE_NICKNAME = 102;
    /**
     * Values of MineInfo.getSex, used here only to pick a placeholder head image.
     */
    private static final int SEX_FEMALE = 0;
    private static final int SEX_MALE = 1;
    /**
     * Shared by the album and the camera intents, so handlePickResult tells the two apart by
     * whether the result carries a data Uri.
     */
    private static final int REQUEST_PICK_IMAGE = 9329;
    /**
     * File-name prefixes; each file is named prefix + random UUID + ".png" inside
     * FileUtils.getDirPath, so repeated picks never overwrite an earlier file.
     */
    private static final String HEAD_IMG_PREFIX = "headImg";
    private static final String CAMERA_IMG_PREFIX = "cameraImg";
    private SetInfoPresenter.View view;
    private MineInfo mineInfo;
    /**
     * -1 matches neither sex code, so the default placeholder is used until bindUserInfo copies
     * the real value.
     */
    private int headSex = -1;
    /**
     * Set only after the server accepts a new head photo; finishWithResult reads it to decide what
     * to return.
     */
    private boolean headUpdated;
    /**
     * Holds the URL from the upload result; it is sent in submitHeadPhoto, used to redraw the
     * head, and returned by finishWithResult.
     */
    private String headImgUrl;
    /**
     * Stays null unless the audit lookup returns code 0, which keeps onDriverRegisterClick from
     * doing anything before that.
     */
    private DriverAudit driverAudit = null;
    /**
     * Cached even when the student row is hidden, so onStudentRegisterClick only needs a
     * successful load.
     */
    private StudentCofigModel studentConfig = null;
    /**
     * Lets onResume skip the first resume, when init has just loaded the data.
     */
    private boolean firstResume = true;
    AliPayAuthServiceImpl aliPayAuthService = new AliPayAuthServiceImpl();
    private ChangeMobileReceiver changeMobileReceiver;
    private StudentCertReceiver studentCertReceiver;
    /**
     * Camera output Uri set by onTakePhotoClick, later replaced by startCrop with the crop source
     * Uri.
     */
    private Uri imageUri;
    /**
     * Crop output path set by startCrop; compressAndUploadHead compresses and uploads this file.
     */
    private String imagePath;
    /**
     * Camera file path; onPickPhotoClick clears it so an album result cannot fall back to an older
     * camera file.
     */
    private String cameraImagePath;

    /**
     * Only becomes true once the dialog is actually shown, so a failed or positive status check is
     * retried on the next resume.
     */
    private boolean securityGuideShown;//安全设置引导弹窗是否已被展示过

    public SetInfoPresenterImpl(Context context, SetInfoPresenter.View view) {
        super(context, view);
        this.view = view;
    }

    /**
     * Picks one of three fixed values by sex code; for example headSex -1 falls through both
     * checks and returns the third value.
     */
    private int getPlaceholderRes(int headSex) {
        int placeHolderRes;
        //1:男 0:女 其他:默认头像
        if (headSex == SEX_FEMALE) {
            placeHolderRes = 2131232566;
        } else if (headSex == SEX_MALE) {
            placeHolderRes = 2131232568;
        } else {
            placeHolderRes = 2131232567;
        }
        return placeHolderRes;
    }

    /**
     * android 7.0 及以上通过FileProvider获取Uri
     */
    private Uri toFileProviderUri(Context context, File file) {
        // The authority is the package name plus ".provider"; FileProvider throws if the file lies
        // outside the provider's configured paths, which toFileUri catches.
        return FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".provider", file);
    }

    /**
     * Returns null when building the Uri throws, so callers may get null.
     */
    private Uri toFileUri(Context context, File file) {
        Uri imageUri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 通过FileProvider创建一个content类型的Uri
                imageUri = toFileProviderUri(context, file);
            } else {
                imageUri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageUri;
    }

    /**
     * An empty URL skips loading and sets a fixed image by sex at once; otherwise the image is
     * loaded circle-cropped, with the sex placeholder shown meanwhile and again if loading fails.
     */
    private void loadHeadImage(String headImgUrl, final int headSex) {
        if (TextUtils.isEmpty(headImgUrl)) {
            if (headSex == SEX_FEMALE) {
                view.setHeadImageRes(2131232566);
            } else if (headSex == SEX_MALE) {
                view.setHeadImageRes(2131232568);
            } else {
                view.setHeadImageRes(2131232567);
            }
            return;
        }

        // The result is delivered on the main thread before it touches the view.
        RxUtils.loadDrawable(ImageStrategy.withPlaceholder(getPlaceholderRes(headSex)).setScale(Config.SCALE.CIRCLE_CORP).setUrl(headImgUrl), context)
                .a(AndroidSchedulers.mainThread())
                .a(autoDispose())
                .a(new Consumer<Drawable>() {
                    @Override
                    public void accept(Drawable drawable) throws Exception {
                        view.setHeadImage(drawable);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.setHeadImageRes(getPlaceholderRes(headSex));
                    }
                });
    }


    /**
     * base64 is null when compression failed or threw, so the request then carries only the path
     * and the number 2 as given; on success the returned URL is stored and submitted to the
     * profile.
     */
    private void uploadHeadImage(String imgPath, String base64) {
        FileUploadRequest fileUploadRequest = new FileUploadRequest(imgPath, 2, base64);
        UserNetClient.INSTANCE
                .createService(FileUploadService.class)
                .uploadFile(fileUploadRequest)
                .a(AndroidSchedulers.mainThread())
                .a(autoDispose())
                .a(new ApiObserver<FileUploadResult>(this) {
                    @Override
                    public void onApiSuccess(FileUploadResult result) {
                        // The activity may have closed during the upload; returning here keeps the
                        // chain from touching a dead screen.
                        if (isActivityFinished()) {
                            return;
                        }
                        headImgUrl = result.getUrl();
                        submitHeadPhoto();
                    }
                });
    }


    /**
     * Sets imageUri to the source file and imagePath to a fresh crop output, then opens the crop
     * screen on the activity; its result arrives in onActivityResult, whose crop branch reads
     * imagePath.
     */
    private void startCrop(final String path) {
        try {
            // A null path makes this throw, which lands in the catch and is tracked instead of
            // opening the crop screen.
            final File cameraImageFile = new File(path);
            this.imageUri = Uri.fromFile(cameraImageFile);

            /**
             * 裁切后的图片 开始
             */
            this.imagePath = FileUtils.getDirPath(context) + HEAD_IMG_PREFIX + UUID.randomUUID().toString() + ".png";
            Uri croppedImage = Uri.fromFile(new File(imagePath));
            /**
             * 裁切后的图片 结束
             */

            Crop.getInstance().with(imageUri).output(croppedImage).start((SetInfoActivity) context);
        } catch (Exception e) {
            // A failure to start cropping is only tracked as an event; the user sees no message
            // and the head stays unchanged.
            ExposeEvent exposeEvent = new ExposeEvent(
                    "usr",
                    "usr_info",
                    "usr_crop_image",
                    "usr_crop_image",
                    1);
            HiUBT.getInstance().track(exposeEvent);
        }
    }

    private void loadDriverAuthState() {
        // The callback returns Unit and checks that the activity is still alive, because the
        // answer may come after the screen has closed.
        HitchServiceManager.getHitchBusinessService().getHitchMethodService().getDriverAuthState(new Function1<DriverAudit, Unit>() {
            @Override
            public Unit invoke(DriverAudit driverAudit) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return Unit.INSTANCE;
                }
                // A null answer leaves the driver row untouched.
                if (driverAudit == null) {
                    return Unit.INSTANCE;
                }
                // Any non-zero code hides the driver row; only code 0 shows it and caches the
                // audit for later clicks.
                if (driverAudit.getCode() != 0) {
                    view.showDriverAuth(false);
                } else {
                    view.showDriverAuth(true);
                    int status = driverAudit.getAuditStatus();
                    SetInfoPresenterImpl.this.driverAudit = driverAudit;
                    // Status 0 and 1 share one color, 4 and any other status use red; for example
                    // status 4 shows the fixed request-for-more-material text in red, and status 7
                    // shows the register text.
                    switch (status) {
                        case 0:
                            view.setDriverAuthStatus(getString(R.string.user_driver_authing), R.color.user_color_100cd7);
                            break;
                        case 1:
                            view.setDriverAuthStatus(getString(R.string.user_driver_authed), R.color.user_color_100cd7);
                            break;
                        case 4:
                            view.setDriverAuthStatus("请补充材料", R.color.user_color_red);
                            break;
                        default:
                            view.setDriverAuthStatus(getString(R.string.user_driver_to_register), R.color.user_color_red);
                    }
                }
                return Unit.INSTANCE;
            }
        });
    }


    /**
     * Asks the server whether to show the student-certification row, using the current location
     * from LocationManager.
     */
    private void loadStudentConfig() {
        SetInfoConfigRequest request = new SetInfoConfigRequest();
        request.setAdCode(LocationManager.getInstance().getAdCode());
        request.setCityCode(LocationManager.getInstance().getCityCode());
        // Coordinates are sent as strings by concatenating with an empty string, for example
        // latitude 31.2 becomes "31.2".
        request.setLat(LocationManager.getInstance().getCurrentLatLng().latitude + "");
        request.setLng(LocationManager.getInstance().getCurrentLatLng().longitude + "");
        UserNetClient.INSTANCE
                .createService(SetInfoService.class)
                .checkSetInfoConfig(request)
                .c(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .a(autoDispose())
                .a(new ApiObserver<StudentCofigModel>() {
                    @Override
                    public void onApiSuccess(StudentCofigModel studentConfig) {
                        super.onApiSuccess(studentConfig);

                        if (isActivityFinished()) {
                            return;
                        }

                        if (studentConfig == null) {
                            return;
                        }

                        SetInfoPresenterImpl.this.studentConfig = studentConfig;
                        // The row appears only when title, font color and display value are all
                        // non-empty; one empty field hides it.
                        if (TextUtils.isEmpty(studentConfig.getTitle()) || TextUtils.isEmpty(studentConfig.getFontColor()) || TextUtils.isEmpty(studentConfig.getShowValue())) {
                            view.showStudentCert(false);
                        } else {
                            view.showStudentCert(true);
                            // A non-empty "studentActivityText" from the "Platform" config
                            // replaces the server title, color and value in the row.
                            String studentActivityText = ConfigCenterManager.getInstance()
                                    .getConfig("Platform")
                                    .getString("studentActivityText", "");
                            if (!TextUtils.isEmpty(studentActivityText)) {
                                view.setStudentActivityText(studentActivityText);
                            } else {
                                view.setStudentCertInfo(studentConfig.getTitle(), studentConfig.getFontColor(), studentConfig.getShowValue());
                            }
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorInfo) {
                        if (isActivityFinished()) {
                            return;
                        }

                        //不显示
                        view.showStudentCert(false);
                    }
                });
    }

    /**
     * 检测安全设置引导
     */
    private void checkSecurityPsw() {
        // The flag stops the check once the dialog has been shown; a null service or a failed
        // status call does nothing.
        if (!securityGuideShown) {
            IUserAccountService accountService = HelloRouter.getService(IUserAccountService.class);
            if (accountService != null) {
                accountService.checkSecurityPswStatus(new OnGetSecurityPswStatusListener() {
                    @Override
                    public void onGetStatusFailed(int errCode, String errMsg) {

                    }

                    @Override
                    public void onGetStatus(boolean isExist) {
                        if (isActivityFinished()) {
                            return;
                        }

                        // Only a missing security password triggers the guide, and the flag is set
                        // before showing so later resumes skip it.
                        if (!isExist) {
                            securityGuideShown = true;
                            accountService.getSetSecurityPSWGuideDialog(context).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Needs mineInfo to be non-null; it runs on every fetch, so the null checks below keep each
     * receiver registered only once until onDestroy removes it.
     */
    private void bindUserInfo() {
        view.setCreateDate(mineInfo.getCreateDate());
        int sex = mineInfo.getSex();
        headSex = sex;
        loadHeadImage(mineInfo.getHeadPortrait(), sex);
        refreshUserView();
        if (changeMobileReceiver == null) {
            changeMobileReceiver = new ChangeMobileReceiver();
            changeMobileReceiver.setCallback(this);
            LocalBroadcastManager.getInstance(context).registerReceiver(changeMobileReceiver, new IntentFilter("com.talrelia.mobile.change"));
        }
        if (studentCertReceiver == null) {
            studentCertReceiver = new StudentCertReceiver();
            studentCertReceiver.setCallback(this);
            LocalBroadcastManager.getInstance(context).registerReceiver(studentCertReceiver, new IntentFilter("com.talrelia.student.cert"));
        }
    }

    /**
     * Verified text and color are shown only when isAccountValid is true and a real name exists;
     * otherwise the hint text in red.
     */
    private void refreshUserView() {
        if (mineInfo == null) {
            return;
        }
        //是否有效
        boolean hasAutonym = isAccountValid();
        String autonymName = mineInfo.getRealName();
        String nickName = mineInfo.getNickName();

        view.setNickName(nickName);
        if (hasAutonym && !TextUtils.isEmpty(autonymName)) {//认证完成
            view.setAutonymStatusText(context.getString(R.string.user_autonym));
            view.setAutonymStatusColor(context.getResources().getColor(2131100695));
            // Tapping stays enabled only for account status 2 or 3 with certStatus 1; for example
            // account status 0 shows the verified text but disables the row.
            boolean autonymed = (mineInfo.getAccountStatus() == 2 || mineInfo.getAccountStatus() == 3)
                    && mineInfo.getCertStatus() == 1;
            view.setAutonymEnabled(autonymed);
        } else {//未认证、无效
            view.setAutonymStatusText(context.getString(R.string.user_autonym_hint));
            // This expression is the negation of the if-condition, so in this branch it is always
            // true and the row stays tappable.
            view.setAutonymEnabled(!hasAutonym || TextUtils.isEmpty(autonymName));
            view.setAutonymStatusColor(context.getResources().getColor(R.color.user_color_red));
        }
    }

    /**
     * Shows loading and, on success, replaces mineInfo and rebinds the whole view; the loading is
     * hidden only on the success path here.
     */
    private void requestMineInfo() {
        view.showLoading();
        UserNetClient.INSTANCE
                .createService(MenuService.class)
                .getMineInfo(new MineInfoAction())
                .a(AndroidSchedulers.mainThread())
                .a(autoDispose())
                .a(new ApiObserver<MineInfo>(this) {
                    @Override
                    public void onApiSuccess(MineInfo response) {
                        super.onApiSuccess(response);
                        if (isActivityFinished()) {
                            return;
                        }
                        view.hideLoading();
                        mineInfo = response;
                        bindUserInfo();
                    }
                });
    }

    /**
     * 根据账户状态和认证状态判断实名信息是否有效
     */
    private boolean isAccountValid() {
        int autonymStatus = mineInfo.getAccountStatus();
        boolean hasAutonym;
        switch (autonymStatus) {
            case 1:
                hasAutonym = false;
                break;
            case -2:
            case -1:
            case -3:
            case -4:
            case 2:
            case 3:
                int certStatus = mineInfo.getCertStatus();
                if (certStatus == 0) {
                    hasAutonym = false;
                } else {
                    hasAutonym = certStatus == 1;
                }
                break;
            default:
                hasAutonym = true;
                break;
        }
        return hasAutonym;
    }

    /**
     * Assumes the presenter's context is an Activity; each async callback checks this before using
     * the view.
     */
    private boolean isActivityFinished() {
        Activity activity = (Activity) context;
        return activity.isDestroyed() || activity.isFinishing();
    }

    @Override
    public void onPickPhotoClick() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Cleared so handlePickResult cannot crop an old camera file for an album pick.
        cameraImagePath = null;

        try {
            view.startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTakePhotoClick() {
        try {
            final String cameraPath = FileUtils.getDirPath(context) + CAMERA_IMG_PREFIX + UUID.randomUUID().toString() + ".png";
            imageUri = toFileUri(context, new File(cameraPath));
            this.cameraImagePath = cameraPath;

            Intent intentBc = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            /**
             * 添加Uri读写权限
             */
            intentBc.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentBc.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intentBc.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            view.startActivityForResult(intentBc, REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPhotoCancel() {

    }

    @Override
    public void onPhotoDismiss() {

    }

    /**
     * Compresses the cropped file into the app directory, then uploads the crop path with a base64
     * of the compressed copy; if compression fails or yields nothing, the upload still happens
     * without base64.
     */
    private void compressAndUploadHead() {

        try {
            ArrayList<LocalMedia> list = new ArrayList<>();
            list.add(new LocalMedia(imagePath, 0L, PictureMimeType.ofImage(), null));
            Luban.with(context).loadLocalMedia(list)
                    .setTargetDir(FileUtils.getDirPath(context))
                    .setCompressListener(new OnCompressListener() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(List<LocalMedia> list) {
                            if (isActivityFinished()) {
                                return;
                            }

                            // The return after the upload stops the fallback upload below from
                            // running a second time; an exception while encoding drops through to
                            // that fallback.
                            if (EmptyUtils.isNotEmpty(list)) {
                                try {
                                    String compressPath = list.get(0).getCompressPath();
                                    String base64 = UserUtils.imageToBase64(compressPath);
                                    uploadHeadImage(imagePath, base64);
                                    return;
                                } catch (Exception e) {
                                }
                            }
                            uploadHeadImage(imagePath, null);
                        }

                        @Override
                        public void onError(Throwable e) {
                            uploadHeadImage(imagePath, null);
                        }
                    }).launch();
        } catch (Exception e) {
            // Only a failure to start compression is tracked; in that case no upload starts.
            ExposeEvent exposeEvent = new ExposeEvent(
                    "usr",
                    "usr_info",
                    "usr_head_image",
                    "usr_head_image",
                    1);
            HiUBT.getInstance().track(exposeEvent);
        }
    }

    /**
     * Saves the uploaded URL to the profile; on success it hides the loading shown when cropping
     * finished, shows a message, marks the head updated and redraws it.
     */
    private void submitHeadPhoto() {
        SetHeadPhotoAction setHeadPhotoAction = new SetHeadPhotoAction(headImgUrl);
        UserNetClient.INSTANCE
                .createService(SetInfoService.class)
                .setPhoto(setHeadPhotoAction)
                .a(AndroidSchedulers.mainThread())
                .a(autoDispose())
                .a(new ApiObserver<Object>(this) {
                    @Override
                    public void onApiSuccess(Object response) {
                        super.onApiSuccess(response);
                        if (isActivityFinished()) {
                            return;
                        }
                        view.hideLoading();
                        view.showMessage(context.getString(R.string.user_upload_head_succeed));
                        headUpdated = true;
                        loadHeadImage(headImgUrl, headSex);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled pick, camera or crop leaves everything as it
        // was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    handlePickResult(requestCode, resultCode, data);
                    break;
                case REQUEST_CHANGE_NICKNAME:
                    // The new nickname goes to the view only; mineInfo is refreshed on the next
                    // resume.
                    if (data != null) {
                        String nickname = data.getStringExtra("nickname");
                        if (!TextUtils.isEmpty(nickname)) {
                            view.setNickName(nickname);
                        }
                    }
                    break;
                // Shows loading before compressing; submitHeadPhoto hides it on success.
                case 6709:
                    // 裁切完成
                    view.showLoading(context.getString(R.string.user_upload_head));
                    compressAndUploadHead();
                    break;
            }
        }
    }

    /**
     * An album result carries a data Uri. A camera result usually does not, so the Uri from
     * onTakePhotoClick is used. If either cannot be resolved to a path, the camera file path is
     * cropped instead; an album pick has none, so startCrop fails and is tracked as a crop
     * failure. The local imagePath here shadows the field, which startCrop then sets to the crop
     * output.
     */
    public void handlePickResult(int requestCode, int resultCode, Intent data)
    {
        // The checks repeat those in onActivityResult because this method is public and may be
        // called directly.
        if (requestCode == REQUEST_PICK_IMAGE)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                final String imagePath;
                if (data != null && data.getData() != null)
                {
                    imagePath = GetImagePathUtil.getImagePath(context, data.getData());
                    if (TextUtils.isEmpty(imagePath))
                    {
                        startCrop(cameraImagePath);
                        return;
                    }
                } else if (imageUri != null)
                {
                    imagePath = GetImagePathUtil.getImagePath(context, imageUri);
                    if (TextUtils.isEmpty(imagePath))
                    {
                        startCrop(cameraImagePath);
                        return;
                    }
                } else
                {
                    return;
                }
                startCrop(imagePath);
            }
        }
    }

    /**
     * A MineInfo passed in the intent is bound at once with no network call; driver and student
     * rows load either way.
     */
    @Override
    public void init() {
        mineInfo = (MineInfo) ((SetInfoActivity) context).getIntent().getSerializableExtra("mineInfo");
        if (mineInfo == null) {
            requestMineInfo();
        } else {
            bindUserInfo();
        }
        loadDriverAuthState();
        loadStudentConfig();
    }

    @Override
    public void showPhotoPopup() {
        // Both popup choices go to the same methods the listener interface exposes, so the photo
        // flow starts the same way from either path.
        if (context != null) {
            UserCameraPopup userCameraPopup = new UserCameraPopup(context);
            userCameraPopup.setTitle("请选择")
                    .setUserCameraPopClickListener(new UserCameraPopListener() {
                        @Override
                        public void onAlbumClick() {
                            onPickPhotoClick();
                        }

                        @Override
                        public void onCameraClick() {
                            onTakePhotoClick();
                        }
                    }).showPopupWindow();
        }
    }

    @Override
    public void onNicknameClick() {
        ClickButtonEvent event = new ClickButtonEvent(
                "platform",
                "my_information",
                "name");
        HiUBT.getInstance().track(event);
        ChangeNickNameActivity.startForResult(context, REQUEST_CHANGE_NICKNAME);
    }

    /**
     * Acts only when account status is 1, 2 or 3 or certStatus is 0; for example status 0 with
     * certStatus 1 does nothing.
     */
    @Override
    public void onAutonymClick() {
        if (isActivityFinished()) {
            return;
        }

        if (mineInfo == null) {
            return;
        }

        final int accountStatus = mineInfo.getAccountStatus();
        final int certStatus = mineInfo.getCertStatus();
        if (accountStatus == 1 || accountStatus == 2 || accountStatus == 3 || certStatus == 0) {
            // Status 2 opens the result page directly; status 3 first fetches the rejection cause;
            // every other case that got here starts the real-name flow.
            if (accountStatus == 2) {
                AutonymResultActivity.start(context, 2, certStatus, false, true,
                        context.getString(2131820875), context.getString(2131820863));
            } else if (accountStatus == 3) {
                UserNetClient.INSTANCE
                        .createService(SetInfoService.class)
                        .checkAutonymResultRequest(new AutonymResultAction())
                        .c(Schedulers.b())
                        .a(AndroidSchedulers.mainThread())
                        .a(autoDispose())
                        .a(new ApiObserver<AutonymResult>(this) {
                            @Override
                            public void onApiSuccess(AutonymResult response) {
                                super.onApiSuccess(response);
                                if (isActivityFinished()) {
                                    return;
                                }
                                // A null cause becomes an empty string so the formatted message
                                // never contains "null".
                                String msgExt = response.getCause() == null ? "" : response.getCause();

                                AutonymResultActivity.start(context, 3, certStatus, false, true,
                                        context.getString(2131820876), getString(2131820878, msgExt));
                            }
                        });
            } else {
                aliPayAuthService.startAutonym(context, "", null, new Function2<Integer, AutonymInfo, Unit>() {
                    @Override
                    public Unit invoke(Integer status, AutonymInfo autonymInfo) {
                        if (isActivityFinished()) {
                            return null;
                        }

                        // Only status 0 with certStatus 1 marks the row verified and disables it;
                        // mineInfo itself is not changed until the next refetch.
                        if (status == 0) {
                            if (autonymInfo.getCertStatus() == 1) {
                                view.setAutonymEnabled(false);
                                view.setAutonymStatusText(context.getString(R.string.user_autonym));
                                view.setAutonymStatusColor(context.getResources().getColor(2131100695));
                            }
                        }
                        return null;
                    }
                });
            }
        }
    }


    @Override
    public void finishWithResult() {
        Intent intent = new Intent();
        if (headUpdated) {
            intent.putExtra("isUpdate", true);
            intent.putExtra("headImgUrl", headImgUrl);
        } else {
            intent.putExtra("isUpdate", false);
        }
        view.setResult(Activity.RESULT_OK, intent);
        view.finish();
    }

    @Override
    public void onDriverRegisterClick() {
        // Does nothing until a successful audit lookup has cached driverAudit.
        if (driverAudit == null) {
            return;
        }
        ClickButtonEvent event = new ClickButtonEvent(
                "platform",
                "my_information",
                "driver_register"
        );
        HiUBT.getInstance().track(event);
        HitchServiceManager.getHitchBusinessService().getHitchActivityService().startPageFromDriverAuthUser(context, driverAudit);
    }

    @Override
    public void onStudentRegisterClick() {
        // The click is tracked even when the config has no URL, in which case no page opens.
        if (studentConfig == null) {
            return;
        }
        ClickButtonEvent event = new ClickButtonEvent(
                "platform",
                "my_information",
                "student_register"
        );
        HiUBT.getInstance().track(event);
        String linkUrl = studentConfig.getUrl();
        if (!TextUtils.isEmpty(linkUrl)) {
            WebStarter.with(context).setUrl(linkUrl).start();
        }
    }

    @Override
    public void onDrivingLicenseClick() {
        // Always opens the same fixed in-app address.
        WebStarter.with(context).setUrl("demoapp://app.example/driving_license_home").start();
    }

    /**
     * Unregisters both receivers and drops mineInfo and view; onFailed checks view for null
     * because callbacks may still arrive after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (changeMobileReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(changeMobileReceiver);
            changeMobileReceiver = null;
        }
        if (studentCertReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(studentCertReceiver);
            studentCertReceiver = null;
        }
        mineInfo = null;
        view = null;
    }

    @Override
    public void onFailed(int errCode, String msg) {
        if (view == null) {
            return;
        }
        view.hideLoading();
        view.showMessage(msg);
    }

    @Override
    public void onMobileChanged(String mobile) {
        mineInfo.setMobilePhone(mobile);
    }

    @Override
    public void onStudentCertChanged(int status, String failedReason) {
        mineInfo.setStudentCertStatus(status);
        if (!TextUtils.isEmpty(failedReason)) {
            mineInfo.setStuCertFailedReason(failedReason);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.with(context).a();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else {
            requestMineInfo();
        }
        checkSecurityPsw();
    }
}
