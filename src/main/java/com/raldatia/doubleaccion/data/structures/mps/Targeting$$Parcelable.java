/*
 * Writes and reads a Targeting map to and from a Parcel. Each map is written once under an
 * identity key and later only by that key. The first write is followed by the entry count and then
 * each key and value as strings. read reverses this exactly, taking the key first, then the count,
 * then that many pairs. The two methods must therefore keep the same order.
 */
package com.raldatia.doubleaccion.data.structures.mps;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Targeting: the identity key, then the entry count and each key with its
 * value.
 */
public class Targeting$$Parcelable
    implements Parcelable, ParcelWrapper<Targeting>
{

    private Targeting targeting;
    public static final Parcelable.Creator<Targeting$$Parcelable> CREATOR = new Parcelable.Creator<Targeting$$Parcelable>() {


        public Targeting$$Parcelable createFromParcel(Parcel parcel) {
            return new Targeting$$Parcelable(Targeting$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Targeting$$Parcelable[] newArray(int size) {
            return new Targeting$$Parcelable[size] ;
        }

    }
    ;

    public Targeting$$Parcelable(Targeting targeting) {
        this.targeting = targeting;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Targeting$$Parcelable.write(targeting, parcel, flags, new IdentityCollection());
    }

    public static void write(Targeting targeting, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means the map has not been written in this parcel yet.
        int identity = identityMap .getKey(targeting);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityMap .put(targeting));
            // The count is written first so read knows how many pairs follow; an empty map writes
            // 0 and no strings.
            parcel .writeInt(targeting .size());
            // A map {"a":"1","b":"2"} writes its key, 2, then "a", "1", "b", "2" or the pairs in
            // the other order; HashMap order does not matter because read puts each pair back by
            // key.
            for (Map.Entry<String, String> entry: targeting .entrySet()) {
                parcel .writeString(entry .getKey());
                parcel .writeString(entry .getValue());
            }
        }
    }

    public Targeting getParcel() {
        return targeting;
    }

    public static Targeting read(Parcel parcel, IdentityCollection identityMap) {
        Targeting targeting;
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            targeting = (Targeting) identityMap .get(identity);
        } else {
            // The empty map is reserved and registered before its entries are read, matching the
            // identity handling used for other objects.
            int key = identityMap .reserve();
            targeting = new Targeting();
            identityMap .put(key, targeting);
            int count = parcel .readInt();
            // Each iteration reads the key and then its value, since Java evaluates the put
            // arguments left to right.
            for (int i = 0; i < count; ++i) {
                targeting .put(parcel .readString(), parcel .readString());
            }
            // Also stored under the parcel's key, so a later reference to that key returns this
            // same map.
            identityMap .put(identity, targeting);
        }
        return targeting;
    }

}
