/*
 * Drives the refund explanation screen. showRefundInfo turns an AliZmmyInfo into refund and card
 * text for the view, choosing the card section by card type. Each click method reports a button
 * event through UbtUtil and closes the view; the deposit-return path first opens RefundActivity.
 * The view reference comes from the constructor and is cleared in onDestroy, so these methods are
 * meant to run only between the two.
 */
package com.cytavel.userbundle.business.deposit.refundexplain.presenter;

import android.content.Context;
import android.text.Html;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.userbundle.business.deposit.refund.RefundActivity;
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo;
import com.caltalor.hzk.R;

public class RefundExplainPresenter extends AbstractPresenter implements RefundExplainContract {
    /**
     * Kept with its View2 type because the setters called below are declared on View2.
     */
    private RefundExplainContract.View2 view;

    public RefundExplainPresenter(Context context, RefundExplainContract.View2 view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void onBackClicked() {
        UbtUtil.addClickBtn("APP_退押金页面（无芝麻免押）", "APP_留下来", "押金", null);
        this.view.finish();
    }
    @Override
    public void showRefundInfo(AliZmmyInfo aliZmmyInfo) {
        // With null info nothing is set, and the screen keeps whatever its layout shows by
        // default.
        if (aliZmmyInfo != null) {
            this.view.setRefundText(aliZmmyInfo.getRefundText());
            // Type 1 shows the card block, fills the invalid-text template with "月", and builds
            // the card line from the end date; for example, the end date string is dropped into
            // the date template and rendered as HTML.
            if (aliZmmyInfo.getCardType() == 1) {
                String str = aliZmmyInfo.getCardEndDate();

                this.view.setCardInfoVisible(true);
                this.view.setCardInvalidText(getContext().getResources().getString(R.string.deposit_refund_type_card_invalid,"月"));
                // Html.fromHtml renders markup inside the string resource as styled text, which is
                // why setCardInfo takes a CharSequence.
                CharSequence charSequence = Html.fromHtml(getString(R.string.deposit_refund_type_card_date, new Object[] { str }));
                this.view.setCardInfo(charSequence);
            } else if (aliZmmyInfo.getCardType() == 2) {

                this.view.setCardInfoVisible(true);
                this.view.setCardInvalidText(getContext().getResources().getString(R.string.deposit_refund_type_card_invalid,"次"));
                CharSequence charSequence = Html.fromHtml(getString(R.string.deposit_refund_times_card));
                this.view.setCardInfo(charSequence);
            } else if (aliZmmyInfo.getCardType() == 0) {

                this.view.setCardInfoVisible(false);
            }
        }

    }

    @Override
    public void onDepositReturnClicked() {
        UbtUtil.addClickBtn("APP_退押金页面（无芝麻免押）", "APP_退押金入口", "押金", null);
        RefundActivity.start(this.context, null, null, 2, false);
        // Finishing after the start means pressing back on the refund screen does not return here.
        this.view.finish();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.view = null;
    }
}
