/*
 * Moves a TWFile across an Android Parcel by writing and reading its fields one by one in a fixed
 * order. The Creator and writeToParcel each start a fresh IdentityCollection and pass it to the
 * static write and read methods. Other wrappers can call those methods directly to share one
 * collection across a whole object graph. An object that was already written goes out again only
 * as its integer key, so shared references come back as one instance after reading.
 */
package com.zalsanor.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TWFile$$Parcelable
    implements Parcelable , ParcelWrapper<com.zalsanor.core.models.TWFile>
{

  /**
   * The wrapped file, set once by the constructor and returned unchanged by getParcel.
   */
  private com.zalsanor.core.models.TWFile file;
  public static final Parcelable.Creator<TWFile$$Parcelable> CREATOR = new Parcelable.Creator<TWFile$$Parcelable>() {

      @Override
      public TWFile$$Parcelable createFromParcel(Parcel parcel) {
        return new TWFile$$Parcelable(TWFile$$Parcelable.read(parcel, new IdentityCollection()));
      }

      @Override
      public TWFile$$Parcelable[] newArray(int size) {
        return new TWFile$$Parcelable[size] ;
      }
  } ;

  public TWFile$$Parcelable(com.zalsanor.core.models.TWFile value) {
    file = value;
  }

  @Override
  public com.zalsanor.core.models.TWFile getParcel() {
    return file;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    TWFile$$Parcelable.write(file, parcel, flags, new IdentityCollection());
  }

  public static void write(com.zalsanor.core.models.TWFile value, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey gives -1 for an object that is not yet in this collection; any other value means the
    // object was already written, and only its key is needed.
    int identity = identityMap.getKey(value );
    if ( identity != -1 ) {
      parcel . writeInt ( identity );
    } else {
      // The new key is written first so that read can look it up before any field. Every field
      // below must keep exactly the order that read uses, or later values land in the wrong
      // fields.
      parcel . writeInt ( identityMap.put(value ));
      parcel . writeInt (  value . isZip  ? 1 : 0 ) ;
      // A null type is sent as a null string so that read can restore null instead of calling
      // valueOf.
      if ( value . eventType == null ) {
        parcel . writeString ( null ) ;
      } else {
        parcel . writeString ( value . eventType . name ( ) ) ;
      }
      parcel . writeInt (  value . saveAsModuleFile  ? 1 : 0 ) ;
      parcel . writeString (  value . url  ) ;
      parcel . writeString (  value . savedTags  ) ;
      parcel . writeString (  value . condition  ) ;
      parcel . writeString (  value . viewedTags  ) ;
      parcel . writeInt (  value . id  ) ;
      parcel . writeString (  value . sharedTags  ) ;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static com.zalsanor.core.models.TWFile read(Parcel parcel, IdentityCollection identityMap) {
    com.zalsanor.core.models.TWFile result;
    int identity = parcel . readInt ( ) ;
    if ( identityMap . containsKey ( identity ) ) {
      if ( identityMap . isReserved ( identity ) ) {
        throw new ParcelerRuntimeException ( "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory." ) ;
      }
      result = ( com.zalsanor.core.models.TWFile ) identityMap . get ( identity ) ;
    } else {
      // The slot is reserved and filled with the empty object before any field is read, so nested
      // reads that share this collection can resolve a back reference to it.
      int reservation = identityMap.reserve();
      result = new com.zalsanor.core.models.TWFile ();
      identityMap . put ( reservation , result ) ;
      result . isZip  =  parcel . readInt ( ) == 1 ;
      java.lang.String typeName;
      typeName = parcel . readString ( ) ;
      // Enum.valueOf throws IllegalArgumentException if the written name is not a constant of
      // EventType.
      result . eventType  =  typeName == null ? null : ( com.zalsanor.core.enums.EventType ) java.lang.Enum . valueOf ( com.zalsanor.core.enums.EventType . class , typeName ) ;
      result . saveAsModuleFile  =  parcel . readInt ( ) == 1 ;
      result . url  =  parcel . readString ( ) ;
      result . savedTags  =  parcel . readString ( ) ;
      result . condition  =  parcel . readString ( ) ;
      result . viewedTags  =  parcel . readString ( ) ;
      result . id  =  parcel . readInt ( ) ;
      result . sharedTags  =  parcel . readString ( ) ;
      identityMap . put ( identity , result ) ;
    }
    return result;
  }

}
