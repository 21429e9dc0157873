/*
 * Starts the app on the phone's stand-in (Device) and reads commands from standard input, printing
 * what the screen shows after each:
 *   tap X Y          a tap at pixel (X, Y), y down from the top
 *   down X Y ID      pointer ID goes down at (X, Y); up X Y ID lifts it
 *   back, menu       the keys
 *   wait S           S seconds pass, then a frame
 *   frame            one more frame
 *   pause, resume    the activity pauses; resuming brings a new GL context
 */
package glthread;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Device device = new Device();
        System.out.println(device.show());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!device.activity.isFinishing() && (line = in.readLine()) != null) {
            String[] arg = line.trim().split("\\s+");
            switch (arg[0]) {
                case "tap": device.tap(Float.parseFloat(arg[1]), Float.parseFloat(arg[2])); break;
                case "down":
                case "up":
                    device.touch(arg[0].equals("down"), Integer.parseInt(arg[3]), Float.parseFloat(arg[1]), Float.parseFloat(arg[2]));
                    break;
                case "back": device.key(KeyEvent.KEYCODE_BACK); break;
                case "menu": device.key(KeyEvent.KEYCODE_MENU); break;
                case "wait": Thread.sleep((long) (Float.parseFloat(arg[1]) * 1000)); device.frame(); break;
                case "frame": device.frame(); break;
                case "pause": device.pause(); break;
                case "resume": device.resume(); break;
                default: System.out.println("? " + line); continue;
            }
            System.out.println("> " + line + "\n" + device.show());
        }
        if (device.activity.isFinishing())
            System.out.println("The app has finished.");
    }
}
