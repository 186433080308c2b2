/*
 * A single shared instance runs a cycle kept in d, and c() advances it one step while the check at
 * its top holds. Step 0 fills e with device fields and calls m.a with the handler. Step 1 moves on
 * at once through step 2 and starts a request to the "/api/v2/realip" path. Step 3 cancels that
 * request and hands the built payload to the context. Results come back through b_2, which calls
 * a(HashMap) or c(), and a(Context) must run before any step.
 */
package com.xiaomi.metoknlp.devicediscover;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public class n {
   private static String a;
   private static n i;
   private Context h;
   Handler j_2 = new b_2(this);
   Object b = new Object();
   k g;
   private h f;
   d_2 e = new d_2();
   /**
    * Step counter from 0 to 4, advanced only by c() and reset to 0 by the handler on message 1.
    */
   int d = 0;
   private g c;

   /**
    * Creates the instance on the first call and returns the same one afterwards.
    */
   public static n a() {
      if (i == null) {
         i = new n();
      }

      return i;
   }

   private void g() {
      this.c();
   }

   private void e() {
      m.a(this.h, this.j_2, 0);
   }

   // Moves the discovery state machine one step forward.
   void c() {
      // When this check is false, no step runs and d keeps its value.
      if (com.xiaomi.metoknlp.b_2.a().f()) {
         int current = this.d;
         if (current != 0) {
            if (current != 1) {
               if (current != 2) {
                  if (current == 3) {
                     this.d = 4;
                     // Leaving step 3 cancels and clears the request that i() started, then sends
                     // the payload.
                     this.g.cancel(true);
                     this.g = null;
                     this.h();
                  }
               } else {
                  this.d = 3;
                  this.i();
               }
            } else {
               // g() re-enters c() at once, so one call moves d from 1 through 2 to 3 and starts
               // the request.
               this.d = 2;
               this.g();
            }
         } else {
            // For example, from d=0 this call sets d to 1, fills e, and hands the handler to m.a.
            // b_2 turns a later message with what 0 into a(HashMap).
            this.d = 1;
            this.f();
            if (this.e != null) {
               this.e();
            }
         }

      }
   }

   public void d() {
      g scanner = this.c;
      if (scanner != null) {
         scanner.a();
      }
   }

   private void i() {
      this.g = new k(this);
      a = com.xiaomi.metoknlp.b_2.a().e();
      // The request URL is the base from the outer b_2 with "/api/v2/realip" appended; for
      // example, base "x" gives "x/api/v2/realip".
      String url = new StringBuffer(a).append("/api/v2/realip").toString();
      this.g.execute(new String[]{url});
   }

   /**
    * Handles the map from message 0. The value under j.c's key is copied into e, the entry under
    * j.b's key is removed, and any remaining values go to e as a list before the cycle advances.
    */
   void a(HashMap map) {
      if (map != null) {
         String key = j.c(this.h);
         d_2 report = this.e;
         if (report != null && key != null) {
            report.g(key);
            if (map.containsKey(key)) {
               this.e.h((String) map.get(key));
            }
         }

         String excludedKey = j.b(this.h);
         if (excludedKey != null && map.containsKey(excludedKey)) {
            map.remove(excludedKey);
         }

         // If the map is empty after the removal, d stays unchanged and the cycle waits for
         // another message.
         if (this.e != null && map.size() > 0) {
            this.e.a(new ArrayList(map.values()));
            this.c();
         }
      }

   }

   /**
    * Must run before c(). It sets the context used by f(), i() and h(), and creates f, whose a()
    * and b() values f() reads.
    */
   public void a(Context context) {
      this.h = context;
      this.f = new h(this);
      this.c = new g(context);
      this.c.b();
      this.c.a(this.f);
   }

   public void b() {
      g scanner = this.c;
      if (scanner != null) {
         // Stops and releases c before dropping it and f; d and g keep their values.
         scanner.c();
         this.c.d();
         this.c = null;
      }

      this.f = null;
   }

   private void f() {
      String firstInfo = j.d(this.h);
      String typedInfo2 = j.a(this.h, 2);
      String typedInfo1 = j.a(this.h, 1);
      // Fields are written to e only when all three values are non-null; otherwise step 1 goes on
      // with e unchanged.
      if (firstInfo != null && typedInfo2 != null && typedInfo1 != null) {
         d_2 report = this.e;
         if (report != null) {
            report.a(Build.MODEL).b(com.xiaomi.metoknlp.a.d_2.b()).c(firstInfo).f(typedInfo2).e(typedInfo1).a(this.f.a()).b(this.f.b());
         }

      }
   }

   private void h() {
      // Sends only at step 4. The context must be an a_2, or the cast throws ClassCastException.
      if (this.d == 4) {
         d_2 report = this.e;
         if (report != null) {
            String payload = report.a().a().toString();
            ((com.xiaomi.metoknlp.a_2) this.h).a(payload);
         }
      }

   }
}
