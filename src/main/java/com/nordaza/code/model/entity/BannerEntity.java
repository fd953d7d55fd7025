/*
 * Holds one banner image address, which defaults to an empty string rather than null.
 */
package com.nordaza.code.model.entity;

/**
 * 轮播图的一张：图片地址
 */
public class BannerEntity {
    public String image = "";
}
