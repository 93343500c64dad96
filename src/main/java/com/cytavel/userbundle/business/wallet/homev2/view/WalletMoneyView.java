/*
 * Shows a titled amount split at its decimal point into a large integer part and a smaller
 * fractional part, both in one typeface, plus an optional eye toggle. The eye's selected state is
 * the hide-number flag in WalletPageCache. setData restores that flag, and a click flips it, saves
 * it and reports it to the listener from setEyesStatusListener.
 */
package com.cytavel.userbundle.business.wallet.homev2.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.ui.model.entity.TypefacesType;
import com.cytavel.ui.util.TypefaceUtils;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.wallet.homev2.util.WalletPageCache;

public class WalletMoneyView extends LinearLayout {

    private TextView amountBigTv;
    private TextView amountSmallTv;
    private TextView titleTv;
    private ImageView eyesIv;
    private ImageView arrowView;
    private WalletMoneyEyesStatusListener eyesStatusListener;


    public WalletMoneyView(Context context) {
        super(context);
        init(context);
    }

    public WalletMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WalletMoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WalletMoneyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_wallet_layout_money,this);
        titleTv = view.findViewById(R.id.tv_wallet_deposit_title);
        amountBigTv = view.findViewById(R.id.tv_wallet_deposit_amount_big);
        amountSmallTv = view.findViewById(R.id.tv_wallet_deposit_amount_small);
        eyesIv = view.findViewById(R.id.iv_wallet_deposit_eye);
        arrowView = view.findViewById(R.id.iv_wallet_right_arrow);
        Typeface typeface = TypefaceUtils.INSTANCE.getTypeface(context, TypefacesType.DIN_ALTERNATE);
        amountBigTv.setTypeface(typeface);
        amountSmallTv.setTypeface(typeface);
    }

    public void setData(String title, String amount,boolean isShowEyes) {
        titleTv.setText(title);
        // Example: "1234.56" gives big text "1234." and small text "56", with the point kept on
        // the big part. With several points, as in "1.2.3", only the first two pieces show: "1."
        // and "2".
        if (amount != null && amount.contains(".")) {
            String[] ss = amount.split("\\.");
            amountBigTv.setText(ss[0] + ".");
            amountSmallTv.setText(ss[1]);
            amountSmallTv.setVisibility(VISIBLE);
        } else {
            // Without a point, null or "" shows "--" and anything else, such as "500", is shown
            // whole. The small part is hidden in both cases.
            if (amount == null || amount.equals("")) {
                amountBigTv.setText("--");
            } else {
                amountBigTv.setText(amount);
            }
            amountSmallTv.setVisibility(GONE);
        }
        if (isShowEyes) {
            eyesIv.setVisibility(VISIBLE);
            eyesIv.setOnClickListener(new View.OnClickListener() {
                // Each setData call installs a new listener and with it a fresh guard, so
                // double-tap filtering restarts after every setData.
                private final DoubleTapGuard doubleTap = new DoubleTapGuard();

                @Override
                public void onClick(View v) {
                    // Drops a click that the guard reports as a double tap, so a quick second tap
                    // cannot flip the flag straight back.
                    if (!doubleTap.isNotDoubleTap()) {
                        return;
                    }
                    eyesIv.setSelected(!eyesIv.isSelected());
                    WalletPageCache.setNeedHideNumber(getContext(),eyesIv.isSelected());
                    // No null check here, so the listener must be set before the eye is clickable.
                    eyesStatusListener.onEyesStatusChange(eyesIv.isSelected());
                }
            });
            eyesIv.setSelected(WalletPageCache.isNeedHideNumber(getContext()));
        } else {
            eyesIv.setVisibility(GONE);
        }
    }

    public void setEyesStatusListener(WalletMoneyEyesStatusListener eyesStatusListener) {
        this.eyesStatusListener = eyesStatusListener;
    }

    interface WalletMoneyEyesStatusListener {
        void onEyesStatusChange(boolean isEyesOpen);
    }
}
