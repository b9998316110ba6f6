/*
 * Drives the Working hours tab of MainActivity. openTab signs in and builds the activity, and
 * openTabAgain loads the tab and stores the fragment in f. pick sets times through the real
 * TimePickerDialog, awaitMessage reads and dismisses dialog messages, and timing reads saved days
 * from the stub provider's Timing array. The tests check that closed-day boxes empty and disable
 * their fields, and that open and close times are checked both when picked and on save. They also
 * check that nothing is sent while a check fails.
 */
package com.app.opperaprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.opperaprovider.activity.MainActivity;
import com.app.opperaprovider.fragment.WorkingHoursFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.backend.BackendServer;

/** Job 12: the Working hours tab (AvailableTime, TimeSlote) and the rules a save rests on. */
public class WorkingHoursTest extends AppTestBase {

    /**
     * Both are set by openTab, and f is set again on every openTabAgain, so it always refers to
     * the fragment after the latest load.
     */
    private MainActivity main;
    private WorkingHoursFragment f;

    @Test
    public void editedWeekIsSavedAndShownAfterAReload() {
        openTab();
        // Monday starts with a 9 AM to 6 PM shift and a 1 to 2 PM break in the second pair of
        // fields. Sunday starts closed with its fields disabled.
        assertEquals("09:00 AM|06:00 PM|01:00 PM|02:00 PM", day(f.tvMonOpnShift1, f.tvMonCloShift1, f.tvMonOpnShift2, f.tvMonCloShift2));
        assertTrue(f.cbSunShift.isChecked());
        assertFalse(f.tvSunOpnShift1.isEnabled());

        // The click unchecks Sunday's closed box so its times can be picked, and Saturday's click
        // closes that day.
        f.cbSunShift.performClick();
        pick(f.tvSunOpnShift1, 8, 30);
        pick(f.tvSunCloShift1, 12, 0);
        f.cbSatShift.performClick();
        f.tvUpdateHours.performClick();
        awaitMessage("Working hours saved.");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, main.selectedTab);

        JsonObject sunday = timing("Sunday");
        assertEquals("0", sunday.get("IsClosed").getAsString());
        // Picks of 8:30 and 12:00 are stored as 24-hour "08:30" and "12:00", while the fields show
        // "08:30 AM" and "12:00 PM".
        assertEquals("08:30-12:00", sunday.get("FirstStartTime").getAsString() + "-" + sunday.get("FirstEndTime").getAsString());
        assertEquals("1", timing("Saturday").get("IsClosed").getAsString());

