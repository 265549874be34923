/*
 * Lets a logged-in user set a new password. The button handler checks, in order, for a connection,
 * then that both fields are filled, that they are equal and that the password is at least six
 * characters. Only when all pass does it start the Changepassword task. The task posts the userid,
 * read from the login session in onCreate, together with the password the handler stored, using
 * the action changepassword, and then shows the server's message. The progressDialog field carries
 * the dialog from onPreExecute to onPostExecute, which dismisses it.
 */
package elvodor.customer.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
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

@SuppressWarnings("deprecation")
public class Change_password extends ActionBarActivity {

	Button changepassword;
	EditText newpass,confirmpass;
	/**
	 * Set from the input fields on every click and read later by Changepassword off the UI thread;
	 * userid is read once in onCreate.
	 */
	String newpassword,confirmpassword,userid;

	ProgressDialog progressDialog;
	Utility utility;
	Json_parser json_parser;
	Login_session login_session;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.animator.slide_in_right,R.animator.slide_out_left);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Change Password");
		setContentView(R.layout.change_password);

		newpass = (EditText)findViewById(R.id.newpassword);
		confirmpass = (EditText)findViewById(R.id.confirmpassword);
		changepassword = (Button)findViewById(R.id.changepassword);
		utility = new Utility(Change_password.this);
		json_parser = new Json_parser();
		login_session = new Login_session(Change_password.this);
		userid = login_session.getuserid();

		changepassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newpassword = newpass.getText().toString();
				confirmpassword = confirmpass.getText().toString();
				// The checks run in a fixed order and only the first failure is reported; with no
				// connection and an empty field, only the connection message appears.
				if(utility.isConnectingToInternet()){
					if(!newpassword.equals("")){
						if(!confirmpassword.equals("")){
							if(newpassword.equals(confirmpassword)){
								// Length counts Java chars, so "abc123" (6) passes and "abc12" (5)
								// is rejected.
								if(newpassword.length() >= 6){
									new Changepassword().execute();
								}
								else{
									utility.toast("Password should be minimum 6 letter");
								}
							}else{
								utility.toast("New password and confirm password should be same");
							}	
						}
						else{
							utility.toast("Please enter confirm password"); 
						}
					}
					else{
						utility.toast("Please enter new password");
					}
				}
				else{
					utility.toast("Please check internet connection");
				}
			}
		});
	}


	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			// Only the home item finishes the activity, but every item, home included, still goes
			// on to the superclass handler.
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
		overridePendingTransition(R.animator.slide_in_left,R.animator.slide_out_right);
	}


	public class Changepassword extends AsyncTask<String,String,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Change_password.this);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try{
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("userid",userid));
				param.add(new BasicNameValuePair("action","changepassword"));
				param.add(new BasicNameValuePair("newpassword", newpassword));
				// The reply is parsed as JSON with an integer success field and a message string;
				// any success value other than 1 counts as failure and only its message is shown.
				String res = json_parser.servicecall(Utility.Profile_API, "post", param);
				try{
					JSONObject jsonObject = new JSONObject(res);
					int sucess = jsonObject.getInt("success");
					if(sucess == 1){
						String message = jsonObject.getString("message");
						utility.ToastUI(message);
						// On success the activity is closed from inside the task; onPostExecute
						// still runs afterwards and dismisses the dialog.
						finish();
					}else {
						String message = jsonObject.getString("message");
						utility.ToastUI(message);
					}
				}catch(JSONException e){
					e.printStackTrace();
					utility.ToastUI("Unexpected error! please try again");
				}


			}catch(Exception e){
				// Any other exception from the call or the parsing ends here, with the same
				// generic toast and a null result.
				e.printStackTrace();
				utility.ToastUI("Unexpected error! please try again");
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();

		}
	}

}
