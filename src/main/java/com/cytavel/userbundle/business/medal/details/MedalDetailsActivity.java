/*
 * Shows one category of a user's medals as a swipeable banner of icons, with the selected medal's
 * name, description, rank, date and progress below it. The launch extras drive the flow:
 * getExtendValue reads them, builds the views, and then asks the view model for the details. That
 * view model's LiveData feeds showDetails, which fills the banner and shows the medal at the
 * returned index. Each banner scroll calls showMedal again, which stores the current medal in a
 * field that the action button and click tracking read. The isSelf flag decides whether progress
 * and the action button appear, and page-view, click and page-out events go to the tracker.
 */
package com.cytavel.userbundle.business.medal.details;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.imageloader.ImageLoader2;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.medal.model.MedalDetailsViewModel;
import com.cytavel.userbundle.business.medal.model.entity.Medal;
import com.cytavel.userbundle.business.medal.model.entity.MedalDetails;
import com.cytavel.userbundle.business.medal.share.MedalShareActivity;
import com.cytavel.userbundle.business.medal.share.model.MedalShareUserInfo;
import com.cytavel.userbundle.business.medal.view.BannerLayout;
import com.cytavel.userbundle.utils.DateTextUtils;
import com.cytavel.userbundle.widget.SafeRatioImageView;

import java.util.ArrayList;
import java.util.List;

public class MedalDetailsActivity extends BaseBackActivity {

    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_CATEGORY_ID = "categoryId";
    private static final String EXTRA_IS_SELF = "isSelf";
    private static final String EXTRA_USER_INFO = "userInfo";
    /**
     * Loaded into the image behind the banner, which showMedal makes visible only for obtained
     * medals.
     */
    private static final String SHADOW_BG_URL = "https://resource.cdn.example/user_icon_medal_shadow_bg_V2.png";
    private static final String PAGE_NAME = "APP_my_medal_detail";

    private MedalDetailsViewModel viewModel;

    private boolean isSelf;

    private SafeRatioImageView bgImage;
    private BannerLayout banner;
    private BaseQuickAdapter<Medal, BaseViewHolder> adapter;

    private AppCompatTextView nameView;
    private AppCompatTextView rankView;
    private AppCompatTextView descView;
    private ProgressBar progressBar;
    private AppCompatTextView progressText;
    private AppCompatTextView actionButton;
    private AppCompatTextView dateView;

    /**
     * The medal last passed to showMedal; it stays null until details arrive, and onMedalClick
     * does nothing while it is null.
     */
    private Medal medal;
    /**
     * Read from the launch extras and may be null; onMedalClick fills in its medal fields before
     * passing it to the share screen.
     */
    private MedalShareUserInfo shareInfo;

