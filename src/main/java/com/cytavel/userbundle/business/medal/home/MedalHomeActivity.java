/*
 * Shows a medal wall for the signed-in user or for another user, with a medal count, a city
 * ranking, two three-column medal grids, a newly-awarded medal dialog and a share entry.
 * getExtendValue drives setup in a fixed order: it reads the intent extras, builds the views, sets
 * which views are visible, then registers LiveData observers whose callbacks call bindMedalList,
 * showMedalDialog and bindRankingInfo. Those binders fill the views and also fill the shared
 * shareUserInfo, which is later handed to the share and details screens. The dialog and its view
 * are created once and reused, and onDestroy dismisses the dialog.
 */
package com.cytavel.userbundle.business.medal.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.imageloader.ImageLoader2;
import com.cytavel.imageloader.ImageRequest;
import com.cytavel.imageloader.constant.Config;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.utils.DensityUtils;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.medal.broadcast.MedalReceiver;
import com.cytavel.userbundle.business.medal.details.MedalDetailsActivity;
import com.cytavel.userbundle.business.medal.model.MedalListViewModel;
import com.cytavel.userbundle.business.medal.model.MedalRankingViewModel;
import com.cytavel.userbundle.business.medal.model.entity.Medal;
import com.cytavel.userbundle.business.medal.model.entity.MedalDialogInfo;
import com.cytavel.userbundle.business.medal.model.entity.MedalList;
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingInfo;
import com.cytavel.userbundle.business.medal.ranking.MedalRankingActivity;
import com.cytavel.userbundle.business.medal.share.MedalShareActivity;
import com.cytavel.userbundle.business.medal.share.model.MedalShareUserInfo;
import com.cytavel.userbundle.utils.UserLoginUtils;

import java.util.ArrayList;

/**
 * 我的勋章
 */
public class MedalHomeActivity extends BaseBackActivity {
    /**
     * Supplies both the medal list and the new-medal dialog data; it is fetched and observed once
     * in initViewModels.
     */
    private MedalListViewModel medalListViewModel;
    /**
     * Only created when isSelf is true, so it stays null while another user's wall is shown.
     */
    private MedalRankingViewModel medalRankingViewModel;

    /**
     * Null when opened through start(); passed unchanged to initMedalInfo and to the details
     * screen.
     */
    private String customerUserId;
    /**
     * Defaults to true when the extra is missing, so an intent without extras shows the caller's
     * own medals.
     */
    private boolean isSelf;
    /**
     * Read from the "last_user_head_image" prefs under the user id, and only when isSelf is true.
     * As a result, loadDefaultHeadImage always finds it null on another user's wall.
     */
    private String selfHeadImageUrl;

    private AppCompatImageView headImageView;
    private AppCompatTextView medalCountView;
    private AppCompatTextView rankView;
    private AppCompatTextView closeView;

    private AppCompatTextView onceMedalTitleView;
    private RecyclerView onceMedalRecyclerView;
    /**
     * The same list instance is passed to onceMedalAdapter.setNewData, so an item click position
     * indexes straight into it.
     */
    private ArrayList<Medal> onceMedals;
    private BaseQuickAdapter<Medal, BaseViewHolder> onceMedalAdapter;
    private AppCompatTextView multiMedalTitleView;
    private RecyclerView multiMedalRecyclerView;
    private ArrayList<Medal> multiMedals;
    private BaseQuickAdapter<Medal, BaseViewHolder> multiMedalAdapter;

    /**
     * Inflated on the first dialog emission and reused afterwards, so later emissions only
     * overwrite its name and icon.
     */
    private View dialogView;
    private AlertDialog dialog;

    /**
     * Collects the nickname, head image, sex, medal count, rank and last clicked medal name from
     * the binders. It is passed by reference to the share and details screens.
     */
    private MedalShareUserInfo shareUserInfo = new MedalShareUserInfo();
    private MedalReceiver medalReceiver;

