package com.norvatra.esports;

public final class R {

    private R() {}

    public static final class color {

        private color() {}

        /**
         * Main App Theme Colors
         */
        public static int app_background = 0x7f05001d;
        public static int app_card_bg = 0x7f05001e;
        public static int app_card_dark = 0x7f05001f;
        public static int app_card_stroke = 0x7f050020;
        public static int app_surface = 0x7f050021;

        public static int badge_duo = 0x7f050026;
        public static int badge_solo = 0x7f050027;
        public static int badge_squad = 0x7f050028;

        public static int colorAccent = 0x7f050037;
        public static int colorControlHighlight = 0x7f050038;
        public static int colorControlNormal = 0x7f050039;
        public static int colorPrimary = 0x7f05003a;
        public static int colorPrimaryDark = 0x7f05003b;
        public static int colorPrimaryVariant = 0x7f05003c;
        public static int ic_launcher_background = 0x7f050078;

        public static int status_amber = 0x7f050317;
        public static int status_blue = 0x7f050318;
        public static int status_green = 0x7f050319;
        public static int status_purple = 0x7f05031a;
        public static int status_red = 0x7f05031b;

        /**
         * Typography tones
         */
        public static int text_muted = 0x7f050322;
        public static int text_primary = 0x7f050323;
        public static int text_secondary = 0x7f050324;
        public static int text_white = 0x7f050325;
    }

    public static final class drawable {

        private drawable() {}

        public static int app_icon = 0x7f070077;
        public static int app_logo = 0x7f070078;
        public static int circle_red_bg = 0x7f070083;
        public static int circle_shape = 0x7f070084;
        public static int default_image = 0x7f070098;
        public static int down = 0x7f07009e;
        public static int drawable_circle_red_bg = 0x7f07009f;
        public static int drawable_icon_whatsapp = 0x7f0700a0;
        public static int drawable_referral_box_bg = 0x7f0700a1;
        public static int gzgx = 0x7f0700a4;
        public static int ic_copy = 0x7f0700af;
        public static int ic_developer = 0x7f0700b0;
        public static int ic_gift = 0x7f0700b1;
        public static int ic_launcher = 0x7f0700b3;
        public static int ic_launcher_background = 0x7f0700b4;
        public static int ic_launcher_round = 0x7f0700b5;
        public static int ic_mic_chat = 0x7f0700b9;
        public static int ic_notification = 0x7f0700be;
        public static int ic_phone = 0x7f0700bf;
        public static int ic_photo_chat = 0x7f0700c0;
        public static int ic_play_chat = 0x7f0700c1;
        public static int ic_send_chat = 0x7f0700c3;
        public static int ic_share_match = 0x7f0700c4;
        public static int ic_timer_round = 0x7f0700c6;
        public static int ic_user = 0x7f0700c7;
        public static int ic_video_chat = 0x7f0700c8;
        public static int ic_youtube_live = 0x7f0700c9;
        public static int icon_account_balance_wallet_round = 0x7f0700ca;
        public static int icon_add_card_round = 0x7f0700cb;
        public static int icon_add_circle_round = 0x7f0700cc;
        public static int icon_arrow_back_round = 0x7f0700cd;
        public static int icon_arrow_forward_ios_round = 0x7f0700ce;
        public static int icon_block_round = 0x7f0700cf;
        public static int icon_campaign = 0x7f0700d0;
        public static int icon_campaign_round = 0x7f0700d1;
        public static int icon_chat_round = 0x7f0700d2;
        public static int icon_circle_notifications_round = 0x7f0700d3;
        public static int icon_edit_round = 0x7f0700d4;
        public static int icon_email_round = 0x7f0700d5;
        public static int icon_groups_round = 0x7f0700d6;
        public static int icon_headset_mic_round = 0x7f0700d7;
        public static int icon_history_round = 0x7f0700d8;
        public static int icon_home_round = 0x7f0700d9;
        public static int icon_keyboard_arrow_down_round = 0x7f0700da;
        public static int icon_leaderboard_round = 0x7f0700db;
        public static int icon_notifications_round = 0x7f0700dc;
        public static int icon_password_round = 0x7f0700dd;
        public static int icon_schedule_round = 0x7f0700de;
        public static int icon_share_round = 0x7f0700df;
        public static int icon_videocam_round = 0x7f0700e0;
        public static int icon_videogame_asset_round = 0x7f0700e1;
        public static int icon_volume_up_round = 0x7f0700e2;
        public static int icon_whatsapp = 0x7f0700e3;
        public static int icons8 = 0x7f0700e4;
        public static int images = 0x7f0700e5;
        public static int logo = 0x7f0700e7;
        public static int policy = 0x7f070130;
        public static int referral_box_bg = 0x7f070131;
        public static int security = 0x7f07013b;
        public static int shado = 0x7f07013c;
    }

