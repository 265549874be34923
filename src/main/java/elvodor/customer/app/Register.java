/*
 * Sign-up screen: it validates five form fields on click and posts them to the login endpoint with
 * action "register" from a background task. On a reply with success 1, the returned numeric user
 * id is stored through Login_session and the success field is set. onPostExecute reads that field
 * to close the screen. Any other reply only shows the server's message and keeps the form open for
 * correction.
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
 * Sign up. On success the new user id is stored in the session, as Login does, and the screen closes.
 */
@SuppressWarnings("deprecation")
public class Register extends ActionBarActivity {

	Button register;
	EditText efirst_name, elast_name, eemail, emobile, epassword;
	/**
	 * The click handler fills these and User_register sends them. The password is the one value
	 * not trimmed, so leading or trailing spaces become part of it.
	 */
	String first_name, last_name, email, mobile, password;
	/**
	 * doInBackground sets this to 1 only on a successful reply, and nothing resets it to 0.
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
		actionBar.setTitle("Sign Up");
		setContentView(R.layout.register);

		efirst_name = (EditText) findViewById(R.id.first_name);
		elast_name = (EditText) findViewById(R.id.last_name);
		eemail = (EditText) findViewById(R.id.email);
		emobile = (EditText) findViewById(R.id.mobile);
		epassword = (EditText) findViewById(R.id.password);
		register = (Button) findViewById(R.id.register);
		utility = new Utility(Register.this);
		json_parser = new Json_parser();
		// The new account's id is written through this session once the server accepts the
		// registration.
		login_session = new Login_session(Register.this);

		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				first_name = efirst_name.getText().toString().trim();
				last_name = elast_name.getText().toString().trim();
				email = eemail.getText().toString().trim();
				mobile = emobile.getText().toString().trim();
				password = epassword.getText().toString();
				// Every field is required here, checked in this order: connection, first name,
				// last name, email pattern, mobile, password. Profile, by contrast, requires only
				// the first name and a valid email.
				if (!utility.isConnectingToInternet()) {
					utility.toast("Please check internet connection");
				} else if (first_name.equals("")) {
					utility.toast("Please enter first name");
				} else if (last_name.equals("")) {
					utility.toast("Please enter last name");
				} else if (!utility.validEmail(email)) {
					utility.toast("Please enter valid email");
				} else if (mobile.equals("")) {
					utility.toast("Please enter mobile number");
				} else if (password.equals("")) {
					utility.toast("Please enter password");
				} else {
					new User_register().execute();
				}
			}
		});
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button closes the screen with the same leftward slide as the back key.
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

	/**
	 * Posts the stored form values and records whether the server accepted them; onPostExecute
	 * closes the screen only in that case.
	 */
	public class User_register extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Register.this);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("action", "register"));
				param.add(new BasicNameValuePair("first_name", first_name));
				param.add(new BasicNameValuePair("last_name", last_name));
				param.add(new BasicNameValuePair("email", email));
				param.add(new BasicNameValuePair("mobile", mobile));
				param.add(new BasicNameValuePair("password", password));
				// Registration uses the same endpoint as login; the "action" value selects the
				// operation.
				String res = json_parser.servicecall(Utility.Login_API, "post", param);
				Log.e("Register", "Register response is : " + res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					String message = jsonObject.getString("message");
					// The message is toasted before success is checked, so both accepted and
					// rejected sign-ups show the server's text.
					utility.ToastUI(message);
					if (jsonObject.getInt("success") == 1) {
						int userid = jsonObject.getInt("userid");
						// The id arrives as an int and is stored as its decimal text, so 42 is
						// stored as "42".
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
			// success is read here on the UI thread after doInBackground has returned. A failed
			// sign-up leaves the form open with its values.
			if (success == 1) {
				finish();
			}
		}
	}
}
