package com.selrelin.moaicitysdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.selrelin.common.exception.ApiException;
import com.selrelin.common.utils.ApiUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * One call to the MoaiCity server: in the background it POSTs getParameters() to getApiURL() with
 * the SDK's headers (the user's auth token among them) and hands the reply to onResponse; then,
 * on the UI thread, onSuccess, or onFailure with the ApiException (any other failure is -1) once
 * a logged in user is put back as stored.
 */
public abstract class ApiAsyncTask extends AsyncTask<Void, Void, ApiException> {
	private final Context mContext;

	public ApiAsyncTask(Context context) {
		mContext = context;
	}

	protected abstract String getApiURL();

	protected abstract List<Pair<String, String>> getParameters();

	protected abstract void onResponse(String responseString) throws Exception;

	protected abstract void onSuccess();

	protected abstract void onFailure(ApiException e);

	@Override
	protected ApiException doInBackground(Void... params) {
		try {
			final List<Header> headers = new ArrayList<Header>();
			ApiUtils.prepareApiHeader(headers, mContext, MoaiCitySdkUtils.getUser().getAuthToken());
			onResponse(ApiUtils.callApi(getApiURL(), headers, getParameters()));
			return null;
		} catch (ApiException e) {
			return e;
		} catch (Exception e) {
			return new ApiException(-1, e);
		}
	}

	@Override
	protected void onPostExecute(ApiException result) {
		if (result == null) {
			onSuccess();
		} else {
			if (MoaiCitySdkUtils.getUser().isLogin()) {
				// Back to the stored user: a refused link or switch drops the Facebook profile it put on.
				MoaiCitySdkUtils.loadUser(mContext);
			}
			onFailure(result);
		}
	}
}
