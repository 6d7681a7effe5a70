/*
 * GL ES 2.0 helpers for building shader programs, wrapping vertex data in buffers and creating
 * textures. linkProgram compiles both shaders through compileShader, links them and then deletes
 * the shader objects, using 0 to signal failure at every step and logging the GL info log through
 * Logger6. The texture helpers all generate and configure ids through createTextures, which binds
 * each one in turn, so they need a current GL context on the calling thread and leave the last
 * texture bound.
 */
package unnamed;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtils {

    /**
     * Returns the shader id, or 0 on a compile failure after logging the info log and deleting the
     * failed shader so it does not linger.
     */
    public static int compileShader(int type, String srcString) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, srcString);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Logger6.error("MTGLUtils", "Could not compile shader " + type + ":");
            Logger6.error("MTGLUtils", " " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * A vertex failure returns before the fragment shader is compiled; a fragment failure deletes
     * the already compiled vertex shader before returning 0.
     */
    public static int linkProgram(String vertexSrc, String fragSrc) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSrc);
        if (vertexShader == 0) {
            return 0;
        }
        int fragShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragSrc);
        if (fragShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            Logger6.error("MTGLUtils", "Could not create program");
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != 1) {
            Logger6.error("MTGLUtils", "Could not link program: ");
            Logger6.error("MTGLUtils", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        // Shaders are flagged for deletion on success and failure alike; under GL rules an
        // attached shader is only freed once the program that holds it is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragShader);
        return program;
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        // Four bytes per float, so 8 coordinates take 32 bytes; a direct buffer in native order is
        // what GL can read vertex data from.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        // After the put the position sits at the end, so it is reset to 0 for readers to start at
        // the first float.
        fb.put(coords);
        ((Buffer) fb).position(0);
        return fb;
    }

    public static void configureTexture2D(int[] tex) {
        createTextures(tex, GLES20.GL_TEXTURE_2D, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_LINEAR);
    }

    /**
     * Generates fresh ids into tex, overwriting its contents, then gives each an RGBA byte image;
     * passing null allocates storage without uploading pixels, so a 1280x720 texture takes 3686400
     * bytes of undefined content.
     */
    public static void allocateTexture2D(int[] tex, int width, int height) {
        configureTexture2D(tex);
        for (int i = 0; i < tex.length; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
    }

    /**
     * Fills all of tex with new ids and gives each the same wrap on S and T and the same filter
     * for minification and magnification; a linear min filter needs no mipmaps.
     */
    public static void createTextures(int[] tex, int target, int wrap, int filter) {
        GLES20.glGenTextures(tex.length, tex, 0);
        for (int i = 0; i < tex.length; i++) {
            GLES20.glBindTexture(target, tex[i]);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrap);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrap);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, filter);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        }
    }

    public static void configureTextureExternal(int[] tex) {
        createTextures(tex, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_LINEAR);
    }

}
