/*
 * Serves pages from files in a local folder and downloads any it was asked for but lacked.
 * fetchPage maps a URL to a file by stripping the base URL, returns its text if present, and
 * otherwise records the URL in missingURLs and reports that a download is needed or that the last
 * one failed. performDownload then fetches those URLs one after another through
 * RemoteContentProvider, writing each to its file and sending an availability notification after
 * every step. The flags and progress are transient, so serialization does not keep them.
 */
package com.velderex.ConferenceApp.Providers;

import android.content.Context;

import com.velderex.ConferenceApp.UserAgentInterceptorWithToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LocalContentProvider extends Provider {
    private final String folder;
    /**
     * URLs requested while their file was absent; this set only grows, as nothing here removes
     * entries after a download.
     */
    private final HashSet<String> missingURLs = new HashSet<>();
    private transient boolean downloading;
    private transient boolean downloadFailed;
    private transient int downloadProgress;

    public LocalContentProvider(String baseURL, String folder) {
        super(baseURL);
        this.folder = folder;
    }

    private File fileFor(String url) {
        // Strips every occurrence of the base URL, so base B and url B/api/x.html map to
        // folder/api/x.html.
        return new File(folder, url.replace(baseURL, ""));
    }

    @Override
    public void fetchPage(Context context, String url, Callback<String> callback) {
        File file = fileFor(url);
        // While a download runs, every page reports DOWNLOAD_IN_PROGRESS, even one whose file
        // already exists.
        if (downloading) {
            callback.onResult(null, new Error(Error.Domain.DOWNLOAD_IN_PROGRESS, "download_in_progress", "Gegevens worden opgehaald"));
        } else if (file.exists()) {
            try {
                callback.onResult(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), null);
            } catch (IOException e) {
                callback.onResult(null, new Error(Error.Domain.DOWNLOAD_FAILED, "read_failed", "De gegevens konden niet worden gelezen."));
            }
        } else {
            missingURLs.add(url);
            callback.onResult(null, downloadFailed
                    ? new Error(Error.Domain.DOWNLOAD_FAILED, "download_failed", "Het ophalen van de gegevens is mislukt.")
                    : new Error(Error.Domain.DOWNLOAD_NEEDED, "download_needed", "Data niet aanwezig"));
        }
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void performDownload(Context context) {
        downloadFailed = false;
        download(context, new ArrayList<>(missingURLs), 0);
    }

    private void download(Context context, List<String> urls, int index) {
        downloading = index < urls.size();
        // Progress is a whole percentage of files done: for 4 URLs, index 1 gives 25 and index 4
        // gives 100; the max with 1 avoids dividing by zero when nothing is missing, giving 0.
        downloadProgress = index * 100 / Math.max(urls.size(), 1);
        // Fires on every step, including the last one where downloading turns false.
        UserAgentInterceptorWithToken.notifyContentAvailabilityChanged(context);
        if (!downloading)
            return;
        // The next request starts only from this callback, so downloads run one at a time in list
        // order.
        RemoteContentProvider.request(context, urls.get(index), null, (text, error) -> {
            File file = fileFor(urls.get(index));
            file.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(file)) {
                // Missing text becomes an IOException so the catch below handles request errors
                // and write errors alike.
                if (text == null)
                    throw new IOException(error.getFriendlyMessage());
                os.write(text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // Removes the partly written or empty file so fetchPage will not serve it; the
                // remaining URLs are not tried.
                file.delete();
                downloading = false;
                downloadFailed = true;
                UserAgentInterceptorWithToken.notifyContentAvailabilityChanged(context);
                return;
            }
            download(context, urls, index + 1);
        });
    }
}
