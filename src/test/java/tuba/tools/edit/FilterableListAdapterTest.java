/*
 * Checks that FilterableListAdapter's filter keeps items containing the typed text, ignoring case
 * and keeping their order, and that an empty filter brings every item back. Filtering finishes on
 * the filter's own thread and reports through a listener, so the helper waits for that listener
 * before the test reads the adapter's items.
 */
package tuba.tools.edit;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import tuba.tools.AppTestBase;

public class FilterableListAdapterTest extends AppTestBase {
    /** Filters as the search field does, and waits for the filter thread's result. */
    private static void filter(FilterableListAdapter adapter, String text) throws InterruptedException {
        // A one-element array lets the lambda set the flag, since a lambda can capture only
        // effectively final locals.
        final boolean[] done = {false};
        adapter.getFilter().filter(text, count -> done[0] = true);
        // The looper keeps running until the filter's completion listener has set the flag, since
        // filtering finishes on another thread.
        idleUntil(() -> done[0]);
    }

    private static List<Object> items(FilterableListAdapter adapter) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    @Test
    public void filterMatchesAnywhereIgnoringCaseAndEmptyRestoresAll() throws Exception {
        FilterableListAdapter adapter = new FilterableListAdapter(context,
                new ArrayList<Object>(Arrays.asList("mydata.bin", "DATA", "other.txt")));

        filter(adapter, "DAT");
        // "DAT" matches inside "mydata.bin" and the whole of "DATA", while "other.txt" is dropped.
        assertEquals(Arrays.asList("mydata.bin", "DATA"), items(adapter));
        filter(adapter, "txt");
        assertEquals(Arrays.asList("other.txt"), items(adapter));
        filter(adapter, "nothing");
        assertEquals(0, adapter.getCount());
        filter(adapter, "");
        assertEquals(Arrays.asList("mydata.bin", "DATA", "other.txt"), items(adapter));
    }
}
