/*
 * Exercises Add_to_cart through its public views: AllLayout, MainAddonList, slide_list and
 * Size_Slice_List. Tests pick rows of laid-out lists, tick checkboxes in the addon drawer, and
 * then read back the rows DB_Handle wrote. The cart helper prints columns 5 to 11 of every row,
 * following the column order that Database documents. Menu items, prices and addon limits come
 * from the server, so the expected totals are worked out from those replies.
 */
package elvodor.customer.app;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import elvodor.customer.app.database.DB_Handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add_to_cart with sizes or slices, sub-addons up to their limit, quantity 1..25, written to the local cart. */
public class AddToCartTest extends AppTest {

    static Add_to_cart open(String menuid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Add_to_cart.class);
        intent.putExtra("menuid", menuid);
        return loaded(start(Add_to_cart.class, intent));
    }

    static Add_to_cart loaded(Add_to_cart add) throws Exception {
        // The form becomes visible only after its data has loaded; when loading fails it stays
        // GONE, as withoutAConnectionTheFormStaysHidden shows.
        waitFor(() -> add.AllLayout.getVisibility() == View.VISIBLE);
        return add;
    }

    /** The laid-out row at this position of the list. */
    static View shown(ListView list, int position) {
        // Measuring and laying out at a fixed 480 by 4000 makes the list create its row children.
        // Because children start at the first visible position, position minus that value gives
        // the child index.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void pick(ListView list, int position) throws Exception {
        // The item id passed is simply the position.
        list.performItemClick(shown(list, position), position, position);
        settle();
    }

    /** Taps a main addon and waits for the drawer's sub-addon list; returns its texts. */
    static String openAddon(Add_to_cart add, int position) throws Exception {
        // The current adapter is saved so that the wait ends only once the tap has installed a new
        // sub-addon adapter in the drawer.
        ListAdapter before = add.slide_list.getAdapter();
        pick(add.MainAddonList, position);
        waitFor(() -> add.slide_list.getAdapter() != before);
        // The drawer list is laid out so its rows exist before their texts are read.
        shown(add.slide_list, 0);
        return texts(add.slide_list);
    }

    static void tick(Add_to_cart add, int position) throws Exception {
        shown(add.slide_list, position).findViewById(R.id.checkbox).performClick();
        settle();
    }

    static void click(Add_to_cart add, int id) throws Exception {
        add.findViewById(id).performClick();
        settle();
    }

    /** Every cart row: size|price|addons|addon price|quantity|total|instruction. */
    static String cart(Context context) {
        StringBuilder out = new StringBuilder();
        Cursor row = new DB_Handle(context).Get_All_item();
        while (row.moveToNext()) {
            // These columns are size, price, addon names, addon price, quantity, total and
            // instruction, with "|" between them and a newline after column 11.
            for (int c = 5; c <= 11; c++) out.append(row.getString(c)).append(c < 11 ? "|" : "\n");
        }
        row.close();
        return out.toString();
    }

    @Test
    public void customiseFromMenuAddButtonAndAddWithSubAddonsTimesQuantity() throws Exception {
        Restaurant_details menu = RestaurantMenuTest.open("1", "Kothrud");
        RestaurantMenuTest.row(menu, "Veg Biryani").findViewById(R.id.AddButton).performClick();
        Add_to_cart add = loaded((Add_to_cart) follow(menu));
        assertEquals("3", add.getIntent().getStringExtra("menuid"));
        assertEquals("Veg Biryani : ₹220", text(add, R.id.menuname));

        String subAddons = openAddon(add, 0);
        assertTrue(subAddons, subAddons.contains("Raita(₹30)") && subAddons.contains("Fried Onion(₹15)"));
        tick(add, 0);
        tick(add, 1);
        // The third tick exceeds the limit of 2 that the server gives for this addon.
        tick(add, 2); // over the limit of 2: refused
        assertEquals("You can select maximum 2 addons only", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(((SubAddons) add.slide_list.getAdapter().getItem(2)).isSelected());
        // Row 0's view is handed to getView for position 2, as a recycling list would do. Item 0
        // must keep its tick afterwards.
        add.slide_list.getAdapter().getView(2, shown(add.slide_list, 0), add.slide_list); // the list reusing a row's view
        assertTrue(((SubAddons) add.slide_list.getAdapter().getItem(0)).isSelected());
        click(add, R.id.OkButton);
        click(add, R.id.Plus);
        click(add, R.id.Plus);
        ((EditText) add.findViewById(R.id.instructions)).setText("Less spicy");
        click(add, R.id.addtocart);

        assertEquals("Add to cart successfull", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // Addons 30 + 20 = 50, the unit price is 220 + 50 = 270, and two Plus taps give quantity
        // 3, so 270 × 3 = 810. The size column is empty for an item without sizes.
        assertEquals("|220|Extras (Raita(30) + Salan(20))|50.00|3|810.00|Less spicy\n", cart(add));
    }

    @Test
    public void quantityStaysWithinOneToTwentyFiveFromMenuRowTap() throws Exception {
        Restaurant_details menu = RestaurantMenuTest.open("1", "Kothrud");
        View row = RestaurantMenuTest.row(menu, "Paneer Tikka");
        ExpandableListView list = (ExpandableListView) menu.findViewById(R.id.expandablelist);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Add_to_cart add = loaded((Add_to_cart) follow(menu));
        EditText qty = (EditText) add.findViewById(R.id.Quantity);

        // Minus at 1 leaves 1 and shows an alert. Plus from 24 stops at 25, and the second tap
        // shows the maximum alert.
        click(add, R.id.Minus);
        assertEquals("1", qty.getText().toString());
        assertEquals("Minimum quantity should be 1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        qty.setText("24");
        click(add, R.id.Plus);
        click(add, R.id.Plus);
        assertEquals("25", qty.getText().toString());
        assertEquals("Maximum available quantity 25", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Both 0 and empty text are refused on add, and Plus on empty text starts the quantity at
        // 1.
        qty.setText("0");
        click(add, R.id.addtocart);
        assertEquals("Please select quantity", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        qty.setText("");
        click(add, R.id.Minus);
        assertEquals("Minimum quantity should be 1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowToast.reset();
        click(add, R.id.addtocart);
        assertEquals("Please select quantity", ShadowToast.getTextOfLatestToast());
        click(add, R.id.Plus);
        assertEquals("1", qty.getText().toString());

        qty.setText("25");
        click(add, R.id.addtocart);
        // 180 × 25 = 4500. With no addons, the addon name is empty and the addon price is 0.00.
        assertEquals("|180||0.00|25|4500.00|\n", cart(add));
    }

    @Test
    public void withoutAConnectionTheFormStaysHidden() throws Exception {
        String api = Utility.AddtoCart_API;
        // An unreachable endpoint makes the load fail. The static field is shared by every test,
        // so it is restored in finally.
        Utility.AddtoCart_API = "http://localhost:1/"; // nothing listens there
        try {
            final Add_to_cart add = start(Add_to_cart.class, new Intent(RuntimeEnvironment.getApplication(), Add_to_cart.class).putExtra("menuid", "3"));
            waitFor(() -> !add.progressDialog.isShowing());
            assertEquals(View.GONE, add.AllLayout.getVisibility());
        } finally {
            Utility.AddtoCart_API = api;
        }
    }

    @Test
    public void sizeItemIsPricedByChosenSizeAndItsAddons() throws Exception {
        Add_to_cart add = open("5");
        click(add, R.id.addtocart);
        assertEquals("Please select any one of menu Size Price", ShadowToast.getTextOfLatestToast());
        pick(add.MainAddonList, 0);
        // Tapping a main addon before choosing a size gives a different message from the add
        // button. The two texts differ in wording and case, so each is matched exactly.
        assertEquals("Please select anyone of menu Size price", ShadowToast.getTextOfLatestToast());

        // Ticks made under Small are dropped when the size changes, so only the Medium pick below
        // counts.
        pick(add.Size_Slice_List, 0); // Small: ticks made here are dropped when the size changes
        assertTrue(openAddon(add, 0).contains("Olives(₹30)"));
        tick(add, 0);
        click(add, R.id.OkButton);
        pick(add.Size_Slice_List, 1); // Medium = 299
        assertTrue(openAddon(add, 0).contains("Olives(₹45)"));
        tick(add, 0);
        click(add, R.id.OkButton);
        click(add, R.id.addtocart);
        // Medium 299 + Olives 45 = 344, at quantity 1.
        assertEquals("Medium|299|Toppings (Olives(45))|45.00|1|344.00|\n", cart(add));
    }

    @Test
    public void sliceItemIsPricedByChosenSlice() throws Exception {
        Add_to_cart add = open("6");
        pick(add.Size_Slice_List, 1); // Half Pizza = 220
        assertTrue(openAddon(add, 0).contains("Extra Cheese(₹40)"));
        tick(add, 0);
        click(add, R.id.OkButton);
        click(add, R.id.Plus);
        click(add, R.id.addtocart);
        // (Half Pizza 220 + Extra Cheese 40) × 2 = 520.
        assertEquals("Half Pizza|220|Toppings (Extra Cheese(40))|40.00|2|520.00|\n", cart(add));
    }
}
