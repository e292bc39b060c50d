package com.rennenex.car.model;

/**
 * Only named as the result type of HttpUtils.GetNewsNumModel (unread-message count).
 */
public class NewsNumModel {
}
