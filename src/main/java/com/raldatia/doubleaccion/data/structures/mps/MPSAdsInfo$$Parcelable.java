/*
 * Copies an MPSAdsInfo through an Android Parcel for Parceler by chaining Dart$$Parcelable, a
 * string list and Page$$Parcelable, all sharing one IdentityCollection per parcel. write emits the
 * dart, then the component count and strings, then the page, and read must take them back in that
 * order. An object seen before in the same parcel is written as only its key and read back as the
 * same instance.
 */
package com.raldatia.doubleaccion.data.structures.mps;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MPSAdsInfo$$Parcelable
    implements Parcelable, ParcelWrapper<MPSAdsInfo>
{

    private MPSAdsInfo info;
    /**
     * Each unparcel starts a new identity map, so instances are shared only within one parcel.
     */
    public static final Parcelable.Creator<MPSAdsInfo$$Parcelable> CREATOR = new Parcelable.Creator<MPSAdsInfo$$Parcelable>() {


        public MPSAdsInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new MPSAdsInfo$$Parcelable(MPSAdsInfo$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public MPSAdsInfo$$Parcelable[] newArray(int size) {
            return new MPSAdsInfo$$Parcelable[size];
        }

    }
    ;

    public MPSAdsInfo$$Parcelable(MPSAdsInfo info) {
        this.info = info;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        MPSAdsInfo$$Parcelable.write(info, parcel, flags, new IdentityCollection());
    }

    public static void write(MPSAdsInfo info, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an unseen object, whose new key is written ahead of its fields; a
        // seen object writes only its key.
        int identity = identityMap .getKey(info);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityMap .put(info));
            Dart$$Parcelable.write(info .dart, parcel, flags, identityMap);
            // -1 encodes a null list, so an empty list writes a count of 0 and comes back empty
            // rather than null.
            if (info .components == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(info .components.size());
                for (String component: info .components) {
                    parcel .writeString(component);
                }
            }
            Page$$Parcelable.write(info .page, parcel, flags, identityMap);
        }
    }

    public MPSAdsInfo getParcel() {
        return info;
    }

    public static MPSAdsInfo read(Parcel parcel, IdentityCollection identityMap) {
        MPSAdsInfo info;
        int identity = parcel .readInt();
        // A key that is reserved but not yet filled means this object is still being read further
        // up, which cannot be resolved, so an exception ends the read.
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            info = (MPSAdsInfo) identityMap .get(identity);
        } else {
            int key = identityMap .reserve();
            info = new MPSAdsInfo();
            identityMap .put(key, info);
            Dart dart;
            dart = Dart$$Parcelable.read(parcel, identityMap);
            info .dart = dart;
            int count = parcel .readInt();
            ArrayList<String> components;
            if (count < 0) {
                components = null;
            } else {
                components = new ArrayList<>(count);
                for (int i = 0; i < count; ++i) {
                    components .add(parcel .readString());
                }
            }
                    info .components = components;
                    Page page;
                    page = Page$$Parcelable.read(parcel, identityMap);
                    info .page = page;
                    // Registers the object under the key read from the parcel, so later references
                    // in the same parcel return this instance.
                    identityMap .put(identity, info);
        }
        return info;
    }

}
