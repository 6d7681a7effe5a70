package com.renvozo.library.pushkit.huawei;

public final class R {
    public static final class layout {
        public static final int hms_download_progress = 2131361899;
        public static final int hms_game_buoy_window_small = 2131361900;
        public static final int hms_game_top_async_login = 2131361901;
        public static final int hwpush_buttons_layout = 2131361902;
        public static final int hwpush_icons_layout = 2131361903;
        public static final int hwpush_layout2 = 2131361904;
        public static final int hwpush_layout4 = 2131361905;
        public static final int hwpush_layout7 = 2131361906;
        public static final int hwpush_layout8 = 2131361907;
        public static final int upsdk_app_dl_progress_dialog = 2131361932;
        public static final int upsdk_ota_update_view = 2131361933;
    }

    public static final class string {
        public static final int connect_server_fail_prompt_toast = 2131558620;
        public static final int getting_message_fail_prompt_toast = 2131558623;
        public static final int hms_abort = 2131558624;
        public static final int hms_abort_message = 2131558625;
        public static final int hms_bindfaildlg_message = 2131558626;
        public static final int hms_bindfaildlg_title = 2131558627;
        public static final int hms_cancel = 2131558628;
        public static final int hms_check_failure = 2131558629;
        public static final int hms_check_no_update = 2131558630;
        public static final int hms_checking = 2131558631;
        public static final int hms_confirm = 2131558632;
        public static final int hms_download_failure = 2131558633;
        public static final int hms_download_no_space = 2131558634;
        public static final int hms_download_retry = 2131558635;
        public static final int hms_downloading = 2131558636;
        public static final int hms_downloading_loading = 2131558637;
        public static final int hms_downloading_new = 2131558638;
        public static final int hms_game_auto_hide_notice = 2131558639;
        public static final int hms_game_floatwindow_click_fail_toast = 2131558640;
        public static final int hms_game_hide_guide_btn_cancel = 2131558641;
        public static final int hms_game_hide_guide_btn_confirm = 2131558642;
        public static final int hms_game_hide_guide_content_nosensor = 2131558643;
        public static final int hms_game_hide_guide_content_sensor = 2131558644;
        public static final int hms_game_hide_guide_noremind = 2131558645;
        public static final int hms_game_hide_guide_title = 2131558646;
        public static final int hms_game_login_notice = 2131558647;
        public static final int hms_gamebox_name = 2131558648;
        public static final int hms_install = 2131558649;
        public static final int hms_install_message = 2131558650;
        public static final int hms_push_channel = 2131558651;
        public static final int hms_retry = 2131558652;
        public static final int hms_update = 2131558653;
        public static final int hms_update_message = 2131558654;
        public static final int hms_update_message_new = 2131558655;
        public static final int hms_update_title = 2131558656;
        public static final int no_available_network_prompt_toast = 2131558674;
        public static final int third_app_dl_cancel_download_prompt_ex = 2131558754;
        public static final int third_app_dl_install_failed = 2131558755;
        public static final int third_app_dl_sure_cancel_download = 2131558756;
        public static final int upsdk_app_dl_installing = 2131558757;
        public static final int upsdk_app_download_info_new = 2131558758;
        public static final int upsdk_app_size = 2131558759;
        public static final int upsdk_app_version = 2131558760;
        public static final int upsdk_cancel = 2131558761;
        public static final int upsdk_checking_update_prompt = 2131558762;
        public static final int upsdk_choice_update = 2131558763;
        public static final int upsdk_detail = 2131558764;
        public static final int upsdk_install = 2131558765;
        public static final int upsdk_ota_app_name = 2131558766;
        public static final int upsdk_ota_cancel = 2131558767;
        public static final int upsdk_ota_force_cancel_new = 2131558768;
        public static final int upsdk_ota_notify_updatebtn = 2131558769;
        public static final int upsdk_ota_title = 2131558770;
        public static final int upsdk_update_check_no_new_version = 2131558771;
        public static final int upsdk_updating = 2131558772;
    }

    public static final class style {
        public static final int upsdkDlDialog = 2131624315;
    }

    public static final class id {
        public static final int action = 2131165265;
        public static final int appsize_textview = 2131165290;
        public static final int big_pic = 2131165295;
        public static final int cancel_imageview = 2131165318;
        public static final int content_layout = 2131165334;
        public static final int content_textview = 2131165335;
        public static final int divider = 2131165346;
        public static final int download_info_progress = 2131165349;
        public static final int half_hide_small_icon = 2131165386;
        public static final int hms_message_text = 2131165388;
        public static final int hms_progress_bar = 2131165389;
        public static final int hms_progress_text = 2131165390;
        public static final int icon = 2131165393;
        public static final int line1 = 2131165434;
        public static final int line3 = 2131165435;
        public static final int linear_buttons = 2131165436;
        public static final int linear_icons = 2131165437;
        public static final int login_notice_view = 2131165447;
        public static final int name = 2131165463;
        public static final int name_layout = 2131165464;
        public static final int name_textview = 2131165465;
        public static final int right_btn = 2131165509;
        public static final int size = 2131165537;
        public static final int size_layout = 2131165538;
        public static final int small_btn = 2131165539;
        public static final int small_icon = 2131165540;
        public static final int small_window_layout = 2131165541;
        public static final int smallicon = 2131165542;
        public static final int status_bar_latest_event_content = 2131165554;
        public static final int text = 2131165567;
        public static final int third_app_dl_progress_text = 2131165571;
        public static final int third_app_dl_progressbar = 2131165572;
        public static final int third_app_warn_text = 2131165573;
        public static final int title = 2131165575;
        public static final int top_notice_bg = 2131165590;
        public static final int top_notice_text = 2131165591;
        public static final int version = 2131165681;
        public static final int version_layout = 2131165682;
        public static final int version_textview = 2131165683;
    }

    public static final class drawable {
        public static final int hms_game_buoy_icon_normal = 2131099842;
        public static final int hms_game_buoy_red_dot = 2131099843;
        public static final int hms_game_icon = 2131099844;
        public static final int upsdk_btn_emphasis_normal_layer = 2131099868;
        public static final int upsdk_cancel_normal = 2131099869;
        public static final int upsdk_cancel_pressed = 2131099870;
        public static final int upsdk_third_download_bg = 2131099871;
        public static final int upsdk_update_all_button = 2131099872;
    }

    public static final class dimen {
        public static final int upsdk_dialog_content_size = 2131034271;
        public static final int upsdk_dialog_subtitle_size = 2131034272;
    }

    public static final class color {
        public static final int upsdk_black = 2130968703;
        public static final int upsdk_blue_text_007dff = 2130968704;
        public static final int upsdk_category_button_select_pressed = 2130968705;
        public static final int upsdk_white = 2130968706;
    }
}
