/*
 * Reads and edits the logged-in user's profile, cached by FileUtils under user_info. Every method
 * first checks BaseActivity.IS_USER_LOGIN: when it is false, getUserInfo returns null and each
 * update returns false without touching the cache. When it is true, an update loads the whole
 * object, changes one field, saves it back and returns true.
 */
package com.rennenex.car.util;

import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.model.UserInfo;

public class UserUtils {

    public static UserInfo getUserInfo() {
        UserInfo user_info = null;
        if (BaseActivity.IS_USER_LOGIN) {
             user_info = (UserInfo) FileUtils.getObject("user_info");
        }
        return user_info;
    }

    public static boolean updateUserInfo(String head) {
        boolean res = false;
        if (BaseActivity.IS_USER_LOGIN) {
            // Precondition: while logged in, a UserInfo must be cached, since its setter is called
            // on the loaded object directly.
            UserInfo user_info = (UserInfo) FileUtils.getObject("user_info");
            user_info.setPhoto(head);
            FileUtils.saveObject("user_info", user_info);
            res = true;
        }
        return res;
    }


    public static boolean updateUserInfoName(String name) {
        boolean res = false;
        if (BaseActivity.IS_USER_LOGIN) {
            // Same load, change and save steps as updateUserInfo, here for the name.
            UserInfo user_info = (UserInfo) FileUtils.getObject("user_info");
            user_info.setName(name);
            FileUtils.saveObject("user_info", user_info);
            res = true;
        }
        return res;
    }

    public static boolean updateUserInfoGender(String gender) {
        boolean res = false;
        if (BaseActivity.IS_USER_LOGIN) {
            UserInfo user_info = (UserInfo) FileUtils.getObject("user_info");
            user_info.setGender(gender);
            FileUtils.saveObject("user_info", user_info);
            res = true;
        }
        return res;
    }

    public static boolean updateUserInfoPhone(String phone) {
        boolean res = false;
        if (BaseActivity.IS_USER_LOGIN) {
            UserInfo user_info = (UserInfo) FileUtils.getObject("user_info");
            user_info.setPhone(phone);
            FileUtils.saveObject("user_info", user_info);
            res = true;
        }
        return res;
    }
    public static boolean updateUserInfoPwd(String pwd) {
        boolean res = false;
        if (BaseActivity.IS_USER_LOGIN) {
            UserInfo user_info = (UserInfo) FileUtils.getObject("user_info");
            user_info.setLogin_pwd(pwd);
            FileUtils.saveObject("user_info", user_info);
            res = true;
        }
        return res;
    }
}
