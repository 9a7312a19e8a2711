/*
 * Robolectric tests that drive the app through the main screen's buttons against a local HTTP
 * server on port 8024, started once in another JVM. Helpers open a screen from the intent a button
 * click starts, fill in its forms, set the shadow network state, and idle the main looper while
 * background work finishes. Results are read from shadow dialogs, toasts, started intents,
 * preferences and written files.
 */
package com.rennenor.tp24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.rennenor.tp24.activity.*;
import com.rennenor.tp24.util.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * This is the same folder AppDelegate writes Logs.log to, resolved against Robolectric's
	 * external storage.
	 */
	private final File logFolder = new File(Environment.getExternalStorageDirectory(), "pdfreader/3a5c3f5dd9ea2df2743914eb16562194");

	/** Starts the server stand-in the way the README does. */
	@BeforeClass
	public static void startServer() throws Exception {
		// Runs the single-file source with the current JDK's java launcher; relative paths such as
		// stubs/ resolve against the working directory, so the tests must run from the project
		// root.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ServerStandIn.java")
				.redirectErrorStream(true).redirectOutput(new File("target/server-stand-in.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Tries to connect every 100 ms, up to 300 times, about 30 seconds; the first accepted
		// connection means the server is listening.
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("127.0.0.1", 8024)) {
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the server stand-in did not start");
	}

	/** Clicks a main screen button and builds the screen from the intent that it started. */
	private static <T extends Activity> ActivityController<T> open(Class<T> screen, int buttonId) {
		// setupActivity takes the main screen through create, start and resume, so its click
		// listeners are in place before the click.
		CustomPDFViewerActivity main = Robolectric.setupActivity(CustomPDFViewerActivity.class);
		main.findViewById(buttonId).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so each click's intent
		// is read only once.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent);
	}

	private static void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The detailed state and the state both follow the flag, so isConnected on the active
		// network matches it.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** Idles the main looper until done holds: AsyncTask works on a real thread. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Waits at most 200 rounds of 50 ms, about 10 seconds. Idling lets results posted back to
		// the main thread run. On timeout it returns quietly, and the caller's assertion reports
		// the failure.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static LoginScreen login(String username, String password) {
		LoginScreen screen = open(LoginScreen.class, R.id.btn_login).setup().get();
		type(screen, R.id.edit_username, username);
		type(screen, R.id.edit_password, password);
		// Clicks the login screen's own button, which shares its id with the main screen's button.
		screen.findViewById(R.id.btn_login).performClick();
		return screen;
	}

	private static DataCaptureScreen submit(String email, String postcode) {
		DataCaptureScreen screen = open(DataCaptureScreen.class, R.id.btn_datacapture).setup().get();
		type(screen, R.id.firstName, "Ann");
		type(screen, R.id.lastName, "Lee");
		type(screen, R.id.emailid, email);
		type(screen, R.id.postcode, postcode);
		screen.findViewById(R.id.btn_submit).performClick();
		return screen;
	}

	private static CharSequence latestTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null before any alert dialog exists, so polling before a dialog appears does not
		// throw.
		return dialog == null ? null : shadowOf(dialog).getTitle();
	}

	@Test
	public void launcherOpensMainScreenAfterFiveSecondsAndLogsIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class comes from the manifest's launch intent, not from a name fixed in the
		// test.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		// After 4900 ms nothing has started; the next 100 ms brings the total to 5000 ms, and the
		// main screen starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(CustomPDFViewerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Reading the file shows that AppDelegate's appender caught the splash screen's log lines.
		String log = Files.readString(new File(logFolder, "Logs.log").toPath());
		assertTrue(log, log.contains("Enter in splash") && log.contains("Exit from splash"));
	}

	@Test
	public void rightPairClosesLoginWithResultOneAndStoresIt() throws Exception {
		setNetwork(true);
		// ServerStandIn accepts a pair when "username password", joined by one space, is a line of
		// stubs/users.txt.
		LoginScreen screen = login("reader", "tp24reader");
		waitFor(screen::isFinishing);
		assertTrue(screen.isFinishing());
		// The login screen writes both result code 1 and an isLogin value of 1 on success.
		assertEquals(1, shadowOf(screen).getResultCode());
		assertEquals(1, screen.getSharedPreferences("com.apazine.apazine", Context.MODE_PRIVATE).getInt("isLogin", 0));
	}

	@Test
	public void wrongPairShowsInvalidCredentials() throws Exception {
		setNetwork(true);
		// The server answers "invalid", which the parser reads as false.
		LoginScreen screen = login("reader", "wrong");
		waitFor(() -> "Invalid Credentials".equals(latestTitle()));
		assertEquals("Invalid Credentials", latestTitle());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void loginWithNoNetworkOrBlankFieldNeverReachesServer() {
		setNetwork(false);
		login("reader", "tp24reader");
		// There is no waitFor here: with no network, the alert appears during the click, before
		// any request is made.
		assertEquals(LoginScreen.CONNECTION_ERROR_TITLE, latestTitle());
		assertEquals("Network connection not available.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Clearing the latest alert lets the next assertNull show that the blank-field case opens
		// none.
		ShadowAlertDialog.reset();
		setNetwork(true);
		login("reader", "   ");
		assertEquals("Please provide valid credentials.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(ResponseParser.parseAuthenticateUserResponse("<html>unreadable</html>"));
	}

	@Test
	public void fullFormReachesServerAndCloses() throws Exception {
		// nanoTime makes the address unique, because datacapture.txt keeps lines from earlier runs
		// and a repeated line would pass even without this submit.
		String email = "ann" + System.nanoTime() + "@example.com";
		DataCaptureScreen screen = submit(email, "AB1 2CD");
		waitFor(screen::isFinishing);
		assertTrue(screen.isFinishing());
		assertTrue(Files.readAllLines(Path.of("stubs/datacapture.txt")).contains("Ann\tLee\t" + email + "\tAB1 2CD"));
	}

	@Test
	public void blankFieldShowsToastAndNoThanksCloses() {
		DataCaptureScreen screen = submit("ann@example.com", "  ");
		assertEquals("All fields are mandatory", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.btn_nothanks).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void unreachableServerShowsConnectionError() throws Exception {
		String serverUrl = PdfServerRequest.SERVER_URL;
		// Port 1 on localhost refuses the connection, so the post fails with IOException.
		PdfServerRequest.SERVER_URL = "http://127.0.0.1:1/";
		try {
			DataCaptureScreen screen = submit("ann@example.com", "AB1 2CD");
			waitFor(() -> latestTitle() != null);
			assertEquals(LoginScreen.CONNECTION_ERROR_TITLE, latestTitle());
			assertFalse(screen.isFinishing());
		} finally {
			// SERVER_URL is static, so it is restored even when an assertion fails; otherwise
			// later tests would post to port 1.
			PdfServerRequest.SERVER_URL = serverUrl;
		}
	}

	@Test
	public void moreInfoShowsItsPageAndBackReturnsToMainScreen() {
		MoreInfo screen = open(MoreInfo.class, R.id.btn_moreinfo).setup().get();
		WebView webView = (WebView) screen.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/MoreInfo.html", shadowOf(webView).getLastLoadedUrl());
		screen.onBackPressed();
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(CustomPDFViewerActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("true", back.getStringExtra("flag"));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());

		AppWebViewClient client = new AppWebViewClient(screen);
		// Asset pages stay in the WebView; other schemes leave as an ACTION_VIEW intent.
		assertFalse(client.shouldOverrideUrlLoading(webView, "file:///android_asset/Instructions.html"));
		assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:info@example.com"));
		Intent link = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("mailto:info@example.com", link.getDataString());
	}

	@Test
	public void sendLogsZipsTheLogAndOpensMailChooserWithNoAdOnReturn() throws Exception {
		ActivityController<InstructionsScreen> controller = open(InstructionsScreen.class, R.id.btn_instructions).setup();
		WebView webView = (WebView) controller.get().findViewById(R.id.webView1);
		assertEquals("file:///android_asset/Instructions.html", shadowOf(webView).getLastLoadedUrl());
		((InstructionsScreen.MyJavaScriptInterface) shadowOf(webView).getJavascriptInterface("AndroidFunction")).sendLogs();
		// sendLogs, called above the way the page's script would call it, leaves Logs.zip beside
		// Logs.log.
		File zip = new File(logFolder, "Logs.zip");
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			// The zip holds Logs.log as its first entry, and that entry contains this screen's log
			// line.
			assertEquals("Logs.log", in.getNextEntry().getName());
			assertTrue(new String(in.readAllBytes()).contains("Entered in instruction screen"));
		}
		Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Uri.fromFile(zip), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		Dialog before = ShadowDialog.getLatestDialog();
		// Pausing and resuming must not open a new dialog, so no ad follows the return from the
		// mail app.
		controller.pause().resume();
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void dueAdShowsOnResumeWhenOnlineAndCloses() {
		setNetwork(true);
		// Both static flags are set here so the result does not depend on what earlier tests left
		// in them.
		CustomPDFViewerActivity.isAddDisplayed = false;
		CustomPDFViewerActivity.isFullAdd = true;
		// Setting up MoreInfo runs its resume, which shows the due ad while the network is up.
		open(MoreInfo.class, R.id.btn_moreinfo).setup();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		assertFalse(CustomPDFViewerActivity.isFullAdd);
		// The content frame's first child is the dialog's LinearLayout; inside it, Close comes
		// first and the WebView second.
		ViewGroup layout = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(PdfServerRequest.SERVER_URL + "ad", shadowOf((WebView) layout.getChildAt(1)).getLastLoadedUrl());
		layout.getChildAt(0).performClick();
		assertFalse(ad.isShowing());
	}
}
