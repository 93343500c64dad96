/*
 * Builds and shows a themed dialog that can have a title, a message, a custom view, a header
 * image, a close icon, up to two buttons and a countdown. Builder collects settings through
 * chained setters. create() inflates the custom_dialog layout and sizes the dialog to a fraction
 * of the screen width. It then shows, hides and styles views according to the layout mode and to
 * which texts were set. Button and close taps go through NoDoubleClickListener to the supplied
 * DialogInterface listeners. The countdown runs on a background thread that posts ticks to a
 * Handler; the thread stops once dismiss() sets the static flag.
 */
package com.cytavel.bundlelibrary.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.bundlelibrary.R;
import com.cytavel.versionupdate.listener.NoDoubleClickListener;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.utils.DensityUtils;

/**
 * Adds two things to Dialog: a preset width applied in show(), and the static flag set on dismiss.
 * Both constructors are protected, so callers get instances from Builder.create().
 */
public class EasyBikeDialog extends Dialog {
    // shared flag that stops a running countdown once a dialog is dismissed
    private static boolean dismissed;
    /**
     * Pixel width passed to the window in show(). create() sets it to the screen width times the
     * builder's ratio.
     */
    private int width;

    protected EasyBikeDialog(Context context) {
        super(context);
    }

    protected EasyBikeDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Set after super.dismiss(). A running countdownTask sees it at its next loop check, at
        // most about one second later, and stops sending ticks. Because the field is static,
        // dismissing any EasyBikeDialog has this effect.
        dismissed = true;
    }


    @Override
    public void show() {
        // A dialog whose Activity is finishing is never shown. Contexts that are not Activities
        // always go on to show.
        if (Activity.class.isInstance(getContext()) && ((Activity) getContext()).isFinishing()) {
            return;
        }
        try {
            // The layout must be applied before super.show(). Only the width is fixed; the height
            // wraps the content.
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            super.show();
        } catch (Exception e) {
            Logger2.error("CytaVelDialog", e);
        }
    }

    /**
     * Selects the button and margin styling in create(). MODE_FIRST widens the dialog to 0.77 of
     * the screen with 20dp title side margins. MODE_SECOND, the builder default, uses transparent
     * buttons and shows line3 and line4. MODE_THIRD uses shaped buttons in a 40dp row. Any other
     * value gets none of these branches.
     */
    public interface LayoutMode {
        int MODE_FIRST = 0;
        int MODE_SECOND = 1;
        int MODE_THIRD = 2;
    }

    /**
     * Nothing is built until create(). Many int and color fields use 0 to mean unset. A value of
     * exactly 0, such as a zero margin or a fully transparent color, therefore cannot be requested
     * and falls back to the default.
     */
    public static class Builder {
        /**
         * Replaced by each create() call. The click listeners and countdownHandler all act on the
         * most recent dialog built by this builder.
         */
        private EasyBikeDialog dialog;
        private Context context;
        private View customView;
        private CharSequence message;
        private CharSequence title;
        /**
         * -1 means no unit was chosen. In that case create() applies titleTextSize through the
         * one-argument setTextSize, and only when the size is non-zero.
         */
        private int titleTextSizeUnit = -1;
        private float titleTextSize;
        private float messageTextSize;
        private int iconRes;
        private boolean cancelable;
        private float widthRatio;
        private boolean cancelableOnTouchOutside;
        private int layoutMode;
        /**
         * Kept as a field because countdownHandler writes to it after create() has returned.
         */
        private TextView countdownView;
        private int headerImageRes;
        private int titleColor;
        private int messageColor;
        private int titleLeftMargin;
        private int titleTopMargin;
        private int titleRightMargin;
        private int titleBottomMargin;
        private int messageLeftMargin;
        private int messageTopMargin;
        private int textRightMargin;
        private int textBottomMargin;
        private int headerBackgroundRes;
        private boolean countdownEnabled;
        private String positiveText;
        private String negativeText;
        private boolean countdownPositive;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnKeyListener onKeyListener;
        private DialogInterface.OnClickListener neutralListener;
        private boolean closeVisible;
        private int defaultCountdown;
        private boolean customButtonStyle;
        private boolean autoDismiss;
        private int headerPaddingTop;
        private int headerPaddingLeft;
        private int headerPaddingRight;
        private int headerPaddingBottom;
        private int headerBackgroundColor;
        /**
         * Seconds left in the countdown. countdownTask decrements this same field. A second
         * create() on the same builder starts from whatever is left; once it reaches 0, the label
         * reads "( 0s )" and the loop never runs.
         */
        private int countdownSeconds;
        private int positiveTextColor;
        private int positiveBackgroundRes;
        private int negativeTextColor;
        private int negativeBackgroundRes;
        private int closeIconRes;
        private boolean titleBold;
        private float lineSpacingMultiplier;
        private float lineSpacingExtra;
        private int messageGravity;
        private int titleGravity;

        /**
         * Because countdownHandler is a field initializer, it is also created here. It binds to
         * the Looper of the constructing thread. The builder must therefore be constructed on a
         * thread that has a Looper, normally the main thread, and countdown updates run on that
         * thread.
         */
        public Builder(Context context) {
            widthRatio = 0.735f;
            layoutMode = LayoutMode.MODE_SECOND;
            titleBold = false;
            lineSpacingMultiplier = 1;
            lineSpacingExtra = 0;
            messageTextSize = 15;
            defaultCountdown = 60;
            cancelable = true;
            countdownEnabled = false;
            customButtonStyle = false;
            autoDismiss = true;
            countdownSeconds = 15;
            this.context = context;
        }

        public Builder setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        /**
         * lineSpacingExtra acts as the switch in create(). When the extra is 0, the multiplier is
         * ignored as well.
         */
        public Builder setLineSpacing(float lineSpacingExtra, float lineSpacingMultiplier) {
            this.lineSpacingExtra = lineSpacingExtra;
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }


        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        /**
         * The unit is any TypedValue complex unit, including COMPLEX_UNIT_PX, whose value is 0.
         */
        public Builder setTitleTextSize(int unit, float fdp) {
            this.titleTextSizeUnit = unit;
            this.titleTextSize = fdp;
            return this;
        }

        public Builder setTitleMargins(int left, int top, int right, int bottom) {
            titleLeftMargin = left;
            titleTopMargin = top;
            titleRightMargin = right;
            titleBottomMargin = bottom;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         final DialogInterface.OnClickListener listener) {
            positiveText = (String) context
                    .getText(positiveButtonText);
            positiveListener = listener;
            return this;
        }

        /**
         * A neutral listener takes over the close icon. The icon then calls it with BUTTON_NEUTRAL
         * instead of dismissing, so the listener must dismiss the dialog itself if that is wanted.
         */
        public Builder setNeutralButton(final DialogInterface.OnClickListener listener) {

            neutralListener = listener;
            return this;
        }

        public Builder setOnKeyListener(final DialogInterface.OnKeyListener listener) {
            onKeyListener = listener;
            return this;
        }

        public Builder setCustomView(View view) {
            customView = view;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         final DialogInterface.OnClickListener listener) {
            positiveText = positiveButtonText;
            positiveListener = listener;
            return this;
        }

        public Builder setCloseVisible(boolean closeVisible) {
            this.closeVisible = closeVisible;
            return this;
        }

        public boolean isCountdownPositive() {
            return countdownPositive;
        }

        public Builder setMessageTextSize(float fdp) {
            messageTextSize = fdp;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            messageGravity = gravity;
            return this;
        }

        public Builder setHeaderPadding(int left, int top, int right, int bottom) {
            headerPaddingLeft = left;
            headerPaddingTop = top;
            headerPaddingRight = right;
            headerPaddingBottom = bottom;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         final DialogInterface.OnClickListener listener) {
            negativeText = (String) context
                    .getText(negativeButtonText);
            negativeListener = listener;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         final DialogInterface.OnClickListener listener) {
            negativeText = negativeButtonText;
            negativeListener = listener;
            return this;
        }

        public Builder setTitleBold(boolean titleBold) {
            this.titleBold = titleBold;
            return this;
        }

        /**
         * Each call creates a new dialog and inflates a fresh layout. Styling runs in a fixed
         * order: base title and message, then mode styling, then custom button colors and
         * backgrounds, then visibility by which texts are set, and finally margins. Where two
         * steps touch the same view, the later one wins.
         */
        public EasyBikeDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new EasyBikeDialog(context, R.style.CytaVel_Dialog_NoTitle);
            View layout = inflater.inflate(R.layout.custom_dialog, null);
            Point mScreenSize = DensityUtils.getScreenSize(context);
            // MODE_FIRST replaces any ratio from setWidthRatio and any left or right title margin
            // from setTitleMargins.
            if (layoutMode == LayoutMode.MODE_FIRST) {
                widthRatio = 0.77F;
                titleLeftMargin = DensityUtils.toPx(context, 20f);
                titleRightMargin = DensityUtils.toPx(context, 20f);
            }
            // Worked example on a 1080 px wide screen: the default 0.735 gives (int) 793.8 = 793
            // px, and MODE_FIRST gives (int) 831.6 = 831 px.
            dialog.setWidth((int) (mScreenSize.x * widthRatio));

            // The same layout is set again by setContentView at the end, once all styling is done.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            countdownView = (TextView) layout.findViewById(R.id.countdown_sec);
            TextView titleTv = layout.findViewById(R.id.title);
            TextView textTv = layout.findViewById(R.id.message);
            titleTv.setText(title);
            // A unit set through setTitleTextSize(unit, size) always wins. The one-argument
            // overload resets the unit to -1.
            if (titleTextSizeUnit != -1) {
                titleTv.setTextSize(titleTextSizeUnit, titleTextSize);
            } else {
                if (titleTextSize != 0) {
                    titleTv.setTextSize(titleTextSize);
                }
            }
            if (titleBold) {
                titleTv.getPaint().setFakeBoldText(true);
            }
            if (titleColor != 0) {
                titleTv.setTextColor(titleColor);
            }
            if (titleGravity != 0) {
                titleTv.setGravity(titleGravity);
            }
            // A null or empty title hides the title view and centers the message text. A non-zero
            // message gravity, applied just below, overrides this centering.
            if (title == null || title.length() == 0) {
                titleTv.setVisibility(View.GONE);
                textTv.setGravity(Gravity.CENTER);
            }
            // The message view keeps its default spacing unless the extra is non-zero.
            if (lineSpacingExtra != 0) {
                textTv.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
            }
            if (messageGravity != 0) {
                LinearLayout textContainer = layout.findViewById(R.id.text_container);
                textContainer.setGravity(messageGravity);
                textTv.setGravity(messageGravity);
            }
            // The message size is in dp, 15 by default.
            textTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageTextSize);
            // 0 leaves the layout's own message color.
            if (messageColor != 0) {
                textTv.setTextColor(messageColor);
            }
            // The countdown starts as soon as create() runs, not when the dialog is shown. The
            // first label is unpadded, for example "( 15s )". Later ticks are zero-padded by
            // countdownHandler.
            if (countdownEnabled) {
                countdownView.setVisibility(View.VISIBLE);
                countdownView.setText("( " + countdownSeconds + "s )");
                new Thread(countdownTask).start();
            } else {
                countdownView.setVisibility(View.GONE);
            }
            if (onKeyListener != null) {
                dialog.setOnKeyListener(onKeyListener);
            }
            // btn_cancel gets positive_btn_bg and btn_confirm gets negative_btn_bg. In
            // MODE_SECOND, the branch below replaces both backgrounds and text colors.
            if (customButtonStyle) {
                layout.findViewById(R.id.btn_cancel).setBackgroundResource(R.drawable.positive_btn_bg);
                ((Button) layout.findViewById(R.id.btn_cancel)).setTextColor(context.getResources().getColor(2131100670));
                layout.findViewById(R.id.btn_confirm).setBackgroundResource(R.drawable.negative_btn_bg);
                ((Button) layout.findViewById(R.id.btn_confirm)).setTextColor(context.getResources().getColor(2131100669));
            }

            // Shows line3 and line4 and hides line5. Both buttons get transparent backgrounds,
            // with btn_confirm and btn_cancel in different text colors.
            if (layoutMode == LayoutMode.MODE_SECOND) {
                layout.findViewById(R.id.line3).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.line4).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.line5).setVisibility(View.GONE);
                layout.findViewById(R.id.btn_confirm).setBackgroundColor(Color.TRANSPARENT);
                ((Button) layout.findViewById(R.id.btn_confirm)).setTextColor(context.getResources().getColor(R.color.color_00a6ff));
                layout.findViewById(R.id.btn_cancel).setBackgroundColor(Color.TRANSPARENT);
                ((Button) layout.findViewById(R.id.btn_cancel)).setTextColor(context.getResources().getColor(R.color.color_878791));
            } else if (layoutMode == LayoutMode.MODE_THIRD) {
                // In this mode btn_confirm is styled through a variable named negativeButton, and
                // btn_cancel through one named positiveButton.
                Button negativeButton = layout.findViewById(R.id.btn_confirm);
                negativeButton.setBackgroundResource(R.drawable.shape_mode_third_btn_negative);
                negativeButton.setTextColor(context.getResources().getColor(R.color.color_FF878791));
                LinearLayout.LayoutParams negativeLp = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
                // The left margin is 7dp when a negative listener is set and 15dp otherwise, for
                // example 15dp with no listener. btn_cancel below mirrors this on its right side,
                // based on the positive listener.
                negativeLp.setMargins(DensityUtils.dp2px(context, negativeListener == null ? 15 : 7), 0, DensityUtils.dp2px(context, 15), 0);
                negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                negativeButton.setLayoutParams(negativeLp);

                Button positiveButton = layout.findViewById(R.id.btn_cancel);
                positiveButton.setBackgroundResource(R.drawable.shape_mode_third_btn_postive);
                positiveButton.setTextColor(context.getResources().getColor(R.color.color_ff0067b3));
                LinearLayout.LayoutParams positiveLp = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
                positiveLp.setMargins(DensityUtils.dp2px(context, 15), 0, DensityUtils.dp2px(context, positiveListener == null ? 15 : 7), 0);
                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                positiveButton.setLayoutParams(positiveLp);

                LinearLayout buttonLayout = layout.findViewById(R.id.buttons);
                ViewGroup.LayoutParams buttonLp = buttonLayout.getLayoutParams();
                // Fixes the button row at 40dp tall.
                buttonLp.height = DensityUtils.dp2px(context, 40);
                buttonLayout.setLayoutParams(buttonLp);

                // In this mode line5 is kept and given a height of 15dp.
                View space = layout.findViewById(R.id.line5);
                ViewGroup.LayoutParams layoutParams = space.getLayoutParams();
                layoutParams.height = DensityUtils.dp2px(context, 15);
                space.setLayoutParams(layoutParams);
            }
            // The icon stays in its layout state unless a resource is set.
            if (iconRes != 0) {
                layout.findViewById(R.id.iv_icon).setVisibility(View.VISIBLE);
                ((ImageView) layout.findViewById(R.id.iv_icon)).setImageResource(iconRes);
            }
            // Header padding and backgrounds are applied only when a header image is set;
            // otherwise they are ignored. The background resource is applied after the color, so
            // it wins when both are set.
            if (headerImageRes != 0) {
                layout.findViewById(R.id.iv_header).setVisibility(View.VISIBLE);
                ((ImageView) layout.findViewById(R.id.iv_header)).setImageResource(headerImageRes);
                layout.findViewById(R.id.layout_header).setPadding(
                        headerPaddingLeft,
                        headerPaddingTop,
                        headerPaddingRight,
                        headerPaddingBottom);
                if (headerBackgroundColor != 0) {
                    layout.findViewById(R.id.layout_header).setBackgroundColor(headerBackgroundColor);
                }
                if (headerBackgroundRes != 0) {
                    layout.findViewById(R.id.layout_header).setBackgroundResource(headerBackgroundRes);
                }
            }

            // The close icon's visibility decides the default title top margin further down.
            layout.findViewById(R.id.imv_close).setVisibility(closeVisible ? View.VISIBLE : View.GONE);
            if (closeIconRes != 0) {
                ((ImageView) layout.findViewById(R.id.imv_close)).setImageResource(closeIconRes);
            }
            // With no neutral listener, the close icon dismisses only when autoDismiss is on.
            // Otherwise the icon does nothing.
            layout.findViewById(R.id.imv_close).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (neutralListener != null) {
                        neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                    } else {
                        if (autoDismiss) {
                            dialog.dismiss();
                        }
                    }
                }
            });
            // Sets the cancel text early. The negativeText branch below sets it again along with
            // its styling.
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.btn_cancel))
                        .setText(negativeText);
            }
            // if positive text is specified wire up the confirm button,
            // else hide it
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.btn_confirm))
                        .setText(positiveText);
                // A caller's background and text color replace any mode or custom styling on
                // btn_confirm.
                if (positiveBackgroundRes != 0) {
                    layout.findViewById(R.id.btn_confirm).setBackgroundDrawable(context.getResources().getDrawable(positiveBackgroundRes));
                }
                if (positiveTextColor != 0) {
                    ((Button) layout.findViewById(R.id.btn_confirm)).setTextColor(positiveTextColor);
                }
                // When autoDismiss is on, the dialog is dismissed before the listener runs. This
                // also sets the static flag, which ends a running countdown.
                if (positiveListener != null) {
                    layout.findViewById(R.id.btn_confirm).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (autoDismiss) {
                                dialog.dismiss();
                            }
                            positiveListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);

                        }
                    });
                } else {
                    // Without a listener, the confirm button always dismisses, even when
                    // autoDismiss is false.
                    layout.findViewById(R.id.btn_confirm).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                // no positive text: hide the confirm button
                layout.findViewById(R.id.btn_confirm).setVisibility(View.GONE);
                // With confirm hidden, MODE_FIRST gives btn_cancel negative_btn_bg. Every other
                // mode hides line4 instead.
                if (layoutMode == LayoutMode.MODE_FIRST) {
                    layout.findViewById(R.id.btn_cancel)
                            .setBackgroundResource(R.drawable.negative_btn_bg);
                } else {
                    layout.findViewById(R.id.line4).setVisibility(View.GONE);
                }
            }

            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.btn_cancel))
                        .setText(negativeText);
                if (negativeBackgroundRes != 0) {
                    layout.findViewById(R.id.btn_cancel).setBackgroundDrawable(context.getResources().getDrawable(negativeBackgroundRes));
                }
                if (negativeTextColor != 0) {
                    ((Button) layout.findViewById(R.id.btn_cancel)).setTextColor(negativeTextColor);
                }
                // Same behavior as the confirm button. With a listener, dismissal depends on
                // autoDismiss and comes first. Without one, the button always dismisses.
                layout.findViewById(R.id.btn_cancel).setOnClickListener(negativeListener != null ? new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (autoDismiss) {
                            dialog.dismiss();
                        }
                        negativeListener.onClick(dialog,
                                DialogInterface.BUTTON_NEGATIVE);
                    }
                } : new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                // no negative text: hide the cancel button
                layout.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
                // With cancel hidden, MODE_FIRST gives btn_confirm positive_btn_bg unless the
                // caller set a background. Other modes hide line4.
                if (layoutMode == LayoutMode.MODE_FIRST) {
                    if (positiveBackgroundRes == 0) {
                        layout.findViewById(R.id.btn_confirm).setBackgroundResource(R.drawable.positive_btn_bg);
                    }
                } else {
                    layout.findViewById(R.id.line4).setVisibility(View.GONE);
                }
            }
            // isEmpty treats "" like null, unlike the null checks above. If both texts are empty
            // strings, the row and line3 are hidden even though a button inside was made visible.
            if (TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText)) {
                layout.findViewById(R.id.buttons).setVisibility(View.GONE);
                layout.findViewById(R.id.line3).setVisibility(View.GONE);

            }
            LinearLayout.LayoutParams lp;
            // Only null hides text_container here. An empty message keeps it visible, but the next
            // check treats empty like null.
            if (message != null) {
                textTv.setText(message);
                layout.findViewById(R.id.text_container).setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.text_container).setVisibility(View.GONE);
            }
            // set the custom content view
            if (customView != null) {
                // Clears content_view before adding, so the custom view is its only child.
                layout.findViewById(R.id.content_view).setVisibility(View.VISIBLE);
                ((LinearLayout) layout.findViewById(R.id.content_view)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content_view))
                        .addView(customView, new ViewGroup.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                layout.findViewById(R.id.content_view).setVisibility(View.GONE);
            }
            // When there is no message (null or empty) and no custom view, the whole content area
            // is hidden. The title then takes weight 1, with defaults of 25dp on the sides and
            // 20dp top and bottom wherever no title margin was set.
            if (TextUtils.isEmpty(message) && customView == null) {
                layout.findViewById(R.id.content_container).setVisibility(View.GONE);
                LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
                titleLp.leftMargin = titleLeftMargin == 0 ? DensityUtils.dp2px(context, 25) : titleLeftMargin;
                titleLp.rightMargin = titleRightMargin == 0 ? DensityUtils.dp2px(context, 25) : titleRightMargin;
                titleLp.topMargin = titleTopMargin == 0 ? DensityUtils.dp2px(context, 20) : titleTopMargin;
                titleLp.bottomMargin = titleBottomMargin == 0 ? DensityUtils.dp2px(context, 20) : titleBottomMargin;
                titleTv.setLayoutParams(titleLp);
            } else {
                // The custom view always gets 10dp top and bottom margins; setters do not change
                // these.
                if (customView != null) {
                    lp = (LinearLayout.LayoutParams) ((LinearLayout) layout.findViewById(R.id.content_view)).getLayoutParams();
                    lp.topMargin = DensityUtils.dp2px(context, 10);
                    lp.bottomMargin = DensityUtils.dp2px(context, 10);
                    ((LinearLayout) layout.findViewById(R.id.content_view)).setLayoutParams(lp);
                }
                if (!TextUtils.isEmpty(message)) {
                    lp = (LinearLayout.LayoutParams) ((LinearLayout) layout.findViewById(R.id.text_container)).getLayoutParams();
                    // Worked example with default margins: a message without a title gets 20dp on
                    // top, and 0 when a title is shown. Sides are 25dp. The bottom is 20dp without
                    // a custom view, and 0 when one follows.
                    lp.topMargin = messageTopMargin == 0 ? (TextUtils.isEmpty(title) ? DensityUtils.dp2px(context, 20) : 0) : messageTopMargin;
                    lp.leftMargin = messageLeftMargin == 0 ? DensityUtils.dp2px(context, 25) : messageLeftMargin;
                    lp.rightMargin = textRightMargin == 0 ? DensityUtils.dp2px(context, 25) : textRightMargin;
                    lp.bottomMargin = textBottomMargin == 0 ? (customView == null ? DensityUtils.dp2px(context, 20) : 0) : textBottomMargin;
                    ((LinearLayout) layout.findViewById(R.id.text_container)).setLayoutParams(lp);
                }
                if (!TextUtils.isEmpty(title)) {
                    lp = (LinearLayout.LayoutParams) titleTv.getLayoutParams();
                    lp.leftMargin = titleLeftMargin == 0 ? DensityUtils.dp2px(context, 28) : titleLeftMargin;
                    lp.rightMargin = titleRightMargin == 0 ? DensityUtils.dp2px(context, 28) : titleRightMargin;
                    // This local shadows the field. It is 0 when the close icon is visible, giving
                    // a 13dp default top margin, and 1 otherwise, giving 20dp. The default bottom
                    // margin is 11dp in MODE_FIRST and 10dp in the other modes.
                    int closeVisible = layout.findViewById(R.id.imv_close).getVisibility() == View.VISIBLE ? 0 : 1;
                    lp.topMargin = titleTopMargin == 0 ? DensityUtils.dp2px(context, closeVisible != 0 ? 20 : 13) : titleTopMargin;
                    lp.bottomMargin = titleBottomMargin == 0 ? DensityUtils.dp2px(context, layoutMode == LayoutMode.MODE_FIRST ? 11 : 10) : titleBottomMargin;
                    titleTv.setLayoutParams(lp);
                }
            }

            // Replaces the window content with the fully styled layout.
            dialog.setContentView(layout);
            return dialog;

        }

        /**
         * The effect is partly replaced by MODE_SECOND styling and by explicit button colors or
         * backgrounds.
         */
        public Builder setCustomButtonStyle(boolean customButtonStyle) {
            this.customButtonStyle = customButtonStyle;
            return this;
        }

        public Builder setTitleTextSize(float fdp) {
            titleTextSizeUnit = -1;
            titleTextSize = fdp;
            return this;
        }

        public Builder setTitleGravity(int gravity) {
            titleGravity = gravity;
            return this;
        }

        /**
         * Zero on any side keeps the computed default for that side.
         */
        public Builder setMessageMargins(int left, int top, int right, int bottom) {
            messageLeftMargin = left;
            messageTopMargin = top;
            textRightMargin = right;
            textBottomMargin = bottom;
            return this;
        }

        /**
         * Affects only button taps that have a listener and the close icon without a neutral
         * listener. Listener-less buttons always dismiss.
         */
        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setCountdownEnabled(boolean countdownEnabled) {
            this.countdownEnabled = countdownEnabled;
            return this;
        }

        public Builder setHeaderImage(int headerImageRes) {
            this.headerImageRes = headerImageRes;
            return this;
        }

        /**
         * Chooses which listener fires when the countdown reaches zero: positive if true, negative
         * otherwise.
         */
        public Builder setCountdownPositive(boolean countdownPositive) {
            this.countdownPositive = countdownPositive;
            return this;
        }

        public Builder setHeaderBackgroundColor(int headerBackgroundColor) {
            this.headerBackgroundColor = headerBackgroundColor;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCloseIconRes(int closeIconRes) {
            this.closeIconRes = closeIconRes;
            return this;
        }

        /**
         * Defaults to false, unlike cancelable, which defaults to true.
         */
        public Builder setCanceledOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setHeaderBackgroundRes(int resId) {
            headerBackgroundRes = resId;
            return this;
        }

        /**
         * Must be set before create(), because mode checks run only there.
         */
        public Builder setLayoutMode(int layoutMode) {
            this.layoutMode = layoutMode;
            return this;
        }

        /**
         * Message 0 updates the label. Values under 10 get a leading zero: '0' + sec is char plus
         * String, so 9 becomes "( 09s )" while 12 stays "( 12s )". Message 1 fires the chosen
         * listener only if the dialog is still showing, and does not dismiss the dialog. If that
         * listener is null, nothing happens.
         */
        private Handler countdownHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String sec = Integer.toString(countdownSeconds);
                        if (countdownSeconds < 10) {
                            sec = '0' + sec;
                        }
                        countdownView.setText("( " + sec + "s )");
                        break;
                    case 1:
                        if (dialog.isShowing()) {
                            if (countdownPositive) {
                                if (positiveListener == null) {
                                    return false;
                                }
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            } else {
                                if (negativeListener == null) {
                                    return false;
                                }
                                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        }
                        break;
                    default:
                }
                return false;
            }
        });

        /**
         * Clears the static flag first, because an earlier dismiss of any EasyBikeDialog leaves it
         * true and would otherwise end the loop at once. Trace from 3: after one second it sends 0
         * with 2, then 0 with 1, then 1 at 0, and the loop ends. A start value of 0 or less sends
         * nothing. Exceptions, including interruption of the sleep, are printed and end the
         * thread.
         */
        private Runnable countdownTask = new Runnable() {
            public void run() {
                try {
                    if (dismissed) {
                        dismissed = false;
                    }
                    while (!dismissed && countdownSeconds > 0) {
                        Thread.sleep(1000);
                        countdownSeconds--;
                        if (countdownSeconds == 0) {
                            countdownHandler.sendEmptyMessage(1);
                        } else {
                            countdownHandler.sendEmptyMessage(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        public Builder setTitle(int title) {
            this.title = context.getText(title);
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setMessageColor(int messageColor) {
            this.messageColor = messageColor;
            return this;
        }

        /**
         * Must be called before create(). The label and the thread both read this value when
         * create() runs.
         */
        public Builder setCountdownSeconds(int countdownSeconds) {
            this.countdownSeconds = countdownSeconds;
            return this;
        }

        public Builder setPositiveTextColor(int positiveTextColor) {
            this.positiveTextColor = positiveTextColor;
            return this;
        }

        public Builder setNegativeTextColor(int negativeTextColor) {
            this.negativeTextColor = negativeTextColor;
            return this;
        }

        /**
         * A resource id, drawn on btn_confirm only when positive text is set.
         */
        public Builder setPositiveBackground(int positiveBackground) {
            this.positiveBackgroundRes = positiveBackground;
            return this;
        }

        /**
         * A resource id, drawn on btn_cancel only when negative text is set.
         */
        public Builder setNegativeBackground(int negativeBackground) {
            this.negativeBackgroundRes = negativeBackground;
            return this;
        }
    }
}
