package com.zalsanor.utils;

/**
 * Resource ids used by this library module.
 */
public final class R {

    public static final class string {
        public final static int select_image = 2131231213;
        public static final int error_while_picking_image = 2131231051;

        public static final int error_picking_image;

        static {
            error_picking_image = 2131231048;
        }
        public static final int common_google_play_services_unknown_issue = 2131230764;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131558416;
    }

    public static final class id {
        public static final int crash_reporting_present = 2131755025;
    }

}
