/*
 * A handler that passes messages to n, holding n's lock b. A message with what 0 hands its map to
 * n.a(HashMap). What 1 resets d to 0 and cancels g, and what 3 passes a non-null string to e.d.
 * Both 1 and 3 then call n.c(), while any other value is ignored.
 */
package com.xiaomi.metoknlp.devicediscover;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class b_2 extends Handler {
   final n a;

   b_2(n manager) {
      this.a = manager;
   }

   @Override
   public void handleMessage(Message message) {
      synchronized (this.a.b) {
         int what = message.what;
         if (what != 0) {
            if (what != 1) {
               if (what != 3) {
                  return;
               }
               if (message.obj != null) {
                  String result = (String) message.obj;
                  if (this.a.e != null) {
                     this.a.e.d(result);
                  }
               }
            } else {
               // With d back at 0, the c() call below restarts the cycle from its first step.
               this.a.d = 0;
               if (this.a.g != null) {
                  this.a.g.cancel(true);
               }
            }
            this.a.c();
         } else {
            HashMap results = (HashMap) message.obj;
            this.a.a(results);
         }
      }
   }
}
