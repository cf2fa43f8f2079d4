package com.lanterel.gancao.app.widgets.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.service.ApkDownloadService;
import com.lanterel.gancao.app.ui.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import host.Playback;
import host.TestHost;

/** The update check at start: the server's newer version is offered, downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
public class VersionUpdateDialogTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @After
    public void release() throws Exception {
        Playback.release();
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        TestHost.firstRunDone();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.await(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        VersionUpdateDialog dialog = (VersionUpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("最新版本：1.0.29", ((TextView) dialog.findViewById(R.id.tv_version_name)).getText().toString());
        // the check tells the server which version asks: the manifest's
        assertEquals("28", TestHost.server().headersOf("app/software/manage/getSoftwareUpdate").getFirst("appVersion"));

        dialog.findViewById(R.id.btn_update).performClick();
        Intent download = shadowOf(main).getNextStartedService();
        assertEquals(ApkDownloadService.class.getName(), download.getComponent().getClassName());
        // Robolectric's ResultReceiver answers on the sending thread, not through its handler: the service's work
        // runs on the main thread here.
        ApkDownloadService service = Robolectric.buildService(ApkDownloadService.class, download).create().get();
        // A download that fails (no such file on the server) offers the update again.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent(download).putExtra("url", download.getStringExtra("url") + "-gone")));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_button_layout).getVisibility());
        assertTrue(dialog.findViewById(R.id.btn_update).isEnabled());
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, download));
        TestHost.idle(100);

        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.lanterel.gancao.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(100, dialog.progressBar.getProgress());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The installer is given the downloaded file, which holds what the server named.
        assertEquals(FileProvider.getUriForFile(main, "com.lanterel.gancao.fileprovider", dialog.apkFile), install.getData());
        String file = TestHost.call("GET", "app/software/manage/getSoftwareUpdate?softwareType=1", null)
                .getAsJsonObject("data").get("versionFile").getAsString();
        byte[] served;
        try (InputStream in = new URL(TestHost.server().baseUrl() + "f/" + file).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(dialog.apkFile.toPath()));
    }
}
