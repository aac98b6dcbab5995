/*
 * A full-screen screen with three stacked buttons: take a photo, pick from the album, or go back.
 * The camera button creates a random .jpg name in UserDefinedHelper.tempPicName and asks a camera
 * app to write to that file on external storage. The album button opens the image picker. Both set
 * UserDefinedHelper.isDoing, and every result is passed to UserDefinedHelper.onActivityResult,
 * which crops, saves and finally finishes this activity.
 */
package org.melvaZa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.util.UUID;

import org.melvoLia.PlatformHelper;

public class UserDefinedActivity extends Activity {
	private LinearLayout mLinearLayout;
	private Button mCameraBtn;
	private Button mPhotoBtn;
	private Button mFinishBtn;

	/**
	 * Scales by display density and rounds, for example 30 dp at density 2.0 gives 60 px.
	 */
	private int convertDipsToPixels(float pDIPs) 
	{
		float scale = getResources().getDisplayMetrics().density;
		return Math.round(pDIPs * scale);
	}
                  
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run first, because the helper later starts the crop from this activity and finishes
		// it through this reference.
		UserDefinedHelper.initUI(this) ;

		mLinearLayout = new LinearLayout(this);
		mLinearLayout.setBackgroundColor(Color.BLACK);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		setContentView(mLinearLayout, layoutParams);
		setTitle("设置头像");
		
		// Camera 
		mCameraBtn = new Button(this);
		mCameraBtn.setText("拍照");
		mCameraBtn.setTextSize(30);
		// setWidth takes pixels, not dips, so the width is 200 px on every density.
		mCameraBtn.setWidth(200);
		
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// One LayoutParams object is shared by all three buttons, so every button gets the same
		// margins: half of PlatformHelper.getWidth() on the left, 30 dp on top.
		btnParams.leftMargin = PlatformHelper.getWidth() / 2;
		btnParams.topMargin = convertDipsToPixels(30);
		mLinearLayout.addView(mCameraBtn, btnParams);
		mCameraBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			    // A new name on each tap keeps earlier captures from being overwritten; the helper
			    // rebuilds the same path from this field when the result arrives.
			    UserDefinedHelper.tempPicName = UUID.randomUUID().toString();
			    UserDefinedHelper.tempPicName += ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment.getExternalStorageDirectory(), UserDefinedHelper.tempPicName)));
				startActivityForResult(intent, UserDefinedHelper.CAMERA_WITH_DATA);
				UserDefinedHelper.isDoing = true;
			}
		});

		
		// Photo Album
		mPhotoBtn = new Button(this);
		mPhotoBtn.setText("相册");
		mPhotoBtn.setTextSize(30);
		mPhotoBtn.setWidth(200);
						
		mLinearLayout.addView(mPhotoBtn, btnParams);
		mPhotoBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Cancelling the picker returns null data, and the helper then finishes this
				// activity.
				startActivityForResult(intent, UserDefinedHelper.PHOTO_PICKED_WITH_DATA);
				UserDefinedHelper.isDoing = true;
			}
		});		

		// return
		mFinishBtn = new Button(this);
		mFinishBtn.setText("返回");
		mFinishBtn.setTextSize(30);
		mFinishBtn.setWidth(200);
						
		mLinearLayout.addView(mFinishBtn, btnParams);
		mFinishBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Finishes through the helper, which acts on whichever activity initUI last
				// registered.
				UserDefinedHelper.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass runs first here, the opposite of the order in PSGame.
		super.onActivityResult(requestCode, resultCode, data);
	    UserDefinedHelper.onActivityResult(requestCode, resultCode, data);
	}

}
