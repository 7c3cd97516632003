package com.velderex.ConferenceApp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.velderex.ConferenceApp.Activities.DrawerActivity;
import com.velderex.ConferenceApp.Activities.LaunchActivity;
import com.velderex.ConferenceApp.Models.Conversation;
import com.velderex.ConferenceApp.Models.PushNotification;
import com.velderex.ConferenceApp.Providers.Provider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import net.danlew.android.joda.JodaTimeAndroid;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for creating the custom Application class
 */
public class App extends StatusApplication {
    public static String DEBUG_TAG = "mdl";
    public static int unreadMessagesCount = 0;

    /**
     * Kept as a field so the same receiver instance can be passed to unregisterReceiver when the
     * application is destroyed.
     */
    BroadcastReceiver screenOffActionBroadcastReceiver;

    /**
     * This function initializes a receiver and resgisters for push notifications
     */
    @Override
    public void onCreate() {
        // Base class setup runs first, before Joda, the screen-off receiver and push registration
        // below.
        super.onCreate();
        // Initialize Joda for converting dates
        JodaTimeAndroid.init(this);

        // Register receiver for the screen being actively turned off (not when turning on)
        screenOffActionBroadcastReceiver = new ScreenOffActionBroadcastReceiver();
        // ACTION_SCREEN_OFF is only delivered to receivers registered at runtime, so this cannot
        // move to the manifest.
        registerReceiver(screenOffActionBroadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        // Register for push notifications
        PushNotification.handleRegistration(this);
    }


    @Override
    protected void applicationDidDestroyed() {
        // Make sure we won't be able to capture user details after the app was destroyed
        UserAgentInterceptorWithToken.setToken("");
        // Unregisters the receiver created in onCreate; it must be the same instance that was
        // registered.
        unregisterReceiver(screenOffActionBroadcastReceiver);
    }


    /**
     * Both the background and foreground transitions set an empty token, so after either one a
     * token must be set again before authenticated content is available.
     */
    @Override
    protected void applicationDidEnterBackground() {
        // Make sure we won't be able to capture user details after the app was put in the background
        UserAgentInterceptorWithToken.setTokenAndNotifyContentAvailabilityChanged("", this);
    }


    @Override
    protected void applicationWillEnterForeground() {
        // Clear the token when the app comes back to the foreground
        UserAgentInterceptorWithToken.setTokenAndNotifyContentAvailabilityChanged("", this);
    }

    /**
     * Method used for downloading a PDF file.
     * @param context The context of this action.
     * @param urlString The location of the PDF file.
     */
    public void loadPDF(@NonNull final Context context, @NonNull String urlString) {
        URL url;

        // Create a dialog to show while the pdf is loaded.
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage("PDF downloaden...");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setIndeterminate(false);
        progress.setProgress(0);
        progress.setMax(100);
        // The dialog is shown before the URL is parsed, so a malformed URL must dismiss it again
        // before returning.
        progress.show();

        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();

            progress.dismiss();
            Toast.makeText(this, "Ongeldige URL voor PDF bestand", Toast.LENGTH_LONG).show();

            return;
        }

        // Download the PDF in the background
        // Asynchronously downloads the file, updates the progress bar, closes it when done and
        // then shows the file in a PDF viewer
        // The file is called temp.pdf and is saved to the external cache directory.
        AsyncTask<URL, Integer, File> pdfDownloader = new AsyncTask<URL, Integer, File>() {
            // Runs on a worker thread and uses only urls[0]. Every failure calls cancel(false) and
            // returns null, so onCancelled runs instead of onPostExecute and no null file reaches
            // the viewer.
            @Override
            protected File doInBackground(URL... urls) {
                URL url = urls[0];

                // Open connection to web resource.
                URLConnection connection;
                InputStream is;
                try {
                    connection = url.openConnection();
                    // Only HTTPS connections get an explicit GET; other URL connections keep their
                    // default method.
                    if (connection instanceof HttpsURLConnection) {
                        ((HttpsURLConnection) connection).setRequestMethod("GET");
                    }
                    connection.setDoInput(true);
                    connection.setDoOutput(false);

                    connection.connect();

                    // Download as stream, so we can update the progress bar accordingly.
                    is = connection.getInputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                    cancel(false);
                    return null;
                }

                // Open temp file we will write to.
                FileOutputStream os;
                File file;

                // Fixed file name, so every download overwrites the previous PDF in the external
                // cache directory.
                file = new File(getExternalCacheDir(), "temp.pdf");

                try {
                    os = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    cancel(false);
                    return null;
                }

                // Progress is a percentage of the reported length, e.g. 51200 of 102400 bytes read
                // gives 50.
                int fileSize = connection.getContentLength();
                // Progress is published once per chunk of at most 1024 bytes, if the length is known.
                byte[] buffer = new byte[1024];
                int count;
                int total = 0;
                try {
                    while ((count = is.read(buffer)) > 0) {
                        os.write(buffer, 0, count);

                        total += count;
                        if (fileSize > 0)
                            publishProgress((int)((total * 100L) / fileSize));
                    }

                    os.close();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    cancel(false);
                    return null;
                }

                // We now have a file on the external storage of the app. Let's try
                // to open this bad boy up!
                return file;
            }


            @Override
            protected void onProgressUpdate(Integer... values) {
                // Runs on the UI thread; only the first value of each batch is applied to the
                // dialog.
                progress.setProgress(values[0]);
            }


            @Override
            protected void onCancelled() {
                // Reached from any failure branch in doInBackground, on the UI thread.
                progress.dismiss();

                // Downloading failed somehow. Let's just show a message.
                Toast.makeText(App.this, "Fout tijdens downloaden PDF bestand", Toast.LENGTH_LONG).show();
            }


            @Override
            protected void onPostExecute(File file) {
                progress.dismiss();

                try {
                    Intent fileIntent = new Intent(Intent.ACTION_VIEW);
                    // The authority must match the FileProvider declared for the app, and the file
                    // must lie in a path it exposes; otherwise getUriForFile throws.
                    String authority = getResources().getString(R.string.provider_name);
                    Uri uri = FileProvider.getUriForFile(context, authority, file);
                    fileIntent.setDataAndType(uri, "application/pdf");
                    // NEW_TASK is needed because the activity is started from the Application
                    // context, not an Activity; READ_URI_PERMISSION lets the viewer open the
                    // content URI.
                    fileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    App.this.startActivity(fileIntent);
                } catch (ActivityNotFoundException e) {
                    // Shown when no installed app handles application/pdf.
                    Toast.makeText(App.this, "Er is geen PDF Viewer geïnstalleerd", Toast.LENGTH_LONG).show();
                }
            }
        };

        pdfDownloader.execute(url);
    }

