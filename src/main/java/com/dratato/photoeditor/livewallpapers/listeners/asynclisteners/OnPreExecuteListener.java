/*
 * No-argument callback that DownAsync calls at the end of onPreExecute, after showing its dialog.
 */
package com.dratato.photoeditor.livewallpapers.listeners.asynclisteners;

public interface OnPreExecuteListener {
    void onPreExecute();
}
