/*
 * Exercises the My service tab, a tree of categories, subcategories and services with a checkbox
 * each. Ticking a service opens a worker-count dialog and, once confirmed, sends an update;
 * unticking asks for confirmation, then removes the service; cancelling either dialog sends
 * nothing. Results are checked on the backend's AssignedServices for provider 1 through people.
 * The helpers find views by their shown text under linear_listview, in the activity openTab stores
 * in main.
 */
package com.app.opperaprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.opperaprovider.activity.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

/** Job 11: the My service tab (Getservice, ProviderUpdateService, ProviderRemoveService). */
public class MyServiceTest extends AppTestBase {

    /**
     * Set by openTab; every helper reads views from it, so openTab must run first.
     */
    private MainActivity main;

    @Test
    public void tickAndUntickAreStoredAndShownAfterAReload() {
        openTab();
        // Expanding the category, then the subcategory, shows its services.
        tap("Cleaning");
        tap("Home cleaning");
        // Seeded: Kitchen cleaning (111) is assigned and Bathroom cleaning (112) is not.
        assertTrue(box("Kitchen cleaning").isChecked());
        assertFalse(box("Bathroom cleaning").isChecked());

        box("Bathroom cleaning").performClick();
        Dialog workers = ShadowDialog.getLatestDialog();
        // The count starts at 01: two pluses give 03 and a minus gives 02, shown with two digits.
        workers.findViewById(R.id.tvPlus).performClick();
        workers.findViewById(R.id.tvPlus).performClick();
        workers.findViewById(R.id.tvMinus).performClick();
        assertEquals("02", ((TextView) workers.findViewById(R.id.tvCount)).getText().toString());
        workers.findViewById(R.id.tvPositive).performClick();
        awaitMessage("Service updated with 2 workers.");
        // The backend stores the chosen count for service 112.
        assertEquals(2, people("112"));

        box("Kitchen cleaning").performClick();
        // Unticking asks first; confirming sends the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
        awaitMessage("Service removed from your list.");
        assertEquals(0, people("111"));
        // The fragment's selected ids follow the change without a reload.
        assertTrue(main.myServiceFragment.selectedServiceId.contains("112"));
        assertFalse(main.myServiceFragment.selectedServiceId.contains("111"));

        // Leaving the tab and coming back loads it again, so the ticks shown come from the
        // backend.
        main.findViewById(R.id.llFooterHome).performClick();
        openTabAgain();
        assertFalse(box("Kitchen cleaning").isChecked());
        assertTrue(box("Bathroom cleaning").isChecked());
    }

    @Test
    public void workerCountIsHeldBetweenOneAndTen() {
        openTab();
        box("Bathroom cleaning").performClick();
        Dialog workers = ShadowDialog.getLatestDialog();
        // Minus at 1 keeps 01, and eleven pluses from 1 stop at 10.
        workers.findViewById(R.id.tvMinus).performClick();
        assertEquals("01", ((TextView) workers.findViewById(R.id.tvCount)).getText().toString());
        for (int i = 0; i < 11; i++) workers.findViewById(R.id.tvPlus).performClick();
        assertEquals("10", ((TextView) workers.findViewById(R.id.tvCount)).getText().toString());
        workers.findViewById(R.id.tvPositive).performClick();
        awaitMessage("Service updated with 10 workers.");
        assertEquals(10, people("112"));
    }

    @Test
    public void cancellingEitherDialogChangesNothing() {
        openTab();
        List<String> selected = new ArrayList<>(main.myServiceFragment.selectedServiceId);
        box("Bathroom cleaning").performClick();
        // Cancelling the worker dialog leaves the box unticked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNegative).performClick();
        assertFalse(box("Bathroom cleaning").isChecked());

        box("Kitchen cleaning").performClick();
        // Cancelling the removal leaves the box ticked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogNegative).performClick();
        assertTrue(box("Kitchen cleaning").isChecked());
        assertEquals(selected, main.myServiceFragment.selectedServiceId);

        // Waits 300 ms so any request started by a dialog would have reached the backend.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(BackendServer.requests().stream().anyMatch(r -> r.startsWith("POST")));
        // The backend is as seeded: 112 unassigned, 111 with two workers.
        assertEquals(0, people("112"));
        assertEquals(2, people("111"));
    }

    @Test
    public void eachRowExpandsAndCollapsesOnItsOwn() {
        openTab();
        tap("Cleaning");
        assertTrue(shown("Home cleaning"));
        // Opening Plumbing does not close Cleaning, and closing Cleaning then hides only its own
        // subcategories.
        tap("Plumbing");
        assertTrue(shown("Repairs"));
        tap("Cleaning");
        assertFalse(shown("Home cleaning"));

        tap("Repairs");
        assertTrue(shown("Tap repair"));
        tap("Cleaning");
        tap("Furniture cleaning");
        assertTrue(shown("Sofa shampoo"));
        // Closing Repairs hides Tap repair while Cleaning's rows stay open.
        tap("Repairs");
        assertFalse(shown("Tap repair"));
    }

    @Test
    public void noCatalogueShowsTheNoDataText() {
        // An empty category list from the backend.
        BackendServer.state().add("categories", new JsonArray());
        openTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linear_listview).getVisibility());
    }

    private void openTab() {
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openTabAgain();
    }

    private void openTabAgain() {
        main.findViewById(R.id.llFooterMyService).performClick();
        // A load ends either with the no-data text shown or with the first rows added.
        waitFor(() -> main.myServiceFragment.getView() != null
                && (main.myServiceFragment.tvNoData.getVisibility() == View.VISIBLE
                || ((ViewGroup) main.findViewById(R.id.linear_listview)).getChildCount() > 0));
    }

    /** Taps a category or subcategory header by its name. */
    private void tap(String name) {
        ((View) find(main.findViewById(R.id.linear_listview), name).getParent()).performClick();
    }

    private CheckBox box(String service) {
        // The checkbox sits in the same parent as the service's name.
        return ((View) find(main.findViewById(R.id.linear_listview), service).getParent()).findViewById(R.id.cbService);
    }

    private boolean shown(String name) {
        // Walks from the name's view up through every ancestor; the name counts as shown only if
        // none of them is hidden.
        for (View v = find(main.findViewById(R.id.linear_listview), name); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    private static TextView find(View root, String text) {
        // Depth first in child order, so the first view whose text exactly equals the name is
        // returned.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static void awaitMessage(String message) {
        // Waits until the latest dialog shows the message, then closes it with its positive
        // button.
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
    }

    /** Workers the backend holds for the provider on a service, 0 when it is not assigned. */
    private static int people(String serviceId) {
        // Provider 1's assigned services, each with a ServiceId and a People count.
        for (JsonElement e : BackendServer.find("providers", "Id", "1").getAsJsonArray("AssignedServices")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("ServiceId").getAsString().equals(serviceId)) return a.get("People").getAsInt();
        }
        return 0;
    }
}
