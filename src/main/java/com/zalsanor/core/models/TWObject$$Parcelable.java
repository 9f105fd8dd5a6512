/*
 * Writes and reads the fields shared by every TWObject (id, condition and the three tag strings)
 * to and from an Android Parcel. An IdentityCollection makes sure an instance met twice is sent
 * once and read back as the same object. Reading always creates a plain TWObject, so subclass
 * fields and the subclass type are not restored through this wrapper.
 */
package com.zalsanor.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TWObject$$Parcelable
    implements Parcelable , ParcelWrapper<com.zalsanor.core.models.TWObject>
{

  private com.zalsanor.core.models.TWObject object;
  public static final Parcelable.Creator<TWObject$$Parcelable> CREATOR = new Parcelable.Creator<TWObject$$Parcelable>() {

      @Override
      public TWObject$$Parcelable createFromParcel(Parcel parcel) {
        return new TWObject$$Parcelable(TWObject$$Parcelable.read(parcel, new IdentityCollection()));
      }

      @Override
      public TWObject$$Parcelable[] newArray(int size) {
        return new TWObject$$Parcelable[size] ;
      }
  } ;

  public TWObject$$Parcelable(com.zalsanor.core.models.TWObject value) {
    object = value;
  }

  @Override
  public com.zalsanor.core.models.TWObject getParcel() {
    return object;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    TWObject$$Parcelable.write(object, parcel, flags, new IdentityCollection());
  }

  public static void write(com.zalsanor.core.models.TWObject value, Parcel parcel, int flags, IdentityCollection identityMap) {
    // A key other than -1 means this object was already written with this collection, so only that
    // key goes out.
    int identity = identityMap.getKey(value );
    if ( identity != -1 ) {
      parcel . writeInt ( identity );
    } else {
      // The field order here must match read exactly. The stream carries no names, so a mismatch
      // silently puts values into the wrong fields.
      parcel . writeInt ( identityMap.put(value ));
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

  public static com.zalsanor.core.models.TWObject read(Parcel parcel, IdentityCollection identityMap) {
    com.zalsanor.core.models.TWObject result;
    int identity = parcel . readInt ( ) ;
    if ( identityMap . containsKey ( identity ) ) {
      if ( identityMap . isReserved ( identity ) ) {
        throw new ParcelerRuntimeException ( "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory." ) ;
      }
      result = ( com.zalsanor.core.models.TWObject ) identityMap . get ( identity ) ;
    } else {
      int reservation = identityMap.reserve();
      result = new com.zalsanor.core.models.TWObject();
      // The object is registered under its reservation before its fields are read and under the
      // written key afterwards, so later references to that key return this instance.
      identityMap . put ( reservation , result ) ;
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
