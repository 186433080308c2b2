/*
 * Keeps a process-wide static list of result listeners and fans one int result out to all of them.
 * dispatchResult posts one callback per non-null listener to the main looper, so listeners run
 * later on the main thread and not inside the caller. A listener added twice is called twice. A
 * callback already posted still runs even if its listener is removed afterwards.
 */
package cn.garmevio.shareActivity;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * 微信回调结果的监听管理
 */

public class SendWXAPI {

    public interface WXCallListener{
        /**
         * 微信回调结果，在主线程中调用
         */
        public void onCallFinish(int result);
    }

    private static ArrayList<WXCallListener> listeners = new ArrayList<>();

    /**
     * 添加监听
     */
    public static void addListener(WXCallListener listener){
        listeners.add(listener);
    }

    /**
     * 分发结果
     */
   public static void dispatchResult(final int result){
       synchronized (listeners) {
           if(listeners.size() > 0){
               // The Handler is bound to the main looper, which lets dispatch be called from any
               // thread.
               Handler handler = new Handler(Looper.getMainLooper());
               for (final WXCallListener listener : listeners){
                   if(listener != null){
                       handler.post(new Runnable() {
                           @Override
                           public void run() {
                               listener.onCallFinish(result);
                           }
                       });

                   }
               }
           }
       }
    }

    /**
     * 删除所有监听
     */
    public static void removeAllListener(){
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Matching is by identity, and every matching entry is removed.
     */
    public static void removeListener(WXCallListener listener){
        if(listeners.size() > 0){
            for(int i = 0;i < listeners.size();i++){
                if(listener == listeners.get(i)){
                    listeners.remove(i);
                    // Stepping back one index re-checks the element that shifted into the removed
                    // slot, so adjacent duplicates are not skipped.
                    --i;
                }
            }
        }
    }
}