    public static final class id {

        private id() {}

        public static int BG1 = 0x7f080001;
        public static int BG8 = 0x7f080002;
        public static int ENTRY_FEE = 0x7f080006;
        public static int ENTRY_TYPE = 0x7f080007;
        public static int MAP = 0x7f080009;
        public static int PER_KILL = 0x7f08000c;
        public static int PRIZE = 0x7f08000d;
        public static int Per_kill = 0x7f08000e;
        public static int Players_Need_Bg = 0x7f08000f;
        public static int Progress = 0x7f080010;
        public static int Progress_Bg = 0x7f080011;
        public static int SOLD_JOIN = 0x7f080016;
        public static int TIME = 0x7f080018;
        public static int TITLE = 0x7f080019;
        public static int TOTAL_PRIZE = 0x7f08001c;
        public static int TV1 = 0x7f08001d;
        public static int TV2 = 0x7f08001e;
        public static int TV3 = 0x7f08001f;
        public static int TV4 = 0x7f080020;
        public static int TV5 = 0x7f080021;
        public static int TV6 = 0x7f080022;
        public static int _coordinator = 0x7f080023;
        public static int _fab = 0x7f080024;

        public static int amount = 0x7f080061;
        public static int bg = 0x7f080074;
        public static int bg1 = 0x7f080075;
        public static int bg2 = 0x7f080076;
        public static int bg3 = 0x7f080077;
        public static int bg4 = 0x7f080078;

        // Button elements
        public static int btn_accept_rules = 0x7f08007d;
        public static int btn_action_call = 0x7f08007e;
        public static int btn_action_email = 0x7f08007f;
        public static int btn_action_website = 0x7f080080;
        public static int btn_action_whatsapp = 0x7f080081;
        public static int btn_add = 0x7f080082;
        public static int btn_back = 0x7f080083;
        public static int btn_back_qr = 0x7f080084;
        public static int btn_call = 0x7f080085;
        public static int btn_cancel = 0x7f080086;
        public static int btn_cancel_exit = 0x7f080087;
        public static int btn_cancel_top = 0x7f080088;
        public static int btn_close_details = 0x7f080089;
        public static int btn_confirm_exit = 0x7f08008a;
        public static int btn_copy_orderid = 0x7f08008b;
        public static int btn_copy_txnid = 0x7f08008c;
        public static int btn_copy_utr = 0x7f08008d;
        public static int btn_edit_p1 = 0x7f08008e;
        public static int btn_edit_p2 = 0x7f08008f;
        public static int btn_edit_p3 = 0x7f080090;
        public static int btn_edit_p4 = 0x7f080091;
        public static int btn_email = 0x7f080092;
        public static int btn_exit = 0x7f080093;
        public static int btn_exit_black = 0x7f080094;
        public static int btn_exit_pay = 0x7f080095;
        public static int btn_facebook = 0x7f080096;
        public static int btn_instagram = 0x7f080097;
        public static int btn_login = 0x7f080098;
        public static int btn_open_wa = 0x7f080099;
        public static int btn_order_app_now = 0x7f08009a;
        public static int btn_refresh = 0x7f08009b;
        public static int btn_register_action = 0x7f08009c;
        public static int btn_reset_password = 0x7f08009d;
        public static int btn_retry_network = 0x7f08009e;
        public static int btn_save = 0x7f08009f;
        public static int btn_send_chat = 0x7f0800a0;
        public static int btn_send_otp = 0x7f0800a1;
        public static int btn_share_dev = 0x7f0800a2;
        public static int btn_social_instagram = 0x7f0800a3;
        public static int btn_social_telegram = 0x7f0800a4;
        public static int btn_social_youtube = 0x7f0800a5;
        public static int btn_start_direct_chat = 0x7f0800a6;
        public static int btn_stay_pay = 0x7f0800a7;
        public static int btn_support = 0x7f0800a8;
        public static int btn_telegram = 0x7f0800a9;
        public static int btn_update = 0x7f0800aa;
        public static int btn_user_pov_reply = 0x7f0800ab;
        public static int btn_verify_otp = 0x7f0800ac;
        public static int btn_whatsapp = 0x7f0800ad;
        public static int button = 0x7f0800ae;

