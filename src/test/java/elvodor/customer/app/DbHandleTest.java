/*
 * Checks the local cart rules of DB_Handle by inserting rows directly. An identical item, size and
 * addon line merges and is re-totalled, while a different size or addon set makes a new row. A
 * quantity change re-totals a row, and quantity 0 removes it. cart(context) renders the rows as
 * "|"-joined lines.
 */
package elvodor.customer.app;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import elvodor.customer.app.database.DB_Handle;

import static elvodor.customer.app.AddToCartTest.cart;
import static org.junit.Assert.assertEquals;

/** The local cart rules that the menu, add-to-cart and cart screens rest on: a repeated line merges and is re-totalled, quantity 0 removes it. */
public class DbHandleTest extends AppTest {

    /**
     * Every row is menu "5" of restaurant "2" at 299; only size, addons, quantity and total vary.
     */
    static void insert(DB_Handle db, String size, String addons, String addonPrice, String qty, String total) {
        db.open();
        db.insert("5", "2", "Margherita Pizza", "veg", size, "299", addons, addonPrice, qty, total, "");
        db.close();
    }

    @Test
    public void repeatedItemMergesAndIsRetotalledOtherSizeOrAddonsIsNewRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DB_Handle db = new DB_Handle(context);
        insert(db, "Medium", "Toppings (Olives(45))", "45.00", "1", "344.00");
        insert(db, "Medium", "Toppings (Olives(45))", "45.00", "2", "688.00");
        insert(db, "Large", "Toppings (Olives(45))", "45.00", "1", "344.00");
        insert(db, "Medium", "", "0.00", "1", "299.00");
        // The first two inserts merge into quantity 3 with total 3 × (299 + 45) = 1032.0,
        // formatted as a double. The other rows keep their inserted totals.
        assertEquals("Medium|299|Toppings (Olives(45))|45.00|3|1032.0|\n"
                + "Large|299|Toppings (Olives(45))|45.00|1|344.00|\n"
                + "Medium|299||0.00|1|299.00|\n", cart(context));
        assertEquals("3", db.getMenuQuantity("5"));
        // A menu id with no rows gives an empty string, not "0".
        assertEquals("", db.getMenuQuantity("6"));
    }

    @Test
    public void quantityChangeRetotalsAndZeroRemovesRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DB_Handle db = new DB_Handle(context);
        insert(db, "Small", "", "0.00", "1", "299.00");
        insert(db, "Large", "", "0.00", "1", "299.00");
        // Update_quantity uses row ids, so "1" and "2" are the two rows just inserted: 4 × 299 =
        // 1196.0, and "0" deletes row 2.
        db.Update_quantity("1", "4");
        db.Update_quantity("2", "0");
        assertEquals("Small|299||0.00|4|1196.0|\n", cart(context));
        assertEquals(1, db.getCount());
    }
}
