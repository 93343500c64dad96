/*
 * Shows a titled money amount, an optional secondary amount and an optional eye toggle. setData
 * decides whether the whole view and each part are visible. A click on the eye flips its selected
 * state, which is the hide-number flag. The click also saves that flag to WalletPageCache and
 * reports it to the listener given through setEyesStatusListener.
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

import com.cytavel.ui.model.entity.TypefacesType;
import com.cytavel.ui.util.TypefaceUtils;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.wallet.homev2.util.WalletPageCache;
import com.raizlabs.android.dbflow.StringUtils;

public class WalletAssetMoneyView extends LinearLayout {

    private TextView amountBigTv;
    private TextView amountSmallTv;
    private TextView titleTv;
    private ImageView eyeIv;
    private WalletAssetMoneyEyesStatusListener walletAssetMoneyEyesStatusListener;


    public WalletAssetMoneyView(Context context) {
        super(context);
        init(context);
    }

    public WalletAssetMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WalletAssetMoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WalletAssetMoneyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_wallet_layout_asset_money,this);
        titleTv = view.findViewById(R.id.tv_wallet_deposit_title);
        eyeIv = view.findViewById(R.id.iv_wallet_deposit_eye);
        amountBigTv = view.findViewById(R.id.tv_wallet_deposit_amount_big);
        amountSmallTv = view.findViewById(R.id.tv_wallet_deposit_amount_small);
        Typeface typeface = TypefaceUtils.INSTANCE.getTypeface(context, TypefacesType.DIN_ALTERNATE);
        amountBigTv.setTypeface(typeface);
    }

    /**
     * Hides the whole view and returns early when the title is null or empty, or when there is no
     * eye and amount is empty. When showEyes is false, amount must be non-null because isEmpty is
     * called on it directly.
     */
    public void setData(String title, String smallAmount, String amount, boolean showEyes) {
        if (!StringUtils.isNotNullOrEmpty(title)) {
            setVisibility(GONE);
            return;
        }
        if (!showEyes && amount.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        titleTv.setText(title);
        setVisibility(VISIBLE);
        if(!showEyes) {
            // Size is in sp. Nothing else in setData sets it, so a later call keeps whatever size
            // was last applied.
            amountBigTv.setTextSize(20);
        }
        if (StringUtils.isNotNullOrEmpty(smallAmount)) {
            amountSmallTv.setText(smallAmount);
            amountSmallTv.setVisibility(VISIBLE);
        } else {
            amountSmallTv.setVisibility(GONE);
        }
        if (StringUtils.isNotNullOrEmpty(amount)) {
            amountBigTv.setText(amount);
        } else {
            // Only reachable with the eye shown, since an empty amount without the eye returned
            // early; null or "" then displays "--".
            amountBigTv.setText("--");
        }
        if (showEyes) {
            eyeIv.setVisibility(VISIBLE);
            // The listener is called without a null check, so setEyesStatusListener must run
            // before the eye can be clicked. Selected means the number should be hidden.
            eyeIv.setOnClickListener(v -> {
                eyeIv.setSelected(!eyeIv.isSelected());
                WalletPageCache.setNeedHideNumber(getContext(), eyeIv.isSelected());
                walletAssetMoneyEyesStatusListener.onEyesStatusChange(eyeIv.isSelected());
            });
            // Restores the saved flag on every setData, so the eye matches a choice made earlier,
            // including one made in WalletMoneyView, which uses the same cache.
            eyeIv.setSelected(WalletPageCache.isNeedHideNumber(getContext()));
        } else {
            eyeIv.setVisibility(GONE);
        }
    }

    public void setEyesStatusListener(WalletAssetMoneyEyesStatusListener walletMoneyEyesStatusListener) {
        this.walletAssetMoneyEyesStatusListener = walletMoneyEyesStatusListener;
    }

    /**
     * Package-private, so only classes in this package can implement it. The argument is
     * eyeIv.isSelected(), the value just saved as the hide-number flag.
     */
    interface WalletAssetMoneyEyesStatusListener {
        void onEyesStatusChange(boolean isEyesOpen);
    }
}
