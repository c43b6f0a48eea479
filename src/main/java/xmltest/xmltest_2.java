/*
 * Provides an AWT window for testing XML: the user picks an XML file, an XPath expression and an
 * XSL file, and buttons validate the XML with Xerces, select nodes by XPath, transform with the
 * stylesheet, or open the files in external programs. Validation sends parser messages through the
 * class's own ErrorHandler methods into the shared status field, which Validate resets before each
 * parse and checks afterwards. Select and Transform both build an XSL source and pass it to
 * transform, which parses the XML into a DOM, runs the stylesheet, saves the output to a file and
 * shows it. Results and error texts all end up in the Ergebnis text area.
 */
package xmltest;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.StringReader;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Acts as its own SAX ErrorHandler, so warning, error and fatalError write into status while
 * Validate is parsing.
 */
public class xmltest_2 extends Frame implements ErrorHandler {
  Font schrift = new Font("Dialog", Font.PLAIN, 18);
  GridLayout GesamtGrid = new GridLayout();
  Panel Steuerung = new Panel();
  Panel Anzeige = new Panel();
  GridLayout AnzeigeGrid = new GridLayout();
  GridLayout SteuerungGrid = new GridLayout();
  Panel Ueberschrift = new Panel();
  GridLayout UeberschriftGrid = new GridLayout();
  Panel Dateinamen = new Panel();
  GridLayout DateinamenGrid = new GridLayout();
  Panel Knoepfe = new Panel();
  GridLayout KnoepfeGrid = new GridLayout();
  TextArea Ergebnis = new TextArea();
  Button XMLAuswahl = new Button();
  Button Validate = new Button();
  Button Select = new Button();
  Button XSLAuswahl = new Button();
  Button Transform = new Button();
  TextField xmldatei = new TextField();
  TextField xpath = new TextField();
  TextField xsldatei = new TextField();
  Label XMLDateiLabel = new Label();
  Label XPathLabel = new Label();
  Label XSLDateiLabel = new Label();
  /**
   * One dialog shared by both Auswahl buttons; jbInit creates it with this frame as owner.
   */
  FileDialog fd;
  Button SchriftPlus = new Button();
  Panel Aktion = new Panel();
  GridLayout AktionGrid = new GridLayout();
  Button XSLAnzeigen = new Button();
  Button SchriftMinus = new Button();
  /**
   * Holds the last message recorded by warning, error or fatalError, and an empty string means
   * none was reported. Each callback overwrites it, so only the most recent message of a parse
   * survives.
   */
  private String status;
  Panel XMLKnoepfe = new Panel();
  GridLayout XMLKnoepfeGrid = new GridLayout();
  Button XMLAnzeigen = new Button();
  Button TreeWalk = new Button();

