/*
 * Applies voucher codes in Cart_Details and checks the totals, the switch between the code-entry
 * layout and the applied-voucher layout, and what Checkout receives. cartWithVoucher logs in
 * customer 1 before redeeming, since a logged-out redeem is refused. redeem waits for the progress
 * dialog to close, which marks the end of the couponcode request. Cart items are given as flat
 * triples of menu id, name and price.
 */
package elvodor.customer.app;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A voucher code applied in the cart (checked by the server's couponcode) and removed. */
public class VoucherTest extends AppTest {

    static Cart_Details cartWithVoucher(String code, String... menuIdNamePrice) throws Exception {
        new Login_session(RuntimeEnvironment.getApplication()).loginstore("1");
        Cart_Details cart = CartTest.cart("1", menuIdNamePrice);
        ((EditText) cart.findViewById(R.id.voucherEditText)).setText(code);
        redeem(cart);
        return cart;
    }

    /** Taps the redeem button and lets the couponcode request finish. */
    static void redeem(Cart_Details cart) throws Exception {
        cart.findViewById(R.id.Reedim).performClick();
        // The dialog is captured right after the click, so the wait covers this request's own
        // progress dialog.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void flatVoucherAppliesAndIsRemoved() throws Exception {
        Cart_Details cart = cartWithVoucher("SAVE50", "1", "Paneer Tikka", "180", "2", "Chicken Lollipop", "220");
        assertEquals(View.GONE, cart.findViewById(R.id.VoucherLayout).getVisibility());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.VoucherPriceLayout).getVisibility());
        assertEquals("-₹50.00", text(cart, R.id.VoucherPrice));
        // Worked: 180 + 220 = 400, plus 5% tax of 20 makes 420, less the ₹50 voucher gives ₹370.
        // Pickup leaves the total at 370, so this total holds no delivery charge.
        assertEquals("₹370.00", text(cart, R.id.grand_total));
        cart.findViewById(R.id.pickup).performClick();
        assertEquals("₹370.00", text(cart, R.id.grand_total));

        cart.findViewById(R.id.RemoveVoucher).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.VoucherLayout).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.VoucherPriceLayout).getVisibility());
        assertEquals("", text(cart, R.id.voucherEditText));
        assertEquals("₹420.00", text(cart, R.id.grand_total));
        cart.findViewById(R.id.checkout).performClick();
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        // After removal no voucher extras reach Checkout; each getStringExtra gives null, which
        // concatenates as "null|null|null".
        assertEquals("null|null|null", checkout.getStringExtra("voucherID") + "|" + checkout.getStringExtra("vouchercode")
                + "|" + checkout.getStringExtra("voucherPrice"));

        String api = Utility.Checkout_API;
        // Port 1 makes the couponcode request fail. finally restores the URL so later tests reach
        // the server again.
        Utility.Checkout_API = "http://localhost:1/"; // nothing listens there
        try {
            ((EditText) cart.findViewById(R.id.voucherEditText)).setText("SAVE50");
            redeem(cart);
        } finally {
            Utility.Checkout_API = api;
        }
        assertEquals("Unexpected error! please try again", ShadowToast.getTextOfLatestToast());
        // The failed request raises a toast and applies no voucher.
        assertEquals(View.GONE, cart.findViewById(R.id.VoucherPriceLayout).getVisibility());
    }

    @Test
    public void percentageVoucherAddsToTheOffer() throws Exception {
        Cart_Details cart = cartWithVoucher("tenoff", "1", "Paneer Tikka", "180", "1", "Paneer Tikka", "180", "2", "Chicken Lollipop", "220");
        assertEquals("-₹58.00", text(cart, R.id.discount_price));
        assertEquals("-₹58.00", text(cart, R.id.VoucherPrice));
        // Worked: 180 + 180 + 220 = 580, and 5% tax adds 29. The ₹58 offer and the ₹58 voucher
        // (each 10% of 580) both come off: 580 + 29 − 58 − 58 = ₹493.
        assertEquals("₹493.00", text(cart, R.id.grand_total));
    }

    @Test
    public void wrongCodeOrAnotherRestaurantsCodeIsRefused() throws Exception {
        Cart_Details cart = cartWithVoucher("NOPE", "1", "Paneer Tikka", "180");
        assertEquals("Invalid voucher code", ShadowToast.getTextOfLatestToast());
        ((EditText) cart.findViewById(R.id.voucherEditText)).setText("PIZZA20");
        redeem(cart);
        // The count of 2 shows that the second redeem raised its own toast, with the same refusal
        // text as the first.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Invalid voucher code", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.VoucherLayout).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.VoucherPriceLayout).getVisibility());
        // 180 + 9 tax = ₹189, unchanged by the two refused codes.
        assertEquals("₹189.00", text(cart, R.id.grand_total));
    }

    @Test
    public void voucherNeedsLoginAndACode() throws Exception {
        Cart_Details cart = CartTest.cart("1", "1", "Paneer Tikka", "180");
        cart.findViewById(R.id.Reedim).performClick();
        // No settle runs before this check, so the empty-code toast is raised on the click itself.
        assertEquals("Please enter your voucher code", ShadowToast.getTextOfLatestToast());
        ((EditText) cart.findViewById(R.id.voucherEditText)).setText("SAVE50");
        cart.findViewById(R.id.Reedim).performClick();
        settle();
        // No loginstore runs in this test, so a filled code is refused with the login message and
        // nothing is applied.
        assertEquals("Please login with as apply to Voucher!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, cart.findViewById(R.id.VoucherPriceLayout).getVisibility());
    }
}
