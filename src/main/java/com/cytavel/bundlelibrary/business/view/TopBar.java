/*
 * A RelativeLayout title bar that inflates its child layout into itself, then applies styled XML
 * attributes: the title text or title image, the right text action, two right images, the left
 * image, the background, colors and the bottom divider. It then routes clicks on six child views
 * to optional listener interfaces. Every setter looks up its child by id on each call, so it only
 * works after init has inflated the layout; all three constructors call init. A click with no
 * listener set does nothing.
 */
package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltalor.hzk.R;
import com.cytavel.versionupdate.listener.NoDoubleClickListener;

public class TopBar extends RelativeLayout {

    /**
     * All six listener fields start null and are filled only through their setOn... methods; each
     * click method checks for null before calling.
     */
    private OnLeftActionClickListener onBackClickListener;
    private OnRightActionClickListener onRightActionClickListener;
    private OnRightImgActionClickListener onRightImgActionClickListener;
    private OnRightOtherImgClickListener onRightOtherImgClickListener;
    private OnTitleClickListener onTitleClickListener;
    private OnLeftCloseClickListener onLeftCloseClickListener;

    public TopBar(Context context) {
        super(context);
        init(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The steps run in a fixed order: inflate first, because every setter finds children by id;
     * then apply attributes; then attach the click listeners.
     */
    private void init(Context context, AttributeSet attrs) {

        // Inflating with this as the root attaches the layout's views directly inside the TopBar.
        LayoutInflater.from(context).inflate(2131493066, this);

        if (null != attrs) {
            // The numeric indices passed to the getters below are positions in the
            // R.styleable.TopBar array, so they must match that array's attribute order.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
            if (null != typedArray) {
                // setTitle runs before setTitleImage, so when both attributes are present the
                // image wins: setTitle hides the image, then setTitleImage shows it and hides the
                // text.
                setTitle(typedArray.getString(9));
                // Gravity defaults to CENTER, and setTitleGravity ignores every value but LEFT, so
                // the layout's own placement stays unless LEFT is given.
                int titleGravity = typedArray.getInteger(11, Gravity.CENTER);
                setTitleGravity(titleGravity);
                int titleStyle = typedArray.getInteger(12, Typeface.NORMAL);
                setTitleStyle(titleStyle);
                // -1 stands for a missing resource. Each setter then either hides the view or
                // leaves it unchanged.
                int titleImage = typedArray.getResourceId(7, -1);
                setTitleImage(titleImage);
                // A missing string gives null, which setRightAction treats as empty and so hides
                // the right text.
                setRightAction(typedArray.getString(2));
                setRightImage(typedArray.getResourceId(5, -1));
                setRightOtherImage(typedArray.getResourceId(6, -1));
                // Unlike the other images, this one falls back to a fixed drawable id rather than
                // -1, so the left image stays visible when the attribute is absent.
                int leftImage = typedArray.getResourceId(1, 2131230999);
                setLeftImage(leftImage);
                // The background is changed only when given, so the inflated layout's own
                // background stays otherwise.
                int backGroundRes = typedArray.getResourceId(8, -1);
                if (-1 != backGroundRes) {
                    setBackgroundResource(backGroundRes);
                }
                // These colors are read as resource ids, not color values, and -1 leaves the
                // current color.
                setTitleColor(typedArray.getResourceId(10, -1));
                setRightActionColor(typedArray.getResourceId(3, -1));
                // The size is read in pixels and passed on as COMPLEX_UNIT_PX, so it is not scaled
                // again; -1 keeps the layout's size.
                setRightActionSize(typedArray.getDimensionPixelSize(4, -1));
                // The bottom divider is shown unless the attribute sets it to false.
                setBottomSplit(typedArray.getBoolean(0, true));
                typedArray.recycle();
            }
        }

        // The listeners are attached whether or not attrs was null. Each one forwards to a public
        // click method, which calls the matching listener only if one was set.
        findViewById(R.id.topBarLeftW).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onLeftBackArrowClick();
            }
        });

