/*
 * Writes and reads a Param to and from a Parcel using Parceler's identity scheme. Each object is
 * written once under an integer key, and later references write only that key. write records the
 * Param in the IdentityCollection before delegating its adunit to Adunit$$Parcelable. read mirrors
 * this order, so the two must stay in step field for field.
 */
package com.raldatia.doubleaccion.data.structures.mps;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Param: the identity key, then the Adunit.
 */
public class Param$$Parcelable
    implements Parcelable, ParcelWrapper<Param>
{

    private Param param;
    public static final Parcelable.Creator<Param$$Parcelable> CREATOR = new Parcelable.Creator<Param$$Parcelable>() {


        public Param$$Parcelable createFromParcel(Parcel parcel) {
            return new Param$$Parcelable(Param$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Param$$Parcelable[] newArray(int size) {
            return new Param$$Parcelable[size] ;
        }

    }
    ;

    public Param$$Parcelable(Param param) {
        this.param = param;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Param$$Parcelable.write(param, parcel, flags, new IdentityCollection());
    }

    public static void write(Param param, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result of -1 means this Param has not been written in this parcel yet.
        int identity = identityMap .getKey(param);
        if (identity != -1) {
            // Already written: only the key goes out. Writing the same Param twice gives its full
            // form once and then just the key.
            parcel .writeInt(identity);
        } else {
            // The new key is written before the fields, because read takes the key first to know
            // whether fields follow.
            parcel .writeInt(identityMap .put(param));
            Adunit$$Parcelable.write(param .adunit, parcel, flags, identityMap);
        }
    }

    public Param getParcel() {
        return param;
    }

    public static Param read(Parcel parcel, IdentityCollection identityMap) {
        Param param;
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            // A key that is still reserved belongs to an object whose fields are being read right
            // now, so it cannot be handed out yet and reading stops.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            param = (Param) identityMap .get(identity);
        } else {
            // A slot is reserved and the empty Param is put in before the adunit is read, so a
            // nested reference back to this Param resolves to the same instance.
            int key = identityMap .reserve();
            param = new Param();
            identityMap .put(key, param);
            param .adunit = Adunit$$Parcelable.read(parcel, identityMap);
            // Registered under the key read from the parcel as well, so later occurrences of that
            // key return this instance instead of a copy.
            identityMap .put(identity, param);
        }
        return param;
    }

}
