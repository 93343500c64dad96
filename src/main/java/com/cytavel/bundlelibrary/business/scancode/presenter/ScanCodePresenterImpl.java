package com.cytavel.bundlelibrary.business.scancode.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.scancode.presenter.model.BikeCreateFinishResult;
import com.cytavel.router.Router;

/**
 * Shared part of the scan-code presenters: the number being handled, the receive-only mode, and
 * creating the ride order through the ride-create loading page (request 1001). Failures and
 * cancels of its calls end the loading; an expired login opens the login page.
 */
public abstract class ScanCodePresenterImpl extends BasePresenter implements ScanCodePresenter {

    /** The ride module's loading page that creates the order and opens the lock. */
    protected static final String RIDE_CREATE_PAGE = "com.cytavel.bike.business.openlock.loading.BikeOpenLockLoadingActivity";

    protected static final int REQUEST_CREATE_ORDER = 1001;

    private final ScanCodeView view;

    protected String bikeNo;

    protected boolean returnResultDirectly;

    protected boolean isElectricBike;

    public ScanCodePresenterImpl(Context context, ScanCodeView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void setReceiverNo(boolean receiverNo) {
        this.returnResultDirectly = receiverNo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Opens the ride-create page for the bike. Where this app has no ride module the page does not
     * resolve: the number goes back to the opener as created, and the opener creates the order.
     */
    protected void createOrder(String bikeNo, int businessType) {
        Intent intent = new Intent();
        intent.setClassName(context, RIDE_CREATE_PAGE);
        intent.putExtra("ride_create_model", businessType);
        intent.putExtra("bikeNo", bikeNo);
        intent.putExtra("isBlueOpenMode", false);
        if (context instanceof Activity && context.getPackageManager().resolveActivity(intent, 0) != null) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CREATE_ORDER);
            return;
        }
        onCreateFinish(BikeCreateFinishResult.builder()
                .bikeNo(bikeNo)
                .businessType(businessType)
                .isFinish(true)
                .success(true)
                .build());
    }

    @Override
    public void onFailed(int errCode, String msg) {
        if (view == null) {
            return;
        }
        view.hideLoading();
        if (!TextUtils.isEmpty(msg)) {
            view.showError(msg);
        }
    }

    @Override
    public void onCanceled() {
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public void notLoginOrTokenInvalidError() {
        if (view != null) {
            view.hideLoading();
        }
        Router.openPath(context, "/user/login");
    }
}
