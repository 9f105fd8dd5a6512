/*
 * Lets an AudioConfig cross an Android Parcel as a Parcelable. The static write and read methods
 * do the work and share one IdentityCollection per pass. An object met before is stored as its
 * identity number alone. A new object is stored as a fresh number followed by soundFile and then
 * initialImage, the order read expects.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

// Generated code.  Do not modify.
public class AudioConfig$$Parcelable
    implements Parcelable, ParcelWrapper<com.zalsanor.baseprojectui.structures.eventControllers.AudioConfig>
{


    private com.zalsanor.baseprojectui.structures.eventControllers.AudioConfig audioConfig$$0;
    public final static Parcelable.Creator<AudioConfig$$Parcelable> CREATOR = new Creator<AudioConfig$$Parcelable>() {

        
        public AudioConfig$$Parcelable createFromParcel(Parcel parcel$$5) {
            // The identity map starts empty for each unparcel, so identity numbers only link
            // objects inside this one parcel.
            return new AudioConfig$$Parcelable(read(parcel$$5, new IdentityCollection()));
        }

        
        public AudioConfig$$Parcelable[] newArray(int size) {
            return new AudioConfig$$Parcelable[size] ;
        }

    }
    ;

    public AudioConfig$$Parcelable(com.zalsanor.baseprojectui.structures.eventControllers.AudioConfig audioConfig$$4) {
        audioConfig$$0 = audioConfig$$4;
    }

    
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(audioConfig$$0, parcel$$0, flags, new IdentityCollection());
    }

    
    public static void write(com.zalsanor.baseprojectui.structures.eventControllers.AudioConfig audioConfig$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey gives -1 when this instance has not yet been written in the current pass.
        int identity$$1 = identityMap$$0 .getKey(audioConfig$$1);
        if (identity$$1 != -1) {
            parcel$$1 .writeInt(identity$$1);
        } else {
            // put assigns the next identity number. Read takes soundFile first and initialImage
            // second, so reordering these writes would swap the two values on return.
            parcel$$1 .writeInt(identityMap$$0 .put(audioConfig$$1));
            parcel$$1 .writeString(audioConfig$$1 .soundFile);
            parcel$$1 .writeString(audioConfig$$1 .initialImage);
        }
    }

    
    public int describeContents() {
        return  0;
    }

    
    public com.zalsanor.baseprojectui.structures.eventControllers.AudioConfig getParcel() {
        return audioConfig$$0;
    }

    
    public static com.zalsanor.baseprojectui.structures.eventControllers.AudioConfig read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$2 .readInt();
        if (identityMap$$1 .containsKey(identity$$0)) {
          // A reserved number whose instance is still being built cannot be handed out, so reading
          // throws a ParcelerRuntimeException here.
          if (identityMap$$1 .isReserved(identity$$0)) {
              throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
          }
            return ((com.zalsanor.baseprojectui.structures.eventControllers.AudioConfig) identityMap$$1 .get(identity$$0));
        }
        // The empty instance takes the reserved slot before its fields are read. It is then filed
        // under the parcel's identity number, so later references to that number return this same
        // object.
        int reservation$$0 = identityMap$$1 .reserve();
        com.zalsanor.baseprojectui.structures.eventControllers.AudioConfig audioConfig$$2 = new AudioConfig();
        identityMap$$1 .put(reservation$$0, audioConfig$$2);
        audioConfig$$2 .soundFile = parcel$$2 .readString();
        audioConfig$$2 .initialImage = parcel$$2 .readString();
        identityMap$$1 .put(identity$$0, audioConfig$$2);
        return audioConfig$$2;
    }

}
