/*
 * Exercises the statement export. Rows are added with addRows and the export button is pressed.
 * exportedPages then waits for the result dialog and counts the pages of the first statement PDF
 * found in folder. The page counts pin a limit of 38 rows a page and show which dates a range
 * keeps. An empty range reports no data and writes no file, and a plain file in place of the
 * output folder makes the export report failure.
 */
package com.galvatia.moneyman;

import static com.galvatia.moneyman.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvatia.moneyman.activities.PDFExport;

import java.io.File;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PdfExportTest {

    private static final long MARCH_2026 = 1772668800000L; // 5 Mar 2026
    private static final long NOV_2023 = 1700000000000L;

    /** The app writes to Download when external storage is mounted, else to its external files dir. */
    private static File folder() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory() + "/Download")
                : RuntimeEnvironment.getApplication().getExternalFilesDir(null);
    }

    private static File[] statements() {
        File[] files = folder().listFiles((dir, name) -> name.startsWith("Daybook_Statement_") && name.endsWith(".pdf"));
        // listFiles returns null when the path is not a readable directory, and that becomes an
        // empty array here.
        return files == null ? new File[0] : files;
    }

    private static int exportedPages(PDFExport export) throws Exception {
        export.findViewById(R.id.export_button).performClick();
        // The export finishes asynchronously, so the wait ends once a MaterialDialog is the latest
        // dialog; its title must then say that the PDF was created.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("PDF created!", dialog().getTitleView().getText().toString());
        try (PDDocument pdf = Loader.loadPDF(statements()[0])) {
            return pdf.getNumberOfPages();
        }
    }

    private static void addRows(long date, int count) {
        for (int i = 0; i < count; i++) {
            // Row i has amount i + 1, type 1 for even i and type 2 for odd i, and a time i minutes
            // after date. With count 3 that gives amounts 1, 2 and 3 at date, date + 60000 and
            // date + 120000 ms.
            addTxn(i + 1, i % 2 + 1, date + i * 60000L, "row " + i, "Food");
        }
    }

    @Test
    public void allRecordsGiveOnePagePer38Rows() throws Exception {
        startMain();
        addRows(NOV_2023, 40);
        addRows(MARCH_2026, 40);
        // 80 rows at 38 rows a page need 3 pages: 38 + 38 + 4.
        assertEquals(3, exportedPages(start(PDFExport.class)));
    }

    @Test
    public void aCustomRangeKeepsOnlyItsDates() throws Exception {
        startMain();
        addRows(NOV_2023, 40);
        addRows(MARCH_2026, 40);
        PDFExport export = start(PDFExport.class);
        export.findViewById(R.id.report_range_picker).performClick();
        choosePopup("Custom Range");
        // Months are zero-based here, so 2 is March; the range keeps the 40 March 2026 rows, which
        // fill 2 pages.
        pickDate(export.findViewById(R.id.sd_frame), 2026, 2, 1);
        pickDate(export.findViewById(R.id.ed_frame), 2026, 2, 31);
        assertEquals(2, exportedPages(export));
    }

    /** Exports January 2025, which holds no record. */
    private static void exportAnEmptyRange(PDFExport export) throws Exception {
        export.findViewById(R.id.report_range_picker).performClick();
        choosePopup("Custom Range");
        pickDate(export.findViewById(R.id.sd_frame), 2025, 0, 1);
        pickDate(export.findViewById(R.id.ed_frame), 2025, 0, 31);
        // The count is taken before the click so that the wait ends only on a toast this export
        // shows.
        int toasts = ShadowToast.shownToastCount();
        export.findViewById(R.id.export_button).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("No Data to export!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allRecordsAfterAnEmptyRangeExportsEveryRecordAndTheRangeEndsWithTheScreen() throws Exception {
        startMain();
        addRows(NOV_2023, 40);
        ActivityController<PDFExport> screen = Robolectric.buildActivity(PDFExport.class).setup();
        exportAnEmptyRange(screen.get());
        screen.get().findViewById(R.id.report_range_picker).performClick();
        // Switching back from the empty custom range must cover all 40 rows again, which fills 2
        // pages.
        choosePopup("All Records");
        assertEquals(2, exportedPages(screen.get()));

        exportAnEmptyRange(screen.get());
        // Tearing the screen down after another empty-range export must still leave the main list
        // showing all 40 rows.
        screen.pause().stop().destroy();
        ListView list = startMain().findViewById(R.id.listViewTxnOne);
        assertEquals(40, list.getAdapter().getCount());
    }

    @Test
    public void aFolderThatCannotBeWrittenIsReportedInsteadOfPdfCreated() throws Exception {
        startMain();
        addRows(NOV_2023, 1);
        File folder = folder();
        folder.delete();
        // With the folder removed, a plain file at its path leaves no directory to write into.
        assertTrue(folder.createNewFile());
        start(PDFExport.class).findViewById(R.id.export_button).performClick();
        // Waits for either outcome so that the assertion, not a timeout, decides which one
        // appeared.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("The PDF could not be created!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoDataItSaysSoAndWritesNothing() throws Exception {
        start(PDFExport.class).findViewById(R.id.export_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Data to export!", ShadowToast.getTextOfLatestToast());
        assertTrue(statements().length == 0);
    }
}
