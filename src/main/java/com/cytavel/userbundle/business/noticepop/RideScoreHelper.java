/*
 * Shows a rating prompt with three choices, limited to once per 30 days per signed-in user and
 * skipped entirely once the user has picked five stars or complaint. show() first checks the
 * persisted "user_app_score" flag, then shouldShowAndMark() compares the last-shown time stored
 * under the user id and records the current time when it allows the dialog. Five stars opens an
 * app market, or shows a toast when none is available; complaint opens the feedback screen with
 * the configured feedbackType; later resets the flag to false and dismisses the dialog. An
 * optional listener is told which button was pressed.
 */
package com.cytavel.userbundle.business.noticepop;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.business.feedback.FeedbackNewActivity;

/**
 * 骑行评分帮助类（SP 持久化 + 展示间隔节流）
 */
public class RideScoreHelper {

    /**
     * Optional; each button handler checks it for null before notifying, so show() works without a
     * listener.
     */
    private RideScoreListener listener = null;
    private Context context;
    /**
     * Stays 0 when the one-argument constructor is used; it is passed unchanged to the feedback
     * screen by the complaint button.
     */
    private int feedbackType;

    public RideScoreHelper(Context context) {
        this.context = context;
    }

    public RideScoreHelper(Context context, int feedbackType) {
        this.context = context;
        this.feedbackType = feedbackType;
    }

    /**
     * 按展示间隔判定是否展示（基于 SP 存储用户维度的上次展示时间）
     */
    private boolean shouldShowAndMark() {
        // The user id is turned into a string and used on its own as the preference key that holds
        // that user's last-shown time.
        String userId = "" + AccountManager.getInstance().getAccountInfo().getUserId();
        long lastShown = SharedPrefsHelper.getInstance(context).getLong(userId, 0L);

        long now = System.currentTimeMillis();
        // 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, which is larger than the int maximum, so
        // the leading 30L keeps the whole product in long arithmetic.
        long nDays = 30L * 24 * 60 * 60 * 1000;
        // For example, a stored 0 (never shown) or a time 31 days ago shows the dialog and
        // overwrites the timestamp, while a time 10 days ago returns false and writes nothing. The
        // time is recorded before the dialog is built, so the 30-day window starts from this call
        // whatever the user later does.
        if (lastShown == 0 || (now - lastShown) > nDays) {
            SharedPrefsHelper.getInstance(context).putLong(userId, now);
            return true;
        }
        return false;
    }

    public void setListener(RideScoreListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true only when the dialog is actually displayed, and false when the flag or the
     * interval suppresses it.
     */
    public boolean show() {
        // 评分状态总开关
        if (SharedPrefsHelper.getInstance(context).getBoolean("user_app_score", false)) {
            return false;
        }

        // The flag is checked first, so a user who has already answered never has a new timestamp
        // written.
        if (!shouldShowAndMark()) {
            return false;
        }

        HMUIDialogHelper.Builder03 builder = new HMUIDialogHelper.Builder03(context);

        // 五星好评（对应弹窗按钮 1）
        IDialogContentProvider.DialogConfig item1 = new IDialogContentProvider.DialogConfig();
        item1.setTitle(context.getResources().getString(2131823912));
        item1.setButtonType(0);
        item1.setCloseListener(new View.OnClickListener() {
            // Each button has its own guard, so a fast second tap is dropped per button, not
            // across buttons.
            private final DoubleTapGuard clickGuard = new DoubleTapGuard();

            @Override
            public void onClick(View view) {
                if (!clickGuard.isNotDoubleTap()) {
                    return;
                }
                UbtUtil.addPlatformClickBtn("APP_评分弹窗", "APP_评分弹窗_五星好评", null);
                // Setting the flag makes every later show() return false at once, regardless of
                // the interval.
                SharedPrefsHelper.getInstance(context).putBoolean("user_app_score", true);

                if (listener != null) {
                    listener.onFiveStarClicked();
                }

                //市场为空的时候 提示 未安装可用市场
                if (CollectionUtils2.isEmpty(MarketHelper.getMarketList(RideScoreHelper.this.context))) {
                    HMUIToast.toast(context, context.getResources().getString(2131823913));
                    return;
                }

                // Only reached when at least one market was found; the empty check above returns
                // early after the toast.
                MarketHelper.openMarket(context.getPackageName(), "", context);
            }
        });

        // 我要吐槽（对应弹窗按钮 2）
        IDialogContentProvider.DialogConfig item2 = new IDialogContentProvider.DialogConfig();
        item2.setTitle(context.getResources().getString(2131823911));
        item2.setButtonType(1);
        item2.setCloseListener(new View.OnClickListener() {
            private final DoubleTapGuard clickGuard = new DoubleTapGuard();

            @Override
            public void onClick(View view) {
                if (!clickGuard.isNotDoubleTap()) {
                    return;
                }
                UbtUtil.addPlatformClickBtn("APP_评分弹窗", "APP_评分弹窗_我要吐槽", null);
                // Choosing complaint also stops future prompts, the same as five stars.
                SharedPrefsHelper.getInstance(context).putBoolean("user_app_score", true);

                if (listener != null) {
                    listener.onComplaintClicked();
                }

                // Uses the feedbackType given to the constructor.
                FeedbackNewActivity.Companion.start(context, feedbackType, "", null, null);
            }
        });

        // 以后再说（对应弹窗按钮 3）
        IDialogContentProvider.DialogConfig item3 = new IDialogContentProvider.DialogConfig();
        item3.setTitle(context.getResources().getString(2131823910));
        item3.setButtonType(1);
        item3.setCloseListener(new View.OnClickListener() {
            private final DoubleTapGuard clickGuard = new DoubleTapGuard();

            @Override
            public void onClick(View view) {
                if (!clickGuard.isNotDoubleTap()) {
                    return;
                }
                // Writing false keeps the user eligible, but the timestamp set in
                // shouldShowAndMark still delays the next prompt by 30 days.
                SharedPrefsHelper.getInstance(context).putBoolean("user_app_score", false);
                UbtUtil.addPlatformClickBtn("APP_评分弹窗", "APP_评分弹窗_以后再说", null);

                if (listener != null) {
                    listener.onLaterClicked();
                }
                // 关闭弹窗
                HMUIDialogHelper.dismissDialog(view);
            }
        });

        builder.setMessage(context.getResources().getString(2131823914))
                .setImage(ContextCompat.getDrawable(context, 2131231315))
                .setButton(item1)
                .setButton(item2)
                .setButton(item3);
        ProviderDialog dialog = builder.build();
        // Cancelling by an outside tap or back press calls no button handler, so the flag is
        // untouched and only the 30-day mark applies.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        return true;
    }
}
