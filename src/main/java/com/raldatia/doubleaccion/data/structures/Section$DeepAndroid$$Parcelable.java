/*
 * Carries a Section.DeepAndroid through a Parcel as an identity key followed by its store string.
 * When called from the Section.Deep wrapper, it uses that wrapper's IdentityCollection, so a
 * DeepAndroid shared by several objects is written once and read back as one instance.
 */
package com.raldatia.doubleaccion.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Section$DeepAndroid$$Parcelable implements Parcelable, ParcelWrapper<Section.DeepAndroid> {

    /**
     * The wrapped DeepAndroid, which getParcel returns.
     */
    private Section.DeepAndroid deepAndroid$$0;

    public Section$DeepAndroid$$Parcelable(Section.DeepAndroid deepAndroid$$2) {
        deepAndroid$$0 = deepAndroid$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(deepAndroid$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(Section.DeepAndroid deepAndroid$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(deepAndroid$$1);
        // A key other than -1 means this instance was already written in this pass, so only the
        // key is sent and store is not repeated.
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            // The new key goes first and then store; read consumes them in the same two steps.
            parcel$$1.writeInt(identityMap$$0.put(deepAndroid$$1));
            parcel$$1.writeString(deepAndroid$$1.store);
        }
    }

    public int describeContents() {
        return 0;
    }

    public Section.DeepAndroid getParcel() {
        return deepAndroid$$0;
    }

    public static final Creator<Section$DeepAndroid$$Parcelable> CREATOR = new Creator<Section$DeepAndroid$$Parcelable>() {
        public Section$DeepAndroid$$Parcelable createFromParcel(Parcel parcel$$2) {
            // Starts a fresh IdentityCollection, so back-references resolve only within this one
            // top-level read.
            return new Section$DeepAndroid$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        public Section$DeepAndroid$$Parcelable[] newArray(int size) {
            return new Section$DeepAndroid$$Parcelable[size];
        }
    };

    public static Section.DeepAndroid read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        // A known key returns the stored instance. A key that is still only reserved raises
        // ParcelerRuntimeException instead of handing back an unfinished object.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Section.DeepAndroid) identityMap$$1.get(identity$$1);
        }
        // Reserves a slot and stores the new object in it before reading store, the same order the
        // other Section wrappers use.
        int reservation$$0 = identityMap$$1.reserve();
        Section.DeepAndroid deepAndroid$$2 = new Section.DeepAndroid();
        identityMap$$1.put(reservation$$0, deepAndroid$$2);
        deepAndroid$$2.store = parcel$$3.readString();
        // Re-registers the object under the key from the parcel, so later back-references in the
        // same read return it.
        identityMap$$1.put(identity$$1, deepAndroid$$2);
        return deepAndroid$$2;
    }
}
