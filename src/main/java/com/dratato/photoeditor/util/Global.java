/*
 * Holds process-wide state as the app's Application subclass. Static enum fields record which of
 * two entry points opened each editing tool, static and instance fields carry bitmaps, paths and
 * URIs handed between activities, and four MediaPlayer sounds are built once in onCreate. An
 * activity writes a value through a setter before starting the next screen, and that screen reads
 * it back through the getter. Nothing clears these values, so they persist until overwritten or
 * until the process ends. The static Play and Stop methods use the players directly, so they
 * depend on onCreate having run, and they play only while soundOn is true.
 */
package com.dratato.photoeditor.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.StartActivity;
import com.dratato.photoeditor.notification.ChannelHelper;

import java.io.File;

public class Global extends Application {

    /**
     * Each ...From enum paired with a static field below records which of two entry points opened
     * a tool. The fields start null, so a getter returns null until its setter has been called in
     * this process.
     */
    public enum EditorFrom {START, CHOOSE_ACTIVITY}
    private static EditorFrom editorFrom;
    public static EditorFrom getEditorFrom() {
        return editorFrom;
    }
    public static void setEditorFrom(EditorFrom editorFrom) {
        Global.editorFrom = editorFrom;
    }

    public enum BeautyFrom {START, CHOOSE_ACTIVITY}
    private static BeautyFrom beautyFrom;
    public static BeautyFrom getBeautyFrom() {
        return beautyFrom;
    }
    public static void setBeautyFrom(BeautyFrom beautyFrom) {
        Global.beautyFrom = beautyFrom;
    }

    public enum FaceWarperFrom {START, CHOOSE_ACTIVITY}
    private static FaceWarperFrom faceWarperFrom;
    public static FaceWarperFrom getFaceWarperFrom() {
        return faceWarperFrom;
    }
    public static void setFaceWarperFrom(FaceWarperFrom faceWarperFrom) {
        Global.faceWarperFrom = faceWarperFrom;
    }

    public enum BlendFrom {START, CHOOSE_ACTIVITY}
    private static BlendFrom blendFrom;
    public static BlendFrom getBlendFrom() {
        return blendFrom;
    }
    public static void setBlendFrom(BlendFrom blendFrom) {
        Global.blendFrom = blendFrom;
    }

    public enum EraserFrom {START, CHOOSE_ACTIVITY}
    private static EraserFrom eraserFrom;
    public static EraserFrom getEraserFrom() {
        return eraserFrom;
    }
    public static void setEraserFrom(EraserFrom eraserFrom) {
        Global.eraserFrom = eraserFrom;
    }

    /**
     * Unlike its neighbours, these constants carry a _TEXT suffix, so code written against START
     * or CHOOSE_ACTIVITY will not compile against this type.
     */
    public enum TextEditorFrom {START_TEXT, CHOOSE_ACTIVITY_TEXT}
    private static TextEditorFrom textEditorFrom;
    public static TextEditorFrom getTextEditorFrom() {
        return textEditorFrom;
    }
    public static void setTextEditorFrom(TextEditorFrom textEditorFrom) {
        Global.textEditorFrom = textEditorFrom;
    }

    public enum DrawFreestylePaintFrom {START, CHOOSE_ACTIVITY}
    private static DrawFreestylePaintFrom drawFreestylePaintFrom;
    public static DrawFreestylePaintFrom getDrawFreestylePaintFrom() {
        return drawFreestylePaintFrom;
    }
    public static void setDrawFreestylePaintFrom(DrawFreestylePaintFrom drawFreestylePaintFrom) {
        Global.drawFreestylePaintFrom = drawFreestylePaintFrom;
    }

    public enum FramesFrom {START, CHOOSE_ACTIVITY}
    private static FramesFrom framesFrom;
    public static FramesFrom getFramesFrom() {
        return framesFrom;
    }
    public static void setFramesFrom(FramesFrom framesFrom) {
        Global.framesFrom = framesFrom;
    }

