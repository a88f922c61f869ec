/*
 * Chooses the icon for a file row's ImageView. Every call first shows the drawable mapped from the
 * file's extension, and then hands pictures, videos and APKs to the icon loader. An APK the loader
 * declines falls back to the unknown-file drawable. When a picture or video load is not set at
 * once, a category placeholder is shown and the view is recorded in imageFrames. The loader's
 * callback, onIconLoadFinished, then makes that view visible and drops its entry.
 */
package com.drarazo.weimi.file.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.drarazo.weimi.file.WeiMiFileType;
import com.calrelor.sptas.R;

import java.util.HashMap;

@SuppressLint("DefaultLocale")
public class FileIconHelper implements FileIconLoader.IconLoadFinishListener {

    private FileIconLoader mIconLoader;
    /**
     * Held per helper instance. An entry stays until the loader reports a finished load for that
     * view or its request is cancelled.
     */
    private HashMap<ImageView, ImageView> imageFrames = new HashMap<ImageView, ImageView>();

    public FileIconHelper(Context context) {
        mIconLoader = new FileIconLoader(context, this);
    }

    /**
     * Falls back to the unknown-document drawable when the extension's file type has no icon.
     */
    public static int getFileIcon(String ext) {
        Integer i = WeiMiFileType.getFileType(ext).icon;
        return null != i ? i : R.drawable.v2_doc_unkown;
    }

    public void setIcon(WMBrowserFileInfo fileInfo, ImageView fileImage) {
        String filePath = fileInfo.filePath;
        long fileId = fileInfo.dbId;

        String extFromFilename = WMBrowserUtils.getExtFromFilename(filePath);
        FileCategoryHelper.FileCategory fc = FileCategoryHelper.getCategoryFromPath(filePath);
        
        int id = getFileIcon(extFromFilename);
        fileImage.setImageResource(id);
        // The same ImageView can be bound again for another file, so any earlier request and frame
        // entry for it are dropped before a new one is made.
        mIconLoader.cancelRequest(fileImage);
        imageFrames.remove(fileImage);
        boolean set = false;
        
        switch (fc) {
        case Video:
        case Picture:
           {
            	set = mIconLoader.loadIcon(fileImage, filePath, fileId, fc);
            	if (set) {
                	fileImage.setVisibility(View.VISIBLE);
            	} else {
            		// show a placeholder until the loader reports the thumbnail
            		fileImage.setImageResource(fc == FileCategoryHelper.FileCategory.Picture ? R.drawable.v2_doc_pic : R.drawable.v2_doc_video);
            		imageFrames.put(fileImage, fileImage);
            		set = true;
            	}
				
			}
            break;
        case Apk:
            set = mIconLoader.loadIcon(fileImage, filePath, fileId, fc);
            break;
        default:
            set = true;
            break;
        }

        if (!set) {
        	fileImage.setImageResource(R.drawable.v2_doc_unkown);
        }
    }

    @Override
    public void onIconLoadFinished(ImageView view) {
        ImageView frame = imageFrames.get(view);
        if (frame != null) {
            frame.setVisibility(View.VISIBLE);
            imageFrames.remove(view);
        }
    }
    
}
