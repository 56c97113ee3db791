/*
 * Callback contract reporting third-party login results, keyed by platform name.
 */
package com.galdaro.xband.third;

import java.util.HashMap;

/**
 * 第三方登陆的结果函数
 */

public interface OnLoginListener {

	// 使用SDK方式登录
	public boolean onLogin(String platform, HashMap<String, Object> res);

	public boolean onError(String platform);

}