        public static int c1 = 0x7f0800b4;
        public static int c2 = 0x7f0800b5;
        public static int c3 = 0x7f0800b6;
        public static int c4 = 0x7f0800b7;

        public static int card_admin_notice = 0x7f0800b9;
        public static int card_avatar = 0x7f0800ba;
        public static int card_blocked_banner = 0x7f0800bb;
        public static int card_bonus_banner = 0x7f0800bc;
        public static int card_bottom_order = 0x7f0800bd;
        public static int card_copy_chip = 0x7f0800be;
        public static int card_copy_room_id = 0x7f0800bf;
        public static int card_copy_room_pass = 0x7f0800c0;
        public static int card_countdown = 0x7f0800c1;
        public static int card_direct_support = 0x7f0800c2;
        public static int card_gateway = 0x7f0800c3;
        public static int card_gateway_icon = 0x7f0800c4;
        public static int card_global_pov = 0x7f0800c5;
        public static int card_header_icon = 0x7f0800c6;
        public static int card_hero = 0x7f0800c7;
        public static int card_hero_banner = 0x7f0800c8;
        public static int card_icon = 0x7f0800c9;
        public static int card_icon_container = 0x7f0800ca;
        public static int card_icon_glow = 0x7f0800cb;
        public static int card_input = 0x7f0800cc;
        public static int card_joined_status = 0x7f0800cd;
        public static int card_loading_bg = 0x7f0800ce;
        public static int card_logo = 0x7f0800cf;
        public static int card_match_summary = 0x7f0800d0;
        public static int card_method = 0x7f0800d1;
        public static int card_method_wrapper = 0x7f0800d2;
        public static int card_pending_review = 0x7f0800d3;
        public static int card_pov_alert = 0x7f0800d4;
        public static int card_preset_root = 0x7f0800d5;
        public static int card_reason = 0x7f0800d6;
        public static int card_selected_method_header = 0x7f0800d7;
        public static int card_status_badge = 0x7f0800d8;
        public static int card_status_icon = 0x7f0800d9;
        public static int card_stream = 0x7f0800da;
        public static int card_topbar = 0x7f0800db;
        public static int card_user_pov = 0x7f0800dc;
        public static int card_whatsapp_share = 0x7f0800dd;

        public static int cardview1 = 0x7f0800de;
        public static int cardview10 = 0x7f0800df;
        public static int cardview11 = 0x7f0800e0;
        public static int cardview2 = 0x7f0800e1;
        public static int cardview26 = 0x7f0800e2;
        public static int cardview27 = 0x7f0800e3;
        public static int cardview28 = 0x7f0800e4;
        public static int cardview29 = 0x7f0800e5;
        public static int cardview3 = 0x7f0800e6;
        public static int cardview38 = 0x7f0800e7;
        public static int cardview39 = 0x7f0800e8;
        public static int cardview4 = 0x7f0800e9;
        public static int cardview40 = 0x7f0800ea;
        public static int cardview41 = 0x7f0800eb;
        public static int cardview42 = 0x7f0800ec;
        public static int cardview5 = 0x7f0800ed;
        public static int cardview6 = 0x7f0800ee;
        public static int cardview7 = 0x7f0800ef;
        public static int cardview8 = 0x7f0800f0;
        public static int cardview_badge = 0x7f0800f1;
        public static int cardview_share = 0x7f0800f2;

        public static int changelog_text = 0x7f0800fa;
        public static int chat_header = 0x7f0800fb;
        public static int coins = 0x7f080106;
        public static int date = 0x7f080116;
        public static int description = 0x7f08011d;
        public static int divider_order_id = 0x7f08012b;
        public static int divider_utr = 0x7f08012c;
        public static int download_layout = 0x7f08012f;

