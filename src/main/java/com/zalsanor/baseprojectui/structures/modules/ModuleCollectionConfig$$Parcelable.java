/*
 * Flattens a ModuleCollectionConfig into an Android Parcel and rebuilds it from one, using
 * Parceler's IdentityCollection so that an instance reached twice in one pass is written once and
 * after that only referred to by an integer key. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and pass it to the static write and read, which hand it on to
 * TWFile$$Parcelable for the three image fields. Both sides follow one fixed order: key,
 * titleImage, orientation, cards, size, background, defaultImage.
 */
package com.zalsanor.baseprojectui.structures.modules;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.models.TWFile$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ModuleCollectionConfig$$Parcelable implements Parcelable, ParcelWrapper<ModuleCollectionConfig>
{

  /**
   * Each unmarshalling starts with an empty identity table, so references are shared only within
   * one parcel.
   */
  public static final Parcelable.Creator<ModuleCollectionConfig$$Parcelable> CREATOR = new Parcelable.Creator<ModuleCollectionConfig$$Parcelable>()
  {

    public ModuleCollectionConfig$$Parcelable createFromParcel(Parcel parcel)
    {
      return new ModuleCollectionConfig$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public ModuleCollectionConfig$$Parcelable[] newArray(int size)
    {
      return new ModuleCollectionConfig$$Parcelable[size];
    }

  };
  private ModuleCollectionConfig moduleCollectionConfig;

  public ModuleCollectionConfig$$Parcelable(ModuleCollectionConfig moduleCollectionConfig)
  {
    this.moduleCollectionConfig = moduleCollectionConfig;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    write(moduleCollectionConfig, parcel, flags, new IdentityCollection());
  }

  public static void write(ModuleCollectionConfig moduleCollectionConfig, Parcel parcel, int flags, IdentityCollection identityCollection)
  {
    // A key other than -1 means this object was already written in the current pass, so only its
    // key goes out. For example, writing the same config twice gives the full record once and then
    // a lone int.
    int key = identityCollection.getKey(moduleCollectionConfig);
    if (key != -1) {
      parcel.writeInt(key);
    } else {
      parcel.writeInt(identityCollection.put(moduleCollectionConfig));
      TWFile$$Parcelable.write(moduleCollectionConfig.titleImage, parcel, flags, identityCollection);
      parcel.writeInt(moduleCollectionConfig.orientation);
      parcel.writeInt(moduleCollectionConfig.cards);
      parcel.writeInt(moduleCollectionConfig.size);
      TWFile$$Parcelable.write(moduleCollectionConfig.background, parcel, flags, identityCollection);
      TWFile$$Parcelable.write(moduleCollectionConfig.defaultImage, parcel, flags, identityCollection);
    }
  }

  /**
   * 0 signals that the parcel holds no special contents such as file descriptors.
   */
  public int describeContents()
  {
    return 0;
  }

  public ModuleCollectionConfig getParcel()
  {
    return moduleCollectionConfig;
  }

  public static ModuleCollectionConfig read(Parcel parcel, IdentityCollection identityCollection)
  {
    int identity = parcel.readInt();
    // A known identity is either a finished object, returned as is, or a slot still reserved while
    // its object is being built, which means the stream has looped back into it.
    if (identityCollection.containsKey(identity)) {
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ModuleCollectionConfig) identityCollection.get(identity);
    } else {
      // A slot is reserved and the empty object is stored under it before any field is read. The
      // object is recorded under the stream's identity only after all six fields are set.
      int key = identityCollection.reserve();
      ModuleCollectionConfig moduleCollectionConfig = new ModuleCollectionConfig();
      identityCollection.put(key, moduleCollectionConfig);
      // Fields are read in exactly the order write emits them; swapping any two reads shifts every
      // value after them.
      TWFile _titleImage = TWFile$$Parcelable.read(parcel, identityCollection);
      moduleCollectionConfig.titleImage = _titleImage;
      int _orientation = parcel.readInt();
      moduleCollectionConfig.orientation = _orientation;
      int _cards = parcel.readInt();
      moduleCollectionConfig.cards = _cards;
      int _size = parcel.readInt();
      moduleCollectionConfig.size = _size;
      TWFile _background = TWFile$$Parcelable.read(parcel, identityCollection);
      moduleCollectionConfig.background = _background;
      TWFile _defaultImage = TWFile$$Parcelable.read(parcel, identityCollection);
      moduleCollectionConfig.defaultImage = _defaultImage;
      ModuleCollectionConfig result = moduleCollectionConfig;
      identityCollection.put(identity, result);
      return result;
    }
  }

}
