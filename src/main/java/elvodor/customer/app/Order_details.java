/*
 * Shows one past order. The order id arrives as the "orderid" intent extra. A background task
 * posts it with action "OrderView" to the order history URL, and the parsed reply fills the
 * activity's string fields and the Cartitems list. The task's post-execute step runs on the UI
 * thread and writes those fields into the views, formats money to two decimals after the currency
 * symbol, hides rows that do not apply, and binds Cartitems to the list through the Customdetails
 * adapter. The fields are the only hand-off between the background step and the UI step.
 */
package elvodor.customer.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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

public class Order_details extends ActionBarActivity {
	
	/**
	 * Of these, only instructions starts as an empty string. The rest stay null until a successful
	 * reply sets them, so after a failed request onPostExecute reads nulls.
	 */
	String Order_id, res_name, cus_orderid, customer_name, customer_address,
			total_prices, tax, delivery_type,
			delivery_date, deliverytime, order_date, delivery_charge,
			sub_total, customer_mobile, tax_amount,payment_type,status,instructions = "";


	/**
	 * VoucherPrice starts empty. If the reply never sets it, the parse in onPostExecute throws
	 * NumberFormatException and the voucher row keeps whatever visibility the layout gives it.
	 */
	String VoucherPrice = "",Offer_Percentage,Offer_Price;
	TextView cus_orderidtv, res_nametv, customer_nametv, customer_addresstv,
			customer_mobiletv, sub_totaltv, taxtv, delivery_chargetv,
			grand_totaltv,successtv,statustv,payment_typetv,tax_valuetv,
			delivery_typetv,delivery_datetv,OfferPercentageTV,OfferPriceTV,instructionsTV,VoucherPricetv;

	LinearLayout DeliveryLaout,AllLayout,Addresslayout,VoucherLayout,offerLayout;