    /**
     * Function used for handling a new push notification and adding it to the correct screen.
     * @param context The context of the notification
     * @param intent data from the notification contained in an Intent
     * @param appIsActive Boolean used to determine if the app is currently active.
     */
    public static void handlePushNotification(@NonNull Context context, @NonNull Intent intent, boolean appIsActive) {
        // Expected extras: base_url and json_objects, optionally id, title and body.
        String baseURL = intent.getStringExtra("base_url");
        JSONObject objects;
        try {
            objects = new JSONObject(intent.getStringExtra("json_objects"));
        } catch (JSONException e) {
            // Invalid JSON ends handling without any notification being shown.
            e.printStackTrace();
            return;
        }

        // We now have a JSONObject, which we can decode
        Provider.ResultSet resultSet = Provider.ResultSet.fromJSON(objects, baseURL);

        // Check if we can show the contents of the notification, or if there is no screen that would
        // be able to show it and we should just show a push notification in the notification bar
        boolean canDisplayInApp = false;

        // First of all, if this is a push notification that was triggered to pull in additional info,
        // then we show it in a brief notification
        if(intent.hasExtra("id")) {
            // Show a push notification for the data
            if(appIsActive) {
                // With an "id" extra the notification is shown through PushNotification only while
                // the app is active; otherwise it falls through to the notification bar below.
                PushNotification.showNotification(context, intent.getIntExtra("id", -1));
            } else {
                canDisplayInApp = false;
            }
        } else {
            // If not, it means that the user is direcly RECEIVING a message, so that means that we have a conversation
            if (resultSet.getConversations().size() > 0) {
                // Get the first conversation in the set
                Conversation conversation = resultSet.getConversations().get(0);

                // Only the first conversation of the result set is used.
                if (appIsActive) {
                    // If the user can see the content, just display the notification in the activity without showing
                    // a notification in the notification bar
                    // The code below makes sure that the correct UI elements are instantiated
                    presentConversation(conversation, context);

                    canDisplayInApp = false;
                } else if (context instanceof DrawerActivity) {
                    // The conversation will only automatically show if the conversations list is already visible
                    // If it is, check if that list is also visible in the activity.
                    DrawerActivity activity = (DrawerActivity) context;
                    // Tag format is "conversation_" plus the canonical ID; a found fragment means
                    // the conversation is already on screen.
                    Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("conversation_" + conversation.getCanonicalID());
                    canDisplayInApp = (fragment != null);
                }
            }
        }

        // The bar notification appears only when the app is inactive and the conversation is not
        // already visible.
        if (!appIsActive && !canDisplayInApp) {
            String title = intent.getStringExtra("title");
            String body = intent.getStringExtra("body");

            // Posted when at least one of title or body is non-empty.
            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(body)) {
                // A random ID keeps successive notifications from replacing each other.
                int id = new Random().nextInt();
                String channelId = "default";
                Intent launchIntent = new Intent(context, LaunchActivity.class);
                launchIntent.setAction("HANDLE_NOTIFICATION");
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // All original extras are copied so LaunchActivity can route to the notified
                // content.
                launchIntent.putExtras(intent.getExtras());

                // Pending intent which will point to the corresponding conversation
                PendingIntent pending = PendingIntent.getActivity(context, id, launchIntent, PendingIntent.FLAG_ONE_SHOT);
                Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                builder.setContentTitle(title);
                builder.setContentText(body);
                builder.setSmallIcon(R.mipmap.icon);
                builder.setSound(sound);
                builder.setContentIntent(pending);
                Notification notification = builder.build();

                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Channels exist only from Android 8.0; creating an existing channel again does
                // not change its importance.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH));
                }
                manager.notify(id, notification);
            }
        }
    }

    /**
     * Instantiates the conversation tab on the Platform
     * @param conversation The conversation that needs to be shown.
     * @param context The context of this call. Can't be null.
     */
    public static void presentConversation(@NonNull Conversation conversation, @NonNull Context context) {
        // Opens the first tab whose content type is CONVERSATIONS; if no tab has that type,
        // nothing happens.
        Configuration configuration = Configuration.getInstance();
        List<ConfigurationDefinition.TabDefinition> definitions = configuration.getTabDefinitions(context);

        for (ConfigurationDefinition.TabDefinition definition : definitions) {
            if (definition.getContentItem().getContentType() == ConfigurationDefinition.TabDefinition.ContentItem.ContentType.CONVERSATIONS) {
                // Create new intent and attach to conversation.
                Intent intent = definition.createIntent(context);
                intent.putExtra("conversationToPresent", conversation);
                context.startActivity(intent);

                // The calling activity is finished so the conversation screen replaces it.
                if (context instanceof Activity) {
                    ((Activity)context).finish();
                }

                break;
            }
        }
    }
}
