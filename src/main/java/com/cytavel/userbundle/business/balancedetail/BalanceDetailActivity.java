/*
 * Balance detail screen, driven by a presenter. getExtendValue binds the views, builds the
 * presenter with this activity as its view, and forwards the withdraw, help and top-bar
 * right-action clicks to it. The presenter calls back the setters and show methods to fill in
 * amounts, toggle the withdraw button, and display the tips bubble, the warning marquee and the
 * detail-URL menu. The time the bubble was last closed is kept in shared preferences, so the
 * bubble stays hidden for the tip's overtime across launches. Page load timing starts in
 * getExtendValue and ends in showContent.
 */
package com.cytavel.userbundle.business.balancedetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytavel.allpay.utils.DensityUtils;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.platform.balance.adapter.MenuAdapter;
import com.cytavel.platform.balance.model.response.DetailUrlData;
import com.cytavel.platform.balance.view.MenuListView;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.userbundle.account.model.entity.FundsInfo;
import com.cytavel.userbundle.business.balancedetail.model.entity.BalanceDetailEntity;
import com.cytavel.userbundle.business.balancedetail.presenter.BalanceDetailContract;
import com.cytavel.userbundle.business.balancedetail.presenter.BalanceDetailPresenter;
import com.cytavel.userbundle.business.balancedetail.view.MarqueeView;
import com.cytavel.userbundle.R;

import java.util.ArrayList;
import java.util.List;

public class BalanceDetailActivity extends BaseBackActivity implements BalanceDetailContract.BalanceDetailView {

    /**
     * Shared-preferences key holding the epoch milliseconds at which the user last closed the tips
     * bubble.
     */
    private static final String TIPS_BLOCK_KEY = "balance_tips_block_timestamp";

    private BalanceDetailPresenter presenter;

    private TextView helpButton;

    private TextView confirmButton;

    private RelativeLayout marqueeContainer;

    private MarqueeView marqueeView;

    private ViewGroup bubbleView;

    private ImageView bubbleCloseIcon;

    private ImageView bubbleIcon;

    private TextView bubbleMessage;

    private TextView bubbleAction;

