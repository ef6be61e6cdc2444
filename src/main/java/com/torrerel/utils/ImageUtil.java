/*
 * Loads images into ImageViews through Glide with shared placeholder and error drawables, and
 * separately rewrites photos whose EXIF orientation says they are rotated. Each load helper starts
 * a request from the view's own context; the circle and round variants apply a bitmap transform
 * instead of centerCrop. doRotateImageAndSave reads the angle through getBitmapDegree, gets target
 * dimensions and a sample size from caculateSampleSize, decodes, turns the bitmap with rotateImage
 * and writes a PNG with saveImage, falling back to the source path when a step yields nothing. The
 * cache methods split Glide's memory and disk clearing across threads.
 */
package com.torrerel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrerel.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	
	/**
	 * Gray shows while loading and the default empty icon on failure; centerCrop fills the view
	 * and crops the overflow.
	 */
	public static void load(String url,ImageView view){
		Glide.with(view.getContext()).load(url)
				.placeholder(R.color.gray)
				.error(R.mipmap.icon_default_empty)
				.crossFade().centerCrop().into(view);
	}
	
	public static void load(File file,ImageView view){
		Glide.with(view.getContext()).load(file)
				.placeholder(R.color.gray)
				.error(R.mipmap.icon_default_empty)
				.crossFade().centerCrop().into(view);
	}
	
	/**
	 * override makes Glide decode to width by high pixels before centerCrop, instead of sizing to
	 * the view's measured size.
	 */
	public static void load(String url,ImageView view,int width,int high){
		Glide.with(view.getContext()).load(url).placeholder(R.color.gray)
				.error(R.mipmap.icon_default_empty)
				.crossFade().override(width, high).centerCrop().into(view);
	}
	
	/**
	 * Without centerCrop the image keeps whatever scale type the ImageView itself has.
	 */
	public static void loadInCenter(String url,ImageView view){
		Glide.with(view.getContext()).load(url).placeholder(R.color.gray)
				.error(R.mipmap.icon_default_empty)
				.crossFade().into(view);
	}
	
	/**
	 * The second placeholder call replaces the gray color, so the empty icon shows while loading.
	 */
	public static void loadGif(String url,ImageView view){
		Glide.with(view.getContext()).load(url)
				.placeholder(R.color.gray)
				.placeholder(R.mipmap.icon_default_empty)
				.error(R.mipmap.icon_default_empty).into(view);
	}
	
	/**
	 * asBitmap decodes a single still frame, so an animated GIF shows as a static image.
	 */
	public static void loadGif (String url, ImageView view,boolean STATIC) {
		Glide.with(view.getContext()).load(url)
				.asBitmap()
				.placeholder(R.color.gray)
				.placeholder(R.mipmap.icon_default_empty)
				.error(R.mipmap.icon_default_empty).into(view);
	}
		
	/**
	 * No placeholder is set; the circular crop comes from GlideCircleTransform and failures show
	 * the circular empty icon.
	 */
	public static void loadCircleImage (String url,ImageView view) {
		Glide.with(view.getContext()).load(url)
				.error(R.mipmap.icon_default_empty_circle)
				.bitmapTransform(new GlideCircleTransform(view.getContext())).into(view);
	}
	
	public static void loadCircleImage (File file,ImageView view) {
		Glide.with(view.getContext()).load(file)
				.error(R.mipmap.icon_default_empty_circle)
				.bitmapTransform(new GlideCircleTransform(view.getContext())).into(view);
	}
	
	public static void loadRoundImage(String url, ImageView view) {
		Glide.with(view.getContext()).load(url)
				.placeholder(R.color.gray)
				.error(R.mipmap.icon_default_empty_circle)
				.bitmapTransform(new GlideRoundTransform(view.getContext())).into(view);
	}
	//清除图片缓存  
	public void clearCache(final   Context context){  
	    // Glide requires memory clearing on the main thread and refuses disk clearing there, so
	    // the disk step runs on a new thread while memory is cleared on the caller's thread.
	    clearMemoryCache(context);  
	     new  Thread( new  Runnable() {  
	         @Override  
	        public  void  run() {  
	            clearDiskCache(context);  
	         }  
	    }).start();  
	}  
	//清除Glide内存缓存  
	public  void  clearMemoryCache(Context context){  
	    Glide.get(context).clearMemory();  
	}  
	//清除Glide磁盘缓存  
	public  void  clearDiskCache(Context context){  
	    // Blocks while cache files are deleted, so it must run off the main thread as clearCache
	    // arranges.
	    Glide.get(context).clearDiskCache();  
	}  
	
	
	
	/**
	 * Returns dstPath holding an upright copy, or filePath itself when the EXIF angle is 0, the
	 * bounds cannot be read, decoding or saving throws, or dstPath does not exist afterwards.
	 */
	public static String doRotateImageAndSave (String filePath, String dstPath) {

		int degree = getBitmapDegree(filePath);
		if (degree != 0) {

			int[] wh = new int[2];
			// wh receives the dimensions as they will be after rotation; for a 90 or 270 degree
			// turn width and height trade places.
			int sampleSize = caculateSampleSize(filePath, degree, wh);
			// A zero means the bounds pass never filled the array, for example when the file could
			// not be opened.
			if (wh[0] == 0 || wh[1] == 0) {
				return filePath;
			}
				
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inSampleSize = sampleSize;
			op.inPreferredConfig = Bitmap.Config.ARGB_8888;
			op.inJustDecodeBounds = false;

			FileInputStream in = null;
			try {
				in = new FileInputStream(filePath);
				Bitmap src = BitmapFactory.decodeStream(in, null, op);
				int beforeRotateSize = src.getRowBytes() * src.getHeight();
				Bitmap rotateBmp = rotateImage(src, degree);
				int afterRotateSize = src.getRowBytes() * src.getHeight();

				// The source is recycled before saving so only the rotated copy holds pixel memory
				// while the PNG is written.
				src.recycle();
				saveImage(rotateBmp, dstPath);
				rotateBmp.recycle();
				// saveImage returns nothing and removes the file after a failed write, so the
				// file's existence is the success signal.
				if (new File(dstPath).exists()) {
					return dstPath;
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			} 
			finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return filePath;

	}
	
	
	/**
	 * Maps the EXIF orientation tag to a clockwise angle of 0, 90, 180 or 270; mirrored
	 * orientations, a missing tag and an unreadable file all give 0.
	 */
	private static int getBitmapDegree (String path) {
		int degree  = 0;
		try {  
            // 从指定路径下读取图片，并获取其EXIF信息  
			ExifInterface exifInterface = new ExifInterface (path);
            // 获取图片的旋转信息  
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 
            		ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {  
            case ExifInterface.ORIENTATION_ROTATE_90:  
                degree = 90;  
                break;  
            case ExifInterface.ORIENTATION_ROTATE_180:  
                degree = 180;  
                break;  
            case ExifInterface.ORIENTATION_ROTATE_270:  
                degree = 270;  
                break;  
            }  
        } 
        catch (IOException e) {  
           e.printStackTrace();  
        }
		return degree;
	}



	/**
	 * Fills widthHeight with the image bounds, swapped when degree is an odd multiple of 90, and
	 * returns a power-of-two sample size; a null array returns 1 without touching the file.
	 */
	public static int caculateSampleSize (String imgFilePath, int degree, int[] widthHeight) {

		int sampleSize = 1;
		if (widthHeight == null) {
			return sampleSize;
		}
		
		int widthOfImg = 0;
		int heightOfImg = 0;
	
		BitmapFactory.Options ops = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		ops.inJustDecodeBounds = true;
		FileInputStream in = null;
		try {
			in = new FileInputStream (imgFilePath);
			BitmapFactory.decodeStream(in, null, ops);
			widthOfImg = ops.outWidth;
			heightOfImg = ops.outHeight;
			widthHeight[0] = widthOfImg;
			widthHeight[1] = heightOfImg;
			// degree / 90 gives 1 for 90, 2 for 180 and 3 for 270, so only the quarter turns swap.
			if ((degree / 90) % 2 != 0) {
				widthHeight[0] = heightOfImg;
				widthHeight[1] = widthOfImg;
			}

		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		

		boolean swapped = (degree / 90) % 2 != 0;
		// Doubles sampleSize while either sampled dimension exceeds widthHeight. For a 4000 by
		// 3000 image at 90 degrees the array holds [3000, 4000], the comparisons are 3000 against
		// 3000 and 4000 against 4000, and the loop ends with sampleSize 1.
		while ((swapped ? heightOfImg : widthOfImg) / sampleSize > widthHeight[0]
				||
					(swapped ? widthOfImg : heightOfImg) / sampleSize > widthHeight[1]) {
			
			sampleSize = sampleSize << 1;
		}
		
		return sampleSize;
	}
	
	/**
	 * Builds a new bitmap through a rotation matrix, so a 90 degree turn of a 400 by 300 bitmap
	 * yields 300 by 400; filtering is off.
	 */
	private static Bitmap rotateImage (Bitmap bm, int degree) {
	
		Matrix matrix = new Matrix ();
		matrix.postRotate(degree);
		int width = bm.getWidth();
		int height = bm.getHeight();
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	}


	
	/**
	 * PNG ignores the quality value; errors are printed and not reported to the caller.
	 */
	public static void saveImage (Bitmap image, File f) {


		try {
			FileOutputStream out = new FileOutputStream(f);
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	


	/**
	 * Unlike the File overload, this deletes the target when compress returns false or when
	 * opening or writing throws, so callers can test the file's existence afterwards.
	 */
	public static void saveImage (Bitmap image, String fPath) {
		
		try {
			File f = new File(fPath);
			FileOutputStream out = new FileOutputStream(f);
			boolean ok = image.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			if (!ok) {
				f.delete();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			new File(fPath).delete();
		} catch (IOException e) {
			e.printStackTrace();
			new File(fPath).delete();
		}
	}
	
}
