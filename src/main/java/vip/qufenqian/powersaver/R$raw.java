package vip.qufenqian.powersaver;

/**
 * 2131623936 is 0x7F0E0000, so raw resources use type 0x0E. The eighteen entries run in name order
 * from index 0 to index 17 (0x7F0E0011), with no gaps between them.
 */
public final class R$raw {
    public static final int audit = 2131623936;
    public static final int audit_test = 2131623937;
    public static final int ksad_detail_center_like_anim_new_ui = 2131623938;
    public static final int ksad_detail_comment_like_anim_2 = 2131623939;
    public static final int ksad_detail_comment_unlike_anim_2 = 2131623940;
    public static final int ksad_detail_guider_slide_left = 2131623941;
    public static final int ksad_detail_guider_slide_up_new = 2131623942;
    public static final int ksad_detail_loading_amin_bottom = 2131623943;
    public static final int ksad_detail_loading_amin_new = 2131623944;
    public static final int ksad_detail_right_button_like_anim_2 = 2131623945;
    public static final int ksad_detail_right_button_unlike_anim_2 = 2131623946;
    public static final int ksad_live_author_icon = 2131623947;
    public static final int ksad_live_home_entry_icon = 2131623948;
    public static final int ksad_page_loading_light_anim = 2131623949;
    public static final int kwaiplayer_fragment_shader = 2131623950;
    public static final int kwaiplayer_vertex_shader = 2131623951;
    public static final int menu_default = 2131623952;
    public static final int menu_default_test = 2131623953;

    public R$raw() {
    }
}
