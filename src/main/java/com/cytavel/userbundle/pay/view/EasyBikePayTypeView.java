/*
 * Shows a selectable list of the WX, ALI and BALANCE payment options, keeps the chosen one in
 * payType and reports each change to an OnPayTypeChangeListener. Tapping an option row sets
 * payType, redraws the check icons through initConfigShow and then notifies the listener.
 * Registering a listener also fires it once with the current value. Callers narrow the options
 * with setPayType, reveal the balance row with addBalancePayView and fill the price and promotion
 * texts; all of these only change the visibility or text of views found by id in the inflated
 * layout.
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

public class EasyBikePayTypeView extends LinearLayout {
    /**
     * Codes held in payType and passed to the listener; setPayType compares list entries against
     * them.
     */
    public static final int PAYTYPE_WX = 1;
    public static final int PAYTYPE_ALI = 2;
    public static final int PAYTYPE_BALANCE = 3;

    /**
     * Starts as PAYTYPE_ALI, so getPayType and a newly registered listener report ALI until a row
     * is tapped; the icons are not redrawn for this default, so they show whatever the layout
     * declares.
     */
    private int payType = PAYTYPE_ALI;
    private OnPayTypeChangeListener onPayTypeChangeListener;

    public EasyBikePayTypeView(Context context) {
        this(context, null);
    }

    public EasyBikePayTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyBikePayTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context, attrs);
    }

    /**
     * 初始化视图
     * @param context 上下文
     * @param attrs   参数
     */
    private void initContext(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, so every findViewById below searches that tree.
        LayoutInflater.from(context).inflate(R.layout.userbundle_view_easybike_pay_type, this);
        // Passing null still makes the root clickable, so taps on empty space are consumed here
        // instead of reaching views behind it.
        setOnClickListener(null);
        // The whole pay_type_more_layout_ll container acts as the WX option's tap target. Each
        // option handler follows the same order: store payType, redraw icons, then notify, so a
        // listener calling getPayType already sees the new value.
        findViewById(R.id.pay_type_more_layout_ll).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                payType = PAYTYPE_WX;
                initConfigShow();
                if (onPayTypeChangeListener != null) {
                    onPayTypeChangeListener.onChange(PAYTYPE_WX);
                }
            }
        });

        findViewById(R.id.pay_type_ali_rl).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                payType = PAYTYPE_ALI;
                initConfigShow();
                if (onPayTypeChangeListener != null) {
                    onPayTypeChangeListener.onChange(PAYTYPE_ALI);
                }
            }
        });

        findViewById(R.id.pay_type_balance_rl).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                payType = PAYTYPE_BALANCE;
                initConfigShow();
                if (onPayTypeChangeListener != null) {
                    onPayTypeChangeListener.onChange(PAYTYPE_BALANCE);
                }
            }
        });

        // Unfolding is one-way here; only setPayMoreShow or setPayType can hide the WX container
        // again.
        findViewById(R.id.pay_more_fold_tv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                findViewById(R.id.pay_type_more_layout_ll).setVisibility(VISIBLE);
                findViewById(R.id.pay_more_fold_tv).setVisibility(GONE);
                UbtUtil.addPlatformCustomEvent("click_payment_more", null);
            }
        });

        // Attributes are read by index 0 and 1 of the EasyBikePayTypeView styleable; both default
        // to true, so a missing attribute leaves the view visible. recycle returns the pooled
        // TypedArray and must come after the last read.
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
     * Redraws the three check icons from payType so exactly one shows the selected drawable. WX
     * and the default branch (ALI or any other value) reach the last line that clears balance;
     * BALANCE returns early because that line would otherwise overwrite its selected icon.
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
     * Shows the balance row and sets whether it responds to taps: with isEnable false the row's
     * handler never runs, so balance can't become payType from the UI. Text and colors are set by
     * setBalancePayViewText.
     */
    public void addBalancePayView(boolean isEnable, String amount) {
        findViewById(R.id.pay_type_balance_rl).setVisibility(VISIBLE);
        findViewById(R.id.pay_type_balance_rl).setClickable(isEnable);
        setBalancePayViewText(isEnable,amount);
    }

    public int getPayType() {
        return payType;
    }

    /**
     * TextUtils.isEmpty counts null and an empty string alike, and either one swaps back to the
     * tip text.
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
     * The string resource is parsed by Html.fromHtml, so markup inside it is rendered as styled
     * text rather than shown literally.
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
     * Calls the new listener at once with the current payType (ALI by default), so the receiver
     * knows the starting choice without waiting for a tap; passing null just stops notifications.
     */
    public void setOnPayTypeChangeListener(OnPayTypeChangeListener onPayTypeChangeListener) {
        this.onPayTypeChangeListener = onPayTypeChangeListener;
        if (this.onPayTypeChangeListener != null) {
            this.onPayTypeChangeListener.onChange(payType);
        }
    }

    /**
     * The fold link and the WX container are always set opposite: true shows the link and hides WX
     * until the link is tapped, false shows WX directly.
     */
    public void setPayMoreShow(boolean visibility) {
        findViewById(R.id.pay_more_fold_tv).setVisibility(visibility ? VISIBLE : GONE);
        findViewById(R.id.pay_type_more_layout_ll).setVisibility(visibility ? GONE : VISIBLE);
    }

    /**
     * 设置支付金额
     * @param priceText 支付金额文本
     */
    public void setPayPrice(String priceText) {
        // Reveals the price area and inserts priceText into the format string resource; priceText
        // is not parsed, so any text is accepted.
        findViewById(R.id.price_layout_ll).setVisibility(VISIBLE);
        TextView priceTv = findViewById(R.id.payprice_tv);
        priceTv.setText(getContext().getResources().getString(R.string.userbundle_scan_restart_pay_price, priceText));
    }

    /**
     * Hides options missing from the allowed list; rows are only hidden here, never shown again,
     * and payType is left as it is. Null or empty lists change nothing. Example: [1, 3] hides the
     * ALI row, keeps balance as it was, and leaves the fold link and WX container untouched
     * because WX comes with another type.
     */
    public void setPayType(List<Integer> payType) {
        if (payType == null || payType.isEmpty()) {
            return;
        }
        if (!payType.contains(PAYTYPE_WX)) {
            findViewById(R.id.pay_more_fold_tv).setVisibility(GONE);
            findViewById(R.id.pay_type_more_layout_ll).setVisibility(GONE);
        } else {
            // Only a list holding just WX gets here; the WX option then shows directly without the
            // fold link. A duplicate list such as [1, 1] has size 2 and skips this.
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

    /**
     * Applies the given View visibility value (VISIBLE, INVISIBLE or GONE) unchanged to the title
     * area.
     */
    public void setTitleVisible(int visible) {
        findViewById(R.id.title_layout_ll).setVisibility(visible);
    }

    /**
     * Shows amount as given, without formatting, and picks text color and arrow icon from
     * isEnable: Deep_Grey with the gray arrow when enabled, Golden_Grey with the other arrow when
     * not.
     */
    private void setBalancePayViewText(boolean isEnable, String amount) {
        TextView balanceTv = findViewById(R.id.pay_type_balance_tv);
        ImageView imageView = findViewById(R.id.pay_type_balance_right_iv);
        balanceTv.setText(amount);
        if (isEnable) {
            balanceTv.setTextColor(getResources().getColor(R.color.Deep_Grey));
            imageView.setImageResource(R.drawable.userbundle_icon_arrow_right_gray);
        } else {
            balanceTv.setTextColor(getContext().getResources().getColor(R.color.Golden_Grey));
            imageView.setImageResource(R.drawable.userbundle_icon_arrow_right);
        }
    }

    /**
     * Receives one of the PAYTYPE constants, both after a tap and once on registration.
     */
    public interface OnPayTypeChangeListener {
        void onChange(int paytype);
    }
}
