/*
 * Shows one restaurant's header details and its menu grouped by category, and sends menu taps to
 * the add-to-cart screen. onCreate reads the restaurant, city and area from the launching intent
 * and starts Getmenus, which posts them to the details API on a background thread, stores the
 * parsed values in the activity's fields and saves checkout settings to the login session.
 * onPostExecute then fills the views and builds the expandable list adapter from the CategoryName
 * list and the MENU_ITEMS map. The action bar shows account items by login state and a cart badge
 * counted from the local database, and both are refreshed whenever the options menu is
 * invalidated. Leaving with items in the cart asks first and, on confirmation, empties the cart
 * table and the stored restaurant details.
 */
package elvodor.customer.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import elvodor.customer.app.database.DB_Handle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Restaurant_details extends ActionBarActivity {
    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    /**
     * Category names in server order; this is the group list given to the adapter, and each name
     * is also the key into MENU_ITEMS.
     */
    List<String> CategoryName;
    /**
     * Menu items per category name, filled on the background thread before the adapter exists; if
     * two categories share a name, the later list replaces the earlier one here while the name
     * still appears twice in CategoryName.
     */
    HashMap<String, List<Menu_Items>> MENU_ITEMS;
    String category_id,category_name,menu_name,menu_id,RestaurantID,Cityid,Areaname,Citybased_restaurant,Res_status;
    ImageView resimage;
    ProgressDialog progressDialog;
    TextView resid,resname,resaddress,resitems,resminorder,resprocessingfee,resEstimationTime,resCodpaytv,resOnlinepaytv;
    RatingBar resrating;
    /**
     * Restaurant header values written by Getmenus.doInBackground and read by onPostExecute, which
     * AsyncTask runs on the UI thread after the background work finishes.
     */
    String res_id,res_name,res_logo,res_processingfee,res_minorder,res_address,res_rating,res_cousine,resestimationTime;
    String payment_checkout,PaymentType,OfferPercentage,OfferPrice,Price;
    Utility utility;
    Login_session login_session;
    LinearLayout DeliveryFeeLayout;
    TextView OfferText;
    DB_Handle db_Handle;
    /**
     * Number of rows in the local cart table, read in onCreate and again in each
     * onPrepareOptionsMenu; Backcheck decides on the confirmation dialog from whatever value was
     * read last.
     */
    int cart_count;
    Json_parser json_parser;
    ImageLoader imageLoader;
    TextView cart_counttv;
    /**
     * Menu items looked up in onCreateOptionsMenu; onPrepareOptionsMenu uses them, so it depends
     * on the framework creating the menu first.
     */
    MenuItem login,signup,profile,addressbook,changepassword,orderhistory,logout;
    RelativeLayout updatecart;
    Menu_Items menu_Items;
    LayerDrawable layerDrawable;
    LinearLayout res_detail_layout,Deliverytv_layout,PaymentMode;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Restaurant Menu");
        // Entering slides in from the right; Backcheck plays the reverse slide when leaving.
        overridePendingTransition(R.animator.slide_in_right, R.animator.slide_out_left);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.restaurant_details);
        CategoryName=new ArrayList<String>();
        MENU_ITEMS=new HashMap<String, List<Menu_Items>>();
        expListView = (ExpandableListView) findViewById(R.id.expandablelist);
        resimage=(ImageView)findViewById(R.id.resimage);
        resrating=(RatingBar)findViewById(R.id.ratingBar);
        resid=(TextView)findViewById(R.id.resid);
        resname=(TextView)findViewById(R.id.resname);
        resaddress=(TextView)findViewById(R.id.resaddress);
        resitems=(TextView)findViewById(R.id.resitems);
        resminorder=(TextView)findViewById(R.id.minorder);
        resprocessingfee=(TextView)findViewById(R.id.processingfee);
        resEstimationTime=(TextView)findViewById(R.id.estimationtime);
        resCodpaytv=(TextView)findViewById(R.id.codpay);
        resOnlinepaytv=(TextView)findViewById(R.id.onlinepay);
        DeliveryFeeLayout=(LinearLayout)findViewById(R.id.DeliveryFeeLayout);
        OfferText=(TextView)findViewById(R.id.OfferText);
        res_detail_layout=(LinearLayout)findViewById(R.id.Res_detail_layout);
        Deliverytv_layout=(LinearLayout)findViewById(R.id.Deliverytv_layout);
        PaymentMode=(LinearLayout)findViewById(R.id.PaymentMode);
        //Change color to ratingbar
        layerDrawable = (LayerDrawable) resrating.getProgressDrawable();
        // Layers 1 and 2 of the rating bar's progress drawable are tinted yellow with SRC_ATOP,
        // which keeps each star's shape; layer 0 keeps its own color.
        layerDrawable.getDrawable(1).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
        json_parser=new Json_parser();
        utility=new Utility(this);
        login_session=new Login_session(this);
        imageLoader=new ImageLoader(this);
        //Get Database details
        db_Handle=new DB_Handle(this);
        // The cart count is read here so Backcheck has a value from the start, even before any
        // options menu is prepared.
        cart_count=db_Handle.getCount();
        Log.e("Table Count", "Table count is Added : " + cart_count);
        Intent intent= getIntent();
        // These extras are posted to the server, and citybased_restaurant is compared with "Yes"
        // in both doInBackground and onPostExecute to decide delivery handling.
        RestaurantID=intent.getStringExtra("resid");
        Cityid=intent.getStringExtra("cityid");
        Areaname=intent.getStringExtra("area");
        Citybased_restaurant=intent.getStringExtra("citybased_restaurant");
        Log.e("intent values",Cityid+"    "+Areaname);
        // Loading starts before the listeners below are attached; the list stays empty until
        // onPostExecute sets its adapter.
        new Getmenus().execute();




        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                // Returning false leaves the ExpandableListView to expand or collapse the group
                // itself.
                return false;
            }
        });
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The chosen item's menu id, read from the adapter by group and child position, is
                // the only extra Add_to_cart receives.
                Intent intent=new Intent(Restaurant_details.this,Add_to_cart.class);
                intent.putExtra("menuid", listAdapter.getChild(groupPosition, childPosition).getMenuID());
                startActivity(intent);
                // Returning true consumes the click.
                return  true;
            }
        });
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        cart_count=db_Handle.getCount();
        Log.e("Table Count", "Table count is Added : " + cart_count);
        // Logged-in users see the account items and not login or signup, and logged-out users see
        // the reverse, so exactly one of the two sets is visible.
        if(login_session.isLoggedin()) {
            login.setVisible(false);
            signup.setVisible(false);
            profile.setVisible(true);
            addressbook.setVisible(true);
            changepassword.setVisible(true);
            orderhistory.setVisible(true);
            logout.setVisible(true);
        }
        else {
            login.setVisible(true);
            signup.setVisible(true);
            profile.setVisible(false);
            addressbook.setVisible(false);
            changepassword.setVisible(false);
            orderhistory.setVisible(false);
            logout.setVisible(false);
        }
        // A positive count is written on the cart badge, for example 3 rows in the cart table
        // shows "3"; a count of zero hides the badge view.
        if(cart_count>0){
            String countofcart=Integer.toString(cart_count);
            cart_counttv.setText(countofcart);
        }
        else if(cart_count == 0){
            cart_counttv.setVisibility(View.GONE);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.cart_all, menu);
        // The cart entry is a custom action view, so the click listener set on it below is what
        // opens the cart page.
        updatecart=(RelativeLayout)menu.findItem(R.id.AcionbarCart).getActionView();
        cart_counttv=(TextView)updatecart.findViewById(R.id.count);
        login=menu.findItem(R.id.login);
        signup=menu.findItem(R.id.signup);
        profile=menu.findItem(R.id.profile);
        addressbook=menu.findItem(R.id.addressbook);
        changepassword=menu.findItem(R.id.changepassword);
        orderhistory=menu.findItem(R.id.orderhistory);
        logout=menu.findItem(R.id.logout);
        updatecart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cartpage=new Intent(getApplicationContext(), Cart_Details.class);
                startActivity(cartpage);
            }
        });


        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;
        switch (item.getItemId()) {

            // The up arrow goes through the same cart check as the back key.
            case android.R.id.home:
                Backcheck();
                break;
            case R.id.login:
                intent =new Intent(getApplicationContext(), Login.class);
                startActivity(intent);
                // Invalidating makes the framework call onPrepareOptionsMenu again, which re-reads
                // the login state; onResume does the same when the user returns from the login
                // screen.
                invalidateOptionsMenu();
                break;
            case R.id.signup:
                intent =new Intent(getApplicationContext(), Register.class);
                startActivity(intent);
                break;
            case R.id.profile:
                Intent intent9 =new Intent(getApplicationContext(), Profile.class);
                startActivity(intent9);
                break;
            case R.id.addressbook:
                Intent intent2 =new Intent(getApplicationContext(), Address_book.class);
                startActivity(intent2);
                break;
            case R.id.changepassword:
                Intent intent3 =new Intent(getApplicationContext(), Change_password.class);
                startActivity(intent3);
                break;
            case R.id.orderhistory:
                Intent intent4 =new Intent(getApplicationContext(), Order_history.class);
                startActivity(intent4);
                break;
            case R.id.logout:
                // Both the app session and the Facebook login are cleared, then the menu is
                // invalidated so onPrepareOptionsMenu switches back to the logged-out items.
                login_session.logout();
                LoginManager.getInstance().logOut();
                FacebookSdk.sdkInitialize(getApplicationContext());
                invalidateOptionsMenu();
                break;
            case R.id.cart:
                Intent cartpage=new Intent(getApplicationContext(), Cart_Details.class);
                startActivity(cartpage);
                break;
            default:
                break;
        }

        // Every case, including the handled ones, still returns through the superclass.
        return super.onOptionsItemSelected(item);

    }


    /**
     * Fetches the restaurant details and menu; onPreExecute shows a non-cancelable progress dialog
     * that onPostExecute dismisses whether or not parsing succeeded.
     */
    public class Getmenus extends AsyncTask<String, String, String> {
        /**
         * Kept on the task rather than the activity, and assigned only in the success branch.
         */
        String ResDelivery;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Restaurant_details.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try{
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                // The request posts the restaurant id, city id and area name under the keys resid,
                // Cityid and areaname.
                param.add(new BasicNameValuePair("resid", RestaurantID));
                param.add(new BasicNameValuePair("Cityid", Cityid));
                param.add(new BasicNameValuePair("areaname", Areaname));
                Log.e("values to server",param+ "");
                String res = json_parser.servicecall(Utility.Restaurant_Details_API, "post", param);
                Log.e("Response", res);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(res);
                    int sucess=jsonObject.getInt("success");
                    // With success equal to 1, each restaurantdetails entry fills the header
                    // fields, saves checkout settings in the login session and adds its categories
                    // and menu items; with several entries, the header fields keep the last
                    // entry's values.
                    if(sucess==1) {
                        JSONArray res_array = jsonObject.getJSONArray("restaurantdetails");
                        for(int r=0;r<res_array.length();r++) {
                            JSONObject Resdetail=res_array.getJSONObject(r);
                            res_id = Resdetail.getString("restaurant_id");
                            String restaurantname=Resdetail.getString("restaurant_name");
                            // Every backslash is removed from the name, so Joe\'s becomes Joe's.
                            res_name=restaurantname.replace("\\","");
                            res_logo = Resdetail.getString("restaurant_logo");
                            res_processingfee = Resdetail.getString("restaurant_deliverycharge");
                            String tax = Resdetail.getString("restaurant_salestax");
                            res_minorder = Resdetail.getString("restaurant_miniorder");
                            payment_checkout = Resdetail.getString("cod");
                            PaymentType = Resdetail.getString("payment");
                            ResDelivery=Resdetail.getString("restaurant_delivery");
                            String ResPickup=Resdetail.getString("restaurant_pickup");
                            OfferPercentage=Resdetail.getString("offer_percentage");
                            OfferPrice=Resdetail.getString("offer_price");
                            String rescuisine = Resdetail.getString("restaurant_serving_cuisines");
                            resestimationTime = Resdetail.getString("restaurant_estimated_time");

                            int length = rescuisine.length();
                            // Cuisine text longer than 20 characters is cut to its first 20, so a
                            // 27-character list shows only its first 20, while a 20-character one
                            // is kept whole.
                            if (length > 20) {
                                try {
                                    String substring_cuisine = rescuisine.substring(0, 20);
                                    Log.w("Sub string", "Sub string value is : " + substring_cuisine);
                                    res_cousine = substring_cuisine;

                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }

                            } else if (length <= 20) {
                                res_cousine = rescuisine;
                            }
                            res_rating = Resdetail.getString("total_rating");
                            res_address=Resdetail.getString("res_full_address");
                            Res_status=Resdetail.getString("status");
                            // For city-based restaurants delivery is saved as "No" whatever the
                            // server sent; otherwise the server's restaurant_delivery value is
                            // stored.
                            if(Citybased_restaurant.equalsIgnoreCase("Yes")){
                                login_session.save_res_details(res_id, res_processingfee, tax, res_minorder,payment_checkout, "No",ResPickup,OfferPercentage,OfferPrice,Res_status,"");
                            }else{


                                login_session.save_res_details(res_id, res_processingfee, tax, res_minorder, payment_checkout, ResDelivery,ResPickup,OfferPercentage,OfferPrice,Res_status,"");
                            }
                            JSONArray jsonArray=Resdetail.getJSONArray("category");
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject   childjson=jsonArray.getJSONObject(i);
                                category_name=childjson.getString("catname");
                                CategoryName.add(category_name);
                                List<Menu_Items> MenuItems=new ArrayList<>();
                                JSONArray categoryarray=childjson.getJSONArray("menu");
                                for(int c=0;c<categoryarray.length();c++) {
                                    JSONObject itemobject=categoryarray.getJSONObject(c);
                                    String MenuID=itemobject.getString("id");
                                    String MenuName=itemobject.getString("menu_name");
                                    String MenuPrice=itemobject.getString("menu_price");
                                    String Menu_addons=itemobject.getString("menu_addons");
                                    String Sizeoption=itemobject.getString("sizeoption");
                                    // The fourth constructor argument is always passed as an empty
                                    // string here.
                                    menu_Items = new Menu_Items(MenuID, MenuName,MenuPrice,"",Menu_addons,Sizeoption);
                                    MenuItems.add(menu_Items);
                                }

                                // An empty menu array still stores an empty list, so the category
                                // shows with no children.
                                MENU_ITEMS.put(category_name, MenuItems);
                            }

                        }

                    }else{

                        // Any success value other than 1 still parses the header fields so
                        // onPostExecute can show them, but no categories, delivery, status or
                        // session settings are read, and the server's message is shown as a toast.
                        JSONArray res_array = jsonObject.getJSONArray("restaurantdetails");
                        for(int r=0;r<res_array.length();r++) {
                            JSONObject Resdetail = res_array.getJSONObject(r);
                            res_id = Resdetail.getString("restaurant_id");
                            String restaurantname = Resdetail.getString("restaurant_name");
                            res_name = restaurantname.replace("\\", "");
                            res_logo = Resdetail.getString("restaurant_logo");
                            res_processingfee = Resdetail.getString("restaurant_deliverycharge");
                            res_minorder = Resdetail.getString("restaurant_miniorder");
                            OfferPercentage=Resdetail.getString("offer_percentage");
                            OfferPrice=Resdetail.getString("offer_price");
                            String rescuisine = Resdetail.getString("restaurant_serving_cuisines");
                            resestimationTime = Resdetail.getString("restaurant_estimated_time");
                            payment_checkout = Resdetail.getString("cod");
                            PaymentType = Resdetail.getString("payment");
                            
                            int length = rescuisine.length();
                            if (length > 20) {
                                try {
                                    String substring_cuisine = rescuisine.substring(0, 20);
                                    Log.w("Sub string", "Sub string value is : " + substring_cuisine);
                                    res_cousine = substring_cuisine;

                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }

                            } else if (length <= 20) {
                                res_cousine = rescuisine;
                            }
                            res_rating = Resdetail.getString("total_rating");
                            Log.w("RES rating", "RES rating is : " + res_rating);
                            res_address = Resdetail.getString("res_full_address");
                        }

                        String message=jsonObject.getString("message");
                        utility.ToastUI(message);
                    }
                    // The raw response is returned only once parsing has finished; any
                    // JSONException skips this return and falls through to return null.
                    return res;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }catch(Exception e){
                e.printStackTrace();
                // Exceptions outside the JSON parsing, such as a failed service call, end here
                // with a generic message before the method returns null.
                utility.ToastUI("Unexpected Error please try again");

            }


            // Null tells onPostExecute that the details could not be read. It reads the activity
            // fields directly.
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result only dismisses the dialog and leaves the details layout and the list
            // as they were.
            if(result==null){
                progressDialog.dismiss();
                return;
            }
            imageLoader.DisplayImage(res_logo, resimage);
            resname.setText(res_name);
            resaddress.setText(res_address);
            resitems.setText(res_cousine);
            // City-based restaurants hide the delivery and payment mode sections, matching the
            // "No" delivery value saved in doInBackground.
            if(Citybased_restaurant.equalsIgnoreCase("Yes")){
                 Deliverytv_layout.setVisibility(View.GONE);
                 PaymentMode.setVisibility(View.GONE);
            }
            // An empty minimum order hides its view, though the currency-prefixed text below is
            // still set on it; the fee and estimated time follow the same pattern.
            if(res_minorder.equalsIgnoreCase("")){
                resminorder.setVisibility(View.GONE);
            }
            if(res_processingfee.equalsIgnoreCase("")){
                resprocessingfee.setVisibility(View.GONE);
            }
            resminorder.setText(getResources().getString(R.string.CurrencySymbol) + res_minorder);
            resprocessingfee.setText(getResources().getString(R.string.CurrencySymbol) + res_processingfee);
            if(resestimationTime.equalsIgnoreCase("")){
                resEstimationTime.setVisibility(View.GONE);
            }
            resEstimationTime.setText(resestimationTime);
            // A payment value of "No" shows only the cash-on-delivery label; any other value shows
            // only the online label.
            if(PaymentType.equalsIgnoreCase("No")){
                resOnlinepaytv.setVisibility(View.GONE);
                resCodpaytv.setVisibility(View.VISIBLE);
            }
            else {
                resOnlinepaytv.setVisibility(View.VISIBLE);
                resCodpaytv.setVisibility(View.GONE);
            }

            try {
                if (res_rating != null && res_rating.length() > 0) {
                    float ratingvalue = Float.parseFloat(res_rating);
                    // total_rating is scaled from 0–100 to the five-star bar, so 80 gives 80*5/100
                    // = 4.0 stars; unparseable text leaves the bar unchanged.
                    float rate = (ratingvalue * 5) / 100;
                    Log.d("Converted value is ", "" + rate);
                    resrating.setRating(rate);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The adapter receives the same list and map filled in doInBackground, plus Res_status
            // and RestaurantID; since only the success branch assigns Res_status, a first load
            // with any other success value passes null.
            listAdapter = new ExpandableListAdapter(Restaurant_details.this,CategoryName,MENU_ITEMS,Res_status,RestaurantID);
            expListView.setAdapter(listAdapter);
            // The details layout becomes visible only here, after a response was parsed without
            // error.
            res_detail_layout.setVisibility(View.VISIBLE);
            progressDialog.dismiss();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // listAdapter is created only in onPostExecute, while MENU_ITEMS is filled earlier on the
        // background thread, so the adapter itself is checked before notifyDataSetChanged.
        if(listAdapter!=null){
            listAdapter.notifyDataSetChanged();
        }
        // Invalidating triggers onPrepareOptionsMenu, which re-reads the cart count and login
        // state after returning from the cart, add-to-cart or login screens.
        invalidateOptionsMenu();


    }
    public void Backcheck(){
        // Uses the cart_count last read from the database; a positive count asks before leaving,
        // because the dialog warns that going back means choosing a different restaurant.
        if(cart_count>0){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Restaurant_details.this);
            alertDialog.setIcon(R.drawable.caution);
            alertDialog.setTitle("Note");
            alertDialog.setMessage("You have added some items in Cart, Do you want to go back and choose different restaurant?");
            alertDialog.setPositiveButton("YES",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                    dialog.cancel();
                    // On YES the cart table and the saved restaurant details are both cleared
                    // before finishing, so no items or settings from this restaurant carry over.
                    db_Handle.clear_table();
                    login_session.clear_restaurant();
                    finish();
                    overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);

                }
            });
            alertDialog.setNegativeButton("NO",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                    dialog.cancel();
                }
            });

            alertDialog.show();
        }
        else{
            // With an empty cart the activity leaves directly through the default back handling,
            // with the reverse slide animation.
            super.onBackPressed();
            overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);

        }

    }

    /**
     * The back key and the up arrow share Backcheck, so both apply the same cart check.
     */
    public void onBackPressed() {
        Backcheck();

    }
}
