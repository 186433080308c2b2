/*
 * Applies a chain of image adjustments, face edits and filter resources to bitmaps posted to this
 * Handler, and forwards each result to resultHandler. Callers store a setting in effectParams or
 * overlayQueue through a setter, and the setter then posts the bitmap to this handler.
 * handleMessage applies the overlay layer, then the stored adjustments in a fixed order, then face
 * reshapes, and replies with the caller's message code. A filter resource with a non-zero type
 * goes to a worker thread (run) through pendingTask under runLock. The worker posts its render
 * back here as 65287, and handleMessage forwards it without running the chain again.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.activity.upload.CompositionHelper;
import cn.garmevio.image.FaceTransform;
import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.edit.resBean.Bounds;
import com.elnenor.edit.resBean.MeshData;
import com.elnenor.edit.resBean.PointColor;
import com.elnenor.edit.resBean.ResourceConfig;
import com.elnenor.edit.widget.face.FaceFeatureCache;
import com.elnenor.gl.filter.data.specialeffects.glitch.iml.GlitchData;
import com.elnenor.image.BitmapEffects;
import com.elnenor.image.EffectRenderer;
import com.elnenor.image.FaceBeautifier;
import com.elnenor.image.FaceRetouchHelper;
import com.elnenor.image.ImageSource;
import com.elnenor.resource.FilterRes;
import com.elnenor.specialActivity.bean.CompositionLine;
import com.elnenor.tracker.PocoFaceTracker;
import com.elnenor.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Runs on the Looper given to the constructor, so every step in handleMessage runs on that thread;
 * run() runs on the separate filterThread.
 */
public class FilterProcessor extends Handler  implements Runnable
{
  private Context context;
    private Handler resultHandler;

  //Variables
    public ArrayList<HashMap<Integer, Object>> overlayQueue = new ArrayList<>();

    /**
     * Guards reads of overlayQueue in applyOverlays.
     */
    Object overlayLock = new Object();

    /**
     * While true, handleMessage applies only the newest overlay layer and skips the whole
     * effectParams chain.
     */
    private boolean overlayEnabled = false;

    /**
     * When false, the ordered adjustment chain is skipped, but the face reshape steps for keys 19
     * and 20 still run.
     */
    public Boolean filterEnabled = true;

    /**
     * Chooses between the list reshape (key 20) and the single reshape (key 19); handleMessage
     * clears it after each pass.
     */
    private boolean faceEffectPending = false;

    /**
     * Face data shared by all face-based steps; detectFaces fills it, and the key 25 step replaces
     * it with a transformed copy after scaling.
     */
    public PocoFaceInfo[] faceInfos;

    private Thread filterThread;
    private final Object runLock = new Object();
    private volatile boolean stopRequested;
    /**
     * Starts true because startFilterThread stores the first task before starting the thread, so
     * run's first pass takes that task without waiting.
     */
    private volatile boolean hasPendingTask = true;
    /**
     * Holds only the latest task; a newer call to startFilterThread replaces one the worker has
     * not yet taken.
     */
    private FilterTask pendingTask;
    /**
     * Created, used and released only by the worker thread in run(); it is rebuilt whenever the
     * image size changes.
     */
    private EffectRenderer renderer;



  /**
   * Once true, detectFaces returns the stored faceInfos without tracking again, until the flag is
   * set false from outside.
   */
  public boolean facesDetected = false;

    /**
     * Maps an effect key to its setting: Float for the slider keys, PointColor for 21 and 22,
     * Integer for 24, BeautyShapeBean for 25, MeshData for 15, FilterRes for 16 to 18, Bounds for
     * 19 and ArrayList of Bounds for 20.
     */
    private TreeMap<Integer, Object> effectParams = new TreeMap<>();

  //Constructor
  public FilterProcessor(Looper looper, Context context, Handler resultHandler){
    super(looper);
      this.context = context;
      this.resultHandler = resultHandler;
  }

