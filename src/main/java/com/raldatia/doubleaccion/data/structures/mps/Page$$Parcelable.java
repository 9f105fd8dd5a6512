/*
 * Copies a Page through an Android Parcel for Parceler as a flat run of ints, strings and one
 * long, preceded by an identity key. write and read list the eleven fields in the same order, and
 * changing one side without the other shifts every later field. A Page already written to the same
 * parcel is written as only its key and read back as the earlier instance.
 */
package com.raldatia.doubleaccion.data.structures.mps;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Page$$Parcelable
    implements Parcelable, ParcelWrapper<Page>
{

    private Page page;
    /**
     * Each createFromParcel uses a fresh identity map, so sharing spans only one parcel.
     */
    public static final Parcelable.Creator<Page$$Parcelable> CREATOR = new Parcelable.Creator<Page$$Parcelable>() {


        public Page$$Parcelable createFromParcel(Parcel parcel) {
            return new Page$$Parcelable(Page$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Page$$Parcelable[] newArray(int size) {
            return new Page$$Parcelable[size] ;
        }

    }
    ;

    public Page$$Parcelable(Page page) {
        this.page = page;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Page$$Parcelable.write(page, parcel, flags, new IdentityCollection());
    }

    public static void write(Page page, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A page already seen writes only its key; otherwise put assigns a key that precedes the
        // fields.
        int identity = identityMap .getKey(page);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityMap .put(page));
            // Primitive fields carry no null marker; strings rely on writeString, which accepts
            // null.
            parcel .writeInt(page .omniture);
            parcel .writeString(page .path);
            parcel .writeString(page .site);
            parcel .writeString(page .generated);
            parcel .writeString(page .contentId);
            parcel .writeString(page .freewheel);
            parcel .writeInt(page .multislot);
            parcel .writeString(page .dbModified);
            parcel .writeInt(page .readOnly);
            // id is the only long, so it needs writeLong here and readLong in read.
            parcel .writeLong(page .id);
            parcel .writeString(page .gptAdid);
        }
    }

    public Page getParcel() {
        return page;
    }

    public static Page read(Parcel parcel, IdentityCollection identityMap) {
        Page page;
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            // A key that is reserved but not yet filled signals a loop, and the read throws.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            page = (Page) identityMap .get(identity);
        } else {
            int key = identityMap .reserve();
            page = new Page();
            identityMap .put(key, page);
            page .omniture = parcel .readInt();
            page .path = parcel .readString();
            page .site = parcel .readString();
            page .generated = parcel .readString();
            page .contentId = parcel .readString();
            page .freewheel = parcel .readString();
            page .multislot = parcel .readInt();
            page .dbModified = parcel .readString();
            page .readOnly = parcel .readInt();
            page .id = parcel .readLong();
            page .gptAdid = parcel .readString();
            // Maps the parcel's key to this Page so that later references resolve to it.
            identityMap .put(identity, page);
        }
        return page;
    }

}
