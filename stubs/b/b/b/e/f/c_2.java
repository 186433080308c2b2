/*
 * Stand-in for the Alipay SDK's statistics sender (obfuscated package b.b.b.e.f). Analytics: it
 * records nothing remote, so nothing is ever sent and a(...) answers null (not sent).
 */
package b.b.b.e.f;

import android.content.Context;

import java.io.IOException;

public class c_2 {
    public String a(Context context, String record) throws IOException {
        return null;
    }
}