    /**
     * Sets the stop flag under runLock and wakes the worker if it is waiting, so the loop in run()
     * ends and releases the renderer.
     */
    private void stopThread()
    {
      if (filterThread != null)
      {
        synchronized (runLock)
        {
          stopRequested = true;
          try
          {
            runLock.notifyAll();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }

  public TreeMap<Integer, Object> getEffectParams()
  {
    return effectParams;
  }

  /**
   * Message codes 65283 and 65286 are handled and answered at once; every other code is treated as
   * an image to process, with the code itself sent back as the reply's what.
   */
  @Override
  public void handleMessage(Message msg)
  {

      // face detection request
      if(msg.what == 65283)
      {
        Bitmap imageToDetect = (Bitmap)msg.obj;
        detectFaces(imageToDetect);
        // The reply carries only the code and no bitmap; detected faces stay in faceInfos and
        // FaceFeatureCache.
        Message prevMsg = new Message();
        prevMsg.what = msg.what;
        resultHandler.sendMessage(prevMsg);
        return;
      }
      // composition line request
      else if(msg.what == 65286)
      {
          runCompositionLoad(msg);
          return;
      }


    // For setters that build a bare Message, what is 0, so the reply also goes out with what 0.
    Bitmap image = (Bitmap)msg.obj;



    //Apply the filter overlay
    int targetMessageWhat = msg.what, filterType = 0;
    // result of the filter thread, arg1 carries the original message code
    if(msg.what == 65287)
    {
        // The worker result already holds the rendered image, so the reply uses the caller's
        // original code, and filterType 1 stops the adjustment chain from running a second time.
        targetMessageWhat = msg.arg1;
        filterType = 1;
    }
    else image = applyOverlays(image);


    // This block is skipped when an overlay is active or when no settings are stored; in that case
    // the bitmap is forwarded as it is.
    if(!overlayEnabled && effectParams != null && effectParams.size()!=0) {

    if(filterEnabled && filterType==0) {

      // Steps run in this fixed order (1, 2, 5, 4, 3, 7, 8, 11, 6, 9, 12, then the colour, face
      // and filter steps), not in TreeMap key order, so changing the order changes the output.
      if (effectParams.containsKey(1))
        image = applyEffect(1, (Float) effectParams.get(1), image);

      if (effectParams.containsKey(2))
        image = applyEffect(2, (Float) effectParams.get(2), image);

      if (effectParams.containsKey(5))
        image = applyEffect(5, (Float) effectParams.get(5), image);

      if (effectParams.containsKey(4))
        image = applyEffect(4, (Float) effectParams.get(4), image);

      if (effectParams.containsKey(3))
        image = applyEffect(3, (Float) effectParams.get(3), image);

      if (effectParams.containsKey(7))
        image = applyEffect(7, (Float) effectParams.get(7), image);

      if (effectParams.containsKey(8))
        image = applyEffect(8, (Float) effectParams.get(8), image);

      if (effectParams.containsKey(11))
        image = applyEffect(11, (Float) effectParams.get(11), image);

      if (effectParams.containsKey(6))
        image = applyEffect(6, (Float) effectParams.get(6), image);

      if (effectParams.containsKey(9))
        image = applyEffect(9, (Float) effectParams.get(9), image);

      if (effectParams.containsKey(12))
        image = applyEffect(12, (Float) effectParams.get(12), image);

      // The tint is applied in place; a PointColor value of 0 still runs once and then removes key
      // 21, so it is not applied again on later messages.
      if (effectParams.containsKey(21)) {
        PointColor color = (PointColor) effectParams.get(21);
        BitmapEffects.applyShadowTint(image, color.getColor(), color.getValue());
        if (color.getValue() == 0 && effectParams.containsKey(21))
          effectParams.remove(21);
      }

      if (effectParams.containsKey(22)) {
        PointColor color = (PointColor) effectParams.get(22);
        BitmapEffects.applyHighlightTint(image, color.getColor(), color.getValue());
        if (color.getValue() == 0 && effectParams.containsKey(22))
          effectParams.remove(22);
      }

      if (effectParams.containsKey(13))
        image = applyEffect(13, (Float) effectParams.get(13), image);

      if (effectParams.containsKey(14))
        image = applyEffect(14, (Float) effectParams.get(14), image);

      // Detects faces on demand and passes the result straight to the beauty call, with the stored
      // Integer as the strength.
      if(effectParams.containsKey(24))
      {
          int value = (Integer) effectParams.get(24);
          FaceBeautifier.applyNewManBeauty(image, detectFaces(image), value);
      }

      // Teeth and skin steps each run only when their setting is non-zero or enabled, and both use
      // faceInfos from the detection just above.
      if(effectParams.containsKey(25))
      {
          detectFaces(image);
          BeautyShapeBean beautyShapeBean = (BeautyShapeBean)effectParams.get(25);
          if(beautyShapeBean!=null)
          {
            if(beautyShapeBean.beautifulTeeth!=0)//修牙
              FaceBeautifier.applyTeethWhitening(image,context,faceInfos,(int)beautyShapeBean.beautifulTeeth);
            if(beautyShapeBean.isNeedBeautyFilter())//美肤
              FaceRetouchHelper.applyFaceShape(image, faceInfos, beautyShapeBean.getShapeData(), context);

          }
          if(image!=null)
          {
              // The face data is transformed alongside the resized bitmap, so the later steps 15,
              // 16 and 17 get points that match the new size; note that 0.944 is 1 − 2 × 0.028.
              image = BitmapUtils.scaleBitmap(image, 0.944F);
              faceInfos = FaceTransform.faceInfoTransformCut(faceInfos, 0.028F);
          }

      }

      if(effectParams.containsKey(15))
      {
          MeshData meshData = (MeshData)effectParams.get(15);
          BitmapEffects.removeBlemish(image,meshData.xValues,meshData.yValues,meshData.count);
      }

      if(effectParams.containsKey(16))
      {
        detectFaces(image);
        BitmapEffects.applyFaceCircleBlur(image,context,faceInfos);
      }

      // A filter with a non-zero type is handed to the worker thread and this pass returns with no
      // reply, skips key 18 and the face steps, and leaves faceEffectPending set; the reply comes
      // later through the 65287 path.
      if(effectParams.containsKey(17))
      {
        FilterRes filterRes = (FilterRes)effectParams.get(17);
        if(filterRes.getFilterType()!=0)
        {
          startFilterThread(context, image, filterRes, targetMessageWhat);
          return;
        }
        else{
          FilterRes.FilterData[] filterDatas = filterRes.m_datas;
          // Faces are tracked only when the first filter layer asks to skip faces, since only that
          // layer's flag is passed to the face effect call.
          if(filterDatas!=null && filterDatas.length>0 && filterDatas[0].m_isSkipFace)
            detectFaces(image);
          applyFilterRes(context, image, filterRes, faceInfos);
        }
      }

      if(effectParams.containsKey(18))
        BitmapEffects.applyDarkenOverlay(image,context);

    }

    // Runs even when filterEnabled is false and for worker results, because it sits outside the
    // chain's filter check.
    if(faceEffectPending)
    {
        if(effectParams.containsKey(20))
        {
            ArrayList<Bounds> bounds = (ArrayList<Bounds>) effectParams.get(20);
            detectFaces(image);
            // The list is applied only when there are at least as many detected faces as entries;
            // for example, 3 bounds with 2 faces skips it, but faceEffectPending is still cleared.
            if(faceInfos!=null && faceInfos.length!=0 && bounds.size()<=faceInfos.length)
              image = applyFaceAdjustments(bounds,image);

            faceEffectPending = false;
        }
    }
    else
    {
        // Bounds.bottom selects the face index, with -1 meaning none; left and right are passed as
        // the reshape amounts, and both zero skips the call.
        if (effectParams.containsKey(19))
        {
            Bounds bounds = (Bounds) effectParams.get(19);
            detectFaces(image);
            //防止没人脸的时候，进入FaceBeautifier.applyFaceReshape()方法发生报错
            if(faceInfos!=null && faceInfos.length!=0 && (bounds.left!=0 || bounds.right!=0))
            {
              if(faceInfos.length > bounds.bottom && bounds.bottom != -1)
                FaceBeautifier.applyFaceReshape(image, faceInfos[bounds.bottom], bounds.left, bounds.right);
            }
        }
    }

    }

    // Cleared on every pass that reaches the reply, so a pending list reshape applies to at most
    // one message.
    faceEffectPending = false;
    Message message = new Message();
    message.obj = image;
    message.what = targetMessageWhat;
    if (resultHandler != null)
      resultHandler.sendMessage(message);
  }

    @Override
    public void run()
    {
      Bitmap image = null;
      FilterRes mFilterRes = null;
      int messageWhat = 0;
      FilterTask filterTask;
      int mImgW = 0;
      int mImgH = 0;
      // Worker loop: take the pending task under the lock, render it outside the lock so new tasks
      // can be queued meanwhile, and post the result back to this handler.
      while (!stopRequested)
      {
        if(hasPendingTask)
        {
          // Clears the flag when nothing usable is queued, so the synchronized block below waits
          // instead of spinning.
          if(pendingTask==null || pendingTask.hasData()==false)
             hasPendingTask = false;
        }
        synchronized (runLock)
        {
          if (!hasPendingTask) {
            // Thread blocks here
            try {
              runLock.wait();
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
          hasPendingTask = false;
          filterTask = pendingTask;
          // Reached with no task after a stop wake-up, or after an empty wake-up, and ends the
          // thread.
          if(filterTask==null || filterTask.hasData()==false) break;

          image = pendingTask.bitmap;
          mFilterRes = pendingTask.filterRes;
          messageWhat = pendingTask.messageWhat;
          // Clears the task and drops the reference while still holding the lock, so
          // startFilterThread cannot have its newer task erased.
          pendingTask.clear();
          pendingTask = null;
        }
        mImgW = image.getWidth();
        mImgH = image.getHeight();
        // The renderer is bound to one size; for example, a 1080×1440 renderer is released before
        // a 720×960 image is rendered.
        if (renderer != null && !renderer.matchesSize(mImgW, mImgH))
        {
          renderer.release();
          renderer = null;
        }
        if (renderer == null)
        {
          renderer = new EffectRenderer(context, mImgW, mImgH);
        }
        //根据效果资源生成配置文件
        ResourceConfig effectRes = new ResourceConfig();
        effectRes.setFilter(mFilterRes);
        //source
        ImageSource preImageSource = new ImageSource();
        preImageSource.source = image; // a Bitmap source
        preImageSource.width = mImgW;
        preImageSource.height = mImgH;
        GlitchData glitchData = null;
        // Glitch effects of type 0 are switched to external timestamps only for this render and
        // switched back afterwards, since the same FilterRes object may be reused elsewhere.
        if ((mFilterRes.getSpecialEffectData() != null) && (mFilterRes.getSpecialEffectData().getEffectType() == 0))
        {
          glitchData = (GlitchData) mFilterRes.getSpecialEffectData();
          glitchData.setUseExtAnimTimeStamp(true);
        }

        image = renderer.render(preImageSource, effectRes);
        if (glitchData != null)
          glitchData.setUseExtAnimTimeStamp(false);

        Message message = new Message();
        message.obj = image;
        message.what = 65287;
        message.arg1 = messageWhat;
        // Posts to this handler rather than to resultHandler, so the reply is delivered on the
        // Looper thread through the 65287 branch of handleMessage.
        sendMessage(message);
      }
      if (renderer != null)
      {
        renderer.release();
      }
      renderer = null;
      // Resets the shared state so a thread started later begins with no stop request and no stale
      // task.
      stopRequested = false;
      hasPendingTask = false;
      pendingTask = null;
    }

    public void release()
  {
      // Drops queued image messages first so none are processed against the cleared state below.
      removeCallbacksAndMessages(null);
      stopThread();

      if(effectParams!=null)
      {
        effectParams.clear();
        effectParams = null;
      }

      context = null;
      resultHandler = null;
  }

  public void setFaceEffectPending(Boolean value)
  {
    faceEffectPending = value;
  }

  /**
   * Clears all other settings, so only the key 18 step runs on this image; the caller's code is
   * used as the message and reply code.
   */
  public void queueVignette(android.graphics.Bitmap image, FilterRes filterRes, int messageWhat)
  {
      effectParams.clear();
      effectParams.put(18,filterRes);
      obtainMessage(messageWhat, image).sendToTarget();
  }

  /**
   * Applies a multi-layer filter resource to imgBitmap in place and returns the same bitmap; if
   * the bitmap is null or recycled, or the context or resource is null, nothing changes.
   */
  public static Bitmap applyFilterRes(Context context, Bitmap imgBitmap, FilterRes filterRes, PocoFaceInfo[] mFaceInfos)
  {
    if(imgBitmap!=null && imgBitmap.isRecycled()==false && context!=null && filterRes!=null)
    {
      FilterRes.FilterData[] filterDatas = filterRes.m_datas;
      if(filterDatas!=null && filterDatas.length>0)
      {
        Object filterRes_pre = null;
        int[] islowX = null;
        int[] isLowY = null;
        int filterDatasCount = filterDatas.length;
        Bitmap sourceImage = imgBitmap;
        Bitmap[] outside_extra_textures = null;

        // Layer 0 is the main texture, and each later layer i is stored at index i − 1; for
        // example, 3 layers give extra arrays of length 2.
        if(filterDatasCount>1)
        {
          outside_extra_textures = new Bitmap[filterDatasCount-1];
          islowX = new int[filterDatasCount-1];
          isLowY = new int[filterDatasCount-1];
        }

        boolean skip = false;
        for(int i=0;i<filterDatasCount;i++)
        {
          // Stops at the first layer with a null entry, resource or parameter array; earlier
          // layers are still used.
          if(filterDatas[i]==null) break;
          Object obj = filterDatas[i].m_res;
          if(obj==null) break;
          if(filterDatas[i].m_params==null) break;

          if(i==0)
          {
            skip = filterDatas[i].m_isSkipFace;
            // A resource is a file path (String) or an Android resource id (Integer); a decode
            // failure is caught and leaves that texture null.
            try {
              if (obj instanceof String) {
                filterRes_pre = BitmapFactory.decodeFile((String) (filterDatas[i].m_res));
              } else if (obj instanceof Integer) {
                filterRes_pre = BitmapFactory.decodeResource(context.getResources(), (Integer) (filterDatas[i].m_res));
              }
            }
            catch(Throwable ex)
            {
              ex.printStackTrace();
            }
          }
          else if(outside_extra_textures!=null && outside_extra_textures.length>(i-1))
          {
            try {
              if (obj instanceof String) {
                outside_extra_textures[i - 1] = BitmapFactory.decodeFile((String) (filterDatas[i].m_res));
              } else if (obj instanceof Integer) {
                outside_extra_textures[i - 1] = BitmapFactory.decodeResource(context.getResources(), (Integer) (filterDatas[i].m_res));
              }
            }
            catch(Throwable ex)
            {
              ex.printStackTrace();
            }
            // Only a two-value parameter array sets that layer's pair in islowX and isLowY; any
            // other length leaves 0.
            if(filterDatas[i].m_params!=null && filterDatas[i].m_params.length==2)
            {
              if(islowX!=null && islowX.length>(i-1))
                islowX[i-1] = filterDatas[i].m_params[0];
              if(isLowY!=null && isLowY.length>(i-1))
                isLowY[i-1] = filterDatas[i].m_params[1];
            }
          }
        }

        //output filtered image to sourceImage
        FaceRetouchHelper.applyFaceEffects(sourceImage, context, (Bitmap)filterRes_pre, outside_extra_textures, islowX, isLowY,mFaceInfos,skip);

        if(outside_extra_textures!=null)
        {
          for (Bitmap texture : outside_extra_textures) {
            texture = null;
          }
        }
      }
    }
    return imgBitmap;
  }

  /**
   * Clears all other settings and posts the image so that only the face circle blur (key 16) runs.
   */
  public void queueBlur(Bitmap image, FilterRes filterRes, int messageWhat)
  {
    effectParams.clear();
    effectParams.put(16,filterRes);
    obtainMessage(messageWhat, image).sendToTarget();
  }

  /**
   * Modifies the bitmap in place for every key except 11, which returns a new bitmap that the
   * caller must use; unknown keys change nothing.
   */
  public Bitmap applyEffect(int parameter, float value, Bitmap bitmap) {
    switch (parameter) {
      case 2:
        BitmapEffects.adjustContrastBright(bitmap, value);
        break;
      case 5:
        BitmapEffects.adjustHighlightShadow(bitmap, 0.0F, value);
        break;
      case 12:
        // The shadow amount is truncated to a whole number, so 12.7 is passed as 12.0.
        BitmapEffects.adjustHighlightShadow(bitmap, (float) (int) value, 0.0F);
        break;
      case 3:
        BitmapEffects.adjustContrast(bitmap, (int) value);
        break;
      case 1:
        BitmapEffects.adjustSaturation(bitmap, (int) value);
        break;
      case 11:
        bitmap = BitmapEffects.adjustRetinex(bitmap, (int) value);
        break;
      case 4:
        BitmapEffects.sharpenImage(bitmap, (int) value);
        break;
      case 6:
        BitmapEffects.adjustFade(bitmap, value);
        break;
      case 7:
        BitmapEffects.adjustWhiteBalance(bitmap, value);
        break;
      case 8:
        BitmapEffects.adjustNoise(bitmap, value);
        break;
      case 9:
        BitmapEffects.applyCornerDarken(bitmap, value);
        break;
      case 13:
        // Uses the once-per-instance face detection, so the shape change uses faces found on the
        // first image processed.
        detectFaces(bitmap);
        FaceBeautifier.applySmallFace(bitmap, faceInfos, (int)value);
        break;
      case 14:
        FaceBeautifier.applySkinWhitening(bitmap,context,(int)value);
        break;
      default:
        break;
    }

    float lastValue;
    lastValue = value;
    // A value of 0 still runs the adjustment once, then removes the key so later messages skip it.
    if(lastValue==0)
    {
      if(effectParams.containsKey(parameter)) effectParams.remove(parameter);
    }
    return bitmap;
  }


    /**
     * Applies only the newest layer in overlayQueue, and only its blemish mesh; earlier layers are
     * not replayed.
     */
    private Bitmap applyOverlays(Bitmap image)
  {
      Bitmap result = image;
      if(!overlayEnabled)
      {
          return result;
      }

      synchronized (overlayLock)
      {
          if (overlayQueue == null || overlayQueue.size()== 0)
          {
              return result;
          }

          HashMap lastLayer = overlayQueue.get(overlayQueue.size()-1);

          if(lastLayer.containsKey(15))
          {
              MeshData meshData = (MeshData) lastLayer.get(15);
              BitmapEffects.removeBlemish(image, meshData.xValues,meshData.yValues,meshData.count);
              result = image;
          }


      }
      return result;
  }

      /**
       * The first call stores the task before starting the thread, which takes it without waiting;
       * later calls replace the pending task and wake the worker.
       */
      private void startFilterThread(Context context, Bitmap preImage, FilterRes filterres, int what)
      {
        if(filterThread==null)
        {
          pendingTask = new FilterTask(preImage, filterres,what);
          filterThread = new Thread(this, "filterThread");
          filterThread.start();
        }
        else
        {
          synchronized (runLock)
          {
            pendingTask = new FilterTask(preImage, filterres, what);
            hasPendingTask = true;
            try
            {
              runLock.notifyAll();
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
        }
      }

      public void setOverlayEnabled(Boolean value)
    {
      overlayEnabled= value;
    }

    /**
     * Stores the slider value only for the listed keys; any other key is ignored, but the image is
     * still posted and comes back with what 0.
     */
    public void setEffectValue(int parameter, float value, Bitmap currentImage)
  {
    switch (parameter)
    {
      case 1:
        effectParams.put(1, value);
        break;
      case 2:
        effectParams.put(2, value);
        break;
      case 3:
        effectParams.put(3, value);
        break;
      case 4:
        effectParams.put(4, value);
        break;
      case 5:
        effectParams.put(5, value);
        break;
      case 6:
        effectParams.put(6, value);
        break;
      case 7:
        effectParams.put(7, value);
        break;
      case 8:
        effectParams.put(8, value);
        break;
      case 9:
        effectParams.put(9, value);
        break;
      case 11:
        effectParams.put(11, value);
        break;
      case 12:
        effectParams.put(12, value);
        break;
      case 13:
        effectParams.put(13,value);
        break;
      case 14:
        effectParams.put(14,value);
        break;
      default:
        break;
    }

    Message message = new Message();
    message.obj = currentImage;
    sendMessage(message);
  }

  public void requestFaceDetection(Bitmap image)
  {

      // Null or recycled bitmaps are dropped without posting, so no reply is sent for them.
      if(image != null && !image.isRecycled())
      {

          obtainMessage(65283, image).sendToTarget();

      }
  }

  /**
   * A null colour removes key 22; either way the image is reprocessed with the stored settings.
   */
  public void setSecondaryPointColor(PointColor color, Bitmap image)
    {
      if (color == null) {
        effectParams.remove(22);
      } else {
        effectParams.put(22, color);
      }

      Message message = new Message();
      message.obj = image;

      sendMessage(message);
    }

    /**
     * Sets the global chain switch as well, so a false value turns off all colour adjustments for
     * this and later messages.
     */
    public void setFaceAdjust(Bitmap image, Bounds bounds, Boolean filterEnabled)
    {
        this.filterEnabled = filterEnabled;
      effectParams.put(19,bounds);

      Message message = new Message();
      message.obj = image;

      sendMessage(message);

    }

    public void setFaceAdjustList(Bitmap image, ArrayList<Bounds> bounds, Boolean filterEnabled)
    {
        this.filterEnabled = filterEnabled;
       // Makes the next pass use the key 20 list instead of key 19, and 65285 gets no special
       // branch in handleMessage.
       faceEffectPending = true;
      effectParams.put(20, bounds);

      Message message = new Message();
      message.what = 65285;
      message.obj = image;

      sendMessage(message);

    }

    /**
     * Enabling the overlay makes handleMessage skip all effectParams steps until
     * setOverlayEnabled(false).
     */
    public void addOverlay(Bitmap image, MeshData meshData)
    {
        overlayEnabled = true;
        HashMap<Integer, Object> data = new HashMap<>();
        data.put(15,meshData);
        overlayQueue.add(data);

        Message message = new Message();
        message.obj = image;
        sendMessage(message);
    }

    /**
     * Replaces all stored settings with this filter, adding blur only when the resource supports
     * it and the caller asks for it, and adding a vignette whenever the resource has one.
     */
    public void queueFilter(Bitmap image, FilterRes filterRes, boolean applyBlur, int messageWhat)
    {
        effectParams.clear();
        effectParams.put(17,filterRes);
        if(filterRes.m_isHasBlur && applyBlur)
          effectParams.put(16,filterRes);

        if(filterRes.m_isHasvignette)
        {
          effectParams.put(18, filterRes);
        }
        obtainMessage(messageWhat, image).sendToTarget();
    }

    public Bitmap applyFaceAdjustments(ArrayList<Bounds> bounds, Bitmap image)
    {


        Boolean result = true;

        // Entries with bottom −1 are skipped; bottom indexes faceInfos, and handleMessage checks
        // the face count before calling.
        for(int i=0;i<bounds.size();i++)
        {

            if(bounds.get(i).bottom!=-1)
            {
                FaceBeautifier.applyFaceReshape(image, faceInfos[bounds.get(i).bottom], bounds.get(i).left, bounds.get(i).right);

                // Only the last entry with a face decides the result; for example, top values [5,
                // 0] give true and remove key 20, while [0, 5] keep it for the next pass.
                if((bounds.get(i).top == 0) || bounds.get(i).top == -1)
                {
                    result = true;
                }
                else
                {
                    result = false;
                }

            }
        }

        if(result && effectParams.containsKey(20))
        {
            effectParams.remove(20);
        }

        return image;


    }

    /**
     * Tracks faces on the first call with a usable bitmap, writes them to FaceFeatureCache's
     * static fields, and copies them to faceInfos; later calls return faceInfos, which may be null
     * if no bitmap has been tracked yet.
     */
    public PocoFaceInfo[] detectFaces(Bitmap image)
    {
      if(!facesDetected && image != null && !image.isRecycled())
      {
        facesDetected = true;

        //Get the information about the faces
        FaceFeatureCache.faceInfos = PocoFaceTracker.getInstance().trackFaces2(image);

        FaceFeatureCache.computeFeatures(image.getWidth(),image.getHeight());
        //Assign the faceinfos to the class variable
        faceInfos = FaceFeatureCache.faceInfos;


      }
        return faceInfos;
    }





    /**
     * A null colour removes key 21; either way the image is reprocessed with the stored settings.
     */
    public void setPrimaryPointColor(PointColor color, Bitmap image)
    {
        if (color == null) {
            effectParams.remove(21);
        } else {
            effectParams.put(21, color);
        }

        Message message = new Message();
        message.obj = image;

        sendMessage(message);
    }

    class CompositionRequest
    {
        public String path;
        public float scale;

        public CompositionRequest(String path, float scale)
        {
            this.path = path;
            this.scale = scale;
        }
    }

    /**
     * Queues the load on the handler thread, so CompositionHelper.createLine runs there and not on
     * the caller's thread.
     */
    public void loadComposition(String path, float scale)
    {
        CompositionRequest element = new CompositionRequest(path, scale);

        Message msg = new Message();
        msg.obj = element;
        msg.what = 65286;

        this.sendMessage(msg);
    }

    private void runCompositionLoad(Message message)
    {

        CompositionRequest content = (CompositionRequest)message.obj;
        // Replies go to resultHandler with what 0: progress puts the percentage in arg1 with no
        // obj, while ready and failed both set arg1 to 101 and put the line in obj.
        CompositionHelper.createLine(context,content.path, content.scale, new CompositionHelper.Listener()
        {
            @Override
            public void onProgress(int percent)
            {

                Message message = new Message();
                message.arg1 = percent;

                resultHandler.sendMessage(message);

            }

            @Override
            public void onLineFailed(CompositionLine line)
            {

                Message message = new Message();
                message.obj = line;
                message.arg1 = 101;

                resultHandler.sendMessage(message);

            }

            @Override
            public void onLineReady(CompositionLine line)
            {

                Message message = new Message();
                message.obj = line;
                message.arg1 = 101;

                resultHandler.sendMessage(message);
            }
        });

    }

    /**
     * One unit of work handed from the Looper thread to the worker; both fields must be set for
     * the worker to accept it.
     */
    private static class FilterTask
        {
          private Bitmap bitmap;
          private FilterRes filterRes;
          private int messageWhat;

          public FilterTask(Bitmap bitmap, FilterRes filterRes, int messageWhat)
          {
            this.bitmap = bitmap;
            this.filterRes = filterRes;
            this.messageWhat = messageWhat;
          }

          public boolean hasData()
          {
            return bitmap!=null && filterRes!=null;
          }

          public void clear()
          {
            bitmap = null;
            filterRes = null;
          }
        }



}
