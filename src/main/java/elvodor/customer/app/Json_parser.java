/*
 * Sends one HTTP request with Apache HttpClient and returns the response body as text. "post"
 * sends the parameters as a URL-encoded form body; "get" appends them as a query string.
 */
package elvodor.customer.app;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Json_parser {

	String response;

	public String servicecall(String url, String method,
			List<NameValuePair> params) {

		// Reset on every call so a failed request does not return the previous call's body.
		response = null;
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			
			HttpResponse httpresponse = null;

			// Parameters may be null, in which case the request carries none.
			if (method == "post") {

				HttpPost httppost = new HttpPost(url);

				if (params != null) {

					httppost.setEntity(new UrlEncodedFormEntity(params));
				}

				httpresponse = httpclient.execute(httppost);

			} else if (method == "get") {

				if (params != null) {

					String paramstring = URLEncodedUtils.format(params, "utf-8");

					url = url + "?" + paramstring;
				}

				HttpGet httpget = new HttpGet(url);

				httpresponse = httpclient.execute(httpget);
			}

			response = EntityUtils.toString(httpresponse.getEntity());

			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// After a caught failure this is null.
		return response;
	}
	
	
}
