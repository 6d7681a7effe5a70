/*
 * Fans camera events out to pluggable features. Each overridden callback first lets the CameraImpl
 * base class handle the event through super, then walks a feature list from featureManager and
 * forwards the event, in list order, to every entry that implements the matching listener
 * interface. Lifecycle events reach the registry's PluginLifecycle objects first and then the
 * LifecycleListener features; raw preview frames go to the separate preview-feature list. Gesture
 * callbacks OR each listener's boolean into the base result and stop at the first listener that
 * isGestureAllowed rejects; in fast-preview mode, openCamera and closeCamera toggle
 * gestureEnabled. Many forwarded calls are timed through PerfMonitor when it is enabled.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.util.MTGestureDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听和dispatch Camera的各种事件
 */
public class CameraEventDispatcher extends CameraImpl {
	/**
	 * Source of every list this class dispatches to. It is assigned once from the builder's d
	 * field, and each dispatch asks it for its lists again at call time, so the features reached
	 * are whatever the manager returns at that moment.
	 */
	public FeatureManager featureManager;
	/**
	 * Gate for gesture dispatch to ExcludedGestureTarget features, read by isGestureAllowed.
	 * Without fast preview it is true from construction and nothing in this class clears it. With
	 * fast preview it stays false until openCamera and goes false again on closeCamera.
	 */
	public boolean gestureEnabled = false;

	/**
	 * isFastPreview decides the starting gesture state: a non-fast-preview instance accepts
	 * gestures for excluded targets before any camera is opened, while a fast-preview instance
	 * waits for openCamera.
	 */
	public CameraEventDispatcher(CameraStateMachine stateMachine, MTCamera.c builder) {
		super(stateMachine, builder);
		featureManager = builder.d;
		if (!isFastPreview()) {
			gestureEnabled = true;
		}
	}

	/**
	 * In fast-preview mode the flag is set before super.openCamera runs, so it is already true by
	 * the time the base class starts opening. Outside fast preview the flag is left untouched.
	 */
	@Override
	public void openCamera() {
		if (isFastPreview()) {
			gestureEnabled = true;
		}
		super.openCamera();
	}

	/**
	 * Mirror of openCamera: in fast-preview mode, excluded gesture targets are cut off before the
	 * base class starts closing, not after.
	 */
	@Override
	public void closeCamera() {
		if (isFastPreview()) {
			gestureEnabled = false;
		}
		super.closeCamera();
	}

	/**
	 * The result is the base answer ORed with isPreviewFrameEnabled of each PreviewFrameListener
	 * in the preview-feature list. For example, a base answer of false with two listeners
	 * reporting false and true gives true. With no such listeners, the base answer is returned
	 * unchanged.
	 */
	@Override
	public boolean isCameraOpenPending() {
		boolean pending = super.isCameraOpenPending();

		// 任一启用了预览帧的PreviewFrameListener都会使结果为true
		ArrayList<PreviewFeature> previewFeatures = featureManager.getPreviewFeatures();
		// There is no break on the first true. The non-short-circuit |= still queries every
		// remaining listener's isPreviewFrameEnabled.
		for (int i = 0; i < previewFeatures.size(); i++) {
			if (previewFeatures.get(i) instanceof PreviewFrameListener) {
				pending |= ((PreviewFrameListener) previewFeatures.get(i)).isPreviewFrameEnabled();
			}
		}
		return pending;
	}

