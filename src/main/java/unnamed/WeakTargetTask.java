/*
 * AsyncTask that keeps its target, such as an Activity or Fragment, only through a weak reference
 * and hands it to subclass hooks before and after the background work.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class WeakTargetTask<Target,Params,Progress,Result> extends AsyncTask<Params,Progress,Result> {
    public WeakReference<Target> targetRef;

    public WeakTargetTask(Target target) {
        if (target != null) {
            targetRef = new WeakReference<>(target);
        }
    }

    @Override
    public void onPreExecute() {
        // The pre hook may receive null, either when no target was given or when it has been
        // collected.
        onPreTarget(targetRef != null ? targetRef.get() : null);
    }

    @Override
    public void onPostExecute(Result result) {
        // The result is dropped when the target is missing, collected, a finishing Activity or a
        // detached Fragment, so onPostTarget only ever receives a live target.
        WeakReference<Target> targetRef = this.targetRef;
        if (targetRef == null) {
            return;
        }
        Target target = targetRef.get();
        if (target == null) {
            return;
        }
        if (target instanceof Activity && ((Activity) target).isFinishing()) {
            return;
        }
        if (target instanceof Fragment && ((Fragment) target).isDetached()) {
            return;
        }
        onPostTarget(target, result);
    }

    public void onPreTarget(Target target) {
    }

    public abstract void onPostTarget(@NonNull Target target, Result result);
}
