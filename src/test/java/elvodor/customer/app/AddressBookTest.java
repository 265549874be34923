/*
 * Drives the address book under Robolectric through the real screens. A new user opens the book
 * from Home and adds an address through Add_address. returnTo then replays that screen's result
 * into the book and waits for the reloaded list, and the row's Change button opens Change_address
 * to edit it. The second test starts Add_address directly with a list of titles in use, then
 * checks the validation toasts in the order the screen raises them. Spinner options load
 * asynchronously, so select waits for the wanted item before choosing it.
 */
package elvodor.customer.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static elvodor.customer.app.AccountTest.click;
import static elvodor.customer.app.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address book lists, adds and changes a customer's addresses. */
public class AddressBookTest extends AppTest {

    /**
     * Spinner items arrive from background work, so this first polls until the name is present. It
     * then selects each matching position, so the last match wins. Finally it settles, so work set
     * off by the selection (such as loading the next spinner's items) finishes before the caller
     * goes on.
     */
    static void select(Activity activity, int spinner, String name) throws Exception {
        Spinner s = (Spinner) activity.findViewById(spinner);
        waitFor(() -> {
            for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).equals(name)) return true;
            return false;
        });
        for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).equals(name)) s.setSelection(i);
        settle();
    }

    /**
     * String.valueOf turns an empty selection into "null" instead of throwing, so a waitFor on
     * this value keeps polling until the items load.
     */
    static String selected(Activity activity, int spinner) {
        return String.valueOf(((Spinner) activity.findViewById(spinner)).getSelectedItem());
    }

    /** Hands the finished screen's result back to the book, as Android does, and waits for the reload. */
    static String returnTo(Address_book book, Activity from) throws Exception {
        // The screen must already be finishing with result code 1. receiveResult then plays the
        // role of onActivityResult, with the finished screen's own intent as the request.
        assertTrue(from.isFinishing());
        assertEquals(1, shadowOf(from).getResultCode());
        shadowOf(book).receiveResult(from.getIntent(), 1, shadowOf(from).getResultIntent());
        ListView list = (ListView) book.findViewById(R.id.listView1);
        // The book starts empty in both flows, so exactly one row marks that the reload after the
        // add or change has landed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // A null convertView makes the adapter build a fresh row. texts then lists every visible
        // TextView in it, so the row's Change button label ends the string.
        return texts(list.getAdapter().getView(0, null, list));
    }

    @Test
    public void addThenChangeAnAddress() throws Exception {
        AccountTest.newUser("pass123");
        Home home = start(Home.class);
        home.findViewById(R.id.AddressBook).performClick();
        Address_book book = (Address_book) follow(home);
        ListView list = (ListView) book.findViewById(R.id.listView1);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());

        book.findViewById(R.id.add).performClick();
        Add_address add = (Add_address) follow(book);
        add.findViewById(R.id.HomeAddress).performClick();
        type(add, R.id.building, "Flat 2");
        type(add, R.id.street, "Law College Road");
        type(add, R.id.zip, "411004");
        select(add, R.id.StateSpinner, "Maharashtra");
        select(add, R.id.CitySpinner, "Pune");
        select(add, R.id.AreaSpinner, "Kothrud");
        assertEquals("Address added", click(add, R.id.add));
        // The leading "home" comes from the HomeAddress title chosen above. The rest follows the
        // row's field order: building, street, area, city, state, zip.
        assertEquals("home\nFlat 2\nLaw College Road\nKothrud\nPune\nMaharashtra\n411004\nChange\n", returnTo(book, add));

        list.getAdapter().getView(0, null, list).findViewById(R.id.change).performClick();
        Change_address change = (Change_address) follow(book);
        // The change screen fills its fields and spinners asynchronously; the area spinner is
        // awaited because it is the last of the chain to fill.
        waitFor(() -> selected(change, R.id.Area_Spinner).equals("Kothrud"));
        assertEquals("Law College Road", text(change, R.id.street));
        assertEquals("Flat 2", text(change, R.id.building));
        assertEquals("411004", text(change, R.id.zip));
        assertEquals("Maharashtra", selected(change, R.id.state));
        assertEquals("Pune", selected(change, R.id.city));
        type(change, R.id.street, "Baner Road");
        // Switching the title to office is why the reloaded row starts with "office" below.
        change.findViewById(R.id.OfficeAddress).performClick();
        select(change, R.id.Area_Spinner, "Baner");
        assertEquals("Address updated", click(change, R.id.changeaddress));
        assertEquals("office\nFlat 2\nBaner Road\nBaner\nPune\nMaharashtra\n411004\nChange\n", returnTo(book, change));
    }

    @Test
    public void addChecksAndTitlesInUse() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Add_address.class);
        // Passing "home" as a title already in use hides the Home option, while Office stays
        // offered.
        intent.putStringArrayListExtra("AddressTitle", new ArrayList<String>(Arrays.asList("home")));
        Add_address add = start(Add_address.class, intent);
        assertEquals(View.GONE, add.findViewById(R.id.HomeAddress).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.OfficeAddress).getVisibility());
        // This waits for the state list to load but keeps its placeholder, so the state check
        // further down still fails.
        select(add, R.id.StateSpinner, "Select State");
        assertEquals("Please select address title", click(add, R.id.add));
        add.findViewById(R.id.OtherAddress).performClick();
        assertEquals("Please enter street address", click(add, R.id.add));
        type(add, R.id.street, "MG Road");
        assertEquals("Please Select your State", click(add, R.id.add));
        select(add, R.id.StateSpinner, "Karnataka");
        assertEquals("Please select your City", click(add, R.id.add));
        select(add, R.id.CitySpinner, "Bengaluru");
        assertEquals("Please select your Area", click(add, R.id.add));
    }
}
