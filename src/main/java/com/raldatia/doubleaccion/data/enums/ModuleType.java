/*
 * Extends ModuleTypeBase with integer codes for the kinds of content module, each a public
 * constant that callers compare a module's numeric type against. The nineteen values are all
 * distinct but neither contiguous nor in declaration order, so code should match on the named
 * constants rather than loop over a range.
 */
package com.raldatia.doubleaccion.data.enums;

import com.zalsanor.core.enums.ModuleTypeBase;

public class ModuleType extends ModuleTypeBase {
    public static final int kModuleTypeQR           = 7;
    public static final int kModuleTypeHTML         = 5;
    public static final int kModuleTypeJuego        = 6;
    public static final int kModuleTypeFidelizacion = 3;
    public static final int kModuleTypeSimon = 13;
    public static final int kModuleTypeFacebookTwitter = 14;
    public static final int kModuleTypeInteractive  = 1;
    public static final int kModuleTypeSocial       = 2;
    public static final int kModuleTypeEasyShare    = 8;
    public static final int kModuleTypeNoticias     = 11;
    public static final int kModuleTypeAudioPlayer = 12;
    public static final int kModuleTypeEasyShareEvent = 20;
    public static final int kModuleTypeContainer = 21;
    public static final int kModuleTypeCollection = 10;
    public static final int kModuleTypeCarouselImages = 31;
    public static final int kModuleTypeWebViewLive = 32;
    public static final int kModuleTypeContactos = 25;
    public static final int moduleTypeMisArchivos = 26;
    public static final int kModuleTypeNews = 27;

    /**
     * Instance field that starts at the interactive code, 1. The constructor only forwards its
     * argument to the base class and never changes this field.
     */
    public int interactive = kModuleTypeInteractive;

    public ModuleType(int moduleType) {
        super(moduleType);
    }
}
