/*
 * Holds string resource ids as int literals, most with a trailing comment naming the R.string
 * entry they mirror, so callers can refer to those strings by fixed numbers. Nothing is computed:
 * every member is a compile-time constant in the nested Strings class.
 */
package app.lock;

/**
 * Final outer class that only scopes the nested Strings table and declares no members of its own.
 */
public final class ResourceIds2 {

    /**
     * Every field is a static final int set from a literal, which Java treats as a constant
     * variable: its value is copied into each class that reads it at compile time, so a changed
     * number reaches a caller only once that caller is recompiled.
     */
    public final static class Strings {
        /**
         * Unlike the entries below it, this one carries no trailing R.string note, so there is
         * nothing beside it to check its number against.
         */
        public final static int app_name =                                      2131362039;
        
        /**
         * The literals do not reference R.string, so if the resource table is regenerated with
         * different numbers these fields keep their old values until edited; the trailing comment
         * names the entry to check each one against.
         */
        public static final int lc =                                            2131361792;// R.string.lc
        public static final int channel_id =                                    2131361793;// R.string.channel_id
        
        /**
         * Declaration order carries no meaning here: the numbers are not sorted, so find an entry
         * by its name and compare it with its R.string entry, not by its position or its
         * neighbours.
         */
        public static final int add_to_user_operlist_white =                    2131362046;// R.string.add_to_user_operlist_white
        public static final int add_to_user_operlist_black =                    2131362047;// R.string.add_to_user_operlist_black
        public static final int open_sys_browser_fail =                         2131361816;// R.string.open_sys_browser_fail
        public static final int follow_us_on_facebook =                         2131361814;// R.string.follow_us_on_facebook
        public static final int version =                                       2131361815;// R.string.version
        public static final int feedback_submit_suc =                           2131361852;// R.string.feedback_submit_suc
        public static final int feedback_submit_fail =                          2131361853;// R.string.feedback_submit_fail
        public static final int feedback_alert_content_num =                    2131361855;// R.string.feedback_alert_content_num
        public static final int feedback_email =                                2131361849;// R.string.feedback_email
        public static final int feedback =                                      2131361859;// R.string.feedback
        public static final int feedback_submit =                               2131361850;// R.string.feedback_submit
        public static final int first_feedback_dialog_feedback =                2131361861;// R.string.first_feedback_dialog_feedback
        public static final int feedback_mianze =                               2131361857;// R.string.feedback_mianze
        public static final int feedback_pop_alert_content_num =                2131361856;// R.string.feedback_pop_alert_content_num
        public static final int get_prize =                                     2131361906;// R.string.get_prize
        public static final int lang_switch_confirm =                           2131361866;// R.string.lang_switch_confirm
        public static final int title_applocker =                               2131361839;// R.string.title_applocker
        public static final int lang_title =                                    2131361865;// R.string.lang_title
        public static final int language =                                      2131361867;// R.string.language
        public static final int dialog_stop =                                   2131361863;// R.string.dialog_stop
        public static final int feedback_alert_not_empty =                      2131361854;// R.string.feedback_alert_not_empty
        public static final int lang_auto =                                     2131361864;// R.string.lang_auto
        public static final int menu_share_title =                              2131361847;// R.string.menu_share_title
        public static final int menu_share_subject =                            2131361846;// R.string.menu_share_subject
        public static final int menu_share_content =                            2131361845;// R.string.menu_share_content
        public static final int repeat =                                        2131361941;// R.string.repeat
        public static final int one_key_clean =                                 2131361932;// R.string.one_key_clean
        public static final int installed =                                     2131361837;// R.string.installed
        public static final int not_enough_storage_to_init =                    2131362063;// R.string.not_enough_storage_to_init
        public static final int main_circle_scanning =                          2131361796;// R.string.main_circle_scanning
        public static final int main_recommand_to_clean =                       2131361803;// R.string.main_recommand_to_clean
        public static final int main_title_result =                             2131361805;// R.string.main_title_result
        public static final int main_circle_apps =                              2131361794;// R.string.main_circle_apps
        public static final int clean_sd =                                      2131362017;// R.string.clean_sd
        public static final int scan_stop_canceling =                           2131361807;// R.string.scan_stop_canceling
        public static final int confirm_abandon_prize =                         2131361913;// R.string.confirm_abandon_prize
        public static final int users_lock =                                    2131361808;// R.string.users_lock
        public static final int confirm_abandon =                               2131361914;// R.string.confirm_abandon
        public static final int root_ask =                                      2131361872;// R.string.root_ask
        public static final int feed_back_star_desc =                           2131361881;// R.string.feed_back_star_desc
        public static final int feed_back_star_tips =                           2131361882;// R.string.feed_back_star_tips
        public static final int deep_clean_initializing =                       2131361947;// R.string.deep_clean_initializing
        public static final int picld_ignore =                                  2131361884;// R.string.picld_ignore
        public static final int picld_error_code =                              2131361885;// R.string.picld_error_code
        public static final int picld_now_checking =                            2131361886;// R.string.picld_now_checking
        public static final int picld_update_now =                              2131361883;// R.string.picld_update_now
        public static final int mindly_remind =                                 2131361911;// R.string.mindly_remind
        public static final int picld_is_latest =                               2131361889;// R.string.picld_is_latest
        public static final int picld_busy =                                    2131361896;// R.string.picld_busy
        public static final int picld_now_updating =                            2131361887;// R.string.picld_now_updating
        public static final int white_list_setting_tips_content =               2131361898;// R.string.white_list_setting_tips_content
        public static final int tell_me_prize_result =                          2131361910;// R.string.tell_me_prize_result
        public static final int picld_update_success =                          2131361888;// R.string.picld_update_success
        public static final int boost_uninstall_rubbish =                       2131361957;// R.string.boost_uninstall_rubbish
        public static final int picld_network_err =                             2131361892;// R.string.picld_network_err
        public static final int scan_item_software_logs =                       2131361950;// R.string.scan_item_software_logs
        public static final int ok =                                            2131362040;// R.string.ok
        public static final int picld_update_cancel =                           2131361890;// R.string.picld_update_cancel
        public static final int no_thanks =                                     2131361907;// R.string.no_thanks
        public static final int have_get_prize =                                2131361908;// R.string.have_get_prize
        public static final int picld_update_fail =                             2131361891;// R.string.picld_update_fail
        public static final int scanning_init =                                 2131361960;// R.string.scanning_init
        public static final int deepclean_delete =                              2131361978;// R.string.deepclean_delete
        public static final int picld_common_db_name =                          2131361894;// R.string.picld_common_db_name
        public static final int picld_found_conf_update =                       2131361895;// R.string.picld_found_conf_update
        public static final int installing =                                    2131361836;// R.string.installing
        public static final int get_prize_remind =                              2131361905;// R.string.get_prize_remind
        public static final int picld_virus_db_name =                           2131361893;// R.string.picld_virus_db_name
        public static final int install_failure =                               2131361820;// R.string.install_failure
        public static final int ram_of_running_task =                           2131361923;// R.string.ram_of_running_task
        public static final int qqpim_remind =                                  2131361944;// R.string.qqpim_remind
        public static final int count_of_running_app =                          2131361924;// R.string.count_of_running_app
        public static final int white_list_setting_tips_title =                 2131361897;// R.string.white_list_setting_tips_title
        public static final int toast_text_kill_finish =                        2131361917;// R.string.toast_text_kill_finish
        public static final int recommend_delete =                              2131361935;// R.string.recommend_delete
        public static final int boost_software_cache  =                         2131361956;// R.string.boost_software_cache
        public static final int try_again_get_prize =                           2131361909;// R.string.try_again_get_prize
        public static final int remain_space =                                  2131361946;// R.string.remain_space
        public static final int main_notice =                                   2131361802;// R.string.main_notice
        
        
        /**
         * public final static and public static final, both used in this class, mean exactly the
         * same thing in Java; the mixed order has no effect.
         */
        public final static int Re_acquire_Root_access =                        2131361824;// R.string.Re_acquire_Root_access
        public final static int Share =                                         2131361825;// R.string.Share
        public final static int Whitelist =                                     2131361826;// R.string.Whitelist
        public final static int Whitelist_tips =                                2131361827;// R.string.Whitelist_tips
        public final static int App_Plus =                                      2131361828;// R.string.App_Plus
        public final static int Floating_Window =                               2131361830;// R.string.Floating_Window
        public final static int check_update_ing =                              2131361831;// R.string.check_update_ing
        public final static int check_update_failure =                          2131361832;// R.string.check_update_failure
        public final static int check_update_lastest_version_now =             	2131361833;// R.string.check_update_lastest_version_now
        public final static int check_update_network_error =                   	2131361834;// R.string.check_update_network_error
        public final static int install =                                    	2131361835;// R.string.install
        
