/*
 * Base class of every screen test. Before each test it starts a fresh Backend on the port named by
 * the syvolin.server property, grants the app's permissions, resets static singletons and gives
 * the device a location; after each test it cancels MainActivity timers and stops the backend.
 * Activities are started through ActivityController and recorded in started, so destroy and
 * stopApp can reach them later. next follows the intent an activity asked for, while click, type
 * and the wait helpers drive the UI. Work posted from other threads runs only when the main looper
 * is idled, so waitFor pumps the looper in a loop instead of only sleeping.
 */
package com.syvolin.view;

import static java.nio.charset.StandardCharsets.UTF_8;
import java.util.Map;
import java.net.URL;
import java.net.HttpURLConnection;
import org.robolectric.shadows.ShadowAlertDialog;
import com.DataAddress;
import android.widget.ListView;
import android.widget.CheckBox;
import android.app.AlertDialog;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.syvolin.AddressUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the backend stand-in on the port that syvolin.server names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.PlacedGeocoder.class)
public abstract class AppTest {
	/**
	 * Replaced in every startApp; tests reach its private lists through field.
	 */
	protected Backend backend;
	protected Application app;
	/**
	 * Every controller start created during this test, in start order.
	 */
	private final List<ActivityController<?>> started = new ArrayList<>();

	@Before
	public void startApp() throws Exception {
		// Only the port is taken from the property; server() uses the same property's full URL to
		// reach this backend.
		backend = Backend.start(URI.create(System.getProperty("syvolin.server")).getPort());
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
				Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The app keeps these singletons for its whole life; each test is a new life.
		Constructor<AddressUtil> c = AddressUtil.class.getDeclaredConstructor();
		// The constructor is private, so it must be opened before newInstance.
		c.setAccessible(true);
		// A new instance replaces the one kept by the previous test, so no earlier address state
		// carries over.
		setStatic(AddressUtil.class, "instance", c.newInstance());
		// Setting the static to null leaves no value from an earlier test behind.
		setStatic(com.syvolin.dingdan.GalvaTix.class, "galvaTix", null);
		placeCourierAt(30.657, 104.066);
		// Photos go to external storage, not to the host's /data.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopApp() throws Exception {
		// A java.util.Timer runs its own thread, which would outlive the test unless it is
		// cancelled here.
		for (ActivityController<?> controller : started) {
			Activity a = controller.get();
			if (a instanceof MainActivity) {
				Field timer = MainActivity.class.getDeclaredField("timer");
				timer.setAccessible(true);
				((java.util.Timer) timer.get(a)).cancel();
			}
		}
		// Stopping the backend lets the next test's startApp take the same port again.
		backend.stop();
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		// The receiver is null because the field is static.
		f.set(null, value);
	}

	/** Gives the device a last known fix in 成都市 for the location stand-in. */
	protected void placeCourierAt(double lat, double lng) {
		LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
		// The provider must be enabled for its last known location to be answered.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		// The current time makes the fix look fresh rather than stale.
		loc.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
		// Every test starts in the same district until it calls moveFixTo.
		moveFixTo("武侯区");
	}

	/** Moves the device's fix to another district of 成都市. */
	protected static void moveFixTo(String district) {
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("四川省");
		address.setLocality("成都市");
		address.setSubLocality(district);
		// The list is static, so every Geocoder sees the change at once, whatever coordinates it
		// is asked about.
		PlacedGeocoder.addresses = Collections.singletonList(address);
	}

	/** Every Geocoder answers the placed address (Robolectric's own shadow answers per instance). */
	@Implements(Geocoder.class)
	public static class PlacedGeocoder {
		/**
		 * Empty until moveFixTo runs; getFromLocation answers this list and ignores latitude,
		 * longitude and maxResults.
		 */
		static List<Address> addresses = Collections.emptyList();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return addresses;
		}
	}

	/** Starts an activity as Android does, through resume. */
	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs the activity through create, start, post-create, resume and visible, as a
		// real launch does.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		// Idling runs the work the activity posted while starting, before the test looks at it.
		idle();
		return controller.get();
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app, type));
	}

	/** Takes a started activity through pause, stop and destroy, as Android closes it. */
	protected void destroy(Activity a) {
		// Every recorded controller holding this instance is closed; an activity not started
		// through start is left alone.
		for (ActivityController<?> controller : started) {
			if (controller.get() == a) {
				controller.pause().stop().destroy();
			}
		}
	}

	/** Starts the activity that the given one asked to start. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the intent, so a second call answers the following one,
		// or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
		// The same intent is passed on, so extras such as "id" reach the new activity.
		return start(type, intent);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (answers arrive from other threads). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is ten seconds of wall-clock time from the first call.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is tested after each idle and before this check, so it still gets one
			// last look just before the deadline fails the test.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		// Only the most recent toast is compared, so each step is recognised by its toast
		// differing from the one shown before it.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Setting the text directly skips key events and any input filter that works on them.
	 */
	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("no view " + id, v != null);
		// performClick answers true only when a click listener ran, so a view without one fails
		// here.
		assertTrue(v.performClick());
		idle();
	}

	/** Logs courier 1 in, credentials remembered, once the main screen has kept its address. */
	protected MainActivity login() {
		LogonActivity logon = start(LogonActivity.class);
		type(logon, R.id.logon_name, "13800000001");
		type(logon, R.id.logon_password, "123456");
		((CheckBox) logon.findViewById(R.id.cb_jizhumima)).setChecked(true);
		click(logon, R.id.btn_logon);
		waitForToast("登录成功");
		MainActivity main = next(logon, MainActivity.class);
		// DataAddress answers an empty address until the main screen has saved one, so this waits
		// for the location lookup to finish.
		waitFor("address kept", () -> !new DataAddress(main).getAddress().isEmpty());
		return main;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static View row(ListView list, int position) {
		// Passing no view to recycle makes the adapter build a fresh row for the position.
		return list.getAdapter().getView(position, null, list);
	}

	protected static void confirm() {
		// Clicks the positive button of the most recently shown AlertDialog and then runs what the
		// click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** What another client gets from the backend. */
	protected static String server(String path, String body) throws Exception {
		// setDoOutput(true) makes HttpURLConnection send a POST, and the body goes out as UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("syvolin.server") + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(UTF_8));
		// An error status makes getInputStream throw, which fails the calling test.
		return new String(c.getInputStream().readAllBytes(), UTF_8);
	}

	protected static Object field(Object from, String name) {
		try {
			// getDeclaredField searches only the runtime class itself, not its superclasses.
			Field f = from.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(from);
		} catch (ReflectiveOperationException e) {
			// A missing or inaccessible field becomes a test failure instead of a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	/** Android destroys the main screen and makes it anew, as on rotation; answers the new one. */
	protected static MainActivity recreate(MainActivity main) {
		main.recreate();
		idle();
		// After recreate, the shadow's private controller field holds the controller, and its get
		// answers the new instance.
		return (MainActivity) ((ActivityController<?>) field(shadowOf(main), "controller")).get();
	}

	/** The backend's record of a courier. */
	@SuppressWarnings("unchecked")
	protected Map<String, String> courier(String id) {
		// Searches the "couriers" list inside the backend's s field by the "id" entry and throws
		// when no courier matches.
		for (Map<String, String> c : (List<Map<String, String>>) field(field(backend, "s"), "couriers")) {
			if (c.get("id").equals(id)) {
				return c;
			}
		}
		throw new AssertionError("no courier " + id);
	}
}
