/*
 * Lists bills in a RecyclerView, one row each with bold labels for title, year and period, due
 * date, amount and a red status. A row whose bill id equals selectedId gets a highlight color and
 * the selected state, and every other row gets the normal background. Tapping a row opens the
 * bill's detail screen through StatementOpenListener. Each bind slides the row in from a direction
 * chosen by comparing its position with lastPosition.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.NotifyHelper;
import app.model.Bill;
import ir.taltanix.tabassom.R;

import java.util.ArrayList;

public class StatementAdapter extends RecyclerView.Adapter<StatementAdapter.StatementViewHolder> {

    public Context context;
    public ArrayList<Bill> items;
    /**
     * Empty by default, which highlights no row; the empty check also keeps a bill with an empty
     * id from matching.
     */
    public String selectedId = "";
    /**
     * Position of the last bound row; it starts at -1 so the first bind always counts as moving
     * forward.
     */
    public int lastPosition = -1;

    public StatementAdapter(Context context, ArrayList<Bill> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public StatementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.statement_row_layout, parent, false);
        return new StatementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StatementViewHolder holder, int position) {
        Bill item = items.get(position);

        if (!selectedId.isEmpty() && selectedId.equals(item.id)) {
            // Resources.getColor(int, Theme) exists from API 23 on, so older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorUnreadItem, null));
            else
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorUnreadItem));
            holder.itemView.setSelected(true);
        } else {
            // a recycled holder may still show another bill's highlight
            holder.itemView.setBackgroundResource(R.drawable.row_background);
            holder.itemView.setSelected(false);
        }

        holder.titleView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("عنوان: "), item.title));
        // yearId and periodId are objects joined as text, so year 5 and period 3 show as "5 / 3".
        holder.periodView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("دوره: "), item.yearId.toString() + " / " + item.periodId.toString()));
        holder.dueDateView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("مهلت پرداخت: "), item.dueDate));
        holder.amountView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("مبلغ: "), item.amount, " ریال"));
        holder.statusView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("وضعیت: "), NotifyHelper.getInstance().boldRed(item.status)));

        // A new listener per bind captures this row's bill, so a recycled view opens the bill it
        // now shows.
        holder.itemView.setOnClickListener(new StatementOpenListener(this,item));

        // Binding position 4 after 3 slides one way (true); scrolling back and binding 2 after 4
        // slides the other way (false).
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

    public class StatementViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView, periodView, dueDateView, amountView, statusView;

        public StatementViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvStatementRowTitle);
            periodView = view.findViewById(R.id.tvStatementRowPeriod);
            amountView = view.findViewById(R.id.tvStatementRowAmount);
            dueDateView = view.findViewById(R.id.tvStatementRowDueDate);
            statusView = view.findViewById(R.id.tvStatementRowStatus);
        }
    }
}
