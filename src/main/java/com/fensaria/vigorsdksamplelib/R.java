package com.fensaria.vigorsdksamplelib;

public final class R {
    public static final class drawable {
        public static final int muse_button_move=0x7f06008e;
        public static final int muse_button_normal=0x7f06008f;
        public static final int muse_button_selected=0x7f060090;
        public static final int muse_close_normal=0x7f060091;
        public static final int muse_close_selected=0x7f060092;
        public static final int muse_igs_logo=0x7f060093;
        public static final int muse_loading=0x7f060094;
        public static final int muse_please_wait=0x7f060095;
    }
}
