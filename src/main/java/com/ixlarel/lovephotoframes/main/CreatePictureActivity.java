/*
 * Builds a framed picture on one screen and saves it. A frame image fills frameView. Shapes read
 * from ShapeDatabase become photo slots inside shapeLayout, and stickers and text stickers sit
 * above them in stickerContainer. When done, mainLayout is rendered with the logo and written to
 * storage. A frame is either a preset, scaled by applyFrame with its slots rebuilt when the frame
 * animation ends, or a user frame fitted by fitFrame and cached under key 0 of bitmapCache. Photos
 * arrive through chooseImageSource, the camera or gallery intents and onActivityResult, which
 * dispatches on the request code. Slot photos are cached under their shape id so addShape can
 * restore them, and the public statics currentBitmap and selectedImageView carry the image that
 * onFrameApplied writes back.
 */
package com.ixlarel.lovephotoframes.main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.photo.ui.adapter.QuotesPagerAdapter;
import app.photo.ui.adapter.StickerPagerAdapter;
import app.photo.ui.listener.OnFrameAppliedListener;
import app.photo.ui.listener.OnTemplateChosenListener;

import com.astuetz.PagerSlidingTabStrip;
import com.bumptech.glide.Glide;
import com.ixlarel.lovephotoframes.R;
import com.ixlarel.lovephotoframes.edit_image.PhotoEditor;
import com.ixlarel.lovephotoframes.utility.AppUtils;
import com.ixlarel.lovephotoframes.utility.ComponentInfo;
import com.ixlarel.lovephotoframes.utility.QuoteReceiver;
import com.ixlarel.lovephotoframes.utility.ShapeDatabase;
import com.ixlarel.lovephotoframes.utility.StickerView;
import com.ixlarel.lovephotoframes.utility.TextInfo;
import com.ixlarel.lovephotoframes.utility.TextStickerView;
import com.ixlarel.lovephotoframes.utility.TouchHandler;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity is its own listener for the bottom tool buttons, the opacity seek bar, sticker
 * touches and slot drops, and it receives sticker, frame-edit and quote choices through the
 * implemented callback interfaces.
 */
public class CreatePictureActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TouchHandler.TouchCallback, View.OnDragListener, OnTemplateChosenListener, OnFrameAppliedListener, QuoteReceiver {
    PagerSlidingTabStrip stickerTabs;
    /**
     * shapeLayout holds one DragFrameLayout per slot, each wrapping exactly one ImageView;
     * resetFilters and onDrag read child 0 of each. stickerContainer holds stickers and text
     * stickers, and its last child is taken as the touched one. The four tool layouts switch their
     * background between overlay and trans to mark the active tool.
     */
    private RelativeLayout shapeLayout, stickerContainer, frameSelectLayout, stickerLayout, editLayout, textLayout, colorLayout;
    private RelativeLayout mainLayout, centerLayout;
    /**
     * Slides up when a sticker or text is selected and slides down when the selection ends or
     * another tool opens; onBackPressed closes it first.
     */
    public static LinearLayout bottomPanel;

    private LinearLayout logoLayout;
    /**
     * Opacity control for the selected stickers; its tag "seek" is what onProgressChanged checks
     * before acting.
     */
    public static SeekBar seekBar;
    private LineColorPicker colorPicker;
    /**
     * slideUpAnim and slideDownAnim are loaded in bindViews and shared by every panel.
     * slideUpAnimation is used only by showFrameSelector, and scaleAnim plays on frameView before
     * slots are built.
     */
    private Animation slideUpAnim, slideDownAnim;
    private Animation slideUpAnimation, scaleAnim;
    ImageView addImageView;
    /**
     * selectedImageView is the slot photo that the next slot image result fills and that
     * onFrameApplied updates for a preset frame.
     */
    public static ImageView frameView,selectedImageView;
    /**
     * While a user frame shows, this is the frame image. With a preset, it is the cached photo of
     * the last touched slot. Null means the editor button only shows a toast.
     */
    public static Bitmap currentBitmap;
    Button doneButton;
    PagerSlidingTabStrip quotesTabs;
    /**
     * Screen width, and screen height less 100 dp, set in onCreate; they bound every decoded slot
     * photo and every user frame passed to fitFrame.
     */
    float canvasWidth, canvasHeight;
    private ViewPager stickerPager, quotesPager;
    RelativeLayout quotesPanel;
    private RelativeLayout framesContainer, resContainer;
    private Typeface typeface;
    /**
     * The camera writes to temp.jpg in external storage, and the camera result branches reopen the
     * file by the same path.
     */
    private File tempFile = null;
    private RelativeLayout defaultTab, userTab;
    private HorizontalScrollView defaultScroll, userScroll;
    private LinearLayout defaultFrameContainer;
    private int[] frameIds;
    /**
     * openTop, openLeft, openWidth and openHeight are the screen rectangle the opening animation
     * starts from; prepareFrame derives startX, startY and the start scales from them.
     * seekProgress remembers the last opacity chosen. selectedIndex is the shape id of the last
     * touched photo and is the cache key in onFrameApplied while a preset frame shows.
     */
    private int seekProgress, openTop, openLeft, openWidth, openHeight, frameWidth, frameHeight, startX, startY, selectedIndex;
    /**
     * Window background whose alpha animateIn raises from 0 to 255 and animateOut lowers back to
     * 0.
     */
    private ColorDrawable backgroundDrawable;
    /**
     * Start scale of the entrance animation, launch size divided by frameView size; animateOut
     * returns to these values.
     */
    private float startScaleX, startScaleY;

    /**
     * The view selected last; touching a different view clears the border selection of all
     * stickers first.
     */
    private View lastTouched;

