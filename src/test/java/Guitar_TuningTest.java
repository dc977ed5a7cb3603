/*
 * Drives the running sketch with synthetic mouse clicks, then checks the label texts it exposes
 * and the dot colours in its last drawn frame. start() launches one sketch for every test and
 * registers post(), which copies each finished frame into the shared frame field. click() sends a
 * press, release and click, then waits for new frames so that dot() samples a picture drawn after
 * the change. All tests share one sketch and its state, so each test restores what it changed by
 * clicking the opposite button.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import org.junit.BeforeClass;
import org.junit.Test;
import processing.core.PApplet;
import processing.core.PImage;

/**
 * Starts the real sketch as its main() does, clicks its labels as a user does and reads the dots
 * it draws. Strings are numbered 0 to 5 from the low E; each test clicks back what it changed.
 */
public class Guitar_TuningTest {
  /**
   * In these tests a left click on a label steps it forward (E to F) and a right click steps it
   * back.
   */
  static final int LEFT = MouseEvent.BUTTON1, RIGHT = MouseEvent.BUTTON3;
  static Guitar_Tuning sketch;
  /** The last finished frame: get() on the sketch itself may catch a frame half drawn. */
  static volatile PImage frame;

  @BeforeClass
  public static void start() throws InterruptedException {
    sketch = new Guitar_Tuning();
    PApplet.runSketch(new String[] { "Guitar_Tuning" }, sketch);
    // A separate instance works here because post() reads only static fields.
    sketch.registerMethod("post", new Guitar_TuningTest());
    // Waiting lets post() run at least once, so frame is set before any dot() call.
    waitFrames(5);
  }

  /** Called by the sketch on its own thread after each frame is drawn. */
  public void post() {
    frame = sketch.get();
  }

  static void waitFrames(int frames) throws InterruptedException {
    // The loop waits until the frame counter has advanced by frames, but stops after 200 sleeps of
    // 50 ms, about 10 seconds, without failing.
    int until = sketch.frameCount + frames;
    for (int i = 0; i < 200 && sketch.frameCount < until; i++) {
      Thread.sleep(50);
    }
  }

