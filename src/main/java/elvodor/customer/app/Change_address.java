/*
 * Lets the customer edit one saved address. The address id, the titles already in use and the
 * current title arrive in the launching intent. onCreate wires the views and starts Get_state,
 * which loads every state with its cities and areas into List_of_states, CityListMap and
 * AreaListMap. When Get_state finishes, it fills the state spinner and starts Get_address, which
 * loads the saved address and selects its state; the state and city listeners then rebuild the
 * dependent spinners from the maps and preselect the saved city and area through getIndex. The
 * button validates the form and runs Update_address, which posts the edits and closes the screen
 * with result code 1 on success.
 */
package elvodor.customer.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Change_address extends ActionBarActivity {

    /**
     * Helpers used by all three tasks. json_parser makes the service calls, utility shows toasts
     * and dialogs and checks connectivity, and login_session supplies the customer id sent with
     * the update.
     */
    Json_parser json_parser;
    Utility utility;
    Login_session login_session;

    EditText Et_title, Et_building, Et_street, Et_zip;
    Spinner StateSpinner, CitySpinner, AreaSpinner;
    Button change_address;
    /**
     * A single dialog field shared by every task. Each task's onPreExecute replaces it, so a task
     * must dismiss its own dialog before the next task starts.
     */
    ProgressDialog progressDialog;

    ArrayAdapter<String> districAdapter;

    String Add_id, Address_id;
    /**
     * Get_address fills these from the server's copy of the address. customer_city and
     * customer_area stay null until it finishes, and getIndex then falls back to position 0.
     */
    String get_address_title = "", Addressid, addresstitle, apartment_name, customer_area, customer_city, customer_state,
            customer_street, customer_zip, Area_Name, City_Name, State_Name, CurrentTitle;

    /**
     * Read from the form on each button press and sent by Update_address.
     */
    String get_building, get_street, get_state, get_city, get_zip, get_area, street, state, city;


    /**
     * Placeholder entries kept at position 0 of every spinner list. The validation and the
     * listeners compare against them case-insensitively to tell that nothing real is chosen.
     */
    String SelectCity = "Select City";
    String SelectState = "Select State";
    String SelectArea = "Select Area";

    RadioButton HomeRadioButton, OfficeRadioButton, OtherRadioButton,radioButton;
    RadioGroup AddressGroup;

    /**
     * Filled by Get_state. List_of_states holds the state names in server order after the leading
     * placeholder, and CityListMap holds each state's city list keyed by state name. AreaListMap
     * holds each city's area list keyed by city name alone, so a city name repeated under two
     * states keeps only the later area list.
     */
    List<String> List_of_states = new ArrayList<>();
    HashMap<String, List<String>> CityListMap = new HashMap<>();
    HashMap<String, List<String>> AreaListMap = new HashMap<>();

    ArrayList<String> AddressTitle;

    @SuppressLint("NewApi") @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.animator.slide_in_right, R.animator.slide_out_left);

        ActionBar action = getSupportActionBar();
        action.setDisplayHomeAsUpEnabled(true);
        action.setHomeButtonEnabled(true);
        action.setTitle("Change Address");

        setContentView(R.layout.change_address_book);

        AddressGroup = (RadioGroup) findViewById(R.id.AddressGroup);

        HomeRadioButton = (RadioButton) findViewById(R.id.HomeAddress);
        OfficeRadioButton = (RadioButton) findViewById(R.id.OfficeAddress);
        OtherRadioButton = (RadioButton) findViewById(R.id.OtherAddress);

        Et_title = (EditText) findViewById(R.id.addresstitle);
        Et_building = (EditText) findViewById(R.id.building);
        Et_street = (EditText) findViewById(R.id.street);

        Et_zip = (EditText) findViewById(R.id.zip);

        StateSpinner = (Spinner) findViewById(R.id.state);
        CitySpinner = (Spinner) findViewById(R.id.city);
        AreaSpinner = (Spinner) findViewById(R.id.Area_Spinner);

        change_address = (Button) findViewById(R.id.changeaddress);

        Intent intent = getIntent();

        if (intent != null)
        {
            // Add_id is sent later by both Get_address and Update_address. The AddressTitle and
            // CurrentTitle extras are read without a check, so the caller must supply them.
            Add_id = intent.getStringExtra("addressid");

            AddressTitle = intent.getStringArrayListExtra("AddressTitle");

            CurrentTitle = intent.getStringExtra("CurrentTitle");

            Log.e("Address Title", ""+AddressTitle);

            // Keeps the caller's casing, for example "Home", until the user touches the radio
            // group. From then on the group listener stores lowercase titles such as "home".
            get_address_title = CurrentTitle;

            // Hides the radio button of each title listed in AddressTitle, and the blocks below
            // then show and check the current title's button again. Example: titles [Home, Other]
            // with current title Other leave Home hidden, Office visible, and Other visible and
            // checked.
            for (String addtitle : AddressTitle)
            {
                    if(addtitle.equalsIgnoreCase("Home"))
                    {
                        HomeRadioButton.setVisibility(View.GONE);
                    }
                    else if(addtitle.equalsIgnoreCase("Office"))
                    {
                        OfficeRadioButton.setVisibility(View.GONE);
                    }

                    if(addtitle.equalsIgnoreCase("Other"))
                    {
                        OtherRadioButton.setVisibility(View.GONE);
                    }
            }

            // The button is checked before the group listener is attached, so checking it does not
            // overwrite get_address_title.
            if(CurrentTitle.equalsIgnoreCase("Home"))
            {
                HomeRadioButton.setChecked(true);
                HomeRadioButton.setVisibility(View.VISIBLE);
            }
            else if(CurrentTitle.equalsIgnoreCase("Office"))
            {
                OfficeRadioButton.setChecked(true);
                OfficeRadioButton.setVisibility(View.VISIBLE);
            }

            if(CurrentTitle.equalsIgnoreCase("Other"))
            {
                OtherRadioButton.setChecked(true);
                OtherRadioButton.setVisibility(View.VISIBLE);
            }

        }

        json_parser = new Json_parser();
        utility = new Utility(Change_address.this);
        login_session = new Login_session(Change_address.this);

        // Single-placeholder lists for the city and area spinners while no real state or city is
        // chosen, so a dependent spinner never keeps entries from an earlier choice.
        final ArrayList<String> EmptyCitylist = new ArrayList<>();
        EmptyCitylist.add(SelectCity);

        final ArrayList<String> EmptyArealist = new ArrayList<>();
        EmptyArealist.add(SelectArea);


        // The spinners hold no real data until Get_state finishes. Get_state starts Get_address
        // itself, so the saved address is applied only after the lists exist.
        new Get_state().execute();

        StateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> paren, View v, int position, long id) {

                get_state = StateSpinner.getItemAtPosition(position).toString();

                Log.e("Selected State", "Selected state is : " + get_state);

                // Choosing the state placeholder cuts the city spinner down to its placeholder
                // alone.
                if (get_state.equalsIgnoreCase(SelectState))
                {
                    ArrayAdapter<String> CityArrayAdapter = new ArrayAdapter<String>(Change_address.this,
                            android.R.layout.simple_dropdown_item_1line, EmptyCitylist);
                    CityArrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    CitySpinner.setAdapter(CityArrayAdapter);
                }

                else
                {
                    // Any state taken from List_of_states has an entry here, because Get_state
                    // stores a state's city list before adding the state name.
                    List<String> cities = CityListMap.get(get_state);

                    Log.e("Cities", "selected cities=" + cities);

                    try
                    {
                        ArrayAdapter<String> CityArrayAdapter = new ArrayAdapter<String>(Change_address.this,
                                android.R.layout.simple_dropdown_item_1line, cities);
                            CityArrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                            CitySpinner.setAdapter(CityArrayAdapter);
                            // Preselects the saved city. When that city is not in this state's
                            // list, for example after the user switches state, getIndex yields 0,
                            // the placeholder.
                            CitySpinner.setSelection(getIndex(CitySpinner, customer_city));
                    }

                    catch (ArrayIndexOutOfBoundsException e)
                    {
                        e.printStackTrace();
                        utility.toast("No cities found for this state");
                    }
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        CitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> paren, View v, int position, long id) {

                get_city = CitySpinner.getItemAtPosition(position).toString();

                Log.e("Selected City", "Selected city is : " + get_city);

                if(get_city.equalsIgnoreCase(SelectCity))
                {
                    ArrayAdapter<String> AreaAdapter = new ArrayAdapter<String>(Change_address.this,
                            android.R.layout.simple_dropdown_item_1line, EmptyArealist);
                    AreaAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    AreaSpinner.setAdapter(AreaAdapter);
                }

                else
                {
                    // The same scheme one level down: the area list is looked up by city name.
                    // Every city Get_state listed has an entry, and a city with no areas holds
                    // only the placeholder.
                    List<String> areas = AreaListMap.get(get_city);

                    try
                    {
                            ArrayAdapter<String> AreaAdapter = new ArrayAdapter<String>(Change_address.this,
                                    android.R.layout.simple_dropdown_item_1line, areas);
                            AreaAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                            AreaSpinner.setAdapter(AreaAdapter);
                            // Preselects the saved area, or the placeholder when the area is not
                            // in this city's list.
                            AreaSpinner.setSelection(getIndex(AreaSpinner, customer_area));
                    }

                    catch (ArrayIndexOutOfBoundsException e)
                    {
                        e.printStackTrace();
                        utility.toast("No cities found for this state");
                    }
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Maps the checked button to the lowercase title that is sent to the server.
        AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.HomeAddress:
                        get_address_title = "home";
                        break;

                    case R.id.OfficeAddress:
                        get_address_title = "office";
                        break;

                    case R.id.OtherAddress:
                        get_address_title = "other";
                        break;

                }

            }
        });


        // The form is read afresh on every press, so edits made after the address loaded are the
        // ones sent.
        change_address.setOnClickListener(new View.OnClickListener()
        {
                    @Override
                    public void onClick(View view)
                    {
                        if (utility.isConnectingToInternet())
                        {
                            get_building = Et_building.getText().toString().trim();
                            get_street = Et_street.getText().toString().trim();
                            get_zip = Et_zip.getText().toString().trim();
                           get_state = StateSpinner.getSelectedItem().toString();
                            get_city = CitySpinner.getSelectedItem().toString();
                           get_area = AreaSpinner.getSelectedItem().toString();

                            // Checks run in this order and only the first failure shows its toast;
                            // building and zip are sent as entered, even when empty. Example: a
                            // blank street with the state still on "Select State" reports only the
                            // street.
                            if (get_address_title.equals(""))
                            {
                                utility.toast("Please Select address title");
                            }

                            else if (get_street.equals(""))
                            {
                                utility.toast("Please enter street");
                            }


                            else if (get_state.equalsIgnoreCase(SelectState))
                            {
                                utility.toast("Please Select your State");
                            }

                            else if (get_city.equalsIgnoreCase(SelectCity))
                            {
                                utility.toast("Please select your City");
                            }

                            else if (get_area.equalsIgnoreCase(SelectArea))
                            {
                                utility.toast("Please select your Area");
                            }


                            else
                            {
                                new Update_address().execute();
                            }

                        }
                        else
                        {
                            utility.showAlertDialog("No Internet Connection!!!");
                        }

                    }
        });


    }

    /**
     * The up button closes the screen with the reverse slide, the same as onBackPressed, undoing
     * the slide used in onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            case android.R.id.home:

                finish();

                overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);

                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Scans every item with case-sensitive equals and returns the last matching position. It
     * returns 0, the placeholder, when nothing matches or myString is null. Example: for [Select
     * City, Alpha, Beta], "Beta" gives 2 and "beta" gives 0.
     */
    public int getIndex(Spinner spinner, String myString) {

        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(myString)) {
                index = i;
            }
        }
        return index;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
    }

    /**
     * Downloads the whole state, city and area tree in one AllStateCity call. It turns the tree
     * into the three lookup structures that the spinner listeners use.
     */
    public class Get_state extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(Change_address.this);
            progressDialog.setMessage("please wait");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Added on the UI thread before the download, so the placeholder stays at position 0
            // ahead of every state name.
            List_of_states.add(SelectState);

        }

        /**
         * Runs off the UI thread and only fills the shared collections; the spinners are touched
         * in onPostExecute. If parsing fails partway, the collections keep what was parsed before
         * the failure, and the state spinner shows just those states.
         */
        protected String doInBackground(String... params) {

            try {

                List<NameValuePair> param = new ArrayList<>();
                param.add(new BasicNameValuePair("action", "AllStateCity"));
                String resp = json_parser.servicecall(Utility.Common_API, "post", param);
                Log.e("Response", "" + resp);

                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    int success = jsonObject.getInt("success");


                    // Any success value other than 1 leaves the states list holding only its
                    // placeholder, and the server's message is toasted.
                    if (success == 1) {

                        JSONArray jsonArray = jsonObject.getJSONArray("statecity");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            State_Name = jsonObject1.getString("statename");

                            List<String> list_of_cities = new ArrayList<>();

                            JSONArray cityarray = jsonObject1.getJSONArray("city");

                            // Every city list and area list starts with its placeholder, even when
                            // the server's array is empty. Example: a state with city Alpha whose
                            // areas are p and q yields CityListMap [Select City, Alpha] and an
                            // AreaListMap entry for Alpha of [Select Area, p, q].
                            if (cityarray != null && cityarray.length() != 0)
                            {
                                list_of_cities.add(SelectCity);



                                for (int j = 0; j < cityarray.length(); j++)
                                {
                                    JSONObject citylist = cityarray.getJSONObject(j);

                                    City_Name = citylist.getString("cityname");

                                    Log.e("City name", "City name" + City_Name);

                                    list_of_cities.add(City_Name);

                                    List<String> areaList = new ArrayList<>();

                                    JSONArray AreaArray = citylist.getJSONArray("area");

                                    if (AreaArray != null && AreaArray.length() != 0)
                                    {
                                        areaList.add(SelectArea);

                                        for (int k = 0; k < AreaArray.length(); k++)
                                        {
                                            JSONObject areaobject = AreaArray.getJSONObject(k);
                                            Area_Name = areaobject.getString("areaname");
                                            Log.e("AreaName", "Area Name" + Area_Name);

                                            areaList.add(Area_Name);

                                        }

                                        AreaListMap.put(City_Name, areaList);

                                    }

                                    else
                                    {
                                        areaList.add(SelectArea);
                                        AreaListMap.put(City_Name, areaList);
                                    }


                                }

                                CityListMap.put(State_Name, list_of_cities);

                            }

                            else
                            {
                                list_of_cities.add(SelectCity);
                                CityListMap.put(State_Name, list_of_cities);
                            }
                            // Listed only once its cities are stored, so a reply that breaks off
                            // inside a state does not list a state without a city list.
                            List_of_states.add(State_Name);
                        }
                    } else {
                        String message = jsonObject.getString("message");
                        utility.ToastUI(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                utility.ToastUI("Un Expected error please ttry again");
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Dismissed before Get_address starts, because Get_address replaces the shared
            // progressDialog field in its onPreExecute and this dialog would otherwise stay on
            // screen.
            progressDialog.dismiss();

            ArrayAdapter<String> stateadapder = new ArrayAdapter<String>(Change_address.this,
                    android.R.layout.simple_dropdown_item_1line, List_of_states);
            stateadapder.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            StateSpinner.setAdapter(stateadapder);

            // Started here rather than from onCreate, so the saved state is selected in a spinner
            // that already holds every state.
            new Get_address().execute();

        }

    }


    /**
     * Posts the edited address, with the customer id from login_session and the address id from
     * the intent, to the address book service.
     */
    public class Update_address extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(Change_address.this);
            progressDialog.setMessage("please wait");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        protected String doInBackground(String... params) {

            try {

                String uid = login_session.getuserid();

                List<NameValuePair> param = new ArrayList<>();

                param.add(new BasicNameValuePair("cusid", uid));
                param.add(new BasicNameValuePair("action", "addressupdate"));
                param.add(new BasicNameValuePair("addressid", Add_id));
                param.add(new BasicNameValuePair("address_title", get_address_title));
                param.add(new BasicNameValuePair("building", get_building));
                param.add(new BasicNameValuePair("street", get_street));
                param.add(new BasicNameValuePair("state", get_state));
                param.add(new BasicNameValuePair("city", get_city));
                param.add(new BasicNameValuePair("areaname", get_area));
                param.add(new BasicNameValuePair("zip", get_zip));

                String responsedata = json_parser.servicecall(Utility.Address_Book_API, "post", param);
                Log.e("Address update ", "address update response is : " + responsedata);


                try {
                    JSONObject jsonObject = new JSONObject(responsedata);
                    int success = jsonObject.getInt("success");

                    // On success the caller receives result code 1 and the screen closes. On
                    // failure the server's message is toasted and the form stays open for another
                    // try.
                    if (success == 1) {

                        String message = jsonObject.getString("message");
                        utility.ToastUI(message);

                        Intent intent = new Intent();
                        intent.putExtra("success", "success");

                        setResult(1);

                        finish();

                    } else {
                        String error_message = jsonObject.getString("message");
                        utility.ToastUI(error_message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on both outcomes, so the dialog is dismissed whether or not the screen is
            // closing.
            progressDialog.dismiss();

        }

    }

    /**
     * Loads the saved address for Add_id and copies it into the form. Its selection of the saved
     * state starts the listener chain that picks the saved city and area.
     */
    public class Get_address extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(Change_address.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();


        }

        @Override
        protected String doInBackground(String... params) {
            try {

                List<NameValuePair> param = new ArrayList<>();
                param.add(new BasicNameValuePair("action", "EditAddress"));
                param.add(new BasicNameValuePair("add_id", Add_id));

                String res = json_parser.servicecall(Utility.Address_Book_API, "post", param);
                Log.e("response", "Response data : " + res);

                try {

                    JSONObject jsonObject = new JSONObject(res);
                    int success = jsonObject.getInt("success");



                    if (success == 1) {

                        JSONArray address = jsonObject.getJSONArray("Address");

                        // If the reply holds several entries, only the last one's values are kept.
                        for (int i = 0; i < address.length(); i++) {

                            JSONObject jsonObject1 = address.getJSONObject(i);

                            Addressid = jsonObject1.getString("id");
                            apartment_name = jsonObject1.getString("customer_apartment_name");
                            customer_street = jsonObject1.getString("customer_street");
                            addresstitle = jsonObject1.getString("customer_address_title");
                            customer_state = jsonObject1.getString("state");
                            customer_city = jsonObject1.getString("city");
                            customer_area = jsonObject1.getString("areaname");
                            customer_zip = jsonObject1.getString("customer_zip");
                            jsonObject1.getString("status");

                        }

                    } else    {

                        String message = jsonObject.getString("message");
                        utility.ToastUI(message);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    utility.ToastUI("Un Expected error please ttry again");
                }


            } catch (Exception e) {
                e.printStackTrace();
                utility.ToastUI("Un Expected error please ttry again");
            }

            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Only the state is selected here. The state listener picks the city from
            // customer_city, and the city listener picks the area from customer_area, both set in
            // doInBackground above.
            Et_title.setText(addresstitle);
            Et_building.setText(apartment_name);
            Et_street.setText(customer_street);
            Et_zip.setText(customer_zip);

           StateSpinner.setSelection(getIndex(StateSpinner, customer_state));

            progressDialog.dismiss();

        }

    }


}
