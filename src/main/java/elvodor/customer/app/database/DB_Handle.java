/*
 * Keeps a shopping cart in the SQLite database "bigplate" and offers insert, lookup, delete and
 * quantity-update operations on its Cart table. Adding an item that matches an existing row on
 * menuid, size and addon name merges it: the quantities are summed, and the row's total is
 * recomputed as (menu price + addon price) × quantity. Methods share the fields db and c,
 * reassigning db before use, and several close the database after writing. Row data is read by
 * column position: 0 is the row id, 6 the menu price, 8 the addon price and 9 the quantity.
 */
package elvodor.customer.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import elvodor.customer.app.Login_session;

import java.util.ArrayList;
import java.util.List;

public class DB_Handle {
    SQLiteDatabase db;
    Database database;
    Context context;
    Cursor c;
    Login_session login_session;
    String menu_price,addon_price,quantity;
    /**
     * Scratch values for Update_price. qty is a double but is filled from Integer.parseInt, so
     * quantities must be whole numbers.
     */
    double total,menu,addon,qty;

    public DB_Handle(Context context) {
        this.context = context;
        // Database name "bigplate", schema version 1; the helper is built here, but no connection
        // is opened until a getter such as getWritableDatabase is called.
        database = new Database(context, "bigplate", null, 1);
    }

    public void open() {

        // Every method that uses db assigns it first, directly or through getCount, so calling
        // open beforehand is not required.
        db = database.getWritableDatabase();
    }

    public void close() {
        database.close();
    }



    public void insert(String menuid, String res_id, String menu_name, String menu_type, String menu_size,
                       String menu_price, String addon_name, String addon_price, String quantity,
                       String total_price,String instruction) {


        ContentValues cv = new ContentValues();


        cv.put("menuid", menuid);

        cv.put("resid", res_id);

        cv.put("menu_name", menu_name);

        cv.put("menu_type", menu_type);

        cv.put("menu_size", menu_size);

        cv.put("menu_price", menu_price);

        cv.put("addon_name", addon_name);

        cv.put("addon_price", addon_price);

        cv.put("quantity",quantity);

        cv.put("total_price", total_price);

        cv.put("instruction",instruction);

        // getCount also (re)assigns db, which makes db usable below even after an earlier close.
        if (getCount() > 0) {

            // A duplicate is matched on menuid, size and addon name only; the stored instruction
            // and prices of the existing row are kept, and the new ones are dropped.
            Cursor c = db.rawQuery("SELECT * FROM Cart WHERE    menuid=? AND menu_size=? AND addon_name=?",
                    new String[]{menuid, menu_size,addon_name});


            if (c.moveToFirst()) {

                // Same item already in the cart: add the new quantity to the existing row
                String row_id = c.getString(0);
                // Both quantities must be integer text, or Integer.valueOf throws
                // NumberFormatException. Example: stored "2" plus new "3" gives "5".
                Integer Oldquantity = Integer.valueOf(c.getString(9));
                Integer Newquantity = Integer.valueOf(quantity);

                int Totalquantity = Oldquantity + Newquantity;
                String totalquantity = String.valueOf(Totalquantity);

                Log.e("CHECK", "true");
                // Update_quantity writes the summed quantity, then Update_price recomputes
                // total_price from the stored prices.
                Update_quantity(row_id, totalquantity);

            } else {


                try {
                    db.insert("Cart", null, cv);

                    Log.i("Table ", "Table values inserted");


                    // Closing here is tolerated because later calls reopen through the helper
                    // getters.
                    db.close();

                } catch (SQLException e) {
                    e.printStackTrace();

                    Log.i("databse", "can not insert into databse");
                }

            }
            c.close();
        }else {

            try {
                db.insert("Cart", null, cv);
                Log.i("Table ", "Table values inserted");
                db.close();

            }catch (SQLException e)
            {
                e.printStackTrace();
                Log.i("databse","can not insert into databse");
            }

        }

    }

    /**
     * Returns the quantity of the first row with this menuid, whatever its size or addon, or ""
     * when the cart is empty or has no match.
     */
    public String getMenuQuantity(String SelectMenuid) {
        String menuqty = "";

        if (getCount() > 0) {
            Cursor c = db.rawQuery("SELECT * FROM Cart WHERE    menuid=?",
                    new String[]{SelectMenuid});

            if (c.moveToFirst()) {
                menuqty = c.getString(9);
                Log.e("quantity", menuqty);
            }
            c.close();

        }
        return menuqty;

    }


