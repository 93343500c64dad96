/*
 * Shows a small operations badge that is either a text label with a toggle icon or a single remote
 * image, chosen by the type that must be set before any data. In text mode the view starts
 * expanded and collapses itself after a delay. When a listener is set, tapping the collapsed badge
 * expands it again. Collapsing and expanding both run a fade, a 200 ms pause, a swap of icon and
 * text, and a scale animation, all timed through one Handler, and taps are forwarded to the
 * listener interface.
 */
package com.cytavel.advertbundle.business.operate.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.advertbundle.R;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.imageloader.ImageRequest;
import com.cytavel.imageloader.ImageRxLoader;
import com.cytavel.publicbundle.utils.DensityUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * LBS运营View
 */
public class LBSOptview extends RelativeLayout {

    /**
     * 文本类型
     */
    public static final int TYPE_LBS_TEXT = 0;
    /**
     * 图标类型
     */
    public static final int TYPE_LBS_IMAGE = 1;

    private ImageView lbsImgView;
    private TextView lbsTxtView;
    /**
     * Created on the constructing thread, so the delayed collapse and animation steps run there.
     * Only a pending auto-collapse is replaced when it is armed again.
     */
    private Handler mHandler = new Handler();
    /**
     * Held as a single field so that removeCallbacks can find and drop the pending collapse before
     * a new one is posted.
     */
    private final Runnable collapseRunnable = new Runnable() {
        @Override
        public void run() {
            onClose();
        }
    };
    /**
     * True while the text is shown. It starts true, so the first text data appears expanded, and
     * only initOutAnim flips it, at the moment the icon and text are swapped.
     */
    private boolean isOpen = true;
    /**
     * -1 means not yet set; setLbsData throws while it is -1 or any value other than the two TYPE_
     * constants, so setLbsType must be called first.
     */
    private int type = -1;
    private LBSViewClickListener lbsViewClickListener;

    public LBSOptview(Context context) {
        this(context, null);
    }

