/*
 * Shows a title, an amount and an optional description. When the caller sets noSplitAmount and the
 * amount is a plain number above 100, the amount is split at its decimal point into a large and a
 * small part that share a typeface. isNumberText decides what counts as a plain number.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WalletStateView extends LinearLayout {

    private TextView amountBigTv;
    private TextView amountSmallTv;
    private TextView titleTv;
    private TextView descTv;


    public WalletStateView(Context context) {
        super(context);
        init(context);
    }

    public WalletStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WalletStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WalletStateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_wallet_layout_state,this);
        titleTv = view.findViewById(R.id.tv_wallet_state_title);
        Typeface typeface = TypefaceUtils.INSTANCE.getTypeface(context, TypefacesType.DIN_ALTERNATE);
        amountBigTv = view.findViewById(R.id.tv_wallet_state_amount_big);
        amountSmallTv = view.findViewById(R.id.tv_wallet_state_amount_small);
        amountBigTv.setTypeface(typeface);
        amountSmallTv.setTypeface(typeface);
        descTv = view.findViewById(R.id.tv_wallet_state_desc);
    }

    /**
     * The pattern accepts digits with at most one point between digits, such as "12", "3.5" or
     * "100.25". It rejects null, "", "1.", ".5", "-3" and "1,000". TextUtils.isDigitsOnly is
     * consulted only when the pattern does not match.
     */
    private boolean isNumberText(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Pattern pat = Pattern.compile("(\\d+\\.?\\d+)|(\\d+)");
        Matcher mat = pat.matcher(text);
        if (mat.matches()) {
            return true;
        }
        return TextUtils.isDigitsOnly(text);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setData(String title, String amount, String desc, boolean noSplitAmount) {
        titleTv.setText(title);
        // isNumberText runs first, so parseFloat only sees text it accepted. Example with
        // noSplitAmount true: "123.45" gives big "123." and small "45". "99.50" fails the > 100
        // test and "abc" fails isNumberText, so both are shown whole.
        if (noSplitAmount && isNumberText(amount) && Float.parseFloat(amount) > 100) {
            String[] ss = amount.split("\\.");
            // A whole number such as "150" splits into one element and is shown unsplit with the
            // small part hidden.
            if (ss.length >= 2) {
                amountBigTv.setText(ss[0] + ".");
                amountSmallTv.setText(ss[1]);
                amountSmallTv.setVisibility(VISIBLE);
            } else {
                amountBigTv.setText(amount);
                amountSmallTv.setVisibility(GONE);
            }
        } else {
            amountBigTv.setText(amount);
            amountSmallTv.setVisibility(GONE);
        }
        // null or "" hides the description.
        if (!TextUtils.isEmpty(desc)) {
            descTv.setText(desc);
            descTv.setVisibility(VISIBLE);
        } else {
            descTv.setVisibility(GONE);
        }
    }
}
