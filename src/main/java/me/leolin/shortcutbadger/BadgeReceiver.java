package me.leolin.shortcutbadger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BadgeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only broadcasts carrying this app's action update the badge.
        if (intent.getAction().equals(BadgeHandler.GetAction(context))) {
            // A missing count extra, or no extras at all, reads as zero.
            int count = intent.getIntExtra("count", 0);

            ShortcutBadger.applyCount(context, count);
        }
    }
}