    public enum MontagesFrom {START, CHOOSE_ACTIVITY}
    private static MontagesFrom montagesFrom;
    public static MontagesFrom getMontagesFrom() {
        return montagesFrom;
    }
    public static void setMontagesFrom(MontagesFrom montagesFrom) {
        Global.montagesFrom = montagesFrom;
    }

    public enum BordersFrom {START, CHOOSE_ACTIVITY}
    private static BordersFrom bordersFrom;
    public static BordersFrom getBordersFrom() {
        return bordersFrom;
    }
    public static void setBordersFrom(BordersFrom bordersFrom) {
        Global.bordersFrom = bordersFrom;
    }

    public enum StickersFrom {START, CHOOSE_ACTIVITY}
    private static StickersFrom stickersFrom;
    public static StickersFrom getStickersFrom() {
        return stickersFrom;
    }
    public static void setStickersFrom(StickersFrom stickersFrom) {
        Global.stickersFrom = stickersFrom;
    }

    /**
     * Named Form rather than From, unlike the ...From enums around it. Search for both spellings
     * when renaming.
     */
    public enum MirrorForm {START, CHOOSE_ACTIVITY}
    private static MirrorForm mirrorForm;
    public static MirrorForm getMirrorForm() {
        return mirrorForm;
    }
    public static void setMirrorForm(MirrorForm mirrorForm) {
        Global.mirrorForm = mirrorForm;
    }

    public enum DrawPaintFrom {START, CHOOSE_ACTIVITY}
    private static DrawPaintFrom drawPaintFrom;
    public static DrawPaintFrom getDrawPaintFrom() {
        return drawPaintFrom;
    }
    public static void setDrawPaintFrom(DrawPaintFrom drawPaintFrom) {
        Global.drawPaintFrom = drawPaintFrom;
    }

    /**
     * Named without the From suffix, so its accessors read getGreetingCards and setGreetingCards.
     */
    public enum GreetingCards {START, CHOOSE_ACTIVITY}
    private static GreetingCards greetingCards;
    public static GreetingCards getGreetingCards() {
        return greetingCards;
    }
    public static void setGreetingCards(GreetingCards greetingCards) {
        Global.greetingCards = greetingCards;
    }

    public enum ColoringFrom {START, CHOOSE_ACTIVITY}
    private static ColoringFrom coloringFrom;
    public static ColoringFrom getColoringFrom() {
        return coloringFrom;
    }
    public static void setColoringFrom(ColoringFrom coloringFrom) {
        Global.coloringFrom = coloringFrom;
    }

    /**
     * These static URIs stay null until a setter runs and are not cleared afterwards.
     */
    private static Uri bgChangerImageUri;
    public static Uri getBgChangerImageUri() {
        return bgChangerImageUri;
    }
    public static void setBgChangerImageUri(Uri bgChangerImageUri) {
        Global.bgChangerImageUri = bgChangerImageUri;
    }

    private static Uri faceWarperImageUri;
    public static Uri getFaceWarperImageUri() {
        return faceWarperImageUri;
    }
    public static void setFaceWarperImageUri(Uri faceWarperImageUri) {
        Global.faceWarperImageUri = faceWarperImageUri;
    }

    /**
     * This static context is filled only through setContext. onCreate stores the application
     * context in m_context instead, so getContext returns null until some caller sets it.
     */
    static Context context;
    public static Context getContext() {
        return context;
    }
    public static void setContext(Context context) {
        Global.context = context;
    }

    public static boolean SupersonicIsInit;
    Context m_context;
    /**
     * Starts empty. The chosen* ints below start at 0 as Java defaults, so 0 is also what their
     * getters return before any setter runs.
     */
    public static String USER_ID = "";
    private static int chosenApplication;
    private static int chosenSection;
    private static int chosenCategory;
    private int splashCount;

