package com.cytavel.swipecaptcha.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A swipe captcha: the puzzle picture, a refresh control, an error line and the bar the user drags
 * the piece with. When the user lets go, the piece's left and right edges (background pixels) go to
 * the OnCaptchaCallback, whose owner checks them with the server; the bar stays locked until the
 * next puzzle or an error.
 */
public class SwipeCaptchaView extends LinearLayout {

    /** The piece was let go at left..right (background pixels). */
    public interface OnCaptchaCallback {
        void onCaptchaOffset(int left, int right);
    }

    private final SwipeCaptchaMatchView matchView;
    private final TextView errorView;
    private final SeekBar seekBar;
    private OnCaptchaCallback captchaCallback;
    private SwipeCaptchaMatchView.OnRefreshClick refreshClick;

    public SwipeCaptchaView(Context context) {
        this(context, null);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        TextView refresh = new TextView(context);
        refresh.setText("↻");
        refresh.setGravity(Gravity.END);
        refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshClick != null) {
                    refreshClick.OnClick();
                }
            }
        });
        addView(refresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        matchView = new SwipeCaptchaMatchView(context);
        addView(matchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        errorView = new TextView(context);
        errorView.setTextColor(Color.RED);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                matchView.setSliderX(progress);
                if (fromUser) {
                    errorView.setVisibility(GONE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                onSwipeEnd();
            }
        });
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The puzzle's images: the piece and the background with its gap. */
    public void setBitmap(Bitmap sliderBitmap, Bitmap bgBitmap) {
        matchView.setBitmap(sliderBitmap, bgBitmap);
    }

    /** Starts a puzzle with the piece on row y (background pixels), at the left edge. */
    public void createCaptcha(int y) {
        matchView.setSliderY(y);
        seekBar.setMax(matchView.getMaxOffset());
        resetSlider();
    }

    public void setOnCaptchaCallback(OnCaptchaCallback callback) {
        this.captchaCallback = callback;
    }

    public void setOnRefreshClickListener(SwipeCaptchaMatchView.OnRefreshClick listener) {
        this.refreshClick = listener;
    }

    /** Shows why the check failed and puts the piece back for another try. */
    public void showErrorView(String message) {
        errorView.setText(message);
        errorView.setVisibility(VISIBLE);
        resetSlider();
    }

    private void resetSlider() {
        seekBar.setProgress(0);
        matchView.setSliderX(0);
        seekBar.setEnabled(true);
    }

    private void onSwipeEnd() {
        int left = seekBar.getProgress();
        if (left <= 0) {
            return;
        }
        seekBar.setEnabled(false);
        if (captchaCallback != null) {
            captchaCallback.onCaptchaOffset(left, left + matchView.getSliderWidth());
        }
    }
}
