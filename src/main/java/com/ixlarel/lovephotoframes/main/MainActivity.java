/*
 * Start screen. It shows every preset frame as a square grid cell and opens the tapped frame in
 * CreatePictureActivity, passing the index and the tapped view's screen rectangle so the next
 * screen can animate from it. The random button passes index -1. The own-frame button picks an
 * image, decodes it into the static userFrameBitmap, and opens the editor with loadUserFrame.
 * onResume scrolls back to the first frame once when ShareActivity has set resetToFirstTab.
 */
package com.ixlarel.lovephotoframes.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlarel.lovephotoframes.R;
import com.ixlarel.lovephotoframes.utility.AppUtils;

/**
 * The start screen: the preset frames as square cells, a random frame and the user's own frame.
 * A frame opens in CreatePictureActivity, which grows it from the tapped cell's rectangle.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The image picked as the user's own frame, read by CreatePictureActivity.
     */
    public static Bitmap userFrameBitmap;
    /**
     * Set by ShareActivity: the next time this screen shows, it goes back to the first frame.
     */
    public static boolean resetToFirstTab;
    /**
     * Identifies the image-pick result in onActivityResult.
     */
    private static final int PICK_FRAME = 9080;
    private GridView frameGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        frameGrid = (GridView) findViewById(R.id.frame_grid);
        // One cell per entry of FontLoader.frameThumbs; the position is the frame index sent to
        // openFrame.
        frameGrid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return FontLoader.frameThumbs.length;
            }

            public Object getItem(int position) {
                return FontLoader.frameThumbs[position];
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // A new cell is built with its ImageView as child 0. A recycled cell already has
                // that child, so only the image is replaced.
                CustomSquareFrameLayout cell = (CustomSquareFrameLayout) convertView;
                if (cell == null) {
                    cell = new CustomSquareFrameLayout(MainActivity.this);
                    ImageView imageView = new ImageView(MainActivity.this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setBackgroundColor(Color.WHITE);
                    cell.addView(imageView);
                }
                ((ImageView) cell.getChildAt(0)).setImageResource(FontLoader.frameThumbs[position]);
                return cell;
            }
        });
        frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped cell, so the opening animation grows from that cell's
                // rectangle.
                openFrame(view, position);
            }
        });
        findViewById(R.id.btn_random).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Index -1 asks for a random frame, and the animation grows from the button
                // instead.
                openFrame(view, -1);
            }
        });
        findViewById(R.id.btn_my_frame).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), PICK_FRAME);
            }
        });
    }

    /**
     * Opens frame index (negative for a random one), growing it from the view's screen rectangle.
     */
    private void openFrame(View view, int index) {
        // Screen coordinates, not coordinates within the parent, so the next activity can place
        // the rectangle without knowing this layout.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Intent intent = new Intent(this, CreatePictureActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("left", location[0]);
        intent.putExtra("top", location[1]);
        intent.putExtra("width", view.getWidth());
        intent.putExtra("height", view.getHeight());
        // Tells CreatePictureActivity to run the grow-from-rectangle animation.
        intent.putExtra("openingAnim", true);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled pick, and results with no image Uri.
        if (requestCode != PICK_FRAME || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // A decode that throws and a decode that returns null both end in the toast below.
        try {
            userFrameBitmap = AppUtils.getBitmapFromUri(data.getData(), this);
        } catch (Exception e) {
            userFrameBitmap = null;
        }
        if (userFrameBitmap == null) {
            Toast.makeText(this, R.string.picUpImg, Toast.LENGTH_SHORT).show();
            return;
        }
        // The frame itself travels through the static userFrameBitmap; the extra only says to use
        // it.
        startActivity(new Intent(this, CreatePictureActivity.class).putExtra("loadUserFrame", true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared as it is read, so the scroll happens once per setting.
        if (resetToFirstTab) {
            resetToFirstTab = false;
            // setSelection(0) brings the first frame back into view.
            frameGrid.setSelection(0);
        }
    }
}
