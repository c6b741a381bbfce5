package com.haloq.basiclib.network;

/**
 * The session data of every login reply; the callers store each value with SPUtils.
 */
public class LoginResponse {

    private int enterpriseInfoId;
    private String userId;
    private String token;
    private String account;
    private String password;
    private String mobile;

    public int getEnterpriseInfoId() {
        return enterpriseInfoId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getMobile() {
        return mobile;
    }
}
