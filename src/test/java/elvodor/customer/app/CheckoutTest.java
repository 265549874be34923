/*
 * Runs checkout end to end. The cart is filled by pressing the menu's real Add button, and
 * Checkout is then opened from the cart. The flows cover logged in, guest, and logging in from the
 * cart's dialog. loaded waits until Checkout's state list, and for a logged-in user the profile
 * prefill, are done. press resets and reads the toast for each validation step. confirm waits for
 * Order_Confirm and returns its extras, which the tests flatten with "|" to compare in one
 * assertion.
 */
package elvodor.customer.app;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout from the cart, logged in, as a guest, or after logging in from the cart's dialog. */
public class CheckoutTest extends AppTest {

    /** A cart as the program fills it: the restaurant's menu loaded, then an item's Add button pressed. */
    static Cart_Details cart(String resid, String area, int group, int child, int adds) throws Exception {
        // group and child choose the menu item; adds is how many times its Add button is pressed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Restaurant_details.class).putExtra("resid", resid)
                .putExtra("cityid", "1").putExtra("area", area).putExtra("citybased_restaurant", "No");
        final Restaurant_details menu = start(Restaurant_details.class, intent);
        // listAdapter is set only once the menu has loaded from the stub server.
        waitFor(() -> menu.listAdapter != null);
        ExpandableListView list = (ExpandableListView) menu.findViewById(R.id.expandablelist);
        for (int i = 0; i < adds; i++) {
            // Each press uses a fresh child view, since the convertView is null; every press adds
            // one more of the item to the cart.
            menu.listAdapter.getChildView(group, child, false, null, list).findViewById(R.id.AddButton).performClick();
        }
        return start(Cart_Details.class);
    }

    /** The cart's Checkout button, then the Checkout screen once its lists have loaded. */
    static Checkout checkout(Cart_Details cart) throws Exception {
        cart.findViewById(R.id.checkout).performClick();
        return loaded((Checkout) follow(cart));
    }

    static Checkout loaded(final Checkout co) throws Exception {
        // A guest only needs the state list past its placeholder. A logged-in user must also see
        // progressDialog2 created and dismissed, which marks the end of the profile prefill.
        waitFor(() -> co.StateSpinner.getCount() > 1 && (!co.login_session.isLoggedin() || co.progressDialog2 != null && !co.progressDialog2.isShowing()));
        settle();
        return co;
    }

    /** Picks the day in the date dialog, as the date button opens it, and waits for the time slots. */
    static void pickDate(final Checkout co, Calendar day) throws Exception {
        co.findViewById(R.id.date_button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate sets the picker, and the positive button delivers the date to Checkout's
        // listener, as a real tap would.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> co.Time_spinner.getCount() > 0);
    }

    static String day(Calendar day) {
        // Months are shifted from Calendar's 0-based value and nothing is zero-padded, matching
        // the date text that Checkout shows and sends.
        return day.get(Calendar.DAY_OF_MONTH) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.YEAR);
    }

    /** Presses Checkout's button and answers the toast it shows (or null). */
    static String press(Checkout co) throws Exception {
        // The reset keeps an earlier toast from being read as this press's answer; with no toast
        // the result is null.
        ShadowToast.reset();
        co.checkout_button.performClick();
        // A single idle shows only toasts posted right away; answers that come back from the
        // server need a waitFor, as the area check further down does.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static void select(Checkout co, Spinner spinner, String item) throws Exception {
        // Checkout's own getIndex maps the item to a position, and the settle lets any dependent
        // spinner reload.
        spinner.setSelection(co.getIndex(spinner, item));
        settle();
    }

    /** Presses Checkout's button and answers the extras of the Order_Confirm it opens. */
    static Bundle confirm(final Checkout co) throws Exception {
        press(co);
        // peekNextStartedActivity leaves the intent queued, unlike follow's
        // getNextStartedActivity.
        waitFor(() -> shadowOf(co).peekNextStartedActivity() != null);
        Intent next = shadowOf(co).peekNextStartedActivity();
        assertEquals(Order_Confirm.class.getName(), next.getComponent().getClassName());
        return next.getExtras();
    }

