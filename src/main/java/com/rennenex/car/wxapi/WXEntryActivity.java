/*
 * Declares nothing itself and inherits all behavior from Umeng's WXCallbackActivity.
 */
package com.rennenex.car.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
