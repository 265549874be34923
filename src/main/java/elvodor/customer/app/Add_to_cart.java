/*
 * Shows one menu item, lets the customer pick a size or slice, sub addons and a quantity, and
 * saves the choice as a row in the local cart database. On start, Get_addons fetches the item from
 * the add-to-cart service, fills the price, the size or slice choices and the main addon groups,
 * and then reveals the form. Tapping a main addon opens a side drawer of sub addons, either reused
 * from SelectedSubAddons or fetched by Get_SubAddonPrice, and Ok stores the drawer's list under
 * that addon's name. The add button adds up the checked sub addon prices and the base or size
 * price, multiplies by the quantity, and inserts the row through DB_Handle before closing. The
 * action bar shows items that depend on login state and a cart count that is refreshed on every
 * resume.
 */
package elvodor.customer.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import elvodor.customer.app.database.DB_Handle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_to_cart extends ActionBarActivity implements OnClickListener {
	/**
	 * Most of these are filled by Get_addons from the server reply or by list taps.
	 * Menu_Size_value and get_main_addon start as "", and the add and drawer paths test for "" to
	 * tell that nothing has been picked yet.
	 */
	String Res_ID, get_instruction, menu_name, menu_type, menu_price,
			menu_addon_check, instruction_check, size_option,
			Menu_Size_value = "", Get_size_from_list, slice_name, slice_price,
			Sub_addon_name, Addon_count, Main_Addon_name, get_main_addon = "",
			selected_addons = "", Get_size_prices,get_main_addon_id_from_hash;
	String QTY, Menuid;
	TextView menuname,cart_counttv;
	LinearLayout instruction_layout, addon_layout,AllLayout;
	EditText instructionET, QTY_ET;
	ListView Size_Slice_List, MainAddonList, slide_list;
	Button Plus, Minus, Ok, Cancel,add_button,cancel;
	RelativeLayout SlideLayout,updatecart;
	Custom_Main_Addon custom_Main_Addon;
	Subaddon_customize subaddon_customize;
	/**
	 * Main_addons keeps the group names in reply order, and MainAddonIdMap and Sub_addon_limit are
	 * keyed by the same name. If a reply repeats a name, the later id and limit replace the
	 * earlier ones in both maps.
	 */
	List<String> Main_addons = new ArrayList<String>();
	/**
	 * Size_List, Sizename and SelectedOptionPrice are filled together, so one index gives the
	 * shown label, the size name and its price. A row position from Size_Slice_List can therefore
	 * index all three lists.
	 */
	List<String> Size_List = new ArrayList<String>();
	ArrayList<SubAddons> sub_addonLists = new ArrayList<SubAddons>();
	List<String> Sizename = new ArrayList<String>();
	List<String> SelectedOptionPrice = new ArrayList<String>();
	HashMap<String, String> MainAddonIdMap = new HashMap<String, String>();
	HashMap<String, String> Sub_addon_limit = new HashMap<String, String>();
	/**
	 * The values are the same list objects the drawer adapter edits, so checkbox changes show up
	 * here without being copied back. Insertion order is kept, so the cart text lists the groups
	 * in the order Ok was first pressed for each.
	 */
	LinkedHashMap<String, ArrayList<SubAddons>> SelectedSubAddons = new LinkedHashMap<String, ArrayList<SubAddons>>();
	Json_parser json_parser;
	ProgressDialog progressDialog;
	SubAddons subAddons;
	Utility utility;
	/**
	 * position_of_size is the last tapped size row and is sent as menu_pos for slices. limitation
	 * is the most sub addons allowed for the group now open in the drawer.
	 */
	int position_of_size,LastPosition,limitation;
	DrawerLayout drawerLayout;
	Login_session login_session;
	DB_Handle db_Handle;
	/**
	 * The number of rows DB_Handle reports, read in onCreate and again in onResume, and shown on
	 * the cart badge.
	 */
	int cart_count;
	MenuItem login,signup, profile,addressbook,changepassword,orderhistory,logout;
	Menu mymenu;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.animator.slide_in_right, R.animator.slide_out_left);
		// The Facebook SDK is set up here, before LoginManager can be used by the logout item.
		FacebookSdk.sdkInitialize(getApplicationContext());
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Add to Cart");
		setContentView(R.layout.add_to_cart);
		
		AllLayout=(LinearLayout) findViewById(R.id.All_Layout);
		menuname = (TextView) findViewById(R.id.menuname);
		Size_Slice_List = (ListView) findViewById(R.id.sizeoption);
		MainAddonList = (ListView) findViewById(R.id.addonslist);

		addon_layout = (LinearLayout) findViewById(R.id.addonlayout);
		instruction_layout = (LinearLayout) findViewById(R.id.instructionlayout);
		instructionET = (EditText) findViewById(R.id.instructions);

		Plus = (Button) findViewById(R.id.Plus);
		Minus = (Button) findViewById(R.id.Minus);
		QTY_ET = (EditText) findViewById(R.id.Quantity);
		
		SlideLayout = (RelativeLayout) findViewById(R.id.SlideLayout);
		slide_list = (ListView) findViewById(R.id.right_drawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		Ok = (Button) findViewById(R.id.OkButton);
		Cancel = (Button) findViewById(R.id.CancelButton);
		cancel=(Button)findViewById(R.id.cancel);
		add_button = (Button) findViewById(R.id.addtocart);
		
		// Locked closed, the drawer cannot be swiped open and only opens through openDrawer once
		// sub addons are ready.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		Plus.setOnClickListener(this);
		Minus.setOnClickListener(this);
		
		login_session=new Login_session(this);
		json_parser = new Json_parser();
		utility=new Utility(this);
		db_Handle=new DB_Handle(this);
		cart_count=db_Handle.getCount();
		Log.e("Table Count", "Table count is Added : "+cart_count);
		Menuid = getIntent().getStringExtra("menuid");
		Log.d("Menu id", "Menu id came : " + Menuid);
		// The request runs in the background, so size_option, menu_price and the lists stay empty
		// or null until its onPostExecute. The form is hidden until then.
		new Get_addons().execute();
		
		slide_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Single choice keeps one size row checked at a time, which the checked-row layout set in
		// Get_addons displays.
		Size_Slice_List.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		Size_Slice_List.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Sub addon prices are fetched per size or slice, so picking a different row
				// clears every stored selection. Tapping the same row again keeps them.
				// LastPosition starts at 0, so a first tap on row 0 counts as the same row.
				if(LastPosition==position){
					Log.e("sample position", "Same position");
				}else{
					SelectedSubAddons.clear();
					Log.e("position Changed", "position Changed");
				}
				position_of_size=position;
				LastPosition=position_of_size;
				Menu_Size_value = (String) Size_Slice_List
						.getItemAtPosition(position);
				Log.w("Menu size values", "menu size values is : "
						+ Menu_Size_value);
				try {
					// For Size and Slice the name comes from Sizename, and the price always comes
					// from SelectedOptionPrice. For example, a Size reply with small and large but
					// an empty medium fills two entries, so row 1 maps to large.
					if (size_option.equalsIgnoreCase("Size") || size_option.equalsIgnoreCase("slice"))
				     {
				      Get_size_from_list = Sizename.get(position);
	                 }
					  Get_size_prices = SelectedOptionPrice.get(position);
					
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				Log.e("Menu Selected", "menu size name: " + Get_size_from_list+ " Size price="+Get_size_prices);
			}
		});
		MainAddonList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The group's display name is the key into MainAddonIdMap, Sub_addon_limit and
				// SelectedSubAddons.
				get_main_addon = (String) MainAddonList.getItemAtPosition(position);
				get_main_addon_id_from_hash = MainAddonIdMap.get(get_main_addon);
				Log.e("Main addon id ", "Main addon id is : "+ get_main_addon_id_from_hash);
				String limit = Sub_addon_limit.get(get_main_addon);
				// The limit comes from the mainaddonsnamecnt value and caps how many checkboxes
				// the drawer accepts.
				limitation = Integer.parseInt(limit);
				Log.e("Addon Limit", "Addon limit : " + limitation);

				if (utility.isConnectingToInternet()) {
					// A Fixed item needs no size. If this group already has a non-empty stored
					// list, that list is shown again with its checks; otherwise its prices are
					// fetched from the server.
					if (size_option.equalsIgnoreCase("Fixed")) {

						if (SelectedSubAddons.containsKey(get_main_addon)) {
							sub_addonLists = SelectedSubAddons.get(get_main_addon);
							Log.e("Selected Addons","Selected Addons : " + sub_addonLists);
							if (sub_addonLists.size() > 0) {
								subaddon_customize = new Subaddon_customize(
										Add_to_cart.this, sub_addonLists);
								slide_list.setAdapter(subaddon_customize);
								drawerLayout.openDrawer(SlideLayout);
							} else {
								new Get_SubAddonPrice().execute();
							}
						} else {
							new Get_SubAddonPrice().execute();
						}
					} else if (size_option.equalsIgnoreCase("size")|| size_option.equalsIgnoreCase("slice")) {
						
						// Size and slice requests send the chosen size or row, so a size must be
						// picked before the drawer can load.
						if(!Menu_Size_value.equals("")){
						if (SelectedSubAddons.containsKey(get_main_addon)) {
							sub_addonLists = SelectedSubAddons
									.get(get_main_addon);
							Log.e("Selected Addons","Selected Addons : " + sub_addonLists);
							if (sub_addonLists.size() > 0) {
								subaddon_customize = new Subaddon_customize(
										Add_to_cart.this, sub_addonLists);
								slide_list.setAdapter(subaddon_customize);
								drawerLayout.openDrawer(SlideLayout);
							} else {
								new Get_SubAddonPrice().execute();
							}
						} else {
							new Get_SubAddonPrice().execute();
						}
						
					 }else{
						 utility.toast("Please select anyone of menu "+size_option+" price");
					 }
					}
				} else {
					utility.toast("Please check your internet connection");
				}

			}
		});
		Ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the drawer's current list under the open group and closes the drawer.
				// This relies on subaddon_customize having been built by an earlier drawer
				// opening.
				subaddon_customize.AddToHashMap();
			}
		});
		Cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only closes the drawer. If the list was reused from SelectedSubAddons, the
				// checkbox changes are already in it, because the adapter edits its items in
				// place.
				drawerLayout.closeDrawer(SlideLayout);
			}
		});
		
       cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
				
			}
		});
		
       add_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds text such as "Sauce (Mayo(0.25) + Chili(0.50)), Cheese (Extra(1.00))".
				// Totalof_subaddons adds up every checked price across all groups.
				String mainandsubaddons = "";				
				double menu_add_price,Totalof_subaddons = 0.00,Total_PRice;
				get_instruction=instructionET.getText().toString();
				String Quantitys=QTY_ET.getText().toString().trim();
				// Fixed items are priced from menu_price. Size and slice items are priced from the
				// chosen row's price further down.
				if(size_option.equalsIgnoreCase("Fixed"))
				{ 
					// A typed quantity of "0", or none, is rejected here. The Plus and Minus
					// buttons keep the value between 1 and 25.
					if(!Quantitys.equals("0") && !Quantitys.isEmpty())
					{
				
					Set<String> keys = SelectedSubAddons.keySet();
					// Each stored group is visited, and selected_addons is reset so that it holds
					// only this group's checked items.
					for (String mainAddonNAME : keys) {
						selected_addons="";
						Log.w("Main addon name", "main addon anme" + mainAddonNAME);
						ArrayList<SubAddons> selected = null;
						if (!mainAddonNAME.equals("")) {
							selected = SelectedSubAddons.get(mainAddonNAME);
						}
						for (int i = 0; i < selected.size(); i++) {
							subAddons = selected.get(i);
							// Only checked items count. The first one starts the text, and each
							// later one is joined with " + ".
							if (subAddons.isSelected()) {
								if (selected_addons.isEmpty()) {

									selected_addons = selected_addons + subAddons.getName()
											+ "(" + subAddons.getPrice() + ")";
									Totalof_subaddons = Totalof_subaddons + Double.parseDouble(subAddons.getPrice());
								} else {
                                  
									selected_addons = selected_addons + " + "
											+ subAddons.getName() + "("
											+ subAddons.getPrice() + ")";
									Totalof_subaddons = Totalof_subaddons + Double.parseDouble(subAddons.getPrice());
								}
							}
						}
						// The first group with checked items starts the text. After that, every
						// later group is appended after ", ", even with no checked items, as "Name
						// ()".
						if (mainandsubaddons.equals("")) {
							if (selected_addons.equals("")) {
								mainandsubaddons = "";
							} else {
								mainandsubaddons = mainandsubaddons + mainAddonNAME
										+ " (" + selected_addons + ")";

							}
						} else {
							mainandsubaddons = mainandsubaddons + ", "
									+ mainAddonNAME + " (" + selected_addons
									+ ")";
						}
					}
					
					// For example, price 8.50 plus add-ons 1.50 with quantity 2 gives (8.50 +
					// 1.50) * 2 = 20.00, which is stored as "20.00" by the %.2f format.
					Total_PRice=(Double.parseDouble(menu_price)+Totalof_subaddons)*Integer.parseInt(Quantitys);
					db_Handle.open();
					// For Fixed items the size column gets Menu_Size_value, which no size tap sets
					// here, and the unit price column gets menu_price.
					db_Handle.insert(Menuid, Res_ID, menu_name, menu_type, Menu_Size_value, menu_price, mainandsubaddons, String.format("%.2f", Totalof_subaddons), Quantitys, String.format("%.2f", Total_PRice), get_instruction);
					db_Handle.close();
					utility.toast("Add to cart successfull");
					// The screen closes only after the row is written, so onResume on the page
					// below sees the new count.
					finish();
					overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
					}else{
						utility.toast("Please select quantity");
					}
				}
				else if(size_option.equalsIgnoreCase("Size") || size_option.equalsIgnoreCase("slice"))
				{
					if(!Menu_Size_value.equals(""))
					{
						if(!Quantitys.equals("0") && !Quantitys.isEmpty())
						{
							
							 // The chosen size or slice price replaces menu_price as the base of
							 // the total.
							 menu_add_price=Double.parseDouble(Get_size_prices);
							 
							Set<String> keys = SelectedSubAddons.keySet();
						for (String mainAddonNAME : keys) {
							selected_addons="";
							Log.w("Main addon name", "main addon anme" + mainAddonNAME);
							ArrayList<SubAddons> selected = null;
							if (!mainAddonNAME.equals("")) {
								selected = SelectedSubAddons.get(mainAddonNAME);
							}
							for (int i = 0; i < selected.size(); i++) {
								subAddons = selected.get(i);
								if (subAddons.isSelected()) {
									if (selected_addons.isEmpty()) {

										selected_addons = selected_addons + subAddons.getName()+ "(" + subAddons.getPrice() + ")";
										Totalof_subaddons = Totalof_subaddons+ Double.parseDouble(subAddons.getPrice());
										
									} else {

										selected_addons = selected_addons+ " + "+ subAddons.getName()+ "("+ subAddons.getPrice() + ")";
										Totalof_subaddons = Totalof_subaddons+ Double.parseDouble(subAddons.getPrice());
									}
								}
							}
							if (mainandsubaddons.equals("")) {
								if (selected_addons.equals("")) {
									mainandsubaddons = "";
								} else {
									mainandsubaddons = mainandsubaddons + mainAddonNAME + " ("+ selected_addons + ")";

								}
							} else {
								mainandsubaddons = mainandsubaddons + ", "+ mainAddonNAME + " (" + selected_addons	+ ")";
							}
						}
						
						// Same formula as for Fixed, with the size price as the base. For example,
						// (12.00 + 2.00) * 3 = 42.00.
						Total_PRice=(menu_add_price+Totalof_subaddons)*Integer.parseInt(Quantitys);
						db_Handle.open();
						// Here the size column holds the chosen size name and the price column
						// holds that size's price.
						db_Handle.insert(Menuid, Res_ID, menu_name, menu_type, Get_size_from_list, Get_size_prices, mainandsubaddons, String.format("%.2f", Totalof_subaddons), Quantitys, String.format("%.2f", Total_PRice), get_instruction);
						db_Handle.close();
						utility.toast("Add to cart successfull");
						finish();
						overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
						}else{
							utility.toast("Please select quantity");
						}
						
					}else{
						 utility.toast("Please select any one of menu "+size_option+" Price");
					 }
					
				}
			}
		});
	}
	/**
	 * Handles the Plus and Minus buttons, which keep the typed quantity between 1 and 25.
	 */
	@Override
	public void onClick(View v) {
		int increase,decrease;

		switch (v.getId()) {
		case R.id.Plus:
			String qty = QTY_ET.getText().toString().trim();
			// An empty field counts as 0, so Plus fills in 1. At 25 or more it shows an alert and
			// leaves the value unchanged.
			increase = qty.isEmpty() ? 0 : Integer.parseInt(qty);
			Log.e("Count values is", "" + increase);
			if (increase >= 25) {
				utility.showAlertDialog("Maximum available quantity 25");
			} else {
				increase = increase + 1;
				QTY_ET.setText(String.valueOf(increase));
			}

			break;
		case R.id.Minus:
			String qty1 = QTY_ET.getText().toString().trim();
			// An empty field counts as 1, so Minus shows the minimum alert. For example, 3 becomes
			// 2, and 1 stays at 1.
			decrease = qty1.isEmpty() ? 1 : Integer.parseInt(qty1);
			Log.e("Count values is", "" + decrease);
			if (decrease == 1) {
				utility.showAlertDialog("Minimum quantity should be 1");
			} else {
				decrease = decrease - 1;
				QTY_ET.setText(String.valueOf(decrease));
			}

			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs after onCreateOptionsMenu has looked up the items, and again each time
	 * invalidateOptionsMenu is called, so the menu follows the login state.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(login_session.isLoggedin())
		{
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
		// A positive count shows its number on the badge, and a count of 0 hides the badge view.
		if(cart_count>0)
		{
			String countofcart=Integer.toString(cart_count);
			cart_counttv.setText(countofcart);

		}else if(cart_count==0)
		{
			cart_counttv.setVisibility(View.GONE);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cart_all, menu);
		// The cart item uses a custom action view, which takes its own clicks, so the badge layout
		// gets its own listener below.
		updatecart=(RelativeLayout) menu.findItem(R.id.AcionbarCart).getActionView();
		cart_counttv=(TextView)updatecart.findViewById(R.id.count);
		
		login=menu.findItem(R.id.login);
		signup=menu.findItem(R.id.signup);
		profile=menu.findItem(R.id.profile);
		addressbook=menu.findItem(R.id.addressbook);
		changepassword=menu.findItem(R.id.changepassword);
		orderhistory=menu.findItem(R.id.orderhistory);
		logout=menu.findItem(R.id.logout);
		
		
		updatecart.setOnClickListener(new OnClickListener() {
			
			@Override
			
			public void onClick(View v) {
				Intent cartpage=new Intent(getApplicationContext(),Cart_Details.class);
				startActivity(cartpage);
				
			}
		});
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		
		case R.id.cart:
			Intent cartpage=new Intent(getApplicationContext(),Cart_Details.class);
			startActivity(cartpage);
			break;
		case R.id.signup:
			Intent intent1=new Intent(getApplicationContext(),Register.class);
			startActivity(intent1);
			break;
		case R.id.login:
			Intent intent=new Intent(getApplicationContext(),Login.class);
			startActivity(intent);
			 // Asks the menu to be rebuilt so the login-dependent items are refreshed.
			 invalidateOptionsMenu();
			break;
		case R.id.addressbook:
			Intent intent2=new Intent(getApplicationContext(),Address_book.class);
			startActivity(intent2);
			break;
		case R.id.changepassword:
		    Intent intent3=new Intent(getApplicationContext(),Change_password.class);
		    startActivity(intent3);
		      break;
		case R.id.orderhistory:
			Intent intent4=new Intent(getApplicationContext(),Order_history.class);
			startActivity(intent4);
			break;
		case R.id.logout:
			// Clears the app session and the Facebook login, then invalidates the menu so
			// onPrepareOptionsMenu hides the items that need a login.
			login_session.logout();
			LoginManager.getInstance().logOut();
			FacebookSdk.sdkInitialize(getApplicationContext());
			invalidateOptionsMenu();
			break;
		case R.id.profile:
			Intent intent9=new Intent(getApplicationContext(),Profile.class);
			startActivity(intent9);
			break;
		// The up arrow closes the screen with the same reverse slide used by back and cancel.
		case android.R.id.home:
			finish();
			overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
			break;
		
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	// Also runs right after onCreate and whenever this screen comes back from the cart page.
    	// It re-reads the row count and redraws the badge.
    	cart_count=db_Handle.getCount();
		Log.e("Table Count", "Table count is Added : "+cart_count);
    	invalidateOptionsMenu();
    }


	/**
	 * Adapter for the main addon groups. getItem returns the name string, which the click listener
	 * reads through getItemAtPosition.
	 */
	public class Custom_Main_Addon extends BaseAdapter {
		Activity activity;
		List<String> main_addon;

		public Custom_Main_Addon(Activity activity, List<String> MainAddon) {
			this.activity = activity;
			this.main_addon = MainAddon;
		}

		@Override
		public int getCount() {
			return main_addon.size();
		}

		@Override
		public Object getItem(int position) {
			return main_addon.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = activity.getLayoutInflater();
			if (convertView == null) {
				// Rows are inflated only when there is no view to reuse, and a reused row just
				// gets a new name.
				convertView = inflater.inflate(R.layout.custom_addon, null);

			}
			TextView Main_addon_name = (TextView) convertView.findViewById(R.id.mainaddon);
			Main_addon_name.setText(main_addon.get(position));

			return convertView;
		}

	}

	/**
	 * Fetches the sub addons for the group now open, for the chosen size, and opens the drawer
	 * with them all unchecked. The request's action and fields depend on size_option: Fixed sends
	 * the menu and group, slice adds the row index, and size adds the size name.
	 */
	public class Get_SubAddonPrice extends AsyncTask<String, String, String> {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		ArrayList<SubAddons> Addons = new ArrayList<SubAddons>();
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Add_to_cart.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				if (size_option.equalsIgnoreCase("Fixed")) {
					param.add(new BasicNameValuePair("action", "FixedAddonPrice"));
					param.add(new BasicNameValuePair("resid", Res_ID));
					param.add(new BasicNameValuePair("menu_id", Menuid));
					param.add(new BasicNameValuePair("main_addon_id",get_main_addon_id_from_hash));

				}else if(size_option.equalsIgnoreCase("slice")){
					param.add(new BasicNameValuePair("action","SliceAddonPrice"));
					param.add(new BasicNameValuePair("resid",Res_ID));
					param.add(new BasicNameValuePair("menu_id",Menuid));
					param.add(new BasicNameValuePair("menu_pos",String.valueOf(position_of_size)));
					param.add(new BasicNameValuePair("main_addon_id",get_main_addon_id_from_hash));
				} else if (size_option.equalsIgnoreCase("size")) {
					param.add(new BasicNameValuePair("action", "SizeAddonPrice"));
					param.add(new BasicNameValuePair("size", Get_size_from_list));
					param.add(new BasicNameValuePair("resid", Res_ID));
					param.add(new BasicNameValuePair("menu_id", Menuid));
					param.add(new BasicNameValuePair("main_addon_id",get_main_addon_id_from_hash));
				}
				Log.e("Params", "" + param);
				// A POST to the add-to-cart service, parsed below as an object with success and,
				// on success, an addons array.
				String response = json_parser.servicecall(Utility.AddtoCart_API,"post", param);
				Log.w("Response subaddon price", "subaddon price : " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					int success = jsonObject.getInt("success");
					if (success == 1) {
						JSONArray jsonArray = jsonObject.getJSONArray("addons");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							String addonname = jsonObject2.getString("addonname");
							// Items with no addonprice get "0.00", so the later Double.parseDouble
							// calls still get a number.
							String addonprice = jsonObject2.optString(
									"addonprice", "0.00");
							subAddons = new SubAddons(addonname, addonprice,
									false);
							Addons.add(subAddons);
						}

					}else 
					{
						// On failure the server's message is shown, and Addons stays empty.
						String message=jsonObject.getString("message");
						utility.ToastUI(message);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any error leaves Addons empty, and onPostExecute still opens the drawer with an
			// empty list.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// This builds a new adapter on a new list, so this fetch shows no earlier checks.
			subaddon_customize = new Subaddon_customize(Add_to_cart.this,
					Addons);
			slide_list.setAdapter(subaddon_customize);
			drawerLayout.openDrawer(SlideLayout);
		}

	}

	/**
	 * Drawer adapter for one group's sub addons. It edits the selected flag of the list it is
	 * given, and AddToHashMap stores that same list.
	 */
	public class Subaddon_customize extends BaseAdapter {
		ArrayList<SubAddons> SubAddonLists = null;
		Activity activity;

		public Subaddon_customize(Activity activity, ArrayList<SubAddons> list) {
			this.activity = activity;
			SubAddonLists = list;
		}

		@Override
		public int getCount() {
			return SubAddonLists.size();
		}

		@Override
		public SubAddons getItem(int position) {
			return SubAddonLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = activity.getLayoutInflater();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.custome_slide_list,
						null);
			}
			TextView sub_addon_name = (TextView) convertView.findViewById(R.id.addonname);
			final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			// Each row reads like "Name(<currency>price)", using the currency symbol string
			// resource.
			sub_addon_name.setText(SubAddonLists.get(position).getName()+ "("+ getResources().getString(R.string.CurrencySymbol)+ SubAddonLists.get(position).getPrice() +  ")");
			// A recycled row still carries its old row's listener, so that is removed before the
			// state is set.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(SubAddonLists.get(position).isSelected());
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					// Counts the items that are checked now, before this change is applied.
					ArrayList<String> getaddons = new ArrayList<String>();
					for (int i = 0; i < SubAddonLists.size(); i++) {
						subAddons = SubAddonLists.get(i);
						if (subAddons.isSelected()) {
							getaddons.add(subAddons.getName());
						}
					}
					Log.e("Count values is :", "" + getaddons);
					if (isChecked) {
						// For example, with a limit of 2 and two items checked, a third check is
						// undone and an alert is shown. A limit of 0 rejects every check. Undoing
						// the check calls this listener again with false, which leaves the item
						// unselected.
						if (getaddons.size() == limitation) {
							checkBox.setChecked(false);
							utility.showAlertDialog("You can select maximum "+ limitation + " addons only");
						} else {

							SubAddonLists.get(position).setSelected(isChecked);
						}

					} else {
						SubAddonLists.get(position).setSelected(false);
					}
				}
			});

			return convertView;

		}
		/**
		 * Stores the list under the open group and closes the drawer. If no group has been picked,
		 * it does nothing and the drawer stays open.
		 */
		public void AddToHashMap() {
			if (!get_main_addon.equals("")) {
				SelectedSubAddons.put(get_main_addon, SubAddonLists);
				Log.e("Selected Addons", "HashMap values : "+ SelectedSubAddons);
				drawerLayout.closeDrawer(SlideLayout);
			}
		}
	}

	/**
	 * Loads the item's details and fills the fields and lists the form is built from. It uses the
	 * activity's progressDialog field.
	 */
	public class Get_addons extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Add_to_cart.this);
			progressDialog.setMessage("Please wait");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("action", "AddToCart"));
				param.add(new BasicNameValuePair("menuid", Menuid));
				String response = json_parser.servicecall(Utility.AddtoCart_API,
						"post", param);
				Log.e("Response data", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Every element of the Menu array overwrites the same fields, so the last one
					// wins, while the size and addon lists keep adding to the same collections.
					JSONArray menu_array = jsonObject.getJSONArray("Menu");
					for (int i = 0; i < menu_array.length(); i++) {
						JSONObject Jsonobj = menu_array.getJSONObject(i);
						Res_ID = Jsonobj.getString("restaurant_id");
						Log.d("Restaurant id", "Restaurant id is : " + Res_ID);
						menu_name = Jsonobj.getString("menu_name");
						Log.d("Menu name", "Menu name is : " + menu_name);
						menu_type = Jsonobj.getString("menu_type");
						Log.d("Menu type", "Menu type is : " + menu_type);
						menu_price = Jsonobj.getString("menu_price");
						Log.d("Menu price", "Menu price :  " + menu_price);
						menu_addon_check = Jsonobj.getString("menu_addons");
						Log.d("Menu addon check", "Menu addon check  : "
								+ menu_addon_check);
						instruction_check = Jsonobj.getString("menu_spl_instruction");
						Log.d("Instruction check ", "Instruction check : "+ instruction_check);
						size_option = Jsonobj.getString("sizeoption");
						Log.d("Size option", "Size option is : " + size_option);
						// Only sizes with a non-empty name are added, so the lists can hold one to
						// three entries or none.
						if (size_option.equalsIgnoreCase("Size")) {
							String small = Jsonobj.getString("pizza_size_small");
							String small_value = Jsonobj.getString("pizza_small_value");
							if (small.length() > 0) {
								Sizename.add(small);
								SelectedOptionPrice.add(small_value);
								Size_List.add(small+ " = "+ getResources().getString(R.string.CurrencySymbol)+ small_value);
							}
							String medium = Jsonobj.getString("pizza_size_medium");
							String medium_value = Jsonobj.getString("pizza_medium_value");
							if (medium.length() > 0) {
								Sizename.add(medium);
								SelectedOptionPrice.add(medium_value);
								Size_List.add(medium+ " = "+ getResources().getString(R.string.CurrencySymbol)+ medium_value);
							}

							String large = Jsonobj.getString("pizza_size_large");
							String large_value = Jsonobj.getString("pizza_large_value");
							if (large.length() > 0) {
								Sizename.add(large);
								SelectedOptionPrice.add(large_value);
								Size_List.add(large+ " = "+ getResources().getString(R.string.CurrencySymbol)+ large_value);
							}

						} else if (size_option.equalsIgnoreCase("slice")) {
							// Every slice in the array is added, in reply order, which sets the
							// row index sent later as menu_pos.
							JSONArray slice_array = Jsonobj.getJSONArray("Slice");
							for (int s = 0; s < slice_array.length(); s++) {
								JSONObject sliceobject = slice_array.getJSONObject(s);
								slice_name = sliceobject.getString("pizza_slice_name");
								Sizename.add(slice_name);
								slice_price = sliceobject.getString("pizza_slice_price");
								SelectedOptionPrice.add(slice_price);
								Size_List.add(slice_name+"  =  "+getResources().getString(R.string.CurrencySymbol)+slice_price);
							}

						}

						// Groups are read only when menu_addons is "Yes". Otherwise the addon
						// section is hidden in onPostExecute.
						if (menu_addon_check.equalsIgnoreCase("Yes")) {
							JSONArray addon_array = Jsonobj.getJSONArray("MainAddon");
							for (int a = 0; a < addon_array.length(); a++) {
								JSONObject jsonObject2 = addon_array.getJSONObject(a);
								String Main_Addon_id = jsonObject2.getString("addonparentid");
								Log.e("Main Addon id", "Main Addon id : "+ Main_Addon_id);
								Main_Addon_name = jsonObject2.getString("mainaddonsname");
								Log.e("Main Addon name", "Main Addon name : "+ Main_Addon_name);
								Addon_count = jsonObject2.getString("mainaddonsnamecnt");
								Log.e("Main addon count","Main addon count is : " + Addon_count);
								MainAddonIdMap.put(Main_Addon_name, Main_Addon_id);
								Sub_addon_limit.put(Main_Addon_name, Addon_count);
								Main_addons.add(Main_Addon_name);
							}

						}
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
			// A failed or empty reply sets no size option, and the form stays hidden.
			if (size_option == null) {
				progressDialog.dismiss();
				return;
			}
			// The addon list is sized to fit all its rows, presumably because it sits in a
			// scrolling layout.
			if (Main_addons.size() > 0) {
				addon_layout.setVisibility(View.VISIBLE);
				custom_Main_Addon = new Custom_Main_Addon(Add_to_cart.this,
						Main_addons);
				MainAddonList.setAdapter(custom_Main_Addon);
				Utility.getTotalHeightofListView(MainAddonList);

			} else {
				addon_layout.setVisibility(View.GONE);
			}
			// A Fixed item has no size list and shows its single price next to its name.
			if (size_option.equalsIgnoreCase("Fixed")) {
				Size_Slice_List.setVisibility(View.GONE);
				menuname.setText(menu_name + " : "+getResources().getString(R.string.CurrencySymbol)+menu_price);
				menuname.setVisibility(View.VISIBLE);
			} else if (size_option.equalsIgnoreCase("Size") || size_option.equalsIgnoreCase("Slice")) {
				// The adapter uses a checked-row layout to match the list's single choice mode.
				// Inside this block, its local name hides the size_option field.
				ArrayAdapter<String> size_option = new ArrayAdapter<String>(Add_to_cart.this,android.R.layout.simple_list_item_checked, Size_List);
				Size_Slice_List.setAdapter(size_option);
				Utility.getTotalHeightofListView(Size_Slice_List);
			}
			// The instructions box is hidden only for an explicit "No"; any other value keeps it
			// shown.
			if (instruction_check.equalsIgnoreCase("No")) {
				instruction_layout.setVisibility(View.GONE);
			}
			AllLayout.setVisibility(View.VISIBLE);
			progressDialog.dismiss();

		}

	}
	/**
	 * Back plays the same reverse slide as the other exits.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
	}
}
