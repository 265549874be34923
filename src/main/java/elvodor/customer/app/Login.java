/*
 * Checks the entered email and password on the device, then posts them to the login endpoint and
 * stores the returned user id. The click handler checks, in order, the connection, that the email
 * is present, the email format and that the password is present. It shows the first failing reason
 * and starts User_login only when all pass. User_login's background step sets success and the
 * session. Its final step closes the screen with result 11 when success is 1; on any other reply
 * the screen stays open for another try.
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
 * Email and password login. On success the user id is stored in the session and the screen closes
 * with result code 11, which Cart_Details waits for before going on to Checkout.
 */
@SuppressWarnings("deprecation")
public class Login extends ActionBarActivity {

	Button login;
	EditText eemail, epassword;
	/**
	 * Copied from the fields on each click; the background task reads these fields, not the views.
	 */
	String email, password;
	/**
	 * Written by the background step and read in onPostExecute; it stays 0 on every failure path.
	 */
	int success;

	ProgressDialog progressDialog;
	Utility utility;
	Json_parser json_parser;
	Login_session login_session;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.animator.slide_in_right, R.animator.slide_out_left);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Login");
		setContentView(R.layout.login);

		eemail = (EditText) findViewById(R.id.email);
		epassword = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.login);
		utility = new Utility(Login.this);
		json_parser = new Json_parser();
		login_session = new Login_session(Login.this);

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The email is trimmed, but the password is taken exactly as typed, spaces
				// included.
				email = eemail.getText().toString().trim();
				password = epassword.getText().toString();
				if (utility.isConnectingToInternet()) {
					if (!email.equals("")) {
						if (utility.validEmail(email)) {
							if (!password.equals("")) {
								new User_login().execute();
							} else {
								utility.toast("Please enter password");
							}
						} else {
							utility.toast("Please enter valid email");
						}
					} else {
						utility.toast("Please enter email");
					}
				} else {
					utility.toast("Please check internet connection");
				}
			}
		});
	}

	/**
	 * Up finishes without setting result 11, so the caller sees no login.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
	}

	public class User_login extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Login.this);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("action", "login"));
				param.add(new BasicNameValuePair("email", email));
				param.add(new BasicNameValuePair("password", password));
				String res = json_parser.servicecall(Utility.Login_API, "post", param);
				Log.e("Login", "Login response is : " + res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					// The message is read and toasted before success is checked, so the server's
					// text shows for both outcomes; a reply without "message" throws here and
					// nothing is stored.
					String message = jsonObject.getString("message");
					utility.ToastUI(message);
					if (jsonObject.getInt("success") == 1) {
						// The id is read as an int and stored as its decimal string, which
						// isLoggedin then tests against "".
						int userid = jsonObject.getInt("userid");
						login_session.loginstore(String.valueOf(userid));
						success = 1;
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
			if (success == 1) {
				// setResult must come before finish for the code to reach the caller.
				setResult(11);
				finish();
			}
		}
	}
}
