/*
 * Answers a page's request for the signed-in user's credentials through the hybrid bridge under
 * the service name User. getTokenAndKey reads the stored account JSON from AccountManager. When
 * there is none, it can open the login screen at the page's request and then replies with every
 * field empty; otherwise it replies with the stored fields under the names the page expects. On a
 * web view that reports isAPWebView, it also registers a login observer that reloads the page
 * after a successful login, guarded by isNebulaWebViewAvailable.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.router.Router;

import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "User")
public class HybridUserService extends BaseHybridService {

    /**
     * True only while the activity exists and is neither finishing nor destroyed. The login
     * observer checks this because login can finish after the page's activity has gone.
     */
    private boolean isNebulaWebViewAvailable() {
        Activity activity = getActivity();
        return activity != null && !activity.isDestroyed() && !activity.isFinishing();
    }

    @HybridMethod
    public void getTokenAndKey(JsCallProto jsCallProto) {
        String model = jsCallProto.getModel();
        String accountInfoString = AccountManager.getInstance().getAccountDao().getAccountJson();
        try {
            // With no stored account, the empty reply below is sent whether or not login is
            // started. On an isAPWebView view, the page gets real credentials only after the
            // reload.
            if (TextUtils.isEmpty(accountInfoString)) {
                // Failures here, such as a model without needLogin (getBoolean throws), are only
                // logged, so the empty reply below is still sent.
                try {
                    JSONObject jsonObject = new JSONObject(model);
                    boolean needLogin = jsonObject.getBoolean("needLogin");
                    String extendValue = jsonObject.optString("extendValue", "");
                    if (needLogin) {
                        // 登录
                        Intent intent = new Intent();
                        // extendValue is forwarded to the login screen only when it is non-empty;
                        // optString defaults it to empty when absent.
                        if (!TextUtils.isEmpty(extendValue)) {
                            intent.putExtra("extendValue", extendValue);
                        }
                        intent.setClassName(getActivity(), "com.cytavel.userbundle.business.login.LoginActivity");
                        getActivity().startActivity(intent);

                        if (getWebView().isAPWebView()) {// 登录成功后刷新页面
                            AccountService service = Router.getService(AccountService.class);
                            if (service != null) {
                                // The observer removes itself on success, failure or cancel, so
                                // each registration fires at most once; onLogout leaves it
                                // registered.
                                service.registerObserver(new AccountService.LoginObserver() {
                                    @Override
                                    public void onLoginSuccess() {
                                        service.unregisterObserver(this);

                                        if (isNebulaWebViewAvailable()) {
                                            getWebView().reload();
                                        }
                                    }

                                    @Override
                                    public void onLoginFailure() {
                                        service.unregisterObserver(this);
                                    }

                                    @Override
                                    public void onLoginCancel() {
                                        service.unregisterObserver(this);
                                    }

                                    @Override
                                    public void onLogout() {
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These keys match the signed-in reply, so the page reads the same fields in both
                // cases.
                JSONObject data = new JSONObject();
                data.put("token", "");
                data.put("mobile", "");//手机号
                data.put("userGuid", "");
                data.put("key", "");
                data.put("ticket", "");
                getJsCallbackHandler().callbackOk(data, jsCallProto.getCallbackId());
            } else {
                // When signed in, the stored JSON is returned with fields copied to the names the
                // page reads. For example, a stored guid of "g1" also appears as userGuid "g1",
                // and optString turns absent fields into empty strings.
                String phoneNumber = AccountManager.getInstance().getAccountDao().getMobile();
                JSONObject jsonObject = new JSONObject(accountInfoString);
                jsonObject.put("userGuid", jsonObject.optString("guid"));
                jsonObject.put("key", jsonObject.optString("key"));
                jsonObject.put("token", jsonObject.optString("token"));
                jsonObject.put("ticket", jsonObject.optString("ticket"));
                // The mobile number from the account DAO takes priority; the one inside the stored
                // JSON is used only when the DAO returns null.
                jsonObject.put("mobile", phoneNumber == null ? jsonObject.optString("mobile") : phoneNumber);//手机号
                getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
            }
        } catch (JSONException e) {
            JSONObject data = new JSONObject();
            getJsCallbackHandler().callbackOk(data, jsCallProto.getCallbackId());
            e.printStackTrace();
        }

    }
}
