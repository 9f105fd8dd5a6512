/*
 * Converts a ShakeAction to and from an Android Parcel. writeToParcel and the CREATOR each open a
 * fresh IdentityCollection and call the static write and read methods. Those methods handle start,
 * action, end and launched in a fixed order. An instance already written through the collection is
 * stored as its key alone and read back as the same object.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ShakeAction$$Parcelable
    implements Parcelable, ParcelWrapper<ShakeAction>
{

  /**
   * The wrapped action: it is written by writeToParcel and returned by getParcel.
   */
  private ShakeAction shakeAction$$0;

  public ShakeAction$$Parcelable(ShakeAction shakeAction$$2) {
    shakeAction$$0 = shakeAction$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A fresh collection per call keeps keys local to this parcel.
    write(shakeAction$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(ShakeAction shakeAction$$1, Parcel parcel$$1, int flags, IdentityCollection identity$$0) {
    // -1 means this action has not been written through this collection.
    int identity = identity$$0.getKey(shakeAction$$1);
    if (identity != -1) {
      // For a repeat, only the key is written, and read returns the instance it already built.
      parcel$$1.writeInt(identity);
    } else {
      // The key comes first, then start, action, end and launched, which read must consume in
      // exactly this order.
      parcel$$1.writeInt(identity$$0.put(shakeAction$$1));
      parcel$$1.writeInt(shakeAction$$1.start);
      parcel$$1.writeString(shakeAction$$1.action);
      parcel$$1.writeInt(shakeAction$$1.end);
      // The launched flag is kept across parceling as 1 or 0, and only 1 reads back as true.
      parcel$$1.writeInt(shakeAction$$1.launched ? 1 : 0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public ShakeAction getParcel() {
    return shakeAction$$0;
  }

  public static final Parcelable.Creator<ShakeAction$$Parcelable> CREATOR = new Creator<ShakeAction$$Parcelable>() {


    @Override
    public ShakeAction$$Parcelable[] newArray(int size) {
      return new ShakeAction$$Parcelable[size];
    }

    @Override
    public ShakeAction$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new ShakeAction$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }
  };

  public static ShakeAction read(Parcel parcel$$4, IdentityCollection identity$$1) {
    int identity$$2 = parcel$$4.readInt();
    // A known key refers to an action already met in this parcel.
    if (identity$$1.containsKey(identity$$2)) {
      // A reserved key is an action still being read, so it is refused rather than returned
      // incomplete.
      if (identity$$1.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ShakeAction) identity$$1.get(identity$$2);
    } else {
      // The instance is reserved and registered before its fields are read.
      int reservation$$0 = identity$$1.reserve();
      ShakeAction shakeAction$$3 = new ShakeAction();
      identity$$1.put(reservation$$0, shakeAction$$3);
      shakeAction$$3.start = parcel$$4.readInt();
      shakeAction$$3.action = parcel$$4.readString();
      shakeAction$$3.end = parcel$$4.readInt();
      shakeAction$$3.launched = parcel$$4.readInt() == 1;
      // The action is registered under its written key for any later references to it.
      identity$$1.put(identity$$2, shakeAction$$3);
      return shakeAction$$3;
    }
  }
}
