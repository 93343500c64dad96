package com.cytavel.userbundle.business.credit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The credit home's score: the number large, the line under it (when the score was worked out).
 */
public class CreditScoreView extends LinearLayout {
    private final TextView tvScore;
    private final TextView tvDesc;

    public CreditScoreView(Context context) {
        this(context, null);
    }

    public CreditScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        tvScore = new TextView(context);
        tvScore.setTextSize(48);
        tvDesc = new TextView(context);
        tvDesc.setTextSize(12);
        addView(tvScore);
        addView(tvDesc);
    }

    public void setCurScore(int score, String desc) {
        tvScore.setText(String.valueOf(score));
        tvDesc.setText(desc);
    }
}
