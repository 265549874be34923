/*
 * Lists the logged-in customer's past orders and opens Order_details for the one tapped. onCreate
 * reads the customer id from Login_session and starts a background task that posts action
 * "OrderList" with that id to the order history URL. Each order in the reply adds one value to
 * five parallel lists that share an index. onPostExecute hands those lists to
 * Custom_order_history, whose getItem returns the order id. The click listener passes that id as
 * the "orderid" extra that Order_details reads.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order_history extends ActionBarActivity {
	String cusid;
	Login_session login_session;
	Utility utility;
	Json_parser json_parser;
	ProgressDialog progressDialog;
	/**
	 * Position i in each of these five lists describes the same order, and getCount uses the size
	 * of order_id alone. When parsing stops partway through an order, the other lists can hold one
	 * extra tail entry, which is never read.
	 */
	List<String> order_id = new ArrayList<String>();
	List<String> customer_order_id = new ArrayList<String>();
	List<String> order_price = new ArrayList<String>();
	List<String> order_type = new ArrayList<String>();
	List<String> order_status = new ArrayList<String>();
	Custom_order_history custom_order_history;
	ListView listView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.animator.slide_in_right,R.animator.slide_out_left);
		setContentView(R.layout.order_history);
		listView = (ListView) findViewById(R.id.listView1);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle("Order History");
		json_parser = new Json_parser();
		utility = new Utility(this);
		login_session = new Login_session(this);
		// Sent as cusid; the whole order list is selected by this id.
		cusid = login_session.getuserid();
		Log.e("customer id", cusid);
		new Get_History().execute();



		// Registered before the data arrives; there are no rows to tap until onPostExecute sets an
		// adapter.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem returns the row's order_id string, not the displayed ordergenerateid, so
				// this cast holds and the internal id is what gets passed on.
				final String Id = (String) listView.getItemAtPosition(position);
				Intent intent = new Intent(getApplicationContext(),
						Order_details.class);
				intent.putExtra("orderid", Id);
				startActivity(intent);
			}
		});

	}

	public class Get_History extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Order_history.this);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String server_url = Utility.Order_history_url;
				Log.e("server url came",
						"server url came" + server_url);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("action", "OrderList"));
				param.add(new BasicNameValuePair("cusid", cusid));
				String res = json_parser.servicecall(server_url, "post", param);
				Log.e("Response ", "Response" + res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					int sucess_res = jsonObject.getInt("success");
					// Any other value toasts the server's message and leaves all five lists empty.
					if (sucess_res == 1) {
						JSONArray orders = jsonObject
								.getJSONArray("orders_List");
						// Entries are appended in reply order, which becomes the row order.
						for (int i = 0; i < orders.length(); i++) {
							JSONObject jsonObject2 = orders
									.getJSONObject(i);
							String orderid = jsonObject2.getString("orderid");
							Log.d("order id", "order id is : " + orderid);
							String cus_order_id = jsonObject2
									.getString("ordergenerateid");
							customer_order_id.add(cus_order_id);
							String orderprice = jsonObject2
									.getString("ordertotalprice");
							order_price.add(orderprice);
							String paymenttyoe = jsonObject2
									.getString("payment_type");
							// The same case-insensitive rename as in Order_details, so both
							// screens label the payment type alike.
							if(paymenttyoe.equalsIgnoreCase("Paytm")){
								paymenttyoe = "Online Payment";
							}
							order_type.add(paymenttyoe);

							String orderstatus = jsonObject2.getString("status");
							order_status.add(orderstatus);
							// Added last, since the row count follows order_id: parsing stops at
							// an entry that lacks a field, and that entry adds no row.
							order_id.add(orderid);
						}

					}

					else {
						String message = jsonObject.getString("message");
						utility.ToastUI(message);
					}
				} catch (JSONException e) {
					// Parse errors are only logged; rows read before the error are still shown.
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs whether or not the request worked. On failure the lists are empty and the list
			// shows no rows.
			progressDialog.dismiss();
			custom_order_history = new Custom_order_history(
					Order_history.this, order_id, customer_order_id,
					order_price, order_type,order_status);
			listView.setAdapter(custom_order_history);
		}
	}
		/**
		 * Row adapter that reads the five lists by position. Its fields shadow the activity's
		 * lists of the same names but receive those same list objects.
		 */
		public class Custom_order_history extends BaseAdapter {

			Activity activity;
			List<String> order_id ;
			List<String> customer_order_id ;
			List<String> order_price ;
			List<String> order_type ;
			List<String> order_status ;
			public Custom_order_history(
					Activity activity, List<String> order_id,
					List<String> customer_order_id, List<String> order_price,
					List<String> order_type, List<String> order_status) {
				this.activity = activity;
				this.order_id = order_id;
				this.customer_order_id = customer_order_id;
				this.order_price = order_price;
				this.order_type = order_type;
				this.order_status = order_status;
			}

			@Override
			public int getCount() {
				return order_id.size();
			}

			@Override
			public Object getItem(int position) {
				// Returns the internal order id, which the click listener forwards to
				// Order_details.
				return order_id.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Every row reports id 0, so the click listener relies on position.
				return 0;
			}

			@SuppressLint("InflateParams")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = activity.getLayoutInflater();
				// A recycled row is reused as is, and all five texts are set again below.
				if (convertView == null)
					convertView = inflater.inflate(R.layout.custom_order_history,
							null);
				TextView order_Id = (TextView) convertView.findViewById(R.id.order_id);
				order_Id.setText(order_id.get(position));

				TextView customer_order = (TextView) convertView
						.findViewById(R.id.orderid);
				customer_order.setText(customer_order_id.get(position));

				TextView price = (TextView) convertView.findViewById(R.id.price);
				// The price is shown as received, with no decimal formatting.
				price.setText(getResources().getString(R.string.CurrencySymbol) + order_price.get(position));

				TextView ordertype = (TextView) convertView
						.findViewById(R.id.ordertype);
				ordertype.setText(order_type.get(position));

				TextView status = (TextView) convertView
						.findViewById(R.id.status);
				status.setText(order_status.get(position));


				return convertView;
			}

		}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen with the reverse slide; super is still called for every item.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.animator.slide_in_left,R.animator.slide_out_right);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Gives the back key the same exit animation as the home button.
		overridePendingTransition(R.animator.slide_in_left,R.animator.slide_out_right);
	}
}
