/*
 * No-argument callback that DownAsync calls from doInBackground, on its worker thread.
 */
package com.dratato.photoeditor.livewallpapers.listeners.asynclisteners;

public interface OnDoInBackgroundListener {
    void onDoInBackground();
}
