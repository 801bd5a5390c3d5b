package vip.qfq.system;

/**
 * Each constant is the resource id of one drawable, and it must equal the id recorded for that
 * name in the resource table packaged with the app. Because these are static final ints with
 * constant initializers, javac copies the values into every class that reads them, so changing a
 * value here without rebuilding those classes leaves them using the old id.
 */
public final class R$drawable {
	/**
	 * These two are in hex while the rest are in decimal, but all share the same layout:
	 * 0x7f070276 is 2131165814 and 0x7f070278 is 2131165816. Both therefore belong to the same
	 * 0x7f package and 0x07 type as the decimal entries below.
	 */
	public static final int shape_gradient_bg_orange = 0x7f070276;
	public static final int shape_round_rectangle_white = 0x7f070278;

	/**
	 * Ids follow the standard Android 0xPPTTEEEE layout: package byte, type byte, then a 16-bit
	 * entry index. For example, 2131165190 is 0x7f070006, which is package 0x7f, type 0x07, entry
	 * 6. Every value in this class decodes to type 0x07, so a new entry needs that same prefix to
	 * be looked up as a drawable.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
	public static final int abc_action_bar_item_background_material = 2131165191;
	public static final int abc_btn_borderless_material = 2131165192;
	public static final int abc_btn_check_material = 2131165193;
	public static final int abc_btn_check_material_anim = 2131165194;
	public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
	public static final int abc_btn_colored_material = 2131165197;
	public static final int abc_btn_default_mtrl_shape = 2131165198;
	public static final int abc_btn_radio_material = 2131165199;
	public static final int abc_btn_radio_material_anim = 2131165200;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
	public static final int abc_cab_background_internal_bg = 2131165205;
	public static final int abc_cab_background_top_material = 2131165206;
	public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
	public static final int abc_control_background_material = 2131165208;
	public static final int abc_dialog_material_background = 2131165209;
	public static final int abc_edit_text_material = 2131165210;
	public static final int abc_ic_ab_back_material = 2131165211;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
	public static final int abc_ic_clear_material = 2131165213;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
	public static final int abc_ic_go_search_api_material = 2131165215;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
	public static final int abc_ic_menu_overflow_material = 2131165218;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
	public static final int abc_ic_search_api_material = 2131165222;
	public static final int abc_ic_star_black_16dp = 2131165223;
	public static final int abc_ic_star_black_36dp = 2131165224;
	public static final int abc_ic_star_black_48dp = 2131165225;
	public static final int abc_ic_star_half_black_16dp = 2131165226;
	public static final int abc_ic_star_half_black_36dp = 2131165227;
	public static final int abc_ic_star_half_black_48dp = 2131165228;
	public static final int abc_ic_voice_search_api_material = 2131165229;
	public static final int abc_item_background_holo_dark = 2131165230;
	public static final int abc_item_background_holo_light = 2131165231;
	public static final int abc_list_divider_material = 2131165232;
	public static final int abc_list_divider_mtrl_alpha = 2131165233;
	public static final int abc_list_focused_holo = 2131165234;
	public static final int abc_list_longpressed_holo = 2131165235;
	public static final int abc_list_pressed_holo_dark = 2131165236;
	public static final int abc_list_pressed_holo_light = 2131165237;
	public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
	public static final int abc_list_selector_background_transition_holo_light = 2131165239;
	public static final int abc_list_selector_disabled_holo_dark = 2131165240;
	public static final int abc_list_selector_disabled_holo_light = 2131165241;
	public static final int abc_list_selector_holo_dark = 2131165242;
	public static final int abc_list_selector_holo_light = 2131165243;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;
	public static final int abc_popup_background_mtrl_mult = 2131165245;
	public static final int abc_ratingbar_indicator_material = 2131165246;
	public static final int abc_ratingbar_material = 2131165247;
	public static final int abc_ratingbar_small_material = 2131165248;
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
	public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
	public static final int abc_seekbar_thumb_material = 2131165254;
	public static final int abc_seekbar_tick_mark_material = 2131165255;
	public static final int abc_seekbar_track_material = 2131165256;
	public static final int abc_spinner_mtrl_am_alpha = 2131165257;
	public static final int abc_spinner_textfield_background_material = 2131165258;
	public static final int abc_switch_thumb_material = 2131165259;
	public static final int abc_switch_track_mtrl_alpha = 2131165260;
	public static final int abc_tab_indicator_material = 2131165261;
	public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
	public static final int abc_text_cursor_material = 2131165263;
	public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;
	public static final int abc_text_select_handle_left_mtrl_light = 2131165265;
	public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;
	public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;
	public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;
	public static final int abc_text_select_handle_right_mtrl_light = 2131165269;
	public static final int abc_textfield_activated_mtrl_alpha = 2131165270;
	public static final int abc_textfield_default_mtrl_alpha = 2131165271;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;
	public static final int abc_textfield_search_material = 2131165274;
	public static final int abc_vector_test = 2131165275;
	/**
	 * Ids need not be consecutive. Here the entry index jumps from 91 to 101, so the numbering
	 * must not be renumbered or inferred from neighbouring names; each value has to match its
	 * table entry exactly.
	 */
	public static final int avd_hide_password = 2131165285;
	public static final int avd_show_password = 2131165286;
	public static final int bg_boost = 2131165362;
	public static final int bg_btn_primary = 2131165364;
	public static final int bg_bubble_red = 2131165365;
	public static final int bg_check_box = 2131165366;
	public static final int bg_finish_btn = 2131165367;
	public static final int btn_checkbox_checked_mtrl = 2131165374;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165375;
	public static final int btn_checkbox_unchecked_mtrl = 2131165376;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165377;
	public static final int btn_radio_off_mtrl = 2131165382;
	public static final int btn_radio_off_to_on_mtrl_animation = 2131165383;
	public static final int btn_radio_on_mtrl = 2131165384;
	public static final int btn_radio_on_to_off_mtrl_animation = 2131165385;
	public static final int circle_progress_drawable = 2131165387;
	public static final int design_bottom_navigation_item_background = 2131165390;
	public static final int design_fab_background = 2131165391;
	public static final int design_ic_visibility = 2131165392;
	public static final int design_ic_visibility_off = 2131165393;
	public static final int design_password_eye = 2131165394;
	public static final int design_snackbar_background = 2131165395;
	public static final int ic_close = 2131165436;
	public static final int ic_mtrl_checked_circle = 2131165437;
	public static final int ic_mtrl_chip_checked_black = 2131165438;
	public static final int ic_mtrl_chip_checked_circle = 2131165439;
	public static final int ic_mtrl_chip_close_circle = 2131165440;
	public static final int material_ic_calendar_black_24dp = 2131165706;
	public static final int material_ic_clear_black_24dp = 2131165707;
	public static final int material_ic_edit_black_24dp = 2131165708;
	public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165709;
	public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165710;
	public static final int material_ic_menu_arrow_down_black_24dp = 2131165711;
	public static final int material_ic_menu_arrow_up_black_24dp = 2131165712;
	public static final int mtrl_dialog_background = 2131165713;
	public static final int mtrl_dropdown_arrow = 2131165714;
	public static final int mtrl_ic_arrow_drop_down = 2131165715;
	public static final int mtrl_ic_arrow_drop_up = 2131165716;
	public static final int mtrl_ic_cancel = 2131165717;
	public static final int mtrl_ic_error = 2131165718;
	public static final int mtrl_popupmenu_background = 2131165719;
	public static final int mtrl_popupmenu_background_dark = 2131165720;
	public static final int mtrl_tabs_default_indicator = 2131165721;
	public static final int navigation_empty_icon = 2131165722;
	public static final int notification_action_background = 2131165723;
	public static final int notification_bg = 2131165724;
	public static final int notification_bg_low = 2131165725;
	public static final int notification_bg_low_normal = 2131165726;
	public static final int notification_bg_low_pressed = 2131165727;
	public static final int notification_bg_normal = 2131165728;
	public static final int notification_bg_normal_pressed = 2131165729;
	public static final int notification_icon_background = 2131165730;
	public static final int notification_template_icon_bg = 2131165731;
	public static final int notification_template_icon_low_bg = 2131165732;
	public static final int notification_tile_bg = 2131165733;
	public static final int notify_panel_notification_icon_bg = 2131165734;
	/**
	 * Entries are ordered by name and not by id, so a hex value can sort elsewhere numerically.
	 * The two hex ids at the top fall between shape_circle_white (2131165811) and smog
	 * (2131165821). Keep every id unique in this class, because two names sharing a value would
	 * load the same drawable.
	 */
	public static final int rectangle_progress_drawable = 2131165808;
	public static final int shape_circle_white = 2131165811;
	public static final int smog = 2131165821;
	public static final int test_custom_background = 2131165822;
	public static final int tooltip_frame_dark = 2131165830;
	public static final int tooltip_frame_light = 2131165831;
}