    public LBSOptview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LBSOptview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Arms an automatic collapse 5000 ms after the text is left expanded. Each call replaces any
     * pending collapse callback, and onClose rechecks the state when it fires.
     */
    private void configAnimForTextType() {
        if (isOpen) {
            mHandler.removeCallbacks(collapseRunnable);
            mHandler.postDelayed(collapseRunnable, 5000);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.adv_view_lbs, this);
        lbsTxtView = (TextView) findViewById(R.id.lbs_txt_view);
        lbsImgView = (ImageView) findViewById(R.id.lbs_img_view);
        // Every click path is gated on a listener being set: with none, a tap on a collapsed text
        // badge does not expand it either.
        setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (lbsViewClickListener != null) {
                    if (type == TYPE_LBS_TEXT) {
                        //文本模式下，已经展开时按普通点击处理
                        if (isOpen) {
                            lbsViewClickListener.lbsOnClickListener(v);
                            return;
                        } else {
                            //如果是关闭的，去打开一下
                            initAnim();
                            // The expansion itself happens 200 ms later in initOutAnim, so the
                            // listener is told before the text becomes visible.
                            lbsViewClickListener.textLbsExpandListener();
                            return;
                        }
                    }
                    // A type outside the two constants reaches neither branch and the tap is
                    // dropped.
                    if (type == TYPE_LBS_IMAGE) {
                        lbsViewClickListener.lbsOnClickListener(v);
                    }
                }
            }
        });
    }

    /**
     * Runs one half of the toggle: the fade starts now and the swap follows 200 ms later, so the
     * icon and text change while the view is fading. The direction is decided by isOpen when the
     * delayed step runs, not when this method is called.
     */
    private void initAnim() {
        //透明度动画开始
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.img_anim_alpha));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initOutAnim();
            }
        }, 200);
    }

    /**
     * Reads isOpen before flipping it: an open view gets the open-text icon and hides the text,
     * while a closed one gets the close icon and shows the text. Example: tapping a collapsed
     * badge finds isOpen false, so the text becomes VISIBLE, isOpen turns true, and
     * configAnimForTextType arms a fresh 5000 ms collapse.
     */
    private void initOutAnim() {
        //在这个动画区间改变图标
        lbsImgView.setImageResource(isOpen ? R.drawable.img_lbs_open_text : R.drawable.img_lbs_close);
        lbsTxtView.setVisibility(isOpen ? View.GONE : View.VISIBLE);
        //长度动画
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.img_anim_scale));
        isOpen = !isOpen;
        configAnimForTextType();
    }

    /**
     * Checking isOpen here makes a collapse that fires after the view is already closed do
     * nothing.
     */
    private void onClose() {
        //打开着。去关闭
        if (isOpen) {
            initAnim();
        }
    }

    /**
     * The image is shown only when the loader delivers a non-null drawable; otherwise only the
     * image view is hidden and the badge itself keeps its visibility.
     */
    private void setLbsImgUrl(String url) {
        ImageRxLoader.loadDrawable(ImageRequest.fromUrl(url), getContext()).a(AndroidSchedulers.mainThread()).j(new Consumer<Drawable>() {
            @Override
            public void accept(Drawable drawable) throws Exception {
                if (drawable != null) {
                    lbsImgView.setImageDrawable(drawable);
                    lbsImgView.setVisibility(View.VISIBLE);
                } else {
                    lbsImgView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * 设置LBS内容
     *
     * @param txt 文本类型时有效，文本内容
     * @param url 图标类型时有效，图标内容
     */
    public void setLbsData(String txt, String url) {
        //默认类型为未配置
        if (type == -1) {
            // The view is hidden before the exception, so a caller that catches it is left with
            // the badge gone.
            setVisibility(GONE);
            throw new IllegalStateException("Please set 'type' first");
        }
        if (type == LBSOptview.TYPE_LBS_TEXT) {
            // An empty text hides the whole view and leaves the earlier text, icon and open state
            // untouched.
            if (TextUtils.isEmpty(txt)) {
                setVisibility(GONE);
                return;
            }
            //文本样式所有宽高为自适应
            RelativeLayout.LayoutParams linearLayout = (RelativeLayout.LayoutParams) lbsImgView.getLayoutParams();
            linearLayout.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            linearLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            linearLayout.rightMargin = 0;
            lbsImgView.setLayoutParams(linearLayout);
            lbsImgView.setVisibility(VISIBLE);
            // The text is always updated. A collapsed view keeps it hidden and shows only the
            // icon.
            lbsTxtView.setText(txt);
            // Example: data arrives with isOpen true, so the close icon and the text show. The
            // collapse fires about 5000 ms later, and the swap lands about 200 ms after that.
            if (isOpen) {
                lbsImgView.setImageResource(R.drawable.img_lbs_close);
                lbsTxtView.setVisibility(VISIBLE);
                configAnimForTextType();
            } else {
                lbsImgView.setImageResource(R.drawable.img_lbs_open_text);
                lbsTxtView.setVisibility(GONE);
            }
        } else if (type == LBSOptview.TYPE_LBS_IMAGE) {
            if (TextUtils.isEmpty(url)) {
                setVisibility(GONE);
                return;
            }
            lbsTxtView.setVisibility(GONE);
            RelativeLayout.LayoutParams linearLayout = (RelativeLayout.LayoutParams) lbsImgView.getLayoutParams();
            // 15 dp is converted to pixels for the current screen density. The text branch resets
            // this margin to 0.
            linearLayout.rightMargin = DensityUtils.dp2px(getContext(), 15f);
            lbsImgView.setLayoutParams(linearLayout);
            setLbsImgUrl(url);
        } else {
            setVisibility(GONE);
            throw new IllegalStateException("Please set the correct 'type'");
        }
    }

    /**
     * Only stores the type; nothing is redrawn until the next setLbsData call.
     */
    public void setLbsType(int lbsType) {
        this.type = lbsType;
    }

    public void setLbsViewClickListener(LBSViewClickListener lbsViewClickListener) {
        this.lbsViewClickListener = lbsViewClickListener;
    }

    /**
     * lbsOnClickListener covers taps on an expanded text badge and on an image badge.
     * textLbsExpandListener fires only when a collapsed text badge is tapped to expand.
     */
    public interface LBSViewClickListener {
        /**
         * LBSOpt点击
         */
        void lbsOnClickListener(View v);

        /**
         * 文本LBS展开监听
         */
        void textLbsExpandListener();
    }
}
