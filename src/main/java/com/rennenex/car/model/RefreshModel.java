package com.rennenex.car.model;

/**
 * Only used as a list element type in FilterCarActivity.
 */
public class RefreshModel {
}
