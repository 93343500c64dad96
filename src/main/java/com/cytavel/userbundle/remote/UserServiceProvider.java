/*
 * Supplies the user bundle's implementations of UserServices. Most getters build a new object on
 * every call, so no state held in a returned instance carries over to the next call.
 * getOrderListService instead returns the shared OrderListRegistry.INSTANCE. getUserLoginService
 * returns null, and callers must allow for that.
 */
package com.cytavel.userbundle.remote;

import com.cytavel.business.order.OrderListRegistry;
import com.cytavel.user.service.UserServices;
import com.cytavel.user.service.services.account.AccountService;
import com.cytavel.user.service.services.alipayauth.AlipayAuthService;
import com.cytavel.user.service.services.coupon.CouponService;
import com.cytavel.user.service.services.cell.CellInfoListener;
import com.cytavel.user.service.services.execute.ExecuteService;
import com.cytavel.user.service.services.login.IUserLoginService;
import com.cytavel.user.service.services.message.MessageService;
import com.cytavel.user.service.services.order.OrderService;
import com.cytavel.user.service.services.orderlist.OrderListService;
import com.cytavel.user.service.services.h5.H5Service;
import com.cytavel.user.service.services.protocol.ProtocolCheckService;
import com.cytavel.user.service.services.score.UserScoreService;
import com.cytavel.user.service.services.view.ViewService;
import com.cytavel.userbundle.remote.service.account.AccountRemoteService;
import com.cytavel.userbundle.remote.service.alipayauth.RealNameChecker;
import com.cytavel.userbundle.remote.service.coupon.CouponServiceImpl;
import com.cytavel.userbundle.remote.service.h5.H5ServiceImpl;
import com.cytavel.userbundle.remote.service.execute.ExecuteFragmentServiceImpl;
import com.cytavel.userbundle.remote.service.message.UnreadMessageServiceImpl;
import com.cytavel.userbundle.remote.service.unpaid.UnpaidServiceImpl;
import com.cytavel.userbundle.remote.service.protocol.UserProtocolServiceImpl;
import com.cytavel.userbundle.remote.service.ridescore.RideScoreServiceImpl;
import com.cytavel.userbundle.remote.service.login.LoginViewFactoryImpl;
import com.cytavel.userbundle.remote.service.cell.CellInfoReceiver;

public class UserServiceProvider implements UserServices {



    @Override
    public AccountService getAccountService() {
        // A new AccountRemoteService is created on each call.
        return new AccountRemoteService();
    }

    @Override
    public AlipayAuthService getAliPayAuthService() {
        return new RealNameChecker();
    }

    public IUserLoginService getUserLoginService() {
        // This always returns null, so no login service is available through this provider.
        return null;
    }

    @Override
    public UserScoreService getUserScoreService() {
        return new RideScoreServiceImpl();
    }

    @Override
    public CouponService getCouponService() {
        return new CouponServiceImpl();
    }

    @Override
    public MessageService getMessageService() {
        // HomePageRegistrar's message-centre receiver reaches this getter through the locator;
        // each call yields a fresh UnreadMessageServiceImpl.
        return new UnreadMessageServiceImpl();
    }

    @Override
    public OrderService getOrderService() {
        return new UnpaidServiceImpl();
    }

    @Override
    public H5Service getCustomService() {
        return new H5ServiceImpl();
    }

    @Override
    public CellInfoListener getWalletPageService() {
        // A new CellInfoReceiver is created per call, so cell registrations made through one
        // instance are held by that instance unless CellInfoReceiver stores them elsewhere.
        return new CellInfoReceiver();
    }

    @Override
    public ExecuteService getUserService() {
        return new ExecuteFragmentServiceImpl();
    }

    @Override
    public OrderListService getOrderListService() {
        // Returns one shared registry, so pages registered through one call, as HomePageRegistrar
        // does, can be seen through every later call.
        return OrderListRegistry.INSTANCE;
    }

    @Override
    public ViewService getViewService() {
        // The view service is backed by LoginViewFactoryImpl, created anew on each call.
        return new LoginViewFactoryImpl();
    }

    @Override
    public ProtocolCheckService getUserProtocolService() {
        // The protocol check service is a fresh UserProtocolServiceImpl on each call.
        return new UserProtocolServiceImpl();
    }

}