  static void click(int x, int y, int button) throws InterruptedException {
    for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
      // The arguments give no modifiers, a click count of 1 and no popup trigger.
      sketch.dispatchEvent(new MouseEvent(sketch, id, System.currentTimeMillis(), 0, x, y, 1, false, button));
    }
    // After three frames the event has been handled and post() has stored a frame drawn after it.
    waitFrames(3);
  }

  /** The dot on string s at fret f, read inside the dot away from its digit: red, blue, grey or none. */
  static String dot(int s, int f) {
    // The sample point is 8 pixels up and left of the dot's position, where the digit does not
    // reach.
    int c = frame.get((int) sketch.GetXFor(s) - 8, (int) sketch.GetYFor(f) - 8);
    // The red byte is bits 16 to 23 of the ARGB int and the blue byte is the lowest 8 bits. For
    // 0xFFFF0000, r=255 and b=0, so the difference of 255 gives red. For r=b=128 the result is
    // grey, and for r=b=240 it is none.
    int r = c >> 16 & 255, b = c & 255;
    if (r - b > 100) return "red";
    if (b - r > 100) return "blue";
    return r < 180 ? "grey" : "none";
  }

  static String labels() {
    String all = "";
    for (Guitar_Tuning.ClickableString label : sketch.allStrings) {
      // Each label is followed by a space, and trim() drops the last one.
      all += label.GetString() + " ";
    }
    return all.trim();
  }

  @Test
  public void startsInStandardTuningOnCMajor() {
    assertEquals("E A D G B E Major C Move All Strings Triad Ionian Hide Nonchord Tones", labels());
    assertEquals("blue", dot(0, 0));
    assertEquals("red", dot(4, 1));
    assertEquals("grey", dot(1, 0));
    assertEquals("none", dot(1, 1));
  }

  @Test
  public void clickOnAStringNameRetunesIt() throws InterruptedException {
    click((int) sketch.GetXFor(0), 30, LEFT);
    assertEquals("F", sketch.allStrings[0].GetString());
    assertEquals("grey", dot(0, 0));
    assertEquals("blue", dot(0, 2));
    click((int) sketch.GetXFor(0), 30, RIGHT);
    assertEquals("E", sketch.allStrings[0].GetString());
  }

  @Test
  public void moveAllStringsShiftsEveryString() throws InterruptedException {
    click(330, 30, LEFT);
    assertEquals("F Bb Eb G# C F", labels().substring(0, 14));
    assertEquals("grey", dot(0, 0));
    assertEquals("none", dot(1, 0));
    assertEquals("red", dot(4, 0));
    click(330, 30, RIGHT);
    assertEquals("E A D G B E", labels().substring(0, 11));
  }

  @Test
  public void rootMovesTheScale() throws InterruptedException {
    click(300, 95, LEFT);
    assertEquals("C#", sketch.scaleRoot.GetString());
    assertEquals("none", dot(0, 0));
    assertEquals("blue", dot(0, 1));
    assertEquals("red", dot(4, 2));
    click(300, 95, RIGHT);
  }

  @Test
  public void scaleChangesWhichNotesAreMarked() throws InterruptedException {
    click(300, 145, LEFT);
    assertEquals("Pentatonic", sketch.scale.GetString());
    assertEquals("none", dot(0, 0));
    assertEquals("blue", dot(2, 1));
    click(300, 145, LEFT);
    assertEquals("Harmonic Minor", sketch.scale.GetString());
    assertEquals("grey", dot(0, 4));
    assertEquals("grey", dot(4, 0));
    click(300, 145, RIGHT);
    click(300, 145, RIGHT);
  }

  @Test
  public void chordChangesWhichTonesAreBlue() throws InterruptedException {
    click(300, 195, LEFT);
    assertEquals("Seventh", sketch.chordType.GetString());
    assertEquals("blue", dot(1, 2));
    click(300, 195, LEFT);
    assertEquals("Power", sketch.chordType.GetString());
    assertEquals("grey", dot(0, 0));
    assertEquals("blue", dot(0, 3));
    click(300, 195, RIGHT);
    click(300, 195, RIGHT);
  }

  @Test
  public void modeRenumbersTheScaleFromItsStart() throws InterruptedException {
    click(300, 245, LEFT);
    assertEquals("Dorian", sketch.modeType.GetString());
    assertEquals("none", dot(0, 0));
    assertEquals("blue", dot(2, 1));
    assertEquals("red", dot(4, 1));
    assertEquals("grey", dot(1, 1));
    click(300, 245, RIGHT);
  }

  @Test
  public void hideNonchordTonesHidesOnlyTheGreyDots() throws InterruptedException {
    click(300, 397, LEFT);
    assertEquals("Show Nonchord Tones", sketch.hideTones.GetString());
    assertEquals("none", dot(1, 0));
    assertEquals("blue", dot(0, 0));
    assertEquals("red", dot(4, 1));
    click(300, 397, LEFT);
    assertEquals("grey", dot(1, 0));
  }

  @Test
  public void clicksOutsideLabelsDoNothingAndRightClicksWrap() throws InterruptedException {
    // before keeps the old frame's pixel array, and post() replaces frame with a later copy, so
    // the assertion compares two separate frames.
    int[] before = frame.pixels;
    click(420, 470, LEFT);
    assertArrayEquals(before, frame.pixels);

    // A right click on the first scale wraps to the last one. In the same way, a right click on
    // root C wraps to B.
    click(300, 145, RIGHT);
    assertEquals("Harmonic Minor", sketch.scale.GetString());
    click(300, 145, LEFT);
    click(300, 95, RIGHT);
    assertEquals("B", sketch.scaleRoot.GetString());
    assertEquals("red", dot(4, 0));
    click(300, 95, LEFT);
  }
}
