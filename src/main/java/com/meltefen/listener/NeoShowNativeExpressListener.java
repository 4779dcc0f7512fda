/*
 * Native express show callbacks: shown, clicked, closed, or a show error with a message.
 */
package com.meltefen.listener;

/**
 * 原生模板广告展示回调
 */
public interface NeoShowNativeExpressListener {
    void onNativeExpressShow();

    void onNativeExpressClick();

    void onNativeExpressClose();

    void onShowError(String message);
}
