/*
 * Shared Robolectric base for the screen tests. Every test starts with a fresh stub, and after it
 * finishes the base checks that the stub recorded no secret sent over plain http. The helpers
 * drive screens the way a user would: write the session, build and set up activities, follow
 * started intents and type into fields. Every read of text or a dialog first calls settle, so
 * background work and the main-thread tasks it posted are done before anything is read.
 * StubServer.hold and heldTooLong let a test prove that a step hands its server call to the
 * background instead of blocking on it.
 */
package com.ralreto.www.genie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** Starts the stub with its seed state before each test, and the helpers that the screens' tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Before
    public void startStub() throws Exception {
        StubServer.start();
    }

    /** No call sent the member's mpass, cpin or mobile number over plain http. */
    @After
    public void secretsTravelOverHttps() {
        // plainSecrets is compared by its string form, so an empty collection prints as "[]" and
        // any recorded entry fails the test even after its own assertions passed.
        org.junit.Assert.assertEquals("[]", StubServer.plainSecrets.toString());
    }

    /** Runs the screens' background work (AsyncTask's serial executor), then what it posted to the main thread. */
    static void settle() {
        // Two rounds, so that work queued by what the first round posted to the main thread also
        // finishes; a chain longer than that is not waited for.
        for (int round = 0; round < 2; round++) {
            CountDownLatch done = new CountDownLatch(1);
            // The serial executor runs its tasks one at a time in order, so this marker runs only
            // after every AsyncTask queued before it has finished.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            try {
                // The result of the timed await is ignored, so after ten seconds the round carries
                // on and idles the looper anyway.
                done.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs a step while the stub holds its replies: a step that waits on the server's reply fails. */
    static void withoutWaiting(Runnable step) {
        // Cleared in finally so a step that throws cannot leave the stub holding replies for later
        // steps.
        StubServer.hold = true;
        try {
            step.run();
        } finally {
            StubServer.hold = false;
        }
        settle();
        org.junit.Assert.assertFalse("the step waited on the server", StubServer.heldTooLong);
    }

    static void loginAs(String userid, String mpass) {
        // Only writes the session and never asks the server, so the credentials are not checked
        // here.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(userid, mpass);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup drives create, start and resume, so any server work started in onCreate is queued
        // before settle flushes it.
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return opened;
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Opens the screen while the stub holds its replies: one that waits on the server in onCreate fails. */
    static <T extends Activity> T openWithoutWaiting(Class<T> screen, Intent intent) {
        java.util.List<T> opened = new java.util.ArrayList<>();
        // A list carries the activity out of the lambda, which cannot assign to a local variable.
        withoutWaiting(() -> opened.add(Robolectric.buildActivity(screen, intent).setup().get()));
        return opened.get(0);
    }

    static <T extends Activity> T openWithoutWaiting(Class<T> screen) {
        return openWithoutWaiting(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The activity that screen started, opened in turn, with the intent it was given. */
    static <T extends Activity> T follow(Activity from, Class<T> next) {
        settle();
        // Returns null when nothing was started, and the next line then throws a
        // NullPointerException.
        Intent started = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(next.getName(), started.getComponent().getClassName());
        return open(next, started);
    }

    /** Runs the main looper until the condition holds (an AsyncTask's result, say), for five seconds at most. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms make the five seconds. If the condition never holds, the method
        // returns quietly and leaves the caller's assertions to fail.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String dialogMessage() {
        settle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog has been shown yet.
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(android.view.View root, int id) {
        settle();
        // The cast needs the id to name a TextView or a subclass such as an EditText.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }
}
