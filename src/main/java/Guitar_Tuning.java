/*
 * A Processing sketch that draws a fretboard grid, one column per string and one row per fret, and
 * labels each note in the chosen scale with its degree. Root notes are red, chord tones blue and
 * other scale notes grey. Clickable text widgets hold every setting: a left click steps forward,
 * any other button steps back, and the value wraps around. Each frame draws the widgets and then
 * DrawGrid reads their states. setup must fill allStrings before draw or mouseClicked use it.
 */
import processing.core.PApplet;

public class Guitar_Tuning extends PApplet {

  int numGridX=6, numGridY=7;
  int windowWidth=480, windowHeight=windowWidth;
  float fretboardX=50, fretboardY=50;
  float rightMargin=150;
  float noteRadius=15;
  /**
   * With the defaults this gives a height of 480-100=380 and a width of 480-200=280.
   */
  float fretboardHeight=windowHeight-fretboardY*2,
        fretboardWidth=windowWidth-(fretboardX+rightMargin);

  int nonChordColor=0xFF555555, chordColor=0xFF0000FF, rootColor=0xFFFF0000;
 
  String[] scaleList = new String[]{"Major","Pentatonic","Harmonic Minor"};
  ClickableString scale=new ClickableString(scaleList,fretboardWidth+noteRadius,150,20);
  
  String[] noteList = new String[]{"C","C#","D","Eb","E","F","F#","G","G#","A","Bb","B"};
  ClickableString scaleRoot=new ClickableString(noteList,fretboardWidth+noteRadius,100,20);
  
  String[] chordList = new String[]{"Triad","Seventh","Power"};
  ClickableString chordType=new ClickableString(chordList,fretboardWidth+noteRadius,200,20);

  String[] modeList = new String[]{"Ionian","Dorian","Phrygian","Lydian","Mixolydian","Aeolian","Locrian"};
  ClickableString modeType=new ClickableString(modeList,fretboardWidth+noteRadius,250,20);

  /**
   * The six extra slots take the six widgets that setup stores after the string selectors; draw
   * loops over every slot, so the count must match those assignments.
   */
  ClickableString[] allStrings = new ClickableString[6+numGridX];

  /**
   * GetYFor(0) already works during field initialization because fretboardY and fretboardHeight
   * are declared above; it gives 50, so the label sits on the string-name row.
   */
  MoveAllGridX moveAllGridX=new MoveAllGridX("Move All Strings", fretboardWidth
          +noteRadius*3,GetYFor(0)-noteRadius,20);

  String[] hideList = new String[]{"Hide Nonchord Tones","Show Nonchord Tones"};
  ClickableString hideTones=new ClickableString(hideList,fretboardWidth+noteRadius,400,12);

  class ClickableString {
    String[] strings;
    int state=0;
    float x,y;
    float size;

    ClickableString(String[] strings, float x, float y, float size) {
      this.strings=strings;
      this.x=x;
      this.y=y;
      this.size=size;
    }

    public void draw() {
      textSize(size); fill(0);
      text(GetString(),x,y);
    }

    public void HandleClick() {
      textSize(size); 
      // textSize is set first so the width, ascent and descent match what draw renders; the hit
      // box runs from the top of the glyphs to below the baseline.
      if (mouseX>=x && mouseX<=x+textWidth(GetString()) &&
              mouseY>=y-textAscent() && mouseY<=y+textDescent()) {
          DoClick();
      }
    }

    public void DoClick() {
      if (mouseButton==LEFT) {
        this.state++;
      } else {
        this.state--;
      }
      // Adding the length keeps a step below zero in range: state -1 with 12 notes becomes
      // (-1+12)%12=11.
      this.state=(this.state+strings.length)%strings.length;
    }

    public String GetString() { return strings[this.state]; }
  }
  int scales[][];
  int chords[][];
  class MoveAllGridX extends ClickableString {
    MoveAllGridX(String name, float x, float y, float size) {
      // The label array has one entry and state stays 0, so GetString always returns the name.
      super(new String[0],x,y,size);
      strings = new String[1];
      strings[0]=name;
    }

    @Override
    public void DoClick() {
      // A left click here raises every string's tuning by one semitone, and any other button
      // lowers it.
      for (int i=0; i<numGridX; i++) {
        allStrings[i].DoClick();
      }
    }
  }

  public Guitar_Tuning() {
    scales = new int[][] {
      // scale degree for each semitone above the root, 0 = not in the scale
      { 1, 0, 2, 0, 3, 4, 0, 5, 0, 6, 0, 7}, // Major
      { 1, 0, 0, 3, 0, 4,  0, 5, 0, 0, 7, 0}, // Pentatonic
      { 1, 0, 2, 3, 0, 4,  0, 5, 6, 0, 0, 7}, // Harmonic Minor
    };

    chords = new int[][] {
      { 1, 3, 5 },    // Triad
        { 1, 3, 5, 7 }, // Seventh
        { 1, 5 }        // Power
    };
  }

