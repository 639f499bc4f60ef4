/*
 * Binds CostItem rows into a RecyclerView and sends payment status changes for them.
 * onBindViewHolder fills each holder with labelled text and highlights the cost whose id equals
 * highlightedId. It also hides the row menu for user types other than M and MR, and picks the
 * slide direction by comparing the position with the last bound one. submitPayment, called from
 * the row menu, shows a progress indicator and posts the request through SettingsApiClient;
 * CostPaymentCallback dismisses that indicator when the reply arrives.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.SettingsApiClient;
import app.common.AppConfig;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.model.CostItem;

import ir.taltanix.tabassom.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CostsAdapter extends RecyclerView.Adapter<CostsAdapter.CostViewHolder> {

    /**
     * -1 makes the first bind, at position 0, count as moving down.
     */
    public int lastPosition = -1;
    /**
     * Empty means no row is highlighted.
     */
    public String highlightedId = "";
    public ArrayList<CostItem> items;
    public Context context;

    public CostsAdapter(Context mContext, ArrayList<CostItem> mVals) {

        items = mVals;
        context = mContext;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CostViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView periodView;
        public TextView amountView;
        public TextView payMethodView;
        public TextView methodView;
        public ImageView moreIcon;


        public CostViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvCostsRowTitle);
            periodView = itemView.findViewById(R.id.tvCostsRowPeriod);
            amountView = itemView.findViewById(R.id.tvCostsRowAmount);
            payMethodView = itemView.findViewById(R.id.tvCostsRowPayMethod);
            methodView = itemView.findViewById(R.id.tvCostsRowMethod);
            moreIcon = itemView.findViewById(R.id.imgCostsRowMore);
        }

    }

    @Override
    public CostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.costs_row_layout, parent, false);
        return new CostViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CostViewHolder holder, int position) {
        CostItem currentItem = items.get(position);

        if (!highlightedId.isEmpty() && highlightedId.equals(currentItem.id)) {
            // API 23 and above read the color with a theme argument; older versions use the
            // one-argument overload.
            holder.itemView.setBackgroundColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    context.getResources().getColor(R.color.colorUnreadItem, null) :
                    context.getResources().getColor(R.color.colorUnreadItem));
            holder.itemView.setSelected(true);
        } else {
            // A recycled holder may still show another cost's highlight.
            holder.itemView.setBackgroundResource(R.drawable.row_background);
            holder.itemView.setSelected(false);
        }

        holder.titleView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("عنوان: "), currentItem.title));
        holder.periodView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("دوره: "), currentItem.year.toString() + " / " + currentItem.monthId.toString()));
        holder.payMethodView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("نحوه پرداخت: "), NotifyHelper.getInstance().boldRed(currentItem.payMethod)));
        // amount is a numeric string parsed as a long and grouped by the default locale, e.g.
        // 1500000 becomes 1,500,000; a non-numeric amount throws NumberFormatException.
        holder.amountView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("مبلغ: "),
                String.format("%,d", Long.valueOf(currentItem.amount)), " ریال"));
        holder.methodView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("نحوه محاسبه: "), currentItem.calcMethod));
        // The cost id is stored under the costTagRowId key on the row view.
        holder.itemView.setTag(R.string.costTagRowId, currentItem.id);
        // userType must be non-null; only M and MR see the menu icon.
        if (!AppConfig.userType.equals("M") && !AppConfig.userType.equals("MR"))
            holder.moreIcon.setVisibility(View.GONE);
        // A new listener on each bind captures this item, so a recycled holder acts on the cost it
        // now shows.
        holder.moreIcon.setOnClickListener(new CostRowMenuClickListener(this, currentItem));

        // Example: binding 3 then 4 slides with true; scrolling back to 2 slides with false.
        if (position > lastPosition)
            NotifyHelper.getInstance().animateSlide(holder, true);
        else
            NotifyHelper.getInstance().animateSlide(holder, false);
        lastPosition = position;


    }


    public static void submitPayment(CostsAdapter costsAdapter, String costId, String amount, String buildingId, Integer status) {

        // The indicator is shown before the request is built; CostPaymentCallback is what
        // dismisses it.
        ProgressManager.getInstance().show(costsAdapter.context, "ذخیره نحوه پرداخت، لطفا منتظر بمانید ...");
        JSONObject jRequest = new JSONObject();
        // Builds {name: Costs-changePaymentStatus, param: [{cost_id, status, amount,
        // building_id}]}. A JSONException is only printed, and the request is still sent with
        // whatever was put.
        try {
            JSONArray jParam = new JSONArray();
            JSONObject jData = new JSONObject();
            jData.put("cost_id", costId);
            jData.put("status", status);
            jData.put("amount", amount);
            jData.put("building_id", buildingId);
            jParam.put(jData);

            jRequest.put("name", "Costs-changePaymentStatus");
            jRequest.put("param", jParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SettingsApiClient.getInstance(costsAdapter.context).sendRequest(jRequest, "result",
                new CostPaymentCallback(costsAdapter));
    }


}
