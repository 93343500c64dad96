package com.alipay.mobile.nebulamyweb;

public final class R {
    private R() {}

    public static final class attr {
        public static final int randomkeys = 2130969965;
        public static final int xml = 2130970596;

        private attr() {}
    }

    public static final class color {
        public static final int UIControlStateHighlighted = 2131099713;
        public static final int black = 2131099816;
        public static final int gray = 2131100190;

        private color() {}
    }

    public static final class drawable {
        public static final int ic_myweb_ime_delete = 2131231494;
        public static final int myweb_btn_keyboard_key = 2131231793;
        public static final int myweb_iconfont_enter = 2131231794;

        private drawable() {}
    }

    public static final class id {
        public static final int keyboard_layout = 2131298045;
        public static final int keyboard_view = 2131298046;

        private id() {}
    }

    public static final class layout {
        public static final int mp_myweb_nebulauc_h5_keyboard = 2131493306;

        private layout() {}
    }

    public static final class raw {
        public static final int mytinydemo = 2131755035;
        public static final int myworkerjs = 2131755036;

        private raw() {}
    }

    public static final class string {
        public static final int slm_uc_warning = 2131823218;

        private string() {}
    }

    public static final class styleable {
        public static final int[] keyboard = { 2130969965, 2130970596 };
        public static final int keyboard_randomkeys = 0;
        public static final int keyboard_xml = 1;

        private styleable() {}
    }

    public static final class xml {
        public static final int h5_myweb_input_num = 2132017159;

        private xml() {}
    }
}
