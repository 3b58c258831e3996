/*
 * Reads a local XML file with dom4j and turns each event element under each category element of
 * the root into a SystemLogEvent, pairing the category's name attribute with the event's text. The
 * url argument is opened as a file path, not fetched as a URL. A null path gives an empty list,
 * and a missing file raises FileNotFoundException to the caller. A malformed document is reported
 * only on the error stream, and the list comes back empty.
 */
package com.telvetor.midas.core.service.system;

import com.telvetor.midas.core.pojo.system.SystemLogEvent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Parses a system log event XML file into SystemLogEvent entries.
 */
public class SystemLogEventParser
{
    private static final Logger logger = LoggerFactory.getLogger(SystemLogEventParser.class);

    /**
     * Reads every event of every category from the given XML file.
     * 
     * @return the parsed events, empty if url is null or the file can't be parsed
     * @throws MalformedURLException
     * @throws FileNotFoundException 
     */
    public static List<SystemLogEvent> scanForLogEvent(String url) throws MalformedURLException, FileNotFoundException
    {
        logger.info("SystemLogEventParser scanForLogEvent begin....");
        List<SystemLogEvent> events = new ArrayList<SystemLogEvent>();
        // With a null path nothing is opened and the empty list is returned at once.
        if (url != null)
        {
            // The stream is opened before any try block, so a missing file throws
            // FileNotFoundException out of the method and there is nothing left to close.
            InputStream is = new FileInputStream(url);
            SAXReader saxReader = new SAXReader();
            // keep external entities and DTDs out of the parse
            try
            {
                saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
            catch (SAXException e)
            {
                // A reader that does not recognise one of these features throws here; the failure
                // is only logged and parsing goes on with the reader's default settings.
                logger.warn("Unable to disable external entities: " + e.getMessage());
            }
            try
            {
                // The whole stream is parsed before any element is read, so a DocumentException
                // leaves the list empty, not partly filled.
                Document dashboardDoc = saxReader.read(is);
                Element rootEl = dashboardDoc.getRootElement();
                // Only direct children of the root named category are read; any other root
                // children and their contents are ignored.
                List<Element> cate = rootEl.elements("category");
                for (Element subEl : cate)
                {
                    // dom4j returns null for a missing attribute, so events under an unnamed
                    // category carry a null category.
                    String category = subEl.attributeValue("name");
                    List<Element> elements = subEl.elements("event");
                    for (Element nextSubEl : elements)
                    {
                        SystemLogEvent tempEvent = new SystemLogEvent();
                        tempEvent.setCategory(category);
                        // For example, a category named "A" holding two event elements with texts
                        // "x" and "y" yields two entries, (A, x) and (A, y), in document order.
                        tempEvent.setEvent(nextSubEl.getText());
                        events.add(tempEvent);
                    }
                }
            }
            catch (DocumentException e)
            {
                // The exception is printed, not rethrown, so callers cannot tell a parse failure
                // from a file with no events.
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    // Closing in finally releases the file after both a good parse and a
                    // DocumentException.
                    is.close();
                }
                catch (IOException e)
                {
                    logger.warn("Unable to close log event file: " + e.getMessage());
                }
            }
        }
        logger.info("SystemLogEventParser scanForLogEvent finish....size:" + events.size());
        return events;
    }

}
