/*
 * Moves a CallConfig and its nested objects through an Android Parcel. Write stores an identity
 * number and then every field in a fixed order. It hands openEventAtReject, defaultAction and each
 * CallAction to their own wrappers' static write, all using the same IdentityCollection, and read
 * follows the identical order. Because the map is shared, an object reachable twice in one pass is
 * stored once and restored as a single shared instance. One example is a single CallAction under
 * two keys.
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
public class CallConfig$$Parcelable
    implements Parcelable, ParcelWrapper<com.zalsanor.baseprojectui.structures.eventControllers.CallConfig>
{


    private com.zalsanor.baseprojectui.structures.eventControllers.CallConfig callConfig$$0;
    public final static Parcelable.Creator<CallConfig$$Parcelable> CREATOR = new Creator<CallConfig$$Parcelable>() {

        
        public CallConfig$$Parcelable createFromParcel(Parcel parcel$$13) {
            // Each unparcel begins with an empty identity map, so numbers refer only to objects in
            // this parcel.
            return new CallConfig$$Parcelable(read(parcel$$13, new IdentityCollection()));
        }

        
        public CallConfig$$Parcelable[] newArray(int size) {
            return new CallConfig$$Parcelable[size] ;
        }

    }
    ;

    public CallConfig$$Parcelable(com.zalsanor.baseprojectui.structures.eventControllers.CallConfig callConfig$$4) {
        callConfig$$0 = callConfig$$4;
    }

    
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(callConfig$$0, parcel$$0, flags, new IdentityCollection());
    }

    
    public static void write(com.zalsanor.baseprojectui.structures.eventControllers.CallConfig callConfig$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // -1 means the config is new to this pass, so its fields must follow its number.
        int identity$$1 = identityMap$$0 .getKey(callConfig$$1);
        if (identity$$1 != -1) {
            parcel$$1 .writeInt(identity$$1);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(callConfig$$1));
            // Nested objects are written inline with the same identity map, so read must call the
            // matching wrapper at the same point.
            CallEventAtReject$$Parcelable.write(callConfig$$1 .openEventAtReject, parcel$$1, flags$$0, identityMap$$0);
            DefaultAction$$Parcelable.write(callConfig$$1 .defaultAction, parcel$$1, flags$$0, identityMap$$0);
            parcel$$1 .writeString(callConfig$$1 .name);
            // Booleans travel as ints, true as 1 and false as 0.
            parcel$$1 .writeInt((callConfig$$1 .userInteractionEnabled)?1 : 0);
            parcel$$1 .writeString(callConfig$$1 .soundFile);
            parcel$$1 .writeInt((callConfig$$1 .connectingPhase)?1 : 0);
            if (callConfig$$1 .actions == null) {
                parcel$$1 .writeInt(-1);
            } else {
                // A null actions map writes -1 and an empty one writes 0. Read maps any negative
                // count back to null.
                parcel$$1 .writeInt(callConfig$$1 .actions.size());
                for (java.util.Map.Entry<String, CallAction> entry$$0 : callConfig$$1 .actions.entrySet()) {
                    parcel$$1 .writeString(entry$$0 .getKey());
                    // If two keys hold the same CallAction, the second entry writes only the
                    // number from the first.
                    CallAction$$Parcelable.write(entry$$0 .getValue(), parcel$$1, flags$$0, identityMap$$0);
                }
            }
            // mainAction and initialImage must stay last, after every map entry, to match read.
            parcel$$1 .writeString(callConfig$$1 .mainAction);
            parcel$$1 .writeString(callConfig$$1 .initialImage);
        }
    }

    
    public int describeContents() {
        return  0;
    }

    
    public com.zalsanor.baseprojectui.structures.eventControllers.CallConfig getParcel() {
        return callConfig$$0;
    }

    
    public static com.zalsanor.baseprojectui.structures.eventControllers.CallConfig read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$2 .readInt();
        if (identityMap$$1 .containsKey(identity$$0)) {
          // Throws when the number names a slot reserved for an instance that is not yet built.
          if (identityMap$$1 .isReserved(identity$$0)) {
              throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
          }
            return ((com.zalsanor.baseprojectui.structures.eventControllers.CallConfig) identityMap$$1 .get(identity$$0));
        }
        int reservation$$0 = identityMap$$1 .reserve();
        com.zalsanor.baseprojectui.structures.eventControllers.CallConfig callConfig$$2 = new CallConfig();
        // The blank config sits in the reserved slot before the nested reads run.
        identityMap$$1 .put(reservation$$0, callConfig$$2);
        CallEventAtReject openEventAtReject$$0;
        openEventAtReject$$0 = CallEventAtReject$$Parcelable.read(parcel$$2, identityMap$$1);
        callConfig$$2 .openEventAtReject = openEventAtReject$$0;
        com.zalsanor.baseprojectui.structures.eventControllers.DefaultAction defaultAction$$0;
        defaultAction$$0 = DefaultAction$$Parcelable.read(parcel$$2, identityMap$$1);
        callConfig$$2 .defaultAction = defaultAction$$0;
        callConfig$$2 .name = parcel$$2 .readString();
        // Only exactly 1 reads as true; any other int gives false.
        callConfig$$2 .userInteractionEnabled = (parcel$$2 .readInt() == 1);
        callConfig$$2 .soundFile = parcel$$2 .readString();
        callConfig$$2 .connectingPhase = (parcel$$2 .readInt() == 1);
        Map<String, CallAction> map$$0;
        int size$$0 = parcel$$2 .readInt();
        if (size$$0 < 0) {
            map$$0 = null;
        } else {
            map$$0 = new HashMap<String, CallAction>(size$$0);
            for (int i$$0 = 0; (i$$0 <size$$0); i$$0 ++) {
                String key$$0;
                CallAction value$$0;
                key$$0 = parcel$$2 .readString();
                // A repeated number here returns the CallAction already rebuilt, so both keys
                // point to one object.
                value$$0 = CallAction$$Parcelable.read(parcel$$2, identityMap$$1);
                map$$0 .put(key$$0, value$$0);
            }
        }
        callConfig$$2 .actions = map$$0;
        callConfig$$2 .mainAction = parcel$$2 .readString();
        callConfig$$2 .initialImage = parcel$$2 .readString();
        // Filing under the parcel's number lets any later reference to it return this config.
        identityMap$$1 .put(identity$$0, callConfig$$2);
        return callConfig$$2;
    }

}
