/*
 * A mutable bean holding one user's name, account, login and validity flags, view type, current
 * map id, current node id and type, and an untyped scratch map. Callers set the account before
 * calling isSuper. toString prints more fields once an account is attached.
 */
package com.telvetor.midas.web.state;

import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.uam.Account;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

public class LoginUser {

    /**
     * Marks currentMapId as having no map chosen; every new instance starts with this value.
     */
    public static final int DEFAULT_MAP = -1;
    /**
     * setTemp replaces this whole map, so passing null makes getTemp return null.
     */
    private Map temp = new HashMap();

    public Map getTemp() {
        return temp;
    }

    public void setTemp(Map temp) {
        this.temp = temp;
    }

    public LoginUser() {
    }
    /**
     * Stores the name exactly as given, unlike setUsername, which lowercases it.
     */
    public LoginUser(String username) {
        this.username = username;
    }

    private String username;
    private String viewType;
    private Integer currentOTVNodeId;
    private MapComponent.MapComponentType currentOTVNodeType;
    private boolean hasLogin;
    private Account account;
    private boolean valid;
    private int currentMapId = DEFAULT_MAP;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        // A null argument throws NullPointerException here.
        this.username = username.toLowerCase();
    }


    public Integer getCurrentOTVNodeId() {
        return currentOTVNodeId;
    }

    public void setCurrentOTVNodeId(Integer currentOTVNodeId) {
        this.currentOTVNodeId = currentOTVNodeId;
    }

    public int getCurrentMapId() {
        return currentMapId;
    }

    public void setCurrentMapId(int currentMapId) {
        this.currentMapId = currentMapId;
    }

    @Override
    public String toString() {
        ToStringBuilder toStringBuilder = new ToStringBuilder("");
        // Without an account only the username is printed; with one, the account type is shown as
        // groupName, and the map id is appended with no field name.
        if (null == account) {
            toStringBuilder.append("username", username);
        }
        else {
            toStringBuilder.append("username", username)
                    .append("groupName", getAccount().getAccountType())
                    .append("hasLogin", hasLogin)
                    .append(currentMapId);
        }
        return toStringBuilder.toString();
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public boolean isSuper() {
        // Case-sensitive exact match on the account type; throws NullPointerException if no
        // account has been set.
        return "Administrator".equals(getAccount().getAccountType());
    }

    public boolean isHasLogin() {
        return hasLogin;
    }

    public void setHasLogin(boolean hasLogin) {
        this.hasLogin = hasLogin;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public MapComponent.MapComponentType getCurrentOTVNodeType() {
        return currentOTVNodeType;
    }

    public void setCurrentOTVNodeType(MapComponent.MapComponentType currentOTVNodeType) {
        this.currentOTVNodeType = currentOTVNodeType;
    }
}
