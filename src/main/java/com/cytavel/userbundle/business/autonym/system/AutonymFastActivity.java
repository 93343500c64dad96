/*
 * Shows a choice between two certification routes, the alipayLl row and the manuallyLl row, and
 * hands each tap to an AutonymSystemPresenter2. Callers open it through the static start methods,
 * each of which puts an openType constant and its own extras into the Intent. parseIntent later
 * reads those extras, but query parameters of the launching URI take priority. getExtendValue
 * binds the views, registers the activity with AutonymActivityManager, builds the presenter,
 * passes it the parsed values and only then wires the click listeners. Page view events are
 * tracked on each resume and pause, and finish removes the activity from the manager again.
 */
package com.cytavel.userbundle.business.autonym.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.user.service.services.alipayauth.model.CertScope;
import com.cytavel.userbundle.business.autonym.AutonymActivityManager;
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymSystemPresenter2;
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymSystemPresenterImpl2;
import com.mpaas.mriver.jsapi.R;

import kotlin.jvm.functions.Function1;

public class AutonymFastActivity extends BaseBackActivity implements AutonymSystemPresenter2.AutonymSystemView {

    /**
     * Static, so it outlives any single instance, and onDestroy of any instance sets it to null.
     */
    public static Function1 resultCallback;
    /**
     * The openType constants go to the presenter unchanged. parseIntent falls back to 0 when no
     * openType extra is present, and 0 matches none of them.
     */
    public static int openTypeDefault = 1001;
    public static int openTypeCertStatus = 1002;
    public static int openTypeFromCar = 1003;
    public static int openTypeReceiveCard = 1004;
    public static int openTypeAliCert = 1005;
    public static int openTypeSecond = 1006;
    public static int openTypeThird = 1007;
    @BindView(10652)
    RelativeLayout alipayLl;
    @BindView(13921)
    LinearLayout manuallyLl;
    @BindView(15525)
    TextView subtitleTv;
    @BindView(14485)
    ImageView newPreferentialIv;
    @BindView(10864)
    View baseLine;

    private int openType;
    private boolean isCertStatus;
    private String callbackKey;
    private CertScope certScope;
    private AutonymSystemPresenter2 presenter;
    private int adSource;

