/*
 * Converts a FacetimeConfig to and from an Android Parcel. writeToParcel and the CREATOR each
 * start a fresh IdentityCollection and hand off to the static write and read methods, which must
 * visit the fields in the same order. The collection maps each instance to an integer key. An
 * instance already seen is stored as its key alone and is read back as the same object.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FacetimeConfig$$Parcelable
    implements Parcelable, ParcelWrapper<com.zalsanor.baseprojectui.structures.eventControllers.FacetimeConfig>
{

  /**
   * The wrapped instance: writeToParcel serializes it, and getParcel hands it back after the
   * CREATOR has rebuilt it.
   */
  private com.zalsanor.baseprojectui.structures.eventControllers.FacetimeConfig facetimeConfig$$0;

  public FacetimeConfig$$Parcelable(com.zalsanor.baseprojectui.structures.eventControllers.FacetimeConfig facetimeConfig$$2) {
    facetimeConfig$$0 = facetimeConfig$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // Each call gets a new IdentityCollection, so keys only link repeats within this one parcel
    // operation.
    write(facetimeConfig$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.zalsanor.baseprojectui.structures.eventControllers.FacetimeConfig facetimeConfig$$1, Parcel parcel$$1, int flags, IdentityCollection identity$$0) {
    // getKey gives -1 when this instance has not yet been written through this collection.
    int identity = identity$$0.getKey(facetimeConfig$$1);
    if (identity != -1) {
      // For a repeat, only the existing key is written, and read returns the object it already
      // built for that key.
      parcel$$1.writeInt(identity);
    } else {
      // put registers the instance and returns its new key, which read later uses as the lookup
      // key. The field writes below must stay in exactly the order read consumes them, because any
      // reordering shifts every later value.
      parcel$$1.writeInt(identity$$0.put(facetimeConfig$$1));
      parcel$$1.writeString(facetimeConfig$$1.option2Answer);
      parcel$$1.writeString(facetimeConfig$$1.name);
      parcel$$1.writeString(facetimeConfig$$1.ask);
      // Booleans travel as 1 or 0, and read turns only 1 back into true.
      parcel$$1.writeInt(facetimeConfig$$1.userInteractionEnabled ? 1 : 0);
      parcel$$1.writeInt(facetimeConfig$$1.userIsCalling ? 1 : 0);
      parcel$$1.writeString(facetimeConfig$$1.videoFile);
      parcel$$1.writeString(facetimeConfig$$1.option1Answer);
      parcel$$1.writeInt(facetimeConfig$$1.connectingPhase ? 1 : 0);
      parcel$$1.writeString(facetimeConfig$$1.hashtag);
      parcel$$1.writeString(facetimeConfig$$1.initialImage);
    }
  }

  @Override
  public int describeContents() {
    // Zero means the parcel carries no special contents such as file descriptors.
    return 0;
  }

  @Override
  public com.zalsanor.baseprojectui.structures.eventControllers.FacetimeConfig getParcel() {
    return facetimeConfig$$0;
  }

  /**
   * Android looks up this public static CREATOR to rebuild the wrapper from a parcel.
   */
  public static final Parcelable.Creator<FacetimeConfig$$Parcelable> CREATOR = new Creator<FacetimeConfig$$Parcelable>() {


    @Override
    public FacetimeConfig$$Parcelable[] newArray(int size) {
      return new FacetimeConfig$$Parcelable[size];
    }

    @Override
    public FacetimeConfig$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new FacetimeConfig$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }
  };

  public static com.zalsanor.baseprojectui.structures.eventControllers.FacetimeConfig read(Parcel parcel$$4, IdentityCollection identity$$1) {
    int identity$$2 = parcel$$4.readInt();
    // A known key means this object was already met earlier in the same parcel.
    if (identity$$1.containsKey(identity$$2)) {
      // A reserved key marks an object whose reading has started but not finished. Returning it
      // would hand out a half-filled instance, so reading stops with an exception.
      if (identity$$1.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.zalsanor.baseprojectui.structures.eventControllers.FacetimeConfig) identity$$1.get(identity$$2);
    } else {
      // The empty instance is registered under a reservation before its fields are read.
      int reservation$$0 = identity$$1.reserve();
      com.zalsanor.baseprojectui.structures.eventControllers.FacetimeConfig facetimeConfig$$3 = new com.zalsanor.baseprojectui.structures.eventControllers.FacetimeConfig();
      identity$$1.put(reservation$$0, facetimeConfig$$3);
      facetimeConfig$$3.option2Answer = parcel$$4.readString();
      facetimeConfig$$3.name = parcel$$4.readString();
      facetimeConfig$$3.ask = parcel$$4.readString();
      facetimeConfig$$3.userInteractionEnabled = parcel$$4.readInt() == 1;
      facetimeConfig$$3.userIsCalling = parcel$$4.readInt() == 1;
      facetimeConfig$$3.videoFile = parcel$$4.readString();
      facetimeConfig$$3.option1Answer = parcel$$4.readString();
      facetimeConfig$$3.connectingPhase = parcel$$4.readInt() == 1;
      facetimeConfig$$3.hashtag = parcel$$4.readString();
      facetimeConfig$$3.initialImage = parcel$$4.readString();
      // Once every field is read, the instance is stored under the key that write emitted, so
      // later occurrences of that key return this object.
      identity$$1.put(identity$$2, facetimeConfig$$3);
      return facetimeConfig$$3;
    }
  }
}
