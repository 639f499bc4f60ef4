package app.adapter;

import android.view.MenuItem;
import android.view.View;

import app.common.Session;
import d.b.q.o0;
import ir.taltanix.tabassom.R;

/**
 * menu for one debt row; year, period and mobile are fixed when the row is bound
 */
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
        o0 popup = new o0(adapter.context, v);
        popup.a(R.menu.statement_setting_detailes_row_menu);
        popup.d_4 = new PaymentMenuItemListener(this);
        popup.a();
    }

    public class PaymentMenuItemListener implements o0.b_2 {

        public final StatementDetailMoreListener listener;

        public PaymentMenuItemListener(StatementDetailMoreListener detailMoreListener) {
            listener = detailMoreListener;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // only mnuSSDPayment is handled; it sends the stored year, period and mobile with the
            // building from Session, not from the row
            if (item.getItemId() == R.id.mnuSSDPayment) {
                StatementSettingDetailAdapter.changePaymentStatus(listener.adapter, Session.buildingId, listener.yearId, listener.periodId , listener.personMobile);
                return true;
            }
            return false;
        }
    }
}
