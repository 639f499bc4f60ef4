/*
 * ListView adapter for a history of building manager changes, using the classic convertView holder
 * pattern. A new row is inflated and its five text views are cached in its tag, while a recycled
 * row reuses the cached holder. Each row plays an entry animation whose direction depends on
 * whether the list moved past the last position bound. Its fields are then written as bold labels
 * followed by the item's values.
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
import android.widget.TextView;

import app.common.NotifyHelper;
import app.model.ManagerChange;

import ir.taltanix.tabassom.R;

import java.util.List;

public class ManagerChangeAdapter extends ArrayAdapter<ManagerChange> {

    public Context context;
    public int layoutResId;
    /**
     * Position of the row bound most recently; it starts at -1 so the very first row, position 0,
     * counts as moving down.
     */
    public int lastPosition = -1;

    public class ManagerChangeViewHolder {
        public TextView buildingName;
        public TextView regDate;
        public TextView oldManager;
        public TextView newManager;
        public TextView description;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ManagerChangeViewHolder viewHolder = null;

        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            viewHolder = new ManagerChangeViewHolder();
            viewHolder.buildingName = row.findViewById(R.id.tvmanagerChangeRowBuildingName);
            viewHolder.regDate = row.findViewById(R.id.tvmanagerChangeRowRegDate);
            viewHolder.oldManager = row.findViewById(R.id.tvmanagerChangeRowOldManager);
            viewHolder.newManager = row.findViewById(R.id.tvmanagerChangeRowNewManager);
            viewHolder.description = row.findViewById(R.id.tvmanagerChangeRowDescription);
            // Storing the holder as the tag lets the else branch skip the findViewById lookups for
            // recycled rows.
            row.setTag(viewHolder);
        } else
            viewHolder = (ManagerChangeViewHolder) row.getTag();

        //load animation
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.load_down_anim : R.anim.load_up_anim);
        // A position above the last one, e.g. 5 after 4 while scrolling down, uses load_down_anim;
        // an equal or lower one, e.g. 3 after 4, uses load_up_anim. Updating lastPosition
        // afterwards makes the next call compare against this row.
        row.startAnimation(animation);
        lastPosition = position;

        viewHolder.buildingName.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("ساختمان: "), getItem(position).buildingName));
        viewHolder.regDate.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("تاریخ تغییر: "), getItem(position).regDate));
        viewHolder.oldManager.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("مدیریت قدیم: "), getItem(position).oldManager));
        viewHolder.newManager.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("مدیریت جدید: "), getItem(position).newManager));
        viewHolder.description.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("توضیحات: "), getItem(position).description));

        return row;
    }

    public ManagerChangeAdapter(Context context, int resId, List<ManagerChange> objects) {
        super(context, resId, objects);
        this.context = context;
        this.layoutResId = resId;
    }
}
