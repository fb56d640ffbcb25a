// Small working replacement for the PDF print helper the screens import (not served by a registry):
// lays out a PrintDocumentAdapter with the given attributes and writes all its pages to dir/fileName.
package pdf;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;

public class PdfPrintHelper {

    private final PrintAttributes printAttributes;

    public PdfPrintHelper(PrintAttributes printAttributes) {
        this.printAttributes = printAttributes;
    }

    public void print(final PrintDocumentAdapter printAdapter, final File dir, final String fileName) {
        printAdapter.onLayout(null, printAttributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                try {
                    dir.mkdirs();
                    final ParcelFileDescriptor output = ParcelFileDescriptor.open(new File(dir, fileName),
                            ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
                    printAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, output, new CancellationSignal(),
                            new PrintDocumentAdapter.WriteResultCallback() {
                                @Override
                                public void onWriteFinished(PageRange[] pages) {
                                    try {
                                        output.close();
                                    } catch (Exception ignored) {
                                    }
                                    printAdapter.onFinish();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }
}
