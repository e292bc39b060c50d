/*
 * Reads display preferences from the sparticleset store, fetching the shared instance again on
 * every call and keeping it in the public static field.
 */
package com.rennenex.car.ui.home.util;

import com.rennenex.car.base.BaseApplication;
import com.rendavel.projectutils.fileutils.SharePreferenceUtils;

public class IsNightFont {

	public static SharePreferenceUtils utils; 

	public static boolean GetIsNight() {
		utils = SharePreferenceUtils.getInstance(BaseApplication.mContext);
		// Only the exact value day, which is also the default when the key is absent, means
		// daytime; every other string returns true.
		if (utils
				.getString("sparticleset", "isNight", "day")
				.equals("day")) {
			// "day"是白天，其余值为夜间
			return false;
		} else {
			return true;
		}
	}
	public static String GetNightValue() {
		utils = SharePreferenceUtils.getInstance(BaseApplication.mContext);
		return utils
				.getString("sparticleset", "isNight", "day");
	}
	public static String GetFontSizeValue() {
		utils = SharePreferenceUtils.getInstance(BaseApplication.mContext);
		return utils
				.getString("sparticleset", "fontSize", "ina_silde");
	}
}
