/*
 * Handles the "NavBar" JS calls that drive a hybrid page's top chrome: the right-side action, the
 * status bar, the title, the progress indicator, back navigation and the visibility of the bar and
 * its right menu. Each method parses the call's JSON model. It then forwards the request to the
 * host object when that object implements NavBarActions. Otherwise it falls back to the web view
 * or to a WebShareHandler that is built on first use. That handler is the only state kept between
 * calls, and onDestroy releases it. Failures are caught and logged, and none of these methods
 * answers the JS callback.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.bundlelibrary.webshare.WebShareHandler;
import com.cytavel.bundlelibrary.phWeb.PhWebFragment;
import com.cytavel.bundlelibrary.phWeb.support.DealHistoryTopBarSupport;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.ShareUBTInfo;
import com.cytavel.bundlelibrary.web.bridge.NavBarActions;
import com.cytavel.publicbundle.utils.JsonUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 顶部导航栏相关
 */
@HybridService(name = "NavBar")
public class HybridNavBarService extends BaseHybridService {

    /**
     * Values of the "type" field read by initRightActionOrIcon: 1 is ride share, 2 is the
     * customer-service button, 3 is the default share and 4 is deal history.
     */
    private static final int TYPE_NAVBAR_RIGHT_SHARE = 1;//顺风车分享

    private static final int TYPE_NAVBAR_RIGHT_DEF_SHARE = 3;//分享类型

    private static final int TYPE_NAVBAR_RIGHT_CUSTSERVIER = 2;//客服热线按钮

    private static final int TYPE_NAVBAR_RIGHT_DEF_DEAL_HISTORY = 4;//交易记录

    /**
     * Stays null until getNavBarSupport falls back to it, because the host does not implement
     * NavBarActions, so onDestroy only releases it when it was actually built.
     */
    private WebShareHandler shareAdapter;

    //填充分享时UBT的数据
    private EventSharePro fillShareUBTInfo(JSONObject jsonObject, EventSharePro eventSharePro) {
        // The optional "ubtData" field is itself a JSON string holding pageId and businessInfo.
        // businessInfo is JSON text that becomes a map. Any exception is swallowed, so bad UBT
        // data never blocks the share.
        try {
            if (!TextUtils.isEmpty(jsonObject.optString("ubtData"))) {
                JSONObject ubtJson = new JSONObject(jsonObject.getString("ubtData"));
                String pageId = ubtJson.optString("pageId");
                String businessInfo = ubtJson.optString("businessInfo");
                HashMap<String, Object> extra = null;
                if (!TextUtils.isEmpty(businessInfo)) {
                    // An empty businessInfo leaves extra null, and ShareUBTInfo is built with just
                    // the pageId.
                    extra = JsonUtils.parseObject(businessInfo, HashMap.class);
                }
                ShareUBTInfo shareUBTInfo = new ShareUBTInfo(extra, pageId);
                // A share object is created when proData parsed to nothing, so UBT data alone
                // still produces a share entry.
                if (eventSharePro == null) {
                    eventSharePro = new EventSharePro();
                }
                eventSharePro.setUbtData(shareUBTInfo);
            }
        } catch (Exception e) {
        }
        return eventSharePro;
    }

    /**
     * 获取导航栏操作对象，宿主不支持时使用分享adapter
     */
    private NavBarActions getNavBarSupport() {
        // Hosts that implement NavBarActions handle every right-side action themselves.
        if (getHost().getHostObject() instanceof NavBarActions) {
            return (NavBarActions) getHost().getHostObject();
        }
        return getShareAdapter();
    }

    /**
     * 获取分享adapter
     */
    private WebShareHandler getShareAdapter() {
        // initHandlers runs once, right after construction, before the handler is returned for
        // use.
        if (shareAdapter == null) {
            shareAdapter = new WebShareHandler(getActivity(),
                    getWebView());
            shareAdapter.initHandlers();
        }
        return shareAdapter;
    }


    /**
     * The cast is unchecked. Its only caller is initDealHistory, after that method confirms the
     * host is a PhWebFragment.
     */
    private DealHistoryTopBarSupport getTopBarSupport() {
        return (DealHistoryTopBarSupport) getHost().getHostObject();
    }

    private void initRideShare(RideSharePro proData) {
        // A null proData leaves the bar unchanged.
        if (null != proData) {
            getNavBarSupport().setNavBarRightRideShare(proData);
        }
    }

    private void initShare(EventSharePro proData) {
        if (null != proData) {
            getNavBarSupport().setNavBarRightShare(proData);
        }
    }

    private void initCustService() {
        getNavBarSupport().setNavBarRightCustService();
    }

    private void initDealHistory(String url) {
        // PhWebFragment hosts receive the page URL. Every other host gets a deal-history action
        // with no URL.
        if (getHost().getHostObject() instanceof PhWebFragment) {
            getTopBarSupport().setRightDealHistoryAction(null, url);
        } else {
            getNavBarSupport().setRightDealHistory();
        }

    }

