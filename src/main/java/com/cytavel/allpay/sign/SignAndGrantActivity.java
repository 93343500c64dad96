/*
 * Screen with no layout that runs one sign flow, for a URI, a string or data, and also receives
 * the redirect back from Alipay. A static launch method stores the mode and callback in static
 * fields, then starts the activity. initData picks the matching presenter and logs a tracking
 * event. It then either reports a recognised result redirect to the callback and finishes, or
 * hands the intent extra to the presenter. Because the mode and callback are static, the most
 * recent launch call decides them for every later instance, including one opened by a redirect.
 */
package com.cytavel.allpay.sign;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.allpay.base.AllPayBaseActivity;
import com.cytavel.allpay.base.ubt.PayBaseUbt;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class SignAndGrantActivity extends AllPayBaseActivity implements SignPresenter.SignView {

    /**
     * Static so that an instance started later by a redirect, which never passes through a launch
     * method, still sees the last mode chosen.
     */
    private static boolean uriMode;
    private static boolean strMode;

    /**
     * Shared by all instances; it is cleared only after a result redirect has been reported.
     */
    private static SignCallback callback;
    private SignPresenter presenter;

    public static void launchSignUri(Context context, String signUri, SignCallback cb) {
        uriMode = true;
        strMode = false;
        callback = cb;
        Intent intent = new Intent(context, SignAndGrantActivity.class);
        intent.putExtra("signUri", signUri);
        context.startActivity(intent);
        Map<String, String> params = new HashMap<>();
        params.put("signUri", signUri);
        PayBaseUbt.trackPayFunc("H5", null, null, "AliSignWithUrl", params);
    }

    public static void launchSignData(Context context, String signData, SignCallback cb) {
        uriMode = false;
        strMode = false;
        callback = cb;
        Intent intent = new Intent(context, SignAndGrantActivity.class);
        intent.putExtra("signData", signData);
        context.startActivity(intent);
        Map<String, String> params = new HashMap<>();
        params.put("signData", signData);
        PayBaseUbt.trackPayFunc("Native", null, null, "AliPayAndSignWithUrl", params);
    }

    /**
     * Unlike the other two launchers, this one logs no tracking event.
     */
    public static void launchSignStr(Context context, String str, SignCallback cb) {
        uriMode = false;
        strMode = true;
        callback = cb;
        Intent intent = new Intent(context, SignAndGrantActivity.class);
        intent.putExtra("signStr", str);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {
        super.initData();
        // uriMode takes priority over strMode, and when both are false the default data presenter
        // is used.
        presenter = uriMode ? new UrlSignPresenter(this, this) :
                strMode ? new SignPresenter2(this, this) : new DefaultSignPresenter(this, this);

        attach(presenter);

        // Tracking is wrapped so that a failure while logging cannot stop the sign flow that
        // follows.
        try {
            Uri redirectUri = getIntent().getData();
            Map<String, String> params = new HashMap<>();
            if (redirectUri != null) {
                params.put("url", redirectUri.toString());
            }
            params.put("hasCallback", callback != null ? "true" : "false");

            PayBaseUbt.trackPayFunc("Native", null, null, "SignAndGrantActivity", params);
        }catch (Exception e){
            e.printStackTrace();
        }

        // A handled redirect must not reach the presenter, and clearing the callback stops a later
        // instance from reporting to it a second time.
        if (handleResultUri()) {
            callback = null;
            finish();
            return;
        }

        // An intent with no matching redirect, or no data at all, falls through to here and uses
        // the mode left by the last launch; the extra may then be null.
        if (uriMode) {
            String signUri = getIntent().getStringExtra("signUri");
            presenter.openSignUri(signUri);
        } else if (strMode) {
            String signStr = getIntent().getStringExtra("signStr");
            presenter.signStr(signStr);
        } else {
            String signData = getIntent().getStringExtra("signData");
            presenter.signData(signData);
        }
    }

    // Returns true when the launching URI is one of the known sign result redirects
    private boolean handleResultUri() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            String base = MessageFormat.format("{0}://{1}{2}",
                    uri.getScheme(),
                    uri.getHost(),
                    uri.getPath());
            if (SignUrls.getWebSignUrl().equalsIgnoreCase(base)) {
                String status = uri.getQueryParameter("status");
                String code = uri.getQueryParameter("code");
                // Only status NORMAL together with code 10000 (any case) counts as success; a
                // missing or other value reports -1001.
                if ("NORMAL".equalsIgnoreCase(status) && "10000".equalsIgnoreCase(code)) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(-1001, "支付并签约失败");
                    }
                }
                return true;
            } else if (SignUrls.getSuccessUrl().equalsIgnoreCase(base)
                    || SignUrls.getSignUrl().equalsIgnoreCase(base)) {
                if (callback != null) {
                    callback.onSuccess();
                }
                return true;
            } else if (SignUrls.getFailUrl().equalsIgnoreCase(base)) {
                if (callback != null) {
                    callback.onFailure(-1001, "");
                }
                return true;
            }
        }
        // The URI is absent or matches none of the known result addresses.
        return false;
    }

    @Override
    public SignCallback getCallback() {
        return callback;
    }

    @Override
    public void showMessage(String message) {

    }

    public interface SignCallback {

        void onSuccess();

        void onFailure(int code, String reason);

    }
}
