/*
 * Holds the server endpoint addresses and per-context helpers for connectivity checks, alerts,
 * toasts, email checks, price formatting and the store link, plus a static routine that sizes a
 * ListView. The endpoint strings are concatenated once from Base_URL at class load, so reassigning
 * Base_URL later leaves them as they were. Each endpoint is public and non-final, so it can be
 * reassigned on its own, as the tests do with AddtoCart_API. The instance methods all use the
 * Context given to the constructor.
 */
package elvodor.customer.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Server addresses and the small helpers the screens share. The base addresses are read from the
 * system properties elvodor.base_url and elvodor.google_url once, when the class is loaded.
 */
public class Utility {

    /**
     * Paths are appended as "api/...", with no leading slash, so the base address must end with
     * "/".
     */
    public static String Base_URL = System.getProperty("elvodor.base_url", "http://localhost:8080/");
    public static String Google_API = System.getProperty("elvodor.google_url", "http://maps.googleapis.com/");

    /**
     * Java runs these static initialisers in textual order, so Base_URL and Google_API are already
     * set when these lines concatenate.
     */
    public static String Common_API = Base_URL + "api/common.php";
    public static String Login_API = Base_URL + "api/login.php";
    public static String Profile_API = Base_URL + "api/profile.php";
    public static String Address_Book_API = Base_URL + "api/addressbook.php";
    public static String AddtoCart_API = Base_URL + "api/addtocart.php";
    public static String Checkout_API = Base_URL + "api/checkout.php";
    public static String Restaurant_Details_API = Base_URL + "api/restaurant_details.php";
    public static String SearchResult_API = Base_URL + "api/search.php";
    public static String Order_history_url = Base_URL + "api/orderhistory.php";

    Context context;

    public Utility(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here; a network that is still connecting also counts as offline.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Must be called on the UI thread with an Activity as the context.
     */
    public void showAlertDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setIcon(R.drawable.caution);
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Call this from the UI thread; code on a background thread uses ToastUI instead.
     */
    public void toast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Behaves exactly like toast.
     */
    public void displayToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Safe from any thread: the toast is posted to the UI thread.
     */
    public void ToastUI(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public boolean validEmail(String email) {
        // The whole string must match Android's email pattern, so text with nothing after "@", or
        // with no "@" at all, is rejected.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * For example "12.5" gives "12.50". The value must be a number.
     */
    public String Format_String(String value) {
        // With no locale given, the decimal separator follows the device's default locale. For
        // example, "7" gives "7.00". Text that is not a number throws NumberFormatException.
        return String.format("%.2f", Double.parseDouble(value));
    }

    /**
     * Opens this app's store page (the Play Store app, or a browser without it).
     */
    public void Connect_playstore() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Sizes a ListView placed inside a scroll view to the height of all its rows, so it does not
     * scroll on its own. Call it after the adapter is set.
     */
    public static void getTotalHeightofListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the convertView makes the adapter build a fresh row for every
            // position. Measuring with UNSPECIFIED gives each row its natural height whatever the
            // list's width.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n-1 dividers between them, so 3 rows of 50 px with a 2 px divider give 150 +
        // 2 × 2 = 154.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Delegates to getTotalHeightofListView and does nothing more.
        getTotalHeightofListView(listView);
    }
}
