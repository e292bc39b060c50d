/*
 * Lists the app's network and parsing failure outcomes, each pairing a negative integer code with
 * a Chinese message that callers read through getCode and getDescription.
 */
package com.rennenex.car.httputil;

/**
 * 描　　述：错误码定义
 */
public enum NetworkErrorCode {

    /**
     * 无法访问网络
     */
    NET_CONNECTION_ERROR(-9999, "网络异常"),
    /**
     * 结果为空
     */
    NET_CONNECTION_EMPTY(-10000, "找不到任何结果"),
    /**
     * 当前无网络
     */
    NET_CONNECTION_NONE(-10001, "你还没有连上网"),

    /**
     * json解析错误
     */
    JSON_PARASE_ERROR(-10002, "json 解析错误"),

    NO_SERVER_SESSIONID(-2222,"session失效！");


    private int code;
    private String description;

    private NetworkErrorCode(int resultCode, String description) {
        code = resultCode;
        this.description = description;
    }

    private NetworkErrorCode(int resultCode) {
        this(resultCode, "error");
    }

    public int getCode() {
        return code;
    }

    /**
     * Each enum constant is a single shared instance, so this new text is seen by every later
     * getDescription call in the process.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }


}
