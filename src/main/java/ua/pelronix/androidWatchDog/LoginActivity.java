package ua.pelronix.androidWatchDog;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

// permissions check used by the settings screen
public class LoginActivity {
    // runtime permissions the watchdog needs
    static final String[] neededPermissions = {Manifest.permission.READ_PHONE_STATE};

    // needed permissions that are not granted
    public static String[] getDeniedPermissions(Context context) {
        ArrayList<String> denied = new ArrayList<String>();
        for (String permission : neededPermissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }
}
