/*
 * A custom top bar view that inflates its child layout into itself, caches the back arrow, title,
 * right text, two right icons, a tab layout and a bottom divider, and routes each clickable child
 * to a matching listener slot. Construction always inflates first and only then applies XML
 * attributes, because every attribute setter touches the cached children. The right-hand area is
 * shared: showing text hides both icons and showing either icon hides the text, so whichever
 * setter runs last decides what appears. Listeners live in fields read at click time, so they can
 * be set or replaced any time after construction.
 */
package com.cytavel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.ui.util.SafeClickListener;
import com.cytavel.ui.xtablayout.HMUITabLayout;
import com.caltalor.hzk.R;

public class HMUITopBar extends RelativeLayout {
    /**
     * Theme value 0 selects the fixed colour scheme in initViewThemeStyle; any other value selects
     * the alternate scheme with an optional background.
     */
    public static final int DEFALUT_THEME_STYLE_TYPR = 0;
    public static final int DEFALUT_NORMAL_LAYOUT_STYLE_TYPR = 0;
    /**
     * Only this value changes visibility in initLayoutStyle; 0 or any other number leaves the
     * inflated defaults untouched.
     */
    public static final int DEFALUT_Tab_LAYOUT_STYLE_TYPR = 1;
    private View     bottomSplit;
    private ImageView leftIv;
    private OnLeftActionClickListener onBackClickListener;
    private OnRightImgClickListener onRightImgClickListener;
    private OnRightOtherImgClickListener onRightOtherImgClickListener;
    private OnRightTextClickListener onRightTextClickListener;
    private OnTitleClickListener onTitleClickListener;
    private ImageView rightIv;
    private ImageView rightOtherIv;
    private TextView  rightTextTv;
    private HMUITabLayout tabLayout;
    private TextView   titleTv;
    private RelativeLayout topBarRl;

    public HMUITopBar(Context context) {
        super(context);
        init(context, null);
    }

