/*
 * Fills a RecyclerView of profile menu rows from a list of Triplet items and opens each row's
 * target when it is tapped. Binding sets a bold title, an icon resolved by drawable name and a
 * random tint, then stores the item's target string as the row's tag. The single shared
 * clickListener reads that tag back and starts either a browser view intent or an activity of this
 * package.
 */
package app.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.common.NotifyHelper;
import app.model.Triplet;
import ir.taltanix.tabassom.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * one row per Triplet: title is shown in bold, icon names the icon drawable, and target is read
 * back by clickListener
 */
public class ProfileItemAdapter extends RecyclerView.Adapter<ProfileItemAdapter.ProfileViewHolder> {

    public Context context;
    public ArrayList<Triplet> items;

    public ProfileItemAdapter(Context context, ArrayList<Triplet> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_item_row_layout, parent, false);
        return new ProfileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        Triplet item = items.get(position);

        holder.titleView.setText(NotifyHelper.getInstance().boldBlack(item.title));
        // item.icon is looked up by resource name at run time, and getIdentifier returns 0 when
        // no drawable has that name
        holder.iconView.setImageResource(context.getResources().getIdentifier("drawable/" + item.icon, null, context.getPackageName()));

        // A fresh random opaque tint is picked on every bind, so a row's icon color changes
        // whenever the row is scrolled out and bound again.
        Random random = new Random();
        int alpha = 255; // 0 to 255
        int red = random.nextInt(256); // 0 to 255
        int green = random.nextInt(256); // 0 to 255
        int blue = random.nextInt(256); // 0 to 255
        int color = Color.argb(alpha, red, green, blue);

        ImageViewCompat.setImageTintList(holder.iconView, ColorStateList.valueOf(color));
        // The target travels through the view tag rather than the holder, since clickListener is
        // one shared object and has only the clicked view to go by.
        holder.itemView.setTag(item.target);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ProfileViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView iconView;

        public ProfileViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvProfileItemRowTitle);
            iconView = view.findViewById(R.id.imgProfileItemRowIcon);
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty target leaves the tap with no effect.
            if (!v.getTag().toString().isEmpty()) {
                String tag = v.getTag().toString();
                if (tag.toLowerCase().startsWith("https://") || tag.toLowerCase().startsWith("http://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(tag));
                    context.startActivity(intent);
                }
                else {
                    // any other tag names an activity class of this package
                    String packageName = context.getApplicationContext().getPackageName();
                    Intent intent = new Intent();
                    // With package name a.b and tag Settings, the component is a.b/a.b.Settings;
                    // if no such activity exists, startActivity throws ActivityNotFoundException.
                    intent.setComponent(new ComponentName(packageName, packageName + "." + v.getTag().toString()));
                    context.startActivity(intent);
                }
            }
        }
    };
}
