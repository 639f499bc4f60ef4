/*
 * Works the manager's unit list. The floating button opens the register form, and each row's menu
 * offers edit and status change. Every form is found by the tag fragment_edit_name and submitted
 * to the server. A save closes the form and shows the save message; a refusal shows the server's
 * message and keeps the form open. Screens are rebuilt with open() to read what the server now
 * holds. A failed refresh empties the list.
 */
package ir.taltanix.tabassom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.common.UserProfileRegisterFragment;

/** The building's units: add, edit and deactivate through the list, its menu and the register form. */
public class UnitsTest extends AppTestBase {
    private static final String SAVED = "اطلاعات با موفقیت ثبت شد.";

    @Test
    public void addEditAndDeactivate() throws Exception {
        signIn(MANAGER);
        UserProfileActivity screen = open();
        UserProfileRegisterFragment form = openForm(screen);
        // fill also sets storage 0 and parking 1 for every record.
        fill(form, "09120000005", "سارا", "نیکو", "5", "2", "70");
        // Checks the second radio button by its id; the list row's title then follows that choice.
        form.genderGroup.check(form.genderGroup.getChildAt(1).getId());
        form.submitButton.performClick();
        waitFor(() -> !form.isAdded());
        assertEquals(SAVED, message(screen));

        UserProfileActivity list = open();
        String added = String.join("\n", texts(row(list.listView, "سارا")));
        // The row joins unit, people and area in one line.
        assertTrue(added, added.contains("سرکار خانم سارا نیکو") && added.contains("واحد 5 /نفرات 2 /متراژ 70") && added.contains("فعال"));
        String empty = String.join("\n", texts(row(list.listView, "زهرا")));
        // An existing member's row shows the empty-unit marker, while the new row does not.
        assertTrue(empty, empty.contains("انباری 1 /خالی") && !added.contains("خالی"));

        row(list.listView, "سارا").findViewById(R.id.imgUserProfileRowMore).performClick();
        chooseMenuItem(list, "ویرایش");
        waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("fragment_edit_name") != null);
        UserProfileRegisterFragment edit = (UserProfileRegisterFragment)
                list.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        // The edit form fills itself after opening; waiting for area 70 makes sure the record has
        // loaded before it is changed.
        waitFor(() -> edit.areaField != null && edit.areaField.getText().toString().equals("70"));
        assertEquals("09120000005", edit.mobileField.getText().toString());
        // The mobile number cannot be changed while editing.
        assertFalse(edit.mobileField.isEnabled());
        edit.areaField.setText("75");
        edit.submitButton.performClick();
        waitFor(() -> !edit.isAdded());

        clearMessages();
        row(list.listView, "سارا").findViewById(R.id.imgUserProfileRowMore).performClick();
        chooseMenuItem(list, "تغییر وضعیت");
        waitFor(() -> SAVED.equals(message(list)));

        // A fresh screen shows the edited area and the changed status.
        String changed = String.join("\n", texts(row(open().listView, "سارا")));
        assertTrue(changed, changed.contains("سرکار خانم سارا نیکو") && changed.contains("متراژ 75") && changed.contains("غیرفعال"));
    }

    @Test
    public void aRefreshThatFailsLeavesAnEmptyList() throws Exception {
        signIn(MANAGER);
        UserProfileActivity list = Robolectric.buildActivity(UserProfileActivity.class).setup().visible().get();
        waitFor(() -> list.listView.getChildCount() > 0);
        loseTheServer();
        pullToRefresh(list.refreshLayout);
        // The failed refresh shows the connection message and leaves no rows.
        waitFor(() -> "خطای برقراری ارتباط با سرور".equals(message(list)) && list.listView.getChildCount() == 0);
    }

    /** The form has no checks of its own: the server's refusal shows and the form stays open. */
    @Test
    public void registerFormShowsARefusal() throws Exception {
        signIn(MANAGER);
        UserProfileActivity screen = open();
        UserProfileRegisterFragment form = openForm(screen);
        // RESIDENT's number is already registered, which the server refuses.
        fill(form, RESIDENT, "رضا", "امینی", "6", "1", "60");
        form.submitButton.performClick();
        waitFor(() -> message(screen) != null);
        assertEquals("این شماره همراه قبلا در ساختمان ثبت شده است.", message(screen));
        assertTrue(form.isAdded());
    }

    private static UserProfileActivity open() {
        UserProfileActivity screen = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // The list has loaded once its adapter is set.
        waitFor(() -> screen.listView.getAdapter() != null);
        return screen;
    }

    private static UserProfileRegisterFragment openForm(UserProfileActivity screen) {
        screen.fab.performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("fragment_edit_name") != null);
        UserProfileRegisterFragment form = (UserProfileRegisterFragment)
                screen.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        // The form's views exist only once submitButton is set.
        waitFor(() -> form.submitButton != null);
        return form;
    }

    private static void fill(UserProfileRegisterFragment form, String mobile, String name, String family,
                             String unit, String people, String area) {
        form.mobileField.setText(mobile);
        form.nameField.setText(name);
        form.familyField.setText(family);
        form.unitNoField.setText(unit);
        form.peopleNoField.setText(people);
        form.areaField.setText(area);
        form.storageField.setText("0");
        form.parkingField.setText("1");
    }
}
