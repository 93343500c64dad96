/*
 * Shows and edits the signed-in user's profile: head image, nickname, time, real-name status,
 * banner and hint. Fields marked @BindView are filled by ButterKnife through
 * SetInfoActivity_ViewBinding; the rest are looked up in bindViews. getExtendValue wires up the
 * views and creates a SetInfoPresenter2, whose init call drives the screen through the SetInfoView
 * callbacks. Clicks, back presses and activity results are all forwarded to that presenter.
 * Page-view enter and leave events are tracked in onStart and onStop.
 */
package com.cytavel.userbundle.business.setinfo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.setinfo.presenter.SetInfoPresenter;
import com.cytavel.userbundle.business.setinfo.presenter.SetInfoPresenter2;
import com.mpaas.mriver.jsapi.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SetInfoActivity extends BaseBackActivity implements SetInfoPresenter.SetInfoView {
    @BindView(15338)
    TextView timeTxtView;

    /**
     * This field is not annotated; bindViews assigns it.
     */
    TextView bannerTxtView;

    private TextView subtitleTxtView;

    private TextView hintTxtView;

    @BindView(16965)
    ImageView headImgView;

    @BindView(15335)
    TextView nickNameTxtView;

    private View contentView;

    @BindView(15327)
    LinearLayout setinfoAutonymLl;

    @BindView(15328)
    TextView autonymTxtView;

    @BindView(15330)
    LinearLayout setinfoDrvingLicenssLl;

    private LinearLayout contentLl;

    LinearLayout headerLl;
    /**
     * The presenter is created in getExtendValue and set to null in onDestroy.
     */
    private SetInfoPresenter presenter;

    /**
     * Must run after both ButterKnife.bind and bindViews. headerLl and contentLl come from
     * bindViews, and setinfoDrvingLicenssLl comes from the binding, so an earlier call
     * dereferences null.
     */
    private void bindClickListeners() {
        headerLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onHeaderClick();
            }
        });
        contentLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onContentClick();
            }
        });
        setinfoDrvingLicenssLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onDrivingLicenseClick();
            }
        });
    }

    /**
     * findViewById returns null for any id missing from the layout, which is why several setters
     * below check these fields for null.
     */
    private void bindViews() {
        bannerTxtView = findViewById(R.id.banner);
        hintTxtView = findViewById(R.id.hint);
        subtitleTxtView = findViewById(R.id.subtitle);
        headerLl = findViewById(R.id.header);
        contentLl = findViewById(R.id.content);
        contentView = findViewById(R.id.view);
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // The Unbinder is handed to the base class so the bindings can be released later.
        setUnbinder(ButterKnife.bind(this));
        bindViews();
        bindClickListeners();
        // This activity is passed for both constructor parameters.
        presenter = new SetInfoPresenter2(this, this);
        setPresenter(presenter);
        // init comes last because the presenter calls back into the view methods, which need every
        // view and listener in place.
        presenter.init();
    }

    @Override
    public void showTime(long time) {
        // The time is read as epoch milliseconds and formatted in the default time zone. The
        // result is a four-digit year, then two-digit month and day, separated by dots.
        String timeText = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(time);
        timeTxtView.setText(timeText);
    }

    @Override
    public void showHeadImage(Drawable d) {
        headImgView.setImageDrawable(d);
    }

    @Override
    public void showBanner(String text, int color) {
        bannerTxtView.setText(text);
        // color is a color resource id, resolved here through resources; setAutonymColor instead
        // takes a ready color int.
        bannerTxtView.setTextColor(getResources().getColor(color));
    }

    @Override
    public void showSubtitle(String subtitle, String hintColor, String hint) {
        if (subtitleTxtView != null) {
            // An empty subtitle leaves the previous text in place.
            if (!TextUtils.isEmpty(subtitle)) {
                subtitleTxtView.setText(subtitle);
            }
        }
        // The hint is set only when both the text and its color are present. Color.parseColor
        // throws IllegalArgumentException on a string it can't parse, such as one without a
        // leading '#'.
        if (hintTxtView == null || TextUtils.isEmpty(hint) || TextUtils.isEmpty(hintColor)) {
            return;
        }
        hintTxtView.setText(hint);
        hintTxtView.setTextColor(Color.parseColor(hintColor));
    }

    @Override
    public void setAutonymListener(final boolean immediately) {
        // Each call replaces the previous listener. When immediately is true the presenter handles
        // the click; otherwise the real-name status screen opens directly.
        setinfoAutonymLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (immediately) {
                    presenter.onAutonymClick();
                } else {
                    AutonymStatusActivity.start(SetInfoActivity.this, null);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_set_info_head;
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        if (headerLl == null) {
            return;
        }
        headerLl.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNickName(String nickName) {
        nickNameTxtView.setText(nickName);
    }

    @Override
    public void setContentVisible(boolean visible) {
        // If either view is missing, neither changes, so the two always stay in step.
        if (contentLl == null || contentView == null) {
            return;
        }
        contentLl.setVisibility(visible ? View.VISIBLE : View.GONE);
        contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @OnClick(14702)
    public void changeUserHeadImage() {
        presenter.changeHeadImage();
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public void showHeadImageRes(int resId) {
        headImgView.setImageResource(resId);
    }

    @Override
    public void setAutonymColor(int color) {
        autonymTxtView.setTextColor(color);
    }

    @Override
    public void setAutonymText(String autonym) {
        autonymTxtView.setText(autonym);
    }

    @Override
    public void showHint(String hint) {
        if (hintTxtView != null) {
            // An empty hint is ignored. A non-empty one is always grey at 14sp, overriding any
            // color set by showSubtitle.
            if (!TextUtils.isEmpty(hint)) {
                hintTxtView.setText(hint);
                hintTxtView.setTextColor(Color.parseColor("#999999"));
                hintTxtView.setTextSize(14);
            }
        }
    }

    @Override
    protected void onBackClick() {
        // super is not called here or in onBackPressed, so the screen closes only if the
        // presenter's onExit closes it.
        presenter.onExit();
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter sees results only after the base class has handled them.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        presenter.onExit();
    }

    /**
     * The binding attaches this method to both the nickname text and the setinfo_nickname_more
     * view.
     */
    @OnClick({11673, 15335})
    public void onChangeNickName() {
        presenter.changeNickName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter reference is cleared only after the base class has finished its teardown.
        presenter = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The view event is sent in onStart and the leave event in onStop, so a pause followed by
        // a resume without a stop sends neither.
        PageViewOutEvent event = new PageViewOutEvent("platform", "my_information");
        UbtTracker.getInstance().track(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PageViewEvent event = new PageViewEvent("platform", "my_information");
        UbtTracker.getInstance().track(event);
    }
}
