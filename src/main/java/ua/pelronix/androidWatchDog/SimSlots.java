/*
 * Reads which SIM cards sit in the phone's slots through the telephony subscription service, and
 * reports them only while READ_PHONE_STATE is granted. The constructor fixes the context, the
 * number of slots to scan and the SubscriptionManager. Both public queries first check the
 * permission through canRead, and without it they fall back to a count of zero or to null entries.
 */
package ua.pelronix.androidWatchDog;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// reads the SIM cards in the phone's slots
public class SimSlots {
    private final Context context;
    private final int slots;
    private final SubscriptionManager subscriptionManager;

    public SimSlots(Context context, int slots) {
        this.context = context;
        this.slots = slots;
        subscriptionManager = (SubscriptionManager) context
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
    }

    // SIM cards can be read only with this permission
    private boolean canRead() {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    // number of active SIM cards
    public int getAvailableSimsCount() {
        return canRead() ? subscriptionManager.getActiveSubscriptionInfoCount() : 0;
    }

    // one entry a slot: null if empty, else simSerial and simPhone
    public ArrayList<Map<String, String>> getSimsInfo() {
        ArrayList<Map<String, String>> simsInfo = new ArrayList<Map<String, String>>();
        boolean canRead = canRead();
        // The list always has exactly slots entries, so index i stands for slot i. With slots 2
        // and a SIM only in the second slot the result is [null, {simSerial, simPhone}]. Without
        // the permission every entry is null, but the length stays the same.
        for (int i = 0; i < slots; i++) {
            SubscriptionInfo info = canRead
                    ? subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(i) : null;
            Map<String, String> sim = null;
            if (info != null) {
                sim = new HashMap<String, String>();
                sim.put("simSerial", info.getIccId());
                sim.put("simPhone", info.getNumber());
            }
            simsInfo.add(sim);
        }
        return simsInfo;
    }
}
