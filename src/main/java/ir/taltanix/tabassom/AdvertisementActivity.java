/*
 * Shows one advertisement fetched from the server. onCreate reads the ID and TITLE extras, shows
 * the title, opens a progress dialog and sends a named query with the ID as its parameter, handing
 * an AdvertisementCallback this activity. loadAdvertisement and showError are static and take the
 * activity as an argument, so code outside it can fill the views from the response array or report
 * an error. loadAdvertisement closes the progress dialog whether it succeeds or fails.
 */
package ir.taltanix.tabassom;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppConfig;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.common.SnackbarHelper;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiClient;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.handlers.AdvertisementCallback;
import app.handlers.DialClickListener;
import app.handlers.DialButtonListener;
import app.handlers.WebsiteClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementActivity extends AppCompatActivity {

    /**
     * Apart from titleText, these view fields are looked up only in loadAdvertisement and stay
     * null until it runs.
     */
    public ImageView imageView;
    public ImageView tellIcon;
    public TextView nameText;
    public TextView telText;
    public TextView mobileText;
    public TextView servicesText;
    public TextView contentText;
    public TextView titleText;
    public TextView websiteText;
    public ImageView mobileIcon;
    public ImageView websiteIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisement_activity);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without extras both stay null; org.json put drops a null value, so the query then
        // carries an empty parameter object and the action bar title reads null.
        String advertisementId=null;
        String advertisementTitle=null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            advertisementId= extras.getString("ID");
            advertisementTitle= extras.getString("TITLE");
        }

        // Small tags shrink the title in the action bar; the title view in the layout gets the
        // unwrapped text.
        getSupportActionBar().setTitle(Html.fromHtml("<small>"+advertisementTitle+"</small>"));
        titleText=findViewById(R.id.tvAdvertismentTitle);
        titleText.setText(advertisementTitle);

        ProgressManager.getInstance().show(this,"بازآوری اطلاعات، لطفا منتظر بمانید ...");

        // Resulting request: name is the query name and param is a one-element array holding an
        // object with adv_id set to the ID.
        JSONObject data = new JSONObject();
        try {

            JSONArray param = new JSONArray();

            JSONObject qData = new JSONObject();
            qData.put("adv_id",advertisementId);

            param.put(qData);

            data.put("name","Announcements-getAdvertisementDetailes");
            data.put("param", param);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // send a request to server in order to get the advertisement details
        ApiClient.getInstance(this).sendRequest(data,"adv",new AdvertisementCallback(this));
    }

    public static void loadAdvertisement(AdvertisementActivity activity,JSONArray response)
    {
        try {
            activity.imageView = activity.findViewById(R.id.imgAdvertisementImage);
            activity.tellIcon=activity.findViewById(R.id.imgAdvertisementTell);
            activity.mobileIcon=activity.findViewById(R.id.imgAdvertisementMobile);
            activity.websiteIcon=activity.findViewById(R.id.imgAdvertisementWebSite);
            activity.nameText=activity.findViewById(R.id.tvAdvertisementName);
            activity.telText=activity.findViewById(R.id.tvAdvertisementTel);
            activity.mobileText=activity.findViewById(R.id.tvAdvertisementMobile);
            activity.servicesText=activity.findViewById(R.id.tvAdvertisementServices);
            activity.contentText=activity.findViewById(R.id.tvAdvertisementContent);
            activity.websiteText=activity.findViewById(R.id.tvAdvertisementWebSite);

            // Every field comes from the first array element; an empty array or a missing key
            // throws JSONException, which the catch below turns into a snackbar with the exception
            // message.
            String imageUrl =response.getJSONObject(0).getString("img_url");
            String name =response.getJSONObject(0).getString("name");
            String family =response.getJSONObject(0).getString("family");
            String content =response.getJSONObject(0).getString("content");
            String services =response.getJSONObject(0).getString("services");
            String tell =response.getJSONObject(0).getString("con_tel");
            String mobile =response.getJSONObject(0).getString("con_mobile");
            String webSite =response.getJSONObject(0).getString("web_site");

            // An empty web_site hides the whole website row instead of showing a blank label.
            if(webSite.isEmpty())
                activity.findViewById(R.id.llAdvertisementWebSite).setVisibility(View.GONE);

            // img_url is appended to the base URL as is, so it must be a path relative to that
            // base; noFade shows the image without Picasso's fade-in, and no callback is attached.
            RequestCreator imageRequest= Picasso.get().load(AppConfig.baseUrl+imageUrl);
            imageRequest.noFade();
            imageRequest.into(activity.imageView, null);

            // Dashes are stripped before the number is stored as the icon's tag, so 12-34 is kept
            // as 1234, while the displayed number below keeps its dashes.
            activity.tellIcon.setTag(tell.replace("-",""));
            activity.tellIcon.setOnClickListener(new DialClickListener(activity));

            activity.mobileIcon.setTag(mobile.replace("-",""));
            activity.mobileIcon.setOnClickListener(new DialButtonListener(activity));

            activity.websiteIcon.setTag(webSite);
            activity.websiteIcon.setOnClickListener(new WebsiteClickListener(activity));

            // Each row joins a bold label with its value; TextUtils.concat keeps the label's
            // styling, which plain string joining would drop.
            activity.nameText.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("نام: "),name +" "+family));
            activity.telText.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("شماره تماس: "),tell));
            activity.mobileText.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("شماره همراه: "),mobile));
            activity.websiteText.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("وب سایت: "),webSite));
            // Services and content arrive as HTML and are rendered on a new line under their
            // labels.
            activity.servicesText.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("خدمات: "),"\n"  ,Html.fromHtml(services)));
            activity.contentText.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("توضیحات: "),"\n", Html.fromHtml(content)));

            ProgressManager.getInstance().dismiss();

        } catch (Exception ex) {

            ex.printStackTrace();
            ProgressManager.getInstance().dismiss();
            SnackbarHelper.show(activity,ex.getMessage(),activity.findViewById(R.id.advertisement_activity_layout));
        }

    }

    /**
     * Shows the message as a snackbar anchored to the activity's root layout.
     */
    public static void showError(AdvertisementActivity activity,String msg)
    {
        SnackbarHelper.show(activity,msg,activity.findViewById(R.id.advertisement_activity_layout));
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }
}
