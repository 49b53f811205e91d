package com.ZallaVio.ISOBBDownloader;

public final class R {

    public static final class drawable {
        public static final int obb_1 = 2130837661;
        public static final int splash = 2130837662;
    }

    public static final class layout {
        public static final int main = 2130903072;
        public static final int status_bar_ongoing_event_progress_bar = 2130903098;
    }

    public static final class id {
        public static final int appIcon = 2131493044;
        public static final int approveCellular = 2131493012;
        public static final int buttonRow = 2131493015;
        public static final int cancelButton = 2131493011;
        public static final int description = 2131493048;
        public static final int downloaderDashboard = 2131493002;
        public static final int downloaderDashboard2 = 2131493009;
        public static final int notificationLayout = 2131493043;
        public static final int pauseButton = 2131493010;
        public static final int progressAsFraction = 2131493004;
        public static final int progressAsPercentage = 2131493006;
        public static final int progressAverageSpeed = 2131493007;
        public static final int progressBar = 2131493005;
        public static final int progressTimeRemaining = 2131493008;
        public static final int progress_bar = 2131492989;
        public static final int progress_bar_frame = 2131493047;
        public static final int progress_text = 2131493045;
        public static final int resumeOverCellular = 2131493016;
        public static final int splashImage = 2131493000;
        public static final int statusText = 2131493003;
        public static final int statusText1 = 2131493001;
        public static final int textPausedParagraph1 = 2131493013;
        public static final int textPausedParagraph2 = 2131493014;
        public static final int time_remaining = 2131493046;
        public static final int title = 2131492876;
        public static final int wifiSettingsButton = 2131493017;
    }

    public static final class string {
        public static final int kilobytes_per_second = 2131165253;
        public static final int notification_download_complete = 2131165254;
        public static final int notification_download_failed = 2131165255;
        public static final int state_completed = 2131165256;
        public static final int state_connecting = 2131165257;
        public static final int state_downloading = 2131165258;
        public static final int state_failed = 2131165259;
        public static final int state_failed_cancelled = 2131165260;
        public static final int state_failed_fetching_url = 2131165261;
        public static final int state_failed_sdcard_full = 2131165262;
        public static final int state_failed_unlicensed = 2131165263;
        public static final int state_fetching_url = 2131165264;
        public static final int state_idle = 2131165265;
        public static final int state_paused_by_request = 2131165266;
        public static final int state_paused_network_setup_failure = 2131165267;
        public static final int state_paused_network_unavailable = 2131165268;
        public static final int state_paused_roaming = 2131165269;
        public static final int state_paused_sdcard_unavailable = 2131165270;
        public static final int state_paused_wifi_disabled = 2131165271;
        public static final int state_paused_wifi_unavailable = 2131165272;
        public static final int state_unknown = 2131165273;
        public static final int text_button_cancel = 2131165274;
        public static final int text_button_cancel_verify = 2131165275;
        public static final int text_button_pause = 2131165276;
        public static final int text_button_resume = 2131165277;
        public static final int text_button_resume_cellular = 2131165278;
        public static final int text_button_wifi_settings = 2131165279;
        public static final int text_paused_cellular = 2131165280;
        public static final int text_paused_cellular_2 = 2131165281;
        public static final int text_validation_complete = 2131165282;
        public static final int text_validation_failed = 2131165283;
        public static final int text_verifying_download = 2131165284;
        public static final int time_remaining = 2131165285;
        public static final int time_remaining_notification = 2131165286;
    }

    public static final class style {
        public static final int ButtonBackground = 2131296257;
        public static final int NotificationText = 2131296258;
        public static final int NotificationTextShadow = 2131296259;
        public static final int NotificationTitle = 2131296260;
    }
}
