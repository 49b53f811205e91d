package me.leolin.shortcutbadger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BadgeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only broadcasts carrying this app's action update the badge.
        if (intent.getAction().equals(BadgeHandler.GetAction(context))) {
            int id = intent.getExtras().getInt("id");
            // A missing count extra reads as zero.
            int count = intent.getExtras().getInt("count");

            ShortcutBadger.applyCount(context, count);
        }
    }
}
