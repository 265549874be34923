/*
 * Shows the cart rows stored in the local database for a final review, displays totals taken from
 * the extras of the launching intent, and posts the order to the checkout service. onCreate reads
 * the cart twice: once into parallel string lists that feed the Custom_Cart adapter, and once
 * through Convert_json into a JSON array kept in a field for the request. Calculations sets
 * SUB_TOTAL and TOTAL_PRICE from the extras. The checkout button then starts Sendtocart, which
 * sends the extras, TOTAL_PRICE and the JSON array, and on success opens the payment screen or the
 * success screen. onActivityResult starts Sendtocart again with a transaction id when result code
 * 1 or 14 comes back.
 */
package elvodor.customer.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import elvodor.customer.app.database.DB_Handle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order_Confirm extends ActionBarActivity{

	ListView cartlist;
	TextView sub_totaltv,delivery_chargetv,tax_text,taxtv,gran_totaltv;
	TextView discount_percent,VoucherPrice;

	TextView discount_price;
	LinearLayout delivery_layout, discount_layout,VoucherPriceLayout;
	Button checkout;
	
	/**
	 * Filled by Convert_json and sent as the "cartdetails" parameter. It is only ever appended to,
	 * so each call of Convert_json adds every cart row again.
	 */
	JSONArray jsonArray = new JSONArray();
	Utility utility;
	Bundle bundle;
	DB_Handle db_Handle;
	Cursor cursor;
	Custom_Cart custom_Cart;
	List<String> items = new ArrayList<String>();
	/**
	 * id through Total_price are parallel lists filled in cursor order, so index i in each list
	 * describes the same cart row. Custom_Cart holds these same list objects and reads them by
	 * position.
	 */
	List<String> id = new ArrayList<String>();
	List<String> menu_name = new ArrayList<String>();
	List<String> menuSizeName = new ArrayList<String>();
	List<String> menu_price = new ArrayList<String>();
	List<String> sub_addon = new ArrayList<String>();
	List<String> sub_addon_price = new ArrayList<String>();
	List<String> quantity = new ArrayList<String>();
	List<String> Total_price = new ArrayList<String>();
    /**
     * get_transactionID stays null until onActivityResult assigns it, and Sendtocart sends
     * whatever value it holds at that moment.
     */
    String ordertype,get_transactionID,Voucher_Price="";
    /**
     * SUB_TOTAL, delivery_Charger and TOTAL_PRICE are set by Calculations, which the checkout
     * click and Sendtocart both depend on.
     */
    double SUB_TOTAL,TOTAL_PRICE,delivery_Charger,minimun_order=0.00;
	Json_parser json_parser;
	Login_session login_session;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	int cart_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_confirm);

        cartlist = (ListView) findViewById(R.id.cartlist);
        sub_totaltv = (TextView) findViewById(R.id.sub_total);
        tax_text = (TextView) findViewById(R.id.tax_amount);
        taxtv = (TextView) findViewById(R.id.res_tax);
        delivery_chargetv = (TextView) findViewById(R.id.Delivery_charge);
        discount_price = (TextView) findViewById(R.id.discount_price);
        gran_totaltv = (TextView) findViewById(R.id.grand_total);
        discount_percent = (TextView) findViewById(R.id.offerpercent);
        VoucherPrice = (TextView) findViewById(R.id.VoucherPrice);
        delivery_layout = (LinearLayout) findViewById(R.id.delivery_layout);
        discount_layout = (LinearLayout) findViewById(R.id.discount_layout);
        VoucherPriceLayout = (LinearLayout) findViewById(R.id.VoucherPriceLayout);
        checkout = (Button) findViewById(R.id.checkout);
        tax_text.setText("Tax");

        ActionBar ab = getSupportActionBar();
		ab.setTitle("Confirm Checkout");
		ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
		
		login_session = new Login_session(Order_Confirm.this);
	    utility = new Utility(this);
		db_Handle = new DB_Handle(Order_Confirm.this);
		json_parser = new Json_parser();
		
		Intent get_intent= getIntent();
		
		bundle = get_intent.getExtras();
		preferences = getSharedPreferences("restaurant", MODE_PRIVATE);
		
		ordertype = bundle.getString("deliverypickup");
		
		cursor = db_Handle.Get_All_item();

    	// The cursor column positions here must match the ones Convert_json uses. Column 0 fills
    	// id, while Convert_json sends column 1 as menu_id.
    	if(cursor.moveToFirst()){
    		do{
    		id.add(cursor.getString(0));
    		menu_name.add(cursor.getString(3));
    		menuSizeName.add(cursor.getString(5));
    		menu_price.add(cursor.getString(6));
    		sub_addon.add(cursor.getString(7));
    		sub_addon_price.add(cursor.getString(8));
    		quantity.add(cursor.getString(9));
    		Total_price.add(cursor.getString(10));
    		}while(cursor.moveToNext());
    	}
		// Closed here because Convert_json reuses the same cursor field for a new query.
		cursor.close();
		
		custom_Cart = new Custom_Cart(Order_Confirm.this, id, menu_name,
				menu_price,menuSizeName, sub_addon, sub_addon_price,quantity, Total_price);
		cartlist.setAdapter(custom_Cart);
		Utility.getTotalHeightofListView(cartlist);
		
		// Must run in onCreate, before any checkout click, because Sendtocart only reads jsonArray
		// and never rebuilds it.
		Convert_json();

		checkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Pickup orders skip the minimum-order check. Other order types need SUB_TOTAL to
				// be at least minimumOrder. For example, a subtotal of 12.50 against "15" shows
				// the alert "Restaurant minimum order is <symbol>15" and sends nothing. SUB_TOTAL
				// is already set by then, because Calculations runs before onCreate returns.
				if (bundle.getString("deliverypickup").equalsIgnoreCase("Pickup")) {

					new Sendtocart().execute();

				} else {

					// The "minimumOrder" extra must be present and numeric for non-pickup orders.
					// Otherwise parseDouble throws inside the click handler.
					if (SUB_TOTAL >= Double.parseDouble(bundle.getString("minimumOrder"))) {

						new Sendtocart().execute();

					} else {

						utility.showAlertDialog("Restaurant minimum order is "
								+ getResources().getString(
										R.string.CurrencySymbol)
								+ bundle.getString("minimumOrder"));

					}

				}

			}

		});

		/*Get the calculated values*/
		
		Calculations();

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				// finish comes first, and overridePendingTransition then replaces the default exit
				// animation with the slide-out.
				finish();
				overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
				break;
		}

		return super.onOptionsItemSelected(item);

	}


	/*  Calculations  */

	public void Calculations(){

        // The "subtotal" extra must be numeric. It is shown with two decimals and later compared
        // with minimumOrder.
        SUB_TOTAL =  Double.parseDouble(bundle.getString("subtotal"));
		sub_totaltv.setText(getResources().getString(R.string.CurrencySymbol)
				+ String.format("%.2f",SUB_TOTAL));

        // Pickup hides the delivery row and forces a zero charge. For any other type,
        // deliveryamount must parse as a number.
        if(bundle.getString("deliverypickup").equalsIgnoreCase("Pickup")){
			delivery_layout.setVisibility(View.GONE);
			delivery_Charger=0.0;
        }else{
            delivery_Charger=  Double.parseDouble(bundle.getString("deliveryamount"));
        }

		// Tax, discount and voucher are only displayed as the raw extra strings. They reach the
		// grand total only through whatever the "ordertotalprice" extra already contains.
		taxtv.setText(getResources().getString(R.string.CurrencySymbol)+ bundle.getString("taxamount"));
		delivery_chargetv.setText(getResources().getString(R.string.CurrencySymbol)
				+ String.format("%.2f",delivery_Charger));

		// The discount row appears only when offer_amount parses above zero. Zero or a negative
		// amount hides it.
		if (Double.parseDouble(bundle.getString("offer_amount")) > 0) {

			discount_layout.setVisibility(View.VISIBLE);
			discount_percent.setText("Discount("+ bundle.getString("offer_percentage") + "%)");
			discount_price.setText("-"
					+ getResources().getString(R.string.CurrencySymbol)
					+ bundle.getString("offer_amount"));

		} else {
			discount_layout.setVisibility(View.GONE);
		}
		
		Voucher_Price = bundle.getString("voucher_price");
		
		// Any non-null voucher_price shows the voucher row, whatever its value. Only a missing
		// extra hides it.
		if(Voucher_Price != null){
			
			VoucherPriceLayout.setVisibility(View.VISIBLE);
			VoucherPrice.setText("-"+getResources().getString(R.string.CurrencySymbol)
					+ bundle.getString("voucher_price"));
		}else{
			VoucherPriceLayout.setVisibility(View.GONE);
		}
				
		double OrderTotalPrice = Double.parseDouble(bundle.getString("ordertotalprice"));

		// The grand total is the passed order total plus the delivery charge. For example, "20.00"
		// with a delivery amount of "3.5" gives 23.50, and the same order as pickup gives 20.00.
		// This value, not the extra, is what Sendtocart sends as ordertotalprice.
		TOTAL_PRICE=OrderTotalPrice+delivery_Charger;
		gran_totaltv.setText(getResources().getString(R.string.CurrencySymbol)
				+ String.format("%.2f",TOTAL_PRICE));
		
	}
	/**
	 * Adapter over the lists passed in by onCreate. It keeps references rather than copies, so any
	 * change to those lists shows up here. getItemId returns 0 for every row.
	 */
	public class Custom_Cart extends BaseAdapter
	{
		Activity activity;
		DB_Handle db_Handle;
		List<String> menu_name,sub_addon,sub_addon_price,quantity,menu_price,menu_sizeNames,id,Total_price;

		public Custom_Cart(Activity activity, List<String> id,  List<String> menu_name,
				List<String> menu_price,List<String> menu_sizeName, List<String> sub_addon,
				List<String> sub_addon_price, List<String> quantity,List<String> Total_price) {

			this.activity = activity;
			this.menu_name = menu_name;
			this.menu_price = menu_price;
			this.menu_sizeNames = menu_sizeName;
			this.sub_addon = sub_addon;
			this.sub_addon_price = sub_addon_price;
			this.quantity = quantity;
			this.id = id;
			this.Total_price = Total_price;
			db_Handle = new DB_Handle(activity);
		}

		@Override
		public int getCount() 
		{	
			return id.size();
		}

		@Override
		public Object getItem(int position) 
		{
			
			return id.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
		
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{

			LayoutInflater inflater=activity.getLayoutInflater();
			TextView menu_nametv,subaddon, qty, total;
			
			// A recycled row view is reused as it is. Every text view is set on each call, so a
			// reused row never keeps another row's text.
			if(convertView == null){
				convertView=inflater.inflate(R.layout.custom_order_confirm, null);
				}
			
			menu_nametv = (TextView) convertView.findViewById(R.id.items);
			String Menusizename = menu_sizeNames.get(position);
			// With no size name the label reads "Name(<symbol>price)". With one it reads "Name
			// [Size(<symbol>price)]", for example "Pizza [Large(<symbol>9.00)]". Html.fromHtml
			// interprets any markup in names and add-on text.
			if(Menusizename.isEmpty()){
				menu_nametv.setText(Html.fromHtml(menu_name.get(position)+"("+activity.getResources().getString(R.string.CurrencySymbol)+menu_price.get(position)+")"));
			}else{
			menu_nametv.setText(Html.fromHtml(menu_name.get(position)+" ["+ menu_sizeNames.get(position)+"("+activity.getResources().getString(R.string.CurrencySymbol)+menu_price.get(position)+")]"));
			}
			subaddon =  (TextView) convertView.findViewById(R.id.subaddons);
			subaddon.setText(Html.fromHtml(sub_addon.get(position)));
			qty =  (TextView) convertView.findViewById(R.id.qty);
			qty.setText(quantity.get(position));
			total =  (TextView) convertView.findViewById(R.id.price);
			
			total.setText(activity.getResources().getString(R.string.CurrencySymbol)+Total_price.get(position));
			
			return convertView;
		}
	}
	
	//Convert to JSON for sending to server
	public void  Convert_json(){

		// Builds one JSON object per cart row from columns 1 to 11 and appends it to jsonArray in
		// cursor order.
		cursor = db_Handle.Get_All_item();

    	if(cursor.moveToFirst()){
    		do{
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

        		}while(cursor.moveToNext());

    		}
				cursor.close(); 
				
		Log.w("Cart details", "Cart details : " + jsonArray);
    }
	
	  /**
	   * The progress dialog is shown in onPreExecute and cannot be cancelled. The request and all
	   * result handling run in doInBackground, and onPostExecute only dismisses the dialog.
	   */
	  public class Sendtocart extends AsyncTask<String, String, String>{
			
			ProgressDialog progressDialog1;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog1 = new ProgressDialog(Order_Confirm.this);
				progressDialog1.setMessage("please wait");
				progressDialog1.setIndeterminate(false);
				progressDialog1.setCancelable(false);
				progressDialog1.show();
			}

			@Override
			protected String doInBackground(String... params) {

				try{
					String order_id ="",cust_id="";
					String GCM_id = login_session.get_gcm_id();
					String user_id = login_session.getuserid();


					List<NameValuePair> Sendtokitchen = new ArrayList<NameValuePair>();

					Sendtokitchen.add(new BasicNameValuePair("action", "OrderRegister"));
					Sendtokitchen.add(new BasicNameValuePair("resid", bundle.getString("resid")));
					Sendtokitchen.add(new BasicNameValuePair("customerid", user_id));
					Sendtokitchen.add(new BasicNameValuePair("gcm_regid", GCM_id));
					Sendtokitchen.add(new BasicNameValuePair("contactname", bundle.getString("contactname")));
					Sendtokitchen.add(new BasicNameValuePair("contactemail", bundle.getString("contactemail")));
					Sendtokitchen.add(new BasicNameValuePair("contactpassword", bundle.getString("contactpassword")));
					Sendtokitchen.add(new BasicNameValuePair("contactphone", bundle.getString("contactphone")));
					Sendtokitchen.add(new BasicNameValuePair("addresstitle", bundle.getString("customeraddresstitle")));
					Sendtokitchen.add(new BasicNameValuePair("deliveryapt", bundle.getString("deliverybuilding")));
					Sendtokitchen.add(new BasicNameValuePair("deliverystreet", bundle.getString("deliverystreet")));
					Sendtokitchen.add(new BasicNameValuePair("deliverycity", bundle.getString("deliverycity")));
					Sendtokitchen.add(new BasicNameValuePair("deliverystate", bundle.getString("deliverystate")));
					Sendtokitchen.add(new BasicNameValuePair("deliveryarea", bundle.getString("deliveryarea")));
					Sendtokitchen.add(new BasicNameValuePair("deliveryzip", bundle.getString("deliveryzip")));
					Sendtokitchen.add(new BasicNameValuePair("paymentinfo", bundle.getString("paymentinfo")));
					Sendtokitchen.add(new BasicNameValuePair("foodassoonas", bundle.getString("foodassoonas")));
					Sendtokitchen.add(new BasicNameValuePair("instructions", bundle.getString("instructions")));
					Sendtokitchen.add(new BasicNameValuePair("datedelivery", bundle.getString("datedelivery")));
					Sendtokitchen.add(new BasicNameValuePair("time_delivery", bundle.getString("time_delivery")));
					Sendtokitchen.add(new BasicNameValuePair("offer_percentage", bundle.getString("offer_percentage")));
					Sendtokitchen.add(new BasicNameValuePair("offer_amount", bundle.getString("offer_amount")));
					Sendtokitchen.add(new BasicNameValuePair("deliverypickup", bundle.getString("deliverypickup")));
					Sendtokitchen.add(new BasicNameValuePair("subtotal", bundle.getString("subtotal")));
					Sendtokitchen.add(new BasicNameValuePair("deliveryamount", bundle.getString("deliveryamount")));
					Sendtokitchen.add(new BasicNameValuePair("taxamount", bundle.getString("taxamount")));
                    // Unlike the other amounts, which pass through as received, the order total is
                    // the locally computed TOTAL_PRICE with two decimals, so it includes the
                    // delivery charge.
                    Sendtokitchen.add(new BasicNameValuePair("ordertotalprice", String.format("%.2f",TOTAL_PRICE)));
                    Sendtokitchen.add(new BasicNameValuePair("transaction_id", get_transactionID));
					Sendtokitchen.add(new BasicNameValuePair("voucherId", bundle.getString("voucher_id")));
					Sendtokitchen.add(new BasicNameValuePair("voucher_code", bundle.getString("voucher_code")));
					Sendtokitchen.add(new BasicNameValuePair("voucherPrice", bundle.getString("voucher_price")));
					// Concatenating the array with a string gives its JSON text.
					Sendtokitchen.add(new BasicNameValuePair("cartdetails", "" + jsonArray));

					// The response text must be a JSON object with an integer "success". A
					// non-JSON response ends in the inner JSONException handler.
					String response = json_parser.servicecall(Utility.Checkout_API, "post", Sendtokitchen);

					Log.e("response", "response data is : " + response);

					try {

						JSONObject jsonObject = new JSONObject(response);
						// On success, "order_id" and "cust_id" are both required. Otherwise the
						// server's "message" is shown to the user.
						if (jsonObject.getInt("success") == 1) {

							order_id = jsonObject.getString("order_id");
							cust_id = jsonObject.getString("cust_id");

							// Online payment opens Payment with the order id, customer id,
							// formatted total and contact details, and leaves the cart table as it
							// is. Every other payment type calls clear_table and opens
							// Checkout_success with the order id.
							if (bundle.getString("paymentinfo").equalsIgnoreCase("Online Payment")) {

								Intent intent = new Intent(Order_Confirm.this, Payment.class);
								intent.putExtra("Orderid", order_id);
								intent.putExtra("cusid", cust_id);
								intent.putExtra("TotalPrice", String.format("%.2f",TOTAL_PRICE));
								intent.putExtra("Email", bundle.getString("contactemail"));
								intent.putExtra("Mobile", bundle.getString("contactphone"));
								startActivity(intent);
								finish();

							} else {

								db_Handle.clear_table();

								utility.ToastUI("Order Success");
								Intent Checkout_success = new Intent(Order_Confirm.this, Checkout_success.class);
								Checkout_success.putExtra("orderid", order_id);
								finish();
								startActivity(Checkout_success);

							}

						} else {
							String error_msg = jsonObject.getString("message");
							utility.ToastUI(error_msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("json error", "" + e);
						utility.ToastUI("Unexpected error! please try again");
					}
				}
				catch(Exception e){
				  	e.printStackTrace();
					utility.ToastUI("Unexpected error! please try again");
				}
				// The result is always null. onPostExecute ignores it and only closes the dialog.
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				progressDialog1.dismiss();
		}
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result codes 1 and 14 both store the returned transaction_id first and then resend the
		// whole order through a new Sendtocart, so the id travels as transaction_id. Any other
		// result code does nothing beyond the super call.
		if (resultCode == 1) {
			get_transactionID = data.getStringExtra("transaction_id");
			SENDTOCART();
		}

		switch (resultCode) {
		case 14:

			get_transactionID = data.getStringExtra("transaction_id");
			new Sendtocart().execute();

			break;

		}

	}

    /**
     * Starts a new Sendtocart. An AsyncTask instance can run only once, so each send needs a new
     * task.
     */
    private void SENDTOCART() {
        new Sendtocart().execute();

    }
}
