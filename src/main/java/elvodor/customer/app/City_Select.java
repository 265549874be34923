/*
 * Shows a searchable list of cities as radio buttons and opens Area_Select for the city that is
 * tapped. onCreate checks the connection and starts GetCityList. That task posts action
 * AllCityList to Utility.Common_API off the UI thread and fills CityArray. onPostExecute then
 * wraps that same list in a CustomCity adapter. Typing in the filter box calls CustomCity.filter,
 * which rebuilds the shown list from the adapter's full copy. The adapter keeps CityArray itself
 * as its shown list, so filtering also changes CityArray.
 */
package elvodor.customer.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class City_Select extends ActionBarActivity {
    /**
     * Null until GetCityList reaches onPostExecute, and it stays null if the list is never
     * requested.
     */
    CustomCity customCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_select);
        FilterCity = (EditText) findViewById(R.id.Filter);
        City_List = (ListView) findViewById(R.id.CityList);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Select City");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        utility = new Utility(this);
        json_parser = new Json_parser();
        // The list is requested only when a connection is reported. Otherwise no adapter is built
        // and the list stays empty.
        if (utility.isConnectingToInternet()) {
            new GetCityList().execute();
        } else {
            utility.toast("No Interent connection");
        }
        FilterCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The catch also covers typing before the download finishes, when customCity is
                // still null.
                try {
                    // The text is trimmed and lowercased before filtering, so "  PUN" and "pun"
                    // give the same result.
                    String filter_text = FilterCity.getText().toString().trim().toLowerCase(Locale.getDefault());
                    customCity.filter(filter_text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Scratch fields overwritten for each parsed row. Each new CityList stores the values of the
     * current row.
     */
    String CityID, Cityname;
    ListView City_List;
    EditText FilterCity;
    Utility utility;
    Json_parser json_parser;
    /**
     * Filled by GetCityList and then handed to CustomCity as its shown list, so filter clears and
     * refills this same list object.
     */
    ArrayList<CityList> CityArray = new ArrayList<CityList>();
    /**
     * Never changed here, so every downloaded city starts unchecked.
     */
    boolean checked = false;
    CityList cityList;

    /**
     * The progress dialog is modal and can't be cancelled. It stays up from onPreExecute until
     * onPostExecute dismisses it.
     */
    public class GetCityList extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(City_Select.this);
            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // A failure here only shows a toast and falls through to return null. onPostExecute
            // still builds the adapter from whatever rows were added before the failure.
            try {
                List<NameValuePair> parm = new ArrayList<NameValuePair>();
                parm.add(new BasicNameValuePair("action", "AllCityList"));
                String Response = json_parser.servicecall(Utility.Common_API, "post", parm);
                Log.e("Response", Response);
                try {
                    JSONObject jsonObject = new JSONObject(Response);
                    // Rows are read only when success equals 1. Any other value shows the server's
                    // message field instead. A missing key throws JSONException, which the inner
                    // catch reports.
                    if (jsonObject.getInt("success") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("citylist");
                        // Each row adds one CityList to CityArray. The list is not cleared first.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            CityID = jsonObject2.getString("city_id");
                            Cityname = jsonObject2.getString("cityname");
                            cityList = new CityList(CityID, Cityname, checked);
                            CityArray.add(cityList);
                        }
                    } else {
                        String message = jsonObject.getString("message");
                        utility.ToastUI(message);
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Built on the UI thread after parsing, so the adapter's full copy holds every
            // downloaded city.
            customCity = new CustomCity(City_Select.this, CityArray);
            City_List.setAdapter(customCity);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow goes through onBackPressed so it gets the same slide animation as the back
        // key. Other items are left to the superclass.
        boolean retval = true;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                retval = super.onOptionsItemSelected(menuItem);
                break;
        }
        return retval;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the activity finishes, so the exit slides in from the left and out to the
        // right.
        overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
    }

    /**
     * Citylist is the shown list and is cleared by filter. NewCitiList is a separate list filled
     * from Cities at construction. Both hold the same CityList objects, so a checked flag set
     * through one is seen through the other.
     */
    public class CustomCity extends BaseAdapter {
        List<CityList> Citylist = null;
        Activity activity;
        ArrayList<CityList> NewCitiList;

        public CustomCity(Activity activity, List<CityList> Cities) {
            this.activity = activity;
            this.Citylist = Cities;
            NewCitiList = new ArrayList<CityList>();
            NewCitiList.addAll(Cities);
        }

        @Override
        public int getCount() {
            return Citylist.size();
        }

        @Override
        public Object getItem(int position) {
            return Citylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, and positions shift whenever the filter shrinks the
            // list.
            return position;
        }

        RadioButton CityButton;

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            // Only a null row is inflated; a recycled row view is reused as is.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.custom_citylist, null);
            }
            CityButton = (RadioButton) view.findViewById(R.id.City);
            CityButton.setText(Citylist.get(position).getCityname());
            // The checked state comes from the model, not from the reused view, so a recycled row
            // does not keep an earlier selection.
            CityButton.setChecked(Citylist.get(position).isChecked());
            CityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps a single selection: only the tapped row stays checked, and cities that
                    // the filter hides are unchecked too.
                    for (CityList city : NewCitiList) city.setChecked(false);
                    // Indexes here are in the filtered list. If filtering leaves two of ten
                    // cities, tapping position 1 checks the second city shown.
                    for (int i = 0; i < Citylist.size(); i++) {
                        if (i == position) {
                            Citylist.get(i).setChecked(true);
                        } else {
                            Citylist.get(i).setChecked(false);
                        }
                    }
                    notifyDataSetChanged();
                    // The chosen city's id goes in the extra city_id. This activity is not
                    // finished, so back returns to the list.
                    Intent intent = new Intent(City_Select.this, Area_Select.class);
                    intent.putExtra("city_id", Citylist.get(position).getCityID());
                    startActivity(intent);
                }
            });
            return view;
        }

        // Rebuilds the shown list from the full copy, keeping cities whose name contains the text
        public void filter(String charText) {
            // Lowercasing again gives the same result whether or not the caller already
            // lowercased. For example, "UN" becomes "un" and keeps Pune, because "pune" contains
            // "un".
            charText = charText.toLowerCase(Locale.getDefault());
            Citylist.clear();
            if (charText.length() == 0) {
                Citylist.addAll(NewCitiList);
            } else {
                for (CityList citi_list : NewCitiList) {
                    if (citi_list.getCityname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        Citylist.add(citi_list);
                    }
                }
                // Only a non-empty query can reach this toast; empty text restores every city.
                if (Citylist.size() == 0) {
                    utility.displayToast("No City found");
                }
            }
            notifyDataSetChanged();
        }
    }


    /**
     * Model row holding the server's id and name plus the selection flag that getView copies into
     * the radio button.
     */
    public class CityList {
        String CityID, Cityname;
        boolean Checked;

        public CityList(String cityID, String cityname, boolean checked) {
            this.CityID = cityID;
            this.Cityname = cityname;
            this.Checked = checked;
        }

        public String getCityID() {
            return CityID;
        }

        public void setCityID(String cityID) {
            CityID = cityID;
        }

        public String getCityname() {
            return Cityname;
        }

        public void setCityname(String cityname) {
            Cityname = cityname;
        }

        public boolean isChecked() {
            return Checked;
        }

        public void setChecked(boolean checked) {
            Checked = checked;
        }
    }
}
