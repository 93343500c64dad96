/*
 * Defines lowercase string tags for each product kind as interface constants, which the compiler
 * inlines into code that uses them.
 */
package com.cytavel.constants;

/**
 * 产品标示符
 */
public interface ProductType {
    /**
     * 平台
     */
    String PLATFORM = "platform";
    /**
     * 单车
     */
    String BIKE = "bike";
    /**
     * 助力车
     */
    String EBIKE = "ebike";
    /**
     * 电车
     */
    String E_VEHICLE = "evehicle";
    /**
     * 出租车
     */
    String TAXI = "taxi";
    /**
     * 顺风车
     */
    String HITCH = "hitch";
    /**
     * 动态
     */
    String MOMENTS = "moments";

    /**
     * Unlike the other tags this one has no description, but it follows the same lowercase form.
     */
    String STAKE = "stake";
}
