/*
 * Checks the refund account details and sends them to the deposit service. On success it opens a
 * success page, logs two tracking events and closes the entry screen with RESULT_OK. The reasons
 * and card flag must be stored through setRefundInfo before submitAccount, so that the request and
 * the tracking type carry them.
 */
package com.cytavel.userbundle.business.deposit.accountnumber.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.deposit.model.DepositService;
import com.cytavel.userbundle.business.deposit.model.fetch.AccountNumberAction;
import com.cytavel.userbundle.scsshow.SuccessShowMsgActivity;
import com.cytavel.userbundle.scsshow.model.entity.SuccessShowInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountNumberPresenter extends AbstractPresenter implements AccountNumberContract {
	private ArrayList<String> reasonDescs;
	/**
	 * Held separately from the base class and set to null in onDestroy.
	 */
	private AccountNumberContract.View view;
	
	private boolean canGetCard;

	public AccountNumberPresenter(Context context, AccountNumberContract.View view) {
		super(context, view);
		this.view = view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		view = null;
	}

    public void showSuccessPage() {

        view.hideLoading();

        SuccessShowInfo info = new SuccessShowInfo();
        info.setTitle(context.getString(2131821208));
        info.setIconResId(2131232534);
        info.setSubTitle(context.getString(2131821203));
        info.setSubTitleColor(context.getResources().getColor(2131099925));
        info.setMessage(context.getString(2131821204));
        SuccessShowMsgActivity.start(context, info);

        final HashMap<String ,String> params = new HashMap<>();
        // The tracking type is "ylqqxk" when canGetCard is true and "wlqqxk" otherwise.
        params.put("type", canGetCard ? "ylqqxk" : "wlqqxk");

        UbtUtil.addPlatformCustomEvent("refund_deposit_success", params);
        UbtUtil.addPlatformCustomEvent("__refund__deposit__success", null);

        // The result is set before finish so that the caller receives RESULT_OK.
        view.setResult(Activity.RESULT_OK);
        view.finish();
    }

	@Override
	public void submitAccount(String accountName, String cardNumber) {
		// The name is checked before the card number, so when both are empty only the name message
		// is shown.
		if (TextUtils.isEmpty(accountName)) {
			view.showMessage(getString(2131820576));
			return;
		}

		if (TextUtils.isEmpty(cardNumber)) {
			view.showMessage(getString(2131820578));
			return;
		}

		view.showLoading();

		// The request carries the card number, the name, the fixed value 1 and the stored reasons.
		// Results are observed on the main thread because showSuccessPage touches views and starts
		// an activity.
		ServiceLocator.INSTANCE.create(DepositService.class)
				.manRefund(new AccountNumberAction(cardNumber, accountName, 1, reasonDescs))
				.observeOn(AndroidSchedulers.mainThread())
				.as(autoDispose()).subscribe(new ApiResultObserver<Object>(this) {
			@Override
			public void onApiSuccess(Object success) {
				// Only the success path is overridden; failures are left entirely to
				// ApiResultObserver.
				super.onApiSuccess(success);
                showSuccessPage();
			}
		});
	}
	
	@Override
	public void setRefundInfo(ArrayList<String> reasonDescs, boolean canGetCard) {
		this.reasonDescs = reasonDescs;
		this.canGetCard = canGetCard;
	}
}
