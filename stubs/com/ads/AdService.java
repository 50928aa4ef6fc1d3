/*
 * Stand-in for the ad service's SDK (not served by any registry): it prints each ad slot it is asked
 * to load and keeps it in LOADED, so that a run can see it, until destroy() drops them all.
 */
package com.ads;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdService {
    public static final List<Integer> LOADED = new CopyOnWriteArrayList<>();

    public static void load(int slot) {
        LOADED.add(slot);
        System.out.println("AdService load " + slot);
    }

    public static void destroy() {
        LOADED.clear();
        System.out.println("AdService destroy");
    }
}
