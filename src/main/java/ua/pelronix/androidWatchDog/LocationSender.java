package ua.pelronix.androidWatchDog;

import android.content.Context;

// sends the phone's location; the settings screen only creates it
public class LocationSender {
    public LocationSender(Context context) {
    }
}
