/*
 * Drives a profile-settings screen: it fills the view from a MineInfo (taken from the launching
 * intent or fetched), a driver-audit banner, a student-activity row and the real-name label, and
 * handles the clicks on them. Changing the avatar is a chain of steps that share fields: a popup
 * leads to openCamera or openGallery, then onImagePicked, cropImage, the crop result in
 * handleActivityResult, compressAndUpload, uploadHeadImage and submitHeadPhoto. That chain passes
 * imageUri, cameraImagePath, cropOutputPath and headImgUrl from one step to the next. Two local
 * broadcast receivers are registered by showUserInfo and removed in onDestroy. onExit reports to
 * the caller whether the avatar changed.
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
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2;
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService;
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest;
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult;
import com.cytavel.bundlelibrary.util.UriPathUtils;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.imageloader.ImageOptions;
import com.cytavel.imageloader.ImageRequest;
import com.cytavel.imageloader.ImageRxLoader;
import com.cytavel.imageloader.constant.Config;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.publicbundle.utils.DirectoryUtils;
import com.cytavel.router.Router;
import com.cytavel.routerprotocol.service.hitch.HitchServiceManager;
import com.cytavel.routerprotocol.service.hitch.services.model.DriverAudit;
import com.cytavel.user.service.services.account.AccountService;
import com.cytavel.user.service.services.account.userinfo.callback.SecurityPswCheckListener;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction;
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult;
import com.cytavel.userbundle.business.certificatephone.contract.CameraPopupListener;
import com.cytavel.userbundle.business.certificatephone.view.UserCameraPopup;
import com.cytavel.userbundle.business.changenickname.ChangeNickNameActivity;
import com.cytavel.userbundle.business.menu.MineInfoService;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.business.setinfo.SetInfoActivity;
import com.cytavel.userbundle.business.setinfo.listener.SetInfoListener;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setinfo.model.api.SetHeadPhotoAction;
import com.cytavel.userbundle.business.setinfo.model.api.SetInfoConfigRequest;
import com.cytavel.userbundle.business.setinfo.model.entity.StudentCofigModel;
import com.cytavel.userbundle.receiver.ChangeMobileReceiver;
import com.cytavel.userbundle.receiver.StudentCertReceiver;
import com.cytavel.userbundle.remote.service.alipayauth.RealNameChecker;
import com.cytavel.userbundle.utils.UserLoginUtils;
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

public class SetInfoPresenter2 extends BasePresenter2 implements SetInfoListener, SetInfoPresenter,
        ChangeMobileReceiver.MobileChangeListener, StudentCertReceiver.StudentCertListener {
    /**
     * Request code shared by the camera and gallery launches, so both results are handled by
     * onImagePicked.
     */
    private static final int REQUEST_IMAGE = 9329;
    private static final String HEAD_IMG_PREFIX = "headImg";
    private static final String CAMERA_IMG_PREFIX = "cameraImg";
    /**
     * Request code for the nickname screen; handleActivityResult reads its "nickname" extra.
     */
    private final static int REQUEST_NICKNAME = 102;
    private MineInfo mineInfo;
    /**
     * Stays -1 until showUserInfo copies it from mineInfo; any value other than SEX_MALE or
     * SEX_FEMALE gives the neutral placeholder avatar.
     */
    private int sex = -1;
    /**
     * Set from the upload result, sent by submitHeadPhoto, and handed back by onExit once
     * headUpdated is true.
     */
    private String headImgUrl;
    /**
     * Shared by openCamera, as the capture target, and cropImage, as the crop input; onImagePicked
     * falls back to it when the result intent has no data Uri.
     */
    private Uri imageUri;
    /**
     * Written by cropImage and read later by compressAndUpload and the upload, so the crop must
     * finish before the crop result arrives; a random UUID in each name keeps earlier files from
     * being overwritten.
     */
    private String cropOutputPath;
    /**
     * Set by openCamera and cleared by openGallery; it is the last-resort path when a picked Uri
     * cannot be turned into a file path.
     */
    private String cameraImagePath;
    /**
     * Becomes true only after setPhoto succeeds.
     */
    private boolean headUpdated;
    private StudentCertReceiver studentCertReceiver;
    private ChangeMobileReceiver mobileChangeReceiver;
    private static final int SEX_MALE = 1;
    private static final int SEX_FEMALE = 0;
    /**
     * Set once the guide dialog is shown. While it stays false, every onResume repeats the
     * password check.
     */
    private boolean securityGuideShown;

    //司机身份的入口
    private DriverAudit driverAudit = null;
    //大学生的入口
    private StudentCofigModel studentConfig = null;

    /**
     * Kept apart from the base presenter's copy and nulled in onDestroy; async callbacks check
     * isActivityUnavailable before they touch it.
     */
    private SetInfoPresenter.SetInfoView view;

    /**
     * init already loads or shows the info, so the first onResume skips the reload; each later
     * resume refetches it, for example after returning from another screen.
     */
    private boolean isFirstResume = true;

    /**
     * Used by onAutonymClick for account statuses other than 2 and 3.
     */
    RealNameChecker realNameChecker = new RealNameChecker();

    public SetInfoPresenter2(Context context, SetInfoPresenter.SetInfoView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        // A failure can arrive after onDestroy has nulled the view.
        if (view == null) {
            return;
        }
        view.hideLoading();
        view.showMessage(errorMsg);
    }

    @Override
    public void init() {
        // The cast ties this presenter to SetInfoActivity as its host. When the caller passed a
        // MineInfo, it is shown right away with no request; otherwise it is fetched.
        mineInfo = (MineInfo) ((SetInfoActivity) context).getIntent().getSerializableExtra("mineInfo");
        if (mineInfo == null) {
            loadMineInfo();
        } else {
            showUserInfo();
        }
        // The driver and student loads run on both paths, each filling its own part of the screen.
        loadDriverAuthState();
        loadStudentConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            loadMineInfo();
        }
        // Runs on every resume, including the first, until the guide has been shown.
        checkSecurityPswGuide();
    }

    private void loadDriverAuthState() {
        HitchServiceManager
                .getHitchBusinessService()
                .getHitchMethodService()
                .getDriverAuthState(driverAudit -> {
                    // The callback can arrive while the screen is closing; Unit is returned
                    // because the callback is a Kotlin function type.
                    Activity activity = (Activity) context;
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return Unit.INSTANCE;
                    }
                    if (driverAudit == null) {
                        return Unit.INSTANCE;
                    }
                    // The audit is stored only when the code is 0, so onHeaderClick does nothing
                    // for users whose lookup returned another code.
                    if (driverAudit.getCode() != 0) {//不是司机不显示
                        view.setHeaderVisible(false);
                    } else {
                        view.setHeaderVisible(true);
                        // Status to banner: 0 gives the authed text in black, 1 the in-review text
                        // in black, 4 a red prompt for more material, and any other value, for
                        // example 2, the red not-authed text.
                        int audit = driverAudit.getAuditStatus();
                        this.driverAudit = driverAudit;
                        switch (audit) {
                            case 0://认证通过
                                view.showBanner(getString(R.string.user_htl_cytavel_authed), R.color.userCommonColorBlack);
                                break;
                            case 1://认证中
                                view.showBanner(getString(R.string.user_htl_cytavel_authing), R.color.userCommonColorBlack);
                                break;
                            case 4://信息不足

                                view.showBanner("请补充材料", R.color.color_FF5E5E);
                                break;
                            default:
                                view.showBanner(getString(R.string.user_htl_cytavel_not_authed), R.color.color_FF5E5E);
                                break;
                        }
                    }
                    return Unit.INSTANCE;
                });
    }

    private void loadStudentConfig() {
        SetInfoConfigRequest setInfoConfigRequest = new SetInfoConfigRequest();
        setInfoConfigRequest.setAdCode(LocationManager.getInstance().getAdCode());
        setInfoConfigRequest.setCityCode(LocationManager.getInstance().getCityCode());
        // The coordinates become strings by concatenation, so a latitude of 31.2 is sent as
        // "31.2".
        setInfoConfigRequest.setLat(LocationManager.getInstance().getCurLatLng().latitude + "");
        setInfoConfigRequest.setLng(LocationManager.getInstance().getCurLatLng().longitude + "");
        // Runs on the io scheduler and delivers on the main thread, wrapped with the base
        // presenter's autoDispose().
        ServiceLocator.INSTANCE.getService(SetInfoService.class).checkSetInfoConfig(setInfoConfigRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<StudentCofigModel>() {
                    @Override
                    public void onApiSuccess(StudentCofigModel data) {
                        super.onApiSuccess(data);
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        // Stored before the completeness check, so the config is kept even when
                        // the row is then hidden.
                        studentConfig = data;

                        // The row is hidden if any one of title, font color or show value is
                        // empty.
                        if (TextUtils.isEmpty(data.getTitle()) || TextUtils.isEmpty(data.getFontColor()) || TextUtils.isEmpty(data.getShowValue())) {
                            view.setContentVisible(false);
                            return;
                        }
                        view.setContentVisible(true);
                        // A non-empty "studentActivityText" in the "Platform" config takes
                        // priority: showHint gets that text and the server's title, color and
                        // value go unused.
                        String text = ConfigCenterManager.getInstance().getConfig("Platform").getString("studentActivityText", "");
                        if (!TextUtils.isEmpty(text)) {
                            view.showHint(text);
                        } else {
                            view.showSubtitle(data.getTitle(), data.getFontColor(), data.getShowValue());
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // A failed request hides the row.
                        view.setContentVisible(false);
                    }
                });
    }

    private void checkSecurityPswGuide() {
        if (!securityGuideShown) {
            // Nothing happens if the router has no AccountService. A failed check is ignored, so
            // the next resume tries again.
            AccountService accountService = Router.getService(AccountService.class);
            if (accountService != null) {
                accountService.checkSecurityPswStatus(new SecurityPswCheckListener() {
                    @Override
                    public void onCheckFailed(int nError, String resultMessage) {
                    }

                    @Override
                    public void onCheckResult(boolean isExist) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (!isExist) {
                            // The flag is set before the dialog is built, so the guide appears at
                            // most once for this presenter.
                            securityGuideShown = true;
                            //弹出引导弹窗
                            accountService.getSetSecurityPSWGuideDialog(context).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs after init and after every successful loadMineInfo. The null checks below keep each
     * receiver registered only once across those repeated calls.
     */
    private void showUserInfo() {
        view.showTime(mineInfo.getCreateDate());
        // Cached so that loadAvatar after an upload can still pick the right placeholder.
        sex = mineInfo.getSex();
        loadAvatar(mineInfo.getHeadPortrait(), sex);
        refreshRealNameView();

        if (mobileChangeReceiver == null) {
            mobileChangeReceiver = new ChangeMobileReceiver();
            mobileChangeReceiver.setListener(this);
            // The receivers update fields of mineInfo in place through onMobileChanged and
            // onStudentCertResult.
            LocalBroadcastManager.getInstance(context).registerReceiver(mobileChangeReceiver, new IntentFilter("com.talrelia.mobile.change"));
        }
        if (studentCertReceiver == null) {
            studentCertReceiver = new StudentCertReceiver();
            studentCertReceiver.setListener(this);
            LocalBroadcastManager.getInstance(context).registerReceiver(studentCertReceiver, new IntentFilter("com.talrelia.student.cert"));
        }
    }

    private void refreshRealNameView() {
        if (mineInfo == null) {
            return;
        }

        boolean isAuth = isRealNameAuthed();
        String realName = mineInfo.getRealName();
        String nickName = mineInfo.getNickName();

        view.showNickName(nickName);

        // The label shows "not verified" in red and is clickable when the check fails or the real
        // name is empty; for example, an authed account with an empty name still shows as not
        // verified.
        if (!isAuth || TextUtils.isEmpty(realName)) {
            view.setAutonymText(context.getString(R.string.user_htl_real_setinfo_real_not));
            view.setAutonymListener(true);
            view.setAutonymColor(context.getResources().getColor(R.color.color_FF5E5E));
        } else {
            view.setAutonymText(context.getString(R.string.user_htl_real_setinfo_real_done));
            view.setAutonymColor(context.getResources().getColor(R.color.color_999999));
            // Once verified, the label stays clickable only for account status 2 or 3 with cert
            // status 1.
            view.setAutonymListener((mineInfo.getAccountStatus() == 2 || mineInfo.getAccountStatus() == 3) && (mineInfo.getCertStatus() == 1));
        }
    }

    /**
     * The loading indicator shown here is hidden in the success path below; the presenter itself
     * is passed to the observer.
     */
    private void loadMineInfo() {
        view.showLoading();
        ServiceLocator.INSTANCE.getService(MineInfoService.class).getMineInfo(new MineInfoAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<MineInfo>(this) {
                    @Override
                    public void onApiSuccess(MineInfo data) {
                        super.onApiSuccess(data);
                        if (isActivityUnavailable()) {
                            return;
                        }
                        view.hideLoading();
                        // The fetched info replaces the old object, and showUserInfo redraws from
                        // it.
                        mineInfo = data;
                        showUserInfo();
                    }
                });
    }

    /**
     * Status 1 gives false; statuses -4 to -1, 2 and 3 depend on the cert status. Any other
     * status, for example 0, gives true. So status 2 with cert 1 gives true, and status 2 with
     * cert 0 gives false.
     */
    private boolean isRealNameAuthed() {
        int accountStatus = mineInfo.getAccountStatus();
        boolean isAuth = false;
        switch (accountStatus) {
            case 1:
                isAuth = false;
                break;
            case -4:
            case -3:
            case -2:
            case -1:
            case 2:
            case 3:
                // 这些帐户状态下以认证状态为准
                if (mineInfo.getCertStatus() != 1) {
                    isAuth = false;
                } else {
                    isAuth = true;
                }
                break;
            default:
                isAuth = true;
                break;
        }
        return isAuth;
    }

    /**
     * The context is cast to Activity; it returns true while the activity is finishing or
     * destroyed, and the async callbacks use it before touching the view.
     */
    private boolean isActivityUnavailable(){
        Activity activity = (Activity) context;
        return activity.isDestroyed() || activity.isFinishing();
    }

    @Override
    public void changeHeadImage() {
        if (context == null) return;
        // The popup's two choices are sent back through this presenter's own onGalleryClick and
        // onCameraClick.
        new UserCameraPopup(context)
                .setTitle("请选择")
                .setUserCameraPopClickListener(new CameraPopupListener() {

                    @Override
                    public void onGalleryClick() {
                        SetInfoPresenter2.this.onGalleryClick();
                    }

                    @Override
                    public void onCameraClick() {
                        SetInfoPresenter2.this.onCameraClick();
                    }
                }).showPopupWindow();
    }

    @Override
    public void onGalleryClick() {
        openGallery();
    }

    @Override
    public void onCameraClick() {
        openCamera();
    }


    @Override
    public void changeNickName() {
        // The click is tracked before the nickname screen opens; its result returns through
        // handleActivityResult with REQUEST_NICKNAME.
        ClickButtonEvent event = new ClickButtonEvent("platform","my_information","name");
        UbtTracker.getInstance().track(event);
        ChangeNickNameActivity.startForResult(context,REQUEST_NICKNAME);
    }

    @Override
    public void onAutonymClick() {
        if (isActivityUnavailable() || mineInfo == null) {
            return;
        }
        int accountStatus = mineInfo.getAccountStatus();
        int certStatus = mineInfo.getCertStatus();

        // Continues only when the account status is 1, 2 or 3, or when the cert status is 0. For
        // example, status 5 with cert 1 returns here, while status 5 with cert 0 reaches the
        // real-name flow in the last branch.
        if (accountStatus != 1 && accountStatus != 2 && accountStatus != 3 && certStatus != 0) {
            return;
        }

        if (accountStatus == 2) {
            // Status 2 opens the result page with the in-review texts and makes no request.
            AutonymResultActivity.start(context, 2, certStatus, false, true, context.getString(R.string.user_htl_real_reviewing_title), context.getString(R.string.user_htl_real_reviewing_hint));
        } else if (accountStatus == 3) {
            // Status 3 first fetches the failure cause and puts it into the hint; a null cause
            // becomes an empty string.
            ServiceLocator.INSTANCE.getService(SetInfoService.class).checkAutonymResultRequest(new AutonymResultAction())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiResultObserver<AutonymResult>(this) {
                        @Override
                        public void onApiSuccess(AutonymResult data) {
                            super.onApiSuccess(data);
                            if (isActivityUnavailable()) {
                                return;
                            }
                            String reason = data.getCause() != null ? data.getCause() : "";
                            AutonymResultActivity.start(context, 3, certStatus, false, true, context.getString(R.string.user_htl_real_failed_title), getString(R.string.user_htl_real_failed_hint, reason));
                        }
                    });
        } else {
            // On code 0 with cert status 1, the label is switched to verified directly, without
            // refetching mineInfo.
            realNameChecker.startAutonym(context, "", null, (code, autonymInfo) -> {
                if (isActivityUnavailable()) {
                    return null;
                }

                // 处于已实名状态，则将界面置为已实名
                if (code == 0 && autonymInfo.getCertStatus() == 1) {
                    view.setAutonymListener(false);
                    view.setAutonymText(context.getString(R.string.user_htl_real_setinfo_real_done));
                    view.setAutonymColor(context.getResources().getColor(R.color.color_999999));
                }
                return null;
            });
        }
    }

    @Override
    public void onExit() {
        // The result is always RESULT_OK; isUpdate tells the caller whether a headImgUrl extra is
        // present.
        Intent i = new Intent();
        if (headUpdated) {
            i.putExtra("isUpdate", true);
            i.putExtra("headImgUrl", headImgUrl);
        } else {
            i.putExtra("isUpdate", false);
        }
        view.setResult(Activity.RESULT_OK, i);
        view.finish();
    }

    public void onImagePicked(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                String path;
                // A gallery pick brings a data Uri. When the result has no data Uri, as can happen
                // for a capture written to EXTRA_OUTPUT, the stored imageUri is used. In both
                // cases an unresolvable path falls back to cameraImagePath.
                if (data != null && data.getData() != null) {
                    path = UriPathUtils.getPath(context, data.getData());
                    if (TextUtils.isEmpty(path)) {
                        path = cameraImagePath;
                    }

                } else {
                    // With no data Uri and no stored imageUri, there is nothing to crop.
                    if (imageUri == null) {
                        return;
                    }
                    path = UriPathUtils.getPath(context, imageUri);
                    if (TextUtils.isEmpty(path)) {
                        path = cameraImagePath;
                    }
                }
                cropImage(path);
            }
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled pick, crop or nickname edit changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 6709: //裁剪返回
                    // The uploading indicator stays up until submitHeadPhoto hides it on success.
                    view.showLoading(context.getString(R.string.user_htl_real_uploading));
                    compressAndUpload();
                    break;
                case REQUEST_IMAGE:
                    onImagePicked(requestCode, resultCode, data);
                    break;
                case REQUEST_NICKNAME:
                    // Only the view is updated; mineInfo keeps the old nickname until the next
                    // resume refetches it.
                    if (data != null){
                        String nickname = data.getStringExtra("nickname");
                        if (!TextUtils.isEmpty(nickname)){
                            view.showNickName(nickname);
                        }
                    }
                    break;
            }
        }
    }

    private void cropImage(String path) {
        try { //开启裁剪
            // imageUri is overwritten with a file Uri of the chosen path; the output goes to a new
            // headImg-prefixed PNG in the app directory.
            imageUri = Uri.fromFile(new File(path));
            cropOutputPath = DirectoryUtils.getDirPath(context) + HEAD_IMG_PREFIX + UUID.randomUUID().toString() + ".png";
            // The crop screen is launched from the host SetInfoActivity.
            Crop.getInstance().with(imageUri).output(Uri.fromFile(new File(cropOutputPath))).start((SetInfoActivity) context);
        } catch (Exception e) {
            // Any failure here, such as an unusable path, is only tracked as an event; no message
            // reaches the user.
            ExposeEvent event = new ExposeEvent("usr", "usr_info", "usr_crop_image", "usr_crop_image", 1);
            UbtTracker.getInstance().track(event);
        }

    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onHeaderClick() {
        // driverAudit is non-null only after loadDriverAuthState got code 0.
        if (driverAudit == null) return;
        ClickButtonEvent event = new ClickButtonEvent("platform", "my_information", "driver_register");
        UbtTracker.getInstance().track(event);
        HitchServiceManager
                .getHitchBusinessService()
                .getHitchActivityService()
                .startPageFromDriverAuthUser(context, driverAudit);
    }

    @Override
    public void onContentClick() {
        if (studentConfig == null) {
            return;
        }
        ClickButtonEvent event = new ClickButtonEvent("platform", "my_information", "student_register");
        UbtTracker.getInstance().track(event);
        String url = studentConfig.getUrl();
        // The click is tracked even when there is no url to open.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        UrlRouter.with(context).url(url).navigate();
    }

    @Override
    public void onDrivingLicenseClick() {
        UrlRouter.with(context).url("cytavel://cytavel.com/bike_driving_license_home").navigate();
    }

    /**
     * Sex 0 maps to the female icon, 1 to the male icon, and anything else, including the default
     * -1, to the neutral icon.
     */
    private int getAvatarResId(int sex) {
        int avatarResId;
        if (sex == SEX_FEMALE) {
            avatarResId = R.drawable.user_ic_user_female;
        } else if (sex == SEX_MALE) {
            avatarResId = R.drawable.user_ic_user_male;
        } else {
            avatarResId = R.drawable.user_ic_user_secret;
        }
        return avatarResId;
    }

    private Uri getCompatUri(Context context, File file) {
        Uri uri = null;
        try {
            // From Android 7.0, file Uris passed to other apps are rejected, so a FileProvider
            // content Uri is used there. If building the Uri fails, null is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //7.0及以上
                uri = getProviderUri(context, file);
            } else {
                //7.0以下直接使用文件Uri
                uri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    private Uri getProviderUri(Context context, File file) {
        // The authority is the package name plus ".provider", and it must match a provider
        // declared for the app.
        return FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".provider", file);
    }

    private void openCamera() {
        try {
            //调用系统相机
            String path = DirectoryUtils.getDirPath(context) + CAMERA_IMG_PREFIX + UUID.randomUUID().toString() + ".png";
            // The raw path is also kept, so onImagePicked can fall back to it if the Uri cannot be
            // resolved.
            imageUri = getCompatUri(context, new File(path));
            cameraImagePath = path;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //临时添加一个拍照所得图片的存储位置，添加读写权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The read and write grants let the camera app write into the content Uri given as
            // EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            view.startActivityForResult(intent, REQUEST_IMAGE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGallery() {
        //ACTION_PICK,是直接打开一个包含全部图像的图库.  比较适合去打开系统图库
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Cleared so that an unresolvable gallery Uri cannot fall back to the file from an earlier
        // camera shot.
        cameraImagePath = null;
        try {
            view.startActivityForResult(intent, REQUEST_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void compressAndUpload() {
        try {
            List<LocalMedia> selectList = new ArrayList<>();
            // Compresses the cropped file into the app directory, then sends the compressed file
            // as base64 alongside the cropped path.
            LocalMedia localMedia = LocalMedia.parseLocalMedia(cropOutputPath, 0, PictureMimeType.ofImage());
            selectList.add(localMedia);
            Luban.with(context).loadMediaData(selectList)
                    .setTargetDir(DirectoryUtils.getDirPath(context))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(List<LocalMedia> list) {
                            if (isActivityUnavailable()) {
                                return;
                            }
                            String base64 = null;
                            if (CollectionUtils2.isNotEmpty(list)) {
                                try {
                                    // Any encoding failure leaves base64 null rather than stopping
                                    // the upload.
                                    base64 = UserLoginUtils.fileToBase64(list.get(0).getCompressPath());
                                } catch (Exception e) {
                                    base64 = null;
                                }
                            }
                            // The path sent is always the cropped file, not the compressed one;
                            // the compressed content travels only as base64.
                            uploadHeadImage(cropOutputPath, base64);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression error still uploads the cropped path, with null
                            // base64.
                            uploadHeadImage(cropOutputPath, null);
                        }
                    })
                    .launch();
        } catch (Exception e) {
            ExposeEvent event = new ExposeEvent("usr", "usr_info", "usr_head_image", "usr_head_image", 1);
            UbtTracker.getInstance().track(event);
        }
    }

    private void uploadHeadImage(String path, String base64) {
        FileUploadRequest request = new FileUploadRequest(path, 2, base64);
        ServiceLocator.INSTANCE.getService(FileUploadService.class).uploadFile(request)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<FileUploadResult>(this) {
                    @Override
                    public void onApiSuccess(FileUploadResult data) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // The returned URL is kept for submitHeadPhoto and for onExit.
                        headImgUrl = data.getUrl();
                        submitHeadPhoto();
                    }
                });
    }

    private void submitHeadPhoto() {
        SetHeadPhotoAction action = new SetHeadPhotoAction(headImgUrl);
        ServiceLocator.INSTANCE.getService(SetInfoService.class).setPhoto(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<Object>(this) {
                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // Only after the server accepts the photo is headUpdated set and the
                        // avatar reloaded from the new URL, using the cached sex for its
                        // placeholder.
                        view.hideLoading();
                        view.showMessage(context.getString(R.string.user_htl_real_head_upload_success));
                        headUpdated = true;
                        loadAvatar(headImgUrl, sex);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered and nulled; view is nulled last, after which the
        // callbacks return early through isActivityUnavailable.
        if (mobileChangeReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mobileChangeReceiver);
            mobileChangeReceiver = null;
        }
        if (studentCertReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(studentCertReceiver);
            studentCertReceiver = null;
        }
        mineInfo = null;
        view = null;
    }

    @Override
    public void onStudentCertResult(int certStatus, String msg) {
        // Updates the cert status in place and replaces the failure reason only when a non-empty
        // message comes with it.
        mineInfo.setStudentCertStatus(certStatus);
        if (!TextUtils.isEmpty(msg)) {
            mineInfo.setStuCertFailedReason(msg);
        }
    }

    @Override
    public void onMobileChanged(String mobile) {
        mineInfo.setMobilePhone(mobile);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes low-memory pressure on to Glide's caches.
        Glide.with(context).onLowMemory();
    }

    private void loadAvatar(String headImgUrl, int sex) {

        // With a URL, the avatar is loaded as a circle-cropped drawable, and the sex-based
        // placeholder is used both as the error image and when loading fails. With an empty URL
        // the placeholder is shown directly; for example, sex -1 with no URL shows the neutral
        // icon.
        if (!TextUtils.isEmpty(headImgUrl)) {
            ImageRequest options = ImageOptions.errorBuilder(getAvatarResId(sex))
                    .scale(Config.SCALE.CIRCLE_CORP)
                    .buildRequest(headImgUrl);
            ImageRxLoader.loadDrawable(options, context)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new Consumer<Drawable>() {
                        @Override
                        public void accept(Drawable drawable) throws Exception {
                            view.showHeadImage(drawable);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed load shows the placeholder chosen by getAvatarResId.
                            view.showHeadImageRes(getAvatarResId(sex));
                        }
                    });
        } else {
            if (sex == SEX_FEMALE) {
                view.showHeadImageRes(R.drawable.user_ic_user_female);
            } else if (sex == SEX_MALE) {
                view.showHeadImageRes(R.drawable.user_ic_user_male);
            } else {
                view.showHeadImageRes(R.drawable.user_ic_user_secret);
            }
        }
    }
}
