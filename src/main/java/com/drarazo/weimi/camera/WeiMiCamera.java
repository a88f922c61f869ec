/*
 * Runs the capture screen around one Camera held in a field. onResume opens the camera and applies
 * the saved flash mode, and onPause stops and releases it. The preview starts in onResume or in
 * surfaceCreated, whichever finds both a camera and a valid surface. The shutter calls
 * takePicture, whose callback saves the JPEG bytes and passes the file path to
 * WeiMiCameraLogic.startPhotoZoom. A gallery pick comes back through onActivityResult and reaches
 * the same call.
 */
package com.drarazo.weimi.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.photo.SelectDirRootMaster;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.io.File;

import org.bu.android.misc.FileHolder;

/**
 * Camera screen: shows the preview, takes a JPEG on the shutter, stores it as a new random
 * picture file and returns its path under "output" (WeiMiCameraLogic.startPhotoZoom). Settings
 * and gallery appear only when the starter asks for them.
 */
public class WeiMiCamera extends WeiMiActivity implements WeiMiCameraMaster, SurfaceHolder.Callback {

	/**
	 * Request code that links the result in onActivityResult to the picker started from the
	 * gallery button.
	 */
	private static final int REQ_GALLERY = 257;

	private WeiMiCameraLogic cameraLogic;

	private Camera camera;

	private SurfaceHolder surfaceHolder;

	/**
	 * Set before Camera.takePicture and cleared in its callback, in the failure catch and in
	 * releaseCamera, so only one capture runs at a time.
	 */
	private boolean capturing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_camera_main);
		cameraLogic = new WeiMiCameraLogic(this);
		// A starting intent without extras gives an empty Bundle here, so initUI always receives a
		// non-null bundle.
		cameraLogic.initUI(savedInstanceState, getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
		surfaceHolder = ((SurfaceView) findViewById(R.id.content)).getHolder();
		// With this callback registered, surfaceCreated and surfaceDestroyed start and stop the
		// preview as the SurfaceView's surface comes and goes.
		surfaceHolder.addCallback(this);
		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
		findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WeiMiCamera.this, WeiMiCameraPreference.class));
			}
		});
		findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SelectDirRootMaster.SelectDirRootCreator(WeiMiCamera.this).toSelectDirRoot(true, REQ_GALLERY);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is opened here and released in onPause, so it is held only while the screen
		// is in the foreground; openCamera returns at once if a camera is already held.
		openCamera();
		// If the surface is already valid, surfaceCreated will not fire again for it, so the
		// preview must start here; otherwise surfaceCreated starts it.
		if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// Released before super.onPause so the device camera is free while this screen is hidden;
		// camera becomes null, and the next onResume reopens it.
		releaseCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops only the preview; the camera stays open until onPause releases it.
		if (camera != null) {
			camera.stopPreview();
		}
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			// Camera.open() with no argument opens the first back-facing camera and returns null
			// when there is none, which the next check handles; a failure to open throws into the
			// catch below.
			camera = Camera.open();
			if (camera == null) {
				WeiMiToast.sendBoradCastMsg("无法打开相机");
				return;
			}
			Camera.Parameters parameters = camera.getParameters();
			// The flash mode is read from the setting saved by WeiMiCameraPreference on each open,
			// so a change made in the settings screen applies at the next onResume.
			parameters.setFlashMode(WeiMiCameraPreference.getFlashMode(PreferenceManager.getDefaultSharedPreferences(this)));
			camera.setParameters(parameters);
		} catch (Exception e) {
			WeiMiLog.e(TAG, "", e);
			WeiMiToast.sendBoradCastMsg("无法打开相机");
		}
	}

	/**
	 * The preview needs the surface, which may come after the camera is opened.
	 */
	private void startPreview() {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {
			WeiMiLog.e(TAG, "", e);
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// Cleared here too, so a capture interrupted by onPause does not leave the shutter blocked
		// after the next onResume.
		capturing = false;
	}

	private void takePicture() {
		// Ignores presses while no camera is open or while a previous capture has not returned.
		if (camera == null || capturing) {
			return;
		}
		capturing = true;
		try {
			// Only the JPEG callback is given; the shutter and raw callbacks are null. takePicture
			// stops the preview, so the failure branch below restarts it.
			camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera c) {
					capturing = false;
					// A null picture and a failed write both leave file null and share the failure
					// branch below.
					File file = data == null ? null : ImageUtils.saveFileFromBytes(data, FileHolder.RandomFileName.getPicFileName());
					if (file == null) {
						WeiMiToast.sendBoradCastMsg("拍照失败");
						// Restarts the preview that takePicture stopped, so the user can try
						// again.
						startPreview();
						return;
					}
					cameraLogic.startPhotoZoom(file.getAbsolutePath());
				}
			});
		} catch (RuntimeException e) {
			capturing = false;
			WeiMiLog.e(TAG, "", e);
			WeiMiToast.sendBoradCastMsg("拍照失败");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the gallery picker is handled; the chosen path arrives
		// under MediaStore.EXTRA_OUTPUT and goes through the same startPhotoZoom as a captured
		// photo.
		if (requestCode == REQ_GALLERY && resultCode == RESULT_OK && data != null) {
			cameraLogic.startPhotoZoom(data.getStringExtra(MediaStore.EXTRA_OUTPUT));
		}
	}

}
