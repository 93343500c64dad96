/*
 * Groups account-deletion error codes as public int constants. Each constant is named after its
 * own value, so changing a value without renaming it would make the name and the number disagree.
 */
package com.cytavel.userbundle.business.deleteaccount;

/**
 * 注销错误码
 */
public class DeleteAccountErrorCodes {

    public static final int ERROR_CODE_3002 = 3002;

    public static final int ERROR_CODE_3003 = 3003;

    public static final int ERROR_CODE_3004 = 3004;

    public static final int ERROR_CODE_3005 = 3005;

    public static final int ERROR_CODE_3008 = 3008;

    public static final int ERROR_CODE_3010 = 3010;

    public static final int ERROR_CODE_3116 = 3116;

    public static final int ERROR_CODE_3117 = 3117;

    public static final int ERROR_CODE_311102 = 311102;

    public static final int ERROR_CODE_311103 = 311103;

    public static final int ERROR_CODE_311101 = 311101;
}
