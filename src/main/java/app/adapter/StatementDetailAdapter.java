/*
 * Shows the calculation rules of one statement in a ListView, one row per CalcRule, with bold
 * labels for title, amount and calculation method. Rows reuse their view together with a
 * DetailViewHolder kept in the view's tag. Each row animates down or up, depending on whether its
 * position is past the last one shown.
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
import app.model.CalcRule;
import ir.taltanix.tabassom.R;

import java.util.ArrayList;

public class StatementDetailAdapter extends ArrayAdapter<CalcRule> {

    public Context context;
    public int layoutResId;
    public int lastPosition = -1;

    public StatementDetailAdapter(Context context, int layoutResId, ArrayList<CalcRule> data) {
        super(context, layoutResId, data);
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder = null;

        String title = getItem(position).title;
        String amount = (getItem(position).amount);
        String calcWay = getItem(position).calcWay;
        String includeEmpty = getItem(position).includeEmpty;

        // A view is inflated only when there is none to reuse; its TextViews are cached in the tag
        // so later reuses skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutResId, parent, false);

            holder = new DetailViewHolder();
            holder.titleView = convertView.findViewById(R.id.tvStatementDetailesRowTitle);
            holder.amountView = convertView.findViewById(R.id.tvStatementDetailesRowAmount);
            holder.calcWayView = convertView.findViewById(R.id.tvStatementDetailesRowCalculateWay);

            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }

        // With lastPosition at 2, showing position 3 plays load_down_anim and showing position 1
        // plays load_up_anim.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.load_down_anim : R.anim.load_up_anim);
        convertView.startAnimation(animation);
        lastPosition = position;

        // includeEmpty must hold a decimal integer: "1" appends a fixed note to the method text,
        // any other number leaves the text as is, and a null or non-numeric value throws
        // NumberFormatException.
        if (Integer.valueOf(includeEmpty) == 1)
            calcWay = calcWay + " شامل واحدهای خالی";

        holder.titleView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("عنوان: "), title));
        holder.amountView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("مبلغ: "), amount, "ریال"));
        holder.calcWayView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("روش محاسبه: "), calcWay));
        return convertView;
    }

    public class DetailViewHolder {
        public TextView titleView;
        public TextView amountView;
        public TextView calcWayView;
    }
}
