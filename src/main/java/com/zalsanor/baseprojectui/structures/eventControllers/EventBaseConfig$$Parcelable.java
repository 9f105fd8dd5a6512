/*
 * Converts an EventBaseConfig to and from an Android Parcel, writing an identity key and then
 * initialImage, the only field the class shows. CREATOR is assigned in a static block and, like
 * the inline creators, starts a fresh IdentityCollection for each parcel read.
 * ChatConfig$$Parcelable writes initialImage itself instead of calling this class.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class EventBaseConfig$$Parcelable
    implements Parcelable, ParcelWrapper<com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig>
{

    public static final Parcelable.Creator<EventBaseConfig$$Parcelable> CREATOR;
    private EventBaseConfig wrappedBaseConfig;

    static 
    {
        CREATOR = new Parcelable.Creator<EventBaseConfig$$Parcelable>() {

            @Override
            public EventBaseConfig$$Parcelable createFromParcel(Parcel parcel)
            {
                return new EventBaseConfig$$Parcelable(read(parcel, new IdentityCollection()));
            }

            @Override
            public EventBaseConfig$$Parcelable[] newArray(int size)
            {
                return new EventBaseConfig$$Parcelable[size];
            }
        };
    }

    public EventBaseConfig$$Parcelable(EventBaseConfig eventbaseconfig)
    {
        wrappedBaseConfig = eventbaseconfig;
    }

    public int describeContents()
    {
        return 0;
    }

    public EventBaseConfig getParcel()
    {
        return wrappedBaseConfig;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(wrappedBaseConfig, parcel, flags, new IdentityCollection());
    }

    /**
     * A config already in the collection is written as its key alone; otherwise put assigns the
     * key written before initialImage.
     */
    public static void write(EventBaseConfig eventbaseconfig, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        int j = identitycollection.getKey(eventbaseconfig);
        if(j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(eventbaseconfig));
            parcel.writeString(eventbaseconfig.initialImage);
            return;
        }
    }

    /**
     * Returns the registered instance for a known key and throws for one still reserved; a new key
     * registers the empty config, reads initialImage and stores it under the parcel's key.
     */
    public static EventBaseConfig read(Parcel parcel, IdentityCollection identitycollection)
    {
        int i = parcel.readInt();
        if(identitycollection.containsKey(i))
        {
            if(identitycollection.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (EventBaseConfig)identitycollection.get(i);
        } else
        {
            // Registering before the field read lets any reference back to this config resolve to
            // the same object.
            int j = identitycollection.reserve();
            EventBaseConfig eventbaseconfig = new EventBaseConfig();
            identitycollection.put(j, eventbaseconfig);
            eventbaseconfig.initialImage = parcel.readString();
            identitycollection.put(i, eventbaseconfig);
            return eventbaseconfig;
        }
    }
}
