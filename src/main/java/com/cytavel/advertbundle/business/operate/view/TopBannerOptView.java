/*
 * Shows a top banner in one of two modes inside one inflated layout: a text row with an optional
 * left icon and a right button, or a single large rounded picture. All the public setTopBannerData
 * overloads funnel into the five-argument version. That version picks picture mode when a button
 * picture URL is given and text mode otherwise, and each mode hides the other's layout first. The
 * isCanClose flag stored there decides both the right button's icon and whether tapping it cancels
 * or counts as a banner click. Pictures load asynchronously and are dropped if text mode has been
 * shown in the meantime.
 */
package com.cytavel.advertbundle.business.operate.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.advertbundle.R;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.imageloader.ImageRequest;
import com.cytavel.imageloader.ImageRxLoader;
import com.cytavel.publicbundle.utils.DensityUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 顶部提示文案
 */
public class TopBannerOptView extends LinearLayout {
    /**
     * 默认文字模式
     */
    private LinearLayout defaultTopSpecLayout;
    /**
     * 默认文字模式左侧图标
     */
    private ImageView topSpecLeftImg;
    /**
     * 默认文字模式文字描述
     */
    private TextView topSpecTv;
    /**
     * 默认文字模式右侧关闭按钮
     */
    private ImageButton topSpecImg;
    /**
     * 图片模式
     */
    private RelativeLayout imageTopSpecLayout;
    /**
     * 图片模式顶部大图
     */
    private RoundedImageView picTopSpecView;
    /**
     * Starts true and is flipped by showAnim, so the entrance animation plays on the first picture
     * shown and never again for this view.
     */
    private boolean isShowAnim = true;
    private boolean isCanClose;
    private TopBannerViewClickListener bannerViewClickListener;

    public TopBannerOptView(Context context) {
        this(context, null);
    }