    GestureDetector textGesture = null, imageGesture = null;
    /**
     * editingText is set by a double tap on a text sticker and makes the next text result
     * overwrite that sticker. animationDone lets the entrance animation run only for the first
     * frame applied.
     */
    private boolean editingText = false, openingAnim = false, animationDone = false;
    /**
     * Preset frame as displayed; onDragGesture tests its pixels to decide where a slot photo may
     * start a drag.
     */
    public Bitmap frameBitmap;
    /**
     * Ratios from template units to screen pixels, 1 until applyFrame sets them from the frame
     * width and height over 1062.
     */
    private float scaleXRatio = 1, scaleYRatio = 1;
    /**
     * Written by the saving thread and read by the dismiss listener to decide whether to open
     * ShareActivity.
     */
    public static boolean imageSaved;
    private String savedPath;
    InterstitialAd interstitialAd;
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * Key 0 holds the user frame, and any other key is the shape id of a slot, which addShape uses
     * to restore the slot's photo.
     */
    HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Holds the rendered picture from btn_done until saveImage writes it; isTransparentTouch also
     * assigns a snapshot of frameView here on each ACTION_DOWN.
     */
    private Bitmap composedBitmap;
    /**
     * Palette for the line color picker, parsed to ints in onCreate, with the first entry
     * preselected.
     */
    String[] colorHexes = {"#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000", "#ffee90", "#ffd700",
            "#daa520", "#b8860b", "#b8860b", "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371",
            "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc", "#ff9999", "#ff6666", "#ff3333",
            "#ff0033", "#cc0033"};
    RelativeLayout stickerPanel;
    public static Activity instance;
    /**
     * Drawable name of the sticker to add, such as "b_3", built in onTemplateChosen and read by
     * addTemplate.
     */
    static String pendingTemplate = "";
    /**
     * Boxed flag, assigned in both onCreate branches before any click can unbox it: true while a
     * user frame shows, false for a preset.
     */
    Boolean userFrame;
    /**
     * Slot photo a drag started from; onDrag swaps it into the slot it lands on and refuses the
     * drop while it is null.
     */
    private View dragSource = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On any result but RESULT_OK only the text editor needs cleanup.
        // Clearing editingText makes the next text result add a new sticker instead of overwriting
        // the last one.
        if (resultCode != RESULT_OK) {
            if (requestCode == 908) {
                this.editingText = false;
                return;
            }
            return;
        }
        // A gallery photo for a slot is decoded within the canvas size and cached under the slot's
        // shape id. The placeholder then gives way to the photo with a fresh TouchHandler in image
        // mode, so taps no longer open the chooser; a double tap through imageGesture does that
        // instead.
        if (requestCode == 9072) {
            Uri selectedImageUri = data.getData();
            try {
                if (selectedImageUri != null) {
                    Bitmap scaledBitmap = AppUtils.scaleBitmap(AppUtils.decodeUri(this, selectedImageUri, canvasWidth,canvasHeight), (int) canvasWidth,(int) canvasHeight);
                    // The slot's tag is its shape id from addShape, so addShape can reload this
                    // photo when the same template is rebuilt.
                    this.bitmapCache.put((Integer) selectedImageView.getTag(), scaledBitmap);
                    // Clears any pinch scale left on the view, so the new photo starts at its
                    // natural size.
                    selectedImageView.setScaleX(1.0f);
                    selectedImageView.setScaleY(1.0f);
                    selectedImageView.setImageResource(0);
                    selectedImageView.setImageBitmap(scaledBitmap);
                    selectedImageView.setOnClickListener(null);
                    TouchHandler touchHandler = new TouchHandler();
                    touchHandler.setEnabled(true);
                    touchHandler.setImageMode(true);
                    touchHandler.setTouchCallback(this.touchCallback);
                    touchHandler.setGestureDetector(this.imageGesture);
                    // Each slot photo gets its own pixel listener, because createTouchListener
                    // keeps per-view mask state.
                    touchHandler.setPixelTouchListener(createTouchListener());
                    selectedImageView.setOnTouchListener(touchHandler);
                    // Wrapping the photo, centred, in place of the fixed 45 dp placeholder size.
                    selectedImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                } else {
                    showError();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
                showError();
            }
        }else if(requestCode==9062) {

            try {


                // The camera saved its picture into this file through the FileProvider URI set up
                // in openCamera; a plain file URI is enough to read it back here.
                tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                if (tempFile != null && tempFile.exists()) {
                    Uri fileUri = Uri.fromFile(tempFile);
                    if(fileUri!=null) {
                        Bitmap scaledBitmap = AppUtils.scaleBitmap(AppUtils.decodeUri(this, fileUri, canvasWidth, canvasHeight), (int) canvasWidth, (int) canvasHeight);
                        this.bitmapCache.put((Integer) selectedImageView.getTag(), scaledBitmap);
                        selectedImageView.setScaleX(1.0f);
                        selectedImageView.setScaleY(1.0f);
                        // The same slot setup as the gallery branch above: cached under the shape
                        // id, scale reset, and a TouchHandler in image mode with its own pixel
                        // listener.
                        selectedImageView.setImageBitmap(scaledBitmap);
                        selectedImageView.setOnClickListener(null);
                        TouchHandler touchHandler = new TouchHandler();
                        touchHandler.setEnabled(true);
                        touchHandler.setImageMode(true);
                        touchHandler.setTouchCallback(this.touchCallback);
                        touchHandler.setGestureDetector(this.imageGesture);
                        touchHandler.setPixelTouchListener(createTouchListener());
                        selectedImageView.setOnTouchListener(touchHandler);
                        selectedImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    }else
                        showError();
                }else{
                    showError();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
                showError();

            }
        }


        else if (requestCode == 9073) {
            // A gallery image chosen as the frame is cached undecoded and unbounded under key 0;
            // fitFrame scales only the copy it displays.
            Uri selectedContent = data.getData();
            if (selectedContent != null) {
                try {
                    Bitmap scaledBitmap = AppUtils.getBitmapFromUri(selectedContent,this);
                    // As with the camera, currentBitmap is the frame that select_edit hands on.
                    currentBitmap = scaledBitmap;
                    addImageView.setVisibility(View.GONE);
                    frameView.setVisibility(View.VISIBLE);
                    // Setting userFrame makes onFrameApplied and hideEditors treat currentBitmap
                    // as the frame and not as a slot photo.
                    userFrame=true;
                    fitFrame(scaledBitmap);
                    bitmapCache.put(0, scaledBitmap);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    showError();
                }
            }else
                showError();
        } else if(requestCode==9063){

            try {
                // Camera path for the frame, reading back the same temp.jpg that openCamera
                // prepared.
                tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                if (tempFile != null && tempFile.exists()) {
                    Uri fileUri = Uri.fromFile(tempFile);
                    if(fileUri!=null) {
                        currentBitmap = AppUtils.getBitmapFromUri(fileUri,this);
                        addImageView.setVisibility(View.GONE);
                        frameView.setVisibility(View.VISIBLE);
                        userFrame=true;
                        fitFrame(currentBitmap);
                        bitmapCache.put(0, currentBitmap);
                    }else
                        showError();
                }else{
                    showError();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
                showError();

            }


        }
        // Reached only with RESULT_OK, since other results returned above. Each default below
        // applies only when the key is missing from the returned extras.
        if (requestCode == 908) {
           quotesPanel.setVisibility(View.GONE);
            Bundle bundle = data.getExtras();
            TextInfo textInfo = new TextInfo();
            textInfo.setPosX(bundle.getInt("X", 0));
            textInfo.setPosY(bundle.getInt("Y", 0));
            textInfo.setWidth(bundle.getInt("wi", AppUtils.dpToPx(this, 200)));
            textInfo.setHeight(bundle.getInt("he", AppUtils.dpToPx(this, 200)));
            textInfo.setText(bundle.getString("text", ""));
            textInfo.setFontName(bundle.getString("fontName", ""));
            textInfo.setTextColor(bundle.getInt("tColor", Color.parseColor("#4149b6")));
            textInfo.setTextAlpha(bundle.getInt("tAlpha", 100));
            textInfo.setShadowColor(bundle.getInt("shadowColor", Color.parseColor("#7641b6")));
            textInfo.setShadowProg(bundle.getInt("shadowProg", 5));
            textInfo.setBgColor(bundle.getInt("bgColor", 0));
            textInfo.setBgDrawable(bundle.getString("bgDrawable", "0"));
            textInfo.setBgAlpha(bundle.getInt("bgAlpha", 255));
            textInfo.setRotation(bundle.getFloat("rotation", 0.0f));
            // A double tap set editingText, and the sticker it read from was the last child, so
            // the edited info replaces that sticker's info.
            if (this.editingText) {
                ((TextStickerView) this.stickerContainer.getChildAt(this.stickerContainer.getChildCount() - 1)).setTextInfo(textInfo);
                this.editingText = false;
                return;
            }
            // A new text sticker starts with its border shown, so it is selected and applyColor
            // and the opacity bar act on it at once.
            TextStickerView textStickerView = new TextStickerView(this);
            this.stickerContainer.addView(textStickerView);
            textStickerView.setTextInfo(textInfo);
            TouchHandler touchHandler = new TouchHandler();
            touchHandler.setEnabled(true);
            touchHandler.setGestureDetector(this.textGesture);
            textStickerView.setOnTouchListener(touchHandler);
            textStickerView.setBorderVisibility(true);
            resetFilters("");
            colorLayout.setVisibility(View.VISIBLE);
            showBottomPanel();
            // Selecting the new text closes the frame tray so it does not cover the color and
            // opacity panel.
            if (resContainer.getVisibility() == View.VISIBLE) {
                resContainer.startAnimation(slideDownAnim);
                resContainer.setVisibility(View.GONE);
                frameSelectLayout.setBackgroundResource(R.drawable.trans);
            }
            stickerLayout.setBackgroundResource(R.drawable.trans);
            syncSeekBar();
        }
    }

    @Override
    public void onBackPressed() {
        // Each press closes only the first open item in this order: opacity panel, sticker panel,
        // quotes panel, frame tray. After that, an activity started with the opening animation
        // shrinks the frame back before finishing.
        if(bottomPanel.getVisibility()==View.VISIBLE) {
            bottomPanel.startAnimation(slideDownAnim);
            bottomPanel.setVisibility(View.GONE);
        }else if(stickerPanel.getVisibility()==View.VISIBLE){
            stickerPanel.setVisibility(View.GONE);
            stickerLayout.setBackgroundResource(R.drawable.trans);
            doneButton.setVisibility(View.VISIBLE);
        }
        else if(quotesPanel.getVisibility()==View.VISIBLE){
            quotesPanel.setVisibility(View.GONE);
            textLayout.setBackgroundResource(R.drawable.trans);
            doneButton.setVisibility(View.VISIBLE);
        }else if(resContainer.getVisibility()==View.VISIBLE) {
            resContainer.startAnimation(slideDownAnim);
            resContainer.setVisibility(View.GONE);
            frameSelectLayout.setBackgroundResource(R.drawable.trans);
        } else if (this.openingAnim) {
            // Hiding slots and stickers and clearing the background leaves only frameView visible
            // while it shrinks back to the launch rectangle.
            this.shapeLayout.setVisibility(View.INVISIBLE);
            this.stickerContainer.setVisibility(View.INVISIBLE);
            this.findViewById(R.id.activity_create_picture).setBackgroundColor(Color.TRANSPARENT);
            animateOut(new Runnable() {
                public void run() {
                    CreatePictureActivity.this.resetFilters("remove");
                    CreatePictureActivity.this.finish();
                }
            });
            return;
        } else {
            super.onBackPressed();
            resetFilters("remove");
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Opening the sticker panel ends any selection, hides the opacity panel and frame
            // tray, and hides the done button until a sticker is chosen or back is pressed.
            case R.id.add_sticker:
                resetFilters("");
                framesContainer.setVisibility(View.GONE);
                editLayout.setBackgroundResource(R.drawable.trans);
                frameSelectLayout.setBackgroundResource(R.drawable.trans);
                stickerLayout.setBackgroundResource(R.drawable.overlay);
                textLayout.setBackgroundResource(R.drawable.trans);
                doneButton.setVisibility(View.GONE);
                clearSelection();
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    bottomPanel.startAnimation(slideDownAnim);
                    bottomPanel.setVisibility(View.GONE);
                }
                if (resContainer.getVisibility() == View.VISIBLE) {
                    framesContainer.startAnimation(slideDownAnim);
                    framesContainer.setVisibility(View.GONE);
                    resContainer.setVisibility(View.GONE);
                }

                stickerPanel.setVisibility(View.VISIBLE);
                break;
            // Opens the quotes panel; the text editor itself starts from multiple_actions or from
            // a chosen quote.
            case R.id.add_text:
                resetFilters("");
                clearSelection();
                editLayout.setBackgroundResource(R.drawable.trans);
                frameSelectLayout.setBackgroundResource(R.drawable.trans);
                stickerLayout.setBackgroundResource(R.drawable.trans);
                textLayout.setBackgroundResource(R.drawable.trans);
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    bottomPanel.startAnimation(slideDownAnim);
                    bottomPanel.setVisibility(View.GONE);
                }
                if (resContainer.getVisibility() == View.VISIBLE) {
                    resContainer.startAnimation(slideDownAnim);
                    resContainer.setVisibility(View.GONE);
                }

                quotesPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_bck:
                onBackPressed();
                break;
            case R.id.btn_cFrame:
                // Switching to the user frame removes all slots and stickers. The frame is taken
                // from currentBitmap while a user frame shows (a preset's currentBitmap is a slot
                // photo), else from cache key 0. With neither, the add-image button is shown
                // instead.
                if (!userFrame)
                    currentBitmap = null;
                userFrame=true;
                stickerContainer.removeAllViews();
                shapeLayout.removeAllViews();
                if (currentBitmap != null)
                    fitFrame(currentBitmap);
                else {
                    currentBitmap = bitmapCache.get(0);
                    if (currentBitmap != null) {
                        fitFrame(bitmapCache.get(0));
                    } else {
                        addImageView.setVisibility(View.VISIBLE);
                        frameView.setVisibility(View.GONE);

                    }

                }
                break;


            // Passes the color value 0 to applyColor for every selected sticker.
            case R.id.btn_cancel:
                applyColor(0);
                break;
            case R.id.btn_color:
                // The picker starts at color 0; only OK applies the picked color to the selected
                // stickers, and cancel leaves them as they are.
                new AmbilWarnaDialog(this, 0, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    public void onOk(AmbilWarnaDialog ambilWarnaDialog, int color) {
                        CreatePictureActivity.this.applyColor(color);
                    }

                    public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {
                    }
                }).show();
                break;
            case R.id.btn_done:
                editLayout.setBackgroundResource(R.drawable.trans);
                frameSelectLayout.setBackgroundResource(R.drawable.trans);
                stickerLayout.setBackgroundResource(R.drawable.trans);
                textLayout.setBackgroundResource(R.drawable.trans);

                // Clearing the selection before capture keeps sticker borders out of the saved
                // picture, and closing the panels keeps the view settled while it is drawn.
                resetFilters("");
                clearSelection();
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    bottomPanel.startAnimation(slideDownAnim);
                    bottomPanel.setVisibility(View.GONE);
                } else if (resContainer.getVisibility() == View.VISIBLE) {
                    resContainer.startAnimation(slideDownAnim);
                    resContainer.setVisibility(View.GONE);
                }
                // Draws mainLayout at its current size, which applyFrame or fitFrame set to the
                // frame's size.
                composedBitmap = captureView(mainLayout);

