/*
 * Robolectric test of the announcements screen against the stub server. The helpers open the list
 * from the main screen, wait for its rows and tap one by its English header. The test opens a
 * plain announcement, whose text appears in a dialog, and one that leads to a bill's details. It
 * then waits until the server has recorded the read status and reloads the list, checking that
 * exactly those two are marked seen.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.BrabeNiaAnnouncementClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J22: the announcements list; open one (marked read on the server) and one whose details come by its tag. */
public class AnnouncementsJobTest extends AppTestBase {
    static AnnouncementActivity announcements(MainActivity main) throws Exception {
        tap(main, main.getString(R.string.title_activity_announcement));
        AnnouncementActivity a = (AnnouncementActivity) follow(main);
        // The rows arrive by a request, so the test waits until the list exists and has at least
        // one row.
        waitFor("the announcements", () -> list(a) != null && list(a).getCount() > 0);
        return a;
    }

    static ListView list(AnnouncementActivity a) {
        return a.findViewById(R.id.announcementsList_userAnnouncementsLayout);
    }

    static BrabeNiaAnnouncementClass tapAnnouncement(AnnouncementActivity a, String header) {
        ListView l = list(a);
        for (int i = 0; i < l.getCount(); i++) {
            BrabeNiaAnnouncementClass n = (BrabeNiaAnnouncementClass) l.getItemAtPosition(i);
            // Matching is on headerE; if no row matches, the error lists the texts visible on the
            // screen.
            if (header.equals(n.headerE)) {
                // getChildAt(i) stands for row i only while the list is at its top, as it is right
                // after loading.
                l.performItemClick(l.getChildAt(i), i, i);
                return n;
            }
        }
        throw new AssertionError("no announcement " + header + " in " + visibleTexts(a));
    }

    @Test
    public void listAnnouncementsOpenOneAndOneWithDetails() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        AnnouncementActivity a = announcements(main);
        assertTrue(visibleTexts(a).contains("Scheduled maintenance"));
        tapAnnouncement(a, "Scheduled maintenance");
        AlertDialog details = dialog();
        assertEquals("Power will be off in the Centre branch on Saturday 08:00-12:00 for network maintenance.",
                ((TextView) details.findViewById(R.id.announceDesc_announcementDetailsLayout)).getText().toString());
        details.dismiss();

        tapAnnouncement(a, "New bill");
        // A null list shows that the bill's details have replaced the announcements layout in the
        // same activity.
        waitFor("the bill", () -> list(a) == null && a.findViewById(R.id.voucherNoField_voucherDetailsLayout) != null);
        assertEquals("1100004", ((TextView) a.findViewById(R.id.voucherNoField_voucherDetailsLayout)).getText().toString());

        // The bill's "read" status goes out after its details, by a background task and then a request: the list asked next shows it once the server has it.
        waitFor("the bill marked read", () -> server.lastRequest("updateNotificationStatus") != null
                && "4".equals(server.lastRequest("updateNotificationStatus").get("eventID").getAsString()));
        AnnouncementActivity again = announcements(main);
        int read = 0;
        for (int i = 0; i < list(again).getCount(); i++) {
            BrabeNiaAnnouncementClass n = (BrabeNiaAnnouncementClass) list(again).getItemAtPosition(i);
            // Each read row with ID 1 or 4 adds 1 and any other read row adds 100, so only a total
            // of exactly 2 means both were read and no other: one extra read row gives at least
            // 101.
            if (n.isSeen) read += n.announceID == 1 || n.announceID == 4 ? 1 : 100;
        }
        assertEquals("the two opened ones are read, no other", 2, read);
    }
}
