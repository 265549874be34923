/*
 * Fetches the signed-in customer's addresses from the server and shows them as a list. onCreate
 * reads the customer id from Login_session and starts Get_Address. Get_Address clears eight
 * parallel lists, fills them from the JSON reply in the background, and then builds a fresh
 * Custom_address_book over them. The adapter reads the lists directly by row index, so they must
 * be refilled together and only while no adapter is attached. Both editing screens receive the
 * current titles, and a reload runs whenever either one answers with result code 1.
 */
package elvodor.customer.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the logged-in customer's saved addresses. The add button opens Add_address and each row's
 * change button opens Change_address; result code 1 from either reloads the list.
 */
public class Address_book extends ActionBarActivity {
	/**
	 * Customer id from the stored session, or "" when no one is logged in; it is the only filter
	 * sent with the address request.
	 */
	String cusid;
	Login_session login_session;
	Utility utility;
	Json_parser json_parser;
	/**
	 * Shared by every Get_Address run: each run creates a new dialog here and dismisses it in
	 * onPostExecute.
	 */
	ProgressDialog progressDialog;
	/**
	 * Parallel lists: index i in each belongs to the same address. AddressTitle is also what
	 * Add_address and Change_address get as the titles in use.
	 */
	List<String> address_id = new ArrayList<String>();
	ArrayList<String> AddressTitle = new ArrayList<String>();
	List<String> building = new ArrayList<String>();
	List<String> street = new ArrayList<String>();
	List<String> area = new ArrayList<String>();
	List<String> city = new ArrayList<String>();
	List<String> state = new ArrayList<String>();
	List<String> zip = new ArrayList<String>();
	/**
	 * Rebuilt after every load rather than notified, so each load gets an adapter made after its
	 * lists were filled.
	 */
	Custom_address_book custom_address_book;
	ListView listView;
	Button add;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.animator.slide_in_right, R.animator.slide_out_left);
		setContentView(R.layout.address_book);
		listView = (ListView) findViewById(R.id.listView1);
		add = (Button) findViewById(R.id.add);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle("Address Book");
		json_parser = new Json_parser();
		utility = new Utility(this);
		login_session = new Login_session(this);
		// Read once here, so a login change made while this screen stays open is not picked up by
		// later reloads.
		cusid = login_session.getuserid();
		new Get_Address().execute();

		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Address_book.this, Add_address.class);
				intent.putStringArrayListExtra("AddressTitle", AddressTitle);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Add_address and Change_address both answer 1 after the server saved the address.
		if (resultCode == 1) {
			new Get_Address().execute();
		}
	}

	/**
	 * The UI-thread step empties the lists. The background step posts action=addresslist with
	 * cusid and appends one value per address to each list. The final step attaches a new adapter.
	 */
	public class Get_Address extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Address_book.this);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			// The lists are refilled off the UI thread, so the list view lets go of them first.
			listView.setAdapter(null);
			address_id.clear();
			AddressTitle.clear();
			building.clear();
			street.clear();
			area.clear();
			city.clear();
			state.clear();
			zip.clear();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("action", "addresslist"));
				param.add(new BasicNameValuePair("cusid", cusid));
				// Any exception from the call itself lands in the outer catch and leaves all eight
				// lists empty.
				String res = json_parser.servicecall(Utility.Address_Book_API, "post", param);
				Log.e("Response ", "Response" + res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					// Any success value other than 1 means there is no list: the server's message
					// is toasted and the lists stay empty.
					if (jsonObject.getInt("success") == 1) {
						JSONArray address = jsonObject.getJSONArray("addresslist");
						// All eight values are added per entry in a fixed order, with zip last. If
						// a key is missing, getString throws and the loop stops. For example, with
						// 3 entries and no "zip" in the second, address_id ends with 2 ids and zip
						// with 1, so one row shows.
						for (int i = 0; i < address.length(); i++) {
							JSONObject jsonObject2 = address.getJSONObject(i);
							address_id.add(jsonObject2.getString("id"));
							AddressTitle.add(jsonObject2.getString("customer_address_title"));
							building.add(jsonObject2.getString("building"));
							street.add(jsonObject2.getString("street"));
							area.add(jsonObject2.getString("areaname"));
							city.add(jsonObject2.getString("cityname"));
							state.add(jsonObject2.getString("statename"));
							zip.add(jsonObject2.getString("zip"));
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
			}
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// Created only after the background step has finished filling the lists.
			custom_address_book = new Custom_address_book(Address_book.this);
			listView.setAdapter(custom_address_book);
		}
	}

	/**
	 * Adapter over the activity's parallel lists. The count follows zip, the last list filled for
	 * each address, so a row cut short by a parse error is not shown.
	 */
	public class Custom_address_book extends BaseAdapter {

		Activity activity;

		public Custom_address_book(Activity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return zip.size();
		}

		@Override
		public Object getItem(int position) {
			// Answers with the address id string, not a row object.
			return address_id.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// A recycled row keeps its old views, so every text and the click listener are set
			// again below; no value from its previous position remains.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.custom_address_book, null);
			((TextView) convertView.findViewById(R.id.title)).setText(AddressTitle.get(position));
			((TextView) convertView.findViewById(R.id.building)).setText(building.get(position));
			((TextView) convertView.findViewById(R.id.street)).setText(street.get(position));
			((TextView) convertView.findViewById(R.id.area)).setText(area.get(position));
			((TextView) convertView.findViewById(R.id.city)).setText(city.get(position));
			((TextView) convertView.findViewById(R.id.state)).setText(state.get(position));
			((TextView) convertView.findViewById(R.id.zip)).setText(zip.get(position));
			Button change = (Button) convertView.findViewById(R.id.change);
			change.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Address_book.this, Change_address.class);
					// position is final and captured here, so the listener opens the address this
					// row showed when getView bound it.
					intent.putExtra("addressid", address_id.get(position));
					intent.putStringArrayListExtra("AddressTitle", AddressTitle);
					intent.putExtra("CurrentTitle", AddressTitle.get(position));
					// Request code 2 differs from the add button's code 1, but onActivityResult
					// looks only at the result code, so either screen answering 1 reloads the
					// list.
					startActivityForResult(intent, 2);
				}
			});
			return convertView;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// overridePendingTransition takes effect only right after finish or startActivity,
			// hence this order; the superclass is still called afterwards.
			finish();
			overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same reverse slide as the Up button, set after the superclass has finished the activity.
		overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
	}
}
