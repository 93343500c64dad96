/*
 * Registers user-bundle and platform implementations with the router's ServiceLoader in one static
 * init, one put per interface, key and class. Each call only records a class; the last argument
 * asks for one shared instance where it is true, as for the setting, local-city and both account
 * services. Most keys are the implementation's full class name, but a few are short literal keys
 * that callers must spell exactly. Entries under the same interface coexist because their keys
 * differ.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.adapter.compose.BaseView;
import com.cytavel.platform.pages.MainSubPageRouterServiceImpl;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.platform.service.common.wxservice.IWXService;
import com.cytavel.platform.service.mainpage.MainPageService;
import com.cytavel.platform.services.HelloAccountServiceImpl;
import com.cytavel.platform.services.wx.WxServiceImpl;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler;
import com.cytavel.user.service.IUserLoadAdvertService;
import com.cytavel.user.service.IUserModuleService;
import com.cytavel.user.service.services.account.IUserAccountService;
import com.cytavel.user.service.services.account.check.IUserAccountCheckService;
import com.cytavel.user.service.services.account.usersetting.IUserSettingService;
import com.cytavel.user.service.services.cache.IUserInfoCacheService;
import com.cytavel.user.service.services.clip.IPinCodeService;
import com.cytavel.user.service.services.deposit.IUserDepositService;
import com.cytavel.user.service.services.exceptiontips.IExceptionTipsService;
import com.cytavel.user.service.services.localcity.ILocalCityInfoService;
import com.cytavel.user.service.services.message.IUserMessageService;
import com.cytavel.user.service.services.pay.IPayService;
import com.cytavel.user.service.services.views.IMessageSettingDialogService;
import com.cytavel.user.service.services.walletb.IBWalletPageService;
import com.cytavel.userbundle.UserModule;
import com.cytavel.userbundle.business.clip.PinCodeDialogHandler;
import com.cytavel.userbundle.business.coupon.homepage.HomePageCouponStoreAdapterImp;
import com.cytavel.userbundle.business.wallet.homev2.WalletHomePageLoadCallback;
import com.cytavel.userbundle.remote.LoadAdvertServiceImpl;
import com.cytavel.userbundle.remote.UserHomeRegisterTabServiceImpl;
import com.cytavel.userbundle.remote.UserModuleServiceImpl;
import com.cytavel.userbundle.remote.clip.PinCodeServiceImpl;
import com.cytavel.userbundle.remote.service.account.AccountRemoteServiceImpl;
import com.cytavel.userbundle.remote.service.account.check.UserAccountCheckServiceImpl;
import com.cytavel.userbundle.remote.service.account.usersetting.UserSettingService;
import com.cytavel.userbundle.remote.service.bankdeposiit.BankDepositServiceImpl;
import com.cytavel.userbundle.remote.service.exceptiontips.ExceptionTipsServiceImpl;
import com.cytavel.userbundle.remote.service.localcity.LocalCityInfoServiceImpl;
import com.cytavel.userbundle.remote.service.message.MessageServiceImpl;
import com.cytavel.userbundle.remote.service.message.MessageSettingServiceImpl;
import com.cytavel.userbundle.remote.service.pay.UserPayServiceImpl;
import com.cytavel.userbundle.remote.service.user.UserInfoCacheServiceImpl;
import com.cytavel.userbundle.remote.service.walletpage.BWalletPageServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_8f87fef5d89822c0a41e679a66d72b06 {

    public static void init() {
        // Most entries pass false, which leaves the loader to build a new instance of the class on
        // each lookup rather than reuse one.
        ServiceLoader.put(IUserMessageService.class, "com.cytavel.userbundle.remote.service.message.MessageServiceImpl", MessageServiceImpl.class, false);
        // The true flag makes UserSettingService a singleton, so repeated IUserSettingService
        // lookups share one instance.
        ServiceLoader.put(IUserSettingService.class, "com.cytavel.userbundle.remote.service.account.usersetting.UserSettingService", UserSettingService.class, true);
        ServiceLoader.put(IWXService.class, "com.cytavel.platform.services.wx.WxServiceImpl", WxServiceImpl.class, false);
        ServiceLoader.put(IUserDepositService.class, "com.cytavel.userbundle.remote.service.bankdeposiit.BankDepositServiceImpl", BankDepositServiceImpl.class, false);
        ServiceLoader.put(IUserAccountCheckService.class, "com.cytavel.userbundle.remote.service.account.check.UserAccountCheckServiceImpl", UserAccountCheckServiceImpl.class, false);
        ServiceLoader.put(IExceptionTipsService.class, "com.cytavel.userbundle.remote.service.exceptiontips.ExceptionTipsServiceImpl", ExceptionTipsServiceImpl.class, false);
        ServiceLoader.put(IPayService.class, "com.cytavel.userbundle.remote.service.pay.UserPayServiceImpl", UserPayServiceImpl.class, false);
        // WalletHomePageLoadCallback joins the IHomePageLoadService entries, and its class-name
        // key keeps it apart from DriverAuthModule on that interface.
        ServiceLoader.put(IHomePageLoadService.class, "com.cytavel.userbundle.business.wallet.homev2.WalletHomePageLoadCallback", WalletHomePageLoadCallback.class, false);
        // The key is the literal "USERModuleServiceImplKey", not a class name, so a keyed lookup
        // must use that exact string, case included.
        ServiceLoader.put(IUserModuleService.class, "USERModuleServiceImplKey", UserModuleServiceImpl.class, false);
        // This is a third IHomePageRegisterTabService registrar beside the two skrecharge ones.
        // Each uses its own class name as key, so none replaces another.
        ServiceLoader.put(IHomePageRegisterTabService.class, "com.cytavel.userbundle.remote.UserHomeRegisterTabServiceImpl", UserHomeRegisterTabServiceImpl.class, false);
        ServiceLoader.put(IUserInfoCacheService.class, "com.cytavel.userbundle.remote.service.user.UserInfoCacheServiceImpl", UserInfoCacheServiceImpl.class, false);
        // HomePageCouponStoreAdapterImp is reachable as a BaseView only under the key
        // "homepage_promotion".
        ServiceLoader.put(BaseView.class, "homepage_promotion", HomePageCouponStoreAdapterImp.class, false);
        ServiceLoader.put(IPinCodeService.class, "com.cytavel.userbundle.remote.clip.PinCodeServiceImpl", PinCodeServiceImpl.class, false);
        // Like the user module entry, this uses a literal key, "LoadAdvertServiceImplKey", which
        // lookups must match exactly.
        ServiceLoader.put(IUserLoadAdvertService.class, "LoadAdvertServiceImplKey", LoadAdvertServiceImpl.class, false);
        ServiceLoader.put(IBWalletPageService.class, "com.cytavel.userbundle.remote.service.walletpage.BWalletPageServiceImpl", BWalletPageServiceImpl.class, false);
        // Local-city info and the remote account service on the next line are singletons, so
        // callers get one shared instance rather than a fresh one.
        ServiceLoader.put(ILocalCityInfoService.class, "com.cytavel.userbundle.remote.service.localcity.LocalCityInfoServiceImpl", LocalCityInfoServiceImpl.class, true);
        ServiceLoader.put(IUserAccountService.class, "com.cytavel.userbundle.remote.service.account.AccountRemoteServiceImpl", AccountRemoteServiceImpl.class, true);
        ServiceLoader.put(IMessageSettingDialogService.class, "com.cytavel.userbundle.remote.service.message.MessageSettingServiceImpl", MessageSettingServiceImpl.class, false);
        // PinCodeDialogHandler is filed under IHomeDialogHandler with key "helloCommand". The
        // unpaid and msgInform handlers go under HomeDialogInterceptor instead.
        ServiceLoader.put(IHomeDialogHandler.class, "helloCommand", PinCodeDialogHandler.class, false);
        // IAccountService and IUserAccountService are separate interfaces with separate singleton
        // classes, so the platform and user-bundle account services are distinct objects.
        ServiceLoader.put(IAccountService.class, "com.cytavel.platform.services.HelloAccountServiceImpl", HelloAccountServiceImpl.class, true);
        // UserModule joins the IModule entries that also hold DriverAuthModule and
        // SecurityCenterModule, each under a different key.
        ServiceLoader.put(IModule.class, "com.cytavel.userbundle.UserModule", UserModule.class, false);
        // This entry is non-singleton, so each MainPageService lookup by this key gets a newly
        // built MainSubPageRouterServiceImpl.
        ServiceLoader.put(MainPageService.class, "com.cytavel.platform.pages.MainSubPageRouterServiceImpl", MainSubPageRouterServiceImpl.class, false);

    }
}
