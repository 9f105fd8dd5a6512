/*
 * Writes and reads a TWModule to and from an Android Parcel field by field, with an
 * IdentityCollection tracking the instances already seen. The nested carousel info goes through
 * CarruselInfo$$Parcelable with the same collection and at the same position in the stream, so
 * objects shared between the module and its carousel come back as one instance. The module is
 * rebuilt through its one-int constructor, which is why the id is the first field after the
 * identity key.
 */
package com.zalsanor.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalsanor.core.structures.CarruselInfo$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TWModule$$Parcelable
    implements Parcelable , ParcelWrapper<com.zalsanor.core.models.TWModule>
{

  private com.zalsanor.core.models.TWModule module;
  public static final Parcelable.Creator<TWModule$$Parcelable> CREATOR = new Parcelable.Creator<TWModule$$Parcelable>() {

      @Override
      public TWModule$$Parcelable createFromParcel(Parcel parcel) {
        return new TWModule$$Parcelable(TWModule$$Parcelable.read(parcel, new IdentityCollection()));
      }

      @Override
      public TWModule$$Parcelable[] newArray(int size) {
        return new TWModule$$Parcelable[size] ;
      }
  } ;

  public TWModule$$Parcelable(com.zalsanor.core.models.TWModule value) {
    module = value;
  }

  @Override
  public com.zalsanor.core.models.TWModule getParcel() {
    return module;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    TWModule$$Parcelable.write(module, parcel, flags, new IdentityCollection());
  }

  public static void write(com.zalsanor.core.models.TWModule value, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 means this module has not yet been written with this collection; any other key is written
    // on its own as a back reference.
    int identity = identityMap.getKey(value );
    if ( identity != -1 ) {
      parcel . writeInt ( identity );
    } else {
      parcel . writeInt ( identityMap.put(value ));
      // The id must come right after the key, because read passes the next int straight to the
      // TWModule constructor.
      parcel . writeInt (  value . id  ) ;
      parcel . writeInt (  value . moduleRequiredInternet  ? 1 : 0 ) ;
      parcel . writeString (  value . size  ) ;
      parcel . writeInt (  value . imageIconId  ) ;
      parcel . writeInt (  value . moduleTypeNumber  ) ;
      parcel . writeInt (  value . position  ) ;
      // This nested write sits in the middle of the stream, and read calls
      // CarruselInfo$$Parcelable.read at the same point, so any field added before or after it
      // must be added in both methods.
      CarruselInfo$$Parcelable.write( value . carruselInfo , parcel , flags , identityMap ) ;
      parcel . writeInt (  value . destacado  ? 1 : 0 ) ;
      parcel . writeInt (  value . launchProductoId  ) ;
      parcel . writeString (  value . subName  ) ;
      parcel . writeString (  value . name  ) ;
      parcel . writeString (  value . hashTag  ) ;
      parcel . writeString (  value . savedTags  ) ;
      parcel . writeString (  value . condition  ) ;
      parcel . writeString (  value . viewedTags  ) ;
      parcel . writeString (  value . sharedTags  ) ;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static com.zalsanor.core.models.TWModule read(Parcel parcel, IdentityCollection identityMap) {
    com.zalsanor.core.models.TWModule result;
    int identity = parcel . readInt ( ) ;
    if ( identityMap . containsKey ( identity ) ) {
      // The key exists but is still only reserved: no finished object is available for it, so
      // reading stops.
      if ( identityMap . isReserved ( identity ) ) {
        throw new ParcelerRuntimeException ( "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory." ) ;
      }
      result = ( com.zalsanor.core.models.TWModule ) identityMap . get ( identity ) ;
    } else {
      int reservation = identityMap.reserve();
      // The id is read as the constructor argument. The moduleTypeNumber of 0 set there is
      // replaced a few lines below.
      result = new com.zalsanor.core.models.TWModule(parcel . readInt ( )
      );
      // Registering the module before reading the carousel lets a nested back reference to it
      // resolve to this same instance.
      identityMap . put ( reservation , result ) ;
      result . moduleRequiredInternet  =  parcel . readInt ( ) == 1 ;
      result . size  =  parcel . readString ( ) ;
      result . imageIconId  =  parcel . readInt ( ) ;
      result . moduleTypeNumber  =  parcel . readInt ( ) ;
      result . position  =  parcel . readInt ( ) ;
      result . carruselInfo  =  CarruselInfo$$Parcelable.read( parcel , identityMap ) ;
      result . destacado  =  parcel . readInt ( ) == 1 ;
      result . launchProductoId  =  parcel . readInt ( ) ;
      result . subName  =  parcel . readString ( ) ;
      result . name  =  parcel . readString ( ) ;
      result . hashTag  =  parcel . readString ( ) ;
      result . savedTags  =  parcel . readString ( ) ;
      result . condition  =  parcel . readString ( ) ;
      result . viewedTags  =  parcel . readString ( ) ;
      result . sharedTags  =  parcel . readString ( ) ;
      identityMap . put ( identity , result ) ;
    }
    return result;
  }

}
