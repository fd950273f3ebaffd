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
		case 88888824: // redraw
			owner.refreshViews();
			break;
		case 88888823: // start
			owner.buildViews(owner.context);
			owner.refreshViews();
			owner.setMode(AppDriverView.MODE_LIST);
			break;
		case 88888826: // list refresh
			owner.refreshAdapter();
			break;
		case 88888825: // zoom
			owner.zoomInButton.setVisibility(View.VISIBLE);
			owner.progressBar.setVisibility(View.GONE);
			owner.zoomControls.setVisibility(View.VISIBLE);
			owner.zoomControls.setIsZoomInEnabled(true);
			owner.zoomControls.setIsZoomOutEnabled(true);
			break;

		case -88888827: // reward error
			Toast.makeText(owner.context,
					SdkStrings.networkErrorWithLabel(), Toast.LENGTH_SHORT)
					.show();

			break;
		case AppDriverView.CMD_REFRESH:
			Toast.makeText(owner.context,
					SdkStrings.noMoreAppsMessage(), Toast.LENGTH_SHORT)
					.show();

			break;
		case -88888823: // error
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
		case 88888827: // reward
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
