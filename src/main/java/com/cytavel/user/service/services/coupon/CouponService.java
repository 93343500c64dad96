package com.cytavel.user.service.services.coupon;

/** The user module's service for the user's coupons; no caller asks it for more yet. */
public interface CouponService {
}
