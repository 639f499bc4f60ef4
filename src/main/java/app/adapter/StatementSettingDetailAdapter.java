/*
 * Shows the debts of a statement in a ListView, one row per Debt, with bold labels for title,
 * period, person, due date, amount and status. Rows reuse their view through a
 * DetailSettingViewHolder stored in the tag, and they animate down or up by comparing their
 * position with lastPosition. Each row's more icon gets a StatementDetailMoreListener that holds
 * the row's year, period and mobile. That listener leads to changePaymentStatus, which sends a
 * payment confirmation request to the settings API.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.SettingsApiClient;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.common.AppConfig;
import app.model.Debt;
import ir.taltanix.tabassom.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatementSettingDetailAdapter extends ArrayAdapter<Debt> {

    public Context context;
    public int layoutResId;
    public int lastPosition = -1;

    public StatementSettingDetailAdapter(Context context, int layoutResId, ArrayList<Debt> data) {
        super(context, layoutResId, data);
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailSettingViewHolder holder = null;

        // All fields are copied out before the view is prepared, and getItem is called once per
        // field for the same position.
        String title = getItem(position).title;
        String personName = (getItem(position).personName);
        String personMobile = (getItem(position).personMobile);
        String amount = (getItem(position).amount);
        String yearId = (getItem(position).yearId);
        String periodId = (getItem(position).periodId);
        String dueDate = (getItem(position).dueDate);
        String status = (getItem(position).status);

        // A view is inflated only when convertView is missing; its seven child views are cached in
        // the holder so reused views skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutResId, parent, false);

            holder = new DetailSettingViewHolder();
            holder.titleView = convertView.findViewById(R.id.tvStatementSettingDetailesRowTitle);
            holder.periodView = convertView.findViewById(R.id.tvStatementSettingDetailesRowPeriod);
            holder.personNameView = convertView.findViewById(R.id.tvStatementSettingDetailesRowPersonName);
            holder.dueDateView = convertView.findViewById(R.id.tvStatementSettingDetailesRowDueDate);
            holder.amountView = convertView.findViewById(R.id.tvStatementSettingDetailesRowAmount);
            holder.statusView = convertView.findViewById(R.id.tvStatementSettingDetailesRowStatus);
            holder.moreIcon = convertView.findViewById(R.id.imgStatementSettingDetailesRowMore);

            convertView.setTag(holder);
        } else {
            holder = (DetailSettingViewHolder) convertView.getTag();
        }

        // With lastPosition at 5, showing position 6 plays load_down_anim and showing position 4
        // plays load_up_anim; lastPosition then tracks the row just shown.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.load_down_anim : R.anim.load_up_anim);
        convertView.startAnimation(animation);
        lastPosition = position;

        holder.titleView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("عنوان: "), title));
        holder.periodView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("دوره: "), yearId + " / " + periodId));
        holder.personNameView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("شخص: "), NotifyHelper.getInstance().boldRed(personName)));
        holder.dueDateView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("مهلت پرداخت: "), dueDate));
        holder.amountView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("مبلغ: "), NotifyHelper.getInstance().boldRed(amount), " ریال"));
        holder.statusView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("وضعیت: "), NotifyHelper.getInstance().boldRed(status)));

        // the payment menu is only offered to roles starting with "M"
        if (!AppConfig.userType.equals("M") && !AppConfig.userType.startsWith("M"))
            holder.moreIcon.setVisibility(View.GONE);
        // The listener is set even when the icon is hidden. A fresh one on each call captures this
        // row's values, so a reused view acts on the debt it now shows.
        holder.moreIcon.setOnClickListener(new StatementDetailMoreListener(this, yearId, periodId, personMobile));
        return convertView;
    }

    public class DetailSettingViewHolder {
        public TextView titleView, periodView, personNameView, dueDateView, amountView, statusView;
        public ImageView moreIcon;
    }

    public static void changePaymentStatus(StatementSettingDetailAdapter adapter, String buildingId, String yearId, String periodId, String personMobile) {
        // buildingId comes from the caller, which for the row menu is AppConfig.buildingId; the
        // progress dialog is shown before the request goes out.
        ProgressManager.getInstance().show(adapter.context, "تایید پرداخت صورتحساب، لطفا منتظر بمانید ...");

        final JSONObject json = new JSONObject();

        try {
            JSONArray p = new JSONArray();
            JSONObject obj = new JSONObject();

            obj.put("buildingId", buildingId);
            obj.put("year_id", yearId);
            obj.put("period_id", periodId);
            obj.put("person_mobile", personMobile);

            // The body has the form {"name": "Statements-changeStatementPaymentStatus", "param":
            // [{buildingId, year_id, period_id, person_mobile}]}, so the person is named by mobile
            // number, not by name.
            p.put(obj);

            json.put("name", "Statements-changeStatementPaymentStatus");
            json.put("param", p);
        } catch (JSONException e) {
            // If a put fails, the request still goes out with the fields added so far.
            e.printStackTrace();
        }

        // The reply is handed to a StatementDetailCallback built with this adapter.
        SettingsApiClient.getInstance(adapter.context).sendRequest(json, "result", new StatementDetailCallback(adapter));
    }
}
