/*
 * Wires the user bundle into the home page. registerPageTab attaches the Wallet and Mine tab
 * creators, registers the user and message-centre receivers, and registers the order-list pages
 * with the shared order-list service. Tab selection is gated by login: Wallet sends a logged-out
 * user to the login screen instead of showing the page, while Mine shows its page and prompts a
 * logged-out user to log in once. The static isFirstOpen flag records whether that one-time prompt
 * is still due.
 */
package com.cytavel.userbundle.remote;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.bundlelibrary.constants.HomeTabTags;
import com.cytavel.bundlelibrary.util.FragmentLauncher;
import com.cytavel.bundlelibrary.BundleConfig;
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.middleware.tablibrary.listener.TabCreator;
import com.cytavel.middleware.tablibrary.manager.TabManager;
import com.cytavel.middleware.tablibrary.manager.config.TabItem2;
import com.cytavel.platform.butcherknife.framework.CellInfo;
import com.cytavel.routerprotocol.service.homepage.TabRegistrar;
import com.cytavel.user.service.UserServiceLocator;
import com.cytavel.user.service.services.orderlist.OrderListService;
import com.cytavel.user.service.services.orderlist.OrderStatus;
import com.cytavel.user.service.services.orderlist.inter.OrderListPage;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.mev2.MeFragmentV2;
import com.cytavel.userbundle.business.orderlist.OrderListFragment;
import com.cytavel.userbundle.business.orderlist.StatusOrderListFragment;
import com.cytavel.userbundle.business.wallet.home.b.WalletFragment;
import com.cytavel.userbundle.business.wallet.home.cell.CardModuleAdvertCell;
import com.cytavel.userbundle.receiver.MessageCenterReceiver;
import com.cytavel.userbundle.receiver.UserGlobalReceiver;

public class HomePageRegistrar implements TabRegistrar {

    /**
     * Both click events are built once in the constructor and then reused for every tracked tab
     * selection.
     */
    private ClickButtonEvent mineTabClickBtnEvent;
    private ClickButtonEvent walletTabClickBtnEvent;
    /**
     * This is evaluated once, when the class is initialised, and is true if no token exists at
     * that moment. The Mine tab clears it after the first login prompt.
     */
    static public boolean isFirstOpen = !isLogin();

    private class StatusOrderPage implements OrderListPage {

        /**
         * Holds the order type that getOrderType reports. registerOrderStatusPage fills it from an
         * OrderStatus value.
         */
        private int orderStatus = 0;

        public StatusOrderPage(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        @Override
        public int getOrderType() {
            return orderStatus;
        }

        @Override
        public Class<? extends Fragment> getFragmentClass() {
            // Every status page shares this fragment class; the pages differ only in their order
            // type.
            return StatusOrderListFragment.class;
        }

    }

    public HomePageRegistrar() {
        mineTabClickBtnEvent = getMineTabClickEvent();
        walletTabClickBtnEvent = getWalletTabClickEvent();
    }

    /**
     * Lazy getter. Since the constructor already fills the field, every later call returns the
     * same event.
     */
    private ClickButtonEvent getMineTabClickEvent() {
        if (mineTabClickBtnEvent == null) {
            mineTabClickBtnEvent = new ClickButtonEvent("我的", "APP_首页", "APP_我的");
        }
        return mineTabClickBtnEvent;
    }

    private ClickButtonEvent getWalletTabClickEvent() {
        if (walletTabClickBtnEvent == null) {
            walletTabClickBtnEvent = new ClickButtonEvent("钱包", "APP_首页", "APP_钱包");
        }
        return walletTabClickBtnEvent;
    }

    @Override
    public void registerTabBasicInfo(Context context) {

    }

    //监测是否登录
    protected static boolean isLogin() {
        // A user counts as logged in exactly when the stored token is non-empty. A null token
        // counts as logged out.
        return !TextUtils.isEmpty(AccountManager.getInstance().getAccountInfo().getToken());
    }

