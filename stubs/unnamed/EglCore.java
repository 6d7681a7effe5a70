// Stand-in for the camera library's EGL context (part of the GL renderer, which can't run here).
package unnamed;

public class EglCore {
}
