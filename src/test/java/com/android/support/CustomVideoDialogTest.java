/*
 * Robolectric tests drive CustomVideoDialog and SavesRestoring through ExampleActivity, which
 * shows the help dialog as it is created. Shared helpers launch the activity, click views while
 * draining the main looper, find views by their exact text, and swap in a context whose assets
 * lack the app's files. Expected bytes and pages are read from the real files under
 * src/main/assets. Results are then compared with what the code showed, loaded or wrote.
 */
package com.android.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class CustomVideoDialogTest {
    /**
     * This is a relative path, so it resolves against the test process's working directory, which
     * must be the module root.
     */
    private static final String ASSETS = "src/main/assets/";

    /**
     * setup runs create, start and resume, so ShowHelp has already run and its dialog is the
     * latest one when this returns.
     */
    private static Activity launch() {
        return Robolectric.buildActivity(ExampleActivity.class).setup().get();
    }

    /**
     * Idling runs whatever the click posted to the main thread, such as a dismissal, before the
     * test checks state.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text matches
     * exactly, or null. Buttons match too, since Button extends TextView.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findByText(Dialog dialog, String text) {
        // Starting at the decor view covers the title, message, custom views and buttons alike.
        return findByText(dialog.getWindow().getDecorView(), text);
    }

    /** The host's own context, but with only the framework's assets: no PopUp.html, video or save. */
    private static Context withoutAssets(Activity activity) {
        // Only getAssets is replaced, and ContextWrapper passes every other call to the activity.
        // Preferences, startActivity and getApplicationInfo therefore still work.
        return new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                // The system assets hold only framework files, so opening any of the app's assets
                // fails and each failure path is reached.
                return Resources.getSystem().getAssets();
            }
        };
    }

    @Test
    public void launchShowsHelpUnlessNeverShowAgain() {
        launch();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertEquals("帮助", shadowOf(help).getTitle().toString());
        assertEquals("文字说明", help.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("视频演示", help.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("关闭", help.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(help.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(help.isShowing());

        // With never_show_again set in dialog_prefs, a second launch must show no new alert, so
        // the latest one is still the first launch's help.
        help.getContext().getSharedPreferences("dialog_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("never_show_again", true).commit();
        launch();
        assertSame(help, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void showDialogShowsButtonsWithTextAndUrlAndOpensThem() {
        Activity activity = launch();
        // A null last argument must leave out the 取消 button, while 下载 opens its URL with
        // ACTION_VIEW.
        CustomVideoDialog.showDialog(activity, "更新", "下载", "https://example.com/get", "取消", null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(findByText(notice, "提示"));
        assertNull(findByText(notice, "取消"));
        click(findByText(notice, "下载"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/get", opened.getDataString());

        // Given a URL, 取消 appears and opens that URL.
        CustomVideoDialog.showDialog(activity, "更新", "下载", "https://example.com/get", "取消", "https://example.com/no");
        click(findByText(ShadowDialog.getLatestDialog(), "取消"));
        assertEquals("https://example.com/no", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void usageNotesShowPopUpAndRefusalFinishesTheTask() throws Exception {
        Activity activity = launch();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("使用说明", shadowOf(notes).getTitle().toString());
        WebView webView = (WebView) shadowOf(notes).getView();
        // readAllLines drops line endings, so the expected page is the file's lines joined with no
        // newlines.
        String page = String.join("", Files.readAllLines(Paths.get(ASSETS + "PopUp.html")));
        assertEquals(page, shadowOf(webView).getLastLoadDataWithBaseURL().data);

        click(notes.getButton(AlertDialog.BUTTON_NEGATIVE));
        // Refusing the notes toasts and finishes the activity.
        assertEquals("不同意你玩个鸡毛！！！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tutorialVideoIsCopiedPlayedAndClosed() throws Exception {
        Activity activity = launch();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        File copy = new File(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "SmaliHelper.mp4");
        assertArrayEquals(Files.readAllBytes(Paths.get(ASSETS + "SmaliHelper.mp4")), Files.readAllBytes(copy.toPath()));

        View replay = findByText(card, "重播");
        // The lookup relies on the layout: the VideoView is the first child of the replay button's
        // grandparent.
        VideoView videoView = (VideoView) ((ViewGroup) replay.getParent().getParent()).getChildAt(0);
        ShadowVideoView shadowVideo = shadowOf(videoView);
        assertEquals(android.net.Uri.fromFile(copy).toString(), shadowVideo.getVideoURIString());
        // A one-element array lets the anonymous MediaPlayer record the call, since captured
        // locals must be effectively final.
        final boolean[] started = {false};
        // The prepared listener is called by hand with a player whose start only sets the flag,
        // which proves playback starts once the video is prepared.
        shadowVideo.getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public void start() {
                started[0] = true;
            }
        });
        assertTrue(started[0]);
        click(replay);
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

        click(findByText(card, "关闭"));
        assertFalse(card.isShowing());
    }

    @Test
    public void missingAssetsShowTheirFailures() {
        Activity activity = launch();
        Context host = withoutAssets(activity);
        // The dialog is saved first so that assertSame can prove the missing HTML opened no
        // dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        CustomVideoDialog.showHtmlDialogFromAssets(host);
        assertEquals("没有找到需要显示的特殊说明文件", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());

        // The failure to open saves.zip is caught inside DoSmth and shown as a toast, so no
        // exception reaches the test.
        SavesRestoring.DoSmth(host);
        assertEquals("楼主存档解压失败", ShadowToast.getTextOfLatestToast());

        CustomVideoDialog.showVideoDialog(host);
        // Idling lets any work the call posted to the main thread finish before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull(findByText(alert, "资源加载失败"));
        View ok = findByText(alert, "确定");
        // getGlobalVisibleRect returns false when no part of the view is visible, so this checks
        // that the button fits inside the window.
        assertTrue("确定 must be inside the window", ok.getGlobalVisibleRect(new Rect()));
        click(ok);
        assertFalse(alert.isShowing());
    }

    @Test
    public void saveRestoreExtractsTheArchiveFromBothButtons() throws Exception {
        Activity activity = launch();
        CustomVideoDialog.ShowSave(activity);
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("存档", shadowOf(save).getTitle().toString());
        // The list item and the negative button both restore. assertRestored deletes the files
        // between runs, so the second check proves a fresh extraction.
        click(findByText(save, "解压楼主存档"));
        assertRestored(activity);

        click(save.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("解压楼主的存档", save.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertRestored(activity);

        // A fresh dialog is opened because the earlier clicks may have closed the first one; its
        // positive button only dismisses.
        CustomVideoDialog.ShowSave(activity);
        save = ShadowAlertDialog.getLatestAlertDialog();
        click(save.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(save.isShowing());
    }

    /** Each entry of the shipped archive stands in the data directory with its bytes; then they are removed. */
    private static void assertRestored(Activity activity) throws Exception {
        // The success toast is checked first because DoSmth shows it only after every entry is
        // written.
        assertEquals("楼主存档解压成功，重启游戏后生效", ShadowToast.getTextOfLatestToast());
        File dataDir = new File(activity.getApplicationInfo().dataDir);
        // The expected bytes come from the same archive in the source tree, read through ZipFile
        // rather than from the asset stream.
        try (ZipFile archive = new ZipFile(ASSETS + "saves.zip")) {
            Enumeration<? extends ZipEntry> entries = archive.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File restored = new File(dataDir, entry.getName());
                assertArrayEquals(archive.getInputStream(entry).readAllBytes(), Files.readAllBytes(restored.toPath()));
                // Deleting each file means a later restore must write it again to pass.
                assertTrue(restored.delete());
            }
        }
        // Clearing toasts stops this success message from satisfying the next check.
        ShadowToast.reset();
    }
}