        public final static int card_list_app_empty_msg =                     	2131361812;// R.string.card_list_app_empty_msg
        public final static int card_title_my_files =                     		2131361880;// R.string.card_title_my_files
        
        /**
         * Field names match the trailing R.string names letter for letter, so renaming a field
         * breaks that match unless the comment beside it still names the right resource.
         */
        public final static int title_other_list =                              2131361994;// R.string.title_other_list
        public final static int title_suggest_kill_list =                       2131361993;// R.string.title_suggest_kill_list
        public final static int prcs_toast_text_kill_finish =                   2131361999;// R.string.prcs_toast_text_kill_finish
        public final static int button_delete =                                 2131361996;// R.string.button_delete
        public final static int button_white_list =                             2131361995;// R.string.button_white_list
        public final static int button_add =                                    2131361997;// R.string.button_add
        public final static int title_common_app_list =                         2131362007;// R.string.title_common_app_list
        public final static int user_white_list_tips =                          2131362003;// R.string.user_white_list_tips
        public final static int text_empty_user_whitelist =                     2131362002;// R.string.text_empty_user_whitelist
        
        public final static int prcs_text_empty_list =                          2131362001;// R.string.prcs_text_empty_list
        public final static int tips_added =                                    2131362008;// R.string.tips_added
        public final static int title_user_whitelist_view =                     2131361998;// R.string.title_user_whitelist_view
        public final static int toast_text_kill_finish_multiple =               2131362000;// R.string.toast_text_kill_finish_multiple
        public final static int pictures_same_content =                         2131361987;// R.string.pictures_same_content
        
