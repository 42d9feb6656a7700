/*
 * Runs the photo-frame editor screen. It loads one photo into a FramedImageView, lets the user add
 * frames, stickers, color effects and styled text overlays, and saves the composed layout as a
 * JPEG before opening PreviewActivity. loadPhotoBitmap stores the decoded photo in both
 * originalBitmap and editedBitmap: effect previews read originalBitmap, while flips and applied
 * effects read editedBitmap. Frames, stickers and effects share one horizontal RecyclerView strip,
 * and each button toggles the strip and installs its own adapter. Text layers go into mainLayout,
 * which is also the view captured at save time after every text layer is deselected.
 */
package happy.birthday.wishes.photoframes.Activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import happy.birthday.wishes.photoframes.FontAdapter;
import happy.birthday.wishes.photoframes.FramedImageView;
import happy.birthday.wishes.photoframes.R;
import happy.birthday.wishes.photoframes.StickerAdapter;
import happy.birthday.wishes.photoframes.StickerItem;
import happy.birthday.wishes.photoframes.FrameItem;
import happy.birthday.wishes.photoframes.TextLayer;
import happy.birthday.wishes.photoframes.ThumbFrameItem;
import happy.birthday.wishes.photoframes.ThumbFrameAdapter;
import happy.birthday.wishes.photoframes.StyleableIds;

