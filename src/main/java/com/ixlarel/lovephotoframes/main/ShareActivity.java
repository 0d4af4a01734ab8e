/*
 * Shows a finished image read from the "path" extra, with buttons to go home, share, rate the app
 * and view more apps, plus a banner and an interstitial ad. When the caller supplies the
 * thumbnail's screen bounds and sets "openingAnim", a one-time pre-draw listener works out the
 * offsets and scales between that thumbnail and the full-size view. runEnterAnimation grows the
 * image from the thumbnail while fading the background in, and runExitAnimation shrinks it back
 * before running an end action. The system back key and the back button both go through the exit
 * animation when it is enabled. The interstitial is reloaded after every close and is shown after
 * sharing or when the user declines to give feedback.
 */
package com.ixlarel.lovephotoframes.main;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ixlarel.lovephotoframes.R;
import com.ixlarel.lovephotoframes.utility.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.List;

public class ShareActivity extends Activity 
{
	ImageView imageView;

	ImageButton homeButton;
	ImageButton shareButton;
	ImageButton rateButton;
	ImageButton moreButton;

	RelativeLayout backgroundLayout;

	Bitmap bitmap;
	
	String imagePath;

    InterstitialAd interstitialAd;

    /**
     * Defaults to true, but when extras exist it is taken from "openingAnim" with a default of
     * false. It is cleared when the pre-draw listener can't be registered or the background
     * animator fails to start.
     */
    private boolean openingAnimEnabled = true;
	/**
	 * The thumbnail's size and screen position in pixels, from the "width", "height", "left" and
	 * "top" extras, or 0 when there are no extras.
	 */
	private int startWidth;
    private int startHeight;
    private int startLeft;
    private int startTop;
    
    /**
     * Filled in by the pre-draw listener. They stay 0 when that listener is never registered, and
     * the exit animation then scales the image to nothing.
     */
    private float scaleX;
    private float scaleY;
    private int offsetX;
    private int offsetY;
    
    private ColorDrawable backgroundDrawable;
    
    @Override
    public void onBackPressed() 
    {
    	// With the animation on, finish is deferred until the image has shrunk back.
    	if(openingAnimEnabled)
    	{
        	runExitAnimation(new Runnable() {
    			@Override public void run() {
    				ShareActivity.this.finish();
    			}
            });
    	}
    	else
    	{
    		super.onBackPressed();
    	}
    }
    	
	private Typeface typeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		typeface = FontLoader.loadFont(this);

        MainActivity.resetToFirstTab =true;

		imageView = (ImageView) findViewById(R.id.image);
		homeButton = (ImageButton) findViewById(R.id.home);
		shareButton = (ImageButton) findViewById(R.id.share);
		moreButton = (ImageButton) findViewById(R.id.more);
		rateButton = (ImageButton) findViewById(R.id.rate);
		
		
		TextView headerText = (TextView) findViewById(R.id.headertext);
		Typeface headerTypeface = FontLoader.loadHeaderFont(this);
		headerText.setTypeface(headerTypeface, Typeface.BOLD);
		
		Bundle bundle = getIntent().getExtras();
    	// With no extras, imagePath stays null; Uri.parse then throws, the catch below absorbs it,
    	// and the view gets a null bitmap.
    	if(bundle != null)
    	{
    		startTop = bundle.getInt("top");
            startLeft = bundle.getInt("left");
            startWidth = bundle.getInt("width");
            startHeight = bundle.getInt("height");
            imagePath = bundle.getString("path");
            openingAnimEnabled = getIntent().getBooleanExtra("openingAnim", false);
    	}


        headerText = (TextView) findViewById(R.id.headertext);
		
		try
        {
            Uri uri = Uri.parse(imagePath);
			bitmap = AppUtils.loadBitmap(uri, ShareActivity.this);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }

		imageView.setImageBitmap(bitmap);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                                                    .build();
        mAdView.loadAd(adRequest);


