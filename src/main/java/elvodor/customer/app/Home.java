/*
 * Serves as the landing screen of a customer app. The user picks a search type from a radio group
 * and then either opens City_Select or uses the last GPS fix, which GetAddress reverse-geocodes
 * into the area and city it passes to List_of_restaurant. A left drawer shows the login/signup
 * views or the account views, depending on whether the session holds a user id; loginCheck
 * refreshes this in onCreate and onResume. On first start, Get_GCM_Id fetches and saves a
 * messaging id. Both AsyncTasks share the progressDialog field, and the GPS click must set lat and
 * lon before GetAddress runs.
 */
package elvodor.customer.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.rampo.updatechecker.UpdateChecker;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the seven drawer TextViews and dispatches on view id
 * in onClick.
 */
public class Home extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener  {
    /**
     * Static, so it holds across instances in the same process. GetAddress sets it to "yes" after
     * a successful lookup, and onItemClick sets it back to "no".
     */
    static String gpssearch="no";
    Button GpsButton;
    Button search;

    /**
     * autocomplete joins these three parts with the key and query into the request URL, which
     * yields the ".../place/autocomplete/json" path.
     */
    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";

    /**
     * Built at the end of onCreate. GetAddress appends each resolved GPS address to this adapter's
     * own list.
     */
    GooglePlacesAutocompleteAdapter googlePlacesAutocompleteAdapter;
    private static final String API_KEY = "YOUR_PLACES_API_KEY";
    RadioButton radioButton,allRadioButton,deliveryRadioButton,pickupRadioButton;
    RadioGroup radioGroup;
    String searchtype;
    DrawerLayout drawerLayout;
    UpdateChecker updateChecker;
    Login_session login_session;
    String userid;
    LinearLayout LoginLayout,MyAccountLayout,LeftDrawer;
    TextView login,signup,profile,addressbook,changepassword,orderhistory,logout;
    Utility utility;
    GoogleCloudMessaging gcm;
    String regid;
    ProgressDialog progressDialog;
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    Json_parser json_parser;
    Geocoder geocoder;
    /**
     * Filled as decimal strings by the GPS button and read by GetAddress.doInBackground, so they
     * must be set before that task executes.
     */
    String lat,lon;
    List<Address> addresses;
    String address,sublocality,subadminarea,city,area,state;
    ArrayList<String> resultList = new ArrayList<String>();
    GoogleApiClient mGoogleApiClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before anything else so that the LoginManager logout calls later in this
        // activity find the SDK ready.
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.home);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        search=(Button)findViewById(R.id.searchbutton3);
        radioGroup = (RadioGroup) findViewById(R.id.radiongroup);
        allRadioButton=(RadioButton)findViewById(R.id.all);
        deliveryRadioButton=(RadioButton)findViewById(R.id.delivery);
        pickupRadioButton=(RadioButton)findViewById(R.id.pickup);
        GpsButton=(Button)findViewById(R.id.FindGPS);
        LeftDrawer=(LinearLayout)findViewById(R.id.LeftDrawer);
        LoginLayout=(LinearLayout)findViewById(R.id.LoginLayout);
        MyAccountLayout=(LinearLayout)findViewById(R.id.MyAccountLayout);
        login=(TextView)findViewById(R.id.Login);
        signup=(TextView)findViewById(R.id.Signup);
        profile=(TextView)findViewById(R.id.profile);
        addressbook=(TextView)findViewById(R.id.AddressBook);
        changepassword=(TextView)findViewById(R.id.ChangePassword);
        orderhistory=(TextView)findViewById(R.id.OrderHistory);
        logout=(TextView)findViewById(R.id.Logout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar icon opens the drawer when it is closed and closes it when it is open;
        // onOptionsItemSelected repeats this for the home item.
        toolbar.findViewById(R.id.IcDrawericon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("Home clciked","Home button Clicked");

                if(drawerLayout.isDrawerOpen(LeftDrawer))
                    drawerLayout.closeDrawer(LeftDrawer);
                else
                    drawerLayout.openDrawer(LeftDrawer);
            }
        });
        // All seven drawer entries share this activity's onClick, which tells them apart by view
        // id.
        login.setOnClickListener(this);
        signup.setOnClickListener(this);
        profile.setOnClickListener(this);
        addressbook.setOnClickListener(this);
        changepassword.setOnClickListener(this);
        orderhistory.setOnClickListener(this);
        logout.setOnClickListener(this);
        json_parser=new Json_parser();
        login_session=new Login_session(this);
        // Read once here. loginCheck asks the session again each time, so it does not depend on
        // this cached copy.
        userid=login_session.getuserid();
        utility=new Utility(this);
        updateChecker=new UpdateChecker(this);
        geocoder=new Geocoder(this, Locale.getDefault());

        UpdateChecker.start();
        // Sets the drawer layout before the user can open it; onResume repeats this after
        // returning from Login or Register.
        loginCheck();

        regid=login_session.get_gcm_id();
        Log.e("GCm Registration id","Your Registration id is :"+regid);
        // Registration runs only when the stored id is empty, so once Get_GCM_Id has saved an id,
        // later launches skip the network call.
        if(regid.isEmpty()){
            new Get_GCM_Id().execute();
        }
        GpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks only for the cached GPS fix and requests no new one, so it is null when the
                // device has no recent GPS position, and the user is then told to type a location.
                Location location=((LocationManager)getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if(location!=null) {
                    lat=String.valueOf(location.getLatitude());
                    lon=String.valueOf(location.getLongitude());
                    // Stores the checked button's text before the lookup, as Search_Validation
                    // does, so both search paths leave the chosen type in the session.
                    login_session.Save_searchtype(((RadioButton)findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString());
                    new GetAddress().execute();
                }else {
                    utility.toast("Unable to locate, please enter location manually");
                }
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Search_Validation();
            }
        });
        // Keeps the checked option's text black and the other two white; ids other than these
        // three change nothing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.all:
                        allRadioButton.setTextColor(getResources().getColor(R.color.BlackColor));
                        deliveryRadioButton.setTextColor(getResources().getColor(R.color.WhiteColor));
                        pickupRadioButton.setTextColor(getResources().getColor(R.color.WhiteColor));
                        break;
                    case R.id.delivery:
                        allRadioButton.setTextColor(getResources().getColor(R.color.WhiteColor));
                        deliveryRadioButton.setTextColor(getResources().getColor(R.color.BlackColor));
                        pickupRadioButton.setTextColor(getResources().getColor(R.color.WhiteColor));
                        break;
                    case R.id.pickup:
                        allRadioButton.setTextColor(getResources().getColor(R.color.WhiteColor));
                        deliveryRadioButton.setTextColor(getResources().getColor(R.color.WhiteColor));
                        pickupRadioButton.setTextColor(getResources().getColor(R.color.BlackColor));
                        break;
                }
            }
        });

        googlePlacesAutocompleteAdapter=new GooglePlacesAutocompleteAdapter(this, R.layout.textview_spinner);

    }

        /**
         * Needs a connection, then saves the text of the checked option as the search type and
         * opens City_Select. If no option is checked, the id is -1, findViewById returns null and
         * getText throws; the catch turns that into a toast.
         */
        public void Search_Validation() {
            try {
                if(utility.isConnectingToInternet()) {
                    int selectedid = radioGroup.getCheckedRadioButtonId();
                    radioButton = (RadioButton) findViewById(selectedid);
                    searchtype = radioButton.getText().toString();
                    login_session.Save_searchtype(searchtype);
                    Intent intent = new Intent(getApplicationContext(), City_Select.class);
                    startActivity(intent);
                }else {
                    utility.showAlertDialog("No Internet Connection!!!");
                }

            }catch (Exception e){
                e.printStackTrace();
                utility.toast("Oops something wrong please try again");
            }
        }
    /**
     * Shows a modal dialog, registers with the sender id in the background and saves the id in the
     * session. If registration throws IOException, regid keeps its previous empty value, so
     * onPostExecute sends the user to the Play Store through Utility.
     */
    public class Get_GCM_Id extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Non-cancelable, so the user cannot act until the task dismisses it. GetAddress also
            // writes this field, so each task dismisses whichever dialog was created last.
            progressDialog = new ProgressDialog(Home.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The messaging instance is fetched once and reused if the task runs again.
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(Home.this);
            }
            try {
                regid = gcm.register(SENDER_ID);
                Log.e("GCm Registration id","Your Registration id is :"+regid);
                login_session.Save_gcm_id(regid);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if(regid.isEmpty()){
                utility.Connect_playstore();
            }
        }
    }
    /**
     * An empty user id means no one is logged in, so the login and signup block shows; any other
     * value shows the account block. Exactly one of the two is visible.
     */
    public void loginCheck(){
        if(!login_session.getuserid().equals("")){
            LoginLayout.setVisibility(View.GONE);
            MyAccountLayout.setVisibility(View.VISIBLE);
        }else {
            LoginLayout.setVisibility(View.VISIBLE);
            MyAccountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A picked suggestion marks the search as manual by resetting the GPS flag to "no".
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String str = (String) adapterView.getItemAtPosition(position);
        gpssearch="no";
        InputMethodManager inputManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Uses the platform Geocoder with a limit of one result, so the first match or null is
     * returned. An empty list gives null; backend or network failures surface as IOException to
     * the caller.
     */
    public Address getAddress(double latitude, double longitude) throws IOException
    {
        Geocoder gc = new Geocoder(this);
        Address address=null;
        List<Address> addresses = gc.getFromLocation(latitude,longitude,1);

        if(addresses.size() > 0)
            address = addresses.get(0);

        return address;
    }

    @Override
    public void onClick(View v) {
        // Login and Signup open without a connectivity check. Profile, Address Book, Change
        // Password, Order History and Logout each require a connection and otherwise show an
        // alert.
        switch (v.getId()){
            case R.id.Login:
                drawerLayout.closeDrawer(LeftDrawer);
                Intent intent=new Intent(getApplicationContext(),Login.class);
                startActivity(intent);
                break;
            case R.id.Signup:
                drawerLayout.closeDrawer(LeftDrawer);
                Intent intent1=new Intent(getApplicationContext(),Register.class);
                startActivity(intent1);
                break;
            case R.id.profile:
                if(utility.isConnectingToInternet()) {
                    drawerLayout.closeDrawer(LeftDrawer);
                    Intent intent9=new Intent(getApplicationContext(),Profile.class);
                    startActivity(intent9);
                }else {
                    utility.showAlertDialog("No Internet Connection!!!");
                }
                break;
            case R.id.AddressBook:
                if(utility.isConnectingToInternet()) {
                    drawerLayout.closeDrawer(LeftDrawer);
                    Intent intent2=new Intent(getApplicationContext(),Address_book.class);
                    startActivity(intent2);
                }else {
                    utility.showAlertDialog("No Internet Connection!!!");
                }
                break;
            case R.id.ChangePassword:
                if(utility.isConnectingToInternet()) {
                    drawerLayout.closeDrawer(LeftDrawer);
                    Intent intent3=new Intent(getApplicationContext(),Change_password.class);
                    startActivity(intent3);
                }else {
                    utility.showAlertDialog("No Internet Connection!!!");
                }
                break;
            case R.id.OrderHistory:
                if(utility.isConnectingToInternet()) {
                    drawerLayout.closeDrawer(LeftDrawer);
                    Intent intent4=new Intent(getApplicationContext(),Order_history.class);
                    startActivity(intent4);
                }else {
                    utility.showAlertDialog("No Internet Connection!!!");
                }
                break;
            case R.id.Logout:
                if(utility.isConnectingToInternet()) {
                    drawerLayout.closeDrawer(LeftDrawer);
                    // Clears the app session and then the Facebook login. The layouts are switched
                    // directly to the logged-out state rather than through loginCheck.
                    login_session.logout();
                    LoginManager.getInstance().logOut();
                    FacebookSdk.sdkInitialize(getApplicationContext());
                    LoginLayout.setVisibility(View.VISIBLE);
                    MyAccountLayout.setVisibility(View.GONE);
                }else {
                    utility.showAlertDialog("No Internet Connection!!!");
                }
                break;
        }
    }
    /**
     * Reverse-geocodes lat and lon over HTTP through Json_parser and keeps the first result's
     * formatted_address. The address stays "" on any failure, which onPostExecute treats as "no
     * result".
     */
    public class GetAddress extends AsyncTask<String, String, String> {
        String formattedAddress = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(Home.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Example: lat "12.97" and lon "77.59" give
                // "...geocode/json?latlng=12.97,77.59&sensor=true" appended to Utility.Google_API.
                String baseUrl = Utility.Google_API+"maps/api/geocode/json?latlng="+lat+","+lon+"&sensor=true";
                Log.e("server url",""+baseUrl);
                ArrayList<NameValuePair> nameValuePair=new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("",""));
                String response = json_parser.servicecall(baseUrl, "post",nameValuePair);
                Log.e("Gps Response",""+response);
                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    // Only status "OK" is accepted; any other status leaves formattedAddress empty
                    // and shows the manual-entry message.
                    if (jsonRootObject.getString("status").equalsIgnoreCase("OK")) {
                        // Only the first, most specific result is used, and the GPS flag is set
                        // only on this path.
                        formattedAddress = jsonRootObject.getJSONArray("results").getJSONObject(0).getString("formatted_address");
                        gpssearch="yes";
                    } else {
                        utility.ToastUI("Unable to locate, please enter location manually");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                utility.ToastUI("Oops something wrong please try again");
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Example: "Shop 4, Park Street, Kolkata, West Bengal 700016, India" splits into five
            // parts; index 1 trimmed gives "Park Street" as the area and index 2 gives "Kolkata"
            // as the city. An empty address splits into one element and returns below.
            ArrayList<String> aList = new ArrayList<String>(Arrays.asList(formattedAddress.split(",")));
            // A failed lookup leaves the address empty, and the list needs the area and the city.
            if (aList.size() < 3) return;
            for (int i=0;i<aList.size();i++){
                System.out.println(" -->" + aList.get(i));
            }
            // The city is shown once.
            utility.toast(aList.get(2));
            // The "location" action plus the area and city extras tell List_of_restaurant to
            // search by place.
            Intent intent=new Intent(getApplicationContext(),List_of_restaurant.class);
            intent.putExtra("action","location");
            intent.putExtra("locationaddress",aList.get(1).trim());
            intent.putExtra("locationcity",aList.get(2).trim());
            startActivity(intent);
            // The address is appended to the adapter's list after the list screen starts.
            googlePlacesAutocompleteAdapter.resultList.add(formattedAddress);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Mirrors the drawer actions for menu items, but here Signup also needs a connection.
        // Login and Logout call invalidateOptionsMenu to rebuild the menu. The superclass result
        // is returned in every case.
        switch (item.getItemId()){
            case android.R.id.home:

                Log.e("Home clciked","Home button Clicked");

                if(drawerLayout.isDrawerOpen(LeftDrawer))
                    drawerLayout.closeDrawer(LeftDrawer);
                else
                    drawerLayout.openDrawer(LeftDrawer);
                break;
            case R.id.login:
                if(utility.isConnectingToInternet()) {
                    Intent intent=new Intent(getApplicationContext(),Login.class);
                    startActivity(intent);
                    invalidateOptionsMenu();
                }else {
                    utility.showAlertDialog("No Internet Connection!!!");
                }
                break;
            case R.id.signup:
                if(utility.isConnectingToInternet()) {
                    Intent intent1=new Intent(getApplicationContext(),Register.class);
                    startActivity(intent1);
                }else {
                    utility.showAlertDialog("No Internet Connection!!!");
                }
                break;
            case R.id.profile:
                if(utility.isConnectingToInternet()) {
                    Intent intent9=new Intent(getApplicationContext(),Profile.class);
                    startActivity(intent9);
                }else {
                    utility.showAlertDialog("No Internet Connection!!!");
                }
                break;
            case R.id.addressbook:
                if(utility.isConnectingToInternet()) {
                    Intent intent2=new Intent(getApplicationContext(),Address_book.class);
                    startActivity(intent2);
                }else {
                    utility.showAlertDialog("No Internet Connection!!!");
                }
                break;
            case R.id.changepassword:
                if(utility.isConnectingToInternet()) {
                    Intent intent3=new Intent(getApplicationContext(),Change_password.class);
                    startActivity(intent3);
                }else {
                    utility.showAlertDialog("No Internet Connection!!!");
                }
                break;
            case R.id.orderhistory:
                if(utility.isConnectingToInternet()) {
                    Intent intent4=new Intent(getApplicationContext(),Order_history.class);
                    startActivity(intent4);
                }else {
                    utility.showAlertDialog("No Internet Connection!!!");
                }
                break;
            case R.id.logout:
                if(utility.isConnectingToInternet()) {
                    login_session.logout();
                    LoginManager.getInstance().logOut();
                    FacebookSdk.sdkInitialize(getApplicationContext());
                    invalidateOptionsMenu();
                }else {
                    utility.showAlertDialog("No Internet Connection!!!");
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the session each time the screen returns, so a login or logout made in another
        // activity shows in the drawer.
        loginCheck();
    }


    /**
     * Blocking network call, so it must run off the UI thread; the adapter's filter calls it from
     * performFiltering, which Filter runs on a worker thread. It returns an empty list when the URL
     * cannot be built or the connection fails. When the JSON cannot be parsed it returns an empty
     * list if parsing failed before the list was made, or a partial list otherwise.
     */
    public static ArrayList<String> autocomplete(String input) {
        // A local list, separate from the activity's and the adapter's fields; it is returned on
        // every path.
        ArrayList<String> resultList = new ArrayList<String>();
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            // The query is URL-encoded as UTF-8, so "Park Street" is sent as "Park+Street".
            String googlePlacesUrl = "&input=" + URLEncoder.encode(input, "utf8");
            // The key, a country filter and the encoded input are appended to the joined base
            // path; the request is a plain GET through openConnection.
            URL url = new URL(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON + "?key=" + API_KEY + "&components=country:ind&sensor=false" + googlePlacesUrl);
            System.out.println("URL: "+url);
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            // Load the results into a StringBuilder
            int read;
            // Reads the body in chunks of up to 1024 chars until read returns -1 at end of stream.
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e("Error url", "Error processing Places API URL", e);
            return resultList;
        } catch (IOException e) {
            Log.e("Error url", "Error connecting to Places API", e);
            return resultList;
        } finally {
            // Runs on both early returns as well as on success, so the connection is released in
            // each case.
            if (conn != null) {
                conn.disconnect();
            }
        }
        try {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
            // Extract the Place descriptions from the results
            resultList = new ArrayList<String>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                System.out.println(predsJsonArray.getJSONObject(i).getString("description"));
                System.out.println("============================================================");
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
        } catch (JSONException e) {
            Log.e("Error url", "Cannot process JSON results", e);
        }
        return resultList;
    }

    /**
     * getCount and getItem read only this class's resultList, so items added through
     * ArrayAdapter's own add methods are not shown; the list must be changed directly.
     */
    class GooglePlacesAutocompleteAdapter extends ArrayAdapter<String> implements Filterable {
        ArrayList<String> resultList = new ArrayList<String>();

        public GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public String getItem(int index) {
            return resultList.get(index);
        }

        @Override
        public Filter getFilter() {
            // A new Filter is built on each call. performFiltering runs on Filter's worker thread
            // and publishResults on the UI thread.
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // A null constraint returns empty results with count 0, which publishResults
                    // treats as invalid data.
                    if (constraint != null) {
                        // Retrieve the autocomplete results.
                        resultList = autocomplete(constraint.toString());
                        // Assign the data to the FilterResults
                        filterResults.values = resultList;
                        filterResults.count = resultList.size();
                    }
                    return filterResults;
                }
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // A count above zero refreshes the list. Zero results, from a null constraint
                    // or a failed request, invalidate it instead.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    }
                    else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }
}
