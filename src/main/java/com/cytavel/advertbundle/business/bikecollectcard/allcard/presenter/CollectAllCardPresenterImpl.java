/*
 * Drives the card-collection reward page from a CollectCardInfo. Construction starts a share-info
 * request to the advert platform service, and a successful result is handed to a ShareCoreHandler
 * that openShare later attaches to a share dialog. refresh pushes the titles, the reward icon or
 * picture, the device-specific share icon and one card view per slot into the View. openReward
 * logs a tracking event and opens the red packet, wallet or coupon screen according to the reward
 * type. onDestroy nulls the view and releases the share handler, and closePage checks isDestroy
 * before it touches the view.
 */
package com.cytavel.advertbundle.business.bikecollectcard.allcard.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytavel.advertbundle.business.bikecollectcard.allcard.model.CollectCardShareRequest;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CardInfo;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.view.CollectCardView;
import com.cytavel.advertbundle.netapi.client.AdvertNetClient;
import com.cytavel.advertbundle.netapi.service.AdRequestService;
import com.cytavel.advertbundle.utils.AdUbtUtils;
import com.cytavel.advertbundle.utils.imageloader.ImageLoaderUtils;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro;
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView;
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler;
import com.cytavel.imageloader.ImageLoaderManager;
import com.cytavel.imageloader.ImageRequestStrategy;
import com.cytavel.imageloader.ImageStrategy;
import com.cytavel.imageloader.constant.Config;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.utils.DeviceUtil;
import com.cytavel.router.HelloRouter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectAllCardPresenterImpl extends AbstractMustLoginPresenter implements CollectAllCardPresenter {

    /**
     * Source of all page content. refresh does nothing while it is null, but openReward reads it
     * directly, so it must be set before a reward is opened.
     */
    private CollectCardInfo cardInfo;
    /**
     * Sent as the additionValue of each tracking event in openReward and openShare.
     */
    private String activityId;
    private View view;
    /**
     * Created before the share request starts, so openShare always has a handler. setShareInfo is
     * only called after a successful response with data.
     */
    private ShareCoreHandler shareHandler;

    public CollectAllCardPresenterImpl(Activity activity, CollectCardInfo cardInfo, String activityId, View view) {
        super(activity, view);
        this.view = view;
        this.cardInfo = cardInfo;
        this.activityId = activityId;
        // initShare reads context, so it runs only after super(activity, view).
        initShare();
    }

    private void initShare() {
        shareHandler = new ShareCoreHandler(context);
        // Results are observed on the Android main thread because both callbacks call
        // view.hideLoading.
        AdvertNetClient.INSTANCE.getPlatformService(AdRequestService.class)
                .loadShareInfo(new CollectCardShareRequest())
                .a(AndroidSchedulers.mainThread())
                .a(autoDispose())
                .a(new ApiObserver<SharePro>(this) {

                    @Override
                    public void onApiSuccess(SharePro data) {
                        onShareInfoLoaded(data);
                    }

                    // Runs the ApiObserver base success handling first, then hides the loading
                    // view. A null payload leaves the handler without share info.
                    private void onShareInfoLoaded(SharePro data) {
                        super.onApiSuccess(data);
                        view.hideLoading();
                        if (data != null) {
                            shareHandler.setShareInfo(data.convertToShareInfo());
                        }
                    }

                    @Override
                    public void onApiFailed(int code, String error) {
                        // Failure also hides the loading view, so the page does not stay in the
                        // loading state.
                        super.onApiFailed(code, error);
                        view.hideLoading();
                    }
                });

    }

    /**
     * Groups the collected cards by card number, then adds getCollectAllNumber slots. Slot i
     * receives the list for number i, or null if none was collected. Example: cards numbered 0, 0
     * and 2 with a total of 3 give slot 0 two cards, slot 1 null and slot 2 one card. Numbers
     * outside 0 to total-1 are never shown.
     */
    private void showCollectedCards() {
        ArrayList<CardInfo> cardInfos = cardInfo.getCollectedCards();
        // Returns before any view is added, so with no collected cards the container gets no slots
        // at all, not even empty ones.
        if (cardInfos == null || cardInfos.isEmpty()) {
            return;
        }

        // 按卡片编号分组
        SparseArray<ArrayList<CardInfo>> cardInfoMap = new SparseArray<>();
        // Inside this loop cardInfo is the loop variable and hides the field. After the loop the
        // name refers to the field again.
        for (CardInfo cardInfo : cardInfos) {
            int number = cardInfo.getCardNumber();
            ArrayList<CardInfo> resultList = cardInfoMap.get(number);
            if (resultList == null) {
                resultList = new ArrayList<>();
                cardInfoMap.put(number, resultList);
            }
            resultList.add(cardInfo);
        }

        // Views are appended and never removed here, so each refresh adds a full row of slots.
        LinearLayout container = view.getCardContainer();
        for (int i = 0; i < cardInfo.getCollectAllNumber(); i++) {
            CollectCardView cardView = new CollectCardView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The card view keeps this same params object, so the margins set after addView still
            // apply at the next layout.
            container.addView(cardView, params);
            // The first slot gets a 7.5dp left margin and each later slot 5dp, both converted to
            // device pixels.
            if (i == 0) {
                params.leftMargin = DeviceUtil.dip2px(context, 7.5f);
            }
            if (i != 0) {
                params.leftMargin = DeviceUtil.dip2px(context, 5f);
            }
            cardView.setCardInfo(cardInfoMap.get(i), cardInfo.getNoCardPicture());
        }
    }

    @Override
    public void refresh() {
        // With no card info the view is left untouched.
        if (cardInfo == null) {
            return;
        }
        boolean isCollectAll = cardInfo.getHaveCollectAll();
        int rewardType = cardInfo.getRewardType();

        view.setCollectAllState(isCollectAll, cardInfo.getRewardType());
        view.setFirstTitle(cardInfo.getFirstTitle());
        view.setSecondTitle(cardInfo.getSecondTitle());
        // While the set is incomplete, the first picture is shown with gray false. Once all are
        // collected, types 1 to 3 pick a drawable icon and type 4 shows the coupon picture with
        // gray true. Any other type sets neither.
        if (!isCollectAll) {
            view.setFirstPicture(cardInfo.getFirstPicture(), false);
        } else {
            // 奖励类型 1:红包 2:余额 3:优惠券 4:券图片
            switch (rewardType) {
                case 1:
                    view.setRewardIcon(2131230810);
                    break;
                case 2:
                    view.setRewardIcon(2131230811);
                    break;
                case 3:
                    view.setRewardIcon(2131230812);
                    break;
                case 4:
                    view.setFirstPicture(cardInfo.getCouponPicture(), true);
                    break;
            }
        }
        // Icon 1 is the default, and device type 2 or 3 switches to icon 2 or 3. An empty result
        // hides the share button, so share visibility depends on the device-specific icon.
        String androidIcon = cardInfo.getAndroidIcon1();
        int deviceType = DeviceUtil.getDeviceType(context);
        if (deviceType == 2) {
            androidIcon = cardInfo.getAndroidIcon2();
        } else if (deviceType == 3) {
            androidIcon = cardInfo.getAndroidIcon3();
        }
        if (!TextUtils.isEmpty(androidIcon)) {
            view.setShareVisible(true);
            view.setAndroidIcon(androidIcon);
        } else {
            view.setShareVisible(false);
        }

        showCollectedCards();
    }

    /**
     * An empty URL or a missing context does nothing. With gray true the image goes through
     * ImageLoaderUtils with a 0 argument. Otherwise a fit-center request with placeholder 0 goes
     * to ImageLoaderManager, and any exception from building or displaying it is caught and not
     * rethrown.
     */
    @Override
    public void loadCardImage(ImageView imageView, String picUrl, boolean gray) {
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        if (context == null) {
            return;
        }
        if (gray) {
            ImageLoaderUtils.INSTANCE.loadImage(context, picUrl, imageView, 0);
        } else {
            try {
                ImageRequestStrategy strategy = ImageStrategy.placeholder(0)
                        .scaleType(Config.SCALE.FIT_CENTER)
                        .load(picUrl);
                ImageLoaderManager.INSTANCE.display(strategy, imageView);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

    /**
     * Logs the collected-state tracking event, then routes by reward type. Types 3 and 4 open the
     * coupon list on tab "0" and tab "2", and type 1 opens the red packet screen, each by explicit
     * class name. Type 2 goes through the router instead.
     */
    @Override
    public void openReward() {
        HashMap<String, String> addition = new HashMap<>();
        addition.put("additionType", "活动id");
        addition.put("additionValue", activityId);
        AdUbtUtils.trackEvent("营销", "APP_集卡翻出弹窗_<集齐>", "APP_集卡翻出弹窗_去查看", addition);
        int rewardType = cardInfo.getRewardType();
        Intent intent = new Intent();
        switch (rewardType) {
            case 3:
                intent.setClassName(context, "com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity");
                intent.putExtra("tabType", "0");
                break;
            case 2:
                // NEW_TASK with CLEAR_TOP brings an existing home screen forward, closes
                // activities above it and selects the wallet tab.
                HelloRouter
                        .build(context, "/app/home")
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("bottomTab", "wallet")
                        .start();
                break;
            case 1:
                intent.setClassName(context, "com.cytavel.userbundle.business.redpacket.home.RedPacketActivity");
                break;
            case 4:
                intent.setClassName(context, "com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity");
                intent.putExtra("tabType", "2");
                break;
        }
        // Only types 1, 3 and 4 set a component, so type 2, already handled by the router, and
        // unknown types skip startActivity.
        if (context != null && intent.getComponent() != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Tracking happens only when cardInfo is present and is labelled by collected or not. The
     * dialog is shown either way, with whatever share info the handler received from initShare.
     */
    @Override
    public void openShare() {
        if (cardInfo != null) {
            HashMap<String, String> addition = new HashMap<>();
            addition.put("additionType", "活动id");
            addition.put("additionValue", activityId);
            AdUbtUtils.trackEvent("营销", cardInfo.getHaveCollectAll() ? "APP_集卡翻出弹窗_<集齐>" : "APP_集卡翻出弹窗_<未集齐>", "APP_集卡翻出弹窗_分享", addition);
        }
        ShareAllView shareAllView = new ShareAllView(getContext());
        shareAllView.addShareItemHandler(shareHandler);
        shareAllView.showAsDialog().show();
    }

    /**
     * The check matters because onDestroy sets view to null.
     */
    @Override
    public void closePage() {
        if (isDestroy()) {
            return;
        }
        view.finish();
    }

    /**
     * Runs the superclass teardown first, then drops the view and releases the share handler if
     * one was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
        if (shareHandler != null) {
            shareHandler.release();
        }
    }
}