    @Override
    public void registerPageTab(Context context) {
        // With a null context nothing is registered at all.
        if (context == null) {
            return;
        }
        // The steps run in order inside one try. If an earlier step throws, the later ones are
        // skipped and the exception is only printed. For example, a failure on the Wallet tab
        // leaves the Mine tab, the receivers and the order pages unregistered.
        try {
            // The last argument is isCanSee. It is false for Wallet, so the page needs login, and
            // true for Mine, so the page opens without login.
            registerTab(HomeTabTags.WALLET, WalletFragment.class, getWalletTabClickEvent(), false);
            registerTab(HomeTabTags.MINE, switchABTestMeFragment(context), getMineTabClickEvent(), true);
            // The application context is used so the receivers are not tied to any single
            // activity's lifetime.
            registerReceiver(context.getApplicationContext());
            registerOrderListAllPage();
            registerOrderStatusPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerOrderListAllPage() {
        UserServiceLocator.getUserServices().getOrderListService().registerPage(new OrderListPage() {
            @Override
            public int getOrderType() {
                // 99 is the order type for the all-orders list page, which uses OrderListFragment
                // rather than the status fragment.
                return 99;
            }

            @Override
            public Class<? extends Fragment> getFragmentClass() {
                return OrderListFragment.class;
            }
        });
    }

    private void registerOrderStatusPage() {
        OrderListService orderListService = UserServiceLocator.getUserServices().getOrderListService();
        // Registers four status pages, one for each OrderStatus, all backed by
        // StatusOrderListFragment.
        orderListService.registerPage(new StatusOrderPage(OrderStatus.ALL_ORDER.getType()));
        orderListService.registerPage(new StatusOrderPage(OrderStatus.UNPAID_ORDER.getType()));
        orderListService.registerPage(new StatusOrderPage(OrderStatus.ONGOING_ORDER.getType()));
        orderListService.registerPage(new StatusOrderPage(OrderStatus.FINISH_ORDER.getType()));
    }

    /**
     * Returns MeFragmentV2 whatever the context.
     */
    private Class switchABTestMeFragment(Context context) {
        return MeFragmentV2.class;
    }

    private void registerReceiver(Context context) {
        IntentFilter userFilter = new IntentFilter(UserGlobalReceiver.ACTION_NOTIFY);
        // Registered through LocalBroadcastManager, so only local broadcasts sent within this
        // process with ACTION_NOTIFY reach UserGlobalReceiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(new UserGlobalReceiver(), userFilter);
        // The socket's notices (sent inside the app): new messages for the message centre.
        context.registerReceiver(new MessageCenterReceiver(), BaseReceiver.createSocketFilter(),
                BundleConfig.Settings.getInstance().getReceiverPermission(), null, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Attaches a TabCreator to the tab with this tag. On deselect it hides the fragment keyed by
     * the class's canonical name. On select it checks login, tracks the event, shows the fragment,
     * and returns the tab's selected or deselected item. isCanSee true lets a logged-out user see
     * the page.
     */
    private void registerTab(final String tag, final Class cls, final BaseUbtEvent event, final boolean isCanSee) {
        // A tab bar without a tab of this tag gets no page for it.
        if (TabManager.getInstance().getTabByTag(tag) == null) {
            return;
        }
        TabManager.getInstance().getTabByTag(tag).setTabCreator(new TabCreator() {
            @Override
            public TabItem2 onTabUnselected(Context context, int index) {
                if (context instanceof FragmentActivity) {
                    // Hiding happens only when the context is a FragmentActivity, but the
                    // deselected item is returned either way.
                    FragmentLauncher.hideFragment(((FragmentActivity) context).getSupportFragmentManager(), cls.getCanonicalName());
                }
                return TabManager.getInstance().getTabByTag(tag).getTabSelection().getDeselectedTab();
            }

            @Override
            public TabItem2 onTabSelected(Context context, int index) {
                // For example, a logged-out user tapping Wallet (isCanSee false) is sent to login.
                // The method returns null, and no page is shown or event tracked.
                if (!isLogin() && !isCanSee) {
                    LoginActivity.startLogin(context);
                    return null;
                }
                if (context instanceof FragmentActivity) {
                    // Tracking and showing happen only when the context is a FragmentActivity.
                    // Otherwise the selected item is still returned without a page.
                    UbtTracker.getInstance().track(event);
                    FragmentLauncher.showFragment(context, ((FragmentActivity) context).getSupportFragmentManager(), index, cls, false);

                    // A logged-out user tapping Mine for the first time sees the page and is then
                    // sent to login once. Clearing isFirstOpen stops later Mine selections from
                    // prompting again.
                    if (isFirstOpen && isCanSee && !isLogin()) {
                        isFirstOpen = false;
                        LoginActivity.startLogin(context);
                    }
                }
                return TabManager.getInstance().getTabByTag(tag).getTabSelection().getSelectedTab();
            }
        });
    }

    /**
     * Adds CardModuleAdvertCell to the wallet page service at index "1", under the group "advert"
     * and the key "wallet_card_advert".
     */
    private void registerWalletCardCell() {
        CellInfo<CardModuleAdvertCell> cellInfo = new CellInfo<>(CardModuleAdvertCell.class);
        cellInfo.index = "1";
        UserServiceLocator.getUserServices().getWalletPageService().onCellInfo("advert", "wallet_card_advert", cellInfo);
    }

}
