/*
 * RecyclerView adapter listing individual answers to a poll. Each row shows the sender, the date,
 * the answer as a red label produced by NotifyHelper.agreeLabel, and the accompanying text. It
 * keeps the sender's mobile number in the call icon's tag, so one shared listener can open the
 * dialer for whichever row was tapped.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.NotifyHelper;
import app.model.PollAnswer;

import ir.taltanix.tabassom.R;

import java.util.ArrayList;

public class PollResultAdapter extends RecyclerView.Adapter {

    public ArrayList<PollAnswer> items;
    /**
     * Used only by callListener to start the dialer activity.
     */
    public Context context;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.poll_result_row_layout, parent, false);
        return new PollResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PollResultViewHolder viewHolder = (PollResultViewHolder) holder;
        PollAnswer item = items.get(position);

        viewHolder.sender.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("فرستنده: "),
                item.sender));
        viewHolder.regDate.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("تاریخ ثبت: "),
                item.regDate));
        // The raw answer value is turned into display text by agreeLabel before being coloured
        // red.
        viewHolder.answer.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("نظر: "),
                NotifyHelper.getInstance().boldRed(NotifyHelper.getInstance().agreeLabel(item.answer))));
        viewHolder.content.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("شرح: "),
                item.content));

        // Rewritten on every bind so a recycled row dials the number of the answer it currently
        // shows.
        viewHolder.callImage.setTag(item.mobileNo);
        viewHolder.callImage.setOnClickListener(callListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public PollResultAdapter(Context context, ArrayList<PollAnswer> items) {
        this.context = context;
        this.items = items;
    }

    public View.OnClickListener callListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds a tel: URI from the tag, e.g. a tag holding 5551234 gives tel:5551234, and
            // ACTION_DIAL only fills the dialer with it; a null mobileNo makes toString throw
            // here.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(new StringBuilder("tel:").append(v.getTag().toString()).toString()));
            context.startActivity(intent);
        }
    };

    public class PollResultViewHolder extends RecyclerView.ViewHolder {
        public ImageView callImage;
        public TextView sender;
        public TextView answer;
        public TextView regDate;
        public TextView content;

        public PollResultViewHolder(@NonNull View itemView) {
            super(itemView);
            callImage = itemView.findViewById(R.id.imgPollResultRowCall);
            sender = itemView.findViewById(R.id.tvPollResultRowSender);
            answer = itemView.findViewById(R.id.tvPollResultRowAnswer);
            regDate = itemView.findViewById(R.id.tvPollResultRowRegDate);
            content = itemView.findViewById(R.id.tvPollResultRowContent);
        }
    }
}
