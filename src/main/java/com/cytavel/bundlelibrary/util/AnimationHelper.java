package com.cytavel.bundlelibrary.util;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.cytavel.bundlelibrary.business.view.MyAnimationDrawable;

/**
 * 动画帮助类
 */

public class AnimationHelper {

    /**
     * Re-posts itself every duration ms while the condition returns true, and stops at the first
     * false. The first check comes one duration after the call. condition must not be null.
     */
    public static void postDelayedCheck(final Handler handler, final long duration
            , final RepeatCondition condition) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (condition.shouldContinue())
                    postDelayedCheck(handler, duration, condition);
            }
        }, duration);
    }

    public static void clearAnimation(View view) {
        view.clearAnimation();
    }

    public static void startBackgroundAnimation(View background, int backgroundDrawableResId) {
        background.setBackgroundResource(backgroundDrawableResId);
        // The resource must be an animation-list drawable, or this cast throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) background.getBackground();
        animationDrawable.start();
    }

    public static void startAnimation(View view, int animResId, final AnimationCallback callback) {
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), animResId);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null)
                    callback.onDone(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    public static void startFrameAnimation(View background, int frameDrawableResId
            , final RepeatCondition condition) {
        background.setBackgroundResource(frameDrawableResId);
        final AnimationDrawable animationDrawable = (AnimationDrawable) background.getBackground();
        animationDrawable.start();
        // The sum of frame durations is one cycle, e.g. three 100 ms frames give 300 ms, so the
        // condition is checked once per loop.
        int frameCount = animationDrawable.getNumberOfFrames();
        long duration = 0;
        for (int i = 0; i < frameCount; i++)
            duration += animationDrawable.getDuration(i);
        // new Handler() binds to the calling thread's Looper, so this has to be called on a thread
        // that has one.
        postDelayedCheck(new Handler(), duration, condition);
    }

    public static void clearBackground(ImageView background) {
        background.setBackgroundResource(0);
    }

    public static void startManualAnimation(ImageView image, MyAnimationDrawable animation, int rawXmlResId, final RepeatCondition condition) {
        // shouldContinue is called once as an end signal. Its result does not restart the
        // animation.
        animation.animateRawManuallyFromXML(rawXmlResId, image, null, new Runnable() {
            @Override
            public void run() {
                if (condition != null)
                    condition.shouldContinue();
            }
        });
    }

    public interface RepeatCondition {
        boolean shouldContinue();
    }

    public interface AnimationCallback {
        void onDone(Animation anim);
    }
}
