/*
 * Renders a small badge as a white, centered text view whose background is a GradientDrawable
 * built in code. The background is a left-to-right two-color gradient when both gradient colors
 * are set, and a single fill color otherwise. The constructor sets defaults, and XML attributes
 * then override them. Every public setter changes a field and rebuilds the whole look through
 * initBadge. Width, height and padding are applied later, by a one-shot global layout listener
 * that chooses dot or number sizing from badgeStyle and the current text.
 */
package com.cytavel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.caltalor.hzk.R;

public class HMUIBadge extends AppCompatTextView {

  /**
   * These are the values of badgeStyle. Any other value, such as DEF_VALUE, gets no style-specific
   * text size, corner rounding or layout sizing.
   */
  private final int STYLE_DOT = 0;
  private final int STYLE_NUMBER_MIN = 1;
  private final int STYLE_NUMBER_MAX = 2;

  /**
   * 默认值
   */
  private final int DEF_VALUE = -1;

  // 效果图尺寸
  private final int DP_VALUE_1 = 1;
  private final int DP_VALUE_4 = 4;
  private final int DP_VALUE_7 = 7;
  private final int DP_VALUE_10 = 10;
  private final int DP_VALUE_12 = 12;
  private final int DP_VALUE_14 = 14;
  private final int DP_VALUE_20 = 20;

  /**
   * Field initializers run after the super constructor, so getContext() already works here.
   * GradientDrawable reads the eight values as x/y pairs for the top-left, top-right, bottom-right
   * and bottom-left corners. Three corners therefore round by 10dp, and the bottom-left corner
   * keeps 1dp.
   */
  private final float[] radiiMin = {
      dp2px(getContext(), DP_VALUE_10),
      dp2px(getContext(), DP_VALUE_10),

      dp2px(getContext(), DP_VALUE_10),
      dp2px(getContext(), DP_VALUE_10),

      dp2px(getContext(), DP_VALUE_10),
      dp2px(getContext(), DP_VALUE_10),

      dp2px(getContext(), DP_VALUE_1),
      dp2px(getContext(), DP_VALUE_1)
  };
  private final float[] radiiMax = {
      dp2px(getContext(), DP_VALUE_12),
      dp2px(getContext(), DP_VALUE_12),

      dp2px(getContext(), DP_VALUE_12),
      dp2px(getContext(), DP_VALUE_12),

      dp2px(getContext(), DP_VALUE_12),
      dp2px(getContext(), DP_VALUE_12),

      dp2px(getContext(), DP_VALUE_1),
      dp2px(getContext(), DP_VALUE_1)
  };


  /**
   * 角标样式
   */
  private int badgeStyle;

  /**
   * 描边值
   */
  private int strokeValue;

  /**
   * 左侧渐变色
   */
  private int leftColor;

  /**
   * 右侧渐变色
   */
  private int rightColor;

  /**
   * 角标字体样式
   */
  private int badgeTextStyle;

  /**
   * 角标内容
   */
  private String text;

  /**
   * 背景色
   */
  private int backGroundColor;

  /**
   * 描边
   */
  private boolean badgeStrokeWhite;

  public HMUIBadge(Context context) {
    this(context, null);
  }

