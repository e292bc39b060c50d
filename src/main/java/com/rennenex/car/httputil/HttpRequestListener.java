package com.rennenex.car.httputil;

public interface HttpRequestListener {
    void onSuccess(String response);

    /**
     * 请求失败
     *
     * @param errorResId 错误 ID
     * @param errorMsg   错误信息
     */
    void onFailure(int errorResId, String errorMsg);
}
