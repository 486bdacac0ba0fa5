package com.game.qygames;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int privacy_style = 2131099650;

        private style() {
        }
    }

    public static final class layout {
        public static final int privacy_show = 2130968576;

        private layout() {
        }
    }

    public static final class id {
        public static final int pri_agree = 2130903041;
        public static final int pri_disagree = 2130903042;
        public static final int pri_message = 2130903043;
        public static final int pri_title = 2130903044;

        private id() {
        }
    }

    public static final class drawable {
        public static final int pgame_privacy_border = 2130837506;
        public static final int pgame_privacy_btn = 2130837507;

        private drawable() {
        }
    }
}
