package com.dalvetra.parent.bean;

/**
 * The application's user record (LSBApplication.getUserInfo / setUserInfo); nothing fills it.
 */
public class UserInfo {
}
