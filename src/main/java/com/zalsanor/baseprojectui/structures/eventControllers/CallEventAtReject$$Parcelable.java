/*
 * Moves a CallEventAtReject through an Android Parcel. For an object not yet seen in the pass,
 * write stores an identity number, then delay and idEventAtReject as ints. Read reverses this in
 * the same order. CallConfig's wrapper also calls these static methods directly, sharing its own
 * identity map.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

// Generated code.  Do not modify.
public class CallEventAtReject$$Parcelable
    implements Parcelable, ParcelWrapper<com.zalsanor.baseprojectui.structures.eventControllers.CallEventAtReject>
{


    private com.zalsanor.baseprojectui.structures.eventControllers.CallEventAtReject callEventAtReject$$0;
    public final static Parcelable.Creator<CallEventAtReject$$Parcelable> CREATOR = new Creator<CallEventAtReject$$Parcelable>() {

        
        public CallEventAtReject$$Parcelable createFromParcel(Parcel parcel$$13) {
            // A new identity map per unparcel keeps numbers local to this parcel.
            return new CallEventAtReject$$Parcelable(read(parcel$$13, new IdentityCollection()));
        }

        
        public CallEventAtReject$$Parcelable[] newArray(int size) {
            return new CallEventAtReject$$Parcelable[size] ;
        }

    }
    ;

    public CallEventAtReject$$Parcelable(com.zalsanor.baseprojectui.structures.eventControllers.CallEventAtReject callEventAtReject$$4) {
        callEventAtReject$$0 = callEventAtReject$$4;
    }

    
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(callEventAtReject$$0, parcel$$0, flags, new IdentityCollection());
    }

    
    public static void write(com.zalsanor.baseprojectui.structures.eventControllers.CallEventAtReject callEventAtReject$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$1 = identityMap$$0 .getKey(callEventAtReject$$1);
        // A number already in the map means this object was written earlier in the pass, so only
        // the number is repeated.
        if (identity$$1 != -1) {
            parcel$$1 .writeInt(identity$$1);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(callEventAtReject$$1));
            // With delay 5 and id 12, a first write emits a new identity number, then 5, then 12.
            // Read expects that order.
            parcel$$1 .writeInt(callEventAtReject$$1 .delay);
            parcel$$1 .writeInt(callEventAtReject$$1 .idEventAtReject);
        }
    }

    
    public int describeContents() {
        return  0;
    }

    
    public com.zalsanor.baseprojectui.structures.eventControllers.CallEventAtReject getParcel() {
        return callEventAtReject$$0;
    }

    
    public static com.zalsanor.baseprojectui.structures.eventControllers.CallEventAtReject read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$2 .readInt();
        if (identityMap$$1 .containsKey(identity$$0)) {
          if (identityMap$$1 .isReserved(identity$$0)) {
              // Throws if the number names a reserved slot whose instance is not yet built.
              throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
          }
            return ((com.zalsanor.baseprojectui.structures.eventControllers.CallEventAtReject) identityMap$$1 .get(identity$$0));
        }
        int reservation$$0 = identityMap$$1 .reserve();
        com.zalsanor.baseprojectui.structures.eventControllers.CallEventAtReject callEventAtReject$$2 = new CallEventAtReject();
        // The blank object holds the reserved slot while its two ints are read.
        identityMap$$1 .put(reservation$$0, callEventAtReject$$2);
        callEventAtReject$$2 .delay = parcel$$2 .readInt();
        callEventAtReject$$2 .idEventAtReject = parcel$$2 .readInt();
        // Registering under the parcel's number lets a repeat of that number in the same pass
        // return this instance.
        identityMap$$1 .put(identity$$0, callEventAtReject$$2);
        return callEventAtReject$$2;
    }

}