    @Test
    public void loggedInDeliveryIsPrefilledAndGoesOnWithDateAndTimeSlot() throws Exception {
        new Login_session(RuntimeEnvironment.getApplication()).loginstore("1");
        Checkout co = checkout(cart("1", "Kothrud", 0, 0, 2));
        assertEquals("Total Price : ₹378.00", text(co, R.id.TotalPrice));
        assertEquals("Test User|test@example.com|9876543210|Flat 4, Lotus Apartments|Paud Road|411038",
                text(co, R.id.firstname) + "|" + text(co, R.id.email) + "|" + text(co, R.id.mobile) + "|"
                        + text(co, R.id.apt) + "|" + text(co, R.id.street) + "|" + text(co, R.id.zipcode));
        assertTrue(co.HomeRadioButton.isChecked());
        assertEquals("Maharashtra|Pune|Kothrud", co.StateSpinner.getSelectedItem() + "|"
                + co.CitySpinner.getSelectedItem() + "|" + co.AreaSpinner.getSelectedItem());
        // The password field is only for guests, so a logged-in user never sees it.
        assertEquals(View.GONE, co.password_layout.getVisibility());

        co.findViewById(R.id.cashondelivery).performClick();
        // Cash on delivery without a date, and with "as soon as" not chosen, stops at the date
        // check.
        assertEquals("Please enter your delivery date", press(co));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        pickDate(co, tomorrow);
        // "As soon as possible" is hidden for a later day but offered for today, as the next test
        // shows.
        assertEquals(View.GONE, co.assoonas.getVisibility());
        assertEquals("10:00 AM", co.Time_spinner.getItemAtPosition(0));
        // Position 2 gives "11:00 AM" when the list starts at 10:00, which fits half-hour slots.
        co.Time_spinner.setSelection(2);
        Bundle order = confirm(co);
        // The Kothrud delivery charge 30 and minimum 200 come from the restaurant's area.
        // foodassoonas is "0" because a date was picked, and customerid "1" comes from the stored
        // login.
        assertEquals("Kothrud|Pune|Maharashtra|home|cod|0|" + day(tomorrow) + "|11:00 AM|30|200|delivery|1",
                order.getString("deliveryarea") + "|" + order.getString("deliverycity") + "|" + order.getString("deliverystate")
                        + "|" + order.getString("customeraddresstitle") + "|" + order.getString("paymentinfo")
                        + "|" + order.getString("foodassoonas") + "|" + order.getString("datedelivery")
                        + "|" + order.getString("time_delivery") + "|" + order.getString("deliveryamount")
                        + "|" + order.getString("minimumOrder") + "|" + order.getString("deliverypickup")
                        + "|" + order.getString("customerid"));
    }

    @Test
    public void loggedInDeliveryChecksInOrderAndAsSoonAsPossibleNeedsNoDate() throws Exception {
        new Login_session(RuntimeEnvironment.getApplication()).loginstore("1");
        Checkout co = checkout(cart("1", "Kothrud", 0, 0, 2));
        // For a logged-in user the checks run street, area, city, state. Each message appears only
        // once the field before it passes.
        co.streetET.setText("");
        assertEquals("Please enter your street", press(co));
        co.streetET.setText("Paud Road");
        select(co, co.AreaSpinner, "Select Area");
        assertEquals("Please select your area", press(co));
        select(co, co.CitySpinner, "Select City");
        assertEquals("Please select your city", press(co));
        select(co, co.StateSpinner, "Select State");
        assertEquals("Please select your State", press(co));
        // Mumbai/Bandra passes the form checks, but the server rejects it only after the payment
        // type is chosen.
        select(co, co.StateSpinner, "Maharashtra");
        select(co, co.CitySpinner, "Mumbai");
        select(co, co.AreaSpinner, "Bandra");
        assertEquals("Please choose your payment type", press(co));
        co.findViewById(R.id.online).performClick();
        // Choosing online payment relabels the button, so the test switches back to cash on
        // delivery.
        assertEquals("Pay Now", co.checkout_button.getText().toString());
        co.findViewById(R.id.cashondelivery).performClick();
        co.assoonas.performClick();
        // "As soon as possible" hides the date and time block, so no date is needed.
        assertEquals(View.GONE, co.date_time_layout.getVisibility());
        press(co);
        // The area rejection arrives from background work, so press's single idle is not enough
        // here.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sorry, this restaurant does not deliver to your area", ShadowToast.getTextOfLatestToast());
        select(co, co.CitySpinner, "Pune");
        select(co, co.AreaSpinner, "Baner");
        Bundle order = confirm(co);
        // Baner carries its own delivery charge of 50 and minimum of 300. With "as soon as",
        // foodassoonas is "1" and the date is empty.
        assertEquals("Baner|1||50|300", order.getString("deliveryarea") + "|" + order.getString("foodassoonas") + "|"
                + order.getString("datedelivery") + "|" + order.getString("deliveryamount") + "|" + order.getString("minimumOrder"));
    }

