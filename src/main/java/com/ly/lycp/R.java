package com.ly.lycp;

public final class R {

    public static final class mipmap {
        public static final int ly_lycp_icon_shubiao = 2131427396;
    }

    public static final class string {
        public static final int Error_000001 = 2131492864;
        public static final int Error_000002 = 2131492865;
        public static final int Error_000003 = 2131492866;
        public static final int Error_000004 = 2131492867;
        public static final int ly_lycp_SDK_parse_error = 2131493043;
        public static final int ly_lycp_china_mobile = 2131493044;
        public static final int ly_lycp_china_telecom = 2131493045;
        public static final int ly_lycp_china_unicom = 2131493046;
        public static final int ly_lycp_cid_error = 2131493047;
        public static final int ly_lycp_clean_alert_message = 2131493048;
        public static final int ly_lycp_clean_alert_ng = 2131493049;
        public static final int ly_lycp_clean_alert_ok = 2131493050;
        public static final int ly_lycp_clean_alert_title = 2131493051;
        public static final int ly_lycp_countly_error = 2131493052;
        public static final int ly_lycp_did_error = 2131493053;
        public static final int ly_lycp_error_prompt = 2131493054;
        public static final int ly_lycp_hour = 2131493055;
        public static final int ly_lycp_min = 2131493056;
        public static final int ly_lycp_net_error = 2131493057;
        public static final int ly_lycp_net_timeout = 2131493058;
        public static final int ly_lycp_network_no_data = 2131493059;
        public static final int ly_lycp_network_unavailable_prompt = 2131493060;
        public static final int ly_lycp_parse_error = 2131493061;
        public static final int ly_lycp_saas_ws_error = 2131493062;
        public static final int ly_lycp_scene_apply_cloud_instance = 2131493063;
        public static final int ly_lycp_scene_apply_cloud_instance_fail = 2131493064;
        public static final int ly_lycp_scene_complete_play_titles = 2131493065;
        public static final int ly_lycp_scene_cred = 2131493066;
        public static final int ly_lycp_scene_crst = 2131493067;
        public static final int ly_lycp_scene_crtp = 2131493068;
        public static final int ly_lycp_scene_cur_id = 2131493069;
        public static final int ly_lycp_scene_cur_rate = 2131493070;
        public static final int ly_lycp_scene_delay_less_minimum = 2131493071;
        public static final int ly_lycp_scene_des = 2131493072;
        public static final int ly_lycp_scene_extra_info = 2131493073;
        public static final int ly_lycp_scene_extra_info_speed = 2131493074;
        public static final int ly_lycp_scene_first_frame_arrival = 2131493075;
        public static final int ly_lycp_scene_game_restart = 2131493076;
        public static final int ly_lycp_scene_id = 2131493077;
        public static final int ly_lycp_scene_instance_err = 2131493078;
        public static final int ly_lycp_scene_interval = 2131493079;
        public static final int ly_lycp_scene_mait = 2131493080;
        public static final int ly_lycp_scene_method = 2131493081;
        public static final int ly_lycp_scene_minimum = 2131493082;
        public static final int ly_lycp_scene_multi_inst = 2131493083;
        public static final int ly_lycp_scene_need_wait = 2131493084;
        public static final int ly_lycp_scene_network_off = 2131493085;
        public static final int ly_lycp_scene_no_operation = 2131493086;
        public static final int ly_lycp_scene_play = 2131493087;
        public static final int ly_lycp_scene_progress = 2131493088;
        public static final int ly_lycp_scene_reason = 2131493089;
        public static final int ly_lycp_scene_request_err = 2131493090;
        public static final int ly_lycp_scene_result = 2131493091;
        public static final int ly_lycp_scene_soon = 2131493092;
        public static final int ly_lycp_scene_source = 2131493093;
        public static final int ly_lycp_scene_speed_test_completed = 2131493094;
        public static final int ly_lycp_scene_speed_test_start = 2131493095;
        public static final int ly_lycp_scene_start = 2131493096;
        public static final int ly_lycp_scene_start_less_minimum = 2131493097;
        public static final int ly_lycp_scene_start_playing_titles = 2131493098;
        public static final int ly_lycp_scene_start_wait = 2131493099;
        public static final int ly_lycp_scene_stop = 2131493100;
        public static final int ly_lycp_scene_time_limit = 2131493101;
        public static final int ly_lycp_scene_timeout = 2131493102;
        public static final int ly_lycp_scene_token_expire = 2131493103;
        public static final int ly_lycp_scene_wait = 2131493104;
        public static final int ly_lycp_second = 2131493105;
    }
}