        public static int edit_email = 0x7f08013b;
        public static int edit_forgot_confirm_password = 0x7f08013c;
        public static int edit_forgot_email = 0x7f08013d;
        public static int edit_forgot_new_password = 0x7f08013e;
        public static int edit_forgot_otp = 0x7f08013f;
        public static int edit_full_name = 0x7f080140;
        public static int edit_login_email = 0x7f080141;
        public static int edit_login_password = 0x7f080142;
        public static int edit_password = 0x7f080143;
        public static int edit_phone_number = 0x7f080144;
        public static int edit_referral_code = 0x7f080146;

        public static int et_chat_input = 0x7f080150;
        public static int et_player_name = 0x7f080151;
        public static int et_teammate_name = 0x7f080152;

        public static int fab_live_support = 0x7f080156;
        public static int gn = 0x7f08016a;
        public static int h1 = 0x7f080175;
        public static int icon_bg = 0x7f080181;
        public static int image = 0x7f080187;

        public static int imageview1 = 0x7f080188;
        public static int imageview16 = 0x7f080189;
        public static int imageview17 = 0x7f08018a;
        public static int imageview2 = 0x7f08018b;
        public static int imageview28 = 0x7f08018c;
        public static int imageview29 = 0x7f08018d;
        public static int imageview3 = 0x7f08018e;
        public static int imageview30 = 0x7f08018f;
        public static int imageview31 = 0x7f080190;
        public static int imageview32 = 0x7f080191;
        public static int imageview4 = 0x7f080192;
        public static int imageview5 = 0x7f080193;
        public static int imageview6 = 0x7f080194;
        public static int imageview7 = 0x7f080195;
        public static int imageview8 = 0x7f080196;
        public static int imageview9 = 0x7f080197;

        public static int img_app_logo = 0x7f080198;
        public static int img_app_logo_reg = 0x7f080199;
        public static int img_dev_avatar = 0x7f08019a;
        public static int img_exit_icon = 0x7f08019b;
        public static int img_forgot_icon = 0x7f08019c;
        public static int img_header_icon = 0x7f08019d;
        public static int img_icon = 0x7f08019e;
        public static int img_input_icon = 0x7f08019f;
        public static int img_logo = 0x7f0801a0;
        public static int img_method_icon = 0x7f0801a1;
        public static int img_notice_icon = 0x7f0801a2;
        public static int img_right_media_icon = 0x7f0801a3;
        public static int img_send_icon = 0x7f0801a4;
        public static int img_share_icon = 0x7f0801a5;
        public static int img_status_icon = 0x7f0801a6;
        public static int img_support_avatar = 0x7f0801a7;
        public static int img_timer_icon = 0x7f0801a8;
        public static int info = 0x7f0801aa;

        public static int join = 0x7f0801b0;
        public static int kills = 0x7f0801b3;
        public static int layout_badge = 0x7f0801b6;
        public static int layout_gateway_content = 0x7f0801b7;
        public static int layout_input_bar = 0x7f0801b8;
        public static int layout_left_bubble = 0x7f0801b9;
        public static int layout_method_container = 0x7f0801ba;
        public static int layout_offline = 0x7f0801bb;
        public static int layout_order_id = 0x7f0801bc;
        public static int layout_preset_container = 0x7f0801bd;
        public static int layout_right_bubble = 0x7f0801be;
        public static int layout_right_media = 0x7f0801bf;
        public static int layout_step1_email = 0x7f0801c0;
        public static int layout_step2_otp = 0x7f0801c1;
        public static int layout_step3_reset = 0x7f0801c2;
        public static int layout_top_bar = 0x7f0801c3;
        public static int layout_utr = 0x7f0801c4;
        public static int layout_withdraw_presets = 0x7f0801c5;

