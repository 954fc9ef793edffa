package com.quabezo.ddz.sdks;

import java.util.Hashtable;

/**
 * 提供购买相关接口
 */

public interface InterfaceIAP {

	/**
	 * SDKWrapper.getSDKType reads this public field by name through reflection, so renaming it
	 * makes that lookup return -1.
	 */
	public final static int SDKType = 1;

	/**
	 * 购买物品
	 * 
	 * @param cpInfo
	 *            购买参数表，根据不同SDK配置不同参数
	 */
	public void payForProduct(Hashtable<String, String> cpInfo);

	/**
	 * 开发商需要进行初始化的参数
	 * 
	 * @param initDevInfoBundle
	 *            参数列表，根据不同SDK配置不同参数
	 */
	public void configDeveloperInfo(
			Hashtable<String, String> initDevInfoBundle);

	/**
	 * 获取当前使用的SDK版本号
	 * 
	 * @return 描述当前SDK版本的字符串
	 */
	public String getSDKVersion();

	/**
	 * 获取渠道ID
	 * 
	 * @return 渠道ID字符串
	 */
	public String getChannelID();

	/**
	 * 获取当前产品版本号
	 * 
	 * @return 当前产品的版本号
	 */
	public String getProductVersion();

	/**
	 * 设置调试模式
	 * 
	 * @param pIsSDKDebug
	 *            是否进入调试模式
	 */
	public void setDebugMode(boolean pIsSDKDebug);
}
