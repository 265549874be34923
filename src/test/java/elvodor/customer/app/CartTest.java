/*
 * Checks the cart screen against rows written straight into DB_Handle after the restaurant has
 * been loaded once. The tests compare row texts and totals and follow a quantity change, the 25
 * limit, delete and empty. They also cover the delivery minimum, the pickup switch and a
 * pickup-only restaurant, reading the extras handed to Checkout. The expected totals fit sub-total
 * plus 5% tax minus a 10% offer, with the delivery charge shown but not added: 580 + 29 − 58 =
 * 551.
 */
package elvodor.customer.app;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import elvodor.customer.app.database.DB_Handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart's rows, quantities, delete and empty, delivery or pickup and its totals. */
public class CartTest extends AppTest {

    /** Loads the restaurant as its list row does (which saves it for the cart), then fills the cart as the menu's Add button does. */
    static Cart_Details cart(String resid, String... menuIdNamePrice) throws Exception {
        // Restaurant_details must run first: the cart is only opened after it has stored "resid"
        // in the "restaurant" preferences.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Restaurant_details.class);
        intent.putExtra("resid", resid).putExtra("cityid", "1").putExtra("area", "Kothrud").putExtra("citybased_restaurant", "No");
        final Restaurant_details menu = start(Restaurant_details.class, intent);
        waitFor(() -> menu.getSharedPreferences("restaurant", 0).contains("resid"));
        // Arguments come in triples of menu id, name and price. A repeated triple merges into one
        // row of quantity 2, as DbHandleTest shows.
        for (int i = 0; i < menuIdNamePrice.length; i += 3) {
            DB_Handle db = new DB_Handle(menu);
            db.open();
            // Each row has quantity "1", addon price "0.00" and a total equal to the unit price.
            // Type, size and addons are empty, so the row shows as "name(₹price)".
            db.insert(menuIdNamePrice[i], resid, menuIdNamePrice[i + 1], "", "", menuIdNamePrice[i + 2], "", "0.00", "1", menuIdNamePrice[i + 2], "");
            db.close();
        }
        return start(Cart_Details.class);
    }

