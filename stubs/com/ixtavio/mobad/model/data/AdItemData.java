package com.ixtavio.mobad.model.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's internal ad item: its id and its materials.
 */
public class AdItemData {
    public String id = "";
    public final List<MaterialData> materials = new ArrayList<>();

    public String c() {
        return id;
    }

    public List<MaterialData> i() {
        return materials;
    }
}
