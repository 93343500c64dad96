/*
 * Draws a square check box from three stacked children: a frame, a check-mark image and a shade
 * overlay for the disabled state, all laid out on the same size x size square. initCheckBox
 * derives the size and corner radius, builds each child's look, sets visibility from checkBoxState
 * and adds the children. Every later change calls removeAllViews() and then rebuilds the same way.
 * A click toggles between states 0 and 1 and reports the new state to the listener.
 */
package com.cytavel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.caltalor.hzk.R;

public class HMUICheckBox extends ViewGroup implements View.OnClickListener {

    private int size;
    private int radius;
    private DoubleTapGuard doubleTap;

    /**
     * checkStatus is what onClick toggles from. It is updated only for states 0 and 1.
     */
    private boolean checkStatus;

    private OnCheckedChangedListener onCheckedChangedListener;

    /**
     * 默认值
     */
    private final int DEF_VALUE = -1;

    private final View bottom;
    private final View shade;
    private final ImageView image;

    /**
     * 尺寸
     * 0: 小尺寸 {16dp}
     * 1: 大尺寸 {20dp}
     */
    private int checkBoxSize;

    /**
     * 形状
     * 0: 圆形
     * 1: 圆角矩形
     */
    private int checkBoxShape;

    /**
     * 状态
     * 0: 未选中
     * 1: 选中
     * 2: disable
     */
    private int checkBoxState;

    /**
     * checkBox选中时的背景色
     */
    private int checkdedBackgroundColor;

    // 效果图尺寸，需要转换
    private final int DP_1                              = dp2px(getContext(), 1);
    /**
     * Like the other DP_ fields, this is converted once at construction; field initializers run
     * after super, so getContext() works here.
     */
    private final int DP_4                              = dp2px(getContext(), 4);
    private final int DP_16                             = dp2px(getContext(), 16);
    private final int DP_20                             = dp2px(getContext(), 20);

    public HMUICheckBox(Context context) {
        this(context, null);
        doubleTap = new DoubleTapGuard();
    }

