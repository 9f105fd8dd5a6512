/*
 * Moves a Banner through an Android Parcel. For an object not yet seen in the pass, write stores
 * an identity number followed by showbanner, android and ios, in that order. Read rebuilds the
 * object in the same order and hands back the earlier instance when a number repeats.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

// Generated code.  Do not modify.
public class Banner$$Parcelable
    implements Parcelable, ParcelWrapper<com.zalsanor.baseprojectui.structures.eventControllers.Banner>
{


    private com.zalsanor.baseprojectui.structures.eventControllers.Banner banner$$0;
    public final static Parcelable.Creator<Banner$$Parcelable> CREATOR = new Creator<Banner$$Parcelable>() {

        
        public Banner$$Parcelable createFromParcel(Parcel parcel$$4) {
            // Identity numbers are scoped to this one read, since the map starts empty.
            return new Banner$$Parcelable(read(parcel$$4, new IdentityCollection()));
        }

        
        public Banner$$Parcelable[] newArray(int size) {
            return new Banner$$Parcelable[size] ;
        }

    }
    ;

    public Banner$$Parcelable(com.zalsanor.baseprojectui.structures.eventControllers.Banner banner$$4) {
        banner$$0 = banner$$4;
    }

    
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(banner$$0, parcel$$0, flags, new IdentityCollection());
    }

    
    public static void write(com.zalsanor.baseprojectui.structures.eventControllers.Banner banner$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // -1 means this banner has not been written in the current pass, so its fields must follow
        // its number.
        int identity$$1 = identityMap$$0 .getKey(banner$$1);
        if (identity$$1 != -1) {
            parcel$$1 .writeInt(identity$$1);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(banner$$1));
            // For example, a banner with showbanner 1, android "a" and ios "b" becomes a new
            // identity number, then 1, "a", "b". Read consumes them in exactly that sequence.
            parcel$$1 .writeInt(banner$$1 .showbanner);
            parcel$$1 .writeString(banner$$1 .android);
            parcel$$1 .writeString(banner$$1 .ios);
        }
    }

    
    public int describeContents() {
        return  0;
    }

    
    public com.zalsanor.baseprojectui.structures.eventControllers.Banner getParcel() {
        return banner$$0;
    }

    
    public static com.zalsanor.baseprojectui.structures.eventControllers.Banner read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$2 .readInt();
        if (identityMap$$1 .containsKey(identity$$0)) {
          // Throws when the number points to a slot reserved for an object that is not yet built.
          if (identityMap$$1 .isReserved(identity$$0)) {
              throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
          }
            return ((com.zalsanor.baseprojectui.structures.eventControllers.Banner) identityMap$$1 .get(identity$$0));
        }
        int reservation$$0 = identityMap$$1 .reserve();
        com.zalsanor.baseprojectui.structures.eventControllers.Banner banner$$2 = new Banner();
        // The blank instance is filed in its reserved slot before its fields are read, then again
        // under the parcel's number. This lets any later occurrence of that number resolve to this
        // object.
        identityMap$$1 .put(reservation$$0, banner$$2);
        banner$$2 .showbanner = parcel$$2 .readInt();
        banner$$2 .android = parcel$$2 .readString();
        banner$$2 .ios = parcel$$2 .readString();
        identityMap$$1 .put(identity$$0, banner$$2);
        return banner$$2;
    }

}
