// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;

import java.util.List;
import java.util.Map;

/**
 * A typed feature value. Each getter answers for its own type(s) and returns null for any other;
 * getInt/getLong/getDouble answer for both number types and throw for the rest (they return primitives).
 */
public abstract class FeatureValue {
    private final FeatureType type;
    /** Epoch ms of the value's last update; the host sets it, by default the moment the value was made. */
    private long timestamp = System.currentTimeMillis();

    protected FeatureValue(FeatureType type) {
        this.type = type;
    }

    public FeatureType getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** Called by the host when it knows when the value was last updated. */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isNumber() {
        return type == FeatureType.Long || type == FeatureType.Double;
    }

    public boolean isLong() {
        return type == FeatureType.Long;
    }

    public boolean isDouble() {
        return type == FeatureType.Double;
    }

    public boolean isString() {
        return type == FeatureType.String;
    }

    public boolean isList() {
        return type == FeatureType.List_Long || type == FeatureType.List_Double || type == FeatureType.List_String;
    }

    public boolean isListNumber() {
        return type == FeatureType.List_Long || type == FeatureType.List_Double;
    }

    /** A Long for the Long type, a Double for the Double type. */
    public Number getNumber() {
        return null;
    }

    public int getInt() {
        return number().intValue();
    }

    /** Truncates a Double. */
    public long getLong() {
        return number().longValue();
    }

    public double getDouble() {
        return number().doubleValue();
    }

    /** The text of a string; String.valueOf(getNumber()) for a number. */
    public String getString() {
        return null;
    }

    public byte[] getBytes() {
        return null;
    }

    /** A copy of a List_Long or List_Double value. */
    public List<Number> getListNumber() {
        return null;
    }

    /** A copy of a List_String value. */
    public List<String> getListString() {
        return null;
    }

    /** A copy of a Map_String_Long or Map_String_Double value. */
    public Map<String, Number> getMapNumber() {
        return null;
    }

    private Number number() {
        Number n = getNumber();
        if (n == null) {
            throw new IllegalStateException("not a number: " + type);
        }
        return n;
    }

    /** The bare value; a list as java.util.List prints it. */
    @Override
    public abstract String toString();
}