    @Test
    public void todayOffersAsSoonAsPossibleAndPickupNeedsADateButNoAddress() throws Exception {
        new Login_session(RuntimeEnvironment.getApplication()).loginstore("1");
        Cart_Details cart = cart("1", "Kothrud", 0, 1, 1);
        Checkout co = checkout(cart);
        pickDate(co, Calendar.getInstance());
        assertEquals(day(Calendar.getInstance()), text(co, R.id.date));
        assertEquals(View.VISIBLE, co.assoonas.getVisibility());

        // The same cart switches to pickup, and checkout builds a fresh Checkout screen from it.
        cart.PickupButton.performClick();
        co = checkout(cart);
        assertEquals(View.GONE, co.addresinformation_layout.getVisibility());
        // Pickup hides the address block and "as soon as", even for today, so a date is always
        // required.
        assertEquals(View.GONE, co.assoonas.getVisibility());
        co.findViewById(R.id.cashondelivery).performClick();
        assertEquals("Please enter your delivery date", press(co));
        pickDate(co, Calendar.getInstance());
        Bundle order = confirm(co);
        // Pickup sends no deliveryarea, so the extra is null.
        assertEquals("pickup|cod|" + day(Calendar.getInstance()) + "|null|231.00",
                order.getString("deliverypickup") + "|" + order.getString("paymentinfo") + "|"
                        + order.getString("datedelivery") + "|" + order.getString("deliveryarea") + "|"
                        + order.getString("ordertotalprice"));
    }

    @Test
    public void guestChecksEachFieldInOrderThenGoesOn() throws Exception {
        Cart_Details cart = cart("1", "Kothrud", 0, 0, 2);
        cart.findViewById(R.id.checkout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no one logged in, Checkout opens a dialog; its guest button goes on to Checkout
        // without a login.
        dialog.findViewById(R.id.guest).performClick();
        Checkout co = loaded((Checkout) follow(cart));
        assertEquals(View.VISIBLE, co.password_layout.getVisibility());
        // Guests choose a title with the radio buttons instead of the saved-address title spinner.
        assertEquals(View.GONE, co.address_title_spinner.getVisibility());

        assertEquals("Please enter your first name", press(co));
        co.first_nameET.setText("Guest Person");
        assertEquals("Please enter your email", press(co));
        co.emailET.setText("guest.example.com");
        assertEquals("Please enter valid email", press(co));
        // nanoTime makes the email different on every run.
        co.emailET.setText("guest" + System.nanoTime() + "@example.com");
        assertEquals("Please enter your mobile", press(co));
        co.mobileET.setText("9000000001");
        assertEquals("Please select your title", press(co));
        co.OtherRadioButton.performClick();
        assertEquals("Please enter your street", press(co));
        co.streetET.setText("Karve Road");
        assertEquals("Please select your State", press(co));
        select(co, co.StateSpinner, "Maharashtra");
        assertEquals("Please select your City", press(co));
        select(co, co.CitySpinner, "Pune");
        assertEquals("Please select your Area", press(co));
        select(co, co.AreaSpinner, "Kothrud");
        assertEquals("Please choose your payment type", press(co));
        co.findViewById(R.id.cashondelivery).performClick();
        assertEquals("Please enter your delivery date", press(co));
        co.assoonas.performClick();
        co.passwordET.setText("guestpw");
        Bundle order = confirm(co);
        // A guest order has an empty customerid and carries the entered name and password.
        assertEquals("|Guest Person|guestpw|other|Kothrud", order.getString("customerid") + "|" + order.getString("contactname")
                + "|" + order.getString("contactpassword") + "|" + order.getString("customeraddresstitle")
                + "|" + order.getString("deliveryarea"));
    }

    @Test
    public void loginFromTheCartDialogGoesOnToCheckout() throws Exception {
        Cart_Details cart = cart("1", "Kothrud", 0, 0, 2);
        cart.findViewById(R.id.checkout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login).performClick();
        ShadowActivity.IntentForResult started = shadowOf(cart).getNextStartedActivityForResult();
        // Login is started for a result with request code 11, and it finishes with result code 11
        // as well.
        assertEquals(11, started.requestCode);
        final Login login = start(Login.class, started.intent);
        login.eemail.setText("test@example.com");
        login.epassword.setText("secret1");
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertEquals(11, shadowOf(login).getResultCode());

        // The login result is fed back to the cart, which then starts Checkout with the profile of
        // the user who just logged in.
        shadowOf(cart).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Checkout co = loaded((Checkout) follow(cart));
        assertEquals("Test User|Kothrud|Total Price : ₹378.00", text(co, R.id.firstname) + "|"
                + co.AreaSpinner.getSelectedItem() + "|" + text(co, R.id.TotalPrice));
    }
}
