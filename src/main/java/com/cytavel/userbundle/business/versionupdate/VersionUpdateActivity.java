/*
 * Runs the app update flow, from the server check to the prompt and then to download and install.
 * The static start methods replace the failure listener and custom prompter on the HelloAppUpdate
 * singleton and then start a check. When update info arrives, the prompter turns it into a
 * VersionCheckResult and either shows a grayness dialog or opens this activity with the result
 * passed as JSON in the intent. The activity reads the extras in getExtendValue, binds its views
 * and hands the result to VersionUpdatePresenterImpl. The presenter then drives the view
 * callbacks: title, close and content visibility, the progress dialog, and the action button,
 * which moves between download, retry and install. Each start call overwrites the singleton's
 * listener and prompter, so only the most recent caller's callbacks receive results.
 */
package com.cytavel.userbundle.business.versionupdate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.cytavel.ads.utils.DpUtils;
import com.cytavel.android.component.logger.core.ErrorLogger;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.config.image.DialogImageProvider;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.versionupdate.listener.NoDoubleClickListener;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.publicbundle.utils.JsonUtils2;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;
import com.cytavel.userbundle.business.versionupdate.model.sp.VersionCheckInfoUtils;
import com.cytavel.userbundle.business.versionupdate.mvp.VersionUpdatePresenter;
import com.cytavel.userbundle.business.versionupdate.mvp.VersionUpdatePresenterImpl;
import com.cytavel.userbundle.business.versionupdate.util.BitmapUtils2;
import com.cytavel.userbundle.business.versionupdate.util.EmptyDownloadListener;
import com.cytavel.userbundle.business.versionupdate.util.GraynessReleaseHelper;
import com.cytavel.versionupdate.view.widget.HelloDownloadProgressBar;
import com.cytavel.userbundle.utils.UserLoginUtils;
import com.cytavel.versionupdate.HelloAppUpdate;
import com.cytavel.versionupdate.entity.GraynessResult;
import com.cytavel.versionupdate.entity.UpdateError;
import com.cytavel.versionupdate.entity.UpdateInfo;
import com.cytavel.versionupdate.listener.OnUpdateFailureListener;
import com.cytavel.versionupdate.module.checker.ComposeDialogChecker;
import com.cytavel.versionupdate.module.checker.IUpdateChecker;
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter;
import com.cytavel.versionupdate.module.prompter.IPrompterShowCallback;
import com.cytavel.versionupdate.module.prompter.IUpdatePrompter;
import com.cytavel.versionupdate.record.GraynessRecord;
import com.cytavel.versionupdate.utils.DownloadChecker;

import java.io.File;

/**
 * 检查更新页面
 */
public class VersionUpdateActivity extends BaseActivity implements VersionUpdatePresenter.VersionUpdateView {

    /**
     * Intent extra keys. The start methods write them and getExtendValue reads them back, so the
     * two sides must keep the same strings.
     */
    private static final String EXTRA_VERSION_CHECK_RESULT = "VersionCheckResult";
    private static final String EXTRA_IS_CHECK = "isCheck";
    private static final String EXTRA_IS_SHOW = "isShow";

    private VersionUpdatePresenter presenter;

    /**
     * Measure specs capped at the screen size (AT_MOST), built once in measureScreen and reused by
     * adjustScrollHeight each time it measures rlContent.
     */
    private int measuredWidthSpec;
    private int measuredHeightSpec;

    // 屏幕尺寸
    private Point screenSize;

    private TextView tvTitle;
    private RelativeLayout rlContent;
    private ImageView ivIcon;
    private NestedScrollView scrollView;
    private TextView tvContent;
    private TextView tvAction;
    private ImageView ivClose;
    /**
     * Result read back from the intent JSON in getExtendValue. onBackPressed checks its updateType
     * to decide whether back may close the page.
     */
    private VersionCheckResult versionCheckResult;
    /**
     * Header image that bindViews loads into ivIcon through Glide.
     */
    private String imgUrl = "https://cdn.example/user_version_update.png";

    /**
     * The progress bar, its text and the dialog stay null until showProgressDialog first builds
     * the dialog.
     */
    private HelloDownloadProgressBar helloDownloadProgressBar;
    private TextView tvDownloadProgress;
    private EasyBikeDialog downloadDialog;

