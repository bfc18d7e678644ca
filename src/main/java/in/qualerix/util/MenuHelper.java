/*
 * Builds price strings and currency symbols from a country code and a currency code, filling in
 * whichever is empty from the device. getCountryCode gives the country from the SIM, then the
 * default locale, then "es". getPriceSymbol and formatPrice pair the default language with that
 * country to get a currency formatter, and an explicit ISO currency code overrides that country's
 * currency. getAvailableCurrencies and printCurrencies list one symbol per currency code found
 * among the installed locales.
 */
package in.qualerix.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import in.qualerix.menu.R;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class MenuHelper {

  /**
   * Formats value through the app's price_format resource string, so that resource decides how the
   * number is shown.
   */
  public static String priceFormat(Context c, double value, Currency cur) {
    return String.format(c.getString(R.string.price_format), value);

  }


  public static String getCountryCode(Context c) {
    TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
    String countryCode = tm.getSimCountryIso();
    // Checks in order: SIM country, then the default locale's country, then "es"; with no SIM
    // country and an empty locale country the result is "es".
    if (countryCode.isEmpty()) {
      countryCode = Locale.getDefault().getCountry();
      if (countryCode.isEmpty())
        countryCode = "es";
    }

    return countryCode;
  }

  public static String getPriceSymbol(Context context) {

    Locale l = new Locale(Locale.getDefault().getLanguage(), MenuHelper.getCountryCode(context));
    NumberFormat cfLocal = NumberFormat.getCurrencyInstance(l);
    return cfLocal.getCurrency().getSymbol();

  }

  /**
   * A non-empty currency code wins and its own symbol is returned; otherwise the symbol is that of
   * country_code's currency, or of the device country when country_code is also empty.
   */
  public static String getPriceSymbol(Context context, String country_code, String currency) {

    if (currency.isEmpty() || currency == "") {
      if (country_code.isEmpty() || country_code == "")
        country_code = MenuHelper.getCountryCode(context);

      Locale l = new Locale(Locale.getDefault().getLanguage(), country_code);
      NumberFormat cfLocal = NumberFormat.getCurrencyInstance(l);
      return cfLocal.getCurrency().getSymbol();
    } else {
      Currency c = Currency.getInstance(currency);
      return c.getSymbol();
    }

  }

  public static String formatPrice(Context context, double price, String country_code, String currency) {

    if (country_code.isEmpty() || country_code == "")
      country_code = MenuHelper.getCountryCode(context);
    Locale l = new Locale(Locale.getDefault().getLanguage(), country_code);
    // The locale sets the number style in both branches; a given currency code replaces only the
    // currency the locale would have used.
    if (currency.isEmpty() || currency == "") {

      NumberFormat cfLocal = NumberFormat.getCurrencyInstance(l);
      return cfLocal.format(price);
    } else {
      NumberFormat cfLocal = NumberFormat.getCurrencyInstance(l);
      cfLocal.setCurrency(Currency.getInstance(currency));
      return cfLocal.format(price);

    }

  }

  public static void printCurrencies() {
    //The map with the currency result
    Map<String, String> countryCurrencyResult;
    String countryName;
    String countryCurrency;
    countryCurrencyResult = getAvailableCurrencies();

    //Log the currencies
    Iterator<String> countryNames = countryCurrencyResult.keySet().iterator();

    while (countryNames.hasNext()) {
      countryName = countryNames.next();
      countryCurrency = countryCurrencyResult.get(countryName);
      Log.d("CURRENCY", countryName + " => " + countryCurrency);

    }
  }

  public static Map<String, String> getAvailableCurrencies() {


    Locale[] locales = Locale.getAvailableLocales();
    Map<String, String> currencies = new TreeMap<String, String>();

    for (Locale locale : locales) {
      try {
        // Locales with no currency throw here and are skipped by the catch; the TreeMap keeps the
        // codes sorted, and containsKey keeps the first symbol found for each code.
        final String curr_code = Currency.getInstance(locale).getCurrencyCode();
        if(!currencies.containsKey(curr_code))
          currencies.put(curr_code,Currency.getInstance(locale).getSymbol());
      } catch (Exception exc) {
        // Locale has no currency
      }
    }
    return currencies;
  }


}
