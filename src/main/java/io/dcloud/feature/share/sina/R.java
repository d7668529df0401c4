package io.dcloud.feature.share.sina;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int retry_btn_default = 2131165438;
        public static int retry_btn_press = 2131165439;
        public static int retry_btn_selector = 2131165440;
        public static int weibosdk_common_shadow_top = 2131165515;
        public static int weibosdk_empty_failed = 2131165516;
    }

    public static final class string {
        private string() {
        }

        public static int dcloud_feature_share_sina_error_web_image_morethan_128KB = 2131689788;
        public static int dcloud_feature_share_sina_error_web_image_multi = 2131689789;
        public static int dcloud_feature_share_sina_plugin_des = 2131689790;
        public static int dcloud_feature_share_sina_plugin_name = 2131689791;
        public static int dcloud_feature_share_sina_type_param_error = 2131689792;
        public static int dcloud_feature_share_sina_web_title = 2131689793;
        public static int dcloud_feature_share_sina_x86_not_support = 2131689794;
    }
}
