/*
 * Drives a page that lists automatic-payment agreements and lets the user turn each one on or off.
 * load fetches the list from WithholdMonthlyService after a 2-second delay and hands it to the
 * view. Toggle clicks are routed by agreement type to AllPayLauncher sign or unsign flows,
 * retention dialogs, the bike-card route or a redirect URL. Rows are updated in place through the
 * view's adapter by index. Three flags hold shared state: needRefresh decides whether the next
 * onResume reloads, signInProgress throttles signing, and withholdClosed sets the result reported
 * in release. A local broadcast receiver is registered in the constructor and unregistered in
 * onDestroy.
 */
package com.cytavel.userbundle.business.wallet.withhold.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.allpay.AllPayLauncher;
import com.cytavel.allpay.sign.SignCallback;
import com.cytavel.allpay.sign.model.entity.SignContractBean;
import com.cytavel.allpay.sign.model.entity.UnSignContractBean;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.publicbundle.observer.model.AppState;
import com.cytavel.router.Router;
import com.cytavel.routerprotocol.service.bike.BikeServiceManager;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.wallet.withhold.CytaVelUserDialog;
import com.cytavel.userbundle.business.wallet.withhold.UserSelectSignDialog;
import com.cytavel.userbundle.business.wallet.withhold.WithholdActivity;
import com.cytavel.userbundle.business.wallet.withhold.WithholdAdapter;
import com.cytavel.userbundle.business.wallet.withhold.WithholdMonthlyService;
import com.cytavel.userbundle.business.wallet.withhold.model.api.WithholdListAction;
import com.cytavel.userbundle.business.wallet.withhold.model.entity.SignChannelItem;
import com.cytavel.userbundle.business.wallet.withhold.model.entity.Withhold;
import com.cytavel.userbundle.business.wallet.withhold.model.entity.WithholdListData;
import com.cytavel.userbundle.business.wallet.withhold.receiver.WithholdReceiver;
import com.cytavel.userbundle.business.zmsign.SignActivity;
import com.cytavel.userbundle.utils.EventTracker2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * agreement manage page presenter
 */
public class WithholdPresenter extends AbstractPresenter implements WithholdView {

    /**
     * Request code passed to the bike-card route in jumpBikeCard; handleActivityResult finishes
     * the view only when both the request code and the result code equal 17.
     */
    private static final int REQUEST_CODE = 17;
    private static final int RESULT_CODE = 17;
    /**
     * Returned by indexOfType when there is no adapter, the list is empty, or no item has the
     * requested type.
     */
    private static final int INVALID_INDEX = -1;
    /**
     * Failure code from the sign callback that is not toasted; every other failure code shows its
     * description.
     */
    private static final int ERROR_CODE_TIMEOUT = 5000;

    /**
     * Created on the first registration and reused afterwards; unregisterWithholdReceiver does
     * nothing while it is still null.
     */
    private WithholdReceiver withholdReceiver;
    /**
     * Set only when SignActivity reports success in openSignPage; release then reports RESULT_OK
     * to the activity.
     */
    private boolean withholdClosed;

    // 缓存 channel 的名字
    private Map<String, String> channelNames = new HashMap<>();
    // 缓存 channel 的图标
    private Map<String, Integer> channelIcons = new HashMap<>();

    /**
     * Channel keys for the name and icon maps; alipayChannel is also the fallback that
     * signWithhold uses when an item lists no signable channels.
     */
    private final String alipayChannel = "alipay";
    private final String wxpayScoreChannel = "wxpayScore";

    private WithholdListView view;
    /**
     * Created without a looper argument, so it runs posted work on the looper of the thread that
     * builds the presenter; it carries the delayed list load and the 5-second sign-throttle reset.
     */
    private Handler handler;
    /**
     * Holds the most recently posted load runnable so onDestroy can remove it before it fires.
     */
    private Runnable loadRunnable;

    /**
     * Holds the bike-card close subscription; clearing it in onDestroy stops its callbacks after
     * destruction.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Kept as a field so the sign success callback and onResume can dismiss the channel picker.
     */
    private UserSelectSignDialog signChannelDialog;
    private HMUILoadingDialog loadingDialog;
    /**
     * Read and then reset to true by onResume, so setting it to false skips exactly one reload.
     * Example: startSignContract sets it to false, the payment flow returns, onResume sees false
     * and does not load, then sets it back to true; a successful sign reloads through its own load
     * call.
     */
    private boolean needRefresh = true;
    /**
     * Set when startSignContract begins; cleared by either sign callback or by the reset posted 5
     * seconds later, whichever comes first.
     */
    private boolean signInProgress = false;

    /**
     * The context must be a FragmentActivity, because dialogs are shown through its support
     * fragment manager and sign flows cast it to Activity.
     */
    public WithholdPresenter(Context context, WithholdListView view) {
        super(context, view);
        this.context = context;
        this.view = view;
        handler = new Handler();

        // Registered here, so each constructed presenter needs onDestroy to run for the receiver
        // to be removed.
        registerWithholdReceiver();

        // Only these two channels have a name and an icon, so showChannelDialog drops any other
        // channel it is given.
        channelNames.put(alipayChannel, "支付宝免密支付");
        channelNames.put(wxpayScoreChannel, "微信支付分免密支付");

        channelIcons.put(alipayChannel, R.drawable.mbase_ic_alipay);
        channelIcons.put(wxpayScoreChannel, R.drawable.mbase_ic_wxpay_score);

        // Built up front so that showLoading and dismissLoading always have an instance to work
        // on.
        initLoadingDialog();
    }

