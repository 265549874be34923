/*
 * Drives a logged-in customer from Checkout through Order_Confirm to Checkout_success and checks
 * the money shown at each step. confirmScreen fills Checkout and follows it to the confirm screen.
 * place presses confirm and waits twice: first for the next activity to be started, then for the
 * success screen to show the order. The first test also queries the order history service
 * directly, so the order must be stored by the server and not only displayed. Both tests call
 * loginstore("1") before building a cart, because confirmScreen relies on the user's saved
 * address.
 */
package elvodor.customer.app;

import android.content.Intent;
import android.view.View;

import elvodor.customer.app.database.DB_Handle;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The confirm screen with its totals, placing a cash order, and the success screen showing it. */
public class PlaceOrderTest extends AppTest {

    /** Checkout filled by the logged-in user's saved address, as soon as possible, cash; answers Order_Confirm. */
    static Order_Confirm confirmScreen(Cart_Details cart, String area) throws Exception {
        Checkout co = CheckoutTest.checkout(cart);
        // A null area keeps the area the saved address gave. A named area is picked in the
        // spinner, which changes the delivery charge and the minimum, as the Baner case below
        // shows.
        if (area != null) CheckoutTest.select(co, co.AreaSpinner, area);
        co.findViewById(R.id.cashondelivery).performClick();
        // Some restaurants offer "as soon as possible". When that option is hidden, a date is
        // picked from today's calendar instead, so the helper works for both kinds.
        if (co.assoonas.getVisibility() == View.VISIBLE) co.assoonas.performClick();
        else CheckoutTest.pickDate(co, java.util.Calendar.getInstance());
        CheckoutTest.confirm(co);
        return (Order_Confirm) follow(co);
    }

    /** Presses "Confirm order" and answers the Checkout_success it opens, once it shows the order. */
    static Checkout_success place(final Order_Confirm confirm) throws Exception {
        confirm.findViewById(R.id.checkout).performClick();
        // The start happens asynchronously, so follow is only called once a started activity has
        // been recorded.
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        final Checkout_success success = (Checkout_success) follow(confirm);
        // CompleteView turns visible only after the order details have loaded, so later assertions
        // read filled fields.
        waitFor(() -> success.CompleteView.getVisibility() == View.VISIBLE);
        return success;
    }

    @Test
    public void placeCashOrderShowsItAndTheServerListsIt() throws Exception {
        new Login_session(RuntimeEnvironment.getApplication()).loginstore("1");
        Order_Confirm confirm = confirmScreen(CheckoutTest.cart("1", "Kothrud", 0, 0, 2), null);
        // Worked: two items totalling ₹360, tax ₹18 (5% of 360) and delivery ₹30 give 360 + 18 +
        // 30 = ₹408.
        assertEquals("₹360.00|₹18.00|₹30.00|₹408.00|Confirm order", text(confirm, R.id.sub_total) + "|"
                + text(confirm, R.id.res_tax) + "|" + text(confirm, R.id.Delivery_charge) + "|"
                + text(confirm, R.id.grand_total) + "|" + text(confirm, R.id.checkout));
        assertEquals(View.GONE, confirm.findViewById(R.id.discount_layout).getVisibility());

        Checkout_success success = place(confirm);
        // Placing the order empties the local cart table.
        assertEquals(0, new DB_Handle(confirm).getCount());
        String generated = text(success, R.id.orderid);
        // split(", ")[1] keeps only the text after the first ", ", so the date part, which changes
        // from day to day, is never compared.
        assertEquals("Thank you for placing order with Spice Garden|COD|Delivery|As soon as possible|Pending|Test User",
                text(success, R.id.successmessage) + "|" + text(success, R.id.order_type) + "|"
                        + text(success, R.id.delivery_type) + "|" + text(success, R.id.deliverydate).split(", ")[1]
                        + "|" + text(success, R.id.status) + "|" + text(success, R.id.customer_name));
        assertEquals("Flat 4, Lotus Apartments, Paud Road, Kothrud, Pune, Maharashtra - 411038", text(success, R.id.customer_address));
        assertEquals("₹360.00|₹18.00|₹30.00|₹408.00", text(success, R.id.subtotal) + "|" + text(success, R.id.tax)
                + "|" + text(success, R.id.delivery_charge) + "|" + text(success, R.id.grand_total));
        assertTrue(texts(success.orderlist).startsWith("Paneer Tikka\n"));
        assertTrue(texts(success.orderlist).contains("2\n₹360.00"));

        List<NameValuePair> ask = new ArrayList<NameValuePair>();
        ask.add(new BasicNameValuePair("action", "OrderList"));
        ask.add(new BasicNameValuePair("cusid", "1"));
        // Asks the server's order list for customer 1 with a form post carrying action OrderList.
        JSONArray orders = new JSONObject(new Json_parser().servicecall(Utility.Order_history_url, "post", ask)).getJSONArray("orders_List");
        String listed = "";
        for (int i = 0; i < orders.length(); i++) {
            JSONObject o = orders.getJSONObject(i);
            // listed stays "" when the generated id is missing from the list, so the assertion
            // below then fails and shows the empty string.
            if (o.getString("ordergenerateid").equals(generated)) listed = o.getString("ordertotalprice") + " " + o.getString("payment_type");
        }
        assertEquals("408.00 COD", listed);
    }

    @Test
    public void confirmHoldsToTheAreasMinimumAndAPickupOrderShowsNoDelivery() throws Exception {
        new Login_session(RuntimeEnvironment.getApplication()).loginstore("1");
        Cart_Details cart = CheckoutTest.cart("1", "Kothrud", 0, 1, 1);
        // Baner adds ₹50 delivery, so 281 − 50 = ₹231 before delivery. That is below the ₹300
        // minimum that the alert names.
        Order_Confirm confirm = confirmScreen(cart, "Baner");
        assertEquals("₹50.00|₹281.00", text(confirm, R.id.Delivery_charge) + "|" + text(confirm, R.id.grand_total));
        confirm.findViewById(R.id.checkout).performClick();
        settle();
        assertEquals("Restaurant minimum order is ₹300", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused order starts no activity.
        assertNull(shadowOf(confirm).peekNextStartedActivity());

        // Pickup is chosen on the same cart, and a fresh confirm screen is built from it with the
        // area left as saved.
        cart.PickupButton.performClick();
        confirm = confirmScreen(cart, null);
        assertEquals(View.GONE, confirm.findViewById(R.id.delivery_layout).getVisibility());
        // Without the delivery row the total is the same ₹231 that the Baner order had before its
        // ₹50 charge, and this time the order goes through.
        assertEquals("₹231.00", text(confirm, R.id.grand_total));
        Checkout_success success = place(confirm);
        assertEquals("Pickup|₹231.00", text(success, R.id.delivery_type) + "|" + text(success, R.id.grand_total));
        assertEquals(View.GONE, success.findViewById(R.id.Addresslayout).getVisibility());
        assertEquals(View.GONE, success.findViewById(R.id.Deliverylayout).getVisibility());

        // Opening the success screen for order id "0", which the server does not know, shows a
        // toast and leaves the details hidden.
        Checkout_success unknown = start(Checkout_success.class, new Intent(confirm, Checkout_success.class).putExtra("orderid", "0"));
        assertEquals("Order not found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, unknown.CompleteView.getVisibility());
    }
}