        public final static int file_loading =                         			2131361988;// R.string.file_loading
        public final static int left_top_button_whitelist_view =              	2131362005;// R.string.left_top_button_whitelist_view
        public final static int left_top_button_whitelist_setting_view =        2131362004;// R.string.left_top_button_whitelist_setting_view
        public final static int title_white_app_list =                          2131362006;// R.string.title_white_app_list
        public final static int tips_removed =                                  2131362009;// R.string.tips_removed
        
        public final static int exiting_software =                              2131362045;// R.string.exiting_software
        public final static int android_system_problem =                        2131362054;// R.string.android_system_problem
        public final static int install_fail =                                	2131362053;// R.string.install_fail
        public final static int sdcard_can_not_be_use =                        	2131362055;// R.string.sdcard_can_not_be_use
        public final static int invalid_apk =                                	2131362048;// R.string.invalid_apk
        public final static int check_for_updates =                           	2131361813;// R.string.check_for_updates
        public final static int copy_right =                                	2131362041;// R.string.copy_right
        public final static int all_rights_reserved =                           2131362042;// R.string.all_rights_reserved
        public final static int no_enough_storge =                              2131362049;// R.string.no_enough_storge
        public final static int sdk_older =                              		2131362050;// R.string.sdk_older
        public final static int sdk_newer =                              		2131362051;// R.string.sdk_newer
        public final static int rom_error_can_not_uninstall =              		2131362057;// R.string.rom_error_can_not_uninstall
        public final static int modle_sel_success_toast_pattern =            	2131362097;// R.string.modle_sel_success_toast_pattern
        public final static int toast_change_password_success =            		2131362098;// R.string.toast_change_password_success
        public final static int get_password_btn_name =            				2131362109;// R.string.get_password_btn_name
        public final static int des_num_lock_name =            					2131362075;// R.string.des_num_lock_name
        public final static int des_pattern_lock_name =            				2131362076;// R.string.des_pattern_lock_name
        public final static int password_type_title =            				2131362072;// R.string.password_type_title
        public final static int model_sel_type_button_next =            		2131362074;// R.string.model_sel_type_button_next
        public final static int i_know =            							2131362043;// R.string.i_know
        public final static int close =            								2131362044;// R.string.close
        public final static int card_sub_type_default =            				2131362101;// R.string.card_sub_type_default
        public final static int pattern_password_input_error_tips =            	2131362089;// R.string.pattern_password_input_error_tips
        public final static int set_protectd_answer_success =            		2131362100;// R.string.set_protectd_answer_success
        public final static int change_password_tip =            				2131362099;// R.string.change_password_tip
        public final static int notwifi_notes =            						2131362014;// R.string.notwifi_notes
        public final static int scanning_sdcard =            					2131361962;// R.string.scanning_sdcard
        public final static int file_browse_time_ago =            				2131361975;// R.string.file_browse_time_ago
        public final static int continue_down =            				2131362015;// R.string.continue_down
        public final static int photo_grid_deleting =            				2131361986;// R.string.photo_grid_deleting
        public final static int deepclean_cancel =            					2131361985;// R.string.deepclean_cancel
        public final static int password_prodect_skip_tips =            		2131362104;// R.string.password_prodect_skip_tips
        public final static int junk_type_cache =            					2131362103;// R.string.junk_type_cache
        public final static int junk_type_data =            					2131362102;// R.string.junk_type_data
        public final static int scanning_memory =            					2131361961;// R.string.scanning_memory
        public final static int file_browse_group_select =            			2131361976;// R.string.file_browse_group_select
        public final static int file_browse_group_unselect  =            		2131361977;// R.string.file_browse_group_unselect
        public final static int button_text_killing =           				2131361992;// R.string.button_text_killing
        public final static int clean_size =           							2131361989;// R.string.clean_size
        public final static int app_locker =           							2131362018;// R.string.app_locker
        public final static int broken_apk =           							2131361953;// R.string.broken_apk
        public final static int killprocesses_button_text =           			2131361991;// R.string.killprocesses_button_text
        public final static int boost_deepclean_warning =           			2131361959;// R.string.boost_deepclean_warning
        
