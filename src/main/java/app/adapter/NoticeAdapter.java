/*
 * RecyclerView adapter for building notices that also sends the notice actions chosen from each
 * row's menu. Binding fills title, date, red status, registrant and text, and attaches a
 * NoticeMenuListener bound to that row's notice. The static changeStatus posts a status update
 * through SettingsApiClient. The callbacks it hands over close the progress dialog and call
 * showMessage, which puts the reply in a snackbar on the notice screen.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.api.SettingsApiClient;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.common.SnackbarHelper;
import app.model.Notice;

import ir.taltanix.tabassom.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeAdapter extends RecyclerView.Adapter {

    /**
     * Used for the progress dialog, the API client and the snackbar; showMessage casts it to
     * Activity, so it must be one.
     */
    public Context context;
    public ArrayList<Notice> notices;

    public class NoticeViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView moreImage;
        public TextView regDate;
        public TextView status;
        public TextView regName;
        public TextView content;

        public NoticeViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvNoticeRowTitle);
            moreImage = itemView.findViewById(R.id.imgNoticeRowMore);
            regDate = itemView.findViewById(R.id.tvNoticeRowRegDate);
            status = itemView.findViewById(R.id.tvNoticeRowStatus);
            regName = itemView.findViewById(R.id.tvNoticeRowRegName);
            content = itemView.findViewById(R.id.tvNoticeRowContent);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.notice_row_layout, parent, false);
        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NoticeViewHolder viewHolder = (NoticeViewHolder) holder;
        Notice notice = notices.get(position);

        viewHolder.title.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("عنوان: "), notice.title));
        viewHolder.regDate.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("تاریخ ثبت: "), notice.regDate));
        viewHolder.status.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("وضعیت: "), NotifyHelper.getInstance().boldRed(notice.status)));
        viewHolder.regName.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("ثبت: "), notice.regName));
        viewHolder.content.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("توضیحات: "), notice.content));

        // A new listener on each bind captures the notice now at this position, so a recycled
        // row's menu acts on the current notice rather than the one it showed before.
        NoticeMenuListener listener = new NoticeMenuListener(this, notice);

        viewHolder.moreImage.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    public static void changeStatus(NoticeAdapter adapter, String id, String status) {
        // The progress dialog opened here stays up until ChangeStatusCallback dismisses it on
        // success or failure.
        ProgressManager.getInstance().show(adapter.context, "ذخیره تغییر وضعیت، لطفا منتظر بمانید ...");

        // Builds a request of the form
        // {"name":"Notice-changeStatus","param":[{"id":id,"status":status}]}; a JSONException is
        // only printed, and the request is then sent with whatever was built.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject param = new JSONObject();
            param.put("id", id);
            param.put("status", status);
            jsonArray.put(param);

            jsonObject.put("name", "Notice-changeStatus");
            jsonObject.put("param", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply message reaches showMessage through ChangeStatusCallback.
        SettingsApiClient.getInstance(adapter.context).sendRequest(jsonObject, "result", new ChangeStatusCallback(adapter));
    }

    /**
     * Uses notice_activity_layout in the activity that owns the context as the snackbar's anchor;
     * the cast fails if the adapter was built with a non-Activity context.
     */
    public static void showMessage(NoticeAdapter adapter, String message) {
        SnackbarHelper.show(
                adapter.context,
                message,
                ((Activity) adapter.context).findViewById(R.id.notice_activity_layout)
        );
    }

    public NoticeAdapter(Context context, ArrayList<Notice> notices) {
        this.context = context;
        this.notices = notices;
    }
}
