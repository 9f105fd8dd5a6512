/*
 * Writes an Event to an Android Parcel and rebuilds it from one, field by field. write and read
 * must handle the same fields in the same order, because the parcel holds only values and no field
 * names. Both pass a shared IdentityCollection through the nested Parent and TWFile writers and
 * readers. An object that is already in the collection is stored only as its integer key, so
 * shared references come back as one instance instead of copies. The Creator and getParcel give
 * the Android framework and Parceler a way to unwrap the rebuilt Event.
 */
package com.zalsanor.core.models;

import android.os.Parcelable;

import com.zalsanor.core.structures.initialJSON.Parent;
import com.zalsanor.core.structures.initialJSON.Parent$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unused")
public class Event$$Parcelable
		implements Parcelable,
				   ParcelWrapper<com.zalsanor.core.models.Event> {

	/**
	 * The wrapped Event, set by the constructor when writing or by the Creator after read.
	 */
	private com.zalsanor.core.models.Event event;

	public Event$$Parcelable(com.zalsanor.core.models.Event event) {
		this.event = event;
	}

	@Override
	public void writeToParcel(android.os.Parcel parcel, int flags) {
		// Each top-level write starts with a fresh identity collection, so keys are only
		// meaningful within this one parcel.
		write(event, parcel, flags, new IdentityCollection());
	}

	public static void write(com.zalsanor.core.models.Event event, android.os.Parcel parcel, int flags, IdentityCollection identityMap) {
		// -1 means this instance has not been written yet in this parcel.
		int identity = identityMap.getKey(event);
		if (identity != -1) {
			// Already written: only its key is emitted, and read resolves it back to the same
			// object.
			parcel.writeInt(identity);
		} else {
			// The key goes first so read can register the instance before reading its fields,
			// which may refer back to it.
			parcel.writeInt(identityMap.put(event));
			// Booleans travel as ints, 1 for true and 0 for false; read treats only 1 as true.
			parcel.writeInt(event.isStreamming ? 1 : 0);
			Parent$$Parcelable.write(event.parent, parcel, flags, identityMap);
			parcel.writeInt(event.canShare ? 1 : 0);
			parcel.writeInt(event.shakeReaktor ? 1 : 0);
			parcel.writeInt(event.shouldSave ? 1 : 0);
			parcel.writeInt(event.clickedByUser ? 1 : 0);
			com.zalsanor.core.enums.EventType eventType = event.eventType;
			// The enum is written by constant name, or null, so read can restore it with
			// Enum.valueOf.
			parcel.writeString(eventType == null ? null : eventType.name());
			parcel.writeInt(event.endAt);
			parcel.writeInt(event.likeButton ? 1 : 0);
			parcel.writeInt(event.eventThumbnailId);
			parcel.writeInt(event.eventContentId);
			parcel.writeInt(event.campaignRef);
			parcel.writeInt(event.avoidSave ? 1 : 0);
			// Content and thumbnail files share the identity collection. If both fields hold the
			// same TWFile, the second write emits only its key.
			TWFile$$Parcelable.write(event.eventContentFile, parcel, flags, identityMap);
			parcel.writeInt(event.shareSelected ? 1 : 0);
			parcel.writeInt(event.eventParentID);
			TWFile$$Parcelable.write(event.eventThumbnailFile, parcel, flags, identityMap);
			parcel.writeInt(event.startAt);
			parcel.writeLong(event.timestamp);
			parcel.writeString(event.extraInfo);
			parcel.writeString(event.subName);
			parcel.writeString(event.name);
			parcel.writeString(event.hashTag);
			parcel.writeString(event.savedTags);
			parcel.writeString(event.condition);
			parcel.writeString(event.viewedTags);
			parcel.writeInt(event.id);
			parcel.writeString(event.sharedTags);
		}
	}

	@Override
	public int describeContents() {
		// The parcel carries no file descriptors.
		return 0;
	}

	@Override
	public com.zalsanor.core.models.Event getParcel() {
		return event;
	}

    /**
     * Android recreates Parcelable objects through a public static field named CREATOR.
     */
    public static final Creator<Event$$Parcelable> CREATOR = new Creator<Event$$Parcelable>() {
		@SuppressWarnings({
			"unchecked"
		})
		@Override
		public Event$$Parcelable createFromParcel(android.os.Parcel parcel) {
			// Reading also starts a fresh identity collection, which matches the one used by
			// writeToParcel.
			return new Event$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public Event$$Parcelable[] newArray(int size) {
			return new Event$$Parcelable[size];
		}
	};

	@SuppressWarnings({
		"unchecked"
	})
	public static com.zalsanor.core.models.Event read(android.os.Parcel parcel, IdentityCollection identityMap) {
		int identity = parcel.readInt();
		// A key that has been seen before refers to an instance already rebuilt earlier in this
		// parcel.
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.zalsanor.core.models.Event) identityMap.get(identity);
		} else {
			// The empty Event is registered before its fields are read, so nested objects that
			// point back to it resolve to this instance.
			int reservation = identityMap.reserve();
			// This uses the package-private no-argument constructor, whose defaults are then
			// overwritten field by field.
			com.zalsanor.core.models.Event event = new com.zalsanor.core.models.Event();
			identityMap.put(reservation, event);
			event.isStreamming = parcel.readInt() == 1;
			Parent parent = Parent$$Parcelable.read(parcel, identityMap);
			event.parent = parent;
			event.canShare = parcel.readInt() == 1;
			event.shakeReaktor = parcel.readInt() == 1;
			event.shouldSave = parcel.readInt() == 1;
			event.clickedByUser = parcel.readInt() == 1;
			String eventTypeName = parcel.readString();
			// A name with no matching EventType constant makes Enum.valueOf throw
			// IllegalArgumentException.
			event.eventType = eventTypeName == null ? null : (com.zalsanor.core.enums.EventType) Enum.valueOf(com.zalsanor.core.enums.EventType.class, eventTypeName);
			event.endAt = parcel.readInt();
			event.likeButton = parcel.readInt() == 1;
			event.eventThumbnailId = parcel.readInt();
			event.eventContentId = parcel.readInt();
			event.campaignRef = parcel.readInt();
			event.avoidSave = parcel.readInt() == 1;
			TWFile contentFile = TWFile$$Parcelable.read(parcel, identityMap);
			event.eventContentFile = contentFile;
			event.shareSelected = parcel.readInt() == 1;
			event.eventParentID = parcel.readInt();
			TWFile thumbnailFile = TWFile$$Parcelable.read(parcel, identityMap);
			event.eventThumbnailFile = thumbnailFile;
			event.startAt = parcel.readInt();
			event.timestamp = parcel.readLong();
			event.extraInfo = parcel.readString();
			event.subName = parcel.readString();
			event.name = parcel.readString();
			event.hashTag = parcel.readString();
			event.savedTags = parcel.readString();
			event.condition = parcel.readString();
			event.viewedTags = parcel.readString();
			event.id = parcel.readInt();
			event.sharedTags = parcel.readString();
			// The event is also stored under the key read from the parcel, so later
			// back-references to that key return it.
			identityMap.put(identity, event);
			return event;
		}
	}

}
