/*
 * Base screen for the single-effect editing tools. onCreate lays out the shared header, image and
 * footer, loads PhotoEditor.editedBitmap as originalBitmap, shows it, then calls the subclass's
 * addControls. Tools render into bitmap through show(). Done stores result() back in
 * PhotoEditor.editedBitmap, and Back finishes without writing.
 */
package com.ixlarel.lovephotoframes.edit_image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlarel.lovephotoframes.R;
import com.ixlarel.lovephotoframes.main.FontLoader;

/**
 * What the enhancer, crop, effects, overlays and border screens share, in the pattern of
 * OrientationActivity: the screen shows PhotoEditor.editedBitmap as originalBitmap, a tool puts
 * each change into bitmap through show(), Done writes result() back to PhotoEditor.editedBitmap
 * and Back drops it.
 */
abstract class EditToolActivity extends Activity {
    ImageView imageView;
    LinearLayout footerLayout;
    RelativeLayout imageLayout;
    /**
     * originalBitmap stays as the screen opened; bitmap is whatever show() last displayed.
     */
    Bitmap originalBitmap, bitmap;
    Typeface typeface;

    /**
     * The header's title.
     */
    abstract int getTitleId();

    /**
     * Adds the tool's buttons and bars.
     */
    abstract void addControls();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tool);
        footerLayout = (LinearLayout) findViewById(R.id.footer);
        imageLayout = (RelativeLayout) findViewById(R.id.rel);
        imageView = (ImageView) findViewById(R.id.image);
        typeface = FontLoader.getButtonTypeface(this);
        TextView headerText = (TextView) findViewById(R.id.headertext);
        headerText.setText(getTitleId());
        headerText.setTypeface(FontLoader.getHeaderTypeface(this), Typeface.BOLD);
        // Must run before addControls, which may draw from originalBitmap at once.
        originalBitmap = PhotoEditor.editedBitmap;
        // Sets bitmap too, so Done with no edits writes back the photo unchanged.
        show(originalBitmap);
        findViewById(R.id.btn_bck).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // result() defaults to the shown bitmap; a subclass may override it to derive the
                // final image.
                PhotoEditor.editedBitmap = result();
                finish();
            }
        });
        // Runs last, after the views, typeface and bitmaps exist that the tools use.
        addControls();
        footerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up));
    }

    void show(Bitmap result) {
        bitmap = result;
        imageView.setImageBitmap(result);
    }

    Bitmap result() {
        return bitmap;
    }

    Button addButton(int textId, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(textId);
        button.setTypeface(typeface, Typeface.BOLD);
        button.setOnClickListener(listener);
        ((LinearLayout) findViewById(R.id.tool_buttons)).addView(button, new LinearLayout.LayoutParams(0, -1, 1));
        return button;
    }

    /**
     * The progress is set before the listener is attached, so the starting value does not trigger
     * the tool. Each bar goes in at index 0, so a later bar sits above an earlier one.
     */
    SeekBar addSeekBar(int max, int progress, SeekBar.OnSeekBarChangeListener listener) {
        SeekBar seekBar = new SeekBar(this);
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(listener);
        footerLayout.addView(seekBar, 0);
        return seekBar;
    }

    /**
     * A copy of the source drawn through the colour matrix.
     */
    static Bitmap applyColorMatrix(Bitmap source, ColorMatrix matrix) {
        // A new ARGB_8888 bitmap of the source's size; the source itself is left untouched.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * A seek bar listener that acts on every change.
     */
    abstract static class ProgressListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Empty touch callbacks, so a subclass only has to supply onProgressChanged.
         */
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
