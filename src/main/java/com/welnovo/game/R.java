package com.welnovo.game;

public final class R {
    private R() {}
    public static final class dimen {
        private dimen() {}
        public static final int activity_horizontal_margin = 2130771968;
    }

    public static final class drawable {
        private drawable() {}
        public static final int bg = 2130837504;
        public static final int icon = 2130837505;
        public static final int splash = 2130837508;
    }

    public static final class id {
        private id() {}
        public static final int gameBg = 2130903040;
        public static final int root_web_view = 2130903045;
    }

    public static final class layout {
        private layout() {}
        public static final int ui_game = 2130968577;
    }

    public static final class string {
        private string() {}
        public static final int app_name = 2131034112;
        public static final int com_game_channel = 2131034113;
        public static final int com_game_name = 2131034114;
        public static final int com_game_pvc = 2131034115;
        public static final int com_game_token = 2131034116;
        public static final int com_game_version = 2131034117;
        public static final int com_pakage_num = 2131034118;
        public static final int domain_host = 2131034119;
        public static final int pgame_sdk_error_default = 2131034120;
        public static final int qy_game_id = 2131034121;
    }

    public static final class style {
        private style() {}
        public static final int AppTheme = 2131099648;
        public static final int SplashScreen = 2131099649;
    }
}
