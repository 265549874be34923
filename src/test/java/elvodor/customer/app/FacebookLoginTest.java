/*
 * Drives Facebook login from the cart's checkout dialog without the SDK's servers. graphAnswered
 * plays the part of the Graph callback: it sets the cart's fb_ fields, closes the dialog, runs a
 * Facebook_login task and waits for that task's toast. The test first checks that the dialog holds
 * a Facebook LoginButton. It then tries a missing email, which must leave the session without a
 * user id and start nothing. Last it tries a fresh email, which must log in and open Checkout with
 * the Facebook name and email filled in and the password row hidden.
 */
package elvodor.customer.app;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in with Facebook from the cart's dialog, then checkout. The SDK cannot reach its servers here, so
 * the test takes the app's own path from the SDK's Graph callback on: Cart_Details.Facebook_login with its values.
 */
public class FacebookLoginTest extends AppTest {

    /** What the Graph callback does with the first_name, last_name and email it got. */
    static void graphAnswered(final Cart_Details cart, String first, String last, String email) throws Exception {
        cart.fb_first_name = first;
        cart.fb_last_name = last;
        cart.fb_email = email;
        cart.dialog.cancel();
        // The toast is reset so that the wait below ends on this task's toast, not on one left
        // from an earlier step.
        ShadowToast.reset();
        cart.new Facebook_login().execute();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        settle();
    }

    @Test
    public void facebookLoginLogsInAndOpensCheckoutElseShowsTheServersMessage() throws Exception {
        Cart_Details cart = CheckoutTest.cart("1", "Kothrud", 0, 0, 2);
        cart.findViewById(R.id.checkout).performClick();
        // In the logged-out cart, the checkout click shows a dialog, and that dialog must hold
        // Facebook's LoginButton.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.login_button) instanceof com.facebook.login.widget.LoginButton);

        graphAnswered(cart, "Fb", "Tester", null);
        assertEquals("Facebook did not give an email address", ShadowToast.getTextOfLatestToast());
        assertEquals("", cart.login_session.getuserid());
        assertNull(shadowOf(cart).peekNextStartedActivity());

        // System.nanoTime makes the address differ from every earlier run's address, and the id
        // logged in with it must then be a number above 1.
        String email = "fb" + System.nanoTime() + "@example.com";
        graphAnswered(cart, "Fb", "Tester", email);
        assertEquals("Welcome Fb", ShadowToast.getTextOfLatestToast());
        String userid = cart.login_session.getuserid();
        assertTrue(Integer.parseInt(userid) > 1);

        Checkout co = CheckoutTest.loaded((Checkout) follow(cart));
        assertEquals(View.GONE, co.password_layout.getVisibility());
        assertEquals("Fb Tester|" + email + "|Total Price : ₹378.00",
                text(co, R.id.firstname) + "|" + text(co, R.id.email) + "|" + text(co, R.id.TotalPrice));
        co.findViewById(R.id.cashondelivery).performClick();
        // With cash on delivery picked, each press answers with the first missing field: the
        // mobile first, then the address title once a mobile is typed.
        assertEquals("Please enter your mobile", CheckoutTest.press(co));
        co.mobileET.setText("9000000002");
        assertEquals("Please Select your address title", CheckoutTest.press(co));
    }
}
