/*
 * A fixed list of SKUs, used both to query product details and to count purchases.
 */
package com.alralor.sim.game.cat.billing;

import java.util.Arrays;
import java.util.List;

/**
 * The in-app SKUs the game sells: the two non-consumable unlocks (remove_ads and the superior
 * bundle, sold under two SKUs) and the hint and gem packs.
 */
public class BillingProducts {
    /**
     * Arrays.asList gives a fixed-size list, and getSkuList hands out this same list, so callers
     * cannot add or remove SKUs.
     */
    private static final List<String> SKU_LIST = Arrays.asList("remove_ads", "superior_bundle",
            "shop_superior_bundle", "hint_pack_small", "hint_pack_large", "gem_pack_small", "gem_pack_large");

    public static List<String> getSkuList() {
        return SKU_LIST;
    }

    // "iap_pack_count" is the number of purchases reported at launch, so each sold SKU adds one.
    public static int getPackCount(String sku) {
        // An SKU not in the list counts 0.
        return SKU_LIST.contains(sku) ? 1 : 0;
    }
}
