/*
 * Pays online for an order confirmed through Order_Confirm. confirmOnline stores login 1, puts one
 * Paneer Tikka in the DB_Handle cart, starts Order_Confirm with the order's extras and follows it
 * to Payment. PaymentGateway.setPaid decides how the pay button ends. Unpaid keeps Payment open
 * with a toast, the cart row and a pending Paytm order on the server. Paid finishes Payment,
 * empties the cart and opens Checkout_success for the same order. The @After method sets the
 * gateway back to unpaid so no test carries a paid state into the next.
 */
package elvodor.customer.app;

import android.content.Intent;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import elvodor.customer.app.database.DB_Handle;
import elvodor.gateway.PaymentGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pay online from the confirm screen; the gateway stand-in answers unpaid unless told otherwise. */
public class PaymentTest extends AppTest {

    @After
    public void unpaid() {
        PaymentGateway.setPaid(false);
    }

    /** Confirms a pickup order of one Paneer Tikka at Spice Garden with online payment; answers Payment. */
    static Payment confirmOnline() throws Exception {
        new Login_session(RuntimeEnvironment.getApplication()).loginstore("1");
        // The row is inserted straight into the table, so Order_Confirm has one cart line of 180
        // at quantity 1.
        DB_Handle cart = new DB_Handle(RuntimeEnvironment.getApplication());
        cart.open();
        cart.insert("1", "1", "Paneer Tikka", "", "", "180", "", "0.00", "1", "180", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Order_Confirm.class);
        // The amounts agree: a 180.0 subtotal plus 9.00 tax (5%) gives 189.00. offer_amount is
        // 0.00, so the 10 percentage takes nothing off.
        String[][] extras = {{"resid", "1"}, {"customerid", "1"}, {"contactname", "Test User"},
                {"contactemail", "test@example.com"}, {"contactpassword", ""}, {"contactphone", "9876543210"},
                {"paymentinfo", "Online Payment"}, {"foodassoonas", "1"}, {"instructions", ""}, {"datedelivery", ""},
                {"time_delivery", ""}, {"offer_percentage", "10"}, {"offer_amount", "0.00"},
                {"customeraddresstitle", ""}, {"deliverypickup", "pickup"}, {"subtotal", "180.0"},
                {"taxamount", "9.00"}, {"ordertotalprice", "189.00"}, {"voucher_id", ""}, {"voucher_code", ""}};
        for (String[] extra : extras) intent.putExtra(extra[0], extra[1]);
        Order_Confirm confirm = start(Order_Confirm.class, intent);
        confirm.findViewById(R.id.checkout).performClick();
        // Waits for Order_Confirm to finish before following it to Payment.
        waitFor(confirm::isFinishing);
        return (Payment) follow(confirm);
    }

    static JSONObject order(String orderid) throws Exception {
        List<NameValuePair> p = new ArrayList<NameValuePair>();
        p.add(new BasicNameValuePair("action", "OrderView"));
        p.add(new BasicNameValuePair("order_id", orderid));
        // OrderView asks for one order_id, and the first element of the reply's Order array is
        // that order.
        String reply = new Json_parser().servicecall(Utility.Order_history_url, "post", p);
        return new JSONObject(reply).getJSONArray("Order").getJSONObject(0);
    }

    @Test
    public void unpaidOrderStaysUnpaidAndKeepsTheCart() throws Exception {
        Payment payment = confirmOnline();
        // The order id is read off the Payment screen so the server's copy can be checked
        // afterwards.
        String orderid = text(payment, R.id.orderid);
        assertEquals("₹189.00", text(payment, R.id.amount));
        payment.findViewById(R.id.pay).performClick();
        settle();
        assertEquals("Payment not done, the order is unpaid", ShadowToast.getTextOfLatestToast());
        assertFalse(payment.isFinishing());
        // The cart row inserted by confirmOnline must still be there.
        assertEquals(1, new DB_Handle(payment).getCount());
        JSONObject order = order(orderid);
        // An online order is stored with the payment type Paytm, not the label Online Payment.
        assertEquals("Paytm", order.getString("payment_type"));
        assertEquals("Payment pending", order.getString("status"));
        assertEquals("189.00", order.getString("ordertotalprice"));
    }

    @Test
    public void paidOrderClearsTheCartAndShowsSuccess() throws Exception {
        Payment payment = confirmOnline();
        String orderid = text(payment, R.id.orderid);
        // Set after confirmOnline, so only the pay press gets a paid answer.
        PaymentGateway.setPaid(true);
        payment.findViewById(R.id.pay).performClick();
        settle();
        assertTrue(payment.isFinishing());
        assertEquals(0, new DB_Handle(payment).getCount());
        Checkout_success success = (Checkout_success) follow(payment);
        assertEquals(orderid, success.getIntent().getStringExtra("orderid"));
        // The success screen shows the server's ordergenerateid, not the numeric orderid passed in
        // the intent.
        String shown = order(orderid).getString("ordergenerateid");
        waitFor(() -> text(success, R.id.orderid).equals(shown));
        assertEquals("Online Payment", text(success, R.id.order_type));
        assertEquals("₹189.00", text(success, R.id.grand_total));
    }
}
