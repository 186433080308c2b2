/*
 * Re-encodes a scene's video at a changed speed. When the scene's decode params set a range, it
 * first trims the source with AVUtils.avClip; it then decodes through a ScaledFrameDecoder set up
 * from the scene's speed type and encodes the frames into a new file with AVYuvMediaEncoder. On
 * success the scene's decode params are rewritten to point at the new file as a whole. The pool's
 * TaskListener is notified when the task returns.
 */
package app.media.export;

import android.text.TextUtils;

import app.media.decode.VideoFrameDecoder;
import task.pool.ProgressListener;
import task.pool.Task;
import task.pool.TaskListener;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.media.codec.AVFrame;
import com.elnenor.media.codec.AVYuvMediaEncoder;
import com.elnenor.videotemplatelibs.rhythm.provider.FragmentScene;
import com.elnenor.videotemplatelibs.rhythm.provider.data.TransitionUtils;

import java.io.File;

/**
 * 视频裁剪转码任务
 */
public class ClipEncodeTask implements Task {

    /**
     * Used as a prefix for the temporary and output file names.
     */
    private volatile String sourcePath;
    private volatile FragmentScene scene;
    private TaskListener listener;

    public ClipEncodeTask(FragmentScene scene,String sourcePath) {
        this.scene = scene;
        this.sourcePath = sourcePath;
    }

    @Override
    public void setTaskListener(ProgressListener listener) {

    }

    @Override
    public void setPool(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void cancel() {

    }

    private void notifyFinished(){
        if(listener != null){
            this.listener.onTaskFinished(this);
        }
    }

    @Override
    public void run() {
        // Names are built by appending the current time in milliseconds and a suffix to
        // sourcePath; the two calls may read different times.
        String clip = sourcePath + System.currentTimeMillis() + "_cut.mp4";
        String out = sourcePath + System.currentTimeMillis() + "_out.mp4";
        VideoFrameDecoder.DecodeConfig params= (VideoFrameDecoder.DecodeConfig)scene.getDecodeParams();
        if(params != null){
            String sourcePath;
            // startPos and endPos both 0 mean the whole source file is used without trimming.
            if(params.endPos == 0 && params.startPos == 0){
                //整个视频源
                sourcePath = params.path;
            }else {
                int start = params.startPos;
                // endPos is added to start as a length: startPos 2000 and endPos 3000 give the
                // range 2000..5000. endPos 0 makes start equal end, and end then becomes the
                // file's full duration.
                int end = start + params.endPos;
                if(start == end && start >= 0){
                    AVInfo info = new AVInfo();
                    AVUtils.avInfo(params.path,info,false);
                    end = info.duration;
                }
                // An empty or inverted range returns here, and the listener is notified on
                // this path.
                if(start >= end){
                    notifyFinished();
                    return;
                }
                boolean success = AVUtils.avClip(params.path,start,end,clip);
                // A failed trim leaves sourcePath null, which the existence check below turns into
                // a notify and return.
                sourcePath = success ? clip : null;
            }
            if(TextUtils.isEmpty(sourcePath) || !new File(sourcePath).exists()){
                notifyFinished();
                return;
            }
            ScaledFrameDecoder decoder = new ScaledFrameDecoder();
            if(decoder.openSource(sourcePath)){
                decoder.applySegment(TransitionUtils.getTransitionConfig(scene.speedType));
                AVYuvMediaEncoder encoder = null;
                AVFrame frame;
                try{
                    // The encoder is created from the first frame's size, frame rate and color
                    // format, known only once decoding starts. The loop ends after the end frame,
                    // whose data is null, has also been passed to offerEncoder.
                    do{
                        frame = decoder.getNextFrameData();
                        if(frame == null){
                            //不正常解码结束
                            break;
                        }
                        if(encoder == null){
                            AVYuvMediaEncoder.EncodeConfig conf = new AVYuvMediaEncoder.EncodeConfig(
                                        decoder.getWidth(),decoder.getHeight(),
                                        decoder.getFrameRate(),decoder.getColorFormat(),
                                        out
                            );
                            encoder = new AVYuvMediaEncoder(conf);
                        }
                        encoder.offerEncoder(frame);
                    }while (frame.getData() != null);
                    // The params are rewritten only if at least one frame reached the encoder, so
                    // later decoding reads the new file from its start.
                    if(encoder != null){
                        encoder.close();
                        //交换scene解码类型
                        params.startPos = 0;
                        params.path = out;
                        params.endPos = 0;
                    }
                    decoder.release();
                }catch (Exception e){
                    e.printStackTrace();
                    notifyFinished();
                }
            }
        }
        notifyFinished();
    }

}
