/*
 * Holds the fixed game page addresses that the coin menu opens; each query carries an app key, an
 * ad space key and from=H5.
 */
package config;

/**
 * Game pages of the coin menu.
 */
public class GameUrls {
    public static final String chopHandUrl = "https://interaction.clotfun.online/gameHtml?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_CHOP_HAND_AD_SPACE_KEY&from=H5&1=1";
    public static final String coinMinerUrl = "https://interaction.clotfun.online/gameHtml?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_COIN_MINER_AD_SPACE_KEY&from=H5&1=1";
}
