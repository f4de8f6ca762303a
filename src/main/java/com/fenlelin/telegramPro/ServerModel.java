/*
 * Holds one VPN server's connection data: the OpenVPN profile text, optional credentials, a
 * country name, a flag key and a selection flag. Gson fills and writes it by field name, so JSON
 * keys must match the capitalized field names, and @Keep stops code shrinking from renaming or
 * removing them.
 */
package com.fenlelin.telegramPro;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ServerModel implements Serializable {
    public String Country, FlagUrl, ProfileData, Username, Password;
    public boolean isSelected;

    public ServerModel(String Country, String FlagUrl, String ProfileData) {
        this.Country = Country;
        this.FlagUrl = FlagUrl;
        this.ProfileData = ProfileData;
    }

    public ServerModel(String Country, String FlagUrl, String ProfileData, String Username, String Password) {
        this.Country = Country;
        this.FlagUrl = FlagUrl;
        this.ProfileData = ProfileData;
        this.Username = Username;
        this.Password = Password;
    }

    public String getProfileData() {
        return ProfileData;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getFlagUrl() {
        if (FlagUrl != null && !FlagUrl.isEmpty()) {
            return  "file:///android_asset/flags/" + FlagUrl + ".png";
        } else {
            return "file:///android_asset/flags/earth.png";
        }
    }

    public String getUsername() {
        return Username;
    }

    public String getPassword() {
        return Password;
    }

    public void setFlagUrl(String flagUrl) {
        FlagUrl = flagUrl;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setProfileData(String profileData) {
        ProfileData = profileData;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setUsername(String username) {
        Username = username;
    }

    /**
     * Splash uses this when a session is active but no server was fetched. Every string stays null
     * and isSelected stays false.
     */
    public ServerModel() {
    }

}
