/*
 * Reports whether the user is subscribed by reading the is_subscribed boolean from the
 * subscribe_prefs store, with false as the fallback value.
 */
package com.dratato.photoeditor.util;

import android.content.Context;

import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;

public class CheckIfSubscribed {

  public static boolean check(Context context){

    return PreferencesHelper.read(context,
            Constants.SUBSCRIBE_PREFS.PREFS_ID,
            "boolean",
            Constants.SUBSCRIBE_PREFS.IS_SUBSCRIBED, false).booleanValue();
  }
}
