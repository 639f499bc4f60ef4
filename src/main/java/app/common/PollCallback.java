package app.common;

import app.callbacks.MessageCallback;
import ir.taltanix.tabassom.R;

/**
 * Handles the reply to the poll save; messages go to the main_activity_layout view found through
 * poll.getActivity().
 */
public class PollCallback implements MessageCallback {
    public final PollBottomSheet poll;

    public PollCallback(PollBottomSheet poll) {
        this.poll = poll;
    }


    @Override
    public void showFailure(String message) {
        ProgressManager.getInstance().dismiss();
        SnackbarHelper.show(poll.getActivity(), message, poll.getActivity().findViewById(R.id.main_activity_layout));
    }

    @Override
    public void showSuccess(String message) {
        ProgressManager.getInstance().dismiss();
        SnackbarHelper.show(poll.getActivity(), message, poll.getActivity().findViewById(R.id.main_activity_layout));
        // Only the success path also calls dismiss() on the sheet.
        poll.dismiss();
    }
}
