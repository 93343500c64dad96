/*
 * Registers the user module's implementations with ServiceLoader: account, settings, messaging,
 * wallet, recharge, deposit, local-city and pin-code services, a home-page tab registrar, dialog
 * interceptors, a load listener, Lego wallet cards and a few platform services. Most keys are
 * fully qualified class names, often naming a class other than the one registered; a few are short
 * keys such as "USERModuleServiceImplKey" or "homepage_promotion". Four entries pass true as the
 * final flag: user settings, local city and the two AccountService registrations.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.adapter.compose.BaseView;
import com.cytavel.library.lego.protocol.LegoCard;
import com.cytavel.platform.service.common.miniprogram.MiniProgramService;
import com.cytavel.platform.service.mainpage.MainPageService;
import com.cytavel.platform.services.HelloAccountServiceImpl;
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener;
import com.cytavel.routerprotocol.service.homepage.TabRegistrar;
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogInterceptor;
import com.cytavel.user.service.AdvertLoadCallback;
import com.cytavel.user.service.UserServices;
import com.cytavel.user.service.services.account.AccountService;
import com.cytavel.user.service.services.account.check.AccountCheck;
import com.cytavel.user.service.services.cache.UserInfoCacheService;
import com.cytavel.user.service.services.clip.PinCodeService;
import com.cytavel.user.service.services.exception.ExceptionTipsService;
import com.cytavel.user.service.services.localcity.LocalCityProvider;
import com.cytavel.user.service.services.guide.GuideDialogProvider;
import com.cytavel.user.service.services.recharge.RechargeService;
import com.cytavel.user.service.services.walletb.BWalletPageService;
import com.cytavel.userbundle.UserConfig;
import com.cytavel.userbundle.business.clip.HelloCommandDialogInterceptor;
import com.cytavel.userbundle.business.coupon.homepage.HomePageCouponStoreAdapterImp;
import com.cytavel.userbundle.business.wallet.homev2.WalletHomePageLoadCallback;
import com.cytavel.userbundle.business.wallet.homev2.lego.WalletAdModule;
import com.cytavel.userbundle.business.wallet.homev2.lego.WalletAssetCardModule;
import com.cytavel.userbundle.remote.AdvertFlowManager;
import com.cytavel.userbundle.remote.HomePageRegistrar;
import com.cytavel.userbundle.remote.UserServiceProvider;
import com.cytavel.userbundle.remote.pincode.PinCodeRemoteService;
import com.cytavel.userbundle.remote.service.account.AccountRemoteService;
import com.cytavel.userbundle.remote.service.account.check.AccountCheckDispatcher;
import com.cytavel.userbundle.remote.service.account.usersetting.UserSettingServiceImpl;
import com.cytavel.userbundle.remote.service.deposit.DepositService2;
import com.cytavel.userbundle.remote.service.localcity.LocalCityService;
import com.cytavel.userbundle.remote.service.message.UnreadMessageServiceImpl;
import com.cytavel.userbundle.remote.service.pay.RechargeServiceImpl;
import com.cytavel.userbundle.remote.service.user.UserInfoCacheServiceImpl;
import com.cytavel.userbundle.remote.service.cell.WalletCellRegistrarImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UserModuleRegistry {
    public static void register() {
        // MessageService is backed by UnreadMessageServiceImpl, though the key names
        // MessageServiceImpl.
        ServiceLoader.put(com.cytavel.user.service.services.message.MessageService.class, "com.cytavel.userbundle.remote.service.message.MessageServiceImpl", UnreadMessageServiceImpl.class, false);
        // The key ends in the interface name while UserSettingServiceImpl is registered; this is
        // one of the four true-flag entries.
        ServiceLoader.put(com.cytavel.user.service.services.account.setting.UserSettingService.class, "com.cytavel.userbundle.remote.service.account.usersetting.UserSettingService", UserSettingServiceImpl.class, true);
        // The key's package (services.wx) differs from the registered WxServiceImpl's package
        // (services.registry).
        ServiceLoader.put(MiniProgramService.class, "com.cytavel.platform.services.wx.WxServiceImpl", com.cytavel.platform.services.registry.WxServiceImpl.class, false);
        // BankDepositService is backed by DepositService2 under a key naming
        // BankDepositServiceImpl.
        ServiceLoader.put(com.cytavel.user.service.services.deposit.BankDepositService.class, "com.cytavel.userbundle.remote.service.bankdeposiit.BankDepositServiceImpl", DepositService2.class, false);
        // AccountCheckDispatcher is registered as the AccountCheck implementation.
        ServiceLoader.put(AccountCheck.class, "com.cytavel.userbundle.remote.service.account.check.UserAccountCheckServiceImpl", AccountCheckDispatcher.class, false);
        // Two classes are named ExceptionTipsService: the interface is imported, so the userbundle
        // implementation must be written fully qualified.
        ServiceLoader.put(ExceptionTipsService.class, "com.cytavel.userbundle.remote.service.exceptiontips.ExceptionTipsServiceImpl", com.cytavel.userbundle.remote.service.exceptiontips.ExceptionTipsService.class, false);
        // RechargeServiceImpl backs RechargeService under a key naming UserPayServiceImpl.
        ServiceLoader.put(RechargeService.class, "com.cytavel.userbundle.remote.service.pay.UserPayServiceImpl", RechargeServiceImpl.class, false);
        // The listener is keyed by its own fully qualified name.
        ServiceLoader.put(HomePageLoadListener.class, "com.cytavel.userbundle.business.wallet.homev2.WalletHomePageLoadCallback", WalletHomePageLoadCallback.class, false);
        // UserServiceProvider is found through the short key rather than a class name.
        ServiceLoader.put(UserServices.class, "USERModuleServiceImplKey", UserServiceProvider.class, false);
        // HomePageRegistrar adds the user tabs, keyed by UserHomeRegisterTabServiceImpl.
        ServiceLoader.put(TabRegistrar.class, "com.cytavel.userbundle.remote.UserHomeRegisterTabServiceImpl", HomePageRegistrar.class, false);
        ServiceLoader.put(UserInfoCacheService.class, "com.cytavel.userbundle.remote.service.user.UserInfoCacheServiceImpl", UserInfoCacheServiceImpl.class, false);
        // The coupon store adapter is a BaseView found by the short key "homepage_promotion".
        ServiceLoader.put(BaseView.class, "homepage_promotion", HomePageCouponStoreAdapterImp.class, false);
        ServiceLoader.put(PinCodeService.class, "com.cytavel.userbundle.remote.clip.PinCodeServiceImpl", PinCodeRemoteService.class, false);
        // AdvertFlowManager answers AdvertLoadCallback lookups under a short key.
        ServiceLoader.put(AdvertLoadCallback.class, "LoadAdvertServiceImplKey", AdvertFlowManager.class, false);
        // WalletCellRegistrarImpl backs BWalletPageService.
        ServiceLoader.put(BWalletPageService.class, "com.cytavel.userbundle.remote.service.walletpage.BWalletPageServiceImpl", WalletCellRegistrarImpl.class, false);
        // Local city lookups go to LocalCityService, with the final flag true.
        ServiceLoader.put(LocalCityProvider.class, "com.cytavel.userbundle.remote.service.localcity.LocalCityInfoServiceImpl", LocalCityService.class, true);
        // This AccountService is the user.service one imported above, with the final flag true.
        ServiceLoader.put(AccountService.class, "com.cytavel.userbundle.remote.service.account.AccountRemoteServiceImpl", AccountRemoteService.class, true);
        // The implementation is written fully qualified because it is not imported, and its name
        // differs from the key's.
        ServiceLoader.put(GuideDialogProvider.class, "com.cytavel.userbundle.remote.service.message.MessageSettingServiceImpl", com.cytavel.userbundle.remote.service.message.MessageSettingGuideServiceImpl.class, false);
        ServiceLoader.put(HomeDialogInterceptor.class, "helloCommand", HelloCommandDialogInterceptor.class, false);
        // A second AccountService interface from the platform package, written fully qualified
        // because the simple name is already imported from user.service.
        ServiceLoader.put(com.cytavel.platform.service.account.AccountService.class, "com.cytavel.platform.services.HelloAccountServiceImpl", HelloAccountServiceImpl.class, true);
        // UserConfig serves as the module's BusinessService under a key naming UserModule.
        ServiceLoader.put(com.cytavel.routerprotocol.service.BusinessService.class, "com.cytavel.userbundle.UserModule", UserConfig.class, false);
        // The wallet page's (Lego page "WALLET") module cards, under the module keys the older
        // wallet page's card factory names: the asset card for "wallet_fund", the coupon ad card
        // for "wallet_coupon".
        ServiceLoader.put(LegoCard.class, "wallet_fund", WalletAssetCardModule.class, false);
        ServiceLoader.put(LegoCard.class, "wallet_coupon", WalletAdModule.class, false);
        // Key and class name the same MainSubPageRouterServiceImpl, written in full because it is
        // not imported.
        ServiceLoader.put(MainPageService.class, "com.cytavel.platform.pages.MainSubPageRouterServiceImpl", com.cytavel.platform.pages.MainSubPageRouterServiceImpl.class, false);
    }
}