	/**
	 * Order is super first, then the registry's PluginLifecycle entries timed one by one, then the
	 * CameraFeature entries implementing LifecycleListener, which are not timed. A feature
	 * therefore sees onCreate only after the base class and every registered lifecycle have
	 * handled it.
	 */
	@Override
	public void onCreate(CameraViewHost host, @Nullable Bundle savedInstanceState) {
		super.onCreate(host, savedInstanceState);
		//首先通知Lifecycle回调
		List<PluginLifecycle> lifecycles = featureManager.getRegistry().lifecycles;
		for (int i = 0; i < lifecycles.size(); i++) {
			// start stays 0 when monitoring is off. It is only read by PerfMonitor.record, which
			// is guarded by the same isEnabled check.
			long start = 0;
			if (PerfMonitor.isEnabled()) {
				start = System.currentTimeMillis();
			}
			lifecycles.get(i).onCreate(host, savedInstanceState);
			if (PerfMonitor.isEnabled()) {
				PerfMonitor.record(lifecycles.get(i), "onCreate", start);
			}
		}
		//通知LifecycleListener回调
		ArrayList<CameraFeature> cameraFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < cameraFeatures.size(); i++) {
			if (cameraFeatures.get(i) instanceof LifecycleListener) {
				((LifecycleListener) cameraFeatures.get(i)).onCreate(host, savedInstanceState);
			}
		}
	}

	/**
	 * Unlike the other lifecycle hooks, listeners are notified before super. Registry lifecycles
	 * and LifecycleListener features both receive onViewCreated, and the base class's
	 * onCreateCamera runs last. Moving super to the top would let the base class act before any
	 * listener has seen onViewCreated.
	 */
	@Override
	public void onCreateCamera(@NonNull CameraViewHost host, Bundle savedInstanceState) {
		//首先通知Lifecycle回调
		List<PluginLifecycle> lifecycles = featureManager.getRegistry().lifecycles;
		for (int i = 0; i < lifecycles.size(); i++) {
			long start = 0;
			if (PerfMonitor.isEnabled()) {
				start = System.currentTimeMillis();
			}
			lifecycles.get(i).onViewCreated(host, savedInstanceState);
			if (PerfMonitor.isEnabled()) {
				PerfMonitor.record(lifecycles.get(i), "onViewCreated", start);
			}
		}
		//通知LifecycleListener回调各个生命周期
		ArrayList<CameraFeature> cameraFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < cameraFeatures.size(); i++) {
			if (cameraFeatures.get(i) instanceof LifecycleListener) {
				((LifecycleListener) cameraFeatures.get(i)).onViewCreated(host, savedInstanceState);
			}
		}

		// Base handling comes last here, after every listener has returned.
		super.onCreateCamera(host, savedInstanceState);
	}

	/**
	 * Forwards the error text unchanged, after the base class, to each CameraStateListener as
	 * onCameraError. These calls are not timed.
	 */
	@Override
	public void onCameraError2(String errorInfo) {
		super.onCameraError2(errorInfo);
		//通知CameraStateListener回调onCameraError
		ArrayList<CameraFeature> onCameraError = featureManager.getCameraFeatures();
		for (int i = 0; i < onCameraError.size(); i++) {
			if (onCameraError.get(i) instanceof CameraStateListener) {
				((CameraStateListener) onCameraError.get(i)).onCameraError(errorInfo);
			}
		}
	}

	/**
	 * The same programs list goes first to the base class and then to each
	 * SecurityProgramListener's onSecurityPrograms. An empty list is still forwarded.
	 */
	@Override
	public void logDoubtfulPrograms(@NonNull List<MTCamera.SecurityProgram> programs) {
		super.logDoubtfulPrograms(programs);
		//通知SecurityProgramListener回调onSecurityPrograms
		ArrayList<CameraFeature> onSecurityPrograms = featureManager.getCameraFeatures();
		for (int i = 0; i < onSecurityPrograms.size(); i++) {
			if (onSecurityPrograms.get(i) instanceof SecurityProgramListener) {
				((SecurityProgramListener) onSecurityPrograms.get(i)).onSecurityPrograms(programs);
			}
		}
	}

	/**
	 * Permission denial is routed to SecurityProgramListener, not PermissionResultListener. A
	 * feature that implements only PermissionResultListener is not called here.
	 */
	@Override
	public void onPermissionDenied() {
		super.onPermissionDenied();
		//通知SecurityProgramListener回调onPermissionDenied
		ArrayList<CameraFeature> onPermissionDenied = featureManager.getCameraFeatures();
		for (int i = 0; i < onPermissionDenied.size(); i++) {
			if (onPermissionDenied.get(i) instanceof SecurityProgramListener) {
				((SecurityProgramListener) onPermissionDenied.get(i)).onPermissionDenied();
			}
		}
	}

	/**
	 * The request code and the two parallel arrays pass through untouched. Each
	 * PermissionResultListener receives the same array objects the base class saw and must pair
	 * permissions[k] with grantResults[k] itself.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		//通知PermissionResultListener回调onRequestPermissionsResult
		ArrayList<CameraFeature> permissionResult = featureManager.getCameraFeatures();
		for (int i = 0; i < permissionResult.size(); i++) {
			if (permissionResult.get(i) instanceof PermissionResultListener) {
				((PermissionResultListener) permissionResult.get(i)).onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	/**
	 * Each CameraStateListener receives this dispatcher together with cameraInfo. The CameraApi
	 * argument goes only to the base class.
	 */
	@Override
	public void onCameraOpenSuccess2(CameraApi camera, @NonNull MTCamera.e cameraInfo) {
		super.onCameraOpenSuccess2(camera, cameraInfo);

		// These four checks run only when Java assertions are enabled for the process; with them
		// off, a null value reaches the listeners unchecked. They run after super, so they test
		// the info as the base class left it.
		assert cameraInfo.d() != null : "Current flash mode must not be null on camera opened.";
		assert cameraInfo.l() != null : "Current focus mode must not be null on camera opened.";
		assert cameraInfo.k() != null : "Current preview ratio must not be null on camera opened.";
		assert cameraInfo.f() != null : "Current preview size must not be null on camera opened.";

		//通知CameraStateListener回调onCameraOpenSuccess
		ArrayList<CameraFeature> onCameraOpenSuccess = featureManager.getCameraFeatures();
		if (onCameraOpenSuccess.size() > 0) {
			for (int i = 0; i < onCameraOpenSuccess.size(); i++) {
				if (onCameraOpenSuccess.get(i) instanceof CameraStateListener) {
					long start = 0;
					if (PerfMonitor.isEnabled()) {
						start = System.currentTimeMillis();
					}
					((CameraStateListener) onCameraOpenSuccess.get(i)).onCameraOpenSuccess(this, cameraInfo);
					if (PerfMonitor.isEnabled()) {
						PerfMonitor.record(onCameraOpenSuccess.get(i), "onCameraOpenSuccess", start);
					}
				}
			}
		}
	}

	/**
	 * Only the error text reaches the listeners; the CameraApi argument stops at the base class.
	 * These calls are not timed.
	 */
	@Override
	public void onCameraOpenFailed2(CameraApi camera, @NonNull String errorInfo) {
		super.onCameraOpenFailed2(camera, errorInfo);
		//通知CameraStateListener回调onCameraOpenFailed
		ArrayList<CameraFeature> onCameraOpenFailed = featureManager.getCameraFeatures();
		if (onCameraOpenFailed.size() > 0) {
			for (int i = 0; i < onCameraOpenFailed.size(); i++) {
				if (onCameraOpenFailed.get(i) instanceof CameraStateListener) {
					((CameraStateListener) onCameraOpenFailed.get(i)).onCameraOpenFailed(errorInfo);
				}
			}
		}
	}

	/**
	 * Base handling runs first. Then each CameraStateListener's afterCameraStopPreview is called,
	 * with each call timed under that name when PerfMonitor is enabled.
	 */
	@Override
	public void onAfterCameraStopPreview(CameraApi camera) {
		super.onAfterCameraStopPreview(camera);
		//通知CameraStateListener回调afterCameraStopPreview
		ArrayList<CameraFeature> afterCameraStopPreview = featureManager.getCameraFeatures();
		if (afterCameraStopPreview.size() > 0) {
			for (int i = 0; i < afterCameraStopPreview.size(); i++) {
				if (afterCameraStopPreview.get(i) instanceof CameraStateListener) {
					long start = 0;
					if (PerfMonitor.isEnabled()) {
						start = System.currentTimeMillis();
					}
					((CameraStateListener) afterCameraStopPreview.get(i)).afterCameraStopPreview();
					if (PerfMonitor.isEnabled()) {
						PerfMonitor.record(afterCameraStopPreview.get(i), "afterCameraStopPreview", start);
					}
				}
			}
		}
	}

	/**
	 * Despite the "before" in the name, listeners are called after super.onBeforeCameraStopPreview
	 * has returned. When this runs relative to the actual stop is set by whoever calls this hook,
	 * not here.
	 */
	@Override
	public void onBeforeCameraStopPreview(CameraApi camera) {
		super.onBeforeCameraStopPreview(camera);
		//通知CameraStateListener回调beforeCameraStopPreview
		ArrayList<CameraFeature> beforeCameraStopPreview = featureManager.getCameraFeatures();
		if (beforeCameraStopPreview.size() > 0) {
			for (int i = 0; i < beforeCameraStopPreview.size(); i++) {
				if (beforeCameraStopPreview.get(i) instanceof CameraStateListener) {
					long start = 0;
					if (PerfMonitor.isEnabled()) {
						start = System.currentTimeMillis();
					}
					((CameraStateListener) beforeCameraStopPreview.get(i)).beforeCameraStopPreview();
					if (PerfMonitor.isEnabled()) {
						PerfMonitor.record(beforeCameraStopPreview.get(i), "beforeCameraStopPreview", start);
					}
				}
			}
		}
	}

	/**
	 * Same base-first, timed pattern as the stop hooks, ending in each CameraStateListener's
	 * afterCameraStartPreview.
	 */
	@Override
	public void onAfterCameraStartPreview(CameraApi camera) {
		super.onAfterCameraStartPreview(camera);
		//通知CameraStateListener回调afterCameraStartPreview
		ArrayList<CameraFeature> afterCameraStartPreview = featureManager.getCameraFeatures();
		if (afterCameraStartPreview.size() > 0) {
			for (int i = 0; i < afterCameraStartPreview.size(); i++) {
				if (afterCameraStartPreview.get(i) instanceof CameraStateListener) {
					long start = 0;
					if (PerfMonitor.isEnabled()) {
						start = System.currentTimeMillis();
					}
					((CameraStateListener) afterCameraStartPreview.get(i)).afterCameraStartPreview();
					if (PerfMonitor.isEnabled()) {
						PerfMonitor.record(afterCameraStartPreview.get(i), "afterCameraStartPreview", start);
					}
				}
			}
		}
	}

	/**
	 * getCameraInfoOrNull is called once per listener, inside the loop, rather than once for the
	 * whole dispatch. Each listener receives whatever it returns at that moment.
	 */
	@Override
	public void onBeforeCameraStartPreview(CameraApi camera) {
		super.onBeforeCameraStartPreview(camera);
		//通知CameraStateListener回调beforeCameraStartPreview
		ArrayList<CameraFeature> beforeCameraStartPreview = featureManager.getCameraFeatures();
		// The size is read once before the loop, so entries appended during dispatch are not
		// visited in this pass.
		int length = beforeCameraStartPreview.size();
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				if (beforeCameraStartPreview.get(i) instanceof CameraStateListener) {
					long start = 0;
					if (PerfMonitor.isEnabled()) {
						start = System.currentTimeMillis();
					}
					((CameraStateListener) beforeCameraStartPreview.get(i)).beforeCameraStartPreview(getCameraInfoOrNull());
					if (PerfMonitor.isEnabled()) {
						PerfMonitor.record(beforeCameraStartPreview.get(i), "beforeCameraStartPreview", start);
					}
				}
			}
		}
	}

	/**
	 * Forwarded to FrameRequestListener features with no arguments and no timing.
	 */
	@Override
	public void onPreviewRequest() {
		super.onPreviewRequest();
		//通知FrameRequestListener回调
		ArrayList<CameraFeature> onPreviewRequest = featureManager.getCameraFeatures();
		for (int i = 0; i < onPreviewRequest.size(); i++) {
			if (onPreviewRequest.get(i) instanceof FrameRequestListener) {
				((FrameRequestListener) onPreviewRequest.get(i)).onPreviewRequest();
			}
		}
	}

	/**
	 * Reads the preview-feature list rather than the camera-feature list. This matches
	 * onPreviewFrame, where PreviewUpdater entries are also looked up.
	 */
	@Override
	public void onPreviewFrameDisabled() {
		super.onPreviewFrameDisabled();
		//通知PreviewUpdater回调onPreviewFrameDisabled
		ArrayList<PreviewFeature> onPreviewFrameDisabled = featureManager.getPreviewFeatures();
		for (int i = 0; i < onPreviewFrameDisabled.size(); i++) {
			if (onPreviewFrameDisabled.get(i) instanceof PreviewUpdater) {
				((PreviewUpdater) onPreviewFrameDisabled.get(i)).onPreviewFrameDisabled();
			}
		}
	}

	/**
	 * Looks for FrameReadyListener among the camera features and calls it untimed, after the base
	 * class.
	 */
	@Override
	public void onPreviewFrameReady() {
		super.onPreviewFrameReady();
		//通知FrameReadyListener回调onPreviewFrameReady
		ArrayList<CameraFeature> onPreviewFrameReady = featureManager.getCameraFeatures();
		for (int i = 0; i < onPreviewFrameReady.size(); i++) {
			if (onPreviewFrameReady.get(i) instanceof FrameReadyListener) {
				((FrameReadyListener) onPreviewFrameReady.get(i)).onPreviewFrameReady();
			}
		}
	}

	/**
	 * Makes two passes over the camera-feature list. The first calls the CameraStateListener or
	 * PreviewFrameListener entries; the second calls the FrameRequestListener entries. Every state
	 * or frame listener therefore finishes before any frame-request listener starts.
	 */
	@Override
	public void onFirstFrameAvailable2() {
		super.onFirstFrameAvailable2();
		ArrayList<CameraFeature> firstFrame = featureManager.getCameraFeatures();

		//通知CameraStateListener和PreviewFrameListener回调onFirstFrameAvailable
		if (firstFrame.size() > 0) {
			for (int i = 0; i < firstFrame.size(); i++) {
				// Because of the else-if, a feature implementing both CameraStateListener and
				// PreviewFrameListener gets only the CameraStateListener call.
				// PreviewFrameListener is looked for here among the camera features, while
				// isCameraOpenPending and onPreviewFrame look for it among the preview features.
				if (firstFrame.get(i) instanceof CameraStateListener) {
					long start = 0;
					if (PerfMonitor.isEnabled()) {
						start = System.currentTimeMillis();
					}
					((CameraStateListener) firstFrame.get(i)).onFirstFrameAvailable();
					if (PerfMonitor.isEnabled()) {
						PerfMonitor.record(firstFrame.get(i), "onFirstFrameAvailable", start);
					}
				} else if (firstFrame.get(i) instanceof PreviewFrameListener) {
					long start = 0;
					if (PerfMonitor.isEnabled()) {
						start = System.currentTimeMillis();
					}
					((PreviewFrameListener) firstFrame.get(i)).onFirstFrameAvailable();
					if (PerfMonitor.isEnabled()) {
						PerfMonitor.record(firstFrame.get(i), "onFirstFrameAvailable", start);
					}
				}
			}
		}

		//通知FrameRequestListener回调onFirstFrameAvailable
		if (firstFrame.size() > 0) {
			// This is a separate pass, so a feature implementing both CameraStateListener and
			// FrameRequestListener is called once in each pass.
			for (int i = 0; i < firstFrame.size(); i++) {
				if (firstFrame.get(i) instanceof FrameRequestListener) {
					((FrameRequestListener) firstFrame.get(i)).onFirstFrameAvailable();
				}
			}
		}
	}

	/**
	 * Fills outState after the base class has written to it. Registry lifecycles write first, then
	 * LifecycleListener features, all into the same Bundle, so a later writer using an existing
	 * key overwrites the earlier value.
	 */
	@Override
	public void onSaveInstanceState2(@NonNull Bundle outState) {
		super.onSaveInstanceState2(outState);
		//通知LifecycleListener回调
		List<PluginLifecycle> lifecycles = featureManager.getRegistry().lifecycles;
		for (int i = 0; i < lifecycles.size(); i++) {
			long start = 0;
			if (PerfMonitor.isEnabled()) {
				start = System.currentTimeMillis();
			}
			// getCameraContextAnyThread is called anew for each listener rather than cached for
			// the loop.
			lifecycles.get(i).onSaveInstanceState(getCameraContextAnyThread(), outState);
			if (PerfMonitor.isEnabled()) {
				PerfMonitor.record(lifecycles.get(i), "onSaveInstanceState", start);
			}
		}

		ArrayList<CameraFeature> featuresSaved = featureManager.getCameraFeatures();
		for (int i = 0; i < featuresSaved.size(); i++) {
			if (featuresSaved.get(i) instanceof LifecycleListener) {
				((LifecycleListener) featuresSaved.get(i)).onSaveInstanceState(getCameraContextAnyThread(), outState);
			}
		}
	}

	/**
	 * Follows the same order as the other lifecycle hooks: base class, then timed registry
	 * lifecycles, then untimed LifecycleListener features, each receiving onStart with the camera
	 * context.
	 */
	@Override
	public void onCameraStart() {
		super.onCameraStart();
		//通知LifecycleListener回调
		List<PluginLifecycle> lifecycles = featureManager.getRegistry().lifecycles;
		for (int i = 0; i < lifecycles.size(); i++) {
			long start = 0;
			if (PerfMonitor.isEnabled()) {
				start = System.currentTimeMillis();
			}
			lifecycles.get(i).onStart(getCameraContextAnyThread());
			if (PerfMonitor.isEnabled()) {
				PerfMonitor.record(lifecycles.get(i), "onStart", start);
			}
		}

		ArrayList<CameraFeature> featuresStart = featureManager.getCameraFeatures();
		for (int i = 0; i < featuresStart.size(); i++) {
			if (featuresStart.get(i) instanceof LifecycleListener) {
				((LifecycleListener) featuresStart.get(i)).onStart(getCameraContextAnyThread());
			}
		}
	}

	/**
	 * Resume follows the same three-step order as start, and only the registry calls are timed.
	 */
	@Override
	public void onCameraResume() {
		super.onCameraResume();
		//通知LifecycleListener回调
		List<PluginLifecycle> lifecycles = featureManager.getRegistry().lifecycles;
		for (int i = 0; i < lifecycles.size(); i++) {
			long start = 0;
			if (PerfMonitor.isEnabled()) {
				start = System.currentTimeMillis();
			}
			lifecycles.get(i).onResume(getCameraContextAnyThread());
			if (PerfMonitor.isEnabled()) {
				PerfMonitor.record(lifecycles.get(i), "onResume", start);
			}
		}

		ArrayList<CameraFeature> featuresResume = featureManager.getCameraFeatures();
		for (int i = 0; i < featuresResume.size(); i++) {
			if (featuresResume.get(i) instanceof LifecycleListener) {
				((LifecycleListener) featuresResume.get(i)).onResume(getCameraContextAnyThread());
			}
		}
	}

	/**
	 * Teardown hooks (pause, stop, destroy) keep the same base-first, registry-then-features order
	 * as start and resume. Listeners are not notified in reverse order.
	 */
	@Override
	public void onCameraPause() {
		super.onCameraPause();
		//通知LifecycleListener回调
		List<PluginLifecycle> lifecycles = featureManager.getRegistry().lifecycles;
		for (int i = 0; i < lifecycles.size(); i++) {
			long start = 0;
			if (PerfMonitor.isEnabled()) {
				start = System.currentTimeMillis();
			}
			lifecycles.get(i).onPause(getCameraContextAnyThread());
			if (PerfMonitor.isEnabled()) {
				PerfMonitor.record(lifecycles.get(i), "onPause", start);
			}
		}

		ArrayList<CameraFeature> featuresPause = featureManager.getCameraFeatures();
		for (int i = 0; i < featuresPause.size(); i++) {
			if (featuresPause.get(i) instanceof LifecycleListener) {
				((LifecycleListener) featuresPause.get(i)).onPause(getCameraContextAnyThread());
			}
		}
	}

	/**
	 * Stop reaches the listeners only after the base class has handled it, with registry
	 * lifecycles again ahead of LifecycleListener features.
	 */
	@Override
	public void onCameraStop() {
		super.onCameraStop();
		//通知LifecycleListener回调
		List<PluginLifecycle> lifecycles = featureManager.getRegistry().lifecycles;
		for (int i = 0; i < lifecycles.size(); i++) {
			long start = 0;
			if (PerfMonitor.isEnabled()) {
				start = System.currentTimeMillis();
			}
			lifecycles.get(i).onStop(getCameraContextAnyThread());
			if (PerfMonitor.isEnabled()) {
				PerfMonitor.record(lifecycles.get(i), "onStop", start);
			}
		}

		ArrayList<CameraFeature> featureStop = featureManager.getCameraFeatures();
		for (int i = 0; i < featureStop.size(); i++) {
			if (featureStop.get(i) instanceof LifecycleListener) {
				((LifecycleListener) featureStop.get(i)).onStop(getCameraContextAnyThread());
			}
		}
	}

	/**
	 * onDestroy reaches the listeners after the base class's own destroy handling has finished.
	 * Each listener still gets a fresh getCameraContextAnyThread result.
	 */
	@Override
	public void onCameraDestroy() {
		super.onCameraDestroy();
		//通知LifecycleListener回调
		List<PluginLifecycle> lifecycles = featureManager.getRegistry().lifecycles;
		for (int i = 0; i < lifecycles.size(); i++) {
			long start = 0;
			if (PerfMonitor.isEnabled()) {
				start = System.currentTimeMillis();
			}
			lifecycles.get(i).onDestroy(getCameraContextAnyThread());
			if (PerfMonitor.isEnabled()) {
				PerfMonitor.record(lifecycles.get(i), "onDestroy", start);
			}
		}

		ArrayList<CameraFeature> featureDestroy = featureManager.getCameraFeatures();
		for (int i = 0; i < featureDestroy.size(); i++) {
			if (featureDestroy.get(i) instanceof LifecycleListener) {
				((LifecycleListener) featureDestroy.get(i)).onDestroy(getCameraContextAnyThread());
			}
		}
	}

	/**
	 * Only the registry's layoutListeners are notified, each call timed.
	 * super.onCameraLayoutCreated is not called here, and the camera features are not scanned.
	 */
	@Override
	public void onCameraLayoutCreated(MTCameraLayout layout) {
		//通知LayoutListener回调
		List<LayoutListener> createListeners = featureManager.getRegistry().layoutListeners;
		for (int i = 0; i < createListeners.size(); i++) {
			long start = 0;
			if (PerfMonitor.isEnabled()) {
				start = System.currentTimeMillis();
			}
			createListeners.get(i).onCameraLayoutCreated(layout);
			if (PerfMonitor.isEnabled()) {
				PerfMonitor.record(createListeners.get(i), "onCameraLayoutCreated", start);
			}
		}
	}

	/**
	 * Calls super first, then the same layoutListeners list with both the old and new valid rects.
	 * Unlike layout creation, these calls are not timed.
	 */
	@Override
	public void onCameraLayoutChanged(MTCameraLayout layout, Rect oldPreviewValidRect, Rect newPreviewValidRect) {
		super.onCameraLayoutChanged(layout, oldPreviewValidRect, newPreviewValidRect);

		//通知LayoutListener回调
		List<LayoutListener> changedListeners = featureManager.getRegistry().layoutListeners;
		for (int i = 0; i < changedListeners.size(); i++) {
			changedListeners.get(i).onCameraLayoutChanged(layout, oldPreviewValidRect, newPreviewValidRect);
		}
	}

	/**
	 * Each PictureListener receives this dispatcher and the same data object the base class
	 * received.
	 */
	@Override
	public void onJpegPictureTaken(MTCamera.g data) {
		super.onJpegPictureTaken(data);
		// These are assertion-only checks on the three fields and run after super. With assertions
		// disabled, nulls pass through to the listeners.
		assert data.a != null : "Jpeg picture data must not be null on jpeg picture taken.";
		assert data.b != null : "Jpeg picture ratio must not be null on jpeg picture taken.";
		assert data.c != null : "Jpeg picture crop rect must not be null on jpeg picture taken.";
		//通知PictureListener回调onJpegPictureTaken
		ArrayList<CameraFeature> differentPictureTaken = featureManager.getCameraFeatures();
		if (differentPictureTaken.size() > 0) {
			for (int i = 0; i < differentPictureTaken.size(); i++) {
				if (differentPictureTaken.get(i) instanceof PictureListener) {
					long start = 0;
					if (PerfMonitor.isEnabled()) {
						start = System.currentTimeMillis();
					}
					((PictureListener) differentPictureTaken.get(i)).onJpegPictureTaken(this, data);
					if (PerfMonitor.isEnabled()) {
						PerfMonitor.record(differentPictureTaken.get(i), "onJpegPictureTaken", start);
					}
				}
			}
		}
	}

	/**
	 * The perf record key is "beforeTakePicture", without the "on" prefix, so monitoring output
	 * must be searched under that name.
	 */
	@Override
	public void onBeforeTakePicture() {
		super.onBeforeTakePicture();
		//通知PictureListener回调onBeforeTakePicture
		ArrayList<CameraFeature> beforeTakePicture = featureManager.getCameraFeatures();
		if (beforeTakePicture.size() > 0) {
			for (int i = 0; i < beforeTakePicture.size(); i++) {
				if (beforeTakePicture.get(i) instanceof PictureListener) {
					long start = 0;
					if (PerfMonitor.isEnabled()) {
						start = System.currentTimeMillis();
					}
					((PictureListener) beforeTakePicture.get(i)).onBeforeTakePicture(this);
					if (PerfMonitor.isEnabled()) {
						PerfMonitor.record(beforeTakePicture.get(i), "beforeTakePicture", start);
					}
				}
			}
		}
	}

	/**
	 * Same pattern as the before-hook; the perf key here is "afterTakePicture".
	 */
	@Override
	public void onAfterTakePicture() {
		super.onAfterTakePicture();
		//通知PictureListener回调onAfterTakePicture
		ArrayList<CameraFeature> afterTakePicture = featureManager.getCameraFeatures();
		if (afterTakePicture.size() > 0) {
			for (int i = 0; i < afterTakePicture.size(); i++) {
				if (afterTakePicture.get(i) instanceof PictureListener) {
					long start = 0;
					if (PerfMonitor.isEnabled()) {
						start = System.currentTimeMillis();
					}
					((PictureListener) afterTakePicture.get(i)).onAfterTakePicture(this);
					if (PerfMonitor.isEnabled()) {
						PerfMonitor.record(afterTakePicture.get(i), "afterTakePicture", start);
					}
				}
			}
		}
	}

	/**
	 * Aborts are forwarded untimed, after the base class, with this dispatcher as the argument.
	 */
	@Override
	public void onPictureAborted() {
		super.onPictureAborted();
		//通知PictureListener回调onPictureAborted
		ArrayList<CameraFeature> pictureAborted = featureManager.getCameraFeatures();
		if (pictureAborted.size() > 0) {
			for (int i = 0; i < pictureAborted.size(); i++) {
				if (pictureAborted.get(i) instanceof PictureListener) {
					((PictureListener) pictureAborted.get(i)).onPictureAborted(this);
				}
			}
		}
	}

	/**
	 * The RectF is passed by reference to the base class and then to each
	 * ValidRectTextureListener. No copy is made here, so a listener that modifies it changes what
	 * later listeners see.
	 */
	@Override
	public void onValidRectOnTextureChange(RectF validRect) {
		super.onValidRectOnTextureChange(validRect);
		//通知ValidRectTextureListener回调onValidRectOnTextureChange
		ArrayList<CameraFeature> textureValidRectChange = featureManager.getCameraFeatures();
		for (int i = 0; i < textureValidRectChange.size(); i++) {
			if (textureValidRectChange.get(i) instanceof ValidRectTextureListener) {
				long start = 0;
				if (PerfMonitor.isEnabled()) {
					start = System.currentTimeMillis();
				}
				((ValidRectTextureListener) textureValidRectChange.get(i)).onValidRectOnTextureChange(validRect);
				if (PerfMonitor.isEnabled()) {
					PerfMonitor.record(textureValidRectChange.get(i), "onValidRectOnTextureChange", start);
				}
			}
		}
	}

	/**
	 * Marked for the main thread. All five arguments go unchanged to each ValidRectListener, even
	 * when both flags are false, so listeners must test validRectChanged and
	 * previewValidRectChanged themselves.
	 */
	@MainThread
	@Override
	public void onValidRectChange2(RectF tempValidRect, boolean validRectChanged, Rect oldPreviewValidRect, boolean previewValidRectChanged, Rect newPreviewValidRect) {
		super.onValidRectChange2(tempValidRect, validRectChanged, oldPreviewValidRect, previewValidRectChanged, newPreviewValidRect);

		//通知ValidRectListener回调onValidRectChange
		ArrayList<CameraFeature> onValidRectChange = featureManager.getCameraFeatures();
		for (int i = 0; i < onValidRectChange.size(); i++) {
			if (onValidRectChange.get(i) instanceof ValidRectListener) {
				long start = 0;
				if (PerfMonitor.isEnabled()) {
					start = System.currentTimeMillis();
				}
				((ValidRectListener) onValidRectChange.get(i)).onValidRectChange(tempValidRect, validRectChanged, oldPreviewValidRect, previewValidRectChanged, newPreviewValidRect);
				if (PerfMonitor.isEnabled()) {
					PerfMonitor.record(onValidRectChange.get(i), "onValidRectChange", start);
				}
			}
		}
	}

	/**
	 * Reports the finished switch as afterAspectRatioChanged. The early return on an empty list
	 * comes after super, so the base class sees the switch either way.
	 */
	@Override
	public void onAspectRatioSwitch(@NonNull MTCamera.a aspectRatio) {
		super.onAspectRatioSwitch(aspectRatio);

		ArrayList<CameraFeature> aspectRatioSwitchFeatures = featureManager.getCameraFeatures();
		if (aspectRatioSwitchFeatures.size() <= 0) {
			return;
		}
		//通知CameraStateListener回调
		for (int i = 0; i < aspectRatioSwitchFeatures.size(); i++) {
			if (aspectRatioSwitchFeatures.get(i) instanceof CameraStateListener) {
				((CameraStateListener) aspectRatioSwitchFeatures.get(i)).afterAspectRatioChanged(aspectRatio);
			}
		}
	}

	/**
	 * Listeners get only the old and new ratios; needChangeRatio and needChangeSize reach the base
	 * class alone.
	 */
	@Override
	public void notifyBeforeAspectRatioChanged(@NonNull MTCamera.a oldRatio, @NonNull MTCamera.a newRatio, boolean needChangeRatio, boolean needChangeSize) {
		super.notifyBeforeAspectRatioChanged(oldRatio, newRatio, needChangeRatio, needChangeSize);

		//通知CameraStateListener回调beforeAspectRatioChanged
		ArrayList<CameraFeature> notifyBeforeAspectRatio = featureManager.getCameraFeatures();
		if (notifyBeforeAspectRatio.size() > 0) {
			for (int i = 0; i < notifyBeforeAspectRatio.size(); i++) {
				if (notifyBeforeAspectRatio.get(i) instanceof CameraStateListener) {
					((CameraStateListener) notifyBeforeAspectRatio.get(i)).beforeAspectRatioChanged(oldRatio, newRatio);
				}
			}
		}
	}

	/**
	 * Each SizeChangeListener gets onPreviewSizeChanged with the size object as received, timed
	 * under that name.
	 */
	@Override
	public void onPreviewSizeChanged(@NonNull MTCamera.j previewSize) {
		super.onPreviewSizeChanged(previewSize);
		//通知SizeChangeListener回调
		ArrayList<CameraFeature> previewSizeChanged = featureManager.getCameraFeatures();
		for (int i = 0; i < previewSizeChanged.size(); i++) {
			if (previewSizeChanged.get(i) instanceof SizeChangeListener) {
				long start = 0;
				if (PerfMonitor.isEnabled()) {
					start = System.currentTimeMillis();
				}
				((SizeChangeListener) previewSizeChanged.get(i)).onPreviewSizeChanged(previewSize);
				if (PerfMonitor.isEnabled()) {
					PerfMonitor.record(previewSizeChanged.get(i), "onPreviewSizeChanged", start);
				}
			}
		}
	}

	/**
	 * Uses the same SizeChangeListener interface as the preview-size hook, but calls its
	 * picture-size method.
	 */
	@Override
	public void onPictureSizeChanged(@NonNull MTCamera.h pictureSize) {
		super.onPictureSizeChanged(pictureSize);
		//通知SizeChangeListener回调
		ArrayList<CameraFeature> pictureSizeChanged = featureManager.getCameraFeatures();
		for (int i = 0; i < pictureSizeChanged.size(); i++) {
			if (pictureSizeChanged.get(i) instanceof SizeChangeListener) {
				long start = 0;
				if (PerfMonitor.isEnabled()) {
					start = System.currentTimeMillis();
				}
				((SizeChangeListener) pictureSizeChanged.get(i)).onPictureSizeChanged(pictureSize);
				if (PerfMonitor.isEnabled()) {
					PerfMonitor.record(pictureSizeChanged.get(i), "onPictureSizeChanged", start);
				}
			}
		}
	}

	/**
	 * The mode string is passed to each ModeChangeListener as received, after the base class.
	 */
	@Override
	public void onFlashModeChanged(@NonNull String mode) {
		super.onFlashModeChanged(mode);
		//通知ModeChangeListener回调
		ArrayList<CameraFeature> flashModeChanged = featureManager.getCameraFeatures();
		if (flashModeChanged.size() > 0) {
			for (int i = 0; i < flashModeChanged.size(); i++) {
				if (flashModeChanged.get(i) instanceof ModeChangeListener) {
					long start = 0;
					if (PerfMonitor.isEnabled()) {
						start = System.currentTimeMillis();
					}
					((ModeChangeListener) flashModeChanged.get(i)).onFlashModeChanged(mode);
					if (PerfMonitor.isEnabled()) {
						PerfMonitor.record(flashModeChanged.get(i), "onFlashModeChanged", start);
					}
				}
			}
		}
	}

	/**
	 * Same as the flash hook, but calls onFocusModeChanged and records under that key.
	 */
	@Override
	public void onFocusModeChanged(@NonNull String mode) {
		super.onFocusModeChanged(mode);
		//通知ModeChangeListener回调
		ArrayList<CameraFeature> focusModeChanged = featureManager.getCameraFeatures();
		if (focusModeChanged.size() > 0) {
			for (int i = 0; i < focusModeChanged.size(); i++) {
				if (focusModeChanged.get(i) instanceof ModeChangeListener) {
					long start = 0;
					if (PerfMonitor.isEnabled()) {
						start = System.currentTimeMillis();
					}
					((ModeChangeListener) focusModeChanged.get(i)).onFocusModeChanged(mode);
					if (PerfMonitor.isEnabled()) {
						PerfMonitor.record(focusModeChanged.get(i), "onFocusModeChanged", start);
					}
				}
			}
		}
	}

	/**
	 * Forwarded to DeviceOrientationListener.onDeviceRotationChanged without timing, unlike the
	 * display-rotation hook below.
	 */
	@MainThread
	@Override
	public void onDeviceRotationChanged(int rotation) {
		super.onDeviceRotationChanged(rotation);

		ArrayList<CameraFeature> rotationChanged = featureManager.getCameraFeatures();
		if (rotationChanged.size() > 0) {
			for (int i = 0; i < rotationChanged.size(); i++) {
				if (rotationChanged.get(i) instanceof DeviceOrientationListener) {
					((DeviceOrientationListener) rotationChanged.get(i)).onDeviceRotationChanged(rotation);
				}
			}
		}
	}

	/**
	 * Display rotation reaches listeners as onDeviceOrientationChanged, a different method from
	 * the device-rotation hook, and is timed under that name.
	 */
	@MainThread
	@Override
	public void onDisplayRotationChanged(int rotation) {
		super.onDisplayRotationChanged(rotation);

		ArrayList<CameraFeature> displayRotationChanged = featureManager.getCameraFeatures();
		if (displayRotationChanged.size() > 0) {
			for (int i = 0; i < displayRotationChanged.size(); i++) {
				if (displayRotationChanged.get(i) instanceof DeviceOrientationListener) {
					long start = 0;
					if (PerfMonitor.isEnabled()) {
						start = System.currentTimeMillis();
					}
					((DeviceOrientationListener) displayRotationChanged.get(i)).onDeviceOrientationChanged(rotation);
					if (PerfMonitor.isEnabled()) {
						PerfMonitor.record(displayRotationChanged.get(i), "onDeviceOrientationChanged", start);
					}
				}
			}
		}
	}

	/**
	 * Goes to OrientationListener.onOrientationChanged, an interface separate from
	 * DeviceOrientationListener. The perf record key is "onActivityOrientationChanged", not the
	 * listener method's name.
	 */
	@Override
	public void onActivityOrientationChanged(int rotation) {
		super.onActivityOrientationChanged(rotation);

		ArrayList<CameraFeature> orientationChanged = featureManager.getCameraFeatures();
		for (int i = 0; i < orientationChanged.size(); i++) {
			if (orientationChanged.get(i) instanceof OrientationListener) {
				long start = 0;
				if (PerfMonitor.isEnabled()) {
					start = System.currentTimeMillis();
				}
				((OrientationListener) orientationChanged.get(i)).onOrientationChanged(rotation);
				if (PerfMonitor.isEnabled()) {
					PerfMonitor.record(orientationChanged.get(i), "onActivityOrientationChanged", start);
				}
			}
		}
	}

	/**
	 * Each CameraAttachListener receives this dispatcher as its argument after the base class has
	 * handled the attach. These calls are not timed.
	 */
	@Override
	public void onCameraAttach() {
		super.onCameraAttach();
		//通知CameraAttachListener回调
		ArrayList<CameraFeature> cameraAttached = featureManager.getCameraFeatures();
		if (cameraAttached.size() > 0) {
			for (int i = 0; i < cameraAttached.size(); i++) {
				if (cameraAttached.get(i) instanceof CameraAttachListener) {
					((CameraAttachListener) cameraAttached.get(i)).onCameraAttached(this);
				}
			}
		}
	}

	/**
	 * The CameraApi argument is not forwarded; the listeners' onCameraClosed takes no arguments.
	 */
	@Override
	public void onCameraClosed2(CameraApi camera) {
		super.onCameraClosed2(camera);
		//通知CameraStateListener回调onCameraClosed
		ArrayList<CameraFeature> closedCameraStateListener = featureManager.getCameraFeatures();
		if (closedCameraStateListener.size() > 0) {
			for (int i = 0; i < closedCameraStateListener.size(); i++) {
				if (closedCameraStateListener.get(i) instanceof CameraStateListener) {
					long start = 0;
					if (PerfMonitor.isEnabled()) {
						start = System.currentTimeMillis();
					}
					((CameraStateListener) closedCameraStateListener.get(i)).onCameraClosed();
					if (PerfMonitor.isEnabled()) {
						PerfMonitor.record(closedCameraStateListener.get(i), "onCameraClosed", start);
					}
				}
			}
		}
	}

	/**
	 * A successful switch is reported to each CameraStateListener as afterSwitchCamera, after the
	 * base class.
	 */
	@Override
	public void onSwitchCameraSuccess() {
		super.onSwitchCameraSuccess();
		//通知CameraStateListener回调afterSwitchCamera
		ArrayList<CameraFeature> aSwitchCameraStateListener = featureManager.getCameraFeatures();
		if (aSwitchCameraStateListener.size() > 0) {
			for (int i = 0; i < aSwitchCameraStateListener.size(); i++) {
				if (aSwitchCameraStateListener.get(i) instanceof CameraStateListener) {
					long start = 0;
					if (PerfMonitor.isEnabled()) {
						start = System.currentTimeMillis();
					}
					((CameraStateListener) aSwitchCameraStateListener.get(i)).afterSwitchCamera();
					if (PerfMonitor.isEnabled()) {
						PerfMonitor.record(aSwitchCameraStateListener.get(i), "afterSwitchCamera", start);
					}
				}
			}
		}
	}

	/**
	 * 返回当前的视图能否接收事件.
	 */
	public final boolean isGestureAllowed(GestureTarget gestureTarget) {
		// True when gestureEnabled is set, or when the target is not an ExcludedGestureTarget.
		// Example: with gestureEnabled false, a plain GestureListener feature passes and an
		// ExcludedGestureTarget feature fails; with it true, both pass.
		return gestureEnabled || !(gestureTarget instanceof ExcludedGestureTarget);
	}

	//////////////----------------------------接下来通知GestureListener------------------------------
	@Override
	public boolean onTap(MotionEvent firstEvent, MotionEvent secondEvent) {
		// All the gesture hooks below share this rule: start from the base result, then OR in each
		// GestureListener's result. The non-short-circuit |= calls every allowed listener even
		// after one has returned true. For example, base false, listener A true and listener B
		// false give true, and B is still called.
		boolean onTap = super.onTap(firstEvent, secondEvent);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				// A rejected listener ends dispatch for the whole event, not just for itself. With
				// features [A, X, B], X excluded and gestureEnabled false, A is called, X and B
				// are not, and the result so far is returned.
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return onTap;
				}
				onTap |= ((GestureListener) tapResultFeatures.get(i)).onTap(firstEvent, secondEvent);
			}
		}
		return onTap;
	}

	/**
	 * Same OR-and-stop rule as onTap, applied to the single down event.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		boolean onDown = super.onDown(e);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return onDown;
				}
				onDown |= ((GestureListener) tapResultFeatures.get(i)).onDown(e);
			}
		}
		return onDown;
	}

	/**
	 * Long press uses the same combining and early-stop rule as onTap.
	 */
	@Override
	public boolean onLongPress(MotionEvent event) {
		boolean onLongPress = super.onLongPress(event);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return onLongPress;
				}
				onLongPress |= ((GestureListener) tapResultFeatures.get(i)).onLongPress(event);
			}
		}
		return onLongPress;
	}

	/**
	 * The release after a long press is dispatched on its own, with the same rule as onTap.
	 */
	@Override
	public boolean onLongPressUp(MotionEvent event) {
		boolean onLongPressUp = super.onLongPressUp(event);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return onLongPressUp;
				}
				onLongPressUp |= ((GestureListener) tapResultFeatures.get(i)).onLongPressUp(event);
			}
		}
		return onLongPressUp;
	}

	/**
	 * All three events go to each allowed listener, and the boolean results are combined as in
	 * onTap.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent tapFirstEvent, MotionEvent tapSecondEvent, MotionEvent doubleTapEvent) {
		boolean onDoubleTap = super.onDoubleTap(tapFirstEvent, tapSecondEvent, doubleTapEvent);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return onDoubleTap;
				}
				onDoubleTap |= ((GestureListener) tapResultFeatures.get(i)).onDoubleTap(tapFirstEvent, tapSecondEvent, doubleTapEvent);
			}
		}
		return onDoubleTap;
	}

	/**
	 * There is no result to combine, but the early return still skips every listener after the
	 * first rejected one.
	 */
	@Override
	public void onShowPress(MotionEvent downEvent) {
		super.onShowPress(downEvent);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return;
				}
				((GestureListener) tapResultFeatures.get(i)).onShowPress(downEvent);
			}
		}
	}

	/**
	 * The two float arguments are passed through as received; the result is combined as in onTap.
	 */
	@Override
	public boolean onScroll(MotionEvent tapFirstEvent, MotionEvent tapSecondEvent, float velocityX, float velocityY) {
		boolean onScroll = super.onScroll(tapFirstEvent, tapSecondEvent, velocityX, velocityY);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return onScroll;
				}
				onScroll |= ((GestureListener) tapResultFeatures.get(i)).onScroll(tapFirstEvent, tapSecondEvent, velocityX, velocityY);
			}
		}
		return onScroll;
	}

	/**
	 * Plain fling, combined as in onTap. Each directional fling below is dispatched independently,
	 * to its matching listener method only.
	 */
	@Override
	public boolean onFling(MotionEvent firstEvent, MotionEvent lastEvent, float velocityX, float velocityY) {
		boolean onFling = super.onFling(firstEvent, lastEvent, velocityX, velocityY);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return onFling;
				}
				onFling |= ((GestureListener) tapResultFeatures.get(i)).onFling(firstEvent, lastEvent, velocityX, velocityY);
			}
		}
		return onFling;
	}

	/**
	 * Calls only onFlingFromTopToBottom on the listeners, with the same OR-and-stop rule.
	 */
	@Override
	public boolean onFlingFromTopToBottom(MotionEvent firstEvent, MotionEvent lastEvent, float velocityX, float velocityY) {
		boolean onFlingFromTopToBottom = super.onFlingFromTopToBottom(firstEvent, lastEvent, velocityX, velocityY);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return onFlingFromTopToBottom;
				}
				onFlingFromTopToBottom |= ((GestureListener) tapResultFeatures.get(i)).onFlingFromTopToBottom(firstEvent, lastEvent, velocityX, velocityY);
			}
		}
		return onFlingFromTopToBottom;
	}

	/**
	 * Calls only onFlingFromBottomToTop on the listeners, with the same OR-and-stop rule.
	 */
	@Override
	public boolean onFlingFromBottomToTop(MotionEvent firstEvent, MotionEvent lastEvent, float velocityX, float velocityY) {
		boolean onFlingFromBottomToTop = super.onFlingFromBottomToTop(firstEvent, lastEvent, velocityX, velocityY);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return onFlingFromBottomToTop;
				}
				onFlingFromBottomToTop |= ((GestureListener) tapResultFeatures.get(i)).onFlingFromBottomToTop(firstEvent, lastEvent, velocityX, velocityY);
			}
		}
		return onFlingFromBottomToTop;
	}

	/**
	 * Calls only onFlingFromLeftToRight on the listeners, with the same OR-and-stop rule.
	 */
	@Override
	public boolean onFlingFromLeftToRight(MotionEvent firstEvent, MotionEvent lastEvent, float velocityX, float velocityY) {
		boolean onFlingFromLeftToRight = super.onFlingFromLeftToRight(firstEvent, lastEvent, velocityX, velocityY);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return onFlingFromLeftToRight;
				}
				onFlingFromLeftToRight |= ((GestureListener) tapResultFeatures.get(i)).onFlingFromLeftToRight(firstEvent, lastEvent, velocityX, velocityY);
			}
		}
		return onFlingFromLeftToRight;
	}

	/**
	 * Calls only onFlingFromRightToLeft on the listeners, with the same OR-and-stop rule.
	 */
	@Override
	public boolean onFlingFromRightToLeft(MotionEvent firstEvent, MotionEvent lastEvent, float velocityX, float velocityY) {
		boolean onFlingFromRightToLeft = super.onFlingFromRightToLeft(firstEvent, lastEvent, velocityX, velocityY);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return onFlingFromRightToLeft;
				}
				onFlingFromRightToLeft |= ((GestureListener) tapResultFeatures.get(i)).onFlingFromRightToLeft(firstEvent, lastEvent, velocityX, velocityY);
			}
		}
		return onFlingFromRightToLeft;
	}

	/**
	 * The raw touch event goes to each allowed listener, and the results are combined with the
	 * base answer.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event2) {
		boolean onTouchEvent = super.onTouchEvent(event2);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return onTouchEvent;
				}
				onTouchEvent |= ((GestureListener) tapResultFeatures.get(i)).onTouchEvent(event2);
			}
		}
		return onTouchEvent;
	}

	/**
	 * The listeners' onPinchStart takes no arguments; the detector reaches only the base class.
	 */
	@Override
	public boolean onPinchBegin(MTGestureDetector detector) {
		boolean onPinchBegin = super.onPinchBegin(detector);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return onPinchBegin;
				}
				onPinchBegin |= ((GestureListener) tapResultFeatures.get(i)).onPinchStart();
			}
		}
		return onPinchBegin;
	}

	@Override
	public boolean onPinch(MTGestureDetector detector) {
		// The scale factor is read once, and the same value goes to every allowed listener's
		// onPinchScale. super.onPinch is not called, and every path returns true, including the
		// early stop, so listener outcomes never change the result.
		float scaleFactor = detector.getScaleFactor();
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return true;
				}
				((GestureListener) tapResultFeatures.get(i)).onPinchScale(scaleFactor);
			}
		}
		return true;
	}

	/**
	 * onPinchFinish gets no detector. A rejected listener stops later listeners from seeing the
	 * pinch end.
	 */
	@Override
	public void onPinchEnd(MTGestureDetector detector) {
		super.onPinchEnd(detector);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return;
				}
				((GestureListener) tapResultFeatures.get(i)).onPinchFinish();
			}
		}
	}

	/**
	 * Same OR-and-stop rule, for the major finger's down event.
	 */
	@Override
	public boolean onMajorFingerDown(MotionEvent event) {
		boolean onMajorFingerDown = super.onMajorFingerDown(event);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return onMajorFingerDown;
				}
				onMajorFingerDown |= ((GestureListener) tapResultFeatures.get(i)).onMajorFingerDown(event);
			}
		}
		return onMajorFingerDown;
	}

	/**
	 * Same OR-and-stop rule, for the major finger's up event.
	 */
	@Override
	public boolean onMajorFingerUp(MotionEvent event) {
		boolean onMajorFingerUp = super.onMajorFingerUp(event);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return onMajorFingerUp;
				}
				onMajorFingerUp |= ((GestureListener) tapResultFeatures.get(i)).onMajorFingerUp(event);
			}
		}
		return onMajorFingerUp;
	}

	/**
	 * Both events and both distances are forwarded unchanged, and the results are combined as in
	 * onTap.
	 */
	@Override
	public boolean onMajorScroll(MotionEvent event, MotionEvent lastEvent, float distanceX, float distanceY) {
		boolean onMajorScroll = super.onMajorScroll(event, lastEvent, distanceX, distanceY);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return onMajorScroll;
				}
				onMajorScroll |= ((GestureListener) tapResultFeatures.get(i)).onMajorScroll(event, lastEvent, distanceX, distanceY);
			}
		}
		return onMajorScroll;
	}

	/**
	 * Same OR-and-stop rule, for the minor finger's down event.
	 */
	@Override
	public boolean onMinorFingerDown(MotionEvent event) {
		boolean onMinorFingerDown = super.onMinorFingerDown(event);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return onMinorFingerDown;
				}
				onMinorFingerDown |= ((GestureListener) tapResultFeatures.get(i)).onMinorFingerDown(event);
			}
		}
		return onMinorFingerDown;
	}

	/**
	 * Same OR-and-stop rule, for the minor finger's up event.
	 */
	@Override
	public boolean onMinorFingerUp(MotionEvent event) {
		boolean onMinorFingerUp = super.onMinorFingerUp(event);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return onMinorFingerUp;
				}
				onMinorFingerUp |= ((GestureListener) tapResultFeatures.get(i)).onMinorFingerUp(event);
			}
		}
		return onMinorFingerUp;
	}

	@Override
	public void onCancel(PointF touchPoint, MotionEvent cancelEvent) {
		// touchPoint and cancelEvent are forwarded as received. A rejected listener also keeps
		// every later listener from seeing the cancel.
		super.onCancel(touchPoint, cancelEvent);
		ArrayList<CameraFeature> tapResultFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < tapResultFeatures.size(); i++) {
			if (tapResultFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(tapResultFeatures.get(i))) {
					return;
				}
				((GestureListener) tapResultFeatures.get(i)).onCancel(touchPoint, cancelEvent);
			}
		}
	}

	@Override
	public void onTwoTouchEvents(MotionEvent event, MotionEvent second, boolean homologyPoint) {
		// homologyPoint is passed through unchanged. There is no result, and the early return
		// applies as in onShowPress.
		super.onTwoTouchEvents(event, second, homologyPoint);
		//通知GestureListener回调onTwoTouchEvents
		ArrayList<CameraFeature> twoTouchFeatures = featureManager.getCameraFeatures();
		for (int i = 0; i < twoTouchFeatures.size(); i++) {
			if (twoTouchFeatures.get(i) instanceof GestureListener) {
				if (!isGestureAllowed(twoTouchFeatures.get(i))) {
					return;
				}
				((GestureListener) twoTouchFeatures.get(i)).onTwoTouchEvents(event, second, homologyPoint);
			}
		}
	}
	//////////////----------------------------结束通知GestureListener------------------------------

	@WorkerThread
	@Override
	public void onPreviewFrame(byte[] data, int width, int height) {
		// Marked for a worker thread, so the listener callbacks here run off the main thread.
		// Every enabled PreviewFrameListener receives the same data array reference the base class
		// received, so in-place edits by one listener are seen by later ones.
		super.onPreviewFrame(data, width, height);
		ArrayList<PreviewFeature> previewFeatures = featureManager.getPreviewFeatures();
		// An empty preview list returns here, after super has already seen the frame.
		if (previewFeatures.size() <= 0) {
			return;
		}
		//通知PreviewFrameListener回调
		for (int i = 0; i < previewFeatures.size(); i++) {
			if (previewFeatures.get(i) instanceof PreviewFrameListener) {
				PreviewFrameListener cameraFeatures = (PreviewFrameListener) previewFeatures.get(i);
				// isPreviewFrameEnabled is checked on every frame, so a listener can be switched
				// on or off between frames without re-registering.
				if (cameraFeatures.isPreviewFrameEnabled()) {
					long start = 0;
					if (PerfMonitor.isEnabled()) {
						start = System.currentTimeMillis();
					}
					cameraFeatures.onPreviewFrame(data, width, height);
					if (PerfMonitor.isEnabled()) {
						PerfMonitor.record(previewFeatures.get(i), "onPreviewFrame", start);
					}
				}
			}
		}
		//通知PreviewUpdater回调
		for (int i = 0; i < previewFeatures.size(); i++) {
			// This second pass starts only after every frame listener has returned. An updater
			// whose needsUpdate is false is skipped for this frame and asked again on the next.
			// Timing is recorded under "onPreviewFrameUpdate".
			if (previewFeatures.get(i) instanceof PreviewUpdater) {
				PreviewUpdater previewFeature = (PreviewUpdater) previewFeatures.get(i);
				if (previewFeature.needsUpdate()) {
					long start = 0;
					if (PerfMonitor.isEnabled()) {
						start = System.currentTimeMillis();
					}
					previewFeature.update();
					if (PerfMonitor.isEnabled()) {
						PerfMonitor.record(previewFeatures.get(i), "onPreviewFrameUpdate", start);
					}
				}
			}
		}
	}

}
