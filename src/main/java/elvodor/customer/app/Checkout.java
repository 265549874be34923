/*
 * Collects contact, address, schedule and payment choices for an order whose totals, restaurant id
 * and voucher values arrive in the launching intent's extras, then passes everything on to an
 * order-confirmation screen. onCreate turns the local cart rows into a JSON array, loads a state,
 * city and area tree from the server into maps that feed three cascading spinners, and for a
 * logged-in user loads saved addresses keyed by title. The checkout button runs a logged-in or a
 * guest validation chain; delivery orders first ask the server whether the restaurant serves the
 * chosen area, while pickup orders go straight to the confirmation bundle. Listeners, background
 * tasks and bundles all share the mutable get_* and saved_* fields.
 */
package elvodor.customer.app;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import elvodor.customer.app.database.DB_Handle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all state lives in package-private fields that UI listeners and AsyncTask callbacks write
 * on this one instance, so a value such as get_area holds whatever the latest listener or
 * validation pass stored.
 */
public class Checkout extends ActionBarActivity {

    Button checkout_button, Time_button;
    EditText first_nameET, emailET, mobileET, passwordET, dateET,
            streetET, buildingET, zipcodeET, instructionET, timeET;

    LinearLayout addresinformation_layout, date_time_layout, password_layout;

    RadioButton radioButton, HomeRadioButton, OfficeRadioButton, CreditCardButton, OtherRadioButton;
    RadioGroup radioGroup, AddressGroup;

    CheckBox assoonas;

    DB_Handle db_Handle;

    /**
     * Today's day of month, zero-based month, year, hour and minute, read once in onCreate; the
     * date and time dialogs open on these values and datePickerListener measures choices against
     * them, so they do not advance if the screen stays open past midnight.
     */
    int date, month, year, hour, minute;

    /**
     * Holds the cart query only while Convert_json runs, which closes it.
     */
    Cursor cursor;

    /**
     * Cart rows as JSON objects, filled by Convert_json and sent as the cartdetails text by
     * Sendtocart. Convert_json appends, so a second call would repeat every item.
     */
    JSONArray jsonArray = new JSONArray();

    Json_parser json_parser;

    Utility utility;

    /**
     * State names for StateSpinner; Get_state puts the Select State placeholder at index 0 before
     * adding the server's names.
     */
    List<String> List_of_states = new ArrayList<String>();
    /**
     * Time slots for the chosen date, replaced by Get_Time with the server's comma-separated list.
     */
    List<String> Res_opening_times = new ArrayList<String>();

    /**
     * Maps a state name to its city list; every list built by Get_state starts with the Select
     * City placeholder.
     */
    HashMap<String, List<String>> CityListMap = new HashMap<String, List<String>>();
    /**
     * Maps a city name to its area list, placeholder first. Areas are keyed by city name alone, so
     * two cities with the same name in different states share one entry, the one written last.
     */
    HashMap<String, List<String>> AreaListMap = new HashMap<String, List<String>>();

    /**
     * Values gathered when checkout is pressed and then copied into bundles and request
     * parameters; get_state, get_city and get_date are also written earlier by the spinner and
     * text listeners.
     */
    String Get_Res_id, get_time, get_zip, get_city, get_state, get_area, get_firstname, get_email,
            get_password, get_mobile, get_order_type, get_order_total_price, get_building, get_street,
            get_food_asoonas, get_instruction, get_date, get_subtotal, get_delivery_charge, get_minimum_ordercharge,
            get_tax, City_Name, Area_Name, State_Name, Offer_amount,
            Offer_percentage, spinner_address, Voucher_id, Voucher_code, Voucher_price;
    Spinner address_title_spinner, StateSpinner, CitySpinner, AreaSpinner, Time_spinner;
    ProgressDialog progressDialog2;
    ArrayAdapter<String> addtess_title_adapter;
    Login_session login_session;
    TextView TotalPrice;

    String First_name, Last_name, Emailid, Mobile_number;

    SharedPreferences preferences;
    /**
     * Address titles in server order and spelling; Get_user_address fills it and the title spinner
     * shows it.
     */
    List<String> List_of_Address_title = new ArrayList<String>();
    /**
     * Title to a flat list of six values per address: apartment, street, zip, state, city, area.
     * Keys keep the server's spelling, while the AddressGroup listener looks them up with
     * lowercase home, office or other.
     */
    HashMap<String, List<String>> Title_adress = new HashMap<String, List<String>>();

    /**
     * gcm_id and user_id are read from the login session just before a bundle or request is built;
     * get_transactionID is assigned only in onActivityResult and stays null until then.
     */
    String gcm_id, user_id, get_transactionID;
    /**
     * The launching intent's extras, kept so Sendtocart can read the voucher values again.
     */
    Bundle bundle;
    /**
     * Points at the Title_adress list for the selected title, or is null when that title has no
     * saved address.
     */
    List<String> Get_address_details = new ArrayList<String>();
    /**
     * Location names of the chosen saved address, applied by the state and city spinner listeners
     * each time they swap adapters. Empty means no saved value, so the spinners stay on their
     * placeholders.
     */
    String saved_state = "", saved_city = "", saved_area = "";

    /**
     * get_addresstitle stays empty until a title radio is checked or saved addresses arrive, and
     * delivery validation refuses an empty title. get_paymentinfo holds cod, Online Payment or
     * empty.
     */
    String get_addresstitle = "", get_paymentinfo = "";
    /**
     * Placeholder entries placed first in each location spinner; validation compares selections
     * with them, ignoring case, to detect that nothing was chosen.
     */
    String SelectCity = "Select City", SelectState = "Select State", SelectArea = "Select Area";

    /**
     * True while the as-soon-as box is checked; validation then skips the date and time and sends
     * foodassoonas as 1.
     */
    Boolean Date_Time_check = false;

    SharedPreferences.Editor editor;

    Calendar calendar;

    DatePicker datePicker;

    Button Date_button;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry slide, paired with the reverse slide applied in onBackPressed and on the home
        // arrow.
        overridePendingTransition(R.animator.slide_in_right,
                R.animator.slide_out_left);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Checkout");
        setContentView(R.layout.checkout);

        TotalPrice = (TextView) findViewById(R.id.TotalPrice);

        first_nameET = (EditText) findViewById(R.id.firstname);

        mobileET = (EditText) findViewById(R.id.mobile);
        emailET = (EditText) findViewById(R.id.email);
        AddressGroup = (RadioGroup) findViewById(R.id.AddressGroup);

        HomeRadioButton = (RadioButton) findViewById(R.id.HomeAddress);
        OfficeRadioButton = (RadioButton) findViewById(R.id.OfficeAddress);
        OtherRadioButton = (RadioButton) findViewById(R.id.OtherAddress);

        address_title_spinner = (Spinner) findViewById(R.id.address_title);

        streetET = (EditText) findViewById(R.id.street);
        buildingET = (EditText) findViewById(R.id.apt);
        StateSpinner = (Spinner) findViewById(R.id.state);

        CitySpinner = (Spinner) findViewById(R.id.city);

        AreaSpinner = (Spinner) findViewById(R.id.Area);

        zipcodeET = (EditText) findViewById(R.id.zipcode);

        password_layout = (LinearLayout) findViewById(R.id.password_layout);
        passwordET = (EditText) findViewById(R.id.password);

        assoonas = (CheckBox) findViewById(R.id.assoonas);

        date_time_layout = (LinearLayout) findViewById(R.id.date_time_layout);

        dateET = (EditText) findViewById(R.id.date);

