package com.cytavel.userbundle.business.account.model.entity;

import java.io.Serializable;

/** Base of account entities that the identity check reads. */
public class UserEntityVerify implements Serializable {
}