        public static int linear1 = 0x7f0801cd;
        public static int linear10 = 0x7f0801ce;
        public static int linear107 = 0x7f0801cf;
        public static int linear108 = 0x7f0801d0;
        public static int linear109 = 0x7f0801d1;
        public static int linear11 = 0x7f0801d2;
        public static int linear110 = 0x7f0801d3;
        public static int linear111 = 0x7f0801d4;
        public static int linear112 = 0x7f0801d5;
        public static int linear113 = 0x7f0801d6;
        public static int linear12 = 0x7f0801d7;
        public static int linear13 = 0x7f0801d8;
        public static int linear14 = 0x7f0801d9;
        public static int linear15 = 0x7f0801da;
        public static int linear16 = 0x7f0801db;
        public static int linear17 = 0x7f0801dc;
        public static int linear18 = 0x7f0801dd;
        public static int linear19 = 0x7f0801de;
        public static int linear2 = 0x7f0801df;
        public static int linear20 = 0x7f0801e0;
        public static int linear21 = 0x7f0801e1;
        public static int linear22 = 0x7f0801e2;
        public static int linear23 = 0x7f0801e3;
        public static int linear24 = 0x7f0801e4;
        public static int linear3 = 0x7f0801e5;
        public static int linear34 = 0x7f0801e6;
        public static int linear35 = 0x7f0801e7;
        public static int linear4 = 0x7f0801e8;
        public static int linear5 = 0x7f0801e9;
        public static int linear6 = 0x7f0801ea;
        public static int linear7 = 0x7f0801eb;
        public static int linear8 = 0x7f0801ec;
        public static int linear87 = 0x7f0801ed;
        public static int linear88 = 0x7f0801ee;
        public static int linear89 = 0x7f0801ef;
        public static int linear9 = 0x7f0801f0;
        public static int linear90 = 0x7f0801f1;
        public static int linear91 = 0x7f0801f2;
        public static int linear92 = 0x7f0801f3;

        public static int linear_custom = 0x7f0801f4;
        public static int linear_pill_container = 0x7f0801f5;

        public static int listview1 = 0x7f0801f8;
        public static int listview2 = 0x7f0801f9;
        public static int main_bg = 0x7f0801fe;
        public static int map = 0x7f0801ff;

        public static int n1 = 0x7f08023c;
        public static int n2 = 0x7f08023d;
        public static int n3 = 0x7f08023e;
        public static int n4 = 0x7f08023f;
        public static int name = 0x7f080240;
        public static int nested_scroll_result = 0x7f080248;

        public static int p1 = 0x7f080262;
        public static int p1_pov_tag = 0x7f080263;
        public static int p1_total = 0x7f080264;
        public static int p2 = 0x7f080265;
        public static int p2_pov_tag = 0x7f080266;
        public static int p2_total = 0x7f080267;
        public static int p3 = 0x7f080268;
        public static int p3_pov_tag = 0x7f080269;
        public static int p3_total = 0x7f08026a;
        public static int p4 = 0x7f08026b;
        public static int p4_pov_tag = 0x7f08026c;
        public static int p4_total = 0x7f08026d;

        public static int pass = 0x7f080274;

        public static int prize_pool = 0x7f08027e;
        public static int progress_horizontal = 0x7f080282;
        public static int progress_loading = 0x7f080283;
        public static int progress_main = 0x7f080284;
        public static int progress_refresh = 0x7f080285;
        public static int rank = 0x7f080287;
        public static int recycler_results = 0x7f08028a;
        public static int recyclerview1 = 0x7f08028b;
        public static int recyclerview2 = 0x7f08028c;
        public static int relativelayout1 = 0x7f08028d;
        public static int relativelayout3 = 0x7f08028e;

        public static int room = 0x7f080297;
        public static int root_layout = 0x7f080298;
        public static int rv_chat = 0x7f08029b;
        public static int rv_coin_presets = 0x7f08029c;
        public static int rv_deposit_history = 0x7f08029d;
        public static int rv_payment_gateways = 0x7f08029e;
        public static int rv_withdraw_history = 0x7f08029f;
        public static int rv_withdraw_methods = 0x7f0802a0;

        public static int swiperefreshlayout1 = 0x7f0802e1;
        public static int t = 0x7f0802e2;
        public static int t1 = 0x7f0802e3;
        public static int t2 = 0x7f0802e4;
        public static int tablayout1 = 0x7f0802e6;

