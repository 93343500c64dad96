package com.alipay.mobile.map;

public final class R {
    private R() {}

    public static final class color {
        public static final int custom_callout_black_style_arrow_color = 2131100089;
        public static final int custom_callout_black_style_desc_color = 2131100090;
        public static final int custom_callout_black_style_split_color = 2131100091;
        public static final int custom_callout_black_style_time_color = 2131100092;
        public static final int custom_callout_black_style_time_unit_color = 2131100093;
        public static final int custom_callout_white_style_arrow_color = 2131100094;
        public static final int custom_callout_white_style_desc_color = 2131100095;
        public static final int custom_callout_white_style_split_color = 2131100096;
        public static final int custom_callout_white_style_time_color = 2131100097;
        public static final int custom_callout_white_style_time_unit_color = 2131100098;

        private color() {}
    }

    public static final class drawable {
        public static final int amap_down = 2131230927;
        public static final int amap_end = 2131230928;
        public static final int amap_start = 2131230929;
        public static final int amap_switch = 2131230930;
        public static final int amap_through = 2131230931;
        public static final int amap_up = 2131230932;
        public static final int dark_bg = 2131231127;
        public static final int infowindow_bg = 2131231638;
        public static final int location = 2131231689;
        public static final int map_texture = 2131231713;
        public static final int map_texture_transparent = 2131231714;
        public static final int marker = 2131231715;
        public static final int white_bg = 2131232858;

        private drawable() {}
    }

    public static final class id {
        public static final int custom_callout_container = 2131297090;
        public static final int custom_callout_desc = 2131297091;
        public static final int custom_callout_left_layout = 2131297092;
        public static final int custom_callout_left_value = 2131297093;
        public static final int custom_callout_left_value_unit = 2131297094;
        public static final int custom_callout_right_arrow = 2131297095;
        public static final int custom_callout_right_desc = 2131297096;
        public static final int custom_callout_split_line = 2131297097;
        public static final int icon_from_view_icon = 2131297675;
        public static final int icon_from_view_str = 2131297676;

        private id() {}
    }

    public static final class layout {
        public static final int mp_mpaas_map_custom_callout_layout = 2131493301;
        public static final int mp_mpaas_map_custom_callout_white_style_layout = 2131493302;
        public static final int mp_mpaas_map_default_callout_layout = 2131493303;
        public static final int mp_mpaas_map_marker_icon_from_view = 2131493304;

        private layout() {}
    }
}
