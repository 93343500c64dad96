/*
 * Backs the screen that shows a collect-card result. Construction creates a ShareCoreHandler and
 * starts an asynchronous share-info request that fills it. refreshView pushes titles, the reward
 * icon or image, a density-chosen badge and one card view per collectable slot into the view.
 * openReward sends the user to a reward page chosen by reward type, and share opens a share dialog
 * backed by the same handler. The view, the handler, cardInfo and activityId are shared by all
 * methods, and onDestroy clears the view and resets the handler.
 */
package com.cytavel.advertbundle.business.bikecollectcard.allcard.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytavel.advertbundle.R;
import com.cytavel.advertbundle.business.bikecollectcard.allcard.model.CollectCardShareRequest;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CardInfo;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.view.CollectCardView;
import com.cytavel.advertbundle.netapi.client.AdvertNetClient;
import com.cytavel.advertbundle.netapi.service.AdRequestService;
import com.cytavel.advertbundle.utils.image.AdImageLoader;
import com.cytavel.advertbundle.utils.AdTrackUtil;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2;
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro;
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView;
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler;
import com.cytavel.imageloader.ImageLoader2;
import com.cytavel.imageloader.ImageOptions;
import com.cytavel.imageloader.ImageRequest;
import com.cytavel.imageloader.constant.Config;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.publicbundle.utils.DensityUtils;
import com.cytavel.router.Router;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AllCardPresenter extends BasePresenter2 implements AllCardContract {
    private AllCardContract.CollectAllCardView view;
    /**
     * Created in initShare before the request is sent, so share() always has a handler, though it
     * holds no share info until the response arrives.
     */
    private ShareCoreHandler shareHandler;
    /**
     * May be null; refreshView and fillCardViews guard against that, while openReward reads it
     * without a check.
     */
    private CollectCardInfo cardInfo;
    private String activityId;

    /**
     * The share request starts from the constructor, so the view must already be able to take
     * hideLoading when a response comes back.
     */
    public AllCardPresenter(Activity activity, CollectCardInfo collectCardInfo, String activityId, AllCardContract.CollectAllCardView view) {
        super(activity, view);
        this.view = view;
        this.cardInfo = collectCardInfo;
        this.activityId = activityId;
        initShare();
    }

    private void initShare() {
        shareHandler = new ShareCoreHandler(context);
        // The response is observed on the main thread so the view can be touched directly, and the
        // subscription is tied to the presenter through autoDispose().
        AdvertNetClient.INSTANCE.getPlatformService(AdRequestService.class)
                .loadShareInfo(new CollectCardShareRequest())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<SharePro>(this) {
                    // Reached through onApiSuccess; a null response only hides loading and leaves
                    // the handler without share info.
                    public void handleShareInfo(SharePro shareInfo) {
                        super.onApiSuccess(shareInfo);
                        view.hideLoading();
                        if (shareInfo != null) {
                            shareHandler.setShareInfo(shareInfo.convertToShareInfo());
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        // A failed request only hides loading; sharing still works but with no
                        // share info set.
                        super.onApiFailed(errorCode, errorMsg);
                        view.hideLoading();
                    }

                    @Override
                    public void onApiSuccess(SharePro data) {
                        handleShareInfo(data);
                    }
                });
    }

    /**
     * Example: collected cards numbered 0, 0 and 2 with a collect-all number of 3 give slot 0 a
     * list of two cards, slot 1 null and slot 2 a list of one. With no collected cards, no views
     * are added at all.
     */
    private void fillCardViews() {
        ArrayList<CardInfo> cards = cardInfo.getCollectedCards();
        if (cards != null && !cards.isEmpty()) {
            // group the collected cards by their card number
            SparseArray<ArrayList<CardInfo>> collectedCards = new SparseArray<>();
            for (CardInfo card : cards) {
                int cardNumber = card.getCardNumber();
                ArrayList<CardInfo> sameCards = collectedCards.get(cardNumber);
                if (sameCards == null) {
                    sameCards = new ArrayList<>();
                    collectedCards.put(cardNumber, sameCards);
                }
                sameCards.add(card);
            }
            LinearLayout layout = view.getCardContainer();
            // Slots run from 0 to getCollectAllNumber() - 1 and each slot looks up its group by
            // the same index, so card numbers are expected to start at 0.
            for (int i = 0; i < cardInfo.getCollectAllNumber(); i++) {
                CollectCardView cardView = new CollectCardView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.addView(cardView, lp);
                // The LayoutParams object passed to addView is then changed in place: 7.5dp left
                // margin for the first card and 5dp for each later one.
                if (i == 0) {
                    lp.leftMargin = DensityUtils.dip2px(context, 7.5f);
                }
                if (i != 0) {
                    lp.leftMargin = DensityUtils.dip2px(context, 5.0f);
                }
                // A slot whose number has no collected card gets a null list together with the
                // no-card picture.
                cardView.setCardInfo(collectedCards.get(i), cardInfo.getNoCardPicture());
            }
        }

    }

    @Override
    public void refreshView() {
        // Without card info nothing is shown and no card views are built.
        if (cardInfo == null) return;
        boolean haveCollectAll = cardInfo.getHaveCollectAll();
        int rewardType = cardInfo.getRewardType();
        view.showCollectResult(haveCollectAll, cardInfo.getRewardType());
        view.setCardName(cardInfo.getFirstTitle());
        view.setSubtitleText(cardInfo.getSecondTitle());
        if (haveCollectAll) {
            // Types 1 to 3 use bundled drawables, type 4 loads the coupon picture through the ad
            // loader (flag true), and any other type sets no icon.
            switch (rewardType) {
                case 1:
                    view.setCardIcon(R.drawable.ic_collect_all_card_reward_type_1);
                    break;
                case 2:
                    view.setCardIcon(R.drawable.ic_collect_all_card_reward_type_2);
                    break;
                case 3:
                    view.setCardIcon(R.drawable.ic_collect_all_card_reward_type_3);
                    break;
                case 4:
                    view.loadCardImage(cardInfo.getCouponPicture(), true);
                default:
                    break;
            }
        } else {
            // An incomplete set always shows its first picture through the general image loader
            // (flag false).
            view.loadCardImage(cardInfo.getFirstPicture(), false);
        }

        String pic = cardInfo.getAndroidIcon1();
        // Density level 2 picks icon 2, level 3 picks icon 3, and any other level keeps icon 1; an
        // empty choice hides the badge.
        int deviceType = DensityUtils.getDensityLevel(context);
        if (deviceType == 2) {
            pic = cardInfo.getAndroidIcon2();
        } else if (deviceType == 3) {
            pic = cardInfo.getAndroidIcon3();
        }
        if (!TextUtils.isEmpty(pic)) {
            view.showSelected(true);
            view.loadSelectedIcon(pic);
        } else view.showSelected(false);
        // Card views are appended to the container on every call; existing children are not
        // removed here.
        fillCardViews();
    }

    @Override
    public void loadImage(final ImageView imageView, String url, boolean useAdLoader) {
        // An empty URL or a missing context loads nothing and leaves the ImageView as it is.
        if (TextUtils.isEmpty(url)) return;
        if (context == null) return;

        if (useAdLoader) {
            AdImageLoader.INSTANCE.loadImage(context, url, imageView, 0);
        } else {
            // The general loader uses fit-center scaling and error resource 0; any exception
            // thrown while building or loading is caught, so the call never throws.
            try {
                ImageRequest req = ImageOptions.errorBuilder(0)
                        .scale(Config.SCALE.FIT_CENTER)
                        .buildRequest(url);
                ImageLoader2.INSTANCE.load(req, imageView);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

    @Override
    public void openReward() {
        // The click is tracked before routing, so it is recorded even when the reward type leads
        // nowhere.
        HashMap<String, String> pvdata = new HashMap<>();
        pvdata.put("additionType", "活动id");
        pvdata.put("additionValue", activityId);
        AdTrackUtil.trackClick("营销", "APP_集卡翻出弹窗_<集齐>", "APP_集卡翻出弹窗_去查看", pvdata);

        int rewardType = cardInfo.getRewardType();
        Intent intent = new Intent();
        // Types 1, 3 and 4 name target activities by class-name string; 3 and 4 open the same
        // coupon page with tabType 0 and 2. Type 2 routes to the home page's wallet tab itself and
        // leaves the intent without a component.
        switch (rewardType) {
            case 1:
                intent.setClassName(context, "com.cytavel.userbundle.business.redpacket.home.RedPacketActivity");
                break;
            case 2:
                Router.createPathRequest(context, "/app/home")
                        .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("bottomTab", "wallet")
                        .start();
                break;
            case 3:
                intent.setClassName(context, "com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity");
                intent.putExtra("tabType", "0");
                break;
            case 4:
                intent.setClassName(context, "com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity");
                intent.putExtra("tabType", "2");
                break;
            default:
                break;
        }
        // Only an intent given a component is started, which skips type 2 (already routed) and
        // unknown types.
        if (context != null && intent.getComponent() != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void share() {
        // Tracking is skipped without card info, but the share dialog below is still shown.
        if (cardInfo != null) {
            HashMap<String, String> pvdata = new HashMap<>();
            pvdata.put("additionType", "活动id");
            pvdata.put("additionValue", activityId);
            AdTrackUtil.trackClick("营销", cardInfo.getHaveCollectAll() ? "APP_集卡翻出弹窗_<集齐>" : "APP_集卡翻出弹窗_<未集齐>", "APP_集卡翻出弹窗_分享", pvdata);
        }
        ShareAllView shareAllView = new ShareAllView(getContext());
        shareAllView.addShareItemHandler(shareHandler);
        shareAllView.showAsDialog().show();
    }

    @Override
    public void closePage() {
        // The view is nulled in onDestroy, so this guard stops a late close from dereferencing it.
        if (isDestroy()) return;
        view.finish();
    }

    @Override
    public void onDestroy() {
        // The base teardown runs first, then the view reference is dropped and the share handler
        // reset.
        super.onDestroy();
        view = null;
        if (shareHandler != null) {
            shareHandler.reset();
        }
    }
}
