/*
 * Sets an ImageView from a URL, checking a per-URL bitmap cache before going to the network.
 * DisplayImage records which URL the view wants. It then shows a cached bitmap at once or starts
 * LoadImage. LoadImage downloads and decodes in the background and caches a decoded bitmap. On the
 * UI thread it sets the bitmap only if the view still wants that URL.
 */
package elvodor.customer.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a restaurant logo from its URL. The image is fetched off the UI thread and kept in memory
 * by URL; the marker drawable shows while it loads and stays when the fetch fails.
 */
public class ImageLoader {

    Context context;
    /**
     * Synchronized because background LoadImage tasks write to it while DisplayImage reads it on
     * the UI thread.
     */
    Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /** The URL each view should show last, so a recycled list row never gets an older image. */
    Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(String url, ImageView imageView) {
        // Recorded first, so a load started earlier for another URL sees the change and does not
        // overwrite this view.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.res_marker);
            // The pool keeps image fetches from queueing ahead of the screens' own AsyncTasks.
            new LoadImage(url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public class LoadImage extends AsyncTask<String, String, Bitmap> {
        String url;
        ImageView imageView;

        public LoadImage(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                InputStream is = connection.getInputStream();
                // decodeStream answers null for data it cannot decode; null is neither cached nor
                // shown, so the marker drawable remains.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                connection.disconnect();
                if (bitmap != null) {
                    memoryCache.put(url, bitmap);
                }
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // For example, a recycled row first asks for logo A and then for logo B. When A
            // arrives, imageViews maps the view to B, so A is cached but not shown.
            if (bitmap != null && url.equals(imageViews.get(imageView))) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
