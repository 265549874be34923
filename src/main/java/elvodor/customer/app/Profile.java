/*
 * Loads the logged-in user's profile when the screen opens and lets the user edit and resubmit it.
 * onCreate reads the user id from Login_session and starts Get_profile. That task posts action
 * "profile" in the background and copies the reply into the activity's String fields, and its
 * onPostExecute then moves them into the EditTexts. The update button trims the EditTexts back
 * into the same String fields, validates them and starts Update_profile, which posts them with
 * action "profileupdate" and toasts the server's message. Both tasks share the one progressDialog
 * field and the helpers created in onCreate.
 */
package elvodor.customer.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the logged-in user's details in editable fields and saves the changes.
 */
@SuppressWarnings("deprecation")
public class Profile extends ActionBarActivity {

	Button update;
	EditText efirst_name, elast_name, eemail, emobile;
	/**
	 * These fields pass data between the UI thread and the tasks. Get_profile fills them from the
	 * reply before onPostExecute shows them, and the click handler fills them from the form before
	 * Update_profile sends them.
	 */
	String first_name, last_name, email, mobile, userid;

	/**
	 * Each task builds a new dialog here in onPreExecute and dismisses it in onPostExecute, so the
	 * field always refers to the most recently started task's dialog.
	 */
	ProgressDialog progressDialog;
	Utility utility;
	Json_parser json_parser;
	Login_session login_session;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen slides in from the right; the up button and the back key play the reverse
		// pair when leaving.
		overridePendingTransition(R.animator.slide_in_right, R.animator.slide_out_left);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Profile");
		setContentView(R.layout.profile);

		efirst_name = (EditText) findViewById(R.id.first_name);
		elast_name = (EditText) findViewById(R.id.last_name);
		eemail = (EditText) findViewById(R.id.email);
		emobile = (EditText) findViewById(R.id.mobile);
		update = (Button) findViewById(R.id.update);
		utility = new Utility(Profile.this);
		json_parser = new Json_parser();
		login_session = new Login_session(Profile.this);
		// The user id is read once here; both tasks send this same value.
		userid = login_session.getuserid();

		// The profile is fetched only when a network is connected; otherwise the fields stay empty
		// and no request is made.
		if (utility.isConnectingToInternet()) {
			new Get_profile().execute();
		} else {
			utility.toast("Please check internet connection");
		}

		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes a first name of only spaces count as empty, so "   " becomes ""
				// and gives "Please enter first name".
				first_name = efirst_name.getText().toString().trim();
				last_name = elast_name.getText().toString().trim();
				email = eemail.getText().toString().trim();
				mobile = emobile.getText().toString().trim();
				// The checks run in order and the first failure shows its toast: connection, a
				// non-empty first name, then the email pattern. The last name and mobile are sent
				// even when empty.
				if (!utility.isConnectingToInternet()) {
					utility.toast("Please check internet connection");
				} else if (first_name.equals("")) {
					utility.toast("Please enter first name");
				} else if (!utility.validEmail(email)) {
					utility.toast("Please enter valid email");
				} else {
					new Update_profile().execute();
				}
			}
		});
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			// The transition is set after finish so that the closing uses the leftward slide.
			overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
			break;
		default:
			break;
		}
		// The super result is returned for every item, including home.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
	}

	/**
	 * Loads the user's details; onPostExecute puts them in the fields.
	 */
	public class Get_profile extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Profile.this);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("action", "profile"));
				param.add(new BasicNameValuePair("userid", userid));
				String res = json_parser.servicecall(Utility.Profile_API, "post", param);
				// The reply is logged at error level whatever it contains.
				Log.e("Profile", "Profile response is : " + res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					// Only a reply with success 1 carries the four fields. Any other reply shows
					// its message through ToastUI, because this runs off the UI thread, and leaves
					// the String fields unchanged.
					if (jsonObject.getInt("success") == 1) {
						first_name = jsonObject.getString("first_name");
						last_name = jsonObject.getString("last_name");
						email = jsonObject.getString("email");
						mobile = jsonObject.getString("mobile");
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
			// The result is unused; the data travels through the activity's fields instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The fields are copied even after a failed request, in which case they show whatever
			// the String fields held before.
			efirst_name.setText(first_name);
			elast_name.setText(last_name);
			eemail.setText(email);
			emobile.setText(mobile);
		}
	}

	/**
	 * Sends the values the click handler stored. The server's message is toasted whether or not
	 * the update succeeded, and the form keeps the typed values.
	 */
	public class Update_profile extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Profile.this);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("action", "profileupdate"));
				param.add(new BasicNameValuePair("userid", userid));
				param.add(new BasicNameValuePair("first_name", first_name));
				param.add(new BasicNameValuePair("last_name", last_name));
				param.add(new BasicNameValuePair("email", email));
				param.add(new BasicNameValuePair("mobile", mobile));
				String res = json_parser.servicecall(Utility.Profile_API, "post", param);
				Log.e("Profile update", "Profile update response is : " + res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					// The success flag is not read; any reply with a "message" key has that text
					// toasted.
					String message = jsonObject.getString("message");
					utility.ToastUI(message);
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
			// Only the dialog is dismissed; the screen stays open after both success and failure.
			progressDialog.dismiss();
		}
	}
}
