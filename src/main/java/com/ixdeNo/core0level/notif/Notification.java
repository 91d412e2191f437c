/*
 * Activity that lists notifications fetched from a server. onCreate sets up the action bar, the
 * progress bar and a vertical RecyclerView, then calls loadNotifications. That method sends a
 * Volley request for a JSON array, maps each object to a NotificationItem, and attaches a new
 * NotificationAdapter to the list. On an error, both the spinner and the list are hidden. Back and
 * the toolbar Up button both finish this activity and start MainActivity with the enter/exit
 * animations.
 */
package com.ixdeNo.core0level.notif;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import app.base.AnimRes;
import app.base.IdRes;
import app.base.LayoutRes;
import app.network.JsonArrayRequestWithParams;

import com.ixdeNo.core3level.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends AppCompatActivity implements NotificationAdapter.AdapterCallback {

	ProgressBar progressBar;
	RelativeLayout rootLayout;
	RecyclerView recyclerView;
	NotificationAdapter adapter;
	/**
	 * A fresh list is created on each load, and the adapter built in onResponse holds this same
	 * reference.
	 */
	List<NotificationItem> notifications;
	
	private void loadNotifications() {
		// The spinner stays visible and the list hidden until the request either succeeds or
		// fails.
		progressBar.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
		notifications = new ArrayList<>();
		// The map stays empty and is passed unchanged to the request.
		final HashMap<String, String> params = new HashMap<>();
		String url = "https://notify.example/api/notifications.php";
		Request<JSONArray> jsonAllNotifications =
				new JsonArrayRequestWithParams(url, new Response.Listener<JSONArray>(){
					@Override
					public void onResponse(JSONArray all) {
						progressBar.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
						// Objects are added in array order. An object missing any of the six keys
						// throws JSONException, so it is logged and skipped; for example, three
						// objects where the second lacks "image" leave two items.
						for(int i = 0; i < all.length(); i++) {
							JSONObject obj;
							try {
								obj = all.getJSONObject(i);
								NotificationItem item = new NotificationItem();
								item.setId(obj.getString("id"));
								item.setTitle(obj.getString("title"));
								item.setContent(obj.getString("content"));
								item.setImage(obj.getString("image"));
								item.setTime(obj.getString("not_time"));
								item.setDate(obj.getString("not_date"));
								notifications.add(item);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Passing the RecyclerView lets the adapter attach its own scroll
						// listener, and every adapter built this way adds another listener.
						adapter = new NotificationAdapter(Notification.this, notifications, Notification.this, recyclerView);
						recyclerView.setAdapter(adapter);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressBar.setVisibility(View.GONE);
						recyclerView.setVisibility(View.GONE);
					}
				}, params);
		// 500000 ms is about 8.3 minutes. Because retry rethrows every error, Volley makes one
		// attempt, and any failure or timeout goes straight to onErrorResponse.
		int socketTimeout = 500000;
		jsonAllNotifications.setRetryPolicy(new RetryPolicy() {
			@Override
			public int getCurrentTimeout() {
				return socketTimeout;
			}
			@Override
			public int getCurrentRetryCount() {
				return socketTimeout;
			}

			@Override
			public void retry(VolleyError error) throws VolleyError {
				throw error;
			}
		});
		// A new request queue is created for each load instead of sharing one.
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(jsonAllNotifications);
		
	}
	
	@Override
	public void onBackPressed() {
		finish();
		startActivity(new Intent(getBaseContext(), MainActivity.class));
		// Called right after startActivity, so the custom animations apply to this switch of
		// screens.
		overridePendingTransition(AnimRes.enter, AnimRes.exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_notification);
		// Toolbar
		getSupportActionBar().setTitle("Notifications");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		rootLayout = (RelativeLayout) findViewById(IdRes.root_layout);
		progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
		// Hidden until loadNotifications shows it for the request.
		progressBar.setVisibility(View.GONE);
		// Recycler view
		recyclerView = (RecyclerView) findViewById(IdRes.recycler_view);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(mLayoutManager);
		loadNotifications();

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if(menuItem.getItemId() == android.R.id.home)
		{
			finish();
			startActivity(new Intent(getBaseContext(), MainActivity.class));
			overridePendingTransition(AnimRes.enter, AnimRes.exit);
		}
		// The home case still falls through to the superclass, and its result is returned.
		return super.onOptionsItemSelected(menuItem);
	}
	

}