    private ImageView bubbleArrow;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BalanceDetailActivity.class));
    }

    @Deprecated
    public static void start(Context context, FundsInfo fundsInfo) {
        Intent intent = new Intent(context, BalanceDetailActivity.class);
        // Puts the FundsInfo under the "fundsInfo" extra.
        intent.putExtra("fundsInfo", fundsInfo);
        context.startActivity(intent);
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();

        // Marks the page-load start; the matching finish mark is made in showContent.
        HuskyAPM.pageLoadStartTime(this);

        // All view fields are assigned before the presenter is built and the listeners are set, so
        // later view callbacks find them non-null.
        helpButton = (TextView) findViewById(R.id.balance_detail_money_tips);
        confirmButton = (TextView) findViewById(R.id.myb2_balance_detail_cash_btn);
        marqueeContainer = (RelativeLayout) findViewById(R.id.marquee_container);
        marqueeView = (MarqueeView) findViewById(R.id.mybalance_marqueeView);
        bubbleView = (ViewGroup) findViewById(R.id.bubble_view);
        bubbleCloseIcon = (ImageView) findViewById(R.id.bubble_close_icon);
        bubbleIcon = (ImageView) findViewById(R.id.bubble_icon);
        bubbleMessage = (TextView) findViewById(R.id.bubble_message);
        bubbleAction = (TextView) findViewById(R.id.bubble_action);
        bubbleArrow = (ImageView) findViewById(R.id.bubble_arrow);

        LinearLayout hmuiRootView = (LinearLayout) findViewById(R.id.account_user_blance_detail_hmui_content);

        // The presenter receives this activity both as context and as its view, plus the root
        // layout for its content.
        presenter = new BalanceDetailPresenter(this, this, hmuiRootView);
        setPresenter(presenter);

        // NoDoubleClickListener filters rapid repeated taps before calling onNoDoubleClick.
        confirmButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onWithdrawClick();
            }
        });

        // The help text view sends its click to onRechargeClick.
        helpButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onRechargeClick();
            }
        });
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.business_activity_balance_detail_layout;
    }

    @Override
    protected void onRightActionClick() {
        // The right action only has a label when setDetailUrlsVisible(true) was called; the
        // presenter decides what happens next.
        presenter.onDetailClick();
    }

    @Override
    public void setAccountBalance(String accountBalanceText) {
        // The balance, give-amount and charge-amount views are looked up on each call rather than
        // cached in fields.
        TextView balance = (TextView) findViewById(R.id.mybalance_number_txt);
        balance.setText(accountBalanceText);
    }

    @Override
    public void setWithdrawVisible(boolean visible) {
        confirmButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setGiveAmount(String giveAmount) {
        TextView topUpMoney = (TextView) findViewById(R.id.mybalance_topup_money);
        topUpMoney.setText(giveAmount);
    }

    @Override
    public void setChargeAmount(String chargeAmount) {
        TextView amount = (TextView) findViewById(R.id.mybalance_top_up);
        amount.setText(chargeAmount);
    }

    @Override
    public void setWithdrawEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    @Override
    public void setDetailUrlsVisible(boolean visible) {
        if (visible) {
            topBar.setRightAction(R.string.business_str_user_refund_fee_detail_text);
        } else {
            // Hiding is done by setting an empty label rather than changing visibility.
            topBar.setRightAction("");
        }
    }

    @Override
    public void showTips(final BalanceDetailEntity.Tips tips) {
        // A null tip or a tip with an empty message hides the bubble.
        if (tips == null || TextUtils.isEmpty(tips.getMessage())) {
            bubbleView.setVisibility(View.GONE);
            return;
        }

        // The bubble stays hidden until the overtime has passed since it was last closed.
        long blockTimestamp = getTipsBlockTimestamp();
        // Example: with an overtime of 3600 seconds and a close 600,000 ms ago, 600,000 <
        // 3,600,000, so the bubble stays hidden. When the bubble was never closed, the stored
        // value is 0 and passedTime is the full current epoch time.
        long passedTime = System.currentTimeMillis() - blockTimestamp;
        // The 1000L factor converts seconds to milliseconds in long arithmetic.
        boolean underBlocking = passedTime < tips.getOvertimeSeconds() * 1000L;
        if (underBlocking) {
            bubbleView.setVisibility(View.GONE);
            return;
        }

        // An exposure event is tracked each time the bubble is actually shown, not when it is
        // blocked or empty.
        ExposeEvent exposeEvent = new ExposeEvent("bike", "APP_余额详情页", "balance_bubble", "balance_bubble", 1);
        UbtTracker.getInstance().track(exposeEvent);

        bubbleView.setVisibility(View.VISIBLE);
        bubbleCloseIcon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ClickButtonEvent clickButtonEvent = new ClickButtonEvent("bike", "APP_余额详情页", "Bubbl_close");
                UbtTracker.getInstance().track(clickButtonEvent);

                // The close time is saved before hiding, so the next showTips call within the
                // overtime keeps the bubble hidden.
                saveTipsBlockTimestamp();
                bubbleView.setVisibility(View.GONE);
            }
        });

        // An icon is loaded with Glide only when a URL is given; otherwise the icon view is
        // removed from the layout.
        if (!TextUtils.isEmpty(tips.getIconUrl())) {
            bubbleIcon.setVisibility(View.VISIBLE);
            Glide.with(this).load(tips.getIconUrl()).into(bubbleIcon);
        } else {
            bubbleIcon.setVisibility(View.GONE);
        }
        bubbleMessage.setText(tips.getMessage());

        if (!TextUtils.isEmpty(tips.getAction())) {
            bubbleAction.setVisibility(View.VISIBLE);
            bubbleAction.setText(tips.getAction());
        } else {
            bubbleAction.setVisibility(View.GONE);
        }
        try {
            // Color.parseColor throws IllegalArgumentException on text it cannot parse. The catch
            // below leaves the action text and arrow with their previous colors.
            if (!TextUtils.isEmpty(tips.getActionColor())) {
                int actionColor = Color.parseColor(tips.getActionColor());
                bubbleAction.setTextColor(actionColor);
                // The arrow is tinted with the same color as the action text.
                bubbleArrow.setColorFilter(actionColor, PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bubbleView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A bubble tap routes and is tracked only when an action URL is present; otherwise
                // the tap does nothing.
                if (!TextUtils.isEmpty(tips.getActionUrl())) {
                    ClickButtonEvent clickButtonEvent = new ClickButtonEvent("bike", "APP_余额详情页", "balance_bubble");
                    UbtTracker.getInstance().track(clickButtonEvent);

                    UrlRouter.with(BalanceDetailActivity.this).url(tips.getActionUrl()).start();
                }
            }
        });
    }

    @Override
    public void showErrorMessages(List<String> messages) {
        // A null or empty list hides the whole marquee container.
        if (messages == null || messages.isEmpty()) {
            marqueeContainer.setVisibility(View.GONE);
            return;
        }
        marqueeContainer.setVisibility(View.VISIBLE);

        List<Integer> drawableList = new ArrayList<>();
        // A single warning drawable is passed with the messages.
        drawableList.add(R.drawable.warning_ic_yellow);

        marqueeView.setDataAndScroll(messages, drawableList);
    }

    @Override
    public void showDetailUrls(List<DetailUrlData> detailUrlList) {
        // No menu is built and no navigation happens for a null or empty list.
        if (detailUrlList == null || detailUrlList.isEmpty()) {
            return;
        }

        // With exactly one entry, its URL opens directly without a menu. A null entry or an empty
        // URL does nothing.
        if (detailUrlList.size() == 1) {
            DetailUrlData detailUrlData = detailUrlList.get(0);
            if (detailUrlData != null && !TextUtils.isEmpty(detailUrlData.getDetailUrl())) {
                UrlRouter.with(this).url(detailUrlData.getDetailUrl()).start();
            }
            return;
        }

        List<MenuAdapter.MenuItemEntity> menuData = new ArrayList<>();
        // Menu items are built in list order, so a menu position indexes detailUrlList directly in
        // openDetailUrl.
        for (DetailUrlData detailUrlData : detailUrlList) {
            MenuAdapter.MenuItemEntity menuItemEntity = new MenuAdapter.MenuItemEntity();
            menuItemEntity.setIconUrl(detailUrlData.getIconUrl());
            menuItemEntity.setTitle(detailUrlData.getTitle());
            menuData.add(menuItemEntity);
        }

        MenuListView menu = new MenuListView(this);
        menu.setDataList(menuData);
        PopupWindow popupWindow = new PopupWindow(menu, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        // The content is measured before showing because its width is needed to compute the
        // horizontal offset.
        popupWindow.getContentView().measure(toMeasureSpec(popupWindow.getWidth()), toMeasureSpec(popupWindow.getHeight()));
        // Right-aligns the menu 12dp inside the top bar's right edge. Example: a 1080 px bar, a
        // 400 px menu and 12dp = 36 px give offX = 1080 - 400 - 36 = 644.
        int offX = topBar.getWidth() - popupWindow.getContentView().getMeasuredWidth() - DensityUtils.dp2px(this, 12.0F);
        // The popup is drawn 5dp higher, overlapping the bottom of the top bar.
        int offY = -DensityUtils.dp2px(this, 5.0F);
        popupWindow.showAsDropDown(topBar, offX, offY, Gravity.START);
        menu.setListener(position -> BalanceDetailActivity.this.openDetailUrl(popupWindow, detailUrlList, position));
    }

    private void openDetailUrl(PopupWindow popupWindow, List<DetailUrlData> detailUrlList, int position) {
        // The popup is dismissed before routing, even when the entry has no usable URL.
        popupWindow.dismiss();
        DetailUrlData detailUrlData = detailUrlList.get(position);
        if (detailUrlData != null && !TextUtils.isEmpty(detailUrlData.getDetailUrl())) {
            UrlRouter.with(BalanceDetailActivity.this).url(detailUrlData.getDetailUrl()).start();
        }
    }

    // WRAP_CONTENT sizes are measured unspecified, everything else exactly.
    private int toMeasureSpec(int size) {
        // For WRAP_CONTENT (-2), getSize keeps only the size bits and the UNSPECIFIED mode lets
        // the content choose its own size.
        int mode = size == LinearLayout.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED
                : View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), mode);
    }

    private void saveTipsBlockTimestamp() {
        SharedPrefsHelper.getInstance(this)
                .putLong(TIPS_BLOCK_KEY, System.currentTimeMillis());
    }

    /**
     * Returns 0 when no close was ever saved. The boxed Long is unboxed in showTips.
     */
    private Long getTipsBlockTimestamp() {
        return SharedPrefsHelper.getInstance(this)
                .getLong(TIPS_BLOCK_KEY, 0L);
    }

    @Override
    public void showContent() {
        // Ends the page-load measurement begun in getExtendValue.
        HuskyAPM.pageLoadFinishTime(this);
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }
}
