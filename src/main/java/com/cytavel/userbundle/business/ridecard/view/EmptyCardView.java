/*
 * A FrameLayout that inflates its own layout into itself and binds three child views through
 * ButterKnife; only the button is exposed, so callers attach their handlers to it.
 */
package com.cytavel.userbundle.business.ridecard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class EmptyCardView extends FrameLayout
{

    @BindView(10807)
    Button bOperate;

    @BindView(11253)
    RelativeLayout rlCard;

    @BindView(16585)
    TextView tvPrompt;

    public EmptyCardView(Context context)
    {
        super(context);
        init();
    }

    public EmptyCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public EmptyCardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EmptyCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init()
    {
        // attachToRoot is true, so the inflated views become this view's children;
        // ButterKnife.bind has to come after it because it looks those children up by id.
        LayoutInflater.from(getContext()).inflate(2131493825, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Set during construction, since every constructor calls init; it becomes null once the
     * binding's unbind has run.
     */
    public Button getbOperate()
    {
        return this.bOperate;
    }
}