    public static int getChosenApplication() {
        return chosenApplication;
    }
    public static void setChosenApplication(int chosenApplication) {
        Global.chosenApplication = chosenApplication;
    }

    public static int getChosenSection() {
        return chosenSection;
    }
    public static void setChosenSection(int chosenSection) {
        Global.chosenSection = chosenSection;
    }

    public static int getChosenCategory() {
        return chosenCategory;
    }
    public static void setChosenCategory(int chosenCategory) {
        Global.chosenCategory = chosenCategory;
    }

    private SharedPreferences prefs;
    boolean from_finish_activity; // okinuo iz finishActivity



    public void setFrom_finish_activity(boolean from_finish_activity) {
        this.from_finish_activity = from_finish_activity;
    }

    private File file;

    public StartActivity startActivity;



    /**
     * Static bitmaps such as this one and doneBitmap below stay referenced for the life of the
     * process. Each keeps its pixel memory until it is replaced or set to null.
     */
    public static Bitmap savedBitmap;


    //slike koje se razmenjuju izmedju aktivnosti------------------------------------------------
    private Bitmap selected_picture; // slika koja je selektovana u fotografijama
    private String selected_picture_path = ""; //putanja do te slike

    private Bitmap finished_picture; // editovana slika za snimiti
    private String finished_picture_path = "";

    private Bitmap edited_picture; // nedovrsena editovana slika
    /**
     * Unlike the other path fields, this one starts null rather than empty, so
     * getEditedPicturePath returns null before its first setter call.
     */
    private String edited_picture_path;

    private Bitmap gallery_picture;
    private String gallery_picture_path = "";

    public static Bitmap doneBitmap;
    public static Bitmap doneCacheBitmap;
    public static int doneSelectedPic;


    public final static String PHOTO_FOLDER_PICTURE_PREFIX = "Photo_";
    /**
     * Empty until assigned at runtime. The same holds for PHOTO_FOLDER_NAME and
     * gallery__freestylepicture_path below.
     */
    public static String PHOTO_SAVE_FOLDER_NAME = "";


    /**
     * Boxed Boolean flags start false, but their setters accept null. A null that is later unboxed
     * in a condition throws NullPointerException.
     */
    private Boolean isFrameselectButton = false;

    private Boolean isSelectedPictureEdited = false;


    public static String PHOTO_FOLDER_NAME ="";
    public static String gallery__freestylepicture_path = "";


    /**
     * Defaults to false, so every Play method is silent and StopStrokeSound does nothing until
     * this is set to true.
     */
    public static boolean soundOn;
    public final static String MUSIC_PREF="MusicPref";    //preference muzike
    public final static String SOUND_PREF="SoundPref";    //preference zvuka
    public static final String BUNDLE_ACTIVITY_TAG = "activity";
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_DRAWING = "drawing";
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_GALLERY = "gallery";
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_SELECTED_IMAGE = "selected_image";

    public static final String PICTURE_PREFIX = "picture_";
    public static final String PICTURE_SAVE_PREFIX = "save_";


    private Boolean isSelectedPictureModified = false;

    private String modified_picture_path = ""; // putanja do izmenjene slike

    public String getModifiedPicturePath() {
        return modified_picture_path;
    }

    public void setModifiedPicturePath(String modified_picture_path) {
        this.modified_picture_path = modified_picture_path;
    }

    public Boolean getIsSelectedPictureModified() {
        return isSelectedPictureModified;
    }

    public void setIsSelectedPictureModified(Boolean isSelectedPictureModified) {
        this.isSelectedPictureModified = isSelectedPictureModified;
    }

    /**
     * Starts at -1, outside the range of any list index.
     */
    private int galleryPicturePathPosition = -1;

    public final static int IMAGES_NUM_MAX = 30;
    public final static int ANIM_DURATION_LONG = 600;
    public final static int ANIM_DURATION_SHORT = 200;

