package com.rennenex.car.model;

/**
 * Only named as the result type of HttpUtils.getBaseModel2.
 */
public class BaseMessageModel2 {
}
