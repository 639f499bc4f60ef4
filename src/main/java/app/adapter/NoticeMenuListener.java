/*
 * Click handler for a notice row's more icon that opens a popup menu with release, cancel and
 * delete actions for the captured notice. Release and cancel go through NoticeAdapter.changeStatus
 * with a fixed status string. Delete shows a progress dialog itself and sends its own request,
 * whose reply is handled by DeleteNoticeCallback.
 */
package app.adapter;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import app.api.SettingsApiClient;
import app.common.ProgressManager;
import app.model.Notice;

import ir.taltanix.tabassom.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeMenuListener implements View.OnClickListener {

    public final Notice notice;
    public final NoticeAdapter adapter;

    @Override
    public void onClick(View v) {
        // The popup is anchored to the clicked icon and is built anew on each click.
        PopupMenu popupMenu = new PopupMenu(adapter.context, v);
        popupMenu.inflate(R.menu.notice_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.mnuNoticeRelease:
                        NoticeAdapter.changeStatus(adapter, notice.id, "Released");
                        return true;

                    case R.id.mnuNoticeCancell:
                        NoticeAdapter.changeStatus(adapter, notice.id, "Cancelled");
                        return true;

                    case R.id.mnuNoticeDelete: {
                        ProgressManager.getInstance().show(adapter.context, "حذف اطلاعیه، لطفا منتظر بمانید ...");

                        // Unlike a status change, the delete request carries only the notice id:
                        // {"name":"Notice-deleteNotice","param":[{"id":id}]}; a JSONException is
                        // only printed.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            JSONArray jsonArray = new JSONArray();
                            JSONObject param = new JSONObject();
                            param.put("id", notice.id);
                            jsonArray.put(param);

                            jsonObject.put("name", "Notice-deleteNotice");
                            jsonObject.put("param", jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        SettingsApiClient.getInstance(adapter.context).sendRequest(jsonObject, "result", new DeleteNoticeCallback(adapter));
                        return true;
                    }
                }
                // Returning false for any other item leaves it unhandled by this listener.
                return false;
            }
        });
        popupMenu.show();
    }

    public NoticeMenuListener(NoticeAdapter adapter, Notice notice) {
        this.adapter = adapter;
        this.notice = notice;
    }
}
