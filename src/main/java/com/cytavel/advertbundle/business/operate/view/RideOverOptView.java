/*
 * Shows a full-width operations image that stays hidden until a remote picture has loaded. It
 * sizes itself once from the screen width and forwards debounced taps to a listener.
 */
package com.cytavel.advertbundle.business.operate.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.imageloader.ImageRequest;
import com.cytavel.imageloader.ImageRxLoader;
import com.cytavel.publicbundle.utils.DensityUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 收车中运营View
 */
public class RideOverOptView extends AppCompatImageView {

    private OnRideOverClickListener rideOverClickListener;

    public RideOverOptView(Context context) {
        this(context, null);
    }

    public RideOverOptView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RideOverOptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sizing waits for the first global layout, because layout params are only attached once the
     * view sits in a parent.
     */
    private void init() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                //图片宽度为屏幕宽度减去布局左右margin
                layoutParams.width = DensityUtils.getScreenSize(getContext()).x - DensityUtils.dp2px(getContext(), 30f);
                // The height keeps a 3.45:1 ratio. Example: a 1080 px wide screen at density 3
                // gives 1080 − 90 = 990 px width, and 990 / 3.45 ≈ 286.9, truncated to 286 px
                // height.
                layoutParams.height = (int) (layoutParams.width / 3.45);
                setLayoutParams(layoutParams);
                // Removed on its first call so the size is set only once; setLayoutParams triggers
                // another layout pass that would otherwise rerun this.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (rideOverClickListener != null) {
                    rideOverClickListener.onImageClick();
                }
            }
        });
        // Starts hidden; only a successful load in setImageUrl makes it visible.
        setVisibility(GONE);
    }

    /**
     * 设置运营图片地址
     */
    public void setImageUrl(String url) {

        // A null drawable hides the view again, so a failed reload also hides a previously shown
        // image.
        ImageRxLoader.loadDrawable(ImageRequest.fromUrl(url), getContext())
                .a(AndroidSchedulers.mainThread())
                .j(new Consumer<Drawable>() {
                    @Override
                    public void accept(Drawable drawable) throws Exception {
                        if (drawable != null) {
                            setImageDrawable(drawable);
                            setVisibility(VISIBLE);
                        } else {
                            setVisibility(GONE);
                        }
                    }
                });
    }


    /**
     * Without a listener, taps are ignored.
     */
    public void setRideOverClickListener(OnRideOverClickListener rideOverClickListener) {
        this.rideOverClickListener = rideOverClickListener;
    }

    public interface OnRideOverClickListener {
        void onImageClick();
    }
}
