/*
 * Wraps a native face-data object, addressed by the handle that nativeCreate returns, which holds
 * a face count, a detection size and per-face attributes selected by index. Each accessor passes
 * the handle and face index to a static native method. The wrapper converts Android RectF and
 * PointF values to and from flat float arrays, and enum constants to and from int codes. The
 * native object is released by passing the handle to the native finalizer when the wrapper is
 * finalized.
 */
package com.renvozo.core;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.Keep;

@Keep
public class MTRtEffectFaceData {
  /**
   * Type code passed to the native landmark calls. Every landmark call in this class uses only
   * this 2D type.
   */
  public static final int LANDMARK_TYPE_2D = 2;
  /**
   * Created once in the constructor and never reassigned. Every native call here receives it as
   * its first argument.
   */
  public final long nativeInstance;

  public MTRtEffectFaceData() {
    nativeInstance = nativeCreate();
  }

  @SuppressWarnings("FinalizeDeclaration")
  public void finalize() throws Throwable {
    try {
      finalizer(nativeInstance);
    } finally {
      super.finalize();
    }
  }

  public void clear() {
    nativeClear(nativeInstance);
  }

  public long nativeInstance() {
    return nativeInstance;
  }

  public static native void finalizer(long nativeInstance);

  public static native long nativeCreate();

  public static native void nativeClear(long nativeInstance);

  /** ------------------------ 人脸数据 ------------------------ */
  public int getFaceCount() {
    return nativeGetFaceCount(nativeInstance);
  }

  public static native int nativeGetFaceCount(long nativeInstance);

  public void setFaceCount(int faceCount) {
    nativeSetFaceCount(nativeInstance, faceCount);
  }

  public static native void nativeSetFaceCount(long nativeInstance, int faceCount);

  public int getDetectWidth() {
    return nativeGetDetectWidth(nativeInstance);
  }

  public static native int nativeGetDetectWidth(long nativeInstance);

  public int getDetectHeight() {
    return nativeGetDetectHeight(nativeInstance);
  }

  public static native int nativeGetDetectHeight(long nativeInstance);

  public void setDetectSize(int width, int height) {
    nativeSetDetectSize(nativeInstance, width, height);
  }

  public static native void nativeSetDetectSize(long nativeInstance, int width, int height);

  /**
   * Native code returns the rectangle as [x, y, width, height], which is turned into left, top,
   * right and bottom. For example, {10, 20, 30, 40} becomes RectF(10, 20, 40, 60). A null array,
   * or one whose length is not 4, yields null.
   */
  public RectF getFaceRect(int index) {
    float[] faceRect = nativeGetFaceRect(nativeInstance, index);
    return faceRect != null && faceRect.length == 4
        ? new RectF(
            faceRect[0], faceRect[1], faceRect[0] + faceRect[2], faceRect[1] + faceRect[3])
        : null;
  }

  public static native float[] nativeGetFaceRect(long nativeInstance, int index);

  /**
   * A null rectangle is ignored. Otherwise this is the inverse conversion: RectF(10, 20, 40, 60)
   * is sent as {10, 20, 30, 40}.
   */
  public void setFaceRect(int index, RectF faceRect) {
    if (faceRect == null) {
      return;
    }
    float[] faceRectFloat = {
        faceRect.left, faceRect.top, faceRect.width(), faceRect.height(),
    };
    nativeSetFaceRect(nativeInstance, index, faceRectFloat);
  }

  public static native void nativeSetFaceRect(long nativeInstance, int index, float[] faceRect);

  /**
   * A null or empty visibility array is ignored, and the boolean returned by native code is
   * discarded.
   */
  public void setFaceLandmark2DVisible(float[] visible, int index) {
    if (visible == null || visible.length <= 0) {
      return;
    }

    nativeSetLandmarkVisible(nativeInstance, LANDMARK_TYPE_2D, index, visible);
  }

  public static native boolean nativeSetLandmarkVisible(
      long nativeInstance, int type, int index, float[] visible);

  /**
   * The landmarks arrive interleaved as x0, y0, x1, y1 and so on, so a length of 6 gives 3 points.
   * With an odd length, integer division drops the trailing value. A null or empty array yields
   * null.
   */
  public PointF[] getFaceLandmark2D(int index) {
    float[] landmark2D = nativeGetLandmark(nativeInstance, LANDMARK_TYPE_2D, index);
    if (landmark2D == null || landmark2D.length <= 0) {
      return null;
    }

    PointF[] ret = new PointF[(landmark2D.length / 2)];

    for (int i = 0; i < (landmark2D.length / 2); i++) {
      ret[i] = new PointF();
      ret[i].x = landmark2D[2 * i];
      ret[i].y = landmark2D[2 * i + 1];
    }

    return ret;
  }

  public static native float[] nativeGetLandmark(long nativeInstance, int type, int index);

  /**
   * Flattens the points into interleaved x, y pairs, the layout getFaceLandmark2D reads back. A
   * null or empty array is ignored, and a null element throws NullPointerException.
   */
  public void setFaceLandmark2D(PointF[] points, int index) {
    if (points == null || points.length <= 0) {
      return;
    }

    float[] landmark2D = new float[(points.length * 2)];

    for (int i = 0; i < points.length; i++) {
      landmark2D[2 * i] = points[i].x;
      landmark2D[2 * i + 1] = points[i].y;
    }

    nativeSetLandmark(nativeInstance, LANDMARK_TYPE_2D, index, landmark2D);
  }

  public static native boolean nativeSetLandmark(
      long nativeInstance, int type, int index, float[] landmark);

