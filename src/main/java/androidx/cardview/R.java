package androidx.cardview;

public final class R {
    private R () { }

    public static final class attr {
        private attr() {
        }

        public static final int cardBackgroundColor = 2130968656;
        public static final int cardCornerRadius = 2130968657;
        public static final int cardElevation = 2130968658;
        public static final int cardMaxElevation = 2130968659;
        public static final int cardPreventCornerOverlap = 2130968660;
        public static final int cardUseCompatPadding = 2130968661;
        public static final int cardViewStyle = 2130968662;
        public static final int contentPadding = 2130968704;
        public static final int contentPaddingBottom = 2130968705;
        public static final int contentPaddingLeft = 2130968706;
        public static final int contentPaddingRight = 2130968707;
        public static final int contentPaddingTop = 2130968708;
    }

    public static final class color {
        private color() {
        }

        public static final int cardview_dark_background = 2131099706;//0x7f06003a
        public static final int cardview_light_background = 2131099707;//0x7f06003b
        public static final int cardview_shadow_end_color = 2131099708;//0x7f06003c
        public static final int cardview_shadow_start_color = 2131099709;//0x7f06003d
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int cardview_compat_inset_shadow = 2131165272;//0x7f070058
        public static final int cardview_default_elevation = 2131165273;//0x7f070059
        public static final int cardview_default_radius = 2131165274;//0x7f07005a
    }

    public static final class style {
        private style() {
        }

        public static final int Base_CardView = 2131951627;
        public static final int CardView = 2131951779;
        public static final int CardView_Dark = 2131951780;
        public static final int CardView_Light = 2131951781;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
        public static final int[] CardView = new int [] {
            16843071, 16843072, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130968661, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708
        };
    }
}
