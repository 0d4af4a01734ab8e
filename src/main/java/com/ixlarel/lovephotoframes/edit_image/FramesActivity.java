/*
 * Lets the user lay one of thirty frame images over the photo being edited, then keep or drop the
 * result. onCreate reads the static PhotoEditor.editedBitmap into originalBitmap. Each frame
 * button decodes its own drawable and passes it, with originalBitmap, to overlayBitmaps; the
 * composite becomes resultBitmap and is shown. Because every overlay starts from originalBitmap,
 * choosing a new frame replaces the previous one instead of stacking on it. The compare button
 * shows originalBitmap while held, and done writes resultBitmap back to PhotoEditor.editedBitmap
 * before closing, while back closes without writing.
 */
package com.ixlarel.lovephotoframes.edit_image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlarel.lovephotoframes.R;
import com.ixlarel.lovephotoframes.main.FontLoader;

public class FramesActivity extends Activity {

	/**
	 * Footer panel that slides into view with the bottom_up animation when the screen opens.
	 */
	RelativeLayout footerLayout;
	ImageView imageView;
	/**
	 * originalBitmap is the photo as received from PhotoEditor and is not reassigned after
	 * onCreate. resultBitmap is the latest composite, or the same object as originalBitmap until a
	 * frame is chosen.
	 */
	Bitmap originalBitmap, resultBitmap;
	/**
	 * Each frameButtonN is bound in onCreate to view id fN and overlays drawable fN of the same
	 * number. doneButton commits the current composite and compareButton previews the unframed
	 * photo.
	 */
	Button doneButton, compareButton, frameButton1, frameButton2, frameButton3,
			frameButton4, frameButton5, frameButton6, frameButton7,
			frameButton8, frameButton9, frameButton10, frameButton11,
			frameButton12, frameButton13, frameButton14, frameButton15,
			frameButton16, frameButton17, frameButton18, frameButton19,
			frameButton20,frameButton21,frameButton22,frameButton23,frameButton24,
			frameButton25,frameButton26,frameButton27,frameButton28,frameButton29,frameButton30;

	/**
	 * Button font from FontLoader; in this screen it is applied only to the compare button.
	 */
	Typeface typeface;
	TextView headerText;

	// animation
	Animation slideUpAnimation;

	/**
	 * Builds the screen, loads the photo and wires every button. All editing state lives in the
	 * two bitmap fields, which the listeners created here read and replace.
	 */
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, because window features
		// cannot be requested once content is set. The fullscreen flags then hide the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Every findViewById below depends on this layout being inflated first; an id missing from
		// activity_frames would return null and fail at its first use.
		setContentView(R.layout.activity_frames);

		RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
		RelativeLayout rel = (RelativeLayout) findViewById(R.id.rel);
		footerLayout = (RelativeLayout) findViewById(R.id.footer);
		footerLayout.setVisibility(View.INVISIBLE);

		imageView = (ImageView) findViewById(R.id.image);
		doneButton = (Button) findViewById(R.id.done);
		SeekBar seek = (SeekBar) findViewById(R.id.seek);

		headerText = (TextView) findViewById(R.id.headertext);
		compareButton = (Button) findViewById(R.id.compare);

		frameButton1 = (Button) findViewById(R.id.f1);
		frameButton2 = (Button) findViewById(R.id.f2);
		frameButton3 = (Button) findViewById(R.id.f3);
		frameButton4 = (Button) findViewById(R.id.f4);
		frameButton5 = (Button) findViewById(R.id.f5);
		frameButton6 = (Button) findViewById(R.id.f6);
		frameButton7 = (Button) findViewById(R.id.f7);
		frameButton8 = (Button) findViewById(R.id.f8);
		frameButton9 = (Button) findViewById(R.id.f9);
		frameButton10 = (Button) findViewById(R.id.f10);
		frameButton11 = (Button) findViewById(R.id.f11);
		frameButton12 = (Button) findViewById(R.id.f12);
		frameButton13 = (Button) findViewById(R.id.f13);
		frameButton14 = (Button) findViewById(R.id.f14);
		frameButton15 = (Button) findViewById(R.id.f15);
		frameButton16 = (Button) findViewById(R.id.f16);
		frameButton17 = (Button) findViewById(R.id.f17);
		frameButton18 = (Button) findViewById(R.id.f18);
		frameButton19 = (Button) findViewById(R.id.f19);
		
		frameButton20 = (Button) findViewById(R.id.f20);
		frameButton21 = (Button) findViewById(R.id.f21);
		frameButton22 = (Button) findViewById(R.id.f22);
		frameButton23 = (Button) findViewById(R.id.f23);
		frameButton24 = (Button) findViewById(R.id.f24);
		frameButton25 = (Button) findViewById(R.id.f25);
		frameButton26 = (Button) findViewById(R.id.f26);
		frameButton27 = (Button) findViewById(R.id.f27);
		frameButton28 = (Button) findViewById(R.id.f28);
		frameButton29 = (Button) findViewById(R.id.f29);
		frameButton30 = (Button) findViewById(R.id.f30);

