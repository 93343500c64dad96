/*
 * Draws an on/off switch from three child views: a 50x30 dp rounded track, a 28 dp knob and a
 * loading spinner, each at a fixed position. In the default model, a click on the track or knob
 * animates the knob and track color to the other side and reports the new status. In the loading
 * model, a click on a closed switch only shows the spinner and reports STATUS_LOADING, and the
 * host must call switchOpenStatus to finish opening. onClick, startAnimator and onLayout all read
 * the single switchStatus field.
 */
package com.cytavel.ui.view;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.caltalor.hzk.R;

public class HMUISwitch extends FrameLayout implements View.OnClickListener {

    public final static int STATUS_CLOSE = 0;
    public final static int STATUS_OPEN = 1;
    public final static int STATUS_LOADING = 2;
    public final static int DEFAULT_MODEL = 0;
    public final static int LOADING_MODEL = 1;

    private final int DEF_VALUE = -1;
    private final int DP_0 = 0;
    /**
     * Field initializers run after the superclass constructor, so getContext already works here.
     * These are pixel sizes fixed at construction.
     */
    private final int DP_1 = dp2px(getContext(), 1);
    private final int DP_7 = dp2px(getContext(), 7);
    private final int DP_20 = dp2px(getContext(), 20);
    private final int DP_23 = dp2px(getContext(), 23);
    private final int DP_28 = dp2px(getContext(), 28);
    private final int DP_29 = dp2px(getContext(), 29);
    private final int DP_30 = dp2px(getContext(), 30);
    private final int DP_50 = dp2px(getContext(), 50);


    private View button;
    private View bottom;
    private HMUICheckBoxLoading loading;
    private int switchStatus = STATUS_CLOSE;
    private final int buttonColor = getResources().getColor(2131100351);
    private final int bottomDefaultBackgroundColor = getResources().getColor(2131100313);
    private int bottomClickBackgroundColor = getResources().getColor(2131100281);
    private OnSwitchCheckedChangedListener onCheckedChangedListener;
    private int model = 0;
    private DoubleTapGuard doubleTap;

    public HMUISwitch(Context context) {
        this(context, null);
        doubleTap = new DoubleTapGuard();
    }

