/*
 * Covers the two ways a customer reaches List_of_restaurant: from Home through City_Select and
 * Area_Select, or by starting the list directly with an area-search Intent. The search type stored
 * from Home (delivery, pickup or all) decides which restaurants the area search returns. Each list
 * screen has a filter box that narrows its rows and raises a toast when nothing matches. Helpers
 * read lists through the adapter rather than laid-out children, and tap walks the visible view
 * tree for a text. Tests therefore need no row positions, except where a click on a particular row
 * is checked.
 */
package elvodor.customer.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Search by type, city and area; the city, area and restaurant filters. */
public class SearchTest extends AppTest {

    /**
     * Rows for Kothrud under search type All: the area's restaurants, then a divider row, then the
     * city's restaurants outside the area.
     */
    static final String KOTHRUD_ALL = "Green Bowl\nPizza Point\nSpice Garden\nOther restaurants in this city\nNight Owl Cafe\n";

    @Test
    public void searchFromHomeByCityAndAreaListsAreaRestaurantsThenOthersOfTheCity() throws Exception {
        Home home = start(Home.class);
        home.findViewById(R.id.delivery).performClick();
        home.findViewById(R.id.searchbutton3).performClick();
        // Each follow takes the activity the previous screen started, so the chain runs Home,
        // cities, areas, list.
        Activity cities = follow(home);
        tap(cities, "Pune");
        Activity areas = follow(cities);
        tap(areas, "Baner");
        Activity list = follow(areas);
        waitFor(() -> names(list).length() > 0);
        // Green Bowl is pickup only; Spice Garden delivers to Baner; Night Owl Cafe only elsewhere in Pune
        assertEquals("Pizza Point\nSpice Garden\nOther restaurants in this city\nNight Owl Cafe\n", names(list));
        ListView rows = list.findViewById(R.id.listView1);
        // Worked: in the Baner list, index 0 is Pizza Point, 1 is Spice Garden, 2 is the divider
        // and 3 is Night Owl Cafe. Tapping row 3 opens resid 4 with citybased_restaurant "Yes",
        // because that restaurant lies outside the searched area.
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.Contentlayout).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals("4", details.getStringExtra("resid"));
        assertEquals("Yes", details.getStringExtra("citybased_restaurant"));
    }

    @Test
    public void searchTypeChosenOnHomeDecidesTheRestaurantsListed() throws Exception {
        Home home = start(Home.class);
        // searchKothrud starts the list directly, so the type it applies is the one Home stored
        // when its search button was pressed. Pickup drops Pizza Point, and All brings it back.
        home.findViewById(R.id.pickup).performClick();
        home.findViewById(R.id.searchbutton3).performClick();
        assertEquals("Green Bowl\nSpice Garden\nOther restaurants in this city\nNight Owl Cafe\n", names(searchKothrud()));
        home.findViewById(R.id.all).performClick();
        home.findViewById(R.id.searchbutton3).performClick();
        assertEquals(KOTHRUD_ALL, names(searchKothrud()));
    }

    @Test
    public void filtersNarrowEachListAndSayWhenNothingMatches() throws Exception {
        City_Select cities = start(City_Select.class);
        // customCity is set once the cities have loaded, so filtering starts only after rows
        // exist.
        waitFor(() -> cities.customCity != null);
        // A filter with no match raises a toast and empties the list. Matching ignores case ("MUM"
        // finds Mumbai, "ban" finds Bandra), and an empty filter restores every row.
        assertEquals("No City found", filter(cities, R.id.Filter, "xyz"));
        assertEquals("", texts(cities.findViewById(R.id.CityList)));
        filter(cities, R.id.Filter, "MUM");
        assertEquals("Mumbai\n", texts(cities.findViewById(R.id.CityList)));
        filter(cities, R.id.Filter, "");
        assertEquals("Bengaluru\nMumbai\nPune\n", texts(cities.findViewById(R.id.CityList)));

        Area_Select areas = start(Area_Select.class, new Intent(RuntimeEnvironment.getApplication(), Area_Select.class).putExtra("city_id", "2"));
        waitFor(() -> areas.customArea != null);
        assertEquals("Andheri\nBandra\n", texts(areas.findViewById(R.id.CityList)));
        assertEquals("No Area found", filter(areas, R.id.Filter, "xyz"));
        filter(areas, R.id.Filter, "ban");
        assertEquals("Bandra\n", texts(areas.findViewById(R.id.CityList)));

        // The list depends on the stored search type, so it is fixed to All here instead of
        // relying on an earlier test.
        new Login_session(RuntimeEnvironment.getApplication()).Save_searchtype("All");
        List_of_restaurant list = searchKothrud();
        filter(list, R.id.filter, "GREEN");
        assertEquals("Green Bowl\n", names(list));
        assertEquals("No Restaurant found", filter(list, R.id.filter, "zzz"));
        assertEquals("", names(list));
        filter(list, R.id.filter, "");
        // Clearing the filter brings back the divider and the other-city rows too, not only the
        // area's restaurants.
        assertEquals(KOTHRUD_ALL, names(list));
    }

    @Test
    public void failedSearchShowsTheMessageAndHidesFilterAndMap() throws Exception {
        new Login_session(RuntimeEnvironment.getApplication()).Save_searchtype("All");
        List_of_restaurant list = start(List_of_restaurant.class, areaSearch("9", "Kothrud"));
        // custom_restaurant is set even when the search fails, so this wait also ends for the
        // unknown city id 9.
        waitFor(() -> list.custom_restaurant != null);
        settle();
        assertEquals("City not found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.findViewById(R.id.filter).getVisibility());
        assertFalse(list.mapIcon.isVisible());
    }

    /**
     * Builds the Intent an area search sends. City id "1" is Pune in these tests, and "9" matches
     * no city.
     */
    static Intent areaSearch(String cityId, String area) {
        return new Intent(RuntimeEnvironment.getApplication(), List_of_restaurant.class)
                .putExtra("action", "area").putExtra("area_name", area).putExtra("city_id", cityId);
    }

    /** The list Area_Select opens for Pune, Kothrud, once its rows are in. */
    static List_of_restaurant searchKothrud() throws Exception {
        List_of_restaurant list = start(List_of_restaurant.class, areaSearch("1", "Kothrud"));
        waitFor(() -> list.custom_restaurant != null);
        return list;
    }

    /** Types into the activity's filter box; gives the toast it raised, or null. */
    static String filter(Activity activity, int id, String text) throws Exception {
        // Toasts are reset first so that a leftover toast is not mistaken for this filter's; a
        // null result means the filter raised none.
        ShadowToast.reset();
        ((EditText) activity.findViewById(id)).setText(text);
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The name of each restaurant row, or the divider's text, one a line. */
    static String names(Activity list) {
        ListView rows = list.findViewById(R.id.listView1);
        StringBuilder out = new StringBuilder();
        // The null check makes a list that has no adapter yet read as "".
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            // Calling getView without a convertView builds every row, including rows that are not
            // on screen, so the whole list is read without any layout.
            View row = rows.getAdapter().getView(i, null, rows);
            TextView header = row.findViewById(R.id.header);
            // A row with a visible header is the divider, and its header text is taken instead of
            // a restaurant name.
            out.append(header.getVisibility() == View.VISIBLE ? header.getText() : ((TextView) row.findViewById(R.id.resname)).getText()).append('\n');
        }
        return out.toString();
    }

    /** Clicks the shown view whose text is the given one, once it is there. */
    static void tap(Activity activity, String text) throws Exception {
        // Waits until the text appears, since the city and area lists load in the background.
        waitFor(() -> find(activity.getWindow().getDecorView(), text) != null);
        find(activity.getWindow().getDecorView(), text).performClick();
        settle();
    }

    static View find(View view, String text) {
        // An invisible view hides its whole subtree, so a match inside a hidden layout is never
        // returned.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        // The search is depth-first in child order, and the first matching view found wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