        Time_button = (Button) findViewById(R.id.timebutton);
        Date_button = (Button) findViewById(R.id.date_button);

        Time_spinner = (Spinner) findViewById(R.id.time_spinner);

        radioGroup = (RadioGroup) findViewById(R.id.paymenttype);
        CreditCardButton = (RadioButton) findViewById(R.id.online);

        instructionET = (EditText) findViewById(R.id.instruction);

        checkout_button = (Button) findViewById(R.id.checkout);

        addresinformation_layout = (LinearLayout) findViewById(R.id.Addressinformation_layout);

        // One Calendar snapshot supplies all five fields, so they describe the same instant.
        calendar = Calendar.getInstance();
        date = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        login_session = new Login_session(this);
        json_parser = new Json_parser();
        utility = new Utility(this);
        db_Handle = new DB_Handle(this);


        // One-item placeholder lists shown when no state or city is chosen; they are final so the
        // anonymous listeners below can use them.
        final ArrayList<String> EmptyCitylist = new ArrayList<String>();
        EmptyCitylist.add(SelectCity);

        final ArrayList<String> EmptyArealist = new ArrayList<String>();
        EmptyArealist.add(SelectArea);

        /* Get data from the intent */
        Intent intent = getIntent();
        // getExtras is used without a null check, so the activity has to be started with extras;
        // every order value below is kept as text exactly as sent.
        bundle = intent.getExtras();

        // The order type is compared, ignoring case, with Pickup and delivery to choose which
        // sections show and which validation path runs.
        get_order_type = bundle.getString("ordertype");

        get_subtotal = bundle.getString("subtotal");
        get_delivery_charge = bundle.getString("deliverycharge");
        get_minimum_ordercharge = bundle.getString("minimumcharge");
        get_tax = bundle.getString("tax");
        get_order_total_price = bundle.getString("grandtotal");
        Get_Res_id = bundle.getString("resid");

        // Offer and voucher values are not read here; they are forwarded untouched into the
        // confirmation bundles.
        Offer_percentage = bundle.getString("Offer_percentage");
        Offer_amount = bundle.getString("Offer_amount");
        Voucher_id = bundle.getString("voucherID");
        Voucher_code = bundle.getString("vouchercode");
        Voucher_price = bundle.getString("voucherPrice");

        Log.e("get_order_type", get_order_type);

        /*
         * Set total price
		 */
        TotalPrice.setText("Total Price : " + getResources().getString(R.string.CurrencySymbol) + get_order_total_price);

        // Pickup orders hide the whole address section, and their validation paths never read the
        // address fields.
        if (get_order_type.equalsIgnoreCase("Pickup")) {
            addresinformation_layout.setVisibility(View.GONE);
        } else {
            addresinformation_layout.setVisibility(View.VISIBLE);
        }

        /*
        * Get Payment and restaurant status
		 */
        preferences = getSharedPreferences("restaurant", MODE_PRIVATE);
        // Payment and ResStatus come from the restaurant preferences; a missing key reads as
        // empty, which matches neither Yes nor any status tested below.
        final String CardPayment = preferences.getString("Payment", "");
        final String Res_status = preferences.getString("ResStatus", "");

        Log.e("status", Res_status);

        // When Payment is Yes the online option is hidden and cash on delivery is checked. This
        // runs before the payment listener is attached, so the listener never sees this check and
        // get_paymentinfo has to be set by hand here.
        if (CardPayment.equalsIgnoreCase("Yes")) {
            CreditCardButton.setVisibility(View.GONE);
            radioGroup.check(R.id.cashondelivery);
            get_paymentinfo = "cod";
        }


        // The as-soon-as box is hidden for pre-order restaurants and for pickup orders; the date
        // watcher can show it again only for open restaurants taking delivery, so elsewhere a date
        // is required.
        if (Res_status.equalsIgnoreCase("Pre order") || get_order_type.equalsIgnoreCase("pickup")) {
            assoonas.setVisibility(View.GONE);
        }

        // Stores the payment choice as the text sent onward and relabels the checkout button; any
        // other id leaves both unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.cashondelivery:

                        checkout_button.setText("Place my order");
                        get_paymentinfo = "cod";

                        break;

                    case R.id.online:

                        checkout_button.setText("Pay Now");
                        get_paymentinfo = "Online Payment";

                        break;