    public HMUITopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HMUITopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * initView must come first, since every attribute step below dereferences the child views it
     * looks up and would otherwise throw a NullPointerException.
     */
    private void init(Context context, AttributeSet attrs) {
        initView(context);
        // When built from code with no attributes, the children keep their inflated state and no
        // theme, title or icons are applied.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HMUITopBar);
            if (ta != null) {
                // indices into the HMUITopBar styleable
                initLayoutStyle(ta.getInt(1, DEFALUT_NORMAL_LAYOUT_STYLE_TYPR));

                int theme = ta.getInt(11, DEFALUT_THEME_STYLE_TYPR);
                int bgId = ta.getResourceId(12, -1);
                initViewThemeStyle(theme, bgId);

                String titleStyle = ta.getString(13);
                // Runs after initLayoutStyle, so a non-empty title makes the title visible again
                // even in tab style, while a missing title keeps it hidden.
                setTitleText(titleStyle);

                String rightTextStyle = ta.getString(7);
                setRightText(rightTextStyle);

                // Defaults to false, so the divider is hidden unless the attribute asks for it.
                setBottomSplit(ta.getBoolean(0, false));

                // -1 marks an absent attribute and makes setRightImage hide the icon. Because this
                // runs after setRightText, a present icon hides the right text: with both text
                // "Save" and an icon set, only the icon shows.
                Integer rightIcon = ta.getResourceId(4, -1);
                setRightImage(rightIcon);

                Integer rightOtherIcon = ta.getResourceId(5, -1);
                setRightOtherImage(rightOtherIcon);

                // Recycled only after the last read; the array must not be touched afterwards.
                ta.recycle();
            }
        }
    }

    /**
     * Tab style hides the title and the whole right-hand area and shows the tab layout, but later
     * setters in init can still re-show the title, text or icons.
     */
    private void initLayoutStyle(int styleType) {
        if(styleType == DEFALUT_Tab_LAYOUT_STYLE_TYPR) {
            tabLayout.setVisibility(VISIBLE);
            rightTextTv.setVisibility(GONE);
            rightIv.setVisibility(GONE);
            rightOtherIv.setVisibility(GONE);
            titleTv.setVisibility(GONE);
        }
    }

    /**
     * Each clickable child forwards through SafeClickListener's onNoDoubleClick to a private
     * dispatcher, which looks up the current listener field at click time.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(2131493210, this);
        tabLayout = findViewById(R.id.tab_layout);
        topBarRl = findViewById(R.id.top_bar_rl);
        leftIv = findViewById(R.id.back_iv);
        titleTv = findViewById(R.id.tittle_tv);
        rightTextTv = findViewById(R.id.right_tv);
        rightIv = findViewById(R.id.right_iv);
        rightOtherIv = findViewById(R.id.right_iv_other);
        bottomSplit = findViewById(R.id.bottom_line_view);
        leftIv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onNoDoubleClick(View paramView) {
                onLeftBackArrowClick();
            }
        });
        rightTextTv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onNoDoubleClick(View paramView) {
                onRightTextClick();
            }
        });
        titleTv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onNoDoubleClick(View paramView) {
                onTitleClick();
            }
        });
        rightIv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onNoDoubleClick(View paramView) {
                onRightImgClick();
            }
        });
        rightOtherIv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onNoDoubleClick(View paramView) {
                onRightOtherImgClick();
            }
        });
    }

    /**
     * The default theme overrides the background unconditionally and ignores bgResId; any other
     * theme applies bgResId only when it was supplied.
     */
    private void initViewThemeStyle(int theme, int bgResId) {

        if (theme == DEFALUT_THEME_STYLE_TYPR) {
            titleTv.setTextColor(getResources().getColor(2131100294));
            rightTextTv.setTextColor(getResources().getColor(2131100294));
            leftIv.setImageResource(2131232392);
            setBackgroundResource(2131100351);
        } else {
            titleTv.setTextColor(getResources().getColor(2131100351));
            rightTextTv.setTextColor(getResources().getColor(2131100351));
            leftIv.setImageResource(2131232393);
            // With no background attribute, the alternate theme keeps whatever background the view
            // already has.
            if (bgResId != -1) {
                setBackgroundResource(bgResId);
            }
        }

    }

    /**
     * Each dispatcher does nothing until its listener is set, so clicks before registration are
     * silently dropped.
     */
    private void onLeftBackArrowClick() {
        if (onBackClickListener != null) {
            onBackClickListener.onClick();
        }
    }

    private void onRightImgClick() {
        if (onRightImgClickListener != null) {
            onRightImgClickListener.onClick();
        }
    }

    private void onRightOtherImgClick() {
        if (onRightOtherImgClickListener != null) {
            onRightOtherImgClickListener.onClick();
        }
    }

    private void onRightTextClick() {
        if (onRightTextClickListener != null) {
            onRightTextClickListener.onClick();
        }
    }

    private void onTitleClick() {
        if (onTitleClickListener != null) {
            onTitleClickListener.onClick();
        }
    }

    /**
     * Returned regardless of layout style; its visibility is only forced on when the tab style
     * attribute is used.
     */
    public HMUITabLayout getTabLayout() {
        if(tabLayout == null) {
            return null;
        }
        return tabLayout;
    }

    public void setBottomSplit(boolean display) {
        bottomSplit.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    /**
     * Each setter replaces any earlier listener, and passing null turns the matching click back
     * into a no-op.
     */
    public void setOnLeftClickListener(OnLeftActionClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    public void setOnRightImgClickListener(OnRightImgClickListener onRightImgClickListener) {
        this.onRightImgClickListener = onRightImgClickListener;
    }

    public void setOnRightOtherImgClickListener(OnRightOtherImgClickListener onRightOtherImgClickListener) {
        this.onRightOtherImgClickListener = onRightOtherImgClickListener;
    }

    public void setOnRightTextClickListener(OnRightTextClickListener onRightTextClickListener) {
        this.onRightTextClickListener = onRightTextClickListener;
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    /**
     * -1 means no image and only hides this icon; a real id also hides the right text but leaves
     * the other icon as it was.
     */
    public void setRightImage(int rightImgResId) {
        if (rightImgResId != -1) {
            rightIv.setImageResource(rightImgResId);
            rightIv.setVisibility(View.VISIBLE);
            rightTextTv.setVisibility(View.GONE);
        } else {
            rightIv.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as setRightImage for the second icon: a real id hides the right text, -1 hides
     * only this icon.
     */
    public void setRightOtherImage(int rightOtherImgResId) {
        if (rightOtherImgResId != -1) {
            rightOtherIv.setImageResource(rightOtherImgResId);
            rightOtherIv.setVisibility(View.VISIBLE);
            rightTextTv.setVisibility(View.GONE);
        } else {
            rightOtherIv.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text hides the text and leaves the icons unchanged; non-empty text hides both
     * icons, so calling this after setRightImage undoes that image.
     */
    public void setRightText(String rightText) {
        if (TextUtils.isEmpty(rightText)) {
            rightTextTv.setVisibility(View.GONE);
        } else {
            rightTextTv.setVisibility(View.VISIBLE);
            rightTextTv.setText(rightText);
            rightIv.setVisibility(View.GONE);
            rightOtherIv.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty hides the title rather than showing a blank one.
     */
    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles only visibility, keeping the current image and not hiding the right text, so text
     * and icon can end up shown together.
     */
    public void showRightImgView(boolean visibility) {
        rightIv.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void showRightOtherImgView(boolean visibility) {
        rightOtherIv.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Each of these single-method callbacks takes no arguments; the caller learns which control
     * was tapped only from the setter it registered through.
     */
    public interface OnTitleClickListener {
        void onClick();
    }

    public interface OnRightOtherImgClickListener {
        void onClick();
    }

    public interface OnRightImgClickListener {
        void onClick();
    }

    public interface OnRightTextClickListener {
        void onClick();
    }

    public interface OnLeftActionClickListener {
        void onClick();
    }
}
