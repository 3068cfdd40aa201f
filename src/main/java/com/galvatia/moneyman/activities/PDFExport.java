/*
 * Builds a paged PDF statement of the stored transactions for a range the user chooses, then
 * offers to open or share the file. The range menu and the two date pickers write their bounds
 * into the App singleton's min and max dates. The export task reads those same bounds later
 * through refreshDateStrings and App.filterTransactions. A background task loads every Transaction
 * from Realm newest first and fills the credit, debit and balance fields, then slices the filtered
 * list into pages that renderPage draws. The task writes the document to disk and shows a dialog
 * whose buttons view or share it.
 */
package com.galvatia.moneyman.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvatia.moneyman.R;
import com.galvatia.moneyman.util.App;
import com.galvatia.moneyman.util.Formatter;

import app.model.Transaction;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds the chosen range in two places: locally in startTime, endTime and isLifetimeRange, and in
 * App. It also holds the last export's totals and file name, which the background task writes and
 * the UI thread reads afterwards.
 */
public class PDFExport extends AppCompatActivity
{
    View datePickerView;
    /**
     * Shared by both date pickers, so each dialog opens on the last date either one set; after
     * picking a start date, the end picker opens on that same day.
     */
    Calendar calendar;
    /**
     * 38 rows fit between header and footer: the first row is drawn at y 192 and each adds 24, so
     * row 38 sits at 1080 with its rule at 1088, clear of the footer at 1160.
     */
    int rowsPerPage = 38;
    private String fileName;
    private Realm realm;
    private float totalDebit;
    private float totalCredit;
    private float balance;
    String startDateText,endDateText;
    private long startTime;
    /**
     * Seeded from App's bounds, as startTime is in the constructor, so choosing the custom range
     * before using a picker hands App its existing bounds back unchanged.
     */
    private long endTime = App.getInstance().getMaxDate();
    /**
     * Only decides which range line renderPage prints in the header; it starts true to match the
     * lifetime default.
     */
    private boolean isLifetimeRange;


    private View reportRangePicker;
    TextView reportRangeText, startDateView, endDateView;

    public PDFExport()
    {
        startTime = App.getInstance().getMinDate();
        calendar = Calendar.getInstance();
        isLifetimeRange = true;
    }

