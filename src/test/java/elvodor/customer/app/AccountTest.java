/*
 * Drives the account screens end to end under Robolectric. Each test starts activities, types into
 * their fields, clicks, and then asserts on the toast text, the session's stored user id and
 * whether the activity is finishing. Replies come from the server at the Utility addresses, so a
 * test that needs a fresh account calls newUser. newUser registers through the same login endpoint
 * and stores the id as Register would. The click helper clears the recorded toast first, so each
 * assertion sees only the toast that its own click produced.
 */
package elvodor.customer.app;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, sign up and log out; the profile; changing the password. */
public class AccountTest extends AppTest {

    /** Registers a fresh customer with the server, logs the app in as it and answers its email. */
    static String newUser(String password) throws Exception {
        // nanoTime makes every generated address distinct, so registration never collides with an
        // account from an earlier run.
        String email = "u" + System.nanoTime() + "@example.com";
        List<NameValuePair> p = new ArrayList<NameValuePair>();
        p.add(new BasicNameValuePair("action", "register"));
        p.add(new BasicNameValuePair("first_name", "Asha"));
        p.add(new BasicNameValuePair("last_name", "Rao"));
        p.add(new BasicNameValuePair("email", email));
        p.add(new BasicNameValuePair("mobile", "9000000000"));
        p.add(new BasicNameValuePair("password", password));
        JSONObject reply = new JSONObject(new Json_parser().servicecall(Utility.Login_API, "post", p));
        // The id is stored exactly as Register stores it, so Profile and Home see this user as
        // logged in.
        new Login_session(RuntimeEnvironment.getApplication()).loginstore(reply.getString("userid"));
        return email;
    }

    static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * An empty string means logged out, which is what the logout assertions check for.
     */
    static String userid() {
        return new Login_session(RuntimeEnvironment.getApplication()).getuserid();
    }

    /** Clicks and returns the toast the click gave, once the tasks it started have finished. */
    static String click(Activity activity, int id) throws Exception {
        // Clearing the toast first keeps waitFor from being satisfied by a toast left over from an
        // earlier click.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // The wait ends at the first toast. settle then lets the rest of the work that the click
        // started finish before the screen is inspected.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    static Profile profile() throws Exception {
        Profile profile = start(Profile.class);
        // Get_profile fills the fields only in onPostExecute, so the method waits until the email
        // field has text.
        waitFor(() -> !text(profile, R.id.email).isEmpty());
        return profile;
    }

    static String login(String email, String password) throws Exception {
        Login login = start(Login.class);
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        return click(login, R.id.login);
    }