  public void setup() {
    size(windowWidth,windowHeight);
    smooth();
    textSize(18);
 
    {
      // set up all the strings, and then piece out the rest of the
      // widgets
      int[] startStates = new int[]{ 4, 9, 2, 7, 11 }; // e-based
      // n%5 wraps the list, so the sixth string gets index 4 (E) again, giving E A D G B E.
      for (int n=0; n<numGridX; n++) {
        allStrings[n] = new ClickableString(noteList,GetXFor(n)-5,GetYFor(0)-noteRadius,20);
        allStrings[n].state = startStates[n%startStates.length];
      }

      int i=numGridX;
      allStrings[i++]=scale;
      allStrings[i++]=scaleRoot;
      allStrings[i++]=moveAllGridX;
      allStrings[i++]=chordType;
      allStrings[i++]=modeType;
      allStrings[i++]=hideTones;
    }
  }

  public float GetXFor(int n) {
    // Dividing by numGridX+1 gives 280/7=40, so the columns sit at x=50, 90, ..., 250.
    return fretboardX+n*(fretboardWidth/(numGridX+1));
  }

  public float GetYFor(int n) {
    return fretboardY+n*(fretboardHeight/numGridY);
  }

  public void DrawGrid() {
    stroke(0);
    for (int x=0; x<numGridX; x++) {
      line(GetXFor(x),GetYFor(0),GetXFor(x),GetYFor(numGridY-1));
    }

    for (int n=0; n<numGridY; n++) {
      line(GetXFor(0),GetYFor(n),GetXFor(numGridX-1),GetYFor(n));
    }


    noStroke();
    for (int gridX=0; gridX<numGridX; gridX++) {
      int base=allStrings[gridX].state;
      for (int n=0; n<numGridY; n++) {
        // which step of the scale are we at?
        int modeShift=0;
        // Finds the semitone where the mode's degree sits: Dorian (state 1) looks for degree 2,
        // which is index 2 in Major. If the scale has no such degree, as in Pentatonic, modeShift
        // stays 0.
        for (int i=0; i<scales[scale.state].length; i++) {
          if (scales[scale.state][i]==modeType.state+1) { 
            modeShift=i;
          }
        }
        // Maps string tuning plus fret to semitones above the mode's start. Example: E string (4),
        // fret 0, root C (0), Major Ionian (shift 0) gives (4+0-0+12)%12 = 4, which is degree 3.
        // Adding noteList.length keeps the value non-negative, since scaleRoot is at most 11.
        int note=(base+n-(scaleRoot.state-modeShift)+noteList.length)%noteList.length;

        int userReadable=scales[scale.state][note];
        if (userReadable==0) { continue; }
      
        // Renumbers the degree from the mode's start: in Dorian, degree 2 becomes
        // ((2-1-1+7)%7)+1=1.
        userReadable = ((userReadable-1-modeType.state+modeList.length)%modeList.length)+1;

        boolean chordTone=false;
        for (int j=0; j<chords[chordType.state].length; j++) {
          if (chords[chordType.state][j]==userReadable) {
            chordTone=true;
          }
        }

        // The root is tested first, so it stays red even though 1 is also a chord tone.
        if (userReadable==1) {
          fill(rootColor,180);
        } else if (chordTone) {
          fill(chordColor,180);
        } else if (hideTones.state!=0) {
          continue;
        } else {
          fill(nonChordColor,180);
        }

        ellipse(GetXFor(gridX),GetYFor(n),2*noteRadius,2*noteRadius);
        fill(0xFFFFFFFF);
        textSize(20);
        text(Integer.toString(userReadable),GetXFor(gridX), GetYFor(n)+(textAscent()+textDescent())/2);
      }
    }

  }

  public void draw() {
    background(226);
    for (int i=0; i<allStrings.length; i++) {
      allStrings[i].draw();
     }

    // The grid is drawn after the widgets and uses the states they hold for this frame.
    DrawGrid();
  }

  public void mouseClicked() {
    // Each widget tests the mouse against its own box, so one click can change any widget under
    // the pointer.
    for (int i=0; i<allStrings.length; i++) {
      allStrings[i].HandleClick();
    }
  } 

  public static void main(String _args[]) {
    PApplet.main(new String[] { "--bgcolor=#FFFFFF", "Guitar_Tuning" });
  }
}
