/*
 * Runs at startup and branches on the "is_firstloaded" flag in the "MyPref" preferences. On a
 * first run it schedules a daily repeating alarm that broadcasts to AlarmReceiver. It then
 * downloads the category list, stores each category, sets the flag and opens HomeActivity. On
 * later runs it opens HomeActivity after three seconds without using the network. The flag is
 * written only after the category response parses, so a failed first download leaves the app on
 * this screen and the whole first-run path repeats at the next launch.
 */
package com.torvitec.appsection.pickuplines;

import Models.DataSource;
import Models.UrlManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private DataSource _datasource;
    SharedPreferences _preferences;
    /**
     * Read from the preferences in onCreate and checked again in getCategoryData.
     */
    public Boolean firstLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        _datasource = new DataSource(this);
        _datasource.open();
        _preferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        firstLoaded = _preferences.getBoolean("is_firstloaded", false);
        if (!firstLoaded) {
            Intent intent = new Intent(this , AlarmReceiver.class);  //my notification class
            // Request code 100 with FLAG_UPDATE_CURRENT produces a matching PendingIntent on each
            // first-run attempt, so setRepeating replaces the earlier alarm instead of adding a
            // second one.
            PendingIntent pIntent = PendingIntent.getBroadcast(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar calendar = Calendar.getInstance();
            // The first trigger is 19:02:00 today, and a time already past makes AlarmManager
            // deliver it at once and then every INTERVAL_DAY after that.
            calendar.set(Calendar.HOUR_OF_DAY, 19); // For 7 PM
            calendar.set(Calendar.MINUTE, 2); // For 2  minutes
            calendar.set(Calendar.SECOND, 0);

            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);

            getCategoryData();
        } else {
            // Later launches skip the network and show the splash for 3000 ms before opening
            // HomeActivity.
            new Handler().postDelayed(new Runnable() {

			/*
             * Showing splash screen with a timer. This will be useful when you
			 * want to show case your app logo / company
			 */

                @Override
                public void run() {
                    // This method will be executed once the timer is over
                    // Start your app main activity
                    Intent i = new Intent(SplashActivity.this, HomeActivity.class);
                    startActivity(i);
                    // close this activity
                    finish();
                }
            }, 3000);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the source opened in onCreate, which getCategoryData also closes once the
        // categories are stored.
        _datasource.close();
    }

    public void getCategoryData() {

// Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(this);
        // Each call builds its own queue and sends a single GET for the category list.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, UrlManager.CategoryUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.i("SERVER-RESPONSE", response);
                            JSONObject jsonobject = new JSONObject(response);
                            JSONArray jsonarray = jsonobject.getJSONArray("categories");
                            // Each category is inserted on its own, so a failing insert is printed
                            // and the loop continues.
                            for (int i = 0; i < jsonarray.length(); i++) {

                                JSONObject Categoryobject = jsonarray.getJSONObject(i);
                                String title = Categoryobject.getString("title");
                                String parent = Categoryobject.getString("parent");
                                String id = Categoryobject.getString("id");
                                String post_count = Categoryobject.getString("post_count");
                                String priority = Categoryobject.getString("priority");
                                String show_home = Categoryobject.getString("show_home");
                                String meta = Categoryobject.getString("meta");

                                try {
                                    _datasource.createCategory(id, title, parent, post_count, priority, show_home, meta);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            // Closed before the screen changes, since onDestroy will also close
                            // it.
                            _datasource.close();
                            if (!firstLoaded) {
                                // The flag is set only here, after every category has been
                                // processed; apply() saves it asynchronously.
                                SharedPreferences.Editor editor = _preferences.edit();
                                editor.putBoolean("is_firstloaded", true);
                                editor.apply();
                                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException ex) {
                            // On a parse failure the splash stays open with the same toast as a
                            // network error, and the unset flag makes the next launch try again.
                            Toast.makeText(getApplicationContext(), "Application cannot connect to internet.", Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the splash stays open and the flag stays unset, so the next
                // launch reschedules the alarm and tries the download again.
                Toast.makeText(getApplicationContext(), "Application cannot connect to internet.", Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        });
        queue.add(stringRequest);
    }
}
