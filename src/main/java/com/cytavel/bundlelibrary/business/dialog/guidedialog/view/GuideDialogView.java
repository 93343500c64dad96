/*
 * A layout that shows one or more guide pages, each an image with an optional title and message. A
 * single page goes into a plain container; several pages go into a ViewPager with dot indicators.
 * setGuideImages() builds the pages and dots and chooses the mode. onPageSelected() moves the
 * highlighted dot and reveals the close button at the page set by setCloseVisibleIndex(). A tap on
 * a page goes first to onguideClickListener, then to UrlRouter if the listener does not consume
 * it. The close and follow buttons call onCancelListener. showAsDialog() wraps the view in a
 * GuideDialog and installs default listeners that dismiss it.
 */
package com.cytavel.bundlelibrary.business.dialog.guidedialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.R;
import com.cytavel.bundlelibrary.R2;
import com.cytavel.bundlelibrary.business.dialog.guidedialog.GuideDialog;
import com.cytavel.bundlelibrary.business.dialog.guidedialog.adapter.CustPagerAdapter;
import com.cytavel.bundlelibrary.business.dialog.guidedialog.entity.GuideInfo;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.business.view.WrapContentHeightViewPager;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.publicbundle.utils.DensityUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class GuideDialogView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    @BindView(R2.id.viewPager)
    WrapContentHeightViewPager viewPager;
    @BindView(R2.id.single_llt_view)
    LinearLayout singleLltView;
    @BindView(R2.id.llt_dot_select)
    LinearLayout bottomLltView;
    @BindView(R2.id.tv_close)
    ImageView closeImgView;
    private CustPagerAdapter custPagerAdapter;
    private OnCancelListener onCancelListener;
    private OnguideClickListener onguideClickListener;
    /**
     * Indicator dots, one per page at the same index; empty when there is only one page.
     */
    private ArrayList<ImageView> circleImgs = new ArrayList<>();
    /**
     * The dot currently drawn as selected; onPageSelected switches it off when another page is
     * selected.
     */
    private ImageView selectImgView;
    /**
     * Width-to-height ratio for the next page image; setGuideImages rewrites it for each page.
     */
    private float imgScale = 4f / 3f;
    private boolean isCanceledOnTouchOutside = true;
    /**
     * 1-based page number at which the close button appears; 0 until setCloseVisibleIndex is
     * called.
     */
    private int closeVisibleIndex;

    public GuideDialogView(Context context) {
        super(context);
        init(context);
    }

    public GuideDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout must be inflated before ButterKnife.bind, which fills the @BindView fields
        // from it.
        LayoutInflater.from(context).inflate(R.layout.business_dialog_follow_guide, this);
        // Setting a listener, even null, makes the root clickable, so taps on empty areas are
        // consumed here.
        setOnClickListener(null);
        ButterKnife.bind(this);
        custPagerAdapter = new CustPagerAdapter();
        viewPager.setAdapter(custPagerAdapter);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);

        $(R.id.tv_close, new OnCloseClick());
        $(R.id.tv_follow, new OnguideClick());
    }

    /**
     * Adds a dot only when there are at least two pages. Example: three pages give three dots,
     * with dot 0 on and the rest off, each with 15dp of left padding.
     */
    private void initCircleImage(int size, int index) {
        if (size > 1) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int id;
            if (index == 0) {
                selectImgView = imageView;
                id = R.drawable.bitmap_dot_on;
            } else {
                id = R.drawable.bitmap_dot_off;
            }
            imageView.setImageResource(id);
            imageView.setPadding(DensityUtils.dp2px(getContext(), 15), 0, 0, 0);
            bottomLltView.addView(imageView, layoutParams);
            circleImgs.add(imageView);
        }
    }

    private void initImageSize(ImageView imgView) {
        // Copies imgScale now, because setGuideImages changes it for later pages before this
        // layout runs.
        final float scale = imgScale;
        imgView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = imgView.getWidth();
                // Example: a width of 900 with scale 4/3 gives a height of 675; with scale 3/4 it
                // gives 1200.
                int height = (int) (width / scale);
                ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                imgView.setLayoutParams(layoutParams);

                // Removed after the first pass, since setLayoutParams triggers another layout that
                // would otherwise run this again.
                imgView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    private void onClickListener(String url) {
        // The listener gets the url first and returns true to consume it. With no listener, or a
        // false return, the url is routed through UrlRouter.
        if (onguideClickListener == null || !onguideClickListener.onClick(url)) {
            UrlRouter.with(getContext()).url(url).start();
        }
    }

    /**
     * Wraps the handler in NoDoubleClickListener. The id must exist in the inflated layout, or
     * findViewById returns null and the call fails.
     */
    protected void $(@IdRes int id, @NonNull final OnClickListener onClickListener) {
        findViewById(id).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                onClickListener.onClick(view);
            }
        });
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Index i matches a dot because one dot is created per pager page; with a single page the
        // list is empty and this is skipped.
        if (circleImgs != null && circleImgs.size() > 0) {
            ImageView imageView = circleImgs.get(i);
            imageView.setImageResource(R.drawable.bitmap_dot_on);
            if (selectImgView != null) {
                selectImgView.setImageResource(R.drawable.bitmap_dot_off);
            }
            selectImgView = imageView;
        }
        int count = custPagerAdapter.getCount();
        // Shows the close button on the page whose 0-based index is closeVisibleIndex - 1, or on
        // any page when the index is past the last page. Example: with 3 pages, index 2 shows it
        // on page 1, and index 4 shows it at once. Nothing here hides it again.
        if (closeVisibleIndex >= count + 1 || i == closeVisibleIndex - 1) {
            closeImgView.setVisibility(VISIBLE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        isCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * 设置第几张图显示关闭按钮
     */
    public void setCloseVisibleIndex(int index) {
        // Hides the button first, then shows it at once if the current pager item already matches.
        // Example: index 1 with item 0 makes it visible.
        closeImgView.setVisibility(GONE);
        closeVisibleIndex = index;
        if (index == viewPager.getCurrentItem() + 1) {
            closeImgView.setVisibility(VISIBLE);
        }
    }

    public void setGuideImages(List<GuideInfo> imgUrls) {
        // Null or empty input is ignored and the previous pages stay.
        if (imgUrls == null) {
            return;
        }
        if (imgUrls.size() == 0) {
            return;
        }
        if (circleImgs != null) {
            // Old dots are cleared before the rebuild, so repeated calls do not pile up
            // indicators.
            circleImgs.clear();
        }
        bottomLltView.removeAllViews();
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < imgUrls.size(); i++) {
            final GuideInfo guideInfo = imgUrls.get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.business_item_follow_guide, null);
            String title = guideInfo.getTitle();
            String message = guideInfo.getMessage();
            if (TextUtils.isEmpty(title)) {
                view.findViewById(R.id.tv_title).setVisibility(GONE);
            } else {
                view.findViewById(R.id.tv_title).setVisibility(VISIBLE);
                ((TextView) view.findViewById(R.id.tv_title)).setText(guideInfo.getTitle());
            }
            if (TextUtils.isEmpty(message)) {
                view.findViewById(R.id.tv_message).setVisibility(GONE);
            } else {
                view.findViewById(R.id.tv_message).setVisibility(VISIBLE);
                ((TextView) view.findViewById(R.id.tv_message)).setText(message);
            }
            int messageDimens = guideInfo.getMessageDimens();
            if (messageDimens != 0) {
                ((TextView) view.findViewById(R.id.tv_message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, messageDimens);
            }
            // imgScale is set per page and captured by initImageSize, so a page without title and
            // message gets a 3:4 image and other pages keep 4:3.
            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(message)) {
                imgScale = 4f / 3f;
            } else {
                imgScale = 3f /4f;
            }
            // Only pages marked clickable route their url, and each page has its own double-tap
            // guard.
            if (guideInfo.isCanClick()) {
                view.findViewById(R.id.rl).setOnClickListener(new OnClickListener() {
                    private final DoubleTapGuard doubleTap = new DoubleTapGuard();
                    @Override
                    public void onClick(View v) {
                        if(!doubleTap.isNotDoubleTap()){
                            return;
                        }
                        onClickListener(guideInfo.getUrl());
                    }
                });
            } else {
                view.findViewById(R.id.rl).setOnClickListener(null);
            }
            RoundedImageView imageView = view.findViewById(R.id.img);
            initImageSize(imageView);
            Object image = guideInfo.getImage();
            // An Integer is taken as a drawable resource id; any other value is handed to Glide to
            // load.
            if (image instanceof Integer) {
                imageView.setImageResource((Integer) image);
            } else {
                Glide.with(getContext()).load(image)
                        .d()
                        .f()
                        .a(imageView);
            }
            views.add(view);
            initCircleImage(imgUrls.size(), i);
        }
        // One page goes straight into singleLltView with the pager hidden, so no pager page and no
        // dots are involved. Several pages go to the adapter.
        if (views.size() == 1) {
            singleLltView.setVisibility(VISIBLE);
            viewPager.setVisibility(GONE);
            singleLltView.removeAllViews();
            View view = views.get(0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            singleLltView.addView(view, layoutParams);
        } else {
            singleLltView.setVisibility(GONE);
            viewPager.setVisibility(VISIBLE);
            custPagerAdapter.setViews(views);
            custPagerAdapter.notifyDataSetChanged();
        }
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public void setOnguideClickListener(OnguideClickListener onguideClickListener) {
        this.onguideClickListener = onguideClickListener;
    }

    /**
     * Wraps one page in a list so it goes through the same path as several pages.
     */
    public void setSingleImage(GuideInfo url) {
        ArrayList<GuideInfo> urls = new ArrayList<>();
        urls.add(url);
        setGuideImages(urls);
    }

    /**
     * The returned dialog is not shown yet. Defaults are only installed for listeners that are
     * still null, so custom listeners must be set before this call. The default click listener
     * returns false, so the url is still routed after the dismiss.
     */
    public GuideDialog showAsDialog() {
        final GuideDialog guideDialog = new GuideDialog.Builder(getContext())
                .setContentView(this)
                .build();
        guideDialog.setContentView(this);
        if (onCancelListener == null) {
            onCancelListener = new OnCancelListener() {
                @Override
                public void onCancel() {
                    guideDialog.dismiss();
                }
            };
        }
        if (onguideClickListener == null) {
            onguideClickListener = new OnguideClickListener() {
                @Override
                public boolean onClick(String url) {
                    if (guideDialog.isShowing()) {
                        guideDialog.dismiss();
                    }
                    return false;
                }
            };
        }
        return guideDialog;
    }

    /**
     * Runs the cancel listener and clears Glide's memory cache; nothing happens if no cancel
     * listener is set.
     */
    public class OnCloseClick implements OnClickListener {
        private final DoubleTapGuard doubleTap = new DoubleTapGuard();
        @Override
        public void onClick(View view) {
            if(!doubleTap.isNotDoubleTap()){
                return;
            }
            if (onCancelListener != null) {
                onCancelListener.onCancel();
                Glide.get(getContext()).clearMemory();
            }
        }
    }

    /**
     * Like the close handler, but acts only while isCanceledOnTouchOutside is true.
     */
    public class OnguideClick implements OnClickListener {
        private final DoubleTapGuard doubleTap = new DoubleTapGuard();
        @Override
        public void onClick(View view) {
            if(!doubleTap.isNotDoubleTap()){
                return;
            }
            if (onCancelListener != null && isCanceledOnTouchOutside) {
                onCancelListener.onCancel();
                Glide.get(getContext()).clearMemory();
            }
        }
    }

    /**
     * Return true to consume the url and stop UrlRouter from handling it.
     */
    public interface OnguideClickListener {
        boolean onClick(String url);
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
