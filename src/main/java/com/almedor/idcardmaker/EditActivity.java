/*
 * Runs the card editor screen. A card background is fitted to the body area, a photo slot is
 * scaled from a per-card spec, and stickers and text items are added on top. Option panels edit
 * these items, and a dialog saves or shares a snapshot. onCreate reads the chosen card from the
 * launching intent, then waits for the first layout to measure the body and the image view before
 * it builds the photo slot, because every slot value is scaled by the measured card width kept in
 * cardScale. Picking an image runs through a picker launcher, then uCrop, then handleCropResult.
 * The fields cropTargetRequest, pendingClipArtId, cropWidth, cropHeight, maskShape and
 * cropCornerRadius carry the target across those separate callbacks, so they must be set before
 * the picker opens. panelState records which bottom panel is open, and text items keep their style
 * state in the TextView tag, which the font, size and shadow controls read and rewrite.
 */
package com.almedor.idcardmaker;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.naz013.colorslider.ColorSlider;
import com.yalantis.ucrop.UCrop;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import yuku.ambilwarna.AmbilWarnaDialog;

public class EditActivity extends AppCompatActivity {

    /**
     * File name, without extension, of the uCrop output in the cache directory. startCropActivity
     * writes every crop, photo or sticker, to this single file, so each new crop replaces the
     * previous output on disk.
     */
    public static final String     SAMPLE_CROPPED_IMAGE_NAME           = "SampleCropImage";
    public static final String     ACTION_OF_INTENT                    = Intent.ACTION_GET_CONTENT;
    public static final String     TYPE_OF_INTENT                      = "image/*";
    public static final String[]   MIME_TYPES                          = new String[]{"image/jpeg", "image/jpg", "image/png", "image/bmp", "image/webp"};
    /**
     * Request code for the photo slot picker. The same value is stored in cropTargetRequest, so
     * advancedConfig and handleCropResult can tell a photo crop from a sticker crop long after the
     * picker has closed.
     */
    public static final int        PROFILE_GALLERY_CODE                = 204;
    /**
     * Permission request codes. onRequestPermissionsResult matches on them to decide which action
     * to resume after a grant: the sticker picker, the photo picker, or the save dialog.
     */
    public static final int        PROFILE_GALLERY_REQUEST_PERMISSION  = 104;
    public static final int        SAVE_REQUEST_PERMISSION             = 106;
    /**
     * Request code for gallery stickers. pickFromGallery sends exactly this code to
     * stickerGalleryResult and any other code to profileGalleryResult, so a new code added here
     * would be treated as a photo pick.
     */
    public static final int        STICKER_GALLERY_CODE                = 202;
    public static final int        STICKER_GALLERY_REQUEST_PERMISSION  = 102;
    private final static long      COUNTER_TIME                        = 10;

    private static final long      INTERSTITIAL_LENGTH_MILLISECONDS    = 3000;

