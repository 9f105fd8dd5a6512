/*
 * Flattens a SectionCollection into an Android Parcel and rebuilds it. Parceler's
 * IdentityCollection makes an object met twice in one pass be written once and read back as the
 * same instance. writeToParcel and the CREATOR each start a fresh identity map and hand off to the
 * static write and read. Those pass the map on to Section$$Parcelable, so nested sections share
 * it. Every object begins with an int key: a known key stands alone, while a new key is followed
 * by the fields. read must consume values in exactly the order write emits them.
 */
package com.raldatia.doubleaccion.data.structures;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SectionCollection$$Parcelable implements Parcelable, ParcelWrapper<SectionCollection> {

    /**
     * Instance given to the constructor for writing, or the one rebuilt by the CREATOR; getParcel
     * returns it.
     */
    private SectionCollection sectionCollection$$0;

    public SectionCollection$$Parcelable(SectionCollection sectionCollection$$2) {
        sectionCollection$$0 = sectionCollection$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(sectionCollection$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(SectionCollection sectionCollection$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // A key other than -1 means this instance was already written in this pass, so only its
        // key goes out as a back-reference and no fields follow.
        int key$$0 = identityMap$$0.getKey(sectionCollection$$1);
        if (key$$0 != -1) {
            parcel$$1.writeInt(key$$0);
        } else {
            // put registers the instance and returns a new key, written ahead of the fields so
            // read can map that key to the rebuilt object.
            parcel$$1.writeInt(identityMap$$0.put(sectionCollection$$1));
            SparseArray<Section> sparseArray$$0 = sectionCollection$$1.sections;
            if(sparseArray$$0 == null) {
                // -1 marks a null array, and read treats any negative count as null. This keeps
                // null apart from an empty array, which is written as count 0.
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(sparseArray$$0.size());
                
                // Each entry is its int key followed by its section, e.g. keys 3 and 7 produce
                // count 2, then 3, section, 7, section.
                for(int i$$0$$0 = 0, count$$0 = sparseArray$$0.size(); i$$0$$0 < count$$0; i$$0$$0++) {
                    parcel$$1.writeInt(sparseArray$$0.keyAt(i$$0$$0));
                    Section$$Parcelable.write(sparseArray$$0.valueAt(i$$0$$0), parcel$$1, flags, identityMap$$0);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public SectionCollection getParcel() {
        return sectionCollection$$0;
    }

    public static final Parcelable.Creator<SectionCollection$$Parcelable> CREATOR = new Parcelable.Creator<SectionCollection$$Parcelable>() {

        @Override
        public SectionCollection$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new SectionCollection$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public SectionCollection$$Parcelable[] newArray(int size) {
            return new SectionCollection$$Parcelable[size];
        }
    };

    public static SectionCollection read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        SectionCollection sectionCollection$$3;
        int int$$0 = parcel$$3.readInt();
        // A key already in the map is a back-reference. If that key is still only reserved, the
        // object it names is unfinished, so the read stops with an exception instead of returning
        // it.
        if (identityMap$$1.containsKey(int$$0)) {
            if (identityMap$$1.isReserved(int$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            sectionCollection$$3 = (SectionCollection) identityMap$$1.get(int$$0);
        } else {
            // The empty collection is stored under a reserved key before its sections are read, so
            // a nested reference back to it resolves to this same object.
            int int$$1 = identityMap$$1.reserve();
            SectionCollection sectionCollection$$2 = new SectionCollection();
            identityMap$$1.put(int$$1, sectionCollection$$2);
            SparseArray<Section> sparseArray$$2;
            int count$$4 = parcel$$3.readInt();
            if (count$$4 < 0) {
                sparseArray$$2 = null;
            } else {
                sparseArray$$2 = new SparseArray<Section>(count$$4);
                for (int i$$2$$0 = 0; i$$2$$0 < count$$4; i$$2$$0++) {
                    int i$$1$$0 = parcel$$3.readInt();
                    Section section$$0 = (Section)(Section$$Parcelable.read(parcel$$3, identityMap$$1));
                    // On write, keyAt walks the keys in ascending order, so append, which is
                    // fastest for increasing keys, receives them already sorted.
                    sparseArray$$2.append(i$$1$$0, section$$0);
                }
            }
            sectionCollection$$2.sections = sparseArray$$2;
            sectionCollection$$3 = sectionCollection$$2;
            // Also stored under the key taken from the stream, so a later back-reference carrying
            // that key returns this instance.
            identityMap$$1.put(int$$0, sectionCollection$$3);
        }
        return sectionCollection$$3;
    }
}
