package com.quabezo.ddz.bd;

// Resource identifier class; each nested group holds the constant IDs of one resource type.
public final class R {
    public static final class anim {
        public static final int dk_float_big_bubble_in=0x7f040000;
        public static final int dk_float_big_bubble_out=0x7f040001;
        public static final int dk_float_frameanimation_nomal=0x7f040002;
        public static final int dk_float_frameanimation_nomal_hint=0x7f040003;
        public static final int dk_float_popwindow_in=0x7f040004;
        public static final int dk_float_popwindow_out=0x7f040005;
        public static final int ebpay_slide_from_left=0x7f040006;
        public static final int ebpay_slide_from_right=0x7f040007;
        public static final int ebpay_slide_to_left=0x7f040008;
        public static final int ebpay_slide_to_right=0x7f040009;
        public static final int omp_fade_in=0x7f04000a;
        public static final int omp_fade_out=0x7f04000b;
        public static final int omp_hint_fade_out_fade_in=0x7f04000c;
        public static final int omp_move_heart_01=0x7f04000d;
        public static final int omp_move_heart_02=0x7f04000e;
        public static final int omp_move_heart_03=0x7f04000f;
        public static final int omp_rotator=0x7f040010;
        public static final int omp_scale_heart=0x7f040011;
        public static final int omp_slide_down=0x7f040012;
        public static final int omp_slide_in=0x7f040013;
        public static final int omp_tutorial_right_to_left=0x7f040014;
        public static final int omp_upload_complete=0x7f040015;
        public static final int wallet_base_alpha_pwd_hide=0x7f040016;
        public static final int wallet_base_alpha_pwd_show=0x7f040017;
        public static final int wallet_base_dismiss_dialog_anim=0x7f040018;
        public static final int wallet_base_rotate_down=0x7f040019;
        public static final int wallet_base_rotate_up=0x7f04001a;
        public static final int wallet_base_safekeyboard_slide_from_down=0x7f04001b;
        public static final int wallet_base_safekeyboard_slide_to_down=0x7f04001c;
        public static final int wallet_base_show_dialog_anim=0x7f04001d;
        public static final int wallet_base_slide_from_left=0x7f04001e;
        public static final int wallet_base_slide_from_right=0x7f04001f;
        public static final int wallet_base_slide_to_left=0x7f040020;
        public static final int wallet_base_slide_to_right=0x7f040021;
    }

    public static final class animator {
        public static final int omp_tutorial_click_finger=0x7f050000;
        public static final int omp_tutorial_click_point=0x7f050001;
    }

    public static final class array {
        public static final int omp_default_tags=0x7f0d0000;
    }

    public static final class attr {
        public static final int dk_vpiIconPageIndicatorStyle=0x7f01001c;
        public static final int dk_vpiTabPageIndicatorStyle=0x7f01001d;
        public static final int layoutManager=0x7f010017;
        public static final int omp_cpb_backgroundColor=0x7f010002;
        public static final int omp_cpb_hasShadow=0x7f010000;
        public static final int omp_cpb_progressColor=0x7f010001;
        public static final int omp_cpb_strokeWidth=0x7f010007;
        public static final int omp_cpb_subtitle=0x7f010005;
        public static final int omp_cpb_subtitleColor=0x7f010006;
        public static final int omp_cpb_title=0x7f010003;
        public static final int omp_cpb_titleColor=0x7f010004;
        public static final int omp_horizontalSpacing=0x7f010008;
        public static final int omp_layout_breakLine=0x7f01000a;
        public static final int omp_layout_horizontalSpacing=0x7f01000b;
        public static final int omp_rb_barColor=0x7f01000f;
        public static final int omp_rb_barWeight=0x7f01000e;
        public static final int omp_rb_connectingLineColor=0x7f010011;
        public static final int omp_rb_connectingLineWeight=0x7f010010;
        public static final int omp_rb_thumbColorNormal=0x7f010015;
        public static final int omp_rb_thumbColorPressed=0x7f010016;
        public static final int omp_rb_thumbImageNormal=0x7f010013;
        public static final int omp_rb_thumbImagePressed=0x7f010014;
        public static final int omp_rb_thumbRadius=0x7f010012;
        public static final int omp_rb_tickCount=0x7f01000c;
        public static final int omp_rb_tickHeight=0x7f01000d;
        public static final int omp_verticalSpacing=0x7f010009;
        public static final int omp_video_range_picker_thumbMovedColor=0x7f01001b;
        public static final int reverseLayout=0x7f010019;
        public static final int spanCount=0x7f010018;
        public static final int stackFromEnd=0x7f01001a;
    }

    public static final class bool {
        public static final int bd_wallet_switch_global_debug=0x7f100000;
    }
}
