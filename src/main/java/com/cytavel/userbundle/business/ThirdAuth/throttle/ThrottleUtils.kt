package com.cytavel.userbundle.business.ThirdAuth.throttle

/**
 * Declares no members; the throttling logic lives in ClickThrottle.
 */
class ThrottleUtils