    public void setGalleryPicturePathPosition(int galleryPicturePathPosition) {
        this.galleryPicturePathPosition = galleryPicturePathPosition;
    }

    public Boolean getIsSelectedPictureEdited() {
        return isSelectedPictureEdited;
    }

    public void setIsSelectedPictureEdited(Boolean isSelectedPictureEdited) {
        this.isSelectedPictureEdited = isSelectedPictureEdited;
    }





    public String getEditedPicturePath() {
        return edited_picture_path;
    }

    public void setEditedPicturePath(String edited_picture_path) {
        this.edited_picture_path = edited_picture_path;
    }


    public Bitmap getEditedPicture() {
        return edited_picture;
    }

    public void setEditedPicture(Bitmap edited_picture) {
        this.edited_picture = edited_picture;
    }


    public String getFinishedPicturePath() {
        return finished_picture_path;
    }

    public void setFinishedPicturePath(String finished_picture_path) {
        this.finished_picture_path = finished_picture_path;
    }


    public Bitmap getFinishedPicture() {
        return finished_picture;
    }

    public void setFinishedPicture(Bitmap finished_picture) {
        this.finished_picture = finished_picture;
    }

    public Boolean getIsFrameselectButton() {
        return isFrameselectButton;
    }

    public void setIsFrameselectButton(Boolean isFrameselectButton) {
        this.isFrameselectButton = isFrameselectButton;
    }


    public Bitmap getGalleryPicture() {
        return gallery_picture;
    }

    public void setGalleryPicture(Bitmap gallery_picture) {
        this.gallery_picture = gallery_picture;
    }

    public String getGalleryPicturePath() {
        return gallery_picture_path;
    }

    public void setGalleryPicturePath(String gallery_picture_path) {
        this.gallery_picture_path = gallery_picture_path;
    }

    public Bitmap getSelectedPicture() {
        return selected_picture;
    }

    public void setSelectedPicture(Bitmap selected_picture) {
        this.selected_picture = selected_picture;
    }

    private android.view.ViewGroup.LayoutParams currentLayoutParams;

    public void setCurrentLayoutParams(android.view.ViewGroup.LayoutParams currentLayoutParams) {
        this.currentLayoutParams = currentLayoutParams;
    }

    public String getSelectedPicturePath() {
        return selected_picture_path;
    }

    public void setSelectedPicturePath(String selected_picture_path) {
        this.selected_picture_path = selected_picture_path;
    }


    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getSplashCount() {
        return splashCount;
    }

    public void setSplashCount(int splashCount) {
        this.splashCount = splashCount;
    }




    /**
     * Runs once per process before any activity, which is why the shared players are built here.
     * MediaPlayer.create returns null when a raw resource cannot be prepared; the following
     * setVolume call then throws and startup fails.
     */
    @Override
    public void onCreate() {
        super.onCreate();


        // Just to initialize the context
        m_context = getApplicationContext();

        // Each volume passes through VolumeCorrectSet, which maps a 0-99 loudness value to a 0-1
        // player gain. For example, 80 becomes about 0.35 and 45 about 0.13.
        clickPlayer=MediaPlayer.create(getApplicationContext(),R.raw.hint);
        clickPlayer.setVolume(VolumeCorrectSet(80), VolumeCorrectSet(80));
        fillPlayer=MediaPlayer.create(getApplicationContext(),R.raw.bucket);
        fillPlayer.setVolume(VolumeCorrectSet(76), VolumeCorrectSet(76));
        strokePlayer=MediaPlayer.create(getApplicationContext(),R.raw.pencil);
        strokePlayer.setVolume(VolumeCorrectSet(70), VolumeCorrectSet(70));
        // The stroke and erase sounds loop, so one start call keeps them playing for the whole
        // gesture. They stop only when StopStrokeSound pauses them.
        strokePlayer.setLooping(true);
        erasePlayer=MediaPlayer.create(getApplicationContext(),R.raw.eraser);
        erasePlayer.setVolume(VolumeCorrectSet(45), VolumeCorrectSet(45));
        erasePlayer.setLooping(true);

        //notifikacije-------------
        ChannelHelper.createNotificationChannel(
                getApplicationContext(),
                "channel_1",
                "Channel 1",
                "This is channel 1"
        );


        // A second channel is registered with its own id, name and description. A notification
        // picks its channel by passing one of these ids.
        ChannelHelper.createNotificationChannel(
                getApplicationContext(),
                "channel_2",
                "Channel 2",
                "This is channel 2"
        );

    }


