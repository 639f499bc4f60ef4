/*
 * RecyclerView adapter for messages sent to the manager, one row per message showing sender,
 * registration and read dates, title and text as bold-labelled values. Each row also has a call
 * icon. Binding stores the message's call number in the icon's tag, and one shared click listener
 * reads that tag to open the phone dialer for it. The context passed in is used to start the
 * dialer activity.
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
import app.model.ManagerMessageItem;

import ir.taltanix.tabassom.R;

import java.util.ArrayList;

public class ManagerMessageAdapter extends RecyclerView.Adapter {

    public ArrayList<ManagerMessageItem> messages;
    /**
     * Used only by callListener to start the dial intent.
     */
    public Context context;

    public class ManagerMessageViewHolder extends RecyclerView.ViewHolder {
        public TextView sender;
        public ImageView callImage;
        public TextView regDate;
        public TextView readDate;
        public TextView title;
        public TextView content;

        public ManagerMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            sender = itemView.findViewById(R.id.tvManagerMessageRowSender);
            callImage = itemView.findViewById(R.id.imgManagerMessageRowCall);
            regDate = itemView.findViewById(R.id.tvManagerMessageRowRegDate);
            readDate = itemView.findViewById(R.id.tvManagerMessageRowReadDate);
            title = itemView.findViewById(R.id.tvManagerMessageRowTitle);
            content = itemView.findViewById(R.id.tvManagerMessageRowContent);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.manager_message_row_layout, parent, false);
        return new ManagerMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ManagerMessageViewHolder viewHolder = (ManagerMessageViewHolder) holder;
        ManagerMessageItem message = messages.get(position);

        viewHolder.sender.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("فرستنده: "), message.sender));
        viewHolder.regDate.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("تاریخ ثبت: "), message.regDate));
        viewHolder.readDate.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("تاریخ مشاهده: "), message.readDate));
        viewHolder.title.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("عنوان: "), message.title));
        viewHolder.content.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("متن: "), message.content));

        // The tag is rewritten on every bind, so a recycled icon always carries the number of the
        // message it now shows, and a single listener instance can serve every row.
        viewHolder.callImage.setTag(message.callNumber);
        viewHolder.callImage.setOnClickListener(callListener);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public View.OnClickListener callListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call;
            // e.g. a tag holding 5551234 becomes the URI tel:5551234.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(new StringBuilder("tel:").append(v.getTag().toString()).toString()));
            context.startActivity(intent);
        }
    };

    public ManagerMessageAdapter(Context context, ArrayList<ManagerMessageItem> messages) {
        this.context = context;
        this.messages = messages;
    }
}
