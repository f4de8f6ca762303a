/*
 * Serializable model of one VPN server: its country, flag asset name, OpenVPN profile data,
 * optional credentials and a selection flag, which is the only field with a setter. Keep retains
 * the class and its members through code shrinking. MainActivity reads the selected entry to start
 * a tunnel and to save it on stop.
 */
package com.fenlelin.telegramPro.data.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Server implements Serializable {

    private String Country;
    private String FlagUrl;
    private String ProfileData;
    private String Username;
    private String Password;
    private boolean isSelected;

    public Server() {
    }

    public String getCountry() {
        return Country;
    }

    public String getFlagUrl() {
        if (FlagUrl == null || FlagUrl.isEmpty()) return "file:///android_asset/flags/earth.png";
        return "file:///android_asset/flags/" + FlagUrl + ".png";
    }


    public String getPassword() {
        return Password;
    }

    public String getProfileData() {
        return ProfileData;
    }

    public String getUsername() {
        return Username;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Leaves Username and Password null, and connectVpn passes them to OpenVpnApi.startVpn as they
     * are.
     */
    public Server(String country, String flagUrl, String profileData, boolean isSelected) {
        Country = country;
        FlagUrl = flagUrl;
        ProfileData = profileData;
        this.isSelected = isSelected;
    }

    public Server(String country, String flagUrl, String profileData, String username, String password, boolean isSelected) {
        Country = country;
        FlagUrl = flagUrl;
        ProfileData = profileData;
        Username = username;
        Password = password;
        this.isSelected = isSelected;
    }
}
