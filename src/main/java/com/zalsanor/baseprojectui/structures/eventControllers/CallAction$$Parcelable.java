/*
 * Moves a CallAction through an Android Parcel. Write stores an identity number, then the intents
 * map as a count followed by key and value strings, then audioFileName and tags. Read mirrors that
 * order to rebuild the object. A shared IdentityCollection lets an action already written in the
 * same pass be stored and restored as its number alone.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

// Generated code.  Do not modify.
public class CallAction$$Parcelable
    implements Parcelable, ParcelWrapper<com.zalsanor.baseprojectui.structures.eventControllers.CallAction>
{


    private com.zalsanor.baseprojectui.structures.eventControllers.CallAction callAction$$0;
    public final static Parcelable.Creator<CallAction$$Parcelable> CREATOR = new Creator<CallAction$$Parcelable>() {

        
        public CallAction$$Parcelable createFromParcel(Parcel parcel$$8) {
            // The identity map starts empty for each unparcel, so numbers only match objects
            // within this parcel.
            return new CallAction$$Parcelable(read(parcel$$8, new IdentityCollection()));
        }

        
        public CallAction$$Parcelable[] newArray(int size) {
            return new CallAction$$Parcelable[size] ;
        }

    }
    ;

    public CallAction$$Parcelable(com.zalsanor.baseprojectui.structures.eventControllers.CallAction callAction$$4) {
        callAction$$0 = callAction$$4;
    }

    
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(callAction$$0, parcel$$0, flags, new IdentityCollection());
    }

    
    public static void write(com.zalsanor.baseprojectui.structures.eventControllers.CallAction callAction$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // A result other than -1 means this action was written earlier in the pass, so only its
        // number is needed.
        int identity$$1 = identityMap$$0 .getKey(callAction$$1);
        if (identity$$1 != -1) {
            parcel$$1 .writeInt(identity$$1);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(callAction$$1));
            if (callAction$$1 .intents == null) {
                // -1 marks a null map, while an empty map writes 0. Read turns any negative count
                // back into null, so null and empty maps stay distinct.
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(callAction$$1 .intents.size());
                // Each entry is a key string followed by its value string. For intents {"yes":
                // "a"} the parcel gets 1, "yes", "a".
                for (java.util.Map.Entry<String, String> entry$$0 : callAction$$1 .intents.entrySet()) {
                    parcel$$1 .writeString(entry$$0 .getKey());
                    parcel$$1 .writeString(entry$$0 .getValue());
                }
            }
            // These two writes must stay after the map, because read takes them only once all
            // entries are consumed.
            parcel$$1 .writeString(callAction$$1 .audioFileName);
            parcel$$1 .writeString(callAction$$1 .tags);
        }
    }

    
    public int describeContents() {
        return  0;
    }

    
    public com.zalsanor.baseprojectui.structures.eventControllers.CallAction getParcel() {
        return callAction$$0;
    }

    
    public static com.zalsanor.baseprojectui.structures.eventControllers.CallAction read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$2 .readInt();
        if (identityMap$$1 .containsKey(identity$$0)) {
          // Throws when the number names a slot reserved for an instance that is still unfinished.
          if (identityMap$$1 .isReserved(identity$$0)) {
              throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
          }
            return ((com.zalsanor.baseprojectui.structures.eventControllers.CallAction) identityMap$$1 .get(identity$$0));
        }
        int reservation$$0 = identityMap$$1 .reserve();
        com.zalsanor.baseprojectui.structures.eventControllers.CallAction callAction$$2 = new CallAction();
        // The new instance occupies the reserved slot before any field is read.
        identityMap$$1 .put(reservation$$0, callAction$$2);
        Map<String, String> map$$0;
        int size$$0 = parcel$$2 .readInt();
        if (size$$0 < 0) {
            map$$0 = null;
        } else {
            // The count read first decides how many key and value string pairs follow.
            map$$0 = new HashMap<String, String>(size$$0);
            for (int i$$0 = 0; (i$$0 <size$$0); i$$0 ++) {
                String key$$0;
                String value$$0;
                key$$0 = parcel$$2 .readString();
                value$$0 = parcel$$2 .readString();
                map$$0 .put(key$$0, value$$0);
            }
        }
        callAction$$2 .intents = map$$0;
        callAction$$2 .audioFileName = parcel$$2 .readString();
        callAction$$2 .tags = parcel$$2 .readString();
        // Registering under the parcel's own number lets later references to that number return
        // this object.
        identityMap$$1 .put(identity$$0, callAction$$2);
        return callAction$$2;
    }

}
