package ua.pelronix.androidWatchDog;

import java.util.ArrayList;
import java.util.Map;

// own SIM cards list, saved as a whole in ComplexPreferences
public class SimCardList {
    ArrayList<Map<String, String>> simCards = new ArrayList<Map<String, String>>();
}