import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class MainActivityBirthday extends AppCompatActivity {
    /**
     * Built once by showExitDialog during onCreate and only shown by onBackPressed, so it must
     * exist before the first back press.
     */
    Dialog confirmDialog;
     String imageName;
    /**
     * Asset font file names. A font grid position indexes this array directly, both in FontAdapter
     * and in addTextOverlay, so their order must stay fixed.
     */
    String[] fontFiles = {"a.ttf", "b.ttf", "c.ttf", "d.TTF", "e.TTF", "g.TTF", "h.TTF", "i.TTF", "j.TTF", "k.TTF", "l.TTF", "m.TTF", "n.OTF", "o.TTF"};
    int index = 0;
    LinearLayout bannerContainer;
    private StickerAdapter stickerAdapter;
    private ThumbFrameAdapter frameAdapter;
    /**
     * Cleared by resetSelection. The photo tap and the save action call resetSelection only while
     * this is true.
     */
    boolean isEditing = false;
    RecyclerView recyclerView;
    ImageView frameSelectButton, frameButton, effectsButton, stickerButton, textButton, galleryButton, flipButton;
    FramedImageView photoView;
    RelativeLayout mainLayout;
    /**
     * Found with the same id as mainLayout, so it is the same view, and the text layers added to
     * mainLayout are part of the saved image.
     */
    ViewGroup captureLayout;
    ThumbFrameItem thumbFrame;
    FrameItem frame;
    StickerItem stickerItem;
    /**
     * Next id given to a text overlay. It rises by one per overlay, so the first overlay gets 1000
     * and the second gets 1001.
     */
    int nextViewId = 1000;
    /**
     * Below API 29 this is a full file path that loadPhotoBitmap loads from. From API 29 on,
     * onActivityResult fills it with a relative path that loadPhotoBitmap does not read.
     */
    String picturePath;
    private Uri pickedImageUri;
    /**
     * Content URI that loadPhotoBitmap uses on API 29 and later. It is null when the launching
     * intent's image_uri extra is missing or empty.
     */
    private Uri imageUri;
    /**
     * The photo as loaded. Only the effect previews read it, after scaling it to 250 by 250.
     */
    private Bitmap originalBitmap;
    /**
     * Base for flips and applied effects. It starts as the same object as originalBitmap, and each
     * flip replaces it with a new mirrored bitmap. Effects are shown on screen but never stored
     * back here.
     */
    private Bitmap editedBitmap;
    ShimmerFrameLayout shimmerLayout;
 Dialog tempDialog;


    ImageView colorButton;
    /**
     * Color for the next text overlay. It starts at black and keeps the last color picked, from
     * one text dialog to the next.
     */
    int textColor = Color.BLACK;
    /**
     * Points at the EditText of the most recently opened text dialog, so the color picker's OK can
     * recolor it.
     */
    EditText textInput;

    private List<ThumbFrameItem> thumbFrames = new ArrayList();
    private List<FrameItem> frames = new ArrayList();
    private List<StickerItem> stickers = new ArrayList();
    private List<Object> thumbObjects = new ArrayList();
    private List<FrameItem> frameList = new ArrayList();

    /**
     * Frame drawables in display order. onCreate pairs entry i here with entry i of thumbFrameIds,
     * so both arrays must keep the same order and thumbFrameIds must be at least as long.
     */
    public Integer[] frameIds = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4, R.drawable.frame32, R.drawable.frame5, R.drawable.frame36, R.drawable.frame6, R.drawable.frame22, R.drawable.frame7, R.drawable.frame8, R.drawable.frame9, R.drawable.frame11, R.drawable.frame12, R.drawable.frame13, R.drawable.frame14, R.drawable.frame15, R.drawable.frame35, R.drawable.frame17, R.drawable.frame18, R.drawable.frame19, R.drawable.frame20, R.drawable.frame21, R.drawable.frame23, R.drawable.frame24, R.drawable.frame25, R.drawable.frame26, R.drawable.frame27, R.drawable.frame28, R.drawable.frame29, R.drawable.frame30, R.drawable.frame31, R.drawable.frame16, R.drawable.frame33, R.drawable.frame34, R.drawable.frame10, R.drawable.frame37, R.drawable.frame38, R.drawable.frame39, R.drawable.frame40, R.drawable.frame41, R.drawable.frame42, R.drawable.frame43, R.drawable.frame44, R.drawable.frame45, R.drawable.frame46, R.drawable.frame47};
    public Integer[] thumbFrameIds = {R.drawable.th_frame1, R.drawable.th_frame2, R.drawable.th_frame3, R.drawable.th_frame4, R.drawable.th_frame32, R.drawable.th_frame5, R.drawable.th_frame36, R.drawable.th_frame6, R.drawable.th_frame22, R.drawable.th_frame7, R.drawable.th_frame8, R.drawable.th_frame9, R.drawable.th_frame11, R.drawable.th_frame12, R.drawable.th_frame13, R.drawable.th_frame14, R.drawable.th_frame15, R.drawable.th_frame35, R.drawable.th_frame17, R.drawable.th_frame18, R.drawable.th_frame19, R.drawable.th_frame20, R.drawable.th_frame21, R.drawable.th_frame23, R.drawable.th_frame24, R.drawable.th_frame25, R.drawable.th_frame26, R.drawable.th_frame27, R.drawable.th_frame28, R.drawable.th_frame29, R.drawable.th_frame30, R.drawable.th_frame31, R.drawable.th_frame16, R.drawable.th_frame33, R.drawable.th_frame34, R.drawable.th_frame10, R.drawable.th_frame37, R.drawable.th_frame38, R.drawable.th_frame39, R.drawable.th_frame40, R.drawable.th_frame41, R.drawable.th_frame42, R.drawable.th_frame43, R.drawable.th_frame44, R.drawable.th_frame45, R.drawable.th_frame46, R.drawable.th_frame47};
    /**
     * Turned into StickerItem objects in this order each time the sticker button is tapped.
     */
    int[] stickerIds = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4, R.drawable.sticker5, R.drawable.sticker6, R.drawable.sticker7, R.drawable.sticker8, R.drawable.sticker9, R.drawable.sticker10, R.drawable.sticker11, R.drawable.sticker12, R.drawable.sticker13, R.drawable.sticker14, R.drawable.sticker15, R.drawable.sticker16, R.drawable.sticker17, R.drawable.sticker18, R.drawable.sticker19, R.drawable.sticker20, R.drawable.sticker21, R.drawable.sticker22, R.drawable.sticker23, R.drawable.sticker24, R.drawable.sticker25, R.drawable.sticker26, R.drawable.sticker27, R.drawable.sticker28, R.drawable.sticker29, R.drawable.sticker30, R.drawable.sticker31, R.drawable.sticker32, R.drawable.sticker33, R.drawable.sticker34, R.drawable.sticker35, R.drawable.sticker36, R.drawable.sticker37, R.drawable.sticker38, R.drawable.sticker39, R.drawable.sticker40, R.drawable.sticker41, R.drawable.sticker42, R.drawable.sticker43, R.drawable.sticker44, R.drawable.sticker45, R.drawable.sticker46, R.drawable.sticker47};

    /**
     * Renders the text once into a bitmap, using the chosen asset font at 100 px and textColor,
     * and wraps that bitmap in a new TextLayer inside mainLayout. fontIndex is the font grid
     * position and must be a valid index into fontFiles. Any failure, such as an unreadable font
     * or empty text, is swallowed and no layer is added.
     */
    private void addTextOverlay(String text, int fontIndex) {
        try {
            Typeface typeface = Typeface.createFromAsset(getAssets(), fontFiles[fontIndex]);
            Paint paint = new Paint();
            paint.setTextSize(100.0f);
            paint.setTypeface(typeface);
            paint.setColor(textColor);
            paint.setTextAlign(Paint.Align.LEFT);

            float textWidth = paint.measureText(text);
            // Rounds the distance from the top of the text to its baseline to a whole pixel. With
            // an ascent of -92.8 this is (int) 93.3 = 93, so the baseline sits 93 px down.
            float ascent = (int) (-paint.ascent() + 0.5f);

            // The width is the measured text rounded to the nearest pixel. The height is descent
            // plus ascent plus 50 spare pixels, for example (int)(24.4 + 93 + 50) = 167. Empty
            // text measures 0 and gives a width of 0, which createBitmap rejects with an exception
            // that the catch below absorbs.
            Bitmap textBitmap = Bitmap.createBitmap((int) (0.5f + textWidth), (int) (paint.descent() + ascent + 50.0f), Bitmap.Config.ARGB_8888);

            new Canvas(textBitmap).drawText(text, 0.0f, ascent, paint);

            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), textBitmap);

            TextLayer textLayer = new TextLayer(this);
            TextLayer.textImage.setImageDrawable(bitmapDrawable);
            mainLayout.addView(textLayer);

            textLayer.setId(nextViewId++);
            // Tapping any overlay clears the selection on every text layer, including the one
            // tapped.
            textLayer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    deselectAllLayers();
                }
            });
        } catch (Exception ignored) {
        }
    }


    /**
     * Copies the input into a mutable ARGB_8888 bitmap and then filters that copy, so the source
     * bitmap is not modified.
     */
    private Bitmap toGrayscale(Bitmap bitmap) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        ColorMatrixColorFilter grayscaleFilter = new ColorMatrixColorFilter(colorMatrix);
        Bitmap grayscaleBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint matrixPaint = new Paint();
        matrixPaint.setColorFilter(grayscaleFilter);
        // The copy is drawn onto its own canvas, so the zero-saturation filter is applied in place
        // on the copy.
        new Canvas(grayscaleBitmap).drawBitmap(grayscaleBitmap, 0.0f, 0.0f, matrixPaint);
        return grayscaleBitmap;
    }

    /**
     * Only builds the exit confirmation and wires its buttons; it does not show it. The ad inside
     * the dialog starts loading right away, before any back press.
     */
    private void showExitDialog() {
        confirmDialog = new Dialog(this);
       confirmDialog.setContentView(R.layout.confirm_dialogue);
       confirmDialog.setCancelable(true);
       TextView noBtn = confirmDialog.findViewById(R.id.tv_no);
       TextView yesBtn = confirmDialog.findViewById(R.id.tv_yes);
        AdManagerAdView adRequest = confirmDialog.findViewById(R.id.publisherAdView);
        AdManagerAdRequest adRequests = new AdManagerAdRequest.Builder().build();
        adRequest.loadAd(adRequests);


        yesBtn.setOnClickListener(new View.OnClickListener() {
           public void onClick(View view) {
               confirmDialog.dismiss();
               // Calls the superclass directly because this class's onBackPressed only shows this
               // dialog. Calling the override here would reopen the dialog instead of leaving.
               MainActivityBirthday.super.onBackPressed();
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
           public void onClick(View view) {
             confirmDialog.dismiss();
            }
        });
    }

    /**
     * Converts the display width from pixels to dp for the adaptive banner. For example, 1080 px
     * at density 2.625 gives (int) 411.4 = 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density));
    }

    /**
     * Decodes the current photo with Glide. On success it stores the bitmap as both originalBitmap
     * and editedBitmap and shows it. From API 29 on it loads imageUri, and below that it loads
     * picturePath. Results arrive only through the listener, because the future returned by submit
     * is not kept. A failed load leaves the previous bitmaps and image in place.
     */
    private void loadPhotoBitmap() {
        RequestBuilder<Bitmap> loadBitmapRequest;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // thumbnail(0.2f) also asks Glide for a second load at a fifth of the target size,
            // alongside the full image.
            loadBitmapRequest = Glide.with(getApplicationContext()).asBitmap().thumbnail(0.2f).load(imageUri).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    originalBitmap = bitmap;
                    editedBitmap =  bitmap;
                    photoView.setImage( bitmap);
                    // Returning false lets Glide go on to deliver the bitmap to its target as
                    // usual.
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException glideException, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }
            });
        } else {
            loadBitmapRequest = Glide.with(getApplicationContext()).asBitmap().thumbnail(0.2f).load(picturePath).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    originalBitmap = bitmap;
                    editedBitmap =  bitmap;
                    photoView.setImage( bitmap);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException glideException, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }
            });
        }

        loadBitmapRequest.submit();
    }
    /**
     * Draws the view, as currently laid out, into a new RGB_565 bitmap. That format has no alpha
     * channel, so areas the view leaves transparent stay black. The view must already have a
     * non-zero size, because createBitmap rejects a width or height of 0.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }


    /**
     * Writes the bitmap as a quality-100 JPEG named from the current time in the yyyyMMdd_HHmmss
     * pattern plus _Image.jpg, in a folder under Pictures named by the app_file_pathnew string. It
     * then opens PreviewActivity with the saved location. From API 29 on it inserts a MediaStore
     * row and writes through that row's URI. Below API 29 it writes a file directly and asks the
     * media scanner to index it.
     */
    private void saveBitmap(Bitmap bitmap) {
        Uri uri;
        String relativePath = Environment.DIRECTORY_PICTURES + "/" + getResources().getString(R.string.app_file_pathnew);
        String filepath = null;
        OutputStream fos = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                String imgName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_Image.jpg";
                contentValues.put("_display_name", imgName);
                contentValues.put("mime_type", "image/jpg");
                contentValues.put("relative_path", relativePath);
                // The relative_path column places the row in the app's folder under Pictures.
                // insert returns the new content URI, which both the write and PreviewActivity
                // use.
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                Objects.requireNonNull(uri);
                fos =  resolver.openOutputStream(uri);


            } else {

                String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + getResources().getString(R.string.app_file_pathnew);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                Date date = new Date();
                // The file name is appended to the directory string without adding a separator, so
                // any slash between folder and name must come from the app_file_pathnew string.
                filepath = imagesDir + sdf.format(date) + "_Image.jpg";
                File file = new File(filepath);
                fos = new FileOutputStream(file);

                // From API 24 on, the preview gets a content URI from FileProvider, and
                // FileProvider requires a provider declared with this authority. Older versions
                // pass a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getApplicationContext(),
                            "happy.birthday.wishes.photoframes.provider",
                            file);
                } else {
                    uri = Uri.fromFile(file);
                }
                MediaScannerConnection.scanFile( getApplicationContext(), new String[]{filepath}, null, null);

            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,  fos);
            Objects.requireNonNull(fos);
            fos.close();
            Toast.makeText( getApplicationContext(), "Photo saved successfully", Toast.LENGTH_LONG).show();
            // Below API 29 the scanner is asked again now that the stream is closed, so it indexes
            // the finished JPEG.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                MediaScannerConnection.scanFile( getApplicationContext(), new String[]{filepath}, null, null);
            }


            Intent intent = new Intent(this, PreviewActivity.class);
            // On API 29 and later filepath is still null here, so PreviewActivity receives a null
            // imagepath and has to rely on image_uri.
            intent.putExtra("imagepath", filepath);
            intent.putExtra("image_uri", uri.toString());
            startActivity(intent);


        } catch (IOException e) {

            // Only IOException is handled here. On the MediaStore path, a null URI or stream
            // raises a NullPointerException that this catch does not handle.
            Toast.makeText(getApplicationContext(), "Something problem, please try again", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Clears the text layer selection, hides the strip while keeping its space, and leaves editing
     * mode.
     */
    private void resetSelection() {
        deselectAllLayers();
        this.recyclerView.setVisibility(View.INVISIBLE);
        this.isEditing = false;
    }

    /**
     * Tints the image through a LightingColorFilter. The working bitmap is a region of the source
     * that is one pixel narrower and one pixel shorter, so a 100 by 80 image gives 99 by 79. That
     * region is drawn back onto itself through the filter. A source only one pixel wide or tall
     * would give a size of 0, which createBitmap rejects.
     */
    public Bitmap applyColorFilter(Bitmap bitmap, int color) {
        Bitmap filtered = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
        Paint paint = new Paint();
        // LightingColorFilter multiplies each channel by color's matching channel over 255, then
        // adds 1, which lands on blue only. With Color.rgb(50, 200, 50), a white pixel's red
        // becomes 255 * 50 / 255 = 50, and its blue becomes 50 + 1 = 51.
        paint.setColorFilter(new LightingColorFilter(color, 1));
        Canvas canvas = new Canvas(filtered);
        canvas.drawBitmap(filtered, 0.0f, 0.0f, paint);
        canvas.save();
        canvas.restore();
        return filtered;
    }

    /**
     * Every strip button calls this before installing its own adapter. So a tap while the strip is
     * showing hides it, even when another tool's items were on it.
     */
    public void toggleRecycler() {
        // A GONE strip counts as hidden, so a tap makes it visible again.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the color picker, starting from textColor. OK applies the chosen color to the open
     * text dialog's EditText and to textColor, so later overlays use it; cancel changes nothing.
     * It writes to textInput, so it only makes sense once a text dialog has set that field, as the
     * color button inside that dialog has.
     */
    public void openColorPicker() {
        try {
           AmbilWarnaDialog ambilWarnaDialog  = new AmbilWarnaDialog(this, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onCancel(AmbilWarnaDialog pickerDialog) {
                }


                @Override
                public void onOk(AmbilWarnaDialog dialog , int color) {
                    textInput.setTextColor(color);
                    textColor = color;
                }

            });
            ambilWarnaDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Walks the direct children of mainLayout and deselects only those that are TextLayer. Other
     * children are left as they are.
     */
    public void deselectAllLayers() {
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            if (mainLayout.getChildAt(i) instanceof TextLayer) {
                ((TextLayer) mainLayout.getChildAt(i)).deselect();
            }
        }
    }

    /**
     * Maps an effect number to a filter: 11 is sepia, 15 is grayscale, and 1 to 10 and 12 to 14
     * are color tints through applyColorFilter. Any other number, 0 included, returns the input
     * bitmap itself rather than a copy. EffectAdapter uses item positions as effect numbers, so
     * the numbering here must stay in step with it.
     */
    public Bitmap applyEffect(Bitmap bitmap, int effect) {
        int color;
        Bitmap result = bitmap;
        switch (effect) {
            case 1:
                color = Color.LTGRAY;
                result =  applyColorFilter(bitmap, color);
                break;
            case 2:
                color = Color.RED;
                result =  applyColorFilter(bitmap, color);
                break;
            case 3:
                color = Color.GREEN;
                result =  applyColorFilter(bitmap, color);
                break;
            case 4:
                color = Color.BLUE;
                result =  applyColorFilter(bitmap, color);
                break;
            case 5:
                color = Color.GRAY;
                result =  applyColorFilter(bitmap, color);
                break;
            case 6:
                color = Color.MAGENTA;
                result =  applyColorFilter(bitmap, color);
                break;
            case 7:
                color = Color.YELLOW;
                result =  applyColorFilter(bitmap, color);
                break;
            case 8:
                color = Color.rgb(50, 200, 50);
                result =  applyColorFilter(bitmap, color);
                break;
            case 9:
                color = Color.CYAN;
                result =  applyColorFilter(bitmap, color);
                break;
            case 10:
                color = Color.DKGRAY;
                result =  applyColorFilter(bitmap, color);
                break;
            case 11:
                result =  applyVintage(bitmap);
                break;
            case 12:
                color = Color.rgb(200, 100, 100);
                result =  applyColorFilter(bitmap, color);
                break;
            case 13:
                color = Color.rgb(200, 100, 200);
                result =  applyColorFilter(bitmap, color);
                break;
            case 14:
                color = Color.rgb(150, 150, 50);
                result =  applyColorFilter(bitmap, color);
                break;
            case 15:
                result =  toGrayscale(bitmap);
                break;
        }
        return result;
    }

    /**
     * Fills the shared strip with one preview per effect. Previews are computed eagerly from a
     * small source bitmap. A tap reapplies the chosen effect to the full editedBitmap and shows
     * the result without storing it, so effects never stack and each tap starts again from
     * editedBitmap.
     */
    private class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {
        View.OnClickListener clickListener;
        ArrayList<Bitmap> effectBitmaps;
        int itemBackground;
        Bitmap sourceBitmap = null;

        public EffectAdapter(View.OnClickListener clickListener,  Bitmap bitmap) {
            this.clickListener = clickListener;
            sourceBitmap = bitmap;
            TypedArray a = obtainStyledAttributes(StyleableIds.itemBackgroundAttrs);
            // Reads the first attribute of the styled array as a resource id that becomes each
            // item's background. The TypedArray must be recycled once it has been read.
            itemBackground = a.getResourceId(0, 1);
            a.recycle();
            buildEffects(sourceBitmap);
        }

        // One preview per effect index, 0 being the unchanged image
        public void buildEffects(Bitmap bitmap) {
            effectBitmaps = new ArrayList<>();
            // Runs 16 times, for positions 0 to 15, so getItemCount is always 16 and each position
            // equals its effect number.
            for (int i =  0; i <= 15; i++) {
                Bitmap effectBitmap =  applyEffect(bitmap, i);
                effectBitmaps.add(effectBitmap);
            }
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EffectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_item, parent, false));
        }

        @Override
        public void onBindViewHolder(EffectViewHolder holder, final  int position) {
            holder.imageView.setImageBitmap(effectBitmaps.get(position));
            holder.imageView.setBackgroundResource(itemBackground);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // position is captured as final at bind time. The item count and order never
                    // change, so it still names the right effect when the tap arrives.
                    Bitmap effectBitmap =  applyEffect(editedBitmap, position);
                    photoView.setImage(effectBitmap);
                }
            });
        }

        @Override
        public int getItemCount() {
            return effectBitmaps.size();
        }

        public class EffectViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public EffectViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.effectitem);
            }
        }
    }

    // Sepia tone: each pixel's average brightness, shifted towards red and green
    public Bitmap applyVintage(Bitmap bitmap) {
        // Reads every pixel with getPixel and writes it with setPixel, so the cost grows with
        // width times height and a full-size photo is processed one pixel at a time.
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        Bitmap sepiaBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sepiaBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setScale(0.3f, 0.3f, 0.3f, 1.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixel = bitmap.getPixel(x, y);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);
                int sepiaGreen = 255;
                // Integer average of the three channels. A pixel of (100, 150, 200) averages 150
                // and becomes red 190, green 170 and blue 150.
                int average = (red + green + blue) / 3;
                int sepiaRed = average + 40;
                int shiftedGreen = average + 20;
                // Both shifted channels are capped at 255. A near-white pixel of (250, 250, 250)
                // averages 250, so red 290 and green 270 both end up as 255.
                if (sepiaRed > 255) {
                    sepiaRed = 255;
                }
                if (shiftedGreen <= 255) {
                    sepiaGreen = shiftedGreen;
                }
                // Color.rgb sets alpha to 255, so transparent pixels in the source come out
                // opaque.
                sepiaBitmap.setPixel(x, y, Color.rgb(sepiaRed, sepiaGreen, average));
            }
        }
        return sepiaBitmap;
    }


    /**
     * Treats any successful result as a picked image, whatever its request code. The gallery
     * button is the only place in this class that starts an activity for a result. A cancelled
     * pick leaves the current photo untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {

            pickedImageUri = intent.getData();
            int sdkVersion = Build.VERSION.SDK_INT;
            // From API 29 on only the relative path is available, not the file path
            String[] filePathColumn;
            if (sdkVersion < Build.VERSION_CODES.Q) {
                filePathColumn = new String[]{ "_display_name", "_data"};
            } else {
                filePathColumn = new String[]{"_display_name", "relative_path"};
            }
            // Queries the display name plus the path column for this API level. The code reads the
            // first row without checking that one exists.
            Cursor cursor = getContentResolver().query(pickedImageUri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(sdkVersion < Build.VERSION_CODES.Q ? "_data" : "relative_path");
            picturePath = cursor.getString(columnIndex);
            cursor.close();
            // imageUri is replaced before loadPhotoBitmap runs, so API 29 and later load the new
            // picture; below that, the new picturePath is used.
            imageUri = intent.getData();
            loadPhotoBitmap();
        }
    }

    /**
     * Shows the exit dialog instead of leaving. The screen is left only through that dialog's yes
     * button.
     */
    public void onBackPressed() {
        confirmDialog.show();
    }

    /**
     * Sets up the banner, reads the photo from the launching intent, builds the frame lists and
     * wires every tool button. The intent must carry extras, because getExtras is read without a
     * check.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test);

        // Must run before any back press, because onBackPressed shows the dialog created here.
        showExitDialog();

        shimmerLayout = findViewById(R.id.shimmer_smart_container);
        bannerContainer = findViewById(R.id.smart_banner_container);
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();

        AdSize adSize = getAdSize();
        AdManagerAdView adView = new AdManagerAdView(this);
        // Offers the adaptive size first, with the standard banner size as an alternative.
        adView.setAdSizes(adSize, AdSize.BANNER);
        String bannerID = getString(R.string.banner_ad_unit_id);
        adView.setAdUnitId(bannerID);
        AdManagerAdRequest adRequests = new AdManagerAdRequest.Builder().build();
        bannerContainer.addView(adView);

        adView.loadAd(adRequests);

        // The shimmer placeholder stays until the ad either loads, which reveals the container, or
        // fails, which hides both the container and the shimmer.
        adView.setAdListener(new AdListener() {
            public void onAdFailedToLoad(LoadAdError error) {
                bannerContainer.setVisibility(View.GONE);
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);


            }

            public void onAdLoaded() {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                bannerContainer.setVisibility(View.VISIBLE);


            }
        });

        recyclerView = findViewById(R.id.mRecycleview);
        frameSelectButton = findViewById(R.id.ivFrameSelect);
        frameButton = findViewById(R.id.ivFrame);
        photoView = findViewById(R.id.ivPhto);
        mainLayout = findViewById(R.id.rlMain);
        effectsButton = findViewById(R.id.ivEffeccts);
        stickerButton = findViewById(R.id.ivSticker);
        textButton = findViewById(R.id.ivText);
        captureLayout = findViewById(R.id.rlMain);
        galleryButton = findViewById(R.id.ivGallery);
        flipButton = findViewById(R.id.ivFlip);
        tempDialog = new Dialog(this);
        Intent intent = getIntent();
        // The photo comes from the pic extra below API 29 and from image_uri on API 29 and later.
        // A missing or empty image_uri leaves imageUri null.
        index = intent.getExtras().getInt("index");
        picturePath = intent.getExtras().getString("pic");
        imageName = intent.getExtras().getString("image_name");
        imageUri = !TextUtils.isEmpty(intent.getExtras().getString("image_uri")) ? Uri.parse(
                intent.getExtras().getString("image_uri")) : null;
        loadPhotoBitmap();

        // Both loops run over frameIds.length, so thumbnail i and frame i stay paired in
        // thumbFrames and frames, which ThumbFrameAdapter receives together.
        for (int i2 = 0; i2 < this.frameIds.length; i2++) {
            ThumbFrameItem thumbFrameItem = new ThumbFrameItem(this.thumbFrameIds[i2]);
            thumbFrame = thumbFrameItem;
            this.thumbObjects.add(thumbFrameItem);
            this.thumbFrames.add(thumbFrame);
        }


        for (int i = 0; i < this.frameIds.length; i++) {
            FrameItem frameItem = new FrameItem(this.frameIds[i]);
            frame = frameItem;
            this.frameList.add(frameItem);
            this.frames.add(frame);
        }

        frameSelectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toggleRecycler();
                // A new adapter is installed on every tap, including the tap that hides the strip.
                frameAdapter = new ThumbFrameAdapter(thumbFrames, frameButton, recyclerView, frames);
                LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivityBirthday.this, RecyclerView.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(frameAdapter);
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // GONE removes the strip from the layout. If resetSelection runs next, it switches
                // the strip to INVISIBLE.
                recyclerView.setVisibility(View.GONE);
                deselectAllLayers();
                if (isEditing) {
                    resetSelection();
                }
            }
        });

        effectsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toggleRecycler();
                LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivityBirthday.this, RecyclerView.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                // Previews are made from originalBitmap scaled to 250 by 250 without filtering, so
                // the photo must have finished loading before this tap. The this passed in is the
                // button's own click listener.
                recyclerView.setAdapter(new EffectAdapter(this, Bitmap.createScaledBitmap(originalBitmap,250, 250 ,false)));
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toggleRecycler();
                // Cleared first, so repeated taps do not pile up duplicate sticker items.
                stickers.clear();
                for (int i = 0; i < stickerIds.length; i++) {
                    stickerItem = new StickerItem(stickerIds[i]);
                    stickers.add(stickerItem);
                }
                stickerAdapter = new StickerAdapter(MainActivityBirthday.this, stickers, recyclerView, mainLayout);
                LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivityBirthday.this, RecyclerView.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(stickerAdapter);
            }
        });

        textButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only hides the strip; unlike the other tool buttons, it never shows it.
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.INVISIBLE);
                }
                try {
                    Dialog dialog = new Dialog(MainActivityBirthday.this, android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.text_tab_text_dialog);
                    // Kept in fields so that openColorPicker can update the EditText of this
                    // dialog.
                    textInput = dialog.findViewById(R.id.edtText);
                    colorButton = dialog.findViewById(R.id.bcolor);
                    textInput.setTextColor(textColor);
                    colorButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            openColorPicker();
                        }
                    });
                    FontAdapter fontAdapter = new FontAdapter(MainActivityBirthday.this, fontFiles);
                    GridView textFontGrid = dialog.findViewById(R.id.list);
                    textFontGrid.setAdapter(fontAdapter);
                    textFontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        // The grid position i also serves as the font index, which works because
                        // FontAdapter is built from the same fontFiles array. The text is read at
                        // the moment a font is tapped.
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                            addTextOverlay(textInput.getText().toString(), i);
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                } catch (Exception ignored) {

                }
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(MainActivityBirthday.this, SinglePictureActivity.class);
                    // The picked image comes back through onActivityResult, which does not check
                    // the request code.
                    intent.putExtra("return_result", true);
                    startActivityForResult(intent, 2);
                } catch (Exception ignored) {

                }
            }
        });

        flipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Matrix matrix = new Matrix();
                // preScale(-1, 1) mirrors left to right, and createBitmap with this matrix moves
                // the result back to positive coordinates, so the size is unchanged and two taps
                // restore the original orientation. Any effect on screen is dropped, since the
                // flip starts from editedBitmap, which holds no effect.
                matrix.preScale(-1.0f, 1.0f);
                editedBitmap =  Bitmap.createBitmap(editedBitmap, 0, 0, editedBitmap.getWidth(), editedBitmap.getHeight(), matrix, true);
                photoView.setImage(editedBitmap);
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * For the save item, it hides the strip and deselects every text layer before capturing, so no
     * layer is saved in its selected state, then hands the capture to saveBitmap. The call still
     * goes on to the superclass, the save item included.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.saves) {
            recyclerView.setVisibility(View.GONE);
            deselectAllLayers();
            if (isEditing) {
                resetSelection();
            }
            Bitmap b = captureView(captureLayout);
            saveBitmap(b);


        }
        return super.onOptionsItemSelected(item);
    }

}
