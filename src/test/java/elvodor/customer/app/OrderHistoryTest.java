/*
 * Places orders straight through the Checkout API with placeOrder, then checks how Order_history
 * and Order_details show them. A cash-on-delivery delivery order must appear as one row with its
 * generated id, total, payment and status, and its details must show the address, the money lines
 * and its item. A new user first sees an empty list and a toast. That user's online pickup order
 * then hides the address, delivery, offer and instruction rows in its details, and shows the
 * item's size and instruction.
 */
package elvodor.customer.app;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The order history lists the customer's orders and a row opens the order's details. */
public class OrderHistoryTest extends AppTest {

    /** Places an order for the logged-in customer by posting OrderRegister as Order_Confirm does; answers its id. */
    static String placeOrder(String... fields) throws Exception {
        // Every order gets the same restaurant, contact and foodassoonas; the caller adds the
        // rest.
        List<NameValuePair> p = new ArrayList<NameValuePair>();
        p.add(new BasicNameValuePair("action", "OrderRegister"));
        p.add(new BasicNameValuePair("resid", "1"));
        p.add(new BasicNameValuePair("customerid", AccountTest.userid()));
        p.add(new BasicNameValuePair("contactname", "Asha Rao"));
        p.add(new BasicNameValuePair("contactphone", "9000000000"));
        p.add(new BasicNameValuePair("foodassoonas", "1"));
        // fields must come as name, value pairs in turn; with an odd count, fields[i + 1] is out
        // of bounds.
        for (int i = 0; i < fields.length; i += 2) p.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        // The reply's order_id is the numeric id that the history later formats; a reply without
        // it makes getString throw.
        String reply = new Json_parser().servicecall(Utility.Checkout_API, "post", p);
        return new JSONObject(reply).getString("order_id");
    }

    static Order_details openFirstRow(Order_history history) throws Exception {
        ListView list = (ListView) history.findViewById(R.id.listView1);
        // getView with no convert view builds a fresh row for position 0 to pass to the click.
        View row = list.getAdapter().getView(0, null, list);
        // Clicks position 0 with item id 0, which must start Order_details.
        list.performItemClick(row, 0, 0);
        Order_details details = (Order_details) follow(history);
        // Returns only once AllLayout is visible.
        waitFor(() -> details.findViewById(R.id.AllLayout).getVisibility() == View.VISIBLE);
        return details;
    }

