/*
 * Opens the map from a Kothrud search with the search type All and checks the markers. With a
 * device location, a marker's window shows its name, address, two prices and a driving distance,
 * and clicking that window opens the details for resid 1. Without a location, the map toasts that
 * no route was found and the distance stays empty.
 */
package elvodor.customer.app;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The listed restaurants on the map, a marker's details and distance, its window opens the restaurant. */
public class MapTest extends AppTest {

    static Home_Map openMap() throws Exception {
        // The search type is stored before the search runs, so the list is built for All.
        new Login_session(RuntimeEnvironment.getApplication()).Save_searchtype("All");
        List_of_restaurant list = SearchTest.searchKothrud();
        settle();
        // The map icon must be visible before its menu item is fired; the settle above lets the
        // list finish loading.
        assertTrue(list.mapIcon.isVisible());
        list.onOptionsItemSelected(new RoboMenuItem(R.id.MapView));
        return (Home_Map) follow(list);
    }

    @Test
    public void markerShowsDetailsAndDrivingDistanceAndItsWindowOpensTheRestaurant() throws Exception {
        NearMeTest.locateAt(18.5204, 73.8567); // Pune centre
        Home_Map map = openMap();
        View root = map.getWindow().getDecorView();
        assertTrue(texts(root).startsWith("Green Bowl\n3 Karve Road\nPizza Point\n7 Baner Road\nSpice Garden\n12 Paud Road\n"));
        SearchTest.find(root, "Spice Garden\n12 Paud Road").performClick();
        waitFor(() -> map.findViewById(R.id.distance) != null && ((TextView) map.findViewById(R.id.distance)).getText().length() > 0);
        // The window reads: name, address, two ₹ amounts and the distance, each on its own line.
        assertEquals("Spice Garden\n12 Paud Road\n\u20B9200\n\u20B930\n5.4 km\n", texts(map.view));
        map.view.performClick();
        Restaurant_details details = (Restaurant_details) follow(map);
        assertEquals("1", details.getIntent().getStringExtra("resid"));
        waitFor(() -> text(details, R.id.resname).equals("Spice Garden"));
    }

    @Test
    public void markerWithoutADeviceLocationSaysNoRouteFound() throws Exception {
        // No locateAt call comes first here, so the route has no device location to start from.
        Home_Map map = openMap();
        SearchTest.find(map.getWindow().getDecorView(), "Spice Garden\n12 Paud Road").performClick();
        waitFor(() -> "Google can not find destination route".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals("", text(map, R.id.distance));
    }
}
