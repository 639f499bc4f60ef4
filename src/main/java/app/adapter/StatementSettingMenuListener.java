/*
 * Handles the more icon of a statement row by opening a popup menu whose choices send delete or
 * status change requests for that statement. Delete builds and sends its own request here. Release
 * and cancel go through StatementSettingAdapter.changeStatementStatus with a fixed status string.
 */
package app.adapter;

import android.view.MenuItem;
import android.view.View;

import app.api.SettingsApiClient;
import app.common.ProgressManager;
import app.common.AppConfig;
import app.model.StatementItem;
import androidx.appcompat.widget.PopupMenu;
import ir.taltanix.tabassom.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * row menu for one statement: delete, release or cancel, each sent to the settings API for
 * AppConfig.buildingId
 */
public class StatementSettingMenuListener implements View.OnClickListener {

    public final StatementItem statement;
    public final StatementSettingAdapter owner;

    public StatementSettingMenuListener(StatementSettingAdapter adapter, StatementItem statement) {
        this.owner = adapter;
        this.statement = statement;
    }

    @Override
    public void onClick(View v) {
        // The popup is anchored to the tapped icon and uses the owner adapter's context.
        PopupMenu popup = new PopupMenu(owner.context, v);
        popup.inflate(R.menu.statement_setting_row_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.mnuStatementSettingDeleted:
                        // the progress dialog stays up until PaymentCallback receives a success
                        // or a failure and dismisses it
                        ProgressManager.getInstance().show(owner.context, "حذف صورتحساب، لطفا منتظر بمانید ...");

                        JSONObject json = new JSONObject();

                        try {
                            JSONArray p = new JSONArray();
                            JSONObject obj = new JSONObject();

                            // The delete body has the form {"name": "Statements-deleteStatement",
                            // "param": [{buildingId, year_id, period_id}]}, naming the statement
                            // by building, year and period only.
                            obj.put("buildingId", AppConfig.buildingId);
                            obj.put("year_id", statement.yearId);
                            obj.put("period_id", statement.periodId);

                            p.put(obj);

                            json.put("name", "Statements-deleteStatement");
                            json.put("param", p);
                        } catch (JSONException e) {
                            // If a put fails, the request is still sent with the fields added so
                            // far.
                            e.printStackTrace();
                        }

                        SettingsApiClient.getInstance(owner.context).sendRequest(json, "result", new PaymentCallback(owner));
                        return true;

                    case R.id.mnuStatementSettingReleased:
                        // "Released" and "Cancelled" are sent verbatim as the new status, and the
                        // progress dialog and reply are handled inside changeStatementStatus.
                        StatementSettingAdapter.changeStatementStatus(owner, AppConfig.buildingId, statement.yearId, statement.periodId,  "Released");
                        return true;

                    case R.id.mnuStatementSettingCancelled:
                        StatementSettingAdapter.changeStatementStatus(owner, AppConfig.buildingId, statement.yearId, statement.periodId,  "Cancelled");
                        return true;

                    // Returning false leaves any menu item not listed here unhandled.
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }
}
