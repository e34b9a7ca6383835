/*
 * Holds a fixed table of named int constants, all in the nested Drawable2 class, for other code to
 * read by name. Every field but age8 is set from a literal, so Java treats it as a compile-time
 * constant and copies its value into the classes that read it; age8 is filled in by the static
 * block when Drawable2 is initialized. The values rise strictly down the list, in runs of
 * consecutive numbers broken by gaps, and no two fields share a value. The code declares no
 * methods and no mutable state, and needs no call order; reading age8 is the only access that runs
 * code here.
 */
package com.quabetra;

/**
 * Declared final, so it cannot be subclassed. It declares no fields or constructors of its own, so
 * its only useful member is the nested Drawable2. The implicit public constructor that Java
 * supplies yields an object with no state.
 */
public final class Resources2 {

      /**
       * Static nested, so its fields are reached as Resources2.Drawable2.name without any
       * Resources2 instance. It also has its own class initialization, separate from the outer
       * class. Loading Resources2 does not run the static block below; only the first active use
       * of Drawable2, such as a read of age8, does.
       */
      public static final class Drawable2 {
            /**
             * Because this field and the other initialized fields are static final ints set from
             * literals, Java copies each number into every class that reads it at compile time. A
             * changed value here reaches another class only when that class is recompiled too; a
             * class compiled earlier keeps the old number, because no lookup in this class happens
             * at run time. Reading these constants also does not trigger initialization of
             * Drawable2.
             */
            public static final int abc_ab_share_pack_mtrl_alpha = 2131099940;
            public static final int abc_action_bar_item_background_material = 2131099941;
            public static final int abc_btn_borderless_material = 2131099942;
            public static final int abc_btn_check_material = 2131099943;
            public static final int abc_btn_check_material_anim = 2131099944;
            /**
             * The digits at the end of a name belong to the identifier only and do not set the
             * value. This field is 2131099945 and the _015 field below is 2131099946, so the
             * suffix steps by 15 while the value steps by 1.
             */
            public static final int abc_btn_check_to_on_mtrl_000 = 2131099945;
            public static final int abc_btn_check_to_on_mtrl_015 = 2131099946;
            public static final int abc_btn_colored_material = 2131099947;
            public static final int abc_btn_default_mtrl_shape = 2131099948;
            public static final int abc_btn_radio_material = 2131099949;
            public static final int abc_btn_radio_material_anim = 2131099950;
            public static final int abc_btn_radio_to_on_mtrl_000 = 2131099951;
            public static final int abc_btn_radio_to_on_mtrl_015 = 2131099952;
            /**
             * The same holds for longer suffixes: _00001 holds 2131099953 and _00012 holds
             * 2131099954. They are one apart even though the suffix jumps by 11.
             */
            public static final int abc_btn_switch_to_on_mtrl_00001 = 2131099953;
            public static final int abc_btn_switch_to_on_mtrl_00012 = 2131099954;
            public static final int abc_cab_background_internal_bg = 2131099955;
            public static final int abc_cab_background_top_material = 2131099956;
            public static final int abc_cab_background_top_mtrl_alpha = 2131099957;
            public static final int abc_control_background_material = 2131099958;
            public static final int abc_dialog_material_background = 2131099959;
            public static final int abc_edit_text_material = 2131099960;
            public static final int abc_ic_ab_back_material = 2131099961;
            public static final int abc_ic_arrow_drop_right_black_24dp = 2131099962;
            public static final int abc_ic_clear_material = 2131099963;
            public static final int abc_ic_commit_search_api_mtrl_alpha = 2131099964;
            public static final int abc_ic_go_search_api_material = 2131099965;
            public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131099966;
            public static final int abc_ic_menu_cut_mtrl_alpha = 2131099967;
            public static final int abc_ic_menu_overflow_material = 2131099968;
            public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131099969;
            public static final int abc_ic_menu_selectall_mtrl_alpha = 2131099970;
            public static final int abc_ic_menu_share_mtrl_alpha = 2131099971;
            public static final int abc_ic_search_api_material = 2131099972;
            public static final int abc_ic_star_black_16dp = 2131099973;
            public static final int abc_ic_star_black_36dp = 2131099974;
            public static final int abc_ic_star_black_48dp = 2131099975;
            public static final int abc_ic_star_half_black_16dp = 2131099976;
            public static final int abc_ic_star_half_black_36dp = 2131099977;
            public static final int abc_ic_star_half_black_48dp = 2131099978;
            public static final int abc_ic_voice_search_api_material = 2131099979;
            public static final int abc_item_background_holo_dark = 2131099980;
            public static final int abc_item_background_holo_light = 2131099981;
            public static final int abc_list_divider_material = 2131099982;
            public static final int abc_list_divider_mtrl_alpha = 2131099983;
            public static final int abc_list_focused_holo = 2131099984;
            public static final int abc_list_longpressed_holo = 2131099985;
            public static final int abc_list_pressed_holo_dark = 2131099986;
            public static final int abc_list_pressed_holo_light = 2131099987;
            public static final int abc_list_selector_background_transition_holo_dark = 2131099988;
            public static final int abc_list_selector_background_transition_holo_light = 2131099989;
            public static final int abc_list_selector_disabled_holo_dark = 2131099990;
            public static final int abc_list_selector_disabled_holo_light = 2131099991;
            public static final int abc_list_selector_holo_dark = 2131099992;
            public static final int abc_list_selector_holo_light = 2131099993;
            public static final int abc_menu_hardkey_panel_mtrl_mult = 2131099994;
            public static final int abc_popup_background_mtrl_mult = 2131099995;
            public static final int abc_ratingbar_indicator_material = 2131099996;
            public static final int abc_ratingbar_material = 2131099997;
            public static final int abc_ratingbar_small_material = 2131099998;
            public static final int abc_scrubber_control_off_mtrl_alpha = 2131099999;
            /**
             * Passing 2131100000 is only a decimal rollover. The previous field holds 2131099999,
             * so the step is still one and the run of consecutive values continues unbroken.
             */
            public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131100000;
            public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131100001;
            public static final int abc_scrubber_primary_mtrl_alpha = 2131100002;
            public static final int abc_scrubber_track_mtrl_alpha = 2131100003;
            public static final int abc_seekbar_thumb_material = 2131100004;
            public static final int abc_seekbar_tick_mark_material = 2131100005;
            public static final int abc_seekbar_track_material = 2131100006;
            public static final int abc_spinner_mtrl_am_alpha = 2131100007;
            public static final int abc_spinner_textfield_background_material = 2131100008;
            public static final int abc_switch_thumb_material = 2131100009;
            public static final int abc_switch_track_mtrl_alpha = 2131100010;
            public static final int abc_tab_indicator_material = 2131100011;
            public static final int abc_tab_indicator_mtrl_alpha = 2131100012;
            public static final int abc_text_cursor_material = 2131100013;
            public static final int abc_text_select_handle_left_mtrl_dark = 2131100014;
            public static final int abc_text_select_handle_left_mtrl_light = 2131100015;
            public static final int abc_text_select_handle_middle_mtrl_dark = 2131100016;
            public static final int abc_text_select_handle_middle_mtrl_light = 2131100017;
            public static final int abc_text_select_handle_right_mtrl_dark = 2131100018;
            public static final int abc_text_select_handle_right_mtrl_light = 2131100019;
            public static final int abc_textfield_activated_mtrl_alpha = 2131100020;
            public static final int abc_textfield_default_mtrl_alpha = 2131100021;
            public static final int abc_textfield_search_activated_mtrl_alpha = 2131100022;
            public static final int abc_textfield_search_default_mtrl_alpha = 2131100023;
            public static final int abc_textfield_search_material = 2131100024;
            /**
             * This field ends the first contiguous run. From abc_ab_share_pack_mtrl_alpha at
             * 2131099940 up to this field at 2131100025, the values climb by one per field: 86
             * numbers for 86 names.
             */
            public static final int abc_vector_test = 2131100025;
            /**
             * Blank final: it has no initializer here, so Java requires the static block at the
             * end of Drawable2 to assign it exactly once. Compilation fails if that assignment is
             * removed or duplicated. Since age8 is not a compile-time constant, it cannot serve as
             * a switch case label or an annotation element value. Each read goes through this
             * class at run time, and the first read triggers Drawable2's initialization.
             */
            public static final int age8;
            /**
             * The sequence resumes at 2131100027. The number skipped between abc_vector_test and
             * this field, 2131100026, is the one age8 receives in the static block. Once that
             * block has run, the values climb by one across all three fields.
             */
            public static final int back_icon = 2131100027;
            public static final int banner_border = 2131100028;
            /**
             * First gap: banner_border holds 2131100028 and this field holds 2131100030, so
             * 2131100029 belongs to no field in this class. Code that steps through the values by
             * adding one would land on that unassigned number.
             */
            public static final int btn_checkbox_checked_mtrl = 2131100030;
            public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131100031;
            public static final int btn_checkbox_unchecked_mtrl = 2131100032;
            public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131100033;
            public static final int btn_normal = 2131100034;
            public static final int btn_radio_off_mtrl = 2131100035;
            public static final int btn_radio_off_to_on_mtrl_animation = 2131100036;
            public static final int btn_radio_on_mtrl = 2131100037;
            public static final int btn_radio_on_to_off_mtrl_animation = 2131100038;
            /**
             * A larger gap: the previous field holds 2131100038 and this one holds 2131100080, so
             * the 41 numbers from 2131100039 to 2131100079 are unassigned here. A new run starts
             * at this field and continues through gdt_ic_volume_on at 2131100109, 30 fields with
             * no break.
             */
            public static final int dialog_privacy_bg = 2131100080;
            public static final int float_border = 2131100081;
            public static final int gdt_ic_back = 2131100082;
            public static final int gdt_ic_browse = 2131100083;
            public static final int gdt_ic_download = 2131100084;
            public static final int gdt_ic_enter_fullscreen = 2131100085;
            public static final int gdt_ic_exit_fullscreen = 2131100086;
            public static final int gdt_ic_express_back_to_port = 2131100087;
            public static final int gdt_ic_express_close = 2131100088;
            public static final int gdt_ic_express_enter_fullscreen = 2131100089;
            public static final int gdt_ic_express_pause = 2131100090;
            public static final int gdt_ic_express_play = 2131100091;
            public static final int gdt_ic_express_volume_off = 2131100092;
            public static final int gdt_ic_express_volume_on = 2131100093;
            public static final int gdt_ic_gesture_arrow_down = 2131100094;
            public static final int gdt_ic_gesture_arrow_right = 2131100095;
            public static final int gdt_ic_gesture_hand = 2131100096;
            public static final int gdt_ic_native_back = 2131100097;
            public static final int gdt_ic_native_download = 2131100098;
            public static final int gdt_ic_native_volume_off = 2131100099;
            public static final int gdt_ic_native_volume_on = 2131100100;
            public static final int gdt_ic_pause = 2131100101;
            public static final int gdt_ic_play = 2131100102;
            public static final int gdt_ic_progress_thumb_normal = 2131100103;
            public static final int gdt_ic_replay = 2131100104;
            public static final int gdt_ic_seekbar_background = 2131100105;
            public static final int gdt_ic_seekbar_progress = 2131100106;
            public static final int gdt_ic_video_detail_close = 2131100107;
            public static final int gdt_ic_volume_off = 2131100108;
            public static final int gdt_ic_volume_on = 2131100109;
            /**
             * Gap of five: after 2131100109 the values skip 2131100110 through 2131100114 and
             * resume here at 2131100115.
             */
            public static final int ic_nearme_gamecenter = 2131100115;
            public static final int ic_white_back = 2131100116;
            public static final int icon_video_play = 2131100117;
            /**
             * Skips 2131100118 and 2131100119: icon_video_play holds 2131100117 and this field
             * holds 2131100120. From here through shape_loading_dialog at 2131100193 the values
             * run without a break, 74 fields in all.
             */
            public static final int native_video_bt = 2131100120;
            public static final int notification_action_background = 2131100121;
            public static final int notification_bg = 2131100122;
            public static final int notification_bg_low = 2131100123;
            public static final int notification_bg_low_normal = 2131100124;
            public static final int notification_bg_low_pressed = 2131100125;
            public static final int notification_bg_normal = 2131100126;
            public static final int notification_bg_normal_pressed = 2131100127;
            public static final int notification_icon_background = 2131100128;
            public static final int notification_template_icon_bg = 2131100129;
            public static final int notification_template_icon_low_bg = 2131100130;
            public static final int notification_tile_bg = 2131100131;
            public static final int notify_panel_notification_icon_bg = 2131100132;
            public static final int opos_mob_bg_circle_light = 2131100133;
            public static final int opos_mob_bg_cricle_black = 2131100134;
            public static final int opos_mob_btn_fading = 2131100135;
            public static final int opos_mob_btn_splash = 2131100136;
            public static final int opos_mob_drawable_choose = 2131100137;
            public static final int opos_mob_drawable_circlr_btn = 2131100138;
            public static final int opos_mob_drawable_close = 2131100139;
            public static final int opos_mob_drawable_download_barcolor = 2131100140;
            public static final int opos_mob_drawable_download_btn = 2131100141;
            public static final int opos_mob_drawable_download_icon = 2131100142;
            public static final int opos_mob_drawable_loading = 2131100143;
            public static final int opos_mob_drawable_loading_img = 2131100144;
            public static final int opos_mob_drawable_no_choose = 2131100145;
            public static final int opos_mob_drawable_rectangle_btn_background = 2131100146;
            public static final int opos_mob_drawable_sound_off = 2131100147;
            public static final int opos_mob_drawable_sound_on = 2131100148;
            public static final int opos_mob_drawable_splash_click = 2131100149;
            public static final int opos_mob_drawable_txt_tips_bg = 2131100150;
            public static final int opos_mob_drawable_video_btn_background = 2131100151;
            public static final int opos_mob_drawable_view_pager_selector = 2131100152;
            public static final int opos_mob_icon_hand = 2131100153;
            public static final int opos_mobad_bn_black_vector = 2131100154;
            public static final int opos_mobad_bn_white_vector = 2131100155;
            public static final int opos_mobad_continue_bn = 2131100156;
            public static final int opos_mobad_dialog_close = 2131100157;
            public static final int opos_mobad_download_vector = 2131100158;
            public static final int opos_mobad_drawable_sound_off = 2131100159;
            public static final int opos_mobad_drawable_sound_on = 2131100160;
            public static final int opos_mobad_feedback_down_vector = 2131100161;
            public static final int privacyicon = 2131100162;
            public static final int qq_icon = 2131100163;
            /**
             * The values follow the names in text order, not numeric order, so the numbered series
             * runs s1, then s10 to s19, then s2, then s20 to s27, then s3 to s9. s1 is 2131100164
             * and s10 is 2131100165, while s2 is 2131100175. Adding 1 to s1 therefore yields the
             * value of s10, not s2, so any code that derives an entry by an offset from s1 must
             * use these positions, not the numeral in the name.
             */
            public static final int s1 = 2131100164;
            public static final int s10 = 2131100165;
            public static final int s11 = 2131100166;
            public static final int s12 = 2131100167;
            public static final int s13 = 2131100168;
            public static final int s14 = 2131100169;
            public static final int s15 = 2131100170;
            public static final int s16 = 2131100171;
            public static final int s17 = 2131100172;
            public static final int s18 = 2131100173;
            public static final int s19 = 2131100174;
            /**
             * Eleven steps past s1: the eleven names s1 and s10 to s19 take 2131100164 through
             * 2131100174, which puts s2 at 2131100175.
             */
            public static final int s2 = 2131100175;
            public static final int s20 = 2131100176;
            public static final int s21 = 2131100177;
            public static final int s22 = 2131100178;
            public static final int s23 = 2131100179;
            public static final int s24 = 2131100180;
            public static final int s25 = 2131100181;
            public static final int s26 = 2131100182;
            public static final int s27 = 2131100183;
            /**
             * s3 follows s27 directly: s27 holds 2131100183 and s3 holds 2131100184. s4 to s9 then
             * continue by one up to 2131100190.
             */
            public static final int s3 = 2131100184;
            public static final int s4 = 2131100185;
            public static final int s5 = 2131100186;
            public static final int s6 = 2131100187;
            public static final int s7 = 2131100188;
            public static final int s8 = 2131100189;
            public static final int s9 = 2131100190;
            public static final int sel = 2131100191;
            public static final int settings = 2131100192;
            public static final int shape_loading_dialog = 2131100193;
            /**
             * Gap of 28: shape_loading_dialog holds 2131100193 and this field holds 2131100222, so
             * 2131100194 through 2131100221 are unassigned here. This field also opens the longest
             * unbroken run. That run ends at ttdownloader_icon_yes at 2131100392: 171 fields, each
             * one above the one before.
             */
            public static final int tooltip_frame_dark = 2131100222;
            public static final int tooltip_frame_light = 2131100223;
            public static final int tt_ad_backup_bk = 2131100224;
            public static final int tt_ad_backup_bk2 = 2131100225;
            public static final int tt_ad_cover_btn_begin_bg = 2131100226;
            public static final int tt_ad_cover_btn_draw_begin_bg = 2131100227;
            public static final int tt_ad_download_progress_bar_horizontal = 2131100228;
            public static final int tt_ad_logo = 2131100229;
            public static final int tt_ad_logo_background = 2131100230;
            public static final int tt_ad_logo_new = 2131100231;
            public static final int tt_ad_logo_small = 2131100232;
            public static final int tt_ad_skip_btn_bg = 2131100233;
            public static final int tt_adinfo_dialog_corner_bg = 2131100234;
            public static final int tt_adx_logo_bg = 2131100235;
            public static final int tt_app_detail_back_btn = 2131100236;
            public static final int tt_app_detail_bg = 2131100237;
            public static final int tt_app_detail_black = 2131100238;
            public static final int tt_app_detail_info = 2131100239;
            public static final int tt_appdownloader_action_bg = 2131100240;
            public static final int tt_appdownloader_action_new_bg = 2131100241;
            public static final int tt_appdownloader_ad_detail_download_progress = 2131100242;
            public static final int tt_appdownloader_detail_download_success_bg = 2131100243;
            public static final int tt_appdownloader_download_progress_bar_horizontal = 2131100244;
            public static final int tt_appdownloader_download_progress_bar_horizontal_new = 2131100245;
            public static final int tt_appdownloader_download_progress_bar_horizontal_night = 2131100246;
            public static final int tt_back_video = 2131100247;
            public static final int tt_backup_btn_1 = 2131100248;
            public static final int tt_backup_btn_2 = 2131100249;
            public static final int tt_browser_download_selector = 2131100250;
            public static final int tt_browser_progress_style = 2131100251;
            public static final int tt_circle_solid_mian = 2131100252;
            public static final int tt_close_move_detail = 2131100253;
            public static final int tt_close_move_details_normal = 2131100254;
            public static final int tt_close_move_details_pressed = 2131100255;
            public static final int tt_comment_tv = 2131100256;
            public static final int tt_common_download_bg = 2131100257;
            public static final int tt_common_download_btn_bg = 2131100258;
            public static final int tt_copy_privacy_url_btn = 2131100259;
            /**
             * Field names are matched exactly by any code that reads them, so renaming a field
             * here is a compile-time break for every reader. Changing only a number compiles
             * cleanly everywhere and reaches each reader at its next compilation.
             */
            public static final int tt_custom_dialog_bg = 2131100260;
            public static final int tt_custom_dialog_loading_bg = 2131100261;
            public static final int tt_detail_video_btn_bg = 2131100262;
            public static final int tt_dialog_circle_close_btn = 2131100263;
            public static final int tt_dialog_close_btn = 2131100264;
            public static final int tt_dislike_bottom_seletor = 2131100265;
            public static final int tt_dislike_cancle_bg_selector = 2131100266;
            public static final int tt_dislike_dialog_bg = 2131100267;
            public static final int tt_dislike_flowlayout_tv_bg = 2131100268;
            public static final int tt_dislike_icon = 2131100269;
            public static final int tt_dislike_icon2 = 2131100270;
            public static final int tt_dislike_icon_inter_night = 2131100271;
            public static final int tt_dislike_icon_night = 2131100272;
            public static final int tt_dislike_middle_seletor = 2131100273;
            public static final int tt_dislike_son_tag = 2131100274;
            public static final int tt_dislike_top_bg = 2131100275;
            public static final int tt_dislike_top_seletor = 2131100276;
            public static final int tt_dotted_divider = 2131100277;
            public static final int tt_download_app_btn_bg = 2131100278;
            public static final int tt_download_bottom_area_bg = 2131100279;
            public static final int tt_download_btn_bg = 2131100280;
            public static final int tt_download_corner_bg = 2131100281;
            public static final int tt_download_dialog_btn_bg = 2131100282;
            public static final int tt_draw_back_bg = 2131100283;
            public static final int tt_enlarge_video = 2131100284;
            public static final int tt_forward_video = 2131100285;
            public static final int tt_install_bk = 2131100286;
            public static final int tt_install_btn_bk = 2131100287;
            public static final int tt_leftbackbutton_titlebar_photo_preview = 2131100288;
            public static final int tt_leftbackicon_selector = 2131100289;
            public static final int tt_leftbackicon_selector_for_dark = 2131100290;
            public static final int tt_lefterbackicon_titlebar = 2131100291;
            public static final int tt_lefterbackicon_titlebar_for_dark = 2131100292;
            public static final int tt_lefterbackicon_titlebar_press = 2131100293;
            public static final int tt_lefterbackicon_titlebar_press_for_dark = 2131100294;
            public static final int tt_live_ad_loading_btn_status = 2131100295;
            public static final int tt_live_ad_status_icon = 2131100296;
            public static final int tt_live_avatar_bg = 2131100297;
            public static final int tt_live_feed_status_icon = 2131100298;
            public static final int tt_live_icon_red = 2131100299;
            public static final int tt_live_loading = 2131100300;
            public static final int tt_live_video_loading_progress = 2131100301;
            public static final int tt_mute = 2131100302;
            public static final int tt_mute_btn_bg = 2131100303;
            public static final int tt_new_pause_video = 2131100304;
            public static final int tt_new_pause_video_press = 2131100305;
            public static final int tt_new_play_video = 2131100306;
            public static final int tt_normalscreen_loading = 2131100307;
            public static final int tt_open_app_detail_download_btn_bg = 2131100308;
            public static final int tt_open_app_detail_list_item = 2131100309;
            /**
             * No two fields in Drawable2 share a value: the declared values rise strictly from top
             * to bottom, and age8 takes the single number missing between its neighbours. Java
             * would accept a repeated value without complaint, so a new field must be given an
             * unused number by hand to keep any lookup by value unambiguous.
             */
            public static final int tt_play_again = 2131100310;
            public static final int tt_play_movebar_textpage = 2131100311;
            public static final int tt_playable_btn_bk = 2131100312;
            public static final int tt_playable_l_logo = 2131100313;
            public static final int tt_playable_progress_style = 2131100314;
            public static final int tt_previous_btn_bg = 2131100315;
            public static final int tt_ratingbar_empty_star2 = 2131100316;
            public static final int tt_ratingbar_full_star2 = 2131100317;
            public static final int tt_refreshing_video_textpage = 2131100318;
            public static final int tt_refreshing_video_textpage_normal = 2131100319;
            public static final int tt_refreshing_video_textpage_pressed = 2131100320;
            public static final int tt_reward_box = 2131100321;
            public static final int tt_reward_box_time_bg = 2131100322;
            public static final int tt_reward_coin = 2131100323;
            public static final int tt_reward_countdown_bg = 2131100324;
            public static final int tt_reward_dislike_icon = 2131100325;
            public static final int tt_reward_full_live_ad_bg = 2131100326;
            public static final int tt_reward_full_live_ad_btn_bg = 2131100327;
            public static final int tt_reward_full_live_back_btn_bg = 2131100328;
            public static final int tt_reward_full_new_bar_bg = 2131100329;
            public static final int tt_reward_full_new_bar_btn_bg = 2131100330;
            public static final int tt_reward_full_video_backup_btn_bg = 2131100331;
            public static final int tt_reward_live_dialog_btn_bg = 2131100332;
            public static final int tt_reward_video_download_btn_bg = 2131100333;
            public static final int tt_right_arrow = 2131100334;
            public static final int tt_seek_progress = 2131100335;
            public static final int tt_seek_thumb = 2131100336;
            public static final int tt_seek_thumb_fullscreen = 2131100337;
            public static final int tt_seek_thumb_fullscreen_press = 2131100338;
            public static final int tt_seek_thumb_fullscreen_selector = 2131100339;
            public static final int tt_seek_thumb_normal = 2131100340;
            public static final int tt_seek_thumb_press = 2131100341;
            public static final int tt_shadow_btn_back = 2131100342;
            public static final int tt_shadow_btn_back_withoutnight = 2131100343;
            public static final int tt_shadow_fullscreen_top = 2131100344;
            public static final int tt_shadow_lefterback_titlebar = 2131100345;
            public static final int tt_shadow_lefterback_titlebar_press = 2131100346;
            public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 2131100347;
            public static final int tt_shadow_lefterback_titlebar_withoutnight = 2131100348;
            public static final int tt_shrink_fullscreen = 2131100349;
            public static final int tt_shrink_video = 2131100350;
            public static final int tt_skip_text_bg = 2131100351;
            public static final int tt_splash_ad_backup_bg = 2131100352;
            public static final int tt_splash_ad_backup_btn_bg = 2131100353;
            public static final int tt_splash_arrow = 2131100354;
            public static final int tt_splash_click_bar_go = 2131100355;
            public static final int tt_splash_click_bar_style = 2131100356;
            public static final int tt_splash_click_bar_style_circle = 2131100357;
            public static final int tt_splash_hand = 2131100358;
            public static final int tt_splash_mute = 2131100359;
            public static final int tt_splash_rock = 2131100360;
            public static final int tt_splash_unmute = 2131100361;
            public static final int tt_star = 2131100362;
            public static final int tt_star_empty_bg = 2131100363;
            public static final int tt_star_full_bg = 2131100364;
            public static final int tt_star_thick = 2131100365;
            public static final int tt_stop_movebar_textpage = 2131100366;
            public static final int tt_suggestion_logo = 2131100367;
            public static final int tt_titlebar_close_drawable = 2131100368;
            public static final int tt_titlebar_close_for_dark = 2131100369;
            public static final int tt_titlebar_close_press = 2131100370;
            public static final int tt_titlebar_close_press_for_dark = 2131100371;
            public static final int tt_titlebar_close_seletor = 2131100372;
            public static final int tt_titlebar_close_seletor_for_dark = 2131100373;
            public static final int tt_unmute = 2131100374;
            public static final int tt_video_black_desc_gradient = 2131100375;
            public static final int tt_video_close_drawable = 2131100376;
            public static final int tt_video_loading_progress_bar = 2131100377;
            public static final int tt_video_progress_drawable = 2131100378;
            public static final int tt_video_traffic_continue_play_bg = 2131100379;
            public static final int tt_white_lefterbackicon_titlebar = 2131100380;
            public static final int tt_white_lefterbackicon_titlebar_press = 2131100381;
            /**
             * The ttdownloader_ names continue the same run without a gap. The tt_ field just
             * above holds 2131100381 and this one holds 2131100382, so the change of prefix does
             * not start a new block of numbers.
             */
            public static final int ttdownloader_bg_appinfo_btn = 2131100382;
            public static final int ttdownloader_bg_appinfo_dialog = 2131100383;
            public static final int ttdownloader_bg_button_blue_corner = 2131100384;
            public static final int ttdownloader_bg_kllk_btn1 = 2131100385;
            public static final int ttdownloader_bg_kllk_btn2 = 2131100386;
            public static final int ttdownloader_bg_transparent = 2131100387;
            public static final int ttdownloader_bg_white_corner = 2131100388;
            public static final int ttdownloader_dash_line = 2131100389;
            public static final int ttdownloader_icon_back_arrow = 2131100390;
            public static final int ttdownloader_icon_download = 2131100391;
            public static final int ttdownloader_icon_yes = 2131100392;
            /**
             * The final gap is also the largest: ttdownloader_icon_yes holds 2131100392 and this
             * field holds 2131100498, so the 105 numbers from 2131100393 to 2131100497 are
             * unassigned here.
             */
            public static final int yw_game_float_menu_bg = 2131100498;
            /**
             * This is the highest value in the class. It sits 16383148 below Integer.MAX_VALUE
             * (2147483647), so values can still be added above it within int range. An int literal
             * beyond that maximum would not compile.
             */
            public static final int yw_game_menu_black_bg = 2131100499;

            // Assigned at class initialization, so the value is not a compile-time constant.
            static {
                  // Runs once, during Drawable2's initialization, which the first read of age8
                  // starts; until then no code in this class executes. If this value were written
                  // as an initializer on the declaration instead, age8 would become a compile-time
                  // constant and would be copied into its readers like every other field here.
                  age8 = 2131100026;
            }
      }
}