        // The banner request is sent either way; the banner is only hidden when there is no
        // connected network.
        if(!isNetworkConnected())
        {
            mAdView.setVisibility(View.GONE);
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        // Reloading after each close keeps a fresh ad ready for the next isLoaded check.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });

        loadInterstitialAd();

		findViewById(R.id.btn_bck).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(openingAnimEnabled)
		        {
		        	runExitAnimation(new Runnable() {
		    			@Override public void run() {
		    				finish();
		    			}
		            });
		    	}
		    	else
		    	{
		    		finish();
		    	}

			}
		});

		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP removes the activities above an existing MainActivity, and SINGLE_TOP
				// delivers the intent to that instance instead of creating a new one.
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


				startActivity(intent);

				finish();
			}
		});
		
		shareButton.setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
				// The dialog is shown on the UI thread and can't be cancelled; the share intent is
				// built on the worker thread below.
				final ProgressDialog dialog = ProgressDialog.show(ShareActivity.this, "", AppUtils.getText(ShareActivity.this, typeface, R.string.plzwait), true);
				dialog.setCancelable(false);
				
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() 
					{
						try
						{
							Intent share = new Intent(Intent.ACTION_SEND);


							// imagePath is treated here as a plain file path, while above it is
							// parsed as a URI.
							File file = new File(imagePath);							
							share.setType("image/*");
							share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
							String text = getResources().getString(R.string.sharetext)+" "+getResources().getString(R.string.app_name)+". "+getResources().getString(R.string.sharetext1);
							share.putExtra(Intent.EXTRA_TEXT, text+"https://play.google.com/store/apps/details?id="+getPackageName());


							// The authority must match a FileProvider declared for this package,
							// and the file must lie in one of its configured paths, or
							// getUriForFile throws. The empty catch then skips the chooser but
							// still dismisses the dialog.
							Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName()+".provider", file);

							// The content URI needs an explicit grant. Since the chooser's pick
							// isn't known in advance, read and write access goes to every activity
							// that can take the share intent.
							List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);

							for (ResolveInfo resolveInfo : resInfoList) {
								String packageName = resolveInfo.activityInfo.packageName;
								grantUriPermission(packageName, uriForFile, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							}
							share.putExtra(Intent.EXTRA_STREAM, uriForFile);

							startActivity(Intent.createChooser(share, getString(R.string.shareusing)));
						}
						catch(Exception e)
						{

						}

                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The ad is shown only if it has finished loading; otherwise
                                // dismissing does nothing more.
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                }
                            }
                        });

						// Dismissed once the listener is in place, so the listener always runs.
						dialog.dismiss();
					}
				});

				thread.start();
			}
		});

		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) 
			{
				// Opens a store developer page through whatever app handles ACTION_VIEW for that
				// link.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				 String url = "https://play.google.com/store/apps/developer?id=Example+Developer";
				 intent.setData(Uri.parse(url));
				 startActivity(intent);				
			}
		});
		
		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// Yes opens this app's store listing. No opens a second dialog that offers to send
				// feedback by email.
				final AlertDialog ratealert = new AlertDialog.Builder(ShareActivity.this, android.R.style.Theme_DeviceDefault_Dialog).create();
                ratealert.setTitle(AppUtils.getText(ShareActivity.this, typeface, R.string.rate_us));
                ratealert.setIcon(R.mipmap.icon);
                ratealert.setMessage(AppUtils.getText(ShareActivity.this, typeface, R.string.rate_msg));
                ratealert.setButton(AppUtils.getText(ShareActivity.this, typeface, R.string.yes1), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String uri = "https://play.google.com/store/apps/details?id="+getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(uri));
                        startActivity(intent);
                        dialog.cancel();
                    }
                });


                ratealert.setButton2(AppUtils.getText(ShareActivity.this, typeface, R.string.no1), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(ShareActivity.this, android.R.style.Theme_DeviceDefault_Dialog).create();
                        alertDialog.setMessage(AppUtils.getText(ShareActivity.this, typeface, R.string.sugg_msg));
                        alertDialog.setButton(AppUtils.getText(ShareActivity.this, typeface, R.string.yes1), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The subject and body are Uri.encode'd so spaces and punctuation
                                // survive inside the mailto query.
                                String uri =
                                        "mailto:"+ "support@mail.example"+ "?cc=" + ""+ "&subject="
                                                + Uri.encode(getResources().getString(R.string.app_name)+" V1.2 3") + "&body="
                                                + Uri.encode(getResources().getString(R.string.email_msg));
                                // ACTION_SENDTO with a mailto URI targets only email apps; without
                                // one, the toast below is shown instead.
                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                intent.setData(Uri.parse(uri));
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(ShareActivity.this,
                                            getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
                                }
                                dialog.cancel();
                            }
                        });
                        alertDialog.setButton2(AppUtils.getText(ShareActivity.this, typeface, R.string.no1), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Declining feedback shows the interstitial when one is loaded.
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                }

                                dialog.cancel();

                            }
                        });

                        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
                        alertDialog.show();

                        // The first dialog is dismissed only after the second is shown.
                        dialog.cancel();
                    }
                });


                ratealert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
                ratealert.show();
			}
		});
		
				
		backgroundLayout = (RelativeLayout) findViewById(R.id.main_background);
		// The layout's colour background, which the enter and exit animations fade.
		backgroundDrawable = (ColorDrawable) backgroundLayout.getBackground().mutate();
		
		// Only on the first creation on Lollipop and up; a recreated activity skips the listener
		// and never runs the enter animation.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && savedInstanceState == null)
        {
        	try
        	{
		        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() 
		        {
		            @Override
				    public boolean onPreDraw() 
		            {
				        // Removed at once so the measurements and animation run only on the first
				        // draw, when the view's size and position are known.
				        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
				        
				        // Figure out where the thumbnail and full size versions are, relative
				        // to the screen and each other
				        int[] screenLocation = new int[2];
				        imageView.getLocationOnScreen(screenLocation);
				        // A thumbnail at left 100, top 400 over a view placed at (0, 200) gives
				        // offsets (100, 200).
				        offsetX = startLeft - screenLocation[0];
				        offsetY = startTop - screenLocation[1];

				        // Scale factors to make the large version the same size as the thumbnail
				        scaleX = (float) startWidth / imageView.getWidth();
				        // A 270x360 thumbnail over a 1080x1440 view gives scaleX = scaleY = 0.25.
				        scaleY = (float) startHeight / imageView.getHeight();
				        
				        if(openingAnimEnabled)
				        {
				        	runEnterAnimation();
				        }
				        // Returning true lets this first frame draw, already placed at the
				        // thumbnail's position when the animation starts.
				        return true;
				    }
				});
        	}
        	catch(Exception e)
        	{
        		openingAnimEnabled = false; 
        	}
	        
	    }
	}

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * True only when there is an active network and it reports connected; no active network gives
     * false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
	/**
	 * The pivot is placed at the top-left so scaling keeps that corner on the translated point,
	 * matching offsets measured from the top-left corners. The image then animates to its natural
	 * size and place over 300 ms, slowing at the end, while the background alpha rises from 0 to
	 * 255.
	 */
	public void runEnterAnimation()
	{
        final long duration = 300;
        // Set starting values for properties we're going to animate. These
        // values scale and position the full size version down to the thumbnail
        // size/location, from which we'll animate it back up
        imageView.setPivotX(0);
        imageView.setPivotY(0);
        imageView.setScaleX(scaleX);
        imageView.setScaleY(scaleY);
        imageView.setTranslationX(offsetX);
        imageView.setTranslationY(offsetY);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        imageView.animate()
                .setDuration(duration)
                .scaleX(1)
                .scaleY(1)
                .translationX(0)
                .translationY(0)
                .setInterpolator(interpolator);
        
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, 255);
        bgAnim.setDuration(duration);
        // If the background animator fails to start, the animation is turned off, so back then
        // finishes without animating.
        try
    	{
	        bgAnim.start();
    	}
    	catch(Exception e)
    	{
    		openingAnimEnabled = false;
    	}
	}

	/**
	 * Reverses the enter animation over 300 ms, speeding up: the image shrinks back to the
	 * thumbnail's scale and offset. endAction runs when the image animation ends.
	 */
	public void runExitAnimation(final Runnable endAction)
	{
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
	        final long duration = 300;
	        // What lies behind shows through during the exit.
	        backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
	        AccelerateInterpolator interpolator = new AccelerateInterpolator();
	        imageView.animate()
	                .setDuration(duration)
	                .scaleX(scaleX)
	                .scaleY(scaleY)
	                .translationX(offsetX)
	                .translationY(offsetY)
	                .setInterpolator(interpolator)
	                .withEndAction(endAction);
	
	        // With a single value, the animator fades alpha from the drawable's current value to
	        // 0.
	        ObjectAnimator bgAnim = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0);
	        bgAnim.setDuration(duration);
	        bgAnim.start();
        }
        else
        {
        	// endAction is not run here; both callers pass a Runnable that only calls finish, so
        	// the outcome is the same.
        	finish();
        }
	}
}
