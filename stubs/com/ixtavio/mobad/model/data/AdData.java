package com.ixtavio.mobad.model.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's internal ad data, which the app reads by reflection: its ad items.
 */
public class AdData {
    public final List<AdItemData> items = new ArrayList<>();

    public List<AdItemData> e() {
        return items;
    }
}