        // Typography bindings (textViews)
        public static int textview1 = 0x7f080306;
        public static int textview10 = 0x7f080307;
        public static int textview107 = 0x7f080308;
        public static int textview108 = 0x7f080309;
        public static int textview109 = 0x7f08030a;
        public static int textview11 = 0x7f08030b;
        public static int textview110 = 0x7f08030c;
        public static int textview119 = 0x7f08030d;
        public static int textview12 = 0x7f08030e;
        public static int textview120 = 0x7f08030f;
        public static int textview121 = 0x7f080310;
        public static int textview122 = 0x7f080311;
        public static int textview13 = 0x7f080312;
        public static int textview14 = 0x7f080313;
        public static int textview15 = 0x7f080314;
        public static int textview16 = 0x7f080315;
        public static int textview2 = 0x7f080316;
        public static int textview3 = 0x7f080317;
        public static int textview37 = 0x7f080318;
        public static int textview38 = 0x7f080319;
        public static int textview4 = 0x7f08031a;
        public static int textview40 = 0x7f08031b;
        public static int textview44 = 0x7f08031c;
        public static int textview45 = 0x7f08031d;
        public static int textview5 = 0x7f08031e;
        public static int textview6 = 0x7f08031f;
        public static int textview7 = 0x7f080320;
        public static int textview72 = 0x7f080321;
        public static int textview73 = 0x7f080322;
        public static int textview74 = 0x7f080323;
        public static int textview8 = 0x7f080324;
        public static int textview9 = 0x7f080325;
        public static int textview_mobile = 0x7f080326;
        public static int textview_sub = 0x7f080327;

        public static int time = 0x7f080328;
        public static int title = 0x7f080329;
        public static int tn = 0x7f08032c;
        public static int tname = 0x7f08032d;
        public static int top = 0x7f08032f;
        public static int tpoint = 0x7f080332;

        public static int tv_admin_notice = 0x7f08033e;
        public static int tv_agent_name = 0x7f08033f;
        public static int tv_agent_tag = 0x7f080340;
        public static int tv_badge_text = 0x7f080341;
        public static int tv_blocked_notice = 0x7f080342;
        public static int tv_bonus_banner_text = 0x7f080343;
        public static int tv_btn_save = 0x7f080344;
        public static int tv_btn_send_otp = 0x7f080345;
        public static int tv_chat_date = 0x7f080346;
        public static int tv_close_btn_text = 0x7f080347;
        public static int tv_copy_pass_text = 0x7f080348;
        public static int tv_copy_room_text = 0x7f080349;
        public static int tv_countdown_label = 0x7f08034a;
        public static int tv_countdown_status = 0x7f08034b;
        public static int tv_countdown_time = 0x7f08034c;

        public static int tv_detail_amount = 0x7f08034d;
        public static int tv_detail_closing = 0x7f08034e;
        public static int tv_detail_datetime = 0x7f08034f;
        public static int tv_detail_gateway = 0x7f080350;
        public static int tv_detail_orderid = 0x7f080351;
        public static int tv_detail_title = 0x7f080352;
        public static int tv_detail_txnid = 0x7f080353;
        public static int tv_detail_utr = 0x7f080354;

        public static int tv_exit_desc = 0x7f080355;
        public static int tv_exit_title = 0x7f080356;
        public static int tv_forgot_subtitle = 0x7f080357;
        public static int tv_forgot_title = 0x7f080358;
        public static int tv_game_title = 0x7f080359;
        public static int tv_gateway_badge = 0x7f08035a;
        public static int tv_gateway_icon_text = 0x7f08035b;
        public static int tv_gateway_name = 0x7f08035c;
        public static int tv_gateway_title = 0x7f08035d;
        public static int tv_global_pov_text = 0x7f08035e;

        public static int tv_header_kills = 0x7f08035f;
        public static int tv_header_prize = 0x7f080360;
        public static int tv_header_teams = 0x7f080361;
        public static int tv_header_title = 0x7f080362;

        public static int tv_help_title = 0x7f080363;
        public static int tv_input_label = 0x7f080364;
        public static int tv_joined_tag = 0x7f080365;
        public static int tv_loading_text = 0x7f080366;
        public static int tv_match_meta = 0x7f080367;
        public static int tv_match_title = 0x7f080368;
        public static int tv_method_badge = 0x7f080369;
        public static int tv_method_desc = 0x7f08036a;
        public static int tv_method_name = 0x7f08036b;
        public static int tv_msg_left = 0x7f08036c;
        public static int tv_msg_right = 0x7f08036d;
        public static int tv_my_team_chip = 0x7f08036e;

