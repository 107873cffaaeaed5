package com.example.tabbar;

public final class R {
    public static final class array {
        public static final int tab_icons=0x7f040001;
        public static final int tab_titles=0x7f040000;
    }
    public static final class attr {
        public static final int IconAboveTitle=0x7f010002;
        public static final int Seperator=0x7f010003;
        public static final int icons=0x7f010000;
        public static final int titles=0x7f010001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int action_settings=0x7f09000a;
        public static final int edit_area=0x7f090006;
        public static final int edit_area2=0x7f090003;
        public static final int hello_world=0x7f090001;
        public static final int list_item_text=0x7f090009;
        public static final int list_items=0x7f090002;
        public static final int notice=0x7f090007;
        public static final int notice2=0x7f090004;
        public static final int submit=0x7f090008;
        public static final int submit2=0x7f090005;
        public static final int wrapper=0x7f090000;
    }
    public static final class layout {
        public static final int activity_my=0x7f030000;
        public static final int example=0x7f030001;
        public static final int item=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f080000;
        public static final int my=0x7f080001;
    }
    public static final class string {
        public static final int action_example=0x7f060002;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060001;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
    public static final class styleable {
        public static final int[] TabBar={
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int TabBar_icons=0;
        public static final int TabBar_titles=1;
        public static final int TabBar_IconAboveTitle=2;
        public static final int TabBar_Seperator=3;
    }
}