  /**
   * Code 0 maps to FEMALE and 1 to MALE. Any other code, including -1, maps to UNDEFINE_GENDER.
   */
  public RtEffectGender getGender(int index) {
    int value = nativeGetGender(nativeInstance, index);
    switch (value) {
      case 0:
        return RtEffectGender.FEMALE;

      case 1:
        return RtEffectGender.MALE;
    }

    return RtEffectGender.UNDEFINE_GENDER;
  }

  public static native int nativeGetGender(long nativeInstance, int index);

  public void setGender(int index, RtEffectGender gender) {
    // Sends the constant's id, so UNDEFINE_GENDER is written as -1. A null gender throws
    // NullPointerException.
    nativeSetGender(nativeInstance, index, gender.id);
  }

  public static native void nativeSetGender(long nativeInstance, int index, int gender);

  public int getAge(int index) {
    return nativeGetAge(nativeInstance, index);
  }

  public static native int nativeGetAge(long nativeInstance, int index);

  public void setAge(int index, int value) {
    nativeSetAge(nativeInstance, index, value);
  }

  public static native void nativeSetAge(long nativeInstance, int index, int value);

  /**
   * Codes 0, 1 and 2 map to the three named races. Anything else maps to UNDEFINE_SKIN_RACE.
   */
  public RtEffectRace getRace(int index) {
    int value = nativeGetRace(nativeInstance, index);
    switch (value) {
      case 0:
        return RtEffectRace.BLACK_SKIN_RACE;

      case 1:
        return RtEffectRace.WHITE_SKIN_RACE;

      case 2:
        return RtEffectRace.YELLOW_SKIN_RACE;
    }

    return RtEffectRace.UNDEFINE_SKIN_RACE;
  }

  public static native int nativeGetRace(long nativeInstance, int index);

  public void setRace(int index, RtEffectRace race) {
    nativeSetRace(nativeInstance, index, race.id);
  }

  public static native void nativeSetRace(long nativeInstance, int index, int race);

  public void setPitchAngle(int index, float pitch) {
    nativeSetPitchAngle(nativeInstance, index, pitch);
  }

  public static native void nativeSetPitchAngle(long nativeInstance, int index, float pitch);

  public void setYawAngle(int index, float yaw) {
    nativeSetYawAngle(nativeInstance, index, yaw);
  }

  public static native void nativeSetYawAngle(long nativeInstance, int index, float yaw);

  public void setRollAngle(int index, float roll) {
    nativeSetRollAngle(nativeInstance, index, roll);
  }

  public static native void nativeSetRollAngle(long nativeInstance, int index, float roll);

  public int getFaceID(int index) {
    return nativeGetFaceID(nativeInstance, index);
  }

  public static native int nativeGetFaceID(long nativeInstance, int index);

  public void setFaceID(int index, int value) {
    nativeSetFaceID(nativeInstance, index, value);
  }

  public static native void nativeSetFaceID(long nativeInstance, int index, int value);

  public void setHasGlasses(int index, int flag) {
    nativeSetHasGlasses(nativeInstance, index, flag);
  }

  public static native void nativeSetHasGlasses(long nativeInstance, int index, int flag);

  /**
   * The ids are the codes setGender writes and getGender decodes.
   */
  public enum RtEffectGender {
    UNDEFINE_GENDER(-1),
    FEMALE(0),
    MALE(1);

    public int id;

    RtEffectGender(int id) {
      this.id = id;
    }

    /**
     * Each declared id has its own branch. The super.toString fallback is reached only if the
     * public, non-final id field is reassigned.
     */
    public String toString() {
      if (id == -1) {
        return "UNDEFINE_GENDER";
      } else if (id == 0) {
        return "FEMALE";
      } else if (id == 1) {
        return "MALE";
      }
      return super.toString();
    }
  }

  /**
   * The ids are the codes setRace writes and getRace decodes.
   */
  public enum RtEffectRace {
    UNDEFINE_SKIN_RACE(-1),
    BLACK_SKIN_RACE(0),
    WHITE_SKIN_RACE(1),
    YELLOW_SKIN_RACE(2);

    public int id;

    RtEffectRace(int id) {
      this.id = id;
    }

    public String toString() {
      if (id == -1) {
        return "UNDEFINE_SKIN_RACE";
      } else if (id == 0) {
        return "BLACK_SKIN_RACE";
      } else if (id == 1) {
        return "WHITE_SKIN_RACE";
      } else if (id == 2) {
        return "YELLOW_SKIN_RACE";
      }
      return super.toString();
    }
  }

  /**
   * Each use of a getter makes a fresh native call. getFaceCount is re-evaluated on every loop
   * test, and getFaceLandmark2D is called twice per face, only the first point being printed. If a
   * face has no landmarks, that call returns null and the length access throws
   * NullPointerException.
   */
  public String toString() {
    String description;
    description = "\nfaceCount: " + getFaceCount();
    description += "\ndetect image width: " + getDetectWidth() + "; height: " + getDetectHeight();
    for (int i = 0; i < getFaceCount(); i++) {
      description +=
          "\n{"
              + "\n  landmarks2D"
              + " count: "
              + getFaceLandmark2D(i).length
              + "; landmarks2D:"
              + " "
              + getFaceLandmark2D(i)[0]
              + ";"
              + "\n  age: "
              + getAge(i)
              + "; race: "
              + getRace(i)
              + "; Gender: "
              + getGender(i)
              + ";"
              + "\n}";
    }
    return description;
  }
}
