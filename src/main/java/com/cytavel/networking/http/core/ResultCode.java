/*
 * Integer codes set on a HiResponse by ApiResultObserver.onError when a request throws. Some
 * constants share values: ERROR_OTHER and ERROR_UNKNOWN are both -999999, and
 * CODE_NETWORK_OR_PARSE_ERROR and CODE_HTTP_ERROR are both 102. A comparison against one of a pair
 * matches the other too.
 */
package com.cytavel.networking.http.core;

public class ResultCode {
    
    /** 请求已取消 */
    public static final int ERROR_CANCELLED = -2;

    /** 其他异常 */
    public static final int ERROR_OTHER = -999999;

    /** API 错误 */
    public static final int CODE_API_ERROR = 101;

    /** 网络或解析错误 */
    public static final int CODE_NETWORK_OR_PARSE_ERROR = 102;

    /** 网络错误 */
    public static final int ERROR_NETWORK = -10001;

    /** 返回数据无效 */
    public static final int ERROR_DATA_INVALID = -10002;

    /** HTTP错误码 */
    public static final int CODE_HTTP_ERROR = 102;

    public static final int ERROR_UNKNOWN = -999999;

    /** 数据接口错误 */
    public static final int CODE_DATA_API_ERROR = 103;

    public static final int ERROR_DATA = -10003;
}