    @Test
    public void loginFromDrawerThenLogoutSwitchesTheDrawer() throws Exception {
        Home home = start(Home.class);
        home.findViewById(R.id.Login).performClick();
        Login login = (Login) follow(home);
        type(login, R.id.email, "test@example.com");
        type(login, R.id.password, "secret1");
        // The server must already hold an account with these credentials, whose id is "1", as the
        // next assertion requires.
        assertEquals("Login successful", click(login, R.id.login));
        assertEquals("1", userid());
        assertTrue(login.isFinishing());
        // Login finishes with result code 11 after a successful login from the drawer.
        assertEquals(11, shadowOf(login).getResultCode());

        // A freshly started Home reads the session, so the account section is visible and the
        // login section is hidden.
        home = start(Home.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.MyAccountLayout).getVisibility());
        home.findViewById(R.id.Logout).performClick();
        assertEquals("", userid());
        assertEquals(View.VISIBLE, home.findViewById(R.id.LoginLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.MyAccountLayout).getVisibility());
    }

    @Test
    public void restaurantListMenuFollowsTheSessionAndLogsOut() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), List_of_restaurant.class);
        intent.putExtra("action", "area");
        intent.putExtra("area_name", "Kothrud");
        intent.putExtra("city_id", "1");
        List_of_restaurant list = start(List_of_restaurant.class, intent);
        Menu menu = shadowOf(list).getOptionsMenu();
        assertTrue(menu.findItem(R.id.login).isVisible());
        assertFalse(menu.findItem(R.id.logout).isVisible());
        // Menu visibility follows the session: logged out shows login and signup, logged in shows
        // profile and order history.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.login));
        Login login = (Login) follow(list);
        type(login, R.id.email, "test@example.com");
        type(login, R.id.password, "secret1");
        assertEquals("Login successful", click(login, R.id.login));

        // onPrepareOptionsMenu is called again so that the menu re-reads the session after the
        // login and again after the logout.
        list.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.login).isVisible());
        assertTrue(menu.findItem(R.id.orderhistory).isVisible());
        list.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        assertEquals("", userid());
        list.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.signup).isVisible());
        assertFalse(menu.findItem(R.id.profile).isVisible());
    }

    @Test
    public void loginChecksAndWrongPassword() throws Exception {
        Login login = start(Login.class);
        assertEquals("Please enter email", click(login, R.id.login));
        type(login, R.id.email, "test@example");
        assertEquals("Please enter valid email", click(login, R.id.login));
        type(login, R.id.email, "test@example.com");
        assertEquals("Please enter password", click(login, R.id.login));
        type(login, R.id.password, "secret2");
        // A wrong password shows the server's message, leaves the screen open and stores no user
        // id.
        assertEquals("Invalid email or password", click(login, R.id.login));
        assertFalse(login.isFinishing());
        assertEquals("", userid());

    }

    @Test
    public void signUpFromDrawerChecksThenRegistersAndLogsIn() throws Exception {
        Home home = start(Home.class);
        home.findViewById(R.id.Signup).performClick();
        Register register = (Register) follow(home);
        // Each click fixes one more field, so every check in Register's onClick chain is reached
        // in its order.
        assertEquals("Please enter first name", click(register, R.id.register));
        type(register, R.id.first_name, "Ravi");
        assertEquals("Please enter last name", click(register, R.id.register));
        type(register, R.id.last_name, "Kumar");
        type(register, R.id.email, "ravi@");
        assertEquals("Please enter valid email", click(register, R.id.register));
        String email = "ravi" + System.nanoTime() + "@example.com";
        type(register, R.id.email, email);
        assertEquals("Please enter mobile number", click(register, R.id.register));
        type(register, R.id.mobile, "9123456789");
        assertEquals("Please enter password", click(register, R.id.register));
        type(register, R.id.password, "ravi123");
        // An existing email is tried first: the server refuses it, the form stays open and the
        // session stays empty. Then the fresh address is restored.
        type(register, R.id.email, "test@example.com");
        assertEquals("This email is already registered", click(register, R.id.register));
        assertFalse(register.isFinishing());
        assertEquals("", userid());
        type(register, R.id.email, email);
        assertEquals("Registration successful", click(register, R.id.register));
        assertTrue(register.isFinishing());
        String id = userid();
        assertFalse(id.isEmpty());

        // Logging out and back in with the new credentials must give the same id, which shows that
        // registration stored the server's id.
        new Login_session(register).logout();
        assertEquals("Login successful", login(email, "ravi123"));
        assertEquals(id, userid());
    }

    @Test
    public void profileShowsChecksAndSavesDetails() throws Exception {
        // The fields must show exactly what newUser registered.
        String email = newUser("pass123");
        Profile profile = profile();
        assertEquals("Asha", text(profile, R.id.first_name));
        assertEquals("Rao", text(profile, R.id.last_name));
        assertEquals(email, text(profile, R.id.email));
        assertEquals("9000000000", text(profile, R.id.mobile));

        type(profile, R.id.first_name, "");
        assertEquals("Please enter first name", click(profile, R.id.update));
        type(profile, R.id.first_name, "Asha");
        type(profile, R.id.email, "asha.example.com");
        assertEquals("Please enter valid email", click(profile, R.id.update));
        type(profile, R.id.email, "test@example.com");
        // A well-formed email already owned by another account passes the local check, and the
        // server refuses it with this message.
        assertEquals("This email is already registered", click(profile, R.id.update));
        type(profile, R.id.email, email);
        type(profile, R.id.last_name, "Iyer");
        type(profile, R.id.mobile, "9111111111");
        assertEquals("Profile updated", click(profile, R.id.update));
        // Reopening the screen reloads from the server, so the saved values are checked rather
        // than the text left in the form.
        profile = profile();
        assertEquals("Iyer", text(profile, R.id.last_name));
        assertEquals("9111111111", text(profile, R.id.mobile));
    }

    @Test
    public void changePasswordChecksThenNewPasswordLogsIn() throws Exception {
        String email = newUser("first1");
        Home home = start(Home.class);
        home.findViewById(R.id.ChangePassword).performClick();
        Change_password change = (Change_password) follow(home);
        // The checks come in this order: new password, confirm password, the two must match, then
        // a minimum length of 6. "abc12" has 5 characters, so it reaches the length message.
        assertEquals("Please enter new password", click(change, R.id.changepassword));
        type(change, R.id.newpassword, "second2");
        assertEquals("Please enter confirm password", click(change, R.id.changepassword));
        type(change, R.id.confirmpassword, "second3");
        assertEquals("New password and confirm password should be same", click(change, R.id.changepassword));
        type(change, R.id.newpassword, "abc12");
        type(change, R.id.confirmpassword, "abc12");
        assertEquals("Password should be minimum 6 letter", click(change, R.id.changepassword));
        type(change, R.id.newpassword, "second2");
        type(change, R.id.confirmpassword, "second2");
        assertEquals("Password changed", click(change, R.id.changepassword));
        assertTrue(change.isFinishing());

        String id = userid();
        new Login_session(change).logout();
        // After the change the old password is refused and the new one logs in as the same user
        // id.
        assertEquals("Invalid email or password", login(email, "first1"));
        assertEquals("", userid());
        assertEquals("Login successful", login(email, "second2"));
        assertEquals(id, userid());
    }
}
