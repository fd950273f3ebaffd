/*
 * Supplies display texts and two pairs of server base URLs, chosen on every call from the static
 * locale. Nothing is cached, so assigning locale changes what the next lookup returns. Callers set
 * the static label, which several lookups splice in through getLabelOrEmpty, turning null into an
 * empty string.
 */
package net.jalnedor.appdriver.sdk;

/**
 * Each lookup switches on the static locale: LOCALE_CN and LOCALE_TW give two script variants,
 * LOCALE_NONE gives an empty string, and any other value falls back to the LOCALE_CN text.
 */
public class SdkStrings {

	/**
	 * Only 1, 2 and 3 have their own branches; any other value, such as 0, reaches each method's
	 * fallback return.
	 */
	public static final int LOCALE_CN = 1;
	public static final int LOCALE_TW = 2;
	public static final int LOCALE_NONE = 3;
	/**
	 * Public and unchecked, so any int can be assigned here.
	 */
	public static int locale = LOCALE_CN;

	/**
	 * Every known locale except LOCALE_NONE returns the same label, so only LOCALE_NONE blanks it.
	 */
	public static String currentLabel() {
		switch (locale) {
		case LOCALE_CN:

			return getLabelOrEmpty();

		case LOCALE_TW:

			return getLabelOrEmpty();

		case LOCALE_NONE:

			return "";
		}
		return getLabelOrEmpty();
	}

	/**
	 * Every branch returns "", so the result never depends on locale.
	 */
	public static String emptyText() {
		switch (locale) {
		case LOCALE_CN:

			return "";

		case LOCALE_TW:

			return "";

		case LOCALE_NONE:

			return "";
		}
		return "";
	}

	/**
	 * Same result as getLabelOrEmpty, so it never returns null.
	 */
	public static String getLabel() {
		return getLabelOrEmpty();
	}

	/**
	 * The two leading spaces are part of the returned text, as in appIntroTitle.
	 */
	public static String rewardCondition() {
		switch (locale) {
		case LOCALE_CN:

			return "  [奖励]获得条件";

		case LOCALE_TW:

			return "  [獎勵]獲得條件";

		case LOCALE_NONE:

			return "";
		}
		return "  [奖励]获得条件";
	}

	public static String rewardInstallNotice() {
		switch (locale) {
		case LOCALE_CN:

			return "应用安装之后可以获取奖励。";

		case LOCALE_TW:

			return "應用安裝之後可以獲取獎勵。";

		case LOCALE_NONE:

			return "";
		}
		return "应用安装之后可以获取奖励。";
	}

	public static String rewardConditionNote() {
		switch (locale) {
		case LOCALE_CN:

			return "※奖励获取条件为全部操作需进行至终端才能获得奖励。";

		case LOCALE_TW:

			return "※獎勵獲取條件爲全部操作需進行至終端才能獲得獎勵。";

		case LOCALE_NONE:

			return "";
		}
		// This fallback text differs from the LOCALE_CN text in its first reward character, so an
		// unknown locale does not show exactly the LOCALE_CN string.
		return "※獎勵获取条件为全部操作需进行至终端才能获得奖励。";
	}

	public static String appIntroTitle() {
		switch (locale) {
		case LOCALE_CN:

			return "  应用介绍";

		case LOCALE_TW:

			return "  應用介紹";

		case LOCALE_NONE:

			return "";
		}
		return "  应用介绍";
	}

	public static String installedLabel() {
		switch (locale) {
		case LOCALE_CN:

			return "已安装";

		case LOCALE_TW:

			return "已安裝";

		case LOCALE_NONE:

			return "";
		}
		return "已安装";
	}

	/**
	 * CN, TW and the fallback share one text here; only LOCALE_NONE differs.
	 */
	public static String completedLabel() {
		switch (locale) {
		case LOCALE_CN:

			return "已完成";

		case LOCALE_TW:

			return "已完成";

		case LOCALE_NONE:

			return "";
		}
		return "已完成";
	}

	/**
	 * Declared as CharSequence, unlike the other lookups, so a caller needing a String must
	 * convert it.
	 */
	public static CharSequence moreLabel() {
		switch (locale) {
		case LOCALE_CN:

			return "更多";

		case LOCALE_TW:

			return "更多";

		case LOCALE_NONE:

			return "";
		}
		return "更多";
	}

