/*
 * Carries one ad request's settings on a single mutable object. The app fills in the ad position
 * id, container views and banner or express sizes, and the selected source's ids (source, core,
 * group, day, ad SDK id) are set on the same object. There are no checks: each value is null or
 * zero until set. destory clears only the three view references, so the slot stops holding views.
 */
package com.meltefen.ad.module;

import android.view.View;
import android.view.ViewGroup;

/**
 * 广告位封装对象：应用填写广告位和容器，SDK 填写选中的广告源
 */
public class MelteFenSlot {
    /**
     * Ad position id; EventReporter sends it as senseId.
     */
    private String senseId;
    /**
     * Sent in event reports as sourceId, like coreId, groupId and adSdkId below.
     */
    private String sourceId;
    private String coreId;
    private String groupId;
    private String sameDay;
    /**
     * Zero when unset; AdFactory.getSdk maps any value other than its TopOn id to -1.
     */
    private int adSdkId;
    private ViewGroup splashView;
    private ViewGroup nativeView;
    private View nativeRender;
    /**
     * Zero until set, as are the express sizes below; express width is a float while express
     * height is an int.
     */
    private int bannerViewWidth;
    private int bannerViewHeight;
    private float expressViewWidth;
    private int expressViewHeight;

    public String getSenseId() {
        return senseId;
    }

    public void setSenseId(String senseId) {
        this.senseId = senseId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getCoreId() {
        return coreId;
    }

    public void setCoreId(String coreId) {
        this.coreId = coreId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSameDay() {
        return sameDay;
    }

    public void setSameDay(String sameDay) {
        this.sameDay = sameDay;
    }

    public int getAdSdkId() {
        return adSdkId;
    }

    public void setAdSdkId(int adSdkId) {
        this.adSdkId = adSdkId;
    }

    /**
     * 开屏广告的容器
     */
    public ViewGroup getSplashView() {
        return splashView;
    }

    public void setSplashView(ViewGroup splashView) {
        this.splashView = splashView;
    }

    /**
     * 原生模板广告的容器
     */
    public ViewGroup getNativeView() {
        return nativeView;
    }

    public void setNativeView(ViewGroup nativeView) {
        this.nativeView = nativeView;
    }

    /**
     * 应用自己的原生广告布局，为空时由广告 SDK 渲染
     */
    public View getNativeRender() {
        return nativeRender;
    }

    public void setNativeRender(View nativeRender) {
        this.nativeRender = nativeRender;
    }

    public int getBannerViewWidth() {
        return bannerViewWidth;
    }

    public void setBannerViewWidth(int bannerViewWidth) {
        this.bannerViewWidth = bannerViewWidth;
    }

    public int getBannerViewHeight() {
        return bannerViewHeight;
    }

    public void setBannerViewHeight(int bannerViewHeight) {
        this.bannerViewHeight = bannerViewHeight;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public void setExpressViewWidth(float expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    public int getExpressViewHeight() {
        return expressViewHeight;
    }

    public void setExpressViewHeight(int expressViewHeight) {
        this.expressViewHeight = expressViewHeight;
    }

    /**
     * 释放广告位持有的视图
     */
    public void destory() {
        // Only view references are dropped; ids and sizes stay, so the slot still describes the
        // request after release.
        splashView = null;
        nativeView = null;
        nativeRender = null;
    }
}
