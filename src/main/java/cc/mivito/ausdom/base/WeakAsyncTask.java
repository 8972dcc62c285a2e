/*
 * Runs an AsyncTask that holds its target only weakly, so the task does not keep it alive. Each
 * phase reads the reference and forwards to an abstract overload with the target, skipping the
 * call if the target is gone. Work is also gated on network availability: without it the
 * background overload is skipped and the result is null.
 */
package cc.mivito.ausdom.base;

import android.os.AsyncTask;

import cc.mivito.ausdom.utils.AONINetUtil;

import java.lang.ref.WeakReference;

/**
 * 弱引用异步任务
 */
public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends
		AsyncTask<Params, Progress, Result> {

	protected final WeakReference<WeakTarget> mTarget;

	public WeakAsyncTask(WeakTarget target) {
		mTarget = new WeakReference<WeakTarget>(target);
	}

	@Override
	protected void onPreExecute() {
		final WeakTarget tar = mTarget.get();
		if (tar != null){
			onPreExecute(tar);
		}
	}

	protected abstract void onPreExecute(WeakTarget target);

	@Override
	protected Result doInBackground(Params... params) {
		final WeakTarget tar = mTarget.get();
		if (tar != null)
			if (!AONINetUtil.isNetworkAvailable(AusdomApplication.getInstance()))
				return null;
			else
				return doInBackground(tar, params);
		else
			return null;
	}

	protected abstract Result doInBackground(WeakTarget target,
			Params... params);

	@Override
	protected void onPostExecute(Result result) {
		final WeakTarget tar = mTarget.get();
		if (tar != null){
			// Availability is checked again on the UI thread, so a result computed before the
			// connection dropped is delivered as null.
			if (!AONINetUtil.isNetworkAvailable(AusdomApplication.getInstance()))
				onPostExecute(tar, null);
			else
				onPostExecute(tar, result);
		}
	}

	protected abstract void onPostExecute(WeakTarget target, Result result);
}