    /**
     * Builds a confirm dialog on a fixed layout. A message id below 1 gives no message text, which
     * callers request by passing 0. The title and both button texts always go through getString,
     * so they must be real resource ids.
     */
    private CytaVelUserDialog createDialog(@StringRes int title, @StringRes int msg,
                                             @StringRes int buttonConfirmText,
                                             View.OnClickListener onConfirmListener,
                                             @StringRes int buttonCancelText,
                                             View.OnClickListener onCanceListener) {
        return CytaVelUserDialog.newInstance(R.layout.user_view_bike_card_auto_renew_confirm,
                getString(title), msg < 1 ? null : getString(msg),
                getString(buttonConfirmText), onConfirmListener,
                getString(buttonCancelText), onCanceListener);
    }

    /**
     * Retention dialog: the msgConfirm button has no action beyond its double-tap guard, and the
     * msgCancel button unsigns the agreement at index. Each listener has its own DoubleTapGuard,
     * so a fast repeat tap on one button is dropped without affecting the other.
     */
    private void showRenewDialog(@StringRes int title, @StringRes int msgConfirm, @StringRes int msgCancel, final Withhold withhold, final int index) {
        createDialog(title, 0,
                msgConfirm, new View.OnClickListener() {
                    private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();
                    @Override
                    public void onClick(View v) {
                        if (!doubleTapGuard.isNotDoubleTap()) {
                            return;
                        }
                    }
                },
                msgCancel, new View.OnClickListener() {
                    private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();
                    @Override
                    public void onClick(View v) {
                        if (!doubleTapGuard.isNotDoubleTap()) {
                            return;
                        }
                        unsignContract(withhold, index);
                    }
                }
        ).show(((FragmentActivity) context).getSupportFragmentManager(), null);
    }

    /**
     * Writes status 1 for open or 0 for closed into the adapter item and redraws only that row. It
     * returns quietly when there is no adapter or list, the list is empty, or index is past the
     * end; with 3 items, index 3 is ignored and index 2 updates the last row.
     */
    private void updateItemStatus(int index, boolean isOpen) {
        WithholdAdapter adapter = view.getAdapter();
        if (adapter == null
                || adapter.getItems() == null
                || adapter.getItemCount() == 0
                || index > adapter.getItemCount() - 1) {
            return;
        }
        Withhold item = adapter.getItems().get(index);
        item.setStatus(isOpen ? 1 : 0);
        adapter.notifyItemChanged(index);
    }

    /**
     * Chooses the sign channel from the item's signable list: an empty or null list uses
     * alipayChannel, a single entry uses that channel, and several entries open the picker, which
     * signs once the user selects a channel.
     */
    private void signWithhold(Withhold withhold) {
        String type = withhold.getType();

        List<String> canSignChannelList = withhold.getCanSignChannelList();
        if (canSignChannelList == null || canSignChannelList.isEmpty()) {
            String channel = alipayChannel;
            this.startSignContract(type, channel);
        } else if (canSignChannelList.size() == 1) {
            String channel = canSignChannelList.get(0);
            this.startSignContract(type, channel);
        } else {
            this.showChannelDialog(withhold, type, canSignChannelList);
        }

        // The click is recorded for RIDE and CAR even when only the picker was opened, so the
        // event does not mean signing started; other types record nothing here.
        if ("RIDE".equals(type)) {
            HashMap<String, String> eventProperties = new HashMap<>();
            eventProperties.put("additionType", "开通业务名");
            eventProperties.put("additionValue", "骑行车费代扣");
            UbtUtil.addClickBtn("APP_支付宝代扣项列表页", "APP_点击去开通", "单车", eventProperties);
        } else if ("CAR".equals(type)) {
            HashMap<String, String> eventProperties = new HashMap<>();
            eventProperties.put("additionType", "开通业务名");
            eventProperties.put("additionValue", "打车车费代扣");
            UbtUtil.addClickBtn("APP_支付宝代扣项列表页", "APP_点击去开通", "打车代扣", eventProperties);
        }
    }

    /**
     * Shown when bike-card renewal must be closed the old way. The left button only records a
     * click, and the right button opens SignActivity through openSignPage for the row at index.
     */
    private void showConfirmDialog(final Withhold withhold, final int index) {

        createDialog(R.string.hint_alipay_auto_continue_click_dialog_title,
                R.string.hint_alipay_auto_continue_click, R.string.hint_alipay_auto_continue_click_left_btn, new View.OnClickListener() {
                    private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();
                    @Override
                    public void onClick(View v) {
                        if (!doubleTapGuard.isNotDoubleTap()) {
                            return;
                        }
                        UbtUtil.addClickBtn("APP_支付宝代扣项列表页",
                                "APP_点击自动续费挽留弹窗左按钮",
                                "单车", null);
                    }
                }, R.string.hint_alipay_auto_continue_click_right_btn, new View.OnClickListener() {
                    private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();
                    @Override
                    public void onClick(View v) {
                        if (!doubleTapGuard.isNotDoubleTap()) {
                            return;
                        }
                        openSignPage(withhold, index);
                    }
                }).show(((FragmentActivity) context).getSupportFragmentManager(), null);
    }

