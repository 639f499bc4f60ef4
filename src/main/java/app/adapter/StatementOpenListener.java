/*
 * Opens StatementDetailesActivity for one bill when its row is tapped. It passes the bill's
 * building, year, period and title as intent extras and takes its context from the owning
 * StatementAdapter.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import app.model.Bill;
import ir.taltanix.tabassom.StatementDetailesActivity;

public class StatementOpenListener implements View.OnClickListener {

    public final Bill statement;
    public final StatementAdapter adapter;

    public StatementOpenListener(StatementAdapter adapter, Bill statement) {
        this.adapter = adapter;
        this.statement = statement;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, StatementDetailesActivity.class);
        intent.putExtra("BUILDING_ID", statement.buildingId);
        intent.putExtra("YEAR_ID", statement.yearId);
        intent.putExtra("PERIOD_ID", statement.periodId);
        intent.putExtra("TITLE", statement.title);
        adapter.context.startActivity(intent);
    }
}
