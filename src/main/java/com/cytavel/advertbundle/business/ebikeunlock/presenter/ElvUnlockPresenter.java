/*
 * Feeds the advert on the e-bike unlock screen. The constructor reads position info stored as JSON
 * in shared preferences. loadAdvert loads the icon and picture asynchronously, passes them to the
 * view and sends a title exposure event. onBannerPulled records the assist state and sends a
 * banner exposure at most once per loadAdvert. onAdvertClicked tracks the click and routes to the
 * position's URL. contentId and contentTitle, set by loadAdvert, are reused by every tracking
 * event. bannerPending is armed by loadAdvert, so the banner exposure needs loadAdvert to run
 * first.
 */
package com.cytavel.advertbundle.business.ebikeunlock.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.cytavel.advertbundle.R;
import com.cytavel.advertbundle.business.ebikeunlock.model.EvOpenLockPosInfo;
import com.cytavel.advertbundle.utils.AdTrackUtil;
import com.cytavel.android.component.logger.core.ErrorLogger;
import com.cytavel.bundlelibrary.business.presenter.common.BasePresenter;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.imageloader.ImageOptions;
import com.cytavel.imageloader.ImageRequest;
import com.cytavel.imageloader.ImageRxLoader;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.util.JsonUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class ElvUnlockPresenter extends BasePresenter implements ElvUnlockContract {
    private ElvUnlockContract.View2 view;
    private String contentTitle;
    private EvOpenLockPosInfo posInfo;
    private boolean bannerPending;
    private String contentId;
    private boolean assistEnabled;

    public ElvUnlockPresenter(Context context, ElvUnlockContract.View2 view) {
        super(context, view);
        this.view = view;
        String json = SharedPrefsHelper.getInstance(context).getString("sp_ev_openlock_pos_info");
        // loadAdvert and onAdvertClicked both check posInfo for null, so when this yields null the
        // advert is never loaded and clicks do nothing.
        posInfo = JsonUtils2.fromJson(json, EvOpenLockPosInfo.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing context makes a later loadAdvert return before the image loads and the title
        // exposure. The ids and bannerPending are already set by then.
        context = null;
    }

    @Override
    public void loadAdvert() {
        if (posInfo != null) {
            contentId = posInfo.getGuid();
            contentTitle = posInfo.getTitle();
            // Arms the one-time banner exposure in onBannerPulled.
            bannerPending = true;
            if (context == null) {
                return;
            }
            // Exceptions thrown while setting up the loads are logged rather than rethrown, so the
            // title exposure below is still sent.
            try {
                // The title is shown only once the icon drawable arrives, because the view
                // receives the text and the icon in the same call.
                ImageRxLoader.loadDrawable(ImageRequest.fromUrl(posInfo.getIconUrl()), context).a(AndroidSchedulers.mainThread()).a(autoDispose())
                        .a(new Consumer<Drawable>() {
                            @Override
                            public void accept(Drawable resource) throws Exception {
                                view.showAdvertTitle(posInfo.getDocument(), resource);
                            }
                        });
                // The bundled advert drawable is given for both builder slots and stands in while
                // the picture is missing or fails.
                ImageRxLoader.loadDrawable(ImageOptions.builder(R.drawable.adv_ebikeunlock_advertdrawable, R.drawable.adv_ebikeunlock_advertdrawable)
                        .url(posInfo.getPosPicUrl()), context).a(AndroidSchedulers.mainThread()).a(autoDispose()).a(new Consumer<Drawable>() {
                    @Override
                    public void accept(Drawable resource) throws Exception {
                        view.showAdvertImage(resource);
                    }
                });
            } catch (Exception e) {
                ErrorLogger.e(e.toString());
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("flagType", contentId);
            hashMap.put("flagValue", contentTitle);
            AdTrackUtil.onExposeEvent("营销", "APP_确认开锁页_助力车_标题", hashMap);
        }
    }

    private void trackResourceClick() {
        // Picks one of two resource ids from the last assist state passed to onBannerPulled.
        // Before any pull, assistEnabled is false, so the first id is used.
        String resourceId = assistEnabled ? "zlc_opn_b02" : "zlc_opn_b01";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("contentId", contentId);
        hashMap.put("contentName", contentTitle);
        hashMap.put("resourceId", resourceId);
        hashMap.put("resourceType", "2");
        AdTrackUtil.onClickEvent("营销", "APP_确认开锁页_助力车", resourceId, hashMap);
    }

    @Override
    public void onBannerPulled(boolean assistEnabled) {
        this.assistEnabled = assistEnabled;
        // Example: a pull with assist off only stores the flag. The first pull with assist on
        // sends the event and clears bannerPending. Later pulls send nothing until loadAdvert runs
        // again.
        if (assistEnabled && bannerPending) {
            bannerPending = false;
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("flagType", contentId);
            hashMap.put("flagValue", contentTitle);
            AdTrackUtil.onExposeEvent("营销", "APP_确认开锁页_助力车_上拉banner", hashMap);
        }
    }

    @Override
    public void onAdvertClicked() {
        if (posInfo != null) {
            String schemeUrl = posInfo.getUrl();
            // An empty URL means neither the click event nor the navigation happens.
            if (!TextUtils.isEmpty(schemeUrl)) {
                trackResourceClick();
                UrlRouter.from(context).setUrl(schemeUrl).start();
            }
        }
    }
}
