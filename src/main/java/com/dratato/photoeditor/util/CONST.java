/*
 * Collects string constants in a class that cannot be instantiated: remote addresses for JSON and
 * text resources, key names, section identifiers for the christmas content sets, preference file
 * names for click tracking, and file extensions. Extensions come in two forms. JSON and JPG
 * include the leading dot, while PNG_NO_DOT and JSON_NO_DOT leave it out for helpers that add the
 * dot themselves.
 */
package com.dratato.photoeditor.util;

public final class CONST {

  private CONST() {
  }

  /**
   * These, together with FONTS_JSON and TEXT_FILE, are fixed absolute addresses, so moving the
   * remote files means editing each constant separately.
   */
  public static final String APP_JSON = "http://files.example/2fd4e1c67a2d28fced849ee1bb76e7391b93eb12/scripts/general/11_28_Enjoy_Photo_Editor/applications.json";
  public static final String NOTIFICATION_JSON = "https://files.example/2fd4e1c67a2d28fced849ee1bb76e7391b93eb12/controls/11_28_Enjoy_Photo_Editor/notifications.json";
  public static final String BANNER_JSON = "https://files.example/2fd4e1c67a2d28fced849ee1bb76e7391b93eb12/controls/11_28_Enjoy_Photo_Editor/banner.json";
  public static final String TAG = "testiranje";

  public static final String APPLICATIONS = "applications";
  public static final String SECTIONS = "sections";
  public static final String CATEGORIES = "categories";
  public static final String NAME = "name";
  public static final String NUMBER = "number";
  public static final String LINK = "link";
  /**
   * CHOSEN_APP_CONST and CHOSEN_APP_APP_CONST hold different strings, "chosen_app" and
   * "application", so the two are not interchangeable.
   */
  public static final String CHOSEN_APP_CONST = "chosen_app";
  public static final String SECTION = "section";

  public static final String SCRIPTS = "scripts";

  public static final String WALLPAPERS_CHRISTMAS = "wallpapers_christmas";
  public static final String BACKGROUNDS_CHRISTMAS = "backgrounds_christmas";
  public static final String FRAMES_CHRISTMAS = "frames_christmas";
  public static final String STICKERS_CHRISTMAS = "stickers_christmas";
  public static final String FONTS_JSON = "http://files.example/2fd4e1c67a2d28fced849ee1bb76e7391b93eb12/scripts/general/11_28_Enjoy_Photo_Editor/fonts/section_1/01_Fonts.json";
  public static final String INVITATION_CHRISTMAS = "invitation_christmas";
  public static final String TEXT_FILE = "http://files.example/2fd4e1c67a2d28fced849ee1bb76e7391b93eb12/files/general/11_28_Enjoy_Photo_Editor/quotes/quotes_christmas.txt";
  public static final String MONTAGES_CHRISTMAS = "montages_christmas";
  public static final String TATTOOS_CHRISTMAS = "tattoos_christmas";
  public static final String FACE_STICKERS_CHRISTMAS = "face_stickers_christmas";
  public static final String COLORING_BOOK_CHRISTMAS = "coloring_book_christmas";
  public static final String BORDERS_CHRISTMAS = "borders_christmas";
  public static final String MOVING_OBJECTS_CHRISTMAS = "moving_objects_christmas";

  public static final String CHOSEN_APP_APP_CONST = "application";
  public static final String NAME_CHECK = "name_check";
  /**
   * For example, "fonts" + JSON gives "fonts.json". Passing JSON_NO_DOT as the extension to
   * DownloadFileInternal.download also gives "fonts.json", while passing JSON there would give
   * "fonts..json".
   */
  public static final String JSON = ".json";
  public static final String JPG = ".jpg";
  public static final String ICON_IMG = "icon_img";
  public static final String INFO_IMG = "info_img";

  /**
   * The stored names do not follow the constant names: WALLPAPERS maps to "live_wp_click_prefs"
   * and MOVING_OBJECTS to "live_mo_click_prefs". Refer to these values through the constants
   * rather than rebuilding the strings by hand.
   */
  public static final String CLICK_SECTION_WALLPAPERS_CHRISTMAS = "live_wp_click_prefs";
  public static final String CLICK_SECTION_BACKGROUNDS_CHRISTMAS = "bg_click_prefs";
  public static final String CLICK_SECTION_FRAMES_CHRISTMAS = "frame_click_prefs";
  public static final String CLICK_SECTION_STICKERS_CHRISTMAS = "sticker_click_prefs";
  public static final String CLICK_SECTION_INVITATION_CHRISTMAS = "invitation_click_prefs";
  public static final String CLICK_SECTION_FACE_STICKERS_CHRISTMAS = "face_stickers_click_prefs";
  public static final String CLICK_SECTION_MONTAGES_CHRISTMAS = "montages_click_prefs";
  public static final String CLICK_SECTION_TATTOOS_CHRISTMAS = "tattoos_click_prefs";
  public static final String CLICK_SECTION_COLORING_BOOK_CHRISTMAS = "coloring_book_click_prefs";
  public static final String CLICK_SECTION_BORDERS_CHRISTMAS = "border_click_prefs";
  public static final String CLICK_SECTION_MOVING_OBJECTS_CHRISTMAS = "live_mo_click_prefs";

  public static final String BG_BLEND = "bg_blend";
  public static final String BG_CHANGER = "bg_changer";
  public static final String BG_ERASER = "bg_eraser";

  public static final String LAYOUT_MODE = "layout_mode";
  public static final String BLEND = "blend";
  public static final String ID = "id";
  public static final String PREVIEW = "preview";
  public static final String DOWN_CAT = "downloaded_categories";
  public static final String SHOW = "show";
  public static final String PACKAGE_LINK = "package_link";
  public static final String CLICK_SECTION = "click";

  public static final String PNG_NO_DOT = "png";
  public static final String JSON_NO_DOT = "json";
}
