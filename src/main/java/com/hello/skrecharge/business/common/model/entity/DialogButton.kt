package com.hello.skrecharge.business.common.model.entity

/**
 * 类描述 : Dialog按钮
 */
class DialogButton(val text: String?, val action: String?, val link: String?)
