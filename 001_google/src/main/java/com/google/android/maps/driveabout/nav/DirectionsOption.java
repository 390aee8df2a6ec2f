/*
 * Immutable id/value pair for one directions option, converted to and from option-value protocol
 * buffer messages. withNewValue returns a new instance instead of changing this one, and equals
 * and hashCode depend on both fields.
 */
package com.google.android.maps.driveabout.nav;

import com.google.common.io.protocol.ProtoBuf;
import com.google.wireless.googlenav.proto.j2me.Directions;

public class DirectionsOption {
    private final int mId;
    private final int mValue;

    public DirectionsOption(int id, int value) {
        this.mId = id;
        this.mValue = value;
    }

    public static DirectionsOption fromOptionValue(ProtoBuf proto) {
        // A message without field 2 yields null, so callers must handle a null result; field 1 is
        // read without a presence check.
        if (!proto.has(2)) {
            return null;
        }
        return new DirectionsOption(proto.getInt(1), proto.getInt(2));
    }

    public DirectionsOption withNewValue(int value) {
        return new DirectionsOption(this.mId, value);
    }

    public ProtoBuf createOptionValueProto() {
        ProtoBuf proto = new ProtoBuf(Directions.DIRECTIONS_OPTION_VALUE_PROTO);
        proto.setInt(1, this.mId);
        proto.setInt(2, this.mValue);
        return proto;
    }

    public int getId() {
        return this.mId;
    }

    public int getValue() {
        return this.mValue;
    }

    public boolean equals(Object obj) {
        boolean isEqual = true;
        if (obj != this) {
            if (obj instanceof DirectionsOption) {
                DirectionsOption that = (DirectionsOption) obj;
                if (!(that.mId == this.mId && that.mValue == this.mValue)) {
                    isEqual = false;
                }
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }

    public int hashCode() {
        // For example, id 4 with value 1 hashes to 4 * 37 + 1 = 149.
        return (this.mId * 37) + this.mValue;
    }

    public String toString() {
        return "Option " + this.mId + ": " + this.mValue;
    }
}