        public static int tv_p1_badge = 0x7f08036f;
        public static int tv_p2_badge = 0x7f080370;
        public static int tv_p3_badge = 0x7f080371;
        public static int tv_p4_badge = 0x7f080372;

        public static int tv_pending_review_text = 0x7f080373;
        public static int tv_policy_rules = 0x7f080374;
        public static int tv_policy_title = 0x7f080375;
        public static int tv_pov_note = 0x7f080376;

        public static int tv_preset_amount = 0x7f080377;
        public static int tv_preset_badge = 0x7f080378;
        public static int tv_preset_bonus = 0x7f080379;
        public static int tv_preset_total = 0x7f08037a;
        public static int tv_presets_title = 0x7f08037b;

        public static int tv_rank_tag = 0x7f08037c;
        public static int tv_resend_otp = 0x7f08037d;
        public static int tv_right_media_label = 0x7f08037e;
        public static int tv_rules_title = 0x7f08037f;
        public static int tv_rupee_symbol = 0x7f080380;
        public static int tv_speed_badge = 0x7f080381;

        public static int tv_status_badge = 0x7f080382;
        public static int tv_status_icon = 0x7f080383;
        public static int tv_stream_subtitle = 0x7f080384;
        public static int tv_stream_title = 0x7f080385;
        public static int tv_team_winning = 0x7f080387;
        public static int tv_time_left = 0x7f080388;
        public static int tv_time_right = 0x7f080389;
        public static int tv_title = 0x7f08038a;
        public static int tv_title_qr = 0x7f08038b;
        public static int tv_user_pov_message = 0x7f08038c;
        public static int tv_user_pov_title = 0x7f08038d;
        public static int tv_view_history_link = 0x7f08038e;
        public static int tv_withdraw_rupee_symbol = 0x7f08038f;

        public static int txt_app_version = 0x7f080390;
        public static int txt_btn_refresh = 0x7f080391;
        public static int txt_desc = 0x7f080392;
        public static int txt_dev_bio = 0x7f080393;
        public static int txt_dev_company = 0x7f080394;
        public static int txt_dev_name = 0x7f080395;
        public static int txt_dev_tagline = 0x7f080396;
        public static int txt_forgot_password = 0x7f080397;
        public static int txt_go_to_register = 0x7f080398;
        public static int txt_header_title = 0x7f080399;
        public static int txt_login_link = 0x7f08039a;
        public static int txt_offline_msg = 0x7f08039b;
        public static int txt_offline_title = 0x7f08039c;
        public static int txt_package_info = 0x7f08039d;
        public static int txt_pricing_info = 0x7f08039e;
        public static int txt_reason_message = 0x7f08039f;
        public static int txt_status_badge = 0x7f0803a0;
        public static int txt_subtitle = 0x7f0803a1;
        public static int txt_title = 0x7f0803a2;

        public static int type = 0x7f0803a3;
        public static int view17 = 0x7f0803a9;
        public static int view18 = 0x7f0803aa;
        public static int view33 = 0x7f0803ab;
        public static int view36 = 0x7f0803ac;
        public static int view60 = 0x7f0803ad;
        public static int view61 = 0x7f0803ae;
        public static int view9 = 0x7f0803af;
        public static int viewpager1 = 0x7f0803b5;
        public static int viewpager2 = 0x7f0803b6;
        public static int viewpager3 = 0x7f0803b7;
        public static int vscroll1 = 0x7f0803ba;
        public static int vscroll2 = 0x7f0803bb;
        public static int webview1 = 0x7f0803bc;

        public static int withdraw_preset_100 = 0x7f0803c0;
        public static int withdraw_preset_200 = 0x7f0803c1;
        public static int withdraw_preset_50 = 0x7f0803c2;
        public static int withdraw_preset_500 = 0x7f0803c3;
    }

    public static final class integer {

        private integer() {}

        public static int google_play_services_version = 0x7f090008;
    }

    public static final class layout {

        private layout() {}

