/*
 * Converts a KaraokeConfig, including its list of KaraokeLyrics, to and from an Android Parcel.
 * The wrapper's writeToParcel and CREATOR each open a fresh IdentityCollection and call the static
 * write and read methods. Those methods process scalar fields and the lyrics list in one fixed
 * order. Lyrics are delegated to KaraokeLyrics$$Parcelable using the same collection, so a lyric
 * instance that is shared within the list is written once and rebuilt as one object.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class KaraokeConfig$$Parcelable
    implements Parcelable, ParcelWrapper<com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig>
{

  /**
   * The wrapped config: it is serialized by writeToParcel and returned by getParcel.
   */
  private com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig karaokeConfig$$0;

  public KaraokeConfig$$Parcelable(com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig karaokeConfig$$2) {
    karaokeConfig$$0 = karaokeConfig$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A new collection per call means identity keys only have meaning inside this one parcel.
    write(karaokeConfig$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig karaokeConfig$$1, Parcel parcel$$1, int flags, IdentityCollection identity$$0) {
    // -1 means this config has not been written through this collection yet.
    int identity = identity$$0.getKey(karaokeConfig$$1);
    if (identity != -1) {
      // An already written config is written as its key only, and read maps that key back to the
      // same instance.
      parcel$$1.writeInt(identity);
    } else {
      // put assigns the key that read will register the rebuilt object under. Every write below
      // must match the read order exactly, or all later fields come back shifted.
      parcel$$1.writeInt(identity$$0.put(karaokeConfig$$1));
      parcel$$1.writeString(karaokeConfig$$1.sendImageBtn);
      parcel$$1.writeString(karaokeConfig$$1.promourl);
      parcel$$1.writeString(karaokeConfig$$1.promoImage);
      parcel$$1.writeString(karaokeConfig$$1.songImageTiled);
      parcel$$1.writeString(karaokeConfig$$1.recordImagenBtn);
      parcel$$1.writeString(karaokeConfig$$1.listenBtn);
      // Booleans go out as 1 or 0, and read treats only 1 as true.
      parcel$$1.writeInt(karaokeConfig$$1.autoplay ? 1 : 0);
      parcel$$1.writeString(karaokeConfig$$1.recordingImage);
      parcel$$1.writeString(karaokeConfig$$1.finalText);
      parcel$$1.writeInt(karaokeConfig$$1.sendFile ? 1 : 0);
      parcel$$1.writeString(karaokeConfig$$1.initialText);
      // The delay int is copied as-is, with no range check.
      parcel$$1.writeInt(karaokeConfig$$1.delay);
      parcel$$1.writeString(karaokeConfig$$1.stopBtn);
      // A null list is marked by -1, so read can tell null apart from an empty list, which is
      // written as size 0 and read back as an empty ArrayList.
      if (karaokeConfig$$1.karaokeLyrics == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(karaokeConfig$$1.karaokeLyrics.size());
        for (com.zalsanor.baseprojectui.structures.eventControllers.KaraokeLyrics karaokeLyric : karaokeConfig$$1.karaokeLyrics) {
          // Lyrics share identity$$0. For a list [a, b, a], this writes size 3, then a in full,
          // then b in full, then only a's key, and read places the same a instance at positions 0
          // and 2.
          KaraokeLyrics$$Parcelable.write(karaokeLyric, parcel$$1, flags, identity$$0);
        }
      }
      // These strings follow the list in the stream, so read must consume the whole list before
      // reaching them.
      parcel$$1.writeString(karaokeConfig$$1.soundFile);
      parcel$$1.writeString(karaokeConfig$$1.textSongColorRGB);
      parcel$$1.writeString(karaokeConfig$$1.email);
      parcel$$1.writeString(karaokeConfig$$1.initialImage);
    }
  }

  @Override
  public int describeContents() {
    // Zero means no special contents such as file descriptors.
    return 0;
  }

  @Override
  public com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig getParcel() {
    return karaokeConfig$$0;
  }

  /**
   * Android requires this public static CREATOR to rebuild the wrapper.
   */
  public static final Parcelable.Creator<KaraokeConfig$$Parcelable> CREATOR = new Creator<KaraokeConfig$$Parcelable>() {


    @Override
    public KaraokeConfig$$Parcelable[] newArray(int size) {
      return new KaraokeConfig$$Parcelable[size];
    }

    @Override
    public KaraokeConfig$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new KaraokeConfig$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }
  };

  public static com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig read(Parcel parcel$$4, IdentityCollection identity$$1) {
    int identity$$2 = parcel$$4.readInt();
    // A known key means this config was already met earlier in this parcel.
    if (identity$$1.containsKey(identity$$2)) {
      // A reserved key is an object still being built, so it cannot be returned and reading stops.
      if (identity$$1.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig) identity$$1.get(identity$$2);
    } else {
      // The new instance is reserved and registered before its fields are read.
      int reservation$$0 = identity$$1.reserve();
      com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig karaokeConfig$$3 = new com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig();
      identity$$1.put(reservation$$0, karaokeConfig$$3);
      karaokeConfig$$3.sendImageBtn = parcel$$4.readString();
      karaokeConfig$$3.promourl = parcel$$4.readString();
      karaokeConfig$$3.promoImage = parcel$$4.readString();
      karaokeConfig$$3.songImageTiled = parcel$$4.readString();
      karaokeConfig$$3.recordImagenBtn = parcel$$4.readString();
      karaokeConfig$$3.listenBtn = parcel$$4.readString();
      karaokeConfig$$3.autoplay = parcel$$4.readInt() == 1;
      karaokeConfig$$3.recordingImage = parcel$$4.readString();
      karaokeConfig$$3.finalText = parcel$$4.readString();
      karaokeConfig$$3.sendFile = parcel$$4.readInt() == 1;
      karaokeConfig$$3.initialText = parcel$$4.readString();
      karaokeConfig$$3.delay = parcel$$4.readInt();
      karaokeConfig$$3.stopBtn = parcel$$4.readString();
      // This is the count written by write: -1 for null, otherwise the element count. Any negative
      // value yields a null list.
      int int$$0 = parcel$$4.readInt();
      List<com.zalsanor.baseprojectui.structures.eventControllers.KaraokeLyrics> list$$0;
      if (int$$0 < 0) {
        list$$0 = null;
      } else {
        // The ArrayList is presized to the stored count.
        list$$0 = new ArrayList<com.zalsanor.baseprojectui.structures.eventControllers.KaraokeLyrics>(int$$0);
        for (int int$$1 = 0; int$$1 < int$$0; int$$1++) {
          // Passing identity$$1 lets a repeated lyric key resolve to the instance built earlier in
          // this parcel.
          com.zalsanor.baseprojectui.structures.eventControllers.KaraokeLyrics karaokeLyric$$0 = KaraokeLyrics$$Parcelable.read(parcel$$4, identity$$1);
          list$$0.add(karaokeLyric$$0);
        }
      }
      karaokeConfig$$3.karaokeLyrics = list$$0;
      karaokeConfig$$3.soundFile = parcel$$4.readString();
      karaokeConfig$$3.textSongColorRGB = parcel$$4.readString();
      karaokeConfig$$3.email = parcel$$4.readString();
      karaokeConfig$$3.initialImage = parcel$$4.readString();
      // The finished config is registered under its written key for any later references.
      identity$$1.put(identity$$2, karaokeConfig$$3);
      return karaokeConfig$$3;
    }
  }
}
