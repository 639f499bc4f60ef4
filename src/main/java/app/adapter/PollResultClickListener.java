/*
 * Click handler for a poll summary row that opens PollResultActivity for that poll, passing its id
 * as ROW_ID and its title as TITLE, and starting it from the adapter's context.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import app.model.Poll;

import ir.taltanix.tabassom.PollResultActivity;

public class PollResultClickListener implements View.OnClickListener {

    public final Poll poll;
    public final PollResultMasterAdapter adapter;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, PollResultActivity.class);
        intent.putExtra("ROW_ID", poll.id);
        intent.putExtra("TITLE", poll.title);
        adapter.context.startActivity(intent);
    }

    public PollResultClickListener(PollResultMasterAdapter adapter, Poll poll) {
        this.adapter = adapter;
        this.poll = poll;
    }
}
