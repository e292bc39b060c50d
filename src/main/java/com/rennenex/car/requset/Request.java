/*
 * Builds GET requests for collecting on the series and model pages. It appends type and type_id to
 * fixed base addresses from Constants and sends them through HttpUtils with the application
 * context, and the listener gets the raw reply.
 */
package com.rennenex.car.requset;

import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;

/**
 * 车系/车型页面共用的请求, 返回的原始数据交给 listener 自己解析.
 */
public class Request {

    /**
     * 收藏或取消收藏. isadd 为 true 表示已经收藏, 这次是取消.
     *
     * @param id   车系/车型 id
     * @param type bseries 或 model
     */
    public static void CollectCar(String id, boolean isadd, String type, HttpRequestListener listener) {
        if (isadd) {
            // The parameters are appended after a literal '&', so each base address must already
            // contain a '?' and at least one parameter.
            HttpUtils.executeGet(BaseApplication.mContext, Constants.DELETE_COLLECTION
                    + "&type=" + type + "&type_id=" + id, null, listener);
        } else {
            HttpUtils.executeGet(BaseApplication.mContext, Constants.ADD_COLLECTION
                    + "&type=" + type + "&type_id=" + id, null, listener);
        }
    }

    /**
     * 查询是否已收藏(以及分享信息).
     */
    public static void GetCollectData(String id, String type, HttpRequestListener listener) {
        HttpUtils.executeGet(BaseApplication.mContext, Constants.SELECT_COLLECTION_PRISE
                + "&type_id=" + id + "&type=" + type, null, listener);
    }
}