  public HMUIBadge(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * When attributes are given, only badgeTextStyle and text fall back to these defaults.
   * badgeStyle and backGroundColor fall back to DEF_VALUE instead.
   */
  public HMUIBadge(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    strokeValue = 0;
    badgeStyle = STYLE_DOT;
    leftColor = DEF_VALUE;
    rightColor = DEF_VALUE;
    badgeTextStyle = Typeface.BOLD;
    backGroundColor = getResources().getColor(R.color.hm_ui_common_ff496d);
    text = "";
    badgeStrokeWhite = false;
    init(context, attrs);
  }

  /**
   * dp to px
   *
   * @param context  context
   * @param dp       dp value
   * @return int
   */
  public static int dp2px(Context context, float dp) {
    // The conversion scales by display density and truncates toward zero. For example, 7dp at
    // density 2.625 gives 18px.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

  /**
   * 加载xml中的style的attr样式
   *
   * @param context  context
   * @param attrs    attributeSet
   */
  private void init(Context context, AttributeSet attrs) {
    if (null != attrs) {
      // If badgeStyles is absent, badgeStyle becomes DEF_VALUE rather than STYLE_DOT, so an XML
      // badge without it skips style-specific sizing.
      TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HMUIBadge);

      // 获取属性
      this.badgeStyle = ta.getInt(R.styleable.HMUIBadge_badgeStyles, DEF_VALUE);
      this.leftColor = ta.getColor(R.styleable.HMUIBadge_leftColor, DEF_VALUE);
      this.rightColor = ta.getColor(R.styleable.HMUIBadge_rightColor, DEF_VALUE);
      this.badgeTextStyle = ta.getInt(R.styleable.HMUIBadge_badgeTextStyle_new, badgeTextStyle);
      this.backGroundColor = ta.getColor(R.styleable.HMUIBadge_badgeBackwardColor, DEF_VALUE);
      this.badgeStrokeWhite = ta.getBoolean(R.styleable.HMUIBadge_badgeStrokeWhite, false);
      this.text = ta.getString(R.styleable.HMUIBadge_badgeText_new) == null ? text : ta.getString(R.styleable.HMUIBadge_badgeText_new);

      ta.recycle();
    }

    // 初始化角标
    initBadge();
  }

  /**
   * 初始化角标
   */
  private void initBadge() {

    // 声明背景
    GradientDrawable gradientDrawable = new GradientDrawable();

    // DEF_VALUE marks an unset color, and -1 is also opaque white, so a white color counts as
    // unset. The gradient needs both ends. With only one set, the solid branch is used instead.
    if (rightColor != DEF_VALUE && leftColor != DEF_VALUE) {

      // 左右渐变
      gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{leftColor, rightColor});
    } else {

      // 单一色值
      gradientDrawable.setColor(backGroundColor == DEF_VALUE ? getResources().getColor(R.color.hm_ui_common_ff496d) : backGroundColor);
    }

    switch (badgeStyle) {
      case STYLE_DOT:
        // Dot style shows at most two characters. Longer text such as "100" becomes the three-dot
        // string, which showDot sizes as wrap_content.
        if (text.length() > 2) {
          text = "· · ·";
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 10);
        // 设置圆角
        gradientDrawable.setCornerRadius(dp2px(getContext(), DP_VALUE_10));
        break;
      case STYLE_NUMBER_MIN:
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 10);
        // 设置圆角
        gradientDrawable.setCornerRadii(radiiMin);
        break;
      case STYLE_NUMBER_MAX:
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 12);
        // 设置圆角
        gradientDrawable.setCornerRadii(radiiMax);
        break;
      default:

