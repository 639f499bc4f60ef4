/*
 * Shows an about screen with the installed version name read from the package manager, in a
 * right-to-left layout whose up button acts as back.
 */
package ir.taltanix.tabassom;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AboutUsActivity extends AppCompatActivity {

        public String versionName;
        public TextView versionText;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.about_us_activity);

            // Layout direction can only be set from API 17, so older devices keep the default
            // direction.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("درباره ما");

            versionText=findViewById(R.id.tvAboutUsVersion);
            try {
                // If the lookup fails, versionName stays null and the label shows the text null
                // after its prefix.
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            versionText.setText(new StringBuilder("نگارش : ").append(versionName).toString());
        }

        @Override
        public boolean onSupportNavigateUp() {
            // Up navigation reuses back handling, so it returns to whichever screen opened this
            // one.
            onBackPressed();
            return true;
        }
}
