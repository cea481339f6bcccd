package com.sylarix;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import com.sylarix.er.a.dajia.MainActivity;

import io.dcloud.PandoraEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BusinessServer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (README): it starts the business server's stand-in on a free port, hands
 * its addresses to the page as ${rootUrl}, ${socketUrl}, ${h5Url} and ${imageUrl}, launches
 * MainActivity under Robolectric (Screens keeps the activity stack), and the host stand-in runs
 * the page file named by -Dpage, one call at a time. An entry {"click": text} is the user's: it
 * clicks what shows that text. After each entry this runner lets the app work for its "wait" (ms
 * of the app's clock), prints the screen in front and saves it as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        Devices.registerEncoders();
        BusinessServer server = BusinessServer.start(0);
        PandoraEntry.vars.put("rootUrl", server.rootUrl);
        PandoraEntry.vars.put("socketUrl", server.socketUrl);
        PandoraEntry.vars.put("h5Url", server.h5Url);
        PandoraEntry.vars.put("imageUrl", server.imageUrl);
        Screens screens = Screens.launch(MainActivity.class);
        MainActivity host = (MainActivity) screens.first();
        int step = 0;
        show(host, step);
        while (host.callNext()) {
            if (host.lastCall().containsKey("click")) {
                System.out.println(">> click " + host.lastCall().getString("click"));
                screens.click(host.lastCall().getString("click"));
            }
            if (host.lastCall().containsKey("recorded")) {
                System.out.println(">> recorded " + host.lastCall().getString("recorded"));
                Devices.recorded(host, host.lastCall().getString("recorded"));
            }
            screens.settle(host.lastWait());
            show(host, ++step);
        }
        server.stop();
    }

    private static void show(PandoraEntry host, int step) throws Exception {
        host.printFront();
        Dialog dialog = Screens.topDialog();
        if (dialog != null) {
            System.out.println("== dialog");
            PandoraEntry.printTexts(dialog.getWindow().getDecorView());
        }
        for (Toast toast : Shadows.shadowOf(host.getApplication()).getShownToasts()) {
            System.out.println("== toast");
            PandoraEntry.printTexts(toast.getView());
        }
        ShadowToast.reset();
        Activity front = host.front();
        View root = front.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (dialog != null) {
                // The dialog's window, dimmed behind and centred, as the device shows it
                View window = dialog.getWindow().getDecorView();
                canvas.drawColor(0x99000000);
                canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
            File dir = new File("target/screens");
            dir.mkdirs();
            File png = new File(dir, "step-" + step + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen saved: " + png.getAbsolutePath());
        }
    }
}
