/*
 * Supplies one channel's parts for payment, lifecycle, exit, user and data reporting.
 */
package com.belsanex.cn.ganga.base;

/**
 * 渠道适配器工厂
 */
public interface IAdapterFactory {
	ICharger charger();

	IActivityStub activityStub();

	IExiter exiter();

	IUserManager userManager();

	IExtend extend();
}
