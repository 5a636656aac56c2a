/* Stand-in for the bundled third-party QR scanner screen. SKELETON. */
package com.zijunlin.Zxing.Demo;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
