/*
 * Tag kinds, each carrying an integer code from 1 to 9. getValue reads a constant's code and
 * fromInteger maps a code back to its constant.
 */
package com.zalsanor.core.enums;

public enum TagType {
    kTagTypeVisualizado(1),
    kTagTypeGuardado(2),
    kTagTypeCompartido(3),
    kTagTypePuntuacion(4),
    kTagTypeHtmlAction(5),
    kTagTypeProfile(6),
    kTagTypePosition(7),
    kTagTypeAge(8),
    kTagTypeSex(9);

    int typeNumber;

    TagType(int typeNumber) {
        this.typeNumber = typeNumber;
    }

    public final int getValue() {
        return this.typeNumber;
    }

    public static TagType fromInteger(int value) {
        switch (value) {
            case 1: return kTagTypeVisualizado;
            case 2: return kTagTypeGuardado;
            case 3: return kTagTypeCompartido;
            case 4: return kTagTypePuntuacion;
            case 5: return kTagTypeHtmlAction;
            case 6: return kTagTypeProfile;
            case 7: return kTagTypePosition;
            case 8: return kTagTypeAge;
            case 9: return kTagTypeSex;
            // Any code outside 1 to 9, such as 0, returns null instead of a constant, so callers
            // must check the result.
            default: return null;
        }
    }
}
