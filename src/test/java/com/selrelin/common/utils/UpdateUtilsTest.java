/*
 * Checks UpdateUtils on a Robolectric application. startDownload must queue a DownloadManager
 * request with a title, the package name as description and a file in the external cache
 * directory, and show a toast. afterDownloadComplete must open the package installer only for this
 * app's successful download whose archive names this package and carries the app's own signature.
 * The complete helper registers archive info for a path, sends the completion broadcast intent and
 * returns whatever activity that started.
 */
package com.selrelin.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {
	private final Application mApp = RuntimeEnvironment.getApplication();
	/**
	 * The shadow of this manager keeps each enqueued request under its id, so the tests read back
	 * exactly what UpdateUtils asked for.
	 */
	private final DownloadManager mManager = mApp.getSystemService(DownloadManager.class);

	@Test
	public void downloadStartsWithThePackageAsDescription() {
		// With no title argument, the request title and the toast both come out as the same
		// default text.
		final long id = UpdateUtils.startDownload(mApp, "http://127.0.0.1/update/raraku.apk");
		final DownloadManager.Request request = shadowOf(mManager).getRequest(id);
		assertEquals("Downloading Raraku", shadowOf(request).getTitle());
		// The description holds the package name; the completion check later uses it to tell this
		// app's downloads from others.
		assertEquals(mApp.getPackageName(), shadowOf(request).getDescription());
		assertEquals(new File(mApp.getExternalCacheDir(), "raraku.apk").getPath(),
				shadowOf(request).getDestination().getPath());
		assertEquals("Downloading Raraku", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the installer when the answer's path has this package with these signatures. */
	private Intent complete(long id, String path, String packageName, Signature signature) {
		final PackageInfo archive = new PackageInfo();
		archive.packageName = packageName;
		archive.signatures = new Signature[] { signature };
		shadowOf(mApp.getPackageManager()).setPackageArchiveInfo(path, archive);
		UpdateUtils.afterDownloadComplete(mApp, new Intent(UpdateUtils.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(UpdateUtils.EXTRA_DOWNLOAD_ID, id));
		// Taking the next started activity consumes it, so each call sees only what its own
		// completion opened, or null.
		return shadowOf(mApp).getNextStartedActivity();
	}

	@Test
	public void installerOpensOnlyForThisAppSignedAsItself() {
		final Signature own = new Signature("0a0b");
		final Signature other = new Signature("0c0d");
		// The installed app's signatures must be set so there is something for the archive's
		// signature to match.
		shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).signatures =
				new Signature[] { own };
		final String pkg = mApp.getPackageName();
		final long id = UpdateUtils.startDownload(mApp, "http://127.0.0.1/update/raraku.apk", "Update");
		final DownloadManager.Request request = shadowOf(mManager).getRequest(id);
		final String path = shadowOf(request).getDestination().getPath();

		// The download is not yet marked successful, so even a matching archive opens nothing.
		assertNull(complete(id, path, pkg, own));
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Once successful, a different signature or package name in the archive still opens
		// nothing.
		assertNull(complete(id, path, pkg, other));
		assertNull(complete(id, path, "com.example.other", own));

		// A foreign download to the same file, with another description, is refused even though
		// the archive itself matches.
		final DownloadManager.Request foreign = new DownloadManager.Request(Uri.parse("http://127.0.0.1/x.apk"))
				.setDescription("com.example.other").setDestinationUri(Uri.fromFile(new File(path)));
		final long foreignId = mManager.enqueue(foreign);
		shadowOf(foreign).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		assertNull(complete(foreignId, path, pkg, own));

		final Intent installer = complete(id, path, pkg, own);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(path, installer.getData().getPath());
		// The installer is started from the application context, which needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
