/*
 * Opens StatementPerUnitActivity for one statement row and passes only its year and period as
 * extras. Unlike the bill detail screen, it sends no building id or title, and it takes its
 * context from the owning StatementSettingAdapter.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import app.model.StatementItem;
import ir.taltanix.tabassom.StatementPerUnitActivity;

public class StatementPerUnitListener implements View.OnClickListener {

    public final StatementItem statement;
    public final StatementSettingAdapter owner;

    public StatementPerUnitListener(StatementSettingAdapter adapter, StatementItem statement) {
        this.owner = adapter;
        this.statement = statement;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, StatementPerUnitActivity.class);
        intent.putExtra("YEAR_ID", statement.yearId);
        intent.putExtra("PERIOD_ID", statement.periodId);
        owner.context.startActivity(intent);
    }
}
