/*
 * Shows a photo for editing and opens a separate screen for each editing tool. The photo comes
 * from one of two places. An image shared by another app (ACTION_SEND) is copied to a fixed file,
 * decoded and scaled to the screen. Otherwise (ACTION_MAIN) it is taken from
 * CreatePictureActivity.currentBitmap. photoBitmap keeps the starting image, while the static
 * editedBitmap is the one displayed: onResume shows it whenever this screen returns to the front,
 * the compare button swaps the two while held, and Done writes editedBitmap back to
 * CreatePictureActivity.currentBitmap and notifies the listener.
 */
package com.ixlarel.lovephotoframes.edit_image;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.photo.ui.listener.OnFrameAppliedListener;

import com.ixlarel.lovephotoframes.R;
import com.ixlarel.lovephotoframes.main.CreatePictureActivity;
import com.ixlarel.lovephotoframes.main.FontLoader;
import com.ixlarel.lovephotoframes.utility.AppUtils;

import java.io.File;
import java.io.IOException;

public class PhotoEditor extends Activity
{
	RelativeLayout footerLayout;
	RelativeLayout calibrationLayout;
	TextView headerText;
	Button enhancerButton;
	Button cropButton;
	Button orientationButton;
	Button effectsButton;
	Button overlaysButton;
	Button framesButton;
	Button borderButton;
    Button stickersButton;
    Button textButton;
    Button doneButton;
    Button compareButton;
    
    ImageView imageView;
    ImageView blinkImage;


	HorizontalScrollView scrollView;

    OnFrameAppliedListener pictureListener;

	/**
	 * The starting image after scaling; the compare button shows it while pressed.
	 */
	Bitmap photoBitmap;

    /**
     * Static, so it outlives this activity instance; it starts as the same object as photoBitmap
     * and is what onResume, compare release and Done use.
     */
    static Bitmap editedBitmap;

	Animation slideUpAnimation;
	Animation blinkAnimation;

	Typeface typeface;

	/**
	 * Resolves a shared URI to a file path. When the content resolver returns no cursor, the URI's
	 * own path part is used; otherwise the DATA column of the first row is read. The cursor is
	 * closed in finally even if reading throws, and any exception reaches the caller's catch.
	 */
	private String getPathFromUri(Uri contentUri){
		String filePath;
		Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
		if(cursor == null){
			filePath = contentUri.getPath();
		} else{
			try {
				cursor.moveToFirst();
				int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				filePath = cursor.getString(index);
			} finally {
				cursor.close();
			}
		}
		return filePath;
	}

	/**
	 * Both paths are made canonical, so ".." parts and symbolic links are resolved before
	 * comparing. The separator is appended so a sibling is not matched: with a data dir of
	 * /data/user/0/pkg, the path /data/user/0/pkg2/a.png fails startsWith("/data/user/0/pkg/"). A
	 * canonicalization failure throws IOException, which lands in the catch in onCreate.
	 */
	private boolean isInAppDataDir(String path) throws IOException {
		String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_photoeditor);