    public HMUICheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        doubleTap = new DoubleTapGuard();
    }

    public HMUICheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        checkBoxSize = 0;
        checkBoxShape = 0;
        checkBoxState = 0;
        checkdedBackgroundColor = getResources().getColor(R.color.hm_ui_common_ff7620);

        bottom = new View(getContext());
        image = new ImageView(getContext());
        shade = new View(getContext());

        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HMUICheckBox);
            // checkedColor is read as a raw int with DEF_VALUE marking it unset, so a value of -1,
            // which is opaque white, keeps the resource default.
            checkdedBackgroundColor = ta.getInt(R.styleable.HMUICheckBox_checkedColor, DEF_VALUE) == DEF_VALUE ? checkdedBackgroundColor : ta.getInt(R.styleable.HMUICheckBox_checkedColor, DEF_VALUE);
            checkBoxSize = ta.getInt(R.styleable.HMUICheckBox_checkBoxSize, checkBoxSize);
            checkBoxShape = ta.getInt(R.styleable.HMUICheckBox_checkBoxShape, checkBoxShape);
            checkBoxState = ta.getInt(R.styleable.HMUICheckBox_checkBoxState, checkBoxState);
            ta.recycle();
        }
        initCheckBox();
        doubleTap = new DoubleTapGuard();
    }

    /**
     * dp to px
     *
     * @param context context
     * @param dp      dp
     * @return int
     */
    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 绘制checkBox框
     */
    private void initBottom() {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);

        // Any state other than 0 and 2 is drawn as checked, with checkdedBackgroundColor as the
        // fill and no border.
        switch (checkBoxState) {
            case 0:
                // 未选中
                gradientDrawable.setStroke(DP_1, getResources().getColor(R.color.hm_ui_common_fafafa));
                gradientDrawable.setColor(getResources().getColor(R.color.hm_ui_common_ffffff));
                break;
            case 2:
                // disable
                gradientDrawable.setStroke(DP_1, getResources().getColor(R.color.hm_ui_common_fafafa));
                gradientDrawable.setColor(getResources().getColor(R.color.hm_ui_common_e6e6e6));
                break;
            default:
                // 选中
                gradientDrawable.setColor(checkdedBackgroundColor);
                break;
        }

        bottom.setBackgroundDrawable(gradientDrawable);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
        bottom.setLayoutParams(layoutParams);
    }

    private void initCheckBox() {

        // Any non-zero size or shape picks the second option. For example, size 0 with shape 0
        // gives a 16dp square with a 20dp radius, at least half the side, so the corners round
        // fully.
        size = checkBoxSize == 0 ? DP_16 : DP_20;

        radius = checkBoxShape == 0 ? DP_20 : DP_4;

        initBottom();
        initImage();
        initShade();

        // State 2 shows the shade and sets no click listener. Values outside 0 to 2 only add the
        // children.
        switch (checkBoxState) {
            case 0:
                shade.setVisibility(GONE);
                image.setVisibility(GONE);
                checkStatus = false;
                setOnClickListener(this);
                break;
            case 1:
                shade.setVisibility(GONE);
                image.setVisibility(VISIBLE);
                checkStatus = true;
                setOnClickListener(this);
                break;
            case 2:
                image.setVisibility(GONE);
                shade.setVisibility(VISIBLE);
                break;
            default:

                break;
        }

        // Add order is draw order, so the shade covers the image and the frame. addView throws if
        // a child already has a parent, which is why every rebuild first calls removeAllViews().
        addView(bottom);
        addView(image);
        addView(shade);
    }

    private void initImage() {

        Drawable drawable = getContext().getResources().getDrawable(checkBoxSize == 0 ? R.drawable.hm_ui_transport_notice_blue_check_s : R.drawable.hm_ui_transport_notice_blue_check);

        image.setBackgroundDrawable(drawable);

        ViewGroup.LayoutParams layoutParams = new LayoutParams(size, size);
        image.setLayoutParams(layoutParams);
    }

    private void initShade() {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(R.color.hm_ui_common_000000_15));
        gradientDrawable.setCornerRadius(radius);

        shade.setBackgroundDrawable(gradientDrawable);

        ViewGroup.LayoutParams layoutParams = new LayoutParams(size, size);
        shade.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        // Clicks for which the guard's isNotDoubleTap() returns false are dropped with no state
        // change.
        if (!doubleTap.isNotDoubleTap()) {
            return;
        }

        // The new state is taken from checkStatus: unchecked becomes 1 and checked becomes 0. The
        // rebuild then sets checkStatus to match.
        this.checkBoxState = !checkStatus ? 1 : 0;

        removeAllViews();
        initCheckBox();

        // The listener fires only from clicks, after the rebuild. The setters below never call it.
        if (onCheckedChangedListener != null) {
            onCheckedChangedListener.onCheckedChanged(this.checkBoxState);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The parameter named bottom shadows the field, hence this.bottom. The given bounds are
        // ignored.
        this.bottom.layout(0, 0, size, size);
        image.layout(0, 0, size, size);
        shade.layout(0, 0, size, size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. For example, 20dp at density 3 always measures 60px by
        // 60px.
        setMeasuredDimension(size, size);
    }

    /**
     * 配置checkBoxShape
     *
     * @param checkBoxShape 形状
     */
    public void setCheckBoxShape(int checkBoxShape) {
        // The state is kept, so a disabled box stays disabled after a reshape.
        this.checkBoxShape = checkBoxShape;
        removeAllViews();
        initCheckBox();
    }

    /**
     * 配置checkBoxSize
     *
     * @param checkBoxSize 尺寸
     */
    public void setCheckBoxSize(int checkBoxSize) {
        this.checkBoxSize = checkBoxSize;
        removeAllViews();
        initCheckBox();
    }

    /**
     * 配置check状态下的背景色
     *
     * @param color 颜色资源
     */
    public void setCheckdedBackgroundColor(int color) {
        // Takes a color resource id, whereas the XML attribute supplies the color value itself.
        this.checkdedBackgroundColor = getResources().getColor(color);
        removeAllViews();
        initCheckBox();
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener onCheckedChangedListener) {
        this.onCheckedChangedListener = onCheckedChangedListener;
    }

    public interface OnCheckedChangedListener {
        /**
         * Receives the state just set by onClick: 1 for checked, 0 for unchecked.
         */
        void onCheckedChanged(int state);
    }
}
