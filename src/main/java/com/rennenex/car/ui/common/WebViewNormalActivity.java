package com.rennenex.car.ui.common;

/**
 * Plain web page (splash ad, activity page, home four-button grid): the same web page as
 * WebVideoActivity under the "title" extra. Its callers send no canshare, so it has no share.
 */
public class WebViewNormalActivity extends WebVideoActivity {
}