	public static String noSdCardMessage() {
		switch (locale) {
		case LOCALE_CN:

			return "没有检测到SD卡！";

		case LOCALE_TW:

			return "沒有检測到SD卡！";

		case LOCALE_NONE:

			return "";
		}
		return "没有检测到SD卡！";
	}

	/**
	 * CN and the fallback share one host and TW has another; under LOCALE_NONE the result is
	 * empty, so a path appended to it carries no host.
	 */
	public static String baseUrl() {
		switch (locale) {
		case LOCALE_CN:

			return "http://portal-a.example/";

		case LOCALE_TW:

			return "http://portal-b.example/";

		case LOCALE_NONE:

			return "";
		}
		return "http://portal-a.example/";
	}

	/**
	 * Follows the same locale-to-host pattern as baseUrl, but with test hosts.
	 */
	public static String sandboxBaseUrl() {
		switch (locale) {
		case LOCALE_CN:

			return "http://test-a.example/";

		case LOCALE_TW:

			return "http://test-b.example/";

		case LOCALE_NONE:

			return "";
		}
		return "http://test-a.example/";
	}

	/**
	 * With label null, networkErrorWithLabel yields "网络错误！获取失败！请再次打开积分墙！" rather than inserting
	 * "null".
	 */
	public static String getLabelOrEmpty() {
		if (label == null) {
			return "";
		}
		return label;
	}

	public static String networkErrorRetryMessage() {
		switch (locale) {
		case LOCALE_CN:

			return "网络异常,请稍后重试";

		case LOCALE_TW:

			return "網絡異常，請稍後重試";

		case LOCALE_NONE:

			return "";
		}
		return "网络异常,请稍后重试";
	}

	public static String installSuccessMessage() {
		switch (locale) {
		case LOCALE_CN:

			return "安装成功，获得";

		case LOCALE_TW:

			return "安裝成功，獲得";

		case LOCALE_NONE:

			return "";
		}
		return "安装成功，获得";
	}

	/**
	 * Returns exactly what getLabel returns.
	 */
	public static String getLabelCopy() {
		return getLabelOrEmpty();
	}

	public static String networkErrorWithLabel() {
		switch (locale) {
		case LOCALE_CN:

			// With label "X" this yields "网络错误！获取X失败！请再次打开积分墙！".
			return "网络错误！获取" + getLabelOrEmpty() + "失败！请再次打开积分墙！";

		case LOCALE_TW:

			return "網絡錯誤！獲取" + getLabelOrEmpty() + "失敗！請再次打開積分牆！";

		case LOCALE_NONE:

			return "";
		}
		return "网络错误！获取" + getLabelOrEmpty() + "失败！请再次打开积分墙！";
	}

	public static String noMoreAppsMessage() {
		switch (locale) {
		case LOCALE_CN:

			return "没有更多应用";

		case LOCALE_TW:

			return "沒有更多應用";

		case LOCALE_NONE:

			return "";
		}
		return "没有更多应用";
	}

	public static String noSponsorMessage() {
		switch (locale) {
		case LOCALE_CN:

			return "暂时没有特别赞助";

		case LOCALE_TW:

			return "暫時沒有特別贊助";

		case LOCALE_NONE:

			return "";
		}
		return "暂时没有特别赞助";
	}

	public static String networkErrorMessage() {
		switch (locale) {
		case LOCALE_CN:

			return "网络错误！";

		case LOCALE_TW:

			return "網絡錯誤！";

		case LOCALE_NONE:

			return "";
		}
		return "网络错误！";
	}

	public static String noIntroMessage() {
		switch (locale) {
		case LOCALE_CN:

			return "暂无介绍";

		case LOCALE_TW:

			return "暫無介紹";

		case LOCALE_NONE:

			return "";
		}
		return "暂无介绍";
	}

	public static String downloadAppLabel() {
		switch (locale) {
		case LOCALE_CN:

			return "应用下载";

		case LOCALE_TW:

			return "應用下載";

		case LOCALE_NONE:

			return "";
		}
		return "应用下载";
	}

