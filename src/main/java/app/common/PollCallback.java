package app.common;

import app.callbacks.MessageCallback;
import ir.taltanix.tabassom.R;

/**
 * Handles the reply to the poll save; messages go to the main_activity_layout view found through
 * poll.g().
 */
public class PollCallback implements MessageCallback {
    public final PollBottomSheet poll;

    public PollCallback(PollBottomSheet poll) {
        this.poll = poll;
    }


    @Override
    public void showInfo(String message) {
        ProgressManager.getInstance().dismiss();
        SnackbarHelper.show(poll.g(), message, poll.g().findViewById(R.id.main_activity_layout));
    }

    @Override
    public void showError(String message) {
        ProgressManager.getInstance().dismiss();
        SnackbarHelper.show(poll.g(), message, poll.g().findViewById(R.id.main_activity_layout));
        // Only the error path also calls a(false, false) on the sheet.
        poll.a(false,false);
    }
}
