/*
 * FileProvider subclass with no members of its own, so all of its behavior is inherited from
 * FileProvider.
 */
package com.dratato.photoeditor.uielements.picker.utils;

import androidx.core.content.FileProvider;

public class PhotoFileProvider extends FileProvider {
}
