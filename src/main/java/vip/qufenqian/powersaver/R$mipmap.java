package vip.qufenqian.powersaver;

/**
 * Each value is an Android resource ID laid out as 0xPPTTEEEE: a package byte, a type byte, then
 * an entry index. Here 2131492864 is 0x7F0C0000, so mipmap is type 0x0C and its entries count up
 * from 0 in name order.
 */
public final class R$mipmap {
    /**
     * These values must match the resource table packaged with the app, or a lookup returns
     * another image or throws Resources.NotFoundException. As static final int constants they are
     * copied into calling classes at compile time, so a change here reaches a caller only after
     * that caller is rebuilt.
     */
    public static final int bg_check_in_dialog = 2131492864;
    public static final int bg_main = 2131492865;
    public static final int bg_multi_spin = 2131492866;
    public static final int bg_newcomer_reward = 2131492867;
    public static final int bg_newcomer_reward_header = 2131492868;
    public static final int bg_video_reward_coin = 2131492869;
    public static final int broom = 2131492870;
    public static final int btn_check_in_packet = 2131492871;
    public static final int dialog_header = 2131492872;
    public static final int ic_back = 2131492873;
    public static final int ic_battery_warning = 2131492874;
    public static final int ic_cash_packet = 2131492875;
    public static final int ic_check_in_packet_title = 2131492876;
    public static final int ic_check_large = 2131492877;
    public static final int ic_checked = 2131492878;
    public static final int ic_coin = 2131492879;
    public static final int ic_float_coin = 2131492880;
    public static final int ic_idiom = 2131492881;
    public static final int ic_launcher = 2131492882;
    public static final int ic_limit_task = 2131492883;
    public static final int ic_loading = 2131492884;
    public static final int ic_loading_error = 2131492885;
    public static final int ic_mission = 2131492886;
    public static final int ic_small_battery = 2131492887;
    public static final int ic_transparent_check = 2131492888;
    public static final int ic_unchecked = 2131492889;
    public static final int ic_video = 2131492890;
    public static final int ic_video_reward_coin = 2131492891;
    public static final int icon_return_clicked = 2131492892;
    public static final int qfq_back_icon = 2131492893;
    public static final int qfq_black_circle_icon = 2131492894;
    public static final int qfq_close_icon = 2131492895;
    public static final int qfq_game_zs = 2131492896;
    public static final int qfq_luckpan_dialog_dl_tv = 2131492897;
    public static final int qfq_net_error = 2131492898;
    public static final int qfq_page_ad_get_arrow = 2131492899;
    public static final int qfq_page_ad_get_redpack = 2131492900;
    public static final int qfq_pop_bcoin = 2131492901;
    public static final int qfq_pop_light = 2131492902;
    public static final int qfq_pop_scoin = 2131492903;
    public static final int qfq_popwindow_bg = 2131492904;
    public static final int qfq_pull_video_dialog_circle = 2131492905;
    public static final int qfq_pull_video_dialog_coin = 2131492906;
    public static final int qfq_pull_video_dialog_gift = 2131492907;
    public static final int qfq_pull_video_dialog_star = 2131492908;
    public static final int qfq_pull_video_dialog_text_bg = 2131492909;
    public static final int qfq_refresh_icon = 2131492910;
    public static final int qfq_reward_countdown_black_close = 2131492911;
    public static final int qfq_reward_countdown_close = 2131492912;
    public static final int qfq_splash_bottom = 2131492913;
    public static final int qfq_web_back = 2131492914;
    public static final int rocket = 2131492915;
    /**
     * The 37 smog frames hold consecutive IDs, so smog_01 + 36 equals smog_37 (2131492916 + 36 =
     * 2131492952). That arithmetic holds only while no other mipmap name sorts between them.
     */
    public static final int smog_01 = 2131492916;
    public static final int smog_02 = 2131492917;
    public static final int smog_03 = 2131492918;
    public static final int smog_04 = 2131492919;
    public static final int smog_05 = 2131492920;
    public static final int smog_06 = 2131492921;
    public static final int smog_07 = 2131492922;
    public static final int smog_08 = 2131492923;
    public static final int smog_09 = 2131492924;
    public static final int smog_10 = 2131492925;
    public static final int smog_11 = 2131492926;
    public static final int smog_12 = 2131492927;
    public static final int smog_13 = 2131492928;
    public static final int smog_14 = 2131492929;
    public static final int smog_15 = 2131492930;
    public static final int smog_16 = 2131492931;
    public static final int smog_17 = 2131492932;
    public static final int smog_18 = 2131492933;
    public static final int smog_19 = 2131492934;
    public static final int smog_20 = 2131492935;
    public static final int smog_21 = 2131492936;
    public static final int smog_22 = 2131492937;
    public static final int smog_23 = 2131492938;
    public static final int smog_24 = 2131492939;
    public static final int smog_25 = 2131492940;
    public static final int smog_26 = 2131492941;
    public static final int smog_27 = 2131492942;
    public static final int smog_28 = 2131492943;
    public static final int smog_29 = 2131492944;
    public static final int smog_30 = 2131492945;
    public static final int smog_31 = 2131492946;
    public static final int smog_32 = 2131492947;
    public static final int smog_33 = 2131492948;
    public static final int smog_34 = 2131492949;
    public static final int smog_35 = 2131492950;
    public static final int smog_36 = 2131492951;
    public static final int smog_37 = 2131492952;

    /**
     * The class only holds constants, so the constructor sets up no state.
     */
    public R$mipmap() {
    }
}
