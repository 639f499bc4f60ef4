/*
 * Opens the popup menu for one cost row and turns the chosen entry into a payment status request.
 * The listener keeps the adapter and the CostItem it was built for, so the request carries that
 * item's id and amount, with the building id read from AppConfig at click time.
 */
package app.adapter;

import android.view.MenuItem;
import android.view.View;

import app.common.AppConfig;
import androidx.appcompat.widget.PopupMenu;
import app.model.CostItem;

import ir.taltanix.tabassom.R;

public class CostRowMenuClickListener implements View.OnClickListener {

    private final CostItem item;
    private final CostsAdapter adapter;

    public CostRowMenuClickListener(CostsAdapter costsAdapter, CostItem costItem) {
        this.adapter = costsAdapter;
        this.item = costItem;
    }

    @Override
    public void onClick(View v) {

        PopupMenu popupMenu = new PopupMenu(adapter.context, v);
        popupMenu.inflate(R.menu.cost_row_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()) {
                    // The fund entry sends status 1 and the manual entry status 2; other ids
                    // return false so the click is not handled here.
                    case R.id.mnuCostRowFund:
                        CostsAdapter.submitPayment(adapter, item.id, item.amount, AppConfig.buildingId, 1);
                        return true;
                    case R.id.mnuCostRowManual:
                        CostsAdapter.submitPayment(adapter, item.id, item.amount, AppConfig.buildingId, 2);
                        return true;
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }
}
