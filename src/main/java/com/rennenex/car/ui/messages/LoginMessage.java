/*
 * Carries a phone number and a password together as one object.
 */
package com.rennenex.car.ui.messages;

public class LoginMessage {
    public String phoneNum;
    public String passWord;

    public LoginMessage(String phone, String pass) {
        this.phoneNum = phone;
        this.passWord = pass;
    }
}
