/*
 * Static entry points for the points wall. Every public call except setUserParam first checks
 * AdWallManager.initialized; if it is unset, the call shows an error dialog and returns its
 * failure value (false, -1 or an empty string). Award and spend calls change the balance stored
 * through SettingsStore before they build their request. Async variants call execute(false) and
 * leave results to the notifier. Blocking variants call execute(true), then read getResult(), and
 * count only a non-null result with code 0 as success. The Context always comes from the
 * SessionManager singleton, which AdWallManager.init fills in.
 */
package net.cyneza.ad.wall;

import android.app.AlertDialog;
import android.content.Context;

import net.cyneza.ad.wall.request.ApiResult;
import net.cyneza.ad.wall.request.AwardPointsRequest;
import net.cyneza.ad.wall.request.GetPointsRequest;
import net.cyneza.ad.wall.request.ShowAppsRequest;
import net.cyneza.ad.wall.request.SpendPointsRequest;
import net.cyneza.ad.wall.util.CreditStore;
import net.cyneza.ad.wall.util.SessionManager;
import net.cyneza.ad.wall.util.SettingsStore;

/**
 * 接口功能，包括显示应用墙，消费、赠送和获取积分
 */
public class AdWall {

	/**
	 * Any exception while building or showing the dialog is swallowed, so the not-initialized
	 * paths still just return their failure value to the caller.
	 */
	private static void showAlert(String title, String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(SessionManager.getInstance().getContext());
			builder.setTitle(title);
			builder.setMessage(message);
			builder.create().show();			
		} catch(Exception e) {}
	}

	/**
	 * 赠送用户积分，异步版本。
	 * @param points 赠送用户的积分值。如果要减少积分，请传负数。
	 * @param notifier [可选] 赠送积分结果通知接口。
	 * @return 返回false，如果应用墙没有初始化或请求提交失败
	 */
	public static boolean awardPoints(int points, IAdWallAwardPointsNotifier notifier) {
		if (!AdWallManager.initialized) {
			showAlert("Error", "没有调用初始化接口AdWallManager.init()!");
			return false;
		} else {
			Context context = SessionManager.getInstance().getContext();
			// The local balance changes first: a stored 50 with points 20 becomes 70, and points
			// -20 makes it 30. The request receives only the context and notifier, not the points
			// value.
			int balance = SettingsStore.getBalance(context);
			SettingsStore.setBalance(context, balance + points);
			AwardPointsRequest request = new AwardPointsRequest(context, notifier);
			// Non-blocking execution; per the method doc, the boolean only reports whether the
			// request was submitted, not the server's answer.
			return request.execute(false);
		}
	}

	/**
	 * 赠送用户积分，同步版本。
	 * @param points 赠送用户的积分值。如果要减少积分，请传负数。
	 * @return 返回true当积分提交成功时，返回false当积分提交失败时。
	 */
	public static boolean awardPointsBlock(int points) {
		if (!AdWallManager.initialized) {
			showAlert("Error", "没有调用初始化接口AdWallManager.init()!");
			return false;
		} else {
			Context context = SessionManager.getInstance().getContext();
			int balance = SettingsStore.getBalance(context);
			SettingsStore.setBalance(context, balance + points);
			AwardPointsRequest request = new AwardPointsRequest(context, null);
			// Blocking execution; success needs both a successful submit and a result whose code
			// is 0.
			if (request.execute(true)) {
				ApiResult apiResult = request.getResult();
				if (apiResult != null && apiResult.code == 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * 获取用户积分，异步版本。
	 * @return 返回false，如果出现错误，如获取积分的接口由于网络或者其他原因调用不成功。
	 */
	public static boolean getPoints(IAdWallGetPointsNotifier notifier) {
		if (!AdWallManager.initialized) {
			showAlert("Error", "没有调用初始化接口AdWallManager.init()!");
			return false;
		} else {
			Context context = SessionManager.getInstance().getContext();
			GetPointsRequest request = new GetPointsRequest(context, notifier);
			return request.execute(false);
		}
	}


	/**
	 * 获取用户积分，同步版本。
	 * @return 成功返回获取的积分，失败返回-1。
	 */
	public static int getPointsBlock() {
		if (!AdWallManager.initialized) {
			showAlert("Error", "没有调用初始化接口AdWallManager.init()!");
			return -1;
		} else {
			Context context = SessionManager.getInstance().getContext();
			GetPointsRequest request = new GetPointsRequest(context, null);
			if (request.execute(true)) {
				ApiResult apiResult = request.getResult();
				if (apiResult != null && apiResult.code == 0) {
					// The data is unboxed as an Integer, so a code-0 result whose data is null or
					// not an Integer throws instead of returning -1.
					return (Integer)apiResult.data;
				} else {
					return -1;
				}
			} else {
				return -1;
			}
		}
	}

	/**
	 * 查询应用墙是否打开。
	 * @return 返回应用墙的开关状态；应用墙没有初始化时返回false。
	 */
	public static boolean requestAdWallToggle() {
		if (!AdWallManager.initialized) {
			showAlert("Error", "没有调用初始化接口AdWallManager.init()!");
			return false;
		} else {
			// CreditStore is refreshed before its static toggle is read; requestCreditTitle below
			// reads its field without a refresh.
			CreditStore.refresh();
			return CreditStore.adWallToggle;
		}
	}

	/**
	 * 取得服务器设定的积分墙名称。
	 * @return 返回积分墙名称；应用墙没有初始化时返回空字符串。
	 */
	public static String requestCreditTitle() {
		if (!AdWallManager.initialized) {
			showAlert("Error", "没有调用初始化接口AdWallManager.init()!");
			return "";
		} else {
			return CreditStore.creditTitle;
		}
	}

	/**
	 * 请求时传递给开发者服务器的自定义参数。
	 * @param userParam 参数内容。
	 */
	public static void setUserParam(String userParam) {
		// No initialized check here; the value stays on the session, and InstallReceiver copies it
		// into each install report as param0.
		SessionManager.getInstance().userParam = userParam;
	}

	/**
	 * 显示应用展示页面，列出可供下载的任务列表。
	 * @return 返回true，如果请求成功；返回false，如果请求失败。
	 */
	public static boolean showAppOffers(IAdWallShowAppsNotifier notifier) {
		if (!AdWallManager.initialized) {
			showAlert("Error", "没有调用初始化接口AdWallManager.init()!");
			return false;
		} else {
			Context context = SessionManager.getInstance().getContext();
			ShowAppsRequest request = new ShowAppsRequest(context, notifier);
			// Success is judged from getResult() alone, after the blocking call returns: a
			// non-null result with code 0.
			request.execute(true);
			ApiResult apiResult = request.getResult();
			if (apiResult != null && apiResult.code == 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 兑换/消费用户积分，异步版本。
	 * @param points 兑换多少积分
	 * @return 返回false，如果出现错误，如兑换积分的接口由于网络或者其他原因调用不成功。
	 */
	public static boolean spendPoints(int points, IAdWallSpendPointsNotifier notifier) {
		if (!AdWallManager.initialized) {
			showAlert("Error", "没有调用初始化接口AdWallManager.init()!");
			return false;
		} else {
			Context context = SessionManager.getInstance().getContext();

			// A spend is allowed while reserve + balance - points stays at or above zero. For
			// example, reserve 10, balance 5 and points 15 gives 0 and passes, while points 16
			// gives -1 and fails. On failure onFailSpendPoints is called and no request is sent.
			int reserve = SettingsStore.getReserve(context);
			int balance = SettingsStore.getBalance(context);
			if (((reserve + (balance - points)) < 0)) {
				if (notifier != null) {
					notifier.onFailSpendPoints();					
				}
				return false;
			}
			// The balance may go below zero, with the reserve covering it: in the passing example
			// above it becomes -10.
			SettingsStore.setBalance(context, balance - points);

			SpendPointsRequest request = new SpendPointsRequest(context, notifier);
			return request.execute(false);
		}
	}


	/**
	 * 兑换/消费用户积分，同步版本。
	 * @return 返回true当积分提交成功时，返回false当积分提交失败时。
	 */
	public static boolean spendPointsBlock(int points) {
		if (!AdWallManager.initialized) {
			showAlert("Error", "没有调用初始化接口AdWallManager.init()!");
			return false;
		} else {
			Context context = SessionManager.getInstance().getContext();

			int reserve = SettingsStore.getReserve(context);
			int balance = SettingsStore.getBalance(context);
			// Same affordability rule as spendPoints, with the test written the other way round. A
			// failed check returns false and has no notifier to call.
			if (((reserve + (balance - points)) >= 0)) {
				SettingsStore.setBalance(context, balance - points);
				SpendPointsRequest request = new SpendPointsRequest(context, null);
				if (request.execute(true)) {
					ApiResult apiResult = request.getResult();
					if (apiResult != null && apiResult.code == 0) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else { // out of points
				return false;
			}
		}
	}
}
