/*
 * Carries out the UI work that AppDriverView and its tasks post as messages: building and
 * refreshing views, switching to list mode, showing zoom controls, showing toasts, and crediting
 * reward points.
 */
package net.jalnedor.appdriver.sdk;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class ViewHandler extends Handler {
	final AppDriverView owner;

	ViewHandler(AppDriverView view) {
		owner = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case AppDriverView.MSG_REDRAW:
			owner.refreshViews();
			break;
		case AppDriverView.MSG_START:
			// The views must exist before refreshViews styles them and setMode changes their
			// visibility.
			owner.buildViews(owner.context);
			owner.refreshViews();
			owner.setMode(AppDriverView.MODE_LIST);
			break;
		case AppDriverView.MSG_LIST_REFRESH:
			owner.refreshAdapter();
			break;
		case AppDriverView.MSG_ZOOM:
			owner.zoomInButton.setVisibility(View.VISIBLE);
			owner.progressBar.setVisibility(View.GONE);
			owner.zoomControls.setVisibility(View.VISIBLE);
			owner.zoomControls.setIsZoomInEnabled(true);
			owner.zoomControls.setIsZoomOutEnabled(true);
			break;

		case AppDriverView.MSG_REWARD_ERROR:
			Toast.makeText(owner.context,
					SdkStrings.networkErrorWithLabel(), Toast.LENGTH_SHORT)
					.show();

			break;
		case AppDriverView.CMD_REFRESH:
			Toast.makeText(owner.context,
					SdkStrings.noMoreAppsMessage(), Toast.LENGTH_SHORT)
					.show();

			break;
		// Hides the overlay and balance views when present, since they may not have been created
		// yet.
		case AppDriverView.MSG_ERROR:
			Toast.makeText(owner.context.getApplicationContext(),
					SdkStrings.networkErrorRetryMessage(),
					Toast.LENGTH_SHORT).show();
			if (owner.overlayView != null) {
				owner.overlayView.setVisibility(View.GONE);
			}
			if (owner.balanceView != null) {
				owner.balanceView.setVisibility(View.GONE);
			}
			break;
		case AppDriverView.MSG_REWARD:
			// Reads rewardResult, which requestAd or loadAdData set before posting this message.
			// The balance text is updated after the points are added, so it shows the new total.
			PointManager.addPoints(owner.context, owner.rewardResult.getScore());
			Toast.makeText(owner.context.getApplicationContext(),
					SdkStrings.installSuccessMessage() + owner.rewardResult.getScore()+SdkStrings.getLabelCopy(),
					Toast.LENGTH_SHORT).show();
			if (owner.balanceView != null) {
				owner.balanceView.setText((SdkUtils.padNumber(
						PointManager.getPoints(owner.context), 4)));
			}
			break;
		}
	}
}
