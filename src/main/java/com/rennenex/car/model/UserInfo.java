/*
 * Profile of the signed-in user, kept as one serializable object. id has only a getter, while
 * gender, login_pwd and the flag have only setters. name, photo and phone have both, so outside
 * code can change every field except id but can read back none of gender, password or flag.
 */
package com.rennenex.car.model;

import java.io.Serializable;

/**
 * Stored with FileUtils.saveObject("user_info"). is_promess_login is set by the app, not by
 * the server.
 */
public class UserInfo implements Serializable {

    private String id;
    private String name;
    private String photo;
    private String gender;
    private String phone;
    private String login_pwd;
    /**
     * Plain boolean, so it is false until setIs_promess_login is called.
     */
    private boolean is_promess_login;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhone() {
        return phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLogin_pwd(String login_pwd) {
        this.login_pwd = login_pwd;
    }

    public void setIs_promess_login(boolean is_promess_login) {
        this.is_promess_login = is_promess_login;
    }
}
