/*
 * Payment option picker like EasyBikePayTypeView, plus a cancel text and a close icon that report
 * PAYTYPE_BACK and PAYTYPE_CLOSE through the same listener used for option changes. A tapped
 * option is stored in payType, the check icons are redrawn by initConfigShow, and the listener
 * then receives payType; registering the listener fires it once with the current value. setPayType
 * narrows the visible options, addBalancePayView reveals and enables the balance row, and the text
 * setters fill the price and promotion views.
 */
package com.cytavel.userbundle.pay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.caltalor.hzk.R;

import java.util.List;

/**
 * 支付方式类型view
 */

public class OrderPayTypeView extends LinearLayout {
    public static final int PAYTYPE_WX = 1;
    public static final int PAYTYPE_ALI = 2;
    public static final int PAYTYPE_BALANCE = 3;

    /**
     * Negative so a listener can tell navigation events apart from the positive payment types;
     * neither value is ever stored in payType.
     */
    public static final int PAYTYPE_CLOSE = -2;
    public static final int PAYTYPE_BACK = -1;

    /**
     * Defaults to PAYTYPE_ALI; the icons are not redrawn for it, so they show the layout's initial
     * state until the first tap.
     */
    private int payType = PAYTYPE_ALI;
    private OnPayTypeChangeListener onPayTypeChangeListener;

    public OrderPayTypeView(Context context) {
        this(context, null);
    }

