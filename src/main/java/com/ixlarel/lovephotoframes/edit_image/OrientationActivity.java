/*
 * Lets the user rotate the photo by quarter turns or mirror it, then keep or drop the result.
 * onCreate takes the static PhotoEditor.editedBitmap into the bitmap field. Each of the four
 * transform buttons builds a Matrix, replaces bitmap with a transformed copy of its current value
 * and shows it, so steps accumulate. Done stores bitmap back into PhotoEditor.editedBitmap and
 * closes, while back closes without storing.
 */
package com.ixlarel.lovephotoframes.edit_image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlarel.lovephotoframes.R;
import com.ixlarel.lovephotoframes.main.FontLoader;

public class OrientationActivity extends Activity{

	LinearLayout footerLayout;
	ImageView imageView;
	Button doneButton,leftRotateButton,rightRotateButton,verticalFlipButton,horizontalFlipButton;
	/**
	 * Current working image; each transform replaces it with a new bitmap built from the previous
	 * one.
	 */
	Bitmap bitmap;
	
	Typeface typeface;
	TextView headerText;
	
	//animation
	Animation slideUpAnimation;
	
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_orientation);
		
		RelativeLayout header = (RelativeLayout)findViewById(R.id.header);
		footerLayout = (LinearLayout) findViewById(R.id.footer);
		footerLayout.setVisibility(View.INVISIBLE);
		
		RelativeLayout rel = (RelativeLayout)findViewById(R.id.rel);
		
		imageView = (ImageView)findViewById(R.id.image);
		leftRotateButton = (Button)findViewById(R.id.leftrotate);
		rightRotateButton = (Button)findViewById(R.id.rightrotate);
		verticalFlipButton = (Button)findViewById(R.id.verticalflip);
		horizontalFlipButton = (Button)findViewById(R.id.horizontalflip);
		doneButton = (Button)findViewById(R.id.done);
		headerText = (TextView)findViewById(R.id.headertext);
		
		slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),							
				R.anim.bottom_up);						
		Animation slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),							
				R.anim.bottom_down);			
		footerLayout.setVisibility(View.VISIBLE);		
		footerLayout.startAnimation(slideUpAnimation);
		
		// Read from the static field, so that field must be set before this screen starts.
		bitmap =  PhotoEditor.editedBitmap;
		imageView.setImageBitmap(bitmap);
		
		
		typeface = FontLoader.getButtonTypeface(this);
		headerText.setTypeface(FontLoader.getHeaderTypeface(this),Typeface.BOLD);
		leftRotateButton.setTypeface(typeface, Typeface.BOLD);
		rightRotateButton.setTypeface(typeface, Typeface.BOLD);
		verticalFlipButton.setTypeface(typeface, Typeface.BOLD);
		horizontalFlipButton.setTypeface(typeface, Typeface.BOLD);
		
		
		// Leaving here discards all rotations and flips, because the static field is written only
		// by done.
		findViewById(R.id.btn_bck).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		leftRotateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Matrix matrix = new Matrix();
				// A 270 degree turn clockwise equals a quarter turn counter-clockwise. Width and
				// height swap, so an 800x600 photo becomes 600x800.
				matrix.postRotate(270);
				// createBitmap moves the rotated result back to the origin and, with filter true,
				// smooths the resampled pixels. Passing the full width and height keeps the whole
				// image.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		 		imageView.setImageBitmap(bitmap);
			}
		});
		
		rightRotateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Matrix matrix = new Matrix();
				// Two clicks here give a half turn, and four return the photo to its starting
				// orientation.
				matrix.postRotate(90);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		 		imageView.setImageBitmap(bitmap);
			}
		});
		
		verticalFlipButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Matrix matrix = new Matrix();
				// Negating y mirrors the image top to bottom; a pure flip leaves the size
				// unchanged.
				matrix.preScale(1.0f, -1.0f);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		 		imageView.setImageBitmap(bitmap);
			}
		});
		
		horizontalFlipButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Matrix matrix = new Matrix();
				// Negating x mirrors the image left to right, keeping its size.
				matrix.preScale(-1.0f, 1.0f);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		 		imageView.setImageBitmap(bitmap);
			}
		});
		doneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until this runs, the static field still holds the version this screen opened
				// with.
				PhotoEditor.editedBitmap = bitmap;
				finish();
			}
		});
		
		
	}
}
