/*
 * Converts one KaraokeLyrics to and from an Android Parcel. The static write and read methods are
 * used both by this wrapper, with a fresh IdentityCollection, and by the KaraokeConfig parcel
 * code, with the config's shared collection. Each lyric is written as a key followed by start, end
 * and text, or as the key alone if the same instance was already written. Read uses that key to
 * return the earlier object.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class KaraokeLyrics$$Parcelable
    implements Parcelable, ParcelWrapper<KaraokeLyrics>
{

  /**
   * The wrapped lyric: it is written by writeToParcel and returned by getParcel.
   */
  private KaraokeLyrics karaokeLyrics$$0;

  public KaraokeLyrics$$Parcelable(KaraokeLyrics karaokeLyrics$$2) {
    karaokeLyrics$$0 = karaokeLyrics$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // Standalone use starts its own collection, so keys are not shared with any other parcel.
    write(karaokeLyrics$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(KaraokeLyrics karaokeLyrics$$1, Parcel parcel$$1, int flags, IdentityCollection identity$$0) {
    // -1 means this lyric has not been written through this collection.
    int identity = identity$$0.getKey(karaokeLyrics$$1);
    if (identity != -1) {
      // This branch is taken when a list holds the same lyric object twice.
      parcel$$1.writeInt(identity);
    } else {
      // The new key comes first, then start, end and text, which is the exact order read expects.
      parcel$$1.writeInt(identity$$0.put(karaokeLyrics$$1));
      parcel$$1.writeInt(karaokeLyrics$$1.start);
      parcel$$1.writeInt(karaokeLyrics$$1.end);
      parcel$$1.writeString(karaokeLyrics$$1.text);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public KaraokeLyrics getParcel() {
    return karaokeLyrics$$0;
  }

  public static final Parcelable.Creator<KaraokeLyrics$$Parcelable> CREATOR = new Creator<KaraokeLyrics$$Parcelable>() {


    @Override
    public KaraokeLyrics$$Parcelable[] newArray(int size) {
      return new KaraokeLyrics$$Parcelable[size];
    }

    @Override
    public KaraokeLyrics$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new KaraokeLyrics$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }
  };

  /**
   * Callers pass either a fresh collection or a shared one, and the shared one links repeats
   * across a whole lyrics list.
   */
  public static KaraokeLyrics read(Parcel parcel$$4, IdentityCollection identity$$1) {
    int identity$$2 = parcel$$4.readInt();
    if (identity$$1.containsKey(identity$$2)) {
      // A reserved key is a lyric still being read, so it is refused rather than returned
      // half-built.
      if (identity$$1.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (KaraokeLyrics) identity$$1.get(identity$$2);
    } else {
      // The instance is reserved and registered before its three fields are read.
      int reservation$$0 = identity$$1.reserve();
      KaraokeLyrics karaokeLyrics$$3 = new KaraokeLyrics();
      identity$$1.put(reservation$$0, karaokeLyrics$$3);
      karaokeLyrics$$3.start = parcel$$4.readInt();
      karaokeLyrics$$3.end = parcel$$4.readInt();
      karaokeLyrics$$3.text = parcel$$4.readString();
      // The lyric is stored under its written key, so repeated keys later resolve to this object.
      identity$$1.put(identity$$2, karaokeLyrics$$3);
      return karaokeLyrics$$3;
    }
  }
}
