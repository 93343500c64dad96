package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.cytavel.bifrost.services.ActivityResultCallback;

import com.cytavel.router.Router;
import com.cytavel.router.RouterRequest;
import com.dalbelio.hybrid.host.HybridHost;

/**
 * 打开一个 url：http(s) 链接在 WebActivity 中打开，其它 scheme 交给路由
 */
public class UrlRouter {

    static final String WEB_ACTIVITY = "com.cytavel.bundlelibrary.web.WebActivity";
    static final String WEB_THIRD_ACTIVITY = "com.cytavel.bundlelibrary.web.WebThirdHttpActivity";

    /** mode: a web page opens in the app's web screen. */
    public static final int MODE_DEFAULT = 0;
    /** mode: a web page opens in the third-party web screen. */
    public static final int MODE_ALTERNATE = 1;

    /** The web screen's "style" that opens the url through the account service's fz flow. */
    public static final int STYLE_FZ_OPEN_URL = 4;

    /** A host for the next web screen's bridge, taken by it when opened with "hybridBehavior". */
    public static HybridHost pendingHybridBehavior;

    /** setType: open the url in the web screen whatever its scheme. */
    public static final int TYPE_WEB = 1;

    private final Context context;
    private String url;
    private int type;
    private String title;
    private int flags;
    private int mode = MODE_DEFAULT;
    private final Bundle startExtras = new Bundle();

    private UrlRouter(Context context) {
        this.context = context;
    }

    private boolean isWebUrl() {
        String scheme = Uri.parse(url).getScheme();
        return type == TYPE_WEB || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * The intent that opens the url: the web screen for a web url, otherwise a view intent of the
     * url for the app's scheme handlers.
     */
    public Intent buildIntent() {
        if (!isWebUrl()) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName());
        }
        return webIntent(null);
    }

    private Intent webIntent(Bundle extras) {
        Intent intent = new Intent().setClassName(context, mode == MODE_ALTERNATE ? WEB_THIRD_ACTIVITY : WEB_ACTIVITY);
        intent.putExtras(startExtras);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("url", url);
        if (title != null) {
            intent.putExtra("title", title);
        }
        intent.addFlags(flags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static UrlRouter from(Context context) {
        return new UrlRouter(context);
    }

    public static UrlRouter with(Context context) {
        return new UrlRouter(context);
    }

    public UrlRouter url(String url) {
        this.url = url;
        return this;
    }

    public UrlRouter setUrl(String url) {
        return url(url);
    }

    /** Appends the parameters to the url's query. */
    public UrlRouter addParams(java.util.Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (java.util.Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        url = builder.build().toString();
        return this;
    }

    /** The web screen's title (its "title" extra) until the page gives its own. */
    public UrlRouter setTitle(String title) {
        this.title = title;
        return this;
    }

    public UrlRouter setType(int type) {
        this.type = type;
        return this;
    }

    /** Intent flags added to the web screen's intent. */
    public UrlRouter setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    /** Adds intent flags for the screen that opens. */
    public UrlRouter addFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    public UrlRouter mode(int mode) {
        this.mode = mode;
        return this;
    }

    /** Where the page was opened from (the "source" extra). */
    public UrlRouter source(String source) {
        startExtras.putString("source", source);
        return this;
    }

    /** The share channel the web page's shares carry (the web screen's "channel" extra). */
    public UrlRouter channel(String channel) {
        startExtras.putString("channel", channel);
        return this;
    }

    /** The web screen's status bar: its colour (0: transparent) and whether its text is dark. */
    public UrlRouter setStatusBar(int color, boolean darkFont) {
        startExtras.putInt("statusBarColor", color);
        startExtras.putBoolean("statusBarDarkFont", darkFont);
        return this;
    }

    /** Whether the web screen shows its title bar. */
    public UrlRouter showNavigationBar(boolean show) {
        startExtras.putBoolean("showTopbar", show);
        return this;
    }

    public UrlRouter build() {
        return this;
    }

    public void open() {
        start();
    }

    public void start() {
        navigateWithExtras(0, null, null);
    }

    public void navigate() {
        start();
    }

    /**
     * Opens the url with extras (the web screen's start parameters); with a request code and a
     * callback, the callback hears the web screen's result.
     */
    public void navigateWithExtras(int requestCode, final ActivityResultCallback callback, Bundle extras) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (isWebUrl()) {
            Intent intent = webIntent(extras);
            if (requestCode > 0 && callback != null && context instanceof ComponentActivity) {
                @SuppressWarnings("unchecked")
                final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
                launcher[0] = ((ComponentActivity) context).getActivityResultRegistry().register("UrlRouter" + requestCode,
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> {
                            launcher[0].unregister();
                            callback.onActivityResult(result.getResultCode(), result.getData());
                        });
                launcher[0].launch(intent);
            } else if (requestCode > 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            RouterRequest request = Router.createUriRequest(context, url);
            if (!startExtras.isEmpty()) {
                request.putExtras(startExtras);
            }
            if (flags != 0) {
                request.setIntentFlags(flags);
            }
            request.start();
        }
    }
}