	public static String downloadCompleteLabel() {
		switch (locale) {
		case LOCALE_CN:

			return "下载完成";

		case LOCALE_TW:

			return "下載完成";

		case LOCALE_NONE:

			return "";
		}
		return "下载完成";
	}

	public static String preparingDownloadLabel() {
		switch (locale) {
		case LOCALE_CN:

			return "正在准备下载";

		case LOCALE_TW:

			return "正在准備下載";

		case LOCALE_NONE:

			return "";
		}
		return "正在准备下载";
	}

	public static String networkErrorRetryPrompt() {
		switch (locale) {
		case LOCALE_CN:

			return "网络错误!请稍后重试";

		case LOCALE_TW:

			return "網絡錯誤!請稍後重試";

		case LOCALE_NONE:

			return "";
		}
		return "网络错误!请稍后重试";
	}

	public static String downloadErrorMessage() {
		switch (locale) {
		case LOCALE_CN:

			return "下载发生异常！请稍后再试！";

		case LOCALE_TW:

			return "下載發生異常！請稍後再試！";

		case LOCALE_NONE:

			return "";
		}
		return "下载发生异常！请稍后再试！";
	}

	public static String downloadStartLabel() {
		switch (locale) {
		case LOCALE_CN:

			return "下载开始";

		case LOCALE_TW:

			return "下載開始";

		case LOCALE_NONE:

			return "";
		}
		return "下载开始";
	}

	/**
	 * Returns the same text as downloadStartLabel for every locale.
	 */
	public static String downloadBeginLabel() {
		switch (locale) {
		case LOCALE_CN:

			return "下载开始";

		case LOCALE_TW:

			return "下載開始";

		case LOCALE_NONE:

			return "";
		}
		return "下载开始";
	}

	public static String unknownErrorMessage() {
		switch (locale) {
		case LOCALE_CN:

			return "发生未知异常！请稍后再试！";

		case LOCALE_TW:

			return "發生未知異常！請稍後再試！";

		case LOCALE_NONE:

			return "";
		}
		return "发生未知异常！请稍后再试！";
	}

	public static String downloadingPrefix() {
		switch (locale) {
		case LOCALE_CN:

			return "正在下载：";

		case LOCALE_TW:

			return "正在下載：";

		case LOCALE_NONE:

			return "";
		}
		return "正在下载：";
	}

	/**
	 * MarqueeLayout reads this only while building its frames in its constructor, so a later
	 * locale change leaves an existing marquee's text as it was.
	 */
	public static String loadingLabel() {
		switch (locale) {
		case LOCALE_CN:

			return "正在加载中";

		case LOCALE_TW:

			return "正在加載中";

		case LOCALE_NONE:

			return "";
		}
		return "正在加载中";
	}

	public static String completedPrefix() {
		switch (locale) {
		case LOCALE_CN:

			return "已完成：";

		case LOCALE_TW:

			return "已完成：";

		case LOCALE_NONE:

			return "";
		}
		return "已完成：";
	}

	public static String downloadCompleteInstallHint() {
		switch (locale) {
		case LOCALE_CN:

			return "下载完成，点击进行安装";

		case LOCALE_TW:

			return "下載完成，點擊進行安裝";

		case LOCALE_NONE:

			return "";
		}
		return "下载完成，点击进行安装";
	}

	public static String downloadLabel() {
		switch (locale) {
		case LOCALE_CN:

			return "下载";

		case LOCALE_TW:

			return "下載";

		case LOCALE_NONE:

			return "";
		}
		return "下载";
	}

	public static String openLabel() {
		switch (locale) {
		case LOCALE_CN:

			return "打开";

		case LOCALE_TW:

			return "打開";

		case LOCALE_NONE:

			return "";
		}
		return "打开";
	}

	public static String detailsLabel() {
		switch (locale) {
		case LOCALE_CN:

			return "详情";

		case LOCALE_TW:

			return "詳情";

		case LOCALE_NONE:

			return "";
		}
		return "详情";
	}

	/**
	 * Null until a caller assigns it; currentLabel, getLabel, getLabelCopy and
	 * networkErrorWithLabel all read it through getLabelOrEmpty.
	 */
	public static String label;
}