  //Construct the frame
  public xmltest_2() {
    try {
      // jbInit builds the layout, wires the listeners and shows the window; an exception there is
      // only printed.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Starts a separate JVM running dom.traversal.TreeWalkerView on the path in the XML field. The
   * process is not waited on, and launch failures only go to standard error.
   */
  void TreeWalk_actionPerformed(ActionEvent e) //TreeWalkerView
  {
    try {
      // ausfuehren der Befehlsfolge 'java dom.traversal.TreeWalkerView, <Dateiname>'
      Runtime.getRuntime().exec(new String[] {"java", "dom.traversal.TreeWalkerView", xmldatei.getText()});
    }
    catch(Exception ex) {
         System.err.println(ex.getMessage());
    }
  }

  /**
   * Opens the XML file in notepad as its own process; the path is a separate argument, so spaces
   * in it need no quoting.
   */
  void XMLAnzeigen_actionPerformed(ActionEvent e)
  {
    try {
      // ausfuehren der Befehlsfolge 'notepad, <Dateiname>'
      Runtime.getRuntime().exec(new String[] {"notepad", xmldatei.getText()});
    }
    catch(Exception ex) {
         System.err.println(ex.getMessage());
    }
  }

  void XSLAnzeigen_actionPerformed(ActionEvent e)
  {
    try {
      // ausfuehren der Befehlsfolge 'notepad, <Dateiname>'
      Runtime.getRuntime().exec(new String[] {"notepad", xsldatei.getText()});
    }
    catch(Exception ex) {
      System.err.println(ex.getMessage());
    }

  }

  /**
   * Validates in two passes: first with namespaces, validation and full XML Schema checking on; if
   * anything was reported, it parses again without validation to tell an invalid file from one
   * that is not well formed.
   */
  void Validate_actionPerformed(ActionEvent e) { // Button "Validate"
  //validating

  try 
  {
  		DOMParser parser = new DOMParser(); // xerces parser verwenden 
  		parser.setFeature("http://xml.org/sax/features/namespaces",true);
  		parser.setFeature("http://xml.org/sax/features/validation",true);
  		// With dynamic validation off, validation runs even when the document names no grammar, so
  		// such a file is reported instead of passing.
  		parser.setFeature("http://apache.org/xml/features/validation/dynamic",false);
  		parser.setFeature("http://apache.org/xml/features/validation/schema",true);
  		parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking",true);
  		parser.setErrorHandler(this); // eigene Methoden verwenden (in dieser Klasse implementiert)
  		
  		// Must be cleared before parsing because the handlers only write when a message arrives; a
  		// leftover value would make a clean file look invalid.
  		status = "";	// globale Variable zurücksetzen

    	Ergebnis.setText("validating ...");
    	parser.parse(xmldatei.getText());
    	if (status.equals("")) 
  {
   Ergebnis.setText("VALID");
  }
  else {
    // ohne Validierung erneut parsen, um Wohlgeformtheit zu pruefen
    parser.setFeature("http://xml.org/sax/features/validation",false);
    parser.setFeature("http://apache.org/xml/features/validation/schema",false);
    // Keeps the validation message so it can be shown with the well-formedness verdict.
    String st_zwi = status;
    status = "";
    Ergebnis.setText("revalidating ...");
    parser.parse(xmldatei.getText());
    // A clean second pass shows the first pass's message followed by WELLFORMED; otherwise only
    // the second pass's message is shown.
    Ergebnis.setText(status.equals("")? st_zwi+"\nWELLFORMED":status);
    }
  }
  catch (Exception ex) 
  {
    // Exceptions thrown by the parser, such as for a missing file, replace the result text.
    Ergebnis.setText(ex.toString());
  }
  }

  void Select_actionPerformed(ActionEvent e) { // select
  // ergaenzt identity.xsl um ein Template, das den XPath-Ausdruck auswaehlt,
  // und transformiert damit die XML-Datei

  DOMParser parser = new DOMParser();
  try {
    // Keeps ignorable whitespace nodes so the loaded stylesheet's layout is preserved when it is
    // turned back into text.
    parser.setFeature("http://apache.org/xml/features/dom/include-ignorable-whitespace",true);
    Ergebnis.setText("identity.xsl wird geladen ...");
    // A relative name, so identity.xsl is looked up against the working directory.
    parser.parse("identity.xsl");
    Document doc=parser.getDocument();
    // createElement gives a plain name with no namespace; the xsl prefix only gains meaning when
    // the serialized text is parsed again by the transformer.
    Element myxsl_template=doc.createElement("xsl:template");
    myxsl_template.setAttribute("match","/");

    Element myxsl_element=doc.createElement("xsl:element");
    myxsl_element.setAttribute("name","ignore");

    Element myxsl_apply=doc.createElement("xsl:apply-templates");
    myxsl_apply.setAttribute("select",xpath.getText());
    myxsl_element.appendChild(myxsl_apply);

    // Text placed after the selected output to mark its end.
    Text myxsl_text=doc.createTextNode("\n(Ende)");
    myxsl_element.appendChild(myxsl_text);
    myxsl_template.appendChild(myxsl_element);

    doc.getDocumentElement().appendChild(myxsl_template);
    // The edited DOM becomes a string and is read back as a stream source for transform.
    StreamSource myxslSource=new StreamSource(new StringReader(XMLTool.XMLToString(doc)));
    transform(xmldatei.getText(),myxslSource);
  } catch (Exception ex) {
    Ergebnis.setText("Exception:"+ex.toString());
  }
   }                              

  void Transform_actionPerformed(ActionEvent e) {
  // Transformieren mit der gewaehlten XSL-Datei

  DOMParser parser = new DOMParser();
  try {
    Ergebnis.setText(xsldatei.getText()+" wird geladen ...");
    // Parses the stylesheet once as XML so a malformed file fails here; the DOM is discarded and
    // the transformer reads the file again from its path.
    parser.parse(xsldatei.getText());
    StreamSource myxslSource=new StreamSource(xsldatei.getText());
    transform(xmldatei.getText(),myxslSource);

  } catch (Exception ex) {
    Ergebnis.setText("Exception:"+ex.toString());
  }
   }

  /**
   * Serves both Auswahl buttons, told apart by the action commands set in jbInit; the chosen
   * directory and file name are joined into the matching field.
   */
  void dateiWaehlen(ActionEvent e) {
    String cmd = e.getActionCommand();
    if (cmd.equals("XMLAuswahl")) {
      // The pattern pre-fills the dialog's file name as a filter hint.
      fd.setFile("*.xml");
      fd.show();
      // getFile is null when the dialog is cancelled, which leaves the field unchanged.
      if (fd.getFile() != null)
        xmldatei.setText(fd.getDirectory()+fd.getFile());
    }
    else if (cmd.equals("XSLAuswahl")) {
      fd.setFile("*.xsl");
      fd.show();
      if (fd.getFile() != null)
        xsldatei.setText(fd.getDirectory()+fd.getFile());
    }
  }

  /**
   * Records the error without throwing; Validate decides from status after parse returns.
   */
  public void error(SAXParseException ex) throws SAXException {
    // wird in status gespeichert
    status = "ERROR "+ex;
  }

  public void fatalError(SAXParseException ex) throws SAXException {
    status = "FATAL "+ex;
  }


  //Component initialization
  private void jbInit() throws Exception  {
    // The frame has two stacked rows: Steuerung, with four rows for labels, file fields, file
    // buttons and actions, above Anzeige, which holds the result area.
    GesamtGrid.setRows(2);
    GesamtGrid.setColumns(1);
    GesamtGrid.setVgap(20);
    UeberschriftGrid.setHgap(20);
    UeberschriftGrid.setColumns(3);
    UeberschriftGrid.setVgap(20);
    DateinamenGrid.setHgap(20);
    DateinamenGrid.setColumns(3);
    DateinamenGrid.setVgap(20);
    KnoepfeGrid.setHgap(20);
    KnoepfeGrid.setColumns(6);
    KnoepfeGrid.setVgap(30);
    // These action commands are what dateiWaehlen compares to pick the target field.
    XMLAuswahl.setActionCommand("XMLAuswahl");
    XMLAuswahl.setLabel("Auswahl");
    Validate.setLabel("Validate");
    Select.setLabel("Select");
    XSLAuswahl.setActionCommand("XSLAuswahl");
    XSLAuswahl.setLabel("Auswahl");
    Transform.setLabel("Transform");
    xmldatei.setText("(Wählen Sie eine Datei)");
    xpath.setText("//*");
    xsldatei.setText("(Wählen Sie eine Datei)");
    XMLDateiLabel.setText("XML-Datei");
    XPathLabel.setText("XPath-Ausdruck");
    XSLDateiLabel.setText("XSL-Datei");

    SchriftPlus.setLabel("Schrift +");
    SchriftMinus.setLabel("Schrift -");
    Ergebnis.setText("Ergebnis der letzten Aktion");
    Knoepfe.setLayout(KnoepfeGrid);
    Dateinamen.setLayout(DateinamenGrid);
    Ueberschrift.setLayout(UeberschriftGrid);
    this.setSize(new Dimension(700, 300));
    this.setTitle("XML-Testumgebung");
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    SteuerungGrid.setRows(4);
    SteuerungGrid.setHgap(20);
    SteuerungGrid.setColumns(1);
    SteuerungGrid.setVgap(20);
    Steuerung.setLayout(SteuerungGrid);
    Anzeige.setLayout(AnzeigeGrid);
    this.setLayout(GesamtGrid);
    AktionGrid.setHgap(20);
    XSLAnzeigen.setActionCommand("XSLAnzeigen");
    TreeWalk.setActionCommand("treewalk");
    XMLKnoepfeGrid.setHgap(2);
    this.add(Steuerung, null);
    Steuerung.add(Ueberschrift, null);
    Ueberschrift.add(XMLDateiLabel, null);
    Ueberschrift.add(XPathLabel, null);
    Ueberschrift.add(XSLDateiLabel, null);
    Steuerung.add(Dateinamen, null);
    Dateinamen.add(xmldatei, null);
    Dateinamen.add(xpath, null);
    Dateinamen.add(xsldatei, null);
    Steuerung.add(Knoepfe, null);
    Knoepfe.add(XMLAuswahl, null);
    // XMLKnoepfe nests the Quelle and Tree buttons into one cell of the six-column button row.
    Knoepfe.add(XMLKnoepfe, null);
    XMLKnoepfe.add(XMLAnzeigen, null);
    XMLKnoepfe.add(TreeWalk, null);
    Knoepfe.add(SchriftPlus, null);
    Knoepfe.add(SchriftMinus, null);
    Knoepfe.add(XSLAuswahl, null);
    Knoepfe.add(XSLAnzeigen, null);
    Steuerung.add(Aktion, null);
    Aktion.add(Validate, null);
    Aktion.add(Select, null);
    Aktion.add(Transform, null);
    this.add(Anzeige, null);
    Anzeige.add(Ergebnis, null);
    fd = new FileDialog(this, "Datei wählen");

    TreeWalk.setLabel("Tree");
    TreeWalk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        TreeWalk_actionPerformed(e);
      }
    });
    XMLKnoepfeGrid.setColumns(2);
    XMLAnzeigen.setLabel("Quelle");
    XMLAnzeigen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        XMLAnzeigen_actionPerformed(e);
      }
    });
    XMLAnzeigen.setActionCommand("XMLAnzeigen");
    XMLKnoepfe.setLayout(XMLKnoepfeGrid);
    Transform.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Transform_actionPerformed(e);
      }
    });
    Select.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Select_actionPerformed(e);
      }
    });

    SchriftPlus.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        schriftAendern(1);
      }
    });
    SchriftMinus.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        schriftAendern(-1);
      }
    });

    Ergebnis.setRows(100);
    Ergebnis.setColumns(100);
    XSLAnzeigen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        XSLAnzeigen_actionPerformed(e);
      }
    });
    XSLAnzeigen.setLabel("Anzeigen");
    AktionGrid.setColumns(3);
    AktionGrid.setVgap(20);
    Aktion.setLayout(AktionGrid);
    Validate.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Validate_actionPerformed(e);
      }
    });
    XSLAuswahl.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dateiWaehlen(e);
      }
    });
    XMLAuswahl.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dateiWaehlen(e);
      }
    });
    // This size replaces the 700x300 set earlier; show makes the frame visible at the end of
    // construction, so main needs no further call.
    this.setSize(700,400);
    this.show();
  }
  //Main method
  public static void main(String[] args) {
    new xmltest_2();
  }

  /**
   * Changes the font size of the control panel and the result area by the given step, e.g. 12.0
   * with +1 becomes 13.0; controls without their own font take Steuerung's.
   */
  void schriftAendern(int aenderung) {
    Steuerung.setFont (Steuerung.getFont().deriveFont(Steuerung.getFont().getSize2D()+aenderung));
    Ergebnis.setFont (Ergebnis.getFont().deriveFont(Ergebnis.getFont().getSize2D()+aenderung));

    // validate lays the panels out again so they fit the new font size.
    Steuerung.validate();
    Anzeige.validate();
  }

  // beendet die Anwendung beim Schliessen des Fensters
  void this_windowClosing(WindowEvent e) {
    System.exit(0);
  }

  // transformiert die XML-Datei, zeigt das Ergebnis an und speichert es in transformergebnis.<Endung>
  public String transform(String fin, Source xslsrc) {
    DOMParser parser = new DOMParser();
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    Ergebnis.setText("Transformierung ...");
    try {
	  // The stylesheet is compiled first, so a broken XSL fails before the XML file is read.
	  Transformer transformer = TransformerFactory.newInstance().newTransformer(xslsrc);

      // FileReader decodes with the platform's default charset before Xerces builds the DOM.
      parser.parse(new InputSource(new FileReader(fin)));
      Document doc = parser.getDocument();
      Source xmlsrc = new DOMSource(doc);

      Result result = new StreamResult(os);
      transformer.transform(xmlsrc,result);

  String art=transformer.getOutputProperty("method");
  String enc=transformer.getOutputProperty("encoding");
  // Picks the file ending from the stylesheet's output method: text gives txt, html gives html,
  // and xml, any other method or none gives xml; e.g. method text saves transformergebnis.txt.
  String ENDUNG=(art==null?"xml":((art.equals("text"))?"txt":
                                  (art.equals("html"))?"html":"xml"));
  // The bytes are saved in the working directory before decoding, overwriting an earlier result
  // with the same ending.
  os.writeTo(new FileOutputStream("transformergebnis."+ENDUNG));
  // Without a declared output encoding the bytes are decoded as ISO-8859-1 for display.
  if (enc==null || enc.equals("")) enc="ISO-8859-1";
      String ergebnis = os.toString(enc);
      Ergebnis.setText(ergebnis);

      return ergebnis;
    }
    catch (Exception ex) { 
		// On any failure the message is shown and an empty string is returned; Select and
		// Transform ignore the return value.
		Ergebnis.setText(ex.getMessage());
		return "";
    }
  }

  /**
   * Warnings count as problems for Validate too, since any non-empty status starts the second
   * pass.
   */
  public void warning(SAXParseException ex) throws SAXException {
    // wird in status gespeichert
    status = "WARNING "+ex;
  }
}