    public TopBannerOptView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBannerOptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.advert_layout_top_banner, this);
        defaultTopSpecLayout = (LinearLayout) findViewById(R.id.default_spec_layout);
        topSpecLeftImg = (ImageView) findViewById(R.id.spec_left_img);
        topSpecTv = (TextView) findViewById(R.id.spec_tv);
        topSpecImg = (ImageButton) findViewById(R.id.spec_img);
        imageTopSpecLayout = (RelativeLayout) findViewById(R.id.image_spec_layout);
        picTopSpecView = (RoundedImageView) findViewById(R.id.spec_image_view);
        // The picture width is the screen width minus 20 dp, and the height keeps a 5.824:1 ratio.
        // Example: a 1080 px screen at density 3 gives 1080 − 60 = 1020 px width, and 1020 / 5.824
        // ≈ 175.1, so 175 px height.
        int width = DensityUtils.getScreenSize(context).x - DensityUtils.dp2px(context, 20f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, (int) (width / 5.824));
        picTopSpecView.setLayoutParams(layoutParams);
        topSpecImg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (bannerViewClickListener != null) {
                    // The same button acts either as a close control or as a second way to open
                    // the banner, matching the icon chosen in setTypeDefaultInfo.
                    if (isCanClose) {
                        bannerViewClickListener.onCancel();
                    } else {
                        bannerViewClickListener.onTopBannerClick();
                    }
                }
            }
        });
        // Taps elsewhere on the banner, including the picture in picture mode, go to
        // onTopBannerClick.
        setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (bannerViewClickListener != null) {
                    bannerViewClickListener.onTopBannerClick();
                }
            }
        });
    }

    private void setImgUrl(String url) {
        ImageRxLoader.loadDrawable(ImageRequest.fromUrl(url), getContext())
                .a(AndroidSchedulers.mainThread())
                .j(new Consumer<Drawable>() {
                    @Override
                    public void accept(Drawable drawable) throws Exception {
                        // Guards against a late picture: if text mode was shown after this load
                        // began, the drawable is discarded.
                        if (defaultTopSpecLayout.getVisibility() == VISIBLE) {
                            return;
                        }
                        if (drawable != null) {
                            imageTopSpecLayout.setVisibility(VISIBLE);
                            picTopSpecView.setImageDrawable(drawable);
                            if (isShowAnim) {
                                showAnim();
                            }
                        } else {
                            imageTopSpecLayout.setVisibility(GONE);
                        }
                    }
                });
    }

    private void setTypeDefaultInfo(String tips, int leftImgId, String iconUrl) {
        imageTopSpecLayout.setVisibility(GONE);
        // A non-empty icon URL wins over leftImgId. A leftImgId of -1 means no resource, and with
        // neither the icon is hidden.
        if (!TextUtils.isEmpty(iconUrl)) {
            topSpecLeftImg.setVisibility(VISIBLE);
            ImageRxLoader.loadDrawable(ImageRequest.fromUrl(iconUrl), getContext())
                    .a(AndroidSchedulers.mainThread())
                    .j(new Consumer<Drawable>() {
                        @Override
                        public void accept(Drawable drawable) throws Exception {
                            // Here the result toggles the whole banner, not just the icon: a null
                            // drawable hides the entire view, and a loaded one makes it visible.
                            if (drawable != null) {
                                topSpecLeftImg.setImageDrawable(drawable);
                                setVisibility(VISIBLE);
                            } else {
                                setVisibility(GONE);
                            }
                        }
                    });
        } else if (leftImgId != -1) {
            topSpecLeftImg.setVisibility(VISIBLE);
            topSpecLeftImg.setImageResource(leftImgId);
        } else {
            topSpecLeftImg.setVisibility(GONE);
        }
        topSpecTv.setText(tips);
        topSpecImg.setVisibility(VISIBLE);
        // The icon follows isCanClose, which setTopBannerData stores before calling here.
        topSpecImg.setImageResource(isCanClose ? R.drawable.refund_top_close : R.drawable.bg_top_refund);
        defaultTopSpecLayout.setVisibility(VISIBLE);
    }

    private void setTypePicInfo(String picUrl) {
        defaultTopSpecLayout.setVisibility(GONE);
        setImgUrl(picUrl);
    }

    private void showAnim() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.img_anim_top3));
        isShowAnim = !isShowAnim;
    }

    public void setBannerViewClickListener(TopBannerViewClickListener bannerViewClickListener) {
        this.bannerViewClickListener = bannerViewClickListener;
    }

    public void setTopBannerData(String tips, int leftImgId) {
        // Passes a null icon URL and a non-closable button, so this shows text mode with a
        // resource icon or none.
        setTopBannerData(tips, leftImgId, null, false);
    }

    public void setTopBannerData(String tips, int leftImgId, String iconUrl, String btnPicUrl, boolean isClose) {
        // Empty tips leave the banner unchanged, even when a picture URL is given, and isCanClose
        // keeps its earlier value.
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        isCanClose = isClose;
        // A non-empty button picture URL selects picture mode; tips, leftImgId and iconUrl are
        // then unused.
        if (!TextUtils.isEmpty(btnPicUrl)) {
            setTypePicInfo(btnPicUrl);
        } else {
            setTypeDefaultInfo(tips, leftImgId, iconUrl);
        }
    }

    public void setTopBannerData(String tips, int leftImgId, String iconUrl, boolean isClose) {
        // Passes null as the picture URL, so this overload always shows text mode.
        setTopBannerData(tips, leftImgId, null, iconUrl, isClose);
    }

    public void setTopBannerData(String tips, String iconUrl) {
        // -1 means no icon resource, so the icon comes only from iconUrl, shown in text mode with
        // a non-closable button.
        setTopBannerData(tips, -1, iconUrl, false);
    }

    public void setTopBannerData(String tips, String leftImgUrl, String btnPicUrl, boolean isClose) {
        // -1 for the resource id means the left icon can come only from leftImgUrl; a non-empty
        // btnPicUrl still switches to picture mode.
        setTopBannerData(tips, -1, leftImgUrl, btnPicUrl, isClose);
    }

    public interface TopBannerViewClickListener {
        /**
         * 关闭顶部横幅
         */
        void onCancel();

        /**
         * 点击广告
         */
        void onTopBannerClick();
    }
}