    /**
     * Returns the vertical space a child takes: measured height plus top and bottom margins, for
     * example 300 + 16 + 24 = 340 px. It returns 0 for GONE views and for views whose params are
     * not RelativeLayout params. The value is only meaningful after a measure pass, which
     * adjustScrollHeight runs on rlContent first.
     */
    private int getVisibleHeight(View v) {
        if (v.getVisibility() == View.GONE) {
            return 0;
        }
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;

            return v.getMeasuredHeight() + params.bottomMargin + params.topMargin;
        }
        return 0;
    }

    /**
     * Opens the page directly with an existing result and no server check. Only this entry point
     * sets EXTRA_IS_CHECK.
     */
    @Deprecated
    public static void startWithResult(Context context, @Nullable VersionCheckResult checkResult, boolean isCheck, boolean isShow) {
        Intent intent = new Intent(context, VersionUpdateActivity.class);
        intent.putExtra(EXTRA_VERSION_CHECK_RESULT, JsonUtils2.toJson(checkResult));
        intent.putExtra(EXTRA_IS_CHECK, isCheck);
        intent.putExtra(EXTRA_IS_SHOW, isShow);
        context.startActivity(intent);
    }

    /**
     * Regular check with no callback, delegating to startCheckWithCallback.
     */
    public static void startCheck(final Context context, final boolean isShow) {
        startCheckWithCallback(context, isShow, null);
    }

    /**
     * Passes startGraynessChecker as false, so buildCheckResult always uses the regular update
     * info and never the grayness config.
     */
    public static void startCheckWithCallback(final Context context, final boolean isShow, final VersionUpdateCallback callback) {
        startUpdate(context, isShow, false, callback);
    }

    /**
     * Registers the listener and prompter on the singleton and starts the update with the user id
     * as a request parameter. Everything afterwards runs in those callbacks. This variant never
     * reports onShow or onAbort to the prompter's show callback when it returns early.
     */
    private static void startUpdate(final Context hostContext, final boolean isShow, final boolean startGraynessChecker, final VersionUpdateCallback callback) {
        // A missing user id becomes an empty string, so the userId parameter always carries a
        // string value.
        String userId = AccountManager.getInstance().getAccountInfo().getUserId();
        if (userId == null) {
            userId = "";
        }
        HelloAppUpdate.INSTANCE.setOnUpdateFailureListener(new OnUpdateFailureListener() {
            @Override
            public void onFailure(@NonNull UpdateError updateError) {
                // Failures that arrive after the host activity is finishing, or when the host
                // context is null, are dropped without logging or calling the callback.
                if (isActivityGone(hostContext)) {
                    return;
                }
                ErrorLogger.info("VersionUpdateActivity", "updateError == " + updateError.getDetailMsg());
                GraynessReleaseHelper.reportInstallConfirmed(hostContext, updateError.getUpdateInfo());
                if (callback != null) {
                    callback.onUpdateFailure(updateError);
                }
            }
        }).setCustomUpdatePrompter(new BaseUpdatePrompter() {
            // Filters run in order before anything is shown: host gone, caller veto, nothing to
            // remind, already shown. A result reaches the UI only if it passes every filter.
            @Override
            public void showPromptActivity(Context context, UpdateInfo updateInfo) {
                ErrorLogger.info("VersionUpdateActivity", "updateInfo == " + updateInfo.toString());
                if (isActivityGone(hostContext)) {
                    return;
                }

                GraynessReleaseHelper.reportInstallConfirmed(hostContext, updateInfo);

                // The grayness choice in buildCheckResult may mark a grayness test as shown even
                // if a filter below then stops the prompt.
                VersionCheckResult checkResult = buildCheckResult(context, updateInfo, startGraynessChecker);

                // The caller can veto the prompt based on the parsed minimum SDK version. That
                // value stays at whatever VersionCheckResult holds by default when the server sent
                // none or an unparsable one.
                if (callback != null && callback.shouldIntercept(checkResult.getAndroidMinSdkVersion())) {
                    return;
                }

                //没有需要提示的，直接返回
                if (!isShow && checkResult.getNeedRemind() == 0) {
                    return;
                }

                //已经提示过，但不是强制提示，则不再提示
                if (!isShow && VersionCheckInfoUtils.hasPop(context, checkResult)) {
                    return;
                }

                if (hostContext != null) {
                    // updateSpecifier 1 is set only by the grayness branch of buildCheckResult.
                    if (checkResult.getUpdateSpecifier() == 1) {
                        //灰度更新用弹窗提示，不启动页面
                        VersionUpdateActivity.showUpdateDialog(checkResult, hostContext, updateInfo, getShowCallback());
                    } else {
                        Intent intent = new Intent(hostContext, VersionUpdateActivity.class);
                        // An activity started from a non-Activity context (such as the application
                        // context) needs FLAG_ACTIVITY_NEW_TASK, or Android throws when starting
                        // it.
                        if (!(hostContext instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        // The result is passed as JSON and parsed again in getExtendValue.
                        // EXTRA_IS_CHECK is not set here, so it reads as false.
                        intent.putExtra(EXTRA_VERSION_CHECK_RESULT, JsonUtils2.toJson(checkResult));
                        intent.putExtra(EXTRA_IS_SHOW, isShow);
                        hostContext.startActivity(intent);
                    }
                }

            }
        }).param("userId", userId).update();
    }

    /**
     * Builds a {@link VersionCheckResult} from the update info returned by the server.
     * When graynessChecker is true and a grayness config exists that has not been shown yet,
     * the grayness info takes precedence; otherwise the regular info is used.
     */
    private static VersionCheckResult buildCheckResult(Context context, UpdateInfo updateInfo, boolean graynessChecker) {
        VersionCheckResult checkResult = new VersionCheckResult();
        GraynessResult result = updateInfo.getGraynessResult();
        // For grayness releases, the grayness-specific info should have higher priority
        if (graynessChecker && result != null && !GraynessRecord.hasPop(context, result.getTestId())) {
            GraynessRecord.markPop(context, result.getTestId());

            checkResult.setUrl(result.getUrl());
            checkResult.setVersion(result.getVersion());
            checkResult.setDesc(result.getDesc());
            // needRemind 1 keeps the "nothing to remind" filter from dropping a grayness prompt,
            // even when the caller passed isShow as false.
            checkResult.setNeedRemind(1);
            checkResult.setUpdateType(1);

            //标记为灰度更新，提示时据此展示灰度弹窗
            checkResult.setUpdateSpecifier(1);
        } else {
            checkResult.setUrl(updateInfo.getUrl());
            checkResult.setVersion(updateInfo.getAppVersion());
            checkResult.setDesc(updateInfo.getDesc());
            checkResult.setNeedRemind(updateInfo.getNeedRemind());
            checkResult.setUpdateType(updateInfo.getUpdateType());
        }
        // Size and minimum SDK always come from the top-level update info, in both branches.
        applyApkSize(updateInfo, checkResult);
        applyMinSdkVersion(updateInfo, checkResult);
        return checkResult;
    }


    private static Boolean isActivityGone(Context hostContext) {
        // For an Activity, "gone" means it is finishing. Any other context counts as gone only
        // when it is null.
        return hostContext instanceof Activity ? ((Activity) hostContext).isFinishing() : (hostContext == null);
    }

    /**
     * Forced variant that lets a grayness config, if present and not yet shown, take priority over
     * the regular update.
     */
    public static void startForceCheck(Context context, boolean isShow) {
        startForceCheckWithCallback(context, isShow, null);
    }

    /**
     * Same as startCheckWithCallback except that startGraynessChecker is true.
     */
    public static void startForceCheckWithCallback(final Context context, final boolean isShow, final VersionUpdateCallback callback) {
        startUpdate(context, isShow, true, callback);
    }

    /**
     * Copies the minimum SDK version when it parses as an integer. For example, "21" sets 21,
     * while an empty or non-numeric string leaves the result's value unchanged.
     */
    private static void applyMinSdkVersion(UpdateInfo updateInfo, VersionCheckResult checkResult) {
        if (!TextUtils.isEmpty(updateInfo.getAndroidMinSdkVersion())) {
            try {
                checkResult.setAndroidMinSdkVersion(Integer.parseInt(updateInfo.getAndroidMinSdkVersion()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The size is parsed as a double and truncated toward zero, so "12.8" becomes 12. An empty or
     * unparsable value leaves the size unchanged.
     */
    private static void applyApkSize(UpdateInfo updateInfo, VersionCheckResult checkResult) {
        if (!TextUtils.isEmpty(updateInfo.getSize())) {
            try {
                checkResult.setSize((int) Double.parseDouble(updateInfo.getSize()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将位图Drawable处理为圆角
     */
    private static Drawable roundDrawableCorners(Context context, Drawable drawable) {
        Drawable roundBitmap = drawable;
        try {
            if (drawable instanceof BitmapDrawable) {
                Bitmap fBitmap = ((BitmapDrawable) drawable).getBitmap();
                Bitmap bitmap = BitmapUtils2.toRoundCorner(fBitmap, DpUtils.dip2px(12));
                roundBitmap = new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roundBitmap;
    }

    /**
     * 展示灰度包升级弹窗
     *
     * @param checkResult 检查更新数据类
     */
    private static void showUpdateDialog(final VersionCheckResult checkResult, final Context context, final UpdateInfo updateInfo, IPrompterShowCallback callback) {
        // Every exit from this method reports to the show callback: onAbort on the two early
        // returns, onShow after the dialog opens, and onDisappear when it is dismissed.
        if (!GraynessReleaseHelper.shouldShowGrayDialog(context)) {
            if (callback != null) {
                callback.onAbort();
            }
            return;
        }

        if (isActivityGone(context)) {
            if (callback != null) {
                callback.onAbort();
            }
            return;
        }

        IDialogContentProvider.DialogConfig mDialogConfig = new IDialogContentProvider.DialogConfig();
        mDialogConfig.setTitle(context.getResources().getString(R.string.lib_user_left_btn_update_app));
        // The listener given to setCloseListener here is the dialog's action. It starts the
        // grayness download and reports events, but it does not dismiss the dialog.
        mDialogConfig.setCloseListener(new View.OnClickListener() {
            // Each listener has its own guard, so a rapid second tap on the same button is
            // ignored.
            private final DoubleTapGuard guard = new DoubleTapGuard();
            @Override
            public void onClick(View v) {
                if (!guard.isNotDoubleTap()) {
                    return;
                }
                GraynessReleaseHelper.startGrayDownload(checkResult, context, new EmptyDownloadListener() {
                    @Override
                    public void onDownloadStart() {
                        super.onDownloadStart();
                        GraynessReleaseHelper.reportDownloadStarted(updateInfo.getGraynessResult());
                    }

                    @Override
                    public void onDownloadComplete(File apkFile) {
                        super.onDownloadComplete(apkFile);
                        try {
                            GraynessReleaseHelper.reportDownloadFinished(updateInfo.getGraynessResult());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Once the APK file is ready, the file is passed to
                        // UserLoginUtils.requestFileAccess and a click status is reported. On this
                        // path updateSpecifier is always 1, so the report is sent.
                        UserLoginUtils.requestFileAccess(context, apkFile);
                        reportGreyDialogStatus(checkResult, true);
                    }
                });
                // This report is sent right when the button is tapped, without waiting for the
                // download callbacks.
                GraynessReleaseHelper.reportInstallSucceeded(context, updateInfo.getGraynessResult());
            }
        });
        Drawable drawable =
                ContextCompat.getDrawable(context, DialogImageProvider.getInstance().getImageResId());

        // Tags that Builder06's layout uses for the message, title and close views. The lookups
        // after show() depend on them matching.
        final String constTagRemindContentTextView = "tag_content_text_view";
        final String constTagRemindTitleTextView = "tag_title_text_view";
        final String constTagButtonClose = "tag_button_close";
        final ProviderDialog dialog =
                new HMUIDialogHelper.Builder06(context)
                        .setCancelable(true)
                        .setMessage(checkResult.getDesc())
                        .setTitle(context.getResources().getString(R.string.lib_user_app_update_gray_title))
                        .setImage(roundDrawableCorners(context, drawable))
                        .setButton(mDialogConfig)
        .build();

        dialog.show();

        // The close icon is faded to 30% opacity and resized to 12 dp square.
        final ImageView ivClose = (ImageView) dialog.findViewByTag(constTagButtonClose);
        ivClose.setAlpha(0.3f);
        ViewGroup.LayoutParams lp = ivClose.getLayoutParams();
        lp.height = DpUtils.dip2px(12);
        lp.width = DpUtils.dip2px(12);
        ivClose.setLayoutParams(lp);

        // Closing reports a non-click grey status, then dismisses the dialog. The dismiss listener
        // below then sends onDisappear.
        ivClose.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapGuard guard = new DoubleTapGuard();
            @Override
            public void onClick(View v) {
                if (!guard.isNotDoubleTap()) {
                    return;
                }
                reportGreyDialogStatus(checkResult, false);
                GraynessReleaseHelper.reportDialogShown(updateInfo.getGraynessResult());

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // The dialog is cancelable, so a back press also reaches this listener and sends
        // onDisappear, but without the close-button reports.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onDisappear();
                }
            }
        });

        final TextView tvTitle = (TextView) dialog.findViewByTag(constTagRemindTitleTextView);
        final TextView tvMsg = (TextView) dialog.findViewByTag(constTagRemindContentTextView);

        tvTitle.setPadding(0, DpUtils.dip2px(12), 0, 0);

        tvTitle.getPaint().setFakeBoldText(true);
        // Long release notes are limited to 200 dp of height and scroll inside the text view.
        tvMsg.setMaxHeight(DpUtils.dip2px(200));
        tvMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvMsg.setPadding(DpUtils.dip2px(20), DpUtils.dip2px(16), DpUtils.dip2px(20), DpUtils.dip2px(16));

        GraynessReleaseHelper.recordGrayDialogShown(context);
        if (callback != null) {
            callback.onShow();
        }
    }

    /**
     * Sends a grey dialog status only for grayness results (updateSpecifier 1). A null result or a
     * regular result sends nothing.
     */
    private static void reportGreyDialogStatus(VersionCheckResult checkResult, boolean click) {
        if (checkResult != null && checkResult.getUpdateSpecifier() == 1) {
            HelloAppUpdate.INSTANCE.reportGreyDialogStatus(click);
        }
    }

    /**
     * Hands the download to a DownloadChecker whose download hook calls presenter.startDownload. A
     * null context does nothing.
     */
    private void downloadWithPermission(Context context) {
        if (context == null) {
            return;
        }
        DownloadChecker downloadChecker = new DownloadChecker(context) {
            @Override
            public void download() {
                presenter.startDownload();
            }
        };
        downloadChecker.checkPermissionAndDownload();
    }

    /**
     * Compose-dialog check: grayness priority on, no caller callback, and ComposeDialogChecker
     * passed to updateWithChecker.
     */
    public static void startComposeCheck(Context context, boolean isShow) {
        startUpdateWithChecker(context, isShow, true, null, new ComposeDialogChecker());
    }

    /**
     * Same filters as startUpdate. The difference is that every path also tells the prompter's
     * show callback how it ended: onAbort when filtered out, or onShow once a prompt is started.
     */
    private static void startUpdateWithChecker(final Context hostContext, final boolean isShow, final boolean startGraynessChecker, final VersionUpdateCallback callback, IUpdateChecker updateChecker) {
        String userId = AccountManager.getInstance().getAccountInfo().getUserId();
        if (userId == null) {
            userId = "";
        }
        HelloAppUpdate.INSTANCE.setOnUpdateFailureListener(new OnUpdateFailureListener() {
            @Override
            public void onFailure(@NonNull UpdateError updateError) {
                if (isActivityGone(hostContext)) {
                    return;
                }
                ErrorLogger.info("VersionUpdateActivity", "updateError == " + updateError.getDetailMsg());
                GraynessReleaseHelper.reportInstallConfirmed(hostContext, updateError.getUpdateInfo());
                if (callback != null) {
                    callback.onUpdateFailure(updateError);
                }
            }
        }).setCustomUpdatePrompter(new BaseUpdatePrompter() {
            // Sends onAbort to the show callback if the prompter has one, so the checker learns
            // that nothing was shown.
            private void abort() {
                IPrompterShowCallback showCallback = getShowCallback();
                if (showCallback != null) {
                    showCallback.onAbort();
                }
            }

            @Override
            public void showPromptActivity(Context context, UpdateInfo updateInfo) {
                ErrorLogger.info("VersionUpdateActivity", "updateInfo == " + updateInfo.toString());
                if (isActivityGone(hostContext)) {
                    abort();
                    return;
                }

                GraynessReleaseHelper.reportInstallConfirmed(hostContext, updateInfo);

                VersionCheckResult checkResult = buildCheckResult(context, updateInfo, startGraynessChecker);

                if (callback != null && callback.shouldIntercept(checkResult.getAndroidMinSdkVersion())) {
                    abort();
                    return;
                }

                //没有需要提示的，直接返回
                if (!isShow && checkResult.getNeedRemind() == 0) {
                    abort();
                    return;
                }

                //已经提示过，但不是强制提示，则不再提示
                if (!isShow && VersionCheckInfoUtils.hasPop(context, checkResult)) {
                    abort();
                    return;
                }

                if (hostContext != null) {
                    if (checkResult.getUpdateSpecifier() == 1) {
                        //灰度更新用弹窗提示，不启动页面
                        VersionUpdateActivity.showUpdateDialog(checkResult, hostContext, updateInfo, getShowCallback());
                    } else {
                        Intent intent = new Intent(hostContext, VersionUpdateActivity.class);
                        if (!(hostContext instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        intent.putExtra(EXTRA_VERSION_CHECK_RESULT, JsonUtils2.toJson(checkResult));
                        intent.putExtra(EXTRA_IS_SHOW, isShow);
                        hostContext.startActivity(intent);
                        // For the activity path, onShow is sent right after startActivity. The
                        // matching onDisappear comes from this activity's finish().
                        IPrompterShowCallback showCallback = getShowCallback();
                        if (showCallback != null) {
                            showCallback.onShow();
                        }
                    }
                } else {
                    abort();
                }

            }
        }).param("userId", userId).updateWithChecker(updateChecker);
    }


    /**
     * Binds the views and sets the initial listeners. The action button starts with the
     * permission-checked download; showRetryButton and updateProgress later replace that listener.
     */
    private void bindViews() {
        tvTitle = findViewById(R.id.tv_title);
        rlContent = findViewById(R.id.rl_content);
        ivIcon = findViewById(R.id.iv_icon);

        Glide.with(this).load(imgUrl).into(ivIcon);

        tvContent = findViewById(R.id.tv_content);
        scrollView = findViewById(R.id.scroll_view);
        tvAction = findViewById(R.id.tv_action);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onCloseClick();
            }
        });
        tvAction.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                downloadWithPermission(v.getContext());
            }
        });
    }

    /**
     * Must run before adjustScrollHeight, which reads screenSize and the two specs. getExtendValue
     * calls it first.
     */
    private void measureScreen() {
        screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        measuredWidthSpec = View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST);
        measuredHeightSpec = View.MeasureSpec.makeMeasureSpec(screenSize.y, View.MeasureSpec.AT_MOST);
    }

    /**
     * 调整scrollview的高度，尽量展示完全内容
     */
    private void adjustScrollHeight() {
        rlContent.measure(measuredWidthSpec, measuredHeightSpec);

        int contentHeight = rlContent.getMeasuredHeight();

        // Content is limited to 60% of the screen height. For example, on a 2000 px screen the
        // limit is 1200. If rlContent measures 1500, the scroll view's height becomes 1200 minus
        // the icon, content, action and close heights.
        int maxHeight = (int) (screenSize.y * 0.6);

        if (contentHeight > maxHeight) {
            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            // The height is written into the scroll view's existing layout params object.
            layoutParams.height = maxHeight
                    - getVisibleHeight(ivIcon)
                    - getVisibleHeight(tvContent)
                    - getVisibleHeight(tvAction)
                    - getVisibleHeight(ivClose);
        }
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();

        // presenter.init may call view callbacks such as setTitleText, which use the bound views
        // and the screen measurements. That is why measureScreen and bindViews run before the
        // presenter is created and initialised.
        measureScreen();
        bindViews();

        presenter = new VersionUpdatePresenterImpl(this, this);
        setPresenter(presenter);

        // Both flags default to false when an extra is missing, which is the case for
        // EXTRA_IS_CHECK from every start method except startWithResult.
        versionCheckResult = JsonUtils2.fromJson(getIntent().getStringExtra(EXTRA_VERSION_CHECK_RESULT), VersionCheckResult.class);
        presenter.init(versionCheckResult, getIntent().getBooleanExtra(EXTRA_IS_CHECK, false), getIntent().getBooleanExtra(EXTRA_IS_SHOW, false));
    }

    @Override
    public void updateProgress(int progress, int max, int percentage) {
        // The max is reset only when it changes. This method needs showProgressDialog() to have
        // created the dialog and its views first.
        if (helloDownloadProgressBar.getMax() != max) {
            helloDownloadProgressBar.setMax(max);
        }
        tvDownloadProgress.setText(getResources().getString(R.string.lib_user_app_update_downloading_progress, percentage));
        helloDownloadProgressBar.setProgress(progress);
        // Below 100%, the dialog is shown again if it was hidden. At exactly 100%, the dialog
        // closes, the content comes back, and the action button switches to install.
        if (percentage != 100) {
            if (!downloadDialog.isShowing()) {
                downloadDialog.show();
            }
        } else {
            downloadDialog.dismiss();
            setContentVisible(true);
            tvAction.setText(getResources().getString(R.string.lib_user_version_update_install_now));
            //更换点击监听器
            tvAction.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    presenter.install();
                }
            });
        }
    }

    @Override
    public void setTitleText(String titleText) {
        tvTitle.setText(titleText);
        // The scroll height is recalculated after the title changes, because the title affects the
        // measured height of rlContent.
        adjustScrollHeight();
    }

    @Override
    public void setCloseVisible(boolean isVisible) {
        ivClose.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lib_user_activity_version_update;
    }

    @Override
    public void setContentVisible(boolean isVisible) {
        // Showing the content also closes any open download dialog, so the two are never shown
        // together.
        rlContent.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (rlContent.getVisibility() == View.VISIBLE) {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
        }
    }

    @Override
    public void showProgressDialog() {
        // The dialog is built and shown only on the first call. Later calls do nothing, and
        // updateProgress is what shows it again.
        if (downloadDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.lib_user_progress_dialog, null);

            downloadDialog = new EasyBikeDialog.Builder(this)
                    .setCustomView(view)
                    .setCancelable(false)
                    .create();

            helloDownloadProgressBar = downloadDialog.findViewById(R.id.progress_bar);
            tvDownloadProgress = downloadDialog.findViewById(R.id.tv_download_progress);

            Window window = downloadDialog.getWindow();
            if (window != null) {
                // A dim amount of 0 keeps the page behind the progress dialog at full brightness.
                window.setDimAmount(0f);
            }

            helloDownloadProgressBar.setMax(100);
            helloDownloadProgressBar.setProgress(0);
            tvDownloadProgress.setText(getResources().getString(R.string.lib_user_app_update_downloading_progress, 0));

            if (!downloadDialog.isShowing()) {
                downloadDialog.show();
            }
        }
    }

    @Override
    public void showRetryButton() {
        tvAction.setText(getResources().getString(R.string.lib_user_retry));
        // Retry runs the same permission-checked download as the first tap.
        tvAction.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                downloadWithPermission(v.getContext());
            }
        });
    }

    @Override
    public void dismissProgressDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }

        setContentVisible(true);
    }

    @Override
    public void finish() {
        // After finishing, the activity sends onDisappear to the show callback of whatever
        // prompter the singleton currently holds, if that prompter is a BaseUpdatePrompter.
        super.finish();

        IUpdatePrompter prompter = HelloAppUpdate.INSTANCE.getUpdatePrompter();
        if (prompter instanceof BaseUpdatePrompter) {
            IPrompterShowCallback showCallback = ((BaseUpdatePrompter) prompter).getShowCallback();
            if (showCallback != null) {
                showCallback.onDisappear();
            }
        }
    }

    @Override
    public void onBackPressed() {
        //强制更新时，点击back键不关闭弹窗
        if (versionCheckResult == null || versionCheckResult.getUpdateType() != 2) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter reference is dropped once the activity is destroyed.
        this.presenter = null;
    }
}
