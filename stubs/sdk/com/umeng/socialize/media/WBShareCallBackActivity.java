// Stand-in for Umeng social's com.umeng.socialize.media.WBShareCallBackActivity (Weibo share
// callback screen): a plain Activity, since no Weibo app is reached.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
