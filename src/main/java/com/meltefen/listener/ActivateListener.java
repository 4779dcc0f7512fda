/*
 * Receives the activation outcome: the parsed response, or a code and message.
 */
package com.meltefen.listener;

import com.meltefen.model.response.ActivateResponse;

/**
 * 激活请求的结果回调
 */
public interface ActivateListener {
    void onActivateSuccess(ActivateResponse response);

    void onFailure(int code, String message);
}
