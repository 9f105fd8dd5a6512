/*
 * Carries a ShakeConfig through an Android Parcel by writing its actions list and then the
 * inherited initialImage in one fixed order, which read consumes in exactly that order. The static
 * write and read methods pass one IdentityCollection through the whole object graph. Each
 * ShakeAction is handed to ShakeAction$$Parcelable with that same collection, so an instance met
 * twice is sent once and afterwards only as its key. writeToParcel and CREATOR each start with a
 * new, empty collection, so shared references only span one top-level parcel.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ShakeConfig$$Parcelable
    implements Parcelable, ParcelWrapper<ShakeConfig>
{

    private ShakeConfig shakeConfig;
    /**
     * Rebuilds the wrapper from a parcel with a new IdentityCollection, so keys written by one
     * writeToParcel call are resolved only within that same parcel.
     */
    public static final android.os.Parcelable.Creator<ShakeConfig$$Parcelable> CREATOR = new android.os.Parcelable.Creator() {

        public ShakeConfig$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ShakeConfig$$Parcelable(ShakeConfig$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ShakeConfig$$Parcelable[] newArray(int i)
        {
            return new ShakeConfig$$Parcelable[i];
        }

    };

    public ShakeConfig$$Parcelable(ShakeConfig shakeConfig)
    {
        this.shakeConfig = shakeConfig;
    }

    public int describeContents()
    {
        return 0;
    }

    public ShakeConfig getParcel()
    {
        return shakeConfig;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(shakeConfig, parcel, i, new IdentityCollection());
    }

    /**
     * An instance already in the collection is written as its bare key and the method returns
     * early. Otherwise a fresh key goes first, then the size-prefixed actions, then initialImage,
     * and read depends on this exact order.
     */
    public static void write(ShakeConfig shakeconfig, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        int j = identitycollection.getKey(shakeconfig);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        parcel.writeInt(identitycollection.put(shakeconfig));
        // A null list is written as size -1 so read can restore null. An empty list writes 0 and
        // comes back as an empty ArrayList.
        if (shakeconfig.actions == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(shakeconfig.actions.size());
            ShakeAction shakeaction;
            for (Iterator iterator = shakeconfig.actions.iterator(); iterator.hasNext(); ShakeAction$$Parcelable.write(shakeaction, parcel, i, identitycollection))
            {
                shakeaction = (ShakeAction)iterator.next();
            }

        }
        parcel.writeString(shakeconfig.initialImage);
    }

    /**
     * Example: a config with two actions is read as key, 2, each action's data, then the string. A
     * key that is already registered returns the earlier instance instead of building a copy.
     */
    public static ShakeConfig read(Parcel parcel, IdentityCollection identitycollection)
    {
        int i = parcel.readInt();
        if (identitycollection.containsKey(i))
        {
            if (identitycollection.isReserved(i))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (ShakeConfig)identitycollection.get(i);
            }
        }
        // The new object is registered under a reserved slot before its actions are read. A key
        // found while still only reserved means an instance loop, which raises the exception
        // above.
        int j = identitycollection.reserve();
        ShakeConfig shakeconfig = new ShakeConfig();
        identitycollection.put(j, shakeconfig);
        int k = parcel.readInt();
        ArrayList arraylist;
        if (k < 0)
        {
            arraylist = null;
        } else
        {
            arraylist = new ArrayList(k);
            for (int l = 0; l < k; l++)
            {
                ShakeAction shakeaction = ShakeAction$$Parcelable.read(parcel, identitycollection);
                arraylist.add(shakeaction);
            }

        }
        shakeconfig.actions = arraylist;
        shakeconfig.initialImage = parcel.readString();
        // Once the fields are filled, the object is stored under the key read from the stream, so
        // later back-references with that key return this same instance.
        identitycollection.put(i, shakeconfig);
        return shakeconfig;
    }

}
