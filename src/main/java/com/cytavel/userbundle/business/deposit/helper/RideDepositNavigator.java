/*
 * Opens the bike activation screen through the router path "/bike/active", passing the funds info,
 * an isFrom origin code and, in some variants, a top message. It also builds a bare Intent that
 * names the same path, plays short scale animations for pressed and released items, and decides
 * whether a free-deposit period is still running. Every method is a static helper, and none of
 * them share state.
 */
package com.cytavel.userbundle.business.deposit.helper;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.cytavel.router.Router;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.account.model.entity.FundsInfo;

public class RideDepositNavigator {

    /**
     * 跳转激活页面
     */
    public static void navigateToBikeActive(Context context, FundsInfo fundsInfo) {
        // There is no null check here, unlike the overloads below, and isFrom is always 1.
        DefaultUriRequest build = Router.createPathRequest(context, "/bike/active")
                .putExtra("fundsInfo", fundsInfo)
                .putExtra("isFrom", 1);
        build.start();
    }

    /**
     * 跳转激活页面
     */
    public static void navigateToBikeActiveFrom(Context context, FundsInfo fundsInfo, int isFrom) {
        // A null fundsInfo makes this return silently: nothing opens and the caller gets no
        // signal.
        if (fundsInfo == null) {
            return;
        }
        DefaultUriRequest build = Router.createPathRequest(context, "/bike/active")
                .putExtra("fundsInfo", fundsInfo)
                .putExtra("isFrom", isFrom);
        build.start();
    }

    /**
     * 跳转激活页面
     */
    public static void navigateToBikeActiveWithMsg(Context context, FundsInfo fundsInfo, int isFrom, String msg) {
        if (fundsInfo == null) {
            return;
        }
        // The message travels under the "topShowMsg" key together with the caller's isFrom code.
        DefaultUriRequest build = Router.createPathRequest(context, "/bike/active")
                .putExtra("fundsInfo", fundsInfo)
                .putExtra("isFrom", isFrom)
                .putExtra("topShowMsg", msg);
        build.start();
    }

    /**
     * 构建跳转激活页面的 Intent
     */
    public static Intent buildBikeActiveIntent(Context context) {
        // The context argument is not used; the target is given only as the "router_path" extra,
        // with isFrom 1 and no fundsInfo.
        Intent intent = new Intent();
        intent.putExtra("router_path", "/bike/active");
        intent.putExtra("isFrom", 1);
        return intent;
    }


    /**
     * 跳转激活页面
     */
    public static void navigateToBikeActiveWithTip(Context context, FundsInfo fundsInfo, String tip) {
        if (fundsInfo == null) {
            return;
        }
        // This is the same as navigateToBikeActiveWithMsg, except that isFrom is fixed at 1.
        DefaultUriRequest build = Router.createPathRequest(context, "/bike/active")
                .putExtra("fundsInfo", fundsInfo)
                .putExtra("isFrom", 1)
                .putExtra("topShowMsg", tip);
        build.start();
    }

    /**
     * 使用动画方式给 item 设置 press 状态
     */
    public static void animateViewPressed(View view) {
        // The background is swapped before the animation starts, so the pressed drawable shows for
        // the whole scale-up.
        view.setBackgroundResource(R.drawable.bg_corners_press);
        AnimationSet animationSet = new AnimationSet(true);
        // This scales from 98% to full size around the view's centre (pivot 0.5 of its own width
        // and height) over 200 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.98f, 1, 0.98f, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillAfter(true);
        // Any animation still running on the view is cancelled first, so the press always starts
        // from 98%.
        view.clearAnimation();
        view.startAnimation(animationSet);
    }

    public static void animateViewReleased(View view) {
        view.setBackgroundResource(R.drawable.bg_corners_release);
        AnimationSet animationSet = new AnimationSet(true);
        // This is the reverse of the press: it shrinks from full size to 98%, and fillAfter keeps
        // the view at 98% once the animation ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.98f, 1f, 0.98f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }


    /**
     * 是否有有效免押期，fundsInfo 为空时返回 true
     */
    public static boolean hasActiveFreeDeposit(FundsInfo fundsInfo) {
        // A missing fundsInfo counts as having a free-deposit period.
        if (fundsInfo == null) {
            return true;
        }

        // Both conditions must hold: a type above TYPE_FREEDEPOSIT_NO and more than zero days
        // left. For example, such a type with 3 days gives true and with 0 days gives false; a
        // type equal to TYPE_FREEDEPOSIT_NO gives false whatever the day count.
        if (fundsInfo.getInFreeDeptType() > FundsInfo.TYPE_FREEDEPOSIT_NO) {
            if (fundsInfo.getSurplusFreeDepDay() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


}
