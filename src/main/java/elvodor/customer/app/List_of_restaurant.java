/*
 * Shows the restaurants for an area chosen either by the device location or by an area and city id
 * passed in the intent, lets the user narrow the list by name, and switches menu items by login
 * state. onCreate reads the intent extras and, when online, starts Get_Restaurants, which posts
 * the search in the background and fills resList with restaurant rows and, for the
 * "otherrestaurants" part of the reply, a header row followed by city-wide rows. onPostExecute
 * wraps resList in Custom_restaurant, shows the filter box on success and calls
 * invalidateOptionsMenu so onPrepareOptionsMenu can show the map icon from SearchResult. The text
 * watcher calls Custom_restaurant.filter, which rewrites the same list the adapter displays.
 */
package elvodor.customer.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import elvodor.customer.app.database.DB_Handle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class List_of_restaurant extends ActionBarActivity {

String lat,lon;
	/**
	 * Holds the "success" value from the search reply; it stays 0 until a reply sets it. The
	 * background task writes it, and onPostExecute and onPrepareOptionsMenu read it.
	 */
	int SearchResult=0;
	
	Json_parser json_parser;
	Login_session login_session;
	Utility utility;
	DB_Handle db_Handle;
	
	
	 
	 
	/**
	 * action picks the request shape: "location" sends Location_city and Location_area, anything
	 * else sends Cityid and Areaname. AREA records which area name was sent and is copied into
	 * every parsed row.
	 */
	String action,Areaname,Cityid,AREA;
	String searchtype,Location_area,Location_city;

	 
    ListView listView;
    EditText filter;
    ProgressDialog progressDialog;
    /**
     * Shared scratch field, overwritten for each parsed restaurant just before its row is built,
     * so it only holds the last restaurant's cuisine text afterwards.
     */
    String substring_cuisine;
     
    Restaurant_list restaurant_List;
    Custom_restaurant custom_restaurant;
    
    /**
     * Rows in display order, header row included. The adapter keeps this same list object, so
     * filtering clears and refills it.
     */
    ArrayList<Restaurant_list> resList = new ArrayList<Restaurant_list>();
    
    MenuItem login,mapIcon;
	MenuItem signup,profile,addressbook,orderhistory,logout,changepassword;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 FacebookSdk.sdkInitialize(getApplicationContext());
			
		overridePendingTransition(R.animator.slide_in_right, R.animator.slide_out_left);
		setContentView(R.layout.list_of_restaurant);
		  
		listView = (ListView) findViewById(R.id.listView1);
		
		 
		 
		filter=(EditText)findViewById(R.id.filter);
		
		json_parser=new Json_parser();
		login_session=new Login_session(this);
		utility=new Utility(this);
		db_Handle=new DB_Handle(this);
		db_Handle.clear_table();
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		Intent intent=getIntent();
		action=intent.getStringExtra("action");
		Areaname=intent.getStringExtra("area_name");
		Cityid=intent.getStringExtra("city_id");
		
		Location_area=intent.getStringExtra("locationaddress");
		Location_city=intent.getStringExtra("locationcity");
		// The stored search type is sent as the "type" parameter in both request shapes.
		searchtype=login_session.get_searchtype();
		 
		if(action.equalsIgnoreCase("location")){
			
			getSupportActionBar().setTitle(Location_area+" Restaurants");
			
		}else{
			
			getSupportActionBar().setTitle(Areaname+" Restaurants");
			
		}
		
		// Without a connection no task runs, no adapter is set and SearchResult stays 0, so the
		// map icon stays hidden.
		if(utility.isConnectingToInternet()){
		
		new Get_Restaurants().execute();
		
		}else{
			
			utility.toast("No Internet Connection!!!");
		}
		
		 filter.addTextChangedListener(new TextWatcher() {
				
			
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					try{
						  
						  // The text is trimmed and lowercased before filtering. custom_restaurant
						  // is only assigned in onPostExecute, so an edit before loading ends
						  // throws and is caught below.
						  String filter_text = filter.getText().toString().trim().toLowerCase(Locale.getDefault());
						   
						   custom_restaurant.filter(filter_text);
					  }
					  catch(Exception e){
						  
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
    
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
    	// The map icon appears only after a successful search. The menu item fields used here are
    	// assigned in onCreateOptionsMenu, which runs before this method.
    	if(SearchResult==1){
    		mapIcon.setVisible(true);
    	}
    	else if(SearchResult==0){
    		mapIcon.setVisible(false);
    	}
    	
		// Logged-in users see the account items; guests see only login and signup.
		if(login_session.isLoggedin()){
			
			login.setVisible(false);
			signup.setVisible(false);
			profile.setVisible(true);
			addressbook.setVisible(true);
			changepassword.setVisible(true);
			orderhistory.setVisible(true);
			logout.setVisible(true);
			
		}else{
			
			login.setVisible(true);
			signup.setVisible(true);
			profile.setVisible(false);
			addressbook.setVisible(false);
			changepassword.setVisible(false);
			orderhistory.setVisible(false);
			logout.setVisible(false);
			
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
    	  // The items are kept in fields so onPrepareOptionsMenu can toggle them each time
    	  // invalidateOptionsMenu rebuilds the menu.
    	  getMenuInflater().inflate(R.menu.all_menu, menu);
    	  
    	  mapIcon=menu.findItem(R.id.MapView);
    	  login = menu.findItem(R.id.login);
          signup=menu.findItem(R.id.signup);
          profile = menu.findItem(R.id.profile);
          addressbook = menu.findItem(R.id.addressbook);
          changepassword = menu.findItem(R.id.changepassword);
          orderhistory = menu.findItem(R.id.orderhistory);
          logout = menu.findItem(R.id.logout);

		return super.onCreateOptionsMenu(menu);
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
    	Intent intent;
		switch (item.getItemId()) {
		
		// onBackPressed closes this screen and opens Home.
		case android.R.id.home:
			onBackPressed();
			overridePendingTransition( R.animator.slide_in_left, R.animator.slide_out_right);
			break;
			
		case R.id.changepassword:
			
			intent =new Intent(getApplicationContext(),Change_password.class);
			startActivity(intent);
			break;
			
		case R.id.login:
			intent =new Intent(getApplicationContext(),Login.class);
			startActivity(intent);
			invalidateOptionsMenu();
			break;
			
		case R.id.profile:
			
			intent =new Intent(getApplicationContext(),Profile.class);
			startActivity(intent);
			break;
		case R.id.signup:		
			intent =new Intent(getApplicationContext(),Register.class);
			startActivity(intent);
			break;
		case R.id.addressbook:
			intent =new Intent(getApplicationContext(),Address_book.class);
			startActivity(intent);
			break;
		case R.id.orderhistory:
			intent =new Intent(getApplicationContext(),Order_history.class);
			startActivity(intent);
			break;
		case R.id.logout:
			
			// Clears the app session and the Facebook login, then rebuilds the menu so the guest
			// items come back.
			login_session.logout();
			LoginManager.getInstance().logOut();
			FacebookSdk.sdkInitialize(getApplicationContext());
			invalidateOptionsMenu();
			break;
			
		case R.id.MapView:
			
			// Passes resList as it stands, including the header row and, while a filter is active,
			// only the matching rows.
			Intent intentMap=new Intent(getApplicationContext(),Home_Map.class);
			intentMap.putExtra("ResList", resList);
			startActivity(intentMap);
			
			break;
			
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
    @Override
	protected void onResume() {
		super.onResume();
		
		// Rebuilding the menu on return makes a login or logout done in another screen show up
		// here.
		invalidateOptionsMenu();
	}
	
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		// Any exception while restoring saved state is printed and dropped, so recreation goes on.
		try {
			super.onRestoreInstanceState(savedInstanceState);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen. Home is then started with
		// FLAG_ACTIVITY_CLEAR_TOP, so if Home is already in the task, the screens above it are
		// removed instead of a new copy being stacked.
		super.onBackPressed();
			overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
			 Intent intent = new Intent(this, Home.class);
		     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		     finish();
		     startActivity(intent); 
	}
    
	
    /**
     * Runs the search request off the main thread and appends rows to resList. onPreExecute shows
     * a blocking dialog, doInBackground posts and parses, and onPostExecute binds the list and
     * closes the dialog.
     */
    public class Get_Restaurants extends AsyncTask<String, String, String>{

    	/**
    	 * Never read or written by the task.
    	 */
    	int sucess;
    	 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The dialog cannot be cancelled by the user, so the screen stays blocked until
			// onPostExecute dismisses it.
			progressDialog = new ProgressDialog(List_of_restaurant.this);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();	
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				
				List<NameValuePair> param=new ArrayList<NameValuePair>();
				
				// The location search sends city and area names; the other search sends the city
				// id with the area name.
				if(action.equalsIgnoreCase("location")){
					param.add(new BasicNameValuePair("city", Location_city));
					param.add(new BasicNameValuePair("area", Location_area));
					param.add(new BasicNameValuePair("type", searchtype));
					
					AREA=Location_area;
					
				}else{
					
					param.add(new BasicNameValuePair("cityid", Cityid));
					param.add(new BasicNameValuePair("area", Areaname));
					param.add(new BasicNameValuePair("type", searchtype));
					
					AREA=Areaname;
				}
			 

				Log.e("Data to server ", param + "");

				// Posts the parameters to Utility.SearchResult_API and expects a JSON object in
				// reply.
				String res = json_parser.servicecall(Utility.SearchResult_API, "post", param);

				Log.e("Response", res);
				
				try {
					
					JSONObject jsonObject = new JSONObject(res);	
					
					// A missing "success" key throws JSONException, which the inner catch handles,
					// and SearchResult keeps its earlier value.
					SearchResult = jsonObject.getInt("success");
					
					if(SearchResult==1){
					JSONArray jsonArray = jsonObject.getJSONArray("restaurants");
					 
					 
					// Each entry in "restaurants" becomes a normal row with Header "No" and
					// Citybased_restaurant "No".
					if (jsonArray != null && jsonArray.length() > 0) {
						
					for (int i = 0; i < jsonArray.length(); i++) {
   					
				    	 
	                     JSONObject jsonObject2 = jsonArray.getJSONObject(i);
	                    
	                     String restaurantid= jsonObject2.getString("restaurant_id");
	                     String restaurantname = jsonObject2.getString("restaurant_name");
	                     // Backslashes are stripped from the name; for example, a name sent as
	                     // Joe\'s becomes Joe's.
	                     String res_name = restaurantname.replace("\\", "");
	                     String delivery_charge=jsonObject2.getString("restaurant_delivery_charge");
	                     String RestaurantDelivery=jsonObject2.getString("restaurant_delivery");
	                     String restaurant_image = jsonObject2.getString("restaurant_logo");
	                     String resminorder=jsonObject2.getString("restaurant_delivery_miniorder");
	                     String rescuisine = jsonObject2.getString("restaurant_serving_cuisines");
	                     String resestimationTime = jsonObject2.getString("restaurant_estimated_time");
	                        
	                     int length = rescuisine.length();
	                      
	                     // Cuisine text longer than 30 characters is cut to its first 30
	                     // characters plus "...". A 45-character list becomes 33 characters; one
	                     // of exactly 30 is kept whole.
	                     if (length > 30) {
	                     try {
	                          
	                      substring_cuisine = rescuisine.substring(0, 30) + "...";
	                     }
	                     catch (IndexOutOfBoundsException e) {
	                         
	                    	 e.printStackTrace();
	                      }
	                     } else {
	                              
	                    	  substring_cuisine = rescuisine;
	                     }
	                     
	                     String restaurantaddress = jsonObject2.getString("restaurant_streetaddress");
	                     
	                     Log.e("restaurantaddress", restaurantaddress);
	                     
	                     double res_latitude = jsonObject2.getDouble("res_latitude");
	                     double res_longitude = jsonObject2.getDouble("res_longitude");
	                     String Offer_percent = jsonObject2.getString("offer_percentage");
	                     // A missing rating defaults to "0.00", which the adapter turns into zero
	                     // stars.
	                     String ratings = jsonObject2.optString("total_rating","0.00");
	                     String status = jsonObject2.getString("status");
	                     String Paymenttype = jsonObject2.getString("payment");
	                     
	                     // Header "No" marks a restaurant row. The last constructor argument is
	                     // "No" for these rows and "Yes" for the city-wide rows below.
	                     String Header="No";
	                     String Citybased_restaurant="No";
	                     
	                     restaurant_List = new  Restaurant_list(res_name, restaurantid, status, restaurantaddress,substring_cuisine, resminorder, delivery_charge, restaurant_image, ratings, res_latitude, res_longitude, RestaurantDelivery, Offer_percent, Header,AREA, Cityid, Citybased_restaurant,resestimationTime,Paymenttype,"No");
	                      
	                     resList.add(restaurant_List);
						
					}
						
					}
					

					// Only read when the search succeeded. If the key is missing, the
					// JSONException skips the rest, but the rows already added from "restaurants"
					// stay in resList.
					JSONArray jsonArray2 = jsonObject.getJSONArray("otherrestaurants");
					 
					 if (jsonArray2.toString() != null && jsonArray2.length() > 0) {
						 
							String resimage = "";
							String resRating = "";
							
							double RESlatitude = 0.0;
							double RESlongitude = 0.0;
							 
							String Offer = "";
							
							// One header row with empty fields is added before the city-wide rows,
							// and only when that array is non-empty. The adapter shows it as a
							// section divider.
							String Header="Yes";
	                     
							// Section header row separating the city-wide restaurants
							restaurant_List = new  Restaurant_list("","","","", "","","",resimage,resRating,RESlatitude,RESlongitude, "",Offer,Header,"", "","","","","");
							 
							resList.add(restaurant_List);
							
						for (int i = 0; i < jsonArray2.length(); i++) {
   					
                     JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                    
                     String restaurantid= jsonObject2.getString("restaurant_id");
                     String restaurantname = jsonObject2.getString("restaurant_name");
                     String res_name = restaurantname.replace("\\", "");
                       
                     String RestaurantDelivery=jsonObject2.getString("restaurant_delivery");
                     
                     String restaurant_image = jsonObject2.getString("restaurant_logo");
                      
                     String rescuisine = jsonObject2.getString("restaurant_serving_cuisines");
                        
                      
                     int length = rescuisine.length();
                      
                     if (length > 30) {
                     try {
                          
                      substring_cuisine = rescuisine.substring(0, 30) + "...";
                     }
                     catch (IndexOutOfBoundsException e) {
                         
                    	 e.printStackTrace();
                      }
                     } else {
                              
                    	 substring_cuisine = rescuisine;
                     }
                     
                     
                     String restaurantaddress = jsonObject2.getString("restaurant_streetaddress");
                     
                      
                       double res_latitude = jsonObject2.getDouble("res_latitude");
                     double res_longitude = jsonObject2.getDouble("res_longitude");
                     String Offer_percent = jsonObject2.getString("offer_percentage");
                     String ratings = jsonObject2.optString("total_rating","0.00");
                     
                     String status = jsonObject2.getString("status");
                     
                  
                     
                     // City-wide rows carry no delivery charge, minimum order, estimated time or
                     // payment type. The empty strings make the adapter hide those views for these
                     // rows.
                     String delivery_charge="";
                     String resminorder="";
                     String resestimationTime = "";
                     String Paymenttype="";
                     
                     Header="No";
                     String Citybased_restaurant="Yes";
                     
                    // Entries with an empty id are skipped. The header row is still added even if
                    // every entry is skipped.
                    if(!restaurantid.isEmpty()){
                    
                     restaurant_List = new  Restaurant_list(res_name, restaurantid, status, restaurantaddress,substring_cuisine, resminorder, delivery_charge, restaurant_image, ratings, res_latitude, res_longitude, RestaurantDelivery, Offer_percent,Header,AREA,Cityid, Citybased_restaurant,resestimationTime,Paymenttype,"Yes");
                      
                     resList.add(restaurant_List);
                    }
				
					}
					
					
				}
					
					
				}
					 
				  
					
					
				else{
					
					// On failure the server's message is shown instead of a list, and resList
					// stays empty.
					String message=jsonObject.getString("message");
					utility.ToastUI(message);
				}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} catch (Exception e) {
				// Any other failure, such as the service call throwing, is printed and reported
				// with a generic toast. Rows parsed before the failure are kept.
				e.printStackTrace();
				utility.ToastUI("Unexpected error please try again");
				
			}
			
			

			return null;
		}
    	
    	
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			 // An adapter is built even when the search failed, so the list shows whatever resList
			 // holds, possibly nothing.
			 custom_restaurant = new Custom_restaurant(List_of_restaurant.this, resList);
			 listView.setAdapter(custom_restaurant);
			  
			 // The filter box is shown only on success. Rebuilding the menu now lets
			 // onPrepareOptionsMenu read the final SearchResult.
			 if(SearchResult==1){
			  filter.setVisibility(View.VISIBLE);
			  invalidateOptionsMenu();
			 } 
			 else{
				  
				  filter.setVisibility(View.GONE);
				  invalidateOptionsMenu();
				 }
			 
			progressDialog.dismiss();
		}
		
    }
	
    /**
     * Binds Restaurant_list rows to the custom_list_of_res layout, drawing either a restaurant
     * card or a section header, and filters rows by name. It keeps two lists: the live one shown
     * and a full copy used to restore it.
     */
    public class Custom_restaurant extends BaseAdapter{
		
		Activity activity;
		TextView resid,resname,res_status, resaddress,header,header2,OfferTV,resminorder,rescuisine,resestimationtimeTv, resprocessingfee,resCodpaytv,resOnlinepaytv,pickupOnlyTextView;
		/**
		 * restaurants is the caller's list itself and is what getCount and getView read.
		 * restaurantslist is a copy made at construction and is never changed afterwards.
		 */
		List<Restaurant_list> restaurants = null;
		ImageLoader imageLoader;
		ImageView imageView;
		
		LayerDrawable layerDrawable;
		 
		RatingBar resrating;
		
		LinearLayout Contentlayout,DeliveryFeeLayout,Delivery_layout,Payment_Layout;
		
		ArrayList<Restaurant_list> restaurantslist;
		
		public Custom_restaurant(Activity activity,List<Restaurant_list> restaurants) {
			this.activity=activity;
			this.restaurants=restaurants;
			this.restaurantslist=new ArrayList<Restaurant_list>();
			this.restaurantslist.addAll(restaurants);
			imageLoader = new ImageLoader(activity);
		}
		
		@Override
		public int getCount() {
			return restaurants.size();
		}

		@Override
		public Restaurant_list getItem(int position) {
			return restaurants.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LayoutInflater inflater=activity.getLayoutInflater();
			// A recycled row view is reused, so every visibility and text set below must be reset
			// for each position.
			if(convertView==null)
			{
				convertView=inflater.inflate(R.layout.custom_list_of_res, null);
			} 
			
			// The views are stored in adapter fields and looked up again on every call, so they
			// only refer to the row being bound right now.
			resid = (TextView) convertView.findViewById(R.id.resid);
			resname = (TextView) convertView.findViewById(R.id.resname);
			header = (TextView) convertView.findViewById(R.id.header);
			header2 = (TextView) convertView.findViewById(R.id.header2);
			imageView = (ImageView) convertView.findViewById(R.id.resimage);
			res_status = (TextView) convertView.findViewById(R.id.res_staus);
			resaddress = (TextView) convertView.findViewById(R.id.resaddress);
			 OfferTV= (TextView) convertView.findViewById(R.id.Offer);
			
			rescuisine = (TextView) convertView.findViewById(R.id.resitems);
			resminorder = (TextView) convertView.findViewById(R.id.minorder);
			resestimationtimeTv = (TextView) convertView.findViewById(R.id.estimationtime);
		
			 DeliveryFeeLayout=(LinearLayout)convertView.findViewById(R.id.DeliveryFeeLayout);
			 Contentlayout=(LinearLayout)convertView.findViewById(R.id.Contentlayout);
			 Delivery_layout=(LinearLayout)convertView.findViewById(R.id.Delivery_layout);
			 
			 Payment_Layout=(LinearLayout)convertView.findViewById(R.id.paymentlayout);
			 resprocessingfee = (TextView) convertView.findViewById(R.id.processingfee);
			 
			 resCodpaytv= (TextView) convertView.findViewById(R.id.codpay);
			 resOnlinepaytv = (TextView) convertView.findViewById(R.id.onlinepay);
			 
			 pickupOnlyTextView=(TextView)convertView.findViewById(R.id.PickupTextView);
			 
			
			 resrating = (RatingBar) convertView.findViewById(R.id.ratingBar1);
			 layerDrawable=(LayerDrawable)resrating.getProgressDrawable();
			 // Tint the filled and partially filled stars yellow
			 layerDrawable.getDrawable(1).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
			 layerDrawable.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
	            
			// Header "No" rows show the content layout with the restaurant's details. "Yes" rows
			// show only the header text.
			if(restaurants.get(position).getHeader().equalsIgnoreCase("No")){
				
				convertView.findViewById(R.id.header).setVisibility(View.GONE);
				convertView.findViewById(R.id.Contentlayout).setVisibility(View.VISIBLE);
				
				resid.setText(restaurants.get(position).getResID());
				resname.setText(Html.fromHtml(restaurants.get(position).getResName()));
				resaddress.setText(restaurants.get(position).getResAddress()+"...");
				rescuisine.setText(restaurants.get(position).getResCuisine());
				
				// Empty strings hide the matching views; city-wide rows always have an empty
				// minimum order and estimated time.
				if(restaurants.get(position).getResMinorder().equalsIgnoreCase("")){
					resminorder.setVisibility(View.GONE);
				}
				else{
					resminorder.setVisibility(View.VISIBLE);
				}
				
				if(restaurants.get(position).getResProcessingfee().equalsIgnoreCase("")){
					resprocessingfee.setVisibility(View.GONE);
				}
				else{
					resprocessingfee.setVisibility(View.VISIBLE);
				}
				
				if(restaurants.get(position).getResEstimationTime().equalsIgnoreCase("")){
					resestimationtimeTv.setVisibility(View.GONE);
				}
				else{
					resestimationtimeTv.setVisibility(View.VISIBLE);
				}
				
				// Payment type "No" shows cash on delivery; any other value shows online payment.
				// An empty type hides the whole payment layout regardless, as it does for every
				// city-wide row.
				String paymentType=restaurants.get(position).getResPaymenttype();
				
				if(paymentType.equalsIgnoreCase("No")){
					resCodpaytv.setVisibility(View.VISIBLE);
					resOnlinepaytv.setVisibility(View.GONE);
				}
				else{
					resCodpaytv.setVisibility(View.GONE);
					resOnlinepaytv.setVisibility(View.VISIBLE);
				}
				
				if(paymentType.equalsIgnoreCase("")){
					
					Payment_Layout.setVisibility(View.GONE);
					
				}else{
					
					Payment_Layout.setVisibility(View.VISIBLE);
				}
				
				// The currency symbol resource is prefixed to the minimum order and the processing
				// fee.
				resminorder.setText(activity.getResources().getString(R.string.CurrencySymbol)+restaurants.get(position).getResMinorder());
				resprocessingfee.setText(activity.getResources().getString(R.string.CurrencySymbol)+restaurants.get(position).getResProcessingfee());
				
				resestimationtimeTv.setText(restaurants.get(position).getResEstimationTime());
				
				imageLoader.DisplayImage(restaurants.get(position).getResImage(), imageView);
				
				String status=restaurants.get(position).getRes_status();
				 
				// "Open" gets the green border and text. "Pre order" and "Closed" get the red
				// style, and the status text is set in each of these cases.
				if(status.equalsIgnoreCase("Open")){
					res_status.setBackgroundResource(R.drawable.green_border);
					res_status.setTextColor(getResources().getColor(R.color.green_color));
					res_status.setText(status);
				}else if(status.equalsIgnoreCase("Pre order")||status.equalsIgnoreCase("Closed")){ 
					res_status.setBackgroundResource(R.drawable.red_border);
					res_status.setTextColor(getResources().getColor(R.color.red_color));
					res_status.setText(status);	
				}
				
				String offer=restaurants.get(position).getOffer();
				
				// A non-empty offer is shown with a percent sign; for example, "10" shows as
				// "10%".
				if(!offer.equals("")){ 
					OfferTV.setText(offer+"%");
					OfferTV.setVisibility(View.VISIBLE);
				} 
				else{ 
					OfferTV.setVisibility(View.GONE);
				}
				
				String ratings=restaurants.get(position).getResRating();
				// A recycled row may still show another restaurant's stars.
				resrating.setRating(0);
				
				try { 

					 
					// Null or empty ratings leave the bar at the zero set just above.
					if ((ratings != null) && (ratings.length() > 0)) {   
						  
						float ratingvalue = Float.parseFloat(ratings);
		                  
						 // Rating is a percentage; map it onto the five-star scale
						 float rate = 5.0f * ratingvalue / 100.0f; 
						 Log.d("Converted value is ", "" + rate);
					
						// For example, a rating of 80 gives 4.0 stars. A non-numeric string is
						// caught and leaves the bar at zero.
						resrating.setRating(rate); 
						
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			   
			}
			else if(restaurants.get(position).getHeader().equalsIgnoreCase("Yes")){
				
				// For a header row the content layout is hidden, so its click listener below
				// cannot be triggered.
				convertView.findViewById(R.id.Contentlayout).setVisibility(View.GONE);
				convertView.findViewById(R.id.header).setVisibility(View.VISIBLE);
				 
			}
			
			// The pickup-only label is shown for "Yes" and hidden for "No".
			String pickuponly=restaurants.get(position).getPickupOnly();
			
			if(pickuponly.equalsIgnoreCase("No")){
				
				pickupOnlyTextView.setVisibility(View.GONE);
				
			}else if(pickuponly.equalsIgnoreCase("Yes")){
				
				pickupOnlyTextView.setVisibility(View.VISIBLE);
				
			}
			
				// A tap on a restaurant card opens Restaurant_details with the row's id, city id,
				// area and city-wide flag, but only when a connection is available.
				Contentlayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						try { 
							
							if(utility.isConnectingToInternet()){
							
							Intent intent = new Intent(getApplicationContext(), Restaurant_details.class);
							intent.putExtra("resid", restaurants.get(position).getResID());
							intent.putExtra("cityid", restaurants.get(position).getCityid());
							intent.putExtra("area", restaurants.get(position).getAreaname());
							intent.putExtra("citybased_restaurant", restaurants.get(position).getCitybased_restaurant());
							startActivity(intent);
							
							}else{
								
								utility.showAlertDialog("No Internet Connection");
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}

					
						
					}
				});
		    
			notifyDataSetChanged();
			return convertView;
		}
		
         /**
          * Rebuilds the shown list from the full copy. An empty search restores every row, header
          * included. Otherwise it keeps rows whose lowercased name contains the text: "piz" keeps
          * "Pizza Corner" but drops the header row, whose name is empty. Because restaurants is
          * resList itself, the map screen then receives only the matches.
          */
         public void filter(String searchtext) {
			 
			  searchtext = searchtext.toLowerCase(Locale.getDefault());
			  
			  restaurants.clear();
			  
			  if (searchtext.length() == 0) {
				  
				  restaurants.addAll(restaurantslist);
				  
			  }
			  else{
				  for (Restaurant_list list : restaurantslist){
					  if (list.getResName().toLowerCase(Locale.getDefault()).contains(searchtext)){
						  restaurants.add(list);
					  }
				  }
				  
				  // A toast tells the user when no name matches, and the list is left empty.
				  if(restaurants.size()==0){
					  utility.displayToast("No Restaurant found");
				  }
			  }
			  
			  // Refreshes the ListView after the list contents change.
			  notifyDataSetChanged();
		  }
		
		
	}
	
	
}