        public static int activity_customer_support = 0x7f0b001c;
        public static int activity_developer_contact = 0x7f0b001d;
        public static int add_coins = 0x7f0b001e;
        public static int announcement = 0x7f0b001f;
        public static int announcement_view = 0x7f0b0020;
        public static int app_status = 0x7f0b0021;
        public static int black = 0x7f0b0022;
        public static int chat_bubble_item = 0x7f0b0023;
        public static int coins_transactions = 0x7f0b0024;
        public static int complete_fragment = 0x7f0b0025;
        public static int custom_helpdesk_dialog = 0x7f0b0027;
        public static int dialog_add_player = 0x7f0b0037;
        public static int dialog_cancel_payment = 0x7f0b0038;
        public static int dialog_edit_name = 0x7f0b0039;
        public static int dialog_exit_app = 0x7f0b003a;
        public static int dialog_forgot_password = 0x7f0b003b;
        public static int dialog_loading = 0x7f0b003c;
        public static int dialog_tournament_rules = 0x7f0b003d;
        public static int dialog_transaction_details = 0x7f0b003e;
        public static int earn_view_fragment = 0x7f0b003f;
        public static int game_card = 0x7f0b0040;
        public static int game_card_v1 = 0x7f0b0041;
        public static int game_modes = 0x7f0b0042;
        public static int games = 0x7f0b0043;
        public static int home = 0x7f0b0044;
        public static int home_button = 0x7f0b0045;
        public static int home_view_fragment = 0x7f0b0046;
        public static int item_coin_preset = 0x7f0b0049;
        public static int item_payment_gateway = 0x7f0b004a;
        public static int join = 0x7f0b004b;
        public static int join_and_create = 0x7f0b004c;
        public static int join_player_check = 0x7f0b004d;
        public static int leaderboard = 0x7f0b004e;
        public static int leaderboard_mode_item = 0x7f0b004f;
        public static int leaderboard_view = 0x7f0b0050;
        public static int login = 0x7f0b0051;
        public static int main = 0x7f0b0057;
        public static int maintenance = 0x7f0b0058;
        public static int match = 0x7f0b0059;
        public static int match_info = 0x7f0b005a;
        public static int match_v2 = 0x7f0b005b;
        public static int matches = 0x7f0b005c;
        public static int notice_view_fragment = 0x7f0b008b;
        public static int ongoing_fragment = 0x7f0b0092;
        public static int payment_qr_code = 0x7f0b0093;
        public static int prize_pool = 0x7f0b0094;
        public static int profile_menu = 0x7f0b0095;
        public static int profile_view_fragment = 0x7f0b0096;
        public static int referral_history = 0x7f0b0097;
        public static int referral_history_view = 0x7f0b0098;
        public static int referral_view_fragment = 0x7f0b0099;
        public static int register = 0x7f0b009a;
        public static int result = 0x7f0b009b;
        public static int result_list = 0x7f0b009c;
        public static int room_info = 0x7f0b009d;
        public static int rule = 0x7f0b009e;
        public static int slider = 0x7f0b00a6;
        public static int team = 0x7f0b00a8;
        public static int upcoming_fragment = 0x7f0b00a9;
        public static int update = 0x7f0b00aa;
        public static int wallet = 0x7f0b00ab;
        public static int withdraw = 0x7f0b00ad;
        public static int withdraw_method_item = 0x7f0b00ae;
    }

    public static final class mipmap {

        private mipmap() {}

        public static int app_logo = 0x7f0d0000;
        public static int ic_launcher = 0x7f0d0001;
        public static int ic_launcher_foreground = 0x7f0d0002;
        public static int ic_launcher_round = 0x7f0d0003;
        public static int logo = 0x7f0d0004;
    }

    public static final class string {

        private string() {}

        public static int app_name = 0x7f10001c;

        public static int firebase_database_url = 0x7f100047;
        public static int google_api_key = 0x7f100048;
        public static int google_app_id = 0x7f100049;
        public static int google_storage_bucket = 0x7f10004a;
        public static int project_id = 0x7f1000b7;
    }

    public static final class style {

        private style() {}

        public static int AppTheme = 0x7f11000b;
        public static int AppTheme_AppBarOverlay = 0x7f11000c;
        public static int AppTheme_DebugActivity = 0x7f11000d;
        public static int AppTheme_FullScreen = 0x7f11000e;
        public static int AppTheme_PopupOverlay = 0x7f11000f;
    }
}