    private void showChannelDialog(Withhold withhold, final String sceneType, List<String> canSignChannelList) {
        List<SignChannelItem> channelItems = new ArrayList<>();
        for (String channel : canSignChannelList) {

            Integer iconId = channelIcons.get(channel);
            // A missing or non-positive icon becomes -1 so the check below rejects it along with a
            // missing name. For ["alipay", "x"] only the alipay item survives; if no channel
            // survives, the picker opens with an empty list.
            if (iconId == null || iconId <= 0) {
                iconId = -1;
            }

            String name = channelNames.get(channel);

            if (iconId > 0 && !TextUtils.isEmpty(name)) {
                channelItems.add(new SignChannelItem(name, channel, iconId));
            }
        }

        // Each call replaces the stored picker. The selection callback signs with the scene type
        // captured here together with the channel the user chose.
        signChannelDialog = new UserSelectSignDialog(this.context, channelItems, withhold.getName());
        signChannelDialog.setOnChannelSelected(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String channel) {
                startSignContract(sceneType, channel);
                return Unit.INSTANCE;
            }
        });
        signChannelDialog.show();
    }

    private void trackCloseClick(String name) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("additionType", "关闭业务名");
        extra.put("additionValue", name);
        UbtUtil.addPlatformClickBtn("APP_支付宝代扣项列表页", "APP_点击关闭", extra);
    }

    /**
     * Starts AllPayLauncher's sign flow for one scene type and channel with fixed credit model,
     * origin and loading-view settings. The callbacks do nothing once the presenter is destroyed.
     */
    private void startSignContract(String sceneType, String channel) {
        // 防抖
        if (this.signInProgress) {
            return;
        }
        // The reset posted below clears the flag even if neither callback ever arrives, so a
        // stalled flow blocks new attempts for at most 5 seconds. Until then, a second call is
        // dropped even if it uses a different channel.
        this.signInProgress = true;
        this.handler.postDelayed(this::resetSignInProgress, 5 * 1000);

        SignContractBean signContractBean = new SignContractBean();
        signContractBean.setSignChannel(channel);
        signContractBean.setCreditModel("normal");
        signContractBean.setActionOrigin("AgreementManagePage");
        signContractBean.setSceneType(sceneType);
        signContractBean.setNeedLoadingView(true);
        // Stops the onResume that follows the external payment flow from reloading; onSuccess
        // reloads on its own.
        needRefresh = false;
        AllPayLauncher.signContract((Activity) this.context, signContractBean, new SignCallback() {
                @Override
                public void onFail(int code, String desc) {
                    if (isDestroy()) {
                        return;
                    }

                    signInProgress = false;
                    dismissLoading();
                    // Timeout failures close the loading dialog silently; other failures also show
                    // their description, and showToast ignores an empty one.
                    if (code != ERROR_CODE_TIMEOUT) {
                        showToast(desc);
                    }
                }

                @Override
                public void onSuccess() {
                    if (isDestroy()) {
                        return;
                    }
                    // Success clears the throttle, closes the loading dialog and the picker, and
                    // starts a reload (with its 2-second delay). It then shows a message chosen by
                    // scene type: TRAIN and TRAIN_NEW share one message, and unknown types get a
                    // generic one.
                    signInProgress = false;
                    dismissLoading();
                    // 关闭弹窗
                    dismissChannelDialog();
                    // 刷新
                    load();
                    // 成功弹窗
                    if ("CAR".equals(sceneType)) {
                        // 打车
                        view.showMessage(context.getString(R.string.user_unfreeze_success_car_type));
                    } else if ("RIDE".equals(sceneType)) {
                        // 单车
                        view.showMessage(context.getString(R.string.user_unfreeze_success_bike_type));
                    } else if ("TRAIN".equals(sceneType)
                            || "TRAIN_NEW".equals(sceneType)) {
                        // 火车
                        view.showMessage(context.getString(R.string.user_unfreeze_success_train_type));
                    } else if ("BATTERY_CHANGE_CARD".equals(sceneType)) {
                        view.showMessage(context.getString(R.string.toast_sign_success_battery));
                    } else if ("POWERSTATION".equals(sceneType)) {
                        // 充电
                        view.showMessage(context.getString(R.string.toast_sign_success_power));
                    } else if ("EBIKE_RENT_MEMBER".equals(sceneType)) {
                        // 电动车 -- 会员
                        view.showMessage(context.getString(R.string.toast_sign_success_ebike_rent));
                    } else if ("DRIVERLIFE_ELEC_CHARGEFEE".equals(sceneType)) {
                        // 车主充电
                        view.showMessage(context.getString(R.string.toast_sign_success_dlife_charge));
                    } else if ("HELLO_CARRENTAL_FEE".equals(sceneType)) {
                        // 分时租车
                        view.showMessage(context.getString(R.string.toast_sign_success_carrental));
                    } else if ("SFC".equals(sceneType)){
                        // 顺风车
                        view.showMessage(context.getString(R.string.toast_sign_success_sfc));
                    } else {
                        // 其他
                        view.showMessage(context.getString(R.string.toast_sign_success_other));
                    }
                }
            }
        );
    }

    /**
     * Creates the dialog only once. It ignores touches outside but can still be cancelled with the
     * back key.
     */
    private void initLoadingDialog() {
        if (loadingDialog == null) {
            HMUILoadingDialog.Builder builder = new HMUILoadingDialog.Builder(context);
            builder.setTipWord("正在加载中");
            loadingDialog = builder.create();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
        }
    }

    /**
     * Records the close-button click on the RIDE close dialog, tagged with the agreement type.
     */
    private void trackClosePopupClose(Withhold withhold) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("agreementScene", withhold.getType());
        // 平台
        EventTracker2.track("platform.agreementPay.management",
                "platform.agreementPay.ride.close.popup.close", extra);
    }
    /**
     * 打开支付宝代扣签约界面
     */
    private void openSignPage(final Withhold withhold, final int adapterPosition) {
        // On success the row at adapterPosition is marked closed locally without a reload, and
        // withholdClosed makes release report RESULT_OK; on failure only a message is shown.
        SignActivity.Callback callback = new SignActivity.Callback() {
            @Override
            public void onSuccess() {
                view.showMessage(context.getString(R.string.hint_auto_continue_failed_success));
                updateItemStatus(adapterPosition, false);
                withholdClosed = true;
            }

            @Override
            public void onFailure(FailureType type) {
                view.showMessage(context.getString(R.string.hint_auto_continue_failed_fail));
            }
        };

        // Starts the sign activity with no extras bundle; the click is recorded right after the
        // start call, whatever the outcome.
        SignActivity.startPay(context, false, (Bundle) null, callback);
        UbtUtil.addClickBtn("APP_支付宝代扣项列表页",
                "APP_点击自动续费挽留弹窗右按钮",
                "单车", null);
    }

    /**
     * Ignores null or empty text and prints any exception from the toast call instead of throwing
     * it, so callbacks can pass a failure description without checking it.
     */
    private void showToast(String toast) {
        try {
            if (TextUtils.isEmpty(toast)) {
                return;
            }
            HMUIToast.toast(context, toast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan that returns the index of the first item whose type equals the given type, or
     * INVALID_INDEX; the broadcast listener uses it to map a type to a row.
     */
    private int indexOfType(String type) {
        WithholdAdapter adapter = view.getAdapter();
        if (adapter == null || adapter.getItems() == null) {
            return INVALID_INDEX;
        }
        List<Withhold> items = adapter.getItems();
        if (CollectionUtils2.isEmpty(items)) {
            return INVALID_INDEX;
        }
        for (int i = 0; i < items.size(); i++) {
            Withhold item = items.get(i);
            if (item.getType().equals(type)) {
                return i;
            }
        }
        return INVALID_INDEX;
    }

    /**
     * Does nothing when the dialog is not showing, so repeated calls from callbacks and onResume
     * are harmless.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void trackClosePopupOpen(Withhold withhold) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("agreementScene", withhold.getType());
        // 平台
        EventTracker2.track("platform.agreementPay.management",
                "platform.agreementPay.ride.close.popup.open", extra);
    }

    /**
     * Launches AllPayLauncher's unsign flow for the item's scene type. Failure reloads the list so
     * the switch matches server state again, then toasts. Success marks the row closed at once,
     * reloads, and shows a message chosen by type.
     */
    private void unsignContract(Withhold withhold, final int index) {
        final String sceneType = withhold.getType();
        UnSignContractBean unSignContractBean = new UnSignContractBean();
        unSignContractBean.setActionOrigin("AgreementManagePage");
        unSignContractBean.setSceneType(sceneType);
        AllPayLauncher.unsignContract((Activity) this.context, unSignContractBean, new SignCallback() {
                @Override
                public void onFail(int code, String desc) {
                    // 失败需要刷新列表
                    load();
                    showToast(desc);
                }

                @Override
                public void onSuccess() {
                    if (view == null) {
                        return;
                    }
                    // The row is flipped before the reload, so the switch already shows closed
                    // during the 2-second load delay.
                    updateItemStatus(index, false);
                    // 刷新列表
                    load();

                    // 成功文案提示
                    if ("CAR".equals(sceneType)) {
                        // 打车
                        view.showMessage(context.getString(R.string.user_slide_unfreeze_success_car_type));
                    } else if ("RIDE".equals(sceneType)) {
                        // 单车
                        view.showMessage(context.getString(R.string.user_slide_unfreeze_success_bike_type));
                    } else if("EV_RIDE_CARD_MONTHLY".equals(sceneType)) {
                        // 助力车-包月卡
                        view.showMessage(context.getString(R.string.hint_withhold_ev_ride_monthly_success));
                    } else if ("TRAIN".equals(sceneType)
                            || "TRAIN_NEW".equals(sceneType)) {
                        // 火车
                        view.showMessage(context.getString(R.string.user_close_success_train_type));
                    } else if ("BATTERY_CHANGE_CARD".equals(sceneType)) {
                        view.showMessage(context.getString(R.string.toast_unsign_success_battery));
                    } else if ("POWERSTATION".equals(sceneType)) {
                        // 充电
                        view.showMessage(context.getString(R.string.toast_unsign_success_power));
                    } else if ("EBIKE_RENT_MEMBER".equals(sceneType)) {
                        // 电动车 -- 会员
                        view.showMessage(context.getString(R.string.toast_unsign_success_ebike_rent));
                    } else if ("DRIVERLIFE_ELEC_CHARGEFEE".equals(sceneType)) {
                        // 车主充电
                        view.showMessage(context.getString(R.string.toast_unsign_success_dlife_charge));
                    } else if ("HELLO_MEMBER".equals(sceneType)) {
                        // 哈啰会员
                        view.showMessage(context.getString(R.string.toast_unsign_success_hello_member));
                    } else if ("HELLO_CARRENTAL_FEE".equals(sceneType)) {
                        // 分时租车
                        view.showMessage(context.getString(R.string.toast_unsign_success_carrental));
                    } else if ("EBIKERENT_IN_PERSON".equals(sceneType)) {
                        // 电动车意外无忧包
                        view.showMessage(context.getString(R.string.toast_unsign_success_ebike_rent_person));
                    } else if ("EBIKERENT_IN_BIKE".equals(sceneType)) {
                        // 电动车丢车可赔权益包
                        view.showMessage(context.getString(R.string.toast_unsign_success_ebike_rent_bike));
                    } else if ("SFC".equals(sceneType)) {
                        // 顺风车
                        view.showMessage(context.getString(R.string.toast_unsign_success_sfc));
                    } else {
                        // 其他
                        view.showMessage(context.getString(R.string.toast_unsign_success_other));
                    }
                }
            }
        );

        // These events are recorded as soon as the flow is launched, before any callback, so they
        // count attempts, not results.
        if ("RIDE".equals(sceneType)) {
            UbtUtil.addClickBtn("APP_支付宝代扣项列表页", "APP_点击骑行车费代扣挽留弹窗右按钮", "单车", null);
        } else if ("CAR".equals(sceneType)) {
            UbtUtil.addClickBtn("APP_支付宝代扣项列表页", "APP_点击打车车费代扣挽留弹窗立即关闭", "打车代扣", null);
        }
    }

    /**
     * Shows the dialog only if it is not already showing, so calling it twice never opens a second
     * window.
     */
    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Records that the RIDE close dialog was displayed; it is called right after show in
     * showCloseConfirm.
     */
    private void trackClosePopupShow(Withhold withhold) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("agreementScene", withhold.getType());
        // 平台
        EventTracker2.track("platform", "platform.agreementPay.management",
                "platform.agreementPay.ride.close.popup", "", extra);
    }

    /**
     * Two-button dialog for RIDE. The close button (type 1) dismisses, records, and unsigns; the
     * open button (type 0) dismisses and only records. Tapping outside or pressing back closes it
     * without recording anything.
     */
    private void showCloseConfirm(final Withhold withhold, final int index) {
        HMUIDialogHelper.Builder02 builder02 = new HMUIDialogHelper.Builder02(context)
                .setMessage(context.getString(R.string.hint_alipay_close))
                .setTitle(context.getString(R.string.hint_alipay_close_title));
        IDialogContentProvider.DialogConfig closeButton = new IDialogContentProvider.DialogConfig();
        closeButton.setTitle(context.getString(R.string.hint_alipay_close_close_btn));
        closeButton.setButtonType(1);
        closeButton.setCloseListener(new View.OnClickListener() {
            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!doubleTapGuard.isNotDoubleTap()) {
                    return;
                }
                HMUIDialogHelper.dismissDialog(v);
                trackClosePopupClose(withhold);
                unsignContract(withhold, index);
            }
        });
        IDialogContentProvider.DialogConfig openBtn = new IDialogContentProvider.DialogConfig();
        openBtn.setTitle(context.getString(R.string.hint_alipay_close_open_btn));
        openBtn.setButtonType(0);
        openBtn.setCloseListener(new View.OnClickListener() {
            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!doubleTapGuard.isNotDoubleTap()) {
                    return;
                }
                HMUIDialogHelper.dismissDialog(v);
                trackClosePopupOpen(withhold);
            }
        });
        builder02.setButton(closeButton);
        builder02.setButton(openBtn);
        ProviderDialog providerDialog = builder02.create();
        providerDialog.setCanceledOnTouchOutside(true);
        providerDialog.setCancelable(true);
        providerDialog.show();
        trackClosePopupShow(withhold);
    }

    /**
     * Turning on opens the bike-card page for a result. Turning off asks the bike card service to
     * close renewal: "old_way_close" or an error opens the SignActivity confirm dialog, "closed"
     * marks the row closed, and any other status changes nothing.
     */
    private void handleBikeCardRenewal(boolean isCheck, final Withhold withhold, final int index) {
        String buttonStatus = isCheck ? "APP_点击去开通" : "APP_点击关闭";
        if (isCheck) {
            jumpBikeCard();
            // 打点
            HashMap<String, String> extra = new HashMap<>();
            extra.put("additionType", "开通业务名");
            extra.put("additionValue", "单车骑行卡自动续费");
            UbtUtil.addClickBtn("APP_支付宝代扣项列表页",
                    buttonStatus,
                    "单车", extra);
        } else {
            // The subscription is kept in disposables so onDestroy can clear it before the status
            // arrives.
            disposables.add(BikeServiceManager.getBikeCardBusinessService()
                    .closeBikeCardRenewal(view)
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String status) {
                            if ("old_way_close".equals(status)) {
                                showConfirmDialog(withhold, index);
                            } else if ("closed".equals(status)) {
                                updateItemStatus(index, false);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            showConfirmDialog(withhold, index);
                            throwable.printStackTrace();
                        }
                    }));

            // 打点
            HashMap<String, String> extra = new HashMap<>();
            extra.put("additionType", "关闭业务名");
            extra.put("additionValue", "单车骑行卡自动续费");
            UbtUtil.addClickBtn("APP_支付宝代扣项列表页",
                    buttonStatus,
                    "单车", extra);
        }
    }

    /**
     * Routes with request code 17 and extras asking for a result, card type 0 and auto renewal;
     * handleActivityResult closes this page when that route returns result code 17.
     */
    private void jumpBikeCard() {
        Router
                .createPathRequest(context, "/bike/card/jump")
                .activityRequestCode(REQUEST_CODE)
                .putExtra("for_result", true)
                .putExtra("card_type", 0)
                .putExtra("auto_renewal", true)
                .start();
    }

    /**
     * Turning on opens the item's redirect URL and sets needRefresh so the list reloads when the
     * user comes back; with no URL the click is ignored, including its tracking. Turning off shows
     * a retention dialog whose right button unsigns and whose left button only passes its guard.
     */
    private void handleEvCardRenewal(boolean isCheck, Withhold withhold, final int index) {
        if (isCheck) {
            if (TextUtils.isEmpty(withhold.getRedirectUrl())) {
                return;
            }

            // 助力车包月卡
            needRefresh = true;
            UrlRouter.with(context).url(withhold.getRedirectUrl()).open();

            HashMap<String, String> extra = new HashMap<>();
            extra.put("additionType", "开通业务名");
            extra.put("additionValue", "助力车车骑行卡自动续费");
            UbtUtil.addClickBtn("APP_支付宝代扣项列表页",
                    "APP_点击去开通",
                    "助力车", extra);
        } else {

            // Message id 0 gives a title-only dialog, following the below-1 rule in createDialog.
            createDialog(
                    R.string.hint_close_ev_ride_renew,
                    0,
                    R.string.hint_left_btn_close_ev_ride_renew,
                    new View.OnClickListener() {
                        private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

                        @Override
                        public void onClick(View v) {
                            if (!doubleTapGuard.isNotDoubleTap()) {
                                return;
                            }
                        }
                    },
                    R.string.hint_right_btn_close_ev_ride_renew,
                    new View.OnClickListener() {
                        private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

                        @Override
                        public void onClick(View v) {
                            if (!doubleTapGuard.isNotDoubleTap()) {
                                return;
                            }
                            // 关闭自动续费
                            unsignContract(withhold, index);
                        }
                    }
            ).show(((FragmentActivity) context).getSupportFragmentManager(), null);


            // 打点
            HashMap<String, String> extra = new HashMap<>();
            extra.put("additionType", "关闭业务名");
            extra.put("additionValue", "助力车骑行卡自动续费");
            UbtUtil.addClickBtn("APP_支付宝代扣项列表页",
                    "APP_点击关闭",
                    "单车", extra);

        }
    }

    /**
     * Safe to call when no picker was ever created or it is already closed.
     */
    private void dismissChannelDialog() {
        if (this.signChannelDialog != null && this.signChannelDialog.isShowing()) {
            this.signChannelDialog.dismiss();
        }
    }

    /**
     * Returns true only when the top activity name recorded by AppState equals WithholdActivity's
     * fully qualified class name; an empty or null name returns false.
     */
    private boolean isWithholdPageOnTop() {
        String currentTopActivity = AppState.getInstance().getTopActivity();
        if (!TextUtils.isEmpty(currentTopActivity) && currentTopActivity.equals(WithholdActivity.class.getName())) {
            // 当前在代扣页面
            return true;
        }
        return false;
    }

    /**
     * 注册代扣状态动变化广播接收器
     */
    private void registerWithholdReceiver() {
        // Listens only on the local broadcast action "com.cytavel.sign.withhold", so only intents
        // sent through LocalBroadcastManager in this process reach it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cytavel.sign.withhold");
        if (withholdReceiver == null) {
            withholdReceiver = new WithholdReceiver();
            // A broadcast updates the matching row locally and sets needRefresh to false, so the
            // next onResume skips one reload. needRefresh is cleared before the lookup, so even a
            // type not in the list suppresses that reload.
            withholdReceiver.setWithholdStatusListener(new WithholdReceiver.StatusListener() {
                @Override
                public void onStatusChanged(String type, boolean isChecked) {
                    if (view == null) {
                        return;
                    }
                    needRefresh = false;
                    int index = indexOfType(type);
                    if (index == INVALID_INDEX) {
                        return;
                    }
                    updateItemStatus(index, isChecked);
                }
            });
        }
        LocalBroadcastManager.getInstance(this.context).registerReceiver(withholdReceiver, filter);
    }

    /**
     * Exceptions from unregistering are printed rather than thrown, so onDestroy always completes.
     */
    private void unregisterWithholdReceiver() {
        if (withholdReceiver == null) {
            return;
        }
        try {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(withholdReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs 5 seconds after each sign start to release the throttle; it does nothing once the
     * presenter is destroyed.
     */
    private void resetSignInProgress() {
        if (isDestroy()) {
            return;
        }
        this.signInProgress = false;
    }

    @Override
    public void load() {
        this.view.showLoading();
        // Stored so onDestroy can remove the pending query before it runs.
        this.handler.postDelayed(loadRunnable = new Runnable() {
            @Override
            public void run() {
                ServiceLocator.instance.getService(WithholdMonthlyService.class)
                        .queryWithholdList(new WithholdListAction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(autoDispose())
                        .subscribe(new ApiResultObserver<WithholdListData>() {
                            @Override
                            public void onApiSuccess(@Nullable WithholdListData data) {
                                super.onApiSuccess(data);

                                if (isDestroy()) {
                                    return;
                                }

                                if (data == null) {
                                    view.hideLoading();
                                    return;
                                }

                                List<Withhold> list = data.getList();
                                view.showWithholds(list);
                                view.hideLoading();
                            }

                            @Override
                            public void onApiFailed(int errorCode, String errorMessage) {
                                if (isDestroy()) {
                                    return;
                                }

                                // Calls the presenter's own onApiFailed rather than the
                                // observer's, so presenter-level error handling runs; it is
                                // skipped once destroyed.
                                WithholdPresenter.super.onApiFailed(errorCode, errorMessage);
                                view.hideLoading();
                            }
                        });
            }
        }, 2000);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must be 17; any other combination, including a plain RESULT_OK, leaves the
        // page open.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            view.finish();
        }
    }

    @Override
    public void release(Activity activity) {
        // Reports RESULT_OK only after a successful openSignPage; otherwise the result is left
        // untouched.
        if (withholdClosed) {
            activity.setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void setDetaining(boolean isDetaining) {
        // Lets the view decide whether the next onResume reloads; passing false skips one reload.
        needRefresh = isDetaining;
    }

    @Override
    public void onRideCardClicked(boolean isCheck, Withhold withhold, int index) {
        String type = withhold.getType();
        // Only RIDECARD_MONTHLY and EV_RIDE_CARD_MONTHLY are handled; clicks on other types do
        // nothing.
        switch (type) {
            case "RIDECARD_MONTHLY":
                handleBikeCardRenewal(isCheck, withhold, index);
                break;
            case "EV_RIDE_CARD_MONTHLY":
                handleEvCardRenewal(isCheck, withhold, index);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPaymentClicked(boolean isCheck, Withhold withhold, int index) {
        String type = withhold.getType();

        // Turning on signs, except for EBIKERENT_IN_PERSON and EBIKERENT_IN_BIKE items that have a
        // redirect URL, which open that URL instead. Turning off shows a dialog chosen by type;
        // types not listed below do nothing.
        if (isCheck) {
            if ("EBIKERENT_IN_PERSON".equals(type)
                    || "EBIKERENT_IN_BIKE".equals(type)) {
                String redirectUrl = withhold.getRedirectUrl();
                if (!TextUtils.isEmpty(redirectUrl)) {
                    // 如果是电动车权益包，后台给接口会回跳URL，外跳到签约页面
                    UrlRouter.with(context).url(redirectUrl).open();
                    return;
                }
            }
            // 走签约
            signWithhold(withhold);
        } else {
            // 自动续费服务：点击取消按钮，弹框
            String busName = "";
            // busName stays empty for CAR, RIDE and SFC, which record their own events, so
            // trackCloseClick runs only for TRAIN and the types after it.
            if ("CAR".equals(type)) {
                // 打车代扣
                createDialog(R.string.user_freeze_car_text, 0,
                        R.string.user_freeze_car_confirm_text, new View.OnClickListener() {
                            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();
                            @Override
                            public void onClick(View v) {
                                if (!doubleTapGuard.isNotDoubleTap()) {
                                    return;
                                }
                                // 打点
                                UbtUtil.addClickBtn("APP_支付宝代扣项列表页",
                                        "APP_点击打车车费代扣挽留弹窗暂不关闭",
                                        "打车代扣", null);
                            }
                        },
                        R.string.user_freeze_car_continue_text, new View.OnClickListener() {
                            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();
                            @Override
                            public void onClick(View v) {
                                if (!doubleTapGuard.isNotDoubleTap()) {
                                    return;
                                }
                                // Only this second button unsigns; the first button just records
                                // that the user kept the agreement.
                                unsignContract(withhold, index);
                            }
                        })
                        .show(((FragmentActivity) context).getSupportFragmentManager(), null);

                // 打点
                HashMap<String, String> extra = new HashMap<>();
                extra.put("additionType", "关闭业务名");
                extra.put("additionValue", "打车车费代扣");
                UbtUtil.addClickBtn("APP_支付宝代扣项列表页",
                        "APP_点击关闭",
                        "打车代扣", extra);

                busName = "";

            } else if ("RIDE".equals(type)) {
                // 单车代扣
                showCloseConfirm(withhold, index);
                busName = "";
            } else if ("SFC".equals(type)) {
                // 顺风车代扣
                createDialog(R.string.sfc_freeze_car_text,
                        0, R.string.hint_alipay_auto_continue_click_left_btn,
                        new View.OnClickListener() {
                            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();
                            @Override
                            public void onClick(View v) {
                                if (!doubleTapGuard.isNotDoubleTap()) {
                                    return;
                                }
                                // 打点
                                UbtUtil.addClickBtn("APP_支付宝代扣项列表页",
                                        "APP_点击骑行车费代扣挽留弹窗左按钮",
                                        "单车", null);
                            }
                        },
                        R.string.hint_alipay_auto_continue_click_right_btn,
                        new View.OnClickListener() {
                            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();
                            @Override
                            public void onClick(View v) {
                                if (!doubleTapGuard.isNotDoubleTap()) {
                                    return;
                                }
                                // SFC reuses the generic left and right button texts; the right
                                // button unsigns.
                                unsignContract(withhold, index);
                            }
                        })
                        .show(((FragmentActivity) context).getSupportFragmentManager(), null);

                // 打点
                HashMap<String, String> extra = new HashMap<>();
                extra.put("additionType", "关闭业务名");
                extra.put("additionValue", "顺风车车费代扣");
                UbtUtil.addClickBtn("APP_支付宝代扣项列表页",
                        "APP_点击关闭",
                        "单车", extra);
                busName = "";
            } else if ("TRAIN".equals(type)
                    || "TRAIN_NEW".equals(type)) {
                // 火车代扣
                showRenewDialog(R.string.text_close_finish_alert_title_train,
                        R.string.hint_alipay_auto_continue_click_left_btn, R.string.hint_alipay_auto_continue_click_right_btn, withhold, index);
                busName = "火车票代扣";
            } else if ("BATTERY_CHANGE_CARD".equals(type)) {
                // 小哈换电连续包月代扣
                showRenewDialog(R.string.text_close_finish_alert_title_battery,
                        R.string.hint_alipay_auto_continue_click_left_btn, 2131824377, withhold, index);
                busName = "小哈换电连续包月代扣";
            } else if ("POWERSTATION".equals(type)) {
                // 小哈充电
                showRenewDialog(R.string.text_close_finish_alert_title_power,
                        R.string.hint_alipay_auto_continue_click_left_btn, 2131824377, withhold, index);
                busName = "小哈充电";
            } else if ("EBIKE_RENT_MEMBER".equals(type)) {
                // 电动车会员
                showRenewDialog(R.string.text_close_finish_alert_title_ebike_rent,
                        R.string.hint_alipay_auto_continue_click_left_btn, 2131824377, withhold, index);
                busName = "电动车会员";
            } else if ("DRIVERLIFE_ELEC_CHARGEFEE".equals(type)) {
                // 车主充电业务充电费用
                showRenewDialog(R.string.text_close_finish_alert_title_dlife_charge,
                        R.string.hint_alipay_auto_continue_click_left_btn, 2131824377, withhold, index);
                busName = "车主充电业务充电费用";
            } else if ("HELLO_CARRENTAL_FEE".equals(type)) {
                // 分时租车
                showRenewDialog(R.string.text_close_finish_alert_title_carrental,
                        R.string.hint_alipay_auto_continue_click_left_btn, 2131824377, withhold, index);
                busName = "分时租车";
            } else if ("EBIKERENT_IN_PERSON".equals(type)) {
                // 电动车意外无忧包
                showRenewDialog(R.string.text_close_finish_alert_title_ebike_person,
                        R.string.hint_alipay_auto_continue_click_left_btn, 2131824377, withhold, index);
                busName = "电动车意外无忧包自动续费";
            } else if ("EBIKERENT_IN_BIKE".equals(type)) {
                // 电动车丢车可赔
                showRenewDialog(R.string.text_close_finish_alert_title_ebike_bike,
                        R.string.hint_alipay_auto_continue_click_left_btn, 2131824377, withhold, index);
                busName = "电动车丢车可赔权益包自动续费";
            } else if ("VALETDRIVER".equals(type)) {
                // 代驾
                showRenewDialog(R.string.text_close_finish_alert_title_valet,
                        R.string.hint_alipay_auto_continue_click_left_btn, 2131824377, withhold, index);
                busName = "代驾";
            }

            // Records a close click once per turn-off tap, whether or not the user later confirms
            // in the dialog.
            if (!TextUtils.isEmpty(busName)) {
                trackCloseClick(busName);
            }
        }
    }

    @Override
    public void onMemberClicked(boolean isCheck, Withhold withhold, int index) {
        // Turning on opens the redirect URL and is ignored when there is none. Turning off shows a
        // dialog whose second button unsigns, and records a close click with a fixed member name
        // on every turn-off tap.
        if (isCheck) {
            String redirectUrl = withhold.getRedirectUrl();
            if (TextUtils.isEmpty(redirectUrl)) {
                return;
            }
            UrlRouter.with(context).url(redirectUrl).open();
        } else {
            createDialog(R.string.user_freeze_hello_member, 0,
                    R.string.hint_alipay_auto_continue_click_left_btn, new View.OnClickListener() {
                        private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();
                        @Override
                        public void onClick(View v) {
                            if (!doubleTapGuard.isNotDoubleTap()) {
                                return;
                            }
                        }
                    },
                    2131824377, new View.OnClickListener() {
                        private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();
                        @Override
                        public void onClick(View v) {
                            if (!doubleTapGuard.isNotDoubleTap()) {
                                return;
                            }
                            unsignContract(withhold, index);
                        }
                    })
                    .show(((FragmentActivity) context).getSupportFragmentManager(), null);

            trackCloseClick("哈啰会员");
        }
    }

    @Override
    public void onDestroy() {
        // Subscriptions and the pending load are cancelled before super.onDestroy, so no list
        // result arrives during teardown; the receiver is unregistered last.
        this.disposables.clear();
        if (this.loadRunnable != null) {
            this.handler.removeCallbacks(this.loadRunnable);
        }
        super.onDestroy();
        unregisterWithholdReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any loading dialog or channel picker left open by an external flow before
        // deciding whether to reload.
        this.dismissLoading();
        this.dismissChannelDialog();
        // needRefresh is read, then always reset to true. Example: after a broadcast sets it to
        // false, this resume skips the load and the following resume reloads.
        if (needRefresh) {
            load();
        }
        needRefresh = true;
    }

}
