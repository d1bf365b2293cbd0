package core;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;

/** Copies Parcelable objects by writing them to bytes and reading them back. */
public final class ParcelCopyUtils {

    private ParcelCopyUtils() {
    }

    /** The bytes {@code value}'s writeToParcel produces. */
    public static byte[] serialize(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * A new {@code type} read from {@code bytes} through the class's public static CREATOR field.
     *
     * @throws IllegalArgumentException when the class has no usable CREATOR
     */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T deserialize(byte[] bytes, Class<T> type) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Field field = type.getField("CREATOR");
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) field.get(null);
            return creator.createFromParcel(parcel);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException(type.getName() + " has no public CREATOR", e);
        } finally {
            parcel.recycle();
        }
    }
}
