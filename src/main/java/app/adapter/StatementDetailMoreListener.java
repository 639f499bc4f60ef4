/*
 * Handles the more icon of a debt row. It opens a popup menu anchored to the icon. When the
 * payment item is chosen, it asks the settings API to mark that person's payment for the stored
 * year and period.
 */
package app.adapter;

import android.view.MenuItem;
import android.view.View;

import app.common.AppConfig;
import androidx.appcompat.widget.PopupMenu;
import ir.taltanix.tabassom.R;

public class StatementDetailMoreListener implements View.OnClickListener {

    public final StatementSettingDetailAdapter adapter;
    public final String yearId;
    public final String periodId;
    public final String personMobile;

    public StatementDetailMoreListener(StatementSettingDetailAdapter adapter, String yearId, String periodId, String personMobile) {
        this.adapter = adapter;
        this.yearId = yearId;
        this.periodId = periodId;
        this.personMobile = personMobile;
    }

    @Override
    public void onClick(View v) {
        // The popup takes its context from the adapter and is anchored to the tapped icon view.
        PopupMenu popup = new PopupMenu(adapter.context, v);
        popup.inflate(R.menu.statement_setting_detailes_row_menu);
        // The nested listener gets this instance so it can read the year, period and mobile
        // captured when the row was bound.
        popup.setOnMenuItemClickListener(new PaymentMenuItemListener(this));
        popup.show();
    }

    public class PaymentMenuItemListener implements PopupMenu.OnMenuItemClickListener {

        public final StatementDetailMoreListener listener;

        public PaymentMenuItemListener(StatementDetailMoreListener detailMoreListener) {
            listener = detailMoreListener;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // only mnuSSDPayment is handled; it sends the stored year, period and mobile with the
            // building from AppConfig, not from the row
            if (item.getItemId() == R.id.mnuSSDPayment) {
                StatementSettingDetailAdapter.changePaymentStatus(listener.adapter, AppConfig.buildingId, listener.yearId, listener.periodId , listener.personMobile);
                return true;
            }
            // Returning false reports any other item as not handled here.
            return false;
        }
    }
}
