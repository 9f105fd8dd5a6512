/*
 * Moves a TrikiConfig through an Android Parcel in one fixed order: winPoints, the size-prefixed
 * trikiItems list, losePoints, openModuleID, then the inherited initialImage. read must consume
 * the fields in exactly that order. Items are delegated to TrikiItem$$Parcelable with the same
 * IdentityCollection, so an item instance that appears twice is written once and then referred to
 * by key. writeToParcel and CREATOR each begin with a new collection.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TrikiConfig$$Parcelable
    implements Parcelable, ParcelWrapper<TrikiConfig>
{

    private TrikiConfig trikiConfig;
    /**
     * Reads with an empty IdentityCollection, so identity sharing is limited to the contents of
     * this one parcel.
     */
    public static final android.os.Parcelable.Creator<TrikiConfig$$Parcelable> CREATOR = new android.os.Parcelable.Creator() {

        public TrikiConfig$$Parcelable createFromParcel(Parcel parcel)
        {
            return new TrikiConfig$$Parcelable(TrikiConfig$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public TrikiConfig$$Parcelable[] newArray(int i)
        {
            return new TrikiConfig$$Parcelable[i];
        }

    };

    public TrikiConfig$$Parcelable(TrikiConfig trikiConfig)
    {
        this.trikiConfig = trikiConfig;
    }

    public int describeContents()
    {
        return 0;
    }

    public TrikiConfig getParcel()
    {
        return trikiConfig;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(trikiConfig, parcel, i, new IdentityCollection());
    }

    /**
     * A config that was already seen writes only its key and stops. Otherwise its new key comes
     * before any field.
     */
    public static void write(TrikiConfig triki, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        int j = identitycollection.getKey(triki);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        parcel.writeInt(identitycollection.put(triki));
        parcel.writeInt(triki.winPoints);
        // -1 marks a null list, as distinct from 0 for an empty one. For example, three items
        // write 3 followed by each item's full data, or just a key for a repeated item.
        if (triki.trikiItems == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(triki.trikiItems.size());
            TrikiItem trikiitem;
            for (Iterator iterator = triki.trikiItems.iterator(); iterator.hasNext(); TrikiItem$$Parcelable.write(trikiitem, parcel, i, identitycollection))
            {
                trikiitem = (TrikiItem)iterator.next();
            }

        }
        parcel.writeInt(triki.losePoints);
        parcel.writeInt(triki.openModuleID);
        parcel.writeString(triki.initialImage);
    }

    /**
     * Mirrors write field by field. Adding or moving a field on one side only shifts every later
     * read and corrupts the values.
     */
    public static TrikiConfig read(Parcel parcel, IdentityCollection identitycollection)
    {
        int i = parcel.readInt();
        if (identitycollection.containsKey(i))
        {
            if (identitycollection.isReserved(i))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (TrikiConfig)identitycollection.get(i);
            }
        }
        // The reserved slot holds the partly built config while its items are read. Meeting a key
        // that is still only reserved raises the loop exception above.
        int j = identitycollection.reserve();
        TrikiConfig triki = new TrikiConfig();
        identitycollection.put(j, triki);
        triki.winPoints = parcel.readInt();
        int k = parcel.readInt();
        ArrayList arraylist;
        if (k < 0)
        {
            arraylist = null;
        } else
        {
            arraylist = new ArrayList(k);
            // k comes from the stream, and each entry reads its own key first, so an item written
            // twice comes back as the same TrikiItem object in both positions.
            for (int l = 0; l < k; l++)
            {
                TrikiItem trikiitem = TrikiItem$$Parcelable.read(parcel, identitycollection);
                arraylist.add(trikiitem);
            }

        }
        triki.trikiItems = arraylist;
        triki.losePoints = parcel.readInt();
        triki.openModuleID = parcel.readInt();
        triki.initialImage = parcel.readString();
        // Registers the finished config under the stream key so later references to that key
        // resolve to it.
        identitycollection.put(i, triki);
        return triki;
    }

}