        openTabAgain();
        assertEquals("08:30 AM|12:00 PM||", day(f.tvSunOpnShift1, f.tvSunCloShift1, f.tvSunOpnShift2, f.tvSunCloShift2));
        assertFalse(f.cbSunShift.isChecked());
        assertTrue(f.cbSatShift.isChecked());
        assertEquals("||", day(f.tvSatOpnShift1, f.tvSatCloShift1, f.tvSatOpnShift2));
    }

    @Test
    public void allDaysBoxClosesAndReopensEveryDay() {
        openTab();
        // Checking the all-days box closes every day and empties and disables the fields.
        // Unchecking it reopens them still empty, so a save stops at the first day checked,
        // Sunday.
        f.cbAllClose.performClick();
        for (CheckBox box : days()) assertTrue(box.isChecked());
        assertEquals("|", day(f.tvMonOpnShift1, f.tvMonCloShift1));
        assertFalse(f.tvMonOpnShift1.isEnabled());

        f.cbAllClose.performClick();
        for (CheckBox box : days()) assertFalse(box.isChecked());
        assertTrue(f.tvMonOpnShift1.isEnabled());
        f.tvUpdateHours.performClick();
        awaitMessage("Please enter sunday open/close time");

        // Opening one day after closing all also unchecks the all-days box, while the other days
        // stay closed.
        f.cbAllClose.performClick();
        f.cbTueShift.performClick();
        assertFalse(f.cbAllClose.isChecked());
        assertFalse(f.cbTueShift.isChecked());
        assertTrue(f.cbWedShift.isChecked());
    }

    @Test
    public void closeTimeMustFollowItsOpenTime() {
        openTab();
        f.cbSunShift.performClick();
        // Tapping a close field with no open time shows a message instead of a picker.
        f.tvSunCloShift1.performClick();
        awaitMessage("Please select the opening time first.");

        // A close of 8:00 before Monday's 9:00 open is refused, and both the shown text and the
        // stored stMonCloShift1 are cleared.
        pick(f.tvMonCloShift1, 8, 0);
        awaitMessage("Closing time must be later than opening time.");
        assertEquals("", f.tvMonCloShift1.getText().toString());
        assertEquals("", f.stMonCloShift1);
    }

    @Test
    public void checkDataStopsASaveWithItsMessage() {
        openTab();
        // Traces the save checks in turn. First a cleared Monday close, then a break start of 8:00
        // outside the 9:00 to 18:00 shift, then a Saturday break start with no end; each one stops
        // the save.
        pick(f.tvMonCloShift1, 8, 0);
        awaitMessage("Closing time must be later than opening time.");
        f.tvUpdateHours.performClick();
        awaitMessage("Please enter monday open/close time");

        pick(f.tvMonCloShift1, 18, 0);
        pick(f.tvMonOpnShift2, 8, 0);
        f.tvUpdateHours.performClick();
        awaitMessage("Monday break time must be between shift start time and shift end time!");

        pick(f.tvMonOpnShift2, 13, 0);
        pick(f.tvSatOpnShift2, 11, 0);
        f.tvUpdateHours.performClick();
        awaitMessage("Please enter saturday break close time.");
        assertFalse(BackendServer.requests().contains("POST /ServiceProvider_Api/TimeSlote"));
    }

    @Test
    public void anOpenTimeMovedPastTheCloseTimeStopsTheSave() {
        openTab();
        f.cbSunShift.performClick();
        pick(f.tvSunOpnShift1, 8, 30);
        pick(f.tvSunCloShift1, 12, 0);
        // Moving the open time past the 12:00 close is not caught at pick time but stops the save.
        // A 17:00 close then lets it through as 13:00-17:00.
        pick(f.tvSunOpnShift1, 13, 0);
        f.tvUpdateHours.performClick();
        awaitMessage("Sunday closing time must be later than opening time.");
        assertFalse(BackendServer.requests().contains("POST /ServiceProvider_Api/TimeSlote"));

        pick(f.tvSunCloShift1, 17, 0);
        f.tvUpdateHours.performClick();
        awaitMessage("Working hours saved.");
        assertEquals("13:00-17:00", timing("Sunday").get("FirstStartTime").getAsString() + "-" + timing("Sunday").get("FirstEndTime").getAsString());
    }

    private void openTab() {
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openTabAgain();
    }

    private void openTabAgain() {
        // AvailableTime requests are counted before the click so the wait needs a new load, not
        // one from an earlier open.
        int before = (int) BackendServer.requests().stream().filter(r -> r.contains("AvailableTime")).count();
        main.findViewById(R.id.llFooterWorkingHours).performClick();
        waitFor(() -> BackendServer.requests().stream().filter(r -> r.contains("AvailableTime")).count() > before
                && !main.workingHoursFragment.tvMonOpnShift1.getText().toString().isEmpty());
        f = main.workingHoursFragment;
    }

    /** Taps a time field and sets the picker it opens, as the user does. */
    private static void pick(TextView field, int hour, int minute) {
        field.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String day(TextView... fields) {
        StringBuilder b = new StringBuilder();
        // A bar goes before every field but the first, so empty fields give bare bars: three empty
        // fields give "||".
        for (TextView t : fields) b.append(b.length() > 0 || t != fields[0] ? "|" : "").append(t.getText());
        return b.toString();
    }

    private CheckBox[] days() {
        return new CheckBox[]{f.cbSunShift, f.cbMonShift, f.cbTueShift, f.cbWedShift, f.cbThuShift, f.cbFriShift, f.cbSatShift};
    }

    private static void awaitMessage(String message) {
        // Waits for the message in the latest dialog, then taps its positive button so the next
        // step starts with the dialog closed.
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
    }

    private static JsonObject timing(String day) {
        // Scans provider 1's Timing entries by day name and returns null when none matches.
        for (JsonElement e : BackendServer.find("providers", "Id", "1").getAsJsonArray("Timing")) {
            if (e.getAsJsonObject().get("Day").getAsString().equals(day)) return e.getAsJsonObject();
        }
        return null;
    }
}
