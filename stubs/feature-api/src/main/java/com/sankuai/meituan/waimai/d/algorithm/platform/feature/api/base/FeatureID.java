// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base;

import java.util.Objects;

/** Names one feature: its name and its numeric id. Equal by value, so a fresh one works as a map key. */
public final class FeatureID {
    private final String name;
    private final int id;

    public FeatureID(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FeatureID)) {
            return false;
        }
        FeatureID other = (FeatureID) o;
        return id == other.id && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return 31 * Objects.hashCode(name) + id;
    }

    @Override
    public String toString() {
        return name + "#" + id;
    }
}
