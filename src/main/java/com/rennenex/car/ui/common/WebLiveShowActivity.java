package com.rennenex.car.ui.common;

/**
 * Live-show page (yizhibo/youku live links): the same web page as WebVideoActivity. Its callers
 * send title, url and canshare, and no videoid, so a share sends the page's own title and url.
 */
public class WebLiveShowActivity extends WebVideoActivity {
}
