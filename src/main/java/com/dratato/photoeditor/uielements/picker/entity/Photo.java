package com.dratato.photoeditor.uielements.picker.entity;

/**
 * One photo of the picker, as the selection interfaces name it.
 */
public class Photo {
}