        public final static int applock_open_wornning_tip =            			2131362022;// R.string.applock_open_wornning_tip
        public final static int applock_setting_title =            				2131362023;// R.string.applock_setting_title
        public final static int applock_on_toast =            					2131362024;// R.string.applock_on_toast
        public final static int applockswitch_item_name =            			2131362025;// R.string.applockswitch_item_name
        public final static int applock_off_toast =            					2131362026;// R.string.applock_off_toast
        public final static int unlock_mode_title =            					2131362027;// R.string.unlock_mode_title
        public final static int change_password_title =            				2131362028;// R.string.change_password_title
        public final static int app_lock_desc =            						2131362019;// R.string.app_lock_desc
        public final static int reset_lock_title =            					2131362029;// R.string.reset_lock_title
        public final static int set_password_quetion_title =            		2131362030;// R.string.set_password_quetion_title
        /**
         * The seven lock_limit_option_ fields hold values that run one after another in
         * declaration order, from lock_limit_option_0s to lock_limit_option_lockscreen.
         */
        public final static int lock_limit_option_title =            			2131362031;// R.string.lock_limit_option_title
        public final static int lock_limit_option_0s =            				2131362032;// R.string.lock_limit_option_0s
        public final static int lock_limit_option_15s =            				2131362033;// R.string.lock_limit_option_15s
        public final static int lock_limit_option_30s =            				2131362034;// R.string.lock_limit_option_30s
        public final static int lock_limit_option_1min =            			2131362035;// R.string.lock_limit_option_1min
        public final static int lock_limit_option_5min =            			2131362036;// R.string.lock_limit_option_5min
        public final static int lock_limit_option_15min =            			2131362037;// R.string.lock_limit_option_15min
        public final static int lock_limit_option_lockscreen =            		2131362038;// R.string.lock_limit_option_lockscreen
        
