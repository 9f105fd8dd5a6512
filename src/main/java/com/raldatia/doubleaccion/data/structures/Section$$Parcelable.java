/*
 * Lets a Section travel through an Android Parcel. write flattens the Section's fields in a fixed
 * order, and read rebuilds them in that same order; both hand the nested deep object to
 * Section$Deep$$Parcelable. Both directions share an IdentityCollection, so an object seen earlier
 * in the same pass is written as just its integer key and read back as the same instance.
 * writeToParcel and CREATOR each start a fresh collection, while the static write and read take
 * one from the caller so that nested wrappers share it.
 */
package com.raldatia.doubleaccion.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Section$$Parcelable implements Parcelable, ParcelWrapper<Section> {

    /**
     * The wrapped Section, which getParcel returns unchanged.
     */
    private Section section$$0;

    public Section$$Parcelable(Section section$$2) {
        section$$0 = section$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(section$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(Section section$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // getKey returns -1 when this object has not yet been written in this pass. Any other
        // value means it already has been, so only that key is emitted as a back-reference.
        int identity$$0 = identityMap$$0.getKey(section$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            // put assigns a new key, which is written before the fields so that read can register
            // the instance first. The field order below must match read exactly, or values land in
            // the wrong fields, since several of them share a type.
            parcel$$1.writeInt(identityMap$$0.put(section$$1));
            parcel$$1.writeString(section$$1.img);
            // The nested deep object is written inline between img and contentModule, using the
            // same identity map.
            Section$Deep$$Parcelable.write(section$$1.deep, parcel$$1, flags, identityMap$$0);
            parcel$$1.writeInt(section$$1.contentModule);
            parcel$$1.writeString(section$$1.facebook);
            parcel$$1.writeString(section$$1.show);
            parcel$$1.writeString(section$$1.banner);
            parcel$$1.writeString(section$$1.instagram);
            parcel$$1.writeString(section$$1.personajeIco);
            parcel$$1.writeString(section$$1.twitter);
            parcel$$1.writeString(section$$1.adname);
            parcel$$1.writeString(section$$1.personajes);
            parcel$$1.writeString(section$$1.personajesDisplay);
            parcel$$1.writeInt(section$$1.id);
            parcel$$1.writeInt(section$$1.position);
            parcel$$1.writeString(section$$1.sinopsis);
        }
    }

    /**
     * No file descriptors are flattened, so no special content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    public Section getParcel() {
        return section$$0;
    }

    /**
     * Android uses this to rebuild wrappers from a Parcel. Each top-level read gets its own
     * IdentityCollection, so back-references resolve only within one read.
     */
    public static final Creator<Section$$Parcelable> CREATOR = new Creator<Section$$Parcelable>() {
        public Section$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new Section$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        public Section$$Parcelable[] newArray(int size) {
            return new Section$$Parcelable[size];
        }
    };

    public static Section read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        // The first int is the identity key that write emitted.
        int identity$$1 = parcel$$3.readInt();
        // A known key is a back-reference. If that key is only reserved and not yet filled, read
        // throws instead of returning an unfinished object.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Section) identityMap$$1.get(identity$$1);
        }
        // A slot is reserved and the empty Section is stored in it before any field is read, so a
        // nested reference back to this Section resolves to this same object.
        int reservation$$0 = identityMap$$1.reserve();
        Section section$$2 = new Section();
        identityMap$$1.put(reservation$$0, section$$2);
        section$$2.img = parcel$$3.readString();
        section$$2.deep = Section$Deep$$Parcelable.read(parcel$$3, identityMap$$1);
        section$$2.contentModule = parcel$$3.readInt();
        section$$2.facebook = parcel$$3.readString();
        section$$2.show = parcel$$3.readString();
        section$$2.banner = parcel$$3.readString();
        section$$2.instagram = parcel$$3.readString();
        section$$2.personajeIco = parcel$$3.readString();
        section$$2.twitter = parcel$$3.readString();
        section$$2.adname = parcel$$3.readString();
        section$$2.personajes = parcel$$3.readString();
        section$$2.personajesDisplay = parcel$$3.readString();
        section$$2.id = parcel$$3.readInt();
        section$$2.position = parcel$$3.readInt();
        section$$2.sinopsis = parcel$$3.readString();
        // Registers the finished object under the key read from the parcel, so later
        // back-references carrying that key return it.
        identityMap$$1.put(identity$$1, section$$2);
        return section$$2;
    }
}
