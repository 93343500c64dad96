/*
 * Drives the card-flip step of a collect-card flow. openCard sends one request at a time for the
 * card id, sets the view to the opening status and, on the main thread, moves the view to the
 * success or failure status. The cardLoading flag is shared by openCard and both outcome paths, so
 * a new flip is accepted only after the previous one has finished. The card returned on success is
 * stored and handed to the all-cards screen by openAllCards, which launches that screen with a
 * request code that onActivityResult checks.
 */
package com.cytavel.advertbundle.business.bikecollectcard.opencard.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.advertbundle.business.bikecollectcard.allcard.CollectAllCardActivity;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.api.CollectCardRequest;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo;
import com.cytavel.advertbundle.netapi.client.AdvertNetClient;
import com.cytavel.advertbundle.netapi.service.AdRequestService;
import com.cytavel.advertbundle.utils.AdTrackUtil;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2;
import com.cytavel.networking.http.core.callback.ApiResultObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

public class OpenCardPresenter extends BasePresenter2 implements CollectCardContract {

    private CollectCardContract.OpenCardView view;
    /**
     * Set only by onOpenSuccess, so it stays null until a flip succeeds.
     */
    private CollectCardInfo cardInfo;
    private String cardId;
    private String activityId;
    /**
     * True from the moment a request starts until it succeeds or fails; it blocks duplicate
     * requests from repeated taps.
     */
    private boolean cardLoading;

    private static final int REQUEST_CODE = 101;

    public OpenCardPresenter(Context context, String cardId, String activityId, CollectCardContract.OpenCardView view) {
        super(context, view);
        this.view = view;
        this.cardId = cardId;
        this.activityId = activityId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view reference once the presenter is destroyed.
        view = null;
    }

    private void onOpenSuccess(CollectCardInfo cardInfo) {
        cardLoading = false;
        view.setStatus(CollectCardInfo.Status.STATUS_OPEN_SUCCESS);
        this.cardInfo = cardInfo;
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        super.onFailed(errorCode, msg);
        view.setStatus(CollectCardInfo.Status.STATUS_OPEN_FAIL);
        cardLoading = false;
    }

    @Override
    public void openCard() {
        // A null or empty card id, or a request already in flight, makes the call do nothing at
        // all, including the tracking below.
        if (!TextUtils.isEmpty(cardId) && !cardLoading) {
            view.startCardSpin();
            cardLoading = true;
            view.setStatus(CollectCardInfo.Status.STATUS_OPENING);
            // Results are delivered on the main thread so the view can be updated directly, and
            // autoDispose ends the subscription with the presenter's lifecycle.
            AdvertNetClient.INSTANCE.getPlatformService(AdRequestService.class).loadCollectCard(new CollectCardRequest(cardId))
                    .observeOn(AndroidSchedulers.mainThread()).as(autoDispose())
                    .subscribe(new ApiResultObserver<CollectCardInfo>(this) {
                        @Override
                        public void onApiSuccess(CollectCardInfo cardInfo) {
                            super.onApiSuccess(cardInfo);
                            onOpenSuccess(cardInfo);
                        }

                        @Override
                        public void onApiFailed(int errorCode, String msg) {
                            super.onApiFailed(errorCode, msg);
                            // Qualified with the outer class so the presenter's onFailed runs,
                            // which sets the failure status and clears cardLoading.
                            OpenCardPresenter.this.onFailed(errorCode, msg);
                        }
                    });
            // The click event is sent as soon as the request starts, without waiting for its
            // outcome.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("additionType", "活动id");
            hashMap.put("additionValue", activityId);
            AdTrackUtil.onClickEvent("营销", "APP_集卡卡背弹窗", "APP_集卡卡背弹窗_点击翻卡", hashMap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an RESULT_OK result carrying this presenter's request code closes the screen; any
        // other result is ignored.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            view.finish();
        }
    }

    @Override
    public void openAllCards() {
        view.hideCard();
        CollectAllCardActivity.start(context, cardInfo, activityId, REQUEST_CODE);
        view.finish();
    }
}
