/*
 * Runs a card-scanning screen on top of ISBaseScanActivity that hands camera frames to a CCREngine
 * and acts on a positive result code. onCreate reads the image options from the launching Intent
 * and starts an app-key task on a new thread. detectBorder keeps the latest eight border values in
 * cardBorder, which recognizeCard reuses when a trimmed image path was given. On success
 * recognizeCard beeps, writes the requested JPEG files, calls the static listener and finishes;
 * onDestroy releases the engine and the tone generator.
 */
package com.pelrofen.ccrengine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pelrofen.ccrengine.bigkey.ISBaseScanActivity;

import java.io.FileOutputStream;

public class CopyOfISCardScanActivity extends ISBaseScanActivity{
    
    CCREngine engine;
    public static final String EXTRA_KEY_GET_NUMBER_IMG = "EXTRA_KEY_GET_NUMBER_IMG";
    public static final String EXTRA_KEY_GET_TRIMED_IMG = "EXTRA_KEY_GET_TRIMED_IMG";
    public static final String EXTRA_KEY_GET_ORIGINAL_IMG = "EXTRA_KEY_GET_ORIGINAL_IMG";
    public static final String EXTRA_KEY_RESULT = "EXTRA_KEY_RESULT";
    public static final String EXTRA_KEY_RESULT_ERROR_CODE = "EXTRA_KEY_RESULT_ERROR_CODE";
    public static final String EXTRA_KEY_TIME = "EXTRA_KEY_TIME";

    private boolean needNumberImg = false;
    private String trimedImgPath = null;
    private String originalImgPath = null;
    private ToneGenerator toneGenerator;
    /**
     * Shared by every instance of this activity; it must be set through setListener before a
     * success, because recognizeCard calls it with no null check.
     */
    public static CopyOfISCardScanActivity.OnBanckResultListener listenerStatic;
    public static void setListener(CopyOfISCardScanActivity.OnBanckResultListener listener ){
        listenerStatic =listener;
    }
    Handler handler = new ActivityHandler(this);

    /**
     * Starts as eight zeros and is only overwritten when the engine returns a non-null border, so
     * a failed detection leaves the previous frame's values in place.
     */
    private int[] cardBorder = new int[8]; //card border
	
    public int[] detectBorder(byte[] data, int width, int height,
                              int leftRatio, int topRatio, int rightRatio, int bottomRatio) {

        int[] ret = engine.detectBorder(data, width, height,
                leftRatio, topRatio, rightRatio, bottomRatio);

        if( ret != null){
            // Copies exactly eight values, so a returned array shorter than eight throws
            // ArrayIndexOutOfBoundsException.
            for(int i=0; i < 8; i++){
                cardBorder[i] = ret[i];
            }
        }
        return ret;
    }

	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine is created before the key task starts, so the engine exists before anything
        // else in this class uses it.
        engine = new CCREngine();

        Intent i = getIntent();

        needNumberImg = i.getBooleanExtra(EXTRA_KEY_GET_NUMBER_IMG, false);
        trimedImgPath =  i.getStringExtra(EXTRA_KEY_GET_TRIMED_IMG);
        originalImgPath = i.getStringExtra(EXTRA_KEY_GET_ORIGINAL_IMG);
        String appKey  = i.getStringExtra("EXTRA_KEY_APP_KEY") ;
        new Thread(new AppKeyInitTask(this,appKey)).start();
    }

	@Override
	protected void onDestroy(){
		engine.release();
        
        if(toneGenerator != null){
            toneGenerator.release();
        }
        super.onDestroy();
	}

	@Override
	public int recognizeCard(byte[] data, int width, int height) {
        CCREngine.ResultData result = engine.recognize(data, width,
                height);
        Log.v("result code", result.getCode()+originalImgPath+trimedImgPath);
        // Only a code above zero counts as success; zero or negative codes are returned to the
        // caller with no sound, files or callback.
        if(result.getCode()>0){
            //play a sound.
            if(toneGenerator == null){
                // Created lazily on the first success and reused for later beeps until onDestroy
                // releases it.
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC,
                        ToneGenerator.MAX_VOLUME);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);

            if(!TextUtils.isEmpty(originalImgPath)){
                try {
                    // The frame is read as NV21 and the whole width by height area is compressed
                    // at quality 80.
                    YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
                    FileOutputStream fos = new FileOutputStream(originalImgPath);
                    yuvImage.compressToJpeg(new Rect(0, 0, width, height), 80, fos);
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // cardBorder is never null here, so only the path decides this branch; it may still
            // hold all zeros if no border was ever detected.
            if(!TextUtils.isEmpty(trimedImgPath) && cardBorder != null){
                try {
                    Bitmap trimedBitmap = engine.a(data, width, height, cardBorder, result.getRotateAngle(),false);
                    if(trimedBitmap != null){
                        FileOutputStream fos = new FileOutputStream(trimedImgPath);
                        trimedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        fos.close();
                        trimedBitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(needNumberImg){
                int[] numberPos = result.getCardNumPos();
                engine.ProcessImage(data, width, height, numberPos, result.getRotateAngle());
            }

            listenerStatic.resultSuccessCallback(result);
            CopyOfISCardScanActivity.this.finish();
        }
        
        // The code is returned in every case; after a success the activity has already been asked
        // to finish.
        return result.getCode();
	}


    public  interface OnBanckResultListener {
        /**
         * Called with a successful recognition result.
         * @param resultMsg
         */
        void resultSuccessCallback(CCREngine.ResultData resultMsg);

        /**
         * Called with a recognition error code.
         * @param errorCode
         */
        void resultErrorCallBack(int  errorCode);
    }
}