    /**
     * These static players are null until onCreate assigns them, so any Play or Stop call made
     * before the Application is created throws NullPointerException.
     */
    public static MediaPlayer clickPlayer; // dugme & table
    public static MediaPlayer fillPlayer; // bojenje
    public static MediaPlayer strokePlayer; // crtanje olovkom
    public static MediaPlayer erasePlayer;  // deo gde mozemo da ponistimo gumicom,

    //funkcija koja prosledjuje animaciju za pulsiranje na dugmetu
    public static void PlayAnimationScaleAndBack(final ImageView view, final float scale, final float initScale, int duration) {

        // The pulse runs in two steps: the view first animates to initScale over duration
        // milliseconds, then this end action animates it to scale. So scale is the size it settles
        // at; for example, initScale 1.2 with scale 1.0 swells the view and brings it back.
        Runnable run_end = new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(scale).scaleY(scale);
            }
        };


        // withEndAction queues run_end for when this animation ends normally. If the animation is
        // cancelled, the end action does not run and the view stays near initScale.
        view.animate().scaleX(initScale).scaleY(initScale).setDuration(duration).withEndAction(run_end);

    }

    /**
     * If the click is still playing, it is rewound to the start instead of started again. Rapid
     * taps therefore restart the sound from its beginning rather than leaving the earlier play to
     * finish.
     */
    public static void PlayClickSound(){

        if (soundOn){

            if (Global.clickPlayer.isPlaying()){
                Global.clickPlayer.seekTo(0);
            }else{
                Global.clickPlayer.start();
            }


        }

    }

    /**
     * Applies the same rewind-or-start rule as PlayClickSound to the fill sound.
     */
    public static void PlayFillSound(){

        if (soundOn){

            if (Global.fillPlayer.isPlaying()){
                Global.fillPlayer.seekTo(0);
            }else{
                Global.fillPlayer.start();
            }


        }


    }

    /**
     * Calling start on a looping player that StopStrokeSound has paused resumes from the paused
     * position, not from the beginning.
     */
    public static void PlayStrokeSound(){

        if (soundOn){
            Global.strokePlayer.start();
        }


    }

    /**
     * Pauses both the stroke loop and the erase loop, so this one call ends either sound. Pausing
     * keeps the play position for the next start.
     */
    public static void StopStrokeSound(){

        if (soundOn){
            if (Global.strokePlayer.isPlaying()){
                Global.strokePlayer.pause();
            }
            if (Global.erasePlayer.isPlaying()){
                Global.erasePlayer.pause();
            }

        }

    }

    /**
     * Mirrors PlayStrokeSound for the looping erase sound; StopStrokeSound is the matching stop
     * call.
     */
    public static void PlayEraseSound(){

        if (soundOn){
            Global.erasePlayer.start();
        }


    }

    /**
     * Converts a linear 0-100 level to a logarithmic gain: 1 - ln(100 - v) / ln(100). v = 0 gives
     * 0, v = 70 gives 1 - ln30/ln100 ≈ 1 - 0.739 = 0.26, and v = 99 gives 1. Inputs of 100 or more
     * make the logarithm infinite or undefined, so the result is not a usable volume.
     */
    public static float VolumeCorrectSet(float v){
        return 1 - (float)(Math.log(100 - v) / Math.log(100));

    }





}
