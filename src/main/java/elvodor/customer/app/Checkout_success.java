/*
 * Shows the confirmation page for a placed order. onCreate binds the views, reads the order id
 * from the intent and starts Get_History. The task posts action OrderView with that id and copies
 * the order's header values into this activity's String fields. It also adds each CartDetails
 * entry to Cartitems, and it returns the raw reply only on success. onPostExecute then fills the
 * views, hides the pickup, discount, voucher and instruction sections where they do not apply,
 * binds Customdetails to the list and reveals the page. Back and the home button both go to Home,
 * not to the previous screen.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Checkout_success extends ActionBarActivity {

	LinearLayout CompleteView,SuccessmsgLayout,DeliveryLayout,Addresslayout,offerLayout,VoucherLayout;
	TextView successtv,res_nametv,cus_orderidtv,payment_typetv,taxtv,instructionsTV,
	delivery_typetv,delivery_datetv,statustv,customer_nametv,customer_addresstv,customer_mobiletv,
	sub_totaltv,tax_valuetv,delivery_chargetv,OfferPercentageTV,OfferPriceTV,VoucherPricetv,grand_totaltv;
	/**
	 * Written by the background task and read by onPostExecute, which runs after it finishes;
	 * instructions and VoucherPrice start as empty strings and the others start as null.
	 */
	String Activity_title,Order_id,instructions="",cus_orderid,order_date,
	payment_type,tax,delivery_type,delivery_date,deliverytime,status,total_prices,res_name,customer_name,
	customer_mobile,customer_address,sub_total,tax_amount,delivery_charge,Offer_Percentage,Offer_Price,VoucherPrice="";

	Utility utility;
	Json_parser json_parser;
	ProgressDialog progressDialog;
	/**
	 * Rows are only ever appended, so the list holds the items from this activity's single load.
	 */
	ArrayList<CartItems> Cartitems = new ArrayList<CartItems>();
	ListView orderlist;
	Customdetails customdetails;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.animator.slide_in_right,R.animator.slide_out_left);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("Order Success");
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.checkout_success);

		CompleteView = (LinearLayout)findViewById(R.id.CheckoutSuccessPage);
		SuccessmsgLayout = (LinearLayout)findViewById(R.id.Successmsg);

		successtv = (TextView)findViewById(R.id.successmessage);
		res_nametv = (TextView)findViewById(R.id.restaurant_name);
		cus_orderidtv = (TextView)findViewById(R.id.orderid);
		payment_typetv = (TextView)findViewById(R.id.order_type);
		delivery_typetv = (TextView)findViewById(R.id.delivery_type);
		delivery_datetv = (TextView)findViewById(R.id.deliverydate);
		statustv = (TextView)findViewById(R.id.status);
		customer_nametv = (TextView)findViewById(R.id.customer_name);
		customer_addresstv = (TextView)findViewById(R.id.customer_address);
		customer_mobiletv = (TextView)findViewById(R.id.customer_mobile);
		orderlist = (ListView)findViewById(R.id.orderlist);
		sub_totaltv = (TextView)findViewById(R.id.subtotal);
		tax_valuetv = (TextView)findViewById(R.id.taxvalue);
		taxtv = (TextView)findViewById(R.id.tax);
		DeliveryLayout = (LinearLayout)findViewById(R.id.Deliverylayout);
		delivery_chargetv = (TextView)findViewById(R.id.delivery_charge);	
		Addresslayout = (LinearLayout)findViewById(R.id.Addresslayout);	
		offerLayout = (LinearLayout) findViewById(R.id.OfferLayout);
		OfferPercentageTV = (TextView) findViewById(R.id.Offer_percentage);
		OfferPriceTV = (TextView) findViewById(R.id.Offer_Price);
		VoucherLayout = (LinearLayout) findViewById(R.id.VoucherLayout);
		VoucherPricetv = (TextView) findViewById(R.id.VoucherPrice);
		grand_totaltv = (TextView)findViewById(R.id.grand_total);
		instructionsTV = (TextView)findViewById(R.id.instruction);

		// Passed unchanged into the OrderView request, even if the intent carried no orderid.
		Order_id = getIntent().getStringExtra("orderid");
		Log.d("order id came", "order id came : "+Order_id);

		utility = new Utility(Checkout_success.this);
		json_parser = new Json_parser();

		new Get_History().execute();

	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			// Goes through onBackPressed, so the up button and the back key both lead to Home.
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Checkout_success.this, Home.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing Home instance in the task is brought forward
		// and the activities above it are finished, so going back from Home does not return to the
		// checkout screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(intent);
	}


	public class Get_History extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Checkout_success.this);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try{
				String server_url = Utility.Order_history_url;
				Log.d("server url came", "server url came"+server_url);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("action", "OrderView"));
				param.add(new BasicNameValuePair("order_id", Order_id));
				String res = json_parser.servicecall(server_url, "post", param);
				Log.e("Response", res);
				try{
					JSONObject jsonObject = new JSONObject(res);
					int sucess = jsonObject.getInt("success");
					if(sucess == 1){
						// Each element of Order overwrites the header fields, so with several
						// elements the last one's values are shown, while the cart rows of all of
						// them build up in Cartitems.
						JSONArray jsonArray = jsonObject.getJSONArray("Order");
						for(int i = 0 ; i < jsonArray.length(); i++){
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							cus_orderid =  jsonObject2.getString("ordergenerateid");
							customer_name = jsonObject2.getString("customername");
							total_prices = jsonObject2.getString("ordertotalprice");
							payment_type = jsonObject2.getString("payment_type");
							// Matched ignoring case, so "PAYTM" also displays as "Online Payment".
							if(payment_type.equalsIgnoreCase("Paytm")){
								payment_type="Online Payment";
							}
							Offer_Percentage=jsonObject2.getString("offer_percentage");
							Offer_Price=jsonObject2.getString("offer_price");
							tax = jsonObject2.getString("taxvalue");
							tax_amount=jsonObject2.getString("taxamount");
							delivery_type = jsonObject2.getString("deliverytype");
							delivery_date = jsonObject2.getString("deliverydate");
							deliverytime = jsonObject2.getString("deliverytime");
							status = jsonObject2.getString("status");
							order_date = jsonObject2.getString("orderdate");
							VoucherPrice = jsonObject2.getString("voucher_price");
							delivery_charge = jsonObject2.getString("DeliveryCharge");
							sub_total = jsonObject2.getString("SubTotal");
							customer_mobile = jsonObject2.getString("customercellphone");
							res_name = jsonObject2.getString("Restaurantname");
							customer_address = jsonObject2.getString("cus_address");
							instructions = jsonObject2.getString("instructions");
							// Every field is read with getString, so a missing key throws a
							// JSONException; the inner catch only logs it, which leaves a null
							// result and shows no toast.
							JSONArray jsonArray2 = jsonObject2.getJSONArray("CartDetails");
							for(int c = 0 ; c < jsonArray2.length(); c++){
								JSONObject jsonObj = jsonArray2.getJSONObject(c);
								String menuname = jsonObj.getString("menuname");
								String Menusize = jsonObj.getString("pizza_size");

								String sub_addons = jsonObj.getString("addonsname");
								String addonprice = jsonObj.getString("addonsprice");
								String menuprice = jsonObj.getString("menuprice");
								String quantity = jsonObj.getString("quantity");
								String specialinstruction = jsonObj.getString("specialinstruction");
								String total_price = jsonObj.getString("tot_menuprice");
								CartItems cartItems = new CartItems();
								cartItems.setMenuName(menuname);
								cartItems.setMenuPrice(menuprice);
								cartItems.setMenuSize(Menusize);	
								cartItems.setAddonName(sub_addons);
								cartItems.setAddonPrice(addonprice);
								cartItems.setQuantity(quantity);
								cartItems.setTotal(total_price);
								cartItems.setInstructins(specialinstruction);

								Cartitems.add(cartItems);
							}
						}
						// The only path to a non-null result; onPostExecute relies on this to
						// decide whether to fill the page.
						return res;

					}else {
						// Any success value other than 1 shows the server's message and leaves the
						// result null.
						String message = jsonObject.getString("message");
						utility.ToastUI(message);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}catch(Exception e){
				e.printStackTrace();
				utility.ToastUI("Un Expected error please try agin");
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);			
			// The result is null when the order could not be read, and the page then stays hidden.
			if(result == null){
				progressDialog.dismiss();
				return;
			}
			// For Pickup orders the delivery charge row is hidden here, and the address block is
			// hidden further down.
			if(delivery_type.equalsIgnoreCase("Pickup")){
				DeliveryLayout.setVisibility(View.GONE);
			}

			successtv.setText("Thank you for placing order with "+res_name);
			res_nametv.setText(res_name);
			cus_orderidtv.setText(cus_orderid);
			payment_typetv.setText(payment_type);
			delivery_typetv.setText(delivery_type);
			delivery_datetv.setText(delivery_date+", "+deliverytime);
			statustv.setText(status);
			customer_nametv.setText(customer_name);
			customer_addresstv.setText(customer_address);
			if(delivery_type.equalsIgnoreCase("Pickup")){
				Addresslayout.setVisibility(View.GONE);
			}
			customer_mobiletv.setText(customer_mobile);
			// Amounts get the CurrencySymbol resource as a prefix and pass through Format_String,
			// except the voucher amount below, which uses String.format.
			sub_totaltv.setText(getResources().getString(R.string.CurrencySymbol)+utility.Format_String(sub_total));		
			tax_valuetv.setText("Tax");
			taxtv.setText(getResources().getString(R.string.CurrencySymbol)+utility.Format_String(tax_amount));
			delivery_chargetv.setText(getResources().getString(R.string.CurrencySymbol)+utility.Format_String(delivery_charge));
			try {
				// The discount row appears only when offer_price parses above zero; for example,
				// "2.50" with offer_percentage "10" shows "Discount(10%)" and "-" plus the symbol
				// plus the formatted 2.50. A value of "0" or a non-number hides the row.
				if (Double.parseDouble(Offer_Price)>0) {
					offerLayout.setVisibility(View.VISIBLE);
					OfferPercentageTV.setText("Discount("+Offer_Percentage+"%)");
					OfferPriceTV.setText("-"+getResources().getString(R.string.CurrencySymbol) + utility.Format_String(Offer_Price));
				} else  {
					offerLayout.setVisibility(View.GONE);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				offerLayout.setVisibility(View.GONE);
			}
			grand_totaltv.setText(getResources().getString(R.string.CurrencySymbol)+utility.Format_String(total_prices));
			customdetails = new Customdetails(Checkout_success.this, Cartitems);
			orderlist.setAdapter(customdetails);
			Utility.getTotalHeightofListView(orderlist);
			try {
				if (Double.parseDouble(VoucherPrice)>0) {
					VoucherLayout.setVisibility(View.VISIBLE);
					// For example, voucher_price "5" displays as "-" plus the symbol plus "5.00";
					// String.format uses the default locale, so the decimal separator can be a
					// comma.
					VoucherPricetv.setText("-"+getResources().getString(R.string.CurrencySymbol) + String.format("%.2f", Double.parseDouble(VoucherPrice)));
				} else  {
					VoucherLayout.setVisibility(View.GONE);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				VoucherLayout.setVisibility(View.GONE);
			}

			// Only an exactly empty string hides the field; text made only of whitespace is still
			// shown.
			if(!instructions.isEmpty()){
				instructionsTV.setText(instructions);
			}else {
				instructionsTV.setVisibility(View.GONE);
			}

			// Revealed last, once every text and section visibility above has been set.
			CompleteView.setVisibility(View.VISIBLE);
			progressDialog.dismiss();				
		}		
	}

	/**
	 * List adapter that inflates one order_details_custom row per CartItems entry from the list
	 * passed to its constructor.
	 */
	public class Customdetails extends BaseAdapter{
		Activity activity;
		ArrayList<CartItems> cartitems;
		public Customdetails(Activity checkout, ArrayList<CartItems> allcartitem) {
			activity = checkout;
			cartitems = allcartitem;
		}

		@Override
		public int getCount() {
			return cartitems.size();
		}

		@Override
		public Object getItem(int position) {
			return cartitems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// Recycled rows are reused when offered, so each view below must be set, or shown or
			// hidden, on every call to avoid keeping another item's state.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.order_details_custom, null);
			}
			TextView item = (TextView)convertView.findViewById(R.id.items);
			String menusizename=cartitems.get(position).getMenuSize();
			// Without a size, only the menu name is shown; with one, for example name
			// "Margherita", size "Large" and price "8" with symbol "$", the row reads "Margherita
			// [Large($8)]".
			if (menusizename.isEmpty()) {
				item.setText(cartitems.get(position).getMenuName());
			} else {
				item.setText(cartitems.get(position).getMenuName()+" ["+menusizename+"("+activity.getResources().getString(R.string.CurrencySymbol)+cartitems.get(position).getMenuPrice()+")]");
			}

			TextView sub_add = (TextView)convertView.findViewById(R.id.subaddons);
			sub_add.setText(cartitems.get(position).getAddonName());

			TextView Menuins = (TextView)convertView.findViewById(R.id.MenuInstructions);
			String Menuinstructions=cartitems.get(position).getInstructins();
			if (!Menuinstructions.isEmpty()) {
				// a recycled row may have been hidden for an item without instructions
				Menuins.setVisibility(View.VISIBLE);
				Menuins.setText(Menuinstructions);
			} else {
				Menuins.setVisibility(View.GONE);
			}

			TextView pricetv = (TextView)convertView.findViewById(R.id.price);
			// Price and total are shown as the server sent them, without Format_String.
			pricetv.setText(activity.getResources().getString(R.string.CurrencySymbol)+cartitems.get(position).getMenuPrice());

			TextView qty = (TextView)convertView.findViewById(R.id.quantity);
			qty.setText(cartitems.get(position).getQuantity());

			TextView totaltv = (TextView)convertView.findViewById(R.id.total);
			totaltv.setText(activity.getResources().getString(R.string.CurrencySymbol)+cartitems.get(position).getTotal());

			return convertView;
		}

	}

}
