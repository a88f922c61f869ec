/*
 * Static helpers around the shared Universal Image Loader instance. init configures it once, with
 * the disk cache in the app's picture directory, cache file names from UrlHolder, a memory cache
 * and download timeouts. The display methods then build a URL for a file id and hand it to the
 * loader. For matter and activity images, getFidUrl prefers a file already in the picture
 * directory under the fid name over the server URL. UriType holds the scheme prefixes that
 * formatUrl and getFidUrl put in front of a path.
 */
package com.drarazo.weimi.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.drarazo.weimi.db.MatterInvitExtHolder;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.file.MethodType;
import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.file.WebPathType;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterInfoMaster;
import com.drarazo.weimi.matter.MatterInvitExt;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.calrelor.sptas.R;

import java.io.File;

import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StringUtils;

public class ImageLoaderHolder {

	public static String formatUrl(UriType uriType,String path){
		return String.format(uriType.agreement + "%s", path); 
	}

	/**
	 * Has to run before any display call, since each of them uses ImageLoader.getInstance().
	 */
	public static void init(Context context) {
		File cacheDir = new File(FileHolder.DIR_PIC);
		// An empty URI and a failed load both show the same 1x1 placeholder.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.translate1x1)
				.showImageOnFail(R.drawable.translate1x1)
				.cacheInMemory().cacheOnDisc().build();
		// Newest requests are served first with seven download threads. Decoded images are held at
		// up to 480 by 800 in a 4 MB memory cache (4 * 1024 * 1024 = 4194304 bytes), and downloads
		// use an 8000 ms connect timeout and a 30000 ms read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(defaultOptions)
				.discCacheFileNameGenerator(new FileNameGenerator() {
					@Override
					public String generate(String url) {
						// Cache files are named by UrlHolder.getFileName, the same naming given to
						// the disc cache below.
						return getFileName(url);
					}
				}).tasksProcessingOrder(QueueProcessingType.LIFO)
				.threadPoolSize(7).discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(500)
				.discCache(new UnlimitedDiscCache(cacheDir, new FileNameGenerator() {
					@Override
					public String generate(String url) {
						return getFileName(url);
					}
				}))
				.memoryCacheExtraOptions(480, 800).memoryCacheSize(1024 * 1024 * 4)
				.memoryCache(new UsingFreqLimitedMemoryCache(1024 * 1024 * 4))
				.imageDownloader(new BaseImageDownloader(context, 8000, 30000))
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	@SuppressLint("DefaultLocale")
	public static String getFileName(String url){
		return UrlHolder.getFileName(url);
	}
	
	public static void displayImage4Chat(String fid,String uid,ImageView imageView){
		// An empty fid loads nothing and leaves the view as it was.
		if(!StringUtils.isEmpty(fid)){
			 ImageLoader.getInstance().displayImage(UrlHolder.getUrl(WebPathType.CHAT, MethodType.GET, fid, uid), imageView);
		}
	}
	
	public static void displayImage(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView);
	}

	public static void displayImage(String uri, ImageView imageView,
			DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
	/**任务图片展示**/
	public static void displayImage4Matter(String fid,ImageView imageView, String uid) {
		// The default matter background is set first, so it stays visible when fid is empty or
		// while the image loads.
		imageView.setBackgroundResource(R.drawable.ic_matter_detail_normal_matter);
		if(!StringUtils.isEmpty(fid)){
			 ImageLoader.getInstance().displayImage(getFidUrl(fid, UrlHolder.getUrl4MatterGet(fid, uid)), imageView);
		}
	}
	
	public static void displayImage4MatterCst(String uid,MatterInfo matterInfo,ImageView imageView, String cuid) {
		 // Diary matters always show a fixed background and never load an image.
		 if(matterInfo.getMatterType().value == MatterInfoMaster.MatterType.DIARY.value){
			 imageView.setImageResource(R.drawable.v2_daily_bg);
		 }else{
			 String fid = "";
			 // The first attached file's id is the default; with no files fid stays empty and only
			 // the default background shows.
			 if(matterInfo.getFileInfos().size() > 0){
				 FileInfo fileInfo = matterInfo.getFileInfos().get(0);
				 if(fileInfo != null){
					fid =  fileInfo.getId();
				 }
			 }
			 // For a user who did not create the matter, a background stored in their invitation
			 // record overrides the first file.
			 if(!matterInfo.isCreator(cuid)){
				 MatterInvitExt ext = MatterInvitExtHolder.query(matterInfo.getId(), cuid);
				 if(ext != null && !StringUtils.isEmpty(ext.getMATBG())){
					 fid =  ext.getMATBG();
				 }
			 }
			 // uid goes into the server URL, while cuid only selected which background to use.
			 displayImage4Matter(fid, imageView, uid);
		 }
	}
	
	public static void displayImage4Act(String fid,ImageView imageView, String uid) {
		if(!StringUtils.isEmpty(fid)){
			 ImageLoader.getInstance().displayImage(getFidUrl(fid, UrlHolder.getUrl4ActGet(fid, uid)), imageView);
		}
	}
	
	private static String getFidUrl(String fid,String urlString){
		String fidUrl = urlString;
		// The local copy is looked up by the bare fid in the picture directory, e.g. fid abc gives
		// the FILE prefix followed by that directory's abc path; without it the server URL is
		// kept.
		File file = new File(FileHolder.DIR_PIC,fid);
		if(file != null && file.exists()){
			fidUrl = UriType.FILE.agreement + file.getPath();
		}
		return fidUrl;
	}

	public static void displayImage(String uri, ImageView imageView,
			ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(uri, imageView, listener);
	}

	public static void displayImage1(String uri, ImageView imageView,
			DisplayImageOptions options, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(uri, imageView, options,listener);
	}
	public enum UriType {
		HTTP("http://"),
	    FILE("file://"),
	    CONTENT("content://"),
	    ASSETS("assets://"),
	    DRAWABLE("drawable://");
	
	    /**
	     * Scheme prefix including the double slash, set once per constant.
	     */
	    public String agreement = "";
	    
	    private UriType(String uri){
	    	agreement = uri;
	    }
	}

}
