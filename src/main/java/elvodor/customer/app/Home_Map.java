/*
 * Shows restaurants handed in by the launching intent as map markers and lets the user pick one to
 * see its fees and driving distance. onCreate adds one marker per restaurant and records which
 * restaurant ID each marker belongs to. Tapping a marker copies that restaurant's logo, fees,
 * area, type and coordinates into activity fields and starts Get_Route. Get_Route asks the
 * directions service for a route from the device's last known GPS fix to the restaurant, stores
 * the distance text and, on an OK status, reopens the info window so the adapter rebuilds it with
 * that distance. Tapping the info window opens Restaurant_details for the last tapped restaurant.
 */
package elvodor.customer.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_Map extends ActionBarActivity {
Utility utility;
	View view;
	 ImageLoader  imageLoader;
	/**
	 * lat/lon are the route origin from the last GPS fix; they stay 0.0 when no fix exists.
	 * dlat/dlon are the destination, set on each marker tap.
	 */
	double lat,lon,dlat,dlon;
	/**
	 * resid, Areaname and Restaurant_type hold the last tapped restaurant; the info-window click
	 * listener reads them, not the marker it is given.
	 */
	String resid,Areaname,Restaurant_type;
	/**
	 * Filled by the marker click listener just before the info window is built, so the adapter
	 * shows the tapped restaurant's values.
	 */
	String reslogo,min_order,delivery_change;
	ArrayList<Restaurant_list> resList=new ArrayList<Restaurant_list>();
	TextView  distancetv;
	GoogleMap googleMap;
	GoogleMapOptions googleMapOptions;
	Json_parser json_parser;
	/**
	 * Written by Get_Route from the directions response and shown by the info-window adapter; it
	 * keeps the previous restaurant's value until a new route arrives.
	 */
	String distance;
	/**
	 * Maps each marker object back to its restaurant ID, because the click callbacks only hand
	 * over the Marker.
	 */
	HashMap<Marker, String> markerId = new HashMap<Marker, String>();
	/**
	 * dmarker is the marker whose info window was built last; Get_Route reopens it once the
	 * distance is known.
	 */
	Marker smarker,dmarker;
		 
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Slides in from the right; the back and home handlers play the reverse slide.
			overridePendingTransition(R.animator.slide_in_right,R.animator.slide_out_left);
			setContentView(R.layout.home_map);
			
			ActionBar actionBar = getSupportActionBar();
	            actionBar.setHomeButtonEnabled(true);
	            actionBar.setDisplayHomeAsUpEnabled(true);
	            actionBar.setTitle("Restaurant Location");  
	            
	            googleMap = ( ( SupportMapFragment)  getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	            
	            // The launching intent must carry a serializable restaurant list under "ResList";
	            // the marker loop below reads its size straight away.
	            resList=(ArrayList<Restaurant_list>) getIntent().getSerializableExtra("ResList");
	            Log.e("Res List Array", ""+resList);
	           
	            
	            utility=new Utility(this);
	        	json_parser=new Json_parser();
	        	imageLoader=new ImageLoader(this);
	        	// Uses only the cached GPS fix, with no update request, so the origin can be stale
	        	// or missing.
	        	Location location=((LocationManager)getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
	        	if(location!=null){
	        		lat=location.getLatitude();
	        		lon=location.getLongitude();
	        	}
	            
	        	 List<LatLng> geopoint = new ArrayList<LatLng>();     
	        	 MarkerOptions markerOptions = new MarkerOptions();
	            for(int i = 0; i < resList.size(); i++) {
	            	LatLng latLng = new LatLng(resList.get(i).getRes_latitude(), resList.get(i).getRes_longitude());
	            	Marker marker= googleMap.addMarker(new MarkerOptions()
	                        .position(latLng)
	                        .title(resList.get(i).getResName())
	                        .snippet(resList.get(i).getResAddress())
	                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.res_marker)));
	            	String resid=resList.get(i).getResID();
	            	Log.w("REs id", ""+resid);
	            	// One entry per marker; restaurants sharing an ID all map to that same ID.
	            	markerId.put(marker, resid);
	            	 Log.e("Hash map values", ""+markerId);
	            	geopoint.add(latLng);
	            }
	            
	            Log.e("Lat lan values", ""+geopoint);
	            
	            googleMapOptions=new GoogleMapOptions();
	            googleMapOptions.mapType(GoogleMap.MAP_TYPE_NORMAL)
	            .compassEnabled(true)
	            .rotateGesturesEnabled(true)
	            .tiltGesturesEnabled(true);
	            
	            googleMap.setMyLocationEnabled(true);
	           
	          
                if (googleMap != null)
               {
               }
                
                // Must be registered before any tap so the fields read by the adapter are filled
                // before the info window is drawn.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						
						// Cleared first so a marker with no matching restaurant shows empty values
						// instead of the previous restaurant's.
						reslogo="";
						min_order="";
						delivery_change="";
							resid=markerId.get(marker);
							Log.e("Res id", ""+resid);
							for(int i=0;i<resList.size();i++)
							{
								// Every restaurant with this ID is matched, so duplicate IDs start
								// one Get_Route each and the last match's values stay.
								if(resList.get(i).getResID().equals(resid))
								{
									reslogo=resList.get(i).getResImage();
									Log.e("Res logo", ""+reslogo);
									min_order=resList.get(i).getResMinorder();
									delivery_change=resList.get(i).getResProcessingfee();
									Areaname=resList.get(i).getAreaname();
									Restaurant_type=resList.get(i).getCitybased_restaurant();
									
									dlat=resList.get(i).getRes_latitude();
									dlon=resList.get(i).getRes_longitude();
									
									new Get_Route().execute();
								}
							}
						  
					    	
						// Returning false keeps the map's default tap handling, which centres the
						// marker and opens its info window through the adapter below.
						return false;
					}
				});
                
              

                // Passes the restaurant ID, type and area saved by the last marker tap to the
                // details screen.
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					
					@Override
					public void onInfoWindowClick(Marker marker) {
						
						
						Intent in=new Intent(getApplicationContext(),Restaurant_details.class);
			  			   in.putExtra("resid", resid);
			  			   in.putExtra("citybased_restaurant", Restaurant_type);
			  			   in.putExtra("area", Areaname);
			  			   startActivity(in);
						
					}
				});
                
                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
					
					@Override
					public View getInfoWindow(Marker marker) {
						  					// Returning null keeps the default window frame and
						  					// asks getInfoContents for the inner view.
						  					return null;
					}
					
					@Override
					public View getInfoContents(Marker marker) {
						// Kept together with view and distancetv so Get_Route can update and
						// reopen this window later.
						dmarker=marker;
						
						  Log.e("Custom info window", "Customer info window adapter");
						 view = getLayoutInflater().inflate(R.layout.googlemap_infowindow, null);
						 TextView tvTitle = ((TextView) view.findViewById(R.id.ResName));
						 tvTitle.setText(marker.getTitle());
						 TextView tvResAddress = ((TextView) view.findViewById(R.id.ResAddress));
						 tvResAddress.setText(marker.getSnippet());
						 
						  ImageView res_logo=((ImageView) view.findViewById(R.id.ResImage));
						  // reslogo was set by the marker tap that opened this window.
						  imageLoader.DisplayImage(reslogo, res_logo);
						  
						 TextView tvMinorder = ((TextView) view.findViewById(R.id.minorder));
						 tvMinorder.setText(getResources().getString(R.string.CurrencySymbol)+min_order);
							 
						 TextView tvDeliverychange = ((TextView) view.findViewById(R.id.processingfee));
						 tvDeliverychange.setText(getResources().getString(R.string.CurrencySymbol)+delivery_change);
						 							 
						  distancetv=((TextView) view.findViewById(R.id.distance));
						  // On first open this is usually the earlier distance; Get_Route's
						  // showInfoWindow call rebuilds the view with the new value.
						  distancetv.setText(distance);
						 
						  view.refreshDrawableState();
						  view.invalidate();
						 
						return view;
					}
					
					
					class Get_Routes extends AsyncTask<String, String, String>
					{
						 ProgressDialog progressDialog;
						 String status,overview_polylines;
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							progressDialog = new ProgressDialog(Home_Map.this);
							progressDialog.setMessage("Please wait");
							progressDialog.setIndeterminate(false);
							progressDialog.setCancelable(false);
							progressDialog.show();
						}
						
						@Override
						protected String doInBackground(String... params) {
							
							try{
								
								ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
								param.add(new BasicNameValuePair("action","location"));
								
								String url="http://maps.googleapis.com/maps/api/directions/json?origin="
										+String.valueOf(lat)+","+String.valueOf(lon)
										+"&destination="+String.valueOf(dlat)+","+String.valueOf(dlon)
										+"&sensor=false&units=metric&mode=driving";
								
								String response=json_parser.servicecall(url, "get", param);
								Log.e("get route point", response);

								JSONObject jsonObj;
								try {
									jsonObj = new JSONObject(response);
									 status=jsonObj.getString("status");
									    	if(status.equals("OK")){
									    		
									    	}
									 JSONArray routeArray=jsonObj.getJSONArray("routes");
									 
									 for(int i=0;i<routeArray.length();i++)
										{
										 JSONObject  routes=routeArray.getJSONObject(i);
										 JSONObject overviewPolylines = routes.getJSONObject("overview_polyline");
											overview_polylines = overviewPolylines.getString("points");
										 
										 JSONArray legsArray=routes.getJSONArray("legs");
										 
										for(int j=0;j<legsArray.length();j++)
										{
											JSONObject legs=legsArray.getJSONObject(j);
											JSONObject distanceObj = legs.getJSONObject("distance");
			                            	 distance = distanceObj.getString("text");
			                            	 
			                            	 
			                            	 Log.e("Distance ", "Distance= "+distance);
											
			                            	 JSONObject duration = legs.getJSONObject("duration");
										}
										}
									 if(status.equalsIgnoreCase("ZERO_RESULTS"))
									  {
										 utility.ToastUI("Google can not find destination route");
									  }
									 
									 
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							   catch(Exception exception)
								   {
								      exception.printStackTrace();
								   }
							return null;
						}
						
						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							
							progressDialog.dismiss();
							if(status.equalsIgnoreCase("OK"))
							  {
								   distancetv.setText(distance);
								    view.refreshDrawableState();
							        view.invalidate();
							        dmarker.showInfoWindow();
							  }
						}
								
					}	
					
				});
                
                   
		}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) 
		{
			  return super.onCreateOptionsMenu(menu);
	    }

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			 
			switch (item.getItemId()) {
			 
	           // The toolbar home button closes the screen with the same reverse slide as back;
	           // super is still called afterwards.
	           case android.R.id.home:finish();
	        	   overridePendingTransition(R.animator.slide_in_left,R.animator.slide_out_right);	               
	            break;
			}
			return super.onOptionsItemSelected(item);
			
		}
		
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			overridePendingTransition(R.animator.slide_in_left,R.animator.slide_out_right);
		}

		// Fetches the driving distance to the selected restaurant and refreshes its info window.
		public class Get_Route extends AsyncTask<String, String, String>
		{
			 ProgressDialog progressDialog;
			 String status,overview_polylines;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Not cancelable, so the user waits until onPostExecute dismisses it.
				progressDialog = new ProgressDialog(Home_Map.this);
				progressDialog.setMessage("Please wait");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
			
			@Override
			protected String doInBackground(String... params) {
				
				try{
					
					ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("action","location"));
					
					// With lat 12.97, lon 77.59, dlat 13.0 and dlon 77.6 the query becomes
					// origin=12.97,77.59&destination=13.0,77.6 plus the fixed metric driving
					// options.
					String url=Utility.Google_API+"maps/api/directions/json?origin="
							+String.valueOf(lat)+","+String.valueOf(lon)
							+"&destination="+String.valueOf(dlat)+","+String.valueOf(dlon)
							+"&sensor=false&units=metric&mode=driving";
					
					// GET request; servicecall adds the "action" parameter as a further query
					// string on the end of this URL.
					String response=json_parser.servicecall(url, "get", param);
					Log.e("get route point", response);

					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(response);
						 // status is a field so onPostExecute can check it; it stays null if
						 // parsing fails before this line.
						 status=jsonObj.getString("status");
						    	if(status.equals("OK")){
						    	}
						 JSONArray routeArray=jsonObj.getJSONArray("routes");
						 
						 // Each leg overwrites distance, so the text kept is from the last leg of
						 // the last route; the polyline and duration are read but not used.
						 for(int i=0;i<routeArray.length();i++)
							{
							 JSONObject  routes=routeArray.getJSONObject(i);
							 JSONObject overviewPolylines = routes.getJSONObject("overview_polyline");
								overview_polylines = overviewPolylines.getString("points");
							 
							 JSONArray legsArray=routes.getJSONArray("legs");
							 
							for(int j=0;j<legsArray.length();j++)
							{
								JSONObject legs=legsArray.getJSONObject(j);
								JSONObject distanceObj = legs.getJSONObject("distance");
                            	 distance = distanceObj.getString("text");
                            	 
                            	 
                            	 Log.e("Distance ", "Distance= "+distance);
								
                            	 JSONObject duration = legs.getJSONObject("duration");
							}
							}
						 // ZERO_RESULTS gives an empty routes array, so distance keeps its
						 // previous value and only the toast appears.
						 if(status.equalsIgnoreCase("ZERO_RESULTS"))
						  {
							 utility.ToastUI("Google can not find destination route");
						  }
						 
						 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				   catch(Exception exception)
					   {
					      exception.printStackTrace();
					      utility.ToastUI("Un expected error please try again");
					   }
				// The result is always null; the outcome travels through the status and distance
				// fields.
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				progressDialog.dismiss();
				// Comparing from the literal side gives false instead of throwing when status was
				// never set.
				if("OK".equalsIgnoreCase(status))
				  {
					   distancetv.setText(distance);
					    view.refreshDrawableState();
				        view.invalidate();
				        // Reopening the window makes the map call getInfoContents again, which
				        // inflates a fresh view showing the new distance.
				        dmarker.showInfoWindow();
				  }
			}
					
		}
		
	
		
		
}
