/*
 * Shows a section of coupon and card goods in a horizontal two-row grid that snaps like a gallery,
 * filled from a cached HomePageStoreInfo on create and from the network on refresh. Both sources
 * go through refreshCouponStoreData, which sets the shared list and homeUrl, picks one or two
 * rows, shows or hides the section and replaces the adapter data. Item clicks and the see-more
 * button send the user through requireLogin and then open a URL with UrlRouter, each logging a
 * tracking event. Exposure events go out for the first visible column whenever scrolling stops and
 * whenever new data is shown.
 */
package com.cytavel.userbundle.business.coupon.homepage;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cytavel.adapter.compose.BaseSimpleLazyView;
import com.cytavel.advertbundle.utils.CacheUtil;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.publicbundle.utils.DensityUtils;
import com.cytavel.ui.util.SafeClickListener;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.coupon.homepage.adapter.CardAndCouponAdapter;
import com.cytavel.userbundle.business.coupon.homepage.model.api.HomePageCouponStoreRequest;
import com.cytavel.userbundle.business.coupon.homepage.model.entity.CouponAndCardGoods;
import com.cytavel.userbundle.business.coupon.homepage.model.entity.HomePageStoreInfo;
import com.cytavel.userbundle.business.coupon.homepage.model.entity.PropertyDetail;
import com.cytavel.userbundle.business.coupon.homepage.model.service.CouponNetService;
import com.cytavel.userbundle.business.coupon.homepage.snaphelper.GallerySnapHelper;
import com.cytavel.userbundle.business.login.LoginHelperKt;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.utils.EventTracker2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class HomePageCouponStoreAdapterImp extends BaseSimpleLazyView {

    /**
     * Key for the last successful response, written in refresh and read back in onCreate.
     */
    private static final String HOMEPAGE_COUPON_STORE_CACHE_KEY = "homepage_coupon_store_cache";
    private CardAndCouponAdapter adapter;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private static final String MODULE_ID = "cardcoupon_sales";
    /**
     * Goods currently shown. It is replaced on every refreshCouponStoreData and read by getCoupon
     * for clicks and exposure. It stays null until data arrives, and an empty response leaves it
     * empty.
     */
    private List<CouponAndCardGoods> list;
    /**
     * Target of the see-more button; while it is null, jumpWeb does nothing.
     */
    private String homeUrl;

    /**
     * A null from the cache is ignored by refreshCouponStoreData, so the section keeps its default
     * state until a refresh succeeds.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化 记忆数据
        refreshCouponStoreData(CacheUtil.INSTANCE.get(HOMEPAGE_COUPON_STORE_CACHE_KEY, HomePageStoreInfo.class));
    }

    @Override
    public View onViewCreate() {
        View view = LayoutInflater.from(requireAppcompatActivity()).inflate(R.layout.hd_user_bundle_layout_item_home_coupon_store, null);
        recyclerView = view.findViewById(R.id.rv_homepage_coupon_store);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // Width is screen width minus 24dp; on a 1080px-wide screen at density 3 this is 1080 - 72
        // = 1008px.
        layoutParams.width = DensityUtils.getScreenWidth(requireAppcompatActivity()) - DensityUtils.dp2px(requireAppcompatActivity(), 24f);
        recyclerView.setLayoutParams(layoutParams);
        GallerySnapHelper gallerySnapHelper = new GallerySnapHelper();
        // 通过 attachToRecyclerView() 方法将 RecyclerView 与 GallerySnapHelper 关联起来
        gallerySnapHelper.attachToRecyclerView(recyclerView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        // setFocusable(int) exists only from API 26, so the NOT_FOCUSABLE form is guarded while
        // the boolean form covers older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            recyclerView.setFocusable(View.NOT_FOCUSABLE);
        }
        // With a horizontal grid the span count is the number of rows, and items fill a column
        // before moving on, so positions 0 and 1 stack in the first column.
        layoutManager = new GridLayoutManager(requireAppcompatActivity(), 2, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        //去除边缘阴影
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Each item gets 8dp above and below and no horizontal gap; the value is
                // recomputed on every call.
                int ItemTopHeight = DensityUtils.dp2px(recyclerView.getContext(), 8);
                outRect.set(0, ItemTopHeight, 0, ItemTopHeight);
            }
        });

        adapter = new CardAndCouponAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getCoupon bounds-checks, so an out-of-range position opens nothing, but the
                // click is still tracked with an empty business map.
                CouponAndCardGoods couponAndCardGoods = getCoupon(position);
                if (couponAndCardGoods != null) {
                    jumpWeb(couponAndCardGoods.getGoodsDetailUrl());
                }
                EventTracker2.track("platform", "app_home_new", MODULE_ID, getBusinessInfo(position));

            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reports the first visible position and the one after it, which are the two
                    // stacked cells of the leftmost column.
                    addModelExposeEvent(layoutManager.findFirstVisibleItemPosition());
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        View ivSeeMore = view.findViewById(R.id.iv_home_coupon_store_see_more);
        ivSeeMore.setOnClickListener(new SafeClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                jumpWeb(homeUrl);
                EventTracker2.track("platform", "app_home_new", "cardcoupon_sales_seemore", null);
            }
        });
        return view;
    }

    @Override
    public void refresh() {
        // flatMap defers building the request until subscription, so getService and the call
        // itself run on the io scheduler, and the result is handled on the main thread.
        Observable.just("")
                .flatMap(new Function<String, ObservableSource<HiResponse<HomePageStoreInfo>>>() {
                    @Override
                    public ObservableSource<HiResponse<HomePageStoreInfo>> apply(String s) throws Exception {
                        return ServiceLocator.INSTANCE.getService(CouponNetService.class).getHomePageCouponStoreInfo(new HomePageCouponStoreRequest());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResultObserver<HomePageStoreInfo>() {
                    @Override
                    public void onApiSuccess(HiResponse<HomePageStoreInfo> data) {
                        super.onApiSuccess(data);
                        // Without a context the response is dropped entirely: it is neither cached
                        // nor shown.
                        if (getContext() != null) {
                            // Cached before the UI is updated, so the next onCreate shows this
                            // response.
                            CacheUtil.INSTANCE.put(HOMEPAGE_COUPON_STORE_CACHE_KEY, data.getData());
                            refreshCouponStoreData(data.getData());
                        }
                    }

                    // Failures only reach the base observer; the UI keeps whatever was last shown.
                    @Override
                    public void onApiFailed(int resultCode, String message) {
                        super.onApiFailed(resultCode, message);
                    }
                });
    }

    /**
     * 记录item埋点打印
     */
    private void addModelExposeEvent(int firstVisibleItemPosition) {
        int finalI = firstVisibleItemPosition;
        // Each index is checked against the list size, e.g. with 3 items and first visible 2 only
        // index 2 is reported.
        if (list.size() > firstVisibleItemPosition) {
            UbtUtil.addModelExposeEvent("platform", "app_home_new", MODULE_ID, MODULE_ID,
                    getBusinessInfo(finalI));
        }
        if (list.size() > ++finalI) {
            UbtUtil.addModelExposeEvent("platform", "app_home_new", MODULE_ID, MODULE_ID,
                    getBusinessInfo(finalI));
        }
    }

    /**
     * Builds the tracking fields for one position, returning an empty map when getCoupon finds
     * nothing there.
     */
    private HashMap<String, String> getBusinessInfo(int position) {
        CouponAndCardGoods couponAndCardGoods = getCoupon(position);
        HashMap<String, String> businessInfo = new HashMap<>();
        if (couponAndCardGoods == null){
            return businessInfo;
        }
        BigDecimal originPrice = couponAndCardGoods.getOriginalPrice();
        if (originPrice != null) {
            businessInfo.put("origin_price", originPrice.toString());
        }
        BigDecimal salePrice = couponAndCardGoods.getSalePrice();
        if (salePrice != null) {
            businessInfo.put("coupon_price", salePrice.toString());
        }
        // Rank is the zero-based adapter position.
        businessInfo.put("rank", String.valueOf(position));
        String spuId = couponAndCardGoods.getSpuId();
        // An empty spuId falls back on the category: "101" gives "bike_card", "103" gives
        // "ebike_card", and any other value gives an empty string, so the key is always present.
        if (TextUtils.isEmpty(spuId)) {
            String categoryId = couponAndCardGoods.getCategoryId();
            if ("101".equals(categoryId)) {
                spuId = "bike_card";
            } else if ("103".equals(categoryId)) {
                spuId = "ebike_card";
            } else {
                spuId = "";
            }
        }
        businessInfo.put("home_coupon_skuid", spuId);
        ArrayList<PropertyDetail> propertyDetailList = couponAndCardGoods.getPropertyDetailList();

        // Virtual ids are joined with commas and the trailing comma is cut off, e.g. ids 7 and 9
        // give "7,9"; the non-empty check guarantees at least one comma, so the substring cannot
        // go negative.
        if (propertyDetailList != null && propertyDetailList.size() > 0) {
            StringBuilder propertyIds = new StringBuilder();
            for (PropertyDetail detail : propertyDetailList) {
                propertyIds.append(detail.getVirtualId()).append(",");
            }
            businessInfo.put("couponlist", propertyIds.substring(0, propertyIds.length() - 1));
        }
        return businessInfo;
    }

    private CouponAndCardGoods getCoupon(int position) {
        // Valid positions are 0 to size - 1; a null list or any other position gives null.
        if (list != null && position >= 0 && position <= list.size() - 1) {
            return list.get(position);
        }
        return null;
    }

    /**
     * 处理数据 刷新UI
     *
     * @param data 记忆数据或者请求回来的数据
     */
    private void refreshCouponStoreData(HomePageStoreInfo data) {
        // Null data leaves homeUrl, list and the view untouched.
        if (data == null) {
            return;
        }
        homeUrl = data.getHomeUrl();
        List<CouponAndCardGoods> coupons = data.getCouponAndCardGoodsList();
        // list is assigned before the empty check, so an empty response also empties what clicks
        // and exposure see.
        list = coupons;
        if (coupons == null || coupons.size() == 0) {
            // No goods hides the whole section rather than showing an empty grid.
            getSimpleAdapter().setShowView(false);
            return;
        }
        getSimpleAdapter().setShowView(true);
        // 判断list大小
        if (list.size() == 1) {
            // Since the span count is the row count here, a single item gets one row instead of
            // sharing a column with an empty cell.
            layoutManager.setSpanCount(1);
        } else {
            layoutManager.setSpanCount(2);
        }
        // Scrolls back to the start so that the exposure reported below for positions 0 and 1
        // matches what is on screen.
        recyclerView.scrollToPosition(0);
        adapter.replaceData(coupons);
        // Reports the first column straight away instead of waiting for a scroll to stop.
        addModelExposeEvent(0);
    }

    /**
     * Does nothing for a null URL or a missing context; otherwise it hands the open to
     * requireLogin as a callback, which routes the URL with the same context.
     */
    private void jumpWeb(String url) {
        if (url == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        LoginHelperKt.requireLogin(context, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                jumpWebAction();
                return null;
            }

            private Unit jumpWebAction() {
                final Context tempContext = context;
                if (tempContext == null) {
                    return null;
                }
                UrlRouter.from(tempContext).url(url).open();
                return null;
            }
        });
    }
}
