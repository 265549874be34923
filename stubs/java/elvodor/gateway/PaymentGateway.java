/*
 * Stand-in for the payment gateway, a billing service: no money moves here, so every payment
 * answers unpaid. Only a test's own call to setPaid(true) makes it answer paid.
 */
package elvodor.gateway;

public class PaymentGateway {

	static boolean paid = false;

	/** For tests only: what pay answers from now on. */
	public static void setPaid(boolean answer) {
		paid = answer;
	}

	/** Asks the gateway to charge amount for the order; true when the order is paid. */
	public static boolean pay(String orderid, String cusid, String amount, String email, String mobile) {
		return paid;
	}
}
