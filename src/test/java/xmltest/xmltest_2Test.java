/*
 * Drives one shared xmltest_2 window directly: each test fills its text fields, calls an action
 * handler with a null event, and checks the Ergebnis text and the output files. The window is
 * built once for all tests, so each test first resets the XML file field and deletes
 * transformergebnis.xml and transformergebnis.txt, and a file left by an earlier test cannot
 * satisfy a later check. Font changes go through EventQueue.invokeAndWait, while the action
 * handlers run on the test thread.
 */
package xmltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

// laeuft unter Xvfb (xvfb-run) gegen ein echtes Fenster
public class xmltest_2Test {
  /**
   * Relative path, resolved against the JVM's working directory.
   */
  static final String DATEN = "src/test/resources/";
  static xmltest_2 fenster;

  @BeforeClass public static void starten() {
    fenster = new xmltest_2();
  }

  // ein am AWT-Thread haengender Aufruf laesst den Test scheitern statt warten
  @Rule public Timeout zeit = Timeout.seconds(30);

  @Before public void zuruecksetzen() {
    fenster.xmldatei.setText(DATEN + "books.xml");
    new File("transformergebnis.xml").delete();
    new File("transformergebnis.txt").delete();
  }

  /**
   * The XML field keeps this file until the next reset.
   */
  String validieren(String datei) {
    fenster.xmldatei.setText(DATEN + datei);
    fenster.Validate_actionPerformed(null);
    return fenster.Ergebnis.getText();
  }

  @Test public void validate() {
    assertEquals("VALID", validieren("books.xml"));
    String ungueltig = validieren("invalid.xml");
    // A well-formed file that fails validation must report an error mentioning autor and end with
    // WELLFORMED on its own line.
    assertTrue(ungueltig, ungueltig.startsWith("ERROR ") && ungueltig.contains("autor") && ungueltig.endsWith("\nWELLFORMED"));
    String kaputt = validieren("broken.xml");
    assertTrue(kaputt, kaputt.startsWith("org.xml.sax.SAXParseException") && !kaputt.contains("WELLFORMED"));
  }

  @Test public void select() throws Exception {
    fenster.xpath.setText("//title");
    fenster.Select_actionPerformed(null);
    String ergebnis = fenster.Ergebnis.getText();
    // (?s) lets .* span newlines; both titles must appear in document order inside ignore,
    // followed by (Ende) on a new line.
    assertTrue(ergebnis, ergebnis.matches("(?s).*<ignore><title[^>]*>Die Räuber</title><title[^>]*>Faust</title>\n\\(Ende\\)</ignore>"));
    assertTrue(new String(Files.readAllBytes(Paths.get("transformergebnis.xml")), StandardCharsets.UTF_8).contains("Faust</title>\n(Ende)</ignore>"));

    // An unclosed predicate must yield a message that echoes the expression.
    fenster.xpath.setText("//book[");
    fenster.Select_actionPerformed(null);
    assertTrue(fenster.Ergebnis.getText(), fenster.Ergebnis.getText().contains("//book["));
  }

  @Test public void transform() throws Exception {
    fenster.xsldatei.setText(DATEN + "titles.xsl");
    fenster.Transform_actionPerformed(null);
    assertEquals("Die Räuber;Faust;", fenster.Ergebnis.getText());
    assertEquals("Die Räuber;Faust;", new String(Files.readAllBytes(Paths.get("transformergebnis.txt")), StandardCharsets.UTF_8));

    fenster.xsldatei.setText(DATEN + "fehlt.xsl");
    fenster.Transform_actionPerformed(null);
    assertTrue(fenster.Ergebnis.getText(), fenster.Ergebnis.getText().contains("FileNotFoundException"));
  }

  @Test public void schriftAendern() throws Exception {
    float steuerung = fenster.Steuerung.getFont().getSize2D(), ergebnis = fenster.Ergebnis.getFont().getSize2D();
    EventQueue.invokeAndWait(() -> fenster.schriftAendern(1)); // wie der Knopf, im AWT-Thread
    // A delta of 0 demands exact sizes; stepping +1 then -1 restores the fonts for later tests.
    assertEquals(steuerung + 1, fenster.Steuerung.getFont().getSize2D(), 0);
    assertEquals(ergebnis + 1, fenster.Ergebnis.getFont().getSize2D(), 0);
    EventQueue.invokeAndWait(() -> fenster.schriftAendern(-1));
    assertEquals(steuerung, fenster.Steuerung.getFont().getSize2D(), 0);
    assertEquals(ergebnis, fenster.Ergebnis.getFont().getSize2D(), 0);
  }
}
