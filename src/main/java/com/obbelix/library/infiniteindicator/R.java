package com.obbelix.library.infiniteindicator;

public final class R {
    public static final class animator {
        public static final int scale_with_alpha=0x7f060000;
        public static final int translation_and_rotate=0x7f060001;
    }
    public static final class attr {
        public static final int ci_animator=0x7f01000c;
        public static final int ci_drawable=0x7f01000d;
        public static final int ci_height=0x7f01000a;
        public static final int ci_margin=0x7f01000b;
        public static final int ci_width=0x7f010009;
        public static final int centered=0x7f010001;
        public static final int fillColor=0x7f010005;
        public static final int indicator_type=0x7f01000e;
        public static final int pageColor=0x7f010006;
        public static final int radius=0x7f010007;
        public static final int selectedColor=0x7f010002;
        public static final int strokeColor=0x7f010008;
        public static final int strokeWidth=0x7f010003;
        public static final int unselectedColor=0x7f010004;
        public static final int vpiCirclePageIndicatorStyle=0x7f010000;
    }
    public static final class bool {
        public static final int default_circle_indicator_centered=0x7f0b0000;
        public static final int default_circle_indicator_snap=0x7f0b0001;
    }
    public static final class color {
        public static final int blue=0x7f070001;
        public static final int default_circle_indicator_fill_color=0x7f070002;
        public static final int default_circle_indicator_page_color=0x7f070003;
        public static final int default_circle_indicator_stroke_color=0x7f070004;
        public static final int red=0x7f070000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
        public static final int anim_circle_indicator_height=0x7f080003;
        public static final int default_circle_indicator_radius=0x7f080004;
        public static final int default_circle_indicator_stroke_width=0x7f080005;
        public static final int page_margin=0x7f080002;
    }
    public static final class drawable {
        public static final int balck_radius_square=0x7f02000b;
        public static final int white_radius=0x7f020072;
    }
    public static final class id {
        public static final int default_bottom_left_indicator=0x7f0d02a2;
        public static final int default_bottom_right_indicator=0x7f0d02a1;
        public static final int default_center_bottom_indicator=0x7f0d02a0;
        public static final int default_center_indicator=0x7f0d029f;
        public static final int default_center_top_indicator=0x7f0d02a3;
        public static final int default_center_top_left_indicator=0x7f0d02a5;
        public static final int default_center_top_right_indicator=0x7f0d02a4;
        public static final int image=0x7f0d0299;
        public static final int indicator_anim_circle=0x7f0d0004;
        public static final int indicator_anim_line=0x7f0d0005;
        public static final int indicator_default=0x7f0d0006;
        public static final int loading_bar=0x7f0d02c0;
        public static final int slider_image=0x7f0d02bf;
        public static final int view_pager=0x7f0d029e;
    }
    public static final class integer {
        public static final int default_circle_indicator_orientation=0x7f0c0000;
    }
    public static final class layout {
        public static final int item_page=0x7f040077;
        public static final int layout_anim_circle_indicator=0x7f04007a;
        public static final int layout_anim_line_indicator=0x7f04007b;
        public static final int layout_default_indicator=0x7f04007c;
        public static final int render_type_default=0x7f040087;
    }
    public static final class string {
        public static final int app_name=0x7f090000;
    }
    public static final class style {
        public static final int AnimLineIndicator=0x7f0a0007;
        public static final int BottomLeft=0x7f0a0003;
        public static final int BottomRight=0x7f0a0002;
        public static final int Center=0x7f0a0000;
        public static final int CenterBottom=0x7f0a0001;
        public static final int CenterTop=0x7f0a0004;
        public static final int CenterTopLeft=0x7f0a0006;
        public static final int CenterTopRight=0x7f0a0005;
    }
    public static final class styleable {
        public static final int[] AnimIndicator = {
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d
        };
        public static final int AnimIndicator_ci_width = 0;
        public static final int AnimIndicator_ci_height = 1;
        public static final int AnimIndicator_ci_margin = 2;
        public static final int AnimIndicator_ci_animator = 3;
        public static final int AnimIndicator_ci_drawable = 4;
        public static final int[] CirclePageIndicator = {
            0x010100c4, 0x010100d4, 0x7f010001, 0x7f010003,
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010028
        };
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_strokeColor = 7;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int[] InfiniteIndicatorLayout = {
            0x7f01000e
        };
        public static final int InfiniteIndicatorLayout_indicator_type = 0;
        public static final int[] ViewPagerIndicator = {
            0x7f010000
        };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
    };
}
