// Stand-in for Fresco's DraweeController: what a drawee view loads (here, just the image URI).
package com.facebook.drawee.interfaces;

import android.net.Uri;

public interface DraweeController {
    Uri getUri();
}