    private long                   timeRemaining                       = COUNTER_TIME;
    /**
     * Next view id for added stickers and text items, incremented after each use. It starts at
     * 1000, so these ids differ from the fixed id 1 that createImages gives the photo slot and
     * that handleCropResult looks up with findViewById.
     */
    int                            nextViewId                          = 1000;
    /**
     * Mask name of the current card's photo slot, taken from field 6 of its spec by loadImageData.
     * The value "none" skips masking, and any other value is resolved as shapes/<name>.png in the
     * assets.
     */
    String                         shapeName;
    int                            cornerRadius;
    /**
     * Index of the card in use. It is set from the intent's "file" extra in onCreate and again
     * when a background is picked, and it indexes cardSpecs.
     */
    int                            selectedCardIndex                   = 0;
    Dialog                         saveDialog;
    /**
     * Which bottom panel is open: 0 for none, 1 for backgrounds, 2 for stickers. Tapping the
     * option of the panel that is already open closes everything, and the back key closes panels
     * instead of asking to exit while this is not 0.
     */
    int                            panelState                          = 0;
    int                            defaultTextColor;
    /**
     * Starting colour for the sticker colour picker. It is updated on each OK, so the picker opens
     * at the last colour chosen for any sticker, not at the colour of the sticker being edited.
     */
    int                            stickerColor;
    private CountDownTimer         countDownTimer;
    /**
     * Geometry of the current card's photo slot in the card's reference space: reference width,
     * slot width, height, left and top. loadImageData fills these, and createImages scales each by
     * cardScale / cardReferenceWidth to get screen pixels.
     */
    int                            cardReferenceWidth;
    int                            photoWidth;
    int                            photoHeight;
    int                            photoX;
    int                            photoY;
    /**
     * On-screen card width in pixels, set after the first layout and after each background pick.
     * Until then it is 0.
     */
    int                            cardScale;
    /**
     * Body size in pixels, measured once in the first layout pass. widthOrHeight compares a card's
     * shape against it to choose whether the background fills the width or the height.
     */
    int                            measuredWidth;
    int                            measuredHeight;
    /**
     * One photo slot spec per background, in the same order as the background picker's 95 entries,
     * as comma fields: reference width, slot width, slot height, x, y, mask name, corner radius.
     * The first field of each entry equals the card width at the same index in the picker's width
     * array, so the slot is scaled against the same width that sized the card.
     */
    String[]                       cardSpecs;
    /**
     * Rows of text presets. Each string has the nine comma fields that loadTextsData parses,
     * ending in a hex colour without '#' and a font index into fontNames.
     */
    String[][]                     templateTexts;
    /**
     * Font file names under assets/fonts. Text tags store an index into this array rather than a
     * name, so reordering or removing entries would make stored indexes point to other fonts.
     */
    String[]                       fontNames;
    /**
     * Which picker started the current crop, PROFILE_GALLERY_CODE or STICKER_GALLERY_CODE. It is
     * set just before uCrop is launched and read by advancedConfig and handleCropResult, and it
     * stays at 0 until the first pick.
     */
    int                            cropTargetRequest                   = 0;
    /**
     * Id of the view that receives the cropped photo. The slot's click listener sets it, and
     * handleCropResult finds the view with it after the crop returns.
     */
    int                            pendingClipArtId                    = 0;
    /**
     * Photo slot size in screen pixels, recorded when the slot is tapped. advancedConfig uses it
     * as the crop's aspect ratio and handleCropResult scales the mask to it.
     */
    int                            cropWidth                           = 0;
    int                            cropHeight                          = 0;
    /**
     * Corner radius in pixels applied to the cropped photo; 0 skips rounding.
     */
    int                            cropCornerRadius                    = 0;
    /**
     * Asset path of the mask for the pending photo crop, already including the "shapes/" folder
     * and ".png" suffix, or "none" for no mask.
     */
    String                         maskShape;
    /**
     * Last uCrop output Uri. handleCropResult clears it after a successful crop, so no stale Uri
     * is left for the next result.
     */
    Uri                            croppedImageUri;
    SharedPreferences.Editor       preferencesEditor;
    SharedPreferences              appPreferences;
    /**
     * Layout captured as the finished card for the save preview and for every share.
     */
    RelativeLayout                 outputLayout;
    /**
     * Card background view. Its measured width becomes cardScale, the scale that maps reference
     * coordinates to screen pixels.
     */
    ImageView                      backgroundImage;
    /**
     * Container for added stickers and text items. disableAll walks its children, and every added
     * item gets an id from nextViewId.
     */
    RelativeLayout                 rootLayout;
    /**
     * Container for the photo slot. createImages removes its first child before adding a new slot,
     * so it is expected to hold only that slot.
     */
    RelativeLayout                 rootImageLayout;
    RelativeLayout                 saveButton;
    ImageView                      backButton;
    ImageView                      stickerGalleryButton;
    ImageView                      stickerCategory1Button;
    ImageView                      stickerCategory2Button;
    ImageView                      stickerCategory3Button;
    ImageView                      stickerCategory4Button;
    ImageView                      stickerCategory5Button;
    ImageView                      stickerCategory6Button;
    ImageView                      stickerCategory7Button;
    /**
     * Editor panels shown and hidden by disableDialogs and the option buttons. Only
     * stickersColorsDialog is also passed into each ClipArt.
     */
    View                           textDialog;
    View                           textOptionsDialog;
    View                           backgroundDialog;
    View                           stickersDialog;
    View                           stickersColorsDialog;
    RecyclerView                   backgroundRecyclerView;
    GridView                       stickersGridView;
    LinearLayout                   backgroundsOption;
    LinearLayout                   stickersOption;
    LinearLayout                   addTextOption;
    LinearLayout                   editOption;
    LinearLayout                   typeOption;
    LinearLayout                   sizeOption;
    LinearLayout                   colorOption;
    LinearLayout                   formatOption;
    LinearLayout                   spacingOption;
    LinearLayout                   rotationOption;
    LinearLayout                   opacityOption;
    LinearLayout                   effectsOption;
    ImageView                      textOptionsExitButton;
    TextView                       textOptionsTitle;
    RelativeLayout                 textFontDialog;
    RecyclerView                   fontsRecyclerView;
    LinearLayout                   textSizeDialog;
    LinearLayout                   textColorDialog;
    LinearLayout                   textFormatDialog;
    RelativeLayout                 textSpacingDialog;
    LinearLayout                   textRotationDialog;
    LinearLayout                   textOpacityDialog;
    LinearLayout                   textEffectsDialog;
    /**
     * Font list adapter last bound to fontsRecyclerView. It is replaced whenever a text item is
     * created or selected, and each adapter edits the item it was built with.
     */
    private FontRecyclerViewAdapter fontAdapter;
    ImageView                      textColorButton;
    ImageView                      underlineButton;
    ImageView                      boldButton;
    ImageView                      italicButton;
    ImageView                      alignLeftButton;
    ImageView                      alignCenterButton;
    ImageView                      alignRightButton;
    SeekBar                        textSizeSeekBar;
    SeekBar                        textRotateXSeekBar;
    SeekBar                        textRotateYSeekBar;
    SeekBar                        textOpacitySeekBar;
    SeekBar                        textShadowRadiusSeekBar;
    SeekBar                        textShadowXSeekBar;
    SeekBar                        textShadowYSeekBar;
    ColorSlider                    textColorSlider;
    ImageView                      textShadowColorButton;
    ColorSlider                    textShadowColorSlider;
    Switch                         textShadowSwitch;
    /**
     * The three launchers are field initializers because registerForActivityResult must be called
     * before the activity reaches STARTED; registering later, for example in a click listener,
     * throws IllegalStateException. Each one forwards its result to the matching handler method.
     */
    private final ActivityResultLauncher<Intent> stickerGalleryResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onStickerGalleryResult(result)
    );
    private final ActivityResultLauncher<Intent> profileGalleryResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onProfileGalleryResult(result)
    );
    private final ActivityResultLauncher<Intent> uCropResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onUCropResult(result)
    );
    /**
     * Body area measured in the first layout pass to fit the background. A tap on it closes all
     * panels and clears item selection.
     */
    RelativeLayout                 bodyLayout;
    private boolean                timePaused;
    private boolean                timeOver;

    /**
     * Builds the uCrop options: JPEG output at quality 100, a fixed aspect ratio of the slot's
     * on-screen size for a photo crop so the result has the slot's proportions, and free-form
     * framing for a sticker. For example, a 167x167 slot locks the crop to 1:1, and a 150x199 slot
     * to 150:199.
     */
    private UCrop advancedConfig(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        // Reads cropTargetRequest, so the gallery result handlers must set it before
        // startCropActivity calls this method.
        if (cropTargetRequest == PROFILE_GALLERY_CODE) {
            options.withAspectRatio(cropWidth, cropHeight);
        } else {
            options.setFreeStyleCropEnabled(true);
        }
        options.setToolbarColor(getResources().getColor(R.color.white));
        options.setStatusBarColor(getResources().getColor(R.color.onColor));
        options.setActiveWidgetColor(getResources().getColor(R.color.onColor));
        options.setToolbarTitle(getResources().getString(R.string.cropTitle));
        return uCrop.withOptions(options);
    }

    /**
     * Decodes an image from a content Uri in two passes. The first pass reads only the bounds, and
     * the second decodes with a power-of-two inSampleSize chosen so that neither side drops below
     * 400 px. Any failure, such as a Uri that cannot be opened, is logged, and the method returns
     * null.
     */
    private Bitmap decodeUri(Uri selectedImage) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            int scale = 1;
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels. The
            // stream is consumed by this pass, so it is closed and a second stream is opened for
            // the real decode.
            o.inJustDecodeBounds = true;
            InputStream boundsStream = getContentResolver().openInputStream(selectedImage);
            BitmapFactory.decodeStream(boundsStream, null, o);
            boundsStream.close();
            // Example: for 3000x2000 the loop halves to 1500x1000 with scale 2 and to 750x500 with
            // scale 4, then stops because 375 is below 400, so the bitmap decodes at about
            // 750x500. If bounds decoding fails, both values are -1, the loop never runs and scale
            // stays 1.
            int widthTmp = o.outWidth;
            int heightTmp = o.outHeight;
            // Halve the sample size while both sides stay at least 400px
            while (widthTmp / 2 >= 400 && heightTmp / 2 >= 400) {
                widthTmp /= 2;
                heightTmp /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // Fresh stream for the sized decode, since the first stream was read to its end by the
            // bounds pass.
            InputStream imageStream = getContentResolver().openInputStream(selectedImage);
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, o2);
            imageStream.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows uCrop's error message as a long toast. A result without an error shows nothing.
     */
    private void handleCropError(Intent result) {
        Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies a finished crop. For a photo crop it decodes the output at reduced size, optionally
     * masks it with maskShape scaled to the slot size, rounds its corners, and sets it on the slot
     * view found by pendingClipArtId. Otherwise it adds a new ClipArt for the cropped Uri to
     * rootLayout, gives it the next id and opens its colour panel. Both branches rely on fields
     * set before the picker was launched. A missing output Uri shows an error toast and leaves
     * everything unchanged.
     */
    private void handleCropResult(Intent result) {
        croppedImageUri = UCrop.getOutput(result);
        if (croppedImageUri != null) {
            if (cropTargetRequest == PROFILE_GALLERY_CODE) {
                ImageView imageP = findViewById(pendingClipArtId);
                Bitmap bitmap = decodeUri(croppedImageUri);
                // maskShape already holds a full asset path here, so it goes to
                // getBitmapFromAssets as it is, unlike the bare shape name that createImages
                // prefixes itself.
                if (!maskShape.equals("none")) {
                    // The mask is scaled to cropWidth x cropHeight here and scaled again to the
                    // decoded photo's own size inside stackMaskingProcess, so the final mask
                    // always matches the bitmap it cuts, whatever size decodeUri produced.
                    Bitmap maskedBitmap = stackMaskingProcess(bitmap, Bitmap.createScaledBitmap(getBitmapFromAssets(maskShape), cropWidth, cropHeight, true));
                    // Masking comes first and rounding second, so the rounded corners cut into the
                    // already masked image. A radius of 0 keeps the masked bitmap as it is.
                    if (cropCornerRadius == 0) {
                        imageP.setImageBitmap(maskedBitmap);
                    } else {
                        imageP.setImageBitmap(roundedCornerBitmap(maskedBitmap, cropCornerRadius));
                    }
                } else {
                    if (cropCornerRadius == 0) {
                        imageP.setImageBitmap(bitmap);
                    } else {
                        imageP.setImageBitmap(roundedCornerBitmap(bitmap, cropCornerRadius));
                    }
                }
            } else {
                // The sticker is built from the cropped Uri with a null bitmap. Grid stickers in
                // GridResources pass a decoded asset bitmap and a null Uri instead.
                final ClipArt ca = new ClipArt(this, null, croppedImageUri, 2, stickersColorsDialog);
                rootLayout.addView(ca);
                ca.setId(nextViewId++);
                // A later tap on this sticker clears selection on all items, hides the panels and
                // rebinds the colour panel to this sticker.
                ca.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                disableAll();
                                disableDialogs();
                                panelState = 0;
                                loadColorData(ca);
                            }
                        });
                // The new sticker's colour panel opens at once, but panelState is reset to 0, so a
                // back press here opens the exit dialog rather than closing the panel.
                disableDialogs();
                panelState = 0;
                loadColorData(ca);
            }
            croppedImageUri = null;
        } else {
            Toasty.error(getBaseContext(), "Cannot retrieve cropped image", Toast.LENGTH_SHORT, false).show();
        }
    }

    /**
     * Cuts original to the mask's shape. The mask is first scaled to the original's size. The
     * original is drawn, and then the mask is drawn over it with DST_IN, which keeps each original
     * pixel scaled by the mask's alpha at that point. Opaque mask areas show the photo, and
     * transparent ones become clear. A null original gives null, and running out of memory while
     * allocating the result also gives null.
     */
    private Bitmap stackMaskingProcess(Bitmap original, Bitmap mask) {
        if (original == null) {
            return null;
        }
        try {
            int width = original.getWidth();
            int height = original.getHeight();
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            try {
                Bitmap scaledMask = Bitmap.createScaledBitmap(mask, width, height, true);
                Canvas canvas = new Canvas(result);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_IN keeps the destination, which is the original already drawn, and uses only
                // the alpha of the source, which is the mask. The mask's colours never reach the
                // result.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(original, 0, 0, null);
                canvas.drawBitmap(scaledMask, 0, 0, paint);
                paint.setXfermode(null);
                paint.setStyle(Paint.Style.STROKE);
                return result;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return result;
            }
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Launches uCrop on the picked Uri with its output fixed to SampleCropImage.jpg in the cache
     * directory. The options come from advancedConfig, and the result arrives in onUCropResult.
     */
    private void startCropActivity(Uri uri) {
        uCropResult.launch(advancedConfig(UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME + ".jpg")))).getIntent(this));
    }

    /**
     * Sets up the editor. It hides the action bar, inflates the layout, prepares the save dialog,
     * looks up the views, parses the chosen card's spec and wires every button. The launching
     * intent must carry "bg" (the background's asset path), "cardWidth" and "file" (an index into
     * cardSpecs from 0 to 94); reading them from an intent without extras throws. Building the
     * photo slot is deferred to the first global layout because it needs measured sizes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or the window throws
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        this.getSupportActionBar().hide();
        setContentView(R.layout.activity_edit);
        new AdAdmob(this);
        AdAdmob.FullscreenAd_Counter(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(getResources().getColor(R.color.gray));
        preferencesEditor = getSharedPreferences("appdata", MODE_PRIVATE).edit();
        appPreferences = getSharedPreferences("appdata", MODE_PRIVATE);
        // The save dialog is created and inflated once here. openSaveDialog only shows it and
        // binds its buttons again each time.
        saveDialog = new Dialog(this, R.style.SaveDialogTheme);
        saveDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        saveDialog.setContentView(R.layout.dialog_save);
        Toasty.Config.getInstance().apply();
        defaultTextColor = ContextCompat.getColor(EditActivity.this, R.color.white);
        stickerColor = ContextCompat.getColor(EditActivity.this, R.color.white);
        backgroundImage = findViewById(R.id.image_background);
        bodyLayout = findViewById(R.id.body);
        outputLayout = findViewById(R.id.outputLayout);
        rootLayout = findViewById(R.id.root);
        rootImageLayout = findViewById(R.id.root_image);
        backgroundsOption = findViewById(R.id.backgrounds);
        stickersOption = findViewById(R.id.stickers);
        addTextOption = findViewById(R.id.addText);
        stickerGalleryButton = findViewById(R.id.stickerGallery);
        stickerCategory1Button = findViewById(R.id.stickers1);
        stickerCategory2Button = findViewById(R.id.stickers2);
        stickerCategory3Button = findViewById(R.id.stickers3);
        stickerCategory4Button = findViewById(R.id.stickers4);
        stickerCategory5Button = findViewById(R.id.stickers5);
        stickerCategory6Button = findViewById(R.id.stickers6);
        stickerCategory7Button = findViewById(R.id.stickers7);
        backButton = findViewById(R.id.back);
        saveButton = findViewById(R.id.save);
        textDialog = findViewById(R.id.textDialog);
        textOptionsDialog = findViewById(R.id.textOptionsDialog);
        backgroundDialog = findViewById(R.id.backgroundDialog);
        stickersDialog = findViewById(R.id.stickersDialog);
        stickersColorsDialog = findViewById(R.id.stickersColorsDialog);
        backgroundRecyclerView = findViewById(R.id.bgRecyclerView);
        stickersGridView = findViewById(R.id.stickersGridView);
        editOption = findViewById(R.id.edit);
        typeOption = findViewById(R.id.type);
        sizeOption = findViewById(R.id.size);
        colorOption = findViewById(R.id.color);
        formatOption = findViewById(R.id.format);
        spacingOption = findViewById(R.id.spacing);
        rotationOption = findViewById(R.id.rotation);
        opacityOption = findViewById(R.id.opacity);
        effectsOption = findViewById(R.id.effects);
        textOptionsExitButton = findViewById(R.id.textOptionsExit);
        textFontDialog = findViewById(R.id.textFontDialog);
        textSizeDialog = findViewById(R.id.textSizeDialog);
        textColorDialog = findViewById(R.id.textColorDialog);
        textFormatDialog = findViewById(R.id.textFormatDialog);
        textSpacingDialog = findViewById(R.id.textSpacingDialog);
        textRotationDialog = findViewById(R.id.textRotationDialog);
        textOpacityDialog = findViewById(R.id.textOpacityDialog);
        textEffectsDialog = findViewById(R.id.textEffectsDialog);
        textOptionsTitle = findViewById(R.id.textOptionsTitle);
        fontsRecyclerView = findViewById(R.id.fontsRecyclerView);
        cardSpecs = new String[]{"616,334,334,141,200,shape_001,0", "616,333,333,203,175,shape_001,0", "616,314,399,151,22,none,0", "615,223,297,196,227,none,15", "615,356,356,130,160,shape_001,0", "615,309,414,153,142,none,0", "659,279,279,190,167,shape_001,0", "718,318,420,195,133,none,0", "718,351,351,184,139,shape_001,0", "583,246,301,168,208,shape_002,0", "650,335,335,158,382,shape_001,0", "615,295,295,160,245,shape_001,0", "615,321,386,147,220,shape_003,0", "615,275,275,170,289,shape_001,0", "674,594,579,0,421,shape_004,0", "674,499,474,85,71,shape_005,0", "666,308,308,179,221,shape_001,0", "615,348,416,134,240,none,40", "615,202,300,209,201,shape_006,0", "615,298,298,159,366,shape_001,0", "615,251,251,182,251,shape_001,0", "616,310,310,153,259,none,15", "673,340,340,164,80,shape_001,0", "674,387,387,144,169,shape_001,0", "674,674,475,0,0,shape_007,0", "659,244,244,205,179,shape_001,0", "615,349,471,133,173,none,0", "624,414,414,105,293,shape_001,0", "615,400,400,108,90,none,0", "615,251,251,182,281,shape_001,0", "615,385,385,115,187,shape_001,0", "690,261,261,222,107,shape_001,0", "615,378,369,114,182,shape_008,0", "615,416,416,100,363,shape_001,0", "615,378,346,119,208,shape_009,0", "616,366,366,126,301,shape_001,0", "615,404,380,106,150,shape_010,0", "616,216,216,200,293,shape_001,0", "616,258,358,179,226,none,0", "615,285,285,165,246,none,0", "615,302,302,157,231,shape_001,0", "718,364,364,177,216,shape_001,0", "616,359,363,124,108,shape_011,0", "615,300,300,158,283,shape_001,0", "614,244,244,185,304,shape_001,0", "615,362,362,127,115,shape_001,0", "615,319,319,148,149,shape_012,0", "615,351,351,132,243,shape_001,0", "615,271,266,171,222,shape_013,0", "616,262,262,129,92,shape_001,0", "616,277,277,170,237,shape_001,0", "686,258,258,210,257,shape_001,0", "624,330,330,147,316,shape_001,0", "616,398,475,111,180,shape_014,0", "613,371,322,106,280,none,0", "617,258,258,180,172,none,35", "615,270,270,173,270,shape_001,0", "616,353,433,132,237,none,0", "615,341,341,137,161,shape_001,0", "615,300,300,158,383,shape_001,0", "615,375,375,120,290,shape_001,0", "575,373,373,102,108,shape_001,0", "615,278,332,169,320,shape_015,0", "615,299,299,158,300,shape_001,0", "615,222,222,197,271,shape_001,0", "615,290,374,181,149,none,0", "615,447,447,84,287,shape_001,0", "615,220,220,198,224,shape_001,0", "615,360,360,127,297,shape_001,0", "658,337,337,161,229,shape_001,0", "718,318,318,199,204,shape_001,0", "651,336,336,158,194,shape_001,0", "741,292,340,225,234,none,30", "670,277,277,197,299,shape_001,0", "660,259,363,63,142,none,0", "665,403,403,131,89,shape_016,0", "674,674,425,0,0,shape_017,0", "665,385,385,140,72,shape_001,0", "665,327,327,169,95,shape_001,0", "624,350,350,137,363,shape_001,0", "665,307,307,179,125,none,0", "665,360,360,153,62,shape_001,0", "687,402,467,285,156,shape_018,0", "665,271,271,194,155,shape_001,0", "655,288,288,183,187,shape_001,0", "667,370,370,148,66,shape_001,0", "615,212,212,127,87,shape_001,0", "615,303,517,156,65,shape_019,0", "615,266,266,175,155,shape_001,0", "615,328,323,143,213,none,0", "659,281,357,189,289,none,0", "617,360,360,139,320,shape_001,0", "615,245,283,185,223,shape_020,0", "615,275,358,170,233,none,40", "615,337,298,139,270,none,0"};
        templateTexts = new String[][]{{"616,450,150,83,525,NAME SURNAME,21,000000,4", "616,320,150,148,565,JOB POSITION,18,000000,1", "616,270,150,173,605,ID. 1234567,18,000000,3", "616,420,130,98,675,yourinfo@yourmail.com,12,000000,2"}, {"648,450,150,83,525,NAME SURNAME,21,000000,4", "648,320,150,148,565,JOB POSITION,18,000000,1", "648,270,150,173,605,ID. 1234567,18,000000,3", "648,420,130,98,675,yourinfo@yourmail.com,12,000000,2"}, {"659,450,150,83,525,NAME SURNAME,21,000000,4", "659,320,150,148,565,JOB POSITION,18,000000,1", "659,270,150,173,605,ID. 1234567,18,000000,3", "659,420,130,98,675,yourinfo@yourmail.com,12,000000,2"}, {"646,450,150,83,525,NAME SURNAME,21,000000,4", "646,320,150,148,565,JOB POSITION,18,000000,1", "646,270,150,173,605,ID. 1234567,18,000000,3", "646,420,130,98,675,yourinfo@yourmail.com,12,000000,2"}, {"650,450,150,83,525,NAME SURNAME,21,000000,4", "650,320,150,148,565,JOB POSITION,18,000000,1", "650,270,150,173,605,ID. 1234567,18,000000,3", "650,420,130,98,675,yourinfo@yourmail.com,12,000000,2"}, {"650,450,150,83,525,NAME SURNAME,21,000000,4", "650,320,150,148,565,JOB POSITION,18,000000,1", "650,270,150,173,605,ID. 1234567,18,000000,3", "650,420,130,98,675,yourinfo@yourmail.com,12,000000,2"}, {"649,450,150,83,525,NAME SURNAME,21,000000,4", "649,320,150,148,565,JOB POSITION,18,000000,1", "649,270,150,173,605,ID. 1234567,18,000000,3", "649,420,130,98,675,yourinfo@yourmail.com,12,000000,2"}};
        Intent intent = this.getIntent();
        String background = intent.getExtras().getString("bg");
        int cardWidth = intent.getExtras().getInt("cardWidth");
        int fileIndex = intent.getExtras().getInt("file");
        // The spec is parsed now, before the layout callback runs, because that callback passes
        // the parsed slot fields straight to createImages.
        selectedCardIndex = fileIndex;
        loadImageData(cardSpecs[fileIndex]);
        // One-shot layout callback. It removes itself first, so later layout passes, including
        // those caused by the new layout params it sets, do not rebuild the slot again.
        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        bodyLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The body's measured size is stored for widthOrHeight, which
                        // setSizeBackgroundImage calls on the next line.
                        measuredWidth = bodyLayout.getMeasuredWidth();
                        measuredHeight = bodyLayout.getMeasuredHeight();
                        // The blank bitmap serves only as a size probe of cardWidth x 1000 for
                        // widthOrHeight, and its white pixels are never shown. The "bg" asset is
                        // the image displayed.
                        setSizeBackgroundImage(EditActivity.this.createBlankBitmap(cardWidth, 1000, EditActivity.this.getResources().getColor(R.color.white)), EditActivity.this.getBitmapFromAssets(background));
                        // cardScale takes the image view's measured width at this point.
                        // createImages then scales every slot value by cardScale /
                        // cardReferenceWidth, so a 0 width here would give a 0-sized slot.
                        cardScale = backgroundImage.getMeasuredWidth();
                        createImages(cardReferenceWidth, photoWidth, photoHeight, photoX, photoY, shapeName, cornerRadius);
                    }
                });
        // Horizontal list at start-up. loadTextData sets a vertical layout manager each time a
        // text item is loaded, replacing this one.
        fontsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontNames = new String[]{"Montserrat-Regular.ttf", "Montserrat-Light.otf", "Montserrat-Medium.otf", "Montserrat-Bold.otf", "Montserrat-ExtraBold.otf", "Trirong-Regular.ttf", "Trirong-Black.ttf", "Arsenal-Regular.ttf", "Arsenal-Bold.ttf", "Arsenal-BoldItalic.ttf", "Ubuntu-Bold.ttf", "OpenSans-Regular.ttf", "OpenSans-Bold.ttf", "OpenSans-ExtraBold.ttf", "DelaGothicOne-Regular.ttf", "AlbertSans-Regular.ttf", "Shrikhand-Regular.ttf", "JosefinSans-Regular.ttf", "JosefinSans-Medium.ttf", "PlayfairDisplay-Regular.ttf", "PlayfairDisplay-Black.ttf", "Poppins-Regular.ttf", "Poppins-Medium.ttf", "Poppins-Bold.ttf", "Marcellus-Regular.ttf", "Karla-Regular.ttf", "Karla-Light.ttf", "Merienda-Regular.ttf", "Merienda-Bold.ttf", "FredokaOne-Regular.otf", "Rubik-Regular.ttf", "Rubik-Medium.ttf", "Rubik-Black.ttf", "Rajdhani-Regular.ttf", "BebasNeue-Regular.otf", "AbrilFatface-Regular.ttf", "Baloo-Regular.ttf", "TitanOne-Regular.ttf", "Barlow-Regular.ttf", "Barlow-Bold.ttf", "AlfaSlabOne-Regular.ttf", "FugazOne-Regular.ttf", "Lora-Regular.ttf", "Lora-Bold.ttf", "Quicksand-Regular.ttf", "Quicksand-Bold.ttf", "YesevaOne-Regular.ttf", "Antonio-Regular.ttf", "Antonio-Bold.ttf", "Staatliches-Regular.ttf", "Chunk Five Print.otf", "alpha_echo.ttf", "RockSalt.ttf", "Ostrich.ttf", "Age.otf", "Medinah.ttf", "AlexBrush-Regular-OTF.otf", "Barrio-Regular.otf", "Binz.ttf", "Blunt.ttf", "font_2_1_a_little_sunshine.ttf", "font_2_4_grandam.ttf", "GrotaSansRounded-BlackItalic.otf", "gtw.ttf", "Jester.ttf", "knewave.otf", "Masana Grata.otf", "Metropolis 1920.otf", "MfStillKindaRidiculous.ttf", "Mission-Script.otf", "otfpoc.otf", "Pequena Swash.otf", "PressStart2P.ttf", "provence.otf", "RomanAntique.ttf", "SerreriaSobria.otf", "She-Stole-the-Night.ttf", "Strato-linked.ttf", "ThunderPants.otf", "True North Black.otf", "Vagabond_Revised.otf", "Vetka.otf", "vinque.ttf", "Windsong.ttf", "Wisdom Script.otf", "Yonder-Regular.otf"};
        // Taps on the empty body or on the photo area's background close every panel and clear
        // selection on all items. The photo slot's own listener takes taps on the slot itself.
        bodyLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        panelState = 0;
                        disableDialogs();
                        disableAll();
                    }
                });
        rootImageLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        panelState = 0;
                        disableDialogs();
                        disableAll();
                    }
                });
        // An empty listener makes the colour panel clickable, so it consumes taps instead of
        // letting them reach the body behind it and close the panel.
        stickersColorsDialog.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        // Hides only the options sub-panel. The main text panel stays open.
        textOptionsExitButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textOptionsDialog.setVisibility(View.GONE);
                    }
                });
        // From Android 10 (Q) the picker opens without a runtime permission check. Older versions
        // ask for read and write storage first, and onRequestPermissionsResult opens the picker
        // once read access is granted.
        stickerGalleryButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            pickFromGallery(STICKER_GALLERY_CODE);
                        } else {
                            if (ContextCompat.checkSelfPermission(EditActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(EditActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STICKER_GALLERY_REQUEST_PERMISSION);
                            } else {
                                pickFromGallery(STICKER_GALLERY_CODE);
                            }
                        }
                    }
                });
        // Toggles the background panel. panelState 1 means it is open, so a second tap closes all
        // panels and resets the state to 0. The picker adapter is rebuilt on every opening.
        backgroundsOption.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (panelState != 1) {
                            panelState = 1;
                            disableDialogs();
                            backgroundDialog.setVisibility(View.VISIBLE);
                            backgroundRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
                            // Thumbnail paths, full-size paths and card widths are parallel arrays
                            // of 95 entries in cardSpecs order. A pick uses its position for all
                            // three and for cardSpecs, so the four must stay aligned.
                            backgroundRecyclerView.setAdapter(new RecyclerViewAdapter(EditActivity.this, new String[]{"thumb_backgrounds/idcard_001.jpg", "thumb_backgrounds/idcard_002.jpg", "thumb_backgrounds/idcard_003.jpg", "thumb_backgrounds/idcard_004.jpg", "thumb_backgrounds/idcard_005.jpg", "thumb_backgrounds/idcard_006.jpg", "thumb_backgrounds/idcard_007.jpg", "thumb_backgrounds/idcard_008.jpg", "thumb_backgrounds/idcard_009.jpg", "thumb_backgrounds/idcard_010.jpg", "thumb_backgrounds/idcard_011.jpg", "thumb_backgrounds/idcard_012.jpg", "thumb_backgrounds/idcard_013.jpg", "thumb_backgrounds/idcard_014.jpg", "thumb_backgrounds/idcard_015.jpg", "thumb_backgrounds/idcard_016.jpg", "thumb_backgrounds/idcard_017.jpg", "thumb_backgrounds/idcard_018.jpg", "thumb_backgrounds/idcard_019.jpg", "thumb_backgrounds/idcard_020.jpg", "thumb_backgrounds/idcard_021.jpg", "thumb_backgrounds/idcard_022.jpg", "thumb_backgrounds/idcard_023.jpg", "thumb_backgrounds/idcard_024.jpg", "thumb_backgrounds/idcard_025.jpg", "thumb_backgrounds/idcard_026.jpg", "thumb_backgrounds/idcard_027.jpg", "thumb_backgrounds/idcard_028.jpg", "thumb_backgrounds/idcard_029.jpg", "thumb_backgrounds/idcard_030.jpg", "thumb_backgrounds/idcard_031.jpg", "thumb_backgrounds/idcard_032.jpg", "thumb_backgrounds/idcard_033.jpg", "thumb_backgrounds/idcard_034.jpg", "thumb_backgrounds/idcard_035.jpg", "thumb_backgrounds/idcard_036.jpg", "thumb_backgrounds/idcard_037.jpg", "thumb_backgrounds/idcard_038.jpg", "thumb_backgrounds/idcard_039.jpg", "thumb_backgrounds/idcard_040.jpg", "thumb_backgrounds/idcard_041.jpg", "thumb_backgrounds/idcard_042.jpg", "thumb_backgrounds/idcard_043.jpg", "thumb_backgrounds/idcard_044.jpg", "thumb_backgrounds/idcard_045.jpg", "thumb_backgrounds/idcard_046.jpg", "thumb_backgrounds/idcard_047.jpg", "thumb_backgrounds/idcard_048.jpg", "thumb_backgrounds/idcard_049.jpg", "thumb_backgrounds/idcard_050.jpg", "thumb_backgrounds/idcard_051.jpg", "thumb_backgrounds/idcard_052.jpg", "thumb_backgrounds/idcard_053.jpg", "thumb_backgrounds/idcard_054.jpg", "thumb_backgrounds/idcard_055.jpg", "thumb_backgrounds/idcard_056.jpg", "thumb_backgrounds/idcard_057.jpg", "thumb_backgrounds/idcard_058.jpg", "thumb_backgrounds/idcard_059.jpg", "thumb_backgrounds/idcard_060.jpg", "thumb_backgrounds/idcard_061.jpg", "thumb_backgrounds/idcard_062.jpg", "thumb_backgrounds/idcard_063.jpg", "thumb_backgrounds/idcard_064.jpg", "thumb_backgrounds/idcard_065.jpg", "thumb_backgrounds/idcard_066.jpg", "thumb_backgrounds/idcard_067.jpg", "thumb_backgrounds/idcard_068.jpg", "thumb_backgrounds/idcard_069.jpg", "thumb_backgrounds/idcard_070.jpg", "thumb_backgrounds/idcard_071.jpg", "thumb_backgrounds/idcard_072.jpg", "thumb_backgrounds/idcard_073.jpg", "thumb_backgrounds/idcard_074.jpg", "thumb_backgrounds/idcard_075.jpg", "thumb_backgrounds/idcard_076.jpg", "thumb_backgrounds/idcard_077.jpg", "thumb_backgrounds/idcard_078.jpg", "thumb_backgrounds/idcard_079.jpg", "thumb_backgrounds/idcard_080.jpg", "thumb_backgrounds/idcard_081.jpg", "thumb_backgrounds/idcard_082.jpg", "thumb_backgrounds/idcard_083.jpg", "thumb_backgrounds/idcard_084.jpg", "thumb_backgrounds/idcard_085.jpg", "thumb_backgrounds/idcard_086.jpg", "thumb_backgrounds/idcard_087.jpg", "thumb_backgrounds/idcard_088.jpg", "thumb_backgrounds/idcard_089.jpg", "thumb_backgrounds/idcard_090.jpg", "thumb_backgrounds/idcard_091.jpg", "thumb_backgrounds/idcard_092.jpg", "thumb_backgrounds/idcard_093.jpg", "thumb_backgrounds/idcard_094.jpg", "thumb_backgrounds/idcard_095.jpg"}, new String[]{"backgrounds/idcard_001.jpg", "backgrounds/idcard_002.jpg", "backgrounds/idcard_003.jpg", "backgrounds/idcard_004.jpg", "backgrounds/idcard_005.jpg", "backgrounds/idcard_006.jpg", "backgrounds/idcard_007.jpg", "backgrounds/idcard_008.jpg", "backgrounds/idcard_009.jpg", "backgrounds/idcard_010.jpg", "backgrounds/idcard_011.jpg", "backgrounds/idcard_012.jpg", "backgrounds/idcard_013.jpg", "backgrounds/idcard_014.jpg", "backgrounds/idcard_015.jpg", "backgrounds/idcard_016.jpg", "backgrounds/idcard_017.jpg", "backgrounds/idcard_018.jpg", "backgrounds/idcard_019.jpg", "backgrounds/idcard_020.jpg", "backgrounds/idcard_021.jpg", "backgrounds/idcard_022.jpg", "backgrounds/idcard_023.jpg", "backgrounds/idcard_024.jpg", "backgrounds/idcard_025.jpg", "backgrounds/idcard_026.jpg", "backgrounds/idcard_027.jpg", "backgrounds/idcard_028.jpg", "backgrounds/idcard_029.jpg", "backgrounds/idcard_030.jpg", "backgrounds/idcard_031.jpg", "backgrounds/idcard_032.jpg", "backgrounds/idcard_033.jpg", "backgrounds/idcard_034.jpg", "backgrounds/idcard_035.jpg", "backgrounds/idcard_036.jpg", "backgrounds/idcard_037.jpg", "backgrounds/idcard_038.jpg", "backgrounds/idcard_039.jpg", "backgrounds/idcard_040.jpg", "backgrounds/idcard_041.jpg", "backgrounds/idcard_042.jpg", "backgrounds/idcard_043.jpg", "backgrounds/idcard_044.jpg", "backgrounds/idcard_045.jpg", "backgrounds/idcard_046.jpg", "backgrounds/idcard_047.jpg", "backgrounds/idcard_048.jpg", "backgrounds/idcard_049.jpg", "backgrounds/idcard_050.jpg", "backgrounds/idcard_051.jpg", "backgrounds/idcard_052.jpg", "backgrounds/idcard_053.jpg", "backgrounds/idcard_054.jpg", "backgrounds/idcard_055.jpg", "backgrounds/idcard_056.jpg", "backgrounds/idcard_057.jpg", "backgrounds/idcard_058.jpg", "backgrounds/idcard_059.jpg", "backgrounds/idcard_060.jpg", "backgrounds/idcard_061.jpg", "backgrounds/idcard_062.jpg", "backgrounds/idcard_063.jpg", "backgrounds/idcard_064.jpg", "backgrounds/idcard_065.jpg", "backgrounds/idcard_066.jpg", "backgrounds/idcard_067.jpg", "backgrounds/idcard_068.jpg", "backgrounds/idcard_069.jpg", "backgrounds/idcard_070.jpg", "backgrounds/idcard_071.jpg", "backgrounds/idcard_072.jpg", "backgrounds/idcard_073.jpg", "backgrounds/idcard_074.jpg", "backgrounds/idcard_075.jpg", "backgrounds/idcard_076.jpg", "backgrounds/idcard_077.jpg", "backgrounds/idcard_078.jpg", "backgrounds/idcard_079.jpg", "backgrounds/idcard_080.jpg", "backgrounds/idcard_081.jpg", "backgrounds/idcard_082.jpg", "backgrounds/idcard_083.jpg", "backgrounds/idcard_084.jpg", "backgrounds/idcard_085.jpg", "backgrounds/idcard_086.jpg", "backgrounds/idcard_087.jpg", "backgrounds/idcard_088.jpg", "backgrounds/idcard_089.jpg", "backgrounds/idcard_090.jpg", "backgrounds/idcard_091.jpg", "backgrounds/idcard_092.jpg", "backgrounds/idcard_093.jpg", "backgrounds/idcard_094.jpg", "backgrounds/idcard_095.jpg"}, new int[]{616, 616, 616, 615, 615, 615, 659, 718, 718, 583, 650, 615, 615, 615, 674, 674, 666, 615, 615, 615, 615, 616, 673, 674, 674, 659, 615, 624, 615, 615, 615, 690, 615, 615, 615, 616, 615, 616, 616, 615, 615, 718, 616, 615, 614, 615, 615, 615, 615, 616, 616, 686, 624, 616, 613, 617, 615, 616, 615, 615, 615, 575, 615, 615, 615, 615, 615, 615, 615, 658, 718, 651, 741, 670, 660, 665, 674, 665, 665, 624, 665, 665, 687, 665, 655, 667, 615, 615, 615, 615, 659, 617, 615, 615, 615}));
                            disableAll();
                        } else {
                            panelState = 0;
                            disableDialogs();
                            disableAll();
                        }
                    }
                });
        // Toggles the sticker panel the same way with panelState 2. It always reopens on the first
        // category: every category highlight is cleared, the first button is highlighted and its
        // 92 stickers are loaded.
        stickersOption.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (panelState != 2) {
                            panelState = 2;
                            disableDialogs();
                            stickersDialog.setVisibility(View.VISIBLE);
                            disableStickerButtons();
                            stickerCategory1Button.setBackgroundResource(R.drawable.bg_selected);
                            stickersGridView.setAdapter(new GridResources(EditActivity.this, new String[]{"thumb_stickers/social_001.png", "thumb_stickers/social_002.png", "thumb_stickers/social_003.png", "thumb_stickers/social_004.png", "thumb_stickers/social_005.png", "thumb_stickers/social_006.png", "thumb_stickers/social_007.png", "thumb_stickers/social_008.png", "thumb_stickers/social_009.png", "thumb_stickers/social_010.png", "thumb_stickers/social_011.png", "thumb_stickers/social_012.png", "thumb_stickers/social_013.png", "thumb_stickers/social_014.png", "thumb_stickers/social_015.png", "thumb_stickers/social_016.png", "thumb_stickers/social_017.png", "thumb_stickers/social_018.png", "thumb_stickers/social_019.png", "thumb_stickers/social_020.png", "thumb_stickers/social_021.png", "thumb_stickers/social_022.png", "thumb_stickers/social_023.png", "thumb_stickers/social_024.png", "thumb_stickers/social_025.png", "thumb_stickers/social_026.png", "thumb_stickers/social_027.png", "thumb_stickers/social_028.png", "thumb_stickers/social_029.png", "thumb_stickers/social_030.png", "thumb_stickers/social_031.png", "thumb_stickers/social_032.png", "thumb_stickers/social_033.png", "thumb_stickers/social_034.png", "thumb_stickers/social_035.png", "thumb_stickers/social_036.png", "thumb_stickers/social_037.png", "thumb_stickers/social_038.png", "thumb_stickers/social_039.png", "thumb_stickers/social_040.png", "thumb_stickers/social_041.png", "thumb_stickers/social_042.png", "thumb_stickers/social_043.png", "thumb_stickers/social_044.png", "thumb_stickers/social_045.png", "thumb_stickers/social_046.png", "thumb_stickers/social_047.png", "thumb_stickers/social_048.png", "thumb_stickers/social_049.png", "thumb_stickers/social_050.png", "thumb_stickers/social_051.png", "thumb_stickers/social_052.png", "thumb_stickers/social_053.png", "thumb_stickers/social_054.png", "thumb_stickers/social_055.png", "thumb_stickers/social_056.png", "thumb_stickers/social_057.png", "thumb_stickers/social_058.png", "thumb_stickers/social_059.png", "thumb_stickers/social_060.png", "thumb_stickers/social_061.png", "thumb_stickers/social_062.png", "thumb_stickers/social_063.png", "thumb_stickers/social_064.png", "thumb_stickers/social_065.png", "thumb_stickers/social_066.png", "thumb_stickers/social_067.png", "thumb_stickers/social_068.png", "thumb_stickers/social_069.png", "thumb_stickers/social_070.png", "thumb_stickers/social_071.png", "thumb_stickers/social_072.png", "thumb_stickers/social_073.png", "thumb_stickers/social_074.png", "thumb_stickers/social_075.png", "thumb_stickers/social_076.png", "thumb_stickers/social_077.png", "thumb_stickers/social_078.png", "thumb_stickers/social_079.png", "thumb_stickers/social_080.png", "thumb_stickers/social_081.png", "thumb_stickers/social_082.png", "thumb_stickers/social_083.png", "thumb_stickers/social_084.png", "thumb_stickers/social_085.png", "thumb_stickers/social_086.png", "thumb_stickers/social_087.png", "thumb_stickers/social_088.png", "thumb_stickers/social_089.png", "thumb_stickers/social_090.png", "thumb_stickers/social_091.png", "thumb_stickers/social_092.png"}, new String[]{"stickers/social_001.png", "stickers/social_002.png", "stickers/social_003.png", "stickers/social_004.png", "stickers/social_005.png", "stickers/social_006.png", "stickers/social_007.png", "stickers/social_008.png", "stickers/social_009.png", "stickers/social_010.png", "stickers/social_011.png", "stickers/social_012.png", "stickers/social_013.png", "stickers/social_014.png", "stickers/social_015.png", "stickers/social_016.png", "stickers/social_017.png", "stickers/social_018.png", "stickers/social_019.png", "stickers/social_020.png", "stickers/social_021.png", "stickers/social_022.png", "stickers/social_023.png", "stickers/social_024.png", "stickers/social_025.png", "stickers/social_026.png", "stickers/social_027.png", "stickers/social_028.png", "stickers/social_029.png", "stickers/social_030.png", "stickers/social_031.png", "stickers/social_032.png", "stickers/social_033.png", "stickers/social_034.png", "stickers/social_035.png", "stickers/social_036.png", "stickers/social_037.png", "stickers/social_038.png", "stickers/social_039.png", "stickers/social_040.png", "stickers/social_041.png", "stickers/social_042.png", "stickers/social_043.png", "stickers/social_044.png", "stickers/social_045.png", "stickers/social_046.png", "stickers/social_047.png", "stickers/social_048.png", "stickers/social_049.png", "stickers/social_050.png", "stickers/social_051.png", "stickers/social_052.png", "stickers/social_053.png", "stickers/social_054.png", "stickers/social_055.png", "stickers/social_056.png", "stickers/social_057.png", "stickers/social_058.png", "stickers/social_059.png", "stickers/social_060.png", "stickers/social_061.png", "stickers/social_062.png", "stickers/social_063.png", "stickers/social_064.png", "stickers/social_065.png", "stickers/social_066.png", "stickers/social_067.png", "stickers/social_068.png", "stickers/social_069.png", "stickers/social_070.png", "stickers/social_071.png", "stickers/social_072.png", "stickers/social_073.png", "stickers/social_074.png", "stickers/social_075.png", "stickers/social_076.png", "stickers/social_077.png", "stickers/social_078.png", "stickers/social_079.png", "stickers/social_080.png", "stickers/social_081.png", "stickers/social_082.png", "stickers/social_083.png", "stickers/social_084.png", "stickers/social_085.png", "stickers/social_086.png", "stickers/social_087.png", "stickers/social_088.png", "stickers/social_089.png", "stickers/social_090.png", "stickers/social_091.png", "stickers/social_092.png"}));
                            disableAll();
                        } else {
                            panelState = 0;
                            disableDialogs();
                            disableAll();
                        }
                    }
                });
        // Each category button clears every highlight, highlights itself and swaps in a new
        // adapter with parallel thumbnail and full-size lists. GridResources pairs them by index,
        // so the full-size array must be at least as long as the thumbnail array.
        stickerCategory1Button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableStickerButtons();
                        stickerCategory1Button.setBackgroundResource(R.drawable.bg_selected);
                        stickersGridView.setAdapter(new GridResources(EditActivity.this, new String[]{"thumb_stickers/social_001.png", "thumb_stickers/social_002.png", "thumb_stickers/social_003.png", "thumb_stickers/social_004.png", "thumb_stickers/social_005.png", "thumb_stickers/social_006.png", "thumb_stickers/social_007.png", "thumb_stickers/social_008.png", "thumb_stickers/social_009.png", "thumb_stickers/social_010.png", "thumb_stickers/social_011.png", "thumb_stickers/social_012.png", "thumb_stickers/social_013.png", "thumb_stickers/social_014.png", "thumb_stickers/social_015.png", "thumb_stickers/social_016.png", "thumb_stickers/social_017.png", "thumb_stickers/social_018.png", "thumb_stickers/social_019.png", "thumb_stickers/social_020.png", "thumb_stickers/social_021.png", "thumb_stickers/social_022.png", "thumb_stickers/social_023.png", "thumb_stickers/social_024.png", "thumb_stickers/social_025.png", "thumb_stickers/social_026.png", "thumb_stickers/social_027.png", "thumb_stickers/social_028.png", "thumb_stickers/social_029.png", "thumb_stickers/social_030.png", "thumb_stickers/social_031.png", "thumb_stickers/social_032.png", "thumb_stickers/social_033.png", "thumb_stickers/social_034.png", "thumb_stickers/social_035.png", "thumb_stickers/social_036.png", "thumb_stickers/social_037.png", "thumb_stickers/social_038.png", "thumb_stickers/social_039.png", "thumb_stickers/social_040.png", "thumb_stickers/social_041.png", "thumb_stickers/social_042.png", "thumb_stickers/social_043.png", "thumb_stickers/social_044.png", "thumb_stickers/social_045.png", "thumb_stickers/social_046.png", "thumb_stickers/social_047.png", "thumb_stickers/social_048.png", "thumb_stickers/social_049.png", "thumb_stickers/social_050.png", "thumb_stickers/social_051.png", "thumb_stickers/social_052.png", "thumb_stickers/social_053.png", "thumb_stickers/social_054.png", "thumb_stickers/social_055.png", "thumb_stickers/social_056.png", "thumb_stickers/social_057.png", "thumb_stickers/social_058.png", "thumb_stickers/social_059.png", "thumb_stickers/social_060.png", "thumb_stickers/social_061.png", "thumb_stickers/social_062.png", "thumb_stickers/social_063.png", "thumb_stickers/social_064.png", "thumb_stickers/social_065.png", "thumb_stickers/social_066.png", "thumb_stickers/social_067.png", "thumb_stickers/social_068.png", "thumb_stickers/social_069.png", "thumb_stickers/social_070.png", "thumb_stickers/social_071.png", "thumb_stickers/social_072.png", "thumb_stickers/social_073.png", "thumb_stickers/social_074.png", "thumb_stickers/social_075.png", "thumb_stickers/social_076.png", "thumb_stickers/social_077.png", "thumb_stickers/social_078.png", "thumb_stickers/social_079.png", "thumb_stickers/social_080.png", "thumb_stickers/social_081.png", "thumb_stickers/social_082.png", "thumb_stickers/social_083.png", "thumb_stickers/social_084.png", "thumb_stickers/social_085.png", "thumb_stickers/social_086.png", "thumb_stickers/social_087.png", "thumb_stickers/social_088.png", "thumb_stickers/social_089.png", "thumb_stickers/social_090.png", "thumb_stickers/social_091.png", "thumb_stickers/social_092.png"}, new String[]{"stickers/social_001.png", "stickers/social_002.png", "stickers/social_003.png", "stickers/social_004.png", "stickers/social_005.png", "stickers/social_006.png", "stickers/social_007.png", "stickers/social_008.png", "stickers/social_009.png", "stickers/social_010.png", "stickers/social_011.png", "stickers/social_012.png", "stickers/social_013.png", "stickers/social_014.png", "stickers/social_015.png", "stickers/social_016.png", "stickers/social_017.png", "stickers/social_018.png", "stickers/social_019.png", "stickers/social_020.png", "stickers/social_021.png", "stickers/social_022.png", "stickers/social_023.png", "stickers/social_024.png", "stickers/social_025.png", "stickers/social_026.png", "stickers/social_027.png", "stickers/social_028.png", "stickers/social_029.png", "stickers/social_030.png", "stickers/social_031.png", "stickers/social_032.png", "stickers/social_033.png", "stickers/social_034.png", "stickers/social_035.png", "stickers/social_036.png", "stickers/social_037.png", "stickers/social_038.png", "stickers/social_039.png", "stickers/social_040.png", "stickers/social_041.png", "stickers/social_042.png", "stickers/social_043.png", "stickers/social_044.png", "stickers/social_045.png", "stickers/social_046.png", "stickers/social_047.png", "stickers/social_048.png", "stickers/social_049.png", "stickers/social_050.png", "stickers/social_051.png", "stickers/social_052.png", "stickers/social_053.png", "stickers/social_054.png", "stickers/social_055.png", "stickers/social_056.png", "stickers/social_057.png", "stickers/social_058.png", "stickers/social_059.png", "stickers/social_060.png", "stickers/social_061.png", "stickers/social_062.png", "stickers/social_063.png", "stickers/social_064.png", "stickers/social_065.png", "stickers/social_066.png", "stickers/social_067.png", "stickers/social_068.png", "stickers/social_069.png", "stickers/social_070.png", "stickers/social_071.png", "stickers/social_072.png", "stickers/social_073.png", "stickers/social_074.png", "stickers/social_075.png", "stickers/social_076.png", "stickers/social_077.png", "stickers/social_078.png", "stickers/social_079.png", "stickers/social_080.png", "stickers/social_081.png", "stickers/social_082.png", "stickers/social_083.png", "stickers/social_084.png", "stickers/social_085.png", "stickers/social_086.png", "stickers/social_087.png", "stickers/social_088.png", "stickers/social_089.png", "stickers/social_090.png", "stickers/social_091.png", "stickers/social_092.png"}));
                    }
                });
        // Second category, 34 entries. It uses the same clear, highlight and replace steps as the
        // first.
        stickerCategory2Button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableStickerButtons();
                        stickerCategory2Button.setBackgroundResource(R.drawable.bg_selected);
                        stickersGridView.setAdapter(new GridResources(EditActivity.this, new String[]{"thumb_stickers/location_001.png", "thumb_stickers/location_002.png", "thumb_stickers/location_003.png", "thumb_stickers/location_004.png", "thumb_stickers/location_005.png", "thumb_stickers/location_006.png", "thumb_stickers/location_007.png", "thumb_stickers/location_008.png", "thumb_stickers/location_009.png", "thumb_stickers/location_010.png", "thumb_stickers/location_011.png", "thumb_stickers/location_012.png", "thumb_stickers/location_013.png", "thumb_stickers/location_014.png", "thumb_stickers/location_015.png", "thumb_stickers/location_016.png", "thumb_stickers/location_017.png", "thumb_stickers/location_018.png", "thumb_stickers/location_019.png", "thumb_stickers/location_020.png", "thumb_stickers/location_021.png", "thumb_stickers/location_022.png", "thumb_stickers/location_023.png", "thumb_stickers/location_024.png", "thumb_stickers/location_025.png", "thumb_stickers/location_026.png", "thumb_stickers/location_027.png", "thumb_stickers/location_028.png", "thumb_stickers/location_029.png", "thumb_stickers/location_030.png", "thumb_stickers/location_031.png", "thumb_stickers/location_032.png", "thumb_stickers/location_033.png", "thumb_stickers/location_034.png"}, new String[]{"stickers/location_001.png", "stickers/location_002.png", "stickers/location_003.png", "stickers/location_004.png", "stickers/location_005.png", "stickers/location_006.png", "stickers/location_007.png", "stickers/location_008.png", "stickers/location_009.png", "stickers/location_010.png", "stickers/location_011.png", "stickers/location_012.png", "stickers/location_013.png", "stickers/location_014.png", "stickers/location_015.png", "stickers/location_016.png", "stickers/location_017.png", "stickers/location_018.png", "stickers/location_019.png", "stickers/location_020.png", "stickers/location_021.png", "stickers/location_022.png", "stickers/location_023.png", "stickers/location_024.png", "stickers/location_025.png", "stickers/location_026.png", "stickers/location_027.png", "stickers/location_028.png", "stickers/location_029.png", "stickers/location_030.png", "stickers/location_031.png", "stickers/location_032.png", "stickers/location_033.png", "stickers/location_034.png"}));
                    }
                });
        // Third category, 24 entries.
        stickerCategory3Button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableStickerButtons();
                        stickerCategory3Button.setBackgroundResource(R.drawable.bg_selected);
                        stickersGridView.setAdapter(new GridResources(EditActivity.this, new String[]{"thumb_stickers/call_001.png", "thumb_stickers/call_002.png", "thumb_stickers/call_003.png", "thumb_stickers/call_004.png", "thumb_stickers/call_005.png", "thumb_stickers/call_006.png", "thumb_stickers/call_007.png", "thumb_stickers/call_008.png", "thumb_stickers/call_009.png", "thumb_stickers/call_010.png", "thumb_stickers/call_011.png", "thumb_stickers/call_012.png", "thumb_stickers/call_013.png", "thumb_stickers/call_014.png", "thumb_stickers/call_015.png", "thumb_stickers/call_016.png", "thumb_stickers/call_017.png", "thumb_stickers/call_018.png", "thumb_stickers/call_019.png", "thumb_stickers/call_020.png", "thumb_stickers/call_021.png", "thumb_stickers/call_022.png", "thumb_stickers/call_023.png", "thumb_stickers/call_024.png"}, new String[]{"stickers/call_001.png", "stickers/call_002.png", "stickers/call_003.png", "stickers/call_004.png", "stickers/call_005.png", "stickers/call_006.png", "stickers/call_007.png", "stickers/call_008.png", "stickers/call_009.png", "stickers/call_010.png", "stickers/call_011.png", "stickers/call_012.png", "stickers/call_013.png", "stickers/call_014.png", "stickers/call_015.png", "stickers/call_016.png", "stickers/call_017.png", "stickers/call_018.png", "stickers/call_019.png", "stickers/call_020.png", "stickers/call_021.png", "stickers/call_022.png", "stickers/call_023.png", "stickers/call_024.png"}));
                    }
                });
        // Fourth category, 27 entries.
        stickerCategory4Button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableStickerButtons();
                        stickerCategory4Button.setBackgroundResource(R.drawable.bg_selected);
                        stickersGridView.setAdapter(new GridResources(EditActivity.this, new String[]{"thumb_stickers/email_001.png", "thumb_stickers/email_002.png", "thumb_stickers/email_003.png", "thumb_stickers/email_004.png", "thumb_stickers/email_005.png", "thumb_stickers/email_006.png", "thumb_stickers/email_007.png", "thumb_stickers/email_008.png", "thumb_stickers/email_009.png", "thumb_stickers/email_010.png", "thumb_stickers/email_011.png", "thumb_stickers/email_012.png", "thumb_stickers/email_013.png", "thumb_stickers/email_014.png", "thumb_stickers/email_015.png", "thumb_stickers/email_016.png", "thumb_stickers/email_017.png", "thumb_stickers/email_018.png", "thumb_stickers/email_019.png", "thumb_stickers/email_020.png", "thumb_stickers/email_021.png", "thumb_stickers/email_022.png", "thumb_stickers/email_023.png", "thumb_stickers/email_024.png", "thumb_stickers/email_025.png", "thumb_stickers/email_026.png", "thumb_stickers/email_027.png"}, new String[]{"stickers/email_001.png", "stickers/email_002.png", "stickers/email_003.png", "stickers/email_004.png", "stickers/email_005.png", "stickers/email_006.png", "stickers/email_007.png", "stickers/email_008.png", "stickers/email_009.png", "stickers/email_010.png", "stickers/email_011.png", "stickers/email_012.png", "stickers/email_013.png", "stickers/email_014.png", "stickers/email_015.png", "stickers/email_016.png", "stickers/email_017.png", "stickers/email_018.png", "stickers/email_019.png", "stickers/email_020.png", "stickers/email_021.png", "stickers/email_022.png", "stickers/email_023.png", "stickers/email_024.png", "stickers/email_025.png", "stickers/email_026.png", "stickers/email_027.png"}));
                    }
                });
        // Fifth category, 11 entries.
        stickerCategory5Button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableStickerButtons();
                        stickerCategory5Button.setBackgroundResource(R.drawable.bg_selected);
                        stickersGridView.setAdapter(new GridResources(EditActivity.this, new String[]{"thumb_stickers/web_001.png", "thumb_stickers/web_002.png", "thumb_stickers/web_003.png", "thumb_stickers/web_004.png", "thumb_stickers/web_005.png", "thumb_stickers/web_006.png", "thumb_stickers/web_007.png", "thumb_stickers/web_008.png", "thumb_stickers/web_009.png", "thumb_stickers/web_010.png", "thumb_stickers/web_011.png"}, new String[]{"stickers/web_001.png", "stickers/web_002.png", "stickers/web_003.png", "stickers/web_004.png", "stickers/web_005.png", "stickers/web_006.png", "stickers/web_007.png", "stickers/web_008.png", "stickers/web_009.png", "stickers/web_010.png", "stickers/web_011.png"}));
                    }
                });
        // Sixth category, 68 entries.
        stickerCategory6Button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableStickerButtons();
                        stickerCategory6Button.setBackgroundResource(R.drawable.bg_selected);
                        stickersGridView.setAdapter(new GridResources(EditActivity.this, new String[]{"thumb_stickers/shapes_001.png", "thumb_stickers/shapes_002.png", "thumb_stickers/shapes_003.png", "thumb_stickers/shapes_004.png", "thumb_stickers/shapes_005.png", "thumb_stickers/shapes_006.png", "thumb_stickers/shapes_007.png", "thumb_stickers/shapes_008.png", "thumb_stickers/shapes_009.png", "thumb_stickers/shapes_010.png", "thumb_stickers/shapes_011.png", "thumb_stickers/shapes_012.png", "thumb_stickers/shapes_013.png", "thumb_stickers/shapes_014.png", "thumb_stickers/shapes_015.png", "thumb_stickers/shapes_016.png", "thumb_stickers/shapes_017.png", "thumb_stickers/shapes_018.png", "thumb_stickers/shapes_019.png", "thumb_stickers/shapes_020.png", "thumb_stickers/shapes_021.png", "thumb_stickers/shapes_022.png", "thumb_stickers/shapes_023.png", "thumb_stickers/shapes_024.png", "thumb_stickers/shapes_025.png", "thumb_stickers/shapes_026.png", "thumb_stickers/shapes_027.png", "thumb_stickers/shapes_028.png", "thumb_stickers/shapes_029.png", "thumb_stickers/shapes_030.png", "thumb_stickers/shapes_031.png", "thumb_stickers/shapes_032.png", "thumb_stickers/shapes_033.png", "thumb_stickers/shapes_034.png", "thumb_stickers/shapes_035.png", "thumb_stickers/shapes_036.png", "thumb_stickers/shapes_037.png", "thumb_stickers/shapes_038.png", "thumb_stickers/shapes_039.png", "thumb_stickers/shapes_040.png", "thumb_stickers/shapes_041.png", "thumb_stickers/shapes_042.png", "thumb_stickers/shapes_043.png", "thumb_stickers/shapes_044.png", "thumb_stickers/shapes_045.png", "thumb_stickers/shapes_046.png", "thumb_stickers/shapes_047.png", "thumb_stickers/shapes_048.png", "thumb_stickers/shapes_049.png", "thumb_stickers/shapes_050.png", "thumb_stickers/shapes_051.png", "thumb_stickers/shapes_052.png", "thumb_stickers/shapes_053.png", "thumb_stickers/shapes_054.png", "thumb_stickers/shapes_055.png", "thumb_stickers/shapes_056.png", "thumb_stickers/shapes_057.png", "thumb_stickers/shapes_058.png", "thumb_stickers/shapes_059.png", "thumb_stickers/shapes_060.png", "thumb_stickers/shapes_061.png", "thumb_stickers/shapes_062.png", "thumb_stickers/shapes_063.png", "thumb_stickers/shapes_064.png", "thumb_stickers/shapes_065.png", "thumb_stickers/shapes_066.png", "thumb_stickers/shapes_067.png", "thumb_stickers/shapes_068.png"}, new String[]{"stickers/shapes_001.png", "stickers/shapes_002.png", "stickers/shapes_003.png", "stickers/shapes_004.png", "stickers/shapes_005.png", "stickers/shapes_006.png", "stickers/shapes_007.png", "stickers/shapes_008.png", "stickers/shapes_009.png", "stickers/shapes_010.png", "stickers/shapes_011.png", "stickers/shapes_012.png", "stickers/shapes_013.png", "stickers/shapes_014.png", "stickers/shapes_015.png", "stickers/shapes_016.png", "stickers/shapes_017.png", "stickers/shapes_018.png", "stickers/shapes_019.png", "stickers/shapes_020.png", "stickers/shapes_021.png", "stickers/shapes_022.png", "stickers/shapes_023.png", "stickers/shapes_024.png", "stickers/shapes_025.png", "stickers/shapes_026.png", "stickers/shapes_027.png", "stickers/shapes_028.png", "stickers/shapes_029.png", "stickers/shapes_030.png", "stickers/shapes_031.png", "stickers/shapes_032.png", "stickers/shapes_033.png", "stickers/shapes_034.png", "stickers/shapes_035.png", "stickers/shapes_036.png", "stickers/shapes_037.png", "stickers/shapes_038.png", "stickers/shapes_039.png", "stickers/shapes_040.png", "stickers/shapes_041.png", "stickers/shapes_042.png", "stickers/shapes_043.png", "stickers/shapes_044.png", "stickers/shapes_045.png", "stickers/shapes_046.png", "stickers/shapes_047.png", "stickers/shapes_048.png", "stickers/shapes_049.png", "stickers/shapes_050.png", "stickers/shapes_051.png", "stickers/shapes_052.png", "stickers/shapes_053.png", "stickers/shapes_054.png", "stickers/shapes_055.png", "stickers/shapes_056.png", "stickers/shapes_057.png", "stickers/shapes_058.png", "stickers/shapes_059.png", "stickers/shapes_060.png", "stickers/shapes_061.png", "stickers/shapes_062.png", "stickers/shapes_063.png", "stickers/shapes_064.png", "stickers/shapes_065.png", "stickers/shapes_066.png", "stickers/shapes_067.png", "stickers/shapes_068.png"}));
                    }
                });
        // Seventh category, 112 entries.
        stickerCategory7Button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableStickerButtons();
                        stickerCategory7Button.setBackgroundResource(R.drawable.bg_selected);
                        stickersGridView.setAdapter(new GridResources(EditActivity.this, new String[]{"thumb_stickers/lines_001.png", "thumb_stickers/lines_002.png", "thumb_stickers/lines_003.png", "thumb_stickers/lines_004.png", "thumb_stickers/lines_005.png", "thumb_stickers/lines_006.png", "thumb_stickers/lines_007.png", "thumb_stickers/lines_008.png", "thumb_stickers/lines_009.png", "thumb_stickers/lines_010.png", "thumb_stickers/lines_011.png", "thumb_stickers/lines_012.png", "thumb_stickers/lines_013.png", "thumb_stickers/lines_014.png", "thumb_stickers/lines_015.png", "thumb_stickers/lines_016.png", "thumb_stickers/lines_017.png", "thumb_stickers/lines_018.png", "thumb_stickers/lines_019.png", "thumb_stickers/lines_020.png", "thumb_stickers/lines_021.png", "thumb_stickers/lines_022.png", "thumb_stickers/lines_023.png", "thumb_stickers/lines_024.png", "thumb_stickers/lines_025.png", "thumb_stickers/lines_026.png", "thumb_stickers/lines_027.png", "thumb_stickers/lines_028.png", "thumb_stickers/lines_029.png", "thumb_stickers/lines_030.png", "thumb_stickers/lines_031.png", "thumb_stickers/lines_032.png", "thumb_stickers/lines_033.png", "thumb_stickers/lines_034.png", "thumb_stickers/lines_035.png", "thumb_stickers/lines_036.png", "thumb_stickers/lines_037.png", "thumb_stickers/lines_038.png", "thumb_stickers/lines_039.png", "thumb_stickers/lines_040.png", "thumb_stickers/lines_041.png", "thumb_stickers/lines_042.png", "thumb_stickers/lines_043.png", "thumb_stickers/lines_044.png", "thumb_stickers/lines_045.png", "thumb_stickers/lines_046.png", "thumb_stickers/lines_047.png", "thumb_stickers/lines_048.png", "thumb_stickers/lines_049.png", "thumb_stickers/lines_050.png", "thumb_stickers/lines_051.png", "thumb_stickers/lines_052.png", "thumb_stickers/lines_053.png", "thumb_stickers/lines_054.png", "thumb_stickers/lines_055.png", "thumb_stickers/lines_056.png", "thumb_stickers/lines_057.png", "thumb_stickers/lines_058.png", "thumb_stickers/lines_059.png", "thumb_stickers/lines_060.png", "thumb_stickers/lines_061.png", "thumb_stickers/lines_062.png", "thumb_stickers/lines_063.png", "thumb_stickers/lines_064.png", "thumb_stickers/lines_065.png", "thumb_stickers/lines_066.png", "thumb_stickers/lines_067.png", "thumb_stickers/lines_068.png", "thumb_stickers/lines_069.png", "thumb_stickers/lines_070.png", "thumb_stickers/lines_071.png", "thumb_stickers/lines_072.png", "thumb_stickers/lines_073.png", "thumb_stickers/lines_074.png", "thumb_stickers/lines_075.png", "thumb_stickers/lines_076.png", "thumb_stickers/lines_077.png", "thumb_stickers/lines_078.png", "thumb_stickers/lines_079.png", "thumb_stickers/lines_080.png", "thumb_stickers/lines_081.png", "thumb_stickers/lines_082.png", "thumb_stickers/lines_083.png", "thumb_stickers/lines_084.png", "thumb_stickers/lines_085.png", "thumb_stickers/lines_086.png", "thumb_stickers/lines_087.png", "thumb_stickers/lines_088.png", "thumb_stickers/lines_089.png", "thumb_stickers/lines_090.png", "thumb_stickers/lines_091.png", "thumb_stickers/lines_092.png", "thumb_stickers/lines_093.png", "thumb_stickers/lines_094.png", "thumb_stickers/lines_095.png", "thumb_stickers/lines_096.png", "thumb_stickers/lines_097.png", "thumb_stickers/lines_098.png", "thumb_stickers/lines_099.png", "thumb_stickers/lines_100.png", "thumb_stickers/lines_101.png", "thumb_stickers/lines_102.png", "thumb_stickers/lines_103.png", "thumb_stickers/lines_104.png", "thumb_stickers/lines_105.png", "thumb_stickers/lines_106.png", "thumb_stickers/lines_107.png", "thumb_stickers/lines_108.png", "thumb_stickers/lines_109.png", "thumb_stickers/lines_110.png", "thumb_stickers/lines_111.png", "thumb_stickers/lines_112.png"}, new String[]{"stickers/lines_001.png", "stickers/lines_002.png", "stickers/lines_003.png", "stickers/lines_004.png", "stickers/lines_005.png", "stickers/lines_006.png", "stickers/lines_007.png", "stickers/lines_008.png", "stickers/lines_009.png", "stickers/lines_010.png", "stickers/lines_011.png", "stickers/lines_012.png", "stickers/lines_013.png", "stickers/lines_014.png", "stickers/lines_015.png", "stickers/lines_016.png", "stickers/lines_017.png", "stickers/lines_018.png", "stickers/lines_019.png", "stickers/lines_020.png", "stickers/lines_021.png", "stickers/lines_022.png", "stickers/lines_023.png", "stickers/lines_024.png", "stickers/lines_025.png", "stickers/lines_026.png", "stickers/lines_027.png", "stickers/lines_028.png", "stickers/lines_029.png", "stickers/lines_030.png", "stickers/lines_031.png", "stickers/lines_032.png", "stickers/lines_033.png", "stickers/lines_034.png", "stickers/lines_035.png", "stickers/lines_036.png", "stickers/lines_037.png", "stickers/lines_038.png", "stickers/lines_039.png", "stickers/lines_040.png", "stickers/lines_041.png", "stickers/lines_042.png", "stickers/lines_043.png", "stickers/lines_044.png", "stickers/lines_045.png", "stickers/lines_046.png", "stickers/lines_047.png", "stickers/lines_048.png", "stickers/lines_049.png", "stickers/lines_050.png", "stickers/lines_051.png", "stickers/lines_052.png", "stickers/lines_053.png", "stickers/lines_054.png", "stickers/lines_055.png", "stickers/lines_056.png", "stickers/lines_057.png", "stickers/lines_058.png", "stickers/lines_059.png", "stickers/lines_060.png", "stickers/lines_061.png", "stickers/lines_062.png", "stickers/lines_063.png", "stickers/lines_064.png", "stickers/lines_065.png", "stickers/lines_066.png", "stickers/lines_067.png", "stickers/lines_068.png", "stickers/lines_069.png", "stickers/lines_070.png", "stickers/lines_071.png", "stickers/lines_072.png", "stickers/lines_073.png", "stickers/lines_074.png", "stickers/lines_075.png", "stickers/lines_076.png", "stickers/lines_077.png", "stickers/lines_078.png", "stickers/lines_079.png", "stickers/lines_080.png", "stickers/lines_081.png", "stickers/lines_082.png", "stickers/lines_083.png", "stickers/lines_084.png", "stickers/lines_085.png", "stickers/lines_086.png", "stickers/lines_087.png", "stickers/lines_088.png", "stickers/lines_089.png", "stickers/lines_090.png", "stickers/lines_091.png", "stickers/lines_092.png", "stickers/lines_093.png", "stickers/lines_094.png", "stickers/lines_095.png", "stickers/lines_096.png", "stickers/lines_097.png", "stickers/lines_098.png", "stickers/lines_099.png", "stickers/lines_100.png", "stickers/lines_101.png", "stickers/lines_102.png", "stickers/lines_103.png", "stickers/lines_104.png", "stickers/lines_105.png", "stickers/lines_106.png", "stickers/lines_107.png", "stickers/lines_108.png", "stickers/lines_109.png", "stickers/lines_110.png", "stickers/lines_111.png", "stickers/lines_112.png"}));
                    }
                });
        // Creates a new text item through a modal dialog. Panels are closed and selection cleared
        // first. The close button discards the entry, and an empty entry shows an error and keeps
        // the dialog open.
        addTextOption.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        panelState = 0;
                        disableDialogs();
                        disableAll();
                        Dialog dialog = new Dialog(EditActivity.this);
                        dialog.setContentView(R.layout.dialog_text_edit);
                        // With setCancelable(false) neither the back key nor a tap outside
                        // dismisses the dialog, so only its own buttons close it.
                        dialog.setCancelable(false);
                        dialog.show();
                        final EditText text = dialog.findViewById(R.id.editText);
                        TextView textTitle = dialog.findViewById(R.id.editTextTitle);
                        textTitle.setText("Create Text");
                        dialog.findViewById(R.id.editTextClose).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });
                        dialog.findViewById(R.id.editTextClear).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        text.setText("");
                                    }
                                });
                        dialog.findViewById(R.id.editTextSave).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Trimming means text made only of spaces is refused, and
                                        // the saved text has no leading or trailing spaces.
                                        String value = text.getText().toString().trim();
                                        if (value.length() == 0) {
                                            Toasty.error(EditActivity.this, EditActivity.this.getString(R.string.emptyText), Toast.LENGTH_SHORT, false).show();
                                            return;
                                        } else {
                                            // The text panel is made visible before createText,
                                            // which also shows it and loads the new item's
                                            // controls.
                                            textDialog.setVisibility(View.VISIBLE);
                                            createText(value);
                                            dialog.cancel();
                                        }
                                    }
                                });
                    }
                });
        // closeWindow asks for confirmation before finishing.
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeWindow();
                    }
                });
        // Takes a new ad counter step and opens the save dialog when isStoragePermissionGranted
        // allows. Otherwise it requests write access, and a grant opens the dialog from
        // onRequestPermissionsResult.
        saveButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On Android 10 and later this is always true. Below that it checks read
                        // access, while the request on the other branch asks for write access.
                        if (isStoragePermissionGranted()) {
                            new AdAdmob(EditActivity.this);
                            AdAdmob.FullscreenAd_Counter(EditActivity.this);
                            openSaveDialog();
                        } else {
                            ActivityCompat.requestPermissions(EditActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SAVE_REQUEST_PERMISSION);
                        }
                    }
                });
    }

    /**
     * Returns a bitmap of the given size filled with one colour. onCreate and the background
     * picker use it only for its dimensions, as the probe for widthOrHeight.
     */
    public Bitmap createBlankBitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(0, 0, width, height, paint);
        return bitmap;
    }

    /**
     * Places the photo slot for the current card. referenceWidth is the card's width in
     * cardSpecs, and w, h, x and y are in that reference space. Each is scaled by cardScale /
     * referenceWidth with integer division. Example for spec 616,334,334,141,200 with cardScale
     * 308: the view is 167x167 at (70, 100), since 141*308/616 = 70.5 truncates to 70. A
     * referenceWidth of 0 throws ArithmeticException.
     */
    public void createImages(int referenceWidth, int w, int h, int x, int y, String shape, final int cRadius) {
        int _w = ((w * cardScale) / referenceWidth);
        int _h = ((h * cardScale) / referenceWidth);
        final ImageView imageP = new ImageView(this);
        imageP.setLayoutParams(new RelativeLayout.LayoutParams(_w, _h));
        // Fixed id 1 lets handleCropResult find the slot again through pendingClipArtId after the
        // crop returns. Each rebuilt slot reuses the same id.
        imageP.setId(1);
        final int _x = ((x * cardScale) / referenceWidth);
        imageP.setX(_x);
        final int _y = ((y * cardScale) / referenceWidth);
        imageP.setY(_y);
        // The placeholder is built at reference size w x h, not screen size. The mask scaled to _w
        // x _h on the next lines is rescaled to w x h inside stackMaskingProcess, so masking
        // happens at reference resolution and the ImageView scales the result to the slot.
        Bitmap bitmap = mergeDemo(w, h);
        if (!shape.equals("none")) {
            Bitmap shapeBitmap = getBitmapFromAssets("shapes/" + shape + ".png");
            final Bitmap maskedBitmap = stackMaskingProcess(bitmap, Bitmap.createScaledBitmap(shapeBitmap, _w, _h, true));
            if (cRadius == 0) {
                imageP.setImageBitmap(maskedBitmap);
            } else {
                // The corner radius is in pixels of the reference-size bitmap, so on screen it
                // appears scaled by the same cardScale / referenceWidth ratio as the slot.
                imageP.setImageBitmap(roundedCornerBitmap(maskedBitmap, cRadius));
            }
        } else if (cRadius == 0) {
            imageP.setImageBitmap(bitmap);
        } else {
            imageP.setImageBitmap(roundedCornerBitmap(bitmap, cRadius));
        }
        imageP.setAdjustViewBounds(true);
        // Removes whatever view sits at index 0 before adding the new slot. A slot rebuilt after a
        // background pick therefore replaces the old one instead of stacking, provided
        // rootImageLayout holds nothing else.
        rootImageLayout.removeView(rootImageLayout.getChildAt(0));
        rootImageLayout.addView(imageP);
        // Tapping the slot records everything the crop result needs: the target id, the on-screen
        // size used as the aspect ratio, the mask path and the corner radius. It then opens the
        // picker, or asks for permission first. These fields must be filled before the picker
        // opens, because handleCropResult reads them later in a separate callback.
        imageP.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pendingClipArtId = imageP.getId();
                        cropWidth = _w;
                        cropHeight = _h;
                        if (shape.equals("none")) {
                            maskShape = "none";
                        } else {
                            // The path is built in full here because handleCropResult passes
                            // maskShape straight to getBitmapFromAssets. Example: shape_001
                            // becomes shapes/shape_001.png.
                            maskShape = "shapes/" + shape + ".png";
                        }
                        cropCornerRadius = cRadius;
                        // Same permission split as the sticker button. Android 10 and later open
                        // the picker directly, and older versions request storage access with the
                        // photo request code.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            pickFromGallery(PROFILE_GALLERY_CODE);
                        } else {
                            if (ContextCompat.checkSelfPermission(EditActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(EditActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PROFILE_GALLERY_REQUEST_PERMISSION);
                            } else {
                                pickFromGallery(PROFILE_GALLERY_CODE);
                            }
                        }
                        disableAll();
                        disableDialogs();
                        disableTextDialogs();
                    }
                });
    }

    /**
     * Adds a free text item with font index 0, selects it and opens the text panel bound to it.
     * The tag is rewritten so its font field matches the fontNames[0] typeface just set. The other
     * fields are read and written back, with the three shadow values normalised through
     * Float.parseFloat, so a stored 5 is written back as 5.0.
     */
    public void createText(String text) {
        TextClipArt tca = new TextClipArt(this, EditActivity.this, 0, 0, 400, 400, 0, 0, text, 17, ContextCompat.getColor(this, R.color.textGray), textDialog, textOptionsDialog);
        rootLayout.addView(tca);
        tca.setId(nextViewId++);
        AssetManager assetManager = getAssets();
        Typeface font = Typeface.createFromAsset(assetManager, "fonts/" + fontNames[0]);
        tca.textView.setTypeface(font);
        // The tag must already hold six comma fields when TextClipArt's constructor returns. Fewer
        // fields throw ArrayIndexOutOfBoundsException here, and a non-numeric shadow or size field
        // throws NumberFormatException.
        tca.textView.setTag(getTagItem(tca.textView.getTag().toString(), 0) + "," + Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 1)) + "," + Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 2)) + "," + Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 3)) + "," + 0 + "," + Integer.parseInt(getTagItem(tca.textView.getTag().toString(), 5)));
        // Later taps select the item again. Other panels are closed and the text panel and font
        // list are bound to it.
        tca.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        panelState = 0;
                        disableAll();
                        disableDialogs();
                        textDialog.setVisibility(View.VISIBLE);
                        disableTextDialogs();
                        loadTextData(tca);
                        fontAdapter = new FontRecyclerViewAdapter(EditActivity.this, fontNames, tca);
                        fontsRecyclerView.setAdapter(fontAdapter);
                    }
                });
        // The font list is bound to the new item at once, so the font panel shows this item's text
        // in each font.
        fontAdapter = new FontRecyclerViewAdapter(EditActivity.this, fontNames, tca);
        fontsRecyclerView.setAdapter(fontAdapter);
        disableDialogs();
        textDialog.setVisibility(View.VISIBLE);
        disableTextDialogs();
        loadTextData(tca);
    }

    /**
     * Adds a preset text item whose geometry TextClipArt scales with cardScale against
     * referenceWidth. The font index is applied and also stored in field 4 of the tag. Unlike
     * createText, it does not open the text panel: it only clears selection and binds the font
     * list to the new item. fontIndex must be a valid index into fontNames, or the lookup throws.
     */
    public void createTexts(int referenceWidth, int width, int height, int left, int top, String text, int textSize, int textColor, int fontIndex) {
        final TextClipArt tcaP = new TextClipArt(this, EditActivity.this, referenceWidth, cardScale, width, height, left, top, text, textSize, textColor, textDialog, textOptionsDialog);
        rootLayout.addView(tcaP);
        tcaP.setId(nextViewId++);
        AssetManager assetManager = getAssets();
        // The typeface is read from assets/fonts on each call. A missing file makes
        // Typeface.createFromAsset throw.
        Typeface font = Typeface.createFromAsset(assetManager, "fonts/" + fontNames[fontIndex]);
        tcaP.textView.setTypeface(font);
        tcaP.textView.setTag(getTagItem(tcaP.textView.getTag().toString(), 0) + "," + Float.parseFloat(getTagItem(tcaP.textView.getTag().toString(), 1)) + "," + Float.parseFloat(getTagItem(tcaP.textView.getTag().toString(), 2)) + "," + Float.parseFloat(getTagItem(tcaP.textView.getTag().toString(), 3)) + "," + fontIndex + "," + Integer.parseInt(getTagItem(tcaP.textView.getTag().toString(), 5)));
        tcaP.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        panelState = 0;
                        disableAll();
                        disableDialogs();
                        textDialog.setVisibility(View.VISIBLE);
                        disableTextDialogs();
                        loadTextData(tcaP);
                        fontAdapter = new FontRecyclerViewAdapter(EditActivity.this, fontNames, tcaP);
                        fontsRecyclerView.setAdapter(fontAdapter);
                    }
                });
        // Selection is cleared across all items, so a run of preset items added one after another
        // leaves none of them selected.
        disableAll();
        fontAdapter = new FontRecyclerViewAdapter(EditActivity.this, fontNames, tcaP);
        fontsRecyclerView.setAdapter(fontAdapter);
    }

    /**
     * Calls disableAll on every ClipArt and TextClipArt child of rootLayout, and skips children of
     * other types. getBitmap runs it before every snapshot.
     */
    public void disableAll() {
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            if (rootLayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) rootLayout.getChildAt(i)).disableAll();
            } else if (rootLayout.getChildAt(i) instanceof TextClipArt) {
                ((TextClipArt) rootLayout.getChildAt(i)).disableAll();
            }
        }
    }

    /**
     * Hides the five editor panels but leaves panelState alone, so each caller sets the state
     * itself. The sub-panels inside the text options panel keep their visibility until
     * disableTextDialogs runs.
     */
    public void disableDialogs() {
        textDialog.setVisibility(View.GONE);
        textOptionsDialog.setVisibility(View.GONE);
        backgroundDialog.setVisibility(View.GONE);
        stickersDialog.setVisibility(View.GONE);
        stickersColorsDialog.setVisibility(View.GONE);
    }

    /**
     * Resets all seven category highlights. Callers then highlight the button they chose, so
     * exactly one shows as selected.
     */
    public void disableStickerButtons() {
        stickerCategory1Button.setBackgroundResource(R.drawable.bg_selected_off);
        stickerCategory2Button.setBackgroundResource(R.drawable.bg_selected_off);
        stickerCategory3Button.setBackgroundResource(R.drawable.bg_selected_off);
        stickerCategory4Button.setBackgroundResource(R.drawable.bg_selected_off);
        stickerCategory5Button.setBackgroundResource(R.drawable.bg_selected_off);
        stickerCategory6Button.setBackgroundResource(R.drawable.bg_selected_off);
        stickerCategory7Button.setBackgroundResource(R.drawable.bg_selected_off);
    }

    /**
     * Hides the eight text option sub-panels. The option buttons call this first, so only the
     * sub-panel they show next is visible.
     */
    public void disableTextDialogs() {
        textFontDialog.setVisibility(View.GONE);
        textSizeDialog.setVisibility(View.GONE);
        textColorDialog.setVisibility(View.GONE);
        textFormatDialog.setVisibility(View.GONE);
        textSpacingDialog.setVisibility(View.GONE);
        textRotationDialog.setVisibility(View.GONE);
        textOpacityDialog.setVisibility(View.GONE);
        textEffectsDialog.setVisibility(View.GONE);
    }

    /**
     * Snapshots a layout through its drawing cache. disableAll runs on all items before capture,
     * so they are drawn in the state it leaves them in.
     */
    public Bitmap getBitmap(RelativeLayout rl, int w) {
        disableAll();
        rl.setDrawingCacheEnabled(true);
        rl.buildDrawingCache();
        // The bitmap is created while the cache is enabled. Disabling the cache on the next line
        // releases it.
        Bitmap b1 = Bitmap.createBitmap(rl.getDrawingCache());
        rl.setDrawingCacheEnabled(false);
        return b1;
    }

    /**
     * Returns null when the asset is missing or cannot be decoded. The IOException is only logged.
     */
    public Bitmap getBitmapFromAssets(String filePath) {
        AssetManager assetManager = this.getAssets();
        InputStream istr = null;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            // The stream is closed on this path even when decodeStream cannot decode the data and
            // returns null.
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Inserts the bitmap into the shared image collection, titled with the app name, and returns
     * its Uri for a share intent. Each call adds another entry.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, getString(R.string.app_name), "Share Image");
        return Uri.parse(path);
    }

    // Text views keep their state in the tag as comma-separated values:
    // shadow enabled, shadow radius, shadow x, shadow y, font index, text size.
    public String getTagItem(String splitString, int index) {
        // String.split drops trailing empty strings, so an empty last field also counts as
        // missing. Any index past the last field throws ArrayIndexOutOfBoundsException, and every
        // tag reader depends on the six fields being present.
        return splitString.split(",")[index];
    }

    /**
     * Returns true on Android 10 and later without checking anything. Below that, it returns true
     * only when READ_EXTERNAL_STORAGE is granted.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the sticker colour panel and binds its slider, reset button and picker button to ca.
     * These replace the listeners of any earlier sticker, so the single panel always edits the
     * sticker loaded last.
     */
    public void loadColorData(final ClipArt ca) {
        stickersColorsDialog.setVisibility(View.VISIBLE);
        ColorSlider stickersColorSlider = this.findViewById(R.id.stickersColorSlider);
        stickersColorSlider.setListener(
                new ColorSlider.OnColorSelectedListener() {
                    @Override
                    public void onColorChanged(int position, int color) {
                        // setColorFilter with an int tints the sticker with that colour using
                        // SRC_ATOP, which keeps the image's transparency and replaces its visible
                        // colours.
                        ca.imageView.setColorFilter(color);
                    }
                });
        // The reset removes the tint entirely rather than setting white.
        this.findViewById(R.id.stickerColorDelete).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ca.imageView.setColorFilter(null);
                    }
                });
        // The full picker opens at stickerColor, the last colour chosen for any sticker. Cancel
        // changes nothing.
        this.findViewById(R.id.stickerColor).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AmbilWarnaDialog(EditActivity.this, stickerColor, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                            @Override
                            public void onCancel(AmbilWarnaDialog dialog) {
                            }

                            @Override
                            public void onOk(AmbilWarnaDialog dialog, int color) {
                                ca.imageView.setColorFilter(color);
                                // The colour is stored for the next opening of the picker. The
                                // slider does not update this field.
                                stickerColor = color;
                            }
                        }).show();
                    }
                });
    }

    /**
     * Parses a cardSpecs string into the seven slot fields. Example:
     * "616,334,334,141,200,shape_001,0" gives reference width 616, a 334x334 slot at (141, 200),
     * mask shape_001 and radius 0. Fewer than seven fields throw ArrayIndexOutOfBoundsException
     * and a non-number throws NumberFormatException, and in both cases the fields parsed before
     * the failure have already been overwritten.
     */
    public void loadImageData(String spec) {
        String[] split = spec.split(",");
        this.cardReferenceWidth = Integer.parseInt(split[0]);
        this.photoWidth = Integer.parseInt(split[1]);
        this.photoHeight = Integer.parseInt(split[2]);
        this.photoX = Integer.parseInt(split[3]);
        this.photoY = Integer.parseInt(split[4]);
        this.shapeName = split[5];
        this.cornerRadius = Integer.parseInt(split[6]);
    }

    /**
     * Binds the whole text panel to one text item. Each call looks the controls up again and
     * replaces all their listeners, so every later edit goes to the item loaded last. Each option
     * button first hides the other sub-panels and then loads its own from the item's current
     * state, which for font, size and shadow comes from the tag.
     */
    public void loadTextData(final TextClipArt tca) {
        textColorButton = findViewById(R.id.textColor);
        underlineButton = findViewById(R.id.underline);
        boldButton = findViewById(R.id.bold);
        italicButton = findViewById(R.id.italic);
        alignLeftButton = findViewById(R.id.alignLeft);
        alignCenterButton = findViewById(R.id.alignCenter);
        alignRightButton = findViewById(R.id.alignRight);
        textShadowColorButton = findViewById(R.id.textShadowColor);
        textSizeSeekBar = findViewById(R.id.textSizeSeekBar);
        textRotateXSeekBar = findViewById(R.id.textRotateX);
        textRotateYSeekBar = findViewById(R.id.textRotateY);
        textOpacitySeekBar = findViewById(R.id.textOpacitySeekBar);
        textShadowRadiusSeekBar = findViewById(R.id.textShadowRadiusSeekBar);
        textShadowXSeekBar = findViewById(R.id.textShadowXSeekBar);
        textShadowYSeekBar = findViewById(R.id.textShadowYSeekBar);
        textColorSlider = findViewById(R.id.textColorSlider);
        textShadowColorSlider = findViewById(R.id.textShadowColorSlider);
        textShadowSwitch = findViewById(R.id.textShadowSwitch);
        fontsRecyclerView = findViewById(R.id.fontsRecyclerView);
        // A vertical layout manager is set on each load, replacing the horizontal one set in
        // onCreate.
        fontsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Edit reuses the text dialog prefilled with the item's current text. A trimmed empty
        // value is refused with an error, and saving replaces the text and leaves the dialog.
        editOption.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(EditActivity.this);
                        dialog.setContentView(R.layout.dialog_text_edit);
                        dialog.setCancelable(false);
                        dialog.show();
                        final EditText text = dialog.findViewById(R.id.editText);
                        text.setText(tca.textView.getText());
                        dialog.findViewById(R.id.editTextClose).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });
                        dialog.findViewById(R.id.editTextClear).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        text.setText("");
                                    }
                                });
                        dialog.findViewById(R.id.editTextSave).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String value = text.getText().toString().trim();
                                        if (value.length() == 0) {
                                            Toasty.error(EditActivity.this, EditActivity.this.getString(R.string.emptyText), Toast.LENGTH_SHORT, false).show();
                                            return;
                                        } else {
                                            textDialog.setVisibility(View.VISIBLE);
                                            tca.textView.setText(value);
                                            dialog.cancel();
                                        }
                                    }
                                });
                    }
                });
        // Rebuilds the font list for this item and scrolls to the font index stored in field 4 of
        // the tag, so the highlighted font is in view.
        typeOption.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableTextDialogs();
                        textFontDialog.setVisibility(View.VISIBLE);
                        textOptionsTitle.setText(getString(R.string.fonts));
                        textOptionsDialog.setVisibility(View.VISIBLE);
                        fontsRecyclerView.setAdapter(new FontRecyclerViewAdapter(EditActivity.this, fontNames, tca));
                        // The stored index must be a valid list position. It is set only from
                        // fontNames positions, so it stays in range while fontNames keeps its
                        // length.
                        fontsRecyclerView.scrollToPosition(Integer.parseInt(getTagItem(tca.textView.getTag().toString(), 4)));
                    }
                });
        // setProgress with the stored size fires the size listener below when the bar's value
        // changes. That listener writes the same size back into the tag and applies it, so loading
        // never changes the text.
        sizeOption.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableTextDialogs();
                        textSizeDialog.setVisibility(View.VISIBLE);
                        textOptionsTitle.setText(getString(R.string.size));
                        textOptionsDialog.setVisibility(View.VISIBLE);
                        textSizeSeekBar.setProgress(Integer.parseInt(getTagItem(tca.textView.getTag().toString(), 5)));
                    }
                });
        // Only opens the colour sub-panel. Text colour is not stored in the tag, so there is
        // nothing to load.
        colorOption.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableTextDialogs();
                        textColorDialog.setVisibility(View.VISIBLE);
                        textOptionsTitle.setText(getString(R.string.color));
                        textOptionsDialog.setVisibility(View.VISIBLE);
                    }
                });
        // Syncs the format buttons with the item: bold and italic from the typeface style,
        // underline from the paint flag, and alignment from the gravity.
        formatOption.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableTextDialogs();
                        textFormatDialog.setVisibility(View.VISIBLE);
                        textOptionsTitle.setText(getString(R.string.format));
                        textOptionsDialog.setVisibility(View.VISIBLE);
                        // Typeface styles are NORMAL, BOLD, ITALIC and BOLD_ITALIC, so the final
                        // else covers NORMAL.
                        if (tca.textView.getTypeface().getStyle() == Typeface.BOLD) {
                            boldButton.setBackgroundResource(R.drawable.bg_format_item);
                            boldButton.setImageResource(R.drawable.ic_format_bold_on);
                            italicButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                            italicButton.setImageResource(R.drawable.ic_format_italic_off);
                        } else if (tca.textView.getTypeface().getStyle() == Typeface.ITALIC) {
                            boldButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                            boldButton.setImageResource(R.drawable.ic_format_bold_off);
                            italicButton.setBackgroundResource(R.drawable.bg_format_item);
                            italicButton.setImageResource(R.drawable.ic_format_italic_on);
                        } else if (tca.textView.getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
                            boldButton.setBackgroundResource(R.drawable.bg_format_item);
                            boldButton.setImageResource(R.drawable.ic_format_bold_on);
                            italicButton.setBackgroundResource(R.drawable.bg_format_item);
                            italicButton.setImageResource(R.drawable.ic_format_italic_on);
                        } else {
                            boldButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                            boldButton.setImageResource(R.drawable.ic_format_bold_off);
                            italicButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                            italicButton.setImageResource(R.drawable.ic_format_italic_off);
                        }
                        if ((tca.textView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) > 0) {
                            underlineButton.setBackgroundResource(R.drawable.bg_format_item);
                            underlineButton.setImageResource(R.drawable.ic_format_underline_on);
                        } else {
                            underlineButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                            underlineButton.setImageResource(R.drawable.ic_format_underline_off);
                        }
                        int gravity = tca.textView.getGravity();
                        // Gravity is compared for exact equality with the three values the align
                        // buttons set. Any other gravity leaves all three align buttons as they
                        // were.
                        if (gravity == (Gravity.LEFT | Gravity.CENTER_VERTICAL)) {
                            alignLeftButton.setBackgroundResource(R.drawable.bg_format_item);
                            alignCenterButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                            alignRightButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                            alignLeftButton.setImageResource(R.drawable.ic_align_left_on);
                            alignCenterButton.setImageResource(R.drawable.ic_align_center_off);
                            alignRightButton.setImageResource(R.drawable.ic_align_right_off);
                        }
                        if (gravity == Gravity.CENTER) {
                            alignCenterButton.setBackgroundResource(R.drawable.bg_format_item);
                            alignLeftButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                            alignRightButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                            alignCenterButton.setImageResource(R.drawable.ic_align_center_on);
                            alignLeftButton.setImageResource(R.drawable.ic_align_left_off);
                            alignRightButton.setImageResource(R.drawable.ic_align_right_off);
                        }
                        if (gravity == (Gravity.RIGHT | Gravity.CENTER_VERTICAL)) {
                            alignRightButton.setBackgroundResource(R.drawable.bg_format_item);
                            alignLeftButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                            alignCenterButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                            alignRightButton.setImageResource(R.drawable.ic_align_right_on);
                            alignLeftButton.setImageResource(R.drawable.ic_align_left_off);
                            alignCenterButton.setImageResource(R.drawable.ic_align_center_off);
                        }
                    }
                });
        // Shows a message with the current spacing values and then widens the line spacing. No
        // sub-panel is shown.
        spacingOption.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableTextDialogs();
                        int sl = tca.textView.getLineHeight();
                        float ls = tca.textView.getLineSpacingExtra();
                        float lsm = tca.textView.getLineSpacingMultiplier();
                        Toast.makeText(EditActivity.this, sl + ", " + ls + ", " + lsm, Toast.LENGTH_SHORT).show();
                        // With a multiplier of 0 the line height becomes just the extra value,
                        // here the current line height plus 2. Each tap grows lines by 2 px, from
                        // 40 to 42 and then to 44.
                        tca.textView.setLineSpacing(tca.textView.getLineHeight() + 2, 0f);
                    }
                });
        // Loads both rotation bars with the item's current X and Y rotation, truncated to whole
        // degrees.
        rotationOption.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableTextDialogs();
                        textRotationDialog.setVisibility(View.VISIBLE);
                        textOptionsTitle.setText(getString(R.string.rotation));
                        textOptionsDialog.setVisibility(View.VISIBLE);
                        textRotateXSeekBar.setProgress((int) tca.textView.getRotationX());
                        textRotateYSeekBar.setProgress((int) tca.textView.getRotationY());
                    }
                });
        // Opens the opacity sub-panel with the bar set from the view's alpha.
        opacityOption.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableTextDialogs();
                        textOpacityDialog.setVisibility(View.VISIBLE);
                        textOptionsTitle.setText(getString(R.string.opacity));
                        textOptionsDialog.setVisibility(View.VISIBLE);
                        // Alpha is shown as a percentage, so 0.5 becomes 50. The listener divides
                        // by getMax(), so the two agree only when the bar's maximum is 100.
                        textOpacitySeekBar.setProgress((int) (tca.textView.getAlpha() * 100));
                    }
                });
        // Loads the shadow controls from the tag: field 0 is the on flag and fields 1 to 3 are
        // radius, x and y. When the switch state changes, setChecked fires the switch listener
        // below, which reapplies the shadow from the tag.
        effectsOption.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableTextDialogs();
                        textEffectsDialog.setVisibility(View.VISIBLE);
                        textOptionsTitle.setText(getString(R.string.effects));
                        textOptionsDialog.setVisibility(View.VISIBLE);
                        // Boolean.parseBoolean is true only for "true", in any case. Any other
                        // text in field 0 reads as off.
                        if (Boolean.parseBoolean(EditActivity.this.getTagItem(tca.textView.getTag().toString(), 0))) {
                            textShadowSwitch.setChecked(true);
                            float _radius = Float.parseFloat(EditActivity.this.getTagItem(tca.textView.getTag().toString(), 1));
                            float _x = Float.parseFloat(EditActivity.this.getTagItem(tca.textView.getTag().toString(), 2));
                            float _y = Float.parseFloat(EditActivity.this.getTagItem(tca.textView.getTag().toString(), 3));
                            textShadowRadiusSeekBar.setProgress((int) _radius);
                            textShadowXSeekBar.setProgress((int) _x);
                            textShadowYSeekBar.setProgress((int) _y);
                        } else {
                            textShadowSwitch.setChecked(false);
                            textShadowRadiusSeekBar.setProgress(0);
                            textShadowXSeekBar.setProgress(0);
                            textShadowYSeekBar.setProgress(0);
                        }
                    }
                });
        // Opens a full colour picker starting at the current text colour. Cancel leaves the colour
        // unchanged.
        textColorButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AmbilWarnaDialog(EditActivity.this, tca.textView.getCurrentTextColor(), false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                            @Override
                            public void onCancel(AmbilWarnaDialog dialog) {
                            }

                            @Override
                            public void onOk(AmbilWarnaDialog dialog, int color) {
                                tca.textView.setTextColor(color);
                            }
                        }).show();
                    }
                });
        // The slider applies each colour straight to the text. Nothing is stored in the tag.
        textColorSlider.setListener(
                new ColorSlider.OnColorSelectedListener() {
                    @Override
                    public void onColorChanged(int position, int color) {
                        tca.textView.setTextColor(color);
                    }
                });
        // Writes the new size into field 5 of the tag and then applies it by reading the tag back.
        // setTextSize with a plain number uses sp units, so progress 21 gives 21 sp and progress 0
        // gives size 0.
        textSizeSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        tca.textView.setTag(getTagItem(tca.textView.getTag().toString(), 0) + "," + Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 1)) + "," + Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 2)) + "," + Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 3)) + "," + Integer.parseInt(getTagItem(tca.textView.getTag().toString(), 4)) + "," + progress);
                        tca.textView.setTextSize(Integer.parseInt(getTagItem(tca.textView.getTag().toString(), 5)));
                    }
                });
        // Each align button sets the gravity and highlights itself while clearing the other two.
        // The values match the exact checks in the format option, so reopening it shows the same
        // choice.
        alignLeftButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tca.textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        alignLeftButton.setBackgroundResource(R.drawable.bg_format_item);
                        alignCenterButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                        alignRightButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                        alignLeftButton.setImageResource(R.drawable.ic_align_left_on);
                        alignCenterButton.setImageResource(R.drawable.ic_align_center_off);
                        alignRightButton.setImageResource(R.drawable.ic_align_right_off);
                    }
                });
        alignCenterButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tca.textView.setGravity(Gravity.CENTER);
                        alignCenterButton.setBackgroundResource(R.drawable.bg_format_item);
                        alignLeftButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                        alignRightButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                        alignCenterButton.setImageResource(R.drawable.ic_align_center_on);
                        alignLeftButton.setImageResource(R.drawable.ic_align_left_off);
                        alignRightButton.setImageResource(R.drawable.ic_align_right_off);
                    }
                });
        alignRightButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tca.textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        alignRightButton.setBackgroundResource(R.drawable.bg_format_item);
                        alignLeftButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                        alignCenterButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                        alignRightButton.setImageResource(R.drawable.ic_align_right_on);
                        alignLeftButton.setImageResource(R.drawable.ic_align_left_off);
                        alignCenterButton.setImageResource(R.drawable.ic_align_center_off);
                    }
                });
        // Toggles only the underline bit, clearing it with AND NOT or setting it with OR, so other
        // paint flags such as anti-aliasing are kept.
        underlineButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((tca.textView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) > 0) {
                            tca.textView.setPaintFlags(tca.textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                            underlineButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                            underlineButton.setImageResource(R.drawable.ic_format_underline_off);
                        } else {
                            tca.textView.setPaintFlags(tca.textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            underlineButton.setBackgroundResource(R.drawable.bg_format_item);
                            underlineButton.setImageResource(R.drawable.ic_format_underline_on);
                        }
                    }
                });
        // Bold toggles within the four styles: NORMAL to BOLD, BOLD_ITALIC to ITALIC, ITALIC to
        // BOLD_ITALIC, and BOLD, the only style left, to NORMAL. Typeface.create keeps the family
        // of the current typeface and changes only its style.
        boldButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tca.textView.getTypeface().getStyle() == Typeface.NORMAL) {
                            tca.textView.setTypeface(Typeface.create(tca.textView.getTypeface(), Typeface.BOLD));
                            boldButton.setBackgroundResource(R.drawable.bg_format_item);
                            boldButton.setImageResource(R.drawable.ic_format_bold_on);
                        } else if (tca.textView.getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
                            tca.textView.setTypeface(Typeface.create(tca.textView.getTypeface(), Typeface.ITALIC));
                            boldButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                            boldButton.setImageResource(R.drawable.ic_format_bold_off);
                        } else if (tca.textView.getTypeface().getStyle() == Typeface.ITALIC) {
                            tca.textView.setTypeface(Typeface.create(tca.textView.getTypeface(), Typeface.BOLD_ITALIC));
                            boldButton.setBackgroundResource(R.drawable.bg_format_item);
                            boldButton.setImageResource(R.drawable.ic_format_bold_on);
                        } else {
                            tca.textView.setTypeface(Typeface.create(tca.textView.getTypeface(), Typeface.NORMAL));
                            boldButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                            boldButton.setImageResource(R.drawable.ic_format_bold_off);
                        }
                    }
                });
        // Italic mirrors the bold logic: NORMAL to ITALIC, BOLD_ITALIC to BOLD, BOLD to
        // BOLD_ITALIC, and ITALIC back to NORMAL.
        italicButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tca.textView.getTypeface().getStyle() == Typeface.NORMAL) {
                            tca.textView.setTypeface(Typeface.create(tca.textView.getTypeface(), Typeface.ITALIC));
                            italicButton.setBackgroundResource(R.drawable.bg_format_item);
                            italicButton.setImageResource(R.drawable.ic_format_italic_on);
                        } else if (tca.textView.getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
                            tca.textView.setTypeface(Typeface.create(tca.textView.getTypeface(), Typeface.BOLD));
                            italicButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                            italicButton.setImageResource(R.drawable.ic_format_italic_off);
                        } else if (tca.textView.getTypeface().getStyle() == Typeface.BOLD) {
                            tca.textView.setTypeface(Typeface.create(tca.textView.getTypeface(), Typeface.BOLD_ITALIC));
                            italicButton.setBackgroundResource(R.drawable.bg_format_item);
                            italicButton.setImageResource(R.drawable.ic_format_italic_on);
                        } else {
                            tca.textView.setTypeface(Typeface.create(tca.textView.getTypeface(), Typeface.NORMAL));
                            italicButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                            italicButton.setImageResource(R.drawable.ic_format_italic_off);
                        }
                    }
                });
        // The rotation bars set the rotation in degrees straight from progress. Rotation is not
        // stored in the tag.
        textRotateXSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        tca.textView.setRotationX(progress);
                    }
                });
        textRotateYSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        tca.textView.setRotationY(progress);
                    }
                });
        // Opacity maps progress onto 0 to 1 against the bar's maximum.
        textOpacitySeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The float cast avoids integer division, which would make 50/100 equal 0
                        // and hide the text.
                        tca.textView.setAlpha((float) progress / seekBar.getMax());
                    }
                });
        // Switching on loads the bars from the stored radius, x and y; their listeners see the
        // switch on and write the same values back. It then stores true and draws the shadow.
        // Switching off zeroes the bars while the switch is off, so their listeners skip and the
        // tag keeps the last values. For example, a radius of 6, switched off and on again, comes
        // back as 6.
        textShadowSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (textShadowSwitch.isChecked()) {
                            float _radius = Float.parseFloat(EditActivity.this.getTagItem(tca.textView.getTag().toString(), 1));
                            float _x = Float.parseFloat(EditActivity.this.getTagItem(tca.textView.getTag().toString(), 2));
                            float _y = Float.parseFloat(EditActivity.this.getTagItem(tca.textView.getTag().toString(), 3));
                            textShadowRadiusSeekBar.setProgress((int) _radius);
                            textShadowXSeekBar.setProgress((int) _x);
                            textShadowYSeekBar.setProgress((int) _y);
                            // The flag is rebuilt from isChecked, which is true in this branch,
                            // while the shadow colour comes from the view's current shadow colour,
                            // not from the tag.
                            tca.textView.setTag(textShadowSwitch.isChecked() + "," + Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 1)) + "," + Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 2)) + "," + Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 3)) + "," + Integer.parseInt(getTagItem(tca.textView.getTag().toString(), 4)) + "," + Integer.parseInt(getTagItem(tca.textView.getTag().toString(), 5)));
                            tca.textView.setShadowLayer(Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 1)), Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 2)), Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 3)), tca.textView.getShadowColor());
                        } else {
                            // These setProgress calls reach the bar listeners, which do nothing
                            // because the switch is already off.
                            textShadowRadiusSeekBar.setProgress(0);
                            textShadowXSeekBar.setProgress(0);
                            textShadowYSeekBar.setProgress(0);
                            // Only field 0 changes to "false". The radius, x and y keep their
                            // stored values for the next time the shadow is switched on.
                            tca.textView.setTag("false," + Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 1)) + "," + Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 2)) + "," + Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 3)) + "," + Integer.parseInt(getTagItem(tca.textView.getTag().toString(), 4)) + "," + Integer.parseInt(getTagItem(tca.textView.getTag().toString(), 5)));
                            // A radius of 0 hides the shadow while the offsets and colour stay
                            // set.
                            tca.textView.setShadowLayer(0, Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 2)), Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 3)), tca.textView.getShadowColor());
                        }
                    }
                });
        // The radius bar stores progress in field 1 and redraws, only while the switch is on.
        // Progress is written as an int such as "6", and Float.parseFloat later reads it as 6.0.
        textShadowRadiusSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (textShadowSwitch.isChecked()) {
                            // The tag is written first and the shadow layer is then built by
                            // reading the tag back, so the stored and drawn values cannot differ.
                            tca.textView.setTag(textShadowSwitch.isChecked() + "," + progress + "," + Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 2)) + "," + Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 3)) + "," + Integer.parseInt(getTagItem(tca.textView.getTag().toString(), 4)) + "," + Integer.parseInt(getTagItem(tca.textView.getTag().toString(), 5)));
                            tca.textView.setShadowLayer(Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 1)), Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 2)), Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 3)), tca.textView.getShadowColor());
                        }
                    }
                });
        // The X offset bar stores field 2 and redraws, only while the switch is on.
        textShadowXSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (textShadowSwitch.isChecked()) {
                            tca.textView.setTag(textShadowSwitch.isChecked() + "," + Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 1)) + "," + progress + "," + Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 3)) + "," + Integer.parseInt(getTagItem(tca.textView.getTag().toString(), 4)) + "," + Integer.parseInt(getTagItem(tca.textView.getTag().toString(), 5)));
                            tca.textView.setShadowLayer(Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 1)), Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 2)), Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 3)), tca.textView.getShadowColor());
                        }
                    }
                });
        // The Y offset bar stores field 3 and redraws, only while the switch is on.
        textShadowYSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (textShadowSwitch.isChecked()) {
                            tca.textView.setTag(textShadowSwitch.isChecked() + "," + Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 1)) + "," + Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 2)) + "," + progress + "," + Integer.parseInt(getTagItem(tca.textView.getTag().toString(), 4)) + "," + Integer.parseInt(getTagItem(tca.textView.getTag().toString(), 5)));
                            tca.textView.setShadowLayer(Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 1)), Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 2)), Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 3)), tca.textView.getShadowColor());
                        }
                    }
                });
        textShadowColorButton.setOnClickListener(new TextShadowColorClickListener(this, tca));
        textShadowColorSlider.setListener(
                new ColorSlider.OnColorSelectedListener() {
                    @Override
                    public void onColorChanged(int position, int color) {
                        // Like the picker button above, the slider recolours the shadow only while
                        // the switch is on.
                        if (textShadowSwitch.isChecked()) {
                            tca.textView.setShadowLayer(Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 1)), Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 2)), Float.parseFloat(getTagItem(tca.textView.getTag().toString(), 3)), color);
                        }
                    }
                });
    }

    /**
     * Parses a nine-field text preset: reference width, width, height, left, top, text, text size,
     * colour as six hex digits without '#', and font index. Example: "616,450,150,83,525,NAME
     * SURNAME,21,000000,4" adds NAME SURNAME at size 21 in opaque black with fontNames[4]. The
     * text field cannot contain a comma, because the split would shift every later field.
     */
    public void loadTextsData(String textData) {
        String[] split = textData.split(",");
        // Color.parseColor needs the '#' added here. Six digits give a fully opaque colour, and a
        // bad value throws IllegalArgumentException.
        this.createTexts(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3]), Integer.parseInt(split[4]), split[5], Integer.parseInt(split[6]), Color.parseColor("#" + split[7]), Integer.parseInt(split[8]));
    }

    /**
     * Marks the crop as a sticker and starts a free-form crop of the picked image. A cancelled
     * pick does nothing, and an exception from launching uCrop is swallowed without a message.
     */
    private void onStickerGalleryResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Uri selectedUri = result.getData().getData();
            if (selectedUri != null) {
                try {
                    // The target must be set before startCropActivity, which builds the crop
                    // options from it.
                    cropTargetRequest = STICKER_GALLERY_CODE;
                    startCropActivity(selectedUri);
                } catch (Exception e) {
                }
            } else {
                Toasty.error(getBaseContext(), "Cannot retrieve cropped image", Toast.LENGTH_SHORT, false).show();
            }
        }
    }

    /**
     * Same flow for the photo slot, with cropTargetRequest set to PROFILE_GALLERY_CODE so the crop
     * uses the slot's aspect ratio. A launch failure is logged with its message.
     */
    private void onProfileGalleryResult(ActivityResult result) {
        Log.e("ddddddd", "dddddddddd");
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Log.e("eeeeeee", "eeeee");
            Uri selectedUri = result.getData().getData();
            if (selectedUri != null) {
                try {
                    cropTargetRequest = PROFILE_GALLERY_CODE;
                    startCropActivity(selectedUri);
                } catch (Exception e) {
                    Log.e("eeeeeee", "eeeee" + e.getMessage());
                }
            } else {
                Toasty.error(getBaseContext(), "Cannot retrieve cropped image", Toast.LENGTH_SHORT, false).show();
            }
        }
    }

    /**
     * Handles only a successful crop and uCrop's own error code with data. A cancelled crop leaves
     * the slot and the stickers unchanged.
     */
    private void onUCropResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            handleCropResult(result.getData());
        } else if (result.getResultCode() == UCrop.RESULT_ERROR && result.getData() != null) {
            handleCropError(result.getData());
        }
    }

    /**
     * Builds the placeholder for the photo slot. It takes a width x height piece of demo_bg,
     * covers it with demo_bg scaled to a square on the longer side, and centres demo_image scaled
     * to a square half the shorter side. Example for 334x334: the image is 167x167 and drawn at
     * (84, 84).
     */
    public Bitmap mergeDemo(int width, int height) {
        Bitmap demoBackground = BitmapFactory.decodeResource(getResources(), R.drawable.demo_bg);
        // createBitmap throws IllegalArgumentException when width or height exceeds demo_bg's
        // decoded size, so every spec's slot size must fit inside it.
        Bitmap result = Bitmap.createBitmap(demoBackground, 0, 0, width, height);
        Canvas canvas = new Canvas(result);
        Bitmap demoImage = BitmapFactory.decodeResource(getResources(), R.drawable.demo_image);
        // A square on the longer side always covers the whole width x height area, so no part of
        // the first crop shows through.
        if (width <= height) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(demoBackground, height, height, true), 0, 0, null);
            int half = width / 2;
            Bitmap scaledImage = Bitmap.createScaledBitmap(demoImage, half, half, true);
            canvas.drawBitmap(scaledImage, half - scaledImage.getWidth() / 2, height / 2 - scaledImage.getHeight() / 2, null);
        } else {
            canvas.drawBitmap(Bitmap.createScaledBitmap(demoBackground, width, width, true), 0, 0, null);
            int half = height / 2;
            Bitmap scaledImage = Bitmap.createScaledBitmap(demoImage, half, half, true);
            canvas.drawBitmap(scaledImage, width / 2 - scaledImage.getWidth() / 2, half - scaledImage.getHeight() / 2, null);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The back key closes open panels first and asks to exit only when panelState is 0. Either way
     * the key is consumed. Other keys return false without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (panelState == 0) {
                closeWindow();
            } else {
                panelState = 0;
                disableDialogs();
                disableAll();
            }
            return (true);
        }
        return (false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Handles the three permission results, checking only the first entry of grantResults. A grant
     * resumes the action that asked for it. A denial shows a dialog offering to ask again or to
     * open the app's settings page, and the gallery paths ask again for read access only.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STICKER_GALLERY_REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFromGallery(STICKER_GALLERY_CODE);
            } else {
                // Denial dialog. Allow asks again with the same request code, so a grant comes
                // back here and opens the picker, and the other button opens the app's details in
                // system settings.
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.permissionMessage))
                        .setPositiveButton(
                                getString(R.string.permissionAllow),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(EditActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STICKER_GALLERY_REQUEST_PERMISSION);
                                    }
                                })
                        .setNegativeButton(
                                getString(R.string.permissionOpenSettings),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                    }
                                }).show();
            }
        } else if (requestCode == PROFILE_GALLERY_REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFromGallery(PROFILE_GALLERY_CODE);
            } else {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.permissionMessage))
                        .setPositiveButton(
                                getString(R.string.permissionAllow),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(EditActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PROFILE_GALLERY_REQUEST_PERMISSION);
                                    }
                                })
                        .setNegativeButton(
                                getString(R.string.permissionOpenSettings),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                    }
                                }).show();
            }
        } else if (requestCode == SAVE_REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Creates Pictures/<app name> before opening the dialog. saveMyImage also creates
                // it if it is missing.
                File sdcard = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
                if (!sdcard.exists()) {
                    sdcard.mkdirs();
                }
                openSaveDialog();
            } else {
                new AlertDialog.Builder(EditActivity.this)
                        .setMessage(getString(R.string.permissionMessage))
                        .setPositiveButton(
                                getString(R.string.permissionAllow),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(EditActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SAVE_REQUEST_PERMISSION);
                                    }
                                })
                        .setNegativeButton(
                                getString(R.string.permissionOpenSettings),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                    }
                                }).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the save dialog with a preview snapshot of outputLayout and binds its buttons again on
     * each opening, replacing the earlier listeners.
     */
    public void openSaveDialog() {
        saveDialog.show();
        final RelativeLayout saveOutput = saveDialog.findViewById(R.id.saveOutputLayout);
        ((ImageView) saveDialog.findViewById(R.id.image_save)).setImageBitmap(getBitmap(outputLayout, 1));
        saveDialog.findViewById(R.id.cancelSave).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveDialog.dismiss();
                    }
                });
        // Saving snapshots the dialog's own saveOutputLayout, which holds the preview image,
        // rather than outputLayout. A toast reports the result of saveMyImage.
        saveDialog.findViewById(R.id.savePic).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bitmap bs = getBitmap(saveOutput, 2);
                        if (saveMyImage(bs, getString(R.string.app_name))) {
                            Toasty.info(getBaseContext(), "Image Saved Successfully.", Toast.LENGTH_SHORT, false).show();
                        } else {
                            Toasty.error(getBaseContext(), "Image could not be saved.", Toast.LENGTH_SHORT, false).show();
                        }
                    }
                });
        // Each tap inserts a fresh snapshot of outputLayout into the shared image collection and
        // offers it to any app that accepts images, so repeated shares add repeated entries.
        saveDialog.findViewById(R.id.shareGeneral).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("image/*");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), getBitmap(outputLayout, 2), getString(R.string.app_name), "Share Image")));
                        startActivity(Intent.createChooser(sendIntent, "Share Via"));
                    }
                });
        // The targeted shares go through SharingToSocialMedia, which shows a warning instead of
        // sharing when the package is missing. The snapshot is inserted into the shared image
        // collection before that check runs.
        saveDialog.findViewById(R.id.shareFacebook).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharingToSocialMedia("com.facebook.katana", getImageUri(EditActivity.this, getBitmap(outputLayout, 2)));
                    }
                });
        saveDialog.findViewById(R.id.shareInstagram).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharingToSocialMedia("com.instagram.android", getImageUri(EditActivity.this, getBitmap(outputLayout, 2)));
                    }
                });
        saveDialog.findViewById(R.id.shareWhatsapp).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharingToSocialMedia("com.whatsapp", getImageUri(EditActivity.this, getBitmap(outputLayout, 2)));
                    }
                });
    }

    /**
     * Opens the system content picker for any image type. STICKER_GALLERY_CODE goes to the sticker
     * launcher and any other code to the photo launcher.
     */
    public void pickFromGallery(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (requestCode == STICKER_GALLERY_CODE) {
            stickerGalleryResult.launch(intent);
        } else {
            profileGalleryResult.launch(intent);
        }
    }

    /**
     * Clips a bitmap to a rounded rectangle of its own size. The round rect is drawn first, and
     * then the bitmap is drawn with SRC_IN, which keeps bitmap pixels only where the round rect
     * left coverage. The radius is in the bitmap's pixels, so the same radius looks smaller on a
     * larger bitmap.
     */
    public Bitmap roundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = radius;
        paint.setAntiAlias(true);
        // Clearing to transparent first leaves the corners outside the round rect empty in the
        // output.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // Only the coverage of this shape matters to SRC_IN; the paint colour itself never reaches
        // the output.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Writes a JPEG to Pictures/<app name>/IMG-yyyyMMdd-HHmmss.JPG and adds a MediaStore row for
     * it. Two saves within the same second get the same name, and the second overwrites the first
     * file. Any exception is logged and not rethrown, and false is returned.
     */
    public boolean saveMyImage(Bitmap finalBitmap, String title) {
        try {
            File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            // A one-second timestamp names both the file and its display name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
            // The extension is upper-case .JPG, while the stored MIME type is image/jpeg.
            File file = new File(myDir.getAbsolutePath() + "/IMG-" + timeStamp + ".JPG");
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("_display_name", timeStamp);
            values.put("description", "Image");
            values.put("date_added", System.currentTimeMillis());
            values.put("mime_type", "image/jpeg");
            values.put("orientation", 0);
            File parent = file.getParentFile();
            // The bucket fields group the row by its folder: a hash of the lowercased folder path
            // and the lowercased folder name.
            values.put("bucket_id", parent.toString().toLowerCase().hashCode());
            values.put("bucket_display_name", parent.getName().toLowerCase());
            // The length is read after the stream is closed, so it is the full written size.
            values.put("_size", file.length());
            values.put("_data", file.getAbsolutePath());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Confirms before finish(). "No" only closes the dialog and leaves the editor as it was.
     */
    public void closeWindow() {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                .setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
    }

    /**
     * Reports whether a package is installed by asking PackageManager for its info.
     * NameNotFoundException means the package was not found.
     */
    private boolean checkAppInstall(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sends the image Uri with ACTION_SEND limited to one package when that package is installed.
     * Otherwise it shows a warning toast and starts nothing.
     */
    public void SharingToSocialMedia(String packageName, Uri tempUri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, tempUri);
        if (checkAppInstall(packageName)) {
            shareIntent.setPackage(packageName);
            startActivity(shareIntent);
        } else {
            Toasty.warning(getBaseContext(), "Install application first.", Toast.LENGTH_SHORT, false).show();
        }
    }

    /**
     * Only sizeProbe decides the layout: 0 from widthOrHeight gives full width with wrapped
     * height, and 1 gives full height with wrapped width. background is what is displayed.
     */
    public void setSizeBackgroundImage(Bitmap sizeProbe, Bitmap background) {
        if (widthOrHeight(sizeProbe) == 0) {
            backgroundImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            backgroundImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
        // New layout params carry none of the earlier rules, so centring is added each time.
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        backgroundImage.setLayoutParams(rlp);
        backgroundImage.setImageBitmap(background);
    }

    /**
     * Compares how far the body would scale the bitmap in each direction, in whole percent.
     * Example: a 1080x1500 body and a 616x1000 probe give 175 for width and 150 for height, so the
     * result is 1 (fill height). With a 2000-px-tall body, height gives 200 and the result is 0
     * (fill width). Ties return 1.
     */
    public int widthOrHeight(Bitmap b) {
        // Integer division truncates: 108000 / 616 is 175.3, which becomes 175. A bitmap with zero
        // width or height would throw ArithmeticException.
        int w = measuredWidth * 100 / b.getWidth();
        int h = measuredHeight * 100 / b.getHeight();
        if (w < h) {
            return 0;
        }
        return 1;
    }

    /**
     * Font list for one text item. Each row shows the item's text in one font, and the font stored
     * in field 4 of the tag is highlighted. A tap applies the font, stores its index and rebuilds
     * the adapter to move the highlight.
     */
    public class FontRecyclerViewAdapter extends RecyclerView.Adapter<FontRecyclerViewAdapter.FontViewHolder> {
        private String[] alFont;
        private Context mContext;
        private TextClipArt tca;

        public FontRecyclerViewAdapter(Context c, String[] fonts, TextClipArt tca) {
            this.alFont = fonts;
            this.tca = tca;
            this.mContext = c;
        }

        @Override
        public int getItemCount() {
            return alFont.length;
        }

        @Override
        public void onBindViewHolder(FontViewHolder viewHolder, final int position) {
            // The typeface is created from assets on every bind, and the click listener below
            // applies this same instance.
            Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + alFont[position]);
            viewHolder.textFont.setText(tca.textView.getText());
            viewHolder.textFont.setTypeface(font);
            viewHolder.textFont.setTag(position);
            // Highlight follows the tag's font index, not the typeface actually on the view, so
            // the two match only while every font change also updates the tag.
            if (position == Integer.parseInt(EditActivity.this.getTagItem(tca.textView.getTag().toString(), 4))) {
                viewHolder.textFont.setTextColor(getResources().getColor(R.color.onColor));
            } else {
                viewHolder.textFont.setTextColor(getResources().getColor(R.color.black));
            }
            viewHolder.fontLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tca.textView.setTypeface(font);
                            tca.textView.setTag(EditActivity.this.getTagItem(tca.textView.getTag().toString(), 0) + "," + Float.parseFloat(EditActivity.this.getTagItem(tca.textView.getTag().toString(), 1)) + "," + Float.parseFloat(EditActivity.this.getTagItem(tca.textView.getTag().toString(), 2)) + "," + Float.parseFloat(EditActivity.this.getTagItem(tca.textView.getTag().toString(), 3)) + "," + position + "," + Integer.parseInt(EditActivity.this.getTagItem(tca.textView.getTag().toString(), 5)));
                            // A new adapter replaces this one so every row is bound again with the
                            // new highlight. scrollToPosition keeps the chosen row in view.
                            fontsRecyclerView.setAdapter(new FontRecyclerViewAdapter(EditActivity.this, alFont, tca));
                            fontsRecyclerView.scrollToPosition(position);
                        }
                    });
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false));
        }

        public class FontViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout fontLayout;
            public TextView textFont;

            public FontViewHolder(View itemView) {
                super(itemView);
                fontLayout = itemView.findViewById(R.id.fontLayout);
                textFont = itemView.findViewById(R.id.textFont);
            }
        }
    }

    /**
     * Background picker. Each row shows a thumbnail, and a tap sets the full background, loads
     * cardSpecs at the same position and rebuilds the photo slot after the next layout pass. The
     * three arrays must share cardSpecs order and length.
     */
    class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        private int[] alCardWidth;
        private String[] imagesNormal;
        private String[] imagesSmall;
        private Context mContext;

        public RecyclerViewAdapter(Context c, String[] thumbnails, String[] backgrounds, int[] cardWidths) {
            this.imagesSmall = thumbnails;
            this.imagesNormal = backgrounds;
            this.alCardWidth = cardWidths;
            this.mContext = c;
        }

        @Override
        public int getItemCount() {
            return imagesSmall.length;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            // Thumbnails are decoded from assets on every bind, and a missing file shows an empty
            // image.
            viewHolder.commentImage.setImageBitmap(getBitmapFromAssets(imagesSmall[position]));
            viewHolder.commentImage.setTag(position);
            viewHolder.commentImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The card width at this position sizes the probe for widthOrHeight,
                            // and the full-size background is the image shown.
                            EditActivity.this.setSizeBackgroundImage(EditActivity.this.createBlankBitmap(alCardWidth[position], 1000, EditActivity.this.getResources().getColor(R.color.white)), EditActivity.this.getBitmapFromAssets(imagesNormal[position]));
                            loadImageData(cardSpecs[position]);
                            // The new card's on-screen width is known after the next layout pass,
                            // so cardScale is measured again there before the slot is rebuilt.
                            bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                                    new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            bodyLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            cardScale = backgroundImage.getMeasuredWidth();
                                            createImages(cardReferenceWidth, photoWidth, photoHeight, photoX, photoY, shapeName, cornerRadius);
                                        }
                                    });
                            // Panels close and the new card index is stored at once, before the
                            // layout callback rebuilds the slot.
                            disableDialogs();
                            panelState = 0;
                            selectedCardIndex = position;
                        }
                    });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView commentImage;

            public ViewHolder(View itemView) {
                super(itemView);
                commentImage = itemView.findViewById(R.id.commentImage);
            }
        }
    }

    /**
     * Sticker grid adapter over pairs of thumbnail and full-size asset paths. getView inflates a
     * new cell on each call and does not reuse the view passed in. A tap adds a ClipArt built from
     * the full-size asset to rootLayout with the next id and opens the colour panel for it.
     */
    class GridResources extends BaseAdapter {
        Context context;
        ArrayList stickerItems = new ArrayList();

        /**
         * Thumbnails and files are paired by index, so files must be at least as long as
         * labelImages, or the loop throws.
         */
        GridResources(Context c, String[] labelImages, String[] files) {
            this.context = c;
            for (int i = 0; i < labelImages.length; i++) {
                stickerItems.add(new StickerItem(labelImages[i], files[i]));
            }
        }

        @Override
        public int getCount() {
            return stickerItems.size();
        }

        @Override
        public Object getItem(int i) {
            return stickerItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates from scratch, so every cell decodes its thumbnail from assets
            // again.
            View grid = getLayoutInflater().inflate(R.layout.item_sticker, viewGroup, false);
            final StickerItem item = (StickerItem) stickerItems.get(i);
            ((ImageView) grid.findViewById(R.id.iconImage)).setImageBitmap(getBitmapFromAssets(item.label));
            RelativeLayout iconLayout = grid.findViewById(R.id.iconLayout);
            iconLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Grid stickers pass a decoded bitmap and a null Uri, the reverse of
                            // cropped stickers in handleCropResult. A missing asset reaches
                            // ClipArt as a null bitmap.
                            final ClipArt ca = new ClipArt(EditActivity.this, getBitmapFromAssets(item.value), null, 1, stickersColorsDialog);
                            rootLayout.addView(ca);
                            ca.setId(nextViewId++);
                            ca.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            disableAll();
                                            disableDialogs();
                                            panelState = 0;
                                            loadColorData(ca);
                                        }
                                    });
                            disableDialogs();
                            panelState = 0;
                            loadColorData(ca);
                        }
                    });
            return grid;
        }
    }
}
