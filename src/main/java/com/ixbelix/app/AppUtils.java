package com.ixbelix.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.manager.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AppUtils 
{
	/**
	 * Decodes image file and loads image bitmap. Images larger than the
	 * maximum size are decoded with a power of two sample size.
	 * @param file - the image file.
	 * @return Bitmap - new scaled and ready image bitmap.
	 */
	public static Bitmap decodeFile(File file)
	{
		Bitmap result = null;
		// Limit in pixels, checked against the height times the width.
		int DEFAULT_MAX_IMAGE_SIZE = 1200000;
		
		BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
		// The first pass reads only the dimensions into the options; no pixels are allocated and
		// no bitmap is returned.
		boundsOptions.inJustDecodeBounds = true;
		try
		{
			//read the file.
			FileInputStream boundsStream = new FileInputStream(file);
			BitmapFactory.decodeStream(boundsStream, null, boundsOptions);
			boundsStream.close();
			
			int scale = 1;
			
			//compute the scale from the width and height.
			if((double) boundsOptions.outHeight * boundsOptions.outWidth > DEFAULT_MAX_IMAGE_SIZE)
				scale = (int) Math.pow(2, (int) Math.ceil(Math.log(Math.sqrt(DEFAULT_MAX_IMAGE_SIZE / ((double) boundsOptions.outHeight * boundsOptions.outWidth))) / Math.log(0.5)));
			
			//data stream.
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			// The decoder works with power-of-two sample sizes, which is why the scale is rounded
			// to one.
			decodeOptions.inSampleSize = scale;
			FileInputStream fileStream = new FileInputStream(file);
			result = BitmapFactory.decodeStream(fileStream, null, decodeOptions);
			fileStream.close();
		}catch(FileNotFoundException fnfe){}catch(IOException e){}
		
		// Null when the file is missing, cannot be read, or is not a decodable image.
		return result;
	}
	
	/**
	 * Runs installer for application.
	 */
	public static void runInstaller(Context context, File file)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is required because the context may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Opens the file with a matching application. 
	 * @param context - the context
	 * @param file - the file object.
	 */
	public static void executeFile(Context context, File file)
	{
		//package files go to the installer.
		if(file.getAbsolutePath().contains(".apk"))
		{
			// Any path that contains ".apk" anywhere ends up here, not only paths that end in it.
			runInstaller(context, file);
		}else
		{
			//if not, get meta data from media store.
			String[] meta_data = FileUtils.getFileMetaDataFromMediaStore(context.getContentResolver(), file);

			// Files the media store does not know are not opened. Index 1 is used as the MIME type
			// and index 2 as the chooser title.
			if(meta_data != null)
			{
				//common intent call.
				Intent file_intent = new Intent(Intent.ACTION_VIEW);
				
				//media store uri and mime_type values from array.
				file_intent.setDataAndType(Uri.parse(meta_data[0]), meta_data[1]);
				
				//start activity
				context.startActivity(Intent.createChooser(file_intent, meta_data[2]));
			}
		}
	}
	
	/**
	 * Creates the file manager folders that don't exist yet.
	 * @param context - the context.
	 */
	public static void createAppDirectories(Context context)
	{
		// mkdir only creates the last path level, so the parent folder must already exist.
		File defaultDirectory = FileUtils.getApplicationDefaultDirectory(context, Constants.APP_DIRECTORY);
		if(!defaultDirectory.exists())
			defaultDirectory.mkdir();
		
		//file objects descs.
		File video = new File(Constants.VIDEO_DIRECTORY);
		File music = new File(Constants.MUSIC_DIRECTORY);
		File document = new File(Constants.DOCUMENTS_DIRECTORY);
		File app = new File(Constants.APPLICATIONS_DIRECTORY);
		File image = new File(Constants.IMAGES_DIRECTORY);
		File data = new File(Constants.DATA_DIRECTORY);
		File other = new File(Constants.OTHER_DIRECTORY);
		
		//if the default directory is not APP_DIRECTORY, the sub directories go under it.
		if(!defaultDirectory.getAbsolutePath().equals(Constants.APP_DIRECTORY))
		{
			// Used only when the default directory differs from APP_DIRECTORY; otherwise the fixed
			// Constants paths are used.
			video = new File(defaultDirectory.getAbsolutePath() + "/Video");
			music = new File(defaultDirectory.getAbsolutePath() + "/Music");
			document = new File(defaultDirectory.getAbsolutePath() + "/Documents");
			app = new File(defaultDirectory.getAbsolutePath() + "/Applications");
			image = new File(defaultDirectory.getAbsolutePath() + "/Images");
			data = new File(defaultDirectory.getAbsolutePath() + "/Data");
			other = new File(defaultDirectory.getAbsolutePath() + "/Other");
		}
		
		// Each folder is created only if it is missing, so calling this again is harmless.
		if(!video.exists())
			video.mkdir();
		if(!music.exists())
			music.mkdir();
		if(!document.exists())
			document.mkdir();
		if(!app.exists())
			app.mkdir();
		if(!image.exists())
			image.mkdir();
		if(!data.exists())
			data.mkdir();
		if(!other.exists())
			other.mkdir();
	}
}
