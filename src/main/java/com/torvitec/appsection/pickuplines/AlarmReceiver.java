/*
 * Shows a notification with one random stored post when the broadcast arrives, and tapping it
 * opens the splash screen. onReceive opens a DataSource and also a direct SQLiteDatabase handle
 * into the shared db field. getRandomPost then reads through that handle with cursorToPost, and
 * both handles are closed before the notification is built. getRandomPost therefore works only
 * while onReceive holds db open, and no notification is posted when the posts table returns no
 * row.
 */
package com.torvitec.appsection.pickuplines;

import Models.DataSource;
import Models.Post;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {
    SQLiteDatabase db;
    /**
     * Notification id passed to notify, starting at 100 and raised by one after each notification
     * this instance posts.
     */
    int MID = 100;

    /**
     * Reads columns by position, so the indexes must follow the allColumns order in getRandomPost:
     * id, description, category_id, is_favourite, favourite_stamp.
     */
    private Post cursorToPost(Cursor cursor) {
        Post post = new Post();
        post.Id = cursor.getLong(0);
        post.Description = cursor.getString(1);
        post.CategoryId = cursor.getLong(2);
        post.IsFavourite = cursor.getLong(3);
        post.FavouriteStamp = cursor.getString(4);
        return post;
    }

    public Post getRandomPost() {
        // The order of this array fixes the column indexes that cursorToPost reads.
        String[] allColumns = {"id", "description", "category_id", "is_favourite",
                "favourite_stamp"};

        // Ordering by random() with a limit of "1" returns a single randomly chosen row, or null
        // when no post is stored yet.
        Cursor cursor = db.query("posts", allColumns, null, null, null, null, "random() DESC", "1");
        Post post = cursor.moveToFirst() ? cursorToPost(cursor) : null;
        cursor.close();

        return post;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long when = System.currentTimeMillis();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //dummy intent to invoke app on click
        Intent notificationIntent = new Intent(context, SplashActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 100 and FLAG_UPDATE_CURRENT, each broadcast reuses one matching
        // PendingIntent and updates it rather than adding another.
        final PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 100, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        Uri alertSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        DataSource datasource =new DataSource(context);
        datasource.open();
        db=context.openOrCreateDatabase("pickuplinesdb.db",
                Context.MODE_PRIVATE, null);

        Post post = getRandomPost();
        // Both handles are closed before the null check, so they are released even when the table
        // is empty.
        db.close();
        datasource.close();
        if (post == null) {
            return;
        }

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Pickup Line for the day")
                .setContentText(post.Description)
                .setSound(alertSound)
                .setAutoCancel(true).setContentIntent(resultPendingIntent);

        // The post's Description goes in as the content text under the fixed title.
        notificationManager.notify(MID, mNotifyBuilder.build());

        MID = MID +1;

    }
}
