/*
 * Surface that shows the camera preview for scanning and connects the camera to the frame and
 * focus callbacks passed to the constructor. The SurfaceHolder callbacks drive it. Creating the
 * surface attaches it to the camera. Each size or format change restarts the preview with a
 * 90-degree rotation, the frame callback and one autofocus request. With a null camera, every
 * callback returns at once, and surfaceDestroyed is empty.
 */
package com.elnevik.xqc.tab_smcd.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 扫码的相机预览: surface 就绪后开始预览, 帧交给 previewCb, 并开始自动对焦
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;
    private Camera.PreviewCallback previewCallback;
    private Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
        super(context);
        mCamera = camera;
        previewCallback = previewCb;
        autoFocusCallback = autoFocusCb;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null) {
            return;
        }
        try {
            // Android requires the preview to be stopped before the display is reconfigured. On
            // the first change no preview is running yet, so a throw here is ignored.
            mCamera.stopPreview();
        } catch (Exception e) {
            // 预览尚未开始
        }
        try {
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            // Autofocus is requested once per surface change, and the result is reported to
            // autoFocusCallback.
            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
