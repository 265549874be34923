/*
 * Lets a signed-in customer add an address. On creation it hides the address-type radio buttons
 * whose titles the caller passed in, then Get_state downloads a state, city and area tree into
 * List_of_states, CityListMap and AreaListMap and gives the state spinner its adapter. The state
 * and city spinners cascade: each selection looks up the next level's list in those maps. Pressing
 * Add validates the choices, disables the button and runs Add_addres, which posts the fields and,
 * on success, returns result code 1 with a "success" extra and closes the screen.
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

public class Add_address extends ActionBarActivity {
 Spinner StateSpinner, CitySpinner, AreaSpinner;

 ArrayAdapter<String> districAdapter;

 /**
  * get_state, get_City and get_area hold the current selections and are read by Add_addres on its
  * worker thread; State_Name, City_Name and Area_Name are scratch values written only while
  * Get_state parses.
  */
 String get_state, State_Name, City_Name, Area_Name, get_City, get_area;

 RadioGroup AddressGroup;
 RadioButton radioButton, HomeRadioButton, OfficeRadioButton,
   OtherRadioButton;

 EditText ebuilting, estreet_address, ezip;
 Button Add_Button;

 /**
  * address_title stays empty until a radio button is checked, and the Add check treats empty as no
  * title chosen; the posted value is the lowercase word set by the radio listener.
  */
 String address_title = "", builting, street_address, zip;

 /**
  * Titles the caller reports as already used; each matching radio button is hidden.
  */
 ArrayList<String> AddressTitle;

 /**
  * Placeholders put first in every list; the Add checks compare the current selections to them,
  * ignoring case, to tell that nothing was picked.
  */
 String SelectCity = "Select City";
 String SelectState = "Select State";
 String SelectArea = "Select Area";

 /**
  * Backing list of the state spinner: SelectState is added in onPreExecute, then one name per
  * parsed state.
  */
 List<String> List_of_states = new ArrayList<String>();

 /**
  * CityListMap maps a state name to its cities and AreaListMap maps a city name to its areas, each
  * list starting with its placeholder; as AreaListMap is keyed by city name alone, a city name
  * found under two states keeps the areas parsed last.
  */
 HashMap<String, List<String>> CityListMap = new HashMap<String, List<String>>();
 HashMap<String, List<String>> AreaListMap = new HashMap<String, List<String>>();

 Utility utility;
 Json_parser json_parser;
 ProgressDialog progressDialog;
 Login_session login_session;

 @SuppressLint("NewApi")
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  overridePendingTransition(R.animator.slide_in_right,
    R.animator.slide_out_left);

  ActionBar actionBar = getSupportActionBar();
  actionBar.setDisplayHomeAsUpEnabled(true);
  actionBar.setHomeButtonEnabled(true);
  actionBar.setTitle("Add Address");

  setContentView(R.layout.add_address);

  AddressGroup = (RadioGroup) findViewById(R.id.AddressGroup);
  HomeRadioButton = (RadioButton) findViewById(R.id.HomeAddress);
  OfficeRadioButton = (RadioButton) findViewById(R.id.OfficeAddress);
  OtherRadioButton = (RadioButton) findViewById(R.id.OtherAddress);

  ebuilting = (EditText) findViewById(R.id.building);

  estreet_address = (EditText) findViewById(R.id.street);

  StateSpinner = (Spinner) findViewById(R.id.StateSpinner);
  CitySpinner = (Spinner) findViewById(R.id.CitySpinner);
  AreaSpinner = (Spinner) findViewById(R.id.AreaSpinner);

  ezip = (EditText) findViewById(R.id.zip);

  Add_Button = (Button) findViewById(R.id.add);

  utility = new Utility(Add_address.this);
  json_parser = new Json_parser();
  login_session = new Login_session(Add_address.this);

  // get address title from intent
  Intent intent = getIntent();
  if (intent != null) {
   AddressTitle = intent
     .getStringArrayListExtra("AddressTitle");
   Log.e("Address Title", AddressTitle + "");

   // Titles match ignoring case: for ["Home", "other"] the Home and Other buttons are hidden and
   // only Office is left.
   for (String title : AddressTitle) {
    if (title.equalsIgnoreCase("Home")) {
     HomeRadioButton.setVisibility(View.GONE);
    } else if (title.equalsIgnoreCase("Office")) {
     OfficeRadioButton.setVisibility(View.GONE);
    }

    if (title.equalsIgnoreCase("Other")) {
     OtherRadioButton.setVisibility(View.GONE);
    }

   }
  }

  // One-item lists shown when the parent spinner is back on its placeholder, so the child spinner
  // drops the previous list and offers only its placeholder.
  final ArrayList<String> EmptyCitylist = new ArrayList<String>();
  EmptyCitylist.add(SelectCity);

  final ArrayList<String> EmptyArealist = new ArrayList<String>();
  EmptyArealist.add(SelectArea);

  // Runs before the listeners below are set, but the spinners get no adapter until Get_state
  // finishes, so no selection can reach an empty map.
  new Get_state().execute();

  // select state dropdown

  StateSpinner
    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

     @Override
     public void onItemSelected(AdapterView<?> paren,
       View view, int position, long id) {
      get_state = StateSpinner.getItemAtPosition(position)
        .toString();
      Log.e("Selected State", "Selected state is : "
        + get_state);

      // Choosing the placeholder state resets the city spinner to EmptyCitylist.
      if (get_state.equalsIgnoreCase(SelectState)) {
       ArrayAdapter<String> CityArrayAdapter = new ArrayAdapter<String>(
         Add_address.this,
         android.R.layout.simple_dropdown_item_1line,
         EmptyCitylist);
       CityArrayAdapter
         .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
       CitySpinner.setAdapter(CityArrayAdapter);

      } else {

       // Each state listed by Get_state has an entry here starting with SelectCity, so the city
       // spinner reopens on its placeholder.
       List<String> CityList = CityListMap.get(get_state);

       Log.e("Cities", "selected cities=" + CityList);

       try {

        ArrayAdapter<String> CityArrayAdapter = new ArrayAdapter<String>(
          Add_address.this,
          android.R.layout.simple_dropdown_item_1line,
          CityList);

        CityArrayAdapter
          .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        CitySpinner.setAdapter(CityArrayAdapter);
       } catch (ArrayIndexOutOfBoundsException e) {
        e.printStackTrace();
        utility.toast("No cities found for this state");
       }
      }
     }

     @Override
     public void onNothingSelected(AdapterView<?> parent) {
     }
    });

  // when city selected from the spinner
  CitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

   @Override
   public void onItemSelected(AdapterView<?> paren, View view,
     int position, long id) {
    get_City = CitySpinner.getItemAtPosition(position)
      .toString();
    Log.e("Selected City", "Selected city is : " + get_City);

    if (get_City.equalsIgnoreCase(SelectCity)) {
     ArrayAdapter<String> AreaAdapter = new ArrayAdapter<String>(
       Add_address.this,
       android.R.layout.simple_dropdown_item_1line,
       EmptyArealist);
     AreaAdapter
       .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
     AreaSpinner.setAdapter(AreaAdapter);
    } else {
     // Every parsed city has an entry here starting with SelectArea.
     List<String> GetAreas = AreaListMap.get(get_City);
     try {
      ArrayAdapter<String> AreaAdapter = new ArrayAdapter<String>(
        Add_address.this,
        android.R.layout.simple_dropdown_item_1line, GetAreas);
      AreaAdapter
        .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
      AreaSpinner.setAdapter(AreaAdapter);
     } catch (ArrayIndexOutOfBoundsException e) {
      e.printStackTrace();
      utility.toast("No cities found for this state");
     }
    }
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
   }
  });

  // select address title

  AddressGroup
    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

     @Override
     public void onCheckedChanged(RadioGroup group,
       int checkedId) {
      // find which radio button is selected
      switch (checkedId) {
      case R.id.HomeAddress:
       address_title = "home";
       break;
      case R.id.OfficeAddress:
       address_title = "office";
       break;
      case R.id.OtherAddress:
       address_title = "other";
       break;

      }

     }
    });

  Add_Button.setOnClickListener(new View.OnClickListener() {

   @Override
   public void onClick(View v) {
    builting = ebuilting.getText().toString();
    street_address = estreet_address.getText().toString();
    zip = ezip.getText().toString();
    // City and area are read from the spinners at tap time; the state comes from get_state, set by
    // the state listener.
    get_City = CitySpinner.getSelectedItem().toString();
    get_area = AreaSpinner.getSelectedItem().toString();

    // Checks run in order (connection, title, street, state, city, area); the first failure shows
    // its toast and nothing is sent. Building and zip are not checked and may be sent empty.
    if (utility.isConnectingToInternet()) {

     if (!address_title.equals("")) {

      if (!street_address.equals("")) {
       if (!get_state.equalsIgnoreCase(SelectState)) {
        if (!get_City.equalsIgnoreCase(SelectCity)) {
         if (!get_area.equalsIgnoreCase(SelectArea)) {
          // The button stays disabled while the post runs and is enabled again in
          // Add_addres.onPostExecute, so one tap starts one request.
          Add_Button.setEnabled(false);
          new Add_addres().execute();
         } else {
          utility.toast("Please select your Area");
         }

        } else {
         utility.toast("Please select your City");
        }
       } else {
        utility.toast("Please Select your State");
       }
      } else {
       utility.toast("Please enter street address");
      }
     } else {
      utility.toast("Please select address title");
     }
    } else {
     utility.toast("Please Check yuour Internet Connection");
    }

   }
  });

 }

 /**
  * Fetches the whole state, city and area tree in one call, showing a modal progress dialog until
  * it ends.
  */
 public class Get_state extends AsyncTask<String, String, String> {

  @Override
  protected void onPreExecute() {
   super.onPreExecute();
   progressDialog = new ProgressDialog(Add_address.this);
   progressDialog.setMessage("please wait");
   progressDialog.setIndeterminate(false);
   progressDialog.setCancelable(false);
   progressDialog.show();

   // Added on the UI thread before the download, so the state placeholder is always at position 0.
   List_of_states.add(SelectState);

  }

  @Override
  protected String doInBackground(String... params) {

   try {
    List<NameValuePair> param = new ArrayList<NameValuePair>();
    // The reply needs "success"; when it is 1, "statecity" holds objects with "statename" and a
    // "city" array, each city with "cityname" and an "area" array of "areaname" objects.
    param.add(new BasicNameValuePair("action", "AllStateCity"));
    String response = json_parser.servicecall(
      Utility.Common_API, "post", param);
    Log.e("Response", "" + response);

    JSONObject jsonObject;
    try {
     jsonObject = new JSONObject(response);

     // getInt throws JSONException when "success" is missing or not numeric, which is caught below
     // with a generic toast.
     int success = jsonObject.getInt("success");

     if (success == 1) {
      JSONArray jsonArray = jsonObject
        .getJSONArray("statecity");
      // loop thru all states

      for (int i = 0; i < jsonArray.length(); i++) {

       JSONObject jsonObject2 = jsonArray.getJSONObject(i);

       State_Name = jsonObject2.getString("statename");

       List<String> Cities = new ArrayList<String>();

       JSONArray cityarray = jsonObject2
         .getJSONArray("city");

       // For a state whose cities are X and Y, CityListMap gets [Select City, X, Y]; a state with
       // an empty city array gets only [Select City].
       if (cityarray != null && cityarray.length() != 0) {
        Cities.add(SelectCity);

        // loop thru all cities for 1 state
        for (int c = 0; c < cityarray.length(); c++) {
         JSONObject jsonObject3 = cityarray
           .getJSONObject(c);
         City_Name = jsonObject3.getString("cityname");
         Log.e("City name", "City name" + City_Name);
         Cities.add(City_Name);

         List<String> Areas = new ArrayList<String>();
         JSONArray AreaArray = jsonObject3
           .getJSONArray("area");

         // A city with no areas maps to [Select Area] alone, so the Add check for an area can
         // never pass for it.
         if (AreaArray != null && AreaArray.length() != 0) {
          Areas.add(SelectArea);
          // loop thru all areas for 1
          // city
          for (int a = 0; a < AreaArray.length(); a++) {
           JSONObject jsonObject4 = AreaArray
             .getJSONObject(a);
           Area_Name = jsonObject4
             .getString("areaname");
           Log.e("AreaName", "Area Name" + Area_Name);
           Areas.add(Area_Name);
          }

          AreaListMap.put(City_Name, Areas);
         } else {
          Areas.add(SelectArea);
          AreaListMap.put(City_Name, Areas);
         }
        }
        // end of city tag loop

        CityListMap.put(State_Name, Cities);
       } else {
        Cities.add(SelectCity);
        CityListMap.put(State_Name, Cities);
       }
       // Listed only once its cities are stored, so a reply that breaks off inside a state does
       // not list a state without a city list.
       List_of_states.add(State_Name);
      }

      // end of statecity tag loop

     } else {
      // Any success value other than 1 shows the server's "message"; the state list then holds
      // only the placeholder.
      String error = jsonObject.getString("message");
      utility.ToastUI(error);
     }

    } catch (JSONException e1) {
     e1.printStackTrace();
     utility.ToastUI("Unexpected error! please try again");
    }

   } catch (Exception e) {
    e.printStackTrace();
    utility.ToastUI("Unexpected error! please try again");
   }
   // The result is unused; onPostExecute sets the state adapter whether parsing succeeded, failed
   // or stopped midway.
   return null;
  }

  @Override
  protected void onPostExecute(String result) {
   super.onPostExecute(result);
   progressDialog.dismiss();

   ArrayAdapter<String> stateadapder = new ArrayAdapter<String>(
     Add_address.this,
     android.R.layout.simple_dropdown_item_1line, List_of_states);
   stateadapder
     .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
   StateSpinner.setAdapter(stateadapder);

  }
 }

 /**
  * Posts the validated address with the user id and shows the progress dialog until the call
  * returns.
  */
 public class Add_addres extends AsyncTask<String, String, String> {

  ProgressDialog progressDialogs;

  @Override
  protected void onPreExecute() {
   super.onPreExecute();
   progressDialogs = new ProgressDialog(Add_address.this);
   progressDialogs.setMessage("please wait");
   progressDialogs.setIndeterminate(false);
   progressDialogs.setCancelable(false);
   progressDialogs.show();

  }

  @Override
  protected String doInBackground(String... params) {

   try {
    // The customer id sent as "cusid" comes from the stored login session.
    String uid = login_session.getuserid();
    List<NameValuePair> param = new ArrayList<NameValuePair>();
    param.add(new BasicNameValuePair("cusid", uid));
    param.add(new BasicNameValuePair("action", "addressadd"));
    // These values were captured by the Add click handler just before execute and are read here on
    // the worker thread.
    param.add(new BasicNameValuePair("address_title", address_title));
    param.add(new BasicNameValuePair("building", builting));
    param.add(new BasicNameValuePair("street", street_address));
    param.add(new BasicNameValuePair("state", get_state));
    param.add(new BasicNameValuePair("city", get_City));
    param.add(new BasicNameValuePair("areaname", get_area));
    param.add(new BasicNameValuePair("zip", zip));

    Log.e("Data to server ", "" + param);
    String responsedata = json_parser.servicecall(
      Utility.Address_Book_API, "post", param);
    Log.d("response", "response is : " + responsedata);

    JSONObject jsonObject;
    try {
     jsonObject = new JSONObject(responsedata);

     int success = jsonObject.getInt("success");

     if (success == 1) {

      String message = jsonObject.getString("message");
      utility.ToastUI(message);

      // On success the caller gets result code 1 with extra "success"; finish is called from the
      // worker thread, and onPostExecute still runs afterwards.
      Intent intent = new Intent();
      intent.putExtra("success", "success");
      setResult(1, intent);
      finish();

     } else {
      String error = jsonObject.getString("message");
      utility.ToastUI(error);
     }

    } catch (JSONException e1) {
     e1.printStackTrace();
     utility.ToastUI("Unexpected error! please try again");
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
   // Enabled again on every outcome, so the user can retry after a failed post.
   Add_Button.setEnabled(true);
   progressDialogs.dismiss();

  }
 }

 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
  switch (item.getItemId()) {
  // The up arrow closes the screen with the reverse slide of the opening animation, then falls
  // through to the default handling.
  case android.R.id.home:
   finish();
   overridePendingTransition(R.animator.slide_in_left,
     R.animator.slide_out_right);

   break;

  default:
   break;
  }
  return super.onOptionsItemSelected(item);
 }

 @Override
 public void onBackPressed() {
  super.onBackPressed();
  // Back also uses the reverse slide, matching the up arrow.
  overridePendingTransition(R.animator.slide_in_left,
    R.animator.slide_out_right);
 }
}