    /**
     * 初始化右侧的icon或文字
     */
    @HybridMethod
    public void initRightActionOrIcon(JsCallProto call) {
        JSONObject jsonObject;
        try {
            // A model that fails to parse, or a missing "type" or "proData", throws JSONException.
            // The exception is logged and the bar stays as it was.
            jsonObject = new JSONObject(call.getModel());
            int type = jsonObject.getInt("type");
            switch (type) {
                case TYPE_NAVBAR_RIGHT_SHARE:
                    // For types 1 and 3, proData is read with getString, so it must be present
                    // even when only ubtData matters.
                    RideSharePro proData = JsonUtils.parseObject(jsonObject.getString("proData"), RideSharePro.class);
                    initRideShare(proData);
                    break;

                case TYPE_NAVBAR_RIGHT_DEF_SHARE:
                    // Example: {"type":3,"proData":"{...}","ubtData":"{\"pageId\":\"p1\"}"} parses
                    // proData, attaches UBT info with pageId p1 and no extra map, then shows the
                    // share action.
                    EventSharePro sharePro = JsonUtils.parseObject(jsonObject.getString("proData"), EventSharePro.class);
                    sharePro = fillShareUBTInfo(jsonObject, sharePro);
                    initShare(sharePro);
                    break;

                case TYPE_NAVBAR_RIGHT_CUSTSERVIER:
                    initCustService();
                    break;

                case TYPE_NAVBAR_RIGHT_DEF_DEAL_HISTORY:
                    initDealHistory(jsonObject.getString("url"));
                    break;

                // Unknown type codes are ignored.
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @HybridMethod
    public void setStatusBarColor(JsCallProto call) {
        try {
            JSONObject jsonObject = new JSONObject(call.getModel());
            // Missing fields default to a white colour, a visible bar and a dark font.
            String colorCode = jsonObject.optString("colorCode", "#ffffff");
            boolean isShowStatusBar = jsonObject.optBoolean("isShowStatusBar", true);
            boolean isDarkFont = jsonObject.optBoolean("isDarkFont", true);
            // AP web views set the status bar themselves. Other pages configure the activity
            // window through ImmersionBar.
            if (getWebView().isAPWebView()) {
                getWebView().setStatusBar(colorCode, isShowStatusBar, isDarkFont);
            } else {
                ImmersionBar immersionBar = ImmersionBar.with(getActivity());
                // A visible bar takes the colour and keeps content below it. A hidden bar turns
                // transparent and content extends under it.
                if (isShowStatusBar) {
                    immersionBar.fitsSystemWindows(true).statusBarColor(colorCode);
                } else {
                    immersionBar.transparentStatusBar().fitsSystemWindows(false);
                }
                // Nothing takes effect until init() applies the settings chained above.
                immersionBar.statusBarDarkFont(isDarkFont)
                        .keyboardEnable(true)
                        .init();
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:setStatusBarColor");
        }
    }

    @HybridMethod
    public void setStatusBar(JsCallProto call) {
        // Alias, so either JS name reaches the same logic.
        setStatusBarColor(call);
    }

    @HybridMethod
    public void setPageTitle(JsCallProto call) {
        try {
            JSONObject jsonObject = new JSONObject(call.getModel());
            // getString makes "title" required. Without it the exception is traced and the title
            // is left unchanged.
            String title = jsonObject.getString("title");
            if (getHost().getHostObject() instanceof NavBarActions) {
                ((NavBarActions) getHost().getHostObject()).setNavBarTitle(title);
            } else {
                getWebView().setTitle(title);
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:setPageTitle");
        }
    }

    @HybridMethod
    public void showProgressView(JsCallProto call) {
        try {
            JSONObject jsonObject = new JSONObject(call.getModel());
            // "isShow" is required here. A missing value throws and is traced.
            boolean isShow = jsonObject.getBoolean("isShow");
            if (getHost().getHostObject() instanceof NavBarActions) {
                ((NavBarActions) getHost().getHostObject()).setProgressVisible(isShow);
            } else {
                getWebView().showTitleLoading(isShow);
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:GoBack");
        }
    }

    @HybridMethod
    public void goBack() {
        try {
            // A NavBarActions host treats back as a click on its left button, which lets it decide
            // whether to close the page.
            if (getHost().getHostObject() instanceof NavBarActions) {
                ((NavBarActions) getHost().getHostObject()).onPerformLeftClick();
            } else {
                getWebView().goBack();
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:GoBack");
        }
    }

    @HybridMethod
    public void showNaviBar(JsCallProto call) {
        try {
            JSONObject jsonObject = new JSONObject(call.getModel());
            // "isShow" is required. Hosts without NavBarActions toggle the web view's own title
            // view.
            boolean isShow = jsonObject.getBoolean("isShow");

            if (getHost().getHostObject() instanceof NavBarActions) {
                ((NavBarActions) getHost().getHostObject()).setNaviBarVisible(isShow);
            } else {
                getWebView().showTitleView(isShow);
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:showNaviBar");
        }
    }

    @HybridMethod
    public void showNaviRightMenu(JsCallProto call) {
        try {
            JSONObject jsonObject = new JSONObject(call.getModel());
            // optBoolean defaults to false, so a call without "isShow" hides the right menu.
            boolean isShow = jsonObject.optBoolean("isShow", false);

            if (getHost().getHostObject() instanceof NavBarActions) {
                ((NavBarActions) getHost().getHostObject()).showRightAction(isShow);
            } else {
                getWebView().showOptionMenu(isShow);
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:showNaviRightMenu");
        }
    }

    @Override
    public void onDestroy() {
        // The share handler exists only if a fallback call created it, hence the null check.
        super.onDestroy();

        if (null != shareAdapter) {
            shareAdapter.release();
        }
    }
}