    /**
     * Flattens columns 0 to 9 of every row into one list, ten strings per row, so readers must
     * step through it in groups of ten; total_price and instruction are not included. An empty
     * table gives an empty list.
     */
    public List<String> getall(){

        List<String> get = new ArrayList<String>();

        String query = "select * from Cart";
        db = database.getReadableDatabase();

        Cursor c = db.rawQuery(query, null);

        if (c.moveToFirst()) {

            do {

                get.add(c.getString(0));
                get.add(c.getString(1));
                get.add(c.getString(2));
                get.add(c.getString(3));
                get.add(c.getString(4));
                get.add(c.getString(5));
                get.add(c.getString(6));
                get.add(c.getString(7));
                get.add(c.getString(8));
                get.add(c.getString(9));

            } while (c.moveToNext());
        }

        c.close();

        db.close();

        return get;
    }

    /**
     * Returns an open cursor over all rows; the caller owns it and must close it.
     */
    public Cursor Get_All_item()
    {
        String query = "select * from Cart";
        db = database.getReadableDatabase();
        return db.rawQuery(query, null);
    }

    public Cursor getidvalues(String username)
    {


        SQLiteDatabase DB = database.getReadableDatabase();
        String query = "select * from Cart where username= ?";

        try {
            // On SQLiteException the stack trace is printed and the shared field c is returned as
            // is, which may be null or a cursor from an earlier call.
            c = DB.rawQuery(query, new String[]{username});

        }catch(SQLiteException e)
        {
            e.printStackTrace();
        }

        return c;

    }

    /**
     * Counts rows by loading every row into a cursor; the cursor is closed before returning.
     */
    public int getCount()
    {
        String query = "select * from Cart";
        db = database.getReadableDatabase();

        Cursor c = db.rawQuery(query, null);

        int count = c.getCount();
        c.close();
        return count;

    }

    public void delete_menu(String id){

        Log.d("Delete came", "delete came" + id);

        db = database.getWritableDatabase();
        db.delete("Cart", "id=?", new String[]{id});
    }

    public void clear_table()
    {
        db = database.getWritableDatabase();
        db.delete("Cart", null, null);

    }


    /**
     * Quantity must be integer text. Zero deletes the row; a positive value updates it and
     * recomputes the total; a negative value leaves the row unchanged.
     */
    public void Update_quantity(String id, String quantity) {
        Log.e("update came", "update values came :" + id + quantity);
        db = database.getWritableDatabase();
        int match = Integer.parseInt(quantity);

        // A quantity of zero removes the item from the cart
        if(match == 0)
        {
            delete_menu(id);
        }
        else if(match>0) {

            ContentValues cv = new ContentValues();
            cv.put("quantity",quantity);
            db.update("Cart", cv, "id=?", new String[]{id});
            Update_price(id);
        }

    }

    public void Update_price(String id)
    {

        SQLiteDatabase DB = database.getReadableDatabase();
        String query = "select * from Cart where id= ?";

        try {
            // Reads into the shared fields c, menu_price, addon_price and quantity. The id comes
            // from a row whose quantity was just written, so it should match a row.
            c = DB.rawQuery(query, new String[]{id});

            if(c.moveToFirst()) {

                do {
                    menu_price=c.getString(6);
                    addon_price=c.getString(8);
                    quantity=c.getString(9);

                }while(c.moveToNext());

            }
            c.close();

        }catch(SQLiteException e)
        {
            e.printStackTrace();
        }

        menu = Double.parseDouble(menu_price);
        addon = Double.parseDouble(addon_price);
        qty = Integer.parseInt(quantity);

        // Example: menu "5.50", addon "1.00", quantity "5" gives (5.5 + 1.0) × 5 = 32.5, stored as
        // the text "32.5".
        total =(menu+addon) * qty;

        String convert_total = String.valueOf(total);

        db=database.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("total_price",convert_total);
        db.update("Cart",cv,"id=?",new String[]{id});
        db.close();

    }

}
