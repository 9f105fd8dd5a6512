/*
 * Serialises a TrikiItem to and from an Android Parcel: the fijada flag as an int, the
 * size-prefixed answerText strings, okAnswer, trikiImage and questionText, read back in that same
 * sequence. Like the config wrappers, it keys each item in an IdentityCollection supplied by the
 * caller, so an item reached twice within one parcel is written once and restored as one shared
 * object. The answer strings are written directly and are not tracked for identity.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TrikiItem$$Parcelable
    implements Parcelable, ParcelWrapper<TrikiItem>
{

    private TrikiItem trikiItem;
    public static final android.os.Parcelable.Creator<TrikiItem$$Parcelable> CREATOR = new android.os.Parcelable.Creator() {

        public TrikiItem$$Parcelable createFromParcel(Parcel parcel)
        {
            return new TrikiItem$$Parcelable(TrikiItem$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public TrikiItem$$Parcelable[] newArray(int i)
        {
            return new TrikiItem$$Parcelable[i];
        }

    };

    public TrikiItem$$Parcelable(TrikiItem trikiitem)
    {
        trikiItem = trikiitem;
    }

    public int describeContents()
    {
        return 0;
    }

    public TrikiItem getParcel()
    {
        return trikiItem;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(trikiItem, parcel, i, new IdentityCollection());
    }

    /**
     * A known item writes only its key. Otherwise a fresh key is written, followed by the fields.
     */
    public static void write(TrikiItem trikiitem, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        int j = identitycollection.getKey(trikiitem);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        parcel.writeInt(identitycollection.put(trikiitem));
        int k;
        String s;
        // The flag is written as 1 or 0. read treats only exactly 1 as true, so any other int
        // becomes false.
        if (trikiitem.fijada)
            k = 1;
        else
            k = 0;
        parcel.writeInt(k);
        // Size -1 stands for a null answerText. For example, ["a","b"] writes 2, "a", "b", while
        // an empty list writes 0 and reads back as an empty ArrayList.
        if (trikiitem.answerText == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(trikiitem.answerText.size());
            for (Iterator iterator = trikiitem.answerText.iterator(); iterator.hasNext(); parcel.writeString(s))
            {
                s = (String)iterator.next();
            }

        }
        parcel.writeInt(trikiitem.okAnswer);
        parcel.writeString(trikiitem.trikiImage);
        parcel.writeString(trikiitem.questionText);
    }

    /**
     * Fields must come off the parcel in the order write put them on: flag, answers, okAnswer,
     * trikiImage, questionText.
     */
    public static TrikiItem read(Parcel parcel, IdentityCollection identitycollection)
    {
        int i = parcel.readInt();
        if (identitycollection.containsKey(i))
        {
            if (identitycollection.isReserved(i))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (TrikiItem)identitycollection.get(i);
            }
        }
        // Reserving a slot before filling the item lets a key that is seen while still reserved be
        // reported as an instance loop instead of returning a half-built object.
        int j = identitycollection.reserve();
        TrikiItem trikiitem = new TrikiItem();
        identitycollection.put(j, trikiitem);
        boolean flag;
        int k;
        java.util.ArrayList arraylist;
        if (parcel.readInt() == 1)
            flag = true;
        else
            flag = false;
        trikiitem.fijada = flag;
        k = parcel.readInt();
        if (k < 0)
        {
            arraylist = null;
        } else
        {
            arraylist = new ArrayList(k);
            // Each counted entry is read as a plain string, with no identity lookup.
            for (int l = 0; l < k; l++)
                arraylist.add(parcel.readString());

        }
        trikiitem.answerText = arraylist;
        trikiitem.okAnswer = parcel.readInt();
        trikiitem.trikiImage = parcel.readString();
        trikiitem.questionText = parcel.readString();
        // Storing the item under the stream key lets a later back-reference in the same parcel
        // return this instance.
        identitycollection.put(i, trikiitem);
        return trikiitem;
    }

}
