/*
 * Inflates a layout holding a number and a description, and init gives the number the DIN
 * Alternate typeface. setData then fills both views. It hides the description when it is empty and
 * shows "--" in place of an empty number.
 */
package com.cytavel.userbundle.business.wallet.homev2.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.ui.model.entity.TypefacesType;
import com.cytavel.ui.util.TypefaceUtils;
import com.cytavel.userbundle.R;

public class WalletAssetSubjectView extends LinearLayout {

    private TextView numberTv;
    private TextView descTv;

    public WalletAssetSubjectView(Context context) {
        super(context);
        init(context);
    }

    public WalletAssetSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WalletAssetSubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WalletAssetSubjectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_wallet_layout_asset_subject, this);
        numberTv = view.findViewById(R.id.tv_wallet_asset_number);
        descTv = view.findViewById(R.id.tv_wallet_asset_desc);
        Typeface typeface = TypefaceUtils.INSTANCE.getTypeface(context, TypefacesType.DIN_ALTERNATE);
        // Only the number gets this typeface; the description keeps the layout's font.
        numberTv.setTypeface(typeface);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. setData(null, "12") hides the description and
     * shows 12, while setData("x", null) shows "x" and "--".
     */
    public void setData(String desc, String number) {
        if (TextUtils.isEmpty(desc)) {
            descTv.setVisibility(GONE);
        } else {
            descTv.setVisibility(VISIBLE);
            descTv.setText(desc);
        }
        if (TextUtils.isEmpty(number)) {
            numberTv.setText("--");
        } else {
            numberTv.setText(number);
        }
    }
}
