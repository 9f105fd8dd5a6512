/*
 * Writes an Adunit into an Android Parcel and rebuilds it through Parceler's IdentityCollection,
 * so an instance reached twice in one pass is written once and restored as one shared object.
 * writeToParcel and the CREATOR each open a fresh identity map and call the static write and read.
 * Dart$$Parcelable calls those same static methods with its own map when it flattens its adunit
 * list. An Adunit is written as its identity key followed by its six Logo fields, each delegated
 * to Logo$$Parcelable with the same map. read must take them back in the same order.
 */
package com.raldatia.doubleaccion.data.structures.mps;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Adunit$$Parcelable implements Parcelable, ParcelWrapper<Adunit> {

    private Adunit adunit$$0;

    public Adunit$$Parcelable(Adunit adunit$$2) {
        adunit$$0 = adunit$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(adunit$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(Adunit adunit$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // -1 means the map has not seen this instance yet; any other key is written alone as a
        // back-reference, with no fields after it.
        int key$$0 = identityMap$$0.getKey(adunit$$1);
        if (key$$0 != -1) {
            parcel$$1.writeInt(key$$0);
        } else {
            // put assigns a key and records the instance, so a later reference to the same Adunit
            // in this pass reuses that key.
            parcel$$1.writeInt(identityMap$$0.put(adunit$$1));
            // The six logos go out in a fixed order that read repeats. Swapping two here without
            // changing read would put each of those logos into the other's field.
            Logo$$Parcelable.write(adunit$$1.phonebannermulti, parcel$$1, flags, identityMap$$0);
            Logo$$Parcelable.write(adunit$$1.splashlogo, parcel$$1, flags, identityMap$$0);
            Logo$$Parcelable.write(adunit$$1.topbanner, parcel$$1, flags, identityMap$$0);
            Logo$$Parcelable.write(adunit$$1.phonebanner, parcel$$1, flags, identityMap$$0);
            Logo$$Parcelable.write(adunit$$1.doblelogo, parcel$$1, flags, identityMap$$0);
            Logo$$Parcelable.write(adunit$$1.doblebanner, parcel$$1, flags, identityMap$$0);
            
            
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Adunit getParcel() {
        return adunit$$0;
    }

    public static final Parcelable.Creator<Adunit$$Parcelable> CREATOR = new Parcelable.Creator<Adunit$$Parcelable>() {

        @Override
        public Adunit$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new Adunit$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public Adunit$$Parcelable[] newArray(int size) {
            return new Adunit$$Parcelable[size];
        }
    };

    public static Adunit read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        Adunit adunit$$3;
        int int$$0 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(int$$0)) {
            // A reserved key belongs to an object whose fields are still being read, so it cannot
            // be returned as finished.
            if (identityMap$$1.isReserved(int$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            adunit$$3 = (Adunit) identityMap$$1.get(int$$0);
        } else {
            // Registering the bare Adunit before its logos are read lets a nested reference back
            // to it resolve to this instance.
            int int$$1 = identityMap$$1.reserve();
            Adunit adunit$$2 = new Adunit();
            identityMap$$1.put(int$$1, adunit$$2);
            
            
            
            // Each Logo read yields either a new object or one already restored in this pass, so
            // fields that shared a Logo when written share it again here.
            Logo com$raldatia$doubleaccion$data$structures$mps$Logo$$1 = (Logo) Logo$$Parcelable.read(parcel$$3, identityMap$$1);
            
            adunit$$2.phonebannermulti = com$raldatia$doubleaccion$data$structures$mps$Logo$$1;
            
            
            
            
            Logo com$raldatia$doubleaccion$data$structures$mps$Logo$$3 = (Logo) Logo$$Parcelable.read(parcel$$3, identityMap$$1);
            
            adunit$$2.splashlogo = com$raldatia$doubleaccion$data$structures$mps$Logo$$3;
            
            
            
            Logo com$raldatia$doubleaccion$data$structures$mps$Logo$$5 = (Logo) Logo$$Parcelable.read(parcel$$3, identityMap$$1);
            
            adunit$$2.topbanner = com$raldatia$doubleaccion$data$structures$mps$Logo$$5;
            
            
            
            Logo com$raldatia$doubleaccion$data$structures$mps$Logo$$7 = (Logo) Logo$$Parcelable.read(parcel$$3, identityMap$$1);
            
            adunit$$2.phonebanner = com$raldatia$doubleaccion$data$structures$mps$Logo$$7;
            
            
            
            Logo com$raldatia$doubleaccion$data$structures$mps$Logo$$9 = (Logo) Logo$$Parcelable.read(parcel$$3, identityMap$$1);
            
            adunit$$2.doblelogo = com$raldatia$doubleaccion$data$structures$mps$Logo$$9;
            
            
            
            Logo com$raldatia$doubleaccion$data$structures$mps$Logo$$11 = (Logo) Logo$$Parcelable.read(parcel$$3, identityMap$$1);
            
            adunit$$2.doblebanner = com$raldatia$doubleaccion$data$structures$mps$Logo$$11;
            
            
            
            adunit$$3 = adunit$$2;
            // Recording the finished Adunit under the key from the stream lets later
            // back-references in this pass find it.
            identityMap$$1.put(int$$0, adunit$$3);
        }
        return adunit$$3;
    }
}
