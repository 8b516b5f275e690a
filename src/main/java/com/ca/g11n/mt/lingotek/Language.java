/*
 * Lists the languages, each carrying the code that goes into requests and paths, and toString
 * returns that code. fromString turns a short input code into a constant through the static map,
 * so only constants whose code appears as a map value can be returned.
 */
package com.ca.g11n.mt.lingotek;

import java.util.HashMap;
import java.util.Map;

public enum Language {
  AUTO_DETECT(""), ARABIC("ar"), BULGARIAN("bg"), CATALAN("ca"), CHINESE_SIMPLIFIED("zh_CN"), CHINESE_TRADITIONAL("zh_TW"), CZECH("cs_CZ"), DANISH(
      "da_DK"), DUTCH("nl_NL"), ENGLISH("en_US"), ESTONIAN("et"), FINNISH("fi_FI"), FRENCH("fr_FR"), GERMAN("de_DE"), GREEK("el"), HAITIAN_CREOLE(
          "ht"), HEBREW("he"), HINDI("hi"), HMONG_DAW("mww"), HUNGARIAN("hu_HU"), INDONESIAN("id"), ITALIAN("it_IT"), JAPANESE("ja_JP"), KOREAN(
              "ko_KR"), LATVIAN("lv"), LITHUANIAN("lt"), NORWEGIAN("no_NO"), POLISH("pl_PL"), PORTUGUESE("pt"), BRAZILIAN_PORTUGUESE(
                  "pt_BR"), ROMANIAN("ro"), RUSSIAN("ru_RU"), SLOVAK("sk"), SLOVENIAN("sl"), SPANISH("es_ES"), SWEDISH("sv_SE"), THAI("th"), TURKISH(
                      "tr_TR"), UKRAINIAN("uk"), VIETNAMESE("vi"), PERSION_FARSI("fa"), URDU("ur");

  /**
   * The code that toString returns and that callers concatenate into URLs and file paths.
   */
  public String language;

  // maps input language codes to the codes of the constants
  static Map<String, String> map = new HashMap<String, String>();
  static {
    map.put("en", "en_US");
    map.put("fr", "fr_FR");
    map.put("it", "it_IT");
    map.put("de", "de_DE");
    map.put("es", "es_ES");
    // "pt" resolves to BRAZILIAN_PORTUGUESE, not PORTUGUESE.
    map.put("pt", "pt_BR");
    map.put("zh_CN", "zh_CN");
    map.put("zh_TW", "zh_TW");
    map.put("ja", "ja_JP");
    map.put("ko", "ko_KR");
    map.put("da", "da_DK");
    map.put("no", "no_NO");
    map.put("nl", "nl_NL");
    map.put("fi", "fi_FI");
    map.put("ru", "ru_RU");
    map.put("sv", "sv_SE");
    map.put("hu", "hu_HU");
    map.put("tr", "tr_TR");
    map.put("pl", "pl_PL");
    // Both "cz" and "cs" resolve to CZECH.
    map.put("cz", "cs_CZ");
    map.put("cs", "cs_CZ");

  }

  private Language(String pLanguage) {
    this.language = pLanguage;
  }

  @Override
  public String toString() {
    return this.language;
  }

  /**
   * Keys are matched exactly and the mapped code is compared to each constant ignoring case; for
   * example "de" gives "de_DE", which gives GERMAN. Null text or an unmapped key such as "zh" or
   * "ar" returns null.
   */
  public static Language fromString(String text) {
    if (text != null && map.get(text) != null) {
      for (Language lang : Language.values()) {
        if (map.get(text).equalsIgnoreCase(lang.toString())) {
          return lang;
        }
      }
    }
    return null;
  }
}
