/*
 * Formats and parses dates with SimpleDateFormat in the default locale; a parse failure is printed
 * and gives null instead of throwing.
 */
package in.qualerix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeHelper {


  public static String timeFormat(Integer day, Integer month, Integer year, String format)
  {
    SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());

    // GregorianCalendar months start at 0, so month 0 is January and 11 is December.
    Calendar gregorian = new GregorianCalendar(year, month, day);
    return dateFormat.format(gregorian.getTime());


  }

  public static Date dateFromString(String d, String f)
  {
    SimpleDateFormat format = new SimpleDateFormat(f, Locale.getDefault());
    Date date = null;
    try {
      date = format.parse(d);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return date;
  }
  /**
   * Parses with fromFormat and formats the result with toFormat; a string that fromFormat cannot
   * parse gives null.
   */
  public static String dateStringFromString(String dateStr, String fromFormat, String toFormat)
  {
    SimpleDateFormat format = new SimpleDateFormat(fromFormat, Locale.getDefault());
    SimpleDateFormat formatOut = new SimpleDateFormat(toFormat, Locale.getDefault());
    String date = null;
    try {
      final Date d = format.parse(dateStr);
      date = formatOut.format(d);

    } catch (ParseException e) {
      e.printStackTrace();
    }
    return date;
  }

}
