/*
 * Wraps two private SharedPreferences files, each with its own editor, and commits after every
 * write so the value is saved before the call returns. User id, push id and search type share the
 * "login" file. The restaurant values go to the "restaurant" file, which clear_restaurant empties
 * without touching the login file.
 */
package elvodor.customer.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in user, the push registration id and the chosen search type in the "login"
 * preferences, and the chosen restaurant's settings in the "restaurant" preferences that
 * Cart_Details, Checkout and Order_Confirm read. Every getter answers "" when nothing is stored.
 */
public class Login_session {

    SharedPreferences preferences, res_preferences;
    SharedPreferences.Editor editor, res_editor;
    Context context;

    public Login_session(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        editor = preferences.edit();
        res_preferences = context.getSharedPreferences("restaurant", Context.MODE_PRIVATE);
        res_editor = res_preferences.edit();
    }

    public void loginstore(String userid) {
        editor.putString("userid", userid);
        editor.commit();
    }

    public String getuserid() {
        return preferences.getString("userid", "");
    }

    /**
     * Logged in means a user id is stored.
     */
    public boolean isLoggedin() {
        return !getuserid().equals("");
    }

    /**
     * Only the user id is removed; the push id and search type stay.
     */
    public void logout() {
        editor.remove("userid");
        editor.commit();
    }

    public void Save_gcm_id(String gcm_id) {
        editor.putString("gcm_id", gcm_id);
        editor.commit();
    }

    public String get_gcm_id() {
        return preferences.getString("gcm_id", "");
    }

    public void Save_searchtype(String searchtype) {
        editor.putString("searchtype", searchtype);
        editor.commit();
    }

    public String get_searchtype() {
        return preferences.getString("searchtype", "");
    }

    /**
     * Stores the restaurant the cart belongs to. The eleventh value is passed "" by its only
     * caller and no reader asks for it, so it is not stored.
     */
    public void save_res_details(String resid, String delivery, String tax, String minorder, String payment,
                                 String resDelivery, String resPickup, String offerPercent, String offerPrice,
                                 String resStatus, String other) {
        // Key names mix cases, such as "Payment" and "ResDelivery" next to "delivery", so any
        // reader must use these exact spellings.
        res_editor.putString("resid", resid);
        res_editor.putString("delivery", delivery);
        res_editor.putString("tax", tax);
        res_editor.putString("minorder", minorder);
        res_editor.putString("Payment", payment);
        res_editor.putString("ResDelivery", resDelivery);
        res_editor.putString("ResPickup", resPickup);
        res_editor.putString("offerPercent", offerPercent);
        res_editor.putString("OfferPrice", offerPrice);
        res_editor.putString("ResStatus", resStatus);
        res_editor.commit();
    }

    public void clear_restaurant() {
        // Removes every key in the restaurant file, including any that save_res_details did not
        // write.
        res_editor.clear();
        res_editor.commit();
    }
}
