package com.renbetix.update;

/**
 * 保存一组广告的信息
 * 
 */
public final class AdInfo {
	/**
	 * 应用名称
	 */
	String appName;
	
	/**
	 * 应用包名
	 */
	String packageName;
	
	/**
	 * 应用简介
	 */
	String description;
	
	/**
	 * 弹框展示次数的上限
	 */
	int showLimit;
	
	/**
	 * 图标缓存
	 */
	ImageCache iconCache;
	
	/**
	 * banner广告图缓存
	 */
	ImageCache bannerCache;
}
