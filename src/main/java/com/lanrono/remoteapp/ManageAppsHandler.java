/*
 * Runs the manageApps transfer sequence on its handler. Message 100 shows the sending dialog and
 * posts 200 after 200 ms. Message 200 starts a TransferTask thread with the saved IP and package.
 * Message 300 moves the progress bar. Messages -1 and -2 show a failure text and post 0 after 2 s.
 * Message 0 dismisses the dialog, interrupts any worker and clears busy.
 */
package com.lanrono.remoteapp;

import android.os.Handler;
import android.os.Message;

import com.lanrono.remoteapp.app.TransferTask;

final class ManageAppsHandler extends Handler {
	final manageApps manageApps;

	/*
	 * package
	 */ManageAppsHandler(final manageApps manageApps) {
		this.manageApps = manageApps;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		if (msg.what == -2) {
			if (manageApps.spinText != null && manageApps.context != null) {
				manageApps.spinText.setText(manageApps.context.getResources().getString(
						R.string.fail_connect));
			}
			manageApps.handler.sendEmptyMessageDelayed(0, 2000);
		} else if (msg.what == -1) {
			if (manageApps.spinText != null && manageApps.context != null) {
				manageApps.spinText.setText(manageApps.context.getResources().getString(
						R.string.fail_send));
			}
			manageApps.handler.sendEmptyMessageDelayed(0, 2000);
		} else if (msg.what == 0) {
			manageApps.sendingDialog.dismiss();
			if (manageApps.busy) {
				if (manageApps.worker != null) {
					manageApps.worker.interrupt();
					manageApps.worker = null;
				}
			}
			manageApps.busy = false;
		} else if (msg.what == 100) {
			// While a transfer is busy, further row taps show nothing and start no second worker.
			if (!manageApps.busy) {
				manageApps.sendingDialog.show();
				if (manageApps.spinText != null && manageApps.context != null) {
					manageApps.spinText.setText(manageApps.context.getResources().getString(
							R.string.sending));
				}
				manageApps.handler.sendEmptyMessageDelayed(200, 200);
			}
		} else if (msg.what == 200) {
			// busy is checked again because a transfer may have started in the 200 ms since
			// message 100 was posted.
			if (!manageApps.busy) {
				manageApps.busy = true;
				manageApps.progressBar.setMax(100);
				manageApps.progressBar.setProgress(0);
				manageApps.worker = new Thread(new TransferTask(manageApps.savedIp,
						manageApps.savedPackage, manageApps.handler));
				manageApps.worker.start();
			}
		} else if (msg.what == 300) {
			if (manageApps.busy) {
				if (manageApps.worker != null) {
					// Values above 100, such as 150, are dropped, since the bar's max was set to
					// 100 when the transfer started.
					if (msg.arg1 <= 100) {
						manageApps.progressBar.setProgress(msg.arg1);
					}
				}
			}
		}
	}
}