    /**
     * Packs the arguments as extras that getExtendValue reads back; with a null categoryId nothing
     * is loaded, and userInfo is read back with getSerializableExtra.
     */
    public static void start(Context context,
                             boolean isSelf,
                             String userId,
                             String categoryId,
                             MedalShareUserInfo userInfo) {
        Intent intent = new Intent(context, MedalDetailsActivity.class);
        intent.putExtra(EXTRA_IS_SELF, isSelf);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_USER_INFO, userInfo);
        context.startActivity(intent);
    }

    private void showMedal(Medal medal) {
        this.medal = medal;
        // INVISIBLE rather than GONE keeps the background's space in the layout, so switching
        // medals does not shift the views.
        bgImage.setVisibility(medal.getStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
        nameView.setText(getString(R.string.user_medal_title_with_quota, medal.getMedalName()));
        descView.setText(medal.getMedalDesc());
        float process = medal.getProcess();
        if (isSelf) {
            // Progress appears only when it is strictly between 0 and 1; for example, 0.375 gives
            // bar progress 37 and text 37 with "%" passed as a separate argument. For other users,
            // the progress views keep the GONE state set in initViews.
            if (process >= 1 || process <= 0) {
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress((int) (medal.getProcess() * 100));
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(getString(R.string.user_medal_process_template,
                        (int) (medal.getProcess() * 100), "%"));
            }
        }
        // status 1: the medal has been obtained
        if (medal.getStatus() == 1) {
            rankView.setVisibility(View.VISIBLE);
            rankView.setText(getString(R.string.user_medal_rank_tip, medal.getMedalRank()));

            dateView.setVisibility(View.VISIBLE);
            dateView.setText(getString(R.string.user_medal_date_tip, DateTextUtils.format(medal.getMedalDate(), "yyyy-MM-dd")));

            // For other users the button stays hidden from initViews, but its label is still
            // updated.
            if (isSelf) {
                actionButton.setVisibility(View.VISIBLE);
            }
            actionButton.setText(getString(R.string.user_medal_action_complete));

        } else {
            rankView.setVisibility(View.GONE);
            // The date is made INVISIBLE rather than GONE so its space stays reserved.
            dateView.setVisibility(View.INVISIBLE);

            // For one's own medals, the button is hidden for type 0 and shown otherwise.
            if (isSelf) {
                actionButton.setVisibility(this.medal.getMedalType() == 0 ? View.GONE : View.VISIBLE);
            }
            actionButton.setText(getString(R.string.user_medal_action_go));
        }
    }

    private void showDetails(MedalDetails details) {
        if (details == null) {
            return;
        }

        ArrayList<Medal> medals = details.getMedalList();
        // A null or empty list leaves the banner and text as they are.
        if (medals == null || medals.isEmpty()) {
            return;
        }
        // The banner is given its item count before the adapter receives the data.
        banner.setBannerSize(medals.size());
        adapter.setNewData(medals);
        // The same index drives both the text via showMedal and the banner position, so they start
        // out showing the same medal.
        int index = details.getIndex();
        showMedal(details.getMedalList().get(index));
        banner.setCurrentIndex(index);
    }

    private void loadDetails(String userId, String categoryId) {
        // The view model is fetched and observed only once, with this activity as the lifecycle
        // owner, so repeated calls do not add duplicate observers.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(MedalDetailsViewModel.class);
            viewModel.getMedalDetail().observe(this, this::showDetails);
        }
        // Without a category the observer is still registered but no request is made, so the
        // screen stays empty.
        if (categoryId == null) {
            return;
        }
        viewModel.init(userId, categoryId);
    }

    private void trackPageView() {
        PageViewEvent event = new PageViewEvent("platform", PAGE_NAME);
        if (shareInfo != null) {
            event.putBusinessInfo("medalName", shareInfo.getTrackMedalName());
        }
        // Here medalValue is the category id from the intent, while the click and page-out events
        // use the medal id from the loaded details.
        event.putBusinessInfo("medalValue", getIntent().getStringExtra(EXTRA_CATEGORY_ID));
        UbtTracker.getInstance().track(event);
    }

    private void initViews() {
        // Pads the same top view that getTopBarId returns, so the bar sits below the status bar.
        ImmersionBar.with(this)
                .titleBar(R.id.group_medal_details_top_bg)
                .init();

        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                finish();
            }
        });

        bgImage = findViewById(R.id.img_medal_bg);
        // Called only after bgImage is assigned, because loadBackground skips a null image.
        loadBackground();

        banner = findViewById(R.id.banner);
        banner.attachToUIndicator(findViewById(R.id.indicator));

        // This adapter only loads each medal's icon; all the text comes from showMedal.
        adapter = new BaseQuickAdapter<Medal, BaseViewHolder>(R.layout.user_medal_details_banner_item_v2) {
            @Override
            protected void convert(BaseViewHolder helper, Medal data) {
                bindMedal(helper, data);
            }

            protected void bindMedal(BaseViewHolder helper, Medal data) {
                String url = data.getMedalIcon();
                if (url != null) {
                    ImageLoader2.load(url, (AppCompatImageView) helper.itemView.findViewById(R.id.icon));
                }
            }
        };
        banner.setAdapter(adapter);
        banner.setOnBannerScrollListener(new BannerLayout.OnBannerScrollListener() {
            @Override
            public void onPositionChanged(int index) {
                List<Medal> medals = adapter.getData();
                if (medals.size() > 0) {
                    // The modulo maps any reported index onto the list; for example, index 4 with
                    // 3 medals selects medal 1.
                    showMedal(medals.get(index % medals.size()));
                }
            }
        });

        nameView = findViewById(R.id.txt_name);
        rankView = findViewById(R.id.txt_rank);
        descView = findViewById(R.id.txt_fit);
        progressBar = findViewById(R.id.process_bar);
        // Starting visibility comes from isSelf alone; showMedal narrows it per medal once data
        // arrives.
        progressBar.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        progressText = findViewById(R.id.process_text);
        progressText.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        actionButton = findViewById(R.id.button);
        actionButton.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        actionButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onMedalClick();
            }
        });
        dateView = findViewById(R.id.txt_date);
    }

    private void loadBackground() {
        if (bgImage != null) {
            ImageLoader2.load(SHADOW_BG_URL, bgImage);
        }
    }

    private void onMedalClick() {
        if (medal == null) {
            return;
        }
        trackButtonClick();
        // An obtained medal opens the share screen; otherwise the medal's action URL is routed to.
        if (medal.getStatus() == 1) {
            // When shareInfo is null, the share screen is still started, with null.
            if (shareInfo != null) {
                shareInfo.setShareType(1);
                shareInfo.setSingleRank(String.valueOf(medal.getMedalRank()));
                shareInfo.setMedalUrl(medal.getMedalIcon());
                shareInfo.setMedalName(medal.getMedalName());
            }
            MedalShareActivity.Companion.start(this, shareInfo);
        } else {
            UrlRouter.from(this).url(medal.getAndroidActionUrl()).start();
        }
    }

    private void trackButtonClick() {
        ClickButtonEvent event = new ClickButtonEvent("platform",
                PAGE_NAME, "medal_detail_button_click");
        if (viewModel != null) {
            // Uses the latest LiveData value, so no medalValue is sent before details have loaded.
            MedalDetails medalDetails = viewModel.getMedalDetail().getValue();
            if (medalDetails != null) {
                event.putBusinessInfo("medalValue", medalDetails.getMedalId());
            }
        }
        if (medal != null) {
            event.putBusinessInfo("medalName", medal.getMedalName());
            // Picks the same string that showMedal uses as the label, so buttonValue matches what
            // the user saw.
            event.putBusinessInfo("buttonValue", getString(medal.getStatus() == 1 ? R.string.user_medal_action_complete : R.string.user_medal_action_go));
        }
        UbtTracker.getInstance().track(event);
    }

    private void trackPageOut() {
        PageViewOutEvent event = new PageViewOutEvent("platform", PAGE_NAME);
        if (shareInfo != null) {
            event.putBusinessInfo("medalName", shareInfo.getTrackMedalName());
        }
        if (viewModel != null) {
            MedalDetails details = viewModel.getMedalDetail().getValue();
            if (details != null) {
                event.putBusinessInfo("medalValue", details.getMedalId());
            }
        }
        UbtTracker.getInstance().track(event);
    }

    @Override
    public int getTopBarId() {
        return R.id.group_medal_details_top_bg;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Defaults to true when the extra is absent, so the own-medal controls are shown.
        isSelf = getIntent().getBooleanExtra(EXTRA_IS_SELF, true);
        // The views must exist before loadDetails registers the observer, because showDetails
        // writes to them.
        initViews();
        loadDetails(getIntent().getStringExtra(EXTRA_USER_ID), getIntent().getStringExtra(EXTRA_CATEGORY_ID));
        // Read before trackPageView, which adds the medal name from it.
        shareInfo = (MedalShareUserInfo) getIntent().getSerializableExtra(EXTRA_USER_INFO);
        trackPageView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_medal_details_v2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and still reads the view model's last value for medalValue.
        trackPageOut();
        ImmersionBar.with(this).destroy();
    }
}
