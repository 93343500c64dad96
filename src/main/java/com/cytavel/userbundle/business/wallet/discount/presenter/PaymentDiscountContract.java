/*
 * Narrows the shared discount contract with a view that can also close its screen through finish,
 * which the wallet discount presenter calls when it hands off to another page or gives up.
 */
package com.cytavel.userbundle.business.wallet.discount.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView2;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

public interface PaymentDiscountContract extends com.cytavel.userbundle.discountpay.presenter.PaymentDiscountContract {

    interface View2 extends BaseView2, PresenterView, ErrorView, ActivityLifeView {

        void finish();
    }
}
