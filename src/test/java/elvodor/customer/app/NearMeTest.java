/*
 * Exercises Home's FindGPS button against the device's last known GPS fix, which locateAt sets on
 * the shadow LocationManager. Inside Kothrud with pickup chosen, the button toasts the city once
 * and starts List_of_restaurant with the action location. That list is titled with the area and
 * lists the area's restaurants before the city's other ones. With no fix, or with a fix far from
 * every area served, the button toasts to enter the location by hand and starts nothing.
 */
package elvodor.customer.app;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Home's GPS button lists the restaurants of the area the device is in. */
public class NearMeTest extends AppTest {

    static void locateAt(double lat, double lon) {
        // Only the GPS provider gets the fix, and each call replaces the earlier one.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void gpsButtonListsTheRestaurantsOfTheAreaFoundForTheChosenType() throws Exception {
        locateAt(18.5070, 73.8080); // Kothrud, Pune
        Home home = start(Home.class);
        // pickup is chosen before the GPS search, so the list is made for that type.
        home.findViewById(R.id.pickup).performClick();
        home.findViewById(R.id.FindGPS).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The toast is the city with a leading space, and it must be the only toast shown.
        assertEquals(" Pune", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        Activity list = follow(home);
        assertEquals("location", list.getIntent().getStringExtra("action"));
        waitFor(() -> SearchTest.names(list).length() > 0);
        assertEquals("Kothrud Restaurants", ((List_of_restaurant) list).getSupportActionBar().getTitle());
        // The area's restaurants come first, then a heading row, then the rest of the city's.
        assertEquals("Green Bowl\nSpice Garden\nOther restaurants in this city\nNight Owl Cafe\n", SearchTest.names(list));
    }

    @Test
    public void gpsButtonWithoutALocationAsksForOneByHand() throws Exception {
        Home home = start(Home.class);
        home.findViewById(R.id.FindGPS).performClick();
        settle();
        assertEquals("Unable to locate, please enter location manually", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        locateAt(28.6139, 77.2090); // New Delhi, far from every area served
        // The toast is reset so that the second assertion sees a new toast, not the first one.
        ShadowToast.reset();
        home.findViewById(R.id.FindGPS).performClick();
        settle();
        assertEquals("Unable to locate, please enter location manually", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