	ProgressDialog progressDialog;
	Utility utility;
	Json_parser json_parser;
	ListView orderlist;
	Customdetails customdetails;
    /**
     * Filled by the background task and handed to Customdetails by reference in onPostExecute.
     * Entries are only ever appended, one per cart line.
     */
    ArrayList<CartItems> Cartitems =new ArrayList<>();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.animator.slide_in_right,R.animator.slide_out_left);
		setContentView(R.layout.order_details);
		
		AllLayout = (LinearLayout) findViewById(R.id.AllLayout);

		res_nametv = (TextView) findViewById(R.id.restaurant_name);
		cus_orderidtv = (TextView) findViewById(R.id.orderid);
		payment_typetv = (TextView) findViewById(R.id.order_type);
		delivery_typetv = (TextView) findViewById(R.id.delivery_type);
		delivery_datetv = (TextView) findViewById(R.id.deliverydate);
		statustv = (TextView) findViewById(R.id.status);
		Addresslayout = (LinearLayout) findViewById(R.id.Addresslayout);
		customer_nametv = (TextView) findViewById(R.id.customer_name);
		customer_addresstv = (TextView) findViewById(R.id.customer_address);
		customer_mobiletv = (TextView) findViewById(R.id.customer_mobile);

		orderlist = (ListView) findViewById(R.id.orderlist);
		sub_totaltv = (TextView) findViewById(R.id.subtotal);
		tax_valuetv = (TextView) findViewById(R.id.taxvalue);
		taxtv = (TextView) findViewById(R.id.tax);
		DeliveryLaout = (LinearLayout) findViewById(R.id.DeliveryLayout);
		delivery_chargetv = (TextView) findViewById(R.id.delivery_charge);


		offerLayout = (LinearLayout) findViewById(R.id.OfferLayout);
		OfferPercentageTV = (TextView) findViewById(R.id.Offer_percentage);
		OfferPriceTV = (TextView) findViewById(R.id.Offer_Price);


        VoucherLayout = (LinearLayout) findViewById(R.id.VoucherLayout);
        VoucherPricetv = (TextView) findViewById(R.id.Voucher_price);

		grand_totaltv = (TextView) findViewById(R.id.grand_total);
		
		
		instructionsTV = (TextView) findViewById(R.id.instruction);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Order Details");


	
		// Is null if the extra is absent, and is passed on to the request unchanged.
		Order_id = getIntent().getStringExtra("orderid");
		Log.d("order id came", "order id came : " + Order_id);
		utility = new Utility(this);
		json_parser = new Json_parser();
		// Runs once per creation. The dialog it shows stays up until onPostExecute dismisses it.
		new Get_History().execute();

	}

	/**
	 * Fetches the order on a background thread and fills the outer activity's fields;
	 * onPostExecute then binds them on the UI thread.
	 */
	public class Get_History extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Order_details.this);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setIndeterminate(false);
			// Not cancelable, so only onPostExecute closes it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String server_url = Utility.Order_history_url;
				Log.d("server url came",
						"server url came" + server_url);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("action", "OrderView"));
				param.add(new BasicNameValuePair("order_id", Order_id));
				// A blocking network call, kept here so it runs off the UI thread.
				String res = json_parser.servicecall(server_url, "post", param);
				Log.e("Response", res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					int sucess_res = jsonObject.getInt("success");
					// Any value other than 1 counts as a failure, and the server's message is
					// toasted instead.
					if (sucess_res == 1) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("Order");
						// Each entry overwrites the same scalar fields, so if the reply holds more
						// than one order object the last one's values are shown. Every entry's
						// cart lines are still appended to Cartitems.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							cus_orderid = jsonObject2
									.getString("ordergenerateid");
							customer_name = jsonObject2
									.getString("customername");
							total_prices = jsonObject2
									.getString("ordertotalprice");
							payment_type = jsonObject2
									.getString("payment_type");
							// The comparison ignores case, so "paytm" and "PAYTM" also become
							// "Online Payment"; other values pass through unchanged.
							if(payment_type.equalsIgnoreCase("Paytm")){
								payment_type="Online Payment";
							}
							tax = jsonObject2.getString("taxvalue");
							delivery_type = jsonObject2
									.getString("deliverytype");
							delivery_date = jsonObject2
									.getString("deliverydate");
							deliverytime = jsonObject2
									.getString("deliverytime");
							status = jsonObject2
									.getString("status");		
							order_date = jsonObject2
									.getString("orderdate");
							delivery_charge = jsonObject2
									.getString("DeliveryCharge");
							sub_total = jsonObject2.getString("SubTotal");
							customer_mobile = jsonObject2
									.getString("customercellphone");
							tax_amount = jsonObject2
									.getString("taxamount");

							res_name = jsonObject2
									.getString("Restaurantname");		
							customer_address = jsonObject2
									.getString("cus_address");
							VoucherPrice = jsonObject2
									.getString("voucher_price");
							Offer_Percentage = jsonObject2
									.getString("offer_percentage");
							Offer_Price = jsonObject2
									.getString("offer_price");

							instructions = jsonObject2
									.getString("instructions");
							// A JSONException on any field stops parsing at that point, and the
							// fields and cart lines read before it are kept.
							JSONArray jsonArray2 = jsonObject2
									.getJSONArray("CartDetails");
							for (int c = 0; c < jsonArray2.length(); c++) {
								JSONObject jsonObj = jsonArray2.getJSONObject(c);
								String menuname = jsonObj.getString("menuname");
								String Menusize = jsonObj.getString("pizza_size");
								String sub_addons = jsonObj.getString("addonsname");
								String addonprice = jsonObj.getString("addonsprice");
								String menuprice = jsonObj.getString("menuprice");
								String quantity = jsonObj.getString("quantity");
								String specialinstruction = jsonObj.getString("specialinstruction");
								String total_price = jsonObj.getString("tot_menuprice");
								CartItems cartItems =new CartItems();
								cartItems.setMenuName(menuname);
								cartItems.setMenuPrice(menuprice);
								cartItems.setMenuSize(Menusize);
								cartItems.setAddonName(sub_addons);
								cartItems.setAddonPrice(addonprice);
								cartItems.setQuantity(quantity);
								cartItems.setTotal(total_price);
								cartItems.setInstructins(specialinstruction);
								// The list grows on the background thread, but no adapter exists
								// until onPostExecute, so no view reads it while it changes.
								Cartitems.add(cartItems);
							}
						}
					}
					else {
						String message = jsonObject.getString("message");
						utility.ToastUI(message);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					utility.ToastUI("Un Expected error please try agin");
				}
			} catch (Exception e) {
				e.printStackTrace();
				utility.ToastUI("Un Expected error please try agin");
			}
			return null;
		}

		/**
		 * All view updates sit in one try block. The first exception skips every later step,
		 * including making AllLayout visible; examples are a null delivery_type after a failed
		 * request or a non-numeric amount.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				res_nametv.setText(res_name);
			cus_orderidtv.setText(cus_orderid);
			payment_typetv.setText(payment_type);
			delivery_typetv.setText(delivery_type);
			delivery_datetv
			.setText(delivery_date + ", " +deliverytime);
			statustv.setText(status);
			customer_nametv.setText(customer_name);
			customer_addresstv.setText(customer_address);
			// Pickup orders hide the address row; the address text is set above in either case.
			if(delivery_type.equalsIgnoreCase("Pickup")){
				Addresslayout.setVisibility(View.GONE);
			}
			customer_mobiletv.setText(customer_mobile);



			// Double.parseDouble throws on null or non-numeric text, and that ends the block here.
			// Example: sub_total "12.5" shows as the currency symbol followed by "12.50".
			double sub_total1 = Double.parseDouble(sub_total);
			Log.d("Converted values", "Converted values is : "
					+ sub_total1);

			double taxamt = Double.parseDouble(tax);
			double deliverycharge = Double.parseDouble(delivery_charge);
			double totalprice = Double.parseDouble(total_prices);
			double taxtamt  = Double.parseDouble(tax_amount);
			sub_totaltv.setText(getResources().getString(R.string.CurrencySymbol) + String.format("%.2f", sub_total1));
			
			
				tax_valuetv.setText("Tax");
				taxtv.setText(getResources().getString(R.string.CurrencySymbol) + String.format("%.2f", taxtamt));
				if(delivery_type.equalsIgnoreCase("Pickup")){
					DeliveryLaout.setVisibility(View.GONE);
				}
				delivery_chargetv.setText(getResources().getString(R.string.CurrencySymbol) + String.format("%.2f", deliverycharge));

				// The offer row is hidden when either field is empty. Otherwise both are parsed.
				if(Offer_Percentage.isEmpty()||Offer_Price.isEmpty()){
					offerLayout.setVisibility(View.GONE);
				}else{
					// Example: offer_percentage "10" and offer_price "5.5" show "Discount(10.00%)"
					// and "-" followed by the currency symbol and "5.50".
					OfferPercentageTV.setText("Discount(" + String.format("%.2f", Double.parseDouble(Offer_Percentage)) + "%" + ")");
					OfferPriceTV.setText("-" + getResources().getString(R.string.CurrencySymbol) + String.format("%.2f", Double.parseDouble(Offer_Price)));

				}


			grand_totaltv.setText(getResources().getString(R.string.CurrencySymbol) + String.format("%.2f", totalprice));
			

			customdetails=new Customdetails(Order_details.this, Cartitems);
			orderlist.setAdapter(customdetails);
			// Runs after setAdapter, so it works on the list with its new adapter.
			Utility.getTotalHeightofListView(orderlist);
                try{

                    // Has its own catch, so an unparsable voucher value, such as the initial empty
                    // string, skips only this row. Example: "0" hides the row, while "7" shows
                    // "-", the symbol and "7.00".
                    if(Double.parseDouble(VoucherPrice)>0){
                        VoucherLayout.setVisibility(View.VISIBLE);
                        VoucherPricetv.setText("-" + getResources().getString(R.string.CurrencySymbol) + String.format("%.2f", Double.parseDouble(VoucherPrice)));

                    }
                    else{
                        VoucherLayout.setVisibility(View.GONE);
                    }
                }
                catch (NumberFormatException e){
                    e.printStackTrace();

                }

			// Empty instructions hide the view rather than leave a blank line.
			if(!instructions.isEmpty()){
				instructionsTV.setText(instructions);
			}else{
				instructionsTV.setVisibility(View.GONE);
			}
			AllLayout.setVisibility(View.VISIBLE);
			}
			catch (Exception E){
				E.printStackTrace();
			}
			// Sits outside the try, so the dialog closes even when binding fails.
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Adapter over the cart lines, giving one row per CartItems entry in the order the server sent
	 * them.
	 */
	public class Customdetails extends BaseAdapter{
        Activity activity;
        /**
         * These are fields reassigned on each getView call, so they only point at the row
         * currently being built.
         */
        TextView menuName, addonName, menuInstructions, menuPrice, totalPrice, quanity;
        ArrayList<CartItems> cartitems;

		public Customdetails(Activity activity, ArrayList<CartItems> allcartitem){
            this.activity = activity;
            cartitems=allcartitem;
			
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
			// Every row reports id 0, so callers must go by position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// Reuses a recycled row when one is given. Every text, and the instructions
			// visibility, is set again below, so old values do not show through.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.order_details_custom,
						null);
			}
			menuName = (TextView) convertView.findViewById(R.id.items);
			addonName = (TextView) convertView.findViewById(R.id.subaddons);
			menuInstructions = (TextView) convertView.findViewById(R.id.MenuInstructions);
			menuPrice = (TextView) convertView.findViewById(R.id.price);
			totalPrice = (TextView) convertView.findViewById(R.id.total);
			quanity = (TextView) convertView.findViewById(R.id.quantity);

			String menusizename = cartitems.get(position).getMenuSize();
			// Without a size only the name is shown; with one, the size and unit price are added.
			// Example: name "Margherita", size "Large" and price "9" give "Margherita [Large(" +
			// symbol + "9)]".
			if(menusizename.isEmpty()){
				menuName.setText(cartitems.get(position).getMenuName());
			}
			else {
				menuName.setText(cartitems.get(position).getMenuName() + " [" + menusizename + "("+getResources().getString(R.string.CurrencySymbol)+cartitems.get(position).getMenuPrice()+")]");
			}
			addonName.setText(cartitems.get(position).getAddonName());
			String Menuinstructions = cartitems.get(position).getInstructins();
			if(!Menuinstructions.isEmpty()){
				menuInstructions.setVisibility(View.VISIBLE);
				menuInstructions.setText(Menuinstructions);
			}
			else {
				menuInstructions.setVisibility(View.GONE);
			}
			// Line prices are shown as received, without the two-decimal formatting used for the
			// totals.
			menuPrice.setText(getResources().getString(R.string.CurrencySymbol) + cartitems.get(position).getMenuPrice());
			quanity.setText(cartitems.get(position).getQuantity());
			totalPrice.setText(getResources().getString(R.string.CurrencySymbol) + cartitems.get(position).getTotal());
			return convertView;
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity with the reverse slide; super is still called for every item.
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
