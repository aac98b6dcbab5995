/*
 * A static coordinator for choosing an avatar image, shared by the game activity and
 * UserDefinedActivity. init and initUI store the two activities. path must be set through
 * setStoragePath before a crop result is handled. The flow runs from the pick or camera request
 * (code 1 or 2) to startPhotoZoom, which sends a crop request (code 3). The crop result is saved
 * as a JPEG at path and reported through nativeOnPickFinish. isDoing is true while an external
 * activity is pending and false once the flow ends.
 */
package org.melvaZa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.jallevel.qjwnw.uc.PSGame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.melvoLia.PlatformHelper;

public class UserDefinedHelper
{
    /**
     * Implemented in a loaded native library; it receives the saved JPEG's file path.
     */
    public static native void nativeOnPickFinish (String filePath);
    
    private static PSGame  myGame = null;
    private static UserDefinedActivity myUI = null;
    private static String tp = null;
    private static String path = null;
    
    /**
     * Must run before showPickDialog or showPickDialogDo, which use myGame directly.
     */
    public static void init(PSGame pContext)
    {
        myGame = pContext;
    }
    
    public static void initUI(UserDefinedActivity pContext)
    {
        myUI = pContext;
    }
    
    /**
     * Does nothing when no UI has been registered.
     */
    public static void finish()
    {
        if ( myUI != null )
        {
            myUI.finish();
        }
    }
    
    /**
     * path is used as the full output file name in setPicToView, not as a folder.
     */
    public static void setStoragePath(String cpath)
    {
    	path = cpath;
		String iconFile = path + "myicon.jpg";
		String picFile = Environment.getExternalStorageDirectory() + "xiaoma1.jpg"; 
    }
    
	public static void showPickDialog()
	{
        // Posts to the UI thread, so callers on any thread can use it.
        myGame.runOnUiThread(new Runnable()
        {
            public void run()
            {
        		// External storage must be mounted, because camera output is written there;
        		// otherwise a toast is shown and nothing opens.
        		if (Environment.getExternalStorageState().equals(
        					Environment.MEDIA_MOUNTED)) 
        			{
            			Intent intent = new Intent(myGame,UserDefinedActivity.class);
            			
            			myGame.startActivity( intent );
        			} 
        			else 
        			{
        			Toast.makeText(myGame, "please insert storage", Toast.LENGTH_SHORT)
        			 .show();
        			
        			return;
        			}
            }
        });
	}
	/**
	 * Holds the camera output name created at the last capture request; CAMERA_WITH_DATA handling
	 * reads it back.
	 */
	public static String tempPicName =null;
	public static boolean isDoing =false;
    final static int CAMERA_WITH_DATA = 2;
	
	/**
	 * Not posted to the UI thread, so the caller must already be on a thread that can build
	 * dialogs. Both buttons start activities from myUI, so results reach UserDefinedActivity.
	 */
	public static void showPickDialogDo()
	{
		new AlertDialog.Builder(myGame).setTitle("设置头像...")
				.setNegativeButton("相册",
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								Intent intent = new Intent(Intent.ACTION_PICK,
																null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
                                myUI.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                                isDoing = true;
                            }
                        })
                .setPositiveButton("拍照",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                dialog.dismiss();
                                tempPicName = UUID.randomUUID().toString();
                                tempPicName += ".jpg";
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(), tempPicName)));
                                myUI.startActivityForResult(intent, CAMERA_WITH_DATA);
                                isDoing = true;
                            }
                        }
                ).show();

    }
	
    /**
     * Request codes: 1 for album pick, 2 for camera, and the literal 3 for crop.
     */
    final static int PHOTO_PICKED_WITH_DATA = 1;
	
    /**
     * resultCode is ignored; the branch is chosen by requestCode alone. Unknown codes do nothing,
     * and isDoing is left unchanged.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        switch (requestCode) 
        {
	        case PHOTO_PICKED_WITH_DATA: 
	        {
	        	// A cancelled pick returns null data, which ends the flow and closes the UI.
	        	if(data!=null)
	        	{
	        		Uri uri = data.getData();
	                startPhotoZoom(uri);
	        	}
	        	else
	        	{
	        		isDoing = false;
	        		myUI.finish();
	        	}

                break;
	        }
            case CAMERA_WITH_DATA: 
            {
                Toast.makeText(myUI, "已保存4", Toast.LENGTH_SHORT).show();
            	// The camera returns no URI when EXTRA_OUTPUT is set, so success is judged by
            	// whether the file exists. A cancel leaves no file and ends the flow.
            	File tempFile=new File(Environment.getExternalStorageDirectory() + "/" + tempPicName); 
            	
            	if(tempFile.exists()) 
            	{
            		startPhotoZoom(Uri.fromFile(tempFile));
            	}
            	else
            	{
                    Toast.makeText(myUI, "没有图片", Toast.LENGTH_SHORT).show();
	        		isDoing = false;
	        		myUI.finish();
            	}
                break;
            }
			case 3: 
			{
	        	if(data!=null)
	        		setPicToView(data);
	        	// The flow ends whether or not the crop returned data.
	        	isDoing = false;
				myUI.finish();
				break;
			}
        }
    }
    
    /**
     * Requests a square crop (aspect 1:1) scaled to 110 x 110 px. return-data makes the bitmap
     * come back in the "data" extra that setPicToView reads.
     */
    public static void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        String model = PlatformHelper.getPhoneModel();
        int idx = model.indexOf("MS");
        
        // The "crop" extra is added only when the phone model contains no "MS". For example,
        // "XMS1" gives idx 1, so the extra is left out.
        if ( idx == -1 )
        {
            intent.putExtra("crop", "true");
        }

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 110);
        intent.putExtra("outputY", 110);

        intent.putExtra("return-data", true);
        // Code 3 is what onActivityResult handles as the crop result.
        myUI.startActivityForResult(intent,3);
    }

    public static void setPicToView1 (final Intent picdata)
    {
        myGame.runOnUiThread(new Runnable()
        {
            public void run()
            { 
            }
        });
    }
    
    /**
     * If the extras or the bitmap are missing, nothing is written and the native side is not told.
     */
    public static void setPicToView (Intent picdata)
	{
        Bundle extras = picdata.getExtras();
        if (extras != null) 
        {
            Bitmap photo = extras.getParcelable("data"); 
            // A crop app may return its result without the inline bitmap: nothing to save.
            if ( photo == null )
                return;
            
            FileOutputStream out = null;
            try 
            {
                out = new FileOutputStream(path);
                // JPEG quality is 35. A false return from compress goes to the IOException branch,
                // so nativeOnPickFinish is skipped.
                if ( !photo.compress(Bitmap.CompressFormat.JPEG, 35, out) )
                    throw new IOException("JPEG not written");
                out.flush();
                out.close();

                // Reached only after the file has been fully written and closed. On any exception
                // this call is skipped and the stack trace is printed.
                nativeOnPickFinish( path );

            } 
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
            }
            finally
            {
                // Closes the stream if an exception left it open.
                if ( out != null )
                    try { out.close(); } catch (IOException e) { }
            }
        }
	}	
}
