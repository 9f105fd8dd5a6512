package com.talbemex.dms;

public final class R {
    public static final class attr {
        public static final int aimingView=2130772235;
        public static final int enableTapToFocus=2130772236;
        public static final int imageOnly=2130772237;
        public static final int showHelpPrompts=2130772238;
        public static final int useLabsResolver=2130772239;
        public static final int visualizerLocation=2130772241;
        public static final int visualizerType=2130772240;
    }
    public static final class drawable {
        public static final int app_background=2130837587;
        public static final int dis_mic=2130837671;
        public static final int dis_viz_circle=2130837672;
        public static final int spinner=2130837847;
    }
    public static final class id {
        public static final int bottomLeft=2131755109;
        public static final int bottomRight=2131755110;
        public static final int help_textview=2131755494;
        public static final int microphone=2131755107;
        public static final int none=2131755072;
        public static final int topLeft=2131755111;
        public static final int topRight=2131755112;
        public static final int visualizer=2131755727;
        public static final int viz_circle=2131755729;
        public static final int viz_microphone=2131755728;
        public static final int waveform=2131755108;
    }
    public static final class layout {
        public static final int help_prompts=2130903145;
        public static final int visualizer_mic=2130903250;
        public static final int visualizer_waveform=2130903251;
    }
    public static final class string {
        public static final int error_dis_text_no_camera=2131231023;
        public static final int error_dis_text_resolve=2131231024;
        public static final int error_dis_title_no_camera=2131231025;
        public static final int error_dis_title_resolve=2131231026;
        public static final int error_dms_reader_audio_unsupported_audio_config=2131231027;
        public static final int error_dms_reader_image_alloc_failed=2131231028;
        public static final int error_dms_reader_image_talbemex_required=2131231029;
        public static final int error_dms_reader_image_unsupported_bitmap_format=2131231030;
        public static final int error_dms_reader_image_unsupported_read_type=2131231031;
        public static final int error_dms_reader_image_wrong_bitmap_format=2131231032;
        public static final int error_dms_reader_invalid_symbology=2131231033;
        public static final int error_dms_reader_missing_module=2131231034;
        public static final int error_dms_reader_missing_module_audio=2131231035;
        public static final int error_dms_reader_missing_module_barcode=2131231036;
        public static final int error_dms_reader_missing_module_watermark=2131231037;
        public static final int error_dms_reader_no_valid_symbology=2131231038;
        public static final int error_dms_resolver_bad_credentials=2131231039;
        public static final int error_dms_resolver_default_credentials=2131231040;
        public static final int error_dms_resolver_invalid_response=2131231041;
        public static final int error_dms_resolver_network=2131231042;
        public static final int error_dms_resolver_not_started=2131231043;
        public static final int error_dms_resolver_service_not_available=2131231044;
        public static final int error_success=2131231050;
        public static final int exception_no_talbemex_reader=2131231061;
        public static final int image_view=2131231092;
        public static final int prompt_distance=2131231193;
        public static final int prompt_focus=2131231194;
        public static final int prompt_light=2131231195;
    }
    public static final class styleable {
        public static final int[] DMSDetectorView={
            2130772235, 2130772236, 2130772237, 2130772238,
            2130772239, 2130772240, 2130772241
        };
        public static final int DMSDetectorView_aimingView=0;
        public static final int DMSDetectorView_enableTapToFocus=1;
        public static final int DMSDetectorView_imageOnly=2;
        public static final int DMSDetectorView_showHelpPrompts=3;
        public static final int DMSDetectorView_useLabsResolver=4;
        public static final int DMSDetectorView_visualizerLocation=6;
        public static final int DMSDetectorView_visualizerType=5;
    }
}
