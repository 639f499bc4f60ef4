/*
 * Shows user profiles in a list and sends status changes for them. getView reads every field of
 * the item and builds labelled lines for name, building, city, address, validity, unit details and
 * status. It then starts a slide animation and wires the call and menu icons; the menu icon opens
 * UserProfileMoreClickListener, which calls updateStatus. updateStatus shows the shared progress
 * indicator and posts the request through SettingsApiClient, and UserProfileUpdateCallback
 * dismisses it.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.SettingsApiClient;
import app.common.AppConfig;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.model.UserProfileItem;

import ir.taltanix.tabassom.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileAdapter extends ArrayAdapter<UserProfileItem> {

    public Context context;
    public int layoutId;
    /**
     * -1 makes the first row bound slide in with the down animation.
     */
    public int lastPosition = -1;


    public UserProfileAdapter(Context context, int layoutResourceID, List<UserProfileItem> users) {
        super(context, layoutResourceID, users);
        this.context = context;
        layoutId = layoutResourceID;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        String statusLabel;
        int statusCode;
        UserProfileViewHolder userProfileViewHolder;

        // A gender of M or F picks a title; any other value gives an empty one, so the name starts
        // with a space, e.g. X, A, B gives " A B". gender must not be null.
        String gender = getItem(position).gender;
        String fullName = new StringBuilder()
                .append(gender.equals("M") ? "جناب آقای" : gender.equals("F") ? "سرکار خانم" : "")
                .append(" ").append(getItem(position).firstName)
                .append(" ").append(getItem(position).lastName)
                .toString();
        String buildingName = getItem(position).buildingName;
        String city = getItem(position).city;
        String validDate = getItem(position).validDate;
        String mobileNo = getItem(position).mobileNo;
        // status is parsed as an int, so a non-numeric value throws NumberFormatException; 1
        // selects the active label and any other value the inactive one.
        statusCode = Integer.valueOf(getItem(position).status);
        String units = getItem(position).units;
        String persons = getItem(position).persons;
        String area = getItem(position).area;
        String storage = getItem(position).storage;
        String parking = getItem(position).parking;
        String vacant = getItem(position).vacant;
        String address = getItem(position).address;
        if (statusCode == 1) {
            statusLabel = "فعال";
        } else {
            statusLabel = "غیرفعال";
        }

        // Views are looked up once per new row and kept in a holder in its tag for recycled rows.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(layoutId, parent, false);

            userProfileViewHolder = new UserProfileViewHolder();
            userProfileViewHolder.nameView = row.findViewById(R.id.tvUserProfileRowOwner);
            userProfileViewHolder.callIcon = row.findViewById(R.id.imgUserProfileRowCall);
            userProfileViewHolder.moreIcon = row.findViewById(R.id.imgUserProfileRowMore);
            userProfileViewHolder.buildingView = row.findViewById(R.id.tvUserProfileRowBuilding);
            userProfileViewHolder.cityView = row.findViewById(R.id.tvUserProfileRowCity);
            userProfileViewHolder.addressView = row.findViewById(R.id.tvUserProfileAddress);
            userProfileViewHolder.validDateView = row.findViewById(R.id.tvUserProfileValidDate);
            userProfileViewHolder.unitInfoView = row.findViewById(R.id.tvUserProfileUnitInfo);
            userProfileViewHolder.statusView = row.findViewById(R.id.tvUserProfileValidStatus);

            row.setTag(userProfileViewHolder);

        } else {
            userProfileViewHolder = (UserProfileViewHolder) row.getTag();
        }

        //Animation
        Animation animationSlide;
        // A position higher than the last bound one loads the down animation, and any other
        // position loads the up animation. lastPosition is updated afterwards, so the next
        // call compares against this row.
        if (position > lastPosition)
            animationSlide = AnimationUtils.loadAnimation(context, R.anim.load_down_anim);
        else
            animationSlide = AnimationUtils.loadAnimation(context, R.anim.load_up_anim);
        // The animation starts on every bind, recycled rows included.
        row.startAnimation(animationSlide);
        lastPosition = position;

        userProfileViewHolder.nameView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack(" نام: "), fullName));
        userProfileViewHolder.buildingView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("ساختمان: "), buildingName));
        userProfileViewHolder.cityView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("شهر: "), city));
        userProfileViewHolder.addressView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("آدرس: "), address));
        userProfileViewHolder.validDateView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("تاریخ اعتبار: "), validDate));
        // Joins five label-value pairs with " /". String.concat throws on a null value, so units,
        // persons, area, parking and storage must be set. vacant is parsed as an int and, when
        // above zero, adds a sixth segment; e.g. vacant 0 adds nothing and vacant 1 adds it.
        userProfileViewHolder.unitInfoView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("اطلاعات واحد: "),
                "واحد ".concat(units).concat(" /").concat("نفرات ").concat(persons).concat(" /")
                        .concat("متراژ ").concat(area).concat(" /")
                        .concat("پارکینگ ").concat(parking).concat(" /")
                        .concat("انباری ").concat(storage)
                        .concat(Integer.valueOf(vacant) > 0 ? " /" + "خالی" : "")));
        // Status 1 shows the label plainly; any other value shows it in bold red.
        userProfileViewHolder.statusView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("وضعیت: "),
                Integer.valueOf(getItem(position).status) == 1 ? statusLabel : NotifyHelper.getInstance().boldRed(statusLabel)));
        // The mobile number rides in the icon's tag because one shared listener serves every row.
        userProfileViewHolder.callIcon.setTag(mobileNo);
        userProfileViewHolder.callIcon.setOnClickListener(onCallClickListener);

        // The menu icon stays visible only when userType starts with M, e.g. M or MR; userType
        // must not be null.
        if (!AppConfig.userType.startsWith("M") && !AppConfig.userType.equals("M"))
            userProfileViewHolder.moreIcon.setVisibility(View.GONE);
        // The listener keeps the position, and the item is looked up only when a menu entry is
        // clicked.
        userProfileViewHolder.moreIcon.setOnClickListener(new UserProfileMoreClickListener(this, position));

        return row;
    }


    public static void updateStatus(UserProfileAdapter userProfileAdapter, String buildingId, String mobileNo, String status) {

        // The indicator is shown first; UserProfileUpdateCallback dismisses it when the server
        // answers.
        ProgressManager.getInstance().show(userProfileAdapter.context, "ذخیره تغییر وضعیت، لطفا منتظر بمانید ...");
        JSONObject jRequest = new JSONObject();
        // Builds {name: UserProfiles-updateStatus, param: [{building_id, mobile_no, status}]}; a
        // JSONException is only printed and the request is still sent.
        try {
            JSONArray jParam = new JSONArray();
            JSONObject jData = new JSONObject();
            jData.put("building_id", buildingId);
            jData.put("mobile_no", mobileNo);
            jData.put("status", status);
            jParam.put(jData);

            jRequest.put("name", "UserProfiles-updateStatus");
            jRequest.put("param", jParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SettingsApiClient.getInstance(userProfileAdapter.context).sendRequest(jRequest, "result",
                new UserProfileUpdateCallback(userProfileAdapter));
    }


    /*************
     * Listeners *
     **************/

    public View.OnClickListener onCallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call;
            // the view's tag must hold the number, which getView sets.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(new StringBuilder("tel:").append(v.getTag().toString()).toString()));
            context.startActivity(intent);
        }
    };


    public class UserProfileViewHolder {
        public TextView nameView;
        public ImageView callIcon;
        public ImageView moreIcon;
        public TextView buildingView;
        public TextView cityView;
        public TextView addressView;
        public TextView validDateView;
        public TextView unitInfoView;
        public TextView statusView;
    }

}