    /**
     * On confirm, the end bound is pushed to 23:59:59.999 of the chosen day so later transactions
     * on that day stay within the range. The bound is stored here and as App's max date, and App
     * is also flagged with setReserved(true).
     */
    private void showEndDatePicker(View view) {
        Context context = this;
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog pickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                endDateView.setText(formatDate(d,m,y));
                calendar.set(Calendar.DAY_OF_MONTH, d);
                calendar.set(Calendar.YEAR, y);
                calendar.set(Calendar.MONTH, m);
                calendar.set(Calendar.HOUR_OF_DAY,23);
                calendar.set(Calendar.MINUTE,59);
                calendar.set(Calendar.SECOND,59);
                calendar.set(Calendar.MILLISECOND,999);
                endTime = calendar.getTimeInMillis();

                App app = App.getInstance();
                app.setMaxDate(endTime);
                app.setReserved(true);

            }
        }, year, month, day);
        pickerDialog.show();
    }

    /**
     * Mirrors the end picker, but snaps the start to midnight so the whole chosen day is included,
     * and sets only App's min date.
     */
    private void showStartDatePicker(View view) {
        Context context = this;
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog pickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener()
        {

            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {

                // Builds the same text formatDate would produce; for example d=3, m=0 gives "3
                // Jan" followed by the year.
                startDateView.setText(d + " " + monthName(m) + " " + y);
                calendar.set(Calendar.DAY_OF_MONTH, d);
                calendar.set(Calendar.YEAR, y);
                calendar.set(Calendar.MONTH, m);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                startTime = calendar.getTimeInMillis();

                App app = App.getInstance();
                app.setMinDate(startTime);

            }
        }, year, month, day);
        pickerDialog.show();
    }


    /**
     * Wires the export button, the range menu and the two picker frames. refreshDateStrings runs
     * once here so the header strings hold App's current bounds before any pick.
     */
    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        setContentView(R.layout.activity_pdf_export);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);//back button
        bar.setTitle("Export to PDF");


        View exportBtn = findViewById(R.id.export_button);
        exportBtn.setOnClickListener(view -> onExportClick(view));

        reportRangeText = (TextView)findViewById(R.id.tv_report_range);

        startDateView =  findViewById(R.id.tv_start_Date);
        endDateView =  findViewById(R.id.tv_end_Date);
        datePickerView = findViewById(R.id.date_picker);
        refreshDateStrings();


        reportRangePicker = findViewById(R.id.report_range_picker);
        reportRangePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRangeMenu(findViewById(R.id.tv_report_range));
            }
        });

        View sdFrame = findViewById(R.id.sd_frame);
        sdFrame.setOnClickListener(view -> showStartDatePicker(view));

        View edFrame = findViewById(R.id.ed_frame);
        edFrame.setOnClickListener(view -> showEndDatePicker(view));
    }


    /**
     * The pickers and range menu write into the App-wide singleton, so its filters are reset when
     * this screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getInstance().resetFilters();
    }

    /**
     * Rebuilds the header range text from App's min and max dates, not from startTime and endTime,
     * so it shows whatever App holds when it runs. exportPdf calls it again on the background
     * thread just before rendering.
     */
    private void refreshDateStrings()
    {
        Calendar dc = Calendar.getInstance();

        long t = App.getInstance().getMinDate();
        dc.setTimeInMillis(t);
        this.startDateText = formatDate(dc.get(Calendar.DAY_OF_MONTH), dc.get(Calendar.MONTH), dc.get(Calendar.YEAR));

        t = App.getInstance().getMaxDate();
        dc.setTimeInMillis(t);
        this.endDateText = formatDate(dc.get(Calendar.DAY_OF_MONTH), dc.get(Calendar.MONTH), dc.get(Calendar.YEAR));

    }

    /**
     * Returns true for every item, so every selection counts as handled; only the home arrow does
     * anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar button clicks here.

        if(item.getItemId() == android.R.id.home)
            onBackPressed();

        return true;
    }


    /**
     * Draws one 800 by 1200 page: logo and title, range line, page counter, totals box, footer,
     * column headers and one row per Transaction in data. The page is returned still open, and the
     * caller must pass it to finishPage before starting another. Totals come from the fields set
     * in doInBackground, so every page shows the whole filtered range, not just its own rows.
     */
    private PdfDocument.Page renderPage(PdfDocument document, List<Transaction> data, int pageNo, int totalPages)
    {
        // Font and logo are loaded again for each page. loadDrawableBitmap throws for drawable
        // types it does not handle, and that ends the whole export through the task's catch.
        Typeface typeface = ResourcesCompat.getFont(this, R.font.rubik);
        Paint p = new Paint();
        p.setTypeface(typeface);


        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(800, 1200, 1).create();
       PdfDocument.Page page = document.startPage(pageInfo);


        Canvas canvas = page.getCanvas();
        Bitmap logo = loadDrawableBitmap(this, R.drawable.dbqr);
        // Scaled to 64 by 64 without filtering and drawn left of the title, which starts at x 116.
        Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, 64, 64, false);
        canvas.drawBitmap(scaledLogo, 38, 36, p);

        p.setColor( getResources().getColor(R.color.text_color) );
        p.setTextSize(24);
        canvas.drawText("Daybook Statement",116,58, p);


        p.setTextSize(12);
        p.setColor( getResources().getColor(R.color.subtext_color) );
        // The lifetime range prints the current time as the end of the range instead of a picked
        // end date.
        if(isLifetimeRange)
        {
            canvas.drawText("All Records till ",116,82, p);
            canvas.drawText(Formatter.formatDate(""+(System.currentTimeMillis())),200,82, p);
        }
        else
        {
            canvas.drawText(startDateText+" - ",116,82, p);
            canvas.drawText(endDateText,200,82, p);
        }

        p.setColor( getResources().getColor(R.color.text_color) );
        canvas.drawText("Page "+(pageNo+1)+" of "+totalPages,40,129, p);


        // TOTALS
        p.setTextSize(10);
        p.setColor( getResources().getColor(R.color.text_credit) );
        canvas.drawText("Total Credit",592,54,p);
        // Amounts are right-aligned to x 745. Alignment goes back to LEFT before each label
        // because the same Paint is reused for every draw.
        p.setTextAlign(Paint.Align.RIGHT);
        p.setColor( getResources().getColor(R.color.text_color) );
        canvas.drawText(""+ Formatter.formatAmount(this, totalCredit),745,54,p);

        p.setTextAlign(Paint.Align.LEFT);
        p.setColor( getResources().getColor(R.color.text_debit) );
        canvas.drawText("Total Debit",592,74,p);
        p.setTextAlign(Paint.Align.RIGHT);
        p.setColor( getResources().getColor(R.color.text_color) );
        canvas.drawText(""+ Formatter.formatAmount(this, totalDebit),745,74,p);

        p.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("Balance",592,94,p);
        p.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(""+ Formatter.formatAmount(this, balance),745,94,p);

        // Underlines for the three totals rows, each 4 units below its text baseline.
        p.setColor(getResources().getColor(R.color.tborder_color) );
        p.setTextAlign(Paint.Align.LEFT);
        canvas.drawLine(592,58, 744,58,p);
        canvas.drawLine(592,78, 744,78,p);
        canvas.drawLine(592,98, 744,98,p);



        //FOOTER
        p.setColor(getResources().getColor( R.color.subtext_color) );
        String txt = "Generated in Daybook Expense Manager on "+Formatter.formatDateTime( ""+System.currentTimeMillis() );
        canvas.drawText(txt,40, 1160,p);
        // pageNo is zero-based, so the first page reads "Page 1 of n" both here and under the
        // title.
        canvas.drawText("Page "+(pageNo+1)+" of "+totalPages,720, 1160,p);


        // table header
        int rowHeight = 24;
        int yy = 168;
        String[] labels = new String[]{ "DATE-TIME", "AMOUNT", "TYPE", "SOURCE", "CATEGORY", "DESCRIPTION" };
        // Left edges of the six columns, index-matched to labels. The amount text is instead
        // right-aligned 40 units past its edge, at 267.
        int[] xx = new int[]{  40,           227,      292,    372,     448,      526};

        int colCount = labels.length;
        for(int x = 0; x< colCount; x++)
        {
            canvas.drawText(labels[x],xx[x],yy, p);
        }

        p.setColor(getResources().getColor(R.color.tborder_color));
        // The rule leaves a 40-unit margin on each side, running from x 40 to 760.
        canvas.drawLine(40, yy+4, (pageInfo.getPageWidth()-40), yy+4, p);

        p.setColor( getResources().getColor(R.color.text_color) );

        // rows
        int len = data.size();
        int txnType;
        String amountStr;
        // The first data row goes one row below the header, at y 192.
        yy += rowHeight;

        for(int i=0; i<len; i++)
        {
            Transaction txn = data.get(i);
            String desc = txn.getDescription();
            // StringUtils.abbreviate cuts descriptions to at most 54 characters, ellipsis
            // included; a missing description prints as three dashes.
            if(desc == null) desc = "---";
            else desc = StringUtils.abbreviate(desc,54);

            txnType = txn.getType();
            amountStr = Formatter.formatAmount(PDFExport.this, txn.getAmount());


            canvas.drawText(Formatter.formatDateTime( txn.getDate() ),xx[0],yy, p);

            p.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(""+amountStr,xx[1]+40,yy,p);
            p.setTextAlign(Paint.Align.LEFT);

            // Type 1 is a debit, matching sumDebits. Every other type, not only 2, is drawn in the
            // credit colour.
            if(txnType == 1) p.setColor( getResources().getColor(R.color.text_debit) );
            else p.setColor( getResources().getColor(R.color.text_credit) );
            canvas.drawText(""+ Formatter.getTxnTypeName(txnType),xx[2],yy, p);

            p.setColor( getResources().getColor(R.color.text_color) );
            canvas.drawText(""+txn.getSource(),xx[3],yy, p);

            canvas.drawText(""+txn.getCategory().getName(),xx[4],yy, p);
            canvas.drawText(""+desc,xx[5],yy, p);

            p.setColor(getResources().getColor(R.color.tborder_color));
            // Each row gets a rule 8 units under its baseline, then the colour returns to text for
            // the next row.
            canvas.drawLine(40, yy+8, (pageInfo.getPageWidth()-40), yy+8, p);
            p.setColor( getResources().getColor(R.color.text_color) );

            yy += rowHeight;

        }


        return page;
    }


    /**
     * Pops the range menu under the given view. Choosing custom shows the pickers and copies
     * startTime and endTime back into App, so dates picked earlier come back after a switch to
     * lifetime and back.
     */
    private void showRangeMenu(View view) {
            PopupMenu.OnMenuItemClickListener listener = new PopupMenu.OnMenuItemClickListener(){

                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {

                    switch(menuItem.getItemId())
                    {
                        case R.id.range_lifetime:
                            datePickerView.setVisibility(View.GONE);
                            reportRangeText.setText(menuItem.getTitle());

                            // Within this class the flag only chooses which header line renderPage
                            // prints; the picked range is cleared from App, so every record counts.
                            isLifetimeRange = true;
                            App.getInstance().resetFilters();
                            break;

                        case R.id.range_custom:

                            datePickerView.setVisibility(View.VISIBLE);
                            reportRangeText.setText(menuItem.getTitle());

                            isLifetimeRange = false;
                            App.getInstance().setMinDate(startTime);
                            App.getInstance().setMaxDate(endTime);
                            break;
                    }

                    return true;
                }
            };

            PopupMenu popup = new PopupMenu(this, view);
            popup.inflate(R.menu.report_range_menu);


            popup.setOnMenuItemClickListener(listener);
            popup.show();
    }

    /**
     * Runs the export on an AsyncTask. onPreExecute shows the progress dialog, and doInBackground
     * reads, filters, paginates and writes the PDF into the task's file field. onPostExecute
     * reports status 1 as no data, a null file as failure, and anything else with the result
     * dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private void exportPdf()
    {

        {
            {
                new AsyncTask<Void, Void, Integer>() {

                    // Both fields live on this task instance. file is null until createOutputFile
                    // runs and goes back to null if writing fails.
                    ProgressDialog progressDialog;
                    File file = null;

                    @Override
                    protected Integer doInBackground(Void... params) {

                        try {

                            Thread.sleep(1000);


                            // Re-read here so the header matches App's bounds at export time,
                            // including dates picked after onCreate.
                            refreshDateStrings();

                            // The Realm instance is opened on this background thread and closed in
                            // the finally block on the same thread. refresh brings it up to the
                            // latest stored data before the query.
                            realm = Realm.getDefaultInstance();
                            realm.refresh();

                            // Every Transaction, newest first; that order carries into the rows
                            // and across pages.
                            RealmResults<Transaction> results = realm.where(Transaction.class).findAll().sort("date", Sort.DESCENDING);

                            if (results == null || results.size() == 0)
                            {
                                return 1;
                            }


                            // App.filterTransactions applies App's current filters; an empty
                            // result also yields status 1.
                            List<Transaction> data = App.getInstance().filterTransactions(results);
                            int totalRows = data.size();

                            if (totalRows == 0)
                            {
                                return 1;
                            }

                            // Totals must be taken here, before pagination, because the page loop
                            // below empties data with remove(0).
                            totalDebit = sumDebits(data);
                            totalCredit = sumCredits(data);
                            balance = totalCredit - totalDebit;


                            // For example, 80 rows give 80/38 = 2 full pages and 4 left over, so 3
                            // pages with 4 rows on the last. 76 rows give 2 pages with 38 on the
                            // last.
                            int pageCount = totalRows / rowsPerPage;
                            int lastPageRows = totalRows % rowsPerPage;
                            // a full last page needs no extra page
                            if (lastPageRows == 0) lastPageRows = rowsPerPage;
                            else pageCount += 1;

                            List<Transaction> transactionSet = new ArrayList<>();


                            PdfDocument document = new PdfDocument();


                            for(int h=0; h<pageCount; h++)
                            {

                                // Each page takes the next n rows off the front of data, so pages
                                // keep the newest-first order and data ends up empty. data must
                                // therefore be a list that supports remove.
                                transactionSet = new ArrayList<>();
                                int n = rowsPerPage;
                                if(h == pageCount-1) n = lastPageRows;
                                Transaction d = null;

                                for(int x=0; x<n; x++)
                                {
                                    d = data.remove(0);
                                    transactionSet.add(d);

                                }



                                PdfDocument.Page page = renderPage(document,transactionSet,h,pageCount);
                                document.finishPage(page);
                            }


                            // createOutputFile also sets file and fileName, which onPostExecute
                            // reads on the UI thread.
                            this.file = createOutputFile();

                            // If writing fails, file is set to null so onPostExecute shows the
                            // failure toast instead of offering a partial file.
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                document.writeTo(out);
                            } catch (IOException e) {
                                e.printStackTrace();
                                file = null;
                            }

                            // close the document
                            document.close();



                        }
                        catch(Exception e)
                        {
                            // Any other exception, including one from renderPage, is only logged
                            // and the task still returns 0. If it was thrown before
                            // createOutputFile, file stays null and the user gets the failure
                            // toast.
                            e.printStackTrace();
                        }
                        finally
                        {
                            // realm is a field, so it is closed here even when a return 1 leaves
                            // early.
                            if (realm != null) realm.close();
                        }


                        // Status 0 makes onPostExecute show the result dialog, or the failure
                        // toast when no file was written.
                        return 0;
                    }

                    @Override
                    protected void onPostExecute(Integer status)
                    {
                        // Runs on the UI thread after doInBackground; the progress dialog is
                        // dismissed first in every case.
                        progressDialog.dismiss();

                        if(status == 1)
                            Toast.makeText(PDFExport.this,"No Data to export!",Toast.LENGTH_SHORT).show();
                        else if(file == null)
                            Toast.makeText(PDFExport.this,"The PDF could not be created!",Toast.LENGTH_SHORT).show();
                        else
                        {

                            /**
                             * Setting the exported filename in the custom dialog :
                             */
                            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(PDFExport.this);


                                dialogBuilder.title("PDF created!");
                                dialogBuilder.content("Please check your 'Downloads' folder for \n"+fileName);
                                dialogBuilder.positiveText("View");
                                dialogBuilder.neutralText("OK");
                                dialogBuilder.negativeText("Share");

                                // Share leaves this dialog open, while View dismisses it first
                                // inside viewFile.
                                dialogBuilder.onNegative((dialog, action) -> {
                                        shareFile(dialog, action);
                                });


                                dialogBuilder.onPositive((dialog, action) -> {

                                        viewFile(dialog, action);
                                });

                                dialogBuilder.onNeutral((dialog, which) -> {

                                        dialog.dismiss();

                                });


                                dialogBuilder.show();



                            // Filters are cleared after a successful export, and in any case
                            // when this screen is destroyed.
                            App.getInstance().resetFilters();

                        }

                    }

                    // Below API 24 a file URI is passed directly; from 24 on, a FileProvider
                    // content URI is used, whose authority string must match a provider declared
                    // for the app. The read grant lets the receiving app open that URI. Any
                    // failure, such as no app accepting the intent, is only logged.
                    private void shareFile(MaterialDialog dialog, DialogAction action)
                    {
                        try
                        {
                            Uri path;

                            if (Build.VERSION.SDK_INT<24)
                            {
                                path = Uri.fromFile(file);
                            }
                            else
                            {
                                path = FileProvider.getUriForFile(getApplicationContext(), "com.galvatia.moneyman.myprovider", file);
                            }

                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setDataAndType(path, "application/pdf");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, path);
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(shareIntent);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }

                    // Makes the same URI choice as shareFile, but with ACTION_VIEW so a PDF viewer
                    // opens the file; failures are logged and the user sees nothing.
                    private void viewFile(MaterialDialog dialog, DialogAction action)
                    {
                        dialog.dismiss();

                        try
                        {
                            Uri uri;

                            if(Build.VERSION.SDK_INT < 24) uri = Uri.fromFile(file);
                            else
                            uri = FileProvider.getUriForFile(getApplicationContext(),"com.galvatia.moneyman.myprovider",file);

                            Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW);

                            pdfOpenIntent.setDataAndType(uri, "application/pdf");
                            pdfOpenIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            startActivity(pdfOpenIntent);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // Uses the shared Download directory when external storage is mounted,
                    // otherwise the app's own external files directory, and creates it if absent.
                    // The name carries the time to the second, so a second export in the same
                    // second reuses the name and overwrites the first file.
                    private File createOutputFile()
                    {

                        File folder;

                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            folder = new File(Environment.getExternalStorageDirectory() + "/Download", "");
                        } else {
                            folder = new File(getExternalFilesDir(null), "");
                        }

                        if (!folder.exists()) folder.mkdirs();
                        // Locale.ENGLISH keeps the timestamp digits ASCII whatever the device
                        // locale.
                        fileName = "Daybook_Statement_"+new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date()) + ".pdf";


                        file = new File(folder, fileName);
                        return file;
                    }

                    // Runs on the UI thread before doInBackground. The dialog cannot be cancelled,
                    // so it stays until onPostExecute dismisses it.
                    @Override
                    protected void onPreExecute() {
                        progressDialog = new ProgressDialog(PDFExport.this);
                        progressDialog.setMessage("Exporting data...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }



                }.execute();


            }


        }

    }
    /**
     * Adds the amounts of type 2 transactions as floats. Types other than 1 and 2 count in neither
     * total, so balance reflects only these two.
     */
    private float sumCredits(List<Transaction> list) {

        Transaction t;
        float amount = 0;
        for(int i =0; i<list.size(); i++)
        {
            t = list.get(i);
            if(t.getType() == 2)
                amount += t.getAmount();
        }
        return amount;
    }

    /**
     * Counterpart of sumCredits for type 1. balance is credit minus debit, so credits of 500 and
     * debits of 120 print a balance of 380.
     */
    private float sumDebits(List<Transaction> list) {

        Transaction t;
        float amount = 0;
        for(int i =0; i<list.size(); i++)
        {
            t = list.get(i);
            if(t.getType() == 1)
                amount += t.getAmount();
        }
        return amount;
    }




    /**
     * Bitmap resources are decoded straight from the resource id, and vector resources are
     * rasterised at their intrinsic size. Any other Drawable type throws IllegalArgumentException.
     */
    private Bitmap loadDrawableBitmap(Context context, int resourceId)
    {
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);

        if (drawable instanceof BitmapDrawable) {
            return BitmapFactory.decodeResource(context.getResources(), resourceId);
        } else if (drawable instanceof VectorDrawable) {
            return vectorToBitmap( (VectorDrawable) drawable);
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }

    /**
     * Renders the vector into a new ARGB_8888 bitmap of its intrinsic width and height; setting
     * the bounds to the whole canvas makes the drawing fill the bitmap.
     */
    private Bitmap vectorToBitmap(VectorDrawable vd)
    {
        Bitmap bm = Bitmap.createBitmap(vd.getIntrinsicWidth(), vd.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        vd.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vd.draw(canvas);
        return bm;
    }


    /**
     * Maps Calendar's zero-based month index to a short English name; an index outside 0 to 11
     * returns an empty string.
     */
    private String monthName(int m)
    {
        String name = "";
        switch(m)
        {
            case 0:name = "Jan"; break;
            case 1:name = "Feb"; break;
            case 2:name = "Mar"; break;
            case 3:name = "Apr"; break;
            case 4:name = "May"; break;
            case 5:name = "Jun"; break;
            case 6:name = "Jul"; break;
            case 7:name = "Aug"; break;
            case 8:name = "Sep"; break;
            case 9:name = "Oct"; break;
            case 10:name = "Nov"; break;
            case 11:name = "Dec"; break;


        }

        return name;
    }
    /**
     * Builds "day Mon year" text; for example (7, 0, y) gives "7 Jan " followed by the year. The
     * same format is used for the picker labels and the PDF header range.
     */
    private String formatDate(int d,int m, int y)
    {
        String monthStr = monthName(m);
        String date = d+" "+monthStr+" "+y;
        return date;
    }

    /**
     * Each click starts a new export task, whose non-cancelable progress dialog stays up until
     * that task finishes.
     */
    private void onExportClick(View view)
    {
        exportPdf();
    }

}
