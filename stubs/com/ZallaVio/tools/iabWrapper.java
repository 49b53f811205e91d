// Stand-in for the in-app billing wrapper (a billing service is not rebuilt here): it answers
// unpaid, claiming no activity result, so every result goes on to Unity's default handling.
package com.ZallaVio.tools;

import android.content.Intent;

public class iabWrapper {
    public static boolean HandleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
