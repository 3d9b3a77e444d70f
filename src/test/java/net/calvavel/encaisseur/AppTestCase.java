package net.calvavel.encaisseur;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import net.calvavel.encaisseur.agence.AgenceAssetsLoader;
import net.calvavel.encaisseur.home.HomeActivity;
import net.calvavel.encaisseur.login.EspaceActivity;
import net.calvavel.encaisseur.login.LoginActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.api.AgenceApiServer;

/**
 * Runs the app under Robolectric against the API stand-in, started on the manifest's base URL
 * with src/test/resources/agence-test.json, whose "@M-n" (month), "@J-n" (day) and "@T-n" (time)
 * are taken n months or days before now.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected AgenceApiServer server;

    @Before
    public void startServer() throws Exception {
        // FileProvider caches each authority's roots statically; each test has a new cache dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The agency's logo and stamp are downloaded once per process; each test downloads them.
        Field assets = AgenceAssetsLoader.class.getDeclaredField("cache");
        assets.setAccessible(true);
        assets.set(null, null);

        String data = new String(Files.readAllBytes(new File("src/test/resources/agence-test.json").toPath()), "UTF-8");
        Matcher m = Pattern.compile("@([MJT])([-+]\\d+)").matcher(data);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            long n = Long.parseLong(m.group(2));
            String value = m.group(1).equals("M") ? YearMonth.now().plusMonths(n).toString()
                    : m.group(1).equals("J") ? LocalDate.now().plusDays(n).toString()
                    : LocalDateTime.now().plusDays(n).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
            m.appendReplacement(out, value);
        }
        m.appendTail(out);
        // Beside the images that the data names, which Maven copies into target/test-classes.
        Path file = Paths.get("target/test-classes/agence-du-jour.json");
        Files.write(file, out.toString().getBytes("UTF-8"));
        server = new AgenceApiServer(file, 8089);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Lets the requests under way reach the server and their callbacks run on the main thread:
     * OkHttp names its thread after the URL while it runs a call, and AgenceAssetsLoader's thread
     * runs its code while it downloads the agency's images.
     */
    protected void settle() {
        long end = System.currentTimeMillis() + 10000;
        int calm = 0;
        while (calm < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean calling = Thread.getAllStackTraces().entrySet().stream()
                    .anyMatch(thread -> thread.getKey().getName().startsWith("OkHttp http")
                            || Arrays.stream(thread.getValue()).anyMatch(frame ->
                                    frame.getClassName().startsWith(AgenceAssetsLoader.class.getName())));
            calm = calling || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : calm + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the activity that `from` started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("opened " + intent.getComponent().getClassName());
        }
        return start(expected, intent);
    }

    /** Goes through the workspace and login screens as a user does; returns the dashboard. */
    protected Activity login(String identifiant, String password) {
        EspaceActivity espace = start(EspaceActivity.class, null);
        type(espace, R.id.edit_espace, "calvavel");
        click(espace, R.id.btn_suivant);
        Activity login = next(espace, LoginActivity.class);
        type(login, R.id.edit_identifiant, identifiant);
        type(login, R.id.edit_password, password);
        click(login, R.id.btn_login);
        return next(login, HomeActivity.class);
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    protected void click(View view) {
        view.performClick();
        settle();
    }

    protected String text(Activity activity, int id) {
        return text((TextView) activity.findViewById(id));
    }

    /** The text with the French grouping spaces made plain. */
    protected static String text(TextView view) {
        return view.getText().toString().replace('\u202f', ' ').replace('\u00a0', ' ');
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The rows a RecyclerView shows, laid out at a phone's width. */
    protected static View row(RecyclerView recycler, int position) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        return recycler.getChildAt(position);
    }

    protected static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog is shown", dialog);
        return (AlertDialog) dialog;
    }

    protected void positive(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Taps the dialog's list item whose label starts with `label`. */
    protected void choose(AlertDialog dialog, String label) {
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().replace('\u202f', ' ').startsWith(label)) {
                list.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /**
     * Pairs a Bluetooth printer of that name with the phone. Robolectric checks BLUETOOTH_CONNECT
     * whatever the target SDK: granting it stands for the phone's install-time Bluetooth grant.
     */
    protected static void pairPrinter(String name) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName(name);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
    }

    /** What the screen's selected printer received over its socket. */
    protected static String printed(Activity activity) throws Exception {
        Field selected = activity.getClass().getDeclaredField("selectedPrinter");
        selected.setAccessible(true);
        Object connection = selected.get(activity);
        Field socket = connection.getClass().getDeclaredField("socket");
        socket.setAccessible(true);
        InputStream sink = shadowOf((BluetoothSocket) socket.get(connection)).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The first page of the PDF that a share intent (or a chooser of one) carries, as drawn. */
    protected static BufferedImage sharedPdf(Intent intent) throws Exception {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri);
             PDDocument pdf = PDDocument.load(in)) {
            return new PDFRenderer(pdf).renderImage(0);
        }
    }
}
