/*
 * Formats seconds as zero-padded minutes and seconds. For example, 125 gives "02:05", or "02分05秒"
 * in the Chinese form. Minutes above 99 simply print more digits.
 */
package app.helper;

public class TimeFormatter {

    public static String formatDuration(long second){
        return formatDuration(second,false);
    }

    public static String formatDuration(long second,boolean chineseFormat){
        long m = second / 60;
        long s = second % 60;
        if(chineseFormat){
            return String.format("%02d分%02d秒",m,s);
        }
        else{
            return String.format("%02d:%02d",m,s);
        }
    }

}
