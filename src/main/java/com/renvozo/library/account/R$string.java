/*
 * Maps names to fixed int values, one public static final int per named string entry, with no
 * methods, no instance state and nothing computed at run time. Other code reads a constant by its
 * name and gets back the number stored here; this class does no lookup of its own. Values ascend
 * down the file in contiguous runs broken by a few gaps, and every value lies between 2131558400
 * and 2131558699. Because each field is a constant variable, its number is copied into any class
 * that references it.
 */
package com.renvozo.library.account;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one. All members are static, so callers write R$string.name and never need an
 * instance. The $ is an ordinary identifier character here, and the class must be referred to by
 * exactly this spelling.
 */
public final class R$string {
    /**
     * These fields are static, final, of type int and initialised with literals, which makes them
     * constant variables. javac copies the number into each referring class, and the fields can
     * serve as switch case labels and annotation values. Editing a value here therefore changes
     * nothing in classes already compiled against it until those are rebuilt too. The first run
     * climbs one step per line, from 2131558400 to 2131558407.
     */
    public static final int abc_action_bar_home_description = 2131558400;
    public static final int abc_action_bar_up_description = 2131558401;
    public static final int abc_action_menu_overflow_description = 2131558402;
    public static final int abc_action_mode_done = 2131558403;
    public static final int abc_activity_chooser_view_see_all = 2131558404;
    public static final int abc_activitychooserview_choose_application = 2131558405;
    public static final int abc_capital_off = 2131558406;
    public static final int abc_capital_on = 2131558407;
    /**
     * A gap comes before this entry. abc_capital_on is 2131558407 and abc_search_hint is
     * 2131558418, a difference of 11, so the ten values 2131558408 to 2131558417 belong to no
     * constant in this class.
     */
    public static final int abc_search_hint = 2131558418;
    public static final int abc_searchview_description_clear = 2131558419;
    public static final int abc_searchview_description_query = 2131558420;
    public static final int abc_searchview_description_search = 2131558421;
    public static final int abc_searchview_description_submit = 2131558422;
    public static final int abc_searchview_description_voice = 2131558423;
    public static final int abc_shareactionprovider_share_with = 2131558424;
    public static final int abc_shareactionprovider_share_with_application = 2131558425;
    public static final int abc_toolbar_collapse_description = 2131558426;
    /**
     * From here through app_name the values rise by exactly one per line.
     * abc_toolbar_collapse_description is 2131558426, this entry is 2131558427, and app_name ends
     * the run at 2131558619, so 193 names cover 193 consecutive values. Java enforces no such
     * pattern: two constants may hold the same int without any error, so a duplicate value would
     * go unnoticed here.
     */
    public static final int accountsdk_agree_to_login = 2131558427;
    public static final int accountsdk_agree_to_register = 2131558428;
    public static final int accountsdk_area = 2131558429;
    public static final int accountsdk_assoc_fail_dialog_content = 2131558430;
    public static final int accountsdk_assoc_fail_dialog_sure = 2131558431;
    public static final int accountsdk_back = 2131558432;
    public static final int accountsdk_bind = 2131558433;
    public static final int accountsdk_bind_phone = 2131558434;
    /**
     * Several entries come in pairs or triples that differ only by a _zh or _only_zh suffix, such
     * as accountsdk_bind_phone_buttom at 2131558435 and accountsdk_bind_phone_buttom_only_zh at
     * 2131558436. Each is an independent constant with its own number, and nothing in this class
     * ties one to the other. Renaming or removing one leaves its partner untouched.
     */
    public static final int accountsdk_bind_phone_buttom = 2131558435;
    public static final int accountsdk_bind_phone_buttom_only_zh = 2131558436;
    public static final int accountsdk_bind_phone_second_tilte = 2131558437;
    public static final int accountsdk_bind_phone_second_tilte_zh = 2131558438;
    public static final int accountsdk_bind_second_title = 2131558439;
    public static final int accountsdk_bind_title = 2131558440;
    public static final int accountsdk_bind_title_only_zh = 2131558441;
    public static final int accountsdk_bindphone_dialog_content = 2131558442;
    public static final int accountsdk_bindphone_dialog_sure = 2131558443;
    public static final int accountsdk_bindphone_fail_dialog_cancel = 2131558444;
    public static final int accountsdk_bindphone_fail_dialog_cancel_zh = 2131558445;
    public static final int accountsdk_bindphone_fail_dialog_content = 2131558446;
    public static final int accountsdk_bindphone_fail_dialog_content_zh = 2131558447;
    public static final int accountsdk_bindphone_fail_dialog_sure = 2131558448;
    public static final int accountsdk_bindphone_fail_dialog_sure_zh = 2131558449;
    public static final int accountsdk_bottom_login_tips = 2131558450;
    public static final int accountsdk_bottom_login_tips_zh = 2131558451;
    public static final int accountsdk_camera_album = 2131558452;
    public static final int accountsdk_camera_back_tips = 2131558453;
    public static final int accountsdk_camera_card = 2131558454;
    public static final int accountsdk_camera_face = 2131558455;
    public static final int accountsdk_camera_face_tips = 2131558456;
    public static final int accountsdk_camera_falsh_text = 2131558457;
    public static final int accountsdk_camera_hand_held_tips = 2131558458;
    public static final int accountsdk_camera_passport = 2131558459;
    public static final int accountsdk_camera_passport_tips = 2131558460;
    public static final int accountsdk_camera_retake = 2131558461;
    public static final int accountsdk_cancel = 2131558462;
    public static final int accountsdk_cancel_only_zh = 2131558463;
    public static final int accountsdk_check_offline_title = 2131558464;
    public static final int accountsdk_choose_file = 2131558465;
    public static final int accountsdk_choose_mobile_code_empty_tip = 2131558466;
    public static final int accountsdk_close = 2131558467;
    public static final int accountsdk_count_down_seconds = 2131558468;
    public static final int accountsdk_crop_complete = 2131558469;
    public static final int accountsdk_dialog_other_login = 2131558470;
    public static final int accountsdk_error_network = 2131558471;
    public static final int accountsdk_hint_dialog_content = 2131558472;
    public static final int accountsdk_hint_dialog_title = 2131558473;
    public static final int accountsdk_history_login_tips = 2131558474;
    public static final int accountsdk_ignore = 2131558475;
    public static final int accountsdk_ignore_only_zh = 2131558476;
    public static final int accountsdk_last_login = 2131558477;
    public static final int accountsdk_login = 2131558478;
    public static final int accountsdk_login_account_agreement = 2131558479;
    public static final int accountsdk_login_agreement = 2131558480;
    public static final int accountsdk_login_areacode = 2131558481;
    /**
     * The groups with cmcc, ctcc and cucc in their names share the same four suffixes in the same
     * order, so each spans four consecutive values. cmcc runs from 2131558482 to 2131558485, ctcc
     * from 2131558486 to 2131558489 and cucc from 2131558490 to 2131558493.
     */
    public static final int accountsdk_login_cmcc_agreement = 2131558482;
    public static final int accountsdk_login_cmcc_rule = 2131558483;
    public static final int accountsdk_login_cmcc_rule_without_meitu = 2131558484;
    public static final int accountsdk_login_cmcc_service = 2131558485;
    public static final int accountsdk_login_ctcc_agreement = 2131558486;
    public static final int accountsdk_login_ctcc_rule = 2131558487;
    public static final int accountsdk_login_ctcc_rule_without_meitu = 2131558488;
    public static final int accountsdk_login_ctcc_service = 2131558489;
    public static final int accountsdk_login_cucc_agreement = 2131558490;
    public static final int accountsdk_login_cucc_rule = 2131558491;
    public static final int accountsdk_login_cucc_rule_without_meitu = 2131558492;
    public static final int accountsdk_login_cucc_service = 2131558493;
    public static final int accountsdk_login_dialog_title = 2131558494;
    public static final int accountsdk_login_dialog_title_only_zh = 2131558495;
    public static final int accountsdk_login_dialog_title_zh = 2131558496;
    public static final int accountsdk_login_email = 2131558497;
    public static final int accountsdk_login_email_not_get = 2131558498;
    public static final int accountsdk_login_email_not_get_cancel = 2131558499;
    public static final int accountsdk_login_email_not_get_content = 2131558500;
    public static final int accountsdk_login_email_prompt = 2131558501;
    public static final int accountsdk_login_error = 2131558502;
    public static final int accountsdk_login_forget_password = 2131558503;
    public static final int accountsdk_login_forget_pwd_email = 2131558504;
    public static final int accountsdk_login_forget_pwd_phone = 2131558505;
    public static final int accountsdk_login_get_sms = 2131558506;
    public static final int accountsdk_login_get_verify = 2131558507;
    public static final int accountsdk_login_help = 2131558508;
    public static final int accountsdk_login_history_clear = 2131558509;
    public static final int accountsdk_login_history_msg = 2131558510;
    public static final int accountsdk_login_history_title = 2131558511;
    public static final int accountsdk_login_listen_code = 2131558512;
    public static final int accountsdk_login_loading = 2131558513;
    public static final int accountsdk_login_more = 2131558514;
    public static final int accountsdk_login_other = 2131558515;
    public static final int accountsdk_login_other_title = 2131558516;
    public static final int accountsdk_login_oversea_phone_dialog_content = 2131558517;
    public static final int accountsdk_login_password = 2131558518;
    public static final int accountsdk_login_password_maxlength_error = 2131558519;
    public static final int accountsdk_login_password_prompt = 2131558520;
    public static final int accountsdk_login_phone = 2131558521;
    public static final int accountsdk_login_phone_dialog_confirm = 2131558522;
    public static final int accountsdk_login_phone_dialog_content = 2131558523;
    public static final int accountsdk_login_phone_error = 2131558524;
    public static final int accountsdk_login_phone_error_pwd = 2131558525;
    /**
     * Words such as null in these names are part of the identifier only. Each field is a primitive
     * int, so it can never hold Java null and always carries the number written here.
     */
    public static final int accountsdk_login_phone_null = 2131558526;
    public static final int accountsdk_login_phone_set_pwd = 2131558527;
    public static final int accountsdk_login_privacy = 2131558528;
    public static final int accountsdk_login_pwd_null = 2131558529;
    public static final int accountsdk_login_qq_uninstalled = 2131558530;
    public static final int accountsdk_login_quick = 2131558531;
    public static final int accountsdk_login_quick_dialog_content = 2131558532;
    public static final int accountsdk_login_quick_dialog_sure = 2131558533;
    public static final int accountsdk_login_quick_dialog_sure_zh = 2131558534;
    public static final int accountsdk_login_quick_error = 2131558535;
    public static final int accountsdk_login_quick_error_more = 2131558536;
    public static final int accountsdk_login_quick_error_text = 2131558537;
    public static final int accountsdk_login_quick_meitu_agreement = 2131558538;
    public static final int accountsdk_login_quick_register_msg = 2131558539;
    public static final int accountsdk_login_quick_screen_other = 2131558540;
    public static final int accountsdk_login_quick_text = 2131558541;
    public static final int accountsdk_login_quick_title = 2131558542;
    public static final int accountsdk_login_register_msg = 2131558543;
    public static final int accountsdk_login_request_again = 2131558544;
    public static final int accountsdk_login_request_error = 2131558545;
    public static final int accountsdk_login_rule_agree = 2131558546;
    public static final int accountsdk_login_rule_agree_with_app = 2131558547;
    public static final int accountsdk_login_screen_other = 2131558548;
    public static final int accountsdk_login_screen_quick_title = 2131558549;
    public static final int accountsdk_login_sina = 2131558550;
    public static final int accountsdk_login_sso_msg = 2131558551;
    public static final int accountsdk_login_sso_title = 2131558552;
    public static final int accountsdk_login_switch = 2131558553;
    public static final int accountsdk_login_title = 2131558554;
    public static final int accountsdk_login_top_title = 2131558555;
    public static final int accountsdk_login_verify = 2131558556;
    public static final int accountsdk_login_verify_dialog_cancel = 2131558557;
    public static final int accountsdk_login_verify_dialog_content = 2131558558;
    public static final int accountsdk_login_verify_hit = 2131558559;
    public static final int accountsdk_login_wechat_uninstalled = 2131558560;
    public static final int accountsdk_login_weixin = 2131558561;
    public static final int accountsdk_login_with_password = 2131558562;
    public static final int accountsdk_login_with_password_zh = 2131558563;
    public static final int accountsdk_mtcamera_system_htc = 2131558564;
    public static final int accountsdk_mtcamera_system_huawei = 2131558565;
    public static final int accountsdk_mtcamera_system_meizu = 2131558566;
    public static final int accountsdk_mtcamera_system_samsung = 2131558567;
    public static final int accountsdk_mtcamera_system_xiaomi = 2131558568;
    public static final int accountsdk_oversea_bind = 2131558569;
    public static final int accountsdk_photo_error = 2131558570;
    /**
     * The seven accountsdk_platform_ entries occupy 2131558571 through 2131558577, one step apart.
     * Their numbers follow their position in the list and carry no ranking or other meaning that
     * this class checks.
     */
    public static final int accountsdk_platform_email = 2131558571;
    public static final int accountsdk_platform_facebook = 2131558572;
    public static final int accountsdk_platform_google = 2131558573;
    public static final int accountsdk_platform_phone = 2131558574;
    public static final int accountsdk_platform_qq = 2131558575;
    public static final int accountsdk_platform_sms = 2131558576;
    public static final int accountsdk_platform_yy_live = 2131558577;
    public static final int accountsdk_please_set_legal_date = 2131558578;
    public static final int accountsdk_quick_bind_bottom_tips = 2131558579;
    public static final int accountsdk_quick_bind_button = 2131558580;
    public static final int accountsdk_quick_bind_fail = 2131558581;
    public static final int accountsdk_quick_bind_fail_dialog_content = 2131558582;
    public static final int accountsdk_quick_bind_fail_not_allow_assoc = 2131558583;
    public static final int accountsdk_quick_bind_other_way = 2131558584;
    public static final int accountsdk_quick_bind_second_title = 2131558585;
    public static final int accountsdk_register_email_auto = 2131558586;
    public static final int accountsdk_register_error = 2131558587;
    public static final int accountsdk_register_other = 2131558588;
    public static final int accountsdk_register_password_hit = 2131558589;
    public static final int accountsdk_register_phone_not_set_pwd = 2131558590;
    public static final int accountsdk_register_rule_agree = 2131558591;
    public static final int accountsdk_register_rule_agree_with_app = 2131558592;
    public static final int accountsdk_register_text = 2131558593;
    public static final int accountsdk_register_title = 2131558594;
    public static final int accountsdk_rule_and = 2131558595;
    public static final int accountsdk_search_hint = 2131558596;
    public static final int accountsdk_set_permission = 2131558597;
    public static final int accountsdk_set_permission_tip1 = 2131558598;
    public static final int accountsdk_set_permission_tip2 = 2131558599;
    public static final int accountsdk_sure = 2131558600;
    public static final int accountsdk_tip_permission_camera = 2131558601;
    public static final int accountsdk_tip_permission_sd = 2131558602;
    public static final int accountsdk_title_click_to_login = 2131558603;
    public static final int accountsdk_title_email_login = 2131558604;
    public static final int accountsdk_title_email_register = 2131558605;
    public static final int accountsdk_title_operator_login = 2131558606;
    public static final int accountsdk_title_phone_pwd_login = 2131558607;
    public static final int accountsdk_title_phone_pwd_register = 2131558608;
    public static final int accountsdk_title_verify_auto = 2131558609;
    /**
     * The five accountsdk_upgrade_data_dialog_ entries run from 2131558610 to 2131558614. A new
     * name slotted between them would need a number outside this run, or a duplicate, because the
     * neighbouring values are already taken.
     */
    public static final int accountsdk_upgrade_data_dialog_age = 2131558610;
    public static final int accountsdk_upgrade_data_dialog_close = 2131558611;
    public static final int accountsdk_upgrade_data_dialog_content = 2131558612;
    public static final int accountsdk_upgrade_data_dialog_set = 2131558613;
    public static final int accountsdk_upgrade_data_dialog_title = 2131558614;
    public static final int accountsdk_verify_email_title = 2131558615;
    public static final int accountsdk_verify_msg = 2131558616;
    public static final int accountsdk_verify_not_clear = 2131558617;
    public static final int accountsdk_verify_title = 2131558618;
    /**
     * app_name closes the long run at 2131558619. The next constant is 2131558663, which is 44
     * higher, so the 43 values from 2131558620 to 2131558662 have no name in this class.
     */
    public static final int app_name = 2131558619;
    /**
     * The six webview entries form their own run, one step per line, from 2131558663 to
     * 2131558668.
     */
    public static final int meitu_webview_choose_file = 2131558663;
    public static final int meitu_webview_download_failed = 2131558664;
    public static final int meitu_webview_pic_save_at = 2131558665;
    public static final int meitu_webview_pic_save_pop = 2131558666;
    public static final int meitu_webview_saving = 2131558667;
    public static final int meitu_webview_start_download = 2131558668;
    /**
     * search_menu_title is 9 above the previous value (2131558677 versus 2131558668), which leaves
     * eight unnamed values between them.
     */
    public static final int search_menu_title = 2131558677;
    /**
     * This last and largest value, 2131558699, is 22 above search_menu_title and leaves 21 unnamed
     * values between them. It is still 15924948 below Integer.MAX_VALUE (2147483647), so every
     * constant here is positive and fits in a signed int.
     */
    public static final int status_bar_notification_info_overflow = 2131558699;
}
