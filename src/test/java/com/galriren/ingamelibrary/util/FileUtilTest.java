/*
 * Registers a Downloads documents provider so the picked URI counts as a document URI, then checks
 * that a Downloads document whose id is not a plain number yields no file path. The provider entry
 * must exist before the URI is resolved.
 */
package com.galriren.ingamelibrary.util;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.DocumentsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    private static final String DOWNLOADS = "com.android.providers.downloads.documents";

    @Test
    public void aDownloadWhoseIdIsNotANumberHasNoPath() {
        Application app = RuntimeEnvironment.getApplication();
        // The device's Downloads documents provider.
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = DOWNLOADS;
        // DocumentsContract.isDocumentUri needs a provider that answers PROVIDER_INTERFACE under
        // the URI's authority; without this entry, the URI would not count as a document.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        // The document id does not parse as a number, so no download id can be read from it.
        Uri picked = DocumentsContract.buildDocumentUri(DOWNLOADS, "msf:12");

        // The result is expected to be null rather than an exception.
        assertNull(FileUtil.getFilePathByUri(app, picked));
    }
}