        findViewById(R.id.topBarRightW).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onRightActionClick();
            }
        });

        findViewById(R.id.title).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onTitleClick();
            }
        });

        findViewById(R.id.topBarRightImgW).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onRightImgClick();
            }
        });
        findViewById(R.id.topBarRightOtherImgW).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onRightOtherImgClick();
            }
        });
        findViewById(R.id.topBarLeftCloseW).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onLeftCloseImgClick();
            }
        });
    }

    private void setRightActionSize(int rightActionSize) {
        if (-1 != rightActionSize) {
            TextView rightTv = findViewById(R.id.topBarRightW);
            rightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightActionSize);
        }

    }

    public TextView getCenterTextView() {
        return findViewById(R.id.title);
    }

    public CharSequence getTitle() {
        TextView tv = findViewById(R.id.title);
        return tv.getText();
    }

    public void onHighLightGone() {
        findViewById(R.id.vBarHighlightW).setVisibility(View.GONE);
    }

    /**
     * The argument is used as a full ARGB color, not just an alpha value: 0x80000000 shows the
     * highlight as half-transparent black, while 0 (fully transparent) hides the view instead.
     */
    public void onHighLightVisible(int alpha) {
        if (alpha != 0) {
            findViewById(R.id.vBarHighlightW).setBackgroundColor(alpha);
            findViewById(R.id.vBarHighlightW).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.vBarHighlightW).setVisibility(GONE);
        }
    }

    /**
     * The public click methods can also be called directly to trigger the same listener as a tap.
     */
    public void onLeftBackArrowClick() {
        if (null != onBackClickListener) {
            onBackClickListener.onAction();
        }
    }

    public void onLeftCloseImgClick(){
        if (null != onLeftCloseClickListener){
            onLeftCloseClickListener.onCloseClick();
        }
    }

    public void onRightActionClick() {
        if (null != onRightActionClickListener) {
            onRightActionClickListener.onAction();
        }
    }

    public void onRightImgClick() {
        if (null != onRightImgActionClickListener) {
            onRightImgActionClickListener.onAction();
        }
    }

    public void onRightOtherImgClick() {
        if (null != onRightOtherImgClickListener) {//第二个右侧图片
            onRightOtherImgClickListener.onAction();
        }
    }

    public void onTitleClick() {
        if (null != onTitleClickListener) {
            onTitleClickListener.onTitleClick();
        }
    }

    /**
     * This override and the next paint the inner topBarW view instead of the TopBar itself, so
     * init's setBackgroundResource call also lands there.
     */
    @Override
    public void setBackgroundColor(int color) {
        findViewById(R.id.topBarW).setBackgroundColor(color);
    }

    @Override
    public void setBackgroundResource(int resid) {
        findViewById(R.id.topBarW).setBackgroundResource(resid);
    }

    public void setBottomSplit(boolean visibility) {

        findViewById(R.id.vTopBarSplit).setVisibility(visibility ? VISIBLE : GONE);

    }

    public void setLeftCloseVisible(boolean visible) {
        findViewById(R.id.topBarLeftCloseW).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * -1 hides the left image; any other id sets it and makes it visible again.
     */
    public void setLeftImage(int resId) {

        ImageView imageView = findViewById(R.id.topBarLeftW);

        if (-1 == resId) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setImageResource(resId);
            imageView.setVisibility(VISIBLE);
        }

    }

    public void setLeftCloseImage(int resId){
        ImageView imageView = findViewById(R.id.topBarLeftCloseW);

        if (-1 == resId) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setImageResource(resId);
            imageView.setVisibility(VISIBLE);
        }
    }

    /**
     * Only visibility changes here; the current image is kept.
     */
    public void setLeftImageVisible(boolean visible) {
        ImageView imageView = findViewById(R.id.topBarLeftW);

        imageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnLeftClickListener(OnLeftActionClickListener listener) {
        this.onBackClickListener = listener;
    }

    public void setOnLeftCloseClickListener(OnLeftCloseClickListener listener){
        this.onLeftCloseClickListener = listener;
    }

    public void setOnRightActionClickListener(OnRightActionClickListener listener) {
        this.onRightActionClickListener = listener;
    }

    public void setOnRightImgActionClickListener(OnRightImgActionClickListener listener) {
        this.onRightImgActionClickListener = listener;
    }

    public void setOnRightOtherImgClickListener(OnRightOtherImgClickListener listener) {
        //第二个右侧图片
        this.onRightOtherImgClickListener = listener;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.onTitleClickListener = listener;
    }

    /**
     * The resource is resolved through the context, so an unknown id makes getString throw.
     */
    public void setRightAction(int actionTextRes) {
        setRightAction(getContext().getString(actionTextRes));
    }

    /**
     * Null or empty text hides the right action; other text shows it.
     */
    public void setRightAction(String actionText) {
        TextView tv = findViewById(R.id.topBarRightW);
        if (TextUtils.isEmpty(actionText)) {
            tv.setVisibility(GONE);
        } else {
            tv.setVisibility(VISIBLE);
            tv.setText(actionText);
        }
    }

    /**
     * Expects a color resource id, not a color value (compare setTitleColorValue); -1 is ignored.
     */
    public void setRightActionColor(int rightActionColor) {
        if (-1 != rightActionColor) {
            TextView rightTv = findViewById(R.id.topBarRightW);
            rightTv.setTextColor(getResources().getColor(rightActionColor));
        }

    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setRightActionVisibility(int visibility) {
        findViewById(R.id.topBarRightW).setVisibility(visibility);
    }

    public void setRightImage(int resId) {
        ImageView imageView = findViewById(R.id.topBarRightImgW);
        if (-1 == resId) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setImageResource(resId);
            imageView.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike setRightImage, this never changes visibility, and -1 is ignored rather than hiding
     * the image.
     */
    public void setRightImageResId(int rightId){
        ImageView imageView = findViewById(R.id.topBarRightImgW);
        if (-1 != rightId ){
            imageView.setImageResource(rightId);
        }
    }

    public void setRightImgVisibility(int visibility) {

        findViewById(R.id.topBarRightImgW).setVisibility(visibility);

    }

    public void setRightOtherImage(int resId) {
        ImageView imageView = findViewById(R.id.topBarRightOtherImgW);
        if (-1 == resId) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setImageResource(resId);
            imageView.setVisibility(VISIBLE);
        }
    }

    public void setRightOtherImgVisibility(int visibility) {
        findViewById(R.id.topBarRightOtherImgW).setVisibility(visibility);
    }

    public void setTitle(int titleRes) {
        setTitle(getContext().getString(titleRes));
    }

    /**
     * Showing text always hides the title image, so the text and the image are never visible
     * together after this call.
     */
    public void setTitle(String title) {

        TextView titleView = findViewById(R.id.title);

        titleView.setText(title);

        findViewById(R.id.titleImg).setVisibility(GONE);

        titleView.setVisibility(VISIBLE);

    }

    /**
     * Expects a color resource id; -1 leaves the color unchanged.
     */
    public void setTitleColor(int titleColor) {
        if (-1 != titleColor) {
            TextView tv = findViewById(R.id.title);
            tv.setTextColor(getResources().getColor(titleColor));
        }
    }

    /**
     * Takes a raw ARGB color, with no resource lookup.
     */
    public void setTitleColorValue(int titleColor){
        TextView tv = findViewById(R.id.title);
        tv.setTextColor(titleColor);
    }

    /**
     * Only Gravity.LEFT changes the layout: the title moves to the right of the back image and
     * stops being centered. Other values do nothing, so a left-aligned title is never centered
     * again by this method.
     */
    public void setTitleGravity(Integer gravity) {
        TextView tv = findViewById(R.id.title);
        if (gravity == Gravity.LEFT) {
            LinearLayout titleWNew = findViewById(R.id.titleW);
            ViewGroup.LayoutParams layoutParams = titleWNew.getLayoutParams();
            // If the params are null or not RelativeLayout params, no rule changes;
            // setLayoutParams is still called with them.
            if (layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                // RIGHT_OF places the title after the left image. CENTER_IN_PARENT must be removed
                // so that the centering rule no longer positions it.
                params.addRule(RIGHT_OF, R.id.topBarLeftW);
                params.removeRule(CENTER_IN_PARENT);
            }
            titleWNew.setLayoutParams(layoutParams);
            // Requesting layout on the bar makes the changed rules take effect.
            findViewById(R.id.topBarW).requestLayout();
        }
    }

    /**
     * -1 leaves the current text or image state alone; any other id shows the image and hides the
     * text.
     */
    public void setTitleImage(int imageRes) {
        if (-1 != imageRes) {
            //显示图片
            ImageView titleImg = findViewById(R.id.titleImg);
            titleImg.setImageResource(imageRes);
            findViewById(R.id.titleImg).setVisibility(VISIBLE);
            findViewById(R.id.title).setVisibility(View.GONE);
        }
    }

    /**
     * Style constants outside NORMAL, BOLD, ITALIC and BOLD_ITALIC return early and leave the
     * typeface unchanged. A null Integer throws on unboxing in the switch.
     */
    public void setTitleStyle(Integer style) {
        TextView tv = findViewById(R.id.title);

        Typeface tf;
        switch (style) {
            case Typeface.NORMAL:
                tf = Typeface.defaultFromStyle(Typeface.NORMAL);
                break;
            case Typeface.BOLD:
                tf = Typeface.defaultFromStyle(Typeface.BOLD);
                break;
            case Typeface.ITALIC:
                tf = Typeface.defaultFromStyle(Typeface.ITALIC);
                break;
            case Typeface.BOLD_ITALIC:
                tf = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                break;
            default:
                return;
        }

        tv.setTypeface(tf);
    }

    /**
     * Each tappable child gets its own single-method interface. The right text, right image,
     * second right image and left image all use onAction, but the title and close interfaces name
     * their methods differently.
     */
    public interface OnRightActionClickListener {
        void onAction();
    }

    public interface OnRightImgActionClickListener {
        void onAction();
    }

    public interface OnRightOtherImgClickListener {
        void onAction();
    }

    public interface OnLeftActionClickListener {
        void onAction();
    }

    public interface OnTitleClickListener {
        void onTitleClick();
    }

    public interface OnLeftCloseClickListener {
        void onCloseClick();
    }

}