		RelativeLayout allRelLayout = (RelativeLayout) findViewById(R.id.allrel);

		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header);
		
		footerLayout = (RelativeLayout) findViewById(R.id.footer);
		footerLayout.setVisibility(View.INVISIBLE);

        RelativeLayout relLayout = (RelativeLayout) findViewById(R.id.rel);
        // The cast requires CreatePictureActivity.instance to implement OnFrameAppliedListener.
        // It is null when no editor screen was created in this process, as when another app
        // shares an image; Done then has no one to tell.
        pictureListener = (OnFrameAppliedListener) CreatePictureActivity.instance;


		calibrationLayout = (RelativeLayout) findViewById(R.id.forcalrel);
		
		headerText = (TextView) findViewById(R.id.headertext);

		enhancerButton = (Button) findViewById(R.id.enhancer);
		cropButton = (Button) findViewById(R.id.crop);
		orientationButton = (Button) findViewById(R.id.orientation);
		effectsButton = (Button) findViewById(R.id.effects);
		overlaysButton = (Button) findViewById(R.id.overlays);
		framesButton = (Button) findViewById(R.id.frames);
		borderButton = (Button) findViewById(R.id.border);
		stickersButton = (Button) findViewById(R.id.stickers);
		textButton = (Button) findViewById(R.id.text);
        doneButton = (Button) findViewById(R.id.done);
		compareButton = (Button) findViewById(R.id.compare);
		
		imageView = (ImageView) findViewById(R.id.image);
		
		LinearLayout logoLayout = (LinearLayout) findViewById(R.id.logo_ll);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearlayout);
		
		blinkImage = (ImageView) findViewById(R.id.img_blink);
		
		slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
		AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
		blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
		
		// The footer was hidden above and is made visible just before its slide-up animation
		// starts.
		footerLayout.setVisibility(View.VISIBLE);
		footerLayout.startAnimation(slideUpAnimation);

		
		blinkImage.startAnimation(blinkAnimation);

		Intent intent = getIntent();
		String action = intent.getAction();

		// Any action other than SEND or MAIN sets neither bitmap, so the image view is given the
		// null photoBitmap.
		if(action.equals(Intent.ACTION_SEND))
		{
			// An image of an earlier edit must not stand in for one that fails to load.
			editedBitmap = null;
			Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

			if(uri != null)
			{
				try
				{
					String path = getPathFromUri(uri);

					// A refused path throws into the catch below, so nothing is decoded and the
					// screen shows no image.
					if(path != null && isInAppDataDir(path))
					{
						throw new IllegalArgumentException("Unsupported image location: " + uri);
					}

					// Every shared image is copied to this one fixed file. The previous copy is
					// deleted first, so it can't be shown in place of this one.
					String filepath = Environment.getExternalStorageDirectory() + "/MUS.png";
					new File(filepath).delete();

					try
					{
						// A failed copy is only logged. With nothing to decode, getWidth below
						// throws into the outer catch.
						AppUtils.copyFile(path, filepath);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}


					// decodeFile returns null when the file is missing or can't be decoded, and
					// the getWidth call below then throws.
					photoBitmap = BitmapFactory.decodeFile(filepath);

					DisplayMetrics outMetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
					float screenWidth = outMetrics.widthPixels;
					float screenHeight = outMetrics.heightPixels;

					float imageWidth = photoBitmap.getWidth();
					float imageHeight = photoBitmap.getHeight();

					float imageRatio = imageWidth / imageHeight;
					float imageInverseRatio = imageHeight / imageWidth;

					// Fit the image to the screen width or to the screen height, keeping its aspect ratio
					if(imageWidth > screenWidth || !(imageHeight > screenHeight) && (imageRatio > 0.75f || !(imageInverseRatio > 1.5f)))
					{
						imageWidth = screenWidth;
						imageHeight = imageWidth * imageInverseRatio;
					}
					else
					{
						imageHeight = screenHeight;
						imageWidth = imageHeight * imageRatio;
					}

					// The sizes are truncated to int, and filter=false scales without smoothing.
					photoBitmap = Bitmap.createScaledBitmap(photoBitmap, (int) imageWidth, (int) imageHeight, false);

                    // Both fields point at the same bitmap until an edit replaces editedBitmap, so
                    // compare shows no difference at first.
                    editedBitmap = photoBitmap;

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		} 
		else if(action.equals(Intent.ACTION_MAIN))
		{
			// Here photoBitmap is not scaled to the screen; it is used as CreatePictureActivity
			// holds it.
			photoBitmap = CreatePictureActivity.currentBitmap;
            editedBitmap = photoBitmap;
		}

		
		imageView.setImageBitmap(photoBitmap);
		
		 typeface = FontLoader.loadFont(this);
		
		Typeface headerTypeface = FontLoader.loadHeaderFont(this);
		headerText.setTypeface(headerTypeface, Typeface.BOLD);


		doneButton.setTypeface(typeface, Typeface.BOLD);
		compareButton.setTypeface(typeface, Typeface.BOLD);

		enhancerButton.setTypeface(typeface, Typeface.BOLD);
		cropButton.setTypeface(typeface, Typeface.BOLD);
		orientationButton.setTypeface(typeface, Typeface.BOLD);
		effectsButton.setTypeface(typeface, Typeface.BOLD);
		overlaysButton.setTypeface(typeface, Typeface.BOLD);
		borderButton.setTypeface(typeface, Typeface.BOLD);
		framesButton.setTypeface(typeface, Typeface.BOLD);
		stickersButton.setTypeface(typeface, Typeface.BOLD);
		textButton.setTypeface(typeface, Typeface.BOLD);


		findViewById(R.id.btn_bck).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// On API 23 and up, the blinking hint hides once the horizontal offset exceeds
		// getMaxScrollAmount, which HorizontalScrollView derives from its width. On older
		// versions, any scroll hides it.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {

			scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
				@Override
				public void onScrollChange(View view, int XScroll, int YScroll, int oldX, int oldY) {
					if (scrollView.getMaxScrollAmount() < XScroll) {
						blinkImage.clearAnimation();
						blinkImage.setVisibility(View.GONE);
					}
				}
			});
		}else{

			scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					blinkImage.clearAnimation();
					blinkImage.setVisibility(View.GONE);

				}
			});
		}


		enhancerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PhotoEditor.this, CBSSActivity.class));
			}
		});

		cropButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent cropAction = new Intent(PhotoEditor.this, CropActivity.class);
				// The calibration layout's current height is passed to the crop screen under the
				// key "forcal".
				cropAction.putExtra("forcal", calibrationLayout.getHeight());
				startActivity(cropAction);
			}
		});

		orientationButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PhotoEditor.this, OrientationActivity.class));
			}
		});

		effectsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PhotoEditor.this, EffectsActivity.class));
			}
		});

		overlaysButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PhotoEditor.this, OverlaysActivity.class));
			}
		});

		framesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PhotoEditor.this, FramesActivity.class));
			}
		});

		borderButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PhotoEditor.this, BorderActivity.class));
			}
		});

		stickersButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		textButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // editedBitmap is stored before the listener is called, so the listener sees the
                // new bitmap in CreatePictureActivity.currentBitmap.
                CreatePictureActivity.currentBitmap = editedBitmap;
                if (pictureListener != null)
                    pictureListener.onFrameApplied(1);
                finish();
            }
        });

		// While the button is held the original is shown, and on release the edited image returns.
		// Returning true consumes every event, so the button gets no normal click handling. A
		// cancelled gesture (ACTION_CANCEL) is not handled, so the original stays shown until the
		// next ACTION_UP or onResume.
		compareButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch(action) {
					case MotionEvent.ACTION_DOWN:
						imageView.setImageBitmap(photoBitmap);
						break;
					case MotionEvent.ACTION_UP:
				       imageView.setImageBitmap(editedBitmap);
						break;
				}
				return true;
			}
		});

		// The same hint-hiding behaviour is registered again. On API 23 and up, this listener
		// replaces the earlier one, while on older versions both observers stay added and run.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {

			scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
				@Override
				public void onScrollChange(View view, int XScroll, int YScroll, int oldX, int oldY) {
					if (scrollView.getMaxScrollAmount() < XScroll) {
						blinkImage.clearAnimation();
						blinkImage.setVisibility(View.GONE);
					}
				}
			});
		}else{

			scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					blinkImage.clearAnimation();
					blinkImage.setVisibility(View.GONE);

				}
			});
		}



	}

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate and after every return from a tool screen, so the view shows
        // whatever editedBitmap holds at that moment.
        imageView.setImageBitmap(editedBitmap);
    }
}
