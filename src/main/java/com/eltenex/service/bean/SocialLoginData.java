/*
 * Result of a social-account login. canDirectLogin is true exactly when loginSuccessData is
 * non-null, regardless of tempToken or nickName.
 */
package com.eltenex.service.bean;

public class SocialLoginData {

    /**
     * 成功登陆的数据 （帐号授权成功、已绑帐号）
     */
	public LoginSuccessData loginSuccessData;

    /**
     * 临时的token, 用于帮助已获得社交帐号的用户获得本应用帐号 （帐号或手机号、验证码登录）
     */
    public String tempToken;

    /**
     * 昵称, 用于帮助社交帐号用户设置他的帐号昵称
     */
    public String nickName;

    public boolean canDirectLogin() {
        return loginSuccessData != null;
    }

}
