/*
 * Converts a ChatConfig to and from an Android Parcel. writeToParcel and CREATOR.createFromParcel
 * each start a fresh IdentityCollection and pass it to the static write and read, which hand that
 * same collection to ChatMessage$$Parcelable and Event$$Parcelable for the list elements. Each
 * object goes out as an identity key followed by its fields, so an instance reached twice is
 * written once and later as its key alone. read must take values in exactly the order write emits
 * them, ending with initialImage inherited from EventBaseConfig.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.Event$$Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ChatConfig$$Parcelable
    implements Parcelable, ParcelWrapper<com.zalsanor.baseprojectui.structures.eventControllers.ChatConfig>
{

    /**
     * Rebuilds the wrapper from a parcel; each call uses a new IdentityCollection, so shared
     * references are matched only within one parcel.
     */
    public static final Parcelable.Creator<ChatConfig$$Parcelable> CREATOR = new Parcelable.Creator<ChatConfig$$Parcelable>() {


        @Override
        public ChatConfig$$Parcelable createFromParcel(Parcel parcel) {
            return new ChatConfig$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ChatConfig$$Parcelable[] newArray(int i) {
            return new ChatConfig$$Parcelable[i];
        }
    }
    ;
    private ChatConfig wrappedConfig;

    public ChatConfig$$Parcelable(ChatConfig chatConfig) {
        wrappedConfig = chatConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the identity key first; when the collection already knows this config, only its key
     * is written and the fields are skipped, so repeated references are not written twice.
     */
    public static void write(ChatConfig chatConfig, Parcel parcel, int i, IdentityCollection identitycollection) {
        int j = identitycollection.getKey(chatConfig);
        if (j != -1) {
            parcel.writeInt(j);
            return;
        }
        // put registers the config and returns its new key, which read uses to register the
        // instance before its fields.
        parcel.writeInt(identitycollection.put(chatConfig));
        parcel.writeString(chatConfig.footerImage);
        int k;
        // Booleans are written as ints, 1 for true and 0 for false, matching the comparison with 1
        // in read.
        if (chatConfig.usebubbles) {
            k = 1;
        } else {
            k = 0;
        }
        parcel.writeInt(k);
        parcel.writeString(chatConfig.textinset);
        parcel.writeInt(chatConfig.defaultfontsize);
        parcel.writeString(chatConfig.interfaceInset);
        // -1 marks a null list, unlike an empty list, which writes 0 and no elements.
        if (chatConfig.initialMessages == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(chatConfig.initialMessages.size());
            ChatMessage chatmessage1;
            // Each message goes through the shared collection, so the same message object listed
            // twice is written in full once and then as its key.
            for (Iterator iterator = chatConfig.initialMessages.iterator(); iterator.hasNext(); ChatMessage$$Parcelable.write(chatmessage1, parcel, i, identitycollection)) {
                chatmessage1 = (ChatMessage)iterator.next();
            }

        }
        parcel.writeString(chatConfig.meRGBcolor);
        if (chatConfig.microevents == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(chatConfig.microevents.size());
            Event event1;
            for (Iterator iterator1 = chatConfig.microevents.iterator(); iterator1.hasNext(); Event$$Parcelable.write(event1, parcel, i, identitycollection)) {
                event1 = (Event)iterator1.next();
            }

        }
        if (chatConfig.textfielduserinteraction) {
            k = 1;
        } else {
            k = 0;
        }
        parcel.writeInt(k);
        parcel.writeString(chatConfig.sendImage);
        parcel.writeString(chatConfig.otherRGBColor);
        parcel.writeString(chatConfig.bocaMioImage);
        parcel.writeString(chatConfig.headerImage);
        parcel.writeString(chatConfig.textfieldrect);
        parcel.writeString(chatConfig.buttonrect);
        parcel.writeString(chatConfig.bocaOtroImage);
        // initialImage comes from EventBaseConfig and is written last; any new field needs the
        // same position here and in read.
        parcel.writeString(chatConfig.initialImage);
    }

    @Override
    public ChatConfig getParcel() {
        return wrappedConfig;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(wrappedConfig, parcel, i, new IdentityCollection());
    }

    /**
     * Returns the instance already registered under the leading key; a key that is still only
     * reserved means an object refers back to itself before it is built, and reading stops with an
     * exception.
     */
    public static com.zalsanor.baseprojectui.structures.eventControllers.ChatConfig read(Parcel parcel, IdentityCollection identitycollection) {
        int identity = parcel.readInt();
        if (identitycollection.containsKey(identity)) {
            if (identitycollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ChatConfig)identitycollection.get(identity);
        }
        // Registers the empty config before reading its fields, so nested reads that point back to
        // it receive this object.
        int i = identitycollection.reserve();
        ChatConfig chatconfig = new ChatConfig();
        identitycollection.put(i, chatconfig);
        chatconfig.footerImage = parcel.readString();
        boolean flag1;
        int j;
        ArrayList arraylist;
        int k;
        int l;
        // Only 1 reads as true; any other value gives false.
        if (parcel.readInt() == 1) {
            flag1 = true;
        } else {
            flag1 = false;
        }
        chatconfig.usebubbles = flag1;
        chatconfig.textinset = parcel.readString();
        chatconfig.defaultfontsize = parcel.readInt();
        chatconfig.interfaceInset = parcel.readString();
        j = parcel.readInt();
        // A count of 2 reads two messages in order; -1 or any negative count gives null, and 0
        // gives an empty ArrayList.
        if (j < 0) {
            arraylist = null;
        } else {
            arraylist = new ArrayList(j);
            k = 0;
            while (k < j)  {
                arraylist.add((ChatMessage)ChatMessage$$Parcelable.read(parcel, identitycollection));
                k++;
            }
        }
        chatconfig.initialMessages = arraylist;
        chatconfig.meRGBcolor = parcel.readString();
        l = parcel.readInt();
        if (l < 0) {
            arraylist = null;
        } else {
            arraylist = new ArrayList(l);
            k = 0;
            while (k < l) {
                arraylist.add((Event)Event$$Parcelable.read(parcel, identitycollection));
                k++;
            }
        }
        chatconfig.microevents = arraylist;
        if (parcel.readInt() == 1) {
            flag1 = true;
        } else {
            flag1 = false;
        }
        chatconfig.textfielduserinteraction = flag1;
        chatconfig.sendImage = parcel.readString();
        chatconfig.otherRGBColor = parcel.readString();
        chatconfig.bocaMioImage = parcel.readString();
        chatconfig.headerImage = parcel.readString();
        chatconfig.textfieldrect = parcel.readString();
        chatconfig.buttonrect = parcel.readString();
        chatconfig.bocaOtroImage = parcel.readString();
        chatconfig.initialImage = parcel.readString();
        // Also stores the config under the key read from the parcel, so later references to that
        // key in this parcel resolve to it.
        identitycollection.put(identity, chatconfig);
        return chatconfig;
    }

}
