package vip.qufenqian.powersaver;

/**
 * 2131558400 is 0x7F0D0000, so plurals use type 0x0D and this is entry 0.
 */
public final class R$plurals {
    public static final int mtrl_badge_content_description = 2131558400;

    public R$plurals() {
    }
}
