package com.example.codi;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int popup_enter = 2130772016;
        public static final int popup_exit = 2130772017;

        private anim() {
        }
    }

    public static final class array {
        public static final int initial_slider_values = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static final int black = 2131099681;
        public static final int colorAccent = 2131099696;
        public static final int colorBlack = 2131099697;
        public static final int colorPrimary = 2131099698;
        public static final int colorPrimaryDark = 2131099699;
        public static final int colorPrimaryLight = 2131099700;
        public static final int colorWhite = 2131099701;
        public static final int darkBackground = 2131099713;
        public static final int dark_gray = 2131099714;
        public static final int gray = 2131099761;
        public static final int gray_dark = 2131099762;
        public static final int green = 2131099763;
        public static final int lightGray = 2131099766;
        public static final int light_orange = 2131099767;
        public static final int orange = 2131100424;
        public static final int orange_dark = 2131100425;
        public static final int purple_200 = 2131100434;
        public static final int purple_500 = 2131100435;
        public static final int purple_700 = 2131100436;
        public static final int teal_200 = 2131100449;
        public static final int teal_700 = 2131100450;
        public static final int white = 2131100453;
        public static final int yallow = 2131100454;

        private color() {
        }
    }

    public static final class dimen {
        public static final int fab_margin = 2131165328;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bottom_nav = 2131230852;
        public static final int button_background = 2131230861;
        public static final int button_cancel = 2131230862;
        public static final int button_login = 2131230863;
        public static final int button_save = 2131230864;
        public static final int button_signup = 2131230865;
        public static final int calibration_button = 2131230866;
        public static final int circle_orange = 2131230867;
        public static final int circle_white = 2131230868;
        public static final int close = 2131230869;
        public static final int codi_icon = 2131230870;
        public static final int codi_loading = 2131230871;
        public static final int connect = 2131230891;
        public static final int connect_v2 = 2131230892;
        public static final int custom_slider_track = 2131230893;
        public static final int custom_thumb = 2131230894;
        public static final int device_selector = 2131230900;
        public static final int disable_record = 2131230901;
        public static final int disconnect = 2131230902;
        public static final int edit_icon = 2131230903;
        public static final int edittext_background = 2131230904;
        public static final int edittext_border = 2131230905;
        public static final int edittext_bottom_background = 2131230906;
        public static final int email_us = 2131230907;
        public static final int home = 2131230910;
        public static final int human_body = 2131230911;
        public static final int human_body1 = 2131230912;
        public static final int human_skeleton_overlay = 2131230913;
        public static final int ic_launcher_background = 2131230924;
        public static final int ic_launcher_foreground = 2131230925;
        public static final int icon_connected = 2131230934;
        public static final int icon_menu_delete = 2131230935;
        public static final int icon_menu_open = 2131230936;
        public static final int icon_menu_rename = 2131230937;
        public static final int icon_menu_share = 2131230938;
        public static final int icon_menu_stats = 2131230939;
        public static final int icon_save = 2131230940;
        public static final int icon_up_arraw = 2131230941;
        public static final int icon_walking = 2131230942;
        public static final int img_bk_with_button_nav_bar = 2131230943;
        public static final int img_btn_no_color = 2131230944;
        public static final int img_btn_orange = 2131230945;
        public static final int img_close_button = 2131230946;
        public static final int img_connecting = 2131230947;
        public static final int img_connectting = 2131230948;
        public static final int img_load = 2131230949;
        public static final int img_record = 2131230950;
        public static final int img_target_easy = 2131230951;
        public static final int img_three_dot_button = 2131230952;
        public static final int img_upload = 2131230953;
        public static final int input_background = 2131230955;
        public static final int load = 2131230956;
        public static final int load2 = 2131230957;
        public static final int member = 2131230979;
        public static final int metric_button = 2131230980;
        public static final int open_part_button = 2131231032;
        public static final int orange_border = 2131231033;
        public static final int pause = 2131231034;
        public static final int person_icon = 2131231035;
        public static final int profile_image = 2131231036;
        public static final int record = 2131231037;
        public static final int reset_button = 2131231038;
        public static final int rounded_2b3643 = 2131231039;
        public static final int rounded_border = 2131231040;
        public static final int rounded_border15 = 2131231041;
        public static final int rounded_button = 2131231042;
        public static final int rounded_gray_dark = 2131231043;
        public static final int rounded_gray_dark_a = 2131231044;
        public static final int save = 2131231045;
        public static final int seekbar_progress = 2131231046;
        public static final int share = 2131231047;
        public static final int sign_out = 2131231048;
        public static final int tab_indicator = 2131231049;
        public static final int target_zone_1 = 2131231050;
        public static final int target_zone_2 = 2131231051;
        public static final int target_zone_3 = 2131231052;
        public static final int target_zone_4 = 2131231053;
        public static final int target_zone_5 = 2131231054;
        public static final int top_navigation_not_logged_in = 2131231058;
        public static final int update = 2131231059;
        public static final int vector_158 = 2131231060;

        private drawable() {
        }
    }

    public static final class font {
        public static final int ceropro1 = 2131296256;
        public static final int ceropro2 = 2131296257;
        public static final int ceropro3 = 2131296258;

        private font() {
        }
    }

    public static final class id {
        public static final int arm_length_input = 2131361876;
        public static final int body_container = 2131361889;
        public static final int body_image = 2131361890;
        public static final int bottom_nav_Record = 2131361892;
        public static final int bottom_nav_home = 2131361893;
        public static final int bottom_nav_load = 2131361894;
        public static final int bottom_navigation_bar = 2131361895;
        public static final int btn_arrow_up = 2131361900;
        public static final int btn_arrow_up_text = 2131361901;
        public static final int btn_calibration_view = 2131361902;
        public static final int btn_email_send = 2131361903;
        public static final int btn_file1 = 2131361904;
        public static final int btn_forgot_password = 2131361905;
        public static final int btn_more = 2131361906;
        public static final int btn_open_part_selector = 2131361907;
        public static final int btn_rename_save = 2131361908;
        public static final int btn_reset_view = 2131361909;
        public static final int btn_toggle_overlay = 2131361910;
        public static final int button_landing_page = 2131361912;
        public static final int button_navigation_bar = 2131361913;
        public static final int button_open_second = 2131361914;
        public static final int button_open_third = 2131361915;
        public static final int calibration_button = 2131361917;
        public static final int cancel_button = 2131361919;
        public static final int centeredImageView = 2131361926;
        public static final int change = 2131361930;
        public static final int change_password_btn = 2131361931;
        public static final int chart_switch_layout = 2131361932;
        public static final int checkbox_upload = 2131361934;
        public static final int close_button = 2131361942;
        public static final int connect_device_button = 2131361947;
        public static final int connect_left_button = 2131361948;
        public static final int connect_right_button = 2131361949;
        public static final int content = 2131361952;
        public static final int delete_button = 2131361971;
        public static final int detail = 2131361979;
        public static final int device_checkbox = 2131361980;
        public static final int device_input = 2131361981;
        public static final int device_name = 2131361982;
        public static final int device_position_button = 2131361983;
        public static final int device_status = 2131361984;
        public static final int dialog_container = 2131361986;
        public static final int dialog_message = 2131361987;
        public static final int dialog_title = 2131361988;
        public static final int done_button = 2131361996;
        public static final int edit_Confirm_password = 2131362011;
        public static final int edit_Confirm_password_line = 2131362012;
        public static final int edit_New_password = 2131362013;
        public static final int edit_New_password_line = 2131362014;
        public static final int edit_email = 2131362015;
        public static final int edit_email_line = 2131362016;
        public static final int email_input = 2131362020;
        public static final int email_section = 2131362021;
        public static final int email_us = 2131362022;
        public static final int end_label = 2131362026;
        public static final int english_button = 2131362027;
        public static final int f_signup_button = 2131362034;
        public static final int file_name = 2131362036;
        public static final int fixed_section = 2131362047;
        public static final int frame_email_send = 2131362052;
        public static final int gLSurfaceView = 2131362055;
        public static final int google_sign_in_button = 2131362060;
        public static final int hand_checkbox = 2131362066;
        public static final int hand_status = 2131362067;
        public static final int height_input = 2131362069;
        public static final int human_diagram = 2131362076;
        public static final int input_file_name = 2131362088;
        public static final int last_time_practiced = 2131362096;
        public static final int layout_acceleration_chart = 2131362098;
        public static final int layout_gl = 2131362099;
        public static final int legend1 = 2131362103;
        public static final int legend2 = 2131362104;
        public static final int legend3 = 2131362105;
        public static final int legendLayout = 2131362106;
        public static final int lineChart = 2131362110;
        public static final int load_close_button = 2131362114;
        public static final int login_button = 2131362116;
        public static final int member_button = 2131362144;
        public static final int metric_button = 2131362146;
        public static final int move_practiced = 2131362156;
        public static final int movement_details_section = 2131362157;
        public static final int movement_preparation_time_input = 2131362158;
        public static final int movement_record_length_input = 2131362159;
        public static final int name_input = 2131362184;
        public static final int name_rename_input = 2131362185;
        public static final int option_compare = 2131362225;
        public static final int option_compare_layout = 2131362226;
        public static final int option_delete = 2131362227;
        public static final int option_delete_layout = 2131362228;
        public static final int option_icon_compare = 2131362229;
        public static final int option_icon_delete = 2131362230;
        public static final int option_icon_open = 2131362231;
        public static final int option_icon_practise = 2131362232;
        public static final int option_icon_remote_upload = 2131362233;
        public static final int option_icon_rename = 2131362234;
        public static final int option_icon_share = 2131362235;
        public static final int option_icon_stats = 2131362236;
        public static final int option_open = 2131362237;
        public static final int option_open_layout = 2131362238;
        public static final int option_practise = 2131362239;
        public static final int option_practise_layout = 2131362240;
        public static final int option_remote_upload = 2131362241;
        public static final int option_remote_upload_layout = 2131362242;
        public static final int option_rename = 2131362243;
        public static final int option_rename_layout = 2131362244;
        public static final int option_share = 2131362245;
        public static final int option_share_layout = 2131362246;
        public static final int option_stats = 2131362247;
        public static final int option_stats_layout = 2131362248;
        public static final int password_input = 2131362258;
        public static final int pic_Target_Zone = 2131362264;
        public static final int pic_result_percent = 2131362265;
        public static final int precision = 2131362269;
        public static final int profile_image_view = 2131362271;
        public static final int profile_section = 2131362272;
        public static final int rangeSlider = 2131362276;
        public static final int recycler_devices = 2131362279;
        public static final int recycler_view = 2131362280;
        public static final int save_button = 2131362290;
        public static final int save_file_label = 2131362291;
        public static final int scrollView = 2131362300;
        public static final int sensor_status_list = 2131362315;
        public static final int setting_save_profile_button = 2131362316;
        public static final int sign_out = 2131362323;
        public static final int signup_button = 2131362324;
        public static final int start_label = 2131362352;
        public static final int switch_mode = 2131362360;
        public static final int tabLayout = 2131362361;
        public static final int text1 = 2131362377;
        public static final int textView1 = 2131362384;
        public static final int textView2 = 2131362385;
        public static final int textView3 = 2131362386;
        public static final int textView5 = 2131362387;
        public static final int text_play = 2131362392;
        public static final int text_practice = 2131362393;
        public static final int timeline_slider = 2131362401;
        public static final int title = 2131362402;
        public static final int title_text = 2131362405;
        public static final int top_navigation_bar = 2131362409;
        public static final int txt_Confirm_password = 2131362422;
        public static final int txt_New_password = 2131362423;
        public static final int txt_email = 2131362424;
        public static final int txt_email_content = 2131362425;
        public static final int txt_email_title = 2131362426;
        public static final int txt_nav_Record = 2131362427;
        public static final int txt_nav_load = 2131362428;
        public static final int txt_nav_upload = 2131362429;
        public static final int txt_result_percent = 2131362430;
        public static final int txt_result_threshold = 2131362431;
        public static final int update = 2131362436;
        public static final int username_input = 2131362438;
        public static final int val_Accuracy = 2131362439;
        public static final int val_Rank = 2131362440;
        public static final int val_Target_Zone = 2131362441;
        public static final int versionOverlay = 2131362442;
        public static final int videoView = 2131362444;
        public static final int viewPager = 2131362445;
        public static final int view_ask_calibration = 2131362446;
        public static final int view_calibrating = 2131362447;
        public static final int view_calibration_done = 2131362448;
        public static final int wait_time = 2131362457;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_bluetooth_discovery = 2131558428;
        public static final int activity_body_choise = 2131558429;
        public static final int activity_button_navigation_bar = 2131558430;
        public static final int activity_connectting_device = 2131558431;
        public static final int activity_forgot_password = 2131558432;
        public static final int activity_landing_vidio = 2131558433;
        public static final int activity_load_movement = 2131558434;
        public static final int activity_load_movement_rename = 2131558435;
        public static final int activity_load_movement_stats = 2131558436;
        public static final int activity_loading = 2131558437;
        public static final int activity_main = 2131558438;
        public static final int activity_main_landing_page = 2131558439;
        public static final int activity_proto_recording = 2131558440;
        public static final int activity_readytoplay = 2131558441;
        public static final int activity_top_navigation_bar = 2131558442;
        public static final int activity_upload_movement = 2131558443;
        public static final int activity_user_detail = 2131558444;
        public static final int activity_view_pager2 = 2131558445;
        public static final int custom_menu_layout = 2131558447;
        public static final int fragment_body_bind = 2131558463;
        public static final int fragment_calibration = 2131558464;
        public static final int fragment_delete = 2131558465;
        public static final int fragment_save_file = 2131558466;
        public static final int fragment_sign_up = 2131558467;
        public static final int fragment_simple = 2131558468;
        public static final int fragment_success = 2131558469;
        public static final int item_device = 2131558472;
        public static final int item_file_with_button = 2131558473;
        public static final int item_video = 2131558474;
        public static final int spinner_item_ellipsize = 2131558535;
        public static final int tab_carousel = 2131558537;
        public static final int version_overlay = 2131558538;

        private layout() {
        }
    }

    public static final class menu {
        public static final int file_options_menu = 2131689472;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131755008;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int r_video1 = 2131886080;
        public static final int r_video2 = 2131886081;
        public static final int r_video3 = 2131886082;
        public static final int r_video4 = 2131886083;
        public static final int r_video5 = 2131886084;
        public static final int video1 = 2131886085;
        public static final int video2 = 2131886086;
        public static final int video3 = 2131886087;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131951644;
        public static final int default_web_client_id = 2131951681;
        public static final int first_fragment_label = 2131951688;
        public static final int hello_blank_fragment = 2131951689;
        public static final int hello_first_fragment = 2131951690;
        public static final int hello_second_fragment = 2131951691;
        public static final int load_data = 2131951695;
        public static final int load_your_previously_recorded_data_to_visualize_it = 2131951696;
        public static final int next = 2131951799;
        public static final int previous = 2131951805;
        public static final int second_fragment_label = 2131951810;
        public static final int title_activity_proto_ecording = 2131951814;
        public static final int title_activity_top_navigation_bar = 2131951815;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2132017163;
        public static final int PopupAnimation = 2132017477;
        public static final int Theme_Codi = 2132017699;
        public static final int Theme_Codi_AppBarOverlay = 2132017700;
        public static final int Theme_Codi_NoActionBar = 2132017701;
        public static final int Theme_Codi_PopupOverlay = 2132017702;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132148224;
        public static final int data_extraction_rules = 2132148225;
        public static final int network_security_config = 2132148226;

        private xml() {
        }
    }
}
