/*
 * Reads the action type extra that ShowAppsRequest sets. A null intent, a missing extra or any
 * value outside 1 to 3 gives 0.
 */
package net.cyneza.ad.wall.util;

import android.content.Intent;

/**
 * 从Intent中取出AdWallActivity要做的事
 */
public class IntentParser {

	/** Intent中的类型：1 普通页面，2 应用墙页面，3 交给其他应用打开URL；URL在Intent的data中 */
	public static final String EXTRA_ACTION_TYPE = "net.cyneza.ad.wall.ACTION_TYPE";

	/**
	 * @return 1、2、3，无法识别时返回0
	 */
	public static int parseAction(Intent intent) {
		if (intent == null) {
			return 0;
		}
		int type = intent.getIntExtra(EXTRA_ACTION_TYPE, 0);
		return (type >= 1 && type <= 3) ? type : 0;
	}
}
