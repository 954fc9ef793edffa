package com.quabezo.ddz.sdks;

import java.util.Hashtable;

/**
 * 用户帐号相关功能
 */

public interface InterfaceUser {

	/**
	 * Read by SDKWrapper.getSDKType through reflection; it must differ from InterfaceIAP.SDKType
	 * (1) so the two kinds can be told apart.
	 */
	public final static int SDKType = 5;

	/**
	 * 开发者信息，即 AppID 和 AppKey或Secret， 调试模式信息等
	 * 
	 * @param cpInfo
	 *            参数列表，根据不同SDK配置不同参数
	 */
	public void configDeveloperInfo(Hashtable<String, String> cpInfo);

	/**
	 * 按类型进行用户帐号登录
	 * 
	 * @param type
	 *            登录类型
	 */
	public void loginByType(int type);

	/**
	 * 用户帐号登录 （调用此函数后，通过 isLogined() 判断是否登录成功）
	 */
	public void login();

	/**
	 * 用户中心相关处理
	 * 
	 * @param operateType
	 *            操作类型
	 * @param data
	 *            参数列表，根据不同SDK配置不同参数
	 */
	public void doOperate(int operateType, Hashtable<String, String> data);

	/**
	 * 注销当前用户帐号
	 */
	public void logout();

	/**
	 * 切换帐号
	 */
	public void switchAccount();

	/**
	 * 获取当前登录标记
	 * 
	 * @return 已登录状态或未登录
	 */
	public boolean isLogined();

	/**
	 * 获取当前使用的SDK版本号
	 * 
	 * @return 描述当前SDK版本的字符串
	 */
	public String getSDKVersion();

	/**
	 * 获取当前产品版本号
	 * 
	 * @return 当前产品的版本号
	 */
	public String getProductVersion();

	/**
	 * 进行防沉迷查询
	 */
	public void antiAdditionQuery(String cpInfo, String extraInfo, long time, long duration);

	/**
	 * 打开网址
	 */
	public void openUrl();

	/**
	 * 设置调试模式
	 * 
	 * @param pIsSDKDebug
	 *            是否进入调试模式
	 */
	public void setDebugMode(boolean pIsSDKDebug);

	/**
	 * Takes a key-value table of test data; what it does depends on each SDK.
	 */
	public void TestInSDK(Hashtable<String, String> testinfo);

	public String getValueBy(String key);

	public String getSessionID();
	                               
}
