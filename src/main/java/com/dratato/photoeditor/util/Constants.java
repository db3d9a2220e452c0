/*
 * Holds preference store names and keys, grouped in classes that cannot be instantiated.
 * SUBSCRIBE_PREFS gives the store and key that CheckIfSubscribed reads, PREMIUM names two plan
 * strings, and the top-level fields name flags and per-section preference stores.
 */
package com.dratato.photoeditor.util;

public final class Constants {

  private Constants() {
  }

  public static final class SUBSCRIBE_PREFS {

    private SUBSCRIBE_PREFS() {
    }
    public static final String PREFS_ID = "subscribe_prefs";
    public static final String IS_SUBSCRIBED = "is_subscribed";

  }


  public static final String IS_SEEN = "is_seen";

  public static final String IS_UPDATED = "is_updated";

  /**
   * Three series, NEW_IN_CAT, NEW_CAT and UPD_CAT, cover the same five sections: stickers, frames,
   * backgrounds, borders and montages. Every value in them ends in "_preferences".
   */
  public static final String NEW_IN_CAT_STICKERS_CHRISTMAS = "new_in_categories_stickers_preferences";

  public static final String NEW_IN_CAT_FRAMES_CHRISTMAS = "new_in_categories_frames_preferences";

  public static final String NEW_IN_CAT_BACKGROUNDS_CHRISTMAS = "new_in_categories_backgrounds_preferences";

  public static final String NEW_IN_CAT_BORDERS_CHRISTMAS = "new_in_categories_borders_preferences";

  public static final String NEW_IN_CAT_MONTAGES_CHRISTMAS = "new_in_categories_montages_preferences";

  public static final String NEW_CAT_STICKERS_CHRISTMAS = "new_categories_stickers_preferences";

  public static final String NEW_CAT_FRAMES_CHRISTMAS = "new_categories_frames_preferences";

  public static final String NEW_CAT_BACKGROUNDS_CHRISTMAS = "new_categories_backgrounds_preferences";

  public static final String NEW_CAT_BORDERS_CHRISTMAS = "new_categories_borders_preferences";

  public static final String NEW_CAT_MONTAGES_CHRISTMAS = "new_categories_montages_preferences";

  public static final String UPD_CAT_STICKERS_CHRISTMAS = "updated_categories_stickers_preferences";

  public static final String UPD_CAT_FRAMES_CHRISTMAS = "updated_categories_frames_preferences";

  public static final String UPD_CAT_BACKGROUNDS_CHRISTMAS = "updated_categories_backgrounds_preferences";

  public static final String UPD_CAT_BORDERS_CHRISTMAS = "updated_categories_borders_preferences";

  public static final String UPD_CAT_MONTAGES_CHRISTMAS = "updated_categories_montages_preferences";

  public static final String HAS_LOST_INTERNET = "has_lost_internet";
  public static final String AFTER_LOST_INTERNET = "after_lost_internet";

  public static final class PREMIUM {

    private PREMIUM() {
    }

    /**
     * The two PREMIUM values differ only in their suffix, "_month" versus "_year".
     */
    public static final String MONTH = "premium_month";
    public static final String YEAR = "premium_year";
  }
}
