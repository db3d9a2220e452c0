/*
 * Static, process-wide fields that screens read and write directly instead of passing values in
 * Intents. The private constructor leaves the class usable only through these statics, and nothing
 * in it synchronizes access.
 */
package com.dratato;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Process-wide state handed between screens: the picture history of the choose screen, the
 * editor history, the gallery selection and the editor zoom.
 */
public class MySingleton {

    public static ArrayList<Bitmap> bitmapPhoto = new ArrayList<>();
    /**
     * The shape crop appends its result here on Done. On a cancel while isFirstTry is true, it
     * removes the last entry, so the list must not be empty then.
     */
    public static ArrayList<Bitmap> photoEditorBitmaps = new ArrayList<>();
    public static ArrayList<Integer> indexOfSelectedImages = new ArrayList<>();

    public static boolean isColoringBookSelected;
    public static boolean isInvitationGreetingSelected;
    public static boolean isSubMenuChoosen;
    public static boolean isAllSelected;
    public static boolean isFirstImage;
    public static boolean isFirstTry = true;
    public static boolean isFreeHandCropSelected;
    /**
     * While true, ZoomLayoutPhotoEditor neither intercepts nor handles touches, so they reach its
     * children.
     */
    public static boolean zoomOffPhotoEditor;

    public static int tempIndex;
    public static int tempBrojKlika;
    /**
     * The shape crop's Done resets this to -1.
     */
    public static int indexOfPicture = -1;
    public static int brojKlika;

    public static float zoomScale = 1f;
    public static float zoomScaleDx;
    public static float zoomScaleDy;

    public static Drawable customDrawable;
    public static Uri uriToDelete;

    private MySingleton() {
    }
}
