/*
 * Fetches the area names for one city id, lets the user narrow them by typed text, and starts the
 * restaurant search for the tapped area. onCreate reads city_id from the intent and, if online,
 * runs GetAreaList; its background step fills AreaArray and its final step wraps that list in
 * CustomArea. The text watcher passes the trimmed, lowercased text to CustomArea.filter, which
 * rebuilds the shown list from a full copy taken when the adapter was made. The AreaList objects
 * are shared between the shown list and the copy, so a checked flag set through one is seen
 * through the other.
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

/**
 * Lists the areas of the city picked in City_Select, filterable by typing, on City_Select's layouts.
 * Picking an area opens List_of_restaurant for that area and city.
 */
public class Area_Select extends ActionBarActivity {
    /**
     * Null until GetAreaList finishes; the filter callback depends on it.
     */
    CustomArea customArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_select);
        FilterArea = (EditText) findViewById(R.id.Filter);
        Area_List = (ListView) findViewById(R.id.CityList);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Select Area");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // The city whose areas are fetched; it is also passed on with the chosen area.
        City_id = getIntent().getStringExtra("city_id");
        utility = new Utility(this);
        json_parser = new Json_parser();
        // With no connection no request is made, customArea stays null and the list stays empty.
        if (utility.isConnectingToInternet()) {
            new GetAreaList().execute();
        } else {
            utility.toast("No Interent connection");
        }
        FilterArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the list has loaded reaches customArea while it is still null;
                // this catch absorbs that NullPointerException.
                try {
                    // Trimmed and lowercased here, and filter lowercases again, so " Park " and
                    // "park" give the same result.
                    String filter_text = FilterArea.getText().toString().trim().toLowerCase(Locale.getDefault());
                    customArea.filter(filter_text);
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
     * Areaname serves only as a scratch value for the parse loop and keeps the last parsed name.
     */
    String City_id, Areaname;
    ListView Area_List;
    EditText FilterArea;
    Utility utility;
    Json_parser json_parser;
    /**
     * Filled once by GetAreaList and handed to CustomArea as its shown list, so filtering empties
     * and refills this same object.
     */
    ArrayList<AreaList> AreaArray = new ArrayList<AreaList>();

    /**
     * Posts action=AreaList with the city id and adds each returned area to AreaArray.
     */
    public class GetAreaList extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Area_Select.this);
            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> parm = new ArrayList<NameValuePair>();
                parm.add(new BasicNameValuePair("action", "AreaList"));
                parm.add(new BasicNameValuePair("city_id", City_id));
                // Posts action=AreaList to the common endpoint. A failure in the call or in
                // parsing shows the same generic toast and leaves AreaArray holding whatever was
                // parsed so far.
                String Response = json_parser.servicecall(Utility.Common_API, "post", parm);
                Log.e("Response", "" + Response);
                try {
                    JSONObject jsonObject = new JSONObject(Response);
                    if (jsonObject.getInt("success") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("arealist");
                        // Only areaname is read from each entry, and every area starts unchecked.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            Areaname = jsonObject2.getString("areaname");
                            AreaArray.add(new AreaList(Areaname, false));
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
            // Built once, after AreaArray is filled. GetAreaList is started only from onCreate, so
            // one activity never appends the areas twice.
            customArea = new CustomArea(Area_Select.this, AreaArray);
            Area_List.setAdapter(customArea);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up is routed through onBackPressed so it gets the same slide-out animation, and returns
        // true; other items go to the superclass.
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
        overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
    }

    /**
     * Arealist is the list shown; NewAreaList is the full copy every filter starts from.
     */
    public class CustomArea extends BaseAdapter {
        List<AreaList> Arealist = null;
        Activity activity;
        ArrayList<AreaList> NewAreaList;

        public CustomArea(Activity activity, List<AreaList> Areas) {
            this.activity = activity;
            // Keeps the caller's list itself, so filter changes what the activity's AreaArray
            // holds.
            this.Arealist = Areas;
            NewAreaList = new ArrayList<AreaList>();
            // The full set that every filter starts from; it is filled once here and nothing below
            // changes it.
            NewAreaList.addAll(Areas);
        }

        @Override
        public int getCount() {
            return Arealist.size();
        }

        @Override
        public Object getItem(int position) {
            return Arealist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds whichever row's button was bound last; each getView call reassigns it before use.
         */
        RadioButton AreaButton;

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            if (view == null) {
                view = layoutInflater.inflate(R.layout.custom_citylist, null);
            }
            AreaButton = (RadioButton) view.findViewById(R.id.City);
            AreaButton.setText(Arealist.get(position).getAreaname());
            // The checked state is set on every bind because recycled rows would otherwise keep
            // the previous row's state.
            AreaButton.setChecked(Arealist.get(position).isChecked());
            AreaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecks every area, including those hidden by the current filter, then
                    // checks only the tapped row, so at most one area is checked.
                    for (AreaList area : NewAreaList) area.setChecked(false);
                    for (int i = 0; i < Arealist.size(); i++) {
                        Arealist.get(i).setChecked(i == position);
                    }
                    notifyDataSetChanged();
                    // Any action but "location" makes List_of_restaurant search by area_name and city_id.
                    Intent intent = new Intent(Area_Select.this, List_of_restaurant.class);
                    intent.putExtra("action", "area");
                    intent.putExtra("area_name", Arealist.get(position).getAreaname());
                    intent.putExtra("city_id", City_id);
                    startActivity(intent);
                }
            });
            return view;
        }

        /**
         * Rebuilds the shown list from NewAreaList. Empty text restores every area; otherwise it
         * keeps, in original order, the areas whose lowercased name contains the text. For
         * example, with North Park, Oakwood and Parkside, "park" keeps North Park and Parkside.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            Arealist.clear();
            if (charText.length() == 0) {
                Arealist.addAll(NewAreaList);
            } else {
                for (AreaList area_list : NewAreaList) {
                    if (area_list.getAreaname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        Arealist.add(area_list);
                    }
                }
                // No match only shows a toast; the list stays empty until the text changes.
                if (Arealist.size() == 0) {
                    utility.displayToast("No Area found");
                }
            }
            // Runs in every case, so the view also redraws when all areas come back.
            notifyDataSetChanged();
        }
    }

    /**
     * An area row; Checked drives the row's radio button.
     */
    public class AreaList {
        String Areaname;
        boolean Checked;

        public AreaList(String areaname, boolean checked) {
            this.Areaname = areaname;
            this.Checked = checked;
        }

        public String getAreaname() {
            return Areaname;
        }

        public boolean isChecked() {
            return Checked;
        }

        public void setChecked(boolean checked) {
            Checked = checked;
        }
    }
}
