/*
 * Lets web page JavaScript start a third-party payment or a signing flow, under the hybrid service
 * name ThirdPay. aliPayOrSign first requires a logged-in token, stores the call in payJsCallProto,
 * and asks ThirdPayManager for a URL. It then hands that URL to doPay or doSign according to the
 * requested type. Both flows report through callback, which replies to the stored call with a
 * state of 0 or -1 plus a message. Because only one call is stored, a newer aliPayOrSign call
 * takes over any results still pending from an earlier one.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.allpay.ThirdPayManager;
import com.cytavel.allpay.paycomponent.callback.PaymentCallback;
import com.cytavel.allpay.paycomponent.callback.PaymentResultCallback;
import com.cytavel.allpay.sign.SignAndGrantActivity;
import com.cytavel.allpay.sign.SignUrls;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;

import org.json.JSONObject;

@HybridService(name = "ThirdPay")
public class HybridThirdPayServie extends BaseHybridService {

	private static final String TAG = "HybridSystemService";

	/**
	 * Written by aliPayOrSign and read by callback, so payment and signing results reply to the
	 * most recent call.
	 */
	private JsCallProto payJsCallProto;

	public  static final String THIRD_BUSINESS_TYPE_PAY = "PAY";

	public  static final String THIRD_BUSINESS_TYPE_SIGN = "SIGN";

	/**
	 * Sent as the state field on failure; PAY_STATE_SUCCESS sends 0.
	 */
	private static int PAY_STATE_ERROR = -1;

	private static int PAY_STATE_SUCCESS = 0;

	@HybridMethod
	public void aliPayOrSign(final JsCallProto payJsCallProto) {

		// Without a token, the login module is started and the JS call gets no reply.
		if (TextUtils.isEmpty(AccountManager.getInstance().getAccountInfo().getToken())) {
			ModuleManager.start(getActivity(), "action.user.login");
			return;
		}

		try {
			this.payJsCallProto = payJsCallProto;

			JSONObject data = new JSONObject(payJsCallProto.getModel());
			// type, serialNumber and thirdCode are all required; a missing key makes getString
			// throw, which is only logged.
			final String businessType = data.getString("type");
			String serialNumber = data.getString("serialNumber");
			String thirdCode = data.getString("thirdCode");

			ThirdPayManager.getPayUrl(businessType, AccountManager.getInstance().getAccountInfo().getUserId(),
					serialNumber,
					thirdCode, new PaymentResultCallback() {
				@Override
				public void onSuccess(String url) {
					// A type other than PAY or SIGN leaves the returned url unused.
					if (THIRD_BUSINESS_TYPE_PAY.equals(businessType)) {
						doPay(url);
					} else if (THIRD_BUSINESS_TYPE_SIGN.equals(businessType)) {
						doSign(url);
					}
				}

				@Override
				public void onFail(int errorCode, String message) {

				}
			});
		} catch (Exception e) {
			Logger2.error(TAG, "h5 call phone error", e);
		}
	}

	@HybridMethod
	public void getAliReturnUrl(final JsCallProto jsCallProto) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("returnUrl", SignUrls.getWebSignUrl());
			getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
		} catch (Exception e) {
			getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
			Logger2.error(TAG, "h5 getCityInfo error", e);
		}

	}

	private void callback(int error) {
		callback(error, "");
	}

	/**
	 * Replies through callbackOk even for failures, so JS tells the outcome apart by state, e.g.
	 * {"state": -1, "msg": "..."}.
	 */
	private void callback(int error, String msg) {
		try {
			JSONObject data = new JSONObject();
			data.put("state", error);
			data.put("msg", msg);
			getJsCallbackHandler().callbackOk(data, payJsCallProto.getCallbackId());
		} catch (Exception e) {
			Logger2.error(TAG, "h5 call phone error", e);
		}
	}

	private void doSign(String signInfo) {
		SignAndGrantActivity.launchSignUri(getActivity(), signInfo, new SignAndGrantActivity.SignCallback() {
			@Override
			public void onSuccess() {
				callback(PAY_STATE_SUCCESS);
			}

			@Override
			public void onFailure(int reason, String message) {
				// Signing failures send a fixed message rather than the reason or message from
				// SignAndGrantActivity.
				callback(PAY_STATE_ERROR,"签约失败");
			}
		});
	}

	private void doPay(String payInfo) {
		ThirdPayManager.pay(getActivity(), 2,
				payInfo, new PaymentCallback() {
					@Override
					public void onSuccess() {
						callback(PAY_STATE_SUCCESS);
					}

					@Override
					public void onFail(int errorCode, String msg) {
						// Payment failures pass the message from the payment callback through to
						// JS.
						callback(PAY_STATE_ERROR,  msg);
					}
				});
	}
}
