package com.rennenex.car.model;

/**
 * Test response type; HttpUtils only names it in GetAAATestModel.
 */
public class AAATestModel {
}
