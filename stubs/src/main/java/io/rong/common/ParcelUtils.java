/* Stand-in for the IM client's parcel helper: nullable read/write of strings, ints, longs, Parcelables and lists of them. */
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ParcelUtils {
    // Strings and Parcelables are written after a marker: 1 when present, 0 for null.
    private static final int NULL = 0;
    private static final int PRESENT = 1;

    public static void writeToParcel(Parcel out, String value) {
        out.writeInt(value == null ? NULL : PRESENT);
        if (value != null) {
            out.writeString(value);
        }
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == PRESENT ? in.readString() : null;
    }

    public static void writeToParcel(Parcel out, int value) {
        out.writeInt(value);
    }

    public static int readIntFromParcel(Parcel in) {
        return in.readInt();
    }

    public static void writeToParcel(Parcel out, long value) {
        out.writeLong(value);
    }

    public static long readLongFromParcel(Parcel in) {
        return in.readLong();
    }

    public static <T extends Parcelable> void writeToParcel(Parcel out, T value) {
        out.writeInt(value == null ? NULL : PRESENT);
        if (value != null) {
            value.writeToParcel(out, 0);
        }
    }

    /** Reads a value written by writeToParcel(Parcel, T), built by the class's CREATOR. */
    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        if (in.readInt() != PRESENT) {
            return null;
        }
        try {
            Parcelable.Creator<?> creator = (Parcelable.Creator<?>) cls.getField("CREATOR").get(null);
            return cls.cast(creator.createFromParcel(in));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cls.getName() + " has no public CREATOR", e);
        }
    }

    /** Writes the size (-1 for null), then each element; elements are Strings or Parcelables (or null). */
    public static void writeListToParcel(Parcel out, List<?> list) {
        out.writeInt(list == null ? -1 : list.size());
        if (list == null) {
            return;
        }
        for (Object item : list) {
            if (item == null || item instanceof String) {
                writeToParcel(out, (String) item);
            } else if (item instanceof Parcelable) {
                writeToParcel(out, (Parcelable) item);
            } else {
                throw new IllegalArgumentException("cannot parcel " + item.getClass().getName());
            }
        }
    }

    /** Reads a list written by writeListToParcel; cls is String or a Parcelable class. */
    public static <T> List<T> readListFromParcel(Parcel in, Class<T> cls) {
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        List<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            if (cls == String.class) {
                list.add(cls.cast(readFromParcel(in)));
            } else {
                list.add(cls.cast(readFromParcel(in, cls.asSubclass(Parcelable.class))));
            }
        }
        return list;
    }
}
