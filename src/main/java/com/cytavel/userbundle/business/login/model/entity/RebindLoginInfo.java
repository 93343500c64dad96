package com.cytavel.userbundle.business.login.model.entity;

/**
 * The login a page hands back after rebinding or retrieving an account (user_setUserInfo), with
 * the scene it comes from: "6" a rebind, "7" a retrieved account, otherwise a new binding.
 */
public class RebindLoginInfo extends LoginInfo {
    private String scene;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
