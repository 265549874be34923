/*
 * Shows the order id and amount passed in the intent, and runs the payment when the pay button is
 * tapped. The gateway call returns success or failure directly inside the click handler. On
 * success the local cart table is emptied and Checkout_success is started with the order id. This
 * screen then finishes, so Back does not return to it.
 */
package elvodor.customer.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import elvodor.customer.app.database.DB_Handle;
import elvodor.gateway.PaymentGateway;

/**
 * Online payment of an order Order_Confirm has just registered. Paid: the cart is cleared and
 * Checkout_success shows the order. Unpaid: the order stays unpaid and the screen stays.
 */
@SuppressWarnings("deprecation")
public class Payment extends ActionBarActivity {

	TextView orderidtv, amounttv;
	Button pay;
	String Orderid, cusid, TotalPrice, Email, Mobile;
	Utility utility;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.animator.slide_in_right, R.animator.slide_out_left);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Payment");
		setContentView(R.layout.payment);

		orderidtv = (TextView) findViewById(R.id.orderid);
		amounttv = (TextView) findViewById(R.id.amount);
		pay = (Button) findViewById(R.id.pay);
		utility = new Utility(Payment.this);

		Intent intent = getIntent();
		Orderid = intent.getStringExtra("Orderid");
		cusid = intent.getStringExtra("cusid");
		TotalPrice = intent.getStringExtra("TotalPrice");
		Email = intent.getStringExtra("Email");
		Mobile = intent.getStringExtra("Mobile");

		orderidtv.setText(Orderid);
		// The amount is shown exactly as received, after the currency symbol, with no number
		// formatting.
		amounttv.setText(getResources().getString(R.string.CurrencySymbol) + TotalPrice);

		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All five extras are passed on unchanged; any extra missing from the intent is
				// null here.
				if (PaymentGateway.pay(Orderid, cusid, TotalPrice, Email, Mobile)) {
					// The cart is cleared only after a successful payment, so a failed attempt
					// leaves the items in place for another try.
					new DB_Handle(Payment.this).clear_table();
					Intent Checkout_success = new Intent(Payment.this, Checkout_success.class);
					Checkout_success.putExtra("orderid", Orderid);
					startActivity(Checkout_success);
					// Removes Payment from the back stack, so Back from Checkout_success skips it.
					finish();
				} else {
					utility.toast("Payment not done, the order is unpaid");
				}
			}
		});
	}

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
}
