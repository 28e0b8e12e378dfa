/*
 * Plain holder for a login result: staff id, token, secret key, timeout and two flags, each with a
 * getter and setter.
 */
package com.quavenix.hrservice.bean;

public class BeanLoginIdentity {
    private String staff_id;
    private String token;
    private String secretkey;
    /**
     * Kept as text; nothing here parses or checks it.
     */
    private String timeout;
    /**
     * Both flags default to false until set.
     */
    private boolean firstlogin;
    private boolean privacy;

    public String getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(String staff_id) {
        this.staff_id = staff_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public boolean isFirstlogin() {
        return firstlogin;
    }

    public void setFirstlogin(boolean firstlogin) {
        this.firstlogin = firstlogin;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    public void setPrivacy(boolean privacy) {
        this.privacy = privacy;
    }
}
