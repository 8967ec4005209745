package Constants;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app. It is made from the application context, so it
 * outlives the screen that first asked for it.
 */
public class MySingleton {

	private static MySingleton mInstance;
	private RequestQueue mRequestQueue;
	private static Context mCtx;

	private MySingleton(Context context) {
		mCtx = context;
		mRequestQueue = getRequestQueue();
	}

	public static synchronized MySingleton getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MySingleton(context.getApplicationContext());
		}
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mCtx);
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		getRequestQueue().add(req);
	}
}