        break;
    }

    if (badgeStrokeWhite) {
      // 设置描边
      gradientDrawable.setStroke(dp2px(getContext(), DP_VALUE_1), Color.WHITE);
      // strokeValue is in dp and is added before conversion. A 1dp stroke on each side adds 2dp to
      // width and height, and strokeValue / 2 adds 1dp of padding per side.
      strokeValue = DP_VALUE_1 * 2;
    } else {
      strokeValue = 0;
    }

    // 设置内容
    setText(text);
    // 设置字体颜色为白色
    setTextColor(Color.WHITE);
    setGravity(Gravity.CENTER);
    // The default badgeTextStyle is Typeface.BOLD, so text is bold unless the attribute says
    // otherwise.
    if (badgeTextStyle == Typeface.BOLD) {
      setTypeface(Typeface.DEFAULT_BOLD);
    } else {
      setTypeface(Typeface.DEFAULT, badgeTextStyle);
    }

    // Each call installs a fresh drawable, so a stroke or corner shape from an earlier style never
    // carries over.
    setBackgroundDrawable(gradientDrawable);

    // Sizing waits for a layout pass so that getLayoutParams() comes from the parent. Each
    // initBadge call adds its own listener, and each listener removes itself after its first
    // callback.
    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        updateLayoutParams();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
    });
  }

  /**
   * 重写宽高
   *
   */
  private void showDot() {
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    if (layoutParams == null) {
      layoutParams = new ViewGroup.LayoutParams(0, 0);
    }

    // With the stroke on, empty text gives a 9dp square. One character gives a 16dp square with
    // 5dp side padding. Longer text gives a 16dp-high pill whose width wraps the text.
    switch (text.length()) {
      case 0:
        layoutParams.width = (dp2px(getContext(), DP_VALUE_7 + strokeValue));
        layoutParams.height = (dp2px(getContext(), DP_VALUE_7 + strokeValue));
        break;
      case 1:
        setPadding(dp2px(getContext(), DP_VALUE_4 + strokeValue / 2), 0, dp2px(getContext(), DP_VALUE_4 + strokeValue / 2), 0);
        layoutParams.width = (dp2px(getContext(), DP_VALUE_7 + DP_VALUE_7 + strokeValue));
        layoutParams.height = (dp2px(getContext(), DP_VALUE_7 + DP_VALUE_7 + strokeValue));
        break;
      default:
        setPadding(dp2px(getContext(), DP_VALUE_4 + strokeValue / 2), 0, dp2px(getContext(), DP_VALUE_4 + strokeValue / 2), 0);
        layoutParams.width = (ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (dp2px(getContext(), DP_VALUE_7 + DP_VALUE_7 + strokeValue));
        break;
    }

    // 设置回去
    setLayoutParams(layoutParams);
  }

  private void showNumber() {
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    if (layoutParams == null) {
      layoutParams = new ViewGroup.LayoutParams(0, 0);
    }

    // STYLE_NUMBER_MIN gets 14dp height and 4dp side padding. STYLE_NUMBER_MAX, the only other
    // style routed here, gets 20dp height and 7dp padding, plus the stroke allowance.
    if (badgeStyle == STYLE_NUMBER_MIN) {
      setPadding(dp2px(getContext(), DP_VALUE_4 + strokeValue / 2), 0, dp2px(getContext(), DP_VALUE_4 + strokeValue / 2), 0);
      layoutParams.width = (ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.height = (dp2px(getContext(), DP_VALUE_7 + DP_VALUE_7 + strokeValue));
    } else {
      setPadding(dp2px(getContext(), DP_VALUE_7 + strokeValue / 2), 0, dp2px(getContext(), DP_VALUE_7 + strokeValue / 2), 0);
      layoutParams.width = (ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.height = (dp2px(getContext(), DP_VALUE_10 + DP_VALUE_10 + strokeValue));
    }

    // 设置回去
    setLayoutParams(layoutParams);
  }

  /**
   * 重新定义宽高
   */
  private void updateLayoutParams() {
    switch (badgeStyle) {
      case STYLE_DOT:
        showDot();
        break;
      case STYLE_NUMBER_MIN:
      case STYLE_NUMBER_MAX:
        showNumber();
        break;
      default:

        break;
    }
  }

  /**
   * 设置角标样式与内容
   *
   * @param style    样式类型
   * @param content  badgeText
   */
  public void getBadge(int style, String content) {

    // For dot style, content must be non-null because its length is read. Empty content shows the
    // bare dot.
    this.text = content;
    this.badgeStyle = style;

    initBadge();
  }

  /**
   * 设置背景色
   *
   * @param color  要设置的颜色
   */
  public void setBackGroundColor(int color) {

    if (color == DEF_VALUE) {
      return;
    }

    // color is a color resource id, resolved here. The XML attribute instead supplies the color
    // value itself.
    this.backGroundColor = getResources().getColor(color);

    initBadge();
  }

  /**
   * 动态设置显示文字
   *
   * @param badgeText  文字
   */
  public void setBadgeText(String badgeText) {

    // Null or empty text is ignored, so this cannot clear the badge back to a bare dot; getBadge
    // can.
    if (!TextUtils.isEmpty(badgeText)) {
      this.text = badgeText;
      initBadge();
    }
  }

  /**
   * 动态设置渐变色
   *
   * @param left   左边
   * @param right  右边
   */
  public void setGradients(int left, int right) {

    // Both arguments are resource ids and both are required. If either is DEF_VALUE, the current
    // colors stay.
    if (left == DEF_VALUE || right == DEF_VALUE) {
      return;
    }

    this.leftColor = getResources().getColor(left);
    this.rightColor = getResources().getColor(right);

    initBadge();
  }

  /**
   * 动态设置描边
   *
   * @param stroke  是否描边
   */
  public void setStroke(boolean stroke) {

    this.badgeStrokeWhite = stroke;

    initBadge();
  }

  /**
   * 动态设置字体
   *
   * @param textStyle  字体式样
   */
  public void setTextStyle(int textStyle) {

    // 0 is Typeface.NORMAL, so that value returns early and the current style is kept.
    if (textStyle == 0) {
      return;
    }

    this.badgeTextStyle = textStyle;

    initBadge();
  }
}
