/*
 * Converts a ChatMessage to and from an Android Parcel. It works on its own through writeToParcel
 * and CREATOR, each with a fresh IdentityCollection, or as a list element through the static write
 * and read that ChatConfig$$Parcelable calls with its shared collection. Each message is written
 * as an identity key and then eight values, three booleans as 1 or 0 ints and five strings, and
 * read takes them back in the same order.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ChatMessage$$Parcelable
    implements Parcelable, ParcelWrapper<com.zalsanor.baseprojectui.structures.eventControllers.ChatMessage>
{

    public static final Parcelable.Creator<ChatMessage$$Parcelable> CREATOR = new Parcelable.Creator<ChatMessage$$Parcelable>()
    {
        @Override
        public ChatMessage$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ChatMessage$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ChatMessage$$Parcelable[] newArray(int size)
        {
            return new ChatMessage$$Parcelable[size];
        }

    }
    ;
    private ChatMessage wrappedMessage;

    public ChatMessage$$Parcelable(ChatMessage chatMessage)
    {
        wrappedMessage = chatMessage;
    }

    public int describeContents()
    {
        return 0;
    }

    public ChatMessage getParcel()
    {
        return wrappedMessage;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(wrappedMessage, parcel, flags, new IdentityCollection());
    }

    /**
     * A message already in the collection is written as its existing key only, so a message shared
     * within one parcel is serialized once.
     */
    public static void write(ChatMessage chatmessage, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        int j = identitycollection.getKey(chatmessage);
        if(j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        // The new key from put precedes the fields; read uses it to recognise later references to
        // this message.
        parcel.writeInt(identitycollection.put(chatmessage));
        int k;
        if(chatmessage.toRight)
            k = 1;
        else
            k = 0;
        parcel.writeInt(k);
        parcel.writeString(chatmessage.image);
        if(chatmessage.useBubble)
            k = 1;
        else
            k = 0;
        parcel.writeInt(k);
        if(chatmessage.useCustomColor)
            k = 1;
        else
            k = 0;
        parcel.writeInt(k);
        parcel.writeString(chatmessage.argument);
        parcel.writeString(chatmessage.message);
        parcel.writeString(chatmessage.autor);
        parcel.writeString(chatmessage.colorString);
    }

    /**
     * A known key returns the stored message, and a key still reserved means a reference back to a
     * message under construction, which throws.
     */
    public static ChatMessage read(Parcel parcel, IdentityCollection identitycollection)
    {
        int i = parcel.readInt();
        if(identitycollection.containsKey(i))
        {
            if(identitycollection.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (ChatMessage)identitycollection.get(i);
        } else
        {
            // Registers the empty message before its fields so a reference back to it resolves to
            // this instance; every field set by the constructor is overwritten by the values read.
            int j = identitycollection.reserve();
            ChatMessage chatmessage = new ChatMessage();
            identitycollection.put(j, chatmessage);
            boolean flag;
            // Only 1 reads as true, mirroring the 1 or 0 written for each boolean.
            if(parcel.readInt() == 1)
                flag = true;
            else
                flag = false;
            chatmessage.toRight = flag;
            chatmessage.image = parcel.readString();
            if(parcel.readInt() == 1)
                flag = true;
            else
                flag = false;
            chatmessage.useBubble = flag;
            if(parcel.readInt() == 1)
                flag = true;
            else
                flag = false;
            chatmessage.useCustomColor = flag;
            chatmessage.argument = parcel.readString();
            chatmessage.message = parcel.readString();
            chatmessage.autor = parcel.readString();
            chatmessage.colorString = parcel.readString();
            // Stores the message under the parcel's key too, for later references in the same
            // parcel.
            identitycollection.put(i, chatmessage);
            return chatmessage;
        }
    }
}
