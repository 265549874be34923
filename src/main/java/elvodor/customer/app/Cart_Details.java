/*
 * Shows the rows stored in the local cart database, totals them with tax, the restaurant offer and
 * an optional voucher, and passes the order details on to the Checkout screen. onCreate reads the
 * restaurant settings from the "restaurant" preferences, copies the cart rows into parallel string
 * lists and binds those lists to the inner Custom_Cart adapter. calculations() derives every total
 * from those lists and the shared voucher fields. Row edits and deletes write through DB_Handle
 * and call refresh_db, which reloads the lists and runs calculations again. CheckVoucherCode and
 * Facebook_login make their server calls off the UI thread and hand results back through the same
 * fields before totals are redrawn or Checkout is started.
 */
package elvodor.customer.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import elvodor.customer.app.database.DB_Handle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Totals are kept in fields rather than returned, so every path that starts Checkout sends
 * whatever the last calculations() call left there.
 */
public class Cart_Details extends ActionBarActivity{
	
	ListView cartlist;
	
	/**
	 * Replaced with a new adapter each time refresh_db reloads the cart.
	 */
	Custom_Cart custom_Cart;
	Utility utility;
	Json_parser json_parser;
	
	Cursor cursor;
	Login_session login_session;
	
	/**
	 * Parallel lists: index i of each list describes the same cart row, filled in one cursor pass.
	 * They must be cleared and refilled together or the adapter would mix data from different
	 * rows.
	 */
	List<String> items=new ArrayList<String>();
	List<String> id=new ArrayList<String>();
	List<String> menu_name=new ArrayList<String>();
	List<String> menuSizeName=new ArrayList<String>();
	
	List<String> menu_price=new ArrayList<String>();
	List<String> sub_addon=new ArrayList<String>();
	List<String> sub_addon_price=new ArrayList<String>();
	List<String> quantity=new ArrayList<String>();
	List<String> Total_price=new ArrayList<String>();
	
	TextView cart_counttv,taxtv,tax_amounttv,delivery_chargetv,discount_percent,discount_price,VoucherPrice;
	
	TextView sub_totaltv,gran_totaltv;

	Button emptycart;
	DB_Handle db_Handle;
	
	RadioButton radioButton,DeliveryButton,PickupButton;
	RadioGroup radioGroup;
	
	MenuItem CartIcon,login,signup,profile,addressbook,changepassword,orderhistory,logout;

	Button checkout;
	
	/**
	 * Row count from DB_Handle.getCount, set by Empty_CART_VISIBILITY and refresh_db and read by
	 * onPrepareOptionsMenu for the badge.
	 */
	int cart_count;
	
	/**
	 * SUB_TOTAL is the sum of the row totals, calculated_tax is the tax on it, and TOTAL_PRICE is
	 * the grand total shown and sent to Checkout.
	 */
	double SUB_TOTAL,TOTAL_PRICE,Tax,calculated_tax,delivery_Charger,minimun_order;
	
	String order_type,Offer_percent,Offer_price,ResDelivery,ResPickup;
	
	RelativeLayout updatecart;
	Dialog dialog;
	

	//Facebook login
	 public static CallbackManager callbackmanager;
	 /**
	  * Filled by the Graph request callback in Show_Dialog and read by Facebook_login, which must
	  * not start before they are set.
	  */
	 String fb_first_name,fb_last_name,fb_email; 

	//Preferences
	SharedPreferences preferences;
	/**
	 * Raw restaurant settings as strings; each is empty when its preference key was never written.
	 */
	String Res_ID,Res_delivery_charge,Res_minorder,Res_tax;
	
	//Linear layouts
	LinearLayout linearLayout_empty;
	LinearLayout delivery_layout;
	LinearLayout discount_layout;
	
	//voucher fields
	String Voucher_Price,VoucherID,Vouchercode,check_order_option;

	EditText VoucherEditText;
	ImageView ReedimButton,RemoveVoucherCode;
	LinearLayout VoucherLayout,VoucherPriceLayout;
	
	
	/**
	 * Voucher type and amount returned by the server. An empty off_type means no voucher, and
	 * calculations then skips the voucher step.
	 */
	String off_type="";
	String off_price_percentage ="";
	SharedPreferences.Editor editor;
	String CouponPrice = "";
	/**
	 * Both are reset to zero at the start of every calculations() call and are subtracted again
	 * when the delivery or pickup choice changes.
	 */
	double orderDiscountPrice=0.00,vouchertotal=0.00;

	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The SDK is initialized before any layout with a Facebook widget is inflated.
		FacebookSdk.sdkInitialize(getApplicationContext());

		//tranisition
		overridePendingTransition(R.animator.slide_down, R.animator.slide_out_up);

		setContentView(R.layout.cart_details);
		
		//Linear layout
		linearLayout_empty=(LinearLayout)findViewById(R.id.emptycart_layout);
		delivery_layout =(LinearLayout)findViewById(R.id.delivery_layout);
		discount_layout=(LinearLayout)findViewById(R.id.discount_layout);
		VoucherLayout=(LinearLayout)findViewById(R.id.VoucherLayout);
		VoucherPriceLayout=(LinearLayout)findViewById(R.id.VoucherPriceLayout);

