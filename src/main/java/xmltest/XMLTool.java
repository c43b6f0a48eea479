/*
 * Serializes a whole DOM document to XML text by running a stylesheet-less, identity Transformer
 * from the default TransformerFactory into an in-memory StringWriter.
 */
package xmltest;

import java.io.StringWriter;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class XMLTool {
  // gibt das ganze Dokument als XML-Text zurueck
  public static String XMLToString(Document doc) throws Exception {
    StringWriter sw = new StringWriter();
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(sw));
    return sw.toString();
  }
}
