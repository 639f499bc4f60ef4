/*
 * RecyclerView adapter for the poll summary list. Each row shows a poll's title, registration and
 * validity dates, and its counts of participants, agreeing, disagreeing and conditional answers.
 * For users of type M or MR, tapping a row opens that poll's individual answers through
 * PollResultClickListener. For other users the row gets no click handler from this adapter and its
 * image is hidden.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppConfig;
import app.common.NotifyHelper;
import app.model.Poll;

import ir.taltanix.tabassom.R;

import java.util.ArrayList;

public class PollResultMasterAdapter extends RecyclerView.Adapter {

    /**
     * Passed on to each PollResultClickListener, which starts the result screen from it.
     */
    public Context context;
    public ArrayList<Poll> items;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.poll_result_master_row_layout, parent, false);
        return new PollResultMasterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PollResultMasterViewHolder viewHolder = (PollResultMasterViewHolder) holder;
        Poll item = items.get(position);

        viewHolder.title.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("عنوان: "),
                item.title));
        viewHolder.regDate.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("تاریخ ثبت: "),
                item.regDate.split("\\s+")[0]));
        viewHolder.validDate.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("تاریخ اعتبار: "),
                item.validDate));
        // Each count goes on its own line under its bold label, converted with toString and
        // coloured red, so these count fields must be non-null.
        viewHolder.totalPerson.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("حاضرین"), "\n",
                NotifyHelper.getInstance().boldRed(item.totalPerson.toString())));
        viewHolder.totalAgree.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("موافقین"), "\n",
                NotifyHelper.getInstance().boldRed(item.totalAgree.toString())));
        viewHolder.totalDisagree.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("مخالفین"), "\n",
                NotifyHelper.getInstance().boldRed(item.totalDisagree.toString())));
        viewHolder.totalConditional.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("مشروط"), "\n",
                NotifyHelper.getInstance().boldRed(item.totalConditional.toString())));

        // Only M and MR users get clickable rows. A fresh listener on each bind captures the poll
        // now at this position, so a recycled row opens the right poll.
        if (AppConfig.userType.equals("M") || AppConfig.userType.equals("MR")) {
            viewHolder.itemView.setTag(item.id);
            viewHolder.itemView.setOnClickListener(new PollResultClickListener(this, item));
        } else
            viewHolder.image.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public PollResultMasterAdapter(Context context, ArrayList<Poll> items) {
        this.context = context;
        this.items = items;
    }

    public class PollResultMasterViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView regDate;
        public TextView validDate;
        public TextView totalPerson;
        public TextView totalAgree;
        public TextView totalDisagree;
        public TextView totalConditional;
        public ImageView image;

        public PollResultMasterViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvPollResultMasterRowTitle);
            regDate = itemView.findViewById(R.id.tvPollResultMasterRowRegDate);
            validDate = itemView.findViewById(R.id.tvPollResultMasterRowValidDate);
            totalPerson = itemView.findViewById(R.id.tvPollResultRowTotalPerson);
            totalAgree = itemView.findViewById(R.id.tvPollResultRowTotalAgree);
            totalDisagree = itemView.findViewById(R.id.tvPollResultRowTotaldisAgree);
            totalConditional = itemView.findViewById(R.id.tvPollResultRowTotalConditional);
            // This is the view hidden for users outside M and MR.
            image = itemView.findViewById(R.id.imgPollResultRow);
        }
    }
}