		//Button
		emptycart=(Button)findViewById(R.id.emptycart);
		checkout=(Button)findViewById(R.id.checkout);
		
		//listview
		cartlist=(ListView)findViewById(R.id.cartlist);
		
		//Radiogroup
		radioGroup=(RadioGroup)findViewById(R.id.radiogroup);

		//Radiobutton
		DeliveryButton=(RadioButton)findViewById(R.id.delivery);
		PickupButton=(RadioButton)findViewById(R.id.pickup);
				
		//Textview
		sub_totaltv=(TextView)findViewById(R.id.sub_total);
		taxtv=(TextView)findViewById(R.id.res_tax);
		tax_amounttv=(TextView)findViewById(R.id.tax_amount);
		delivery_chargetv=(TextView)findViewById(R.id.Delivery_charge);
		discount_percent=(TextView)findViewById(R.id.offerpercent);
		discount_price=(TextView)findViewById(R.id.discount_price);
		VoucherPrice=(TextView)findViewById(R.id.VoucherPrice);
		gran_totaltv=(TextView)findViewById(R.id.grand_total);

		//image view
		ReedimButton=(ImageView)findViewById(R.id.Reedim);
		RemoveVoucherCode = (ImageView) findViewById(R.id.RemoveVoucher);


		//edit text
		VoucherEditText=(EditText)findViewById(R.id.voucherEditText);

		//action bar
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
		ab.setTitle("Cart Info");
		
		
		//preferences
		login_session=new Login_session(this);
		utility=new Utility(this);
		db_Handle=new DB_Handle(this);
		json_parser=new Json_parser();
		callbackmanager = CallbackManager.Factory.create();
		// All restaurant settings come from the private "restaurant" preferences, and any missing
		// key reads as an empty string.
		preferences=getSharedPreferences("restaurant", Context.MODE_PRIVATE);
		Res_ID=preferences.getString("resid", "");
		Res_delivery_charge=preferences.getString("delivery", "");
		Res_minorder=preferences.getString("minorder", "");
		Res_tax=preferences.getString("tax", "");
		ResDelivery = preferences.getString("ResDelivery", "");
		ResPickup = preferences.getString("ResPickup", "");
		
		//Get restaurant offer details and apply to subtotal if subtotal met
		Offer_percent =preferences.getString("offerPercent", "");
		Offer_price =preferences.getString("OfferPrice", "");

		//minimum order
		Log.e("Res_minorder", Res_minorder);
		// An empty minimum order becomes "0.00" so that the Double.parseDouble calls in
		// calculations and in the checkout button can parse it.
		if(Res_minorder.equalsIgnoreCase(""))
			Res_minorder="0.00";

		delivery_chargetv.setText(getResources().getString(R.string.CurrencySymbol)+Res_delivery_charge);
		tax_amounttv.setText("Tax");
		//empty cart visibility
		Empty_CART_VISIBILITY();
		
		//selecting database
		cursor=db_Handle.Get_All_item();
		// Each cursor row is copied column by column into the parallel lists, and columns 1, 2 and
		// 4 are not read. For an empty cursor moveToFirst returns false and all lists stay empty.
		if(cursor.moveToFirst())
		{
			do {
					id.add(cursor.getString(0));
					menu_name.add(cursor.getString(3));
					menuSizeName.add(cursor.getString(5));
					menu_price.add(cursor.getString(6));
					sub_addon.add(cursor.getString(7));
					sub_addon_price.add(cursor.getString(8));
					quantity.add(cursor.getString(9));
					Total_price.add(cursor.getString(10));
					
				} while (cursor.moveToNext());
		}
		// The cursor is closed once copied, because the adapter works only from the lists.
		cursor.close();
		
		//custom cart updating
		custom_Cart=new Custom_Cart(this,id,menu_name,menu_price,menuSizeName,sub_addon,sub_addon_price,quantity,Total_price);
		// The adapter keeps references to these same list objects, so clearing and refilling them
		// changes what it shows.
		cartlist.setAdapter(custom_Cart);
		Utility.getTotalHeightofListView(cartlist);