    static View row(Cart_Details cart, int position) {
        return ((ListView) cart.findViewById(R.id.cartlist)).getChildAt(position);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void cartShowsRowsTaxOfferAndGrandTotal() throws Exception {
        Cart_Details cart = cart("1", "1", "Paneer Tikka", "180", "1", "Paneer Tikka", "180", "2", "Chicken Lollipop", "220");
        // The merged row shows "₹360.0" because merging re-totals it as a double. The single row
        // keeps the inserted string "220".
        assertEquals("Paneer Tikka(₹180)\n\nQty\n2\n₹360.0\nDelete\n", texts(row(cart, 0)));
        assertEquals("Chicken Lollipop(₹220)\n\nQty\n1\n₹220\nDelete\n", texts(row(cart, 1)));
        assertEquals("₹580.00", text(cart, R.id.sub_total));
        assertEquals("₹29.00", text(cart, R.id.res_tax));
        assertEquals("Discount(10%)", text(cart, R.id.offerpercent));
        assertEquals("-₹58.00", text(cart, R.id.discount_price));
        assertEquals("₹30", text(cart, R.id.Delivery_charge));
        assertEquals("₹551.00", text(cart, R.id.grand_total));

        ListView list = (ListView) cart.findViewById(R.id.cartlist);
        // Binding item 0 into row 1's view imitates recycling. The sub-total must stay ₹580.00, so
        // binding a row must never add its price again.
        list.getAdapter().getView(0, row(cart, 1), list); // the list reusing a row's view for another item
        settle();
        assertEquals("₹580.00", text(cart, R.id.sub_total));
    }

    @Test
    public void rowsKeepTheirOwnSizeAfterADelete() throws Exception {
        // This row is written before the helper runs, so it becomes row 0. With a size it shows as
        // "name [size(₹price)]".
        DB_Handle db = new DB_Handle(RuntimeEnvironment.getApplication());
        db.open();
        db.insert("4", "1", "Veg Thali", "veg", "Large", "350", "", "0.00", "1", "350", "");
        db.close();
        Cart_Details cart = cart("1", "1", "Paneer Tikka", "180");
        assertEquals("Veg Thali [Large(₹350)]", text(row(cart, 0), R.id.items));
        row(cart, 0).findViewById(R.id.delete).performClick();
        settle();
        // After the delete, the recycled view must show Paneer Tikka in the plain format, not keep
        // the sized layout.
        assertEquals("Paneer Tikka(₹180)", text(row(cart, 0), R.id.items));
    }

    @Test
    public void quantityUpTo25DeleteRowAndEmptyCart() throws Exception {
        Cart_Details cart = cart("1", "1", "Paneer Tikka", "180", "2", "Chicken Lollipop", "220");
        ((EditText) row(cart, 1).findViewById(R.id.qty)).setText("3");
        settle();
        assertEquals("₹660.0", text(row(cart, 1), R.id.price));
        assertEquals("₹840.00", text(cart, R.id.sub_total));
        assertEquals("-₹84.00", text(cart, R.id.discount_price));
        assertEquals("₹798.00", text(cart, R.id.grand_total));

        ((EditText) row(cart, 0).findViewById(R.id.qty)).setText("26");
        settle();
        assertEquals("Maximum quantity 25 only", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(row(cart, 0), R.id.qty));
        assertEquals("₹840.00", text(cart, R.id.sub_total));

        // Deleting the 660 row leaves 180, which hides the discount line; the grand total is 180 +
        // 9 tax = 189.
        row(cart, 1).findViewById(R.id.delete).performClick();
        settle();
        assertEquals(1, new DB_Handle(cart).getCount());
        assertEquals(1, ((ListView) cart.findViewById(R.id.cartlist)).getAdapter().getCount());
        assertEquals(View.GONE, cart.findViewById(R.id.discount_layout).getVisibility());
        assertEquals("₹189.00", text(cart, R.id.grand_total));

        cart.findViewById(R.id.emptycart).performClick();
        // Confirming the empty-cart dialog clears every DB row and closes the cart.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, new DB_Handle(cart).getCount());
        assertTrue(cart.isFinishing());
    }

    @Test
    public void minimumOrderOnlyForDeliveryPickupGoesToCheckout() throws Exception {
        // Storing customer id "1" as logged in lets Checkout open directly, without the
        // guest/login dialog.
        new Login_session(RuntimeEnvironment.getApplication()).loginstore("1");
        Cart_Details cart = cart("1", "1", "Paneer Tikka", "180");
        cart.findViewById(R.id.checkout).performClick();
        // With delivery chosen, 180 is under the 200 minimum, so an alert appears and no screen is
        // started.
        assertEquals("Restaurant minimum order is 200", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(cart).getNextStartedActivity());

        cart.findViewById(R.id.pickup).performClick();
        // Pickup leaves the grand total at ₹189.00, since the delivery charge was never part of
        // it, and checkout then goes on below the minimum.
        assertEquals("₹189.00", text(cart, R.id.grand_total));
        cart.findViewById(R.id.checkout).performClick();
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals(Checkout.class.getName(), checkout.getComponent().getClassName());
        assertEquals("pickup", checkout.getStringExtra("ordertype"));
        // The sub-total is passed as a double string ("180.0") and the grand total with two
        // decimals.
        assertEquals("180.0", checkout.getStringExtra("subtotal"));
        assertEquals("189.00", checkout.getStringExtra("grandtotal"));
    }

    @Test
    public void pickupOnlyRestaurantHasNoDeliveryOrCharge() throws Exception {
        new Login_session(RuntimeEnvironment.getApplication()).loginstore("1");
        // Restaurant "3" offers pickup only: the delivery option and charge are hidden, pickup is
        // preselected, and the charge sent on is "0.00".
        Cart_Details cart = cart("3", "9", "Caesar Salad", "190");
        assertEquals(View.GONE, cart.findViewById(R.id.delivery).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.delivery_layout).getVisibility());
        assertTrue(((android.widget.RadioButton) cart.findViewById(R.id.pickup)).isChecked());
        assertEquals("₹190.00", text(cart, R.id.grand_total));
        cart.findViewById(R.id.checkout).performClick();
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals("pickup", checkout.getStringExtra("ordertype"));
        assertEquals("0.00", checkout.getStringExtra("deliverycharge"));
    }
}