		// Animations are loaded from the application context. Starting bottom_up right after
		// making the footer visible means the user sees it slide in rather than appear at once.
		slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_up);
		Animation slideDownAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.bottom_down);
		footerLayout.setVisibility(View.VISIBLE);
		footerLayout.startAnimation(slideUpAnimation);

		// The photo comes from the static PhotoEditor.editedBitmap rather than from the intent, so
		// that field must be set before this activity starts. resultBitmap starts as the same
		// object, so pressing done without picking a frame writes back the unchanged photo.
		originalBitmap = PhotoEditor.editedBitmap;
		resultBitmap = originalBitmap;
		imageView.setImageBitmap(originalBitmap);

		// FontLoader supplies separate header and button typefaces; both are shown in bold.
		typeface = FontLoader.getButtonTypeface(this);
		headerText.setTypeface(FontLoader.getHeaderTypeface(this), Typeface.BOLD);
		compareButton.setTypeface(typeface, Typeface.BOLD);

		// Back leaves without touching PhotoEditor.editedBitmap, so any frame chosen on this
		// screen is discarded.
		findViewById(R.id.btn_bck).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// All thirty frame listeners follow these same steps with a different drawable: decode the
		// frame from resources, composite it over originalBitmap and show the composite.
		// Overlaying onto originalBitmap rather than resultBitmap means that picking f3 and then
		// f7 yields the photo with f7 alone.
		frameButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				// The frame is decoded again on every click and is not cached, so repeated clicks
				// cost a full resource decode each time.
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f1);
				// overlayBitmaps stretches the frame to the photo's width and height whatever the
				// drawable's own size, so frames of any aspect ratio cover the whole photo.
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
			
		});

		frameButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f2);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f3);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f4);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f5);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f6);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f7);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f8);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f9);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f10);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f11);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f12);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton13.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f13);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton14.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f14);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton15.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f15);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton16.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f16);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton17.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f17);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton18.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f18);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton19.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f19);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});
		
		
		// Listeners from here on follow the same pattern for frames 20 to 30.
		frameButton20.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f20);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton21.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f21);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton22.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f22);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton23.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f23);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton24.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f24);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton25.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f25);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton26.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f26);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton27.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f27);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton28.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f28);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		frameButton29.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f29);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});

		// Adding a frame means adding a drawable, a button with a matching id, a field, a lookup
		// and another listener of this shape.
		frameButton30.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Resources res = getResources();
				Bitmap bitmap1 = BitmapFactory.decodeResource(res,
						R.drawable.f30);
				resultBitmap = overlayBitmaps(originalBitmap, bitmap1);
				imageView.setImageBitmap(resultBitmap);
			}
		});
		
		// Committing hands resultBitmap to the static PhotoEditor field. If no frame was chosen it
		// is still originalBitmap, so the stored photo is left as it was.
		doneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoEditor.editedBitmap = resultBitmap;
				
				finish();
			}
		});

		// holding the button shows the image without the frame
		compareButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for ACTION_DOWN is what makes the view go on receiving the rest
				// of the gesture, so ACTION_UP arrives and restores resultBitmap. Moves and other
				// actions are consumed with no change to the image.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					imageView.setImageBitmap(resultBitmap);
					break;

				case MotionEvent.ACTION_DOWN:
					imageView.setImageBitmap(originalBitmap);
					break;
				}
				return true;
			}
		});

	}

	/**
	 * Composites bitmap2 over bitmap1 into a new ARGB_8888 bitmap of bitmap1's size; neither input
	 * is drawn into. A LayerDrawable draws its layers in array order, so the frame lands on top of
	 * the photo. The frame's alpha decides how much of the photo shows through.
	 */
	private Bitmap overlayBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
		Bitmap resultBitmap = Bitmap.createBitmap(bitmap1.getWidth(),
				bitmap1.getHeight(), Bitmap.Config.ARGB_8888);

		Drawable sourceDrawable1 = new BitmapDrawable(bitmap1);
		Drawable sourceDrawable2 = new BitmapDrawable(bitmap2);

		Drawable[] drawables = { sourceDrawable1, sourceDrawable2 };

		LayerDrawable layerDrawable = new LayerDrawable(drawables);

		Canvas canvas = new Canvas(resultBitmap);
		// A Drawable's bounds start empty, so without this call nothing would be drawn. Stretching
		// both layers to the canvas scales, for example, a 500x400 frame by 2 to cover a 1000x800
		// photo, while the photo itself is drawn 1:1.
		layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		layerDrawable.draw(canvas);

		return resultBitmap;
	}
}
