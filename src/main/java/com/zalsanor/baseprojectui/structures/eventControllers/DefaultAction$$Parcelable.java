/*
 * Converts a DefaultAction to and from an Android Parcel: writeToParcel and CREATOR start a fresh
 * IdentityCollection and call the static write and read, which transfer an identity key followed
 * by the action id string and the time int.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DefaultAction$$Parcelable
    implements Parcelable, ParcelWrapper<com.zalsanor.baseprojectui.structures.eventControllers.DefaultAction>
{

    public static final Parcelable.Creator<DefaultAction$$Parcelable> CREATOR = new Parcelable.Creator<DefaultAction$$Parcelable>() {
        @Override
        public DefaultAction$$Parcelable createFromParcel(Parcel parcel) {
            return new DefaultAction$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public DefaultAction$$Parcelable[] newArray(int i) {
            return new DefaultAction$$Parcelable[i];
        }
    };
    private DefaultAction wrappedAction;

    public DefaultAction$$Parcelable(DefaultAction defaultAction) {
        wrappedAction = defaultAction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public DefaultAction getParcel() {
        return wrappedAction;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(wrappedAction, parcel, i, new IdentityCollection());
    }

    /**
     * If the collection already holds this action, only its key is written; otherwise put assigns
     * a new key that precedes the two fields.
     */
    public static void write(DefaultAction defaultAction, Parcel parcel, int i, IdentityCollection identitycollection) {
        int j = identitycollection.getKey(defaultAction);
        if (j != -1) {
            parcel.writeInt(j);
            return;
        }
        parcel.writeInt(identitycollection.put(defaultAction));
        parcel.writeString(defaultAction.defaultActionId);
        parcel.writeInt(defaultAction.defaultTime);
    }

    /**
     * A key already present returns the stored action, or throws when the key is still reserved,
     * meaning the action is referenced during its own construction.
     */
    public static com.zalsanor.baseprojectui.structures.eventControllers.DefaultAction read(Parcel parcel, IdentityCollection identitycollection) {
        int identity = parcel.readInt();
        if (identitycollection.containsKey(identity)) {
            if (identitycollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DefaultAction)identitycollection.get(identity);
        }
        // Registers the empty action under a reserved key before reading fields, then again under
        // the parcel's key once both are set; the string must be read before the int, as written.
        int i = identitycollection.reserve();
        DefaultAction defaultaction = new DefaultAction();
        identitycollection.put(i, defaultaction);
        defaultaction.defaultActionId = parcel.readString();
        defaultaction.defaultTime = parcel.readInt();
        identitycollection.put(identity, defaultaction);
        return defaultaction;
    }

}