    /**
     * Defaults used when neither the URI nor the Intent supplies a value. showPlatformHint starts
     * true, unlike backToFrom.
     */
    private boolean backToFrom = false;
    private String desUrl = "";
    private String source = "";
    private boolean showPlatformHint = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, AutonymFastActivity.class);
        intent.putExtra("isCertStatus", false);
        intent.putExtra("openType", openTypeDefault);
        context.startActivity(intent);
    }

    /**
     * Uses the same openTypeAliCert as startWithCert but carries no callbackKey or certScope, so
     * parseIntent reads both as null.
     */
    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, AutonymFastActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("openType", openTypeAliCert);
        context.startActivity(intent);
    }

    @Deprecated
    public static void startWithReceiveCard(Context context, String receiveCardDays, String hellobMsg) {
        Intent intent = new Intent(context, AutonymFastActivity.class);
        intent.putExtra("receiveCardDays", receiveCardDays);
        intent.putExtra("hellobMsg", hellobMsg);
        intent.putExtra("openType", openTypeReceiveCard);
        context.startActivity(intent);
    }

    /**
     * certScope travels as a Serializable extra under the key aliCertScope, which parseIntent
     * casts back to CertScope.
     */
    public static void startWithCert(Context context, String subtitle, String callbackKey, CertScope certScope) {
        Intent intent = new Intent(context, AutonymFastActivity.class);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("callbackKey", callbackKey);
        intent.putExtra("aliCertScope", certScope);
        intent.putExtra("openType", openTypeAliCert);
        context.startActivity(intent);
    }

    /**
     * Same as startWithCert plus adSource. A value of 1 makes setupViews show newPreferentialIv
     * and the divider.
     */
    public static void startWithCertAndAdSource(Context context, String subtitle, String callbackKey, CertScope certScope, int adSource) {
        Intent intent = new Intent(context, AutonymFastActivity.class);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("callbackKey", callbackKey);
        intent.putExtra("aliCertScope", certScope);
        intent.putExtra("openType", openTypeAliCert);
        intent.putExtra("adSource", adSource);
        context.startActivity(intent);
    }

    public static void startWithCertStatus(Context context, boolean isCertStatus) {
        Intent intent = new Intent(context, AutonymFastActivity.class);
        intent.putExtra("isCertStatus", isCertStatus);
        intent.putExtra("openType", openTypeCertStatus);
        context.startActivity(intent);
    }

    @Deprecated
    public static void startFromCar(Context context) {
        Intent intent = new Intent(context, AutonymFastActivity.class);
        intent.putExtra("isFromCar", true);
        intent.putExtra("isCertStatus", false);
        intent.putExtra("openType", openTypeFromCar);
        context.startActivity(intent);
    }

    /**
     * Fills the fields from the launching URI first and then from Intent extras, so a deep link's
     * query parameters win over extras for desUrl and source.
     */
    private void parseIntent() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            // Each parameter is read in its own try block. getQueryParameter throws
            // UnsupportedOperationException for a non-hierarchical URI, and the separate blocks
            // keep the defaults without stopping the remaining reads.
            try {
                desUrl = uri.getQueryParameter("desUrl");
            } catch (Exception ignore) {
            }
            try {
                source = uri.getQueryParameter("source");
            } catch (Exception ignore) {
            }
            try {
                backToFrom = uri.getBooleanQueryParameter("backToFrom", false);
            } catch (Exception ignore) {
            }
            try {
                // The current value (true) is the default, so an absent parameter keeps the hint
                // on.
                showPlatformHint = uri.getBooleanQueryParameter("showPlatformHint", showPlatformHint);
            } catch (Exception ignore) {
            }
        }
        // Extras can only turn backToFrom on. A false from the URI, or no URI at all, lets the
        // extra decide, while a true from the URI is kept.
        if (!backToFrom) {
            backToFrom = getIntent().getBooleanExtra("backToFrom", false);
        }
        // Same one-way merge, but the field starts true. With no URI it stays true and the extra
        // is never read. Only an explicit showPlatformHint=false in the URI lets the extra decide,
        // so a true extra can switch the hint back on.
        if (!showPlatformHint) {
            showPlatformHint = getIntent().getBooleanExtra("showPlatformHint", false);
        }

        // getQueryParameter returns null for an absent parameter, which TextUtils.isEmpty treats
        // as empty, so the url extra is used instead; that extra may also be null.
        if (TextUtils.isEmpty(desUrl)) {
            desUrl = getIntent().getStringExtra("url");
        }
        if (TextUtils.isEmpty(source)) {
            source = getIntent().getStringExtra("source");
        }

        // These five come only from extras. When missing they are 0, false, 0, null and null.
        openType = getIntent().getIntExtra("openType", 0);
        isCertStatus = getIntent().getBooleanExtra("isCertStatus", false);
        adSource = getIntent().getIntExtra("adSource", 0);
        callbackKey = getIntent().getStringExtra("callbackKey");
        certScope = (CertScope) getIntent().getSerializableExtra("aliCertScope");
    }

    private void setupViews() {
        // An empty or missing subtitle leaves the layout's own text in place.
        String subtitle = getIntent().getStringExtra("subtitle");
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleTv.setText(subtitle);
        }
        // Only adSource 1 shows the image and its divider. The default 0, or any other value,
        // hides both with GONE so they take no space.
        if (adSource == 1) {
            newPreferentialIv.setVisibility(View.VISIBLE);
            baseLine.setVisibility(View.VISIBLE);
            Glide.with(this).load("https://static.example/icon_autonym_new_preferential_cloud.webp").into(newPreferentialIv);
        } else {
            newPreferentialIv.setVisibility(View.GONE);
            baseLine.setVisibility(View.GONE);
        }
        // Both rows first call the presenter and then record a click event under the same page id;
        // only the last event name differs.
        alipayLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.startAuth();
                ClickButtonEvent event = new ClickButtonEvent("usr", "usr_certification_options", "usr_click_apilay_certification");
                UbtTracker.getInstance().track(event);
            }
        });
        manuallyLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.openAutonymPage();
                ClickButtonEvent event = new ClickButtonEvent("usr", "usr_certification_options", "usr_click_idCard_certification");
                UbtTracker.getInstance().track(event);
            }
        });
    }

    /**
     * Order matters. Views are bound before setupViews touches them. parseIntent must run before
     * initData receives the parsed fields. Listeners are attached last because they call
     * presenter.
     */
    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Hands the Unbinder to the base class through setUnbinder.
        setUnbinder(ButterKnife.bind(this));
        // Undone in finish, which removes the entry by this class's simple name.
        AutonymActivityManager.getInstance().addActivity(this);
        presenter = new AutonymSystemPresenterImpl2(this, this);
        setPresenter(presenter);

        parseIntent();
        // The presenter receives the values as they stand now. Reassigning these fields later is
        // not seen by it.
        presenter.initData(openType, isCertStatus, callbackKey, certScope, adSource, desUrl, source, backToFrom, showPlatformHint);

        setupViews();
    }

    @Override
    protected int getLayoutId() {
        return 2131493637;
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public void finish() {
        super.finish();
        AutonymActivityManager.getInstance().removeActivity(AutonymFastActivity.class.getSimpleName());
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static callback so it holds no reference past this screen. Any other
        // open instance loses it as well.
        resultCallback = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the PageViewEvent in onResume under the same page id, so each time the page
        // is visible it gets one in event and one out event.
        PageViewOutEvent event = new PageViewOutEvent("usr", "usr_certification_options");
        UbtTracker.getInstance().track(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageViewEvent event = new PageViewEvent("usr", "usr_certification_options");
        UbtTracker.getInstance().track(event);
    }
}
