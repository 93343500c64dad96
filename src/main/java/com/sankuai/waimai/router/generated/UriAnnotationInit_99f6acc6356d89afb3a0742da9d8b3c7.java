/*
 * Binds path strings to destinations on the UriAnnotationHandler passed to init: some to handler
 * objects built here, the rest to activity classes named by string, and the routes that take a
 * sixth argument also get a LoginInterceptor. Every call passes empty strings as its first two
 * arguments and false as the flag after the target. Each call constructs its own objects, so paths
 * that alias the same page or handler type never share an instance.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.platform.pages.MePage;
import com.cytavel.platform.pages.TravelPage;
import com.cytavel.platform.pages.WalletPage;
import com.cytavel.support.router.intercepter.LoginInterceptor;
import com.cytavel.userbundle.business.feedback.FeedBackHandler;
import com.cytavel.userbundle.business.flutter.FlutterHostRouteAction;
import com.cytavel.userbundle.business.setting.messagesetting.MessageSettingHandler;
import com.cytavel.userbundle.business.vip.refactory.VipRoute;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7 implements IUriAnnotationInit {
    /**
     * Registers the home page and user routes with the given handler.
     *
     * @param handler the UriAnnotationHandler to register with
     */
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/home/travel", new TravelPage(), false);
        // /home/me and /mine both lead to a MePage, as separate instances; changing one path's
        // target leaves the other as it is.
        handler.register("", "", "/home/me", new MePage(), false);
        handler.register("", "", "/mine", new MePage(), false);
        // Both wallet paths carry a LoginInterceptor, each with its own instance; an alias added
        // later without the sixth argument would reach the same page without it.
        handler.register("", "", "/home/wallet", new WalletPage(), false, new LoginInterceptor());
        handler.register("", "", "/wallet", new WalletPage(), false, new LoginInterceptor());
        // String targets are only names, so the compiler does not check them; renaming or moving
        // one of these activities needs the matching string updated here.
        handler.register("", "", "/user/changeMobile", "com.cytavel.userbundle.business.changemobile.ChangeMobileActivity", false);
        handler.register("", "", "/member_center", new VipRoute(), false, new LoginInterceptor());
        handler.register("", "", "personCenter/myInfo", "com.cytavel.userbundle.business.setinfo.SetInfoActivity", false);
        handler.register("", "", "/user/autonymStatus", "com.cytavel.userbundle.business.autonym.status.AutonymStatusActivityProxy", false);
        // This line and the next send two different paths to the same activity class, neither with
        // an interceptor.
        handler.register("", "", "/user/autonymfast", "com.cytavel.userbundle.business.autonym.system.AutonymFastActivity", false);
        handler.register("", "", "/certification", "com.cytavel.userbundle.business.autonym.system.AutonymFastActivity", false);
        // Coupon, message and medal detail routes each come in two paths, and every such pair
        // carries the interceptor on both paths.
        handler.register("", "", "/coupon", "com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity", false, new LoginInterceptor());
        handler.register("", "", "/user/myCoupon", "com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity", false, new LoginInterceptor());
        handler.register("", "", "/suggestions/detail", new FeedBackHandler(), false);
        handler.register("", "", "/balance/detail", "com.cytavel.userbundle.business.balancedetail.BalanceDetailActivity", false);
        // Two paths go to FlutterHostRouteAction, each getting its own instance.
        handler.register("", "", "/userPlatform/user_info_list", new FlutterHostRouteAction(), false);
        handler.register("", "", "/userPlatform/user_info_download", new FlutterHostRouteAction(), false);
        handler.register("", "", "/user/message", "com.cytavel.userbundle.business.unreadmessage.MessageIMActivity", false, new LoginInterceptor());
        handler.register("", "", "/message_center", "com.cytavel.userbundle.business.unreadmessage.MessageIMActivity", false, new LoginInterceptor());
        handler.register("", "", "/user/medalHome", "com.cytavel.userbundle.business.medal.home.MedalHomeActivity", false, new LoginInterceptor());
        handler.register("", "", "/user/medalDetail", "com.cytavel.userbundle.business.medal.details.MedalDetailsActivity", false, new LoginInterceptor());
        handler.register("", "", "/medal_detail", "com.cytavel.userbundle.business.medal.details.MedalDetailsActivity", false, new LoginInterceptor());
        // The four account deletion routes here and below have no interceptor.
        handler.register("", "", "/user/cancellationComplete", "com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity", false);
        handler.register("", "", "/user_list/delete_account_rule", "com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity", false);
        handler.register("", "", "/user_list/delete_account_select", "com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountSelectActivity", false);
        handler.register("", "", "/user/cancellation", "com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity", false);
        handler.register("", "", "/consumer/details", "com.cytavel.userbundle.business.wallet.persondetail.PersonDetailActivity", false);
        handler.register("", "", "/user/message/settings", new MessageSettingHandler(), false, new LoginInterceptor());
        handler.register("", "", "/user_bundle/business/certificate_result", "com.cytavel.userbundle.business.certificatephone.CertificateResultReconfirmActivity", false);
        handler.register("", "", "/user/redPacket", "com.cytavel.userbundle.business.redpacket.home.RedPacketActivity", false);
        handler.register("", "", "/red_packet_detail", "com.cytavel.userbundle.business.redpacket.detail.RedPacketDetailActivity", false);
        handler.register("", "", "/ride_history_service", "com.cytavel.userbundle.business.ridehistory.service.RideHistoryServiceActivity", false);
        // The login route itself carries no LoginInterceptor.
        handler.register("", "", "/user/login", "com.cytavel.userbundle.business.login.LoginActivity", false);
        handler.register("", "", "/user/thirdAuth", "com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthActivity", false);
        handler.register("", "", "/user/thirdAuthBridge", "com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthBridgeActivity", false);
    }
}
