/*
 * Connects RefundExplainActivity's view fields and click handlers by resource id, and undoes this
 * in unbind. The one-argument constructor searches the activity's whole decor view. The
 * two-argument one finds each required view in source, casts it, stores it in the activity's
 * package-private field, and hooks debounced click listeners for the back and deposit-return views
 * to the activity's handler methods. The target and the two clickable views are kept so that
 * unbind can null every field and detach both listeners. A second unbind throws.
 */
package com.cytavel.userbundle.business.deposit.refundexplain;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltalor.hzk.R;

public class RefundExplainActivity_ViewBinding implements Unbinder {
    private RefundExplainActivity target;

    /**
     * Kept only so that unbind can remove the click listener from this view.
     */
    private View depositReturnTvView;

    private View backTvView;

    public RefundExplainActivity_ViewBinding(RefundExplainActivity activity) {
        // The decor view is the root of the window, so the search covers the whole layout, top bar
        // included.
        this(activity, activity.getWindow().getDecorView());
    }

    public RefundExplainActivity_ViewBinding(final RefundExplainActivity target, View source) {
        this.target = target;
        // The quoted description ends up in the exception that is thrown when the id is missing
        // from the layout or the view has another type.
        target.refundText = Utils.findRequiredViewAsType(source, R.id.refund_text, "field 'refundText'", TextView.class);
        target.layoutCardInfo = Utils.findRequiredViewAsType(source, R.id.layout_card_info, "field 'layoutCardInfo'", LinearLayout.class);
        target.cardInvalidTv = Utils.findRequiredViewAsType(source, R.id.card_invalid_tv, "field 'cardInvalidTv'", TextView.class);
        target.cardInfoTv = Utils.findRequiredViewAsType(source, R.id.card_info_tv, "field 'cardInfoTv'", TextView.class);
        // Looked up once as a plain View because the same view serves as the field value and
        // carries the click listener.
        View view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onBackTvClicked'");
        target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
        this.backTvView = view;
        // ButterKnife's debouncing listener ignores a second tap arriving while the first is still
        // being handled, so a quick double tap runs onBackTvClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) { target.onBackTvClicked(); }
        });
        view = Utils.findRequiredView(source, R.id.deposit_return_tv, "field 'depositReturnTv' and method 'onDepositReturnTvClicked'");
        target.depositReturnTv = Utils.castView(view, R.id.deposit_return_tv, "field 'depositReturnTv'", TextView.class);
        this.depositReturnTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) { target.onDepositReturnTvClicked(); }
        });
    }

    @Override
    public void unbind() {
        // The target is copied and then cleared first, so this branch can run only once for a
        // given binding.
        RefundExplainActivity refundExplainActivity = this.target;
        if (refundExplainActivity != null) {
            this.target = null;
            refundExplainActivity.refundText = null;
            refundExplainActivity.layoutCardInfo = null;
            refundExplainActivity.cardInvalidTv = null;
            refundExplainActivity.cardInfoTv = null;
            refundExplainActivity.backTv = null;
            refundExplainActivity.depositReturnTv = null;
            // Detaching the listeners stops the views from holding the anonymous classes that
            // still refer to the activity.
            this.backTvView.setOnClickListener(null);
            this.backTvView = null;
            this.depositReturnTvView.setOnClickListener(null);
            this.depositReturnTvView = null;
            return;
        }
        // Reached only when target is already null, that is, on a repeated unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
