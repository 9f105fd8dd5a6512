/*
 * Flattens a CarruselItem into an Android Parcel and rebuilds it with the same scheme as the
 * carousel info wrapper. An identity key comes first, then the file and the event, each delegated
 * to its own wrapper with the shared IdentityCollection. writeToParcel and CREATOR each begin a
 * fresh collection. The static write and read accept one from an enclosing record, so repeated
 * references collapse to a single instance.
 */
package com.zalsanor.core.structures;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.Event$$Parcelable;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.models.TWFile$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CarruselItem$$Parcelable implements Parcelable, ParcelWrapper<CarruselItem> {

  private CarruselItem carruselItem$$0;

  public CarruselItem$$Parcelable(CarruselItem carruselItem$$2) {
    this.carruselItem$$0 = carruselItem$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(carruselItem$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * For example, an item already written to this parcel under key 3 emits only the int 3. A new
   * item emits a fresh key followed by the full file and event records.
   */
  public static void write(CarruselItem carruselItem$$1, Parcel parcel$$1, int i$$0, IdentityCollection identityMap$$0) {
    int key$$0 = identityMap$$0.getKey(carruselItem$$1);
    if (key$$0 != -1) {
      parcel$$1.writeInt(key$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(carruselItem$$1));
      TWFile$$Parcelable.write(carruselItem$$1.file, parcel$$1, i$$0, identityMap$$0);
      Event$$Parcelable.write(carruselItem$$1.event, parcel$$1, i$$0, identityMap$$0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public CarruselItem getParcel() {
    return carruselItem$$0;
  }

  public static final Parcelable.Creator<CarruselItem$$Parcelable> CREATOR = new Creator<CarruselItem$$Parcelable>() {
    @Override
    public CarruselItem$$Parcelable[] newArray(int size) {
      return new CarruselItem$$Parcelable[size];
    }

    @Override
    public CarruselItem$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new CarruselItem$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }
  };

  public static CarruselItem read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
    int id$$0 = parcel$$4.readInt();
    if (identityMap$$1.containsKey(id$$0)) {
      if (identityMap$$1.isReserved(id$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (CarruselItem) identityMap$$1.get(id$$0);
    }
    int id$$1 = identityMap$$1.reserve();
    CarruselItem carruselItem$$3 = new CarruselItem();
    identityMap$$1.put(id$$1, carruselItem$$3);
    // The file must be read before the event because write emits the file first. Swapping either
    // side would misalign every value that follows.
    TWFile tWFile$$1 = TWFile$$Parcelable.read(parcel$$4, identityMap$$1);
    carruselItem$$3.file = tWFile$$1;
    Event event$$1 = Event$$Parcelable.read(parcel$$4, identityMap$$1);
    carruselItem$$3.event = event$$1;
    identityMap$$1.put(id$$0, carruselItem$$3);
    return carruselItem$$3;
  }
}