    static String line(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Order_history history() throws Exception {
        Order_history history = start(Order_history.class);
        ListView list = (ListView) history.findViewById(R.id.listView1);
        // Waits for an adapter on the list, which may be an empty one.
        waitFor(() -> list.getAdapter() != null);
        return history;
    }

    @Test
    public void deliveryOrderListedAndShownInDetail() throws Exception {
        // A fresh user, so the history holds only the order placed here.
        AccountTest.newUser("pass123");
        // The amounts agree: a 360.0 subtotal, minus the 10% offer of 36.00, plus 30 delivery and
        // 18.00 tax, gives 372.00.
        String id = placeOrder("paymentinfo", "cod", "deliverypickup", "delivery", "deliveryapt", "Flat 2",
                "deliverystreet", "Paud Road", "deliveryarea", "Kothrud", "deliverycity", "Pune",
                "deliverystate", "Maharashtra", "deliveryzip", "411038", "offer_percentage", "10",
                "offer_amount", "36.00", "subtotal", "360.0", "deliveryamount", "30", "taxamount", "18.00",
                "ordertotalprice", "372.00", "instructions", "Ring twice", "cartdetails",
                "[{\"menu_id\":\"1\",\"res_id\":\"1\",\"menu_name\":\"Paneer Tikka\",\"menu_type\":\"\",\"menu_size\":\"\","
                        + "\"Menu_price\":\"180\",\"Addon_name\":\"\",\"Addon_price\":\"0.00\",\"quantity\":\"2\","
                        + "\"Total\":\"360.00\",\"instruction\":\"\"}]");
        Home home = start(Home.class);
        home.findViewById(R.id.OrderHistory).performClick();
        Order_history history = (Order_history) follow(home);
        ListView list = (ListView) history.findViewById(R.id.listView1);
        // Exactly one row: the order just placed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The shown id is ORD followed by the order id padded to five digits, so id 7 is shown as
        // ORD00007.
        String generated = String.format("ORD%05d", Integer.parseInt(id));
        assertEquals("Order ID: \n" + generated + "\n₹372.00\nCOD\nPending\n", texts(list.getAdapter().getView(0, null, list)));

        Order_details details = openFirstRow(history);
        assertEquals("Spice Garden", text(details, R.id.restaurant_name));
        assertEquals(generated, text(details, R.id.orderid));
        // The address parts are joined with commas, and the zip follows a dash.
        assertEquals("Flat 2, Paud Road, Kothrud, Pune, Maharashtra - 411038", text(details, R.id.customer_address));
        assertEquals("₹360.00", text(details, R.id.subtotal));
        // The offer percentage 10 is shown with two decimals.
        assertEquals("Discount(10.00%)", text(details, R.id.Offer_percentage));
        assertEquals("-₹36.00", text(details, R.id.Offer_Price));
        assertEquals("₹30.00", text(details, R.id.delivery_charge));
        assertEquals("₹372.00", text(details, R.id.grand_total));
        assertEquals("Ring twice", text(details, R.id.instruction));
        ListView items = (ListView) details.findViewById(R.id.orderlist);
        View line = items.getAdapter().getView(0, null, items);
        assertEquals("Paneer Tikka", line(line, R.id.items));
        assertEquals("2", line(line, R.id.quantity));
        assertEquals("₹360.00", line(line, R.id.total));
    }

    @Test
    public void noOrdersThenPickupOnlineOrderHidesDeliveryRows() throws Exception {
        AccountTest.newUser("pass123");
        ShadowToast.reset();
        // The fresh user has no orders: the adapter is there but empty, and a toast says so.
        ListView empty = (ListView) history().findViewById(R.id.listView1);
        assertEquals(0, empty.getAdapter().getCount());
        assertEquals("No orders found", ShadowToast.getTextOfLatestToast());

        // The 418.95 total is the 399.0 subtotal plus 19.95 tax; this pickup order has no offer
        // and no instructions.
        placeOrder("paymentinfo", "Online Payment", "deliverypickup", "pickup", "subtotal", "399.0",
                "taxamount", "19.95", "ordertotalprice", "418.95", "cartdetails",
                "[{\"menu_id\":\"5\",\"res_id\":\"2\",\"menu_name\":\"Margherita Pizza\",\"menu_type\":\"veg\","
                        + "\"menu_size\":\"Large\",\"Menu_price\":\"399\",\"Addon_name\":\"\",\"Addon_price\":\"0.00\","
                        + "\"quantity\":\"1\",\"Total\":\"399.00\",\"instruction\":\"No onion\"}]");
        Order_history history = history();
        ListView list = (ListView) history.findViewById(R.id.listView1);
        // The row's fourth line is the payment type.
        assertEquals("Online Payment", texts(list.getAdapter().getView(0, null, list)).split("\n")[3]);
        Order_details details = openFirstRow(history);
        assertEquals("Online Payment", text(details, R.id.order_type));
        assertEquals(View.GONE, details.findViewById(R.id.Addresslayout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.DeliveryLayout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.OfferLayout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.instruction).getVisibility());
        ListView items = (ListView) details.findViewById(R.id.orderlist);
        View line = items.getAdapter().getView(0, null, items);
        // When menu_size is set, the size and unit price follow the name in brackets.
        assertEquals("Margherita Pizza [Large(₹399.00)]", line(line, R.id.items));
        assertEquals("No onion", line(line, R.id.MenuInstructions));
    }
}
