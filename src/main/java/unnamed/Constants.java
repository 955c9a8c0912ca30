/*
 * Supplies time helpers: the current time as a Date, milliseconds or seconds, millisecond unit
 * constants, display formatting and an expiry description built on those constants, and parsing of
 * RFC-style and ISO 8601 date strings. The parsers try the static SimpleDateFormat arrays in order
 * and keep the first match, so those formatter instances are shared by every caller; parseIsoDate
 * also sets their time zone on each call.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public final class Constants {
    public static final String NONE     = null;
   
   public static int millisPerSecond = 1000;
   public static int millisPerMinute = millisPerSecond * 60;
   /**
    * Derived from the constants above: 1000 × 60 × 60 = 3,600,000 ms per hour, and 24 hours give
    * 86,400,000 ms per day.
    */
   public static int millisPerHour = millisPerMinute * 60;
   public static int millisPerDay = millisPerHour * 24;
      
   private static SimpleDateFormat timeFormat12h = new SimpleDateFormat ("h:mm a");
   @SuppressWarnings("unused")
   private static SimpleDateFormat timeFormat24h = new SimpleDateFormat ("HH:mm");
   private static final Locale posixLocale = new Locale("en", "US", "POSIX");
   
   private static final SimpleDateFormat[] rfcDateFormats = {

      new SimpleDateFormat("EEE, d MMM yy HH:mm:ss z", Locale.US),  // HTTP Date Format, w/ seconds
      new SimpleDateFormat("EEE, d MMM yy HH:mm z", Locale.US),     // HTTP Date Format, no seconds
      new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.US),// HTTP Date Format, w/ seconds
      new SimpleDateFormat("EEE, d MMM yyyy HH:mm z", Locale.US),   // HTTP Date Format, no seconds
      new SimpleDateFormat("d MMM yy HH:mm z", Locale.US),          // RSS Date Format
      new SimpleDateFormat("d MMM yy HH:mm:ss z", Locale.US),       // RSS Date Format
      new SimpleDateFormat("d MMM yyyy HH:mm z", Locale.US),        // RSS Date Format
      new SimpleDateFormat("d MMM yyyy HH:mm:ss z", Locale.US)      // RSS Date Format
   };

   private static final SimpleDateFormat[] isoDateFormats = {
      new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ssZZZ"),
      new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss.SSSZZZ"),       // iso format
      new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss", posixLocale)  // iso format
   };
   
   public static Date now(){
      return new Date(System.currentTimeMillis());
   }
   
   public static long nowMillis(){
      return System.currentTimeMillis();
   }
   
   public static long nowSeconds(){
      return System.currentTimeMillis() / millisPerSecond;
   }
   
   public static long millisBetween(long start, long end){
      // Argument order is swapped because millisDelta takes (before, later), so the result is end
      // minus start.
      return millisDelta(end, start);
   }
   
   public static long millisDelta(long before, long later){
      return later - before;
   }
   
   public static Date parseDateAt(String str, int pos, SimpleDateFormat sdf){
      // Parsing begins at index pos; this overload of SimpleDateFormat.parse returns null on
      // failure instead of throwing.
      return sdf.parse(str, new ParsePosition(pos));
   }
   
   public static String formatTime(final long time, final String format) {

      String workingFormat = new String(format);
      
      boolean handleTZ = format.contains("%Z");
      // %Z is hidden as *Z* so Time.format leaves it alone. It is later replaced with the US short
      // zone name of the current moment, not of the formatted time.
      if (handleTZ)
         workingFormat = workingFormat.replace("%Z", "*Z*");
      
      Time t = new Time();
      t.set(time);
      String res = t.format(workingFormat);
      
      if (workingFormat.contains("%p") && res.contains(" am"))
         res = res.replace(" am", " AM");
      if (workingFormat.contains("%p") && res.contains(" pm"))
         res = res.replace(" pm", " PM");
      if (res.startsWith("0"))
         res = res.substring(1);
      if (handleTZ)
         res = res.replace("*Z*", new SimpleDateFormat("zzz", Locale.US).format(new Date()));
      // With "/%y" in the format, a zero goes only when one digit and a slash follow, so "3/05/14"
      // becomes "3/5/14" and the year is kept. Otherwise every "/0" loses its zero, so "3/07"
      // becomes "3/7".
      res = format.contains("/%y") ? res.replaceAll("/0(?=\\d/)", "/") : res.replaceAll("/0", "/");
      return res;
   }
   
   public static String describeExpiry (long millisUTC) {
      long rawDelta = millisUTC - System.currentTimeMillis();
      long deltaHours = rawDelta / millisPerHour;
      // Hours and minutes come from integer division. For a delta of 5,400,000 ms: 1 hour,
      // leftover 1,800,000, giving 30 minutes and "Expires in 1h 30m".
      long leftover = rawDelta - (deltaHours * millisPerHour);
      long deltaMinutes = leftover / millisPerMinute;
      
      String deltaHoursStr = ((Long) deltaHours).toString();
      String deltaMinutesStr = ((Long) deltaMinutes).toString();
      
      String ret;
      if (rawDelta > 0) {
         if (deltaHours > 0) {
            ret = "Expires in " + deltaHoursStr +"h " + deltaMinutesStr + "m";
         } else {
            // deltaMinutes is a whole number, so this needs at least one full minute. Less than a
            // minute left reports "Expired".
            if (deltaMinutes > 0.5) {
               ret = "Expires in " + deltaMinutesStr + "m";
            } else {
               ret = "Expired";
            }
         }
      } else {
         ret = "Expired " + deltaHoursStr + "h " + deltaMinutesStr + "m ago";
      }
      return ret;
   }
     
   public static Date parseRfcDate(String dateString) {
      String rssDateString = null;
      Date rssDate = null;

      // Normalize the " UT" and " Z" zone suffixes to " UTC" so the formats can parse them.
      if (dateString.endsWith(" UT")) {
         rssDateString = dateString.replace(" UT", " UTC");
      } else {
         rssDateString = dateString;
      }

      // The test uses the original string, but the replacement works on the already normalized
      // copy.
      if (dateString.endsWith(" Z")) {
         rssDateString = rssDateString.replace(" Z", " UTC");
      }

      // Formats are tried in array order and the first non-null result wins. If none match, null
      // is returned.
      for (SimpleDateFormat sdf : rfcDateFormats) {
         try {
            rssDate = sdf.parse(rssDateString);
         } catch (ParseException pe) { }
         if (rssDate != null)
            break;
      }
      return rssDate;
   }
   
   /**
    * Parse a given Date in ISO8601 Format.<br /><br />
    * Example 2013-09-29T18:46:19Z<br />
    * 2008-03-01T13:00:00.123Z<br />
    * 2008-01-01T23:49:46.00-05:00<br />
    * 2008-01-01T18:49:46.000Z<br />
    * 2008-03-01T13:00:00.123Z
    *
    * @param date the ISO Date
    * @return the parsed date
    * @throws ParseException
    */
   public static Date parseIsoDate(String date) throws ParseException {
      Date ret = new Date();

      // We switch Z to -0000 so all the SimpleDateFormat formats can parse it.
      String isoDateModified = date.replace("Z", "-0000").replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
      for (SimpleDateFormat format : isoDateFormats) {
         try {
            // For the zone-less third pattern, this makes the time read as UTC.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            ret = format.parse(isoDateModified);
            break;
         } catch (ParseException pe) {
            // Resetting to null after each failure lets the fallback below run only when every
            // pattern rejected the string.
            ret = null;
         }
      }

       // Fall back to explicit patterns; a numeric offset has its colon removed first.
      if (ret == null) {
         if (date.endsWith("Z")) {
            try {
               SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
               ret = sdf.parse(date);
            } catch (ParseException pe) {
               SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'");
               // Lenient parsing accepts fraction widths other than six digits. If this still
               // fails, the ParseException reaches the caller.
               sdf.setLenient(true);
               ret = sdf.parse(date);
            }
         } else {
            // Splitting at the last '-' isolates the offset: "...46-05:00" yields secondPart
            // "-05:00", and removing its first colon gives "-0500" for the Z pattern.
            String firstPart = date.substring(0, date.lastIndexOf('-'));
            String secondPart = date.substring(date.lastIndexOf('-'));

            int idx = secondPart.indexOf(':');
            secondPart = secondPart.substring(0, idx) + secondPart.substring(idx + 1);
            date = firstPart + secondPart;

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

            try {
               ret = sdf.parse(date);
            } catch (ParseException pe) {
               sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ");
               sdf.setLenient(true);
               ret = sdf.parse(date);
            }
         }
      }

       return ret;
    }
   
}
