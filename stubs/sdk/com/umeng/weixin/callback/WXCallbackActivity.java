// Stand-in for Umeng's com.umeng.weixin.callback.WXCallbackActivity (WeChat callback screen): a
// plain Activity, since no WeChat app is reached.
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
