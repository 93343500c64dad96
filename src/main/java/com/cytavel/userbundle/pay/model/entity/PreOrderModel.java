package com.cytavel.userbundle.pay.model.entity;

import java.util.HashMap;

/**
 * The server's pre-order as it answered it (order number, amount, the pay channel's sign
 * fields): handed on whole, as JSON, to the pay module that pays it.
 */
public class PreOrderModel extends HashMap<String, Object> {
}
