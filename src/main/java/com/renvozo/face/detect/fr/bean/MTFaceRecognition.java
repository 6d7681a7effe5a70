package com.renvozo.face.detect.fr.bean;

import androidx.annotation.Keep;

/**
 * One face's recognition result: the native extractor makes it, and the native comparison,
 * clustering and verification calls are handed it back; Java code only passes it on.
 */
@Keep
public class MTFaceRecognition {
}
