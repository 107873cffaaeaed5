package com.example.tabbar;

public final class R {
    public static final class array {
        public static final int tab_icons = 2130903041;
        public static final int tab_titles = 2130903040;
    }
    public static final class attr {
        public static final int IconAboveTitle = 2130771970;
        public static final int Seperator = 2130771971;
        public static final int icons = 2130771968;
        public static final int titles = 2130771969;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2130968576;
        public static final int activity_vertical_margin = 2130968577;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837504;
    }
    public static final class string {
        public static final int action_example = 2131034114;
        public static final int app_name = 2131034112;
        public static final int hello_world = 2131034113;
    }
    public static final class style {
        public static final int AppTheme = 2131099648;
    }
    public static final class styleable {
        public static final int TabBar_IconAboveTitle = 2;
        public static final int TabBar_Seperator = 3;
        public static final int TabBar_icons = 0;
        public static final int TabBar_titles = 1;
        public static final int[] TabBar = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
    }
}
