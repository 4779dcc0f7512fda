package com.meltefen.ad.module;

/**
 * 广告平台返回的错误码
 */
public class ErrorCode {
    /**
     * token 失效或未知，需要重新激活
     */
    public static final int TOKEN_OVERDUE = 401;
}
