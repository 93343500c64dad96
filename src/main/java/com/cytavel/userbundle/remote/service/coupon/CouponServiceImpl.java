package com.cytavel.userbundle.remote.service.coupon;

import com.cytavel.user.service.services.coupon.CouponService;

/** The user module's coupons service as UserServiceProvider hands it out; no caller asks it for more yet. */
public class CouponServiceImpl implements CouponService {
}
