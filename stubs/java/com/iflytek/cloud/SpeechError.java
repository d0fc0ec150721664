/*
 * Stand-in for the iFlytek cloud speech SDK, which no registry here serves: only what
 * IFlyTekManager calls. See SpeechRecognizer for what it recognizes.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(String description) {
        super(description);
    }
}