                    default:
                        break;
                }
            }
        });

        // The cart is serialized before any task starts, so jsonArray is complete by the time an
        // order is sent.
        Convert_json();

        /*
         * Get state and store to array list
		 */
        new Get_state().execute();

        // A logged-in user's address task runs alongside Get_state; the saved state is matched
        // against whatever StateSpinner holds when that task finishes.
        Chek_login();

        StateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> paren, View view,
                                       int position, long id) {

                // The selected state text is also the key into CityListMap.
                get_state = StateSpinner.getItemAtPosition(position).toString();

                Log.e("Selected State", "Selected state is : " + get_state);

                // The placeholder puts the city spinner back on its one-item list, which the city
                // listener in turn maps to the one-item area list.
                if (get_state.equalsIgnoreCase(SelectState)) {

                    ArrayAdapter<String> CityArrayAdapter = new ArrayAdapter<String>(
                            Checkout.this, android.R.layout.simple_dropdown_item_1line, EmptyCitylist);

                    CityArrayAdapter
                            .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    CitySpinner.setAdapter(CityArrayAdapter);
                } else {
                    // Cities come from the map built by Get_state: Select City first, then each
                    // server city in order.
                    List<String> CityList = CityListMap.get(get_state);

                    Log.e("Cities", "selected cities=" + CityList);

                    try {
                        ArrayAdapter<String> CityArrayAdapter = new ArrayAdapter<String>(
                                Checkout.this, android.R.layout.simple_dropdown_item_1line, CityList);

                        CityArrayAdapter
                                .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        CitySpinner.setAdapter(CityArrayAdapter);

                        // When a saved address is active its city is selected in the new adapter;
                        // getIndex returns 0, the placeholder, when that city is not listed.
                        if (!saved_city.isEmpty()) {
                            CitySpinner.setSelection(getIndex(CitySpinner,
                                    saved_city));
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {

                        e.printStackTrace();

                        // Only here is the failure shown to the user; the area listener below
                        // prints the same exception without a message.
                        utility.toast("No cities found for this state");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        CitySpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> paren,
                                               View view, int position, long id) {
                        // The selected city is the key into AreaListMap, mirroring the state
                        // listener one level down.
                        get_city = CitySpinner.getItemAtPosition(position)
                                .toString();

                        Log.e("Selected City", "Selected city is : " + get_city);

                        if (get_city.equalsIgnoreCase(SelectCity)) {
                            ArrayAdapter<String> AreaAdapter = new ArrayAdapter<String>(
                                    Checkout.this, android.R.layout.simple_dropdown_item_1line,
                                    EmptyArealist);
                            AreaAdapter
                                    .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

                            AreaSpinner.setAdapter(AreaAdapter);
                        } else {
                            // Areas for the city, placeholder first; saved_area is then applied
                            // the same way saved_city is above.
                            List<String> GetAreas = AreaListMap.get(get_city);
                            try {
                                ArrayAdapter<String> AreaAdapter = new ArrayAdapter<String>(
                                        Checkout.this,
                                        android.R.layout.simple_dropdown_item_1line, GetAreas);
                                AreaAdapter
                                        .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

                                AreaSpinner.setAdapter(AreaAdapter);

                                // saved_area persists until another title is chosen, so if the
                                // user picks a city by hand that also lists this area, it gets
                                // selected again.
                                if (!saved_area.isEmpty()) {
                                    AreaSpinner.setSelection(getIndex(
                                            AreaSpinner, saved_area));
                                }
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        /*
         * Check Address title and store value to string
		 */

        AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each title case looks up a saved address under its lowercase key and copies it
                // into the form. The saved_* fields are set before StateSpinner changes because
                // the state listener, and then the city listener, read them when they rebuild
                // their adapters.
                switch (checkedId) {
                    case R.id.HomeAddress:

                        get_addresstitle = "home";
                        // Positions 0 to 5 are apartment, street, zip, state, city and area, in
                        // the order Get_user_address adds them.
                        Get_address_details = Title_adress.get(get_addresstitle);

                        if (Get_address_details != null
                                && Get_address_details.size() > 0) {
                            buildingET.setText(Get_address_details.get(0));
                            streetET.setText(Get_address_details.get(1));
                            zipcodeET.setText(Get_address_details.get(2));

                            saved_state = Get_address_details.get(3);
                            Log.e("saved state", "saved state is :" + saved_state);

                            saved_city = Get_address_details.get(4);

                            Log.e("saved city", "saved city is :" + saved_city);

                            saved_area = Get_address_details.get(5);

                            Log.e("saved_area", "saved_area " + saved_area);

                            // Selecting the saved state starts the cascade: the state listener
                            // then picks saved_city and the city listener picks saved_area.
                            StateSpinner.setSelection(getIndex(StateSpinner,
                                    saved_state));

                        } else {
                            // With no saved address the form is cleared and the state returns to
                            // its placeholder; the saved names are emptied so the cascade selects
                            // nothing.
                            buildingET.setText("");
                            streetET.setText("");
                            zipcodeET.setText("");

                            StateSpinner.setSelection(getIndex(StateSpinner,
                                    SelectState));
                            saved_state = "";

                            saved_city = "";

                            saved_area = "";
                        }
                        break;

                    case R.id.OfficeAddress:

                        // Same steps as the home case, under the office key.
                        get_addresstitle = "office";
                        Get_address_details = Title_adress.get(get_addresstitle);

                        if (Get_address_details != null
                                && Get_address_details.size() > 0) {
                            buildingET.setText(Get_address_details.get(0));
                            streetET.setText(Get_address_details.get(1));
                            zipcodeET.setText(Get_address_details.get(2));

                            saved_state = Get_address_details.get(3);
                            Log.e("saved state", "saved state is :" + saved_state);

                            saved_city = Get_address_details.get(4);

                            Log.e("saved city", "saved city is :" + saved_city);

                            saved_area = Get_address_details.get(5);

                            Log.e("saved_area", "saved_area " + saved_area);

                            StateSpinner.setSelection(getIndex(StateSpinner, saved_state));

                        } else {
                            buildingET.setText("");
                            streetET.setText("");
                            zipcodeET.setText("");

                            StateSpinner.setSelection(getIndex(StateSpinner,
                                    SelectState));
                            saved_state = "";

                            saved_city = "";

                            saved_area = "";

                        }
                        break;

                    case R.id.OtherAddress:

                        // Same steps again under the other key; only the log level differs.
                        get_addresstitle = "other";
                        Get_address_details = Title_adress.get(get_addresstitle);

                        if (Get_address_details != null
                                && Get_address_details.size() > 0) {
                            buildingET.setText(Get_address_details.get(0));
                            streetET.setText(Get_address_details.get(1));
                            zipcodeET.setText(Get_address_details.get(2));

                            saved_state = Get_address_details.get(3);
                            Log.d("saved state", "saved state is :" + saved_state);

                            saved_city = Get_address_details.get(4);

                            Log.d("saved city", "saved city is :" + saved_city);

                            saved_area = Get_address_details.get(5);

                            Log.d("saved_area", "saved_area " + saved_area);

                            StateSpinner.setSelection(getIndex(StateSpinner, saved_state));

                        } else {
                            buildingET.setText("");
                            streetET.setText("");
                            zipcodeET.setText("");

                            StateSpinner.setSelection(getIndex(StateSpinner, SelectState));
                            saved_state = "";

                            saved_city = "";

                            saved_area = "";
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        assoonas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checking the box hides the date and time inputs and makes validation skip them;
                // unchecking shows them and makes a date required again.
                if (isChecked) {
                    Date_Time_check = true;
                    date_time_layout.setVisibility(View.GONE);
                } else {
                    Date_Time_check = false;
                    date_time_layout.setVisibility(View.VISIBLE);
                }
            }
        });

        Date_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens on the snapshot date; the chosen date goes to datePickerDialog, which
                // writes the text into dateET.
                DatePickerDialog datePickerDialog1 = new DatePickerDialog(
                        Checkout.this, new datePickerDialog(), year, month, date);
                DatePicker datePicker = datePickerDialog1.getDatePicker();
                Calendar calendar = Calendar.getInstance();
                // Allow only today up to 15 days ahead
                datePicker.setMinDate(calendar.getTimeInMillis() - 1000);
                // The minimum above sits one second before now so the current day stays
                // selectable; the same Calendar is then moved 15 days ahead for the maximum, e.g.
                // opening on the 10th allows the 10th through the 25th.
                calendar.add(Calendar.DATE, 15);
                datePicker.setMaxDate(calendar.getTimeInMillis());

                datePickerDialog1.show();


            }
        });

        // Every change to the date text drives both the time-slot fetch and the as-soon-as
        // visibility.
        dateET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {


                    // Empty text, including the empty text Get_Time writes after a failed fetch,
                    // skips the fetch, so a failure does not trigger another request.
                    get_date = dateET.getText().toString();

                    if (!get_date.equals("")) {


                        // Each non-empty change starts a fresh Get_Time request, which replaces
                        // the time spinner's adapter when it succeeds.
                        Get_Time_method();

                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat(
                                "d-M-yyyy");
                        // Today in the same d-M-yyyy form the date dialogs write, without zero
                        // padding, e.g. day 5 of the third month gives 5-3- followed by the year,
                        // so a plain string comparison can recognise today.
                        String formattedDate = df.format(c.getTime());

                    	/*
                         * For delivery orders at an open restaurant, offer
                         * "as soon as possible" only when the chosen date is today
						 */
                        if (get_order_type.equalsIgnoreCase("delivery")
                                && Res_status.equalsIgnoreCase("Open")) {
                            // Compares the text in dateET with today formatted as "d-M-yyyy". The
                            // "as soon as" box is shown only when they match exactly.
                            if (!formattedDate.equalsIgnoreCase(get_date)) {
                                assoonas.setVisibility(View.GONE);
                            } else {
                                assoonas.setVisibility(View.VISIBLE);

                            }
                        }


                    }

            }
        });


        // The validation path is chosen from the login state at click time, not from the state
        // seen when the screen opened.
        checkout_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (login_session.isLoggedin()) {
                    Login_checkout();
                } else {
                    guest_checkout();
                }

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes the screen with the reverse slide; the event is still passed on to
        // the superclass afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.animator.slide_in_left,
                        R.animator.slide_out_right);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call builds a new task, since an AsyncTask instance can be executed only once.
     */
    public void Get_Time_method() {
        new Get_Time().execute();
    }

    /**
     * Fetches the time slots for get_date at restaurant Get_Res_id and shows them in Time_spinner,
     * or clears the date when the fetch does not succeed.
     */
    public class Get_Time extends AsyncTask<String, String, String> {

        /**
         * Stays 0 unless the server answers with success 1, so a network or parse failure also
         * takes the clearing branch in onPostExecute.
         */
        int success;
        ProgressDialog Time_progress_dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Time_progress_dialog = new ProgressDialog(Checkout.this);
            Time_progress_dialog.setMessage("please wait");
            Time_progress_dialog.setIndeterminate(false);
            // Not cancelable, so the form cannot be used until onPostExecute dismisses it.
            Time_progress_dialog.setCancelable(false);
            Time_progress_dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("action",
                        "checkout_deliverytime"));
                param.add(new BasicNameValuePair("date", get_date));
                param.add(new BasicNameValuePair("resid", Get_Res_id));

                Log.e("server values", "" + param);

                // Posts action checkout_deliverytime with the date text exactly as dateET shows
                // it.
                String response = json_parser.servicecall(
                        Utility.Checkout_API, "post", param);

                Log.e("server response", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    success = jsonObject.getInt("success");

                    if (success == 1) {
                        String Times = jsonObject.getString("res_opening_time");

                        // The slots arrive as one comma-separated string, e.g. a,b,c becomes three
                        // spinner entries; entries are not trimmed, and Arrays.asList returns a
                        // fixed-size list.
                        String[] value = Times.split(",");

                        Res_opening_times = Arrays.asList(value);
                    } else {
                        // A refusal keeps success at the server's value, so onPostExecute clears
                        // the date after the message is shown.
                        String error = jsonObject.getString("message");
                        utility.ToastUI(error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Time_progress_dialog.dismiss();
            // Any outcome other than success 1 empties dateET and removes the spinner adapter; the
            // empty text keeps the date watcher from fetching again.
            if (success == 1) {
                ArrayAdapter<String> Res_timing_Adapter = new ArrayAdapter<String>(
                        Checkout.this,
                        android.R.layout.simple_dropdown_item_1line,
                        Res_opening_times);
                Res_timing_Adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                Time_spinner.setAdapter(Res_timing_Adapter);
            } else {
                dateET.setText("");
                Time_spinner.setAdapter(null);

            }
        }
    }

    /**
     * Reads every cart row from DB_Handle and appends one JSON object per row to jsonArray; column
     * 0 is not read, and columns 1 to 11 map in order to the keys below, all as strings.
     */
    public void Convert_json() {
        cursor = db_Handle.Get_All_item();

        // moveToFirst returns false for an empty cart, leaving jsonArray empty; the cursor is
        // closed in both cases.
        if (cursor.moveToFirst()) {
            do {
                // A JSONException on one row is printed and that row is left out before it is
                // added; later rows are still converted.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("menu_id", cursor.getString(1));
                    jsonObject.put("res_id", cursor.getString(2));
                    jsonObject.put("menu_name", cursor.getString(3));
                    jsonObject.put("menu_type", cursor.getString(4));
                    jsonObject.put("menu_size", cursor.getString(5));
                    jsonObject.put("Menu_price", cursor.getString(6));
                    jsonObject.put("Addon_name", cursor.getString(7));
                    jsonObject.put("Addon_price", cursor.getString(8));
                    jsonObject.put("quantity", cursor.getString(9));
                    jsonObject.put("Total", cursor.getString(10));
                    jsonObject.put("instruction", cursor.getString(11));

                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        Log.w("Cart details", "Cart details : " + jsonArray);
    }

    /**
     * Validates the form for a logged-in user. Delivery orders need name, a valid email, mobile,
     * address title, street and a chosen state, city and area before DeliveryCheck asks the
     * server; any other order type needs only contact and payment details before Pickup_check.
     * Each failed check shows one message and stops the chain.
     */
    public void Login_checkout() {
        if (get_order_type.equalsIgnoreCase("delivery")) {
            get_firstname = first_nameET.getText().toString();
            get_email = emailET.getText().toString();
            get_mobile = mobileET.getText().toString();

            get_street = streetET.getText().toString();
            get_building = buildingET.getText().toString();
            // The area is read from its spinner here, while state and city come from the fields
            // their listeners wrote, so get_state and get_city stay null until those spinners have
            // reported a selection.
            get_area = AreaSpinner.getSelectedItem().toString();
            get_zip = zipcodeET.getText().toString();
            get_date = dateET.getText().toString();

            // foodassoonas is sent as the text 1 or 0.
            if (Date_Time_check) {
                get_food_asoonas = "1";
            } else {
                get_food_asoonas = "0";
            }
            get_instruction = instructionET.getText().toString();


		    /*
             * Check the given details and process order
			 */
            if (!get_firstname.equals("")) {
                if (!get_email.equals("")) {
                    if (utility.validEmail(get_email)) {
                        if (!get_mobile.equals("")) {
                            if (!get_addresstitle.equals("")) {
                                if (!get_street.equals("")) {
                                    // Placeholder comparisons ignore case, so only the placeholder
                                    // text itself counts as not chosen.
                                    if (!get_state.equalsIgnoreCase(SelectState)) {
                                        if (!get_city.equalsIgnoreCase(SelectCity)) {
                                            if (!get_area.equalsIgnoreCase(SelectArea)) {
                                                if (!get_paymentinfo.equals("")) {
                                                    // With the as-soon-as box checked no date or time is
                                                    // read; both payment types start the same
                                                    // DeliveryCheck, and a payment value other than cod
                                                    // or Online Payment starts nothing.
                                                    if (Date_Time_check) {
                                                        if (get_paymentinfo.equalsIgnoreCase("cod")) {
                                                            new DeliveryCheck().execute();

                                                        } else if (get_paymentinfo.equalsIgnoreCase("Online Payment")) {
                                                            new DeliveryCheck().execute();
                                                        }

                                                    } else {
                                                        if (!get_date
                                                                .equals("")) {
                                                            // The time is whatever the slot spinner, filled by
                                                            // Get_Time for the chosen date, currently shows.
                                                            get_time = Time_spinner.getSelectedItem().toString();


                                                            if (get_paymentinfo.equalsIgnoreCase("cod")) {
                                                                new DeliveryCheck().execute();

                                                            } else if (get_paymentinfo.equalsIgnoreCase("Online Payment")) {
                                                                new DeliveryCheck().execute();
                                                            }

                                                        } else {
                                                            utility.ToastUI("Please enter your delivery date");
                                                        }
                                                    }

                                                } else {
                                                    utility.ToastUI("Please choose your payment type");
                                                }

                                            } else {
                                                utility.toast("Please select your area");
                                            }

                                        } else {
                                            utility.toast("Please select your city");
                                        }

                                    } else {
                                        utility.ToastUI("Please select your State");
                                    }

                                } else {
                                    utility.ToastUI("Please enter your street");
                                }

                            } else {
                                utility.ToastUI("Please Select your address title");
                            }

                        } else {
                            utility.ToastUI("Please enter your mobile");
                        }

                    } else {
                        utility.ToastUI("Please enter valid email");
                    }

                } else {
                    utility.ToastUI("Please enter your email");
                }

            } else {
                utility.ToastUI("Please enter your first name");
            }
        } else {
            // Non-delivery branch: address fields are not read, and Pickup_check does not send any
            // address values.
            get_firstname = first_nameET.getText().toString();
            get_email = emailET.getText().toString();
            get_mobile = mobileET.getText().toString();

            get_date = dateET.getText().toString();

            if (Date_Time_check) {
                get_food_asoonas = "1";
            } else {
                get_food_asoonas = "0";
            }
            get_instruction = instructionET.getText().toString();

		    /*
             * Check the given details and process to order
			 */
            if (!get_firstname.equals("")) {
                if (!get_email.equals("")) {
                    if (utility.validEmail(get_email)) {
                        if (!get_mobile.equals("")) {

                            if (!get_paymentinfo.equals("")) {
                                if (Date_Time_check) {
                                    if (get_paymentinfo
                                            .equalsIgnoreCase("cod")) {
                                        Pickup_check();

                                    } else if (get_paymentinfo.equalsIgnoreCase("Online Payment")) {

                                        Pickup_check();
                                    }

                                } else {
                                    if (!get_date.equals("")) {
                                        get_time = Time_spinner.getSelectedItem().toString();

                                        if (get_paymentinfo.equalsIgnoreCase("cod")) {

                                            Pickup_check();

                                        } else if (get_paymentinfo.equalsIgnoreCase("Online Payment")) {

                                            Pickup_check();
                                        }

                                    } else {
                                        utility.ToastUI("Please enter your delivery date");
                                    }
                                }

                            } else {
                                utility.ToastUI("Please choose your payment type");
                            }

                        } else {
                            utility.ToastUI("Please enter your mobile");
                        }

                    } else {
                        utility.ToastUI("Please enter valid email");
                    }

                } else {
                    utility.ToastUI("Please enter your email");
                }

            } else {
                utility.ToastUI("Please enter your first name");
            }
        }
    }

    /**
     * Validates for a guest, who also supplies a password. Pickup orders need contact and payment
     * details before Pickup_check; every other order type takes the full delivery chain that ends
     * in DeliveryCheck.
     */
    public void guest_checkout() {
        if (get_order_type.equalsIgnoreCase("Pickup")) {
            get_firstname = first_nameET.getText().toString();
            get_email = emailET.getText().toString();
            get_mobile = mobileET.getText().toString();
            // The password is read but not checked; it is passed on as contactpassword.
            get_password = passwordET.getText().toString();
            get_date = dateET.getText().toString();

            if (Date_Time_check) {
                get_food_asoonas = "1";
            } else {
                get_food_asoonas = "0";
            }
            get_instruction = instructionET.getText().toString();

		    /*
             * Check the given details and process to order
			 */
            if (!get_firstname.equals("")) {
                if (!get_email.equals("")) {
                    if (utility.validEmail(get_email)) {
                        if (!get_mobile.equals("")) {
                            if (!get_paymentinfo.equals("")) {
                                if (Date_Time_check) {
                                    if (get_paymentinfo
                                            .equalsIgnoreCase("cod")) {
                                        Pickup_check();

                                    } else if (get_paymentinfo.equalsIgnoreCase("Online Payment")) {

                                        Pickup_check();
                                    }


                                } else {
                                    // Without the as-soon-as option a date is required, and the
                                    // time is then read from the slot spinner.
                                    if (!get_date.equals("")) {
                                        get_time = Time_spinner.getSelectedItem().toString();


                                        if (get_paymentinfo.equalsIgnoreCase("cod")) {
                                            Pickup_check();
                                        } else if (get_paymentinfo.equalsIgnoreCase("Online Payment")) {

                                            Pickup_check();
                                        }
                                    } else {
                                        utility.ToastUI("Please enter your delivery date");
                                    }
                                }

                            } else {
                                utility.ToastUI("Please choose your payment type");
                            }

                        } else {
                            utility.ToastUI("Please enter your mobile");
                        }

                    } else {
                        utility.ToastUI("Please enter valid email");
                    }

                } else {
                    utility.ToastUI("Please enter your email");
                }

            } else {
                utility.ToastUI("Please enter your first name");
            }
        }

    /* Delivery order */
        else {
            get_firstname = first_nameET.getText().toString();
            get_email = emailET.getText().toString();
            get_mobile = mobileET.getText().toString();
            get_password = passwordET.getText().toString();

            // Same field reads as the logged-in delivery path, plus the password.
            get_street = streetET.getText().toString();
            get_building = buildingET.getText().toString();
            get_area = AreaSpinner.getSelectedItem().toString();
            get_zip = zipcodeET.getText().toString();
            get_date = dateET.getText().toString();

            if (Date_Time_check) {
                get_food_asoonas = "1";
            } else {
                get_food_asoonas = "0";
            }
            get_instruction = instructionET.getText().toString();

		    /*
             * Check the given details and process to order
			 */
            if (!get_firstname.equals("")) {
                if (!get_email.equals("")) {
                    if (utility.validEmail(get_email)) {
                        if (!get_mobile.equals("")) {
                            // For a guest only the AddressGroup radios set get_addresstitle,
                            // because saved addresses are loaded only when logged in.
                            if (!get_addresstitle.equals("")) {
                                if (!get_street.equals("")) {
                                    if (!get_state.equalsIgnoreCase(SelectState)) {

                                        if (!get_city.equalsIgnoreCase(SelectCity)) {
                                            if (!get_area.equalsIgnoreCase(SelectArea)) {
                                                if (!get_paymentinfo.equals("")) {
                                                    if (Date_Time_check) {
                                                        if (get_paymentinfo
                                                                .equalsIgnoreCase("cod")) {

                                                            new DeliveryCheck().execute();


                                                        } else if (get_paymentinfo.equalsIgnoreCase("Online Payment")) {

                                                            new DeliveryCheck().execute();
                                                        }

                                                    } else {


                                                        if (!get_date.equals("")) {
                                                            get_time = Time_spinner.getSelectedItem().toString();


                                                            if (get_paymentinfo.equalsIgnoreCase("cod")) {
                                                                new DeliveryCheck().execute();
                                                            } else if (get_paymentinfo.equalsIgnoreCase("Online Payment")) {
                                                                new DeliveryCheck().execute();
                                                            }
                                                        } else {
                                                            utility.ToastUI("Please enter your delivery date");
                                                        }

                                                    }

                                                } else {
                                                    utility.ToastUI("Please choose your payment type");
                                                }


                                            } else {
                                                utility.toast("Please select your Area");
                                            }

                                        } else {
                                            utility.toast("Please select your City");
                                        }

                                    } else {
                                        utility.ToastUI("Please select your State");
                                    }

                                } else {
                                    utility.ToastUI("Please enter your street");
                                }


                            } else {
                                utility.ToastUI("Please select your title");
                            }

                        } else {
                            utility.ToastUI("Please enter your mobile");
                        }

                    } else {
                        utility.ToastUI("Please enter valid email");
                    }

                } else {
                    utility.ToastUI("Please enter your email");
                }

            } else {
                utility.ToastUI("Please enter your first name");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity by default; the reverse slide is then applied
        // to that exit.
        super.onBackPressed();

        overridePendingTransition(R.animator.slide_in_left,
                R.animator.slide_out_right);
    }

    /**
     * Loads the state, city and area tree once and builds List_of_states, CityListMap and
     * AreaListMap from it; StateSpinner receives the state list in onPostExecute whether or not
     * the load succeeded.
     */
    public class Get_state extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(Checkout.this);
            progressDialog.setMessage("please wait");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();


            // The placeholder is added on the UI thread before the fetch, so it sits at index 0
            // and getIndex's fallback of 0 selects it.
            List_of_states.add(SelectState);

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("action", "AllStateCity"));
                String response = json_parser.servicecall(Utility.Common_API, "post", param);
                Log.e("Response", "" + response);


                try {
                    JSONObject jsonObject = new JSONObject(response);

                    int success = jsonObject.getInt("success");

                    // Only success 1 builds the lists; otherwise the server message is shown and
                    // the lists hold just the state placeholder.
                    if (success == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("statecity");

                        // Each state adds its name and a city list starting with Select City; a
                        // state with an empty city array keeps only the placeholder.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            State_Name = jsonObject2.getString("statename");

                            List_of_states.add(State_Name);


                            List<String> Cities = new ArrayList<String>();

                            JSONArray cityarray = jsonObject2.getJSONArray("city");
                            if (cityarray == null || cityarray.length() == 0) {
                                Cities.add(SelectCity);
                                CityListMap.put(State_Name, Cities);
                            } else {
                                Cities.add(SelectCity);
                                // Each city adds its name and an area list starting with Select
                                // Area, stored under the city name.
                                for (int c = 0; c < cityarray.length(); c++) {
                                    JSONObject jsonObject3 = cityarray.getJSONObject(c);


                                    City_Name = jsonObject3.getString("cityname");

                                    Log.e("City name", "City name" + City_Name);

                                    Cities.add(City_Name);

                                    List<String> Areas = new ArrayList<String>();

                                    JSONArray AreaArray = jsonObject3.getJSONArray("area");
                                    if (AreaArray == null || AreaArray.length() == 0) {
                                        Areas.add(SelectArea);
                                        AreaListMap.put(City_Name, Areas);
                                    } else {

                                        Areas.add(SelectArea);

                                        for (int a = 0; a < AreaArray.length(); a++) {
                                            JSONObject jsonObject4 = AreaArray.getJSONObject(a);

                                            Area_Name = jsonObject4.getString("areaname");


                                            Log.e("AreaName", "Area Name" + Area_Name);

                                            Areas.add(Area_Name);
                                        }


                                        AreaListMap.put(City_Name, Areas);
                                    }

                                }

                                // A state's city list is stored only after all its cities, so a
                                // parse error partway through leaves that state in the spinner
                                // with no CityListMap entry.
                                CityListMap.put(State_Name, Cities);
                            }


                        }
                    } else {
                        String error = jsonObject.getString("message");
                        utility.ToastUI(error);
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

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The adapter is set even after a failure, so the spinner shows at least the
            // placeholder.
            progressDialog.dismiss();

            ArrayAdapter<String> stateadapder = new ArrayAdapter<String>(
                    Checkout.this,
                    android.R.layout.simple_dropdown_item_1line,
                    List_of_states);

            stateadapder
                    .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            StateSpinner.setAdapter(stateadapder);

        }
    }

    /**
     * Loads the logged-in customer's name, email, phone and saved addresses, fills the contact
     * fields and selects the first saved address.
     */
    public class Get_user_address extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Uses the activity field progressDialog2 instead of a field of its own; onPostExecute
            // dismisses that same field.
            progressDialog2 = new ProgressDialog(Checkout.this);
            progressDialog2.setMessage("please wait");
            progressDialog2.setIndeterminate(false);
            progressDialog2.setCancelable(false);
            progressDialog2.show();

        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // The customer id comes from the login session; Chek_login starts this task only
                // for a logged-in user.
                String cusid = login_session.getuserid();

                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("action",
                        "checkout_customer"));
                param.add(new BasicNameValuePair("cusid", cusid));

                String response = json_parser.servicecall(
                        Utility.Checkout_API, "post", param);

                Log.e("Customer address", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    int success = jsonObject.getInt("success");

                    if (success == 1) {
                        JSONArray jsonArray = jsonObject
                                .getJSONArray("Customer");

                        // With several customer entries, the last one's name, email and phone are
                        // kept, while addresses from all of them are collected.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject2 = jsonArray
                                    .getJSONObject(i);

                            First_name = jsonObject2
                                    .getString("customer_name");
                            Emailid = jsonObject2.getString("customer_email");
                            Mobile_number = jsonObject2
                                    .getString("customer_phone");

                            JSONArray jsonArray2 = jsonObject2
                                    .getJSONArray("Address");

                            for (int a = 0; a < jsonArray2.length(); a++) {
                                JSONObject jsonObject3 = jsonArray2
                                        .getJSONObject(a);

                                String addresstitle = jsonObject3
                                        .getString("customer_address_title");

                                // The capitalized Title is used only for logging; the raw title
                                // goes into the list and the map keys. An empty title fails
                                // substring(0, 1), and the outer catch then ends the parse.
                                String Title = addresstitle.substring(0, 1).toUpperCase() + addresstitle.substring(1);
                                Log.e("Address title", Title);

                                List_of_Address_title.add(addresstitle);

                                List<String> Address_details = new ArrayList<String>();

                                JSONArray jsonArray3 = jsonObject3
                                        .getJSONArray("customer_address");

                                // Each address entry appends six values, so a title with two
                                // entries holds twelve, and the form reads only the first six.
                                for (int c = 0; c < jsonArray3.length(); c++) {

                                    JSONObject jsonObject4 = jsonArray3
                                            .getJSONObject(c);

                                    String apartment = jsonObject4
                                            .getString("customer_apartment_name");

                                    Address_details.add(apartment);

                                    String cusstreet = jsonObject4
                                            .getString("customer_street");

                                    Address_details.add(cusstreet);

                                    String cuszip = jsonObject4
                                            .getString("customer_zip");

                                    Address_details.add(cuszip);

                                    String cusstate = jsonObject4
                                            .getString("statename");

                                    Address_details.add(cusstate);

                                    String cuscity = jsonObject4
                                            .getString("cityname");

                                    Address_details.add(cuscity);

                                    String cusarea = jsonObject4
                                            .getString("areaname");

                                    Address_details.add(cusarea);

                                }

                                // A repeated title replaces the earlier list in the map, while the
                                // title list keeps both copies.
                                Title_adress.put(addresstitle, Address_details);

                            }

                        }
                    } else {
                        String error = jsonObject.getString("message");
                        utility.ToastUI(error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            progressDialog2.dismiss();
            first_nameET.setText(First_name);
            emailET.setText(Emailid);
            mobileET.setText(Mobile_number);

            // Titles appear in server order and spelling in address_title_spinner, which
            // Sendtocart reads for a logged-in user.
            ArrayAdapter<String> Addtess_Title_Adapter = new ArrayAdapter<String>(
                    Checkout.this, R.layout.checkout_spinner_textview,
                    List_of_Address_title);

            Addtess_Title_Adapter
                    .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            address_title_spinner.setAdapter(Addtess_Title_Adapter);

                /*
                 * Get first Address of receiver and set field
			 */
            if (List_of_Address_title != null && List_of_Address_title.size() > 0) {
                // The first title is chosen. Checking a radio button runs the AddressGroup
                // listener at once when its state changes, which fills the form and replaces
                // get_addresstitle with its lowercase key before the lookup below.
                get_addresstitle = List_of_Address_title.get(0);
                if (get_addresstitle.equalsIgnoreCase("Home")) {
                    HomeRadioButton.setChecked(true);
                } else if (get_addresstitle.equalsIgnoreCase("Office")) {
                    OfficeRadioButton.setChecked(true);
                }

                if (get_addresstitle.equalsIgnoreCase("Other")) {
                    OtherRadioButton.setChecked(true);
                }


                // The form is filled again from the map, so a title with no matching radio, or a
                // radio that was already checked, still shows its address.
                Get_address_details = Title_adress.get(get_addresstitle);

                if (Get_address_details != null
                        && Get_address_details.size() > 0) {
                    buildingET.setText(Get_address_details.get(0));
                    streetET.setText(Get_address_details.get(1));
                    zipcodeET.setText(Get_address_details.get(2));

                    saved_state = Get_address_details.get(3);
                    Log.d("saved state", "saved state is :" + saved_state);

                    saved_city = Get_address_details.get(4);

                    Log.d("saved city", "saved city is :" + saved_city);

                    saved_area = Get_address_details.get(5);

                    Log.d("saved_area", "saved_area " + saved_area);

                    StateSpinner.setSelection(getIndex(StateSpinner, saved_state));

                }
            } else {
                // With no titles the form is cleared and get_addresstitle emptied, so delivery
                // validation asks for a title.
                buildingET.setText("");
                streetET.setText("");
                zipcodeET.setText("");
                StateSpinner.setSelection(getIndex(StateSpinner, SelectState));
                get_addresstitle = "";
                saved_state = "";

                saved_city = "";

                saved_area = "";
            }


        }
    }

    /**
     * Sets up the form for the login state: logged-in users skip the password and get their saved
     * addresses, guests see the password field and no title spinner.
     */
    public void Chek_login() {
        if (login_session.isLoggedin()) {
            password_layout.setVisibility(View.GONE);
            new Get_user_address().execute();
        } else {
            address_title_spinner.setVisibility(View.GONE);
            password_layout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Date callback used by Date_button: writes day-month-year with a one-based month and no
     * padding, the format the date watcher compares with today.
     */
    class datePickerDialog implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            dateET.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

            // The Date is built only for the log line below; nothing else reads it.
            Date date = new Date(year, monthOfYear + 1, dayOfMonth);

            Log.e("date format", "" + date);
        }
    }

    /**
     * Callback for dialog id 0 in onCreateDialog. Tests the choice against the snapshot in order:
     * earlier year, later year, earlier or later month, earlier day this month, more than 15 days
     * ahead, and writes the text only when none of these apply.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            // Only the day-of-month difference is measured, which the month checks before it
            // confine to the current month; e.g. snapshot day 3 and chosen day 20 give 17, over
            // the 15-day limit.
            int limit = selectedDay - date;

            Log.e("Date limitation", "" + limit);

            if (selectedYear < year) {
                utility.toast("Please select correct year");
                view.updateDate(year, month, date);
            } else if (selectedYear > year) {
                utility.toast("Please select correct year");

            } else if (selectedMonth < month && selectedYear == year) {
                utility.toast("Please select correct month");

                view.updateDate(year, month, date);
            } else if (selectedMonth > month && selectedYear == year) {
                utility.toast("Cannot be process too long please select correct month");
                view.updateDate(year, month, date);
            } else if (selectedDay < date && selectedYear == year && selectedMonth == month) {
                utility.toast("Please select correct date");

                view.updateDate(year, month, date);
            } else if (limit > 15) {
                utility.toast("Delivery date should not exists more than 15 days");


            } else if (selectedDay >= date && selectedYear >= year && selectedMonth >= month) {
                // Reached for the current month and year with a day from today up to 15 days on;
                // writes the same d-M-yyyy text as the Date_button dialog.
                dateET.setText(selectedDay + "-" + (selectedMonth + 1) + "-"
                        + selectedYear);
            }

        }
    };

    /**
     * Callback for dialog id 1. Hours above 12 are shown as PM after subtracting 12 and minutes
     * are not padded, e.g. 15 and 5 become 3 : 5 PM; other hours are shown unchanged with AM.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int selectedHour,
                              int selectedMinute) {


            String am_pm = null;

            if (selectedHour > 12) {
                am_pm = "PM";
                selectedHour = selectedHour - 12;
            } else {
                am_pm = "AM";
            }
            timeET.setText(selectedHour + " : " + selectedMinute + " " + am_pm);
        }
    };

    /**
     * Builds the dialogs for ids 0 and 1 from the snapshot fields; the false argument puts the
     * time picker in 12-hour mode. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:

                // set date picker as current date
                return new DatePickerDialog(this, datePickerListener, year,
                        month, date);
            case 1:
                // set time picker as current time
                return new TimePickerDialog(this, timePickerListener, hour,
                        minute, false);


        }
        return null;
    }

    /**
     * Linear search comparing each item with equals, so matching is case-sensitive; the last match
     * wins and 0 is returned when nothing matches, which is the placeholder in every spinner fed
     * by Get_state.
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

    /**
     * Only result code 14 is handled: its transaction_id extra is stored and the delivery check
     * runs again, so the next bundle carries transactionID. The request code is not read and other
     * result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 14:
                get_transactionID = data.getStringExtra("transaction_id");
                SENDTOCART();
                break;

            default:
                break;
        }
    }

    /**
     * Starts a fresh DeliveryCheck with the fields as they currently stand.
     */
    public void SENDTOCART() {
        new DeliveryCheck().execute();
    }

    /**
     * Asks the server whether restaurant Get_Res_id delivers to get_area; on success it bundles
     * every order value plus the server's minimum order and delivery charge and opens
     * Order_Confirm. A refusal shows the server message and leaves the user on this screen.
     */
    public class DeliveryCheck extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Checkout.this);
            progressDialog.setMessage("please wait");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("action", "deliveryCheck"));
                param.add(new BasicNameValuePair("resid", Get_Res_id));
                // Only the area name is sent, not the state or city.
                param.add(new BasicNameValuePair("areaname", get_area));

                Log.e("Data to server ", "" + param);

                String response = json_parser.servicecall(
                        Utility.Checkout_API, "post", param);

                Log.e("Checkout Response ", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getInt("success") == 1) {


                        // Session ids are read at the moment of the check, not when the screen
                        // opened.
                        gcm_id = login_session.get_gcm_id();
                        user_id = login_session.getuserid();


                        Bundle bundle = new Bundle();

					/*
                     * Put All data to bundle
					 */
                        bundle.putString("resid", Get_Res_id);
                        bundle.putString("customerid", user_id);
                        bundle.putString("gcm_regid", gcm_id);
                        bundle.putString("contactname", get_firstname);
                        bundle.putString("contactemail", get_email);
                        bundle.putString("contactpassword", get_password);
                        bundle.putString("contactphone", get_mobile);
                        bundle.putString("deliverybuilding", get_building);
                        bundle.putString("deliverystreet", get_street);
                        bundle.putString("deliverycity", get_city);
                        bundle.putString("deliverystate", get_state);
                        bundle.putString("deliveryarea", get_area);
                        bundle.putString("deliveryzip", get_zip);
                        bundle.putString("paymentinfo", get_paymentinfo);
                        bundle.putString("foodassoonas", get_food_asoonas);
                        bundle.putString("instructions", get_instruction);
                        bundle.putString("datedelivery", get_date);
                        bundle.putString("time_delivery", get_time);
                        bundle.putString("offer_percentage", Offer_percentage);
                        bundle.putString("offer_amount", Offer_amount);
                        bundle.putString("customeraddresstitle", get_addresstitle);
                        bundle.putString("deliverypickup", get_order_type);
                        bundle.putString("subtotal", get_subtotal);
                        bundle.putString("taxamount", get_tax);
                        bundle.putString("ordertotalprice", get_order_total_price);
                        bundle.putString("transactionID", get_transactionID);
                        bundle.putString("voucher_id", Voucher_id);
                        bundle.putString("voucher_code", Voucher_code);
                        bundle.putString("voucher_price", Voucher_price);

                        // Minimum order and delivery charge come from this response, not from the
                        // intent extras; getString throws if either is missing, and the
                        // JSONException catch then prints it without opening the next screen.
                        bundle.putString("minimumOrder", jsonObject.getString("restaurant_delivery_miniorder"));
                        bundle.putString("deliveryamount", jsonObject.getString("restaurant_delivery_charge"));
                        Intent intent = new Intent(Checkout.this,Order_Confirm.class);
                        intent.putExtras(bundle);
                        startActivity(intent);


                    } else {
                        String error = jsonObject.getString("message");
                        utility.ToastUI(error);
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

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed whatever the outcome, after any next screen was already
            // started.
            progressDialog.dismiss();
        }
    }

    /*
     * Send data to server for get placed order
	 */
    public class Sendtocart extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog1 = new ProgressDialog(Checkout.this);
            progressDialog1.setMessage("please wait");
            progressDialog1.setIndeterminate(false);
            progressDialog1.setCancelable(false);
            progressDialog1.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                String gcm_id = login_session.get_gcm_id();
                user_id = login_session.getuserid();

                List<NameValuePair> param = new ArrayList<NameValuePair>();
                // Registers the order with action OrderRegister, sending contact, address,
                // schedule, price, voucher and cart values as text fields.
                param.add(new BasicNameValuePair("action", "OrderRegister"));
                param.add(new BasicNameValuePair("resid", Get_Res_id));
                param.add(new BasicNameValuePair("customerid", user_id));
                param.add(new BasicNameValuePair("gcm_regid", gcm_id));
                param.add(new BasicNameValuePair("contactname", get_firstname));
                param.add(new BasicNameValuePair("contactemail", get_email));
                param.add(new BasicNameValuePair("contactpassword", get_password));
                param.add(new BasicNameValuePair("contactphone", get_mobile));
                param.add(new BasicNameValuePair("deliveryapt", get_building));
                param.add(new BasicNameValuePair("deliverystreet", get_street));
                param.add(new BasicNameValuePair("deliverycity", get_city));
                param.add(new BasicNameValuePair("deliverystate", get_state));
                param.add(new BasicNameValuePair("deliveryarea", get_area));
                param.add(new BasicNameValuePair("deliveryzip", get_zip));
                param.add(new BasicNameValuePair("paymentinfo", get_paymentinfo));
                param.add(new BasicNameValuePair("foodassoonas", get_food_asoonas));
                param.add(new BasicNameValuePair("instructions", get_instruction));
                param.add(new BasicNameValuePair("datedelivery", get_date));
                param.add(new BasicNameValuePair("time_delivery", get_time));
                param.add(new BasicNameValuePair("offer_percentage", Offer_percentage));
                param.add(new BasicNameValuePair("offer_amount", Offer_amount));

                // A logged-in user sends a title only when the spinner shows Other, as
                // deliveryaddresstitle Other plus otheraddresstitle; a guest always sends
                // get_addresstitle as deliveryaddresstitle.
                if (login_session.isLoggedin()) {
                    String title = address_title_spinner.getSelectedItem().toString();
                    if (title.equalsIgnoreCase("Other")) {
                        param.add(new BasicNameValuePair("deliveryaddresstitle", "Other"));
                        param.add(new BasicNameValuePair("otheraddresstitle", get_addresstitle));
                    }
                } else {
                    param.add(new BasicNameValuePair("deliveryaddresstitle", get_addresstitle));
                }
                param.add(new BasicNameValuePair("deliverypickup", get_order_type));
                param.add(new BasicNameValuePair("subtotal", get_subtotal));
                // The delivery charge here is the intent value, whereas DeliveryCheck forwards the
                // server's charge.
                param.add(new BasicNameValuePair("deliveryamount", get_delivery_charge));
                param.add(new BasicNameValuePair("taxamount", get_tax));
                param.add(new BasicNameValuePair("ordertotalprice", get_order_total_price));
                param.add(new BasicNameValuePair("transaction_id", get_transactionID));
                // Voucher values are read again from the launching extras under the same keys that
                // filled Voucher_id, Voucher_code and Voucher_price.
                param.add(new BasicNameValuePair("voucherId", bundle.getString("voucherID")));
                param.add(new BasicNameValuePair("voucher_code", bundle.getString("vouchercode")));
                param.add(new BasicNameValuePair("voucherPrice", bundle.getString("voucherPrice")));


                // The cart array is sent as its JSON text.
                param.add(new BasicNameValuePair("cartdetails", "" + jsonArray));

                // Log the request without the password
                StringBuilder logged_params = new StringBuilder();
                for (NameValuePair pair : param) {
                    if (!pair.getName().equals("contactpassword")) {
                        logged_params.append(pair).append(", ");
                    }
                }
                Log.e("Values to server ", logged_params.toString());
                String response = json_parser.servicecall(
                        Utility.Checkout_API, "post", param);

                Log.e("response", "response data is : " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // On success the returned order and customer ids drive the next screen: Online
                    // Payment opens Payment with the total and contact details, any other payment
                    // clears the local cart table and opens Checkout_success.
                    if (jsonObject.getInt("success") == 1) {
                        String orderid = jsonObject.getString("order_id");
                        user_id = jsonObject.getString("cust_id");

                        if (get_paymentinfo.equalsIgnoreCase("Online Payment")) {
                            Intent intent = new Intent(Checkout.this,
                                    Payment.class);
                            intent.putExtra("Orderid", orderid);
                            intent.putExtra("cusid", user_id);
                            intent.putExtra("TotalPrice", get_order_total_price);
                            intent.putExtra("Email", get_email);
                            intent.putExtra("Mobile", get_mobile);
                            startActivity(intent);
                            finish();
                        } else {
                            db_Handle.clear_table();
                            utility.ToastUI("Order Success");
                            Intent intent = new Intent(Checkout.this, Checkout_success.class);
                            intent.putExtra("orderid", orderid);
                            // startActivity after finish still launches the success screen, and
                            // this activity closes in both branches.
                            finish();

                            startActivity(intent);
                        }
                    } else {
                        String error = jsonObject.getString("message");
                        utility.ToastUI(error);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("json error", "" + e);
                }

            } catch (Exception e) {
                e.printStackTrace();
                utility.ToastUI("Unexpected error! please try again");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog1.dismiss();
        }
    }

    /**
     * Builds the confirmation bundle for pickup orders without asking the server: the
     * DeliveryCheck keys minus address fields, address title, minimum order and delivery amount,
     * then opens Order_Confirm. It runs on the UI thread straight from validation.
     */
    public void Pickup_check() {

        gcm_id = login_session.get_gcm_id();
        user_id = login_session.getuserid();

        Bundle bundle = new Bundle();
        bundle.putString("resid", Get_Res_id);
        bundle.putString("customerid", user_id);
        bundle.putString("gcm_regid", gcm_id);
        bundle.putString("contactname", get_firstname);
        bundle.putString("contactemail", get_email);
        bundle.putString("contactpassword", get_password);
        bundle.putString("contactphone", get_mobile);
        bundle.putString("paymentinfo", get_paymentinfo);
        bundle.putString("foodassoonas", get_food_asoonas);
        bundle.putString("instructions", get_instruction);
        bundle.putString("datedelivery", get_date);
        bundle.putString("time_delivery", get_time);
        bundle.putString("offer_percentage", Offer_percentage);
        bundle.putString("offer_amount", Offer_amount);
        bundle.putString("deliverypickup", get_order_type);
        bundle.putString("subtotal", get_subtotal);
        bundle.putString("ordertotalprice", get_order_total_price);
        bundle.putString("taxamount", get_tax);
        // transactionID is null unless onActivityResult stored one earlier.
        bundle.putString("transactionID", get_transactionID);
        bundle.putString("voucher_id", Voucher_id);
        bundle.putString("voucher_code", Voucher_code);
        bundle.putString("voucher_price", Voucher_price);

        Intent intent = new Intent(Checkout.this,Order_Confirm.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