    public OrderPayTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderPayTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context, attrs);
    }

    private void initContext(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.userbundle_view_order_pay_type, this);
        // A null listener still makes this root clickable, so taps on gaps between rows are
        // consumed here rather than passing to views underneath.
        setOnClickListener(null);
        // The pay_type_more_layout_ll container itself is the WX option's tap target. Each option
        // handler stores payType before notifying, so a listener that calls getPayType gets the
        // new value.
        findViewById(R.id.pay_type_more_layout_ll).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                payType = PAYTYPE_WX;
                initConfigShow();
                if (onPayTypeChangeListener != null) {
                    onPayTypeChangeListener.onChange(payType);
                }
            }
        });

        findViewById(R.id.pay_type_ali_rl).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                payType = PAYTYPE_ALI;
                initConfigShow();
                if (onPayTypeChangeListener != null) {
                    onPayTypeChangeListener.onChange(payType);
                }
            }
        });

        findViewById(R.id.pay_type_balance_rl).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                payType = PAYTYPE_BALANCE;
                initConfigShow();
                if (onPayTypeChangeListener != null) {
                    onPayTypeChangeListener.onChange(payType);
                }
            }
        });

        // Cancel and close only notify; payType and the icons stay as they were, and with no
        // listener they do nothing.
        findViewById(R.id.cancel_tv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (onPayTypeChangeListener != null) {
                    onPayTypeChangeListener.onChange(PAYTYPE_BACK);
                }
            }
        });

        findViewById(R.id.close_iv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (onPayTypeChangeListener != null) {
                    onPayTypeChangeListener.onChange(PAYTYPE_CLOSE);
                }
            }
        });
        // Unfolds the extra options and records a click_payment_more event; the fold link comes
        // back only through setPayMoreShow(true).
        findViewById(R.id.pay_more_fold_tv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                findViewById(R.id.pay_type_more_layout_ll).setVisibility(VISIBLE);
                findViewById(R.id.pay_more_fold_tv).setVisibility(GONE);
                UbtUtil.addPlatformCustomEvent("click_payment_more", null);
            }
        });

        // Attributes come from the EasyBikePayTypeView styleable, read by index: index 0 toggles
        // pay_type_ali_line and index 1 toggles pay_type_ali_pay, each defaulting to true so an
        // unset attribute keeps the view visible. The TypedArray is recycled after the last read.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EasyBikePayTypeView);
            if (ta != null) {
                boolean weChatPayShow = ta.getBoolean(0, true);
                findViewById(R.id.pay_type_ali_line).setVisibility(weChatPayShow ? VISIBLE : GONE);

                boolean aliPayShow = ta.getBoolean(1, true);
                findViewById(R.id.pay_type_ali_pay).setVisibility(aliPayShow ? VISIBLE : GONE);
                ta.recycle();
            }
        }
    }

    /**
     * Marks exactly one of the three icons as selected. WX and the default case (ALI or any other
     * value) end at the final line that clears balance; BALANCE returns first so its selected icon
     * is not cleared again.
     */
    private void initConfigShow() {
        ImageView wxImgView = findViewById(R.id.pay_type_wx_img);
        ImageView aliImgView = findViewById(R.id.pay_type_ali_img);
        ImageView balanceImgView = findViewById(R.id.pay_type_balance_img);
        switch (payType) {
            case PAYTYPE_WX:
                wxImgView.setImageResource(R.drawable.userbundle_icon_select_yes);
                aliImgView.setImageResource(R.drawable.userbundle_icon_select_no);
                break;
            case PAYTYPE_BALANCE:
                wxImgView.setImageResource(R.drawable.userbundle_icon_select_no);
                aliImgView.setImageResource(R.drawable.userbundle_icon_select_no);
                balanceImgView.setImageResource(R.drawable.userbundle_icon_select_yes);
                return;
            default:
                wxImgView.setImageResource(R.drawable.userbundle_icon_select_no);
                aliImgView.setImageResource(R.drawable.userbundle_icon_select_yes);
                break;
        }
        balanceImgView.setImageResource(R.drawable.userbundle_icon_select_no);
    }

    /**
     * Making the row unclickable when isEnable is false keeps its handler from running, so balance
     * can be shown but not chosen.
     */
    public void addBalancePayView(boolean isEnable, String amount) {
        findViewById(R.id.pay_type_balance_rl).setVisibility(VISIBLE);
        findViewById(R.id.pay_type_balance_rl).setClickable(isEnable);
        setBalancePayViewText(isEnable, amount);
    }

    public int getPayType() {
        return payType;
    }

    /**
     * TextUtils.isEmpty treats null like an empty string, so either brings back the tip text and
     * hides the active text.
     */
    public void setAliPayActiveText(String activeText) {
        TextView aliPayActiveTv = findViewById(R.id.ali_pay_active_tv);
        if (TextUtils.isEmpty(activeText)) {
            aliPayActiveTv.setVisibility(GONE);
            findViewById(R.id.ali_pay_tip_tv).setVisibility(VISIBLE);
        } else {
            aliPayActiveTv.setText(activeText);
            findViewById(R.id.ali_pay_tip_tv).setVisibility(GONE);
            aliPayActiveTv.setVisibility(VISIBLE);
        }
    }

    /**
     * Html.fromHtml renders markup inside the string resource as styled text.
     */
    public void setAliPayDiscountVisibility(boolean visibility) {
        TextView aliPayDiscountTv = findViewById(R.id.ali_pay_discount_tv);
        if (visibility) {
            aliPayDiscountTv.setVisibility(VISIBLE);
            aliPayDiscountTv.setText(Html.fromHtml(getContext().getResources().getString(R.string.userbundle_scan_restart_alipay_discount)));
        } else {
            aliPayDiscountTv.setVisibility(GONE);
        }
    }

    /**
     * Fires immediately with the current payType so the receiver learns the starting selection;
     * null clears the listener without a call.
     */
    public void setOnPayTypeChangeListener(OnPayTypeChangeListener onPayTypeChangeListener) {
        this.onPayTypeChangeListener = onPayTypeChangeListener;
        if (this.onPayTypeChangeListener != null) {
            this.onPayTypeChangeListener.onChange(payType);
        }
    }

    /**
     * Keeps the fold link and WX container in opposite states: true hides WX behind the link,
     * false shows WX and hides the link.
     */
    public void setPayMoreShow(boolean visibility) {
        findViewById(R.id.pay_more_fold_tv).setVisibility(visibility ? VISIBLE : GONE);
        findViewById(R.id.pay_type_more_layout_ll).setVisibility(visibility ? GONE : VISIBLE);
    }

    /**
     * 设置支付金额
     *
     * @param priceText 支付金额文本
     */
    public void setPayPrice(String priceText) {
        // Makes the price area visible and formats priceText into a string resource; the text is
        // inserted as given.
        findViewById(R.id.price_layout_ll).setVisibility(VISIBLE);
        TextView priceTv = findViewById(R.id.payprice_tv);
        priceTv.setText(getContext().getResources().getString(R.string.userbundle_scan_restart_pay_price, priceText));
    }

    /**
     * Only hides rows for types absent from the list and never re-shows them; payType keeps its
     * value even when its row is hidden. Example: [2] hides the fold link, the WX container and
     * the balance row, leaving only ALI.
     */
    public void setPayType(List<Integer> payType) {
        if (payType == null || payType.isEmpty()) {
            return;
        }
        if (!payType.contains(PAYTYPE_WX)) {
            findViewById(R.id.pay_more_fold_tv).setVisibility(GONE);
            findViewById(R.id.pay_type_more_layout_ll).setVisibility(GONE);
        } else {
            // Reached only when the list is exactly one WX entry: WX is then shown without the
            // fold link. With WX plus other types the fold state is left as it is; [1, 1] counts
            // as size 2 and lands there.
            if (payType.size() == 1) {
                findViewById(R.id.pay_more_fold_tv).setVisibility(GONE);
                findViewById(R.id.pay_type_more_layout_ll).setVisibility(VISIBLE);
            }
        }

        if (!payType.contains(PAYTYPE_ALI)) {
            findViewById(R.id.pay_type_ali_rl).setVisibility(GONE);
        }

        if (!payType.contains(PAYTYPE_BALANCE)) {
            findViewById(R.id.pay_type_balance_rl).setVisibility(GONE);
        }
    }

    public void setTitleVisible(int visible) {
        findViewById(R.id.title_layout_ll).setVisibility(visible);
    }

    /**
     * Unlike the EasyBike view, the amount is wrapped in a format string resource. isEnable picks
     * Deep_Grey text with the gray arrow, otherwise Golden_Grey with the other arrow.
     */
    private void setBalancePayViewText(boolean isEnable, String amount) {
        TextView balanceTv = findViewById(R.id.pay_type_balance_tv);
        ImageView imageView = findViewById(R.id.pay_type_balance_right_iv);
        balanceTv.setText(getContext().getResources().getString(R.string.userbundle_scan_restart_pay_balance, amount));
        if (isEnable) {
            balanceTv.setTextColor(getResources().getColor(R.color.Deep_Grey));
            imageView.setImageResource(R.drawable.userbundle_icon_arrow_right_gray);
        } else {
            balanceTv.setTextColor(getContext().getResources().getColor(R.color.Golden_Grey));
            imageView.setImageResource(R.drawable.userbundle_icon_arrow_right);
        }
    }

    /**
     * Receives a payment type after a tap or on registration, or PAYTYPE_BACK or PAYTYPE_CLOSE
     * from the cancel and close controls.
     */
    public interface OnPayTypeChangeListener {
        void onChange(int paytype);
    }
}
