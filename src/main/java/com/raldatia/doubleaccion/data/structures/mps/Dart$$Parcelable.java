/*
 * Writes a Dart and the objects it holds into an Android Parcel and rebuilds them. One Parceler
 * IdentityCollection is passed down to Adunit$$Parcelable and Param$$Parcelable, so an object
 * shared in the graph is written once and restored once. A Dart goes out as its identity key, then
 * its adunit list, then its params. read takes them back in that same order.
 */
package com.raldatia.doubleaccion.data.structures.mps;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Dart$$Parcelable implements Parcelable, ParcelWrapper<Dart> {

    private Dart dart$$0;

    public Dart$$Parcelable(Dart dart$$2) {
        dart$$0 = dart$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(dart$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(Dart dart$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        int key$$0 = identityMap$$0.getKey(dart$$1);
        if (key$$0 != -1) {
            parcel$$1.writeInt(key$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(dart$$1));
            // -1 stands for a null list, so read can tell it apart from an empty list, which is
            // written as count 0.
            if(dart$$1.adunits == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(dart$$1.adunits.size());
                
                // An Adunit appearing twice in the list is written in full once and then only as
                // its key, so both list slots point to one object after reading.
                for (com.raldatia.doubleaccion.data.structures.mps.Adunit mps$Adunit$$1 : dart$$1.adunits) {
                    Adunit$$Parcelable.write(mps$Adunit$$1, parcel$$1, flags, identityMap$$0);
                    
                }
                
            }
            
            
            // params follows the whole list; reading it any earlier would consume adunit data as a
            // Param.
            Param$$Parcelable.write(dart$$1.params, parcel$$1, flags, identityMap$$0);
            
            
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Dart getParcel() {
        return dart$$0;
    }

    public static final Parcelable.Creator<Dart$$Parcelable> CREATOR = new Parcelable.Creator<Dart$$Parcelable>() {

        @Override
        public Dart$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new Dart$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public Dart$$Parcelable[] newArray(int size) {
            return new Dart$$Parcelable[size];
        }
    };

    public static Dart read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        Dart dart$$3;
        int int$$0 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(int$$0)) {
            if (identityMap$$1.isReserved(int$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            dart$$3 = (Dart) identityMap$$1.get(int$$0);
        } else {
            int int$$1 = identityMap$$1.reserve();
            Dart dart$$2 = new Dart();
            // Stored before its list is read, so a nested back-reference to this Dart resolves to
            // this instance.
            identityMap$$1.put(int$$1, dart$$2);
            ArrayList<com.raldatia.doubleaccion.data.structures.mps.Adunit> arrayList$$2;
            int count$$4 = parcel$$3.readInt();
            // Any negative count restores a null list.
            if (count$$4 < 0) {
                arrayList$$2 = null;
            } else {
                // The list always comes back as an ArrayList sized to the count, whatever List
                // type was written.
                arrayList$$2 = new ArrayList<com.raldatia.doubleaccion.data.structures.mps.Adunit>(count$$4);
                for (int i$$2$$0 = 0; i$$2$$0 < count$$4; i$$2$$0++) {
                    com.raldatia.doubleaccion.data.structures.mps.Adunit mps$Adunit$$0 = (com.raldatia.doubleaccion.data.structures.mps.Adunit)Adunit$$Parcelable.read(parcel$$3, identityMap$$1);
                    arrayList$$2.add(mps$Adunit$$0);
                }
            }
            dart$$2.adunits = arrayList$$2;
            
            
            Param com$raldatia$doubleaccion$data$structures$mps$Param$$2 = (Param) Param$$Parcelable.read(parcel$$3, identityMap$$1);
            
            dart$$2.params = com$raldatia$doubleaccion$data$structures$mps$Param$$2;
            
            
            
            dart$$3 = dart$$2;
            identityMap$$1.put(int$$0, dart$$3);
        }
        return dart$$3;
    }
}
