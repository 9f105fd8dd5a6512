package host;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.zalsanor.baseprojectui.activities.BaseHomeActivity;
import com.zalsanor.baseprojectui.eventViewControllers.EventBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: the app run as a user runs it, in Robolectric, against the stand-ins on 127.0.0.1
 * (README: mvn -B -ntp test -Dtest=host.AppStart). The launcher, the login screen's anonymous
 * entry, home once the catalogue is in; then the microphone hears the show (campaign 10) at its
 * second 5: the sync pop-up opens, then the first event (at second 10). Each screen is printed
 * (activity, title, visible texts) and drawn to target/screens/NN-Name.png. Not a test: surefire's
 * default patterns leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    private static final String SHOW = Microphone.mark(0xD0B1E);
    private final File folder = new File("target", "screens");
    private final long started = System.currentTimeMillis();
    private int screens;

    @Test
    public void start() throws Exception {
        folder.mkdirs();
        for (File old : folder.listFiles()) {
            old.delete();
        }
        Phone phone = new Phone(this::print);
        try {
            assertTrue("no se llegó a la pantalla de inicio",
                    phone.enterAnonymously(60000) instanceof BaseHomeActivity);
            phone.look();
            phone.microphone.say(SHOW);
            phone.microphone.say(Microphone.timeMark(5));
            assertTrue("no se abrió el primer evento", phone.runUntil(() -> phone.front() instanceof EventBase, 30000));
            phone.look();
        } finally {
            phone.stop();
        }
        System.out.println("Fin: " + screens + " pantallas en " + folder.getPath());
    }

    private void print(Activity activity, DialogFragment dialog) {
        screens++;
        View root = activity.getWindow().getDecorView();
        View over = dialog == null ? null : dialog.getDialog().getWindow().getDecorView();
        String name = dialog == null ? activity.getClass().getSimpleName() : dialog.getClass().getSimpleName();
        File png = new File(folder, String.format("%02d-%s.png", screens, name));
        System.out.println("== " + screens + ". " + (dialog == null ? "" : dialog.getClass().getName() + " sobre ")
                + activity.getClass().getName() + " «" + activity.getTitle() + "», a los "
                + (System.currentTimeMillis() - started) / 1000 + " s");
        System.out.println("   textos: " + Phone.texts(over == null ? root : over));
        System.out.println("   imagen: " + png.getPath());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (over != null) {
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - over.getWidth()) / 2f, (root.getHeight() - over.getHeight()) / 2f);
            over.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            System.out.println("   (sin imagen: " + e + ")");
        }
    }
}
