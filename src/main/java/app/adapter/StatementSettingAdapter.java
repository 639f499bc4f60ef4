/*
 * Lists statements for the settings screen in a RecyclerView and issues status change requests for
 * them. Each bound row shows bold labels and values, wires its more icon to
 * StatementSettingMenuListener and the row itself to StatementPerUnitListener, and slides in by
 * direction. changeStatementStatus shows a progress dialog, builds a request and sends it through
 * SettingsApiClient. StatusChangeCallback then dismisses the dialog and calls showStatusMessage,
 * which puts the server text in a snackbar on the activity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.SettingsApiClient;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.common.SnackbarHelper;
import app.model.StatementItem;
import ir.taltanix.tabassom.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatementSettingAdapter extends RecyclerView.Adapter<StatementSettingAdapter.StatementSettingViewHolder> {

    public Context context;
    public ArrayList<StatementItem> items;
    /**
     * Starts at -1 so the first bound row counts as moving forward.
     */
    public int lastPosition = -1;

    public StatementSettingAdapter(Context context, ArrayList<StatementItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public StatementSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.statement_setting_row_layout, parent, false);
        return new StatementSettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StatementSettingViewHolder holder, int position) {
        StatementItem item = items.get(position);

        holder.titleView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("عنوان: "), item.title));
        holder.periodView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("دوره: "), item.yearId.toString() + " / " + item.periodId.toString()));
        holder.dueDateView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("مهلت پرداخت: "), item.dueDate));
        holder.amountView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("مبلغ: "), item.amount, " ریال"));
        holder.statusView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("وضعیت: "), NotifyHelper.getInstance().boldRed(item.status)));

        // Both listeners are made on each bind and capture this item, so a recycled row acts on
        // the statement it now shows.
        holder.moreIcon.setOnClickListener(new StatementSettingMenuListener(this, item));
        holder.itemView.setOnClickListener(new StatementPerUnitListener(this, item));

        // Binding position 4 after 3 passes true; binding position 2 after 4 passes false.
        if (position > lastPosition)
            NotifyHelper.getInstance().animateSlide(holder, true);
        else
            NotifyHelper.getInstance().animateSlide(holder, false);

        lastPosition = position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class StatementSettingViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView, periodView, dueDateView, amountView, statusView;
        public ImageView moreIcon;

        public StatementSettingViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvStatementSettingRowTitle);
            periodView = view.findViewById(R.id.tvStatementSettingRowPeriod);
            amountView = view.findViewById(R.id.tvStatementSettingRowAmount);
            dueDateView = view.findViewById(R.id.tvStatementSettingRowDueDate);
            statusView = view.findViewById(R.id.tvStatementSettingRowStatus);
            moreIcon = view.findViewById(R.id.imgStatementSettingRowMore);
        }
    }

    public static void changeStatementStatus(StatementSettingAdapter adapter, String buildingId, String yearId, String periodId, String status) {
        // The progress dialog is shown before sending because the callback is what dismisses it;
        // status is sent as given, such as "Released" or "Cancelled" from the row menu.
        ProgressManager.getInstance().show(adapter.context, "تغییر وضعیت صورتحساب، لطفا منتظر بمانید ...");

        final JSONObject json = new JSONObject();

        try {
            JSONArray p = new JSONArray();
            JSONObject obj = new JSONObject();

            obj.put("buildingId", buildingId);
            obj.put("year_id", yearId);
            obj.put("period_id", periodId);
            obj.put("status", status);

            // The request body has the form {"name": "Statements-changeStatementStatus", "param":
            // [{buildingId, year_id, period_id, status}]}, with the fields wrapped in a
            // one-element array.
            p.put(obj);

            json.put("name", "Statements-changeStatementStatus");
            json.put("param", p);
        } catch (JSONException e) {
            // If a put throws, the request is still sent with whatever fields were added before
            // the failure.
            e.printStackTrace();
        }

        SettingsApiClient.getInstance(adapter.context).sendRequest(json, "result", new StatusChangeCallback(adapter));
    }

    public static void showStatusMessage(StatementSettingAdapter adapter, String message) {
        // adapter.context must be an Activity or the cast throws; the snackbar is placed on the
        // statement_setting_activity_layout view of that activity.
        View view = ((Activity)adapter.context).findViewById(R.id.statement_setting_activity_layout);
        SnackbarHelper.show(adapter.context, message, view);
    }
}
