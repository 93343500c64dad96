package com.cytavel.user.service;

import com.cytavel.user.service.services.account.AccountService;
import com.cytavel.user.service.services.alipayauth.AlipayAuthService;
import com.cytavel.user.service.services.cell.CellInfoListener;
import com.cytavel.user.service.services.coupon.CouponService;
import com.cytavel.user.service.services.execute.ExecuteService;
import com.cytavel.user.service.services.h5.H5Service;
import com.cytavel.user.service.services.message.MessageService;
import com.cytavel.user.service.services.order.OrderService;
import com.cytavel.user.service.services.orderlist.OrderListService;
import com.cytavel.user.service.services.protocol.ProtocolCheckService;
import com.cytavel.user.service.services.score.UserScoreService;
import com.cytavel.user.service.services.view.ViewService;

/**
 * The user module's services handed out by one provider, registered under
 * "USERModuleServiceImplKey" and found through {@link UserServiceLocator}.
 */
public interface UserServices {

    AccountService getAccountService();

    AlipayAuthService getAliPayAuthService();

    UserScoreService getUserScoreService();

    CouponService getCouponService();

    MessageService getMessageService();

    OrderService getOrderService();

    /** The customer-service (H5) pages. */
    H5Service getCustomService();

    /** Takes the cells other modules add to the wallet page. */
    CellInfoListener getWalletPageService();

    ExecuteService getUserService();

    OrderListService getOrderListService();

    ViewService getViewService();

    ProtocolCheckService getUserProtocolService();
}
