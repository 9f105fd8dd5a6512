/*
 * Copies a Logo into and out of an Android Parcel for Parceler. writeToParcel and the CREATOR each
 * start a fresh IdentityCollection and pass it to the static write and read methods, which also
 * hand it to Targeting$$Parcelable. An object met twice in one parcel is therefore written once
 * and read back as one shared instance. read must consume the fields in exactly the order write
 * emits them, and a count of -1 stands for a null list or array.
 */
package com.raldatia.doubleaccion.data.structures.mps;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Logo$$Parcelable
    implements Parcelable, ParcelWrapper<Logo>
{

    /**
     * The wrapped Logo: set by the constructor, written by writeToParcel and returned by
     * getParcel.
     */
    private Logo logo;
    /**
     * Android looks up this public static CREATOR to rebuild the wrapper; each parcel gets its own
     * identity map, so sharing holds only within one parcel.
     */
    public static final Parcelable.Creator<Logo$$Parcelable> CREATOR = new Parcelable.Creator<Logo$$Parcelable>() {


        public Logo$$Parcelable createFromParcel(Parcel parcel) {
            return new Logo$$Parcelable(Logo$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Logo$$Parcelable[] newArray(int size) {
            return new Logo$$Parcelable[size] ;
        }

    }
    ;

    public Logo$$Parcelable(Logo logo) {
        this.logo = logo;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Logo$$Parcelable.write(logo, parcel, flags, new IdentityCollection());
    }

    public static void write(Logo logo, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A known instance writes only its earlier key; otherwise the key returned by put is
        // written first and the fields follow, so a repeated object costs one int.
        int identity = identityMap .getKey(logo);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityMap .put(logo));
            parcel .writeString(logo .adunitSlotname);
            parcel .writeString(logo .adunitClean);
            // A null list writes -1 and an empty one writes 0, so read can tell them apart.
            if (logo .categoryExclusions == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(logo .categoryExclusions.size());
                for (String category: logo .categoryExclusions) {
                    parcel .writeString(category);
                }
            }
            // Targeting uses the same identity map and is written in place, between the exclusions
            // list and the sizes.
            Targeting$$Parcelable.write(logo .targeting, parcel, flags, identityMap);
            // Each row gets its length, or -1 for null, and each cell gets a 1 followed by its
            // value, or a lone -1 for null; for example {{300, 250}, null} writes 2, 2, 1, 300, 1,
            // 250, -1.
            if (logo .sizes == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(logo .sizes.length);
                for (Integer[] row: logo .sizes) {
                    if (row == null) {
                        parcel .writeInt(-1);
                    } else {
                        parcel .writeInt(row .length);
                        for (Integer value: row) {
                            if (value == null) {
                                parcel .writeInt(-1);
                            } else {
                                parcel .writeInt(1);
                                parcel .writeInt(value);
                            }
                        }
                    }
                }
            }
            parcel .writeString(logo .adunitName);
            parcel .writeString(logo .targetingString);
            parcel .writeString(logo .adUnitGptAdId);
        }
    }

    public Logo getParcel() {
        return logo;
    }

    public static Logo read(Parcel parcel, IdentityCollection identityMap) {
        Logo logo;
        int identity = parcel .readInt();
        // A known key means this Logo was already read from the same parcel, so that instance is
        // returned; a key that is only reserved means it is still being built, and reading stops
        // with an exception.
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            logo = (Logo) identityMap .get(identity);
        } else {
            // The empty Logo is stored under a reserved key before any nested field is read.
            int key = identityMap .reserve();
            logo = new Logo();
            identityMap .put(key, logo);
            logo .adunitSlotname = parcel .readString();
            logo .adunitClean = parcel .readString();
            // A negative count restores null, and zero yields an empty list.
            int categoryCount = parcel .readInt();
            ArrayList<String> categoryList;
            if (categoryCount < 0) {
                categoryList = null;
            } else {
                categoryList = new ArrayList<>(categoryCount);
                for (int i = 0; i < categoryCount; ++i) {
                    categoryList .add(parcel .readString());
                }
            }
                    logo .categoryExclusions = categoryList;
                    Targeting targeting;
                    targeting = Targeting$$Parcelable.read(parcel, identityMap);
                    logo .targeting = targeting;
                    int rowCount = parcel .readInt();
                    Integer[][] sizes;
                    if (rowCount < 0) {
                        sizes = null;
                    } else {
                        sizes = new Integer[rowCount][];
                        for (int i = 0; i < rowCount; ++i) {
                            int columnCount = parcel .readInt();
                            Integer[] row;
                            if (columnCount < 0) {
                                row = null;
                            } else {
                                row = new Integer[columnCount];
                                for (int j = 0; j < columnCount; ++j) {
                                    Integer value;
                                    // A negative marker gives a null cell; otherwise the next int
                                    // is the cell's value.
                                    if (parcel .readInt() < 0) {
                                        value = null;
                                    } else {
                                        value = parcel .readInt();
                                    }
                                    row[j] = value;
                                }
                            }
                            sizes[i] = row;
                        }
                    }
                            logo .sizes = sizes;
                            logo .adunitName = parcel .readString();
                            logo .targetingString = parcel .readString();
                            logo .adUnitGptAdId = parcel .readString();
                            // Storing the Logo under the key read from the parcel lets later
                            // references to that key resolve to this instance.
                            identityMap .put(identity, logo);
        }
        return logo;
    }

}
