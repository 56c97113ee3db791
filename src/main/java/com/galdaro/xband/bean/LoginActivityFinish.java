package com.galdaro.xband.bean;

/**
 * 关闭登录页面的事件
 */
public class LoginActivityFinish {
}
