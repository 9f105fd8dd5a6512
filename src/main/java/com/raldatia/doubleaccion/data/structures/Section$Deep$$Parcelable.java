/*
 * Moves a Section.Deep through a Parcel as its identity key followed by its android and ios parts.
 * Each part goes to its own wrapper, in that order, with the caller's IdentityCollection. read
 * mirrors write, so the android-then-ios order must stay the same on both sides.
 */
package com.raldatia.doubleaccion.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Section$Deep$$Parcelable implements Parcelable, ParcelWrapper<Section.Deep> {

    /**
     * The wrapped Deep, which getParcel returns.
     */
    private Section.Deep deep$$0;

    public Section$Deep$$Parcelable(Section.Deep deep$$2) {
        deep$$0 = deep$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(deep$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(Section.Deep deep$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(deep$$1);
        // A key other than -1 means this Deep was already written in this pass, so only the key is
        // sent and its parts are not repeated.
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(deep$$1));
            // android is written before ios, and read expects that order. Each nested wrapper
            // writes its own identity key, so a part shared between objects is written only once.
            Section$DeepAndroid$$Parcelable.write(deep$$1.android, parcel$$1, flags, identityMap$$0);
            Section$DeepIOS$$Parcelable.write(deep$$1.ios, parcel$$1, flags, identityMap$$0);
        }
    }

    public int describeContents() {
        return 0;
    }

    public Section.Deep getParcel() {
        return deep$$0;
    }

    public static final Creator<Section$Deep$$Parcelable> CREATOR = new Creator<Section$Deep$$Parcelable>() {
        public Section$Deep$$Parcelable createFromParcel(Parcel parcel$$2) {
            // A fresh IdentityCollection per top-level read, so keys from a different parcel never
            // resolve here.
            return new Section$Deep$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        public Section$Deep$$Parcelable[] newArray(int size) {
            return new Section$Deep$$Parcelable[size];
        }
    };

    public static Section.Deep read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        // A known key returns the earlier instance. A key that is still only reserved triggers
        // ParcelerRuntimeException rather than exposing a half-built Deep.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Section.Deep) identityMap$$1.get(identity$$1);
        }
        // The new Deep is registered before its parts are read, so a nested back-reference to it
        // can resolve.
        int reservation$$0 = identityMap$$1.reserve();
        Section.Deep deep$$2 = new Section.Deep();
        identityMap$$1.put(reservation$$0, deep$$2);
        // The android part must be read before the ios part, matching write.
        Section.DeepAndroid deepAndroid$$0 = Section$DeepAndroid$$Parcelable.read(parcel$$3, identityMap$$1);
        deep$$2.android = deepAndroid$$0;
        Section.DeepIOS deepIOS$$0 = Section$DeepIOS$$Parcelable.read(parcel$$3, identityMap$$1);
        deep$$2.ios = deepIOS$$0;
        // Re-registers the Deep under the key from the parcel, so later back-references in the
        // same read return this instance.
        identityMap$$1.put(identity$$1, deep$$2);
        return deep$$2;
    }
}
