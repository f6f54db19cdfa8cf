/*
 * Stand-in for an analytics service. Nothing is sent anywhere: screen views are kept in memory,
 * in the order they were logged.
 */
package com.telbedex.hasrinijufri.stubs;

import java.util.ArrayList;
import java.util.List;

public final class Analytics {

    /** Every screen view logged so far, each as {type, title}. */
    public static final List<String[]> SCREEN_VIEWS = new ArrayList<String[]>();

    private Analytics() {
    }

    public static void logScreenView(String type, String title) {
        SCREEN_VIEWS.add(new String[] {type, title});
    }
}
