/*
 * Writes a Parent into an Android Parcel and reads it back in the same order: an identity key, the
 * reference int, the type as its enum name, then requireFatherOpen as 1 or 0. writeToParcel and
 * CREATOR start fresh IdentityCollections. The static write and read take one from an enclosing
 * record, so a Parent referenced twice is written once.
 */
package com.zalsanor.core.structures.initialJSON;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalsanor.core.enums.HierarchyType;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Parent$$Parcelable implements Parcelable, ParcelWrapper<Parent> {

  private Parent parent$$0;

  public Parent$$Parcelable(Parent parent$$2) {
    this.parent$$0 = parent$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(parent$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Parent parent$$1, Parcel parcel$$1, int i$$0, IdentityCollection identityMap$$0) {
    int key$$0 = identityMap$$0.getKey(parent$$1);
    if (key$$0 != -1) {
      parcel$$1.writeInt(key$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(parent$$1));
      parcel$$1.writeInt(parent$$1.reference);
      // Sending the name rather than the ordinal keeps reads correct if the constants are
      // reordered. A null type is written as a null string.
      parcel$$1.writeString(parent$$1.type == null ? null : parent$$1.type.name());
      parcel$$1.writeInt(parent$$1.requireFatherOpen ? 1 : 0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Parent getParcel() {
    return parent$$0;
  }

  public static final Parcelable.Creator<Parent$$Parcelable> CREATOR = new Creator<Parent$$Parcelable>() {
    @Override
    public Parent$$Parcelable[] newArray(int size) {
      return new Parent$$Parcelable[size];
    }

    @Override
    public Parent$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new Parent$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }
  };

  public static Parent read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
    int id$$0 = parcel$$4.readInt();
    if (identityMap$$1.containsKey(id$$0)) {
      if (identityMap$$1.isReserved(id$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Parent) identityMap$$1.get(id$$0);
    }
    int id$$1 = identityMap$$1.reserve();
    Parent parent$$3 = new Parent();
    identityMap$$1.put(id$$1, parent$$3);
    parent$$3.reference = parcel$$4.readInt();
    String string$$0 = parcel$$4.readString();
    // A null type stays null here instead of taking the field's NONE default. A name that is not a
    // current constant makes Enum.valueOf throw IllegalArgumentException.
    parent$$3.type = string$$0 == null ? null : (HierarchyType) Enum.valueOf(HierarchyType.class, string$$0);
    parent$$3.requireFatherOpen = parcel$$4.readInt() == 1;
    identityMap$$1.put(id$$0, parent$$3);
    return parent$$3;
  }
}
