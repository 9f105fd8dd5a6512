/*
 * Writes an AllAdunit into an Android Parcel and rebuilds it, with Parceler's IdentityCollection
 * tracking which instances a pass has already handled. writeToParcel and the CREATOR each start a
 * fresh map and call the static write and read. The object goes out as an int key. Only the first
 * time it is seen, the key is followed by its eight string fields in a fixed order that read takes
 * back one for one.
 */
package com.raldatia.doubleaccion.data.structures.mps;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AllAdunit$$Parcelable implements Parcelable, ParcelWrapper<AllAdunit> {

    private AllAdunit allAdunit$$0;

    public AllAdunit$$Parcelable(AllAdunit allAdunit$$2) {
        allAdunit$$0 = allAdunit$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(allAdunit$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(AllAdunit allAdunit$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        int key$$0 = identityMap$$0.getKey(allAdunit$$1);
        // Any key other than -1 is a back-reference, so only the key is written.
        if (key$$0 != -1) {
            parcel$$1.writeInt(key$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(allAdunit$$1));
            // Parcel.writeString accepts null and readString returns it, so unset fields
            // round-trip as null without any marker. The order of these eight writes is the
            // layout, and read must match it exactly.
            parcel$$1.writeString(allAdunit$$1.dobleBanner);
            parcel$$1.writeString(allAdunit$$1.dobleLogo);
            parcel$$1.writeString(allAdunit$$1.splashLogo);
            parcel$$1.writeString(allAdunit$$1.boxAd);
            parcel$$1.writeString(allAdunit$$1.topBanner);
            parcel$$1.writeString(allAdunit$$1.phoneBannerMulti);
            parcel$$1.writeString(allAdunit$$1.phoneBanner);
            parcel$$1.writeString(allAdunit$$1.flexAdSecond);
            
            
            
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public AllAdunit getParcel() {
        return allAdunit$$0;
    }

    public static final Parcelable.Creator<AllAdunit$$Parcelable> CREATOR = new Parcelable.Creator<AllAdunit$$Parcelable>() {

        @Override
        public AllAdunit$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new AllAdunit$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public AllAdunit$$Parcelable[] newArray(int size) {
            return new AllAdunit$$Parcelable[size];
        }
    };

    public static AllAdunit read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        AllAdunit allAdunit$$3;
        int int$$0 = parcel$$3.readInt();
        // A key that is still reserved names an object under construction, which cannot be handed
        // back.
        if (identityMap$$1.containsKey(int$$0)) {
            if (identityMap$$1.isReserved(int$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            allAdunit$$3 = (AllAdunit) identityMap$$1.get(int$$0);
        } else {
            // The new instance is stored under a reserved key first, then also under the stream
            // key once all its strings are filled.
            int int$$1 = identityMap$$1.reserve();
            AllAdunit allAdunit$$2 = new AllAdunit();
            identityMap$$1.put(int$$1, allAdunit$$2);
            allAdunit$$2.dobleBanner = parcel$$3.readString();
            allAdunit$$2.dobleLogo = parcel$$3.readString();
            allAdunit$$2.splashLogo = parcel$$3.readString();
            allAdunit$$2.boxAd = parcel$$3.readString();
            allAdunit$$2.topBanner = parcel$$3.readString();
            allAdunit$$2.phoneBannerMulti = parcel$$3.readString();
            allAdunit$$2.phoneBanner = parcel$$3.readString();
            allAdunit$$2.flexAdSecond = parcel$$3.readString();
            
            
            
            allAdunit$$3 = allAdunit$$2;
            // Recording it under the key from the stream lets a later back-reference to that key
            // in this pass return this same instance.
            identityMap$$1.put(int$$0, allAdunit$$3);
        }
        return allAdunit$$3;
    }
}
