/*
 * Stand-in for the iFlytek cloud speech SDK, which no registry here serves: only what
 * IFlyTekManager calls. See SpeechRecognizer for what it recognizes.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility sUtility = null;

    public static SpeechUtility createUtility(Context context, String params) {
        if (sUtility == null) {
            sUtility = new SpeechUtility();
        }
        return sUtility;
    }
}
