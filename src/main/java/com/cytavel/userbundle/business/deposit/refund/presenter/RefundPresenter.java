/*
 * Drives the refund-reason screen for two flows chosen by refundType. The balance flow sends the
 * reasons, amount and account as an account refund. The deposit flow sends the reasons alone, and
 * the server's result flag decides between a success page and a prompt to enter an account number.
 * setRefundInfo must run before submitReasons, since it stores the amount, account, type and card
 * flag that submission and the success pages read. The reasons list built in submitReasons is kept
 * in a field and reused if the user goes on to the account-number screen, whose OK result closes
 * this screen through handleActivityResult.
 */
package com.cytavel.userbundle.business.deposit.refund.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener;
import com.cytavel.platform.accountinfo.useraccount.UserAccountInfoProvider;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.platform.accountinfo.userzmxy.UserZmxyAccountFetcher;
import com.cytavel.platform.accountinfo.userzmxy.model.UserZmxyAccountInfo;
import com.cytavel.publicbundle.utils.DensityUtils;
import com.cytavel.publicbundle.utils.JsonUtils2;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.deposit.accountnumber.AccountNumberActivity;
import com.cytavel.userbundle.business.deposit.model.DepositService;
import com.cytavel.userbundle.business.deposit.model.entity.RefundResult;
import com.cytavel.userbundle.business.deposit.model.fetch.AccountRefundApiAction;
import com.cytavel.userbundle.business.deposit.model.fetch.RefundApiAction;
import com.cytavel.userbundle.business.deposit.helper.RideDepositNavigator;
import com.cytavel.userbundle.constants.ApiErrorCodes;
import com.cytavel.userbundle.scsshow.SuccessShowMsgActivity;
import com.cytavel.userbundle.scsshow.model.entity.SuccessShowInfo;
import com.cytavel.userbundle.ubt.model.entity.BtnClickEventInfo;
import com.cytavel.userbundle.ubt.model.entity.PageViewEventInfo;
import com.cytavel.userbundle.utils.UserLoginUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RefundPresenter extends AbstractPresenter implements RefundContract {
    private RefundView view;
    /**
     * Request code for launching the account-number screen; handleActivityResult reacts only to
     * this value, so results from any other launch are ignored.
     */
    private final int requestCode = 0x65;

    /**
     * 退款类型：{@link #TYPE_BALANCE} 或 {@link #TYPE_DEPOSIT}
     */
    private int refundType;
    /**
     * Text kept from setRefundInfo; the balance flow parses it as a float to block a zero refund
     * and formats it into the remind and result messages.
     */
    private String amount;
    /**
     * Account passed to the account refund action in the balance flow.
     */
    private String account;
    /**
     * Selects the analytics type tag and is forwarded to the account-number screen as the
     * canGetCard extra.
     */
    private boolean canGetCard;
    /**
     * 原因描述
     */
    private ArrayList<String> reasons;

    /**
     * Keeps its own typed reference to the view for the RefundView-specific calls; onDestroy
     * clears it.
     */
    public RefundPresenter(Context context, RefundView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs both RESULT_OK and this presenter's request code, so a cancelled account-number
        // screen leaves the reason page open.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            view.finish();
        }
    }

    @Override
    public void onStay() {
        // Logs a click event with fixed labels, then closes the screen without submitting
        // anything.
        UbtUtil.addClickBtn("APP_\u9000\u62bc\u539f\u56e0\u9875", "APP_\u7559\u4e0b\u6765", "\u62bc\u91d1", null);
        view.finish();
    }

    @Override
    public void onFailed(int code, String msg) {
        // Re-enables submit first, so both branches leave the button usable after a failed
        // request. Code 406 shows a dialog titled with the server message, and its confirm closes
        // the screen; any other code goes to the base handling.
        view.setSubmitEnabled(true);
        if (code == 406) {
            view.hideLoading();
            new EasyBikeDialog.Builder(context)
                    .setTitle(msg)
                    .setPositiveButton(getString(R.string.user_confirm), new DialogInterface.OnClickListener() {
                        // ignores rapid repeated clicks
                        private final DoubleTapGuard guard = new DoubleTapGuard();

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // isNotDoubleTap is false for a rapid repeat tap, so a second tap
                            // returns early and the dismiss and finish run only once.
                            if (!guard.isNotDoubleTap()) {
                                return;
                            }
                            dialog.dismiss();
                            view.finish();
                        }
                    })
                    .create()
                    .show();
        } else {
            super.onFailed(code, msg);
        }
    }

    @Override
    public void setRefundInfo(String amount, String alipay, int refundType, boolean isCanGetCard) {
        this.amount = amount;
        this.refundType = refundType;
        this.account = alipay;
        this.canGetCard = isCanGetCard;
        // The balance type shows the balance layout with the amount in the price text and passes
        // true to setMustChecked and setOtherEnabled. The deposit type sets only its layout and
        // reason arrays and logs the card flag. Any other type value only refreshes the layout.
        if (refundType == TYPE_BALANCE) {
            UbtUtil.addPlatformCustomEvent("refund_balance_submit", null);
            view.showBalanceLayout();
            view.setPriceText(getString(R.string.user_refund_remind_hint, amount));
            view.setPageTitle(getString(R.string.user_go_immediately_thinkagain));
            view.setMustChecked(true);
            view.setOtherEnabled(true);
            view.setReasonArray(R.array.user_refund_balance_reasons);
            view.setReasonMsgArray(R.array.user_refund_balance_reason_msgs);
            view.setRuleText(getString(R.string.user_reapply));
        } else if (refundType == TYPE_DEPOSIT) {
            HashMap<String, String> map = new HashMap<>();
            // Tag chosen from isCanGetCard; showRefundSuccess logs the same mapping from the
            // stored field.
            map.put("type", isCanGetCard ? "ylqqxk" : "wlqqxk");
            UbtUtil.addPlatformCustomEvent("refund_deposit_submit", map);
            view.showDepositLayout();
            view.setReasonArray(R.array.user_refund_deposit_reasons);
            view.setReasonMsgArray(R.array.user_refund_deposit_reason_msgs);
        }
        // Runs for every type, including unknown ones, after all the view setters above.
        view.refreshLayout();
    }

    @Override
    public void submitReasons(HashMap<Integer, String> reasons) {
        // Copies the map's values in HashMap iteration order, which is not guaranteed to follow
        // the integer keys.
        this.reasons = new ArrayList<>(reasons.values());
        if (this.reasons.size() == 0) {
            this.reasons = collectReasons(reasons);
        }
        if (refundType == TYPE_BALANCE) {
            try {
                // Blocks a zero balance: for example "0.00" parses to 0, so a dialog is shown and
                // nothing is sent. If amount is null or not a number, parseFloat throws, the
                // exception is printed, and the request still goes ahead.
                if (Float.parseFloat(amount) == 0) {
                    new EasyBikeDialog.Builder(context)
                            .setTitle(getString(R.string.user_account_number_none_tips))
                            .setPositiveButton(getString(R.string.user_confirm), new DialogInterface.OnClickListener() {
                                private final DoubleTapGuard guard = new DoubleTapGuard();

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!guard.isNotDoubleTap()) {
                                        return;
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Shows loading and disables submit so a second request cannot start while this one is
            // pending. This observer receives the presenter, unlike the deposit observer, which
            // overrides onApiFailed itself.
            view.showLoading();
            view.setSubmitEnabled(false);
            ServiceLocator.INSTANCE.getService(DepositService.class)
                    .accountRefund(new AccountRefundApiAction(this.reasons, amount, account))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiResultObserver<Object>(this) {
                        @Override
                        public void onApiSuccess(Object o) {
                            super.onApiSuccess(o);
                            view.hideLoading();
                            view.setSubmitEnabled(true);
                            // Builds the result page with the title, check icon, orange subtitle
                            // and a message containing the amount, then logs success and closes
                            // this screen.
                            SuccessShowInfo info = new SuccessShowInfo();
                            info.setTitle(context.getString(R.string.user_refund_remind_result));
                            info.setIconResId(R.drawable.userbundle_icon_zhengque);
                            info.setSubTitle(context.getString(R.string.user_apply_submit_success));
                            info.setSubTitleColor(context.getResources().getColor(R.color.userbundle_ffff6600));
                            info.setMessage(context.getString(R.string.user_apply_submit_result, amount));
                            SuccessShowMsgActivity.start(context, info);
                            UbtUtil.addPlatformCustomEvent("refund_balance_success", null);
                            view.finish();
                        }
                    });

        } else if (refundType == TYPE_DEPOSIT) {
            // Passes the same list stored in the field, so a later retry through the
            // account-number screen sends identical reasons.
            submitDepositRefund(this.reasons);
        }
    }

    private void submitDepositRefund(ArrayList<String> reasons) {
        // Logs the deposit-refund click with fixed labels before the request starts.
        UbtUtil.addClickBtn("APP_\u9000\u62bc\u539f\u56e0\u9875", "APP_\u9000\u62bc\u91d1\u5165\u53e3",
                "\u62bc\u91d1", null);
        // Loading and disabled submit guard against double submission until onRefundResult or the
        // failure handler runs.
        view.showLoading();
        view.setSubmitEnabled(false);
        ServiceLocator.INSTANCE.getService(DepositService.class)
                .depositRefund(new RefundApiAction(reasons))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<RefundResult>() {
                    @Override
                    public void onApiSuccess(RefundResult refundResult) {
                        super.onApiSuccess(refundResult);
                        // The result flag in the body, not the call's success alone, decides the
                        // outcome: true leads to the success page, and false offers entering an
                        // account number.
                        boolean result = refundResult.isResult();
                        onRefundResult(result);
                    }

                    @Override
                    public void onApiFailed(int code, String message) {
                        // onDestroy nulls the view, so this returns before any view call once the
                        // presenter is destroyed.
                        if (isDestroy()) return;
                        view.hideLoading();
                        // CODE_UNPAID re-enables submit and shows the unpaid dialog; every other
                        // code is handed to the presenter's own onApiFailed.
                        if (code == ApiErrorCodes.CODE_UNPAID) {
                            view.setSubmitEnabled(true);
                            UserLoginUtils.showUnpaidDialog(context);
                        } else {
                            RefundPresenter.this.onApiFailed(code, message);
                        }
                    }
                });
    }

    @Override
    public void updateSubmitEnabled(boolean enabled) {
        view.setSubmitEnabled(enabled);
    }

    /**
     * Handles the deposit server flag. On success it loads the account info. A free-deposit type
     * of 0 then triggers a second load for the free score shown on the success page, while other
     * types skip it and pass 0. On failure, "yes" opens the account-number screen with the stored
     * reasons and card flag, and "ignore" only dismisses the dialog.
     */
    public void onRefundResult(boolean isSuccess) {
        view.hideLoading();
        view.setSubmitEnabled(true);
        if (isSuccess) {
            UserAccountInfoProvider.INSTANCE.load(context, new OnLoadSuccessListener<UserAccountInfo>() {
                @Override
                public void onSuccess(UserAccountInfo userAccountInfo) {
                    final int freeDepType = userAccountInfo.getInFreeDeptType();
                    if (freeDepType == 0) {
                        UserZmxyAccountFetcher.INSTANCE.load(context, new OnLoadSuccessListener<UserZmxyAccountInfo>() {
                            @Override
                            public void onSuccess(UserZmxyAccountInfo userZmxyAccountInfo) {
                                showRefundSuccess(freeDepType, userZmxyAccountInfo.getZmxyFreeScore());
                            }
                        });
                    } else {
                        showRefundSuccess(freeDepType, 0);
                    }
                }
            });
        } else {
            new EasyBikeDialog.Builder(context)
                    .setMessage(getString(R.string.user_refund_fail_msg))
                    .setPositiveButton(getString(R.string.user_yes), new DialogInterface.OnClickListener() {
                        private final DoubleTapGuard guard = new DoubleTapGuard();

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!guard.isNotDoubleTap()) {
                                return;
                            }
                            dialog.dismiss();
                            Intent intent = new Intent(context, AccountNumberActivity.class);
                            // Reads the reasons field set in submitReasons, not a local variable,
                            // along with the stored card flag.
                            intent.putStringArrayListExtra("reasonDesc", reasons);
                            intent.putExtra("canGetCard", canGetCard);
                            // Launched with requestCode, so an OK result from that screen closes
                            // this one in handleActivityResult.
                            view.startActivityForResult(intent, requestCode);
                        }
                    })
                    .setNegativeButton(getString(R.string.user_ignore), new DialogInterface.OnClickListener() {
                        private final DoubleTapGuard guard = new DoubleTapGuard();

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!guard.isNotDoubleTap()) {
                                return;
                            }
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Type 0 shows the score in large orange text, and its confirm button opens the
     * bike-activation intent. Any other type shows a plain blue message on a single page. Both
     * paths log the success events with the card-flag tag and close this screen.
     */
    public void showRefundSuccess(int freeDeptType, int zmxyFreeScore) {
        view.hideLoading();

        SuccessShowInfo info = new SuccessShowInfo();
        info.setTitle(context.getString(R.string.user_refund_success));
        info.setIconResId(R.drawable.userbundle_icon_zhengque);
        info.setSubTitle(context.getString(R.string.user_apply_submit_success));
        info.setSubTitleColor(context.getResources().getColor(R.color.base_ff333333));
        info.setPageLogEvent(JsonUtils2.toJson(new PageViewEventInfo("\u62bc\u91d1", "APP_\u9000\u62bc\u6210\u529f\u9875", null)));

        if (freeDeptType == 0) {
            info.setMessage(context.getString(R.string.user_refund_zhimafen, String.valueOf(zmxyFreeScore)));
            info.setMessageColor(context.getResources().getColor(R.color.userbundle_ffff6600));
            // Converts the dp24 size in pixels back to sp; for example, at density and
            // scaledDensity 2, 48 px becomes 24 sp.
            info.setMessageTextSize(DensityUtils.pxToSp(context,
                    context.getResources().getDimensionPixelOffset(R.dimen.dp24)));
            info.setConfirmMsg(context.getString(R.string.userbundle_to_unlock_bike));
            info.setJumpDetail(context.getString(R.string.user_ljy_try_other_service));
            info.setConfirmClickLogEvent(JsonUtils2.toJson(new BtnClickEventInfo("\u62bc\u91d1",
                    "APP_\u9000\u62bc\u6210\u529f\u9875", "APP_\u9a6c\u4e0a\u514d\u62bc\u91d1", null)));

            Intent intent = RideDepositNavigator.buildBikeActiveIntent(context);
            SuccessShowMsgActivity.startWithIntents(context, info, null, intent, null);

        } else {
            info.setMessage(context.getString(R.string.user_ljy_try_other_service));
            info.setMessageColor(context.getResources().getColor(R.color.userbundle_ff4d8aef));
            SuccessShowMsgActivity.start(context, info);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("type", canGetCard ? "ylqqxk" : "wlqqxk");
        UbtUtil.addPlatformCustomEvent("refund_deposit_success", map);
        UbtUtil.addPlatformCustomEvent("__refund__deposit__success", null);
        view.finish();
    }

    /**
     * Walks the entries and keeps each value in iteration order; the integer keys are dropped.
     */
    private ArrayList<String> collectReasons(HashMap<Integer, String> reasons) {
        ArrayList<String> list = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : reasons.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    @Override
    public void onDestroy() {
        // Clears the view after base cleanup; the deposit failure handler checks isDestroy before
        // touching it.
        super.onDestroy();
        view = null;
    }
}
