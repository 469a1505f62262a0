/*
 * Tests the emoji pack flow from listing to install: packs are built as zips in memory, served
 * from a loopback HTTP server, listed in the "emojiJson" preference, then downloaded through
 * EmojiDownloaderDialog and EmojiPackDownloaderService and loaded by EmojiPacksUtils into
 * EmojiManager. Loading and downloading finish on other threads, so tests wait with
 * DriveTest.await, which polls a condition while idling the main looper. The server field is the
 * only state shared between helpers: download sets it and stopServer stops it after each test.
 * Further tests cover Unzipper rejecting an entry that escapes its folder, and the editor's picker
 * inserting an emoji.
 */
package com.brarazo.secret.diary.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.services.EmojiPackDownloaderService;
import com.brarazo.secret.diary.ui.DiaryTest;
import com.brarazo.secret.diary.ui.activites.AddNoteActivity;
import com.brarazo.secret.diary.ui.activites.WelcomeActivity;
import com.brarazo.secret.diary.ui.dialogs.EmojiDownloaderDialog;
import com.sun.net.httpserver.HttpServer;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.emoji.EmojiCategory;
import com.vanniktech.emoji.loader.EmojiLoadingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.brarazo.secret.diary.services.DriveTest.await;
import static com.brarazo.secret.diary.ui.LauncherTest.dialog;
import static com.brarazo.secret.diary.ui.LauncherTest.find;
import static com.brarazo.secret.diary.ui.LauncherTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * System emoji, downloaded packs and the editor's emoji picker.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiTest {
    /**
     * Preferences is the default store, the same one the app reads for "emojiJson", "emoji" and
     * "extracted".
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * Set only by download, so it stays null in tests that serve nothing; that is why stopServer
     * checks for null.
     */
    private HttpServer server;

    @After public void stopServer() {
        if (server != null) server.stop(0);
    }

    /**
     * Arguments alternate entry name and entry text: zip("a/index.json", "[]") gives one entry
     * "a/index.json" holding "[]". An odd count reads past the end at i + 1 and throws.
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try-with-resources closes the stream before toByteArray, which writes the zip's
        // closing directory; reading the bytes inside the block would give an incomplete archive.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
            }
        }
        return bytes.toByteArray();
    }

    /** Serves the pack on loopback, lists it under "emojiJson" and downloads it from the list. */
    private void download(String key, byte[] pack) throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/" + key + ".zip", exchange -> {
            exchange.sendResponseHeaders(200, pack.length);
            exchange.getResponseBody().write(pack);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + key + ".zip";
        // Key and URL are spliced into the JSON unescaped, so neither may contain a quote; the
        // image field is left empty.
        preferences.edit().putString("emojiJson", "[{\"name\":\"Test pack\",\"image\":\"\",\"key\":\"" + key + "\",\"url\":\"" + url + "\"}]").apply();
        downloadFirstListedPack();
        // Success shows as the emoji_pack_downloaded toast, which await polls for up to 200 rounds
        // of 50 ms.
        await(() -> context.getString(R.string.emoji_pack_downloaded).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void downloadFirstListedPack() {
        // The home activity gives the dialog a context and records the service start that the row
        // click makes.
        WelcomeActivity home = Robolectric.setupActivity(WelcomeActivity.class);
        EmojiDownloaderDialog packs = new EmojiDownloaderDialog(home);
        packs.show();
        idle();
        // Robolectric only records started services, so the intent is fetched, checked for its
        // target and then run by hand with startCommand.
        find(packs.getWindow().getDecorView(), RecyclerView.class).getChildAt(0).performClick();
        Intent start = shadowOf(home).getNextStartedService();
        assertEquals(EmojiPackDownloaderService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(EmojiPackDownloaderService.class, start).create().startCommand(0, 1);
    }

    /**
     * An empty category set returns false, so tests install an empty provider first and a set left
     * over from earlier cannot satisfy the wait.
     */
    private static boolean loaded(boolean external) {
        EmojiCategory[] categories = EmojiManager.getCategories();
        return categories.length > 0 && categories[0].isExternal() == external;
    }

    @Test public void systemEmojiLoadFromTheAssets() throws Exception {
        // With the empty provider in place, loaded(false) only holds once loadEmojiWithPack has
        // installed the asset set.
        EmojiManager.install(() -> new EmojiCategory[0]);
        EmojiPacksUtils.loadEmojiWithPack(context);
        await(() -> loaded(false));
        EmojiCategory[] categories = EmojiManager.getCategories();
        assertEquals(8, categories.length);
        assertEquals("😀", categories[0].getEmojis()[0].getUnicode());
        assertEquals("🇮🇳", categories[3].getEmojis()[0].getUnicode());
    }

    @Test public void aDownloadedPackIsUnzippedAndInstalled() throws Exception {
        // The pack holds a "<key>-master" folder with index.json and one image; 128512 in hex is
        // 1f600, the name of that image, and the emoji asserted at 169.
        download("sdwl_test", zip("sdwl_test-master/index.json", "[{\"icon\":\"smile\",\"DATA\":[{\"unicode\":[128512]}]}]",
                "sdwl_test-master/emoji/1f600.png", "png"));
        assertTrue(new File(EmojiLoadingManager.getPackDir(), "sdwl_test").exists());
        // The "emoji" preference names the pack that loadEmojiWithPack should load.
        preferences.edit().putString("emoji", "sdwl_test").apply();
        EmojiPacksUtils.loadEmojiWithPack(context);
        await(() -> loaded(true));
        EmojiCategory pack = EmojiManager.getCategories()[0];
        assertEquals("😀", pack.getEmojis()[0].getUnicode());
        // The image path is the base path, the emoji's file name and the extension joined with no
        // separator.
        assertTrue(new File(EmojiLoadingManager.getBasePath(context) + pack.getEmojis()[0].getFileName()
                + EmojiLoadingManager.entension).exists());
        assertEquals("sdwl_test", preferences.getString("extracted", null));
    }

    @Test public void aPackWithoutIndexFallsBackToSystemEmoji() throws Exception {
        // The pack unzips but has no index.json, only a readme.
        download("sdwl_empty", zip("sdwl_empty-master/readme.txt", "no index"));
        preferences.edit().putString("emoji", "sdwl_empty").apply();
        EmojiManager.install(() -> new EmojiCategory[0]);
        EmojiPacksUtils.loadEmojiWithPack(context);
        await(() -> loaded(false));
        // A pack that cannot be loaded resets the "emoji" choice to "default" as well as falling
        // back.
        assertEquals("default", preferences.getString("emoji", null));
    }

    @Test public void aPackWithoutUrlFailsToDownload() throws Exception {
        // The list entry has no "url" key at all, so the service has nothing to fetch.
        preferences.edit().putString("emojiJson", "[{\"name\":\"Broken\",\"image\":\"\",\"key\":\"sdwl_9\"}]").apply();
        downloadFirstListedPack();
        await(() -> context.getString(R.string.emoji_pack_no_download).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(EmojiLoadingManager.getPackDir(), "sdwl_9").exists());
    }

    /**
     * The entry "../evil.txt" resolves to the cache folder, one level above "unzipped".
     */
    @Test public void unzipperRefusesAnEntryOutsideItsFolder() throws Exception {
        File zip = new File(context.getCacheDir(), "evil.zip");
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write(zip("../evil.txt", "escaped"));
        }
        File dir = new File(context.getCacheDir(), "unzipped");
        // A one-element array lets the anonymous listener write a flag that a captured local could
        // not change.
        boolean[] failed = {false};
        Unzipper.unzip(zip, dir, new Unzipper.OnUnzipListener() {
            @Override public void onUnZipComplete() {
            }

            @Override public void onUnZipFailed() {
                failed[0] = true;
            }
        });
        // The flag is read right after unzip returns, so the test expects the failure callback to
        // run before unzip returns.
        assertTrue(failed[0]);
        assertFalse(new File(context.getCacheDir(), "evil.txt").exists());
    }

    @Test public void thePickerInsertsTheTappedEmojiAtTheCursor() throws Exception {
        AddNoteActivity editor = DiaryTest.writeToday();
        // The picker shows the installed set, so the system emoji must be loaded before it opens.
        await(() -> loaded(false));
        EditText text = editor.findViewById(R.id.note_text);
        text.setText("Hi !");
        // Cursor at index 3 sits after "Hi " and before "!".
        text.setSelection(3);
        editor.findViewById(R.id.note_emoji).performClick();
        GridView grid = find(dialog().getWindow().getDecorView(), GridView.class);
        // Position 1 is the grid's second emoji; the assertion expects it inserted at the cursor,
        // between the space and "!".
        grid.performItemClick(null, 1, 1);
        assertEquals("Hi 😂!", text.getText().toString());
    }
}