        public final static int password_protected_wornning_tip =            	2131362021;// R.string.password_protected_wornning_tip
        
        /**
         * From here to the end of the class, entries are listed in character order of their names,
         * with capitalised names before lowercase ones, so a new entry goes in by name rather than
         * by number.
         */
        public static final int App_Plus_tips =                                 2131361829;// R.string.App_Plus_tips
        public static final int DeskAssisCloseSettingTipMsg =                   2131361918;// R.string.DeskAssisCloseSettingTipMsg
        public static final int QQSecure_Protecting_and_noRisk =                2131361928;// R.string.QQSecure_Protecting_and_noRisk
        public static final int QQSecure_remind_you =                           2131361926;// R.string.QQSecure_remind_you
        public static final int about_btn_update =                              2131361844;// R.string.about_btn_update
        public static final int about_facebook_content =                        2131361843;// R.string.about_facebook_content
        public static final int about_title =                                   2131361842;// R.string.about_title
        public static final int activity_introdution =                          2131361904;// R.string.activity_introdution
        public static final int add =                                           2131361900;// R.string.add
        public static final int advanced_junk_to_clean =                        2131361810;// R.string.advanced_junk_to_clean
        public static final int apk_version =                                   2131361939;// R.string.apk_version
        public static final int apkfile_not_exit =                              2131362052;// R.string.apkfile_not_exit
        public static final int app_name_tc_enter =                             2131361916;// R.string.app_name_tc_enter
        public static final int attention_no_more =                             2131361901;// R.string.attention_no_more
        public static final int auth_client_needs_enabling_title =              2131362138;// R.string.auth_client_needs_enabling_title
        public static final int auth_client_needs_installation_title =          2131362139;// R.string.auth_client_needs_installation_title
        public static final int auth_client_needs_update_title =                2131362140;// R.string.auth_client_needs_update_title
        public static final int auth_client_play_services_err_notification_msg = 2131362141;// R.string.auth_client_play_services_err_notification_msg
        public static final int auth_client_requested_by_msg =                  2131362142;// R.string.auth_client_requested_by_msg
        public static final int auth_client_using_bad_version_title =           2131362137;// R.string.auth_client_using_bad_version_title
        public static final int award_root_failed =                             2131361869;// R.string.award_root_failed
        public static final int award_root_successed =                          2131361868;// R.string.award_root_successed
        public static final int back =                                          2131361903;// R.string.back
        public static final int boost_dialog_message =                          2131361860;// R.string.boost_dialog_message
        public static final int boost_recidual_apk =                            2131361958;// R.string.boost_recidual_apk
        public static final int boost_system_rubbish =                          2131361955;// R.string.boost_system_rubbish
        public static final int browser_open_title =                            2131362067;// R.string.browser_open_title
        public static final int btn_set_password_protected_next =               2131362087;// R.string.btn_set_password_protected_next
        public static final int btn_set_password_protected_skip =               2131362088;// R.string.btn_set_password_protected_skip
        public static final int btn_skip_name =                                 2131362106;// R.string.btn_skip_name
        public static final int cancel =                                        2131362105;// R.string.cancel
        public static final int card_detail_item_cache =                        2131361969;// R.string.card_detail_item_cache
        public static final int card_detail_item_data =                         2131361966;// R.string.card_detail_item_data
        public static final int card_detail_item_login_protect =                2131361965;// R.string.card_detail_item_login_protect
        public static final int card_detail_item_other =                        2131361968;// R.string.card_detail_item_other
        public static final int card_detail_item_photomoments =                 2131361970;// R.string.card_detail_item_photomoments
        public static final int card_detail_item_photos =                       2131361967;// R.string.card_detail_item_photos
        public static final int card_detail_item_privacy =                      2131361964;// R.string.card_detail_item_privacy
        public static final int card_detail_need_clean =                        2131361971;// R.string.card_detail_need_clean
        public static final int card_detail_users_lock =                        2131361963;// R.string.card_detail_users_lock
        public static final int card_list_file_empty_msg =                      2131361974;// R.string.card_list_file_empty_msg
        public static final int certificates_problem =                          2131362056;// R.string.certificates_problem
        public static final int checking =                                      2131362108;// R.string.checking
        public static final int clean_immediatly =                              2131361937;// R.string.clean_immediatly
        public static final int click_wrong =                                   2131361912;// R.string.click_wrong
        /**
         * These common_ entries, like the auth_client_ and location_client_ ones, are plain int
         * constants with no different handling from the rest of the table.
         */
        public static final int common_google_play_services_enable_button =     2131362123;// R.string.common_google_play_services_enable_button
        public static final int common_google_play_services_enable_text =       2131362122;// R.string.common_google_play_services_enable_text
        public static final int common_google_play_services_enable_title =      2131362121;// R.string.common_google_play_services_enable_title
        public static final int common_google_play_services_install_button =    2131362120;// R.string.common_google_play_services_install_button
        public static final int common_google_play_services_install_text_phone = 2131362118;// R.string.common_google_play_services_install_text_phone
        public static final int common_google_play_services_install_text_tablet = 2131362119;// R.string.common_google_play_services_install_text_tablet
        public static final int common_google_play_services_install_title =     2131362117;// R.string.common_google_play_services_install_title
        public static final int common_google_play_services_invalid_account_text = 2131362129;// R.string.common_google_play_services_invalid_account_text
        public static final int common_google_play_services_invalid_account_title = 2131362128;// R.string.common_google_play_services_invalid_account_title
        public static final int common_google_play_services_network_error_text = 2131362127;// R.string.common_google_play_services_network_error_text
        public static final int common_google_play_services_network_error_title = 2131362126;// R.string.common_google_play_services_network_error_title
        public static final int common_google_play_services_unknown_issue =     2131362130;// R.string.common_google_play_services_unknown_issue
        public static final int common_google_play_services_unsupported_date_text = 2131362133;// R.string.common_google_play_services_unsupported_date_text
        public static final int common_google_play_services_unsupported_text =  2131362132;// R.string.common_google_play_services_unsupported_text
        public static final int common_google_play_services_unsupported_title = 2131362131;// R.string.common_google_play_services_unsupported_title
        public static final int common_google_play_services_update_button =     2131362134;// R.string.common_google_play_services_update_button
        public static final int common_google_play_services_update_text =       2131362125;// R.string.common_google_play_services_update_text
        public static final int common_google_play_services_update_title =      2131362124;// R.string.common_google_play_services_update_title
        public static final int common_signin_button_text =                     2131362135;// R.string.common_signin_button_text
        public static final int common_signin_button_text_long =                2131362136;// R.string.common_signin_button_text_long
        public static final int crash_count_down_tips =                         2131362061;// R.string.crash_count_down_tips
        public static final int crash_fetal_tips =                              2131362060;// R.string.crash_fetal_tips
        public static final int crash_then_close_tips =                         2131362059;// R.string.crash_then_close_tips
        public static final int crash_then_reboot_tips =                        2131362058;// R.string.crash_then_reboot_tips
        public static final int data_to_clean =                                 2131361809;// R.string.data_to_clean
        public static final int deepclean_ok =                                  2131361984;// R.string.deepclean_ok
        public static final int device_manager_tip =                            2131362069;// R.string.device_manager_tip
        public static final int download_but_no_sdcard =                        2131361821;// R.string.download_but_no_sdcard
        public static final int download_failed =                               2131362012;// R.string.download_failed
        public static final int download_paused =                               2131362011;// R.string.download_paused
        public static final int downloading_01 =                                2131362010;// R.string.downloading_01
        public static final int feedback_alert_email_num =                      2131361858;// R.string.feedback_alert_email_num
        public static final int feedback_intro_txt =                            2131361848;// R.string.feedback_intro_txt
        public static final int feedback_submitting =                           2131361851;// R.string.feedback_submitting
        public static final int files_delete_msg_cache =                        2131361973;// R.string.files_delete_msg_cache
        public static final int files_delete_msg_data =                         2131361972;// R.string.files_delete_msg_data
        public static final int find_password_title =                           2131362093;// R.string.find_password_title
        public static final int first_feedback_dialog_message =                 2131361862;// R.string.first_feedback_dialog_message
        public static final int floating_rocket_tips_text =                     2131361929;// R.string.floating_rocket_tips_text
        public static final int guide1_subtitle =                               2131362112;// R.string.guide1_subtitle
        public static final int guide1_title =                                  2131362111;// R.string.guide1_title
        public static final int guide2_subtitle =                               2131362114;// R.string.guide2_subtitle
        public static final int guide2_title =                                  2131362113;// R.string.guide2_title
        public static final int guide3_subtitle =                               2131362116;// R.string.guide3_subtitle
        public static final int guide3_title =                                  2131362115;// R.string.guide3_title
        public static final int guide_protocal =                                2131362066;// R.string.guide_protocal
        public static final int guide_read_and_agree =                          2131362065;// R.string.guide_read_and_agree
        public static final int guide_start_now =                               2131362064;// R.string.guide_start_now
        public static final int have_cleaned =                                  2131361942;// R.string.have_cleaned
        public static final int head_junk_has_cleaned =                         2131361811;// R.string.head_junk_has_cleaned
        public static final int icon_button_ok =                                2131362071;// R.string.icon_button_ok
        public static final int install_file_miss =                             2131361819;// R.string.install_file_miss
        public static final int is_paused =                                     2131361838;// R.string.is_paused
        public static final int junks_cleaned =                                 2131361800;// R.string.junks_cleaned
        public static final int konw_more_about_activity =                      2131361915;// R.string.konw_more_about_activity
        public static final int location_client_powered_by_google =             2131362143;// R.string.location_client_powered_by_google
        public static final int main_circle_boost =                             2131361795;// R.string.main_circle_boost
        public static final int main_circle_junkfilecleand =                    2131361798;// R.string.main_circle_junkfilecleand
        public static final int main_circle_junkfound =                         2131361797;// R.string.main_circle_junkfound
        public static final int main_total_cleaned =                            2131361804;// R.string.main_total_cleaned
        public static final int menu_itemtitle_feedback =                       2131361841;// R.string.menu_itemtitle_feedback
        public static final int modle_sel_password_error_tips =                 2131362095;// R.string.modle_sel_password_error_tips
        public static final int modle_sel_success_toast_num =                   2131362096;// R.string.modle_sel_success_toast_num
        public static final int modle_sel_tips =                                2131362094;// R.string.modle_sel_tips
        public static final int more_button_name =                              2131362020;// R.string.more_button_name
        public static final int new_version_size =                              2131361817;// R.string.new_version_size
        public static final int no_junks_cleaned =                              2131361801;// R.string.no_junks_cleaned
        public static final int no_sdcard_deep_clean =                          2131361943;// R.string.no_sdcard_deep_clean
        public static final int notify_update_formate =                         2131361823;// R.string.notify_update_formate
        public static final int num_password_draw_again_error_tips =            2131362082;// R.string.num_password_draw_again_error_tips
        public static final int num_password_input_again_tips =                 2131362080;// R.string.num_password_input_again_tips
        public static final int num_password_input_error_tips =                 2131362090;// R.string.num_password_input_error_tips
        public static final int num_password_input_tips =                       2131362083;// R.string.num_password_input_tips
        public static final int num_password_login_input_tips =                 2131362091;// R.string.num_password_login_input_tips
        public static final int old_version =                                   2131361938;// R.string.old_version
        public static final int one_key_faster_tips_clear =                     2131361930;// R.string.one_key_faster_tips_clear
        public static final int one_key_faster_tips_suceess =                   2131361931;// R.string.one_key_faster_tips_suceess
        public static final int openfile_dialog_item_audio =                    2131361981;// R.string.openfile_dialog_item_audio
        public static final int openfile_dialog_item_photo =                    2131361983;// R.string.openfile_dialog_item_photo
        public static final int openfile_dialog_item_text =                     2131361980;// R.string.openfile_dialog_item_text
        public static final int openfile_dialog_item_video =                    2131361982;// R.string.openfile_dialog_item_video
        public static final int openfile_dialog_title =                         2131361979;// R.string.openfile_dialog_title
        public static final int operation_bar_size =                            2131361940;// R.string.operation_bar_size
        public static final int other_apk =                                     2131361936;// R.string.other_apk
        public static final int password_lock_tips =                            2131362110;// R.string.password_lock_tips
        public static final int password_protected_title =                      2131362084;// R.string.password_protected_title
        public static final int password_question_error_tips =                  2131362092;// R.string.password_question_error_tips
        public static final int password_type_button_next =                     2131362073;// R.string.password_type_button_next
        public static final int pattern_password_draw_again_error_tips =        2131362081;// R.string.pattern_password_draw_again_error_tips
        public static final int pattern_password_draw_again_tips =              2131362079;// R.string.pattern_password_draw_again_tips
        public static final int pattern_password_draw_error_tips =              2131362078;// R.string.pattern_password_draw_error_tips
        public static final int pattern_password_draw_tips =                    2131362077;// R.string.pattern_password_draw_tips
        public static final int plugin_name =                                   2131361990;// R.string.plugin_name
        public static final int qq_empty =                                      2131362107;// R.string.qq_empty
        public static final int qqsecure_protecting =                           2131362062;// R.string.qqsecure_protecting
        public static final int qqsecure_remind =                               2131361822;// R.string.qqsecure_remind
        public static final int redundance_apk =                                2131361933;// R.string.redundance_apk
        public static final int remind_content =                                2131361945;// R.string.remind_content
        public static final int remind_network_connect =                        2131361818;// R.string.remind_network_connect
        public static final int rocket_speed_up_tip =                           2131361925;// R.string.rocket_speed_up_tip
        public static final int root_dont_ask =                                 2131361870;// R.string.root_dont_ask
        public static final int root_dont_ok =                                  2131361871;// R.string.root_dont_ok
        public static final int root_tips1 =                                    2131361873;// R.string.root_tips1
        public static final int root_tips2 =                                    2131361874;// R.string.root_tips2
        public static final int root_tips3 =                                    2131361875;// R.string.root_tips3
        public static final int root_tips4 =                                    2131361876;// R.string.root_tips4
        public static final int root_tips5 =                                    2131361877;// R.string.root_tips5
        public static final int root_tips6 =                                    2131361878;// R.string.root_tips6
        public static final int root_tips7 =                                    2131361879;// R.string.root_tips7
        public static final int safebox_admin_protect_tips =                    2131362070;// R.string.safebox_admin_protect_tips
        public static final int scan_cleaning =                                 2131361806;// R.string.scan_cleaning
        public static final int scan_item_empty_folders =                       2131361952;// R.string.scan_item_empty_folders
        public static final int scan_item_sys_camera_cache =                    2131361954;// R.string.scan_item_sys_camera_cache
        public static final int scan_item_temp_files =                          2131361948;// R.string.scan_item_temp_files
        public static final int scan_item_temp_piture =                         2131361949;// R.string.scan_item_temp_piture
        public static final int scan_item_unusable_files =                      2131361951;// R.string.scan_item_unusable_files
        public static final int set_white_list_now =                            2131361899;// R.string.set_white_list_now
        public static final int setting_title =                                 2131361799;// R.string.setting_title
        public static final int settings =                                      2131361840;// R.string.settings
        public static final int show_app_assistant =                            2131361927;// R.string.show_app_assistant
        public static final int show_good_weibo =                               2131361902;// R.string.show_good_weibo
        public static final int space_clean =                                   2131361934;// R.string.space_clean
        public static final int space_error =                                   2131362016;// R.string.space_error
        public static final int splash_description =                            2131362068;// R.string.splash_description
        public static final int tcqqpimsecure =                                 2131362013;// R.string.tcqqpimsecure
        public static final int text_empty_list =                               2131361919;// R.string.text_empty_list
        public static final int tips_best =                                     2131361920;// R.string.tips_best
        public static final int tips_best_promote =                             2131361921;// R.string.tips_best_promote
        public static final int tips_percent =                                  2131361922;// R.string.tips_percent
        public static final int title_set_password_protected_answer =           2131362086;// R.string.title_set_password_protected_answer
        public static final int title_set_password_protected_question =         2131362085;// R.string.title_set_password_protected_question
        
    }
    
}
