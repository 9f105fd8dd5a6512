/*
 * Moves a CarruselInfo through an Android Parcel. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and hand off to the static write and read. Those two are public, so an
 * enclosing record can pass in its own collection. read must consume values in exactly the order
 * write emits them: an identity key, the click flag, the item count, then each CarruselItem
 * through its own wrapper. The shared collection lets an object met twice in one parcel be written
 * once and rebuilt as one instance.
 */
package com.zalsanor.core.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CarruselInfo$$Parcelable implements Parcelable, ParcelWrapper<CarruselInfo> {

  private CarruselInfo carruselInfo$$0;

  public CarruselInfo$$Parcelable(CarruselInfo carruselInfo$$2) {
    this.carruselInfo$$0 = carruselInfo$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(carruselInfo$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(CarruselInfo carruselInfo$$1, Parcel parcel$$1, int i$$0, IdentityCollection identityMap$$0) {
    int key$$0 = identityMap$$0.getKey(carruselInfo$$1);
    // A key other than -1 means this object was already written into this parcel, so only that key
    // is emitted and read hands back the earlier instance.
    if (key$$0 != -1) {
      parcel$$1.writeInt(key$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(carruselInfo$$1));
      parcel$$1.writeInt(carruselInfo$$1.click ? 1 : 0);
      if (carruselInfo$$1.carruselItems == null) {
        // -1 marks a null list, and read maps any negative count back to null. A null list
        // therefore comes back null instead of the field's default empty list.
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(carruselInfo$$1.carruselItems.size());
        for (CarruselItem carruselItem$$0 : carruselInfo$$1.carruselItems) {
          CarruselItem$$Parcelable.write(carruselItem$$0, parcel$$1, i$$0, identityMap$$0);
        }
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public CarruselInfo getParcel() {
    return carruselInfo$$0;
  }

  public static final Parcelable.Creator<CarruselInfo$$Parcelable> CREATOR = new Creator<CarruselInfo$$Parcelable>() {
    @Override
    public CarruselInfo$$Parcelable[] newArray(int size) {
      return new CarruselInfo$$Parcelable[size];
    }

    @Override
    public CarruselInfo$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new CarruselInfo$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }
  };

  public static CarruselInfo read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
    int id$$0 = parcel$$4.readInt();
    // An id already seen returns the instance rebuilt earlier in this parcel. An id still only
    // reserved signals a cycle that cannot be resolved, so reading stops with an exception.
    if (identityMap$$1.containsKey(id$$0)) {
      if (identityMap$$1.isReserved(id$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (CarruselInfo) identityMap$$1.get(id$$0);
    }
    int id$$1 = identityMap$$1.reserve();
    CarruselInfo carruselInfo$$3 = new CarruselInfo();
    identityMap$$1.put(id$$1, carruselInfo$$3);
    carruselInfo$$3.click = parcel$$4.readInt() == 1;
    int int1$$0 = parcel$$4.readInt();
    List<CarruselItem> list$$0;
    if (int1$$0 < 0) {
      list$$0 = null;
    } else {
      list$$0 = new ArrayList<CarruselItem>(int1$$0);
      for (int int2$$0 = 0; int2$$0 < int1$$0; int2$$0++) {
        CarruselItem carruselItem$$1;
        carruselItem$$1 = CarruselItem$$Parcelable.read(parcel$$4, identityMap$$1);
        list$$0.add(carruselItem$$1);
      }
    }
    carruselInfo$$3.carruselItems = list$$0;
    identityMap$$1.put(id$$0, carruselInfo$$3);
    return carruselInfo$$3;
  }
}
