/*
 * Carries a Section.DeepIOS through a Parcel as an identity key followed by its scheme and store
 * strings. When called from the Section.Deep wrapper, it uses that wrapper's IdentityCollection,
 * so a repeated instance is written as just its key and read back as the same object.
 */
package com.raldatia.doubleaccion.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Section$DeepIOS$$Parcelable implements Parcelable, ParcelWrapper<Section.DeepIOS> {

    /**
     * The wrapped DeepIOS, which getParcel returns.
     */
    private Section.DeepIOS deepIOS$$0;

    public Section$DeepIOS$$Parcelable(Section.DeepIOS deepIOS$$2) {
        deepIOS$$0 = deepIOS$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(deepIOS$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(Section.DeepIOS deepIOS$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(deepIOS$$1);
        // A key other than -1 marks an instance already written in this pass; only the key is
        // emitted.
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(deepIOS$$1));
            // scheme is written before store. Both are strings, so swapping the order on one side
            // would not fail but would silently exchange the two values.
            parcel$$1.writeString(deepIOS$$1.scheme);
            parcel$$1.writeString(deepIOS$$1.store);
        }
    }

    public int describeContents() {
        return 0;
    }

    public Section.DeepIOS getParcel() {
        return deepIOS$$0;
    }

    public static final Creator<Section$DeepIOS$$Parcelable> CREATOR = new Creator<Section$DeepIOS$$Parcelable>() {
        public Section$DeepIOS$$Parcelable createFromParcel(Parcel parcel$$2) {
            // Each top-level read starts a fresh IdentityCollection.
            return new Section$DeepIOS$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        public Section$DeepIOS$$Parcelable[] newArray(int size) {
            return new Section$DeepIOS$$Parcelable[size];
        }
    };

    public static Section.DeepIOS read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        // A known key returns the earlier instance. A key that is only reserved means the object
        // is still being built, so a ParcelerRuntimeException is thrown.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Section.DeepIOS) identityMap$$1.get(identity$$1);
        }
        // Registers the empty DeepIOS before reading its strings, keeping the same order as the
        // other wrappers.
        int reservation$$0 = identityMap$$1.reserve();
        Section.DeepIOS deepIOS$$2 = new Section.DeepIOS();
        identityMap$$1.put(reservation$$0, deepIOS$$2);
        // Reads scheme and then store, mirroring write.
        deepIOS$$2.scheme = parcel$$3.readString();
        deepIOS$$2.store = parcel$$3.readString();
        // Files the finished object under the key from the parcel for later back-references.
        identityMap$$1.put(identity$$1, deepIOS$$2);
        return deepIOS$$2;
    }
}