    public HMUISwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        doubleTap = new DoubleTapGuard();
    }

    public HMUISwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUISwitch);
            // If the field holds the resource default, it is replaced by the int at styleable
            // index 0, read with getInt as a raw color value and falling back to that same
            // default.
            if (bottomClickBackgroundColor == getResources().getColor(2131100281)) {
                bottomClickBackgroundColor =
                        typedArray.getInt(0, bottomClickBackgroundColor);
            }
            model = typedArray.getInt(1, DEFAULT_MODEL);
            typedArray.recycle();
        }
        // Children are added as track, knob, then spinner, so FrameLayout draws the spinner above
        // the knob and the knob above the track.
        initBottom();
        initButton();
        initLoading();
        doubleTap = new DoubleTapGuard();
    }

    /**
     * Slides the knob left: animated value 0 puts its left edge at 21 dp and 20 puts it at 1 dp.
     * switchStatus changes to closed at once, before the animation plays.
     */
    private void closeSwitch(ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            return;
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                button.layout(
                        dp2px(getContext(), 21 - value),
                        DP_1,
                        dp2px(getContext(), 49 - value),
                        DP_29
                );
            }
        });
        switchStatus = STATUS_CLOSE;
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    private void initBottom() {
        bottom = new View(getContext());
        GradientDrawable bottomDrawable = new GradientDrawable();
        bottomDrawable.setColor(bottomDefaultBackgroundColor);
        bottomDrawable.setCornerRadius(DP_20);
        bottom.setBackgroundDrawable(bottomDrawable);
        ViewGroup.LayoutParams bottomLayoutParams = new ViewGroup.LayoutParams(DP_50, DP_30);
        bottom.setLayoutParams(bottomLayoutParams);
        bottom.setOnClickListener(this);
        addView(bottom);
    }

    private void initButton() {
        button = new View(getContext());
        GradientDrawable buttonDrawable = new GradientDrawable();
        buttonDrawable.setColor(buttonColor);
        buttonDrawable.setCornerRadius(DP_20);
        button.setBackgroundDrawable(buttonDrawable);
        ViewGroup.LayoutParams buttonLayoutParams = new ViewGroup.LayoutParams(DP_28, DP_28);
        button.setLayoutParams(buttonLayoutParams);
        button.setOnClickListener(this);
        addView(button);
    }

    private void initLoading() {
        loading = new HMUICheckBoxLoading(getContext());
        loading.setVisibility(INVISIBLE);
        addView(loading);
    }

    /**
     * Mirrors closeSwitch: value 0 puts the left edge at 1 dp and 20 puts it at 21 dp, the open
     * spot onLayout uses.
     */
    private void openSwitch(ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            return;
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                button.layout(
                        dp2px(getContext(), 1 + value),
                        DP_1,
                        dp2px(getContext(), 29 + value),
                        DP_29
                );
            }
        });
        switchStatus = STATUS_OPEN;
    }

    /**
     * Only STATUS_OPEN closes; both closed and loading switches open. The status flips inside
     * closeSwitch or openSwitch, so the listener below gets the new status as the animation
     * starts.
     */
    private void startAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0,20);
        ValueAnimator colorAnimator;
        if (switchStatus == STATUS_OPEN) {
            closeSwitch(valueAnimator);
            colorAnimator = ValueAnimator.ofInt(bottomClickBackgroundColor, bottomDefaultBackgroundColor);
        } else {
            openSwitch(valueAnimator);
            colorAnimator = ValueAnimator.ofInt(bottomDefaultBackgroundColor, bottomClickBackgroundColor);
        }
        // ArgbEvaluator blends each color channel on its own. Plain int interpolation between two
        // ARGB values would pass through unrelated colors.
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                GradientDrawable bottomDrawable = new GradientDrawable();
                bottomDrawable.setColor(value);
                bottomDrawable.setCornerRadius(DP_20);
                bottom.setBackgroundDrawable(bottomDrawable);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(colorAnimator, valueAnimator);
        // Both animators share the 200 ms duration, so knob position and track color stay in step.
        animatorSet.setDuration(200);
        animatorSet.start();
        if (null != onCheckedChangedListener) {
            onCheckedChangedListener.onSwitchCheckedChanged(switchStatus);
        }
    }


    @Override
    public void onClick(View v) {
        if(!doubleTap.isNotDoubleTap()){
            return;
        }
        // In the loading model, a closed switch moves to STATUS_LOADING with the spinner shown and
        // no animation, and a loading switch ignores clicks. An open switch falls through and
        // animates closed. The default model toggles on every click that passes the guard.
        if (model == LOADING_MODEL) {
            switch (switchStatus) {
                case STATUS_CLOSE:
                    loading.setVisibility(VISIBLE);
                    switchStatus = STATUS_LOADING;
                    if (null != onCheckedChangedListener) {
                        onCheckedChangedListener.onSwitchCheckedChanged(STATUS_LOADING);
                    }
                    return;
                case STATUS_LOADING:
                    return;
                default:
                    break;
            }
        }
        startAnimator();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottomValue) {
        // Positions are fixed. Every layout pass puts the knob at the spot matching the current
        // status, and the animator moves it between the sides. The 16 dp loading view sits
        // centered on the closed knob.
        bottom.layout(DP_0, DP_0, DP_50, DP_30);
        if (switchStatus == STATUS_OPEN) {
            button.layout(dp2px(getContext(), 21), DP_1, dp2px(getContext(), 49), DP_29);
        } else {
            button.layout(DP_1, DP_1, DP_29, DP_29);
        }
        loading.layout(DP_7, DP_7, DP_23, DP_23);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children; the switch then reports a fixed 50x30 dp whatever the
        // parent offers.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(DP_50, DP_30);
    }

    /**
     * Returns this so calls can be chained. onClick and switchOpenStatus read the model.
     */
    public HMUISwitch setModel(int model) {
        this.model = model;
        return this;
    }

    public void setOnSwitchCheckedChangedListener(OnSwitchCheckedChangedListener onSwitchCheckedChangedListener) {
        this.onCheckedChangedListener = onSwitchCheckedChangedListener;
    }

    /**
     * Takes a color resource id, then removes and rebuilds all three children. The new track
     * starts with the default color and the spinner starts hidden, whatever the current status.
     */
    public void setSwitchClickBackgroundColor(int switchClickBackgroundColor) {
        bottomClickBackgroundColor = getResources().getColor(switchClickBackgroundColor);
        removeAllViews();
        initBottom();
        initButton();
        initLoading();
    }

    /**
     * Acts only in the loading model while the status is loading. It hides the spinner and
     * animates open, since startAnimator treats loading like closed, and the listener receives
     * STATUS_OPEN.
     */
    public void switchOpenStatus() {
        if (model == LOADING_MODEL && switchStatus == STATUS_LOADING) {
            loading.setVisibility(INVISIBLE);
            startAnimator();
        }
    }

    public interface OnSwitchCheckedChangedListener {
        void onSwitchCheckedChanged(int switchStatus);
    }
}
