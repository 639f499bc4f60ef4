/*
 * RecyclerView adapter that shows one row per fund transaction, each field as a bold label
 * followed by its value. Rows are inflated from fund_row_layout, their views are looked up once in
 * the holder, and on every bind they are filled from the item at that position. The cost-title
 * line is shown only when it has real content.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.NotifyHelper;
import app.model.FundItem;

import ir.taltanix.tabassom.R;

import java.util.ArrayList;

public class FundAdapter extends RecyclerView.Adapter {

    /**
     * Backing list read by position on each bind; the constructor keeps the caller's reference, so
     * changes the caller makes show up once the adapter is notified.
     */
    public ArrayList<FundItem> items;

    public class FundViewHolder extends RecyclerView.ViewHolder {
        public TextView regName;
        public TextView amount;
        public TextView status;
        public TextView regDate;
        public TextView comment;
        public TextView costTitle;

        public FundViewHolder(@NonNull View itemView) {
            super(itemView);
            regName = itemView.findViewById(R.id.tvFundRowRegName);
            amount = itemView.findViewById(R.id.tvFundRowAmount);
            status = itemView.findViewById(R.id.tvFundRowStatus);
            // These three ids must be present in fund_row_layout, since binding writes to each
            // view without a null check.
            regDate = itemView.findViewById(R.id.tvNoticeRowRegDate);
            comment = itemView.findViewById(R.id.tvNoticeRowComment);
            costTitle = itemView.findViewById(R.id.tvNoticeRowCostTitle);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fund_row_layout, parent, false);
        return new FundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FundViewHolder viewHolder = (FundViewHolder) holder;
        FundItem item = items.get(position);
        viewHolder.regName.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("ثبت کننده: "), item.regMobile));
        viewHolder.amount.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("مبلغ: "), item.amount, " ریال"));
        // Status "+" and "-" each select one of two red labels; the equals calls require status to
        // be non-null.
        viewHolder.status.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("وضعیت: "), NotifyHelper.getInstance().boldRed(item.status.equals("+") ? "واریز" : item.status.equals("-") ? "برداشت" : null)));
        viewHolder.regDate.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("تاریخ: "), item.regDate));
        viewHolder.comment.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("توضیحات: "), item.comment));
        viewHolder.costTitle.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("عنوان هزینه: "), item.costTitle));
        // Hides the cost title when it is empty or a single character after trimming. For example
        // " -" trims to "-" (length 1) and is hidden, while "Rent" stays visible. The else branch
        // is needed because holders are recycled: without it, a row hidden earlier would stay
        // hidden for a later item that does have a title.
        if (item.costTitle.isEmpty() || item.costTitle.trim().length() <= 1)
            viewHolder.costTitle.setVisibility(View.GONE);
        else
            viewHolder.costTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public FundAdapter(Context context, ArrayList<FundItem> items) {
        this.items = items;
    }
}
