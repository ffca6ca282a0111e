/*
 * Serializable result of a successful login: an access token plus the logged-in User.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class LoginSuccessData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String accessToken;

    public User user;
}