		// Removing the voucher clears every voucher field, so the next calculations() sees an
		// empty off_type and leaves the voucher out of the total. The code entry box is shown
		// again.
		RemoveVoucherCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				off_type="";
				off_price_percentage ="";
				VoucherID=null;
				Vouchercode=null;
				Voucher_Price=null;
				VoucherPriceLayout.setVisibility(View.GONE);
				VoucherLayout.setVisibility(View.VISIBLE);
				VoucherEditText.setText("");
				calculations();

			}
		});


		//Button Reedim OnClick
		
		ReedimButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The typed code goes into the field that CheckVoucherCode sends. The check runs
				// only for a non-empty code and a logged-in user, because the request also carries
				// the session's user id.
				Vouchercode=VoucherEditText.getText().toString();
				if(!Vouchercode.equals(""))
				{
					if(login_session.isLoggedin())
					{
						// The keyboard is hidden before the task's progress dialog appears.
						InputMethodManager imm = (InputMethodManager)getSystemService(Context. INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(VoucherEditText.getWindowToken(), 0);
						new CheckVoucherCode().execute();
					}
					else{
						utility.toast("Please login with as apply to Voucher!!!");
					}
				}
				else{
					utility.toast("Please enter your voucher code");
				}
			}
		});
		
		//Enable delivery or pickup based on the restaurant settings

		if(ResDelivery.equalsIgnoreCase("No")){
			DeliveryButton.setVisibility(View.GONE);
			PickupButton.setChecked(true);
			PickupButton.setTextColor(getResources().getColor(R.color.WhiteColor));
			delivery_layout.setVisibility(View.GONE);
			Res_delivery_charge="0.00";
			gran_totaltv.setText(String.format("%.2f",TOTAL_PRICE));
		}
		// When pickup is off, only its button is hidden and no other state changes.
		if(ResPickup.equalsIgnoreCase("No")){
			PickupButton.setVisibility(View.GONE);
		}
		
		//calculation
		calculations();
		
		//Radio button on click
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both branches compute the same total from the last calculations() values: tax
				// plus subtotal, minus the offer discount and the voucher. The delivery charge is
				// not added here; it goes to Checkout separately. Only the button colours differ.
				// Example: subtotal 40, tax 4, discount 4 and voucher 5 give 35.00.
				switch (checkedId) {
				
				case R.id.delivery:
					TOTAL_PRICE=(calculated_tax+SUB_TOTAL)-orderDiscountPrice - vouchertotal;
					gran_totaltv.setText(getResources().getString(R.string.CurrencySymbol)+String.format("%.2f",TOTAL_PRICE));
					DeliveryButton.setTextColor(getResources().getColor(R.color.WhiteColor));
					PickupButton.setTextColor(getResources().getColor(R.color.TabTextColor));
					break;

				case R.id.pickup:
					TOTAL_PRICE=(calculated_tax+SUB_TOTAL)-orderDiscountPrice-vouchertotal;
					gran_totaltv.setText(getResources().getString(R.string.CurrencySymbol)+String.format("%.2f",TOTAL_PRICE));
					DeliveryButton.setTextColor(getResources().getColor(R.color.TabTextColor));
					PickupButton.setTextColor(getResources().getColor(R.color.WhiteColor));
					break;
				default:
					break;
				}
			}
		});


		
		//Checkout Button onclick
		checkout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The label of the checked button becomes the order type with its first letter
				// lowercased, so a label "Delivery" becomes "delivery".
				int selected_id=radioGroup.getCheckedRadioButtonId();
				radioButton=(RadioButton)findViewById(selected_id);
				String ordertype=radioButton.getText().toString();
				order_type = ordertype.substring(0, 1).toLowerCase() + ordertype.substring(1);
				
				
				
				// Checks run in this order: connectivity, then the minimum order against SUB_TOTAL
				// for delivery only, then login. A user who is not logged in gets Show_Dialog
				// instead of Checkout.
				if(utility.isConnectingToInternet()){
					if(order_type.equalsIgnoreCase("delivery")){
						// Example: with a minimum of "15.00", a subtotal of 14.50 shows the alert
						// and stops, while 15.00 passes because the comparison is >=.
						if(SUB_TOTAL >= Double.parseDouble(Res_minorder)){
							if(login_session.isLoggedin()){

								Intent intent=new Intent(getApplicationContext(),Checkout.class);
								Bundle bundle = new Bundle();
								bundle.putString("ordertype", order_type);
								bundle.putString("resid", Res_ID);
								bundle.putString("subtotal", String.valueOf(SUB_TOTAL));
								bundle.putString("deliverycharge", Res_delivery_charge);
								bundle.putString("minimumcharge", String.valueOf(minimun_order));
								// tax goes straight onto the intent and the other keys go into the
								// bundle. putExtras then merges the bundle into the same extras,
								// so Checkout receives all of them.
								intent.putExtra("tax", utility.Format_String(String.valueOf(calculated_tax)));
								bundle.putString("Offer_amount", utility.Format_String(String.valueOf(orderDiscountPrice)));
								bundle.putString("Offer_percentage", Offer_percent);
								// The grand total is sent as a two-decimal string. The voucher
								// keys hold null when no voucher has been applied.
								bundle.putString("grandtotal", String.format("%.2f", TOTAL_PRICE));
								bundle.putString("voucherID", VoucherID);
								bundle.putString("vouchercode", Vouchercode);
								bundle.putString("voucherPrice", Voucher_Price);
								intent.putExtras(bundle);
								startActivity(intent);
							}else{
								Show_Dialog();
							}
						}else{
							utility.showAlertDialog("Restaurant minimum order is "+Res_minorder);
						}
						
					}else if(order_type.equalsIgnoreCase("pickup")){
						// Pickup orders send the same extras as delivery but skip the
						// minimum-order check.
						if(login_session.isLoggedin()){
							
							Intent intent=new Intent(getApplicationContext(),Checkout.class);
							Bundle bundle = new Bundle();
							bundle.putString("ordertype", order_type);
							bundle.putString("resid", Res_ID);
							bundle.putString("subtotal", String.valueOf(SUB_TOTAL));
							bundle.putString("deliverycharge", Res_delivery_charge);
							bundle.putString("minimumcharge", String.valueOf(minimun_order));
							intent.putExtra("tax", utility.Format_String(String.valueOf(calculated_tax)));
							bundle.putString("Offer_amount", utility.Format_String(String.valueOf(orderDiscountPrice)));
							bundle.putString("Offer_percentage", Offer_percent);
							bundle.putString("grandtotal", String.format("%.2f", TOTAL_PRICE));
							bundle.putString("voucherID", VoucherID);
							bundle.putString("vouchercode", Vouchercode);
							bundle.putString("voucherPrice", Voucher_Price);
							intent.putExtras(bundle);
							startActivity(intent);
							
						}else{
							Show_Dialog();
						}
					}
					
				}else{
					utility.showAlertDialog("No Internet Connection!!!");
				}
				
				
			}
		});
		
		//Empt cart Button onclick
		emptycart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Show_Alert();
			}
		});
	
	}
	
	/**
	 * Offers three ways forward when checkout needs a user: the Login screen, guest checkout, or
	 * Facebook sign-in. The dialog is kept in a field so that the Graph callback can close it.
	 */
	public void Show_Dialog()
	{
		dialog = new Dialog(Cart_Details.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.checkout_check1);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        
        Button Login=(Button)dialog.findViewById(R.id.login);
        Button Guest=(Button)dialog.findViewById(R.id.guest);
        Button cancel=(Button)dialog.findViewById(R.id.Cancel);
		LoginButton loginButton = (LoginButton) dialog.findViewById(R.id.login_button);
		// These are the read permissions asked of Facebook, while the Graph request below reads
		// only first_name, last_name and email.
		List<String> permissionNeeds = Arrays.asList("user_photos", "email", "user_birthday", "public_profile");
		loginButton.setReadPermissions(permissionNeeds);
        
        
        Login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Cart_Details.this,Login.class);
				// Starts Login with request code 11. onActivityResult goes on to Checkout when the
				// returned result code is 11.
				startActivityForResult(intent, 11);
				dialog.cancel();
			}
		});
        Guest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guest checkout sends the same extras as the checkout button without a logged-in
				// session.
				Intent intent=new Intent(getApplicationContext(),Checkout.class);
				Bundle bundle = new Bundle();
				bundle.putString("ordertype", order_type);
				bundle.putString("resid", Res_ID);
				bundle.putString("subtotal", String.valueOf(SUB_TOTAL));
				bundle.putString("deliverycharge", Res_delivery_charge);
				bundle.putString("minimumcharge", String.valueOf(minimun_order));
				intent.putExtra("tax", utility.Format_String(String.valueOf(calculated_tax)));
				bundle.putString("Offer_amount", utility.Format_String(String.valueOf(orderDiscountPrice)));
				bundle.putString("Offer_percentage", Offer_percent);
				bundle.putString("grandtotal", String.format("%.2f", TOTAL_PRICE));
				bundle.putString("voucherID", VoucherID);
				bundle.putString("vouchercode", Vouchercode);
				bundle.putString("voucherPrice", Voucher_Price);
				intent.putExtras(bundle);
				startActivity(intent);
				
				dialog.cancel();
			}
		});
        
        
        		// Callback registration
		loginButton.registerCallback(callbackmanager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				System.out.println("onSuccess");

				// On success the access token is used for a Graph "me" request. Its callback
				// stores the name and email, closes the dialog and starts Facebook_login. If any
				// of the three fields is missing, getString throws JSONException and the server
				// login never starts.
				GraphRequest request = GraphRequest.newMeRequest(
						loginResult.getAccessToken(),
						new GraphRequest.GraphJSONObjectCallback() {
							@Override
							public void onCompleted(
									JSONObject object,
									GraphResponse response) {

								Log.e("LoginActivity",
										response.toString());

								try {

									fb_first_name = object.getString("first_name");
									fb_last_name = object.getString("last_name");
									fb_email = object.getString("email");
									dialog.cancel();
									new Facebook_login().execute();

									System.out.println(fb_first_name + ", " + fb_last_name + ", " + fb_email);

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
				// Limits the Graph response to the three fields read in the callback.
				Bundle parameters = new Bundle();
				parameters.putString("fields", "first_name,last_name,email");
				request.setParameters(parameters);
				request.executeAsync();

			}

			@Override
			public void onCancel() {
				System.out.println("onCancel");

			}

			@Override
			public void onError(FacebookException exception) {
				System.out.println("onError");
				Log.v("LoginActivity", ""+exception.getCause());
			}
		});

        cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Recomputes every total from Total_price and the saved settings, so it must run after any
	 * change to the cart lists or voucher fields. Example: rows of 25.00 and 15.00 give a subtotal
	 * of 40.00; tax "10" adds 4.00; an offer threshold of "30" at 10 percent takes off 4.00, for a
	 * total of 40.00; a "price" voucher of "5" then brings it to 35.00.
	 */
	public void calculations(){
		try{
			//Sub total price
		SUB_TOTAL=0.00;
		// The accumulators are reset first so that repeated calls do not add onto earlier results.
		orderDiscountPrice=0.00;
		vouchertotal=0.00;
		for (int i = 0; i < Total_price.size(); i++) {
			double sub_TOTAL=Double.parseDouble(Total_price.get(i));
			SUB_TOTAL+=sub_TOTAL;
		}
		sub_totaltv.setText(getResources().getString(R.string.CurrencySymbol)+String.format("%.2f",SUB_TOTAL));
		minimun_order =Double.parseDouble(Res_minorder);

		//tax
		Tax=Double.parseDouble(Res_tax);
		// Tax is a percentage of the subtotal before any discount, so "8" on 50.00 gives 4.00.
		calculated_tax=(SUB_TOTAL*(Tax/100));
		taxtv.setText(getResources().getString(R.string.CurrencySymbol)+String.format("%.2f",calculated_tax));

		// Offer_price is the subtotal threshold and Offer_percent is the rate. With no threshold,
		// or with a subtotal below it, the discount row is hidden and orderDiscountPrice stays 0.
		if(!Offer_price.isEmpty()) {
			if (SUB_TOTAL >= Double.parseDouble(Offer_price)) {
				discount_layout.setVisibility(View.VISIBLE);
				discount_percent.setText("Discount(" + Offer_percent + "%)");
				orderDiscountPrice=(SUB_TOTAL * (Double.parseDouble(Offer_percent) / 100));
				discount_price.setText("-" + getResources().getString(R.string.CurrencySymbol) + String.format("%.2f", orderDiscountPrice));
				double orderDiscountPriceTotal = (SUB_TOTAL - orderDiscountPrice);
				TOTAL_PRICE = (calculated_tax + (orderDiscountPriceTotal));
			} else {
				discount_layout.setVisibility(View.GONE);
				TOTAL_PRICE = (SUB_TOTAL + calculated_tax);

			}
		}else{
			discount_layout.setVisibility(View.GONE);
			TOTAL_PRICE = (SUB_TOTAL + calculated_tax);
		}

			// The voucher is applied after tax and offer. A "price" voucher is a fixed amount and
			// is used only when the subtotal is strictly greater than it, so 10.00 off needs a
			// subtotal above 10.00.
			if(!off_type.isEmpty()) {
				if (off_type.equalsIgnoreCase("price")) {
					if (SUB_TOTAL > Double.parseDouble(off_price_percentage)) {
						TOTAL_PRICE -=Double.parseDouble(off_price_percentage);
						vouchertotal=Double.parseDouble(off_price_percentage);
						Voucher_Price = off_price_percentage;
						VoucherPriceLayout.setVisibility(View.VISIBLE);
						VoucherPrice.setText("-" + getResources().getString(R.string.CurrencySymbol) + String.format("%.2f", Double.parseDouble(off_price_percentage)));
					} else {
						utility.toast("Subtotal not enough to apply voucher");
					}
				}else if(off_type.equalsIgnoreCase("Percentage")) {
					// A "Percentage" voucher is a share of the subtotal, for example 20 on 40.00
					// gives 8.00. Voucher_Price stores it as two-decimal text for Checkout. Any
					// other off_type changes nothing.
					vouchertotal = (SUB_TOTAL*(Double.parseDouble(off_price_percentage)/100));
					if (SUB_TOTAL > vouchertotal) {
						TOTAL_PRICE -=vouchertotal;
						Voucher_Price = String.format("%.2f",vouchertotal);
						VoucherPriceLayout.setVisibility(View.VISIBLE);
						VoucherPrice.setText("-" + getResources().getString(R.string.CurrencySymbol) + String.format("%.2f", vouchertotal));
					} else {
						utility.toast("Subtotal not enough to apply voucher");
					}
			     }
		        }
	     }catch(NumberFormatException e)
		     {
			 // A string that does not parse ends this call's steps early. For example, an empty
			 // tax setting skips the tax, offer and voucher steps.
			 e.printStackTrace();
		     }

		// This line sits after the catch, so the grand total text is refreshed even when parsing
		// failed, showing whatever TOTAL_PRICE held at that point.
		gran_totaltv.setText(getResources().getString(R.string.CurrencySymbol)+String.format("%.2f",TOTAL_PRICE));}
	
	

	
	//Empty cart checking
	public void Empty_CART_VISIBILITY(){
		// Shows the empty-cart layout when the database has no rows and hides it when there are
		// some. The count is also kept for the action-bar badge.
		cart_count=db_Handle.getCount();
		if(cart_count >0){
			
			linearLayout_empty.setVisibility(View.GONE);
			
		}else if(cart_count == 0)
		{
			linearLayout_empty.setVisibility(View.VISIBLE);
		}
	}
	
	//Alert for Empty cart
	
	public void Show_Alert(){
		// Asks before clearing: YES deletes every cart row through clear_table and closes the
		// screen, NO only dismisses the alert.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setIcon(R.drawable.caution);
		alertDialog.setTitle("Empty Cart");
		alertDialog.setMessage("Are sure want to empty cart?");
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {		
					
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				dialog.cancel();
				db_Handle.clear_table();
				finish();
			}
		}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
				
		alertDialog.show();
	}

	 @Override
	    public boolean onPrepareOptionsMenu(Menu menu) {

	        // Relies on the menu items found in onCreateOptionsMenu, so it runs only after those
	        // are set. Login state decides which account items show.
	        if(login_session.isLoggedin()){

	            login.setVisible(false);
	            signup.setVisible(false);
	            profile.setVisible(true);
	            addressbook.setVisible(true);
	            changepassword.setVisible(true);
	            orderhistory.setVisible(true);
	            logout.setVisible(true);
	        }
	        else
	        {
	            login.setVisible(true);
	            signup.setVisible(true);
	            profile.setVisible(false);
	            addressbook.setVisible(false);
	            changepassword.setVisible(false);
	            orderhistory.setVisible(false);
	            logout.setVisible(false);

	        }


	        // A positive count becomes the badge text, and zero hides the badge.
	        if(cart_count >0)
	        {
	            //change Total item count
	            String countofcart=Integer.toString(cart_count);
	            cart_counttv.setText(countofcart);

	        }
	        else if(cart_count ==0){
	            cart_counttv.setVisibility(View.GONE);


	        }
	        return super.onPrepareOptionsMenu(menu);
	    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.cart_all, menu);
		
		// The cart item's action view supplies the count badge even though the cart icon itself is
		// hidden on this screen.
		updatecart=(RelativeLayout)menu.findItem(R.id.AcionbarCart).getActionView();
		cart_counttv=(TextView)updatecart.findViewById(R.id.count);
		
		CartIcon=menu.findItem(R.id.AcionbarCart);
		CartIcon.setVisible(false);
		
		 login = menu.findItem(R.id.login);
		 signup = menu.findItem(R.id.signup);
	        profile  = menu.findItem(R.id.profile);
	        addressbook  = menu.findItem(R.id.addressbook);
	        changepassword  = menu.findItem(R.id.changepassword);
	        orderhistory  = menu.findItem(R.id.orderhistory);
	        logout  = menu.findItem(R.id.logout);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		switch (item.getItemId()) {

		case android.R.id.home:	
			// Up closes the screen with the reverse slide animation.
			finish();
			overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
			break;

		case R.id.login:
			Intent intent5=new Intent(getApplicationContext(),Login.class);
            startActivity(intent5);
            // The menu is rebuilt right away, and onResume rebuilds it again when the user returns
            // from Login.
            invalidateOptionsMenu();
			break;

		case R.id.addressbook:
			Intent intent6=new Intent(getApplicationContext(),Address_book.class);
			startActivity(intent6);
			break;

		case R.id.signup:
			Intent intent7=new Intent(getApplicationContext(),Register.class);
			startActivity(intent7);
			break;

		case R.id.logout:
			// Logout ends both the app session and the Facebook session, then refreshes the menu
			// to show the logged-out items.
			login_session.logout();
			LoginManager.getInstance().logOut();
			FacebookSdk.sdkInitialize(getApplicationContext());

			invalidateOptionsMenu();
			break;

		case R.id.orderhistory:
			Intent intent8=new Intent(getApplicationContext(),Order_history.class);
			startActivity(intent8);
			break;
		case R.id.profile:
			Intent intent10=new Intent(getApplicationContext(),Profile.class);
            startActivity(intent10);
			break;

		case R.id.changepassword:
			Intent intent11=new Intent(getApplicationContext(),Change_password.class);
			startActivity(intent11);
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Login state or the cart count can change while another screen is on top, so the menu is
		// rebuilt each time this screen comes back.
		invalidateOptionsMenu();
		
	}

	/**
	 * Reloads the cart after a row is deleted or its quantity changes. It updates the count, badge
	 * and empty layout, clears all parallel lists together, refills them from a new cursor, binds
	 * a fresh adapter and recalculates the totals. The adapter's row listeners call it.
	 */
	public void refresh_db()
	{
		cart_count=db_Handle.getCount();
		invalidateOptionsMenu();
		Empty_CART_VISIBILITY();
		
		
		id.clear();
		
		 sub_addon.clear();
		 menu_name.clear();
		
		quantity.clear();
		menuSizeName.clear();
		sub_addon_price.clear();
		 
		 menu_price.clear();
		
		Total_price.clear();
		
		cursor=db_Handle.Get_All_item();
		if(cursor.moveToFirst())
		{
			do {
					id.add(cursor.getString(0));
					menu_name.add(cursor.getString(3));
					menuSizeName.add(cursor.getString(5));
					menu_price.add(cursor.getString(6));
					sub_addon.add(cursor.getString(7));
					sub_addon_price.add(cursor.getString(8));
					quantity.add(cursor.getString(9));
					Total_price.add(cursor.getString(10));					
				} while (cursor.moveToNext());
		}
		cursor.close();
		
		
		
		
		custom_Cart=new Custom_Cart(this,id,menu_name,menu_price,menuSizeName,sub_addon,sub_addon_price,quantity,Total_price);
		cartlist.setAdapter(custom_Cart);
		Utility.setListViewHeightBasedOnChildren(cartlist);
		
		calculations();
	}
	
	
	
	/**
	 * Binds one cart row per entry in the id list. Its lists are the same objects as the
	 * activity's, so a position in one matches the same row in the others.
	 */
	public class Custom_Cart  extends BaseAdapter
	{

		Activity activity;
		DB_Handle db_Handle;
		
		List<String> id;
		List<String> sub_addon;
		List<String> menu_name;
		List<String> quantity;
		List<String> sub_addon_price;
		List<String> menu_price;
		List<String> Total_price;
		List<String> menu_sizeNames;
		
		
		public Custom_Cart(Activity a,List<String> id, List<String> menu_name,List<String> menu_price,List<String> menu_sizeName,
		List<String> sub_addon,List<String> sub_addon_price,List<String> quantity,List<String> total_price ) {


			activity=a;
			this.menu_name=menu_name;
			this.menu_price=menu_price;
			 this.menu_sizeNames=menu_sizeName;
			this.sub_addon=sub_addon;
			this.sub_addon_price=sub_addon_price;
			this.quantity=quantity;
			this.id=id;
			this.Total_price=total_price;
			// This separate DB_Handle is used by the row's delete and quantity listeners.
			db_Handle=new DB_Handle(a);  
			
		}

		@Override
		public int getCount() {
			
			// The row count follows the id list.
			return id.size();
		}

		@Override
		public Object getItem(int position) {
			
			return id.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			// Every row reports id 0, so rows are found by position in the id list instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = activity.getLayoutInflater();
			 if(convertView  ==null)
			 {
				 convertView=inflater.inflate(R.layout.custom_cart_details1, null);
				
			 }
			 TextView menu_nametv=(TextView)convertView.findViewById(R.id.items);
			 String Menusizename=menu_sizeNames.get(position);
			 // Without a size name a row reads as name(symbol price); with one it reads as name
			 // [size(symbol price)].
			 if(Menusizename.isEmpty())
			 {
				 menu_nametv.setText(menu_name.get(position)+"("+activity.getResources().getString(R.string.CurrencySymbol)+menu_price.get(position)+")");
			 }else {
				 menu_nametv.setText(menu_name.get(position)+" ["+menu_sizeNames.get(position)+"("+activity.getResources().getString(R.string.CurrencySymbol)+menu_price.get(position)+")]");	 
			 }
			 
			 
			  
			 TextView subaddon=(TextView)convertView.findViewById(R.id.subaddons);
			 subaddon.setText(sub_addon.get(position));
			
			 final EditText qty=(EditText)convertView.findViewById(R.id.qty);
			 // A recycled row still has the watcher of the item it showed before, which would
			 // save this quantity under that item's id.
			 qty.removeTextChangedListener((TextWatcher)qty.getTag());
			 // The text is set after the old watcher is removed and before the new one is added,
			 // so filling the field writes nothing to the database.
			 qty.setText(quantity.get(position));
			 
			 TextView total=(TextView)convertView.findViewById(R.id.price);
			 total.setText(activity.getResources().getString(R.string.CurrencySymbol)+Total_price.get(position));
			 
			 TextView delete=(TextView)convertView.findViewById(R.id.delete);
			 
			 // Delete removes this row's id from the database and reloads the whole list, so the
			 // row positions are rebuilt from the new data.
			 delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String ID=id.get(position);
						db_Handle.delete_menu(ID);
						refresh_db();
					}
				});
			 
			 // Saves quantity edits as they are typed, and an empty field is ignored. Above 25 the
			 // text is reset to the stored quantity, which fires this watcher again with that
			 // value and saves it unchanged. Otherwise the quantity is written for this row's id
			 // and refresh_db rebuilds the list and the totals.
			 TextWatcher watcher=new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
										
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String ID=id.get(position);
					String quantit=qty.getText().toString();
					if(quantit.length()>0){
						{
							if(Integer.parseInt(quantit)>25)
							{
								utility.toast("Maximum quantity 25 only");
								qty.setText(quantity.get(position));
							}else{
								db_Handle.Update_quantity(ID, quantit);
								refresh_db();
							}
						}
					}
				}
			};
			 qty.addTextChangedListener(watcher);
			 // The tag keeps this watcher so that the next getView call on this recycled view can
			 // remove it before setting new text.
			 qty.setTag(watcher);
			 
			
			
			return convertView;
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 11 goes straight to Checkout with the current totals but without the
		// voucher keys. Every other result goes to the Facebook callback manager, which delivers
		// the LoginButton result to the callback registered in Show_Dialog.
		if (resultCode == 11) {

			Intent intent = new Intent(getApplicationContext(), Checkout.class);
			intent.putExtra("ordertype", order_type);
			intent.putExtra("resid", Res_ID);
			intent.putExtra("subtotal", String.valueOf(SUB_TOTAL));
			intent.putExtra("deliverycharge", Res_delivery_charge);
			intent.putExtra("minimumcharge", minimun_order);
			intent.putExtra("tax", utility.Format_String(String.valueOf(calculated_tax)));
			intent.putExtra("Offer_amount", utility.Format_String(String.valueOf(orderDiscountPrice)));
			intent.putExtra("Offer_percentage", Offer_percent);
			intent.putExtra("grandtotal", String.format("%.2f", TOTAL_PRICE));
			startActivity(intent);
		} else {

			callbackmanager.onActivityResult(requestCode, resultCode, data);
		}
	}



	@Override
		public void onBackPressed() {
			super.onBackPressed();
			// Plays the closing slide after the default back handling.
			overridePendingTransition(R.animator.slide_in_down, R.animator.slide_up);
		}



	//Facebook Login part

	public class Facebook_login extends AsyncTask<String, String, String> {

		/**
		 * Shown on the UI thread in onPreExecute and dismissed in onPostExecute whatever the
		 * server answered.
		 */
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog=new ProgressDialog(Cart_Details.this);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();

		}
		@Override
		protected String doInBackground(String... params) {

			// Sends the Facebook name and email to the login API. On success 1 it starts Checkout
			// with the current totals, stores the returned user id as the session and refreshes
			// the menu; any other value only shows the server's message.
			try {


				List<NameValuePair> param =   new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("action", "FBLogin"));
				param.add(new BasicNameValuePair("email", fb_email));
				param.add(new BasicNameValuePair("first_name", fb_first_name));
				param.add(new BasicNameValuePair("last_name", fb_last_name));

				// Making a request to url and getting response

				String res = json_parser.servicecall(Utility.Login_API, "post", param);
				Log.e("Face book login", "Facebook login response is :" + res);


				try {
					final JSONObject jsonObject = new JSONObject(res);
					if (jsonObject.getInt("success") == 1) {
						final String message = jsonObject.getString("message");
						Log.e("facebook message", message);
						utility.ToastUI(message);
						int userid = jsonObject.getInt("userid");
						String userID = String.valueOf(userid);


						Intent intent = new Intent(getApplicationContext(), Checkout.class);
						Bundle bundle = new Bundle();
						bundle.putString("ordertype", order_type);
						bundle.putString("resid", Res_ID);
						bundle.putString("subtotal", String.valueOf(SUB_TOTAL));
						bundle.putString("deliverycharge", Res_delivery_charge);
						bundle.putString("minimumcharge", String.valueOf(minimun_order));
						intent.putExtra("tax", utility.Format_String(String.valueOf(calculated_tax)));
						bundle.putString("Offer_amount", utility.Format_String(String.valueOf(orderDiscountPrice)));
						bundle.putString("Offer_percentage", Offer_percent);
						bundle.putString("grandtotal", String.format("%.2f", TOTAL_PRICE));
						bundle.putString("voucherID", VoucherID);
						bundle.putString("vouchercode", Vouchercode);
						bundle.putString("voucherPrice", Voucher_Price);
						intent.putExtras(bundle);
						startActivity(intent);

						// The session is stored only after Checkout has been started.
						login_session.loginstore(userID);
						Log.w("user id ","user id is : "+userid);

						// The menu refresh is posted to the UI thread because this method runs on
						// a background thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								invalidateOptionsMenu();
							}
						});
					} else {
						final String message = jsonObject.getString("message");
						Log.e("facebook message eroor", message);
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

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			progressDialog.dismiss();

		}}

	//Voucher code verification
	public class CheckVoucherCode extends AsyncTask<String, String, String> {

		ProgressDialog progressDialog;
		/**
		 * Stays 0 unless the server answers 1. It is written in doInBackground and read in
		 * onPostExecute, so a failed request or an exception leaves the voucher unapplied.
		 */
		int success;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog=new ProgressDialog(Cart_Details.this);
			progressDialog.setMessage("please wait");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();

		}
		@Override
		protected String doInBackground(String... params) {

			try {
				// Needs a logged-in user, and the redeem click starts this task only in that case.
				String user_id = login_session.getuserid();

				List<NameValuePair> param =   new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("action", "couponcode"));
				param.add(new BasicNameValuePair("resid", Res_ID));
				param.add(new BasicNameValuePair("customerid", user_id));
				param.add(new BasicNameValuePair("couponcode", Vouchercode));

				Log.e("Values to server ",""+param);

				String response = json_parser.servicecall(Utility.Checkout_API, "post", param);
				Log.e("response", "response data is : " + response);

				try {
					JSONObject jsonObject=new JSONObject(response);
					success = jsonObject.getInt("success");
					if(success==1)
					{
						// Each entry in coupon_price overwrites the same fields, so with several
						// entries the last one wins. off_type and off_price_percentage then drive
						// the voucher step in calculations.
						JSONArray jsonArray=jsonObject.getJSONArray("coupon_price");
						for(int i=0;i<jsonArray.length();i++)
						{
							JSONObject jsonObject2=jsonArray.getJSONObject(i);
							VoucherID=jsonObject2.getString("id");
							off_type=jsonObject2.getString("off_type");
							off_price_percentage =jsonObject2.getString("off_price_percentage");

						}
					}else{
						// On failure the voucher fields keep their earlier values and the server's
						// message is shown.
						final String error = jsonObject.getString("message");
						utility.ToastUI(error);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					Log.e("json error",""+e1);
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
			progressDialog.dismiss();
			// Only a confirmed voucher switches the redeem icon, hides the entry box and
			// recalculates. calculations makes VoucherPriceLayout visible when the amount applies.
			if(success == 1)
			{
				ReedimButton.setBackgroundResource(R.drawable.tickgreen);
				VoucherLayout.setVisibility(View.GONE);
				calculations();
			}
		}}
}
