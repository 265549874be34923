/*
 * Opens Restaurant_details with the extras a restaurant list passes. It checks the header and
 * categories, adding plain items to the cart, a failed load, a closed restaurant and leaving with
 * a full cart. Helpers share one pattern: start the activity, wait for the background load to set
 * listAdapter, then expand and lay out the list so that item rows exist as child views. The cart
 * is read back two ways, through DB_Handle's row count and through the badge in the window. A test
 * therefore sees both the stored cart and what the user sees.
 */
package elvodor.customer.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import elvodor.customer.app.database.DB_Handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A restaurant's menu, plain items straight into the cart, the cart badge, leaving with a full cart. */
public class RestaurantMenuTest extends AppTest {

    /** Opens the menu as List_of_restaurant does. */
    static Restaurant_details open(String resid, String area) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Restaurant_details.class);
        intent.putExtra("resid", resid);
        intent.putExtra("cityid", "1");
        intent.putExtra("area", area);
        intent.putExtra("citybased_restaurant", "No");
        Restaurant_details menu = start(Restaurant_details.class, intent);
        // listAdapter is set only once the menu request has answered, so after this wait the
        // header and categories are filled.
        waitFor(() -> menu.listAdapter != null);
        return menu;
    }

    /** The shown row of the menu item with this name, after expanding every category. */
    static View row(Restaurant_details menu, String name) throws Exception {
        ExpandableListView list = (ExpandableListView) menu.findViewById(R.id.expandablelist);
        // Collapsed groups have no child rows, so every category is expanded before searching.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) list.expandGroup(g);
        settle();
        // A list creates child views only when it is measured and laid out. The 480×4000 size lets
        // this menu lay out every row at once; an item lying below 4000 pixels would not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Only rows currently laid out are searched. Category headers have no MenuName, so their
        // label is null and they are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(R.id.MenuName);
            if (label != null && label.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name + " in\n" + texts(list));
    }

    static String cartBadge(Restaurant_details menu) throws Exception {
        settle();
        // The badge is looked up through the whole window's decor view. A badge that is not
        // VISIBLE reads as "", so a hidden badge and an empty one compare the same.
        TextView count = (TextView) menu.getWindow().getDecorView().findViewById(R.id.count);
        assertNotNull(count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    @Test
    public void menuShowsHeaderAndCategoriesAndPlainItemGoesIntoCart() throws Exception {
        Restaurant_details menu = open("1", "Kothrud");
        assertEquals("Spice Garden", text(menu, R.id.resname));
        assertEquals("₹200", text(menu, R.id.minorder));
        assertEquals("₹30", text(menu, R.id.processingfee));
        assertEquals("40 mins", text(menu, R.id.estimationtime));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.onlinepay).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.codpay).getVisibility());
        assertEquals(4.0f, menu.resrating.getRating(), 0.01f);
        String shown = texts(menu.findViewById(R.id.expandablelist));
        assertTrue(shown, shown.contains("Starters") && shown.contains("Main Course"));
        assertEquals("", cartBadge(menu));
        // A one-element array lets the anonymous observer raise a counter that the test can read
        // afterwards.
        final int[] changes = {0};
        menu.listAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        row(menu, "Paneer Tikka");
        // Expanding and laying out rows must not report a data change, so row() can be called
        // freely between clicks.
        assertEquals("showing the rows changes no data", 0, changes[0]);

        row(menu, "Paneer Tikka").findViewById(R.id.AddButton).performClick();
        row(menu, "Paneer Tikka").findViewById(R.id.AddButton).performClick();
        // Worked: two taps on one item give one cart row with quantity 2. getCount is therefore 1
        // and the badge shows "1", so the badge counts distinct items, not units.
        assertEquals("2 items", ((TextView) row(menu, "Paneer Tikka").findViewById(R.id.MenuQty)).getText().toString());
        assertEquals(1, new DB_Handle(menu).getCount());
        assertEquals("1", cartBadge(menu));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void withoutAConnectionTheMenuSaysSoAndStaysEmpty() throws Exception {
        String api = Utility.Restaurant_Details_API;
        // The static URL is shared by every test in the JVM, so finally restores it even when an
        // assertion fails.
        Utility.Restaurant_Details_API = "http://localhost:1/"; // nothing listens there
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Restaurant_details.class);
            final Restaurant_details menu = start(Restaurant_details.class, intent.putExtra("resid", "1").putExtra("area", "Kothrud"));
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            settle();
            assertEquals("Unexpected Error please try again", ShadowToast.getTextOfLatestToast());
            // After a failed load the progress dialog is dismissed and no adapter is set, so the
            // list stays empty.
            assertFalse(menu.progressDialog.isShowing());
            assertNull(menu.listAdapter);
        } finally {
            Utility.Restaurant_Details_API = api;
        }
    }

    @Test
    public void closedRestaurantRefusesItems() throws Exception {
        Restaurant_details menu = open("4", "Hadapsar");
        assertEquals("Night Owl Cafe", text(menu, R.id.resname));
        // Restaurant 4 is closed, so the tap only raises a toast and the cart table keeps zero
        // rows.
        row(menu, "Cold Coffee").findViewById(R.id.AddButton).performClick();
        settle();
        assertEquals("Restaurant is closed!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new DB_Handle(menu).getCount());
    }

    @Test
    public void leavingWithFullCartAsksAndEmptiesOnYes() throws Exception {
        Restaurant_details menu = open("1", "Kothrud");
        row(menu, "Paneer Tikka").findViewById(R.id.AddButton).performClick();
        settle();
        // With one item in the cart, back asks before leaving. The negative button keeps both the
        // activity and the cart.
        menu.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(menu.isFinishing());
        assertEquals(1, new DB_Handle(menu).getCount());

        menu.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The positive button empties the cart, clears the stored resid preference and finishes
        // the activity.
        assertTrue(menu.isFinishing());
        assertEquals(0, new DB_Handle(menu).getCount());
        assertEquals("", new Login_session(menu).res_preferences.getString("resid", ""));
    }
}