                // The logo is made visible only long enough to build its drawing cache; the copy
                // is needed because turning the cache off releases the cached bitmap.
                logoLayout.setVisibility(View.VISIBLE);
                logoLayout.setDrawingCacheEnabled(true);
                Bitmap logoImage = Bitmap.createBitmap(logoLayout.getDrawingCache());
                logoLayout.setDrawingCacheEnabled(false);
                logoLayout.setVisibility(View.INVISIBLE);
                // Adds the logo to the captured picture before saving it as PNG.
                composedBitmap =AppUtils.mergeBitmaps(composedBitmap,logoImage);

                saveImage(true);
                break;
            // A tap on the empty area around the frame ends any selection and tool highlight.
            case R.id.center_rel:
                hideEditors();
                break;
            case R.id.img_add:
                // Target 2 sends the chosen image to the frame, not to a slot.
                chooseImageSource(2);
                break;

            case R.id.select_edit:
                editLayout.setBackgroundResource(R.drawable.overlay);
                frameSelectLayout.setBackgroundResource(R.drawable.trans);
                stickerLayout.setBackgroundResource(R.drawable.trans);
                textLayout.setBackgroundResource(R.drawable.trans);

                clearSelection();
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    bottomPanel.startAnimation(slideDownAnim);
                    bottomPanel.setVisibility(View.GONE);
                } else if (resContainer.getVisibility() == View.VISIBLE) {
                    framesContainer.startAnimation(slideDownAnim);
                    framesContainer.setVisibility(View.GONE);
                    resContainer.setVisibility(View.GONE);
                }
                // The editor opens only when currentBitmap is set, that is, for a user frame or
                // after touching a slot photo.
                if (currentBitmap != null) {
                    Intent intent = new Intent(this, PhotoEditor.class);
                    intent.setAction(Intent.ACTION_MAIN);
                    startActivity(intent);
                } else {
                    editLayout.setBackgroundResource(R.drawable.trans);
                    Toast.makeText(this, getResources().getString(R.string.add_phpto), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.select_frame:

                clearSelection();
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    bottomPanel.startAnimation(slideDownAnim);
                    bottomPanel.setVisibility(View.GONE);
                }
                // The tray slides up unless the frames container and the tray are both already
                // showing.
                if (!(framesContainer.getVisibility() == View.VISIBLE && resContainer.getVisibility() == View.VISIBLE)) {
                    framesContainer.startAnimation(slideUpAnim);
                    framesContainer.setVisibility(View.VISIBLE);
                    frameSelectLayout.setBackgroundResource(R.drawable.overlay);
                    stickerLayout.setBackgroundResource(R.drawable.trans);
                    editLayout.setBackgroundResource(R.drawable.trans);
                    textLayout.setBackgroundResource(R.drawable.trans);
                    showFrameSelector();
                }
                break;

            // The two tabs switch which horizontal list of frames is visible and which tab strip
            // looks active.
            case R.id.tabdefault:

                defaultTab.setBackgroundResource(R.drawable.act_strip);
                userTab.setBackgroundResource(R.drawable.inact_strip);
                defaultScroll.setVisibility(View.VISIBLE);
                userScroll.setVisibility(View.GONE);
                break;

            case R.id.tabuser:
                defaultTab.setBackgroundResource(R.drawable.inact_strip);
                userTab.setBackgroundResource(R.drawable.act_strip);
                defaultScroll.setVisibility(View.GONE);
                userScroll.setVisibility(View.VISIBLE);
                break;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_create_picture);
        getSupportActionBar().hide();
        // When an interstitial closes, a new one is requested, so one can be ready for the next
        // save.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        interstitialAd.setAdListener(new AdListener() {

            public void onAdClosed() {
                loadAd();
            }
        });
        loadAd();
        instance = this;
        this.typeface = FontLoader.getTypeface(this);
        bindViews();
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        AnimationUtils.loadAnimation(this, R.anim.slide_down);
        scaleAnim = AnimationUtils.loadAnimation(this, R.anim.scale_anim1);
        this.decodeOptions.inScaled = false;
        // Screen rectangle of the thumbnail that launched this screen, used as the start of the
        // entrance animation.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.openTop = extras.getInt("top");
            this.openLeft = extras.getInt("left");
            this.openWidth = extras.getInt("width");
            this.openHeight = extras.getInt("height");
        }
        frameView = (ImageView) findViewById(R.id.frame);
        // Returning false for a transparent frame pixel lets the touch go on to the views behind
        // the frame, the slots, while an opaque pixel consumes the touch.
        frameView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    CreatePictureActivity.this.hideEditors();
                }
                boolean transparent = isTransparentTouch(view,motionEvent);
                Log.i("TRANSPRANCE","YES "+transparent);
                return !transparent;
            }
        });
        // The gestures must exist before any slot is built, because addShape and onActivityResult
        // hand imageGesture to each TouchHandler.
        initGestures();
        initTabs();
        this.frameIds = FontLoader.frames;
        int thumbSize = AppUtils.dpToPx(this, 45);
        this.openingAnim = getIntent().getBooleanExtra("openingAnim", false);
        // animateIn fades this background in with the frame.
        this.backgroundDrawable = new ColorDrawable(Color.parseColor("#303828"));
        findViewById(R.id.activity_create_picture).setBackground(this.backgroundDrawable);
        // Builds one 45 dp thumbnail per preset frame. The tag holds the index as a string, which
        // the click handler parses back.
        for (int i = 0; i < frameIds.length; i++) {
            ImageView imageView = new ImageView(this);
            Glide.with(this).load(Integer.valueOf(FontLoader.frameThumbs[i])).thumbnail(0.1f).centerCrop()
                    .placeholder(R.drawable.no_image).error(R.drawable.no_image).into(imageView);
            imageView.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
            layoutParams.setMargins(5, 0, 5, 0);
            imageView.setPadding(2, 2, 2, 2);
            imageView.setLayoutParams(layoutParams);
            imageView.setTag("" + i);
            imageView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    CreatePictureActivity.this.userFrame=false;
                    CreatePictureActivity.this.addImageView.setVisibility(View.GONE);
                    CreatePictureActivity.frameView.setVisibility(View.VISIBLE);
                    // Choosing a preset clears currentBitmap, so no stale slot or user-frame image
                    // reaches the editor.
                    CreatePictureActivity.this.resetFilters("remove");
                    int index = Integer.parseInt(view.getTag().toString());
                    Bitmap frame = BitmapFactory.decodeResource(CreatePictureActivity.this.getResources(), FontLoader.frames[index]);
                    // Template ids are the frame index plus 1, so thumbnail 0 loads template 1.
                    CreatePictureActivity.this.applyFrame(frame,index+1);
                }
            });


            defaultFrameContainer.addView(imageView);
        }

        // For example, a 1080 x 2220 screen at density 3 gives a canvas of 1080 x 1920, since 100
        // dp is 300 px.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        canvasWidth = displayMetrics.widthPixels;
        canvasHeight = displayMetrics.heightPixels - AppUtils.dpToPx(this, 100);

        // A user frame prepared on the previous screen shows without animation and without slots,
        // and it is cached under key 0 for later switches back.
        if (this.getIntent().getBooleanExtra("loadUserFrame", false)) {
            userFrame=true;
            currentBitmap = MainActivity.userFrameBitmap;
            fitFrame(currentBitmap);
            bitmapCache.put(0, currentBitmap);
        } else {
            userFrame=false;
            currentBitmap = null;
            final int index = getIntent().getIntExtra("index", 0);
            // a negative index picks a random default frame
            final int startIndex = index < 0 ? (int) (Math.random() * 24.0d) : index;
            // Shows the default frames tab so the tray opens on the presets.
            findViewById(R.id.tabdefault).performClick();
            // applyFrame scales to centerLayout's width and height, so it is posted to run once
            // the layout has been measured and those sizes are set.
            this.centerLayout.post(new Runnable() {

                public void run() {
                    Bitmap frame = BitmapFactory.decodeResource(CreatePictureActivity.this.getResources(), FontLoader.frames[startIndex]);

                    CreatePictureActivity.this.applyFrame(frame,startIndex+1);
                }
            });
        }
        int[] colors = new int[this.colorHexes.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.parseColor(this.colorHexes[i]);
        }
        colorPicker.setColors(colors);
        colorPicker.setSelectedColor(colors[0]);
        // At startup no sticker is selected, so this only keeps the picker and the color state in
        // step.
        applyColor(colorPicker.getColor());
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                applyColor(color);
            }
        });
    }

    public boolean onDrag(View view, DragEvent dragEvent) {
        // Only the drop does work. Every other drag event returns true so this
        // container keeps receiving events until the drop arrives.
        if (dragEvent.getAction() != DragEvent.ACTION_DROP) {


            return true;
        }
        Log.d("MOVE_TEST", "Dropped");
        // A drop with no recorded source is refused.
        if (this.dragSource == null) {
            return false;
        }
        ViewGroup sourceParent = (ViewGroup) this.dragSource.getParent();
        DragFrameLayout dragFrameLayout = (DragFrameLayout) view;
        // A drop back onto the photo's own slot changes nothing.
        if (sourceParent == dragFrameLayout) {
            return true;
        }
        // swap the dragged photo with the photo of the frame it was dropped on
        sourceParent.removeView(this.dragSource);
        View childAt = dragFrameLayout.getChildAt(0);
        // The two photos exchange rotations. Each slot's photo carries the negative of that slot's
        // rotation, so with slots at 10 and -5 degrees the photo moving into the second slot gets
        // 5 and the other gets -10.
        float rotation = this.dragSource.getRotation();
        float targetRotation = childAt.getRotation();
        dragFrameLayout.removeAllViews();
        // Scale and translation are reset so each photo starts centered and unzoomed in its new
        // slot.
        this.dragSource.setScaleX(1.0f);
        this.dragSource.setScaleY(1.0f);
        childAt.setScaleX(1.0f);
        childAt.setScaleY(1.0f);
        this.dragSource.setTranslationX(0.0f);
        this.dragSource.setTranslationY(0.0f);
        childAt.setTranslationX(0.0f);
        childAt.setTranslationY(0.0f);
        this.dragSource.setRotation(targetRotation);
        childAt.setRotation(rotation);
        // Fresh centered wrap-content params for both photos, since each moves to a different
        // parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        FrameLayout.LayoutParams targetParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        targetParams.gravity = Gravity.CENTER;
        this.dragSource.setLayoutParams(layoutParams);
        childAt.setLayoutParams(targetParams);
        dragFrameLayout.removeAllViews();
        sourceParent.removeAllViews();
        dragFrameLayout.addView(this.dragSource);
        sourceParent.addView(childAt);


        return true;
    }

    /**
     * Only stickers with a visible border, the selected ones, take the new opacity. The value is
     * remembered so the next sticker touched starts from it.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getTag().equals("seek")) {
            this.seekProgress = progress;
            int childCount = this.stickerContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = this.stickerContainer.getChildAt(i);
                if ((childAt instanceof TextStickerView)) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisbilty()) {
                        textStickerView.setOpacity(progress);
                    }
                }
                if ((childAt instanceof StickerView)) {
                    StickerView stickerView = (StickerView) childAt;
                    if (stickerView.getBorderVisbilty()) {
                        stickerView.setOpacity(progress);
                    }
                }
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Called by the TouchHandler of every image sticker from addSticker; it selects the sticker
     * and brings up the opacity panel.
     */
    public void onTouchCallback(View view) {
        resetFilters("");
        if (view != this.lastTouched) {
            clearSelection();
            this.lastTouched = view;
        }
        if (this.resContainer.getVisibility() == View.VISIBLE) {
            this.resContainer.startAnimation(this.slideDownAnim);
            this.resContainer.setVisibility(View.GONE);
            this.frameSelectLayout.setBackgroundResource(R.drawable.trans);
        }
        this.stickerLayout.setBackgroundResource(R.drawable.trans);
        // A remembered opacity of 0 is not pushed to the bar; syncSeekBar below sets the bar
        // again, ending on the value of the last child in stickerContainer.
        if (this.seekProgress != 0) {
            seekBar.setProgress(this.seekProgress);
        }
        // Only stickers tagged "white", those from category 4 in onTemplateChosen, get the color
        // panel.
        if (view.getTag().equals("white")) {
            this.colorLayout.setVisibility(View.VISIBLE);
        } else {
            this.colorLayout.setVisibility(View.GONE);
        }
        if (bottomPanel.getVisibility() != View.VISIBLE) {
            bottomPanel.setVisibility(View.VISIBLE);
            bottomPanel.startAnimation(this.slideUpAnim);
        }
        syncSeekBar();
    }

    public void onTouchUpCallback(View view) {
    }

    private void loadAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showError() {
        // Error dialog shared by every failed image pick; its OK button only closes it.
        AlertDialog dialog = new AlertDialog.Builder(this,android.R.style.Theme_DeviceDefault_Dialog).setMessage(AppUtils.getStyledText(this, this.typeface, R.string.picUpImg)).setPositiveButton(AppUtils.getStyledText(this, this.typeface, R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        }).create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    private void showFrameSelector() {
        this.resContainer.setVisibility(View.VISIBLE);
        this.resContainer.startAnimation(this.slideUpAnimation);
    }

    /**
     * Camera or gallery chooser. target is passed through: 1 fills the selected slot, 2 replaces
     * the frame.
     */
    private void chooseImageSource(final int target) {
        // Each button starts its intent and then closes the dialog, and target decides which
        // request code the result comes back with.
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.camgal_dialog);
        ((TextView) dialog.findViewById(R.id.headertext)).setTypeface(this.typeface, Typeface.BOLD);
        ((Button) dialog.findViewById(R.id.cam)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                CreatePictureActivity.this.openCamera(target);
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.gal)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                CreatePictureActivity.this.openGallery(target);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void openCamera(int target) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


            // Any earlier temp.jpg is deleted and a new empty one created, so the camera result
            // never reads an old capture.
            tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            if(tempFile.exists()) {
                tempFile.delete();
            } 
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (tempFile != null && tempFile.exists()) {
                // The camera app gets a content URI from this app's FileProvider, with authority
                // package name plus ".provider". Every activity that can handle the capture intent
                // is granted read and write access to it.
                Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider", tempFile);
                List<ResolveInfo> resInfoList =
                        getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, uriForFile, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Target 1 returns to the slot branch of onActivityResult and any other target to
                // the frame branch.
                if (target == 1)
                    startActivityForResult(intent, 9062);
                else
                    startActivityForResult(intent, 9063);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTabs() {

        stickerTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        stickerPager = (ViewPager) findViewById(R.id.imageviewPager);
        // Sticker pages report a choice through onTemplateChosen, which this activity implements.
        StickerPagerAdapter stickerAdapter = new StickerPagerAdapter(this, getFragmentManager());
        stickerPager.setAdapter(stickerAdapter);
        stickerTabs.setViewPager(stickerPager);
        stickerTabs.setTypeface(typeface, Typeface.BOLD);

        stickerPager.setCurrentItem(0);
        stickerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        stickerTabs.setOnTabReselectedListener(new PagerSlidingTabStrip.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                Toast.makeText(CreatePictureActivity.this, "Tab reselected: " + position, Toast.LENGTH_SHORT).show();
            }
        });

        //////////////////////////////       QUOTES INIT

        quotesTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_quotes);
        quotesPager = (ViewPager) findViewById(R.id.quotesviewPager);

        // Quote pages report a chosen quote through onQuoteSelected, which opens the text editor
        // with that text.
        QuotesPagerAdapter quotesAdapter = new QuotesPagerAdapter(this, getFragmentManager());
        quotesPager.setAdapter(quotesAdapter);
        quotesTabs.setViewPager(quotesPager);
        quotesTabs.setTypeface(typeface, Typeface.BOLD);

        quotesPager.setCurrentItem(0);
        quotesPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        quotesTabs.setOnTabReselectedListener(new PagerSlidingTabStrip.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                Toast.makeText(CreatePictureActivity.this, "Tab reselected: " + position, Toast.LENGTH_SHORT).show();
            }
        });

        RelativeLayout multiple =  (RelativeLayout) findViewById(R.id.multiple_actions);
        // Starts the text editor with empty text and highlights the text tool.
        multiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLayout.setBackgroundResource(R.drawable.trans);
                frameSelectLayout.setBackgroundResource(R.drawable.trans);
                stickerLayout.setBackgroundResource(R.drawable.trans);
                textLayout.setBackgroundResource(R.drawable.overlay);

                openTextEditor("");
            }
        });
    }

    private void bindViews() {
        centerLayout = (RelativeLayout) findViewById(R.id.center_rel);
        mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
        shapeLayout = (RelativeLayout) findViewById(R.id.shape_rel);
        stickerContainer = (RelativeLayout) findViewById(R.id.txt_stkr_rel);
        stickerPanel = (RelativeLayout) findViewById(R.id.lay_sticker);
        quotesPanel = (RelativeLayout) findViewById(R.id.lay_quotes);
        framesContainer = (RelativeLayout) findViewById(R.id.frames_container);
        resContainer = (RelativeLayout) findViewById(R.id.res_container);
        defaultTab = (RelativeLayout) findViewById(R.id.tabdefault);
        userTab = (RelativeLayout) findViewById(R.id.tabuser);
        defaultScroll = (HorizontalScrollView) findViewById(R.id.default_frame);
        userScroll = (HorizontalScrollView) findViewById(R.id.user_frame);
        LinearLayout userFrameContainer = (LinearLayout) findViewById(R.id.user_frame_container);
        defaultFrameContainer = (LinearLayout) findViewById(R.id.default_frame_container);
        logoLayout = (LinearLayout) findViewById(R.id.logo_ll);
        frameSelectLayout = (RelativeLayout) findViewById(R.id.select_frame);
        addImageView = (ImageView) findViewById(R.id.img_add);
        stickerLayout = (RelativeLayout) findViewById(R.id.add_sticker);
        editLayout = (RelativeLayout) findViewById(R.id.select_edit);
        textLayout = (RelativeLayout) findViewById(R.id.add_text);
        colorLayout = (RelativeLayout) findViewById(R.id.lay_color);
        TextView textView = (TextView) findViewById(R.id.txtheader);
        textView.setTypeface(FontLoader.getHeaderTypeface(this), Typeface.BOLD);
        ((TextView) findViewById(R.id.txtheader1)).setTypeface(FontLoader.getHeaderTypeface(this), Typeface.BOLD);
        ((TextView) findViewById(R.id.txtheader2)).setTypeface(FontLoader.getHeaderTypeface(this), Typeface.BOLD);
        ((TextView) findViewById(R.id.txtheader3)).setTypeface(this.typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txtdefframe)).setTypeface(this.typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txtmyframe)).setTypeface(this.typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt_free)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt_select_edit)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt_select_dframe)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt_add_sticker)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt_add_text)).setTypeface(typeface, Typeface.BOLD);



        this.editLayout.setOnClickListener(this);
        this.frameSelectLayout.setOnClickListener(this);
        this.stickerLayout.setOnClickListener(this);
        this.textLayout.setOnClickListener(this);
        this.doneButton = (Button) findViewById(R.id.btn_done);
        this.doneButton.setOnClickListener(this);
        this.addImageView.setOnClickListener(this);
        this.centerLayout.setOnClickListener(this);
        // seekBar and bottomPanel are assigned to public statics here, so they hold this
        // activity's views once bindViews has run.
        seekBar = (SeekBar) findViewById(R.id.seekBar2);
        this.colorPicker = (LineColorPicker) findViewById(R.id.picker);
        bottomPanel = (LinearLayout) findViewById(R.id.bottom);
        this.slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        this.slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        seekBar.setOnSeekBarChangeListener(this);
        // The tag must be set because onProgressChanged ignores any seek bar not tagged "seek".
        seekBar.setTag("seek");


    }

    /**
     * Closes the opacity panel and ends the selection. Tool highlights stay while the frame tray
     * is open.
     */
    private void hideEditors() {

        if (bottomPanel.getVisibility() == View.VISIBLE) {
            bottomPanel.startAnimation(slideDownAnim);
            bottomPanel.setVisibility(View.GONE);
        }
        if (resContainer.getVisibility() != View.VISIBLE) {
            editLayout.setBackgroundResource(R.drawable.trans);
            frameSelectLayout.setBackgroundResource(R.drawable.trans);
            stickerLayout.setBackgroundResource(R.drawable.trans);
            textLayout.setBackgroundResource(R.drawable.trans);

        }
        clearSelection();
        // With a preset, currentBitmap is cleared, since it only held the touched slot photo. A
        // user frame keeps it because it is the frame itself.
        if(!userFrame) {
            resetFilters("remove");
        }else {

            resetFilters("");
        }
    }

    /**
     * Reads the "SHAPE" rows of the template and builds one slot per row. The database is closed
     * before the views are built, so addShape must not need it.
     */
    private void loadShapes(int templateId) {
        ShapeDatabase shapeDatabase = ShapeDatabase.getInstance(getApplicationContext());
        ArrayList<ComponentInfo> shapes = shapeDatabase.getComponents(templateId, "SHAPE");
        shapeDatabase.close();
        for (int index = 0; index < shapes.size(); index++) {
            addShape(shapes.get(index));
        }
    }

    /**
     * Opens the text editor with a 200 dp box centered in mainLayout; with a 1080 px wide layout
     * at density 3, X is 540 minus 300, which is 240.
     */
    private void openTextEditor(String value) {
        Intent intent = new Intent(this, TextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("X", mainLayout.getWidth() / 2 - AppUtils.dpToPx(this, 100));
        bundle.putInt("Y", mainLayout.getHeight() / 2 - AppUtils.dpToPx(this, 100));
        bundle.putInt("wi", AppUtils.dpToPx(this, 200));
        bundle.putInt("he", AppUtils.dpToPx(this, 200));
        bundle.putString("text", value);
        bundle.putString("fontName", "GEORGIAI.TTF");
        bundle.putInt("tColor", Color.BLACK);
        bundle.putInt("tAlpha", 100);
        bundle.putInt("shadowColor", Color.WHITE);
        bundle.putInt("shadowProg", 5);
        bundle.putString("bgDrawable", "0");
        bundle.putInt("bgColor", 0);
        bundle.putInt("bgAlpha", 255);
        bundle.putFloat("rotation", 0.0f);
        intent.putExtras(bundle);
        startActivityForResult(intent, 908);
    }

    /**
     * Scales the preset frame into centerLayout, sizes mainLayout to match, then rebuilds the
     * slots for templateId. Slots are built only when the frame animation ends.
     */
    private void applyFrame(Bitmap bitmap, final int templateId) {
        Log.e("template_id", ""+templateId);
        // Scales the preset to fit centerLayout. For example, 810 px wide gives ratios of about
        // 0.763, so a shape at template x 531 lands near x 405.
        this.frameBitmap = AppUtils.scaleBitmap(bitmap, this.centerLayout.getWidth(), this.centerLayout.getHeight());
        float width = this.frameBitmap.getWidth();
        float height = this.frameBitmap.getHeight();
        // shape positions are stored for a 1062 px template
        this.scaleXRatio = width / 1062.0f;
        this.scaleYRatio = height / 1062.0f;
        frameView.setImageBitmap(this.frameBitmap);
        this.frameWidth = this.frameBitmap.getWidth();
        this.frameHeight = this.frameBitmap.getHeight();
        // mainLayout takes the frame's size, so slots line up with the frame and the captured
        // picture has the frame's dimensions.
        this.mainLayout.getLayoutParams().width = this.frameWidth;
        this.mainLayout.getLayoutParams().height = this.frameHeight;
        this.mainLayout.postInvalidate();
        this.mainLayout.requestLayout();
        // From Lollipop on, prepareFrame may run the entrance animation first. Older versions
        // clear slots and stickers and rebuild the slots after the scale animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            prepareFrame(templateId);
        }else{
            stickerContainer.removeAllViews();
            shapeLayout.removeAllViews();
            this.scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    CreatePictureActivity.this.loadShapes(templateId);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            frameView.startAnimation(scaleAnim);
        }
    }

    private void resetFilters(String mode) {
        // The "remove" mode also drops currentBitmap, so a slot photo is no longer offered to the
        // editor.
        if (mode.equals("remove")) {
            currentBitmap = null;
        }
        int childCount = this.shapeLayout.getChildCount();
        // Clears the selection tint set in onPixelTouch. Placeholders, whose shape ids have no
        // cached photo, are skipped.
        for (int i = 0; i < childCount; i++) {
            View childAt = ((DragFrameLayout) this.shapeLayout.getChildAt(i)).getChildAt(0);
            if ((childAt instanceof ImageView) && this.bitmapCache.get((Integer) childAt.getTag()) != null) {
                ((ImageView) childAt).setColorFilter(0);
            }
        }
    }

    /**
     * Each slot photo gets its own instance, so isClear and slotMask describe only the touch
     * sequence on that photo.
     */
    private TouchHandler.PixelTouchListener createTouchListener() {
        return new TouchHandler.PixelTouchListener() {
            boolean isClear = true;
            Bitmap slotMask;

            public void onDragGesture(View view, MotionEvent motionEvent) {
                if (motionEvent.getPointerCount() == 1) {
                    // Converts screen coordinates to frame coordinates using mainLayout's left and
                    // top plus a 50 dp offset. For example, raw (300, 500) with mainLayout at (0,
                    // 100) at density 3 gives (300, 250).
                    int rawX = (int) (motionEvent.getRawX() - CreatePictureActivity.this.mainLayout.getLeft());
                    int rawY = (int) (motionEvent.getRawY() - (CreatePictureActivity.this.mainLayout.getTop() + AppUtils.dpToPx(CreatePictureActivity.this, 50)));
                    // A drag starts only from a single finger inside the frame bounds on a
                    // frameBitmap pixel whose value is not 0.
                    if (rawX >= 0 && rawY >= 0 && rawX < CreatePictureActivity.this.frameWidth && rawY < CreatePictureActivity.this.frameHeight
                            && CreatePictureActivity.this.frameBitmap.getPixel(rawX, rawY) != 0) {
                        CreatePictureActivity.this.dragSource = view;
                        view.startDrag(null, new View.DragShadowBuilder(view), view, 0);
                    }
                }

            }

            public boolean onPixelTouch(View view, MotionEvent motionEvent) {
                if ((view instanceof ImageView)) {
                    // Touching a photo selects it: its shape id becomes selectedIndex, its cached
                    // photo becomes currentBitmap for the editor, and a tint filter marks it until
                    // resetFilters clears it.
                    selectedImageView = (ImageView) view;
                    selectedIndex = (Integer) selectedImageView.getTag();
                    CreatePictureActivity.currentBitmap = CreatePictureActivity.this.bitmapCache.get(selectedIndex);
                    selectedImageView.setColorFilter(855703296);
                }
                // Any gesture with more than one pointer returns false here, before the mask test.
                if (motionEvent.getPointerCount() != 1) {
                    return false;
                }
                try {
                    FrameLayout frameLayout = (DragFrameLayout) view.getParent();
                    // Touch position relative to the slot, taking away the slot's position and the
                    // left and top of the slot's grandparent layout, plus the same 50 dp vertical
                    // offset as onDragGesture.
                    int x = (int) (motionEvent.getRawX() - (frameLayout.getX() + ((RelativeLayout) frameLayout.getParent().getParent()).getLeft()));
                    int y = (int) (motionEvent.getRawY() - (frameLayout.getY() + (((RelativeLayout) frameLayout.getParent().getParent()).getTop() + AppUtils.dpToPx(CreatePictureActivity.this, 50))));
                    Log.i("MOVE_TESTs", view.getTag() + "  touched positions: " + String.valueOf(x) + " / " + String.valueOf(y) + " " + this.isClear);
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        // rebuild the rotated shape mask to test the touched pixel
                        int width = frameLayout.getWidth();
                        int height = frameLayout.getHeight();
                        float rotation = frameLayout.getRotation();
                        // The slot's tag, set in addShape, is the id of its shape drawable, which
                        // is scaled to the slot and rotated with it to rebuild the visible
                        // outline.
                        Bitmap mask = BitmapFactory.decodeResource(CreatePictureActivity.this.getResources(), (int) frameLayout.getTag());
                        mask = Bitmap.createScaledBitmap(mask, width, height, true);
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        mask = Bitmap.createBitmap(mask, 0, 0, width, height, matrix, true);
                        this.slotMask = AppUtils.fitBitmap(mask,width,height);

                        if (x >= 0 && y >= 0 && x <= slotMask.getWidth() && y <= slotMask.getHeight()) {
                            // isClear records whether the touched mask pixel is 0. It stays set
                            // through the gesture, so later MOVE events return true, and UP
                            // returns true once and resets it.
                            this.isClear = slotMask.getPixel(x, y) == 0;
                            Log.i("MOVE_TESTs","Color  "+isClear+"  "+slotMask.getWidth()+"  "+slotMask.getHeight());
                        }
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && this.isClear) {
                        return true;
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP && this.isClear) {
                        this.isClear = false;
                        return true;
                    }
                    return false;
                } catch (Exception e2) {
                    return false;
                }
            }
        };
    }

    /**
     * Adds the sticker named by pendingTemplate. tag becomes its tag, "colored" or "white".
     */
    private void addTemplate(String tag) {
        addSticker(pendingTemplate, tag);
    }

    /**
     * Sets color on every selected sticker: text color for text stickers, tint for image
     * stickers.
     */
    private void applyColor(int color) {
        int childCount = this.stickerContainer.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = this.stickerContainer.getChildAt(index);
            if ((childAt instanceof TextStickerView)) {
                TextStickerView textStickerView = (TextStickerView) childAt;
                if (textStickerView.getBorderVisbilty()) {
                    Log.e("foocus is", "true");
                    textStickerView.setTextColor(color);
                }
            }
            if ((childAt instanceof StickerView)) {
                StickerView stickerView = (StickerView) childAt;
                if (stickerView.getBorderVisbilty()) {
                    stickerView.setColor(color);
                }
            }
        }
    }

    /**
     * Sets the bar from each sticker in turn, so the value left is that of the last child of
     * stickerContainer.
     */
    public void syncSeekBar() {
        int childCount = this.stickerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.stickerContainer.getChildAt(i);
            if ((childAt instanceof TextStickerView)) {
                seekBar.setProgress(((TextStickerView) childAt).getTextInfo().getTextAlpha());
            }
            if ((childAt instanceof StickerView)) {
                seekBar.setProgress(((StickerView) childAt).getComponentInfo().getOpacity());
            }
        }
    }

    private void initGestures() {
        // For text stickers, a double tap reopens the editor on the touched text sticker, and
        // onDown selects it. Both act on the last child of stickerContainer, which is the touched
        // sticker: its TouchHandler brings it to the top first.
        this.textGesture = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent motionEvent) {
                super.onLongPress(motionEvent);
            }

            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return true;
            }

            // Copies every field of the last text sticker into the bundle, so the editor opens on
            // its current state, and editingText makes the result overwrite that sticker.
            public boolean onDoubleTap(MotionEvent motionEvent) {
                CreatePictureActivity.this.editingText = true;
                TextInfo textInfo = ((TextStickerView) CreatePictureActivity.this.stickerContainer.getChildAt(CreatePictureActivity.this.stickerContainer.getChildCount() - 1)).getTextInfo();
                Intent intent = new Intent(CreatePictureActivity.this, TextActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("X", (int) textInfo.getPosX());
                bundle.putInt("Y", (int) textInfo.getPosY());
                bundle.putInt("wi", textInfo.getWidth());
                bundle.putInt("he", textInfo.getHeight());
                bundle.putString("text", textInfo.getText());
                bundle.putString("fontName", textInfo.getFontName());
                bundle.putInt("tColor", textInfo.getTextColor());
                bundle.putInt("tAlpha", textInfo.getTextAlpha());
                bundle.putInt("shadowColor", textInfo.getShadowColor());
                bundle.putInt("shadowProg", textInfo.getShadowProg());
                bundle.putString("bgDrawable", textInfo.getBgDrawable());
                bundle.putInt("bgColor", textInfo.getBgColor());
                bundle.putInt("bgAlpha", textInfo.getBgAlpha());
                bundle.putFloat("rotation", textInfo.getRotation());
                intent.putExtras(bundle);
                CreatePictureActivity.this.startActivityForResult(intent, 908);
                return true;
            }

            // Selects the touched text sticker, shows the color and opacity panels, closes the
            // frame tray, and syncs the bar to the stickers.
            public boolean onDown(MotionEvent motionEvent) {
                CreatePictureActivity.this.resetFilters("");
                if (CreatePictureActivity.this.stickerContainer.getChildAt(CreatePictureActivity.this.stickerContainer.getChildCount() - 1) != CreatePictureActivity.this.lastTouched) {
                    CreatePictureActivity.this.clearSelection();
                    CreatePictureActivity.this.lastTouched = CreatePictureActivity.this.stickerContainer.getChildAt(CreatePictureActivity.this.stickerContainer.getChildCount() - 1);
                }
                CreatePictureActivity.this.colorLayout.setVisibility(View.VISIBLE);
                CreatePictureActivity.this.showBottomPanel();
                if (CreatePictureActivity.this.resContainer.getVisibility() == View.VISIBLE) {
                    CreatePictureActivity.this.resContainer.startAnimation(CreatePictureActivity.this.slideDownAnim);
                    CreatePictureActivity.this.resContainer.setVisibility(View.GONE);
                    CreatePictureActivity.this.frameSelectLayout.setBackgroundResource(R.drawable.trans);
                }
                CreatePictureActivity.this.stickerLayout.setBackgroundResource(R.drawable.trans);
                CreatePictureActivity.this.syncSeekBar();
                return true;
            }
        });
        this.imageGesture = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent motionEvent) {
                super.onLongPress(motionEvent);
            }

            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return true;
            }

            // A double tap on a slot photo opens the chooser for that slot; the touchCallback has
            // already made it selectedImageView.
            public boolean onDoubleTap(MotionEvent motionEvent) {
                CreatePictureActivity.this.chooseImageSource(1);
                return true;
            }

            public boolean onDown(MotionEvent motionEvent) {
                return true;
            }
        });
    }

    private void openGallery(int target) {
        // Picks from any image source through a chooser; target 1 returns with 9072 for a slot,
        // and any other target with 9073 for the frame.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        if (target == 1) {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 9072);
        } else {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 9073);
        }
    }

    private void addShape(ComponentInfo componentInfo) {
        // Template units become pixels. For example, with a ratio of 0.763, a 400 x 300 shape
        // becomes a 305 x 228 slot.
        float x = this.scaleXRatio * componentInfo.getPosX();
        float y = this.scaleYRatio * componentInfo.getPosY();
        int width = (int) (this.scaleXRatio * componentInfo.getWidth());
        int height = (int) (this.scaleYRatio * componentInfo.getHeight());
        float rotation = componentInfo.getRotation();
        String resName = componentInfo.getResName();
        // Looks up the shape's drawable id by name and stores it as the slot tag, which
        // onPixelTouch decodes as the touch mask.
        int identifier = getResources().getIdentifier(resName, "drawable", getPackageName());
        FrameLayout dragFrameLayout = new DragFrameLayout(this);
        dragFrameLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        dragFrameLayout.setTag(identifier);
        dragFrameLayout.setOnDragListener(this);
        ImageView imageView = new ImageView(this);
        // An empty slot shows a 45 dp camera and gallery icon; tapping it opens the chooser
        // through frameClickListener.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AppUtils.dpToPx(this, 45), AppUtils.dpToPx(this, 45));

        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.cam_gal);
        imageView.setTag(componentInfo.getShapeId());
        // Counter-rotating the photo against its slot keeps it upright on screen while the slot
        // itself is rotated.
        imageView.setRotation(-rotation);
        imageView.setOnClickListener(this.frameClickListener);
        this.shapeLayout.addView(dragFrameLayout);
        dragFrameLayout.addView(imageView);
        dragFrameLayout.setX(x);
        dragFrameLayout.setY(y);
        dragFrameLayout.setRotation(rotation);
        // A photo already cached for this shape id is restored with the same touch setup that
        // onActivityResult uses.
        if (this.bitmapCache.containsKey(componentInfo.getShapeId())) {
            imageView.setScaleX(1.0f);
            imageView.setScaleY(1.0f);
            imageView.setImageBitmap(bitmapCache.get(componentInfo.getShapeId()));
            imageView.setOnClickListener(null);
            TouchHandler touchHandler = new TouchHandler();
            touchHandler.setEnabled(true);
            touchHandler.setImageMode(true);
            touchHandler.setTouchCallback(this.touchCallback);
            touchHandler.setGestureDetector(this.imageGesture);
            touchHandler.setPixelTouchListener(createTouchListener());
            imageView.setOnTouchListener(touchHandler);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    /**
     * Grows the frame from the launch rectangle to its laid-out position over 600 ms, then builds
     * the slots of the template. Pivot (0,0) makes the scale grow from the top-left corner, matching
     * the translation measured from that corner.
     */
    public void animateIn(final int templateId) {
        frameView.setPivotX(0.0f);
        frameView.setPivotY(0.0f);
        frameView.setScaleX(this.startScaleX);
        frameView.setScaleY(this.startScaleY);
        frameView.setTranslationX(this.startX);
        frameView.setTranslationY(this.startY);
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        frameView.animate().setDuration(600).scaleX(1.0f).scaleY(1.0f).translationX(0.0f).translationY(0.0f).setInterpolator(decelerateInterpolator).setListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                CreatePictureActivity.this.loadShapes(templateId);
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }
        });
        // Fades the window background in over the same 600 ms as the frame.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(this.backgroundDrawable, "alpha", 0, 255);
        alphaAnimator.setDuration(600);
        alphaAnimator.start();
    }

    private void prepareFrame(final int templateId) {
        // Without an opening animation, or once it has played, old slots and stickers are cleared
        // and the slots are rebuilt after the scale animation ends.
        if (!this.openingAnim || this.animationDone) {
            this.openingAnim = false;
            this.stickerContainer.removeAllViews();
            this.shapeLayout.removeAllViews();
            this.scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    CreatePictureActivity.this.loadShapes(templateId);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            frameView.startAnimation(this.scaleAnim);
            return;
        }
        // Otherwise, frameView's screen position and size are read just before its first draw. For
        // example, a launch rectangle at left 100 and top 400 sized 300 x 300 against a frame at
        // (0, 200) sized 900 x 900 gives start offsets of 100 and 200 and a start scale of one
        // third.
        frameView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // The listener removes itself first, so the measurement and animation run only
                // once.
                CreatePictureActivity.frameView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                CreatePictureActivity.frameView.getLocationOnScreen(location);
                CreatePictureActivity.this.startX = CreatePictureActivity.this.openLeft - location[0];
                CreatePictureActivity.this.startY = CreatePictureActivity.this.openTop - location[1];
                CreatePictureActivity.this.startScaleX = (float) CreatePictureActivity.this.openWidth / CreatePictureActivity.frameView.getWidth();
                CreatePictureActivity.this.startScaleY = (float) CreatePictureActivity.this.openHeight / CreatePictureActivity.frameView.getHeight();
                CreatePictureActivity.this.animateIn(templateId);
                CreatePictureActivity.this.animationDone = true;
                return true;
            }
        });
    }


    /**
     * Scales the user frame within the canvas size and sizes mainLayout to it. frameBitmap and the
     * template ratios stay as the last preset left them.
     */
    private void fitFrame(Bitmap bitmap) {
        bitmap = AppUtils.scaleBitmap(bitmap,(int)canvasWidth,(int)canvasHeight);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        mainLayout.getLayoutParams().height = height;
        mainLayout.getLayoutParams().width = width;
        mainLayout.postInvalidate();
        mainLayout.requestLayout();
         frameView.setImageBitmap(bitmap);
    }

    private void addSticker(String resName, String tag) {
        ComponentInfo componentInfo = new ComponentInfo();
        // A new sticker is a 100 dp square centered in mainLayout, at full opacity and color 0. It
        // starts selected, with its border shown.
        componentInfo.setPosX(mainLayout.getWidth() / 2 - AppUtils.dpToPx(this, 50));
        componentInfo.setPosY(mainLayout.getHeight() / 2 - AppUtils.dpToPx(this, 50));
        componentInfo.setWidth(AppUtils.dpToPx(this, 100));
        componentInfo.setHeight(AppUtils.dpToPx(this, 100));
        componentInfo.setRotation(0.0f);
        componentInfo.setResName(resName);
        componentInfo.setColor(0);
        componentInfo.setOpacity(100);
        componentInfo.setType("STICKER");
        StickerView stickerView = new StickerView(this);
        stickerView.setTag(tag);
        stickerView.setComponentInfo(componentInfo);
        this.stickerContainer.addView(stickerView);
        TouchHandler touchHandler = new TouchHandler();
        touchHandler.setEnabled(true);
        // With this activity as the touch callback, touching the sticker runs onTouchCallback.
        touchHandler.setTouchCallback(this);
        stickerView.setOnTouchListener(touchHandler);
        stickerView.setBorderVisibility(true);
    }

    /**
     * Selection lives only in border visibility, so hiding every border deselects all stickers for
     * applyColor, opacity and the capture.
     */
    public void clearSelection() {
        int childCount = this.stickerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.stickerContainer.getChildAt(i);
            if ((childAt instanceof TextStickerView)) {
                ((TextStickerView) childAt).setBorderVisibility(false);
            }
            if ((childAt instanceof StickerView)) {
                ((StickerView) childAt).setBorderVisibility(false);
            }
        }
    }


    private Bitmap captureView(View view) {
        Bitmap bmp=null;
        try {
           // Draws the view at its current size into an ARGB_8888 bitmap; a zero width or height
           // makes createBitmap throw after the finally block runs.
           bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            view.draw(canvas);
        } finally {
            view.destroyDrawingCache();
        }
        return bmp;
    }




    /**
     * Writes composedBitmap to DCIM/Love Photo Frames on a worker thread, as Photo_<millis>.png or
     * .jpg. Dismissing the progress dialog opens ShareActivity with savedPath and shows the
     * interstitial if one is loaded; when nothing was written it only closes.
     */
    private void saveImage(final boolean asPng) {
        final ProgressDialog ringProgressDialog = new ProgressDialog(this,R.style.AppCompatAlertDialogStyle);
        ringProgressDialog.setMessage(AppUtils.getStyledText(this, this.typeface, R.string.save_image_));
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                // Reset before writing, so a failure leaves it false and the dismiss listener
                // shares nothing.
                imageSaved = false;
                try {
                    File externalPictureDir = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File localFile = new File(externalPictureDir,
                            "/Love Photo Frames");
                    if(!localFile.exists()){if(!localFile.mkdirs()){  Log.d("", "Can't create directory to save image.");
                        // A toast needs the main thread; the dialog still closes, sharing nothing.
                        showToast(R.string.create_dir_err);
                        ringProgressDialog.dismiss();
                        return;}}
                    String fileName;
                    if (asPng)
                        fileName = "Photo_"
                                + System.currentTimeMillis() + ".png";
                    else
                        fileName = "Photo_"
                                + System.currentTimeMillis() + ".jpg";
                    // Kept in a field for the dismiss listener, which shows it in a toast and
                    // passes it to ShareActivity.
                    savedPath=  localFile.getPath()+ File.separator + fileName;
                    File imageFile=new File(savedPath);
                        try {
                            if (!imageFile.exists()) {
                                imageFile.createNewFile();
                            }
                            FileOutputStream fOut = new FileOutputStream(imageFile);
                            if (asPng) {
                                composedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                            } else {
                                // JPEG has no alpha, so the picture is drawn over white first, and
                                // transparent areas come out white instead of black.
                                Bitmap bmp = Bitmap.createBitmap(composedBitmap.getWidth(),
                                        composedBitmap.getHeight(), composedBitmap.getConfig());
                                Canvas canvas = new Canvas(bmp);
                                canvas.drawColor(Color.WHITE);
                                canvas.drawBitmap(composedBitmap, 0, 0, null);
                                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                bmp.recycle();
                            }
                            fOut.flush();
                            fOut.close();
                            imageSaved = true;

                            //Broadcast to scan sd card
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(imageFile)));

                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(R.string.save_err);
                        }

                    // Keeps the progress dialog up for at least a second after the write.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                // Dialog.dismiss may be called from this worker thread; the dismiss listener then
                // runs on the main thread.
                ringProgressDialog.dismiss();
            }
        }).start();

        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // The worker has said why nothing was written; there is nothing to share.
                if (!imageSaved)
                    return;
                Toast.makeText(getApplicationContext(), getString(R.string.saved)+" "+savedPath, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(CreatePictureActivity.this, ShareActivity.class);
                intent.putExtra("path",savedPath);

                startActivity(intent);

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();

                }
            }
        });


    }


    @Override
    public void onTemplateChosen(int position, int category) {

        this.stickerPanel.setVisibility(View.GONE);
        this.stickerLayout.setBackgroundResource(R.drawable.trans);
        this.doneButton.setVisibility(View.VISIBLE);
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            bottomPanel.startAnimation(this.slideDownAnim);
            bottomPanel.setVisibility(View.GONE);
        }
        if (this.resContainer.getVisibility() == View.VISIBLE) {
            this.resContainer.startAnimation(this.slideDownAnim);
            this.resContainer.setVisibility(View.GONE);
        }
        // Category and position pick the sticker drawable: category 1 at position 2 gives "b_3".
        // Category 4 is tagged "white", so touching it later shows the color panel. Any other
        // category adds nothing.
        if (category == 0) {
            pendingTemplate = "f_" + String.valueOf(position + 1);
            addTemplate("colored");
        } else if (category == 1) {
            pendingTemplate = "b_" + String.valueOf(position + 1);
            addTemplate("colored");
        } else if (category == 2) {
            pendingTemplate = "a_" + String.valueOf(position + 1);
            addTemplate("colored");
        } else if (category == 3) {
            pendingTemplate = "d_" + String.valueOf(position + 1);
            addTemplate("colored");
        } else if (category == 4) {
            pendingTemplate = "m_" + String.valueOf(position + 1);
            addTemplate("white");
        }
    }

    @Override
    public void onFrameApplied(int result) {



        // A user frame lives under key 0; selectedIndex is the last touched slot of a preset.
        bitmapCache.put(userFrame ? 0 : selectedIndex, currentBitmap);

        if (userFrame) {

            // A user frame is fitted again. With a preset, the edited image replaces the photo in
            // the last touched slot.
            fitFrame(currentBitmap);
        } else {
            selectedImageView.setImageBitmap(currentBitmap);
        }
    }


    @Override
    public void onQuoteSelected(String text) {

        // The quote goes into a new text sticker through the text editor, and the quotes panel
        // closes.
        openTextEditor(text);
        quotesPanel.setVisibility(View.GONE);
    }

    /**
     * Shows a long toast from any thread.
     */
    private void showToast(final int resId) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), getResources().getString(resId), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showBottomPanel() {
        if (bottomPanel.getVisibility() != View.VISIBLE) {
            bottomPanel.setVisibility(View.VISIBLE);
            bottomPanel.startAnimation(this.slideUpAnim);
        }
    }

    /**
     * Click handler for empty slot placeholders: it records the slot so the chosen photo lands
     * there.
     */
    View.OnClickListener frameClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            selectedImageView = (ImageView) view;
            CreatePictureActivity.this.chooseImageSource(1);
        }
    };
    /**
     * Given to every slot photo's TouchHandler, so a touch makes that photo the target of the next
     * chooser result or double tap.
     */
    TouchHandler.TouchCallback touchCallback = new TouchHandler.TouchCallback() {
        public void onTouchCallback(View view) {
            selectedImageView = (ImageView) view;
        }

        public void onTouchUpCallback(View view) {
        }
    };
    boolean touchInside = false;
    /**
     * Tells whether a touch hits a fully transparent pixel of the view. touchInside carries the
     * answer from ACTION_DOWN through the gesture, so MOVE and UP return true early while it is
     * set.
     */
    public boolean isTransparentTouch(View shape, MotionEvent motionEvent) {
        try {
            Log.i("MOVE_TESTs","touch test: "+shape.getX()+" / "+shape.getY());

            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && touchInside) {
                return true;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && touchInside) {
                touchInside = false;
                // At the end of a transparent gesture, the snapshot held in composedBitmap is
                // recycled.
                if (composedBitmap != null)
                    composedBitmap.recycle();
                return true;
            }

            int[] location = new int[2];
            shape.getLocationOnScreen(location);

            // The touch is made relative to the view's screen position and then rotated back by
            // the view's rotation. With a rotation of 90 degrees, an offset of (10, 0) maps to (0,
            // -10), which is out of range, so the result is false.
            int touchedX = (int) (motionEvent.getRawX() - location[0]);
            int touchedY = (int) (motionEvent.getRawY() - location[1]);
            float rotation = shape.getRotation();
            Matrix m = new Matrix();
            m.postRotate(-rotation);


            float[] pts ={touchedX, touchedY};
            m.mapPoints(pts);

            Log.i("MOVE_TESTs","New Points "+pts[0]+" / "+pts[1]);
            touchedX = (int) pts[0];
            touchedY = (int) pts[1];

            // Each new gesture snapshots the view from its drawing cache, scaled by its current
            // scale, into composedBitmap.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                touchInside = false;
                    shape.setDrawingCacheEnabled(true);
                    composedBitmap = Bitmap.createBitmap(shape.getDrawingCache());

                    composedBitmap = Bitmap.createScaledBitmap(composedBitmap, (int) (composedBitmap.getWidth()*shape.getScaleX()), (int) (composedBitmap.getHeight()*shape.getScaleY()), false);
                    shape.setDrawingCacheEnabled(false);

            }

            Log.i("MOVE_TESTs","Bitmap Width Height: "+composedBitmap.getWidth()+"  "+composedBitmap.getHeight());

            boolean clear = false;
            // Only a touch inside the snapshot is tested, and only ACTION_DOWN sets touchInside
            // from the result.
            if (touchedX >= 0 && touchedY >= 0 && touchedX <= composedBitmap.getWidth() && touchedY <= composedBitmap.getHeight()) {
                clear = composedBitmap.getPixel(touchedX, touchedY) == 0;
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    touchInside = clear;
            }

                Log.i("MOVE_TESTs", (touchedX >= 0 && touchedY >= 0 && touchedX <= composedBitmap.getWidth() && touchedY <= composedBitmap.getHeight()) + " Color  " + clear + "  " + composedBitmap.getWidth() + "  " + composedBitmap.getHeight());

            return clear;


        } catch (Exception e) {
            // Any failure, such as a null snapshot on a gesture with no ACTION_DOWN, returns
            // false, so frameView consumes the touch.
            return false;
        }
    }

    public void animateOut(Runnable runnable) {
        // Runs animateIn in reverse to the saved start values and fades the background out,
        // running the given action at the end. Before Lollipop it only calls finish and does not
        // run the action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
            frameView.animate().setDuration(600).scaleX(this.startScaleX).scaleY(this.startScaleY).translationX(this.startX).translationY(this.startY).setInterpolator(accelerateInterpolator).withEndAction(runnable);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(this.backgroundDrawable, "alpha", 0);
            alphaAnimator.setDuration(600);
            alphaAnimator.start();
            return;
        }
        finish();
    }
}