    private static final String EXTRA_CUSTOMER_USER_ID = "customerUserId";
    private static final String EXTRA_IS_SELF = "isSelf";

    /**
     * Stays empty until a non-null medal list arrives. A ranking tap before that passes the empty
     * string.
     */
    private String userNewId = "";

    /**
     * Opens the caller's own wall: null user id, isSelf true.
     */
    public static void start(Context context) {
        startForUser(context, null, true);
    }

    public static void startForUser(Context context, String customerUserId, boolean isSelf) {
        Intent intent = new Intent(context, MedalHomeActivity.class);
        intent.putExtra(EXTRA_CUSTOMER_USER_ID, customerUserId);
        intent.putExtra(EXTRA_IS_SELF, isSelf);
        context.startActivity(intent);
    }

    /**
     * Stores the clicked medal's name in shareUserInfo before opening details, so the details
     * screen receives it along with the rest of the share data.
     */
    private void onMedalClick(Medal medal) {
        if (medal == null) {
            return;
        }
        reportMedalClick(medal);
        shareUserInfo.setTrackMedalName(medal.getMedalName());
        MedalDetailsActivity.start(this, isSelf, customerUserId, medal.getMedalId(), shareUserInfo);
    }

    private void showMedalDialog(MedalDialogInfo medalDialogInfo) {
        // Nothing is shown without a medal id. A missing name or icon is allowed and simply skips
        // that field.
        if (medalDialogInfo == null || medalDialogInfo.getMedalId() == null) {
            return;
        }
        if (dialogView == null) {
            dialogView = LayoutInflater.from(this).inflate(R.layout.user_layout_medal_dialog, null);
            AppCompatButton okButton = dialogView.findViewById(R.id.btn_ok);
            // Clearing the state list animator on API 21+ removes the button's default press
            // elevation animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                okButton.setStateListAnimator(null);
            }
            okButton.setOnClickListener(new View.OnClickListener() {

                private final DoubleTapGuard tapGuard = new DoubleTapGuard();

                @Override
                public void onClick(View v) {
                    if (!tapGuard.isNotDoubleTap()) {
                        return;
                    }
                    // Refers to the field, which is always assigned below before the dialog can be
                    // shown and clicked.
                    dialog.dismiss();
                }
            });
        }
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).create();
            // Back still cancels the dialog; a touch outside it does not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
        }
        // Because dialogView is reused, a null name or icon here leaves whatever the previous
        // dialog showed.
        if (medalDialogInfo.getMedalName() != null) {
            AppCompatTextView medalNameView = dialogView.findViewById(R.id.tv_dialog_medal_name);
            medalNameView.setText(getString(R.string.user_medal_label_medal_name, medalDialogInfo.getMedalName()));
        }
        if (medalDialogInfo.getMedalIcon() != null) {
            AppCompatImageView medalIconView = dialogView.findViewById(R.id.iv_dialog_medal_icon);
            ImageLoader2.load(medalDialogInfo.getMedalIcon(), medalIconView);
        }
        // Window setup runs only on the transition to showing. If the dialog is already open, the
        // new name and icon were written into the visible view above.
        if (!dialog.isShowing()) {
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                // Setting the content after show() replaces the layout AlertDialog installs when
                // first shown, so dialogView becomes the whole window content.
                window.setContentView(dialogView);
                WindowManager.LayoutParams windowParams = window.getAttributes();
                if (windowParams != null) {
                    windowParams.dimAmount = 0.5f;
                    windowParams.horizontalMargin = 0;
                    Display display = window.getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // Full screen width minus the large horizontal margin on both sides; for
                    // example 1080 px minus 2 × 48 px gives 984 px.
                    windowParams.width = size.x - 2 * getResources().getDimensionPixelSize(R.dimen.publicbundle_horizontal_large_margin);
                    window.setAttributes(windowParams);
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    // Removing the window background leaves only dialogView's own drawing, with no
                    // default dialog frame around it.
                    window.setBackgroundDrawable(null);
                }
            }
        }
    }

    private void bindMedalList(MedalList medalList) {
        if (medalList == null) {
            return;
        }
        // The count comes from getMedalNum, not from the sizes of the two lists.
        medalCountView.setText(getString(R.string.user_medal_label_medal_count, medalList.getMedalNum()));

        onceMedals = medalList.getOnceMedalList();
        // An absent or empty group hides both its title and its grid, so a user with only one kind
        // of medal sees a single section.
        if (onceMedals == null || onceMedals.isEmpty()) {
            onceMedalTitleView.setVisibility(View.GONE);
            onceMedalRecyclerView.setVisibility(View.GONE);
        } else {
            onceMedalTitleView.setVisibility(View.VISIBLE);
            onceMedalRecyclerView.setVisibility(View.VISIBLE);
            onceMedalAdapter.setNewData(onceMedals);
        }

        multiMedals = medalList.getMultiMedalList();
        if (multiMedals == null || multiMedals.isEmpty()) {
            multiMedalTitleView.setVisibility(View.GONE);
            multiMedalRecyclerView.setVisibility(View.GONE);
        } else {
            multiMedalTitleView.setVisibility(View.VISIBLE);
            multiMedalRecyclerView.setVisibility(View.VISIBLE);
            multiMedalAdapter.setNewData(multiMedals);
        }

        // For another user the head image comes from the server response; sex is unknown, so -1 is
        // passed for the placeholder choice.
        if (!isSelf) {
            if (medalList.getHeadImgUrl() != null) {
                loadHeadImage(medalList.getHeadImgUrl(), -1);
            } else {
                loadDefaultHeadImage(-1);
            }

            if (medalList.getNickName() != null) {
                setTopBarTitle(getString(R.string.user_medal_title_other, medalList.getNickName()));
            }
        }

        // Own share data is read from the same prefs cache used in initViews; another user's comes
        // from the response.
        if (isSelf) {
            String userKey = AccountManager.getInstance().getUserInfo().getUserId();
            if (!TextUtils.isEmpty(userKey)) {
                shareUserInfo.setHeadImageUrl(SharedPrefsHelper.getInstance(this, "last_user_head_image")
                        .getString(userKey, null));
            }
        } else {
            shareUserInfo.setHeadImageUrl(medalList.getHeadImgUrl());
        }
        shareUserInfo.setSex(isSelf ? SharedPrefsHelper.getInstance(this, "last_user_head_image")
                .getInt("user_sex", -1) : -1);
        shareUserInfo.setNickName(isSelf ? "我的勋章" : medalList.getNickName());
        shareUserInfo.setMedalNum(medalList.getMedalNum());
        // The share button appears only for the caller with at least one medal, overriding the
        // visible state set earlier by initViewState.
        if (isSelf && medalList.getMedalNum() > 0) {
            topBar.setRightImgVisibility(View.VISIBLE);
        } else {
            topBar.setRightImgVisibility(View.GONE);
        }
    }

    private void bindRankingInfo(MedalRankingInfo medalRankingInfo) {
        String rank = medalRankingInfo.getRank();
        // The raw rank is shared before any capping, so a rank of "1500" reaches the share screen
        // as "1500" but is displayed as "999+".
        shareUserInfo.setRank(medalRankingInfo.getRank());
        // An empty rank leaves rankView's text unchanged.
        if (!TextUtils.isEmpty(rank)) {
            String cityName = LocationManager.getInstance().getCityName();
            if (!TextUtils.isEmpty(cityName)) {
                // Caps the display value: "1000" becomes "999+", while "999" stays "999".
                if (Integer.parseInt(rank) > 999) {
                    rank = "999+";
                }
                rankView.setText(getString(R.string.user_medal_label_rank_city, cityName, rank));
            } else {
                rankView.setText(getString(R.string.user_medal_label_no_ranking));
            }
        }
    }

    /**
     * Does nothing for a null URL. It crops the image to a circle and uses the sex-based icon both
     * while loading and on error.
     */
    private void loadHeadImage(String headImageUrl, int sex) {
        if (headImageUrl != null) {
            int placeholderId = UserLoginUtils.getIconResByType(sex);
            ImageRequest.Builder headImageOptions = new ImageRequest.Builder(headImageUrl);
            headImageOptions.setScale(Config.SCALE.CIRCLE_CORP);
            headImageOptions.withPlaceholderRes(placeholderId);
            headImageOptions.setErrorRes(placeholderId);
            ImageRequest imageRequest = headImageOptions.build();
            ImageLoader2.load(imageRequest, headImageView);
        }
    }

    /**
     * Loads the sex-based icon resource itself as the circular head image. It is skipped when a
     * cached own image URL exists.
     */
    private void loadDefaultHeadImage(int sex) {
        if (selfHeadImageUrl == null) {
            int placeholderId = UserLoginUtils.getIconResByType(sex);
            ImageRequest.Builder headImageOptions = new ImageRequest.Builder(placeholderId);
            headImageOptions.setScale(Config.SCALE.CIRCLE_CORP);
            headImageOptions.withPlaceholderRes(placeholderId);
            headImageOptions.setErrorRes(placeholderId);
            ImageRequest imageRequest = headImageOptions.build();
            ImageLoader2.load(imageRequest, headImageView);
        }
    }

    private void readIntentExtras() {
        customerUserId = getIntent().getStringExtra(EXTRA_CUSTOMER_USER_ID);
        isSelf = getIntent().getBooleanExtra(EXTRA_IS_SELF, true);
    }

    /**
     * Own wall: rank shown, close hidden. Another user's wall: close shown, rank hidden, and the
     * title is set later from the nickname in bindMedalList.
     */
    private void initViewState() {
        closeView.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        rankView.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        topBar.setRightImgVisibility(isSelf ? View.VISIBLE : View.GONE);
        if (isSelf) {
            setTopBarTitle(getString(R.string.user_medal_title_self));
        }
    }

    /**
     * 设置标题栏透明度
     *
     * @param alpha 透明度
     */
    private void setTitleBarAlpha(float alpha) {
        // Re-initialises ImmersionBar on every call, applying the alpha to both the status bar and
        // the top bar.
        ImmersionBar.with(this)
            .statusBarColorTransform(R.color.user_color_transparent)
            .addViewSupportTransformColor(topBar)
            .barAlpha(alpha)
            .init();
    }

    private void initViews() {
        // 标题栏沉浸, 跟随滚动逐渐显示
        ImmersionBar.with(this)
            .titleBar(R.id.top_bar)
            .init();
        // The fade distance is 240 dp minus the status bar. At density 3 with a 72 px status bar,
        // this is 720 − 72 = 648 px, so scrollY 324 gives alpha 0.5.
        final int scrollRange = DensityUtils.dp2px(getApplication(), 240.0F)
            - ImmersionBar.getStatusBarHeight(this);
        // The listener needs API 23. On older versions the bar keeps its initial state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById(R.id.scroll_view).setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    float alpha = 0;
                    // Clamped to 0..1: overscroll at or below 0 gives 0, and any scroll at or past
                    // the range gives fully opaque.
                    if (scrollY <= 0) {
                        alpha = 0f;
                    } else if (scrollY < scrollRange) {
                        alpha = (float) scrollY / scrollRange;
                    } else {
                        alpha = 1f;
                    }
                    setTitleBarAlpha(alpha);
                }
            });
        }

        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                finish();
            }
        });
        topBar.setOnRightImgActionClickListener(new TopBar.OnRightImgActionClickListener() {
            @Override
            public void onAction() {
                reportShareClick();
                MedalShareActivity.Companion.start(MedalHomeActivity.this, shareUserInfo);
            }
        });

        headImageView = findViewById(R.id.iv_head_image);
        // Without a user id or a cached URL, loadHeadImage receives null and the view keeps its
        // layout default.
        if (isSelf) {
            String userKey = AccountManager.getInstance().getUserInfo().getUserId();
            if (!TextUtils.isEmpty(userKey)) {
                selfHeadImageUrl = SharedPrefsHelper.getInstance(this, "last_user_head_image")
                    .getString(userKey, null);
            }
            loadHeadImage(selfHeadImageUrl, SharedPrefsHelper.getInstance(this, "last_user_head_image")
                .getInt("user_sex", -1));
        }

        medalCountView = findViewById(R.id.tv_medal_count);
        rankView = findViewById(R.id.tv_relative_ranking);
        rankView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                reportRankingClick();
                MedalRankingActivity.Companion.startWithUserId(MedalHomeActivity.this,userNewId);
            }
        });
        closeView = findViewById(R.id.tv_close);
        // Sends a local broadcast with the close action before finishing, so any registered local
        // receiver for that action is notified.
        closeView.setOnClickListener(new View.OnClickListener() {

            private final DoubleTapGuard tapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!tapGuard.isNotDoubleTap()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("com.cytavel.userbundle.medal_action_close");
                LocalBroadcastManager.getInstance(MedalHomeActivity.this).sendBroadcast(intent);
                finish();
            }
        });

        // 单次勋章
        onceMedalTitleView = findViewById(R.id.tv_first_medal_title);
        onceMedalRecyclerView = findViewById(R.id.rv_first_medal);
        // Disabling nested scrolling lets the grid scroll as part of the outer scroll_view instead
        // of on its own.
        onceMedalRecyclerView.setNestedScrollingEnabled(false);
        // Three columns per row; for example, seven medals lay out as rows of 3, 3 and 1.
        onceMedalRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        onceMedalAdapter = new BaseQuickAdapter<Medal, BaseViewHolder>(R.layout.user_layout_medal_item) {
            @Override
            protected void convert(BaseViewHolder helper, Medal medal) {
                bindMedalItem(helper, medal);
            }

            // A null icon or name is skipped rather than cleared.
            protected void bindMedalItem(BaseViewHolder helper, Medal medal) {
                if (medal.getMedalIcon() != null) {
                    AppCompatImageView medalIconImageView = helper.itemView.findViewById(R.id.iv_medal_icon);
                    ImageLoader2.load(medal.getMedalIcon(), medalIconImageView);
                }
                if (medal.getMedalName() != null) {
                    AppCompatTextView medalNameTextView = helper.itemView.findViewById(R.id.tv_medal_name);
                    medalNameTextView.setText(medal.getMedalName());
                }
            }
        };
        onceMedalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position maps directly onto onceMedals because the adapter was given that
                // same list.
                onMedalClick(onceMedals.get(position));
            }
        });
        onceMedalRecyclerView.setAdapter(onceMedalAdapter);

        // 多次勋章
        multiMedalTitleView = findViewById(R.id.tv_mult_medal_title);
        multiMedalRecyclerView = findViewById(R.id.rv_mult_medal);
        multiMedalRecyclerView.setNestedScrollingEnabled(false);
        multiMedalRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Built the same way as the single-award grid, but bound to multiMedals.
        multiMedalAdapter = new BaseQuickAdapter<Medal, BaseViewHolder>(R.layout.user_layout_medal_item) {
            @Override
            protected void convert(BaseViewHolder helper, Medal medal) {
                bindMedalItem(helper, medal);
            }

            protected void bindMedalItem(BaseViewHolder helper, Medal medal) {
                if (medal.getMedalIcon() != null) {
                    AppCompatImageView medalIconImageView = helper.itemView.findViewById(R.id.iv_medal_icon);
                    ImageLoader2.load(medal.getMedalIcon(), medalIconImageView);
                }
                if (medal.getMedalName() != null) {
                    AppCompatTextView medalNameTextView = helper.itemView.findViewById(R.id.tv_medal_name);
                    medalNameTextView.setText(medal.getMedalName());
                }
            }
        };
        multiMedalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position maps directly onto multiMedals because the adapter was given that
                // same list.
                onMedalClick(multiMedals.get(position));
            }
        });
        multiMedalRecyclerView.setAdapter(multiMedalAdapter);
    }

    private void reportShareClick() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_my_medal", "medal_share");
        UbtTracker.getInstance().track(event);
    }

    private void reportMedalClick(Medal medal) {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_my_medal", "medal_detail_click");
        // Sends the medal's id and name with the click so the event identifies which medal was
        // opened.
        event.putBusinessInfo("medalValue", medal.getMedalId());
        event.putBusinessInfo("medalName", medal.getMedalName());
        UbtTracker.getInstance().track(event);
    }

    private void reportRankingClick() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_my_medal", "medal_ranking");
        UbtTracker.getInstance().track(event);
    }

    private void initViewModels() {
        // The observers are registered only once, while the init calls below run every time this
        // method is called.
        if (medalListViewModel == null) {
            medalListViewModel = ViewModelProviders.of(this)
                .get(MedalListViewModel.class);
            medalListViewModel.getMedalInfo().observe(this, new Observer<MedalList>() {
                @Override
                public void onChanged(@Nullable MedalList medalList) {
                    // The binder runs even for null, where it returns at once; userNewId is only
                    // replaced by a non-null list.
                    bindMedalList(medalList);
                    if (medalList != null) {
                        userNewId = medalList.getUserNewId();
                    }
                }
            });
            medalListViewModel.getMedalDialogInfo().observe(this, new Observer<MedalDialogInfo>() {
                @Override
                public void onChanged(@Nullable MedalDialogInfo medalDialogInfo) {
                    showMedalDialog(medalDialogInfo);
                }
            });
        }
        medalListViewModel.initMedalInfo(customerUserId);
        // The new-medal dialog data is only requested for the caller's own wall.
        if (isSelf) {
            medalListViewModel.initMedalDialogInfo();
        }
        if (isSelf) {
            if (medalRankingViewModel == null) {
                medalRankingViewModel = ViewModelProviders.of(this)
                    .get(MedalRankingViewModel.class);
                medalRankingViewModel.getRankingInfoData().observe(this, new Observer<MedalRankingInfo>() {
                    @Override
                    public void onChanged(@Nullable MedalRankingInfo medalRankingInfo) {
                        bindRankingInfo(medalRankingInfo);
                    }
                });
            }
            // Ranking is requested with an empty first argument and the current location's city
            // code, and only for the caller's own wall.
            medalRankingViewModel.initRankingInfo("", LocationManager.getInstance().getCityCode());
        }
    }

    private void reportPageView() {
        PageViewEvent event = new PageViewEvent("platform", "APP_my_medal");
        UbtTracker.getInstance().track(event);
    }

    private void reportPageViewOut() {
        PageViewOutEvent event = new PageViewOutEvent("platform", "APP_my_medal");
        UbtTracker.getInstance().track(event);
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Order matters: the extras set isSelf, which initViews reads. initViews creates the views
        // that initViewState and the observers write to, so the view models must come after it.
        readIntentExtras();
        initViews();
        initViewState();
        initViewModels();
        reportPageView();
    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout that contains top_bar, scroll_view and the two medal grids.
        return R.layout.user_activity_medal_home;
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reportPageViewOut();
        // Dismissing a still-showing dialog before the activity goes away avoids leaking its
        // window. The reference is cleared only in that case.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // Releases the ImmersionBar state set up in initViews and setTitleBarAlpha.
        ImmersionBar.with(this).destroy();
    }

}
