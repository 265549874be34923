/*
 * Starts Home once with no stored login and once after loginstore("1"), and checks that the drawer
 * shows the Login layout or the My Account layout to match. The logged-out start must also leave a
 * non-empty gcm id in Login_session.
 */
package elvodor.customer.app;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Home starts, the drawer follows the session, the push id is stored. */
public class HomeTest extends AppTest {

    @Test
    public void startLoggedOutShowsLoginAndSignupAndStoresPushId() throws Exception {
        Home home = start(Home.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.LoginLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.MyAccountLayout).getVisibility());
        assertEquals("Login", text(home, R.id.Login));
        assertFalse(new Login_session(home).get_gcm_id().isEmpty());
    }

    @Test
    public void startLoggedInShowsAccountItems() throws Exception {
        // The login is stored on the application before Home starts, so it is already there when
        // Home is created.
        new Login_session(org.robolectric.RuntimeEnvironment.getApplication()).loginstore("1");
        Home home = start(Home.class);
        assertEquals(View.GONE, home.findViewById(R.id.LoginLayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.MyAccountLayout).getVisibility());
    }
}
